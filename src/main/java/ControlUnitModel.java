import java.util.Vector;

/**
 * ControlUnitModel
 * <p><BR>
 * This class acts as a data-model of all the relevant data
 * received from the control-unit device. <BR>
 * <p>
 * Additionally this accepts listeners <BR>
 * which are notified when some of the data changes.
 * <p>
 * It is the intermediate Model between the CU and any Application
 *
 */
public class ControlUnitModel
{
    // Modes in which the CU is
    public static final int MODE_NOT_CONNECTED = -1;
    public static final int MODE_MOUSE         = 0;
    public static final int MODE_KEYBOARD      = 1;
    public static final int MODE_WHEELCHAIR    = 2;
    public static final int MODE_APPLICATION   = 3;
    public static final int MODE_RAW           = 11;
    public static final int MODE_MENU          = 13;
    public static final int MODE_STANDBY       = 15;
    public static final int MODE_DEBUG_XY      = 16;
    public static final int MODE_DEBUG_SENSORMAP = 17;

    // Bitflags for ModifierKeys
    public static final int MODIFIER_NONE = 0;
    public static final int MODIFIER_CAPS = 1;
    public static final int MODIFIER_NUM  = 2;

    // Devices possible to use as input
    public static final int UNKNOWN_DEVICE = -1;
    /**
     * In setStatusFlags, raw bit value 0 maps to MPU_DEVICE and 1 maps to HPU_DEVICE, so these
     * numbers are not the raw bit values.
     */
    public static final int HPU_DEVICE     = 0;
    public static final int MPU_DEVICE     = 1;
    public static final int ICTRL_DEVICE   = 2;

    // Visual rotation
    public static final int ROTATION_NONE  = 0;
    public static final int ROTATION_LEFT  = 1;
    public static final int ROTATION_DOWN  = 2;
    public static final int ROTATION_RIGHT = 3;

    // View layout variant
    public static final int LAYOUT_VARIANT_NONE  = 0;

    // Data:
    protected volatile int Mode          = MODE_NOT_CONNECTED;
    protected volatile int LayoutVariant = LAYOUT_VARIANT_NONE;
    protected volatile int Rotation      = ROTATION_NONE;
    protected volatile int ActiveCoil    = 0;
    protected volatile int ActiveSensor  = 0;
    protected volatile int BatteryLevel  = 0;
    protected volatile int DeviceBatteryLevel = 0;
    /**
     * RadioQuality starts at -1, while the other levels start at 0. It stays -1 until
     * setRadioQuality is first called with another value.
     */
    protected volatile int RadioQuality  = -1;
    protected volatile int StatusFlags   = 0;
    /**
     * The pair 128/256 marks "no cursor position yet". isCursorValid compares against these exact
     * literals, and both setMode variants write them again, so all of these places must change
     * together.
     */
    protected volatile int Cursor_X      = 128; //init-inhibit
    protected volatile int Cursor_Y      = 256; //init-inhibit
    protected volatile int ModifierKeys  = MODIFIER_NONE;
    protected volatile String RawData   = "";
    protected volatile String ExtraData = "";
    protected volatile String SensorRange = "";
    /**
     * MedianValue starts at 200 and setMode resets it to 200. Nothing in this class treats 200
     * specially.
     */
    protected volatile int MedianValue   = 200; //init-inhibit
    protected volatile int Temperature   = 0;
    protected volatile int KeyState      = 0;
    protected volatile int Radio1Level   = 0;
    protected volatile int Radio1Color   = 0;
    protected volatile int Radio2Level   = 0;
    protected volatile int Radio2Color   = 0;
    protected volatile String MenuText   = "";
    protected volatile String MenuTitle   = "";
    protected volatile int InputDevice   = UNKNOWN_DEVICE;
    protected volatile String ButtonFocus   = "";

    /**
     * Vector makes each add, remove and get synchronized on its own. Duplicates are allowed, so a
     * listener added twice is notified twice per event.
     */
    protected Vector<ControlUnitModelListener> subscribers = new Vector<ControlUnitModelListener>();


    // *****************************************************************************************

