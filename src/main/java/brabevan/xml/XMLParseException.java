/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package brabevan.xml;

public class XMLParseException extends Exception {
    /**
     * A fixed serial version keeps serialized instances readable after recompilation.
     */
    static final long serialVersionUID = -4820739511118409919L;

    public XMLParseException(String message) {
        super(message);
    }

}
