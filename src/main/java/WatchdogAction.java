/**
 * WatchdogAction
 * <p><BR>
 * What a Watchdog does when its time runs out without a ping.
 */
public interface WatchdogAction
{
    /**
     * Called each time the watchdog's timeout passes without a ping
     */
    public void onTimeout();
}
