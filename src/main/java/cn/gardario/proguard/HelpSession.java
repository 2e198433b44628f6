/*
 * Answers help requests. putMode handles only input from the help domain: it replies with a
 * HELP_SHOW message that ends the session, then releases it. Input from any other domain gets no
 * reply and leaves the session untouched.
 */
package cn.gardario.proguard;

import cn.gardario.preference.PreferenceConstants;

import org.json.JSONObject;

public class HelpSession extends BaseSession {

	private static final String[] domains = { "cn.gardario.help" };

	@Override
	public void putMode(InputMode inputMode) {
		if ("cn.gardario.help".equals(inputMode.domain)) {
			loadMode(inputMode);
			domain = "cn.gardario.help";
			sessionCode = inputMode.code;
			HelpMode helpMode = (HelpMode) inputMode;

			BaseOutMode helpResult = new BaseOutMode();
			helpResult.domain = "SESSION_END";
			helpResult.type = "HELP_SHOW";
			helpResult.originType = "cn.gardario.help";
			helpResult.originCode = helpMode.code;

			String text = helpMode.getText();
			// A null or empty help text is replaced by pickRandomItem applied to the unknown_tts
			// preference.
			if (text == null || "".equals(text)) {
				text = PreferenceConstants.pickRandomItem(PreferenceConstants
						.getPreference("unknown_tts"));
			}
			JSONObject data = new JSONObject();
			putStringIfNotEmpty(data, "answer", text);
			putStringIfNotEmpty(data, "tts", text);
			helpResult.data = data;

			outputProtocol(helpResult.toString(), domain, sessionCode);
			release();
		}
	}

	/**
	 * Scans domains in a linear search for an exact match with the input's domain. The single
	 * entry is the help domain that putMode handles.
	 */
	@Override
	public boolean accepts(InputMode inputMode) {
		boolean flag = false;
		int i = 0;
		do {
			if (i >= domains.length)
				break;
			if (inputMode.domain.equals(domains[i])) {
				flag = true;
				break;
			}
			i++;
		} while (true);
		return flag;
	}
}
