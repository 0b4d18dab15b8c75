/*
 * Holds the application's settings in one Properties table. load() fills it from config.properties
 * in the working directory, or from the bundled classpath resource when that file is absent, and
 * store() always writes it back to the working-directory file. Each getter reads one key, trims it
 * and falls back to a built-in default when the key is missing; numeric getters also fall back
 * when parsing fails. Setters change only the in-memory table, so store() must follow to keep
 * them. toString() renders the effective values, defaults included, one key per CRLF-terminated
 * line.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ConfigProperties {

  /**
   * Starts empty, so every getter returns its default until load() runs; Properties.load adds
   * entries rather than clearing the table.
   */
  private Properties properties = new Properties();

  /**
   * Defaults are kept as strings so they can be passed straight to getProperty. Flag defaults use
   * the same "1"/"0" form that the file uses.
   */
  private static final String DEFAULT_VALUE_PORT = "";
  private static final String DEFAULT_VALUE_TIMEOUT = "2000";
  private static final String DEFAULT_VALUE_REOPEN = "10000";
  private static final String DEFAULT_VALUE_DRAW_SENSOR_DATA = "0";
  private static final String DEFAULT_VALUE_DRAW_XY_DATA = "1";
  private static final String DEFAULT_VALUE_KEYBOARD_HACK = "1";
  private static final String DEFAULT_VALUE_INVERT_X = "0";
  private static final String DEFAULT_VALUE_USE_GAMES = "0";
  private static final String DEFAULT_VALUE_USE_SOUND = "1";
  private static final String DEFAULT_VALUE_WRITE_TO_LOG = "0";
  private static final String DEFAULT_VALUE_REQUEST_BT1_CONNECTION = "1";
  private static final String DEFAULT_VALUE_DRAW_CURSOR_EDGE = "0";

  public void load() throws IOException {
    InputStream inputStream = null;
    try {
      File file = new File("config.properties");
      if (file.exists()) {
        // A local file takes precedence over the bundled resource, so once store() has written it,
        // later loads read the stored values.
        inputStream = new FileInputStream("config.properties");
      } else {
        inputStream = ResourceHandler.getResourceAsStream("/config.properties");
      }
      properties.load(inputStream);
    } catch (IOException e) {
      throw e;
    } finally {
      // Closes whichever stream was opened, also when loading throws; the catch only rethrows.
      if (inputStream != null) inputStream.close();
    }
  }

  public void store() throws IOException {
    OutputStream outputStream = null;
    try {
      // Overwrites the whole file with the current table, with no header comment.
      outputStream = new FileOutputStream("config.properties");
      properties.store(outputStream, null);
    } catch (IOException e) {
      throw e;
    } finally {
      if (outputStream != null) outputStream.close();
    }
  }

  public String getPortName() {
    String PortName = "";
    PortName = properties.getProperty("port", DEFAULT_VALUE_PORT).trim();
    return PortName;
  }

  public void setPortName(String name) {
    // The value is trimmed before it is stored, matching the trim in getPortName.
    properties.setProperty("port", name.trim());
  }

  public String getWebBrowser() {
    String webBrowser = "";

    // Platform default, used only when the file has no browser key. On systems that are neither
    // Windows nor macOS it stays empty.
    if (OperatingSystem.isWindows()) {
      webBrowser = "mshta.exe";
    }

    if (OperatingSystem.isMacOSX()) {
      webBrowser = "Safari";
    }

    webBrowser = properties.getProperty("browser", webBrowser).trim();
    return webBrowser;
  }

  public String getTextEditor() {
    String name = "";

    if (OperatingSystem.isWindows()) {
      name = "Notepad.exe";
    }

    if (OperatingSystem.isMacOSX()) {
      name = "TextEdit";
    }

    name = properties.getProperty("editor", name).trim();
    return name;
  }

  public long getTimeOut() {
    // Starts from the default, so a non-numeric value such as "2s" still yields 2000.
    long timeOut = Long.parseLong(DEFAULT_VALUE_TIMEOUT);
    String str = properties.getProperty("timeout", DEFAULT_VALUE_TIMEOUT).trim();
    try {
      timeOut = Long.parseLong(str);
    } catch (Exception ex) {
    }
    return timeOut;
  }

  public long getReopen() {
    // Same fallback as getTimeOut: an unparsable value yields 10000.
    long reopen = Long.parseLong(DEFAULT_VALUE_REOPEN);
    String str = properties.getProperty("reopen", DEFAULT_VALUE_REOPEN).trim();
    try {
      reopen = Long.parseLong(str);
    } catch (Exception ex) {
    }
    return reopen;
  }

  public boolean getDrawSensorData() {
    boolean ret = false;
    // Only "1" or "true" in any case, after trimming, turns the flag on; "yes" or "on" read as
    // false. The same rule holds for each flag getter below.
    String str = properties.getProperty("draw_sensor_data", DEFAULT_VALUE_DRAW_SENSOR_DATA).trim().toUpperCase();
    if (str.equals("1") || str.equals("TRUE")) {
      ret = true;
    }
    return ret;
  }

  public boolean getDrawXYData() {
    boolean ret = false;
    String str = properties.getProperty("draw_xy_data", DEFAULT_VALUE_DRAW_XY_DATA).trim().toUpperCase();
    if (str.equals("1") || str.equals("TRUE")) {
      ret = true;
    }
    return ret;
  }

  public boolean getKeyboardHack() {
    boolean ret = false;
    String str = properties.getProperty("keyboard_hack", DEFAULT_VALUE_KEYBOARD_HACK).trim().toUpperCase();
    if (str.equals("1") || str.equals("TRUE")) {
      ret = true;
    }
    return ret;
  }

  public boolean getInvertX() {
    boolean ret = false;
    String str = properties.getProperty("invert_x", DEFAULT_VALUE_INVERT_X).trim().toUpperCase();
    if (str.equals("1") || str.equals("TRUE")) {
      ret = true;
    }
    return ret;
  }

  public boolean getTransparentBackground() {
    boolean ret = false;
    // The default is computed on each call: on unless the OS is Unix-type.
    String DEFAULT_VALUE_TRANSPARENT_BACKGROUND = (OperatingSystem.isUnixType() == false) ? "1" : "0";
    String str = properties.getProperty("transparent_background", DEFAULT_VALUE_TRANSPARENT_BACKGROUND).trim().toUpperCase();
    if (str.equals("1") || str.equals("TRUE")) {
      ret = true;
    }
    return ret;
  }

  public boolean getUseGames() {
    boolean ret = false;
    String str = properties.getProperty("use_games", DEFAULT_VALUE_USE_GAMES).trim().toUpperCase();
    if (str.equals("1") || str.equals("TRUE")) {
      ret = true;
    }
    return ret;
  }

  public boolean getUseSound() {
    boolean ret = false;
    String str = properties.getProperty("use_sound", DEFAULT_VALUE_USE_SOUND).trim().toUpperCase();
    if (str.equals("1") || str.equals("TRUE")) {
      ret = true;
    }
    return ret;
  }

  public boolean getWriteToLog() {
    boolean ret = false;
    String str = properties.getProperty("write_to_log", DEFAULT_VALUE_WRITE_TO_LOG).trim().toUpperCase();
    if (str.equals("1") || str.equals("TRUE")) {
      ret = true;
    }
    return ret;
  }

  public boolean getRequestBT1Connection() {
    boolean ret = false;
    String str = properties.getProperty("request_bt1_connection", DEFAULT_VALUE_REQUEST_BT1_CONNECTION).trim().toUpperCase();
    if (str.equals("1") || str.equals("TRUE")) {
      ret = true;
    }
    return ret;
  }

  public boolean getDrawCursorEdge() {
    boolean ret = false;
    String str = properties.getProperty("draw_cursor_edge", DEFAULT_VALUE_DRAW_CURSOR_EDGE).trim().toUpperCase();
    if (str.equals("1") || str.equals("TRUE")) {
      ret = true;
    }
    return ret;
  }

  public float getScale() {
    int percent = 100;
    // Stored as an integer percent; a non-integer such as "1.5" fails to parse and keeps 100.
    String str = properties.getProperty("scale", Integer.toString(percent)).trim();
    try {
      percent = Integer.parseInt(str);
    } catch (Exception ex) {
    }

    // Clamped to 25..300 percent, so "500" gives 3.0 and "10" gives 0.25.
    if (percent > 300) {
      percent = 300;
    }

    if (percent < 25) {
      percent = 25;
    }

    float scale = (float) (1.0 * percent / 100.0);

    return scale;
  }

  public void setScale(float scale) {
    // Rounds to a whole percent, so 1.234f becomes 123, then clamps to the same 25..300 range that
    // getScale uses.
    int percent = Math.round(scale * 100.0f);

    if (percent > 300) {
      percent = 300;
    }

    if (percent < 25) {
      percent = 25;
    }

    // do not write 100% to properties
    if (percent != 100) {
      String str = Integer.toString(percent);
      properties.setProperty("scale", str);
    } else {
      // Removing the key makes getScale fall back to 100, so the file keeps no entry for the
      // default.
      properties.remove("scale");
    }
  }

  /**
   * Renders a flag in the same "1"/"0" form that the flag getters accept.
   */
  private static String toFlag(boolean value) {
    if (value == false) {
      return "0";
    } else {
      if (value == true) {
        return "1";
      }
    }
    return "?";
  }

  public String toString() {
    String s = "";

    // Each line goes through its getter, so values appear after defaults and clamping apply; an
    // absent timeout prints 2000.
    s += "browser" + "=" + getWebBrowser() + "\r\n";

    s += "editor" + "=" + getTextEditor() + "\r\n";

    s += "keyboard_hack" + "=" + toFlag(getKeyboardHack()) + "\r\n";

    s += "port" + "=" + getPortName() + "\r\n";

    s += "draw_xy_data" + "=" + toFlag(getDrawXYData()) + "\r\n";

    s += "invert_x" + "=" + toFlag(getInvertX()) + "\r\n";

    s += "use_sound" + "=" + toFlag(getUseSound()) + "\r\n";

    s += "reopen" + "=" + getReopen() + "\r\n";

    s += "timeout" + "=" + getTimeOut() + "\r\n";

    s += "write_to_log" + "=" + toFlag(getWriteToLog()) + "\r\n";

    s += "draw_sensor_data" + "=" + toFlag(getDrawSensorData()) + "\r\n";

    s += "use_games" + "=" + toFlag(getUseGames()) + "\r\n";

    // Scale is printed as a whole percent, so 1.25 becomes 125.
    s += "scale" + "=" + Math.round(getScale() * 100.0f) + "\r\n";

    // These two are concatenated as booleans, so they print "true"/"false" rather than "1"/"0".
    // Both forms load back as the same flag.
    s += "transparent_background" + "=" + getTransparentBackground() + "\r\n";

    s += "request_bt1_connection" + "=" + getRequestBT1Connection() + "\r\n";

    s += "draw_cursor_edge" + "=" + toFlag(getDrawCursorEdge()) + "\r\n";

    return s;
  }
}