    /**
     * Set the current mode
     * <p>
     * @param mode the actual mode
     * @see #Mode
     */
    public synchronized void setMode(int mode)
    {
        // Passing LAYOUT_VARIANT_NONE means that calling with the current mode while a non-zero
        // layout variant is active still counts as a change. All per-mode data is then reset.
        setMode(mode, LAYOUT_VARIANT_NONE);
    }

    // *****************************************************************************************

    /**
     * Set the current mode and menutext
     * <p>
     * @param mode the actual mode
     * @param menuText this is the menu text (the display content of the device in a string form)
     * @see #Mode
     * @see #MenuText
     */
    public synchronized void setMode(int mode, String menuText)
    {
        // Same rule as setMode(int): a non-zero LayoutVariant falls back to LAYOUT_VARIANT_NONE.
        setMode(mode, LAYOUT_VARIANT_NONE, menuText);
    }

    // *****************************************************************************************

    /**
     * Set the current mode for view variant
     * <p>
     * @param mode the actual mode
     * @param layoutVariant the mode's view layout variant
     * @see #Mode
     * @see #LayoutVariant
     */
    public synchronized void setMode(int mode, int layoutVariant)
    {
        // Per-mode data is reset only when the mode or variant really differs. Repeating the
        // current values leaves cursor, raw data and menu strings untouched and sends no event.
        if ((Mode != mode) || (LayoutVariant != layoutVariant))
        {
            Mode = mode;
            LayoutVariant = layoutVariant;
            ActiveCoil    = 0;
            ActiveSensor  = 0;
            Cursor_X      = 128; //init-inhibit
            Cursor_Y      = 256; //init-inhibit
            RawData       = "";
            ExtraData     = "";
            SensorRange   = "";
            MedianValue   = 200; //init-inhibit
            KeyState      = 0;
            // The menu strings are cleared together, so title and focus never outlive the text
            // they were split from.
            MenuText      = "";
            MenuTitle     = "";
            ButtonFocus   = "";

            // Only the mode event and the three menu events fire here. Listeners for raw data,
            // cursor, coil, sensor, median and key state are not told that these were reset, and
            // must re-read them on onModeChanged.
            notifyModeChanged();

            notifyMenuTextChanged();
            notifyMenuTitleChanged();
            notifyButtonFocusChanged();
        }
    }

    // *****************************************************************************************

    /**
     * Set the current mode, mode variant and menutext
     * <p>
     * @param mode the actual mode
     * @param layoutVariant the mode's view layout variant
     * @param menuText this is the menu text (the display content of the device in a string form)
     * @see #Mode
     * @see #LayoutVariant
     * @see #MenuText
     */
    public synchronized void setMode(int mode, int layoutVariant, String menuText)
    {
        // All fields are written first and the events are sent only at the end. Every listener
        // therefore sees mode and menu strings that already belong together.
        boolean isModeChange = false;
        boolean isMenuTextChange = false;
        boolean isMenuTitleChange = false;
        boolean isButtonFocusChange = false;

        // Unlike setMode(int,int), a mode change here does not clear the menu strings. They are
        // replaced only when menuText differs from the stored MenuText.
        if ((Mode != mode) || (LayoutVariant != layoutVariant))
        {
            Mode = mode;
            LayoutVariant = layoutVariant;
            ActiveCoil    = 0;
            ActiveSensor  = 0;
            Cursor_X      = 128; //init-inhibit
            Cursor_Y      = 256; //init-inhibit
            RawData       = "";
            ExtraData     = "";
            SensorRange   = "";
            MedianValue   = 200; //init-inhibit
            KeyState      = 0;

            isModeChange = true;
        }

        // menuText must not be null, because it is dereferenced below whenever it differs from
        // MenuText.
        if (!MenuText.equals(menuText))
        {
            MenuText = menuText;
            isMenuTextChange = true;

            // look for ';' separator in data
            // if data have it, then separate MenuText into MenuTitle and ButtonFocus
            String af_MenuTitle = "";
            String af_ButtonFocus = "";

            // Only the first ';' splits the text. "Main ; Ok;2" gives MenuTitle "Main" and
            // ButtonFocus "Ok;2".
            int sep = menuText.indexOf(';');

            // allow also the data without separator, then MenuTitle will contain-all
            if (sep >= 0)
            {
                af_MenuTitle = menuText.substring(0, sep).trim();
                af_ButtonFocus = menuText.substring(sep+1).trim();
            }
            else
            {
                // Without a separator ButtonFocus becomes "", so a focus left over from the
                // previous text is cleared and reported.
                af_MenuTitle = menuText.trim();
            }

            // Title and focus are compared after trimming. A text that differs only in spaces
            // around its parts raises onMenuTextChanged but neither the title nor the focus event.
            if (!MenuTitle.equals(af_MenuTitle))
            {
                MenuTitle = af_MenuTitle;
                isMenuTitleChange = true;
            }

            if (!ButtonFocus.equals(af_ButtonFocus))
            {
                ButtonFocus = af_ButtonFocus;
                isButtonFocusChange = true;
            }
        }

        // The events follow the order mode, text, title, focus, the same order setMode(int,int)
        // uses.
        if (isModeChange)
        {
            notifyModeChanged();
        }

        if (isMenuTextChange)
        {
            notifyMenuTextChanged();
        }

        if (isMenuTitleChange)
        {
            notifyMenuTitleChanged();
        }

        if (isButtonFocusChange)
        {
            notifyButtonFocusChanged();
        }
    }

