/*
 * Root of the parsed configuration tree: languages and modes kept in list order, and sensors, keys
 * and layouts kept in maps keyed by reference strings. Once all of these are filled,
 * setTreeReferenceLinks replaces each string reference with its object: each mode gets its layout,
 * and each button gets its sensor and the key behind every button key, direct or under a modifier.
 * toString dumps the tree as CRLF-separated text.
 */
package brabevan.xml.tag;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ConfigElement {
    public Vector<LanguageElement> LanguageElementList = new Vector<LanguageElement>();
    public Map<String,SensorElement> SensorElementMap = new HashMap<String,SensorElement>();
    public Map<String,KeyElement> KeyElementMap = new HashMap<String,KeyElement>();
    public Map<String,LayoutElement> LayoutElementMap = new HashMap<String,LayoutElement>();
    public Vector<ModeElement> ModeElementList = new Vector<ModeElement>();

    public String toString() {
        String ret = "Config: ";

        for (int i = 0; i < LanguageElementList.size(); i++) {
            ret += "\r\n" + LanguageElementList.elementAt(i);
        }

        // Map values come out in HashMap order, not in insertion order.
        for (SensorElement el: SensorElementMap.values()) {
            ret += "\r\n" + el;
        }

        for (KeyElement el: KeyElementMap.values()) {
            ret += "\r\n" + el;
        }

        // only the first two layouts are printed
        int i = 0;
        // Because HashMap order is unspecified, which two layouts appear can vary; i is then
        // reused as the counter of the mode loop.
        for (LayoutElement el: LayoutElementMap.values()) {
            ret += "\r\n" + el;
            if ( ++i >= 2 ) {
                break;
            }
        }
        
        for (i = 0; i < ModeElementList.size(); i++) {
            ret += "\r\n" + ModeElementList.elementAt(i);
        }
        
        return ret;
    }

    /**
     * Must run after every list and map is filled, because each link is a plain map lookup made at
     * call time; a name that is absent gives a null link, not an error, and calling it again
     * re-resolves every link.
     */
    public void setTreeReferenceLinks() {
        int nb_mode = ModeElementList.size();
        for (int j = 0; j < nb_mode; j++) {
            ModeElementList.elementAt(j).link_to_Layout(this);
        }

        // Every layout in the map is walked, including layouts that no mode refers to.
        for (LayoutElement el: LayoutElementMap.values()) {
            for (int i = 0; i < el.ButtonElementList.size(); i++) {
                ButtonElement button_el = el.ButtonElementList.elementAt(i);

                button_el.link_to_Sensor(this);
                for (int k = 0; k < button_el.ButtonKeyElementList.size(); k++) {
                    button_el.ButtonKeyElementList.elementAt(k).link_to_Key(this);
                }

                // The four modifier groups are linked the same way as the direct keys.
                for (int k = 0; k < button_el.Modifier_0.ButtonKeyElementList.size(); k++) {
                    button_el.Modifier_0.ButtonKeyElementList.elementAt(k).link_to_Key(this);
                }
                for (int k = 0; k < button_el.Modifier_1.ButtonKeyElementList.size(); k++) {
                    button_el.Modifier_1.ButtonKeyElementList.elementAt(k).link_to_Key(this);
                }
                for (int k = 0; k < button_el.Modifier_2.ButtonKeyElementList.size(); k++) {
                    button_el.Modifier_2.ButtonKeyElementList.elementAt(k).link_to_Key(this);
                }
                for (int k = 0; k < button_el.Modifier_3.ButtonKeyElementList.size(); k++) {
                    button_el.Modifier_3.ButtonKeyElementList.elementAt(k).link_to_Key(this);
                }
            }
        }
    }
}
