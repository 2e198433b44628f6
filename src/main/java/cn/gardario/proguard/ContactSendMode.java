package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

/**
 * A contact to share by SMS (the contact domain's CONTACT_SEND): who gets it, and the shared
 * contact's name and number.
 */
public class ContactSendMode extends InputMode {

	/** The recipient. */
	public String getName() {
		return JsonTool.getJsonValue(intent, "name", null);
	}

	/** The shared contact's name. */
	public String getContent() {
		return JsonTool.getJsonValue(intent, "content", null);
	}

	/** The shared contact's number. */
	public String getNumber() {
		return JsonTool.getJsonValue(intent, "number", null);
	}
}