    // *****************************************************************************************

    /**
     * Set the current active coil for magneto sensing
     * <p>
     * @param activeCoil
     * @see #ActiveCoil
     */
    public synchronized void setActiveCoil(int activeCoil)
    {
        if (ActiveCoil != activeCoil)
        {
            ActiveCoil = activeCoil;
            notifyActiveCoilChanged();
        }
    }

    // *****************************************************************************************

    /**
     * Set the current active sensor for magneto sensing
     * <p>
     * @param activeSensor
     * @see #ActiveSensor
     */
    public synchronized void setActiveSensor(int activeSensor)
    {
        if (ActiveSensor != activeSensor)
        {
            ActiveSensor = activeSensor;
            notifyActiveSensorChanged();
        }
    }

    // *****************************************************************************************

    /**
     * Set the current cursor position
     * <p>
     * NOTE: Any read value should really(!) be checked with isCursorValid() !!!
     * NOTE: If !isCursorValid() then X,Y=128,256 so a check of moved-pointer can not be done
     * <p>
     * @param cursorX the X position of the cursor
     * @param cursorY the Y position of the cursor
     * @see #Cursor_X
     * @see #Cursor_Y
     * @see #isCursorValid
     */
    public synchronized void setCursorPosition(int cursorX, int cursorY)
    {
        // A change in either coordinate counts. Setting exactly (128, 256) makes isCursorValid
        // false again, the same as after a mode reset.
        if (Cursor_X != cursorX || Cursor_Y != cursorY)
        {
            Cursor_X = cursorX;
            Cursor_Y = cursorY;
            notifyCursorPositionChanged();
        }
    }

    // *****************************************************************************************

    /**
     * Set the current battery level
     * <p>
     * @param batteryLevel the level of battery charge
     * @see #BatteryLevel
     */
    public synchronized void setBatteryLevel(int batteryLevel)
    {
        if (BatteryLevel != batteryLevel)
        {
            BatteryLevel = batteryLevel;
            notifyBatteryLevelChanged();
        }
    }

    // *****************************************************************************************

    /**
     * Set the device battery level
     * <p>
     * @param deviceBatteryLevel the device battery level
     * @see #DeviceBatteryLevel
     */
    public synchronized void setDeviceBatteryLevel(int deviceBatteryLevel)
    {
        if (DeviceBatteryLevel != deviceBatteryLevel)
        {
            DeviceBatteryLevel = deviceBatteryLevel;
            notifyDeviceBatteryLevelChanged();
        }
    }

    // *****************************************************************************************

    /**
     * Set the radio quality
     * <p>
     * @param radioQuality the actual radio quality
     * @see #RadioQuality
     */
    public synchronized void setRadioQuality(int radioQuality)
    {
        if (RadioQuality != radioQuality)
        {
            RadioQuality = radioQuality;
            notifyRadioQualityChanged();
        }
    }

