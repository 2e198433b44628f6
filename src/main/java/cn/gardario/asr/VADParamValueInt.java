/*
 * Int parameter whose key is shifted by INT_OFFSET and whose value is kept as text.
 */
package cn.gardario.asr;

public class VADParamValueInt extends VADParamValue {
	public VADParamValueInt(int key) {
		super(INT_OFFSET + key);
	}

	public void setValue(int val) {
		value = val + "";
	}
}
