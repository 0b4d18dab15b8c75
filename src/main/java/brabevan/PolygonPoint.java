/*
 * Holds one integer x, y coordinate pair, defaulting to the origin.
 */
package brabevan;

public class PolygonPoint {
	public int x;
	public int y;

	public PolygonPoint() {
		this.x = 0;
		this.y = 0;
	}

	public PolygonPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
