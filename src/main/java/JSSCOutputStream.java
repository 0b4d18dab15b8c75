/*
 * Adapts SerialPort writes to OutputStream. Every write passes bytes straight to the port and
 * turns either a false return or a SerialPortException into an IOException.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import jssc.SerialPort;
import jssc.SerialPortException;

//=============================================================================
public class JSSCOutputStream extends OutputStream
//=============================================================================
{
	private SerialPort port;
	
	public JSSCOutputStream(SerialPort port) {
		this.port = port;
	}

	public void write(int i) throws IOException {
		// Only the low eight bits are sent, per the OutputStream contract; for example, 0x1FF
		// becomes 0xFF, the byte -1.
		byte single = (byte)(i & 0xff);
		try {
			if (!port.writeByte(single)) throw new IOException("JSSC write byte failed"); 
		} catch (SerialPortException e) {
			throw new IOException(e.getMessage());
		}
	}
	
	public void write(byte [] buffer) throws IOException {
		try {
			if (!port.writeBytes(buffer)) throw new IOException("JSSC write byte[] failed"); 
		} catch (SerialPortException e) {
			throw new IOException(e.getMessage());
		}
	}
	
	public void write(byte [] buffer, int offset, int count) throws IOException {
		// A range ending past the array end throws before anything is sent; otherwise only the
		// slice is copied and written, so offset 2 with count 3 sends indices 2 to 4.
		if ((offset+count) > buffer.length) throw new IndexOutOfBoundsException();
		try {
			if (!port.writeBytes(Arrays.copyOfRange(buffer, offset, offset+count))) throw new IOException("JSSC write (byte[],off,len) failed"); 
		} catch (SerialPortException e) {
			throw new IOException(e.getMessage());
		}
	}
}
