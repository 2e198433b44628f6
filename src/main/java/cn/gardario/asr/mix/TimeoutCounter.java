/*
 * Counts speech frames against a limit of 32 per timeout unit; for example, start(10) gives a
 * limit of 320, and accumulate returns true once the count passes 320.
 */
package cn.gardario.asr.mix;

public class TimeoutCounter {
	private int count = 0;
	private int limit = -1;
	private boolean enabled = false;

	public TimeoutCounter() {
	}

	public void reset() {
		count = 0;
	}

	public void start(int timeout) {
		reset();
		// With -1, accumulate always returns false until start is called again with another value.
		if (-1 == timeout) {
			enabled = false;
		} else {
			enabled = true;
			limit = 32 * timeout;
		}
	}

	public boolean accumulate(boolean isSpeech, int n) {
		boolean ret = false;
		if (isSpeech && enabled) {
			count = count + n;
			if (count > limit) {
				ret = true;
			}
		}
		return ret;
	}
}
