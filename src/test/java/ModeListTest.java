/*
 * Loads the bundled config.xml and checks its three modes and their coils. It also checks label
 * text taken from XML entities, the built-in keyboard's sensor numbering, and the refusal of a
 * document without a LayoutList.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.Test;

import brabevan.Mode;
import brabevan.ModeList;
import brabevan.Sensor;
import brabevan.xml.XMLParseException;
import brabevan.xml.XMLReader;
import brabevan.xml.tag.ButtonKeyElement;
import brabevan.xml.tag.KeyElement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class ModeListTest {

	@Test
	public void bundledConfigHoldsMouseKeyboardAndWheelchair() throws Exception {
		InputStream stream = ResourceHandler.getResourceAsStream("/config.xml");
		Mode[] modes = ModeList.loadModeList(stream);
		stream.close();

		// Mouse, keyboard and wheelchair, each numbered by its place in the array.
		assertEquals(3, modes.length);
		Sensor abc = null;
		for (int m = 0; m < modes.length; m++) {
			assertEquals(m, modes[m].number);
			Set<Integer> coils = new TreeSet<Integer>();
			for (Sensor s : modes[m].sensor) {
				if (s == null) continue;
				coils.add(s.coils[0]);
				// In each mode the sensors on coils above 10 are exactly those numbered 3.
				assertEquals("sensor 3 is the mouse pad", s.coils[0] > 10, s.number == 3);
				if (m == ControlUnitModel.MODE_KEYBOARD && s.coils[0] == 2) abc = s;
			}
			assertEquals(18, coils.size());
			// 18 distinct coils whose highest is 18 means every coil from 1 to 18 is used once.
			assertEquals(Integer.valueOf(18), ((TreeSet<Integer>) coils).last());
		}

		assertEquals("abc", abc.getLabel());
		try {
			// The modifier keys are static, so they are reset in finally to keep other tests from
			// seeing capitals.
			Sensor.setModifierKeys(Sensor.MODIFIER_CAPS);
			assertEquals("ABC", abc.getLabel());
		} finally {
			Sensor.setModifierKeys(Sensor.MODIFIER_NONE);
		}
	}

	@Test
	public void entityStyleLabelLosesOnlyItsMarks() {
		KeyElement key = new KeyElement();
		key.label = "&#65;";
		ButtonKeyElement button = new ButtonKeyElement();
		button.break_ = "";
		button.key_link = key;
		Vector<ButtonKeyElement> list = new Vector<ButtonKeyElement>();
		list.add(button);
		// Only the marks "&", "#" and ";" are removed from "&#65;", leaving "65" rather than a
		// decoded character.
		assertEquals("65", ModeList.parseLabelList(list));
	}

	@Test
	public void builtInKeyboardNumbersEachSensorByItsPlace() {
		// Index 1 of the built-in list is the keyboard; sensor 0 is skipped by the loop.
		Mode keyboard = ModeList.buildModeList()[1];
		for (int i = 1; i < keyboard.sensor.length; i++)
			assertEquals(i, keyboard.sensor[i].number);
	}

	@Test
	public void refusesDocumentWithoutLayoutList() {
		String xml = "<Config><ModeList/><LanguageList/><SensorList/><KeyList/></Config>";
		XMLParseException e = assertThrows(XMLParseException.class,
				() -> new XMLReader().parseXMLInputStream(new ByteArrayInputStream(xml.getBytes())));
		// The parser names the LayoutList element that the document lacks.
		assertEquals("No valid LayoutList Found", e.getMessage());
	}
}
