/*
 * Float parameter whose key is shifted by FLOAT_OFFSET and whose value is kept as text.
 */
package cn.gardario.asr;

public class VADParamValueFloat extends VADParamValue {
	public VADParamValueFloat(int key) {
		super(FLOAT_OFFSET + key);
	}

	public void setValue(float val) {
		value = val + "";
	}
}
