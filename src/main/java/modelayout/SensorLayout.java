/*
 * Named, ordered list of sensor maps kept in insertion order and backed by a Vector. Callers read
 * it by index or as a fresh array copy.
 */
package modelayout;

import java.util.Vector;

public class SensorLayout {
	public final String layoutName;

	public SensorLayout(String layoutName) {
		this.layoutName = layoutName;
	}

	private Vector<SensorMap> sensorMaps = new Vector<SensorMap>();

	public boolean add(SensorMap sensormap) {
		return sensorMaps.add(sensormap);
	}

	public int size() {
		return sensorMaps.size();
	}

	public SensorMap elementAt(int index) {
		// An index outside 0 to size()-1 throws ArrayIndexOutOfBoundsException.
		return sensorMaps.elementAt(index);
	}

	public SensorMap[] getElements() {
		SensorMap[] ret = new SensorMap[sensorMaps.size()];
		for (int i = 0; i < sensorMaps.size(); i++)
			ret[i] = sensorMaps.elementAt(i);
		return ret;
	}

	public String toString() {
		// For example, two maps give "L = [a{...},b{...}]", and an empty layout gives "L = []".
		String ret = layoutName + " = [";
		SensorMap[] maps = getElements();
		for (int i = 0; i < maps.length; i++) {
			SensorMap map = maps[i];
			ret += map;
			if (i < maps.length - 1)
				ret += ",";
		}
		ret += "]";
		return ret;
	}

}
