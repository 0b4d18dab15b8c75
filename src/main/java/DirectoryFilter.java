import java.io.File;
import java.util.Collections;
import java.util.Vector;

/**
 * DirectoryFilter
 * <p><BR>
 * This class allows listing files in a given directory
 * <p>
 * The list is filtered by the start and end of the file names
 * (case-insensitive) and sorted.
 *
 */
public class DirectoryFilter
{
    /** Directory To Search */
    protected String DirName="";
    /** Starting characters/substr. of Filename */
    protected String FileStartsWith="";
    /** Ending characters/substr. of Filename */
    protected String FileEndsWith="";
    /** The list of File Elements **/
    private String[] list=new String[]{};
    /** if list is loaded and up-to-date **/
    private boolean is_loaded=false;

    /**
     * DirectoryFilter
     * <P>
     * Preparation and reading of Directory
     * Build the list from the given input data
     * <P>
     * @param dirname the dir to read from
     */
    public DirectoryFilter(String dirname)
    {
        // dirname must not be null. With both filters empty, every entry in the directory is
        // listed.
        DirName=dirname.trim();
    }

    /**
     * DirectoryFilter
     * <P>
     * Preparation and reading of Directory
     * Build the list from the given input data
     * <P>
     * @param dirname the dir to read from
     * @param starts_with String describing needing file start
     * @param ends_with String describing needing file end
     */
    public DirectoryFilter(String dirname, String starts_with, String ends_with)
    {
        DirName=dirname.trim();
        // A null prefix or suffix means no filter on that end. Both are trimmed, so " .exe "
        // behaves like ".exe".
        if (starts_with!=null) FileStartsWith=starts_with.trim();
        if (ends_with!=null) FileEndsWith=ends_with.trim();
    }

    /**
     * getDirName()
     * <p>
     * @return The DirName
     * @see #DirName
     */
    public String getDirName()
    {
        return(DirName);
    }

    // *****************************************************************************************

    /**
     * getFileStartsWith()
     * <p>
     * @return The FileStartsWith
     * @see #FileStartsWith
     */
    public String getFileStartsWith()
    {
        return(FileStartsWith);
    }

    // *****************************************************************************************

    /**
     * getFileEndsWith()
     * <p>
     * @return The FileEndsWith
     * @see #FileEndsWith
     */
    public String getFileEndsWith()
    {
        return(FileEndsWith);
    }

    // *****************************************************************************************

    /**
     * size()
     * synchronized function
     * <P>
     * @return Size of list
     */
    public synchronized int size()
    {
        // The listing is read once and cached. Files added or removed later show up only after
        // refresh().
        if (!is_loaded) refresh();
        return(list.length);
    }

    // *****************************************************************************************

    /**
     * elementAt()
     * synchronized function
     * <P>
     * @param index to read that elem in list 
     * @return the file name at the given index
     */
    public synchronized String elementAt(int index)
    {
        if (!is_loaded) refresh();
        // An index outside 0..size()-1 throws ArrayIndexOutOfBoundsException.
        return(list[index]);
    }

    // *****************************************************************************************

    /**
     * getFiles()
     * <P>
     * @return String-array of Filenames
     */
    public synchronized String[] getFiles()
    {
        if (!is_loaded) refresh();
        // This returns the cached array itself, so changes made by the caller alter what later
        // queries return.
        return(list);
    }

    // *****************************************************************************************

    /**
     * refresh()
     * <P>
     * Method re-reads the directory and rebuilds the list
     * Queries call this method automatically if the list is not loaded yet
     */
    public synchronized void refresh()
    {
        // The flag is cleared first, so if listing throws, the next query reads the directory
        // again.
        is_loaded=false;
        File dir=new File(DirName);
        // listFiles returns null when the directory is missing or cannot be read, which gives an
        // empty list instead of an error.
        File[] files=dir.listFiles();
        Vector<String> vector=new Vector<String>();
        // The sort uses String's natural order, which is case-sensitive, so upper-case names come
        // before lower-case ones.
        if (files!=null)
        {
            for (int i=0;i<files.length;i++)
            {
                File file=files[i];
                // Both sides are upper-cased and an empty prefix or suffix lets every name
                // through. In main, "whack" and ".eXe" match "WhackMole.EXE". Subdirectories are
                // listed too when their names match.
                if (((FileStartsWith.length()>0) && (!file.getName().toUpperCase().startsWith(FileStartsWith.toUpperCase()))) ||
                    ((FileEndsWith.length()>0) && (!file.getName().toUpperCase().endsWith(FileEndsWith.toUpperCase())))
                   )
                {
                    // filter out
                }
                else
                {
                    vector.add(file.getName());
                }
            }
            // Sort the vector
            Collections.sort(vector);
        }
        // Save back in list as a string array
        list=new String[vector.size()];
        for (int i=0;i<vector.size();i++)
        {
            list[i]=vector.elementAt(i);
        }
        // Validate the list
        is_loaded=true;
    }

    // *****************************************************************************************

    /**
     * main()
     * <p>
     * Test function 
     */

    public static void main(String[] args)
    {
        DirectoryFilter dir=new DirectoryFilter("Games","whack",".eXe");
        String[] list=dir.getFiles();
        for (int i=0;i<list.length;i++)
        {
            System.out.println(list[i]);
        }
    }

}
