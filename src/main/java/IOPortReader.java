/*
 * Reads text from an IOPort on its own thread, builds lines ending in '\n' while dropping '\r',
 * and routes each line either to back_write (lines starting with "CLOCK:") or to the
 * MessageBuffer. Two AtomicBoolean spin flags, one for reading and one for writing, guard the
 * shared streams. reopen_port takes both flags before it closes and reopens the port, so no read
 * or write runs during the swap. The IOPortWriter is handed this reader and is started from run
 * and stopped before the reader ends. A Watchdog is pinged for each complete line; when it times
 * out while the reader is running, it reopens the port.
 */
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.concurrent.atomic.AtomicBoolean;

//=============================================================================
public class IOPortReader implements Runnable
//=============================================================================
{
    private MessageBuffer parser = null;
    private IOPort ioPort = null;
    private BufferedReader in = null;
    protected PrintStream out = null;
    private Thread thread = null;
    /**
     * Volatile because stop and the watchdog callback read or clear it from threads other than the
     * reader thread.
     */
    private volatile boolean do_continue_to_run = false;
    private Watchdog watchdog;
    /**
     * Cleared during a reopen and left false if the reopen fails, so the read loop skips the port
     * instead of touching closed streams.
     */
    protected volatile boolean is_port_open = false;
    /**
     * Spin flag whose holder has sole use of the input stream; reopen_port must hold it together
     * with port_write_lock.
     */
    protected AtomicBoolean port_read_lock;
    protected AtomicBoolean port_write_lock;

    private IOPortWriter ioportwriter = null;
    /**
     * Output goes through a 32-byte BufferedOutputStream.
     */
    private static final int BUFFER_SIZE = 32;
    private BoundedBuffer back_write = null;

    private final boolean is_android_rt;

    /**
     * If the port is not already open, in and out stay null and is_port_open stays false, so run
     * calls reopen_port before its first read.
     */
    public IOPortReader(MessageBuffer parser, BoundedBuffer back_write, IOPort ioPort, long timeout, boolean is_android_rt) throws IOException {
        this.parser = parser;
        this.ioPort = ioPort;
        this.back_write = back_write;

        this.is_android_rt = is_android_rt;

        if (ioPort.isOpen()) {
            InputStream inputStream = ioPort.getInputStream();
            OutputStream outputStream = ioPort.getOutputStream();
            in = new BufferedReader(new InputStreamReader(inputStream));
            out = new PrintStream(new BufferedOutputStream(outputStream, BUFFER_SIZE));
            is_port_open = true;
        }

        port_read_lock = new AtomicBoolean(false);
        port_write_lock = new AtomicBoolean(false);

        // Instance field initializers run before the constructor body, so m_reader_timeout_action
        // is already set here even though it is declared further down.
        watchdog = new Watchdog(m_reader_timeout_action, timeout);

        ioportwriter = new IOPortWriter(this, back_write, is_android_rt);
    }

    /**
     * Synchronized so the watchdog timeout and run cannot reopen at the same moment. Each flag is
     * kept once it is won and the other is retried with a yield, so a read or write that is in
     * progress finishes first. Both flags are released at the end even if opening fails.
     */
    public synchronized void reopen_port() {
        boolean old_read;
        boolean old_write;

        old_read = port_read_lock.compareAndSet(false, true);
        old_write = port_write_lock.compareAndSet(false, true);

        while (!(old_read && old_write)) {
            if (!old_read) old_read = port_read_lock.compareAndSet(false, true);
            if (!old_write) old_write = port_write_lock.compareAndSet(false, true);
            Thread.yield();
        }
        is_port_open = false;

        ioPort.close();

        if (out != null) out.close();
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            ioPort.open();
            InputStream inputStream = ioPort.getInputStream();
            OutputStream outputStream = ioPort.getOutputStream();
            out = new PrintStream(new BufferedOutputStream(outputStream, BUFFER_SIZE));
            in = new BufferedReader(new InputStreamReader(inputStream));
            is_port_open = true;
        } catch (Exception e) {
            // On the Android runtime a failed reopen is reported to the parser as an alert line as
            // well as printed.
            if (is_android_rt) parser.parseLine("Alert:Connection attempt failed");
            System.out.println(e.getMessage());
        }

        // Drops anything still queued in back_write for the old connection.
        back_write.clear();
        port_read_lock.set(false);
        port_write_lock.set(false);
    }

    public void start() {
        // A finished thread is discarded so start can run again; calling start while the thread is
        // alive does nothing.
        if (thread != null && !thread.isAlive()) thread = null;
        if (thread == null) {
            thread = new Thread(this);
            // Set before the thread starts so the run loop does not see false and exit at once.
            do_continue_to_run = true;
            thread.start();
        }
    }

    /**
     * Waits only for the writer to finish. The reader thread notices the cleared flag on its next
     * pass and closes the streams itself.
     */
    public void stop() {
        watchdog.stop();

        ioportwriter.stop();
        while (ioportwriter.isRunning()) Thread.yield();

        do_continue_to_run = false;
    }

    /**
     * Holds the line being assembled across loop passes, so part of a line read before the lock is
     * released is kept for the next pass.
     */
    private StringBuilder Message = new StringBuilder();

    public void run() {
        boolean old_read;

        if (!is_port_open) reopen_port();

        System.out.println("IOPortReader Started");

        ioportwriter.start();

        while (do_continue_to_run) {
            try {
                // If reopen_port holds the flag, this pass sleeps 2 ms and tries again.
                old_read = port_read_lock.compareAndSet(false, true);
                if (old_read) {
                    try {
                        if (is_port_open) {
                            // ready() limits reading to what is already buffered, so the loop does
                            // not block while holding the read flag.
                            while (in.ready()) {
                                int rc;
                                rc = in.read();
                                if (rc != -1) {
                                    char ch = (char) rc;
                                    // For input "A:1\r\n", Message becomes "A:1": the '\r' is
                                    // dropped and the '\n' ends the line.
                                    if (ch != '\n' && ch != '\r') Message.append(ch);
                                    if (ch == '\n') {
                                        String NewMessage = Message.toString();
                                        Message.setLength(0);
                                        watchdog.ping();  // kick the watchdog each time we get an entire message
                                        if (NewMessage.startsWith("CLOCK:")) back_write.try_put(NewMessage);
                                        else parser.parseLine(NewMessage);
                                        Thread.yield();
                                    }
                                }
                            }
                        }
                        // The flag is released after each drain so reopen_port and the writer can
                        // get in between passes.
                        port_read_lock.set(false);
                    } catch (IOException e) {
                        // The flag is released before rethrowing so a later reopen_port cannot
                        // spin forever; the outer catch then ends the loop.
                        port_read_lock.set(false);
                        throw e;
                    }
                } else {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                    }
                }
                Thread.yield();
            } catch (Exception e) {
                System.out.println(e.getMessage());
                do_continue_to_run = false;
            }
        }

        // Shutdown repeats stop's steps so the writer and watchdog also end when the loop exits
        // because of an error.
        watchdog.stop();

        ioportwriter.stop();
        while (ioportwriter.isRunning()) Thread.yield();

        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        if (out != null) out.close();
        ioPort.close();
        System.out.println("IOPortReader Stopped");
    }

    public boolean isRunning() {
        if (thread == null) return false;
        return thread.isAlive();
    }

    /**
     * Does nothing after the reader has been told to stop, so a late timeout does not reopen a
     * port that is shutting down.
     */
    private WatchdogAction m_reader_timeout_action = new WatchdogAction() {
        public void onTimeout() {
            if (do_continue_to_run) {
                reopen_port();
            }
        }
    };
}
