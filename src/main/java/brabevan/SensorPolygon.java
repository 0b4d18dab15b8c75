/*
 * Represents a sensor shaped as a polygon of integer points, given either as a ready array or as
 * x/y pairs. getBoundingBox works out the smallest axis-aligned box that covers every point. It
 * does this on the first call, keeps the result in a private field and returns that field on later
 * calls.
 */
package brabevan;

public class SensorPolygon extends Sensor {
    public PolygonPoint[] points;

    public SensorPolygon(int number, String caps, String alt, String text, PolygonPoint[] points) {
        super(number, caps, alt, text);
        this.points = points;
    }

    public SensorPolygon(int number, int[] coils, String caps, String alt, String text, PolygonPoint[] points) {
        super(number, coils, caps, alt, text);
        this.points = points;
    }

    public SensorPolygon(int number, int[] coils, String lbl0, String lbl1, String lbl2, String lbl3, boolean[] vvisible, boolean[] venabled, PolygonPoint[] points) {
        super(number, coils, lbl0, lbl1, lbl2, lbl3, vvisible, venabled);
        this.points = points;
    }

    /**
     * Each row of pointsXY holds x at index 0 and y at index 1. Entries past index 1 are ignored,
     * and a row shorter than two throws ArrayIndexOutOfBoundsException.
     */
    public SensorPolygon(int number, String caps, String alt, String text, int[][] pointsXY) {
        super(number, caps, alt, text);
        this.points = new PolygonPoint[pointsXY.length];
        for (int i = 0; i < this.points.length; i++) {
            int x = pointsXY[i][0];
            int y = pointsXY[i][1];
            this.points[i] = new PolygonPoint(x, y);
        }
    }

    public SensorPolygon(int number, int[] coils, String caps, String alt, String text, int[][] pointsXY) {
        super(number, coils, caps, alt, text);
        this.points = new PolygonPoint[pointsXY.length];
        for (int i = 0; i < this.points.length; i++) {
            int x = pointsXY[i][0];
            int y = pointsXY[i][1];
            this.points[i] = new PolygonPoint(x, y);
        }
    }

    /* (non-Javadoc)
     * @see brabevan.Sensor#getBoundingBox()
     */
    @Override
    public BoundingBox getBoundingBox() {
        // The box is computed only on the first call and the same object is returned afterwards,
        // so points are read just once.
        if (this.boundingBox == null) {
            this.boundingBox = calculateBoundingBox();
        }
        return this.boundingBox;
    }

    private BoundingBox boundingBox = null;

    private BoundingBox calculateBoundingBox() {
        BoundingBox bb = null;
        // With no points the box sits at the origin with zero size, instead of keeping the
        // sentinel values set below.
        if (this.points.length == 0) {
            bb = new BoundingBox(0, 0, 0, 0);
        } else {
            // Starting from MAX/MIN sentinels lets the first point set all four edges. For
            // example, points (3,7), (-1,2) and (5,4) give x0=-1, y0=2, x1=5 and y1=7.
            bb = new BoundingBox(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
            for (int i = 0; i < this.points.length; i++) {
                int x = this.points[i].x;
                int y = this.points[i].y;
                if (x < bb.x0) {
                    bb.x0 = x;
                }
                if (y < bb.y0) {
                    bb.y0 = y;
                }
                if (x > bb.x1) {
                    bb.x1 = x;
                }
                if (y > bb.y1) {
                    bb.y1 = y;
                }
            }
        }
        return bb;
    }

}
