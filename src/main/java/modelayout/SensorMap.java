/*
 * Named rectangle given by X and Y begin and end values, printed as
 * Name{No,XBegin,XEnd,YBegin,YEnd}.
 */
package modelayout;

public class SensorMap {
	public final String Name;
	public int No;
	public int XBegin;
	public int XEnd;
	public int YBegin;
	public int YEnd;

	public SensorMap(String Name) {
		this.Name = Name;
	}

	public String toString() {
		String ret = "";
		ret += Name + "{" + No + "," + XBegin + "," + XEnd + "," + YBegin
				+ "," + YEnd + "}";

		return ret;
	}

}
