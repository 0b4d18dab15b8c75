/*
 * Connects over TCP to a host and port parsed from the port name, and hands out the socket's
 * streams through the IOPort methods. The constructor only parses the name. open() makes the
 * connection and caches both streams, close() releases them and resets the state, and the stream
 * getters throw until open() has succeeded. The is_open flag turns repeated open() or close()
 * calls into no-ops.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketIOPort extends IOPort {
	
	// variables
	protected boolean is_open = false;
	protected Socket socket = null;
	protected InputStream input = null;
	protected OutputStream output = null;
	
	// constants
	public final int DEFAULT_IP_PORT_NO = 48000;
	
	// ip address & port
	protected String ip_address;
	protected int ip_port_no;
	
	//
	// constructor
	//
	
	// Example of correct specs: "127.0.0.1", "127.0.0.1:48000", "devicehost.example", "devicehost.example:48000"
	public SocketIOPort(String port_name) {
		super(port_name);
		
		// don't allow white spaces in beginning or end of name
		name = name.trim();
		// split ip address and port number (:48000)
		int last_colon_pos = name.lastIndexOf(':');
		if (last_colon_pos == -1) {
			ip_address = name;
			ip_port_no = DEFAULT_IP_PORT_NO;
		}
		else {
			String s_address = name.substring(0, last_colon_pos).trim();
			String s_port = name.substring(last_colon_pos + 1).trim();
			// check port number
			int port = -1;
			try {
				port = Integer.parseInt(s_port);
			}
			catch (NumberFormatException e) {
				port = -1;
			}
			// An unparsable or out-of-range port, as in "host:abc" or "host:70000", keeps the
			// whole trimmed name as the address and uses port 48000.
			if (port < 0 || port > 65535) {
				ip_address = name;
				ip_port_no = DEFAULT_IP_PORT_NO;
			}
			else {
				ip_address = s_address;
				ip_port_no = port;
			}
		}
		
	}
	
	//
	// methods
	//
	
	// isValid()
	public boolean isValid() {
		return true;
	}
	
	// open()
	public void open() throws IOException {
		if (is_open) return;
		System.out.println("socket.open(): " + name);
		try {
			socket = new Socket(ip_address, ip_port_no);
			input = socket.getInputStream();
			output = socket.getOutputStream();
		}
		catch (IOException e) {
			// Clears partial state so a later open() can retry; the thrown message replaces the
			// underlying cause.
			socket = null;
			input = null;
			output = null;
			is_open = false;
			throw new IOException("Error connecting to " + ip_address + ":" + ip_port_no + "");
		}
		is_open = true;
	}
	
	// close()
	public void close() {
		if (!is_open) return;
		try {
			if (socket != null)
				socket.close();
		}
		catch (IOException e) {
		}
		try {
			if (input != null)
				input.close();
		}
		catch (IOException e) {
		}
		try {
			if (output != null)
				output.close();
		}
		catch (IOException e) {
		}
		socket = null;
		input = null;
		output = null;
		is_open = false;
	}
	
	// isOpen()
	public boolean isOpen() {
		return is_open;
	}
	
	// getInputStream()
	public InputStream getInputStream() throws IOException {
		// Null before a successful open() and after close().
		if (input == null) throw new IOException("InputStream is null");
		return input;
	}
	
	// getOutputStream()
	public OutputStream getOutputStream() throws IOException {
		if (output == null) throw new IOException("OutputStream is null");
		return output;
	}
	
}
