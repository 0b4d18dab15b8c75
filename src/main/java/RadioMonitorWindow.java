/*
 * Shows an always-on-top frame, at least 400 by 170, that holds a RadioMonitorDrawing built on the
 * shared control unit model, and listens to that model while the window stays open. The
 * constructor stores the model before the drawing and the close handler use it, then registers the
 * window as a listener, and only then makes it visible. Of the callbacks, only mode changes and
 * radio monitor data changes repaint the window; the others do nothing.
 */
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class RadioMonitorWindow extends javax.swing.JFrame implements ControlUnitModelListener {
	
	public static final String title = "Radio Monitor";
	
	public static final int width = 400;
	public static final int height = 170;
	
	protected boolean window_always_on_top = true;
	protected boolean window_location_by_platform = true;
	
	protected ControlUnitModel cu;
	
	protected RadioMonitorDrawing drawing;
	
	
	/**
	 * Initialize the window.
	 *
	 */
	
	public RadioMonitorWindow(ControlUnitModel cu) {
		super.setTitle(title);
		this.cu = cu;
		setAlwaysOnTop(window_always_on_top);
		setLocationByPlatform(window_location_by_platform);
		setMinimumSize(new Dimension(width, height));
		setSize(new java.awt.Dimension(width, height));
		setBackground(new java.awt.Color(115, 115, 115));
		// Needs cu to be set above, because the drawing reads from the same model instance.
		drawing = new RadioMonitorDrawing(this.cu);
		add(drawing);
		
		
		class WindowEventHandler extends WindowAdapter {
			public void windowClosing(WindowEvent evt) {
				// Unregisters on close so the model stops calling repaint on a window that is
				// being discarded.
				RadioMonitorWindow.this.cu.removeListener(RadioMonitorWindow.this);
			}
		}
		addWindowListener(new WindowEventHandler());
		
		// register as model listener
		this.cu.addListener(this);
		
		setVisible(true);
	}
	
	
	/*
	 * Listener callback methods.
	 */
	
	public void onMenuTitleChanged() {}
	
	public void onMenuTextChanged() {}
	
	public void onActiveCoilChanged() {}
	
	public void onActiveSensorChanged() {}
	
	public void onModeChanged() {
		repaint();
	}
	
	public void onCursorPositionChanged() {}
	
	public void onButtonFocusChanged() {}
	
	public void onStatusFlagsChanged() {}
	
	public void onModifierKeysChanged() {}
	
	public void onPacketChanged() {}
	
	public void onRawDataChanged() {}
	
	public void onSensorRangeChanged() {}
	
	public void onTemperatureChanged() {}
	
	public void onInputDeviceChanged() {}
	
	public void onKeyStateChanged() {}
	
	public void onRotationChanged() {}
	
	public void onBatteryLevelChanged() {}
	
	public void onDeviceBatteryLevelChanged() {}
	
	public void onRadioQualityChanged() {}
	
	public void onRadioMonitorDataChanged() {
		repaint();
	}
	
	public void onForcedUpdate() {}
	
}
