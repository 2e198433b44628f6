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

	@Test
	public void vadParamValues() {
		VADParamValueInt i = new VADParamValueInt(5);
		VADParamValueFloat f = new VADParamValueFloat(5);
		assertEquals(10005, i.key);
		assertEquals(20005, f.key);
		assertFalse(i.isEnabled());
		assertNull(i.toString());
		i.setValue(3);
		f.setValue(0.5f);
		assertEquals("3", i.toString());
		assertEquals("0.5", f.toString());
		f.reset();
		assertFalse(f.isEnabled());
	}
}
