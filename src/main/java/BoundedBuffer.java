import java.util.Vector;

/*
 * A FIFO buffer of strings holding at most max_size items.
 * put() and get() block (via wait/notifyAll) until the buffer is not full
 * and not empty, respectively; the try_ variants never block.
 */
public class BoundedBuffer {

  private Vector<String> vector;
  private int max_size = 10;

  public BoundedBuffer (int size) {
    vector = new Vector<String>();
    max_size = size;
  }

  // Returns the number of items in the BoundedBuffer
  public synchronized int size() {
    int rc=0;
    rc = vector.size();
    return(rc);
  }


  // Clears the BoundedBuffer of data
  public synchronized void clear ()   {
    int old_size;
    old_size=vector.size();  
    vector.removeAllElements();
    // Waiters in put() can exist only while the buffer is full, so notifying only on leaving full
    // is enough.
    if (old_size==max_size) {
      notifyAll();
    }
  }

  // Adds blocking an object x to back of the BoundedBuffer.
  // An interrupt ends the wait without adding x and keeps the interrupt flag set.
  public synchronized void put(String x) {
    int old_size;
    while (vector.size() == max_size){
      try {
        wait();
      } catch (InterruptedException e) {
        // The interrupt is re-asserted and x is dropped, so callers must check the flag to know
        // the put did not happen.
        Thread.currentThread().interrupt();
        return;
      }
    }
    old_size=vector.size();
    vector.addElement(x);
    // Waiters in get() can exist only while the buffer is empty, so only the empty-to-non-empty
    // step wakes them.
    if (old_size==0) {
      notifyAll();
    }
  }


  // Gets blocking the first remaining object from the BoundedBuffer.
  // Returns that object.
  public synchronized String get () {
    int old_size;
    String rc = null;

    // An interrupt is swallowed and the wait continues; get() returns only with an item.
    while (vector.size() == 0) {
      try {
        wait();
      } catch (InterruptedException e) {
      }
    }
    old_size=vector.size();
    rc = vector.elementAt(0);
    vector.removeElementAt(0);
    if (old_size==max_size) {
      notifyAll();
    }
    return(rc);
  }

  // Adds non-blocking an object x to back of the BoundedBuffer.
  // Returns true if successfull, else false.  
  // It does not block if the BoundedBuffer is full
  public synchronized boolean try_put(String x) {
    int old_size;
    boolean rc=false;
    if (vector.size() == max_size){
      rc = false;
    }
    else {
      old_size=vector.size();
      vector.addElement(x);
      if (old_size==0) {
        notifyAll();
      }
      rc = true;
    }
    return(rc);
  }


  // Gets and removes non-blocking the first remaining object from the BoundedBuffer.
  // Returns that string, or null if the BoundedBuffer is empty.
  // It does not block if the BoundedBuffer is empty.
  public synchronized String try_get () {
    int old_size;
    String rc = null;
    if (vector.size() == 0) {
      rc = null;
    }
    else {
      old_size=vector.size();
      rc = vector.elementAt(0);
      vector.removeElementAt(0);
      if (old_size==max_size) {
        notifyAll();
      }
    }
    return(rc);
  }

  // Adds non-blocking an object x to the back of the BoundedBuffer;
  // if the buffer is full, the first (oldest) object is removed to make room.
  // Returns the object that was removed, or null if nothing was removed.
  public synchronized String force_fifo_put(String x) {
    int old_size;
    String rc;
    old_size=vector.size();
    // When full, the size stays at max_size, so no put() waiter needs waking.
    if(vector.size()==max_size)
    {
      rc = vector.elementAt(0);
      vector.removeElementAt(0);
    } else { rc = null; } 
    vector.addElement(x); // put = addElement()
    if (old_size==0) {
      notifyAll();
    }
    return(rc);
  }

}
