import java.io.File;
import java.lang.management.ManagementFactory;

/**
* A collection of basic OS and JVM information.
*
* <p>OS name, version, arch.<br>
* Exec command, start command, current app file.
* </p>
*/
public class OperatingSystem
{
	/**
	* @return true if Microsoft Windows detected
	*/
	public static boolean isWindows()
	{
		return ( System.getProperty("os.name").toLowerCase().indexOf("win") >= 0 );
	}

	/**
	* @return true if most Unix-type systems detected
	*/
	public static boolean isUnixType()
	{
		final String s = System.getProperty("os.name").toLowerCase();

		return (
			(s.indexOf("nix") >= 0)
			|| (s.indexOf("nux") >= 0)
			|| (s.indexOf("mac") >= 0)
		);
	}
	
	/**
	* @return true if any version of Mac OS X detected
	*/
	public static boolean isMacOSX()
	{
		return ( System.getProperty("os.name").toLowerCase().indexOf("mac os x") >= 0 );
	}
	
	/**
	* @return true if any version of Linux detected
	*/	
	public static boolean isLinux()
	{
		return ( System.getProperty("os.name").toLowerCase().indexOf("linux") >= 0 );
	}
	
	/**
	* @return the proper command to open up an URL or something
	* in the default application appropriate for the OS and JRE environment
	*
	* @param exec : the main command (path and filename)
	* @param args : the command parameter
	*/
	public static String getExecCommand(final String exec, final String args)
	{
		final String t1 = exec.trim();
		final String t2 = (args == null) ? "" : args.trim();

		// the argument is put in double quotes on Windows

		final String sh = (isWindows() ? "CMD /C" : "");
		
		final String sh2 = (isMacOSX() ? "open -a" : "");

		final String cmd = (sh+sh2).trim() + " " + t1;

		return (cmd+((t2.length() > 0) ? (" "+((isWindows()) ? ("\"") : (""))+t2+((isWindows()) ? ("\"") : (""))) : (""))).trim();
	}
	
	

	/**
	* Auto-detection of the application .jar file.
	*
	* @return the filename of the application .jar file, an empty string on fail
	*/
	public static String getApplicationJarFileName()
	{
		String jar = "";

		String cp = ManagementFactory.getRuntimeMXBean().getClassPath().trim();

		/*
		note that the "." is the default class path entry if no one has been set manually
		that is why i must make sure that i do not take "." as app-filename
		*/

		if( cp.length() > 0 && !cp.equals(".") && cp.toLowerCase().endsWith(".jar") )
		{
			// appears to be a .jar file
			jar = new File(cp).getName();
		}

		return jar;
	}
	
	/**	
	* returns the proper java command to start the 
	* application with key features from the current runtime environment.
	*
	* spaces inside the class path will screw this command up,
	* but this is the user's fault, not the wraper class
	*
	* if no .jar file could be detected, it defaults to java class parameter method
	*
	* @param classname : the class that contains the main() method
	* @return the java start command (it is not checked if it also is existing)
	*/
	public static String getJavaStartCommand(final Class classname)
	{
		// auto-detection of the application .jar file name
		//   wi can detect the name of the current .jar
	
		String result = "java"; // only the java call itself
		
		final String jar = getApplicationJarFileName();
		
		if( jar.length() > 0 )
		{
			// potential dangerous: no additional runtime jars detected that possibly needed elsewhere
			result += " -cp " + jar;
		}
		
		result += " " + classname.getName();
			
		return result;
	}	
	
	
	/**
	* @return true if the JVM is 32-bit, false otherwise or if no detection is possible
	*/
	public static boolean is32bitJVM_detected()
	{
		// if "32" is found, we just assume a 32-bit JVM
		if( getSunArchDataModel().indexOf("32") >= 0 )
		{
			return true;
		}
		
		final String arch = getOSArch();

		if( arch.indexOf("32") >= 0 )
			return true;

		if( arch.indexOf("x86") >= 0 && arch.indexOf("64") == -1 )
			return true;
		
		return false;
	}
	
	public static boolean is64bitJVM_detected()
	{
		// if getSunArchDataModel() is committing "64-bit", we assume a 64-bit JVM
		if( getSunArchDataModel().indexOf("64") >= 0 )
		{
			return true;
		}
		
		// if OSARCH possibly contains "64", we assume a 64-bit JVM
		if( getOSArch().indexOf("64") >= 0 )
		{
			return true;
		}
		
		return false;
	}
	
	
	
	public static String getOSName()
	{
		return System.getProperty("os.name");
	}	
	
	public static String getOSVersion()
	{
		return System.getProperty("os.version");
	}
		
	public static String getOSArch()
	{
		return System.getProperty("os.arch");
	}	
	
	public static String getSunArchDataModel()
	{
		final String result = System.getProperty("sun.arch.data.model");
		
		// internal nullpointer-avoidance logic
		return (result == null) ? ("") : (result);
	}
	
	
	public static String getJavaVersion()
	{
		return System.getProperty("java.version");
	}
	
	public static int getJavaMajorVersion()
	{
		final String[] a = getJavaVersion().split("\\.");
		
		// we assume "1" to be the major version field if parsing goes wrong
		int major = 1;
		
		// we avoid exceptions here
		try
		{
			major = Integer.parseInt(a[0]);
		}
		catch(Exception e)
		{
			
		}
		
		return major;
	}
	
	public static int getJavaMinorVersion()
	{
		final String[] a = getJavaVersion().split("\\.");
		
		// we assume "0" to be the minor version field if parsing goes wrong
		int minor = 0;
		
		// we avoid exceptions here
		try
		{
			minor = Integer.parseInt(a[1]);
		}
		catch(Exception e)
		{
			
		}
		
		return minor;
	}	
	
	public static String getJavaHome()
	{
		return System.getProperty("java.home");
	}
	
		

	
	public static void main(final String[] argv)
	{
		
		System.out.println("OS name       : "+getOSName());
		System.out.println("OS version    : "+getOSVersion());
		System.out.println("OS arch       : "+getOSArch());
		System.out.println("Sun arch-model: "+getSunArchDataModel());
		System.out.println("Java version  : "+getJavaVersion());
		System.out.println("Java ver-major: "+getJavaMajorVersion());
		System.out.println("Java ver-minor: "+getJavaMinorVersion());
		System.out.println("Java home     : "+getJavaHome());
		
		
	}

}
