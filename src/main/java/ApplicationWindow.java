/*
 * Builds the main Swing window that hosts the sensor drawing surface, ties it to a control unit
 * model, and offers menus for mode switching, scaling, games, an editor and port settings. The
 * constructor copies display flags from the configuration into the drawing. It then creates a
 * sensor input that feeds the drawing and the outgoing command buffer. A model listener repaints,
 * resizes or updates menu state on the Swing event thread. Device commands are text strings queued
 * in the shared BoundedBuffer without blocking. An optional extension jar may replace the default
 * sensor input before it is started, and the window is shown only after all of this is wired.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;


/**
 * Top-level frame; the width and height fields hold the unscaled base size for the current
 * rotation, and the real frame size is that base times the configured scale.
 */
public 
class ApplicationWindow extends JFrame
{
  protected String title = "Nordvane Visual Feedback";
  protected static final int PORTRAIT_WINDOW_WIDTH  = 320;
  protected static final int PORTRAIT_WINDOW_HEIGHT = 480;
  /**
   * Landscape is 528 by 352, so it is not simply the portrait 320 by 480 swapped.
   */
  protected static final int LANDSCAPE_WINDOW_WIDTH = 480+48;
  protected static final int LANDSCAPE_WINDOW_HEIGHT= 352;
  /**
   * Unscaled base size, rewritten by setWindowSize whenever the rotation changes; the resize menu
   * multiplies these by the chosen scale.
   */
  protected int width  = PORTRAIT_WINDOW_WIDTH;
  protected int height = PORTRAIT_WINDOW_HEIGHT;
  /**
   * Only 1 and 3 select landscape in setWindowSize; 0, 2 and any other value give portrait.
   */
  protected int window_rotation = 0; // 0/2:Portrait  1/3:Landscape
  protected boolean window_always_on_top = true;
  protected boolean window_location_by_platform = true;
  protected String about_message = "Nordvane Visual Feedback ver. 1.3.3\r\nCopyright (C) 2012-2018 Nordvane Co.\r\nCreated by Jane Example\r\n";
  /**
   * When true, the frame starts white and the model listener switches the background between white
   * and fully transparent by mode; when false the background stays solid yellow.
   */
  protected boolean use_transparent_backgrounds = false; 
  /**
   * Alpha 0 makes this fully transparent; it is applied only when transparent backgrounds are
   * enabled and the mode is neither negative nor raw.
   */
  public  static final Color TRANSPARENT_COLOR    = new Color(255, 255, 199, 0);
  public  static final Color SOLID_YELLOW_COLOR   = new Color(255, 255, 199, 255);
  public  static final Color SOLID_WHITE_COLOR    = new Color(255, 255, 255, 255);  
  protected ControlUnitModel cu;
  protected GamesFolder gamesfolder;
  protected SensorDrawing sensordrawing;
  /**
   * Checked for null before use in the key-state callback.
   */
  protected final SoundManager soundmanager;
  /**
   * Outgoing command queue shared with the sensor input; menu actions and the BT1 request add
   * strings to it with the non-blocking try_put.
   */
  protected BoundedBuffer backwrite;
  protected ConfigProperties  properties;
  /**
   * Replaced by the extension instance when one loads and initializes; whichever instance is
   * assigned last is the one started.
   */
  protected SensorInput sensorinput;
  /**
   * These three items are fields because the model listener toggles their visibility and enabled
   * state on each mode change.
   */
  protected final JMenuItem goto_menumode = new JMenuItem("Goto Menu Mode");
  protected final JMenuItem goto_rawmode  = new JMenuItem("Goto Raw Mode");
  protected final JMenu     rawmode_settings  = new JMenu("Graph Settings...");
  /**
   * Read once from the configuration; when false, neither mode nor device changes ever post the
   * BT1 request.
   */
  protected final boolean use_bt1_request;

