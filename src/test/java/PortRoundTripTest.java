/*
 * Joins a real socket port, the IOPortReader, the MessageBuffer and the MessageParser to a
 * ControlUnitModel. The ServerSocket accepted as the unit writes lines in and reads the write-back
 * lines out. The same fixture also checks that a CLOCK line is echoed and that CommIOPort leaves
 * the security manager as it found it.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/** A ServerSocket plays the control unit at a loopback source listed in internet.properties. */
public class PortRoundTripTest {

	private final File internet = new File("internet.properties");
	private ServerSocket server;
	private Socket unit;
	private IOPortReader reader;
	private MessageBuffer messagebuffer;
	private final ControlUnitModel cu = new ControlUnitModel();
	private final BoundedBuffer backwrite = new BoundedBuffer(10);

	@Before
	public void connect() throws Exception {
		// Port 0 picks a free port, and the backlog of 1 allows the single reader connection. The
		// five-second timeout makes accept fail instead of hanging when the reader never connects.
		server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(5000);
		String source = "127.0.0.1:" + server.getLocalPort();
		Files.write(internet.toPath(), ("data_source=" + source + "\n").getBytes());

		// ComputerInfo turns the data_source entry into an entry of the port list, found by its
		// host:port name.
		IOPortList ports = new ComputerInfo().getIOPorts();
		IOPort port = ports.elementAt(ports.indexOf(source));
		messagebuffer = new MessageBuffer(new MessageParser(cu, 0, false));
		messagebuffer.start();
		reader = new IOPortReader(messagebuffer, backwrite, port, 0, false);
		reader.start();
		// Accepted only after the reader has started, because the reader is the one that connects.
		unit = server.accept();
		unit.setSoTimeout(5000);
	}

	@After
	public void disconnect() throws Exception {
		// The reader is stopped before the buffer it feeds, and the sockets are closed last.
		reader.stop();
		messagebuffer.stop();
		unit.close();
		server.close();
		internet.delete();
	}

	@Test
	public void linesReachTheModelAndWriteBackReachesTheUnit() throws Exception {
		OutputStream out = unit.getOutputStream();
		out.write("M01C05\r\n".getBytes());
		out.flush();
		Wait.until("keyboard mode, coil 5", () -> cu.getMode() == 1 && cu.getActiveCoil() == 5);

		backwrite.try_put("SERVICE_INTERFACE:r");
		// The write-back line reaches the unit with a line ending, so readLine returns it whole.
		assertEquals("SERVICE_INTERFACE:r", new BufferedReader(new InputStreamReader(unit.getInputStream())).readLine());
	}

	@Test
	public void messageBufferStartedRightAfterStopGoesOnHandingLinesOn() throws Exception {
		// Restarting the buffer right after stopping it must still pass lines on to the parser.
		messagebuffer.stop();
		messagebuffer.start();
		OutputStream out = unit.getOutputStream();
		out.write("M01C05\r\n".getBytes());
		out.flush();
		Wait.until("keyboard mode, coil 5", () -> cu.getMode() == 1 && cu.getActiveCoil() == 5);
	}

	@Test
	public void securityManagerIsRestoredWhenTheWin32DriverIsMissing() {
		// Allows every permission, so the only way the check below fails is that another manager
		// has been left in place.
		SecurityManager permissive = new SecurityManager() {
			public void checkPermission(Permission perm) {
			}
		};
		System.setSecurityManager(permissive);
		try {
			// Without the javax.comm Win32 driver, opening the port fails with an IOException.
			new CommIOPort("COM1").open();
			fail("no javax.comm Win32 driver here");
		} catch (IOException expected) {
		} finally {
			SecurityManager after = System.getSecurityManager();
			// Cleared here so that later tests run without a security manager.
			System.setSecurityManager(null);
			assertSame(permissive, after);
		}
	}

	@Test
	public void clockLineGoesStraightBack() throws Exception {
		OutputStream out = unit.getOutputStream();
		out.write("CLOCK:12:34:56\n".getBytes());
		out.flush();
		// The CLOCK line is sent straight back to the unit, while the model still reports not
		// connected.
		assertEquals("CLOCK:12:34:56", new BufferedReader(new InputStreamReader(unit.getInputStream())).readLine());
		assertEquals(ControlUnitModel.MODE_NOT_CONNECTED, cu.getMode());
	}
}
