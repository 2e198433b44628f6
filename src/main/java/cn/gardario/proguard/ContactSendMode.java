/*
 * Reads the share fields from the semantic intent on each call and keeps no copies.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;

/**
 * A contact to share by SMS (the contact domain's CONTACT_SEND): the shared contact's name, the
 * card's text and who gets it.
 */
public class ContactSendMode extends InputMode {

	/** The shared contact's name. */
	public String getName() {
		// Empty rather than null when absent.
		return JsonTool.getJsonValue(intent, "name", "");
	}

	/** The card's text. */
	public String getContent() {
		return JsonTool.getJsonValue(intent, "content", null);
	}

	/** The recipient, as ContactSession's onSendContact names it. */
	public String getNumber() {
		// Reads the "receiverName" key; null when it is absent.
		return JsonTool.getJsonValue(intent, "receiverName", null);
	}
}
