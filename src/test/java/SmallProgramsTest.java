/*
 * Runs four small command-line programs in this JVM and checks what they print, and also checks
 * one comparison method on its own. printed() swaps System.out for an in-memory buffer around each
 * main. The input files (internet.properties and the Games folder) are created relative to the
 * working folder, and removeFiles() deletes them after every test.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import brabevan.xml.XMLReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The small programs, each through its own main, in the working folder. */
public class SmallProgramsTest {

	private final File internet = new File("internet.properties");
	private final File games = new File("Games");

	@After
	public void removeFiles() {
		internet.delete();
		// listFiles() returns null when Games was never made. The folder is emptied first because
		// File.delete() fails on a directory that still has entries.
		if (games.listFiles() != null)
			for (File f : games.listFiles()) f.delete();
		games.delete();
	}

	private static String printed(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Restoring in finally keeps a main that throws from leaving later tests printing into
		// this buffer.
		System.setOut(new PrintStream(buffer, true));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	public void computerInfoListsEveryDataSource() throws Exception {
		// Two sources are separated by "; ". The expected output shows each one on its own line at
		// the end, with the space dropped.
		Files.write(internet.toPath(), "data_source=127.0.0.1:48123; 127.0.0.1\n".getBytes());
		String lines = printed(() -> ComputerInfo.main(new String[0]));
		assertTrue(lines, lines.endsWith("127.0.0.1:48123\n127.0.0.1\n"));
	}

	@Test
	public void directoryFilterListsWhackExeFilesSorted() throws Exception {
		games.mkdir();
		for (String name : new String[] { "whackamole.EXE", "WhackIt.exe", "whack.txt", "other.exe" })
			new File(games, name).createNewFile();
		// Only names starting with "whack" and ending in ".exe" are expected, with either case in
		// both parts. WhackIt.exe comes first, as in case-sensitive String order, because 'W'
		// sorts before 'w'.
		assertEquals("WhackIt.exe\nwhackamole.EXE\n", printed(() -> DirectoryFilter.main(new String[0])));
	}

	@Test
	public void operatingSystemPrintsJavaFacts() {
		String lines = printed(() -> OperatingSystem.main(new String[0]));
		assertTrue(lines, lines.contains("Java version  : " + System.getProperty("java.version") + "\n"));
		assertTrue(lines, lines.contains("OS name       : " + System.getProperty("os.name") + "\n"));
	}

	@Test
	public void xmlReaderPrintsBundledConfig() {
		String lines = printed(() -> XMLReader.main(new String[0]));
		assertTrue(lines, lines.startsWith("Config: "));
		// The expected text keeps the \r\n breaks as they are, so the mode lines must come through
		// unchanged.
		assertTrue(lines, lines.contains("Mode: KeyboardMode\r\n1\r\nKeyboard"));
	}

	@Test
	public void serialPortsSortByComNumber() {
		SerialPortList list = new SerialPortList();
		// Compared as plain text, "COM10" would sort before "COM9". Here the number decides, and a
		// name without COM sorts ahead of COM1.
		assertTrue(list.compare("COM10", "COM9") > 0);
		assertTrue(list.compare("COM2", "COM10") < 0);
		assertTrue(list.compare("/dev/ttyS1", "COM1") < 0);
	}
}
