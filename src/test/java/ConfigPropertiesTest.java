/*
 * Checks that ConfigProperties keeps the scale between 0.25 and 3.0, both when loading it and when
 * it is set. It also checks that a scale of 1.0 is left out of the stored file.
 */
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ConfigPropertiesTest {

	private final File file = new File("config.properties");

	@After
	public void removeFile() {
		file.delete();
	}

	@Test
	public void scaleStaysWithin25And300Percent() throws Exception {
		// 1000 percent is read and cut down to the 3.0 upper bound.
		Files.write(file.toPath(), "scale=1000\n".getBytes());
		ConfigProperties properties = new ConfigProperties();
		properties.load();
		assertEquals(3.0f, properties.getScale(), 0.001f);

		properties.setScale(0.1f);
		assertEquals(0.25f, properties.getScale(), 0.001f);

		properties.setScale(1.0f);
		properties.store();
		assertFalse("100% is not written", new String(Files.readAllBytes(file.toPath())).contains("scale"));
	}
}
