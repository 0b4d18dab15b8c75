import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * GamesFolder
 * <p><BR>
 * This class instanciates a Folder that
 * contains Games to be run
 * <P>
 * The list of games is built when the folder is created.
 *
 */
public class GamesFolder
{
    /** Directory To Search */
    private String folderName="";
    /** The list of File Elements **/
    private String[] files=new String[]{};
    /** The Browser to use for res loading **/
    private String WebBrowser="";

    /**
     * GamesFolder
     * <P>
     * Preparation and reading of Directory
     * Build the list from the given input data
     *
     * @param foldername the folder to read from
     * @param webbrowser the browser to use for resources
     */
    public GamesFolder(String foldername, String webbrowser)
    {
        folderName=foldername;
        WebBrowser=webbrowser;
        // The list is built once here. Files added to the folder later appear only after
        // refresh().
        refresh();
    }

    /**
     * getFolderName()
     * <p>
     * @return The FolderName
     * @see #folderName
     */
    public String getFolderName()
    {
        return(folderName);
    }

    // *****************************************************************************************

    /**
     * getFiles()
     * <P>
     * @return String-array of Filenames
     */
    public String[] getFiles()
    {
        // On Windows this may contain an empty entry separating the two groups.
        return(files);
    }

    // *****************************************************************************************

    /**
     * refresh()
     * <P>
     * Method re-reads the folder and rebuilds the list of files
     * The constructor calls this method automatically
     */
    public void refresh()
    {
        // Each filter reads the folder lazily on its first size() call. The filter not used on the
        // current system never touches the directory.
        DirectoryFilter swf_dir=new DirectoryFilter(folderName,null,".swf");
        DirectoryFilter hta_dir=new DirectoryFilter(folderName,null,".hta");
        DirectoryFilter lnk_dir=new DirectoryFilter(folderName,null,".lnk");

        // We Collect the File listings
        // In a temporary vector here
        Vector<String> vector=new Vector<String>();

        // Now Depending on OS, Collect the respectively executable files
        if (OperatingSystem.isWindows())
        {
            // Write HTA - Files to List
            for (int i=0;i<hta_dir.size();i++)
            {
                vector.add(hta_dir.elementAt(i));
            }
            // Write LNK - Files to List,
            // putting a line-separator in-between
            if (OperatingSystem.isWindows())
            {
                // The empty entry separating the HTA and LNK groups is added only when both are
                // non-empty. run_game ignores blank names, so choosing it does nothing.
                if ((hta_dir.size()>0) && (lnk_dir.size()>0)) vector.add("");
                for (int i=0;i<lnk_dir.size();i++)
                {
                    vector.add(lnk_dir.elementAt(i));
                }
            }
        }
        else
        {
            // Write SWF - Files to List
            for (int i=0;i<swf_dir.size();i++)
            {
                vector.add(swf_dir.elementAt(i));
            }
        }
        // Save back in list as a string array
        files=new String[vector.size()];
        // files is replaced by a new array rather than filled in place, so an array returned
        // earlier by getFiles keeps the old list.
        for (int i=0;i<vector.size();i++)
        {
            files[i]=vector.elementAt(i);
        }
    }

    // *****************************************************************************************

    /**
     * run_game()
     * <P>
     * handle the given game filename
     * (prepare and trigger running of the given filename)
     *
     * @param filename the filename to launch
     */
    public void run_game(String filename)
    {
        // filename must not be null. Blank names are ignored. The extension match is
        // case-insensitive, and any other extension does nothing.
        if (filename.trim().length()==0) return;
        // Start a swf-file run
        if (filename.toLowerCase().endsWith(".swf"))
        {
            run_swf_file(filename);
        }
        // Start a hta-file run
        if (filename.toLowerCase().endsWith(".hta"))
        {
            run_hta_file(filename);
        }
        // Start a lnk-file run
        if (filename.toLowerCase().endsWith(".lnk"))
        {
            run_lnk_file(filename);
        }
    }

    // *****************************************************************************************

    /**
     * run_swf_file()
     * <P>
     * @param filename run the given swf filename
     */
    private void run_swf_file(String filename)
    {
        // run the swf-file the same way as a hta-file
        run_hta_file(filename);
    }

    // *****************************************************************************************

    /**
     * run_hta_file()
     * <P>
     * @param filename run the given hta filename
     */
    private void run_hta_file(String filename)
    {
        String nw_cmd;

        // Open the file with the configured web browser
        nw_cmd=OperatingSystem.getExecCommand(WebBrowser, new File(folderName).getAbsolutePath()+File.separator+filename);

        try
        {
            // exec(String) splits the command at whitespace and does not wait for the process.
            // Launch failures are only printed and never reach the caller.
            Runtime.getRuntime().exec(nw_cmd);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // *****************************************************************************************

    /**
     * run_lnk_file()
     * <P>
     * @param filename run the given lnk filename
     */
    private void run_lnk_file(String filename)
    {
        String nw_cmd;

        // No browser given: the OS opens the file itself
        nw_cmd=OperatingSystem.getExecCommand("", new File(folderName).getAbsolutePath()+File.separator+filename);

        try
        {
            Runtime.getRuntime().exec(nw_cmd);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
