import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * The calibration points of the coils, read from the firmware file
 * (e.g. CalibrationFilter.c) with its two C arrays xPoints and yPoints:
 *   const signed char xPoints[18] PROGMEM = { -40, 0, 40, ... };
 * Point n belongs to coil n+1.
 */
public class XYPoints {

	public int length;
	public int[] xPoints;
	public int[] yPoints;

	/* Load the points from the working folder; null when absent or unreadable */
	public static XYPoints try_load(String filename) {
		XYPoints points = null;
		File f = new File(filename);
		if (f.exists()) {
			try {
				String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
				// Block comments go first, so any "//" inside one is removed with it. Stripping
				// comments stops a commented-out array from being matched.
				text = text.replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\\n]*", "");
				points = new XYPoints();
				points.xPoints = parseArray(text, "xPoints");
				points.yPoints = parseArray(text, "yPoints");
				// Only as many points as the shorter array holds; 18 x values and 17 y values give
				// 17 points.
				points.length = Math.min(points.xPoints.length, points.yPoints.length);
			} catch (Exception e) {
				points = null;
				e.printStackTrace();
			}
		}
		return points;
	}

	/* The values of the initialiser of the C array of the given name */
	private static int[] parseArray(String text, String name) throws Exception {
		// Group 1 is the text between the braces. "[^{;]*" keeps a declaration without an
		// initialiser from matching into a later statement.
		Matcher m = Pattern.compile("\\b" + name + "\\s*\\[[^\\]]*\\][^{;]*\\{([^}]*)\\}").matcher(text);
		if (!m.find())
			throw new Exception("Array " + name + " not found");
		String[] parts = m.group(1).split(",");
		int count = 0;
		int[] values = new int[parts.length];
		// Empty parts are skipped, so a trailing comma as in "{ 1, 2, }" gives two values.
		for (int i = 0; i < parts.length; i++)
			if (parts[i].trim().length() > 0)
				values[count++] = Integer.parseInt(parts[i].trim());
		int[] result = new int[count];
		System.arraycopy(values, 0, result, 0, count);
		return result;
	}

}
