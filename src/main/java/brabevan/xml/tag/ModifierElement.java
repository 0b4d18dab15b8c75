/*
 * One numbered group of button keys; ButtonElement creates four with types "0" to "3", and the
 * type only labels the toString output, for example "Modifier_2: " followed by each key on its own
 * line.
 */
package brabevan.xml.tag;

import java.util.Vector;

public class ModifierElement {
    protected String type;
    public Vector<ButtonKeyElement> ButtonKeyElementList = new Vector<ButtonKeyElement>();
    
    /**
     * A null type makes trim throw a NullPointerException.
     */
    public ModifierElement(String type) {
        this.type = type.trim();
    }
    
    public String toString() {
        String ret = "Modifier_"+this.type+": ";
        
        for (int i = 0; i < ButtonKeyElementList.size(); i++) {
            ret += "\r\n" + ButtonKeyElementList.elementAt(i);
        }
        
        return ret;
    }
}
