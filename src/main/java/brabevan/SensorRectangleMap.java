/*
 * The coordinates live in public fields that no constructor sets, so callers must assign XBegin,
 * XEnd, YBegin and YEnd before the first getBoundingBox call. That call converts the fields into
 * an ordered box and caches it.
 */
package brabevan;

// Sensor described by begin and end coordinates of a rectangle.
public class SensorRectangleMap extends Sensor {
    public int No;
    public String Name;
    public int XBegin;
    public int XEnd;
    public int YBegin;
    public int YEnd;

    public SensorRectangleMap(int number, String caps, String alt, String text) {
        super(number, caps, alt, text);
    }

    public SensorRectangleMap(int number, int[] coils, String caps, String alt, String text) {
        super(number, coils, caps, alt, text);
    }

    public SensorRectangleMap(int number, int[] coils, String lbl0, String lbl1, String lbl2, String lbl3, boolean[] vvisible, boolean[] venabled) {
        super(number, coils, lbl0, lbl1, lbl2, lbl3, vvisible, venabled);
    }

    /* (non-Javadoc)
     * @see brabevan.Sensor#getBoundingBox()
     */
    @Override
    public BoundingBox getBoundingBox() {
        // The fields are read only on this first call, so assignments made later do not change the
        // returned box.
        if (this.boundingBox == null) {
            this.boundingBox = calculateBoundingBox();
        }
        return this.boundingBox;
    }

    private BoundingBox boundingBox = null;

    private BoundingBox calculateBoundingBox() {
        int x0 = this.XBegin;
        int y0 = -2 * this.YEnd; // y axis is flipped and scaled by 2
        int x1 = this.XEnd;
        int y1 = -2 * this.YBegin; // y axis is flipped and scaled by 2
        // Swapping makes x0 <= x1 and y0 <= y1 whatever order the ends came in. For example,
        // YBegin=5 and YEnd=3 give y0=-6 and y1=-10, which are swapped to -10 and -6.
        if (x0 > x1) {
            int z = x0;
            x0 = x1;
            x1 = z;
        }
        if (y0 > y1) {
            int z = y0;
            y0 = y1;
            y1 = z;
        }
        return new BoundingBox(x0, y0, x1, y1);
    }

}
