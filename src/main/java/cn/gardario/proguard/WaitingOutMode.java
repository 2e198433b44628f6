/*
 * Output result of type WAITING that adds a list of choices offered while waiting, serialized
 * alongside the base fields.
 */
package cn.gardario.proguard;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitingOutMode extends BaseOutMode {
	/** 等待时的可选项 */
	public String waitingOptions = "";

	public WaitingOutMode(){
		type = "WAITING";
		// The default choices are a single local cancel option.
		waitingOptions = "[{\"service\":\"DOMAIN_LOCAL\",\"confirm\":\"cancel\",\"message\":\"取消\"}]";
	}

	@Override
	public String toString() {
		// Unlike the base class, keys are literal strings and origin_code is always written, even
		// when empty. waitingOptions is put as a string, so it appears quoted and escaped rather
		// than as a nested array.
		JSONObject root = new JSONObject();

		try {
			root.put("domain", domain);
			root.put("type", type);
			root.put("origin_type", originType);
			root.put("data", data);
			root.put("ttsAnswer", ttsAnswer);
			root.put("origin_code", originCode);
			root.put("waitingOptions", waitingOptions);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return root.toString();
	}
}
