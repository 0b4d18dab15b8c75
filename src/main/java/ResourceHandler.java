/*
 * Copies bundled files out of the application jar or class path into the working directory, and
 * opens resources for reading. The check methods look for a file under the current directory and
 * call extractResource only when it is missing. extractResource tries the given JarFile entry
 * first and the class path second. getResourceAsStream uses the reverse order: class path first,
 * then a jar URL built from the application jar name. The listing methods turn jar entries or a
 * resource's lines into string arrays.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class ResourceHandler {
	
	//
	// methods
	//
	
	public static void check_file(String filename, JarFile jar_file) {
		String sep = System.getProperty("file.separator");
		// Existence is tested relative to the working directory, the same place extractResource
		// writes to.
		File f = new File("." + sep + filename);
		if (!f.exists()) {
			try {
				extractResource(filename,jar_file);
			} catch (Exception e) {
				// Extraction failure is only printed, and the caller receives no signal.
				e.printStackTrace();
			}
		}
	}
	
	public static void check_runtime_dll(JarFile jar_file, JFrame parent) {
		
		if (OperatingSystem.isWindows()) {
			// Only a 32-bit JVM on Windows needs the DLL. A 64-bit JVM gets no action, and any
			// other JVM only a warning.
			if (OperatingSystem.is32bitJVM_detected())
			{
				String sep = System.getProperty("file.separator");
				File f = new File("." + sep + "win32com.dll");
				if (!f.exists()) {
					try {
						extractResource("win32com.dll",jar_file);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Checking again after the extraction attempt catches both a missing resource and
				// a failed write, since their exceptions are swallowed above.
				f = new File("." + sep + "win32com.dll");
				if (!f.exists())
				{
					String title = "Error";
					String message = "File \"win32com.dll\" not found !";
					System.out.println(title + ": " + message);
					// A null parent suppresses the dialog, leaving only the console message.
					if (parent != null)
						JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
				}
			}
			else if (!OperatingSystem.is64bitJVM_detected())
			{
				String title = "Java Runtime Environment";
				String message = "A 32 bit (x86) or 64 bit JRE installation is required for using serial ports.";
				System.out.println(title + ": " + message);
				if (parent != null)
					JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
			}
		}
		
	}
	
	// Extract a resource from a jar_file to the local filesystem
	public static void extractResource(String ressource_name, JarFile jar_file)
		throws Exception {
		ressource_name = ressource_name.trim();
		InputStream in = null;
		// Try from jar_file
		if (jar_file != null) {
			ZipEntry ze = jar_file.getEntry(ressource_name);
			if (ze != null)
				in = jar_file.getInputStream(ze);
		}
		// Try as class resource
		if (in == null) in = ResourceHandler.class.getResourceAsStream("/" + ressource_name);
		// Thrown before any output file is created, so a missing resource leaves no empty file
		// behind.
		if (in == null) throw new Exception("Resource " + ressource_name + " not found");
		String sep = System.getProperty("file.separator");
		OutputStream out = null;
		try {
			out = new FileOutputStream("." + sep + ressource_name);
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1 KB chunks until read returns -1 at the end of the stream.
			while((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			// The input is closed in finally even when creating or writing the output fails.
			in.close();
			if (out != null) out.close();
		}
	}
	
	public static String[] get_archive_game_files(String path, JarFile jar_file) {
		path = path.trim();
		Vector<String> list = new Vector<String>();
		if (jar_file != null) {
			System.out.println("Running from Jar-file: " + jar_file.getName());
			Enumeration<JarEntry> e = jar_file.entries();
			JarEntry entry = null;
			while(e.hasMoreElements()) {
				entry = e.nextElement();
				// Only .swf entries whose names begin with path followed by a slash match, and
				// they are kept in the jar's enumeration order. With no jar the result is empty.
				if (((entry.getName()).startsWith((path + "/")) && (entry.getName()).endsWith(".swf"))) {
					list.add(entry.getName());
				}
			}
		}
		String[] array = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			array[i] = list.elementAt(i);
		}
		return array;
	}
	
	private static String[] getResourceDirList(String path) {
		String ressource_name = "/games.";
		InputStream is = getResourceAsStream(ressource_name);
		System.out.println("ressource_name: " + ressource_name);
		if (is == null) {
			System.out.println("null returned");
			return new String[0];
		}
		System.out.println(is);
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String line;
		Vector<String> list = new Vector<String>();
		try {
			while ((line = reader.readLine()) != null) {
				System.out.println(line);
				list.add(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String[] array = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
			array[i] = list.elementAt(i);
		return array;
	}
	
	
	public static InputStream getResourceAsStream(String name) {
		/* must work also in jar */
		name = name.trim();
		// Stripping one leading slash lets "x" and "/x" resolve to the same absolute class path
		// name.
		if (name.startsWith("/")) name = name.substring(1);
		InputStream is = ResourceHandler.class.getResourceAsStream("/" + name);
		if (is == null) {
			// fall back to reading directly from the application jar file
			String ProgJarFileName = OperatingSystem.getApplicationJarFileName();
			// An empty jar name skips the fallback, so the method returns null when the class path
			// lookup failed.
			if (ProgJarFileName.length() > 0) {
				try {
					String fname = (new File(ProgJarFileName)).getAbsolutePath();
					is = (new URL("jar:file:" + fname + "!/" + name)).openStream();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}
		return is;
	}
	
	
}