    // *****************************************************************************************

    /**
     * Sets a set of StatusFlags
     * <p>
     * Additionally sets the BatteryLevel from the value represented
     * in received Flags
     * <p>
     * NOTE includes parsing of the input-device bits
     * <p>
     * @param statusFlags the Flags as a set of bits
     * @see #StatusFlags
     * @see #setBatteryLevel
     * @see #clearMPUST
     */
    public synchronized void setStatusFlags(int statusFlags)
    {
        // Extract Battery Value from respective flags
        int batVal      = StatusBits.getBATTERY(statusFlags);

        // Now set it to the ControlUnitModel Entry;
        // and clear BATTERY in the real Flags variable
        int vStatusFlags = StatusBits.setBATTERY(statusFlags, 0);
        // The battery level is passed on before the flags are compared. So onBatteryLevelChanged
        // can fire even when the other flags are unchanged, and it always fires before
        // onStatusFlagsChanged.
        setBatteryLevel(batVal);

        // vStatusFlags has the battery bits set to 0. A battery-only change therefore never counts
        // as a flag change, and StatusFlags never holds a battery value.
        if (StatusFlags != vStatusFlags)
        {
            StatusFlags = vStatusFlags;

            // Bits 11..12 tell the input device; 0 and 1 are swapped
            // to match MPU_DEVICE and HPU_DEVICE
            int i_input = ((StatusFlags>>>11) & 3);
            switch (i_input)
            {
                case 0: {i_input=MPU_DEVICE; break;}
                case 1: {i_input=HPU_DEVICE; break;}
            }
            // InputDevice is derived only when the stored flags change. Its event fires before
            // onStatusFlagsChanged, so flag listeners already see the new device.
            setInputDevice(i_input);

            notifyStatusFlagsChanged();
        }
    }

    // *****************************************************************************************

    /**
     * This function will clear the MPU_STATE flag in
     * the saved set of StatusFlags
     * <p>
     * @see #StatusFlags
     * @see #setStatusFlags(int)
     * @see StatusBits#setMPUST(int,int)
     */
    public synchronized void clearMPUST()
    {
        // Works on the stored flags only. Battery level and InputDevice stay as they are, and an
        // event is sent only when setMPUST actually changes the stored value.
        int savedFlags = StatusFlags;
        savedFlags = StatusBits.setMPUST(savedFlags, 0);
        if (StatusFlags != savedFlags)
        {
            StatusFlags = savedFlags;
            notifyStatusFlagsChanged();
        }
    }

    // *****************************************************************************************

    /**
     * Set the current Keys that have been STICKY Modified-On
     * <p>
     * @param modifierKeys the modifier keys
     * @see #ModifierKeys
     */
    public synchronized void setModifierKeys(int modifierKeys)
    {
        if (ModifierKeys != modifierKeys)
        {
            ModifierKeys = modifierKeys;
            notifyModifierKeysChanged();
        }
    }

    // *****************************************************************************************

    /**
     * Sets the current Input from the raw data stream
     * <p>
     * @param rawData the actual (measured) raw data as a string
     * @see #RawData
     */
    public synchronized void setRawData(String rawData)
    {
        // rawData must not be null. A stored null would make the next equals call here throw.
        if (!RawData.equals(rawData))
        {
            RawData = rawData;
            notifyRawDataChanged();
        }
    }

    // *****************************************************************************************

    /**
     * Sets the current Input from the raw data stream
     * <p>
     * @param rawData the actual (measured) raw data as a string
     * @param extraData plain extra information about sensors etc.
     * @param medianValue the median value
     * @see #RawData
     * @see #ExtraData
     * @see #MedianValue
     */
    public synchronized void setRawData(String rawData, String extraData, int medianValue)
    {
        // The three values are stored together and reported with a single onRawDataChanged, the
        // same event the one-argument form sends.
        if (!RawData.equals(rawData) ||
            !ExtraData.equals(extraData) ||
            MedianValue != medianValue)
        {
            RawData = rawData;
            ExtraData = extraData;
            MedianValue = medianValue;
            notifyRawDataChanged();
        }
    }

    // *****************************************************************************************

