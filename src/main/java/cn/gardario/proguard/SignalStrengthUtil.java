/*
 * Static helpers: the wall-clock time in milliseconds, and the ASU-to-dBm mapping, where asu 10
 * gives -93.
 */
package cn.gardario.proguard;

/**
 * Time and signal helpers of CellSignalMonitor.
 */
class SignalStrengthUtil {
	static long now() {
		return System.currentTimeMillis();
	}

	/** ASU to dBm (-113 + 2 * asu); 99, unknown, gives -113. */
	static int asuToDbm(int asu) {
		return asu == 99 ? -113 : -113 + 2 * asu;
	}
}
