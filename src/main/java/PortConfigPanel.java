/*
 * Shows a combo box of the computer's IO port names and preselects the port stored in
 * ConfigProperties. When the user picks a different port, the choice is saved and a dialog offers
 * a restart. Accepting launches a new Java process with the start command from OperatingSystem and
 * exits this one. Load and store failures are only printed.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

class PortConfigPanel extends JPanel implements ActionListener
{
	static final long serialVersionUID = -7985817360516540158L;

	private JComboBox<String> combobox = null;

	public PortConfigPanel()
	{
		super(new BorderLayout());

		// get the currently configured port
		String current_port = "";
		
		// If loading fails the port stays empty, and the index lookup below searches for that
		// empty name.
		final ConfigProperties properties = new ConfigProperties();

		try
		{
			properties.load();
			
			current_port = properties.getPortName();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		
		// Starts empty so the combo box is still built if port discovery throws.
		IOPortList iopl = new IOPortList();

		int n_startindex = 0;
		
		try
		{
			ComputerInfo cinf = new ComputerInfo();

			iopl = cinf.getIOPorts();

			n_startindex = iopl.indexOf(current_port);
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}

		
		String portList[] = {};

		// Make the selection box
		Vector<String> newv = new Vector<String>();

		// Convert the IO port list to strings
		for( int n = 0; n < iopl.size(); n++ )
		{
			newv.add( iopl.elementAt(n).getName() );
		}
		
		// Convert to array for combo e.g.
		portList = new String[newv.size()];

		for( int n = 0; n < newv.size(); n++ )
		{
			portList[n] = newv.elementAt(n);
		}

		combobox = new JComboBox<>(portList);
		combobox.setSelectedIndex(n_startindex);
		combobox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);

		// Added after the initial selection, so preselecting the stored port does not trigger
		// actionPerformed.
		combobox.addActionListener(this);

		add(combobox, BorderLayout.PAGE_START);

		setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		
	}
	
	/**
	* combobox selection event handler
	*/
	@Override
	public void actionPerformed(ActionEvent e)
	{		
		final String selectedPort = (String)combobox.getSelectedItem();
		
		// Reloaded on every selection so the comparison uses the stored value; picking the port
		// that is already stored writes nothing and shows no dialog.
		final ConfigProperties properties = new ConfigProperties();

		try
		{
			properties.load();
			
			if( !selectedPort.equals(properties.getPortName()) )
			{
				properties.setPortName(selectedPort);
				properties.store();
				
				// ask whether to restart with the new port
				final int result = JOptionPane.showConfirmDialog(this,
				"Would you like to restart the application now?",
				"Selected IO Port has changed",
				JOptionPane.YES_NO_OPTION);
				
				if( result == JOptionPane.YES_OPTION )
				{
					restartApp();				
				}

			}
			
		}
		catch (IOException e1)
		{

			e1.printStackTrace();
		}

	}
	
	public void restartApp()
	{
		// The command is java, then -cp with the detected jar if one was found, then the
		// VisualFeedbackDevice class name.
		final String cmd = OperatingSystem.getJavaStartCommand(VisualFeedbackDevice.class);
		
		try
		{
			Runtime.getRuntime().exec(cmd);
			// Reached only if exec did not throw; on failure the stack trace is printed and this
			// instance keeps running.
			System.exit(0);
		}
		catch (IOException e)
		{			
			e.printStackTrace();
		}
		
	}
	
}
