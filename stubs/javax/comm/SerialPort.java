/*
 * STAND-IN for Sun's Java Communications API (javax.comm), which no registry serves.
 * Only the members that this program calls; the bytes are read and written
 * through the jssc.SerialPort that CommPortIdentifier.open() opened.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jssc.SerialPortException;

public class SerialPort {
	/* the same numbers as jssc's */
	public static final int DATABITS_8 = 8;
	public static final int STOPBITS_1 = 1;
	public static final int PARITY_NONE = 0;

	private final jssc.SerialPort port;

	SerialPort(jssc.SerialPort port) {
		this.port = port;
	}

	public void setSerialPortParams(int baudrate, int databits, int stopbits, int parity)
			throws UnsupportedCommOperationException {
		try {
			port.setParams(baudrate, databits, stopbits, parity);
		} catch (SerialPortException e) {
			throw new UnsupportedCommOperationException(e.getMessage());
		}
	}

	public InputStream getInputStream() throws IOException {
		return new InputStream() {
			public int read() throws IOException {
				byte[] b = new byte[1];
				return (read(b, 0, 1) < 0) ? -1 : (b[0] & 0xff);
			}

			/* blocks for the first byte only, then takes what has arrived */
			public int read(byte[] b, int off, int len) throws IOException {
				if (len == 0) return 0;
				try {
					byte[] got = port.readBytes(Math.max(1, Math.min(len, available())));
					System.arraycopy(got, 0, b, off, got.length);
					return got.length;
				} catch (SerialPortException e) {
					throw new IOException(e.getMessage());
				}
			}

			public int available() throws IOException {
				try {
					return port.getInputBufferBytesCount();
				} catch (SerialPortException e) {
					throw new IOException(e.getMessage());
				}
			}
		};
	}

	public OutputStream getOutputStream() throws IOException {
		return new OutputStream() {
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			public void write(byte[] b, int off, int len) throws IOException {
				byte[] part = new byte[len];
				System.arraycopy(b, off, part, 0, len);
				try {
					if (!port.writeBytes(part)) throw new IOException("write failed");
				} catch (SerialPortException e) {
					throw new IOException(e.getMessage());
				}
			}
		};
	}

	public void close() {
		try {
			port.closePort();
		} catch (SerialPortException e) {
		}
		synchronized (CommPortIdentifier.owned) {
			CommPortIdentifier.owned.remove(port.getPortName());
		}
	}
}
