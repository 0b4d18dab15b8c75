/*
 * One key reference on a button; link_to_Key resolves ref to a KeyElement, or to null when the
 * config has no key under that name.
 */
package brabevan.xml.tag;

public class ButtonKeyElement {
    public String ref,
            break_;

    public KeyElement key_link;

    public String toString() {
        return "ButtonKey: "+ref;
    }

    public void link_to_Key(ConfigElement config) {
        key_link = config.KeyElementMap.get(ref);
    }
}
