/**
 * Watchdog
 * <p><BR>
 * Calls its WatchdogAction each time the timeout passes without a ping,
 * again after every further timeout; never when the timeout is 0.
 * Its thread is a daemon, so it never keeps the program alive.
 */
public class Watchdog implements Runnable
{
    private final WatchdogAction action;
    private final long timeout;
    private long last_ping = System.currentTimeMillis();
    private volatile boolean running = false;

    public Watchdog(WatchdogAction action, long timeout)
    {
        this.action  = action;
        this.timeout = timeout;
        if (timeout > 0)
        {
            running = true;
            Thread thread = new Thread(this, "Watchdog");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * The watched process is alive: the timeout counts anew from now
     */
    public synchronized void ping()
    {
        last_ping = System.currentTimeMillis();
    }

    /**
     * Ends the watchdog; no timeout is reported after this
     */
    public synchronized void stop()
    {
        running = false;
        notifyAll();
    }

    public void run()
    {
        while (running)
        {
            boolean timed_out = false;
            synchronized (this)
            {
                long left = last_ping + timeout - System.currentTimeMillis();
                if (left > 0)
                {
                    try { wait(left); } catch (InterruptedException e) { }
                }
                else
                {
                    last_ping = System.currentTimeMillis(); // the next timeout counts from here
                    timed_out = running;
                }
            }
            if (timed_out) action.onTimeout();
        }
    }
}
