/*
 * Name and value of one language entry; toString puts each on its own CRLF line.
 */
package brabevan.xml.tag;

public class LanguageElement {
    public String name,
            value;

    public String toString() {
        return "Language: "+name+"\r\n"+value;
    }
}
