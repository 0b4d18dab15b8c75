package brabevan;

/*
 * A Mode contains an array of Sensors. Each sensor has one element in the array.
 */

public class Mode {

	public int number; /* Unique with modes configured on the board */
	public String name; /* Symbolic name */
	public String label; /* Button label */
	public Sensor [] sensor;
	
	public Mode(int number, String name, String label, Sensor[] sensor) {
		super();
		this.number = number;
		this.name = name;
		this.label = label;
		this.sensor = sensor;
	}
	

	private BoundingBox boundingBox = null;
	
	public BoundingBox getBoundingBox(){
		if ( boundingBox == null )
			boundingBox = calculateBoundingBox();
		return boundingBox;
	}

	private BoundingBox calculateBoundingBox(){
		BoundingBox ret = null;
		
		/* Check how many have been registered */
		int count = 0;
		for ( int i=0; i<sensor.length; i++ )
			if ( sensor[i] != null ) count++;
		
		if ( count == 0 ) 
			ret = new BoundingBox(0,0,0,0);
		else {
			ret = new BoundingBox(Integer.MAX_VALUE, Integer.MAX_VALUE,
					Integer.MIN_VALUE, Integer.MIN_VALUE);
			for ( int i=0; i<sensor.length ; i++ ){
				if ( sensor[i] != null ) { 
					Sensor s = sensor[i];
					BoundingBox bb = s.getBoundingBox();
					if ( bb.x0 < ret.x0 ) ret.x0 = bb.x0;
					if ( bb.y0 < ret.y0 ) ret.y0 = bb.y0;
					if ( bb.x1 > ret.x1 ) ret.x1 = bb.x1;
					if ( bb.y1 > ret.y1 ) ret.y1 = bb.y1;					
				}
			}
		}
		
		return ret;
	}
	
}