    /**
     * Sets the sensor ranges and values as a string
     * <p>
     * @param sensorRange the actual sensor ranges and values as a string
     * @see #SensorRange
     */
    public synchronized void setSensorRange(String sensorRange)
    {
        if (!SensorRange.equals(sensorRange))
        {
            SensorRange = sensorRange;
            notifySensorRangeChanged();
        }
    }

    // *****************************************************************************************

    /**
     * Sets the current Temperature Value
     *
     * @param temperature the actual temperature
     * @see #Temperature
     */
    public synchronized void setTemperature(int temperature)
    {
        if (Temperature != temperature)
        {
            Temperature = temperature;
            notifyTemperatureChanged();
        }
    }

    // *****************************************************************************************

    /**
     * Sets the key state
     *
     * @param keyState the actual key-state
     * @see #KeyState
     */
    public synchronized void setKeyState(int keyState)
    {
        if (KeyState != keyState)
        {
            KeyState = keyState;
            notifyKeyStateChanged();
        }
    }

    // *****************************************************************************************

    /**
     * Sets the radio monitor data
     * <p>
     * @param radio1Level radio 1 RSSI level bars
     * @param radio1Color radio 1 RSSI level colors
     * @param radio2Level radio 2 RSSI level bars
     * @param radio2Color radio 2 RSSI level colors
     * @see #Radio1Level
     * @see #Radio1Color
     * @see #Radio2Level
     * @see #Radio2Color
     */
    public synchronized void setRadioMonitorData(int radio1Level, int radio1Color, int radio2Level, int radio2Color)
    {
        // If any of the four values differs, all four are stored and a single event is sent.
        if (Radio1Level != radio1Level || Radio1Color != radio1Color || Radio2Level != radio2Level || Radio2Color != radio2Color)
        {
            Radio1Level = radio1Level;
            Radio1Color = radio1Color;
            Radio2Level = radio2Level;
            Radio2Color = radio2Color;
            notifyRadioMonitorDataChanged();
        }
    }

    // *****************************************************************************************

    /**
     * The Set InputDevice function
     * <p>
     * @param inputDevice actual value of inputDevice
     * @see #InputDevice
     */
    public synchronized void setInputDevice(int inputDevice)
    {
        if (InputDevice != inputDevice)
        {
            InputDevice = inputDevice;
            notifyInputDeviceChanged();
        }
    }

    // *****************************************************************************************

    /**
     * The Set Rotation function
     * <p>
     * @param rotation actual value of rotation
     * @see #Rotation
     */
    public synchronized void setRotation(int rotation)
    {
        if (Rotation != rotation)
        {
            Rotation = rotation;
            notifyRotationChanged();
        }
    }

    // *****************************************************************************************

    /**
     * Get the current mode
     * <p>
     * @return mode actual mode
     * @see #Mode
     */
    public int getMode()
    {
        // Getters are not synchronized and rely on volatile fields. Each read sees the latest
        // write, but reading two fields in a row may combine values from two different updates.
        return Mode;
    }

    // *****************************************************************************************

    /**
     * Get the current mode's view layout variant
     * <p>
     * @return layout_variant the mode's view layout variant
     * @see #LayoutVariant
     */
    public int getLayoutVariant()
    {
        return LayoutVariant;
    }

    // *****************************************************************************************

    /**
     * Get the MenuText value
     * this is the menu text (the display content of the device in a string form)
     * <p>
     * @return menuText actual value of MenuText
     * @see #MenuText
     */
    public String getMenuText()
    {
        return MenuText;
    }

    // *****************************************************************************************

    /**
     * Get the MenuTitle value
     * this is the part of the menu text before the ';' separator
     * <p>
     * @return menuTitle actual value of MenuTitle
     * @see #MenuTitle
     */
    public String getMenuTitle()
    {
        return MenuTitle;
    }

    // *****************************************************************************************

    /**
     * Get the ButtonFocus value
     * this is the part of the menu text after the ';' separator
     * <p>
     * @return buttonFocus actual value of ButtonFocus
     * @see #ButtonFocus
     */
    public String getButtonFocus()
    {
        return ButtonFocus;
    }

