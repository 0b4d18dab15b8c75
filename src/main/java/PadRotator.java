import java.util.HashMap;

import brabevan.Mode;
import brabevan.Sensor;

public class PadRotator
{
	// rotated sensor per original coil number, null where nothing changes
	private Sensor [] sensor_rotated_list = new Sensor[19];

	private int sensor_rotated_list_mode_number = -1;
	private int sensor_rotated_list_rotation = 0;

	private boolean active_state = false;
	private boolean has_mousepad = false;
	private boolean has_keyspad = false;

	private int i_mode_number = -1;
	private int i_mode = -1;
	private int i_layout_variant  = 0;
	private int i_rotation = 0;

	public void setCurrentState(
		int i_mode_number,
		int i_mode,
		int i_layout_variant,
		int i_rotation
	)
	{
		this.i_mode_number = i_mode_number;
		this.i_mode = i_mode;
		this.i_layout_variant  = i_layout_variant;
		this.i_rotation = i_rotation;
		this.has_mousepad = false;
		this.has_keyspad = false;

		if( this.i_mode == ControlUnitModel.MODE_WHEELCHAIR || this.i_mode == ControlUnitModel.MODE_MOUSE )
		{
			// Bit value 2 of the layout variant selects the keys pad instead of the mouse pad, and
			// only in wheelchair or mouse mode. Elsewhere neither is set, so rotation stays
			// inactive.
			has_mousepad = ((this.i_layout_variant&2) == 0);
			has_keyspad = ((this.i_layout_variant&2) != 0);
		}

		this.active_state = false;

		if( this.i_rotation != 0 )
		{
			if( this.has_mousepad || this.has_keyspad )
			{
				this.active_state = true;
			}
		}
	}

	public boolean activeState()
	{
		return this.active_state;
	}

	public boolean hasLabelsAvailable()
	{
		return this.active_state;
	}

	public void test_recalculate(Mode mode)
	{
		if( mode == null )
		{
			return;
		}

		if( this.active_state )
		{
			// Rebuilt only when the mode number or rotation changes. A change of layout variant
			// alone keeps the old table.
			if(
				   (this.i_mode_number != this.sensor_rotated_list_mode_number)
				|| (this.i_rotation     != this.sensor_rotated_list_rotation)
			)
			{
				// The table is built with the opposite turn: i_rotation 1 becomes 4-1=3, 3 becomes
				// 1, and 2 stays 2.
				make_rotation(mode,this.sensor_rotated_list,4-this.i_rotation,this.has_mousepad,this.has_keyspad);
				this.sensor_rotated_list_mode_number = this.i_mode_number;
				this.sensor_rotated_list_rotation = this.i_rotation;
			}
		}
	}

	public String getLabel(Sensor sensor)
	{
		if( sensor == null )
		{
			return "";
		}

		String label = sensor.getLabel();

		if( this.active_state )
		{
			// Only sensors of number 3 are relabelled, by their first coil. A coil with no entry
			// keeps the sensor's own label.
			if( sensor.number == 3 )
			{
				// this sensor might have got rotated
				if( sensor.coils.length > 0 )
				{
					// we can get back the "original" coil associated with this sensor
					// and retrieve the value from the rotated list we maintain now
					int coil = sensor.coils[0];

					// Index 0 is never filled; the 19 slots cover coils 1 to 0x12 = 18.
					if( coil >= 1 && coil < this.sensor_rotated_list.length )
					{
						Sensor sensor_translated = this.sensor_rotated_list[coil];

						if( sensor_translated != null )
						{
							label = sensor_translated.getLabel();
						}
					}
				}
			}
		}

		return label;
	}

	/**
	* Builds the mapping from original coil numbers to the sensors
	* they show after rotating the pad.
	*
	* @param mode the mode whose sensors are rotated
	* @param sensors the array to fill, indexed by original coil number
	* @param rotation 0=not rotated, 1=90 degree rotated left, 2=180, 3=270 ...
	* @param withMousePad true to apply the mouse pad rotation table
	* @param withKeysPad true to apply the keys pad rotation table
	*/
	public static void make_rotation(Mode mode, Sensor[] sensors, int rotation, boolean withMousePad, boolean withKeysPad)
	{
		// Masking makes 4 equal 0. The array is cleared before the early return, so no entry from
		// an earlier mode or rotation survives.
		rotation &= 3;

		// clear the array and set it to un-rotated configuration
		for( int i = 0; i < sensors.length; i++ )
		{
			sensors[i] = null;
		}

		if( rotation == 0 )
		{
			// not rotated, nothing to map
			return;
		}

		HashMap<Integer, Sensor> sensor_lookup = new HashMap<Integer, Sensor>();

		// build a lookup for (mode-dev) coils to those sensor-info's they belong to
		for( int i = 0; i < mode.sensor.length; i++ )
		{
			Sensor sensor = mode.sensor[i];

			if( sensor == null )
			{
				continue;
			}

			// remember coil associations
			if( sensor.number == 3 )
			{
				// we basically have no need for the list if we use no coils
				if( sensor.coils.length != 0 )
				{
					// Keyed by the first coil only; if two sensors share it, the later one wins.
					sensor_lookup.put(sensor.coils[0],sensor);
				}
			}
		}

		for( int i = 0; i < mode.sensor.length; i++ )
		{
			Sensor sensor = mode.sensor[i];

			if( sensor == null )
			{
				continue;
			}

			// recover the mapping between the coils and sensor info...
			// ... carve everything else out for this task
			if( sensor.number == 3 )
			{
				if( sensor.coils.length != 0 )
				{
					int original_coil_number = sensor.coils[0];
					int translated_coil_number = original_coil_number;

					if( withMousePad )
					{
						// first try the mouserotation table
						translated_coil_number = PadRotator.perform_rotation_mouse_plate(original_coil_number,rotation);
					}

					// This replaces the mouse result rather than composing with it. The keys table
					// returns coils 0x0b to 0x12 unchanged, so with both flags set, mouse coils
					// are not rotated.
					if( withKeysPad )
					{
						// overwrite the existing translation with the one from the second rotation table
						translated_coil_number = PadRotator.perform_rotation_keys_plate(original_coil_number,rotation);
					}

					if( translated_coil_number != original_coil_number )
					{
						// coil number has changed
						// lookup the proper sensor entry in the hash map...
						Sensor sensor_matching = sensor_lookup.get(translated_coil_number);

						if( sensor_matching != null )
						{
							// ...and remember the updated association with the mouse coil number
							if( original_coil_number >= 1 && original_coil_number < sensors.length )
							{
								// Only coils that actually move and whose target coil has a sensor
								// get an entry; all others stay null.
								sensors[original_coil_number] = sensor_matching;
							}
						}
					}
				}
			}
		}

		sensor_lookup.clear();
	}

