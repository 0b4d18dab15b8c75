/*
 * Base for touch sensors that keep a number, a coil list and four variants each of label,
 * visibility and enabled state. A single static modifier state, shared by every sensor, picks
 * which variant the getters return. Subclasses supply only the geometry through getBoundingBox.
 */
package brabevan;

public abstract class Sensor {

	public int number; /* Unique within a Mode */
	public int [] coils;	/* Coils that belong to sensor, e.g. 1-2 */

	/**
	 * Each array has four slots, one per modifier index 0 to 3.
	 */
	private boolean visible [];
	private boolean enabled [];
	private String label [];
	
	public Sensor(int number, String caps, String alt, String text){
		this.number = number;
		this.coils = new int[0];
		visible = new boolean [] { true, true, true, true };
		enabled = new boolean [] { true, true, true, true };
		label = new String [] { "", "", "", "" };
		label[MODIFIER_NONE] = caps;
		label[1] = alt;
		label[2] = text;
		// Index 3 repeats the caps label, so state 3 shows the same text as state 0.
		label[3] = caps;
	}
	
	public Sensor(int number, int [] coils, String caps, String alt, String text){
		this.number = number;
		this.coils = coils;
		visible = new boolean [] { true, true, true, true };
		enabled = new boolean [] { true, true, true, true };

		label = new String [] { "", "", "", "" };
		label[MODIFIER_NONE] = caps;
		label[1] = alt;
		label[2] = text;
		label[3] = caps;
	}

	/**
	 * A null coils array becomes empty, and visible or enabled arrays longer than four are cut to
	 * four. Missing trailing entries stay true, so a two-element array sets only slots 0 and 1.
	 */
	public Sensor(int number, int [] coils, String lbl0, String lbl1, String lbl2, String lbl3, boolean [] vvisible, boolean [] venabled){
		this.number = number;
		this.coils = (coils != null) ? coils : new int[0];
		label = new String [] { lbl0, lbl1, lbl2, lbl3 };

		visible = new boolean [] { true, true, true, true };
		if ( vvisible != null) {
			int vlen = vvisible.length;
			if ( vlen > 4 ) vlen = 4;
			for ( int i=0; i<vlen; i++ )
				visible[i] = vvisible[i];			
		}		
		
		enabled = new boolean [] { true, true, true, true };
		if ( venabled != null) {
			int vlen = venabled.length;
			if ( vlen > 4 ) vlen = 4;
			for ( int i=0; i<vlen; i++ )
				enabled[i] = venabled[i];			
		}		
	}
	
	public abstract BoundingBox getBoundingBox();
	
	/* Modifier Keys */
	private static int modifierkeys = 0;
	
	public final static int MODIFIER_NONE = 0;
	public final static int MODIFIER_CAPS = 1;
	public final static int MODIFIER_NUM = 2;
	/**
	 * Setting both sticky bits gives 1 | 2 = 3.
	 */
	public final static int MODIFIER_STICKY1 = 1; /* Two sticky keys gives indx=3=caps */
	public final static int MODIFIER_STICKY2 = 2; /* Two sticky keys gives indx=3=caps */
	
	public static int getModifierKeys(){
		return modifierkeys;
	}
	
	public static void setModifierKeys(int state){
		// Masking with 3 keeps the stored state in 0 to 3, so the array lookups below stay in
		// bounds; for example 6 stores 2.
		modifierkeys = ( state & 3);
	}
	
	public String getLabel(){
		// With state 2, this returns the third label, which the short constructors fill from text.
		int index = modifierkeys & 3;
		String result = label[index];
		return result;
	}
	
	public boolean getVisible(){
		int index = modifierkeys & 3;
		boolean result = visible[index];
		return result;
	}

	public boolean getEnabled(){
		int index = modifierkeys & 3;
		boolean result = enabled[index];
		return result;
	}


}