    // *****************************************************************************************

    /**
     * Get the current Active Coil
     * <p>
     * @return active_coil the Active Coil bit
     * @see #ActiveCoil
     */
    public int getActiveCoil()
    {
        return ActiveCoil;
    }

    // *****************************************************************************************

    /**
     * Get the current Active Sensor
     * <p>
     * @return active_sensor the Active Sensor bit
     * @see #ActiveSensor
     */
    public int getActiveSensor()
    {
        return ActiveSensor;
    }

    // *****************************************************************************************

    /**
     * Check if current cursor coordinates are valid
     * <p>
     * If result is false:
     * Any read value should really(!) be checked with isCursorValid() !!!
     * If !isCursorValid() then X,Y=128,256
     * so a check of moved-pointer can not be done
     * <p>
     * @return valid is valid cursor coordinates
     * @see #getCursorPositionX
     * @see #getCursorPositionY
     */
    public boolean isCursorValid()
    {
        // True only when both coordinates equal the marker pair. (128, 100) or (0, 256) still
        // count as valid.
        boolean valid = (Cursor_X==128 && Cursor_Y==256);
        return (valid==false);
    }

    // *****************************************************************************************

    /**
     * Get the current cursor X position (x coordinate)
     * <p>
     * Any read value should really(!) be checked with isCursorValid() !!!
     * If result is (128,256) then a check of moved-pointer can not be done
     * <p>
     * @return cursor_x the X - coordinate
     * @see #Cursor_X
     */
    public int getCursorPositionX()
    {
        return Cursor_X;
    }

    // *****************************************************************************************

    /**
     * Get the current cursor Y position (y coordinate)
     * <p>
     * Any read value should really(!) be checked with isCursorValid() !!!
     * If result is (128,256) then a check of moved-pointer can not be done
     * <p>
     * @return cursor_y the Y - coordinate
     * @see #Cursor_Y
     */
    public int getCursorPositionY()
    {
        return Cursor_Y;
    }

    // *****************************************************************************************

    /**
     * Get the current battery level
     * <p>
     * @return battery the battery level
     * @see #BatteryLevel
     */
    public int getBatteryLevel()
    {
        return BatteryLevel;
    }

    // *****************************************************************************************

    /**
     * Get the current device battery level
     * <p>
     * @return deviceBatteryLevel the device battery level
     * @see #DeviceBatteryLevel
     */
    public int getDeviceBatteryLevel()
    {
        return DeviceBatteryLevel;
    }

    // *****************************************************************************************

    /**
     * Get the current radio quality
     * <p>
     * @return radioQuality the radio quality
     * @see #RadioQuality
     */
    public int getRadioQuality()
    {
        return RadioQuality;
    }

    // *****************************************************************************************

    /**
     * Get the current set of StatusFlags as a set of bits
     * <p>
     * @return status_flags the set of bits
     * @see #StatusFlags
     */
    public int getStatusFlags()
    {
        return StatusFlags;
    }

    // *****************************************************************************************

    /**
     * Get the current Modifier Keys that have been STICKY Modified-On
     * <p>
     * @return modifier_keys the modifier keys
     * @see #ModifierKeys
     */
    public int getModifierKeys()
    {
        return ModifierKeys;
    }

    // *****************************************************************************************

