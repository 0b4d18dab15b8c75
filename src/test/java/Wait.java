import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** Polls a condition that another thread makes true. */
class Wait {
	static void until(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertTrue(what, condition.getAsBoolean());
	}
}
