//=============================================================================
class IOPortWriter implements Runnable
//=============================================================================
{
    private IOPortReader reader = null;
    private BoundedBuffer backwrite;
    private Thread thread = null;
    /**
     * Volatile because the writer thread, the watchdog callback and stop() read or clear it from
     * different threads.
     */
    private volatile boolean do_continue_to_run = false;
    private Watchdog watchdog = null;

    public IOPortWriter(IOPortReader reader, BoundedBuffer backwrite, boolean is_android) {
        this.reader = reader;
        this.backwrite = backwrite;
        /*
         * Keep-alive interval: 1 second on Android, 0 otherwise.
         */
        long timeout = is_android ? 1000 : 0;

        // m_writer_timeout_action is already set here, because field initializers run before the
        // constructor body.
        watchdog = new Watchdog(m_writer_timeout_action, timeout);
    }


    public void start() {
        // A finished thread is dropped so start() can launch a new one, while a live thread makes
        // start() do nothing.
        if (thread != null && !thread.isAlive()) thread = null;
        if (thread == null) {
            thread = new Thread(this);
            do_continue_to_run = true;
            thread.start();
        }
    }

    public void run() {
        String Msg = null;
        boolean got_write_lock;
        System.out.println("IOPortWriter Started");
        while (do_continue_to_run) {
            try {
                // An unsent message is kept and retried instead of taking the next one, so order
                // is kept.
                if (Msg == null) Msg = backwrite.get();
                if (do_continue_to_run) {
                    // The lock is shared with keepOutAlive and the reader; if it is held, the
                    // message stays pending.
                    got_write_lock = reader.port_write_lock.compareAndSet(false, true);
                    if (got_write_lock) {
                        if (reader.is_port_open) {
                            reader.out.println(Msg);
                            reader.out.flush();
                            watchdog.ping();
                            Msg = null;
                        }
                        // The lock is released even when the port is closed, and Msg then stays
                        // pending for the next pass.
                        reader.port_write_lock.set(false);
                    }
                    if (Msg != null) {
                        try {
                            // A short pause while a message is pending keeps the retry loop from
                            // spinning.
                            Thread.sleep(2);
                        } catch (InterruptedException e) {
                        }
                    }
                }
                Thread.yield();
            } catch (Exception e) {
                System.out.println(e.getMessage());
                // Any exception ends the loop, and the watchdog is then stopped.
                do_continue_to_run = false;
            }
        }

        watchdog.stop();
    }

    public void stop() {
        watchdog.stop();
        do_continue_to_run = false;
        // An empty string wakes a waiting get; the flag check after get keeps it from being
        // written.
        backwrite.try_put("");
    }

    public boolean isRunning() {
        if (thread == null) return false;
        return thread.isAlive();
    }

    public void keepOutAlive() {
        boolean got_write_lock;

        got_write_lock = reader.port_write_lock.compareAndSet(false, true);
        if (got_write_lock) {
            if (reader.is_port_open) {
                // The keep-alive is a single zero character, and it is skipped if the lock is
                // busy.
                reader.out.print((char) 0);
                reader.out.flush();
            }
            reader.port_write_lock.set(false);
        }
    }

    private WatchdogAction m_writer_timeout_action = new WatchdogAction() {
        public void onTimeout() {
            if (do_continue_to_run) {
                keepOutAlive();
            }
        }
    };
}
