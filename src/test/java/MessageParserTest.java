import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageParserTest {

	private final ControlUnitModel cu = new ControlUnitModel();
	private MessageParser parser;

	@After
	public void stopParser() {
		if (parser != null) parser.stop();
	}

	@Test
	public void notConnectedAfterTimeoutAndNoInputMessageFromStatusLine() throws Exception {
		// With a 150 ms timeout and no line after M00, the mode must fall to not connected on its
		// own.
		parser = new MessageParser(cu, 150, false);
		parser.parseLine("M00");
		assertEquals(ControlUnitModel.MODE_MOUSE, cu.getMode());
		Wait.until("NOT CONNECTED", () -> cu.getMode() == ControlUnitModel.MODE_NOT_CONNECTED);

		// The status flags and input device from this line give MPU state 3 and LED blink 1 in the
		// NO INPUT text.
		parser.parseLine("I0135");
		int flags = cu.getStatusFlags();
		assertEquals("MPU state 3, LED blink 1", StatusBits.toStringMessage(
				StatusBits.getMPUST(flags), StatusBits.getLED_BLINK(flags), cu.getInputDevice()));
	}

	@Test
	public void watchdogIsPingedByModeLinesButNotByNIAndQ() throws Exception {
		parser = new MessageParser(cu, 250, false);
		for (int i = 0; i < 30; i++) {
			parser.parseLine(i % 2 == 0 ? "M00C01" : "M00C02");
			Thread.sleep(20);
		}
		assertEquals(ControlUnitModel.MODE_MOUSE, cu.getMode());

		String[] ignored = { "N00", "I0000", "Q01020304" };
		long end = System.currentTimeMillis() + 1000;
		for (int i = 0; cu.getMode() != ControlUnitModel.MODE_NOT_CONNECTED && System.currentTimeMillis() < end; i++) {
			parser.parseLine(ignored[i % 3]);
			Thread.sleep(20);
		}
		assertEquals(ControlUnitModel.MODE_NOT_CONNECTED, cu.getMode());
	}

	@Test
	public void fieldsOfTheLines() {
		parser = new MessageParser(cu, 0, false);

		parser.parseLine("M0102C05"); // lowercase hex after the mode is the layout variant
		assertEquals(1, cu.getMode());
		assertEquals(2, cu.getLayoutVariant());
		parser.parseLine("M01C05"); // an uppercase tag is not
		assertEquals(0, cu.getLayoutVariant());
		assertEquals(5, cu.getActiveCoil());

		// X 0x10 = 16 is negated to -16. Y 0xf0 is the signed byte -16, which is doubled to -32
		// and negated to 32.
		parser.parseLine("M00X10Yf0"); // signed bytes; Y is doubled, both are negated
		assertEquals(-16, cu.getCursorPositionX());
		assertEquals(32, cu.getCursorPositionY());

		// The O tag gives the rotation. The quoted text is split at ';' into menu title and button
		// focus, and the S inside the quotes is not read as a sensor tag.
		parser.parseLine("N0dO03\"Settings;Volume\"");
		assertEquals(ControlUnitModel.MODE_MENU, cu.getMode());
		assertEquals(3, cu.getRotation());
		assertEquals("Settings", cu.getMenuTitle());
		assertEquals("Volume", cu.getButtonFocus());
		assertEquals("quoted text holds no tags", 0, cu.getActiveSensor());
		// An N line without O resets the rotation to 0.
		parser.parseLine("N0d");
		assertEquals(0, cu.getRotation());
	}

	@Test
	public void logsEveryLineWithTimeStamp() throws Exception {
		File logfiles = new File("logfiles");
		// The log is written only when the logfiles folder exists.
		logfiles.mkdir();
		try {
			parser = new MessageParser(cu, 0, true);
			parser.parseLine("M00C0b");
			// Stopping the parser closes the log, so its content can be read back.
			parser.stop();
			File[] logs = logfiles.listFiles();
			assertEquals(1, logs.length);
			assertTrue(logs[0].getName().matches("VFD\\[\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d\\]\\.log"));
			String log = new String(Files.readAllBytes(logs[0].toPath()));
			// Each line is logged after a bracketed date and time with milliseconds.
			assertTrue(log, log.matches("\\[\\w{3} \\w{3} \\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} \\d{4}\\] M00C0b\\s*"));
		} finally {
			for (File f : logfiles.listFiles()) f.delete();
			logfiles.delete();
		}
	}
}
