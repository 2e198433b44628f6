/*
 * Integer-keyed parameter whose string value is null while the parameter is disabled.
 */
package cn.gardario.asr;

public class VADParamValue {
	public static final int INT_OFFSET = 10000;
	/**
	 * Subclass constructors add these offsets, so int key 5 becomes 10005 and float key 5 becomes
	 * 20005.
	 */
	public static final int FLOAT_OFFSET = INT_OFFSET + 10000;
	String value = null;
	public int key = 0;

	public VADParamValue(int key) {
		this.key = key;
	}

	public void disable() {
		value = null;
	}

	public boolean isEnabled() {
		return value != null;
	}

	public void reset() {
		disable();
	}

	@Override
	public String toString() {
		return value;
	}
}
