package brabevan;

/*
 * The smallest rectangle that holds a sensor or a mode: (x0,y0) to (x1,y1).
 */
public class BoundingBox {

	public int x0;
	public int y0;
	public int x1;
	public int y1;

	public BoundingBox(int x0, int y0, int x1, int y1) {
		this.x0 = x0;
		this.y0 = y0;
		this.x1 = x1;
		this.y1 = y1;
	}

}
