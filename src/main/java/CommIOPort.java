/*
 * Wraps one named serial port from the javax.comm API as an IOPort. open() loads the Windows
 * driver once, finds the port identifier by a case-insensitive name match, claims the port and
 * applies the line settings held in the protected fields. After a successful open(), the stream
 * getters and close() act on the stored SerialPort, and isOpen() reports the flag that open() sets
 * last. The driver-loaded flag is static, so once loading succeeds the driver is initialized only
 * once per JVM.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.comm.CommDriver;
import javax.comm.CommPortIdentifier;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.UnsupportedCommOperationException;

/**
 * Provides a serial IO port class based on the javax.comm API.
 */
public class CommIOPort extends IOPort {
  /**
   * Line settings that open() passes to setSerialPortParams. Subclasses can change them before
   * opening. The defaults are 9600 baud, 8 data bits, 1 stop bit and no parity.
   */
  protected int BitsPerSecond = 9600;
  protected int DataBits = SerialPort.DATABITS_8;
  protected int StopBits = SerialPort.STOPBITS_1;
  protected int Parity = SerialPort.PARITY_NONE;

  private boolean verbose = false;
  private boolean is_open = false;

  private SerialPort port = null;

  /**
   * Shared by all instances and set only after the driver initializes without error, so a failed
   * load is retried on the next call.
   */
  public static boolean win32_driver_loaded = false;

  /**
   * The name is stored uppercased, which matches how getCommPortIdentifier compares names.
   */
  public CommIOPort(String portName) {
    super(portName.toUpperCase());
  }

  public int getBitsPerSecond() {
    return BitsPerSecond;
  }

  public int getDataBits() {
    return DataBits;
  }

  public int getStopBits() {
    return StopBits;
  }

  public int getParity() {
    return Parity;
  }

  public boolean isValid() {
    // TODO whether a given IO Port is valid unknown in all cases
    return true;
  }

  public void open() throws IOException {
    if_not_loaded_then_load_Win32Driver();
    System.out.println("port.open(): " + name);

    CommPortIdentifier portID = getCommPortIdentifier(name);
    if (portID == null) {
      throw new IOException("Error trying to find " + name + " port.");
    }

    try {
      // Claims the port under the application name "VFD", waiting up to 1001 ms if another owner
      // holds it.
      this.port = (SerialPort) portID.open("VFD", 1001);
    } catch (PortInUseException e) {
      throw new IOException("Error trying to open " + portID.getName() + " port."
              + " "+e.getMessage());
    }

    try {
      port.setSerialPortParams(BitsPerSecond, DataBits, StopBits, Parity);
    } catch (UnsupportedCommOperationException e) {
      // Releases the port so that a failed configuration does not leave it claimed.
      port.close();
      throw new IOException("Error trying to set SerialPortParams."
              + " " + e.getMessage());
    }

    // Set only after both lookup and configuration succeed.
    this.is_open = true;
  }

  public void close() {
    this.port.close();
    this.is_open = false;
  }

  public boolean isOpen() {
    return this.is_open;
  }

  public InputStream getInputStream() throws IOException {
    return this.port.getInputStream();
  }

  public OutputStream getOutputStream() throws IOException {
    return this.port.getOutputStream();
  }

  /**
   * Enumerates the available port identifiers and returns the one matching
   * the given port name "portName", or null if none matches.
   */
  protected CommPortIdentifier getCommPortIdentifier(String portName) {
    try {
      // A driver load failure is ignored here, so the lookup still runs over whatever identifiers
      // are already registered.
      if_not_loaded_then_load_Win32Driver();
    } catch (Exception e) {
    }

    portName = portName.trim().toUpperCase();

    Enumeration en = CommPortIdentifier.getPortIdentifiers();
    CommPortIdentifier portID = null;
    CommPortIdentifier pid;
    while (en.hasMoreElements()) {
      pid = (CommPortIdentifier) en.nextElement();
      if (verbose) {
        if (pid.getPortType() == CommPortIdentifier.PORT_SERIAL) {
          System.out.print("SERIAL PORT: ");
        }
        if (pid.getPortType() == CommPortIdentifier.PORT_PARALLEL) {
          System.out.print("PARALLEL PORT: ");
        }
        if (pid.isCurrentlyOwned()) {
          System.out.print(" (OWNED) ");
        }
        System.out.println(pid.getName());
      }

      // Both sides are trimmed and uppercased, so " com3" matches "COM3". The loop does not stop
      // at a match, so the last matching identifier wins.
      if (pid.getName().trim().toUpperCase().equals(portName)) {
        portID = pid;
      }
    }

    return portID;
  }

  /**
   * loads the win32 driver from class com.sun.comm.Win32Driver. Before
   * instantiation of the class the Security Manager will be disabled. After
   * instantiation the Security Manager will be restored to its former setting.
   */
  public static void if_not_loaded_then_load_Win32Driver() throws IOException {
    if (win32_driver_loaded == false) {
      System.out.println("Loading Win32 Driver");

      // disable Security Manager temporary
      SecurityManager securityManager = System.getSecurityManager();
      try {
        // The security manager is cleared only around the reflective instantiation and initialize
        // call. The finally block restores the saved one even when loading throws.
        System.setSecurityManager(null);
        CommDriver driver = (CommDriver) Class.forName(
                "com.sun.comm.Win32Driver").newInstance();
        driver.initialize();
      } catch (Exception e) {
        throw new IOException(e.getMessage());
      } finally {
        System.setSecurityManager(securityManager);
      }
      win32_driver_loaded = true;
    }
  }
}
