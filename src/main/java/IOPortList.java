import java.util.Vector;

/**
 * IOPortList
 * <p><BR>
 * This class helps handling a list of IOPort elements-simpler
 *
 */
public class IOPortList
{
    private Vector<IOPort> vector=new Vector<IOPort>();

    // *****************************************************************************************

    /**
     * size
     * <p>
     * @return number of Elements in Vector
     */
    public int size()
    {
        return(vector.size());
    }

    // *****************************************************************************************

    /**
     * elementAt
     * <p>
     * @param index the index
     * @return element in list at given index
     */
    public IOPort elementAt(int index)
    {
        return(vector.elementAt(index));
    }

    // *****************************************************************************************

    /**
     * setElementAt
     * <p>
     * @param port the port to set on index
     * @param index the index
     */
    public void setElementAt(IOPort port, int index)
    {
        vector.setElementAt(port,index);
    }

    // *****************************************************************************************

    /**
     * indexOf
     * <p>
     * @param portname the name
     * @return index where in list portname is
     */
    public int indexOf(String portname)
    {
        int idx=-1;
        for (int i=0;i<size();i++)
            if (elementAt(i).getName().equalsIgnoreCase(portname))
            { idx=i; break; }
        return(idx);
    }

    // *****************************************************************************************

    /**
     * indexOf
     * <p>
     * @param port the port
     * @return index where in list port is
     */
    public int indexOf(IOPort port)
    {
        return(vector.indexOf(port));
    }

    // *****************************************************************************************

    /**
     * clear
     * <p>
     * clear all elements here
     */
    public void clear()
    {
        vector.clear();
    }

    // *****************************************************************************************

    /**
     * add
     * <p>
     * add new element
     * @param port the element to add
     */
    public void add(IOPort port)
    {
        vector.add(port);
    }

    // *****************************************************************************************

    /**
     * add
     * <p>
     * add all from other list
     * @param other_list the list whose elements to add
     */
    public void add(IOPortList other_list)
    {
        for (int i=0;i<other_list.size();i++)
            add(other_list.elementAt(i));
    }

    // *****************************************************************************************

    /**
     * remove
     * <p>
     * remove at given index - and return of removed at given index
     * @param index index to remove at
     * @return the removed IOPort
     */
    public IOPort remove(int index)
    {
        return(vector.remove(index));
    }

}
