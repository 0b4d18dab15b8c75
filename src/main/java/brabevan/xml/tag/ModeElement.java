/*
 * One mode whose layoutRef names a layout; link_to_Layout resolves it through the config's layout
 * map, leaving layout_link null when that name is absent, and toString prints all six fields on
 * separate CRLF lines.
 */
package brabevan.xml.tag;

public class ModeElement {
    public String name,
            channel,
            layoutRef,
            text_,
            deviceID,
            comment;
    
    public LayoutElement layout_link;

    public String toString() {
        return "Mode: "+name+"\r\n"+channel+"\r\n"+layoutRef+"\r\n"+text_+"\r\n"+deviceID+"\r\n"+comment;
    }

    public void link_to_Layout(ConfigElement config) {
        layout_link = config.LayoutElementMap.get(layoutRef);
    }
}
