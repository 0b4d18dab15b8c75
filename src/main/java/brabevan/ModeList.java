/*
 * Builds the Mode arrays the rest of the program uses, either from a fixed table or from a parsed
 * XML configuration. loadModeList reads a file or stream into a ConfigElement tree, and
 * transform_to_brabevan walks its modes and their layout buttons, turning each button into a
 * Sensor stored one index past its button position, with slot 0 left null. The parse helpers turn
 * space- or comma-separated attribute text into arrays and join key labels into button captions;
 * all methods are static and share no state.
 */
package brabevan;

import java.io.InputStream;
import java.util.Vector;

import brabevan.xml.XMLReader;
import brabevan.xml.tag.ButtonElement;
import brabevan.xml.tag.ButtonKeyElement;
import brabevan.xml.tag.ConfigElement;
import brabevan.xml.tag.KeyElement;
import brabevan.xml.tag.LayoutElement;
import brabevan.xml.tag.ModeElement;
import brabevan.xml.tag.SensorElement;

public class ModeList {
	
	/*
	 * Build ModeList
	 */
	public static Mode[] buildModeList(){
		// Two hard-coded modes whose array index matches their mode number; each sensor array is
		// one longer than the highest sensor number, so a sensor sits at the index equal to its
		// own number, e.g. 8 sensors in 9 slots.
		Mode [] varModes = new Mode[2];

		/* Mouse Mode */
		varModes[0] = new Mode(0, "MouseMode", "Mouse Buttons", new Sensor[9]);
		/* Keyboard Mode */
		varModes[1] = new Mode(1, "KeyboardMode", "Keyboard Buttons", new Sensor[19]);
	
		/* Mouse Mode */
		varModes[0].sensor[0] = null; /* Sensor 0 not in use */
		varModes[0].sensor[1] = new SensorCircle(1, "\u2196", "","", 100, 70, 100);
		int [][] sensor2_polygon = {					
					{170, 5},{250, 5},{250,135},{170,135}
					};		
		varModes[0].sensor[2] = new SensorPolygon(2, "\u2191", "", "",sensor2_polygon);
		varModes[0].sensor[3] = new SensorCircle(3, "\u2197", "", "", 320, 70, 100);
		varModes[0].sensor[4] = new SensorRectangle(4, "\u2190", "", "",100, 180, 130, 80);
		varModes[0].sensor[5] = new SensorRectangle(5, "\u2192", "", "",320, 180, 130, 80);
		varModes[0].sensor[6] = new SensorCircle(6, "\u2199", "", "", 100, 290, 100);
		varModes[0].sensor[7] = new SensorRectangle(7, "\u2193", "", "",210, 290, 80, 130);
		varModes[0].sensor[8] = new SensorCircle(8, "\u2198", "", "", 320, 290, 100);

		/* Keyboard Mode */
		varModes[1].sensor[0] = null; /* Sensor 0 not in use */
		varModes[1].sensor[1] = new SensorCircle(1, ".,?!\"()@", "", "", 100, 100, 100);
		varModes[1].sensor[2] = new SensorCircle(2, "abc\u00e6\u00e5", "", "", 210, 100, 100);
		varModes[1].sensor[3] = new SensorCircle(3, "def","", "", 320, 100, 100);
		varModes[1].sensor[4] = new SensorCircle(4, "ghi", "", "", 100, 210, 100);
		varModes[1].sensor[5] = new SensorCircle(5, "jkl", "", "", 210, 210, 100);
		varModes[1].sensor[6] = new SensorCircle(6, "mno\u00f8", "", "", 320, 210, 100);
		varModes[1].sensor[7] = new SensorCircle(7, "pqrs", "", "", 45, 320, 100);
		varModes[1].sensor[8] = new SensorCircle(8, "tuv", "", "", 155, 320, 100);
		varModes[1].sensor[9] = new SensorCircle(9, "wxyz","", "", 265, 320, 100);
		varModes[1].sensor[10] = new SensorCircle(10, "\u21b5", "", "", 375, 320, 100);
	
		varModes[1].sensor[11] = new SensorCircle(11, "", "", "", 100, 470, 100);
		varModes[1].sensor[12] = new SensorRectangle(12, "", "", "", 210, 470, 80, 130);
		varModes[1].sensor[13] = new SensorCircle(13, "", "", "", 320, 470, 100);
		varModes[1].sensor[14] = new SensorRectangle(14, "", "", "",100, 580, 130, 80);
		varModes[1].sensor[15] = new SensorRectangle(15, "", "", "",320, 580, 130, 80);
		varModes[1].sensor[16] = new SensorCircle(16, "", "", "", 100, 690, 100);
		varModes[1].sensor[17] = new SensorRectangle(17, "", "", "",210, 690, 80, 130);
		varModes[1].sensor[18] = new SensorCircle(18, "", "", "", 320, 690, 100);

		return varModes;
	}
	
