/*
 * Circular sensor placed by its centre and diameter. Its bounding box is built on the first
 * request and cached in the instance, and later calls return that cached box.
 */
package brabevan;

public class SensorCircle extends Sensor {

	public int x; /* Center */
	public int y; /* Center */
	public int diameter;
	
	public SensorCircle(int number, String caps, String alt, String text, int x, int y, int diameter) {
		super(number,caps, alt, text);
		this.x = x;
		this.y = y;
		this.diameter = diameter;
	}
	
	public SensorCircle(int number, int [] coils, String caps, String alt, String text, int x, int y, int diameter) {
		super(number, coils,caps, alt, text);
		this.x = x;
		this.y = y;
		this.diameter = diameter;
	}

	public SensorCircle(int number, int [] coils, String lbl0, String lbl1, String lbl2, String lbl3, boolean [] vvisible, boolean [] venabled, int x, int y, int diameter) {
		super(number, coils,lbl0, lbl1, lbl2, lbl3, vvisible, venabled);
		this.x = x;
		this.y = y;
		this.diameter = diameter;
	}

	/**
	 * Stays null until the first getBoundingBox call.
	 */
	private BoundingBox boundingBox = null;
	/* (non-Javadoc)
	 * @see brabevan.Sensor#getBoundingBox()
	 */
	@Override
	public BoundingBox getBoundingBox(){
		if ( boundingBox == null )
			boundingBox = calculateBoundingBox();
		return boundingBox;
	}
	
	private BoundingBox calculateBoundingBox(){
		// Integer division rounds half the diameter down, so a diameter of 5 at x = 10 gives a box
		// from 8 to 12. The box is then four wide, one less than the diameter.
		int xo = x - diameter/2;
		int yo = y - diameter/2;
		int x1 = x + diameter/2;
		int y1 = y + diameter/2;
		BoundingBox ret = new BoundingBox(xo, yo, x1, y1);
		return ret;
	}

}