	/**
	 * Get the current mode-relevant Modifier Keys that have been STICKY Modified-On
	 * <p>
	 * @see #Mode
	 * @see #ModifierKeys
	 *
	 * @return MODIFIERs
	 * @see #MODE_KEYBOARD
	 * @see #MODE_MOUSE
	 * @see #MODE_WHEELCHAIR
	 */
    public int getModeModifierKeys()
    {
        // Bit layout of ModifierKeys: 0 caps, 1 num, 2 left, 3 right, 4 and 5 the two shifts. The
        // pair belonging to the current mode is moved down to bits 0 and 1.
        int modifierKeys = getModifierKeys();
        int capsOn  = ((modifierKeys>>> 0) & 1);
        int numOn   = ((modifierKeys>>> 1) & 1);
        int leftOn  = ((modifierKeys>>> 2) & 1);
        int rightOn = ((modifierKeys>>> 3) & 1);
        int vLShiftOn = ((modifierKeys>>> 4) & 1);
        int vRShiftOn = ((modifierKeys>>> 5) & 1);
        // Mode and ModifierKeys are read one after the other without the lock. A concurrent setter
        // may change one of them between the two reads.
        int mode     = Mode;

        // Example: ModifierKeys 12 (left and right set) gives 3 in MODE_MOUSE but 0 in
        // MODE_KEYBOARD. Every mode other than keyboard, mouse and wheelchair gives MODIFIER_NONE.
        int result = MODIFIER_NONE;
        // KEYBOARD
        if (mode==MODE_KEYBOARD)
        {
            result = capsOn + (numOn<<1);
        }
        // MOUSE
        if (mode==MODE_MOUSE)
        {
            result = leftOn + (rightOn<<1);
        }
        // WHEELCHAIR
        if (mode==MODE_WHEELCHAIR)
        {
            result = vLShiftOn + (vRShiftOn<<1);
        }

        return result;
    }

    // *****************************************************************************************

    /**
     * Get the current readable sensor store
     * <p>
     * @return rawdata the stream of sensor data presented as a string
     * @see #RawData
     */
    public String getRawData()
    {
        return RawData;
    }

    // *****************************************************************************************

    /**
     * Get the current readable extra store
     * <p>
     * @return extra_data the stream of extra data presented as a string
     * @see #ExtraData
     */
    public String getExtraData()
    {
        return ExtraData;
    }

    // *****************************************************************************************

    /**
     * Get the current median value
     * <p>
     * @return median value
     * @see #MedianValue
     */
    public int getMedianValue()
    {
        return MedianValue;
    }

    // *****************************************************************************************

   /**
     * Get the current readable sensor range store
     * <p>
     * @return sensor_range the stream of sensor range data presented as a string
     * @see #SensorRange
     */
    public String getSensorRange()
    {
        return SensorRange;
    }

    // *****************************************************************************************

    /**
     * Get the current Temperature
     * <p>
     * @return temperature the Temperature
     * @see #Temperature
     */
    public int getTemperature()
    {
        return Temperature;
    }

    // *****************************************************************************************

    /**
     * Get the current KeyState
     * <p>
     * @return key_state the actual KeyState
     * @see #KeyState
     */
    public int getKeyState()
    {
        return KeyState;
    }

    // *****************************************************************************************

    /**
     * Get the RSSI 1 level for monitor
     * <p>
     * @return radio1_level the RSSI 1 level
     * @see #Radio1Level
     */
    public int getRadio1Level()
    {
        return Radio1Level;
    }

    // *****************************************************************************************

    /**
     * Get the RSSI 1 color for monitor
     * <p>
     * @return radio1_color the RSSI 1 color
     * @see #Radio1Color
     */
    public int getRadio1Color()
    {
        return Radio1Color;
    }

    // *****************************************************************************************

    /**
     * Get the RSSI 2 level for monitor
     * <p>
     * @return radio2_level the RSSI 2 level
     * @see #Radio2Level
     */
    public int getRadio2Level()
    {
        return Radio2Level;
    }

    // *****************************************************************************************

    /**
     * Get the RSSI 2 color for monitor
     * <p>
     * @return radio2_color the RSSI 2 color
     * @see #Radio2Color
     */
    public int getRadio2Color()
    {
        return Radio2Color;
    }

    // *****************************************************************************************

    /**
     * Get the Input Device that has last been used
     * <p>
     * @return InputDevice the actual InputDevice
     * @see #InputDevice
     */
    public int getInputDevice()
    {
        return InputDevice;
    }
    // *****************************************************************************************

    /**
     * Get the visual rotation of some GUI elements
     * <p>
     * @return actual rotation value
     * @see #Rotation
     */
    public int getRotation()
    {
        return Rotation;
    }

    // *****************************************************************************************
    /*
     * The Listener - part *******************************************************************************
     */


    // *****************************************************************************************

    /**
     * Adds the passed ControlUnitModelListener to the collection
     * <p>
     * @param listener the ControlUnitModelListener
     * @see #removeListener
     */
    public synchronized void addListener(ControlUnitModelListener listener)
    {
        // listener must not be null, since every notify loop calls it directly.
        subscribers.add(listener);
    }

