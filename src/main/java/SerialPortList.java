/*
 * Builds a sorted list of serial port names from the javax.comm port registry and caches it until
 * refresh is called again. Each accessor loads the list lazily on first use, and all methods
 * synchronize on the same instance.
 */
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Vector;

import javax.comm.CommPortIdentifier;

public class SerialPortList implements Comparator<String>
{
	
	private String[] list = new String[0];
	private boolean is_loaded = false;
	
	public synchronized int size()
	{
		if (!is_loaded)
		{
			refresh();
		}
		return list.length;
	}
	
	public synchronized String elementAt(int index)
	{
		if (!is_loaded)
		{
			refresh();
		}
		// An index outside 0 to size() - 1 throws ArrayIndexOutOfBoundsException.
		return list[index];
	}
	
	public synchronized String[] toArray()
	{
		if (!is_loaded)
		{
			refresh();
		}
		// Returns the cached array itself rather than a copy.
		return list;
	}
	
	public synchronized void refresh()
	{
		// Cleared first so that if enumeration throws, the list stays unloaded and the next access
		// retries.
		is_loaded = false;
		Vector<String> tlist = new Vector<String>();
		try
		{
			// A driver load failure is ignored, and enumeration then yields whatever ports are
			// already registered.
			CommIOPort.if_not_loaded_then_load_Win32Driver();
		}
		catch (IOException e)
		{
		}
		Enumeration ports = CommPortIdentifier.getPortIdentifiers();
		// NOTE: the ports returned by this method are unsorted !
		while (ports.hasMoreElements())
		{
			CommPortIdentifier id = (CommPortIdentifier) ports.nextElement();
			if (id.getPortType() == CommPortIdentifier.PORT_SERIAL)
			{
				// Names are trimmed and upper-cased, so "com3 " is stored as "COM3".
				tlist.add(id.getName().trim().toUpperCase());
			}
		}
		// sort them
		Collections.sort(tlist, this);
		// put them in 'list'
		list = new String[tlist.size()];
		for (int i = 0; i < tlist.size(); i++)
		{
			list[i] = tlist.elementAt(i);
		}
		is_loaded = true;
	}
	
	// compare method used for sort
	public synchronized int compare(String port1, String port2)
	{
		// compare "COM" numbers
		if (port1.startsWith("COM") && port2.startsWith("COM"))
		{
			// Numeric ordering puts COM9 before COM10, which plain string order reverses. A suffix
			// that is not a number, such as "COMA", falls back to string comparison.
			String number1 = port1.substring(3);
			String number2 = port2.substring(3);
			try
			{
				return new Integer(number1).compareTo(new Integer(number2));
			}
			catch (NumberFormatException e)
			{
			}
		}
		// just compare the names otherwise
		return port1.compareTo(port2);
	}
	
	// test
	public static void main(String[] args)
	{
		SerialPortList serial_port_list = new SerialPortList();
		{
			String[] port_names = serial_port_list.toArray();
			for (int i = 0; i < port_names.length; i++)
			{
				System.out.println(port_names[i]);
			}
		}
	}
	
}
