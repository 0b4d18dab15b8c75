/*
 * STAND-IN for Sun's Java Communications API (javax.comm), which no registry serves.
 * Only the members that this program calls; the serial work is handed on to jssc:
 * the identifiers are the serial ports that jssc.SerialPortList finds.
 */
package javax.comm;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import jssc.SerialPortException;

public class CommPortIdentifier {
	public static final int PORT_SERIAL = 1;
	public static final int PORT_PARALLEL = 2;

	/* names of the ports that this program has open */
	static final Set<String> owned = new HashSet<String>();

	private final String name;

	private CommPortIdentifier(String name) {
		this.name = name;
	}

	public static Enumeration getPortIdentifiers() {
		Vector<CommPortIdentifier> ids = new Vector<CommPortIdentifier>();
		String[] names = jssc.SerialPortList.getPortNames();
		for (int i = 0; i < names.length; i++)
			ids.add(new CommPortIdentifier(names[i]));
		return ids.elements();
	}

	public String getName() {
		return name;
	}

	public int getPortType() {
		return PORT_SERIAL;
	}

	public boolean isCurrentlyOwned() {
		synchronized (owned) {
			return owned.contains(name);
		}
	}

	/* Opens the port through jssc; the timeout is not used */
	public SerialPort open(String owner, int timeout) throws PortInUseException {
		synchronized (owned) {
			if (owned.contains(name))
				throw new PortInUseException(name + " is in use");
			jssc.SerialPort port = new jssc.SerialPort(name);
			try {
				port.openPort();
			} catch (SerialPortException e) {
				throw new PortInUseException(e.getMessage());
			}
			owned.add(name);
			return new SerialPort(port);
		}
	}
}