	/**
	 * Splits on single spaces, so runs of spaces give empty tokens that are skipped; a token that
	 * is not an int prints its stack trace and is dropped rather than failing the call. Example:
	 * "3 4  x 7" gives {3, 4, 7}. Null or empty input gives an empty array.
	 */
	public static int [] parseIntegerList(String data){
		if ( data == null ) return new int[0];
		if ( data.length() == 0 ) return new int[0];
		
		String [] parts = data.split(" ");
		Vector<Integer> vector = new Vector<Integer>();
		for ( int i=0; i<parts.length; i++ ){
			if ( parts[i].length() > 0 ){
				try {
					int id = Integer.parseInt(parts[i]);
					vector.add(new Integer(id));					
				} catch ( NumberFormatException e ){
					e.printStackTrace();
				}
			}
		}
		
		/* Build integer array */
		int [] list = new int[vector.size()];
		for ( int i=0; i<vector.size(); i++ )
			list[i] = vector.elementAt(i);
		
		return list;
	}

	/**
	 * Splits on commas and trims each part; Boolean.parseBoolean is true only for "true" in any
	 * case, so "true, 1,TRUE" gives {true, false, true}. Empty parts between commas are skipped,
	 * and null or empty input gives an empty array.
	 */
	public static boolean [] parseBooleanList(String data){
		if ( data == null ) return new boolean[0];
		if ( data.length() == 0 ) return new boolean[0];
		
		String [] parts = data.split(",");
		Vector<Boolean> vector = new Vector<Boolean>();
		for ( int i=0; i<parts.length; i++ ){
			if ( parts[i].length() > 0 ){
				boolean id = (Boolean.parseBoolean(parts[i].trim()));
				vector.add(new Boolean(id));					
			}
		}
		
		/* Build boolean array */
		boolean [] list = new boolean[vector.size()];
		for ( int i=0; i<vector.size(); i++ )
			list[i] = vector.elementAt(i);
		
		return list;
	}

	/**
	 * Concatenates the trimmed label of each linked key in list order; an element without a key
	 * link is printed and skipped. A break value of T, 1 or TRUE, in any case, appends a space
	 * after that key's text. An empty list gives "".
	 */
	public static String parseLabelList(Vector<ButtonKeyElement> ButtonKeyElementList){
		String label = "";
		for ( int i=0; i<ButtonKeyElementList.size(); i++ ){
			ButtonKeyElement buttonkeyelem = ButtonKeyElementList.elementAt(i);
			KeyElement keyElement = buttonkeyelem.key_link;

			if ( keyElement == null ) {
				System.out.println("NULL: " + buttonkeyelem);
				continue;
			}
			String keystr = keyElement.label.trim();
			String breakstr = buttonkeyelem.break_.trim().toUpperCase();
			// Strips a leading "&#" and a trailing ";" from a label written as a character
			// reference, so "&#65;" becomes "65"; a lone ";" is kept because its length is only 1.
			if ( keystr.startsWith("&#"))
				keystr = keystr.substring(2);
			if ( keystr.endsWith(";"))
			if ( keystr.length() > 1 )
				keystr = keystr.substring(0,keystr.length()-1);
			label += keystr;
			/* Change line? */
			if ( breakstr.length() > 0 )
				if ( breakstr.equals("T") || breakstr.equals("1") || breakstr.equals("TRUE") )
					label += " ";
		}
		return label;
	}
	
	/* Load ModeList from configuration file (e.g. "config.xml") */
	public static Mode[] loadModeList(String filename) throws Exception{
		// Both overloads differ only in where XMLReader gets its input; parse failures reach the
		// caller as exceptions.
		XMLReader xmlreader = new XMLReader();
		ConfigElement pconfig = xmlreader.parseXMLFile(filename);
		return transform_to_brabevan(pconfig);		
	}

	/* Load ModeList from configuration stream */
	public static Mode[] loadModeList(InputStream istream) throws Exception{
		XMLReader xmlreader = new XMLReader();
		ConfigElement pconfig = xmlreader.parseXMLInputStream(istream);
		return transform_to_brabevan(pconfig);		
	}

