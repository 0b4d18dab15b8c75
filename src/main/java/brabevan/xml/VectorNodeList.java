package brabevan.xml;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// A NodeList backed by a Vector, so nodes can be added to it.
public class VectorNodeList implements NodeList {

    private Vector<Node> vector = new Vector<Node>();

    @Override
    public int getLength() {
        return this.vector.size();
    }

    @Override
    public Node item(int index) {
        if ( (index < 0) || (index >= this.vector.size()) ) {
            return null;
        } else {
            return this.vector.elementAt(index);
        }
    }

    public void add(Node node) {
        this.vector.add(node);
    }

    public void clear() {
        this.vector.clear();
    }

}
