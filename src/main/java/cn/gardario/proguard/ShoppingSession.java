/*
 * Turns a shopping request into one SESSION_END message of type SHOP_SHOW. putMode checks the
 * domain, loads the input and records its code as the session code. It then builds answer, tts and
 * keyword fields, passes the JSON to outputProtocol and calls release.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.preference.PreferenceConstants;

import org.json.JSONObject;

public class ShoppingSession extends BaseSession {

	private final static String[] domains = { "cn.gardario.shopping" };
	
	@Override
	public boolean accepts(InputMode modInput) {
		for (String domain2 : domains) {
			if (domain2.equals(modInput.domain)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void putMode(InputMode modInput) {
		// Inputs from any other domain are ignored, so nothing is output or released for them.
		if ("cn.gardario.shopping".equals(modInput.domain)) {
			
			loadMode(modInput);
			domain = "cn.gardario.shopping";
			
			BaseOutMode mode = new BaseOutMode();
			mode.domain = "SESSION_END";
			mode.originType = domain;
			mode.type = "SHOP_SHOW";
			ShoppingInput input = (ShoppingInput) modInput;
			sessionCode = input.code;
			mode.originCode = sessionCode;
			
			JSONObject result = new JSONObject();
			// answer and tts get the same text: the shop_searching_tts preference formatted with
			// the keyword.
			putStringIfNotEmpty(result, "answer", DataTool.formatString(
					PreferenceConstants.getPreference("shop_searching_tts"),
					input.keyword));
			putStringIfNotEmpty(result, "tts", DataTool.formatString(
					PreferenceConstants.getPreference("shop_searching_tts"),
					input.keyword));
			putStringIfNotEmpty(result, "keyword", input.keyword);
			
			mode.data = result;
			outputProtocol(mode.toString(), domain, sessionCode);
			release();
			
		}
	}
}
