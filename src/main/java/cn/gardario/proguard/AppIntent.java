/*
 * Reads each field of the app command from the protocol's semantic intent, looking the key up
 * again on every call.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

/**
 * An application command (launch, exit, uninstall, download, ...): the app's name, its type
 * (0 name, 1 category, 2 other), the category's hidden name and the vendor's url.
 */
public class AppIntent extends InputMode {

	public String getKeyword() {
		return JsonTool.getJsonValue(intent, "name", "");
	}

	public int getAppType() {
		// 0 when the key is absent, which reads as a name.
		return JsonTool.getJsonValue(intent, "appType", 0);
	}

	public String getRecessiveName() {
		// null, not empty, when absent, unlike getKeyword.
		return JsonTool.getJsonValue(intent, "recessiveName", null);
	}

	public String getUrl() {
		return JsonTool.getJsonValue(intent, "url", null);
	}
}
