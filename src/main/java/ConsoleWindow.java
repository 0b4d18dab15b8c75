/**
 * Logs control-unit changes to standard output. The one-argument constructor stores the model and
 * registers this object as its listener. Each handled callback then reads the new value back from
 * the model and prints the event name, a colon and that value on one line. Callbacks with empty
 * bodies print nothing for their events.
 */
public class ConsoleWindow implements ControlUnitModelListener {

  protected ControlUnitModel cu;
  
  /**
   * The model stays null and no listener is registered, so a model must be set before any printing
   * callback runs.
   */
  public ConsoleWindow() {
    
  }
  
  /**
   * Creates a console window that prints the changes of the given control unit.
   */
  public ConsoleWindow(ControlUnitModel cu) {
    // The model is assigned before registering, so it is already set if an event arrives as soon
    // as addListener returns.
    this.cu = cu;
    cu.addListener(this);
  }
  
  public synchronized void print(String e) {
    System.out.print(e);
  }
  
  public synchronized void println(String e) {
    System.out.println(e);
  }
  
  public void onModeChanged() {
    print("onModeChanged()");
    int mode = cu.getMode();
    int variant = cu.getLayoutVariant();
    print(": "+mode);
    // A variant of 0 is omitted; mode 3 with variant 2 prints "onModeChanged(): 3  variant=2".
    if(variant!=0)
      print("  variant="+variant);
    // The empty println ends the line whether or not the variant was printed.
    println("");
  }
  
  @Override
  public void onActiveCoilChanged() {
    print("onActiveCoilChanged()");
    int activeCoil = cu.getActiveCoil();
    println(": "+activeCoil);
  }

  @Override
  public void onActiveSensorChanged() {
    print("onActiveSensorChanged()");
    int activeSensor = cu.getActiveSensor();
    println(": "+activeSensor);
  }

  @Override
  public void onCursorPositionChanged() {

  }

  @Override
  public void onButtonFocusChanged() {
    String str = "";
    String title = cu.getMenuTitle();
    String text = cu.getButtonFocus();
    // Title "Setup" with text "Gain" prints "onMenuChanged(): \"Setup -> Gain\"". If both are
    // empty, nothing follows the colon.
    if(title.length()>0 || text.length()>0){
      str += "\"";
      str += title;
      if(text.length()>0)
        str += " -> "+text;
      str += "\"";
    }
    // The label printed here is onMenuChanged, not this method's name.
    print("onMenuChanged()");
    println(": "+str);
  }

  @Override
  public void onBatteryLevelChanged() {
    print("onBatteryLevelChanged()");
    int bat = cu.getBatteryLevel();
    println(": "+bat);
  }

  @Override
  public void onDeviceBatteryLevelChanged() {
    print("onDeviceBatteryLevelChanged()");
    int batt = cu.getDeviceBatteryLevel();
    println(": "+batt);
  }

  @Override
  public void onRadioQualityChanged() {
    print("onRadioQualityChanged()");
    int quality = cu.getRadioQuality();
    println(": "+quality);
  }

  @Override
  public void onStatusFlagsChanged() {
    print("onStatusFlagsChanged()");
    int flags = cu.getStatusFlags();
    println(": "+flags);
  }

  @Override
  public void onModifierKeysChanged() {
    print("onModifierKeysChanged()");
    int keys = cu.getModifierKeys();
    println(": "+keys);
  }

  @Override
  public void onRawDataChanged() {
    
  }

  @Override
  public void onSensorRangeChanged() {
    
  }

  @Override
  public void onTemperatureChanged() {
    print("onTemperatureChanged()");
    int temp = cu.getTemperature();
    println(": "+temp);
  }

  @Override
  public void onKeyStateChanged() {
    
  }

  @Override
  public void onForcedUpdate() {
    
  }

  @Override
  public void onMenuTextChanged() {
    
  }

  @Override
  public void onMenuTitleChanged() {
    
  }

  @Override
  public void onInputDeviceChanged() {
    print("onInputDeviceChanged()");
    int device = cu.getInputDevice();
    println(": "+device);
  }

  @Override
  public void onRotationChanged() {
    print("onRotationChanged()");
    int rotation = cu.getRotation();
    println(": "+rotation);
  }

  @Override
  public void onRadioMonitorDataChanged() {
    
  }
  
}