  // Constructor
  public ApplicationWindow(ControlUnitModel cu, GamesFolder gamesfolder, SoundManager soundmanager, BoundedBuffer backwrite, ConfigProperties  properties)
  throws Exception
  {
    
    //
    // Initialize this object
    //
    
    // General initialization
    super.setTitle( title );
    // Stored before anything else so the sensor input and inner listeners created below can reach
    // them.
    this.cu                = cu; 
    this.gamesfolder       = gamesfolder;
    this.soundmanager      = soundmanager;
    this.backwrite         = backwrite;
    this.properties        = properties;
    
    // Initialize sensordrawing
    sensordrawing = new SensorDrawing(this.cu);
    add( sensordrawing ); 

    // Initialize sensorinput
    sensorinput = new SensorInput(this, sensordrawing, this.backwrite);
    // Drawing and input refer to each other, so the drawing learns about the input only after both
    // exist.
    sensordrawing.assignSensorInput(sensorinput);
    
    // Initialize properties read from configuration file
    {
      boolean DrawSensorData    = properties.getDrawSensorData();
      boolean DrawXYData        = properties.getDrawXYData();
      boolean KeyboardHack      = properties.getKeyboardHack();
      boolean InvertX           = properties.getInvertX();
      boolean DrawCursorEdge    = properties.getDrawCursorEdge();
      // A final field, so it is assigned exactly once here from the configuration.
      use_bt1_request           = properties.getRequestBT1Connection();
      
      // Flags are written straight into public fields of the drawing rather than passed through
      // setters.
      sensordrawing.DrawSensorData    = DrawSensorData;
      sensordrawing.DrawXYData        = DrawXYData;
      sensordrawing.KeyboardHack      = KeyboardHack;
      sensordrawing.InvertX           = InvertX;
      sensordrawing.DrawCursorEdge    = DrawCursorEdge;
    }

    use_transparent_backgrounds = properties.getTransparentBackground();
    sensordrawing.UseTransparentBackgrounds = use_transparent_backgrounds; 

    
    // Initialize small details
    this.setAlwaysOnTop(window_always_on_top); 
    setLocationByPlatform(window_location_by_platform);
    // With transparency enabled the frame starts opaque white until a non-raw mode is reported;
    // otherwise it is solid yellow.
    setBackground(use_transparent_backgrounds ? SOLID_WHITE_COLOR : SOLID_YELLOW_COLOR);
    window_rotation = 0;
    // Sizes the frame for rotation 0 now, which also fixes the height the View menu uses to decide
    // which scales fit on screen.
    setWindowSize();
    
    // Stop the sensor input and exit when the window is closed
    class WindowEventHandler extends WindowAdapter {
      /**
       * Stopping the input first releases the device port before the process ends.
       */
      public void windowClosing(WindowEvent e) {
        // Try to stop (usually: close) the serial and/or HID port before finish
        // (this helps to avoid access denied for serial port issues with multiple running instances)
        sensorinput.stop();
        System.exit(0);
      }
    }
    this.addWindowListener(new WindowEventHandler());
    
    //
    create_and_add_ApplicationMenu(); // this will set up goto_rawmode, goto_menumode 

    // Update the drawing surface when the control unit model changes
    class ControlUnitModelAdapter implements ControlUnitModelListener 
    {
      /**
       * Window size and background are updated synchronously on the event thread, menu state
       * asynchronously, and the BT1 check runs on the calling thread.
       */
      public void onModeChanged()         
      {
        try 
        {
          // also set rotation on the EDT
          SwingUtilities.invokeAndWait(new Runnable() { 
            public void run() 
            {
              int mode = cu.getMode();
              // Rotation is taken from the model only for non-negative modes; a negative mode
              // leaves the window size as it is.
              if(mode>=0) 
              {
                int rotation = cu.getRotation();
                // Resizing only on an actual change keeps the current frame size when the model
                // reports the same rotation again.
                if(rotation!=window_rotation)
                {
                  window_rotation = rotation;
                  setWindowSize(); 
                }  
              } // mode>=0
              
              if(use_transparent_backgrounds)
              {
                // Negative and raw modes get opaque white; every other mode gets the fully
                // transparent colour.
                Color bg_color = (mode<0 || mode==ControlUnitModel.MODE_RAW) ? SOLID_WHITE_COLOR : TRANSPARENT_COLOR;
                setBackground( bg_color );            
              }

              // The input's transformation is cleared on every mode change, whether or not the
              // rotation changed.
              sensorinput.clear_transformation();
              sensordrawing.repaint();             
            } // run
          });          
        } 
        catch (Exception e) 
        {
          // If the synchronous update fails or is interrupted, the same background, transformation
          // and repaint steps are queued asynchronously, but rotation is not re-checked in this
          // path.
          e.printStackTrace(); 

          // fall back to an asynchronous update on the EDT
          SwingUtilities.invokeLater(new Runnable() { 
            public void run() 
            {
              int mode = cu.getMode();
              if(use_transparent_backgrounds)
              {
                Color bg_color = (mode<0 || mode==ControlUnitModel.MODE_RAW) ? SOLID_WHITE_COLOR : TRANSPARENT_COLOR;
                setBackground( bg_color );            
              }
              sensorinput.clear_transformation();
              sensordrawing.repaint();             
            } // run
          });
        }

        // Menu items are Swing components, so their state is changed on the event thread.
        SwingUtilities.invokeLater(new Runnable() { 
          public void run() 
          {
            int mode = cu.getMode();
            // In raw mode only Goto Menu Mode and Graph Settings are shown; in every other mode
            // only Goto Raw Mode is shown.
            boolean not_raw_mode = (mode!=ControlUnitModel.MODE_RAW);
            goto_rawmode.setVisible(not_raw_mode);
            goto_menumode.setVisible( !not_raw_mode ); 
            rawmode_settings.setVisible( !not_raw_mode ); 
            // Not connected and wheelchair modes leave the visible item disabled, so no
            // mode-switch command can be queued from the menu.
            if(mode==ControlUnitModel.MODE_NOT_CONNECTED || mode==ControlUnitModel.MODE_WHEELCHAIR)
            {
              goto_rawmode.setEnabled(false);
              goto_menumode.setEnabled(false);
            }
            else
            {
              goto_rawmode.setEnabled(true);
              goto_menumode.setEnabled(true);
            }
          }
        });  
        
        // Passes false so an already posted request is not repeated on every mode change.
        if (use_bt1_request) {
          int mode = cu.getMode();
          int inputdevice = cu.getInputDevice();
          BT1Handler_onChanged(mode, inputdevice, false);
        }  
      } // onModeChanged  

      public void onActiveCoilChanged()   
      {
        sensordrawing.repaint();
      } 

      public void onActiveSensorChanged() 
      {
        sensordrawing.repaint();
      }

      public void onCursorPositionChanged()   
      {
        // Repaints only when XY data drawing is enabled; otherwise cursor moves cause no repaint.
        if(!sensordrawing.DrawXYData) return;
        sensordrawing.repaint();
      }
  
      public void onBatteryLevelChanged() 
      { 
        sensordrawing.repaint(); 
      }
  
      public void onDeviceBatteryLevelChanged() 
      { 
        sensordrawing.repaint();
      }

      public void onRadioQualityChanged() 
      { 
        sensordrawing.repaint();
      } 

      public void onStatusFlagsChanged() 
      { 
        sensordrawing.repaint(); 
      }
      
      /**
       * Menu text and title changes, button focus and radio monitor data need no action in this
       * window.
       */
      public void onMenuTextChanged()    
      {

      }
      public void onMenuTitleChanged()    
      {

      }
      public void onModifierKeysChanged() 
      {
        sensordrawing.repaint();
      }
      public void onRawDataChanged()      
      { 
        sensordrawing.repaint();
      }
      public void onSensorRangeChanged() 
      { 
        sensordrawing.repaint(); 
      }
      public void onTemperatureChanged()  
      { 
        sensordrawing.repaint();
      }
      public void onKeyStateChanged()  
      {
        // A keydown sound plays only for key states 1 and 4, and only when a sound manager was
        // supplied.
        int key_state = cu.getKeyState();
        if(soundmanager != null)
          if(key_state==1 || key_state==4)
            soundmanager.playKeydown();
      }

      public void onButtonFocusChanged()  
      {
      }

      public void onRadioMonitorDataChanged() 
      {

      }  
  
      public void onForcedUpdate() 
      {
        sensordrawing.repaint(); 
      }  

      public void onInputDeviceChanged() 
      {
        // Input device changes clear the transformation synchronously; a failure is only logged.
        try 
        {
          // clear the transformation on the EDT
          SwingUtilities.invokeAndWait(new Runnable() { 
            public void run() 
            {
              sensorinput.clear_transformation();
              sensordrawing.repaint();             
            } // run
          }); 
        } 
        catch (Exception e) 
        {
          e.printStackTrace(); 
        } 
        
        if (use_bt1_request) {
          int inputdevice = cu.getInputDevice();
          int mode = cu.getMode();
          // Passing true clears the posted flag first, so each new input device can trigger one
          // new BT1 request.
          BT1Handler_onChanged(mode, inputdevice, true);
        }
      } //onInputDeviceChanged

      /**
       * Same rotation handling as for mode changes, but without the non-negative mode check.
       */
      public void onRotationChanged() 
      {
        try 
        {
          // fix rotation of window
          SwingUtilities.invokeAndWait(new Runnable() { 
            public void run() 
            {
              int rotation = cu.getRotation();
              if(rotation!=window_rotation)
              {
                window_rotation = rotation;
                setWindowSize();
              }  

              sensorinput.clear_transformation();
              sensordrawing.repaint();
            }
          });
        } 
        catch (Exception e) 
        {
          e.printStackTrace(); 
        } 
      }
    }//ControlUnitModelAdapter
    this.cu.addListener(new ControlUnitModelAdapter());

    //
    // Extension: Try to load special class from an optional external jar
    //
    SensorInput tried_sensorinput = tryLoadSensorInput("SensorInputExtended", "ICtrl_Extension.jar");
    // The extension must both load and initialize; otherwise the default input created earlier is
    // kept.
    if(tried_sensorinput != null)
    {
      try 
      {
        tried_sensorinput.initialize(this, sensordrawing, this.backwrite);
      } 
      catch (Exception e) 
      {
        e.printStackTrace(); 
        tried_sensorinput = null;   // avoid setting "sensorinput = tried_sensorinput" when initialize fails
      } 
    }
    if(tried_sensorinput != null) // tried_sensorinput was successfully created
    {
      sensorinput = tried_sensorinput; 
      // The drawing must point at the replacement, since it was first given the default input.
      sensordrawing.assignSensorInput(sensorinput);
    }

    // INIT IS DONE; start the sensor input
    sensorinput.start();
    
    // Shown last, after the menu and listeners exist and the input has started.
    setVisible(true);
  }

