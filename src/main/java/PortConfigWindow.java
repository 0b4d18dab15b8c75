import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

class PortConfigWindow extends JFrame {
	
	static final long serialVersionUID = 7711026166512484812L;
	
	/**
	 * Initialize window.
	 */
	public PortConfigWindow() {
		super("Set IO Port");
		JComponent newContentPane = new PortConfigPanel();
		newContentPane.setOpaque(true);
		setContentPane(newContentPane);
		this.setAlwaysOnTop(true);
		pack();
		setSize(400, 200);
		setVisible(true);
	}
	
	private static void createAndShowGUI() {
		new PortConfigWindow();
	}
	
	public static void main(String[] args) {
		// Schedule a job for the event dispatching thread:
		// creating and showing this application's GUI.
		javax.swing.SwingUtilities.invokeLater(
				new Runnable() { 
					public void run() {
						createAndShowGUI();
					}
				}
		);
	}
	
}
