/*
 * Checks Watchdog timing with an action that counts timeouts in an AtomicInteger, which the
 * watchdog's thread updates. It expects repeated firing while no pings arrive, and silence after
 * stop(). It expects no firing while pings keep coming, and none at timeout 0.
 */
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WatchdogTest {

	private final AtomicInteger timeouts = new AtomicInteger();
	private final WatchdogAction count = new WatchdogAction() {
		public void onTimeout() {
			timeouts.incrementAndGet();
		}
	};

	@Test
	public void firesAfterEveryTimeoutWithoutPingUntilStopped() throws Exception {
		Watchdog watchdog = new Watchdog(count, 50);
		Wait.until("fired again after further timeouts", () -> timeouts.get() >= 3);
		assertTrue("never keeps the program alive", Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().equals("Watchdog")).allMatch(Thread::isDaemon));
		watchdog.stop();
		// The 100 ms grace lets a firing already under way land before the count is taken. The
		// next 200 ms must add nothing.
		Thread.sleep(100);
		int stopped = timeouts.get();
		Thread.sleep(200);
		assertEquals(stopped, timeouts.get());
	}

	@Test
	public void staysQuietWhilePinged() throws Exception {
		Watchdog watchdog = new Watchdog(count, 300);
		// 40 pings 20 ms apart last about 800 ms, more than two 300 ms timeouts. So the count can
		// stay at 0 only if each ping restarts the wait.
		for (int i = 0; i < 40; i++) {
			watchdog.ping();
			Thread.sleep(20);
		}
		assertEquals(0, timeouts.get());
		Wait.until("fired once the pings stopped", () -> timeouts.get() > 0);
		watchdog.stop();
	}

	@Test
	public void neverFiresAtZero() throws Exception {
		Watchdog watchdog = new Watchdog(count, 0);
		Thread.sleep(300);
		assertEquals(0, timeouts.get());
		watchdog.stop();
	}
}
