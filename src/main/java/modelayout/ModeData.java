/*
 * Couples a mode's fixed name with its number and optional sensor layout, and prints them as
 * CRLF-separated lines.
 */
package modelayout;

public class ModeData {
	public final String modeName;
	public int modeNo;
	public SensorLayout sensorLayout;

	public ModeData(String modeName) {
		this.modeName = modeName;
	}
	
	public String toString() {
		String result = "";
		result += "ModeNo  : " + modeNo + "\r\n";
		result += "ModeName: " + modeName + "\r\n";
		// A null layout prints as an empty string.
		result += "Layout: " + ((sensorLayout != null) ? sensorLayout : "")
				+ "\r\n";
		return result;
	}
	

}
