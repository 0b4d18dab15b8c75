/*
 * Holds one layout button: a sensor id and display attributes as raw strings, its own key
 * references, and four modifier groups numbered 0 to 3 that each hold further key references.
 * link_to_Sensor turns the sensor id into a SensorElement by looking it up in the config, and
 * toString prints the button, its keys and only the modifiers that have keys, separated by CRLF.
 */
package brabevan.xml.tag;

import java.util.Vector;

public class ButtonElement {
    public String sensor,
            visible,
            enabled,
            drawing;

    public Vector<ButtonKeyElement> ButtonKeyElementList = new Vector<ButtonKeyElement>();
    public ModifierElement Modifier_0 = new ModifierElement("0"),
            Modifier_1 = new ModifierElement("1"),
            Modifier_2 = new ModifierElement("2"),
            Modifier_3 = new ModifierElement("3");

    /**
     * Stays null until link_to_Sensor runs, and also when the config map has no entry under
     * sensor.
     */
    public SensorElement sensor_link;

    public String toString() {
        String ret = "Button: "+sensor;

        for (int i = 0; i < ButtonKeyElementList.size(); i++) {
            ret += "\r\n" + ButtonKeyElementList.elementAt(i);
        }

        // An empty modifier is skipped, so a button with only direct keys prints no modifier
        // lines.
        if ( Modifier_0.ButtonKeyElementList.size() > 0 ) {
            ret += "\r\n" + Modifier_0;
        }

        if ( Modifier_1.ButtonKeyElementList.size() > 0 ) {
            ret += "\r\n" + Modifier_1;
        }

        if ( Modifier_2.ButtonKeyElementList.size() > 0 ) {
            ret += "\r\n" + Modifier_2;
        }

        if ( Modifier_3.ButtonKeyElementList.size() > 0 ) {
            ret += "\r\n" + Modifier_3;
        }

        return ret;
    }

    public void link_to_Sensor(ConfigElement config) {
        sensor_link = config.SensorElementMap.get(sensor);
    }
}
