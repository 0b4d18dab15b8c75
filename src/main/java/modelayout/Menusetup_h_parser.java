/*
 * Reads a C header line by line and turns its SensorMap, SensorMap* array and ModeData definitions
 * into Mode objects. parseFile keeps two name-keyed maps while scanning, so a SensorMap must
 * appear before any array that names it and an array before any ModeData that uses it; unresolved
 * names come back as null. translate then turns each mode's sensor maps into SensorRectangleMap
 * sensors, and try_loadModeList wraps both steps and returns null when the file is absent or
 * parsing fails.
 */
package modelayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import brabevan.Mode;
import brabevan.Sensor;
import brabevan.SensorRectangleMap;

public class Menusetup_h_parser {
	/*
	 * Parse menusetup.h file with SensorMap and SensorLayout
	 * definitions
	 */
	public static ModeData[] parseFile(String filename) throws IOException {
		Vector<ModeData> modelayout = new Vector<ModeData>();
		Map<String, SensorMap> sensormap = new HashMap<String, SensorMap>();
		Map<String, SensorLayout> sensorlayout = new HashMap<String, SensorLayout>();

		BufferedReader infile = new BufferedReader(new FileReader(filename));
		String line = infile.readLine();

		while (line != null) {
			line = line.trim();

			/* Load multiple SensorMap elements */
			if (line.startsWith("struct SensorMap ")) {
				// FLASHMENU and PROGMEM are removed so the name and the brace-enclosed values can
				// be split on "=" and ","; values are read by position as No, XBegin, XEnd,
				// YBegin, YEnd, so fewer than five or a non-integer value throws.
				line = line.substring("struct SensorMap ".length())
						.replaceAll("FLASHMENU", "").replaceAll("PROGMEM", "");
				String[] parts = line.split("=");
				String name = parts[0].trim();
				String values = parts[1];
				parts = values
						.substring(values.indexOf("{") + 1, values.indexOf("}"))
						.split(",");
				for (int i = 0; i < parts.length; i++)
					parts[i] = parts[i].trim();
				SensorMap newmap = new SensorMap(name);
				newmap.No = Integer.parseInt(parts[0]);
				newmap.XBegin = Integer.parseInt(parts[1]);
				newmap.XEnd = Integer.parseInt(parts[2]);
				newmap.YBegin = Integer.parseInt(parts[3]);
				newmap.YEnd = Integer.parseInt(parts[4]);
				sensormap.put(name, newmap);
			}

			/*
			 * SensorMap* SensorLayoutMouse0[] = { &SensorMap0, &SensorMap1,
			 * &SensorMap2, &SensorMap3, &SensorMap4, &SensorMap5, &SensorMap6,
			 * &SensorMap7, &SensorMap8 };
			 */
			if (line.startsWith("SensorMap* ")) {
				/*
				 * SensorMap* may encompass multiple lines, so read
				 * subsequently until we find ";" or the file ends
				 */
				String next;
				// Following lines are appended untrimmed and without a separator until a ";"
				// appears. Example: "SensorMap* L[] = { &A," then "&B };" yields layout L holding
				// maps A and B in that order.
				while ((line.indexOf(";") < 0) && (next = infile.readLine()) != null)
					line += next;

				line = line.substring("SensorMap* ".length())
						.replaceAll("FLASHMENU", "").replaceAll("PROGMEM", "");
				String name = line.substring(0, line.indexOf("[")).trim();
				String values = line
						.substring(line.indexOf("{") + 1, line.indexOf("}"));
				String[] parts = values.split(",");
				for (int i = 0; i < parts.length; i++)
					parts[i] = parts[i].replaceAll("&", "");
				for (int i = 0; i < parts.length; i++)
					parts[i] = parts[i].trim();
				SensorLayout layout = new SensorLayout(name);
				for (int i = 0; i < parts.length; i++)
					layout.add(sensormap.get(parts[i]));
				sensorlayout.put(name, layout);
			}

			/*
			 * Inject ModeData Menu once, after the SensorMap* MenuLayout line
			 */
			if (line.startsWith("MenuLayout") && sensorlayout.containsKey("MenuLayout")) {
				ModeData mode = new ModeData("Menu");
				mode.modeNo = 0x000D;
				SensorLayout layout = sensorlayout
						.get("MenuLayout");
				mode.sensorLayout = layout;
				modelayout.add(mode);
			}

			/* Load multiple ModeData elements */
			if (line.startsWith("struct ModeData ")) {
				line = line.substring("struct ModeData ".length())
						.replaceAll("FLASHMENU", "").replaceAll("PROGMEM", "");
				String[] parts = line.split("=");
				String name = parts[0].trim();
				String values = parts[1];
				parts = values
						.substring(values.indexOf("{") + 1, values.indexOf("}"))
						.split(",");
				for (int i = 0; i < parts.length; i++)
					parts[i] = parts[i].trim();
				// Only field 0, the mode number, and field 3, the layout name, are used.
				int modeNo = Integer.parseInt(parts[0]);
				String layoutName = parts[3];

				/*
				 * If SensorLayout name starts with Keyboards or Mice, derive
				 * correct ModeNo taking into account number
				 */
				if (layoutName.startsWith("Keyboards")
						|| layoutName.startsWith("Mice")) {
					// Scans back over trailing digits; their value shifted left by 8 is added to
					// the mode number. Example: mode number 5 with layout "Mice2" gives 5 + (2 <<
					// 8) = 517; a name with no trailing digits leaves insertAt at -1 and the
					// number unchanged.
					int insertAt = -1;
					for (int i = layoutName.length() - 1; i >= 0; i--) {
						if ((layoutName.charAt(i) >= '0')
								&& (layoutName.charAt(i) <= '9'))
							insertAt = i;
						else break;
					}
					if ((insertAt > 0 ) && !layoutName.startsWith("General"))
						modeNo += (Integer.parseInt(layoutName
								.substring(insertAt)) << 8);
				}

				ModeData mode = new ModeData(name);
				mode.modeNo = modeNo;
				SensorLayout layout = sensorlayout.get(layoutName);
				mode.sensorLayout = layout;
				modelayout.add(mode);
			}
			line = infile.readLine();
		}
		infile.close();

		ModeData[] vectorresult = new ModeData[modelayout.size()];
		for (int i = 0; i < modelayout.size(); i++)
			vectorresult[i] = modelayout.elementAt(i);

		return vectorresult;
	}