  //
  protected void setWindowSize()
  {
    // Picks the unscaled base size from window_rotation, then applies the scale with rounding.
    // Example: rotation 1 and scale 1.5 give 528×1.5=792 by 352×1.5=528.
    switch(window_rotation)
    {
      case 0: { width  = PORTRAIT_WINDOW_WIDTH;
                height = PORTRAIT_WINDOW_HEIGHT;
                break; }
      case 1: { width  = LANDSCAPE_WINDOW_WIDTH;
                height = LANDSCAPE_WINDOW_HEIGHT;
                break; }
      case 2: { width  = PORTRAIT_WINDOW_WIDTH;
                height = PORTRAIT_WINDOW_HEIGHT;
                break; }
      case 3: { width  = LANDSCAPE_WINDOW_WIDTH;
                height = LANDSCAPE_WINDOW_HEIGHT;
                break; }
      default:{ width  = PORTRAIT_WINDOW_WIDTH;
                height = PORTRAIT_WINDOW_HEIGHT;
                break; }
    }
    
    // Scale is re-read on each call, so a scale stored by the View menu is reused after later
    // rotations.
    float scale = properties.getScale(); 
    int scaled_width  = Math.round(width*scale);
    int scaled_height = Math.round(height*scale);
    setSize(scaled_width, scaled_height);
  }

