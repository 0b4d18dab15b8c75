/*
 * Writes CalibrationFilter.c into the working folder, checks what XYPoints.try_load reads from it,
 * and deletes the file after each test.
 */
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class XYPointsTest {

	private final File file = new File("CalibrationFilter.c");

	@After
	public void removeFile() {
		file.delete();
	}

	@Test
	public void readsBothArraysOverSeveralLines() throws Exception {
		// xPoints spans two lines with a trailing comma and a line comment, giving three values.
		// Length 3 is expected even though yPoints lists four.
		Files.write(file.toPath(), ("/* coils 1..3 */\n"
				+ "const signed char xPoints[18] PROGMEM = { -40, 0,\n"
				+ "   40, };  // three\n"
				+ "const signed char yPoints[18] PROGMEM = { 10, -20, 30, 99 };\n").getBytes());
		XYPoints points = XYPoints.try_load("CalibrationFilter.c");
		assertEquals(3, points.length);
		assertArrayEquals(new int[] { -40, 0, 40 }, points.xPoints);
		assertEquals(-20, points.yPoints[1]);
	}

	@Test
	public void nullWhenMissingOrUnparseable() throws Exception {
		// No file exists yet.
		assertNull(XYPoints.try_load("CalibrationFilter.c"));
		// No PROGMEM and no yPoints array, which must also give null.
		Files.write(file.toPath(), "const signed char xPoints[2] = { 1, 2 };\n".getBytes());
		assertNull(XYPoints.try_load("CalibrationFilter.c"));
	}
}
