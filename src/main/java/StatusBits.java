/**
 * StatusBits
 * <p><BR>
 * Helpers over the 16-bit status word of an I line:
 * BATTERY in bits 0..3, MPUST (the MPU state) in bits 4..7,
 * LED_BLINK in bits 8..10 and the input device in bits 11..12.
 *
 * @see ControlUnitModel#setStatusFlags
 */
public class StatusBits
{
    public static int getBATTERY(int flags)
    {
        return (flags & 0x000F);
    }

    public static int setBATTERY(int flags, int value)
    {
        return (flags & ~0x000F) | (value & 0x0F);
    }

    public static int getMPUST(int flags)
    {
        return ((flags >>> 4) & 0x0F);
    }

    public static int setMPUST(int flags, int value)
    {
        return (flags & ~0x00F0) | ((value & 0x0F) << 4);
    }

    public static int getLED_BLINK(int flags)
    {
        return ((flags >>> 8) & 0x07);
    }

    /**
     * The text shown after "NO INPUT:"
     * <p>
     * @return "" when mpust is 0, else e.g. "MPU state 3, LED blink 1"
     */
    public static String toStringMessage(int mpust, int led_blink, int input_device)
    {
        if (mpust == 0) return "";

        String device;
        switch (input_device)
        {
            case ControlUnitModel.HPU_DEVICE:   { device = "HPU";   break; }
            case ControlUnitModel.MPU_DEVICE:   { device = "MPU";   break; }
            case ControlUnitModel.ICTRL_DEVICE: { device = "iCtrl"; break; }
            default:                            { device = "Input device"; break; }
        }
        return device + " state " + mpust + ", LED blink " + led_blink;
    }
}
