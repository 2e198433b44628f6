/*
 * Answers translation requests and gives a fallback reply for local and unknown inputs. A
 * cn.gardario.translation input yields a TRANSLATION_SHOW message whose answer and tts are the
 * input text and whose result is the input's result object. DOMAIN_RECOGNIZER inputs produce
 * nothing. Any other domain gets a Translate message with a reply from the unknown_tts preference.
 * Each reply is output and followed by release.
 */
package cn.gardario.proguard;

import cn.gardario.preference.PreferenceConstants;

import org.json.JSONObject;

public class TranslationSession extends BaseSession {
	
	private final static String[] domains = { "cn.gardario.translation",
		"DOMAIN_RECOGNIZER", "DOMAIN_LOCAL", "UNKNOWN"};	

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
		domain = "cn.gardario.translation";
		if ("cn.gardario.translation".equals(modInput.domain)) {
			loadMode(modInput);
			TranslationInput input = (TranslationInput) modInput;
			sessionCode = input.code;
			BaseOutMode mode = new BaseOutMode();
			mode.domain = "SESSION_END";
			mode.type = "TRANSLATION_SHOW";
			mode.originType = domain;
			mode.originCode = sessionCode;
			
			JSONObject result = new JSONObject();
			putStringIfNotEmpty(result, "answer", input.getText());
			putStringIfNotEmpty(result, "tts", input.getText());
			putJson(result, "result", input.result);
			mode.data = result;
			outputProtocol(mode.toString(), domain, sessionCode);
			release();
		}
		else if (!"DOMAIN_RECOGNIZER".equals(modInput.domain)){
			BaseOutMode mode = new BaseOutMode();
			mode.domain = "SESSION_END";
			mode.type = "Translate";
			mode.originType = domain;
			// sessionCode is not read from the input on this path, so it keeps whatever value the
			// session already holds.
			mode.originCode = sessionCode;
			JSONObject data = new JSONObject();
			putStringIfNotEmpty(data, "answer", PreferenceConstants.pickRandomItem(PreferenceConstants.getPreference("unknown_tts")));
			putStringIfNotEmpty(data, "tts", PreferenceConstants.pickRandomItem(PreferenceConstants.getPreference("unknown_tts")));
			mode.data = data;
			outputProtocol(mode.toString(), domain, sessionCode);
			release();
		}
	}
	
}
