/*
 * Drives TimeoutCounter through one case: after start(100), speech chunks of 3200 and then 1 trip
 * it while a silent chunk never reports a timeout, reset clears the count, and start(-1) never
 * trips.
 */
package cn.gardario.asr;

import static org.junit.Assert.*;

import org.junit.Test;

import cn.gardario.asr.mix.TimeoutCounter;

public class AsrParamsTest {

	@Test
	public void timeoutCounterCountsSpeechPastItsLimit() {
		TimeoutCounter counter = new TimeoutCounter();
		counter.start(100);
		assertFalse(counter.accumulate(true, 3200));
		assertFalse(counter.accumulate(false, 10000));
		assertTrue(counter.accumulate(true, 1));
		counter.reset();
		assertFalse(counter.accumulate(true, 3200));
		counter.start(-1);
		assertFalse(counter.accumulate(true, 100000));
	}
}
