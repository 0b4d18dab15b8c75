import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

public class ComputerInfo {

  protected IOPortList IOPorts = new IOPortList();
  protected OperatingSystem operatingSystem = new OperatingSystem();

  public ComputerInfo() {
  }

  /**
   * Produces and returns a list of all IOPorts of the system known by the JVM.
   */
  public IOPortList getIOPorts() throws IOException {
    // Builds a fresh list on each call; the IOPorts field is left unchanged.
    IOPortList IOPorts = new IOPortList();

    if (OperatingSystem.isWindows()) {
      IOPorts.add(getIOPortList_Windows());

    } else if (OperatingSystem.isUnixType()) {
      IOPorts.add(getIOPortList_UnixType());

    } else {
      IOPorts.add(getIOPortList_UnknownOS());
    }

    // get internet data sources
    IOPorts.add(getInternetIOPortList());

    return IOPorts;
  }

  public String get_JRE_Installation_directory() {
    return System.getProperty("java.home"); // JRE home directory.
  }

  /**
   * Generate list of all physical serial port names in the system and return
   * them as objects in an IOPortList.
   */
  private IOPortList getIOPortList_Windows() throws IOException {
    IOPortList IOPorts = new IOPortList();

    // If neither a 32-bit nor a 64-bit JVM is detected, no serial ports are listed.
    if (OperatingSystem.is32bitJVM_detected()) {
      // Using javax.comm

      // TODO: Do we really need this class any more? 
      SerialPortList portList = new SerialPortList();
      String[] portNames = portList.toArray();

      for (int portID_counter = 0; portID_counter < portNames.length; portID_counter++) {
        String portName = portNames[portID_counter];
        IOPorts.add(new CommIOPort(portName));
      }

    } else if (OperatingSystem.is64bitJVM_detected()) {
      // Using jssc

      String[] portNames = jssc.SerialPortList.getPortNames();

      for (int p = 0; p < portNames.length; p++) {
        String portName = portNames[p];
        IOPorts.add(new JSSCIOPort(portName));
      }
    }
    return IOPorts;
  }

  private IOPortList getIOPortList_UnixType() {
    IOPortList IOPorts = new IOPortList();

    // Creates a file-tree walker for the IOPort-Files.
    DirectoryFilter rfcomm = new DirectoryFilter("/dev", "rfcomm", null);
    DirectoryFilter tty = new DirectoryFilter("/dev", "tty.", null);
    DirectoryFilter ttyAll = new DirectoryFilter("/dev", "tty", null);
    DirectoryFilter cu = new DirectoryFilter("/dev", "cu.", null);

    // The file-tree walker provides the names of the IOPort-Files.
    String[] rfcommPorts = rfcomm.getFiles();
    String[] ttyPorts = tty.getFiles();
    String[] ttyAllPorts = ttyAll.getFiles();
    String[] cuPorts = cu.getFiles();

    // Keep the tty* files from /dev/ whose name continues
    // with an uppercase letter.
    Vector<String> vec = new Vector<String>();
    for (int i = 0; i < ttyAllPorts.length; i++) {
      String name = ttyAllPorts[i];
      // The length check keeps charAt in range for a name that is exactly "tty".
      if (name.length() > "tty".length()) {
        char nextCharAfterStrTTY = name.charAt("tty".length());
        // '.' is not an uppercase letter, so names like "tty.x" from the "tty." filter are not
        // added twice; "ttyS0" is kept, "tty0" and a bare "tty" are not.
        if (nextCharAfterStrTTY >= 'A' && nextCharAfterStrTTY <= 'Z') {
          vec.add(name);
        }
      }
    }
    // Convert vector vec to string array.
    String[] ttyWithUppercaseLetter = new String[vec.size()];
    for (int i = 0; i < vec.size(); i++) {
      ttyWithUppercaseLetter[i] = vec.elementAt(i);
    }

    // Form a "pool" containing all available port types found.
    String[] pool_of_Ports
            = new String[rfcommPorts.length + ttyPorts.length + ttyWithUppercaseLetter.length + cuPorts.length];

    // One running index across the four arrays; the pool is sized to their total, so it ends
    // exactly at pool_of_Ports.length.
    int Number_of_ports = 0;
    for (int i = 0; i < rfcommPorts.length; i++) {
      pool_of_Ports[Number_of_ports++] = rfcommPorts[i];
    }
    for (int i = 0; i < ttyPorts.length; i++) {
      pool_of_Ports[Number_of_ports++] = ttyPorts[i];
    }
    for (int i = 0; i < ttyWithUppercaseLetter.length; i++) {
      pool_of_Ports[Number_of_ports++] = ttyWithUppercaseLetter[i];
    }
    for (int i = 0; i < cuPorts.length; i++) {
      pool_of_Ports[Number_of_ports++] = cuPorts[i];
    }

    // Check pool and create IOPorts.
    for (int i = 0; i < pool_of_Ports.length; i++) {
      // All serial ports are connected to subdir /dev/:
      String fileName = "/dev/" + pool_of_Ports[i];
      IOPorts.add(new DeviceFileIOPort(fileName));
    }

    return IOPorts;
  }

  /**
   * Other systems get no local ports; internet sources are still added by getIOPorts.
   */
  private IOPortList getIOPortList_UnknownOS() {
    IOPortList IOPorts = new IOPortList();
    return IOPorts;
  }

  private IOPortList getInternetIOPortList() {
    IOPortList IOPorts = new IOPortList();

    Properties properties = new Properties();

    File file = new File("internet.properties");
    if (file.exists()) {
      try {
        InputStream input = new FileInputStream(file);
        try {
          properties.load(input);
        } finally {
          input.close();
        }
      } catch (IOException e) {
        // A read error is printed and not rethrown.
        System.out.println(e.getMessage());
      }
    }

    // A missing file or key gives "", whose split yields one empty entry that the length check
    // skips. Semicolons count as commas: "a:1; b:2" gives two specs.
    String sourceList = properties.getProperty("data_source", "").trim();
    sourceList = sourceList.replace(';', ',');
    String[] sources = sourceList.split(",");

    for (int i = 0; i < sources.length; i++) {
      String spec = sources[i].trim();
      if (spec.length() > 0) {
        IOPorts.add(new SocketIOPort(spec));
      }
    }

    return IOPorts;
  }

  public static void main(String[] args) {
    ComputerInfo computerInfo = new ComputerInfo();
    IOPortList ioPorts = null;
    try {
      ioPorts = computerInfo.getIOPorts();
    } catch (IOException ex) {
      // On failure an empty list is printed instead of stopping.
      ioPorts = new IOPortList();
      System.out.println("error:" + ex.getMessage());
    }
    for (int i = 0; i < ioPorts.size(); i++) {
      IOPort port = ioPorts.elementAt(i);
      System.out.println(port.getName());
    }
  }
}
