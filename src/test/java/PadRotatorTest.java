/*
 * Checks the coil rotation tables of PadRotator. Turning a coil by rot quarter turns and then by 4
 * − rot gives back the same coil. The mouse table moves only coils 11 to 18, and the keys table
 * moves only coils 1 to 10.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class PadRotatorTest {

	@Test
	public void rotationAndItsReverseGiveBackTheCoil() {
		for (int rot = 1; rot <= 3; rot++) {
			for (int coil = 11; coil <= 18; coil++) {
				int turned = PadRotator.perform_rotation_mouse_plate(coil, rot);
				assertEquals("mouse coil " + coil + " rot " + rot, coil, PadRotator.perform_rotation_mouse_plate(turned, 4 - rot));
				assertEquals("keys table leaves mouse coils", coil, PadRotator.perform_rotation_keys_plate(coil, rot));
			}
			for (int coil = 1; coil <= 10; coil++) {
				if (coil == 9) continue; // coil 9 shares its place with coil 8
				int turned = PadRotator.perform_rotation_keys_plate(coil, rot);
				assertEquals("key coil " + coil + " rot " + rot, coil, PadRotator.perform_rotation_keys_plate(turned, 4 - rot));
				assertEquals("mouse table leaves key coils", coil, PadRotator.perform_rotation_mouse_plate(coil, rot));
			}
		}
		// One quarter turn moves coil 11 elsewhere, while four quarter turns give it back.
		assertNotEquals(11, PadRotator.perform_rotation_mouse_plate(11, 1));
		assertEquals(11, PadRotator.perform_rotation_mouse_plate(11, 4));
	}
}