    // *****************************************************************************************

    /**
     * Removes the passed ControlUnitModelListener from the collection
     * <p>
     * @param listener the ControlUnitModelListener
     * @see #addListener
     */
    public synchronized void removeListener(ControlUnitModelListener listener)
    {
        // Vector.remove drops only the first matching entry, so a listener added twice stays
        // subscribed once.
        subscribers.remove(listener);
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that the Mode has been updated
     * <p>
     * @see #setMode(int)
     * @see #setMode(int,int)
     */
    protected void notifyModeChanged()
    {
        // Listeners run on the caller's thread while the setter holds the model lock. size() is
        // re-read on each pass: a listener added during the loop is called too, and one removed
        // during it shifts the rest down by one index.
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onModeChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that the Active Coil has been updated
     * <p>
     * @see #setActiveCoil
     */
    protected void notifyActiveCoilChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onActiveCoilChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that the Active Sensor has been updated
     * <p>
     * @see #setActiveSensor
     */
    protected void notifyActiveSensorChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onActiveSensorChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that cursor-position has been updated
     * <p>
     * @see #setCursorPosition
     */
    protected void notifyCursorPositionChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onCursorPositionChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that the battery-level has been updated
     * <p>
     * @see #setBatteryLevel
     */
    protected void notifyBatteryLevelChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onBatteryLevelChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that the device battery level has been updated
     * <p>
     * @see #setDeviceBatteryLevel
     */
    protected void notifyDeviceBatteryLevelChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onDeviceBatteryLevelChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that the radio quality has been updated
     * <p>
     * @see #setRadioQuality
     */
    protected void notifyRadioQualityChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onRadioQualityChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that a set of Flags has been updated
     * (applies also to the MPUST bit being cleared)
     * <p>
     * @see #setStatusFlags(int)
     * @see #clearMPUST
     */
    protected void notifyStatusFlagsChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onStatusFlagsChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that modifierkeys have been updated
     * <p>
     * @see #setModifierKeys
     */
    protected void notifyModifierKeysChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onModifierKeysChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that raw-data has been updated
     * <p>
     * @see #setRawData(String)
     */
    protected void notifyRawDataChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onRawDataChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that sensor range has been updated
     * <p>
     * @see #setSensorRange
     */
    protected void notifySensorRangeChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onSensorRangeChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that temperature has been updated
     * <p>
     * @see #setTemperature
     */
    protected void notifyTemperatureChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onTemperatureChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that key state has been updated
     * <p>
     * @see #setKeyState
     */
    protected void notifyKeyStateChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onKeyStateChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that radio monitor data has been updated
     * <p>
     * @see #setRadioMonitorData
     */
    protected void notifyRadioMonitorDataChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onRadioMonitorDataChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that menu text has been updated
     * <p>
     * @see #setMode(int,int,String)
     */
    protected void notifyMenuTextChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onMenuTextChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that menu title has been updated
     * <p>
     * @see #setMode(int,int,String)
     */
    protected void notifyMenuTitleChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onMenuTitleChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that InputDevice has changed
     * <p>
     * @see #setInputDevice
     */
    protected void notifyInputDeviceChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onInputDeviceChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that rotation has been updated
     * <p>
     * @see #setRotation
     */
    protected void notifyRotationChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onRotationChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that ButtonFocus has been updated
     * <p>
     * @see #setMode(int,int,String)
     */
    protected void notifyButtonFocusChanged()
    {
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onButtonFocusChanged();
    }

    // *****************************************************************************************

    /**
     * Notifies listeners that FORCED UPDATE is wanted
     * Used when we have changed a set of values,
     * not just one entry
     */
    public synchronized void forceUpdate()
    {
        // Unlike the other notifiers, this one is public and takes the model lock itself. It sends
        // only onForcedUpdate and no per-field events.
        for (int i=0;i<subscribers.size();i++)
            subscribers.get(i).onForcedUpdate();
    }
}
