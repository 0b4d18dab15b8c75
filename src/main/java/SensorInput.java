/*
 * Presents a sensor input interface whose lifecycle and configuration methods do nothing and whose
 * queries report one constant, untouched state.
 */
import javax.swing.JFrame;
import javax.swing.JPanel;

import brabevan.Mode;

// Stub sensor input: does nothing and reports fixed values.
public class SensorInput {
	
	/**
	 * Always false, so callers never take a writeback path through this input.
	 */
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
	
	/**
	 * The touch coordinates stay fixed at 128 and 256 whatever mode, layout or transformation is
	 * set, while getIsTouched reports false.
	 */
	public int getXTouch() {
		return 128;
	}
	
	public int getYTouch() {
		return 256;
	}
	
	public int getCoilTouch() {
		return 0;
	}
	
	public void setCurrentState(int mode_layout_number, int mode, int layout_variant, int rotation_mode, int input_device) {
		
	}
	
	public int getSensorTouch() {
		return 0;
	}
	
	public void setModeLayout(Mode mode_layout, Mode menusetup_mode_layout) {
		
	}
	
	public void setTransformation(float x_pixels_per_mm, float y_pixels_per_mm, float x_pixelorg, float y_pixelorg, int x_center_pixel, int y_center_pixel) {
		
		
	}
	
	public void clear_transformation() {
		
	}
	
	
}