	// rotate a coil number of the mousepad
	public static int perform_rotation_mouse_plate(int coil, int rot)
	{
		if( coil == 0 )
		{
			return coil;
		}

		// Coils outside 0x0b to 0x12 pass through unchanged, which leaves the keys-pad range to
		// the other table.
		if( coil < 0x0b || coil > 0x12 )
		{
			return coil;
		}

		rot = rot & 0x03;

		// 0 degree
		if( rot == 0 ) return coil;

		// 180 degree
		if( rot == 2 )
		{
			// 180 degrees mirrors the range: result = 0x1d - coil, e.g. 0x0b gives 0x12.
			switch( coil )
			{
				case 0x0b: return 0x12;
				case 0x0c: return 0x11;
				case 0x0d: return 0x10;
				case 0x0e: return 0x0f;
				case 0x0f: return 0x0e;
				case 0x10: return 0x0d;
				case 0x11: return 0x0c;
				case 0x12: return 0x0b;
			}
		}

		// 90 degree
		if( rot == 1 )
		{
			// The 90 and 270 tables are inverses, e.g. 0x0b gives 0x0d here and 0x0d gives 0x0b
			// below.
			switch( coil )
			{
				case 0x0b: return 0x0d;
				case 0x0c: return 0x0f;
				case 0x0d: return 0x12;
				case 0x0e: return 0x0c;
				case 0x0f: return 0x11;
				case 0x10: return 0x0b;
				case 0x11: return 0x0e;
				case 0x12: return 0x10;
			}
		}

		// right
		// 270, -90 degree
		if( rot == 3 )
		{
			switch( coil )
			{
				case 0x0b: return 0x10;
				case 0x0c: return 0x0e;
				case 0x0d: return 0x0b;
				case 0x0e: return 0x11;
				case 0x0f: return 0x0c;
				case 0x10: return 0x12;
				case 0x11: return 0x0f;
				case 0x12: return 0x0d;
			}
		}

		return coil;
	}

	// rotate a coil number of the keypad of the TouchPad14
	public static int perform_rotation_keys_plate(int coil, int rot)
	{
		if( coil == 0 )
		{
			return coil;
		}

		if( coil < 0x01 || coil > 0x0a )
		{
			return coil;
		}

		rot = rot & 0x03;

		// 0 degree
		if( rot == 0 ) return coil;

		// 180 degree
		if( rot == 2 )
		{
			switch( coil )
			{
				// Coil 0x05 maps to itself in every rotation, and 0x09 always maps to the same
				// coil as 0x08, so no coil ever maps to 0x09.
				case 0x01: return 0x0a;
				case 0x02: return 0x08;
				case 0x03: return 0x07;
				case 0x04: return 0x06;
				case 0x05: return 0x05;
				case 0x06: return 0x04;
				case 0x07: return 0x03;
				case 0x08: return 0x02;
				case 0x09: return 0x02;
				case 0x0a: return 0x01;
			}
		}

		// 90 degree
		if( rot == 1 )
		{
			switch( coil )
			{
				case 0x01: return 0x03;
				case 0x02: return 0x06;
				case 0x03: return 0x0a;
				case 0x04: return 0x02;
				case 0x05: return 0x05;
				case 0x06: return 0x08;
				case 0x07: return 0x01;
				case 0x08: return 0x04;
				case 0x09: return 0x04;
				case 0x0a: return 0x07;
			}
		}

		// right
		// 270, -90 degree
		if( rot == 3 )
		{
			switch( coil )
			{
				case 0x01: return 0x07;
				case 0x02: return 0x04;
				case 0x03: return 0x01;
				case 0x04: return 0x08;
				case 0x05: return 0x05;
				case 0x06: return 0x02;
				case 0x07: return 0x0a;
				case 0x08: return 0x06;
				case 0x09: return 0x06;
				case 0x0a: return 0x03;
			}
		}

		return coil;
	}
}
