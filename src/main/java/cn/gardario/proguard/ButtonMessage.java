/*
 * Reads the key name from the top level of the protocol; null when it is absent.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

/**
 * A key event from the host ({"service":"DOMAIN_KEY","key":"back"}).
 */
public class ButtonMessage extends InputMode {

	public String getKey() {
		return JsonTool.getJsonValue(resultJson, "key", null);
	}
}
