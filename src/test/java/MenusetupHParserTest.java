/*
 * Parses small menusetup.h texts with Menusetup_h_parser.parseFile2. The first test checks that a
 * menu mode comes first and is added only once. It also checks that the digit of a Mice array name
 * lands in the high byte of the mode number, and that a sensor map's four bounds are kept. The
 * second test checks that a layout cut off before its semicolon ends the parse instead of hanging
 * it.
 */
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevan.Mode;
import brabevan.SensorRectangleMap;
import modelayout.Menusetup_h_parser;

import static org.junit.Assert.assertEquals;

public class MenusetupHParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void menuModeIsAddedOnceAndMiceDigitGoesToHighByte() throws Exception {
		File h = folder.newFile("menusetup.h");
		Files.write(h.toPath(), ("// sensor maps\n"
				+ "struct SensorMap SensorMap0 FLASHMENU = { 0, -100, -10, -50, 50 };\n"
				+ "struct SensorMap SensorMap1 FLASHMENU = { 1, 10, 100, -50, 50 };\n"
				+ "SensorMap* MenuLayout[] FLASHMENU = { &SensorMap0,\n"
				+ "   &SensorMap1 };\n"
				+ "SensorMap* Mice1[] FLASHMENU = { &SensorMap0, &SensorMap1 };\n"
				+ "struct ModeData MouseMode FLASHMENU = { 0, 0, 0, Mice1 };\n"
				+ "// end\n").getBytes());

		Mode[] modes = Menusetup_h_parser.parseFile2(h.getPath());

		// The menu mode from MenuLayout plus the one ModeData entry.
		assertEquals(2, modes.length);
		assertEquals("Menu", modes[0].name);
		assertEquals(ControlUnitModel.MODE_MENU, modes[0].number);
		// The mode number is 0, and the 1 from Mice1 shifted left by 8 adds 256.
		assertEquals(0 + (1 << 8), modes[1].number);
		SensorRectangleMap map = (SensorRectangleMap) modes[1].sensor[0];
		assertEquals(-100, map.XBegin);
		assertEquals(-10, map.XEnd);
		assertEquals(-50, map.YBegin);
		assertEquals(50, map.YEnd);
	}

	/**
	 * The timeout fails the test rather than hanging the build if the parser loops on the
	 * unfinished layout.
	 */
	@Test(timeout = 5000)
	public void layoutCutOffBeforeItsSemicolonEndsTheFile() throws Exception {
		File h = folder.newFile("menusetup.h");
		Files.write(h.toPath(), ("struct SensorMap SensorMap0 FLASHMENU = { 0, -100, -10, -50, 50 };\n"
				+ "SensorMap* MenuLayout[] FLASHMENU = { &SensorMap0,\n"
				+ "   &SensorMap0 }\n").getBytes());

		// Only the menu mode is built from the cut-off file.
		assertEquals(1, Menusetup_h_parser.parseFile2(h.getPath()).length);
	}
}
