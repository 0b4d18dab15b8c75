/*
 * Provides a placeholder IOPort that can never be used: open and both stream getters throw an
 * IOException naming the port, isOpen and isValid return false, and close does nothing.
 * IOPortReader's reopen_port catches that exception and leaves is_port_open false.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//=============================================================================
public class InvalidIOPort extends IOPort
//=============================================================================
{
	public InvalidIOPort(String name) {
		super(name);
	}

	public void open() throws IOException {
		throw new IOException("Invalid Port: "+name);	
	}
	
	public void close() {}

	public boolean isOpen() {
		return false;
	}
	
	public boolean isValid() {
		return false;
	}

	public InputStream  getInputStream()  throws IOException {
		throw new IOException("Invalid Port: "+name);	
	}

	public OutputStream getOutputStream() throws IOException {
		throw new IOException("Invalid Port: "+name);	
	}
}
