/*
 * Answers TV requests for the cn.gardario.tv domain. putMode loads the input and records its code.
 * The inherited uiHandleFlag then picks between a UI_HANDLE_SHOW message describing a channel
 * search and a talk reply. Either builder sends its message to outputProtocol, and putMode calls
 * release afterwards, so the builders do not release themselves.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;

import org.json.JSONObject;

public class TvSession extends BaseSession {

	/**
	 * Several shared domains are accepted, but putMode only acts on cn.gardario.tv; the others
	 * are accepted and then dropped silently.
	 */
	private final static String[] domains = { "cn.gardario.tv",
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
		LogUtil.d("TVSession", "putMode in TVSession..");
		// domain is set before the check, so it changes even for accepted inputs that are then
		// dropped.
		domain = "cn.gardario.tv";
		if ("cn.gardario.tv".equals(modInput.domain)) {
			loadMode(modInput);
			TvInput input = (TvInput)modInput;
			sessionCode = input.code;
			LogUtil.i("TVSession", "TVSession.mCode." + sessionCode);
			if(uiHandleFlag) {
				buildChannelResult(modInput);
			} else {
				buildTalkResult(modInput);
			}
			release();
		}
	}
	
	private void buildChannelResult(InputMode modInput) {
		TvInput input = (TvInput) modInput;
		String keyword = input.keyword;
		BaseOutMode mode = new BaseOutMode();
		mode.domain = "SESSION_END";
		mode.type = "UI_HANDLE_SHOW";
		mode.originType = domain;
		mode.originCode = sessionCode;
		
		JSONObject data = new JSONObject();
		// answer and tts both use tv_search_channel_tts formatted with the keyword.
		putStringIfNotEmpty(data, "answer", DataTool.formatString(PreferenceConstants.getPreference("tv_search_channel_tts"), keyword));
		putStringIfNotEmpty(data, "tts", DataTool.formatString(PreferenceConstants.getPreference("tv_search_channel_tts"), keyword));
	
		JSONObject result = new JSONObject();
		putStringIfNotEmpty(result, "service", domain);
		putStringIfNotEmpty(result, "code", sessionCode);
		// keyword is only added when it is neither null nor empty, while service and code are
		// passed regardless.
		if (null != keyword && !keyword.equals("")) {
			putStringIfNotEmpty(result, "keyword", keyword);
		}
		
		putJson(data, "result", result);
		mode.data = data;
		outputProtocol(mode.toString(), domain, sessionCode);
	}
	
	private void buildTalkResult(InputMode modInput) {
		TvInput input = (TvInput) modInput;
		BaseOutMode mode = new BaseOutMode();
		mode.domain = "SESSION_END";
		
		if (input.data != null) {
			// When input data is present, it is passed through unchanged and the input's
			// code becomes the message type.
			mode.type = input.code;
			mode.data = input.data;
		} else {
			mode.type = "TALK_SHOW";
			JSONObject result = new JSONObject();
			// A non-null keyword, even an empty one, selects tv_no_result_tts formatted with it;
			// only a null keyword falls back to tv_no_info_tts.
			if (null != input.keyword) {
				putStringIfNotEmpty(result, "answer", DataTool.formatString(PreferenceConstants.getPreference("tv_no_result_tts"), input.keyword));
				putStringIfNotEmpty(result, "tts", DataTool.formatString(PreferenceConstants.getPreference("tv_no_result_tts"), input.keyword));
			}
			else {
				putStringIfNotEmpty(result, "answer", PreferenceConstants.getPreference("tv_no_info_tts"));
				putStringIfNotEmpty(result, "tts", PreferenceConstants.getPreference("tv_no_info_tts"));
			}
			mode.data = result;
		}
		
		// The origin fields are set after either branch, so pass-through data still carries the TV
		// domain and session code.
		mode.originType = domain;
		mode.originCode = sessionCode;
		outputProtocol(mode.toString(), domain, sessionCode);
	}
	
}