  /**
   * Set once a BT1 request is queued and cleared only by an input device change, so mode changes
   * alone post at most one request per device.
   */
  private boolean requestBT1_posted = false; //always reset requestBT1_posted during input_device mode change!
  private void BT1Handler_onChanged(final int mode, final int inputdevice, boolean clear_posted) {
    if (clear_posted) { requestBT1_posted = false; }
    // Sends only when enabled, connected, not in wheelchair mode, the device is neither
    // UNKNOWN_DEVICE nor ICTRL_DEVICE, and nothing was posted yet.
    if ((use_bt1_request) && (mode != ControlUnitModel.MODE_NOT_CONNECTED) && (mode != ControlUnitModel.MODE_WHEELCHAIR) && (inputdevice != ControlUnitModel.UNKNOWN_DEVICE) && (inputdevice != ControlUnitModel.ICTRL_DEVICE) && (requestBT1_posted == false) ) {
      // try_put runs on its own thread, so the caller never waits for the buffer's lock; if the
      // buffer is full the string is dropped, yet the flag below is still set.
      new Thread(new Runnable() {
        public void run() {
          backwrite.try_put("SERVICE_INTERFACE:requestBT1");
      }}).start();
      System.out.println("requestBT1");
      requestBT1_posted = true;
    }
  }
  
