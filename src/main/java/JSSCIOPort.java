/*
 * Wraps a jssc SerialPort, named by the port name, as an IOPort. open() adds RTS/CTS flow control
 * to the port's current mode and builds input and output streams on the port. open() and close()
 * set is_open, and each returns at once when the port is already in that state. The stream getters
 * return the streams only between a successful open() and close(), and otherwise throw
 * IOException.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jssc.SerialPort;
import jssc.SerialPortException;

//=============================================================================
public class JSSCIOPort extends IOPort 
//=============================================================================
{
	 protected boolean        is_open = false;
	 protected SerialPort     port    = null;
	 protected InputStream    input   = null;
	 protected OutputStream   output  = null;
	 
	public JSSCIOPort(String name) {
		super(name);
	}
	
	public boolean isValid() {
		return true;
	}
	
	public void open() throws IOException {
		int flowmask;

		if (is_open) return;
		port = new SerialPort(getName());
		try {
			port.openPort();
			try {
				// OR-ing the RTS/CTS flags into the current mode keeps any flags already set.
				flowmask = port.getFlowControlMode() | SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT;
				port.setFlowControlMode(flowmask);
			}
			catch (SerialPortException e) {
				// Flow control setup failures are ignored
			}
			input  = new JSSCInputStream (port);
			output = new JSSCOutputStream(port);
		}
		catch (SerialPortException e) {
			// On a failed open, everything opened so far is closed and nulled, and is_open stays
			// false, so a later open() starts from scratch.
			try {
				if (port   != null) port.closePort();
			}
			catch (SerialPortException e2) { }
			
			try {
				if (input  != null) input.close();
			}
			catch (IOException e2) {}
			
			try {
				if (output != null) output.close();
			}
			catch (IOException e2) {}
			
			port   = null;
			input  = null;
			output = null;
			// The jssc exception is rethrown as an IOException with the same message, so callers
			// only handle IOException.
			throw new IOException(e.getMessage());
		}
		is_open = true;
	}

	public void close() {
		if (!is_open) return;
		
		// Each close step has its own try, so a failure in one step does not skip the rest, and
		// close() never throws.
		try {
			if (port   != null) port.closePort();
		}
		catch (SerialPortException e2) { }
		
		try {
			if (input  != null) input.close();
		}
		catch (IOException e2) {}
		
		try {
			if (output != null) output.close();
		}
		catch (IOException e2) {}
		
		port   = null;
		input  = null;
		output = null;
		is_open = false;
	}

	public boolean isOpen() {
		return is_open;
	}

	public InputStream  getInputStream()  throws IOException {
		if (input == null) {
			throw new IOException("InputStream is null");
		}
		return input;
	}

	public OutputStream getOutputStream() throws IOException {
		if (output == null) {
			throw new IOException("OutputStream is null");
		}
		return output;
	}
}
