/*
 * Abstract base for a named port: subclasses open and close the device, report whether it is open
 * and valid, and supply its input and output streams.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//=============================================================================
public abstract class IOPort
//=============================================================================
{
	protected String name;

	public IOPort(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract void open() throws IOException;

	public abstract void close();

	public abstract boolean isOpen();

	public abstract boolean isValid();

	/**
	 * The stream getters may throw IOException, so callers must handle a port that cannot give a
	 * stream.
	 */
	public abstract InputStream  getInputStream()  throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;
}
