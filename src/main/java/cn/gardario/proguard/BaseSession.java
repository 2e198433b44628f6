/*
 * Holds state and helpers shared by sessions. Subclasses override putMode and accepts, build JSON
 * with the put helpers and hand it to outputProtocol. outputProtocol adds the recognised text
 * saved by loadMode to the protocol's data object, then flushOutput passes the result to the
 * listener. release clears outputPending and lastText and tells the listener the session ended.
 * processUnsupportedInput counts retries down from PreferenceConstants.maxCount, re-prompting
 * until none remain.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseSession {
	protected String modeType;
	protected String sessionCode;
	protected boolean sessionEnded;
	protected boolean sessionEndMirror;
	protected String lastText;
	/**
	 * Remaining retries. It is decremented per unsupported input, and the session ends once it is
	 * no longer positive.
	 */
	protected int unsupportedCount;
	protected SessionListener listener = null;
	protected String domain = "";
	private String recognizedText;
	private String modeDomain;
	protected int retryCount;
	/**
	 * Type of the last prompt awaiting an answer; its prefix picks the retry wording in
	 * buildUnsupportedProtocol.
	 */
	protected String lastProtocolType;
	protected boolean uiHandleFlag;
	protected boolean keepAlive;
	/**
	 * While true, outputProtocol only stores the protocol for a later flushOutput; release clears
	 * it.
	 */
	private boolean outputPending;
	/**
	 * Last protocol and its routing values, held for flushOutput.
	 */
	private String outputJson;
	private String outputOriginType;
	private String outputCode;
	
	
	public BaseSession() {
		sessionEnded = false;
		unsupportedCount = PreferenceConstants.maxCount;
		retryCount = 0;
	}
	
	
	/**
	 * Picks retry wording by type prefix: MUTIPLE asks for a number, CONFIRM for confirm or
	 * cancel, INPUT_CONTACT for a contact name. Any other type gets a random cancel text and keeps
	 * its type. The text argument is only logged. The type must not be null.
	 */
	protected BaseOutMode buildUnsupportedProtocol(String type, String text) {
		LogUtil.d("BaseSession", "talkUnsupportProtocal: type " + type + ",s " + text);
		BaseOutMode protocol = new BaseOutMode();
		protocol.domain = "SESSION_SHOW";
		
		String string = null;
		if (type.startsWith("MUTIPLE")) {
			string = PreferenceConstants.getPreference("choose_number_tts");
			protocol.type = "MUTIPLE_UNSUPPORT";
		} else if (type.startsWith("CONFIRM")) {
			string = PreferenceConstants.getPreference("confirm_cancel_tts");
			protocol.type = "CONFIRM_UNSUPPORT";
		}
		else if (type.startsWith("INPUT_CONTACT")) {
			string = PreferenceConstants.getPreference("call_input_contact_name_tts");
			protocol.type = "INPUT_CONTACT";
		}else {
			string = PreferenceConstants.pickRandomItem(PreferenceConstants.getPreference("cancel_operation_tts"));
			protocol.type = type;
		}
		protocol.originType = "cn.gardario.error";
		JSONObject data = new JSONObject();
		putStringIfNotEmpty(data, "answer", string);
		putStringIfNotEmpty(data, "tts", string);
		protocol.data = data;
		return protocol;
	}
	
	
	public String getModeDomain() {
		return modeDomain;
	}
	
	
	/**
	 * Wraps the text and code as a map-domain talk message and sends it with the given routing
	 * values.
	 */
	protected void sendMapRequest(int code, String text, String originType, String originCode) {
		BaseOutMode outMode = TalkOutSession.showTalkMessageAndErrorCode("cn.gardario.map", originCode, text, code);
		outputProtocol(outMode.toString(), originType, originCode);
	}
	
	
	public void setListener(SessionListener listener) {
		this.listener = listener;
	}
	
	
	public void putMode(InputMode mode) {
		LogUtil.d("BaseSession", "putMode: mode " + mode);
		loadMode(mode);
	}
	
	
	public void setRecognizedText(String text) {
		recognizedText = text;
	}
	
	
	/**
	 * data must be a JSON object string. If it has a data object, that object gets the recognised
	 * text under text. It is sent at once unless output is pending.
	 */
	public void outputProtocol(String data, String dataDomain, String dataSessionCode) {
		LogUtil.d("BaseSession", "outputProtocal: " + data + ", originType " + dataDomain + ", code " + dataSessionCode);
		
		//如果data中带由user text字段，则需要添加，否则不处理
		
		this.outputJson = data;
		JSONObject protocol = JsonTool.parseToJSONObject(this.outputJson);
		if (protocol != null && protocol.has("data")) {
			JSONObject data_protocol = JsonTool.getJSONObject(protocol, "data");
			protocol.remove("data");
			if ( data_protocol != null ) {
				try {
					data_protocol.put("text", recognizedText);
					protocol.put("data", data_protocol);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		this.outputJson = protocol.toString();
		
		this.outputOriginType = dataDomain;
		this.outputCode = dataSessionCode;
		if (!this.outputPending) {
			flushOutput();
		}
	}
	
	
	protected void putArrayItem(JSONArray array, Object object) {
		array.put(object);
	}
	
	
	protected void putJson(JSONObject protocol, String key, Object data) {
		try {
			protocol.put(key, data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Null and empty values leave the key absent, so receivers must treat a missing key as empty.
	 */
	protected void putStringIfNotEmpty(JSONObject protocol, String key, String data) {
		try {
			if (data != null && !"".equals(data)) {
				protocol.put(key, data);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	
	public void setUiHandleFlag(boolean flag) {
		uiHandleFlag = flag;
	}
	
	
	public String getDomain() {
		return domain;
	}
	
	
	public void setLastText(String text) {
		lastText = text;
	}
	
	/**
	 * Always writes the key, turning null into an empty string.
	 */
	protected void putStringAlways(JSONObject protocol, String key, String data) {
		try {
			if (data == null) {
				LogUtil.d("BaseSession", "value is null");
				data = "";
			}
			LogUtil.d("BaseSession", "putJSONObjectDataWithoutCheckEmpty" + data);
			protocol.put(key, data);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
	
	/**
	 * Keeps sessionEndMirror equal to sessionEnded.
	 */
	public void setSessionEnded(boolean sessionEnded) {
		this.sessionEnded = sessionEnded;
		sessionEndMirror = sessionEnded;
	}
	
	
	/**
	 * Base sessions accept nothing; subclasses name their domains.
	 */
	public boolean accepts(InputMode mode) {
		return false;
	}
	
	
	/**
	 * With no listener, the stored protocol is dropped after a warning.
	 */
	public void flushOutput() {
		LogUtil.d("BaseSession", "outputProtocal");
		if (this.listener != null) {
			this.listener.onResult(this.outputJson, this.outputOriginType, this.outputCode);
		} else {
			LogUtil.w("BaseSession", "mListener null!");
		}
	}
	
	
	/**
	 * The saved text is added to every later output by outputProtocol.
	 */
	public void loadMode(InputMode mode) {
		recognizedText = mode.text;
		modeDomain = mode.domain;
	}

	
	public void release() {
		LogUtil.d("BaseSession", "release");
		outputPending = false;
		lastText = null;
		if (listener != null) {
			listener.onEnd();
		}
	}
	
	
	/**
	 * Example: if maxCount were 3, the first two unsupported inputs (count 2, then 1) re-prompt
	 * using lastProtocolType, and the third (count 0) sends the end prompt and releases.
	 */
	protected void processUnsupportedInput() {
		LogUtil.d("BaseSession", "processUnsupportInput: mTalkUnsupportCount " + unsupportedCount);
		unsupportedCount--;
		if (unsupportedCount > 0) {
			BaseOutMode protocol = buildUnsupportedProtocol(lastProtocolType, "\u53ef\u4ee5\u518d\u8bf4\u4e00\u904d\u5417");
			outputProtocol(protocol.toString(), domain, sessionCode);
		} else {
			BaseOutMode protocol = buildUnsupportedProtocol(PreferenceConstants.unsupportEndShow, "\u62b1\u6b49\uff0c\u8fd8\u662f\u6ca1\u542c\u660e\u767d");
			outputProtocol(protocol.toString(), domain, sessionCode);
			release();
		}
	}
}
