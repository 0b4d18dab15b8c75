package brabevan;

// Sensor described by a rectangle given as center point, width and height.
public class SensorRectangle extends Sensor {
    public int x;
    public int y;
    public int width;
    public int height;

    public SensorRectangle(int sensorID, String sensorName, String coilList, String embeddedLabel, int x, int y, int width, int height) {
        super(sensorID, sensorName, coilList, embeddedLabel);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public SensorRectangle(int sensorID, int[] coilArray, String sensorName, String coilList, String embeddedLabel, int x, int y, int width, int height) {
        super(sensorID, coilArray, sensorName, coilList, embeddedLabel);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public SensorRectangle(int sensorID, int[] coilArray, String sensorName, String coilList, String embeddedLabel, String binaryContext, boolean[] brightMask, boolean[] silentMask, int x, int y, int width, int height) {
        super(sensorID, coilArray, sensorName, coilList, embeddedLabel, binaryContext, brightMask, silentMask);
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
        return new BoundingBox(x - width / 2, y - height / 2, x + width / 2, y + height / 2);
    }

}
