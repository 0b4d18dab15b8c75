/*
 * Wraps a device file path as an IOPort, opening one read stream and one write stream on the same
 * path. The is_open flag makes repeated open and close calls do nothing, and the stream getters
 * throw until open has succeeded and again after close.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * DeviceFileIOPort
 * <p><BR>
 * This class accesses a port through a device file,
 * reading from and writing to the file of the given name
 * <p>
 * NOTE: e.g. /dev/ttyACM0
 *
 */
public class DeviceFileIOPort extends IOPort
{
    protected boolean is_open=false;
    /**
     * InputStream
     * InputStream as object
     */
    protected InputStream input=null;
    /**
     * OutputStream
     * OutputStream as object
     */
    protected OutputStream output=null;

    public DeviceFileIOPort(String name)
    {
        super(name);
    }

    @Override
    public boolean isValid()
    {
        return(true);
    }

    @Override
    public void open() throws IOException
    {
        // A second open keeps the streams already created.
        if (is_open) return;
        input = new FileInputStream(name);
        try
        {
            output = new FileOutputStream(name);
        }
        catch (IOException e)
        {
            // If the write stream cannot be created, the read stream is closed again and is_open
            // stays false, so a failed open leaves no stream held.
            input.close();
            input=null;
            throw e;
        }
        is_open=true;
    }

    @Override
    public void close()
    {
        if (!is_open) return;
        // Close errors are ignored so the second stream still gets closed and the state is reset.
        try {
            if (input!=null) input.close();
        }
        catch (IOException e)
        {
        }
        try
        {
            if (output!=null) output.close();
        }
        catch (IOException e)
        {
        }
        input=null;
        output=null;
        is_open=false;
    }

    @Override
    public boolean isOpen()
    {
        return(is_open);
    }

    @Override
    public InputStream getInputStream() throws IOException
    {
        // Null before open and after close.
        if (input == null)
        {
            throw new IOException("InputStream is null");
        }
        return(input);
    }

    @Override
    public OutputStream getOutputStream() throws IOException
    {
        if (output == null)
        {
            throw new IOException("OutputStream is null");
        }
        return(output);
    }

}
