/*
 * Turns text lines from the control unit's serial link into calls on a ControlUnitModel, and can
 * also append each line with a timestamp to a log file. parseLine is called once per line. It
 * pings two watchdogs, logs the line and drops it if it equals the previous one. It then skips
 * several named report lines, and otherwise scans the line for one-letter tags, each followed by
 * hex digits, and pushes the decoded values into the model. Both watchdog timeout actions work on
 * the same model and remembered last line as parseLine, and stop should be called once at the end
 * to close the log and stop both watchdogs.
 */
import java.awt.Toolkit;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessageParser
{
	/**
	 * Receives every decoded value; parseLine and both timeout actions read or change its mode.
	 */
	private ControlUnitModel cu;

	private Watchdog watchdog; // watches over the update process
	private Watchdog watchdog2; // watches out for invisible messages

	/**
	 * Constant false, so the verbose prints below never run.
	 */
	private final boolean verbose = false;

	// stores last used line
	private String s_old = "";

	private PrintWriter logWriter; // writes logs to a text-file

	/**
	 * Bracketed timestamp written before each logged line.
	 */
	private SimpleDateFormat dateformat =
		new SimpleDateFormat("[EEE MMM dd HH:mm:ss.SSS yyyy]",Locale.ENGLISH);
		
	/**
	 * Used in the log file name, so each run to the second gets its own file.
	 */
	private SimpleDateFormat dateformat2 =
		new SimpleDateFormat("[yyyy-MM-dd-HH-mm-ss]",Locale.ENGLISH);

	/**
	*	create a new line parser
	*	mode "NOT CONNECTED" is send if no mode update happened in time
	*	@param timeout the watchdog time in milliseconds
	*/
	public MessageParser( ControlUnitModel cu, long timeout, boolean logEnabled )
	{
		this.cu = cu;

		// The timeout actions are field initializers declared further down, but Java runs all
		// field initializers before the constructor body, so both are already set here.
		watchdog = new Watchdog(m_timeout_action,timeout);
		watchdog2 = new Watchdog(m_timeout_action2,timeout);

		if( logEnabled )
		{
			try
			{
				String filename =
					"VFD" + dateformat2.format(new Date()) + ".log";

				// Opened in append mode under the relative directory logfiles; if that directory
				// does not exist the FileWriter throws an IOException and logging is turned off in
				// the catch below.
				logWriter = new PrintWriter(
					new FileWriter("logfiles/" + filename,true));
				
				System.out.println("Write to: \""+filename+"\"");

				// Audible signal that logging has started.
				Toolkit.getDefaultToolkit().beep();
			}
			catch( IOException ex )
			{
				System.out.println("Failed to create logfile");

				logWriter = null;
			}
		}
		else
		{
			logWriter = null;
		}
	}

	/**
	*	scan new lines arriving over serial connection
	*/
	public void parseLine(String line)
	{
		// A null line marks a lost port; unlike set_mode_not_connected this keeps s_old.
		if( line == null )
		{
			// lost connection to the port
			cu.setMode(ControlUnitModel.MODE_NOT_CONNECTED);
			return;
		}
		
		watchdog2.ping(); // something arrived, only reset the invisible watchdog
		
		if( !line.startsWith("N") && !line.startsWith("I") && !line.startsWith("Q") )
		{
			// N Q I are very often returned, so ignore those
			watchdog.ping();
			// control unit is alive
		}

		// only output to log if enabled
		if( logWriter != null )
		{
			// Each entry is the timestamp, a space and the raw line; flushing after every write
			// keeps the file current if the program stops abruptly.
			logWriter.print(dateformat.format(new Date()));
			logWriter.print(' ');
			logWriter.println(line);
			logWriter.flush();
		}

		// A duplicate has already pinged the watchdogs and been logged, but it changes nothing in
		// the model.
		if( line.equals(this.s_old) )
		{
			return; // same as last state
		}

		// Stored before the prefix checks, so a skipped report line also counts as the last line.
		this.s_old = line;

		// These named report lines return without touching the model, so their letters are never
		// read as tags below.
		if( line.startsWith("ModeList ")  )
		{
			if(verbose) System.out.println("ModeList="+line);
			return;
		}
		
		if( line.startsWith("ScreenInfo ")  )
		{
			if(verbose) System.out.println("ScreenInfo="+line);
			return;
		}
		
		if( line.startsWith("ScreenText")  )
		{
			if(verbose) System.out.println("ScreenText="+line);
			return;
		}
		
		if( line.startsWith("SettingList ")  )
		{
			if(verbose) System.out.println("SettingList="+line);
			return;
		}
		
		if( line.startsWith("Setting ")  )
		{
			if(verbose) System.out.println("Setting="+line);
			return;
		}
		
		if( line.startsWith("SettingInfo ")  )
		{
			if(verbose) System.out.println("SettingInfo="+line);
			return;
		}
		
		if( line.startsWith("Firmware Version ")  )
		{
			if(verbose) System.out.println("Firmware Version ="+line);
			return;
		}
		
		if( line.startsWith("PHONE: ")  )
		{
			if(verbose) System.out.println("PHONE = " + line);
			return;
		}
		
		// An N line carries the mode, an optional submode, an optional rotation after O and
		// optional quoted text. Example: N0102"Hello"O01 splits at the quotes into N0102, Hello
		// and O01; the even pieces rebuild the line as N0102O01 and the odd pieces give t = Hello.
		// The stripped line is also what every later tag check sees.
		if( line.startsWith("N") )
		{
			
			String t = "";
			
			if( line.indexOf("\"") >= 0 )
			{
				String [] temp = line.split("\""); // split into quoted parts
					
				line = "";
				t = "";
					
				for( int i = 0; i < temp.length; i++ )
				{
					if( i % 2 == 0 )
					{
						line += temp[i];
					}
					else
					{
						t += temp[i];
					}
				}
			}
			
			// scan for "O" and then check if the the control unit specified a rotation state
			int rotation = 0;

			// Rotation is the two hex digits after the first O, so N0102O01 gives 1; if those
			// digits are missing or malformed the value stays 0, which is also what is sent when
			// no O appears.
			if( line.indexOf('O') >= 0 )
			{
				try
				{
					int pos_rotation = line.indexOf('O')+1;

					rotation = Integer.parseInt(line.substring(pos_rotation,pos_rotation+2),16);
				}
				catch( NumberFormatException ex )
				{
				}
				catch( StringIndexOutOfBoundsException ex )
				{
				}

				cu.setRotation(rotation);
			}
			else
			{
				// control unit has mouse pad-rotation mode disabled
				// and is not sending a value for the rotation

				cu.setRotation(0);
			}
			


			// scan for "N" and then check if the control unit specified a submode state
			int pos_submode = line.indexOf('N')+1;

			try
			{
				// Mode is the two hex digits after the first N.
				int mode = Integer.parseInt(line.substring(pos_submode,pos_submode+2),16);
				int submode = 0;

				// A submode is read only if the next two characters are lowercase hex digits, so a
				// following uppercase tag letter is not taken for one: N01O02 gives mode 1 and
				// submode 0, while N0102O01 gives submode 2.
				if( is_lowercase_hex_byte(line,pos_submode+2) )
				{
					submode = Integer.parseInt(line.substring(pos_submode+2,pos_submode+4),16);
				}

				if( t.length() > 0 )
				{
					// Mode updates from N lines are ignored while the model is not connected; in
					// this class only the M branch below sets a mode out of that state.
					if( cu.getMode() != ControlUnitModel.MODE_NOT_CONNECTED )
					{
						// the mode has a string
						cu.setMode(mode,submode,t);
					}
				}
				else
				{
					if( cu.getMode() != ControlUnitModel.MODE_NOT_CONNECTED )
					{
						cu.setMode(mode,submode);
					}
				}
			}
			catch( NumberFormatException ex )
			{
			}
			catch( StringIndexOutOfBoundsException ex )
			{
			}
		}

		// search for the start character "M"
		// then strip away the cruft around to get the pure value we need
		//
		// M<MODE><SUBMODE>\r\n

		if( line.indexOf('M') >= 0 )
		{
			String t_temp = "";

			// Strips quoted text again for lines that did not pass through the N branch; after
			// that branch no quote is left and this does nothing.
			if( line.indexOf("\"") >= 0 )
			{
				String [] temp = line.split("\""); // split into quoted parts


				line = "";
				t_temp = "";

				for( int i = 0; i < temp.length; i++ )
				{
					if( i % 2 == 0 )
					{
						line += temp[i];
					}
					else
					{
						t_temp += temp[i];
					}
				}
			}

			// Unlike the N branch, this sets the mode even when the model is not connected.
			int pos_mode = line.indexOf('M')+1;

			try
			{
				int mode = Integer.parseInt(line.substring(pos_mode,pos_mode+2),16);
				int submode = 0;

				if( is_lowercase_hex_byte(line,pos_mode+2) )
				{
					submode = Integer.parseInt(line.substring(pos_mode+2,pos_mode+4),16);
				}

				cu.setMode(mode,submode);
			}
			catch( NumberFormatException ex )
			{
			}
			catch( StringIndexOutOfBoundsException ex )
			{
			}
		}

		// From here on, each tag is found by its first occurrence anywhere in the line and decoded
		// on its own, and a missing or malformed field only skips that one update.
		if( line.indexOf('C') >= 0 )
		{
			int pos_coil = line.indexOf('C')+1;

			try
			{
				int coil = Integer.parseInt(line.substring(pos_coil,pos_coil+2),16);

				cu.setActiveCoil(coil);
			}
			catch( NumberFormatException ex )
			{
			}
			catch( StringIndexOutOfBoundsException ex )
			{
			}
		}

		if( line.indexOf('X') >= 0 && line.indexOf('Y') >= 0 )
		{
			int pos_mousex = line.indexOf('X')+1;
			int pos_mousey = line.indexOf('Y')+1;

			try
			{
				
				// Both offsets are signed bytes in two's complement: XF0 gives 240, then 240 - 256
				// = -16.
				int mousex = Integer.parseInt(line.substring(pos_mousex,pos_mousex+2),16);

				int mousey = Integer.parseInt(line.substring(pos_mousey,pos_mousey+2),16);

				if( mousex >= 128 )
				{
					mousex = mousex-256;
				}

				if( mousey >= 128 )
				{
					mousey = mousey-256;
				}

				// The model receives the negated X and twice the negated Y, so X F0 becomes 16 and
				// Y05 becomes -10.
				cu.setCursorPosition(-mousex,-2*mousey);
			}
			catch( NumberFormatException ex )
			{
			}
			catch( StringIndexOutOfBoundsException ex )
			{
			}
		}


		if( line.indexOf('S') >= 0 )
		{
			int pos_sensor = line.indexOf('S')+1;

			try
			{
				int sensor = Integer.parseInt(line.substring(pos_sensor,pos_sensor+2),16);

				cu.setActiveSensor(sensor);
			}
			catch( NumberFormatException ex )
			{
			}
			catch( StringIndexOutOfBoundsException ex )
			{
			}
		}

		if( line.indexOf('B') >= 0 )
		{
			int pos_bat = line.indexOf('B')+1;

			try
			{
				int bat = Integer.parseInt(line.substring(pos_bat,pos_bat+2),16);

				cu.setBatteryLevel(bat);
			}
			catch( NumberFormatException ex )
			{
			}
			catch( StringIndexOutOfBoundsException ex )
			{
			}
		}

		if( line.indexOf('R') >= 0 )
		{
			int pos_radio = line.indexOf('R')+1;

			try
			{
				int rqi = Integer.parseInt(line.substring(pos_radio,pos_radio+2),16);

				cu.setRadioQuality(rqi);
			}
			catch( NumberFormatException ex )
			{
			}
			catch( StringIndexOutOfBoundsException ex )
			{
			}
		}

		if( line.indexOf('G') >= 0 )
		{
			int pos_gstate = line.indexOf('G')+1;

			try
			{
				int gstate = Integer.parseInt(line.substring(pos_gstate,pos_gstate+2),16);

				cu.setModifierKeys(gstate);
			}
			catch( NumberFormatException ex )
			{
			}
			catch( StringIndexOutOfBoundsException ex )
			{
			}
		}

		if( line.indexOf('W') >= 0 )
		{
			String t = "";

			int pos_raw = line.indexOf('W')+1;
			String raw_mouse;

			try
			{
				// Raw data is the 36 characters after W, or empty if fewer remain; the H block
				// below is taken the same way.
				raw_mouse = line.substring(pos_raw,pos_raw+36);
			}
			catch( StringIndexOutOfBoundsException ex )
			{
				raw_mouse = "";
			}

			String raw_ball = "";
			if( line.indexOf('H') >= 0 )
			{
				int pos_raw2 = line.indexOf('H')+1;

				try
				{
					raw_ball = line.substring(pos_raw2,pos_raw2+36);
				}
				catch( StringIndexOutOfBoundsException ex )
				{
					raw_ball = "";
				}
			}

			// Used when no D field is present or it fails to parse.
			int noise_threshold = 200;

			if( line.indexOf('D') >= 0 )
			{
				int pos_noisethreshold = line.indexOf('D')+1;
				try
				{
					noise_threshold = Integer.parseInt(line.substring(pos_noisethreshold,pos_noisethreshold+2),16);
				}
				catch( NumberFormatException ex )
				{
				}
				catch( StringIndexOutOfBoundsException ex )
				{
				}
			}

			cu.setRawData(raw_mouse,raw_ball,noise_threshold);
		}

		if( line.indexOf('A') >= 0 )
		{
			int pos_of_the_range_string = line.indexOf('A')+1;

			try
			{
				// The range string is passed on only when 36 characters follow A; otherwise no
				// update is made.
				String a_range_string =
					line.substring(
					pos_of_the_range_string,
					pos_of_the_range_string+36);

				cu.setSensorRange(a_range_string);
			}
			catch( StringIndexOutOfBoundsException ex )
			{
			}
		}

		if( line.indexOf('T') >= 0 )
		{
			int pos_temp = line.indexOf('T')+1;

			try
			{
				int value = Integer.parseInt(line.substring(pos_temp,pos_temp+2),16);

				cu.setTemperature(value);
			}
			catch( NumberFormatException ex )
			{
			}
			catch( StringIndexOutOfBoundsException ex )
			{
			}
		}

		if( line.indexOf('K') >= 0 )
		{
			int pos_kstate = line.indexOf('K')+1;

			try
			{
				int kstate = Integer.parseInt(line.substring(pos_kstate,pos_kstate+2),16);

				cu.setKeyState(kstate);
			}
			catch( NumberFormatException ex )
			{
			}
			catch( StringIndexOutOfBoundsException ex )
			{
			}
		}

		if( line.indexOf('Q') >= 0 )
		{
			int pos_param = line.indexOf('Q')+1;

			try
			{
				// The Q field is four consecutive hex bytes for quality, time, signal and noise:
				// Q0A141E28 gives 10, 20, 30 and 40.
				int i_param_quality = Integer.parseInt(line.substring(pos_param+0,pos_param+2),16);
				int i_param_time    = Integer.parseInt(line.substring(pos_param+2,pos_param+4),16);
				int i_param_signal  = Integer.parseInt(line.substring(pos_param+4,pos_param+6),16);
				int i_param_noise   = Integer.parseInt(line.substring(pos_param+6,pos_param+8),16);

				cu.setRadioMonitorData(
					i_param_quality,
					i_param_time,
					i_param_signal,
					i_param_noise);
			}
			catch( NumberFormatException ex )
			{
			}
			catch( StringIndexOutOfBoundsException ex )
			{
			}
		}

		if( line.indexOf('I') >= 0 )
		{
			int pos_info = line.indexOf('I')+1;

			try
			{
				int mFirst = Integer.parseInt(line.substring(pos_info+0,pos_info+2),16);
				int mSecond = Integer.parseInt(line.substring(pos_info+2,pos_info+4),16);
				// The two bytes combine high byte first: I0102 gives 2 + 256*1 = 258.
				int flags = mSecond+256*mFirst;

				cu.setStatusFlags(flags);
			}
			catch( NumberFormatException ex )
			{
			}
			catch( StringIndexOutOfBoundsException ex )
			{
			}
		}
	}


	public void set_mode_not_connected()
	{
		// Clearing s_old makes sure the first line after a reconnect is parsed even if it equals
		// the last line seen before the timeout.
		this.s_old = "";
		cu.setMode(ControlUnitModel.MODE_NOT_CONNECTED);
	}
	
		
	public void clear_red_status_message()
	{
		// The display is cleared only while the unit is marked not connected.
		if( cu.getMode() == ControlUnitModel.MODE_NOT_CONNECTED )
		{
			cu.clearMPUST(); // clear the display
		}	
	}
	


	/**
	*	call this once when stopping
	*/
	public void stop()
	{
		// clean up
		if( logWriter != null )
		{
			// Flushes and closes the log before stopping both watchdogs.
			logWriter.flush();
			logWriter.close();
		}
		
		watchdog2.stop();
		watchdog.stop();
		
	}

	/**
	 * Runs on the main watchdog's timeout and marks the unit not connected.
	 */
	private WatchdogAction m_timeout_action = new WatchdogAction()
	{
		/**
		*	notification of a program timeout
		*/
		@Override
		public void onTimeout()
		{
			set_mode_not_connected();
		}
	};
	
	/**
	 * Runs on the second watchdog's timeout; it clears the display only in the not connected
	 * state.
	 */
	private WatchdogAction m_timeout_action2 = new WatchdogAction()
	{
		@Override
		public void onTimeout()
		{
			clear_red_status_message();
		}
	};

	/**
	 * Accepts only 0-9 and a-f, so uppercase hex and tag letters are rejected.
	 */
	private static boolean is_lowercase_hex_digit(char c)
	{
		if( c >= '0' && c <= '9' )
		{
			return true;
		}

		if( c >= 'a' && c <= 'f' )
		{
			return true;
		}

		return false;
	}

	private static boolean is_lowercase_hex_byte(String s, int pos)
	{
		// Needs two characters at pos: for a string of length 5, pos 3 covers indices 3 and 4,
		// while pos 4 returns false.
		if( pos < 0 || pos > s.length()-2 )
		{
			return false;
		}

		return
			is_lowercase_hex_digit(s.charAt(pos+0))
			&& is_lowercase_hex_digit(s.charAt(pos+1));
	}

}
