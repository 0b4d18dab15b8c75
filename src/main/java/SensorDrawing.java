/*
 * Renders a control unit's current input layout onto a Swing panel by scaling millimetre layout
 * coordinates into the visible pixel area. On each paint it reads mode, layout variant, rotation,
 * coil and sensor from the ControlUnitModel and picks a Mode layout from the two loaded lists. It
 * then passes the computed scale and origin to the attached SensorInput, and draws sensors,
 * calibration points, cursor and touch marker in that order. When no layout matches, it draws the
 * raw 18-channel signal viewer or a text status instead. The helper draw methods receive the same
 * scale and origin values, and each one restores any rotation it adds to the Graphics2D transform.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JPanel;

import modelayout.Menusetup_h_parser;

import brabevan.BoundingBox;
import brabevan.Mode;
import brabevan.ModeList;
import brabevan.Sensor;
import brabevan.SensorCircle;
import brabevan.SensorPolygon;
import brabevan.SensorRectangle;
import brabevan.SensorRectangleMap;
import brabevan.SensorRoundRectangle;

public class SensorDrawing extends JPanel {
	/**
	 * Refreshed on every paint from the attached SensorInput, and forced to false when none is
	 * attached, so any value set from outside lasts only until the next repaint.
	 */
	protected boolean WRITEBACK_ENABLED = false;
	protected ControlUnitModel model;
	protected SensorInput sensorinput;

	protected Mode[] modelist1;
	protected Mode[] modelist2;
	protected XYPoints xy_points;

	/**
	 * Display switches read on every paint; they are volatile so that a change made on another
	 * thread is seen by the next repaint.
	 */
	public volatile boolean DrawSensorData = false;
	public volatile boolean DrawXYData = false;
	public volatile boolean KeyboardHack = false;
	public volatile boolean InvertX = false;
	public volatile boolean DrawCursorEdge = false;

	private final Color sensor_passive_color = new Color(181, 181, 255);
	private final Color sensor_active_color = new Color(255, 149, 149);
	private final Color border_passive_color = new Color(0, 0, 255);
	private final Color border_active_color = new Color(255, 0, 0);
	private final Color sensor_highlight_color = new Color(255, 255, 0);

	private final Color transparent_reddish_color = new Color(255, 0, 0,
			118);
	private final Color transparent_yellowish_color = new Color(255, 255, 0,
			175);
	private final Color transparent_bluish_color = new Color(181, 181, 255,
			128);

	private final Color raw_grid_color = new Color(200, 200, 200);
	private final Color raw_line_color = new Color(150, 50, 50);
	private final Color raw_point_color = new Color(200, 0, 0);
	private final Color extra_line_color = new Color(50, 50, 150);
	private final Color extra_point_color = new Color(0, 0, 200);
	private final Color sensor_range_color = new Color(0, 200, 0);

	private final Color ruledpaper_background_color = new Color(220, 220,
			220);
	private final Color ruledpaper_gridline_color = new Color(200, 200, 200);

	private final Color xypoint_passive_color = new Color(0, 200, 100);
	private final Color xypoint_active_color = new Color(255, 0, 0);

	private final Color cursor_color = new Color(255, 255, 0);
	private final Color cursor_edge_color = new Color(120, 60, 60);
	private final Color touch_color = new Color(0, 255, 0);
	private final Color transparent_outline_color = new Color(64, 64, 64,
			32);

	/**
	 * The 18 coils are the 10 key coils plus the 8 mouse coils; the raw viewer draws one column
	 * per coil, numbered from 1.
	 */
	public static final int TKS_APPLINK_NUMBER_OF_COILS = 18;
	public static final int TKS_APPLINK_NUMBER_OF_KEY_COILS = 10;
	public static final int TKS_APPLINK_NUMBER_OF_MOUSE_COILS = 8;

	/**
	 * Scratch buffer shared by the three raw-viewer series. Index 0 is never used, so entries 1 to
	 * 18 line up with the 1-based coil numbers, and each series rewrites all 18 entries before
	 * reading them.
	 */
	private int[] pre_allocated_int_array = new int[TKS_APPLINK_NUMBER_OF_COILS + 1];
	public volatile boolean RawData_enabled = true;
	public volatile boolean ExtraData_enabled = true;
	public volatile boolean SensorRange_enabled = false;
	public volatile boolean UseTransparentBackgrounds = false;
	/**
	 * Consulted only when the rotation mode is non-zero.
	 */
	private PadRotator pad_rotator = new PadRotator();

	/**
	 * Does nothing when the same input is assigned again; otherwise the transformation is cleared
	 * on both the old and new input, so neither keeps a scale computed for another layout until
	 * the next paint sets a fresh one.
	 */
	public void assignSensorInput(SensorInput si) {
		if (sensorinput != si) {
			if (sensorinput != null)
				sensorinput.clear_transformation();
			sensorinput = si;
			if (sensorinput != null)
				sensorinput.clear_transformation();
		}
	}

	/**
	 * A file in the working directory takes precedence over the bundled resource of the same name,
	 * looked up at the root path; the finally block closes the stream even when parsing throws.
	 */
	private Mode[] loadModeList(String filename) throws Exception {
		InputStream stream;
		if (new File(filename).exists())
			stream = new FileInputStream(filename);
		else
			stream = ResourceHandler.getResourceAsStream("/" + filename);
		try {
			return ModeList.loadModeList(stream);
		} finally {
			stream.close();
		}
	}

	/**
	 * config.xml must load or construction fails. The other two sources go through try_ loaders,
	 * and paintComponent checks modelist2 and xy_points for null.
	 */
	public SensorDrawing(ControlUnitModel model) throws Exception {
		this.model = model;
		this.modelist1 = loadModeList("config.xml");
		this.modelist2 = Menusetup_h_parser.try_loadModeList("menusetup.h");
		this.xy_points = XYPoints.try_load("CalibrationFilter.c");
	}

	/**
	 * Builds the layout number, selects the layout and the background, computes one uniform scale
	 * plus an origin, hands them to the SensorInput, and then draws in layers, so a later layer
	 * covers an earlier one.
	 */
	public void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		int mode = model.getMode();
		int coil = model.getActiveCoil();
		int sensor = model.getActiveSensor();
		int input_device = model.getInputDevice();
		int modifier_keys = model.getModeModifierKeys();
		// Wheelchair mode on any device other than the ICTRL device always uses modifier-key state
		// 3, whatever the model reports.
		if (mode == ControlUnitModel.MODE_WHEELCHAIR && input_device != ControlUnitModel.ICTRL_DEVICE)
			modifier_keys = 3;
		// The modifier keys are static state on Sensor, shared by every sensor, so they are
		// written only when they actually change.
		if (Sensor.getModifierKeys() != modifier_keys)
			Sensor.setModifierKeys(modifier_keys);
		int layout_variant = model.getLayoutVariant();
		// The variant sits above the low 8 bits; for example, mode 5 with variant 2 gives 5 + 512
		// = 517, and this number is matched against Mode.number in both lists.
		int mode_layout_number = mode + 256 * layout_variant;

		Mode modelist1_entry = null;
		for (int i = 0; i < modelist1.length; i++) {
			if (modelist1[i].number == mode_layout_number) {
				modelist1_entry = modelist1[i];
				break;
			}
		}

		Mode modelist2_entry = null;
		if (modelist2 != null) {
			for (int i = 0; i < modelist2.length; i++) {
				if (modelist2[i].number == mode_layout_number) {
					modelist2_entry = modelist2[i];
					break;
				}
			}
		}

		// An entry from the menusetup.h list wins over the config.xml entry for the same number;
		// later checks compare against each entry by reference to decide which extra layers to
		// draw.
		Mode mode_layout = (modelist2_entry != null ? modelist2_entry
				: modelist1_entry);
		// Only the low two bits count, giving quarter turns 0 to 3; modes 1 and 3 are sideways,
		// and modes 0 and 2 are upright.
		int rotation_mode = model.getRotation() & 3;
		boolean EnableRotation = (rotation_mode != 0);
		boolean EnableSidewaysRotation = (rotation_mode == 1 || rotation_mode == 3);
		boolean EnableUprightRotation = (rotation_mode == 0 || rotation_mode == 2);
		// The rotator recalculates only when it reports an active state for the state just set.
		if (EnableRotation) {
			pad_rotator.setCurrentState(mode_layout_number, mode, layout_variant,
					rotation_mode);
			if (pad_rotator.activeState())
				pad_rotator.test_recalculate(mode_layout);
		}
		// The SensorInput receives the state and the layout before setTransformation below, so
		// touch mapping always refers to the layout drawn in this paint.
		if (sensorinput != null)
			sensorinput.setCurrentState(mode_layout_number, mode, layout_variant,
					rotation_mode, input_device);
		if (sensorinput != null)
			sensorinput.setModeLayout(mode_layout, modelist2_entry);
		Color BackgroundColor;
		if (sensorinput != null)
			WRITEBACK_ENABLED = sensorinput.IS_WRITEBACK_ENABLED();
		else
			WRITEBACK_ENABLED = false;
		// With transparent backgrounds, a found layout gets the transparent color and no layout
		// gets white; write-back on the ICTRL touch pad forces white. Without transparent
		// backgrounds the panel is always yellow.
		if (UseTransparentBackgrounds) {
			BackgroundColor = (mode_layout != null ? ApplicationWindow.TRANSPARENT_COLOR
					: ApplicationWindow.SOLID_WHITE_COLOR);
			if (WRITEBACK_ENABLED && input_device == ControlUnitModel.ICTRL_DEVICE)
				// TouchPad
				BackgroundColor = ApplicationWindow.SOLID_WHITE_COLOR;
		}
		else
			BackgroundColor = ApplicationWindow.SOLID_YELLOW_COLOR;

		g.setBackground(BackgroundColor);
		// Only the visible part of the panel is cleared, and the scale below is fitted to that
		// same rectangle.
		Rectangle visible_rectangle = getVisibleRect();
		g.clearRect(visible_rectangle.x, visible_rectangle.y,
				visible_rectangle.width, visible_rectangle.height);

		// With no layout, raw mode shows the signal viewer, not-connected mode shows the decoded
		// status bits, and any other mode prints its numbers as text.
		if (mode_layout == null) {
			switch (mode) {
			case ControlUnitModel.MODE_RAW:
				drawRawSignalViewer(g);
				break;
			case ControlUnitModel.MODE_NOT_CONNECTED:
				int status_flags = model.getStatusFlags();
				int mpust = StatusBits.getMPUST(status_flags);
				int led_blink = StatusBits.getLED_BLINK(status_flags);
				// An MPUST value of 0 means plain "NOT CONNECTED"; otherwise the message built
				// from the status bits is quoted, or "NO INPUT" is shown alone when that message
				// is empty.
				if (mpust == 0)
					g.drawString("NOT CONNECTED", 10, 60);
				else {
					String status_message = StatusBits.toStringMessage(mpust,
							led_blink, input_device);
					if (status_message.length() > 0)
						g.drawString("NO INPUT:  " + "\"" + status_message + "\"",
								10, 60);
					else
						g.drawString("NO INPUT", 10, 60);
				}
				break;
			default:
				if (layout_variant == ControlUnitModel.LAYOUT_VARIANT_NONE) {
					g.drawString("MODE   = " + mode, 10, 60);
					g.drawString("COIL   = " + coil, 10, 80);
					g.drawString("SENSOR = " + sensor, 10, 100);
				}
				else {
					g.drawString("MODE           = " + mode, 10, 60);
					g.drawString("LAYOUT_VARIANT = " + layout_variant, 10, 80);
					g.drawString("COIL           = " + coil, 10, 100);
					g.drawString("SENSOR         = " + sensor, 10, 120);
				}
				break;
			}
		}
		if (mode_layout != null) {
			BoundingBox bb = mode_layout.getBoundingBox();
			// The box is widened to at least x from -127 to 127 and y from -277 to 275, so small
			// layouts are drawn at the same scale as a full pad. Because these are assignments to
			// fields of the returned box, they act on whatever object getBoundingBox returns.
			if (bb.x1 < 127)
				bb.x1 = 127;
			if (bb.x0 > -127)
				bb.x0 = -127;
			if (bb.y1 < 275)
				bb.y1 = 275;
			if (bb.y0 > -277)
				bb.y0 = -277;
			// With the minimum box, the centre is (0, -1): -2/2 in Java integer division gives -1,
			// and the widths are 254 and 552.
			int x_center = (bb.x0 + bb.x1) / 2;
			int y_center = (bb.y0 + bb.y1) / 2;
			int x_width = (bb.x1 - bb.x0);
			int y_width = (bb.y1 - bb.y0);
			// For a quarter turn the layout's x extent lies along the screen's y axis, so the
			// centre and width are swapped before fitting.
			if (EnableSidewaysRotation) {
				// swap X and Y for sideways rotation
				int temp;
				temp = x_center;
				x_center = y_center;
				y_center = temp;
				temp = x_width;
				x_width = y_width;
				y_width = temp;
			}

			Rectangle visible_rect = getVisibleRect();
			int x_center_pixel = visible_rect.x + visible_rect.width / 2;
			int y_center_pixel = visible_rect.y + visible_rect.height / 2;
			int x_width_pixel = visible_rect.width;
			int y_width_pixel = visible_rect.height;
			// Fits the box into 90 percent of the visible area. With an 800x600 view and the
			// minimum box, x gives 0.9*800/254 ≈ 2.83 and y gives 0.9*600/552 ≈ 0.98 pixels per
			// mm.
			float x_pixels_per_mm = 0.9f * x_width_pixel / x_width;
			float y_pixels_per_mm = 0.9f * y_width_pixel / y_width;
			// Both axes take the smaller factor, here 0.98, so shapes keep their proportions and
			// the whole box fits.
			if (x_pixels_per_mm > y_pixels_per_mm)
				x_pixels_per_mm = y_pixels_per_mm;
			if (y_pixels_per_mm > x_pixels_per_mm)
				y_pixels_per_mm = x_pixels_per_mm;
			// Negating the x factor mirrors the drawing about x_pixelorg; every drawing step uses
			// the abs_ copies wherever it needs a size rather than a position.
			if (InvertX)
				x_pixels_per_mm = -x_pixels_per_mm;
			// The origin is chosen so that the layout centre maps to the view centre: pixel =
			// factor * mm + pixelorg.
			float x_pixelorg =
				x_center_pixel - x_pixels_per_mm * x_center;
			float y_pixelorg =
				y_center_pixel - y_pixels_per_mm * y_center;
			float abs_x_pixels_per_mm = Math.abs(x_pixels_per_mm);
			float abs_y_pixels_per_mm = Math.abs(y_pixels_per_mm);

			// The SensorInput gets the same factors and origin used for drawing, so touch
			// positions it reports match the drawn shapes.
			if (sensorinput != null)
				sensorinput.setTransformation(x_pixels_per_mm, y_pixels_per_mm,
						x_pixelorg, y_pixelorg, x_center_pixel, y_center_pixel);

			boolean IsTouched = (sensorinput != null ? sensorinput.getIsTouched()
					: false);
			float TouchPixelX = (sensorinput != null ? sensorinput.getTouchPixelX()
					: 0);
			float TouchPixelY = (sensorinput != null ? sensorinput.getTouchPixelY()
					: 0);
			int PadCoil = (sensorinput != null ? sensorinput.getCoilTouch() : 0);
			int PadSensor = (sensorinput != null ? sensorinput.getSensorTouch() : 0);
			// A pad touch fills in coil and sensor only when the model reports neither (both 0),
			// and never with write-back on the ICTRL device.
			if (!WRITEBACK_ENABLED || input_device != ControlUnitModel.ICTRL_DEVICE)
				if (IsTouched)
					if (coil == 0 && sensor == 0) {
						coil = PadCoil;
						sensor = PadSensor;
					}

			// Upright layouts put the label at pixel row 50; sideways ones scale the row with the
			// view height, so a height of 600 gives row 50 as well.
			if (EnableUprightRotation)
				g.drawString(mode_layout.label, 10, 50);
			if (EnableSidewaysRotation)
				g.drawString(mode_layout.label, 10, y_width_pixel / 12);
			// Rotates by minus a quarter turn per mode step around the pixel origin. Everything
			// drawn after this line is rotated, and the helpers that need screen-aligned output
			// rotate back locally.
			if (EnableRotation) {
				g.rotate(-rotation_mode * 2 * Math.PI / 4, x_pixelorg,
						y_pixelorg);
				// Counter-clockwise sideways rotation is nudged up by a hundredth of the centre
				// column, using integer division; for example, a centre column of 400 shifts the
				// drawing by -4 pixels.
				if (EnableSidewaysRotation && rotation_mode == 1) // rotation_mode == 1 => counter clockwise
					g.translate(0, -x_center_pixel / 100);
			}
			// The grey outline appears only for rotated layouts from config.xml.
			if (EnableRotation && mode_layout == modelist1_entry)
				drawGreyBackgroundShape(x_pixels_per_mm, y_pixels_per_mm, x_pixelorg,
						y_pixelorg, abs_x_pixels_per_mm, g);
			// Bit 2 of the variant flips the pad to the other vertical side by passing -1 instead
			// of 1.
			if (mode == ControlUnitModel.MODE_WHEELCHAIR && input_device == ControlUnitModel.ICTRL_DEVICE && mode_layout == modelist1_entry)
				drawWheelchairTouchPad(x_pixels_per_mm, y_pixels_per_mm, x_pixelorg,
						y_pixelorg,
						abs_x_pixels_per_mm, abs_y_pixels_per_mm,
						modifier_keys, ((layout_variant & 2) != 0 ? -1 : 1),
						rotation_mode, g);
			// Layouts from menusetup.h are drawn over grid paper instead of a plain background.
			if (mode_layout == modelist2_entry)
				drawRuledDesignPaper(x_pixels_per_mm, y_pixels_per_mm, x_pixelorg,
						y_pixelorg, rotation_mode, g);

			// Null and invisible sensors are skipped. Each shape type has its own branch, and they
			// all share the fill, border and highlight steps.
			for (int n = 0; n < mode_layout.sensor.length; n++) {
				Sensor s = mode_layout.sensor[n];
				if (s != null && s.getVisible()) {
					SensorCircle sc = null;
					SensorRectangle sr = null;
					SensorPolygon sp = null;
					SensorRectangleMap srm = null;
					SensorRoundRectangle srr = null;
					if (s instanceof SensorCircle)
						sc = (SensorCircle) s;
					if (s instanceof SensorRectangle)
						sr = (SensorRectangle) s;
					if (s instanceof SensorPolygon)
						sp = (SensorPolygon) s;
					if (s instanceof SensorRectangleMap)
						srm = (SensorRectangleMap) s;
					if (s instanceof SensorRoundRectangle)
						srr = (SensorRoundRectangle) s;
					String label = s.getLabel();
					// The rotator's labels replace the sensor's own labels only while rotation is
					// on and the rotator has labels available.
					if (EnableRotation && pad_rotator.hasLabelsAvailable())
						label = pad_rotator.getLabel(s);

					// A sensor is active when any of its coils equals the current coil; with no
					// coils it is never active.
					boolean IsActiveSensor = false;
					if (s.coils.length > 0) {
						for (int i = 0; i < s.coils.length; i++) {
							int Coil = s.coils[i];
							if (Coil == coil) {
								IsActiveSensor = true;
								break;
							}
						}
					}
					// The fill normally follows the sensor number. In two cases it follows the
					// coil match instead: sensor 3 in mouse or wheelchair mode when KeyboardHack
					// is on, and every sensor in the two debug modes.
					boolean IsActiveBackground = (s.number == sensor);
					if (KeyboardHack
							&& (mode == ControlUnitModel.MODE_MOUSE || mode == ControlUnitModel.MODE_WHEELCHAIR)
							&& s.number == 3)
						IsActiveBackground = IsActiveSensor;
					if (mode == ControlUnitModel.MODE_DEBUG_XY || mode == ControlUnitModel.MODE_DEBUG_SENSORMAP)
						IsActiveBackground =
							IsActiveSensor;
					// Circles are placed by their centre, with diameter in mm; for example, 20 mm
					// at 0.98 pixels per mm gives about 19.6 pixels.
					if (sc != null) {
						float x_pos = x_pixels_per_mm * sc.x + x_pixelorg;
						float y_pos = y_pixels_per_mm * sc.y + y_pixelorg;
						float x_dia = abs_x_pixels_per_mm * sc.diameter;
						float y_dia = abs_x_pixels_per_mm * sc.diameter;
						Ellipse2D.Float ellipse =
								new Ellipse2D.Float(x_pos - x_dia / 2, y_pos - y_dia
										/ 2, x_dia, y_dia);
						// The border is 5 mm wide at the current scale, so it thickens as the
						// panel grows.
						g.setStroke(new BasicStroke(5 * abs_x_pixels_per_mm));
						g.setPaint(IsActiveBackground ? sensor_active_color
								: sensor_passive_color);
						g.fill(ellipse);
						if (border_active_color != null
								&& border_passive_color != null) {
							g.setPaint(IsActiveBackground ? border_active_color
									: border_passive_color);
							g.draw(ellipse);
						}
						// The highlight is redrawn over the border with the same stroke, so it
						// replaces the border color rather than adding a ring.
						if (DrawSensorData && IsActiveSensor) {
							g.setPaint(sensor_highlight_color);
							g.draw(ellipse);
						}
						drawLabel(x_pos, y_pos, label, rotation_mode,
								abs_x_pixels_per_mm, g);
					}
					// Takes the centre from x and y and sizes from width and height, then fills
					// the ellipse inscribed in that box.
					if (sr != null) {
						float x_pos = x_pixels_per_mm * sr.x + x_pixelorg;
						float y_pos = y_pixels_per_mm * sr.y + y_pixelorg;
						float sensor_x_width = abs_x_pixels_per_mm * sr.width;
						float sensor_y_width = abs_y_pixels_per_mm * sr.height;
						Ellipse2D.Double ellipse =
								new Ellipse2D.Double(x_pos - sensor_x_width / 2, y_pos - sensor_y_width / 2, sensor_x_width,
										sensor_y_width);
						g.setStroke(new BasicStroke(5 * abs_x_pixels_per_mm));
						g.setPaint(IsActiveBackground ? sensor_active_color
								: sensor_passive_color);
						g.fill(ellipse);
						if (border_active_color != null
								&& border_passive_color != null) {
							g.setPaint(IsActiveBackground ? border_active_color
									: border_passive_color);
							g.draw(ellipse);
						}
						if (DrawSensorData && IsActiveSensor) {
							g.setPaint(sensor_highlight_color);
							g.draw(ellipse);
						}
						drawLabel(x_pos, y_pos, label, rotation_mode,
								abs_x_pixels_per_mm, g);
					}
					// The corner arc is a quarter of the longer side; for example, 40x20 pixels
					// gives an arc of 10.
					if (srr != null) {
						float x_pos = x_pixels_per_mm * srr.x + x_pixelorg;
						float y_pos = y_pixels_per_mm * srr.y + y_pixelorg;
						float sensor_x_width = abs_x_pixels_per_mm * srr.width;
						float sensor_y_width = abs_y_pixels_per_mm * srr.height;
						float radius = (sensor_x_width > sensor_y_width ? sensor_x_width / 4
								: sensor_y_width / 4);
						RoundRectangle2D.Double roundrect =
								new RoundRectangle2D.Double(x_pos - sensor_x_width
										/ 2, y_pos
										- sensor_y_width / 2, sensor_x_width, sensor_y_width, radius, radius);
						g.setStroke(new BasicStroke(5 * abs_x_pixels_per_mm));
						g.setPaint(IsActiveBackground ? sensor_active_color
								: sensor_passive_color);
						g.fill(roundrect);
						if (border_active_color != null
								&& border_passive_color != null) {
							g.setPaint(IsActiveBackground ? border_active_color
									: border_passive_color);
							g.draw(roundrect);
						}
						if (DrawSensorData && IsActiveSensor) {
							g.setPaint(sensor_highlight_color);
							g.draw(roundrect);
						}
						drawLabel(x_pos, y_pos, label, rotation_mode,
								abs_x_pixels_per_mm, g);
					}
					// Vertices are joined in array order and the path is closed back to the first
					// one.
					if (sp != null) {
						GeneralPath gp = new GeneralPath();
						int i;
						for (i = 0; i < sp.points.length; i++) {
							float x_pos = x_pixels_per_mm * sp.points[i].x
									+ x_pixelorg;
							float y_pos = y_pixels_per_mm * sp.points[i].y
									+ y_pixelorg;
							if (i == 0)
								gp.moveTo(x_pos, y_pos);
							else
								gp.lineTo(x_pos, y_pos);
						}
						gp.closePath();
						g.setStroke(new BasicStroke(5 * abs_x_pixels_per_mm));
						g.setPaint(IsActiveBackground ? sensor_active_color
								: sensor_passive_color);
						g.fill(gp);
						if (border_active_color != null
								&& border_passive_color != null) {
							g.setPaint(IsActiveBackground ? border_active_color
									: border_passive_color);
							g.draw(gp);
						}
						if (DrawSensorData && IsActiveSensor) {
							g.setPaint(sensor_highlight_color);
							g.draw(gp);
						}
						// The label sits at the centre of the polygon's bounding box, which may
						// fall outside a concave shape.
						BoundingBox poly_bb = sp.getBoundingBox();
						drawLabel(x_pixels_per_mm
								* ((poly_bb.x0 + poly_bb.x1) / 2) + x_pixelorg,
								y_pixels_per_mm
										* ((poly_bb.y0 + poly_bb.y1) / 2)
										+ y_pixelorg, label, rotation_mode,
								abs_x_pixels_per_mm, g);
					}
					// Map coordinates are scaled by -1 on x and -2 on y before the usual factor
					// and origin, the same scaling applied to the calibration points below.
					if (srm != null) {
						float [] xy = new float [4];
						xy[0] = x_pixels_per_mm * (-1 * srm.XEnd) + x_pixelorg;
						xy[1] = x_pixels_per_mm * (-1 * srm.XBegin) + x_pixelorg;
						xy[2] = y_pixels_per_mm * (-2 * srm.YEnd) + y_pixelorg;
						xy[3] = y_pixels_per_mm * (-2 * srm.YBegin) + y_pixelorg;
						// Sorting the corners gives a positive width and height whatever the signs
						// of the factors.
						if (xy[0] > xy[1]) { float temp = xy[0]; xy[0] = xy[1]; xy[1] = temp; }
						if (xy[2] > xy[3]) { float temp = xy[2]; xy[2] = xy[3]; xy[3] = temp; }
						String s0 = ""+srm.No;
						String s1 = srm.Name;
						String s2 = "x = ("+srm.XBegin+","+srm.XEnd+")";
						String s3 = "y = ("+srm.YBegin+","+srm.YEnd+")";
						String s01 = "";
						// The longest of the four strings sets the block width, and all four lines
						// share its left edge so they stay aligned.
						if (s0.length() > s01.length()) s01 = s0;
						if (s1.length() > s01.length()) s01 = s1;
						if (s2.length() > s01.length()) s01 = s2;
						if (s3.length() > s01.length()) s01 = s3;
						Rectangle2D.Double rect =
							new Rectangle2D.Double(xy[0], xy[2],
									xy[1] - xy[0], xy[3] - xy[2]);
						g.setStroke(new BasicStroke(1));
						g.setPaint(IsActiveBackground ? sensor_active_color
								: sensor_passive_color);
						g.fill(rect);
						if (border_active_color != null
								&& border_passive_color != null) {
							g.setPaint(IsActiveBackground ? border_active_color
								: border_passive_color);
							g.draw(rect);
						}
						if (DrawSensorData && IsActiveSensor) {
							g.setPaint(sensor_highlight_color);
							g.draw(rect);
						}
						// Font size is 0.35 * 25 points per pixel-per-mm; at 2 pixels per mm that
						// is 17.5. The font stays set on g after this branch.
						g.setFont(g.getFont().deriveFont(Font.BOLD).
							deriveFont((float)(0.35 * abs_x_pixels_per_mm * 25f)));
						Rectangle2D r = g.getFontMetrics().getStringBounds(s01, g);
						int fontx = (int) r.getWidth();
						int fonty = (int) r.getHeight();
						// The four lines are stacked one font height apart, with the third line at
						// the box centre.
						float posx = (xy[0] + xy[1]) / 2 - fontx / 2;
						float posy = (xy[2] + xy[3]) / 2 + fonty / 4;
						g.drawString(s0, posx, posy - 2 * fonty);
						g.drawString(s1, posx, posy - 1 * fonty);
						g.drawString(s2, posx, posy + 0 * fonty);
						g.drawString(s3, posx, posy + 1 * fonty);
					}
				}
			}
			// Calibration points are 5 mm dots, scaled like the rectangle map.
			if (xy_points != null)
				for (int n = 0; n < xy_points.length; n++) {
					float x_pos = x_pixels_per_mm
							* (-1 * xy_points.xPoints[n]) + x_pixelorg;
					float y_pos = y_pixels_per_mm
							* (-2 * xy_points.yPoints[n]) + y_pixelorg;
					float x_dia = abs_x_pixels_per_mm * 5f;
					float y_dia = abs_x_pixels_per_mm * 5f;
					Ellipse2D.Float ellipse =
							new Ellipse2D.Float(x_pos - x_dia / 2, y_pos - y_dia / 2, x_dia, y_dia);
					// Point n is highlighted when the current coil is n + 1, which matches the
					// 1-based coil numbering.
					g.setPaint(coil == n + 1 ? xypoint_active_color
							: xypoint_passive_color);
					g.fill(ellipse);
				}
			// The cursor is 20 mm across but never less than 12 pixels; at 0.5 pixels per mm that
			// is 10, which is raised to 12.
			if (DrawXYData && model.isCursorValid()) {
				int x = model.getCursorPositionX();
				int y = model.getCursorPositionY();
				float x_pos = x_pixels_per_mm * x + x_pixelorg;
				float y_pos = y_pixels_per_mm * y + y_pixelorg;
				float x_dia = abs_x_pixels_per_mm * 20f;
				float y_dia = abs_x_pixels_per_mm * 20f;
				if (x_dia < 12f)
					x_dia = 12f;
				if (y_dia < 12f)
					y_dia = 12f;
				// A disc 1/8 larger is filled first so the cursor shows a dark rim; this is
				// skipped on the ICTRL device.
				if (input_device != ControlUnitModel.ICTRL_DEVICE && DrawCursorEdge) {
					float x_bigger_dia = x_dia * (1 + 1 / 8f);
					float y_bigger_dia = y_dia * (1 + 1 / 8f);
					Ellipse2D.Float ellipse =
							new Ellipse2D.Float(x_pos - x_bigger_dia
									/ 2, y_pos - y_bigger_dia / 2, x_bigger_dia, y_bigger_dia);
					g.setPaint(cursor_edge_color);
					g.fill(ellipse);
				}
				Ellipse2D.Float ellipse =
						new Ellipse2D.Float(x_pos - x_dia / 2,
								y_pos - y_dia / 2, x_dia, y_dia);
				g.setPaint(cursor_color);
				g.fill(ellipse);
			}

			// The touch dot is drawn last so it stays on top; it is 6 mm across with a 10 pixel
			// minimum, placed at the pixel position SensorInput reported.
			if (IsTouched) {
				float x_dia = abs_x_pixels_per_mm * 6f;
				float y_dia = abs_x_pixels_per_mm * 6f;
				if (x_dia < 10f)
					x_dia = 10f;
				if (y_dia < 10f)
					y_dia = 10f;
				Ellipse2D.Float ellipse =
						new Ellipse2D.Float(TouchPixelX - x_dia / 2, TouchPixelY
								- y_dia / 2, x_dia, y_dia);
				g.setPaint(touch_color);
				g.fill(ellipse);
			}
		}
	}

	/**
	 * Fills a screen-aligned background and then draws the grid in layout coordinates. The caller
	 * may already have rotated g, so the fill step temporarily rotates back.
	 */
	private void drawRuledDesignPaper(float x_pixels_per_mm,
			float y_pixels_per_mm, float x_pixelorg,
			float y_pixelorg, int rotation_mode, Graphics2D g) {

		// clear background
		AffineTransform cxform = null;
		// Rotating by plus the quarter turns around the same origin cancels the caller's rotation,
		// so the fill covers the visible rectangle as seen on screen.
		if (rotation_mode != 0) {
			cxform = g.getTransform();
			g.rotate(rotation_mode * 2 * Math.PI / 4, x_pixelorg, y_pixelorg);
		}
		g.setPaint(ruledpaper_background_color);
		Rectangle visible_rectangle = getVisibleRect();
		// Adds a margin of 2 percent per side; for example, an 800 pixel width grows by 16 pixels
		// on each side.
		int msx = visible_rectangle.width / 50;
		int msy = visible_rectangle.height / 50;
		g.fillRect(visible_rectangle.x - msx, visible_rectangle.y - msy,
				visible_rectangle.width + 2 * msx, visible_rectangle.height
						+ 2 * msy);
		// Restoring the saved transform puts the gridlines back into the caller's rotated frame.
		if (cxform != null) {
			g.setTransform(cxform);
			cxform = null;
		}

		// draw gridlines
		g.setStroke(new BasicStroke(1));
		g.setPaint(ruledpaper_gridline_color);
		int min = -130;
		int max = +130;
		// Vertical lines run at x = -130 to 130 every 10 units and span y from -264 to 264.
		for (int i = min; i <= max; i += 10)
			// 1 square = 10mm
			drawLine(i, -264, i, +264, x_pixels_per_mm, x_pixelorg,
					y_pixels_per_mm, y_pixelorg, g);
		// Horizontal lines are at y = 2i, so they are 10 units apart from -260 to 260, spanning x
		// from -135 to 135.
		for (int i = min; i <= max; i += 5)
			// 1 square = 5mm
			drawLine(-135, i * 2, 135, i * 2, x_pixels_per_mm, x_pixelorg,
					y_pixels_per_mm, y_pixelorg, g);
	}

	/**
	 * Draws the wheelchair touch-pad area as a translucent rounded box, 254 by 246 mm, above or
	 * below the centre. For modifier states 0 and 1 it adds a circle-and-arrow symbol in red or
	 * yellow.
	 */
	private void drawWheelchairTouchPad(float x_pixels_per_mm,
			float y_pixels_per_mm, float x_pixelorg,
			float y_pixelorg, float abs_x_pixels_per_mm,
			float abs_y_pixels_per_mm, int modifier_keys,
			int layout_variant_factor, int rotation_mode, Graphics2D g) {
		// The offset is 80*71/36 ≈ 157.8 mm; its sign comes from the factor, so -1 moves the pad
		// to the opposite side.
		float vertical_offset_mm = 80f * 71 / 36 * Integer.signum(layout_variant_factor);
		float x_pos = x_pixels_per_mm * 0 + x_pixelorg;
		float y_pos = y_pixels_per_mm * vertical_offset_mm + y_pixelorg;
		float x_dia = abs_x_pixels_per_mm * 254f;
		float y_dia = abs_y_pixels_per_mm * 246f;
		float radius = (x_dia > y_dia ? x_dia / 4 : y_dia / 4);
		float radius2 = (x_dia > y_dia ? x_dia / 5f : y_dia / 5f);
		AffineTransform cxform = null;
		// Rotating around the pad centre cancels the caller's rotation, so the pad and symbol stay
		// screen-aligned; the saved transform is restored at the end.
		if (rotation_mode != 0) {
			cxform = g.getTransform();
			g.rotate(rotation_mode * 2 * Math.PI / 4, x_pos, y_pos);
		}
		g.setPaint(transparent_bluish_color);
		g.setStroke(new BasicStroke(5 * abs_x_pixels_per_mm));
		Shape roundrect =
				new RoundRectangle2D.Double(x_pos - x_dia / 2,
						y_pos - y_dia / 2, x_dia, y_dia, radius,
						radius);
		g.fill(roundrect);
		// Any other modifier state leaves only the box.
		if (modifier_keys == 0 || modifier_keys == 1) {
			if (modifier_keys == 0)
				g.setPaint(transparent_reddish_color);
			if (modifier_keys == 1)
				g.setPaint(transparent_yellowish_color);
			// Stroke width is 1/32 of the pad height with a minimum of 1 pixel; for example, a 241
			// pixel pad gives about 7.5.
			float stroke_width = y_dia / 32f;
			stroke_width = (stroke_width < 1f ? 1f : stroke_width);
			g.setStroke(new BasicStroke(stroke_width, BasicStroke.CAP_ROUND,
					BasicStroke.JOIN_MITER));
			float y_shift = +y_dia / 7f;
			y_pos = y_pos + y_shift;
			// The symbol is sized from the corner value: radius2 is a fifth of the longer side,
			// and the circle's half-size is two thirds of that.
			float circle_diameter = 2 * radius2 / 3;
			Shape ellipse = new Ellipse2D.Float(x_pos - circle_diameter,
					y_pos - circle_diameter, 2 * circle_diameter,
					2 * circle_diameter);
			g.draw(ellipse);
			y_shift = -20f * stroke_width / 20;
			// The open path is a three-segment stroke whose points are scaled from
			// circle_diameter, placed around the circle, with its vertical offset taken from the
			// stroke width.
			GeneralPath gp = new GeneralPath();
			gp.moveTo(x_pos - (20f * circle_diameter / 12f), y_pos
					+ (y_shift + (10f * circle_diameter / 12f)));
			gp.lineTo(x_pos - circle_diameter,
					y_pos + (y_shift - circle_diameter));
			gp.lineTo(x_pos + circle_diameter,
					y_pos + (y_shift - circle_diameter));
			gp.lineTo(x_pos + (2 * circle_diameter),
					y_pos + (y_shift - (30f * circle_diameter / 11f)));
			g.draw(gp);
		}
		if (cxform != null) {
			g.setTransform(cxform);
			cxform = null;
		}
	}

	/**
	 * Fills a faint rounded outline spanning x from -140 to 140 and y from -297 to 300 in layout
	 * coordinates.
	 */
	private void drawGreyBackgroundShape(float x_pixels_per_mm,
			float y_pixels_per_mm, float x_pixelorg,
			float y_pixelorg, float abs_x_pixels_per_mm, Graphics2D g) {
		float x0_pos = x_pixels_per_mm * (-80f - 60) + x_pixelorg;
		float x1_pos = x_pixels_per_mm * (+80f + 60) + x_pixelorg;
		float y0_pos = y_pixels_per_mm * (0f) + y_pixelorg;
		float y1_pos = y_pixels_per_mm * (300f) + y_pixelorg;
		float y2_pos = y_pixels_per_mm * (-297f) + y_pixelorg;
		// The corners are swapped so width and height stay positive under InvertX and the sign of
		// the y factor.
		if (x0_pos > x1_pos) {
			float temp = x0_pos;
			x0_pos = x1_pos;
			x1_pos = temp;
		}
		if (y1_pos > y2_pos) {
			float temp = y1_pos;
			y1_pos = y2_pos;
			y2_pos = temp;
		}
		float radius = x_pixels_per_mm * (120f);
		float x_width = x1_pos - x0_pos;
		float y_width = y2_pos - y1_pos;
		Shape roundrect =
				new RoundRectangle2D.Double(x0_pos, y1_pos, x_width,
						y_width, radius, radius);
		g.setPaint(transparent_outline_color);
		g.fill(roundrect);
	}

	/**
	 * Plots per-coil values from 0 to 255 in columns 1 to 18. Each series string holds two hex
	 * digits per coil, so a drawn series needs at least 36 characters; Integer.parseInt throws
	 * NumberFormatException on non-hex text.
	 */
	private void drawRawSignalViewer(Graphics2D g) {
		// for 18-channel
		// note: numbers start with 1 (e.g. Coil 1, ... )
		String rawdata = model.getRawData();
		String extradata = model.getExtraData();
		String sensorrange = model.getSensorRange();
		int medianvalue = model.getMedianValue();
		Rectangle visible_rectangle = getVisibleRect();
		int x_center_pixel = visible_rectangle.x + visible_rectangle.width
				/ 2;
		int y_center_pixel = visible_rectangle.y + visible_rectangle.height
				/ 2;
		int x_width_pixel = visible_rectangle.width;
		int y_width_pixel = visible_rectangle.height;
		// The x range 17 covers the 17 gaps between columns 1 and 18, and the y range covers the
		// values 0 to 256.
		float x_pixels_per_mm = 0.9f * x_width_pixel / 17f;
		float y_pixels_per_mm = 0.9f * y_width_pixel / 256f;
		// An x centre of 19/2 = 9.5 places the midpoint of columns 1 to 18 at the view centre.
		float x_pixelorg =
			x_center_pixel - x_pixels_per_mm * (19f / 2);
		float y_pixelorg =
			y_center_pixel - y_pixels_per_mm * (256f / 2);

		// draw gridlines
		g.setStroke(new BasicStroke(1));
		g.setPaint(raw_grid_color);
		// Draws one vertical gridline per coil, plus horizontal lines every 16 value steps from 0
		// to 256.
		for (int i = 1; i <= TKS_APPLINK_NUMBER_OF_COILS; i++)
			drawLine(i, 0, i, 256, x_pixels_per_mm, x_pixelorg,
					y_pixels_per_mm, y_pixelorg, g);
		for (int i = 0; i <= 256; i += 16)
			drawLine(1, i, 18, i, x_pixels_per_mm, x_pixelorg,
					y_pixels_per_mm, y_pixelorg, g);

		// draw data
		if (RawData_enabled && rawdata.length() > 0) {
			// The raw series draws only when enabled and non-empty.
			int [] array = pre_allocated_int_array;
			// Coil i reads characters 2(i-1) and 2(i-1)+1; for example, "0AFF..." gives coil 1 =
			// 10 and coil 2 = 255.
			for (int i = 1; i <= TKS_APPLINK_NUMBER_OF_COILS; i++) {
				array[i] = Integer.parseInt(rawdata.substring(2 * (i - 1),
						2 * (i - 1) + 2), 16);
			}
			g.setPaint(raw_line_color);
			// Seventeen segments join neighbouring coils before the point markers are drawn over
			// them.
			for (int i = 1; i <= TKS_APPLINK_NUMBER_OF_COILS - 1; i++) {
				drawLine(i, array[i], i + 1, array[i + 1], x_pixels_per_mm, x_pixelorg,
					y_pixels_per_mm, y_pixelorg, g);
			}
			g.setPaint(raw_point_color);
			for (int i = 1; i <= TKS_APPLINK_NUMBER_OF_COILS; i++) {
				float x_pos = x_pixels_per_mm * i + x_pixelorg;
				float y_pos = y_pixels_per_mm * array[i] + y_pixelorg;
				// Markers are sized from the y factor only, as 2 value units, so they keep their
				// size when the width changes.
				float x_dia = y_pixels_per_mm * 2f;
				float y_dia = y_pixels_per_mm * 2f;
				Rectangle2D.Float rectangle = new Rectangle2D.Float(
					x_pos - x_dia / 2f, y_pos - y_dia / 2f, x_dia, y_dia);
				g.fill(rectangle);
			}
		}

		// draw extratdata
		if (ExtraData_enabled && extradata.length() > 0) {
			// Parsed and drawn like the raw series, in blue, into the same scratch array.
			int [] array = pre_allocated_int_array;
			for (int i = 1; i <= TKS_APPLINK_NUMBER_OF_COILS; i++) {
				array[i] = Integer.parseInt(extradata.substring(2 * (i - 1),
						2 * (i - 1) + 2), 16);
			}
			g.setPaint(extra_line_color);
			for (int i = 1; i <= TKS_APPLINK_NUMBER_OF_COILS - 1; i++) {
				drawLine(i, array[i], i + 1, array[i + 1], x_pixels_per_mm, x_pixelorg,
					y_pixels_per_mm, y_pixelorg, g);
			}
			g.setPaint(extra_point_color);
			for (int i = 1; i <= TKS_APPLINK_NUMBER_OF_COILS; i++) {
				float x_pos = x_pixels_per_mm * i + x_pixelorg;
				float y_pos = y_pixels_per_mm * array[i] + y_pixelorg;
				float x_dia = y_pixels_per_mm * 2f;
				float y_dia = y_pixels_per_mm * 2f;
				Rectangle2D.Float rectangle = new Rectangle2D.Float(
					x_pos - x_dia / 2f, y_pos - y_dia / 2f, x_dia, y_dia);
				g.fill(rectangle);
			}
		}

		// draw sensor_range
		if (SensorRange_enabled && sensorrange.length() > 0) {
			int [] array = pre_allocated_int_array;
			for (int i = 1; i <= TKS_APPLINK_NUMBER_OF_COILS; i++) {
				// Each entry is the median minus the coil's hex value, clamped to 0 to 255; for
				// example, median 128 minus "A0" (160) gives -32, which becomes 0. Only markers
				// are drawn, with no connecting lines.
				array[i] = medianvalue -
					Integer.parseInt(sensorrange.substring(2 * (i - 1),
						2 * (i - 1) + 2), 16);
				if (array[i] < 0) array[i] = 0;
				if (array[i] > 255) array[i] = 255;
			}
			g.setPaint(sensor_range_color);
			for (int i = 1; i <= TKS_APPLINK_NUMBER_OF_COILS; i++) {
				float x_pos = x_pixels_per_mm * i + x_pixelorg;
				float y_pos = y_pixels_per_mm * array[i] + y_pixelorg;
				float x_dia = y_pixels_per_mm * 2f;
				float y_dia = y_pixels_per_mm * 2f;
				Rectangle2D.Float rectangle = new Rectangle2D.Float(
					x_pos - x_dia / 2f, y_pos - y_dia / 2f, x_dia, y_dia);
				g.fill(rectangle);
			}
		}
	}

	/**
	 * Draws a plus sign reaching 5 units each way from (x, y) in layout coordinates, using the
	 * same mapping as drawLine.
	 */
	private void drawCross(int x, int y, float x_pixels_per_mm,
			float x_pixelorg, float y_pixels_per_mm,
			float y_pixelorg, Graphics2D g) {
		g.draw(new Line2D.Float(x_pixels_per_mm * (x - 5) + x_pixelorg,
				y_pixels_per_mm * (y - 0) + y_pixelorg, x_pixels_per_mm
						* (x + 5) + x_pixelorg,
				y_pixels_per_mm * (y + 0) + y_pixelorg));
		g.draw(new Line2D.Float(x_pixels_per_mm * (x - 0) + x_pixelorg,
				y_pixels_per_mm * (y - 5) + y_pixelorg, x_pixels_per_mm
						* (x + 0) + x_pixelorg,
				y_pixels_per_mm * (y + 5) + y_pixelorg));
	}

	/**
	 * Maps both endpoints from layout units to pixels with pixel = factor * value + origin, and
	 * strokes with whatever paint and stroke g currently has.
	 */
	private void drawLine(int x0, int y0, int x1, int y1,
			float x_pixels_per_mm, float x_pixelorg,
			float y_pixels_per_mm, float y_pixelorg, Graphics2D g) {
		g.draw(new Line2D.Float(x_pixels_per_mm * x0 + x_pixelorg,
				y_pixels_per_mm * y0 + y_pixelorg, x_pixels_per_mm * x1
						+ x_pixelorg, y_pixels_per_mm * y1 + y_pixelorg));
	}

	/**
	 * Draws a bold label centred at the pixel point. A label with several words is stacked one
	 * word per line, and text is rotated back so it reads upright on screen.
	 */
	private void drawLabel(float x_pos, float y_pos, String label,
			int rotation_mode, float scale_factor, Graphics2D g) {
		Font font = g.getFont().deriveFont(Font.BOLD);
		double multiply_by = 0.65;
		// A single arrow character from the Unicode Arrows block gets a 1.5 times larger font.
		if (label.trim().length() == 1) {
			char c = label.trim().charAt(0);
			if (c >= 0x2190 && c <= 0x21F3)
				multiply_by *= 1.5; // unicode arrows
		}
		// Font size is multiply_by * 25 points per pixel-per-mm; at a scale of 2 that is 32.5, or
		// 48.75 for an arrow. The font stays set on g afterwards.
		g.setFont(font.deriveFont((float) (multiply_by * scale_factor * 25f)));
		FontMetrics fontMetrics = g.getFontMetrics();
		String[] label_words = label.trim().split(" ");
		AffineTransform cxform = null;
		// A trimmed label with fewer than two words is drawn on one line, centred using the width
		// of the untrimmed label.
		if (label_words.length < 2) {
			Rectangle2D r =
					fontMetrics.getStringBounds(label, g);
			int distance = (int) r.getWidth();
			int height = (int) r.getHeight();
			// Rotating by plus the quarter turns around the label point cancels the caller's
			// rotation, so text keeps its position but reads upright.
			if (rotation_mode != 0) {
				cxform = g.getTransform();
				g.rotate(rotation_mode * 2 * Math.PI / 4, x_pos, y_pos);
			}
			// Shifting the baseline down by a quarter of the height centres the text roughly
			// vertically on the point.
			g.drawString(label, x_pos - distance / 2, y_pos + height / 4);
			if (cxform != null) {
				g.setTransform(cxform);
				cxform = null;
			}
		}
		else {
			// Words are split on single spaces, so a double space yields an empty word that still
			// takes a line.
			int maxdistance = 0;
			int maxheight = 0;
			for (int i = 0; i < label_words.length; i++) {
				Rectangle2D r =
						fontMetrics.getStringBounds(label_words[i], g);
				int distance = (int) r.getWidth();
				int height = (int) r.getHeight();
				if (distance > maxdistance)
					maxdistance = distance;
				if (height > maxheight)
					maxheight = height;
			}
			// Lines are centred as a block; for example, 3 words with height 20 give y_text = y +
			// 5 - 20, so the lines fall at y - 15, y + 5 and y + 25, with the middle one matching
			// the single-line baseline.
			float x_text = x_pos - (maxdistance / 2);
			float y_text = y_pos + (maxheight / 4) - maxheight
					* (label_words.length - 1) / 2;
			if (rotation_mode != 0) {
				cxform = g.getTransform();
				g.rotate(rotation_mode * 2 * Math.PI / 4, x_pos, y_pos);
			}
			for (int i = 0; i < label_words.length; i++)
				g.drawString(label_words[i], x_text, y_text + i * maxheight);
			if (cxform != null) {
				g.setTransform(cxform);
				cxform = null;
			}
		}
	}
}
