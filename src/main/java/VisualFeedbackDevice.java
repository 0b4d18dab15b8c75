/**
 * VisualFeedbackDevice
 * <p><BR>
 * The start class: joins the control unit's port, the message parser,
 * the model and the main window as the settings in config.properties say.
 */
public class VisualFeedbackDevice
{
    public static void main(String[] args) throws Exception
    {
        ConfigProperties properties = new ConfigProperties();
        properties.load();

        ControlUnitModel cu = new ControlUnitModel();
        new ConsoleWindow(cu);

        MessageParser parser = new MessageParser(cu, properties.getTimeOut(), properties.getWriteToLog());
        MessageBuffer messagebuffer = new MessageBuffer(parser);
        messagebuffer.start();

        // the lines written back to the control unit
        BoundedBuffer backwrite = new BoundedBuffer(10);

        ResourceHandler.check_runtime_dll(null, null);

        String portname = properties.getPortName();
        IOPortList ports = new ComputerInfo().getIOPorts();
        int index = ports.indexOf(portname);
        IOPort port = (index >= 0) ? ports.elementAt(index) : new InvalidIOPort(portname);

        IOPortReader reader = new IOPortReader(messagebuffer, backwrite, port, properties.getReopen(), false);

        GamesFolder gamesfolder = properties.getUseGames() ? new GamesFolder("Games", properties.getWebBrowser()) : null;
        SoundManager soundmanager = properties.getUseSound() ? new SoundManager() : null;

        new ApplicationWindow(cu, gamesfolder, soundmanager, backwrite, properties);

        // started once the window listens, so that it sees the first mode
        reader.start();
    }
}
