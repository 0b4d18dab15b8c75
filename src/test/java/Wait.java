/*
 * Polling helpers for tests whose results arrive on other threads. until() checks a condition
 * every 10 ms for up to five seconds. answerDialogs() scans the open windows every 50 ms for
 * showing option dialogs, records each message and sets the answer on the event thread.
 */
import java.awt.Window;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static org.junit.Assert.assertTrue;

/** Polls a condition that another thread makes true; answers the program's dialogs. */
class Wait {
	static void until(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(10);
		// Checked once more after the loop, so a condition that turns true at the deadline still
		// passes. what is built by the caller beforehand, so any text it contains reflects the
		// moment of the call.
		assertTrue(what, condition.getAsBoolean());
	}

	/** Answers each option dialog that shows with value, until the thread is interrupted. */
	static Thread answerDialogs(Object value, StringBuilder messages) {
		Thread answer = new Thread(() -> {
			while (!Thread.currentThread().isInterrupted()) {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing()
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
						SwingUtilities.invokeLater(() -> {
							// A dialog still showing on the next scan is queued again. This test
							// lets only the first queued task record it and answer it.
							if (pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
								messages.append(pane.getMessage());
								pane.setValue(value);
							}
						});
					}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// Interruption during sleep clears the interrupt flag, so the thread returns
					// here rather than relying on the loop check.
					return;
				}
			}
		});
		// Daemon, so a thread nobody interrupts does not keep the JVM running.
		answer.setDaemon(true);
		answer.start();
		return answer;
	}
}
