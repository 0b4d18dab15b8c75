import javax.swing.JFrame;
import javax.swing.JPanel;

import brabevan.Mode;

// Stub sensor input: does nothing and reports fixed values.
public class SensorInput {
	
	public boolean IS_WRITEBACK_ENABLED() {return false;}
	
	
	//
	// methods
	//
	
	public SensorInput() {
		
	}
	
	public SensorInput(JFrame frame, JPanel panel, BoundedBuffer sensor_buffer) {
		
	}
	
	public void initialize(JFrame frame, JPanel panel, BoundedBuffer sensor_buffer) {
		
	}
	
	public void start() {
		
	}
	
	public void stop() {
		
	}
	
	//
	// coordinate methods
	//
	
	public boolean getIsTouched() {
		return false;
	}
	
	public float getTouchPixelX() {
		return 0;
	}
	
	public float getTouchPixelY() {
		return 0;
	}
	
	public int getXTouch() {
		return 128;
	}
	
	public int getYTouch() {
		return 256;
	}
	
	public int getCoilTouch() {
		return 0;
	}
	
	public void setCurrentState(int current_coil, int current_sensor, int IS_SENSOR_ACTIVATED, int SENSOR_ACTIVATION_COUNT, int COIL_ACTIVATION_COUNT) {
		
	}
	
	public int getSensorTouch() {
		return 0;
	}
	
	public void setModeLayout(Mode m, Mode current_pxact_mode_zero_based) {
		
	}
	
	public void setTransformation(float bx, float ax, float by, float ay, int panel_width_pxt, int panel_height_pxt) {
		
		
	}
	
	public void clear_transformation() {
		
	}
	
	
}
