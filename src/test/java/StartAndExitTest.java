/*
 * Runs the whole program in a child JVM. Its working folder is a temporary folder holding both
 * properties files, and both point at a loopback ServerSocket that plays the unit. After the
 * server sends a mode message, the test waits for the log line. It then writes to the child's
 * standard input so Probe clicks the last item of the first menu. It expects exit status 0 and the
 * socket closed from the program's side. A reader thread copies the child's merged output into a
 * buffer that Wait.until polls.
 */
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** VisualFeedbackDevice started in its own process and working folder, a ServerSocket playing the unit. */
public class StartAndExitTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Starts the program, then clicks File > Exit when told on standard input. */
	public static class Probe {
		public static void main(String[] args) throws Exception {
			VisualFeedbackDevice.main(args);
			// Blocks until the test writes a line, so the click happens only after the mode has
			// been logged.
			new BufferedReader(new InputStreamReader(System.in)).readLine();
			for (Frame f : Frame.getFrames())
				if (f instanceof ApplicationWindow) {
					JMenu file = ((ApplicationWindow) f).getJMenuBar().getMenu(0);
					// The click is queued on the Swing event thread. main then returns, so the
					// process ending with status 0 is left to that menu item.
					SwingUtilities.invokeLater(file.getItem(file.getItemCount() - 1)::doClick);
				}
		}
	}

	@Test
	public void startsOnTheConfiguredPortLogsChangesAndExitsFromFileMenu() throws Exception {
		// Port 0 picks any free port, which is then written into both files.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		// If the program never connects, accept() throws after 20 s instead of hanging the test.
		server.setSoTimeout(20000);
		String source = "127.0.0.1:" + server.getLocalPort();
		Files.write(folder.newFile("internet.properties").toPath(), ("data_source=" + source + "\n").getBytes());
		Files.write(folder.newFile("config.properties").toPath(), ("port=" + source + "\nuse_sound=0\n").getBytes());

		// The child runs in another folder, so relative classpath entries are made absolute first.
		StringBuilder classpath = new StringBuilder();
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator))
			classpath.append(new File(entry).getAbsolutePath()).append(File.pathSeparator);
		Process program = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", classpath.toString(), Probe.class.getName())
				.directory(folder.getRoot()).redirectErrorStream(true).start();
		// A StringBuffer is used because the reader thread appends while the test thread reads it.
		StringBuffer output = new StringBuffer();
		Thread reader = new Thread(() -> {
			try (InputStream in = program.getInputStream()) {
				for (int c; (c = in.read()) != -1; ) output.append((char) c);
			} catch (Exception e) {
			}
		});
		reader.start();

		try (Socket unit = server.accept()) {
			// The test expects the message M01 to be logged as mode 1.
			unit.getOutputStream().write("M01\n".getBytes());
			Wait.until("the console logs the mode: " + output, () -> output.toString().contains("onModeChanged(): 1"));

			program.getOutputStream().write("exit\n".getBytes());
			program.getOutputStream().flush();
			assertTrue("ended", program.waitFor(20, TimeUnit.SECONDS));
			assertEquals(0, program.exitValue());
			// read() returns -1 only once the program has closed its end of the connection.
			assertEquals("the port is closed", -1, unit.getInputStream().read());
		} finally {
			// In finally, so a failed assertion does not leave the child running. It has no effect
			// on a process that already ended.
			program.destroyForcibly();
			server.close();
		}
	}
}
