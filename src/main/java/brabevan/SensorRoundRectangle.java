/*
 * Represents a sensor shaped as a rounded rectangle. Only its enclosing axis-aligned box is
 * derived here, from the four public fields, so corner rounding plays no part in it. The box is
 * computed on the first getBoundingBox call and reused afterwards.
 */
package brabevan;

// Sensor described by a rounded rectangle given as center point, width and height.
public class SensorRoundRectangle extends Sensor {
    public int x;
    public int y;
    public int width;
    public int height;

    public SensorRoundRectangle(int number, String caps, String alt, String text, int x, int y, int width, int height) {
        super(number, caps, alt, text);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public SensorRoundRectangle(int number, int[] coils, String caps, String alt, String text, int x, int y, int width, int height) {
        super(number, coils, caps, alt, text);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public SensorRoundRectangle(int number, int[] coils, String lbl0, String lbl1, String lbl2, String lbl3, boolean[] vvisible, boolean[] venabled, int x, int y, int width, int height) {
        super(number, coils, lbl0, lbl1, lbl2, lbl3, vvisible, venabled);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /* (non-Javadoc)
     * @see brabevan.Sensor#getBoundingBox()
     */
    @Override
    public BoundingBox getBoundingBox() {
        if (this.boundingBox == null) {
            this.boundingBox = calculateBoundingBox();
        }
        return this.boundingBox;
    }

    private BoundingBox boundingBox = null;

    private BoundingBox calculateBoundingBox() {
        // Uses the same integer halving as a plain rectangle: y=0 and height=3 give y0=-1 and
        // y1=1, so the box spans 2 rather than 3.
        return new BoundingBox(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
    }

}
