/*
 * Plain string record of one key, found by name from button keys; toString prints each field on
 * its own CRLF line.
 */
package brabevan.xml.tag;

public class KeyElement {
    public String name,
            label,
            hid_id,
            unicode,
            shift,
            ascii;

    public String toString() {
        return "Key: "+name+"\r\n"+label+"\r\n"+hid_id+"\r\n"+unicode+"\r\n"+shift+"\r\n"+ascii;
    }
}