  //
  protected SensorInput tryLoadSensorInput(String check_classname, String check_filename)
  {
    SensorInput tried_sensorinput = null;
    Object tried_object = null;
    Class tried_class = null;
    URLClassLoader classloader = null;
    
    try {
         // The jar is resolved relative to the process working directory.
         final URL[] classPath = new URL[] { new File("./"+check_filename).toURI().toURL() };
        
        // The loader delegates to its parent first, so classes already on the application
        // classpath take precedence over copies in the jar.
        classloader = new URLClassLoader(classPath);
    } 
    catch (MalformedURLException e) 
    {
      e.printStackTrace();
    }

    if (classloader != null) 
    {
      try 
      {
        // Loading with initialize true runs the class's static initializers now.
        tried_class = Class.forName(check_classname, true, classloader);  
      } 
      catch (ClassNotFoundException e) 
      {
        // the extension jar is optional; a missing class is not an error
      }
    }

    if(tried_class != null) 
    {
      try 
      {
        // Needs an accessible no-argument constructor; a failure is logged and leaves the result
        // null.
        tried_object = tried_class.newInstance();
      } 
      catch (InstantiationException e) 
      {
        e.printStackTrace();
      } 
      catch (IllegalAccessException e) 
      {
        e.printStackTrace();
      }
    }

    if(tried_object != null) 
    {
      // A class that loads but is not a SensorInput is reported and discarded.
      if(tried_object instanceof SensorInput) 
      {
        tried_sensorinput = (SensorInput)tried_object;        
      } 
      else 
      {
        System.out.println("SensorInput interface not supported");
      }
    }
    
    // The loader is closed only when nothing usable was obtained; a returned instance keeps it
    // open so it can still load classes it needs later.
    if(classloader != null && tried_sensorinput == null)
    {
      try {
        classloader.close();
      } catch (IOException e) {
        e.printStackTrace();
      } 
    }
    classloader = null;
    tried_class = null;
    tried_object = null;
    
    // Returns null when the jar, class, construction or type check fails.
    return tried_sensorinput;
  }

