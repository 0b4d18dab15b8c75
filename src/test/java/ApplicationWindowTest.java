/*
 * Drives the main window the way the running program would. Each test builds a model, a parser
 * with timeout 0 and no log, a ten-line write-back buffer and properties read from the working
 * folder. It then feeds unit lines through the parser and checks the painted drawing, the menus
 * and the lines queued for the unit. config.properties and the extension jar are written in the
 * working folder, so they are deleted after every test; otherwise a later test would load another
 * test's scale, editor or extension.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import brabevan.Mode;
import brabevan.Sensor;
import brabevan.SensorCircle;
import brabevan.SensorRoundRectangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main window joined as VisualFeedbackDevice joins it; lines fed to MessageParser stand for the unit. */
public class ApplicationWindowTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ControlUnitModel cu = new ControlUnitModel();
	private final MessageParser parser = new MessageParser(cu, 0, false);
	/**
	 * Holds the lines the window sends to the unit; the tests take them with try_get, which yields
	 * null when nothing was queued.
	 */
	private final BoundedBuffer backwrite = new BoundedBuffer(10);
	private final ConfigProperties properties = new ConfigProperties();
	private ApplicationWindow window;

	/**
	 * Properties are loaded here rather than when the field is built, so a test can write
	 * config.properties before the window reads it.
	 */
	private ApplicationWindow open() throws Exception {
		properties.load();
		window = new ApplicationWindow(cu, null, null, backwrite, properties);
		return window;
	}

	@After
	public void close() {
		if (window != null) window.dispose();
		// Clicking a View size stores the scale in this file, and a left-over scale would change
		// the window width in the next test.
		new File("config.properties").delete();
		new File("ICtrl_Extension.jar").delete();
	}

	private static void feed(MessageParser parser, String... lines) throws Exception {
		for (String line : lines) parser.parseLine(line);
		// Two empty tasks on the event thread let the work that parsing queued there run before
		// the test goes on, and also any work that this work queues in turn.
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Paints the sensor drawing off-screen at its current size, on the event thread as Swing
	 * needs. The colour is set to black first, so areas the drawing leaves unpainted read as
	 * black.
	 */
	private BufferedImage paint() throws Exception {
		SensorDrawing drawing = window.sensordrawing;
		BufferedImage image = new BufferedImage(drawing.getWidth(), drawing.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> {
			Graphics2D g = image.createGraphics();
			g.setColor(Color.BLACK);
			drawing.paintComponent(g);
			g.dispose();
		});
		return image;
	}

	@Test
	public void modeLayoutShowsActiveCoilAndModeWithoutLayoutShowsText() throws Exception {
		open();
		float[] t = new float[4];
		// Records the pixels-per-millimetre and origin values the drawing hands its input, so
		// sensor coordinates in millimetres can be turned into image pixels as t[0]·x + t[2] and
		// t[1]·y + t[3].
		window.sensordrawing.assignSensorInput(new SensorInput() {
			public void setTransformation(float x_ppmm, float y_ppmm, float x_org, float y_org, int w, int h) {
				t[0] = x_ppmm; t[1] = y_ppmm; t[2] = x_org; t[3] = y_org;
			}
		});
		// Mouse mode (0), active coil 0x0b = 11, sensor 3.
		feed(parser, "M00C0bS03");
		BufferedImage image = paint();

		Mode mouse = null;
		for (Mode m : window.sensordrawing.modelist1) if (m.number == 0) mouse = m;
		int checked = 0;
		for (Sensor s : mouse.sensor) {
			if (s == null) continue;
			int x, y, h;
			if (s instanceof SensorCircle) { SensorCircle c = (SensorCircle) s; x = c.x; y = c.y; h = c.diameter; }
			else { SensorRoundRectangle r = (SensorRoundRectangle) s; x = r.x; y = r.y; h = r.height; }
			// a point inside the sensor, below its label
			int rgb = image.getRGB(Math.round(t[0] * x + t[2]), Math.round(t[1] * (y + 0.3f * h) + t[3])) & 0xffffff;
			// Only the active coil 11 is drawn in the light red 0xff9595; every other sensor of
			// the mode keeps the light blue 0xb5b5ff.
			assertEquals("coil " + s.coils[0], s.coils[0] == 11 ? 0xff9595 : 0xb5b5ff, rgb);
			checked++;
		}
		// All 18 sensors of the mouse layout are checked, one per coil.
		assertEquals(18, checked);

		// Mode 5 has no layout, so the drawing shows the values as text. SENSOR = 0 shows that a
		// line without an S tag clears the sensor set by the S03 before it.
		feed(parser, "M05C02");
		BufferedImage expected = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = expected.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setBackground(ApplicationWindow.SOLID_YELLOW_COLOR);
		g.clearRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.BLACK);
		g.drawString("MODE   = 5", 10, 60);
		g.drawString("COIL   = 2", 10, 80);
		g.drawString("SENSOR = 0", 10, 100);
		BufferedImage text = paint();
		// Compares every pixel, so any change of font, position, colour or antialiasing in the
		// text view fails here.
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				assertEquals("pixel " + x + "," + y, expected.getRGB(x, y), text.getRGB(x, y));
	}

	@Test
	public void gotoRawAndMenuModeSendServiceCommandsInTheirModes() throws Exception {
		open();
		feed(parser, "M0b");
		assertFalse(window.goto_rawmode.isVisible());
		assertTrue(window.goto_menumode.isVisible());
		window.goto_menumode.doClick();
		assertEquals("SERVICE_INTERFACE:I", backwrite.try_get());

		feed(parser, "M00");
		assertTrue(window.goto_rawmode.isVisible() && window.goto_rawmode.isEnabled());
		assertFalse(window.goto_menumode.isVisible());
		window.goto_rawmode.doClick();
		assertEquals("SERVICE_INTERFACE:r", backwrite.try_get());

		feed(parser, "M02");
		window.goto_rawmode.doClick();
		// doClick on a disabled menu item does nothing, so no line is queued.
		assertNull("disabled in wheelchair mode", backwrite.try_get());
	}

	@Test
	public void viewSizeStoresScale() throws Exception {
		open();
		// View is the fourth menu of the bar; its items are found by their trimmed text.
		JMenu view = window.getJMenuBar().getMenu(3);
		assertEquals("View", view.getText());
		JMenuItem percent75 = null, percent100 = null;
		for (int i = 0; i < view.getItemCount(); i++) {
			if (view.getItem(i).getText().trim().equals("75%")) percent75 = view.getItem(i);
			if (view.getItem(i).getText().trim().equals("100%")) percent100 = view.getItem(i);
		}
		File file = new File("config.properties");

		percent75.doClick();
		// 75% of the 320-pixel width gives 240.
		assertEquals(Math.round(320 * 0.75f), window.getWidth());
		assertTrue(new String(Files.readAllBytes(file.toPath())).contains("scale=75"));

		percent100.doClick();
		assertEquals(320, window.getWidth());
		// At 100% no scale key is stored at all, matching ConfigPropertiesTest.
		assertFalse(new String(Files.readAllBytes(file.toPath())).contains("scale"));
	}

	@Test
	public void requestsBT1OnceModeAndInputDeviceAreKnown() throws Exception {
		open();
		feed(parser, "M00");
		// A mode alone is not enough for the request to be queued.
		assertNull(backwrite.try_get());
		feed(parser, "I0130");
		Wait.until("requestBT1 sent", () -> backwrite.size() > 0);
		assertEquals("SERVICE_INTERFACE:requestBT1", backwrite.try_get());
		feed(parser, "M01");
		// The pause gives a second, unwanted request time to show up after the next mode line.
		Thread.sleep(200);
		assertNull("sent once", backwrite.try_get());
	}

	@Test
	public void radioMonitorShowsBarsAndLampsFromQLines() throws Exception {
		// In a Q line, each radio's level and colour are two hex digits: 0x1e = 30 with colour 3,
		// then 0x14 = 20 with colour 2.
		RadioMonitorWindow monitor = new RadioMonitorWindow(cu);
		try {
			feed(parser, "Q1e031402"); // radio 1: level 30, colour 3; radio 2: level 20, colour 2
			BufferedImage image = new BufferedImage(400, 170, BufferedImage.TYPE_INT_RGB);
			SwingUtilities.invokeAndWait(() -> monitor.drawing.paintComponent(image.createGraphics()));
			assertEquals("radio 1 bar", 0x00ff00, image.getRGB(300, 40) & 0xffffff);
			assertEquals("radio 1 lamp", 0x00ff00, image.getRGB(360, 40) & 0xffffff);
			// A level of 20 leaves the bar grey at x 300, and a level below 30 turns the lamp red.
			assertEquals("radio 2 bar ends at 20", 0xc8c8c8, image.getRGB(300, 90) & 0xffffff);
			assertEquals("radio 2 lamp below 30", 0xff0000, image.getRGB(360, 90) & 0xffffff);
		} finally {
			monitor.dispose();
		}
	}

	@Test
	public void editMenuStartsTheEditor() throws Exception {
		File started = new File("editor-started");
		// The editor command is written before the window opens; mkdir as the editor leaves a
		// directory behind as proof that the command ran.
		Files.write(new File("config.properties").toPath(), ("editor=mkdir " + started.getName() + "\n").getBytes());
		open();
		JMenu edit = window.getJMenuBar().getMenu(1);
		assertTrue(edit.isVisible());
		assertEquals("Start mkdir editor-started", edit.getItem(0).getText());
		edit.getItem(0).doClick();
		// The command runs as a separate process, so the test polls for the directory.
		Wait.until("the editor command ran", started::isDirectory);
		started.delete();
	}

	@Test
	public void helpAboutShowsVersion() throws Exception {
		open();
		StringBuilder message = new StringBuilder();
		// The click runs inside invokeAndWait and the About dialog blocks it, so the thread that
		// answers OK and copies the message must start first.
		Thread answer = Wait.answerDialogs(JOptionPane.OK_OPTION, message);
		SwingUtilities.invokeAndWait(window.getJMenuBar().getMenu(5).getItem(0)::doClick);
		answer.interrupt();
		assertTrue(message.toString(), message.toString().startsWith("Nordvane Visual Feedback ver. 1.3.3"));
	}

	@Test
	public void keyStatesOneAndFourClick() throws Exception {
		properties.load();
		int[] clicks = new int[1];
		// The window is built directly here so that a SoundManager counting key-down sounds can be
		// passed in.
		window = new ApplicationWindow(cu, null, new SoundManager() {
			public void playKeydown() {
				clicks[0]++;
			}
		}, backwrite, properties);
		// Of the key states 1, 2, 4 and 0, only 1 and 4 play the key-down sound, giving two
		// clicks.
		feed(parser, "M01K01", "M01K02", "M01K04", "M01K00");
		assertEquals(2, clicks[0]);
	}

	@Test
	public void extensionJarReplacesSensorInput() throws Exception {
		File src = folder.newFile("SensorInputExtended.java");
		Files.write(src.toPath(), ("public class SensorInputExtended extends SensorInput {\n"
				+ "  public boolean getIsTouched() { return true; }\n"
				+ "  public float getTouchPixelX() { return new Touch().x; }\n"
				+ "  public float getTouchPixelY() { return 300; }\n"
				+ "}\n"
				+ "class Touch { float x = 40; }\n").getBytes());
		String classes = new File(SensorInput.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Compiles the subclass against the test classes' own path into the temporary folder; 0
		// means the compile succeeded.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
				"-cp", classes, "-d", folder.getRoot().getPath(), src.getPath()));
		// The window looks for ICtrl_Extension.jar in the working folder on open and uses its
		// SensorInputExtended in place of SensorInput.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream("ICtrl_Extension.jar"))) {
			jar.putNextEntry(new JarEntry("SensorInputExtended.class"));
			jar.write(Files.readAllBytes(new File(folder.getRoot(), "SensorInputExtended.class").toPath()));
			// loaded only when the touch point is drawn, after the extension is in use
			jar.putNextEntry(new JarEntry("Touch.class"));
			jar.write(Files.readAllBytes(new File(folder.getRoot(), "Touch.class").toPath()));
		}

		open();
		assertEquals("SensorInputExtended", window.sensordrawing.sensorinput.getClass().getName());
		feed(parser, "M00");
		// The extension reports a touch at (40, 300), which is drawn there in green.
		assertEquals("the touch point drawn", 0x00ff00, paint().getRGB(40, 300) & 0xffffff);
	}
}
