/*
 * Checks how ControlUnitModel splits its status word and how StatusBits names the state. With
 * 0x0135, battery is 5 from the low four bits. getStatusFlags() then returns 0x0130 with those
 * bits removed, and MPU state 3 is read from it. Device bits 1 (0x0800) and 2 (0x1000) select HPU
 * and iCtrl.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StatusBitsTest {

	@Test
	public void statusWordGivesBatteryInputDeviceAndMpuState() {
		ControlUnitModel cu = new ControlUnitModel();
		cu.setStatusFlags(0x0135); // LED blink 1, MPU state 3, battery 5, device bits 0
		assertEquals(5, cu.getBatteryLevel());
		assertEquals(0x0130, cu.getStatusFlags());
		assertEquals(ControlUnitModel.MPU_DEVICE, cu.getInputDevice());
		assertEquals(3, StatusBits.getMPUST(cu.getStatusFlags()));

		cu.setStatusFlags(0x0800); // device bits 1
		assertEquals(ControlUnitModel.HPU_DEVICE, cu.getInputDevice());
		cu.setStatusFlags(0x1000); // device bits 2
		assertEquals(ControlUnitModel.ICTRL_DEVICE, cu.getInputDevice());

		cu.setStatusFlags(0x0137);
		// Expected to turn 0x0137 into 0x0100. This drops the 0x30 state bits but keeps the 0x0100
		// bit, and battery 7 is still reported.
		cu.clearMPUST();
		assertEquals(0x0100, cu.getStatusFlags());
		assertEquals(7, cu.getBatteryLevel());
	}

	@Test
	public void messageNamesDeviceStateAndBlink() {
		// State 0 gives an empty message whatever the blink value.
		assertEquals("", StatusBits.toStringMessage(0, 1, ControlUnitModel.MPU_DEVICE));
		assertEquals("MPU state 3, LED blink 1", StatusBits.toStringMessage(3, 1, ControlUnitModel.MPU_DEVICE));
		assertEquals("HPU state 2, LED blink 0", StatusBits.toStringMessage(2, 0, ControlUnitModel.HPU_DEVICE));
		assertEquals("iCtrl state 1, LED blink 5", StatusBits.toStringMessage(1, 5, ControlUnitModel.ICTRL_DEVICE));
	}
}