  /******************************* create_and_add_ApplicationMenu **************************/
  protected void create_and_add_ApplicationMenu()
  {
    JMenuBar menubar;
    JMenu    submenu_file;
    JMenu    submenu_edit;
    JMenu    submenu_settings;
    JMenu    submenu_view; 
    JMenu    submenu_games;
    JMenu    submenu_help;
    JMenuItem menuitem_exit;
    JMenuItem menuitem_about;
    
    JMenuItem menuitem;
    JMenuItem menuitem_use_editor;
    JMenuItem menuitem_select_port;
    JMenuItem menuitem_select_resize;

    menubar = new JMenuBar();
    setJMenuBar(menubar);

    // File sub-menu
    submenu_file = new JMenu("File");
    menubar.add( submenu_file ); //"File"
    submenu_file.setMnemonic('f');

    // Edit sub-menu 
    submenu_edit = new JMenu("Edit");
    menubar.add( submenu_edit );
    submenu_edit.setMnemonic('e');

    // Settings sub-menu 
    submenu_settings = new JMenu("Settings");
    menubar.add( submenu_settings );

    // View sub-menu
    submenu_view = new JMenu("View");
    menubar.add( submenu_view );
    submenu_view.setMnemonic('v');

    // Games sub-menu
    submenu_games = new JMenu("Games");
    menubar.add( submenu_games );
    submenu_games.setMnemonic('g');

    // Help sub-menu
    submenu_help = new JMenu("Help");
    menubar.add( submenu_help );
    submenu_help.setMnemonic('h');

    // File->goto_rawmode
    goto_rawmode.setVisible(true);
    goto_rawmode.setEnabled(false);
    
    // File->goto_menumode
    goto_menumode.setVisible(false);

    // File->rawmode_settings
    rawmode_settings.setVisible(false);
    
    
    // Games->
    if(gamesfolder==null)
    {
      // Without a games folder the Games menu is hidden and disabled; the loop at the end then
      // finds no files.
      submenu_games.setVisible(false);
      submenu_games.setEnabled(false); 
    }

    String texteditor  = properties.getTextEditor();      
    // The suffix is removed only from the menu label; the editor action re-reads the setting
    // unchanged. replaceAll removes every match, e.g. edit.exe becomes edit.
    if(texteditor.length()>0)
    {
      texteditor = texteditor.replaceAll("\\.exe", "");
      texteditor = texteditor.replaceAll("\\.EXE", "");
    }
    else
    {
      // Remove submenu_edit 
      submenu_edit.setVisible(false);
      submenu_edit.setEnabled(false);
    }
    // Edit->
    menuitem_use_editor = new JMenuItem("Start "+texteditor); 
    submenu_edit.add(menuitem_use_editor);


    // Settings->
    menuitem_select_port = new JMenuItem("Set IO Port");
    submenu_settings.add(menuitem_select_port);


    // File->
    menuitem = new JMenuItem("Open Radio Monitor Window");
    submenu_file.add(menuitem);
    submenu_file.add(  goto_rawmode  ); 
    submenu_file.add(  goto_menumode  ); 
    submenu_file.add( rawmode_settings );
    submenu_file.addSeparator();
    menuitem_exit = new JMenuItem("Exit");
    submenu_file.add(menuitem_exit);
    menuitem_exit.setMnemonic('x');

    // Help->
    menuitem_about = new JMenuItem("About");
    submenu_help.add(menuitem_about);
    menuitem_about.setMnemonic('a');


    // Checkbox states start from the drawing's current flags, and each listener below writes the
    // new state straight back.
    JCheckBoxMenuItem checkbox_rawdata = new JCheckBoxMenuItem("Show RAW curve");
    checkbox_rawdata.setSelected(sensordrawing.RawData_enabled);
    rawmode_settings.add(checkbox_rawdata);

    JCheckBoxMenuItem checkbox_extradata = new JCheckBoxMenuItem("Show FLAT curve");
    checkbox_extradata.setSelected(sensordrawing.ExtraData_enabled);
    rawmode_settings.add(checkbox_extradata);

    JCheckBoxMenuItem checkbox_sensorrange = new JCheckBoxMenuItem("Show SensorRange");
    checkbox_sensorrange.setSelected(sensordrawing.SensorRange_enabled);
    rawmode_settings.add(checkbox_sensorrange);


    class radio_monitor_clicked implements ActionListener {  
      public void actionPerformed(ActionEvent e) {
        // Each click opens a new radio monitor window.
        new RadioMonitorWindow(cu); 
      } 
    }
    menuitem.addActionListener(new radio_monitor_clicked());

    class goto_rawmode_clicked implements ActionListener {  
	  public void actionPerformed(ActionEvent e) {
        // Menu commands are queued without blocking; if the buffer is full the command is dropped
        // silently.
        if(backwrite != null)
          backwrite.try_put("SERVICE_INTERFACE:r");      
 	  }
    }
    goto_rawmode.addActionListener(new goto_rawmode_clicked());
    
    class goto_menumode_clicked implements ActionListener {  
	  public void actionPerformed(ActionEvent e) {
        if(backwrite != null)
          backwrite.try_put("SERVICE_INTERFACE:I");      
 	  }
    }
    goto_menumode.addActionListener(new goto_menumode_clicked());

    class checkbox_rawdata_clicked implements ActionListener {
      public void actionPerformed(ActionEvent e) {
        sensordrawing.RawData_enabled = checkbox_rawdata.isSelected();
      }
    }
    checkbox_rawdata.addActionListener( new checkbox_rawdata_clicked() );
    
    class checkbox_extradata_clicked implements ActionListener {
      public void actionPerformed(ActionEvent e) {
        sensordrawing.ExtraData_enabled = checkbox_extradata.isSelected();
      }
    }
    checkbox_extradata.addActionListener( new checkbox_extradata_clicked() );
    
    class checkbox_sensorrange_clicked implements ActionListener {
      public void actionPerformed(ActionEvent e) {
        sensordrawing.SensorRange_enabled = checkbox_sensorrange.isSelected();
      }
    }
    checkbox_sensorrange.addActionListener( new checkbox_sensorrange_clicked() );
    
    class exit_clicked implements ActionListener {  
	  public void actionPerformed(ActionEvent e) {
	    // Dispatching WINDOW_CLOSING runs the close handler, which stops the sensor input before
	    // exiting.
	    dispatchEvent(new WindowEvent(ApplicationWindow.this, WindowEvent.WINDOW_CLOSING));
        System.exit(0); 
 	  }
    }    
    menuitem_exit.addActionListener(new exit_clicked());

    class about_clicked implements ActionListener {  
	  public void actionPerformed(ActionEvent e) { 
        JOptionPane.showMessageDialog(ApplicationWindow.this,
            ApplicationWindow.this.about_message,
            "About",
            JOptionPane.INFORMATION_MESSAGE);
 	  }
    }
    menuitem_about.addActionListener(new about_clicked());

    class select_port_clicked implements ActionListener {  
	  public void actionPerformed(ActionEvent e) { 
        // A new port configuration window is created on each click.
        new PortConfigWindow();
 	  }
    }
    menuitem_select_port.addActionListener(new select_port_clicked());

    class start_editor_clicked implements ActionListener {  
	  public void actionPerformed(ActionEvent e) {

        // Find texteditor name
        String texteditor2 = properties.getTextEditor();
        // Try to run the texteditor file
        if(texteditor2.length()>0)
        {
          String filepath = "";            
          // An empty file path is passed, so the editor starts with no file.
          String command = OperatingSystem.getExecCommand(texteditor2, filepath);
          try { Runtime.getRuntime().exec(command); } catch (IOException e1) { e1.printStackTrace(); }
        }
          
 	  }
    }
    menuitem_use_editor.addActionListener(new start_editor_clicked());

    Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension screen_size = toolkit.getScreenSize();
    // Scales and labels are parallel arrays indexed together; scales are kept as strings so they
    // double as action commands.
    String[] sizes       = {"3.00",  "2.50",  "2.00",  "1.75",  "1.50",  "1.25",  "1.00",   "0.75",  "0.50",  "0.25", };
    String[] size_labels = {"300%",  "250%",  "200%",  "175%",  "150%",  "125%",  "100%",   " 75%",  " 50%",  " 25%", };
    for(int i=0; i<sizes.length; ++i)
    {
      try { 

        float scale = Float.parseFloat( sizes[i] );
        // Uses the portrait base height set before the menu is built. Example: on a 1080-pixel
        // screen, 2.50 gives round(0.9×480×2.5)=1080, which fits, while 3.00 gives 1296 and is
        // left out; 1.00 is always offered.
        int scaled_height = (int)Math.round( 0.9*height * scale ); // at least 90% of the window must fit on screen            
        if(scaled_height<=screen_size.height || sizes[i].equals("1.00"))
        {
          menuitem_select_resize = new JMenuItem(size_labels[i]);
          menuitem_select_resize.setActionCommand(sizes[i]);
          
          class resize_clicked implements ActionListener {
            public void actionPerformed(ActionEvent e) {
              String command = e.getActionCommand();
              try {
                float newscale = Float.parseFloat( command );

                // The new size uses the base size for the rotation current at click time, not the
                // size used when the menu was built.
                setSize( Math.round( width*newscale ) , 
                          Math.round( height*newscale ) );
                
                // Also update properties if the scale really changed
                float oldscale = properties.getScale();
                // Only a change of more than 5% is stored. Example: old scale 1.00 and new 1.25
                // exceed 1.05, so the config file is written; choosing 1.00 again is ignored.
                if((newscale > oldscale*1.05) || (newscale < oldscale*0.95))
                {
                  properties.setScale(newscale);  
                  // ONLY if user changed the configuration; then do we rewrite the config file
                  try {  properties.store();  } catch (java.io.IOException exception) {  exception.printStackTrace();  }
                }
              } 
              catch (NumberFormatException exc) 
              {
              }            
            }
          }//resize_clicked 
          menuitem_select_resize.addActionListener(new resize_clicked());
          submenu_view.add(menuitem_select_resize);
        } // size can be used
      } 
      catch (NumberFormatException exception) 
      {
      }
    } // for


    ////////////////////////////////////////////////////////////
    // Discover which game/exe's are available
    ////////////////////////////////////////////////////////////
    String[] files = new String[0];
    // Each empty entry in the listing becomes a separator; every other entry becomes a game item.
    if(gamesfolder != null)
      files = gamesfolder.getFiles();
    for(int i=0; i<files.length; ++i)
    {
      String file = files[i];

      if(file.length()>0)
      {
        // Get filename without suffix
        String name = file.substring(0, file.length()-".hta".length() );
        // ... uppercase first letter
        name = name.substring(0,1).toUpperCase() + name.substring(1);
        // The name is the entry minus its last four characters, the length of .hta, with the first
        // letter capitalized, e.g. snake.hta gives Snake; WhackAMole alone gets spaces added.
        if(name.equals("WhackAMole"))                             
          name = "Whack a Mole";

        menuitem = new JMenuItem(name);
        // The full file name is kept as the action command and passed to run_game on click.
        menuitem.setActionCommand(file);

        class game_clicked implements ActionListener {
          public void actionPerformed(ActionEvent e) {
            String command = e.getActionCommand();
            if(gamesfolder != null)
              gamesfolder.run_game( command ); // the command to send is the file to execute
          }
        }
        menuitem.addActionListener(new game_clicked());
        submenu_games.add( menuitem );
      } 
      else // empty string -> separator
      {
        submenu_games.addSeparator();
      }
    }
  }

}//ApplicationWindow
