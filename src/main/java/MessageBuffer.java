/**
 * Decouples the threads that produce lines from the MessageParser. parseLine stores each message
 * in a 30-slot BoundedBuffer. A separate thread, controlled by start and stop, takes the messages
 * in order and passes each one to the parser. It pauses 2 ms before each take.
 */
public class MessageBuffer implements Runnable {
    private MessageParser parser = null;
    private BoundedBuffer buffer = null;
    private Thread thread = null;
    private volatile boolean do_continue_to_run = false;

    public MessageBuffer(MessageParser parser) {
        this.parser = parser;
        buffer = new BoundedBuffer(30);
    }

    public void parseLine(String message) {
        // A non-null return is a message pushed out to make room, and it is reported as deleted.
        String forcedMessage = buffer.force_fifo_put(message);
        if (forcedMessage != null) {
            System.out.println("Message deleted: " + forcedMessage);
        }
    }

    public void start() {
        // A thread that was told to stop is joined, so no two consumer threads run at once.
        if (thread != null && !do_continue_to_run) {
            try {
                thread.join();  // let a stopped thread end before a new one starts
            } catch (InterruptedException e) {
            }
        }
        if (thread != null && !thread.isAlive()) thread = null;
        if (thread == null) {
            thread = new Thread(this);
            do_continue_to_run = true;
            thread.start();
        }
    }

    public void stop() {
        do_continue_to_run = false;
        // The empty string is queued after the flag is cleared; if the consumer takes it, it is
        // passed to the parser like any other line before the loop ends.
        buffer.try_put("");
    }

    public void run() {
        System.out.println("MessageBuffer Started");
        while (do_continue_to_run) {
            try {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                }
                String message = buffer.get();
                parser.parseLine(message);
                Thread.yield();
            } catch (Exception e) {
                System.out.println(e.getMessage());
                do_continue_to_run = false;
            }
        }
        System.out.println("MessageBuffer Stopped");
    }

    public boolean isRunning() {
        if (thread == null) return false;
        return thread.isAlive();
    }
}