	/*
	 * Parse menusetup.h file
	 */
	public static Mode[] parseFile2(String filename) throws IOException {
		ModeData[] modenodes = parseFile(filename);
		return translate(modenodes);
	}

	/*
	 * Load Modelist
	 */
	public static Mode[] try_loadModeList(String filename) {
		Mode[] modelist = null;

		/* Read data in correct syntax from menusetup.h file */
		File f = new File(filename);
		// A missing file or any exception during parsing yields null, so callers must check for
		// it.
		if (f.exists()) {
			try {
				modelist = Menusetup_h_parser.parseFile2(filename);
			} catch (Exception e) {
				modelist = null;
				e.printStackTrace();
			}
		}
		return modelist;
	}

	/*
	 * Translate ModeData array to Mode array
	 */
	private static Mode[] translate(ModeData[] mode) {
		Vector<Mode> modesList = new Vector<Mode>();

		for (int i = 0; i < mode.length; i++) {
			ModeData modeData = mode[i];
			// Modes whose layout has no sensor maps are dropped, so the result can be shorter than
			// the input.
			SensorMap[] sensorLayout = modeData.sensorLayout.getElements();
			if (sensorLayout.length == 0)
				continue;
			// Unlike ModeList, sensors here start at index 0 in layout order rather than at their
			// own number.
			Sensor[] sensor = new Sensor[sensorLayout.length];
			for (int j = 0; j < sensorLayout.length; j++) {
				SensorMap sensorData = sensorLayout[j];
				int no = sensorData.No;
				// All three labels are the same text: the sensor number, ": " and the map's Name.
				String label = "" + sensorData.No + ": " + sensorData.Name;
				String label2 = "" + sensorData.No + ": " + sensorData.Name;
				String label3 = "" + sensorData.No + ": " + sensorData.Name;
				SensorRectangleMap newRectangle = new SensorRectangleMap(no,
						label, label2, label3);
				newRectangle.Name = sensorData.Name;
				newRectangle.No = sensorData.No;
				newRectangle.XBegin = sensorData.XBegin;
				newRectangle.XEnd = sensorData.XEnd;
				newRectangle.YBegin = sensorData.YBegin;
				newRectangle.YEnd = sensorData.YEnd;
				sensor[j] = newRectangle;
			}
			// The mode name serves as both name and button label.
			Mode newMode = new Mode(mode[i].modeNo, mode[i].modeName,
			                        mode[i].modeName, sensor);
			modesList.add(newMode);
		}
		Mode[] resultList = new Mode[modesList.size()];
		for (int i = 0; i < modesList.size(); i++)
			resultList[i] = modesList.elementAt(i);
		return resultList;
	}

	/*
	 * Test function
	 */
	public static void main(String[] args) {

		try {
			// Prints each parsed ModeData for the file in the working directory; translate is not
			// exercised here.
			ModeData[] modelayout = parseFile("menusetup.h");

			for (int i = 0; i < modelayout.length; i++) {
				System.out.println(modelayout[i]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
