import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ControlUnitModelTest {

	@Test
	public void modifierKeysThatCountInEachMode() {
		ControlUnitModel cu = new ControlUnitModel();
		cu.setModifierKeys(0x3f); // caps, num, left, right, left shift, right shift
		cu.setMode(ControlUnitModel.MODE_KEYBOARD);
		// Keyboard mode keeps only caps and num, bits 0x01 and 0x02, so 0x3f gives 3.
		assertEquals(3, cu.getModeModifierKeys());

		cu.setModifierKeys(0x05); // caps and left button
		assertEquals(ControlUnitModel.MODIFIER_CAPS, cu.getModeModifierKeys());
		// Mouse mode maps the left button, 0x04, to 1 and the right button, 0x08, to 2, and drops
		// caps and shift.
		cu.setMode(ControlUnitModel.MODE_MOUSE);
		assertEquals(1, cu.getModeModifierKeys());

		cu.setModifierKeys(0x28); // right button and right shift
		assertEquals(2, cu.getModeModifierKeys());
		cu.setMode(ControlUnitModel.MODE_WHEELCHAIR);
		assertEquals(2, cu.getModeModifierKeys());
		// Raw mode counts no modifier keys.
		cu.setMode(ControlUnitModel.MODE_RAW);
		assertEquals(ControlUnitModel.MODIFIER_NONE, cu.getModeModifierKeys());
	}
}
