/*
 * Paints two horizontal level bars, one per radio, using levels and color codes read from the
 * shared ControlUnitModel on every repaint. The layout is fixed in pixel units and enlarged by one
 * uniform factor when the panel grows past its default size. Each bar is a light grey track thirty
 * units long with a green fill proportional to the level, a white label, and a round indicator
 * whose color depends on the level and color code.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JPanel;

class RadioMonitorDrawing extends JPanel {
	
	protected ControlUnitModel model;
	
	private final Color color_black = new Color(0, 0, 0);
	private final Color color_white = new Color(255, 255, 255);
	private final Color color_lightgrey = new Color(200, 200, 200);
	private final Color color_red = new Color(255, 0, 0);
	private final Color color_yellow = new Color(255, 255, 0);
	private final Color color_green = new Color(0, 255, 0);
	private final Color color_darkgreen = new Color(0, 128, 0);
	
	private final BasicStroke stroke = new BasicStroke(1);
	
	/**
	 * Read once at construction, so each repaint only compares numbers to choose the font family.
	 */
	private final int java_major_version;
	private final int java_minor_version;
	
	public RadioMonitorDrawing(ControlUnitModel model) {
		this.model = model;
		java_major_version = OperatingSystem.getJavaMajorVersion();
		java_minor_version = OperatingSystem.getJavaMinorVersion();
	}
	
	@Override
	public void paintComponent(java.awt.Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setColor(color_black);
		Rectangle rec = this.getVisibleRect();
		// Clearing the whole visible area first removes traces of the previous, possibly larger,
		// layout.
		g2.fillRect(rec.x, rec.y, rec.width, rec.height);
		
		int offset_x;
		int offset_y;
		
		offset_x = 20;
		offset_y = 30;
		int offset_y2 = 80;
		int h = 20;
		int pixel_scale = 10;
		double scale;
		// scale up the layout when the window is larger than its default size
		if (rec.width > 400 || rec.height > 170) {
			// The smaller of the two ratios keeps the layout inside both dimensions; for a 780 by
			// 274 panel both ratios are 2.0, so the offsets double and pixel_scale becomes 20. The
			// compound assignments below truncate the scaled values back to int.
			double scale_x = rec.width / 390.0;
			double scale_y = rec.height / 137.0;
			if (scale_x <= scale_y)
				scale = scale_x;
			else
				scale = scale_y;
			offset_x *= scale;
			offset_y *= scale;
			offset_y2 *= scale;
			h *= scale;
			pixel_scale *= scale;
		}
		
		String font_name;
		if (java_major_version >= 2 || (java_major_version == 1 && java_minor_version >= 6))
			font_name = "DialogInput";
		else
			font_name = "Courier";
		// With the default h of 20 the font is 16 points.
		Font font = new Font(font_name, Font.BOLD, 4 * h / 5);
		
		
		int radio1_level = model.getRadio1Level();
		int radio1_color = model.getRadio1Color();
		int radio2_level = model.getRadio2Level();
		int radio2_color = model.getRadio2Color();
		Color color1 = color_red;
		// The indicator shows the color code only at level 30, which also fills the full bar width
		// of 30 * pixel_scale. Any lower level leaves it red, and an unknown code at level 30
		// gives light grey.
		if (radio1_level == 30) {
			switch (radio1_color) {
				case 3:
					color1 = color_green;
					break;
				case 2:
					color1 = color_darkgreen;
					break;
				case 1:
					color1 = color_yellow;
					break;
				default:
					color1 = color_lightgrey;
			}
		}
		Color color2 = color_red;
		if (radio2_level == 30) {
			switch (radio2_color) {
				case 3:
					color2 = color_green;
					break;
				case 2:
					color2 = color_darkgreen;
					break;
				case 1:
					color2 = color_yellow;
					break;
				default:
					color2 = color_lightgrey;
			}
		}
		
		g2.setStroke(stroke);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		
		// erase
		g2.setPaint(color_lightgrey);
		// The grey track is always drawn full length, so the green fill drawn next shows the level
		// against it.
		g2.fillRect(offset_x, offset_y, 30 * pixel_scale, h);
		g2.fillRect(offset_x, offset_y2, 30 * pixel_scale, h);
		
		// fill green
		
		g2.setPaint(color_green);
		if (radio1_level > 0)
			g2.fillRect(offset_x, offset_y, radio1_level * pixel_scale, h);
		if (radio2_level > 0)
			g2.fillRect(offset_x, offset_y2, radio2_level * pixel_scale, h);
		
		// labels & switch
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setPaint(color_white);
		g2.setFont(font);
		// Radio 1's label sits near the right end of its bar, above its row, while Radio 2's
		// starts at the left edge.
		g2.drawString("Radio 1", offset_x + 28 * pixel_scale, offset_y - h / 3);
		g2.drawString("Radio 2", offset_x, offset_y2 - h / 3);
		g2.setPaint(color1);
		// Indicators sit three units past the end of the bar, each a circle as tall as the bar.
		g2.fillOval(offset_x + 33 * pixel_scale, offset_y, h, h);
		g2.setPaint(color2);
		g2.fillOval(offset_x + 33 * pixel_scale, offset_y2, h, h);
		
		g2 = null;
	}
	
}
