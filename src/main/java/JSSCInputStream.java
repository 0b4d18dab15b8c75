/*
 * Turns the jssc SerialPort's event-driven input into a polled InputStream. On each RXCHAR event
 * the listener reads the available bytes into a single chunk, but only after the previous chunk
 * has been fully read. read returns that chunk one byte at a time. The buffer_lock spin flag
 * guards input_buffer and index, which are shared by the serial event thread and the reading
 * thread. close stops the listener and discards unread bytes.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;

//=============================================================================
public class JSSCInputStream extends InputStream
//=============================================================================
{
	private SerialPort       port;
	private AtomicBoolean    buffer_lock  = new AtomicBoolean(false);
	private int              index        = 0;
	private byte []          input_buffer = null;
	private volatile boolean running      = true;
	
	public JSSCInputStream(SerialPort port) throws SerialPortException {
		this.port = port;
		this.port.addEventListener(mSerialPortEventListener);
	}
	
	/**
	 * Returns -1 when no chunk is waiting instead of blocking. For a 3-byte chunk, reads at index
	 * 0, 1 and 2 return its bytes, and the third read resets index to 0 and releases the chunk for
	 * the listener.
	 */
	public int read() throws IOException {
		int rc   = -1;
		
		while (!buffer_lock.compareAndSet(false, true)) Thread.yield();
		if (input_buffer != null) {
			if (index < input_buffer.length) {
				// Masking maps a signed byte to 0..255, keeping -1 free to mean no data.
				rc = input_buffer[index] & 0xff;
				index += 1;				
			}
			if (index == input_buffer.length) {
				index        = 0;
				input_buffer = null;
			}
		}
		buffer_lock.set(false);
		return rc;
	}
	
	public int available() throws IOException {
		int rc = 0;
		
		while (!buffer_lock.compareAndSet(false, true)) Thread.yield();
		if (input_buffer != null) {
			// A fully consumed chunk found here is released so the listener can fill the buffer
			// again.
			rc = input_buffer.length - index; 
			if (rc == 0) {
				index        = 0;
				input_buffer = null;
			}
		}
		buffer_lock.set(false);
		return rc;
	}
	
	public boolean markSupported() {
		return false;
	}
	
	public void close() throws IOException {
		super.close();
		// Cleared before the listener is removed so a listener still waiting for the buffer to
		// empty gives up.
		running = false;
		try {
			port.removeEventListener();
		} catch (SerialPortException e) { }
		while (!buffer_lock.compareAndSet(false, true)) Thread.yield();
		index        = 0;
		input_buffer = null;
		buffer_lock.set(false);
	}
	
	private SerialPortEventListener mSerialPortEventListener = new SerialPortEventListener()
		{
			 public void serialEvent(SerialPortEvent event) {
				boolean got_data = false;
				 
				if (event.isRXCHAR()) {
					// The event thread yields in a loop until the consumer has drained the
					// previous chunk, so incoming bytes wait in the port rather than overwriting
					// unread data.
					while (!got_data && running) {
						while (!buffer_lock.compareAndSet(false, true)) Thread.yield();
						if (input_buffer == null) {
							try {
								input_buffer = port.readBytes(event.getEventValue());
								index        = 0;
								got_data     = true;
							} catch (Exception e) {
								System.out.println(e.getMessage());
							}
						}
						buffer_lock.set(false);
						if (!got_data) Thread.yield();
					}
				}
			}
		};
}
