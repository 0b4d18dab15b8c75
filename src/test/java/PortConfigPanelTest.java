/*
 * Checks that choosing a port in PortConfigPanel stores it as the port name in config.properties.
 * internet.properties adds a loopback source to the offered ports; both files are removed
 * afterwards.
 */
import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PortConfigPanelTest {

	private final File internet = new File("internet.properties");
	private final File config = new File("config.properties");

	@After
	public void removeFiles() {
		internet.delete();
		config.delete();
	}

	@Test
	public void chosenPortIsStoredInConfigProperties() throws Exception {
		// Lists the loopback source so that the panel's combo box offers it.
		Files.write(internet.toPath(), "data_source=127.0.0.1:48123\n".getBytes());
		PortConfigPanel panel = new PortConfigPanel();
		JComboBox<?> ports = (JComboBox<?>) panel.getComponent(0);

		// Choosing a port asks whether to restart. The answering thread must already run, because
		// the selection inside invokeAndWait blocks until the dialog is closed.
		Thread answer = Wait.answerDialogs(JOptionPane.NO_OPTION, new StringBuilder()); // no restart
		SwingUtilities.invokeAndWait(() -> ports.setSelectedItem("127.0.0.1:48123"));
		answer.interrupt();

		// A fresh ConfigProperties shows what was written to the file, not what the panel holds in
		// memory.
		ConfigProperties stored = new ConfigProperties();
		stored.load();
		assertEquals("127.0.0.1:48123", stored.getPortName());
	}
}
