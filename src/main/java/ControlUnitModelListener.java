/**
 * ControlUnitModelListener
 * <p><BR>
 * Defines an interface which is to be implemented
 * by any class that listens for actions pertaining
 * to data-changes in the ControlUnitModel.
 *
 */
public interface ControlUnitModelListener
{
    /**
     * Reacts to a mode-update of the model
     */
    public void onModeChanged();

    /**
     * Reacts to an update of the active-coil
     */
    public void onActiveCoilChanged();

    /**
     * Reacts to an update of the active-sensor
     */
    public void onActiveSensorChanged();

    /**
     * Reacts to an update of the cursor-position
     */
    public void onCursorPositionChanged();

    /**
     * Reacts to an update of the battery-level
     */
    public void onBatteryLevelChanged();

    /**
     * Reacts to an update of the device battery-level
     */
    public void onDeviceBatteryLevelChanged();

    /**
     * Reacts to an update of the radio-quality
     */
    public void onRadioQualityChanged();

    /**
     * Reacts to an update of the StatusFlags
     */
    public void onStatusFlagsChanged();

    /**
     * Reacts to an update of the modifierkeys
     */
    public void onModifierKeysChanged();

    /**
     * Reacts to an update of the raw-data
     */
    public void onRawDataChanged();

    /**
     * Reacts to an update of the sensor ranges string
     */
    public void onSensorRangeChanged();

    /**
     * Reacts to an update of the temperature
     */
    public void onTemperatureChanged();

    /**
     * Reacts to an update of the KeyState
     */
    public void onKeyStateChanged();

    /**
     * Reacts to an update of the RSSI Level and Color monitor
     */
    public void onRadioMonitorDataChanged();

    /**
     * Reacts to an update of the Menu Text
     */
    public void onMenuTextChanged();

    /**
     * Reacts to an update of the Menu Title
     */
    public void onMenuTitleChanged();

    /**
     * Reacts to a change in InputDevice
     */
    public void onInputDeviceChanged();

    /**
     * Reacts to rotation update
     */
    public void onRotationChanged();

    /**
     * Reacts to button-focus update
     */
    public void onButtonFocusChanged();

    /**
     * Reacts to FORCED UPDATE signal
     */
    public void onForcedUpdate();

}