	/* Transform ConfigElement to modelist tree (ModeList) */
	public static Mode[] transform_to_brabevan(ConfigElement pconfig){
		// Modes keep the configuration order; the mode number comes from the channel text, so a
		// non-numeric channel throws NumberFormatException and aborts the whole load.
		int modecount = pconfig.ModeElementList.size();
		Mode [] varModes = new Mode[modecount];
		for ( int i=0; i<modecount; i++ ){
			ModeElement modeElement = pconfig.ModeElementList.elementAt(i);
			LayoutElement layoutElement = modeElement.layout_link;
			int buttoncount = layoutElement.ButtonElementList.size();
		
			int no = Integer.parseInt(modeElement.channel.trim());
			String name = modeElement.name.trim();
			String label = modeElement.text_.trim();
			// One extra slot so layout button j-1 becomes sensor j, matching the slot-0 convention
			// of buildModeList.
			varModes[i] = new Mode(no, name, label, new Sensor[buttoncount+1]);
			varModes[i].sensor[0] = null; /* Sensor 0 not in use */

			for ( int j=1; j<buttoncount+1; j++ ) {
				ButtonElement buttonElement = layoutElement.ButtonElementList.elementAt(j-1);
				String label_p0 = "";
				SensorElement sensorElement = buttonElement.sensor_link;
				
				label_p0 += parseLabelList(buttonElement.ButtonKeyElementList);
				// Each modifier label is the base key labels followed by that modifier's own keys;
				// the base label alone is not passed to any sensor.
				String label_p1 = label_p0 + parseLabelList(buttonElement.Modifier_0.ButtonKeyElementList);
				String label_p2 = label_p0 + parseLabelList(buttonElement.Modifier_1.ButtonKeyElementList);
				String label_p3 = label_p0 + parseLabelList(buttonElement.Modifier_2.ButtonKeyElementList);
				String label_p4 = label_p0 + parseLabelList(buttonElement.Modifier_3.ButtonKeyElementList);

				String graphics = buttonElement.drawing.trim();
				// Fixed factors used below; the x centre is never scaled.
				double scalex = 2.22;
				double scaley = 0.87;
				int sno = Integer.parseInt(sensorElement.no.trim());			
				int [] scoils = parseIntegerList(sensorElement.coils.trim());
				boolean [] vvisible = parseBooleanList(buttonElement.visible.trim());
				boolean [] venabled = parseBooleanList(buttonElement.enabled.trim());
				
				// The configuration's axes are swapped and negated: the screen x centre comes from
				// the y range and the screen y centre from the x range. Example: y_begin 10, y_end
				// 31 gives -(41)/2 = -20, since integer division truncates toward zero.
				int x_center = -(Integer.parseInt(sensorElement.y_begin.trim()) + Integer.parseInt(sensorElement.y_end.trim()))/2;
				int y_center = -(Integer.parseInt(sensorElement.x_begin.trim()) + Integer.parseInt(sensorElement.x_end.trim()))/2;
				int x_width = Math.abs(Integer.parseInt(sensorElement.y_begin.trim()) - Integer.parseInt(sensorElement.y_end.trim()));
				int y_width = Math.abs(Integer.parseInt(sensorElement.x_begin.trim()) - Integer.parseInt(sensorElement.x_end.trim()));
				
				/* Only the y axis is scaled by scalex; the y width gets both scales */
				int y_center_=(int)Math.round(scalex*y_center);
				int y_width_scaled=(int)Math.round(scalex*y_width);
				int x_width_=(int)Math.round(scaley*x_width);
				// Example: x_width 100 and y_width 40 give x_width_ 87, y_width_scaled round(88.8)
				// = 89, y_width_ round(77.43) = 77, so diameter is (87+77)/2 = 82.
				int y_width_=(int)Math.round(scaley*y_width_scaled);
				
				int diameter = (x_width_ + y_width_)/2;
				double aspectratio = 0.0;
				Sensor sensor = null;
				// The drawing name is matched case-insensitively; with aspectratio held at 0.0 the
				// fourth test is true, so any other drawing name yields a SensorRectangle and the
				// final circle branch is not reached.
				if ( graphics.toLowerCase().equals("roundrectangle"))
					sensor = new SensorRoundRectangle(sno, scoils, label_p1, label_p2, label_p3, label_p4, vvisible, venabled, x_center, y_center_, x_width_, y_width_);				
				else if ( graphics.toLowerCase().equals("circle"))
					sensor = new SensorCircle(sno, scoils, label_p1, label_p2, label_p3, label_p4, vvisible, venabled, x_center, y_center_, diameter);				
				else if ( graphics.toLowerCase().equals("rectangle"))
					sensor = new SensorRectangle(sno, scoils, label_p1, label_p2, label_p3, label_p4, vvisible, venabled, x_center, y_center_, x_width_, y_width_);				
				else if ( (aspectratio > 1.2) || (aspectratio < 0.8) )
					sensor = new SensorRectangle(sno, scoils, label_p1, label_p2, label_p3, label_p4, vvisible, venabled, x_center, y_center_, x_width_, y_width_);				
				else
					sensor = new SensorCircle(sno, scoils, label_p1, label_p2, label_p3, label_p4, vvisible, venabled, x_center, y_center_, diameter);				

				varModes[i].sensor[j] = sensor;
			}
		}
		
		return varModes;
	}
}
