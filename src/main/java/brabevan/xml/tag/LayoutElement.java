/*
 * Named layout that keeps its buttons in list order; ConfigElement holds layouts by name and links
 * each button's sensor and keys, and toString prints the name and then each button in list order.
 */
package brabevan.xml.tag;

import java.util.Vector;

public class LayoutElement {
    public String name;
    public Vector<ButtonElement> ButtonElementList = new Vector<ButtonElement>();

    public String toString() {
        String ret = "Layout: "+name;
        
        for (int i = 0; i < ButtonElementList.size(); i++) {
            ret += "\r\n" + ButtonElementList.elementAt(i);
        }
        
        return ret;
    }
}
