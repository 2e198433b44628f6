/*
 * Static factories that build session-ending TALK_SHOW results. Each creates a BaseOutMode with
 * domain SESSION_END, sets the origin type to the semantic name, and fills a JSON data object with
 * answer text and codes in a layout that depends on the method. putSafely does every JSON write
 * and swallows JSONException, so building never throws. The factories differ in where the code
 * ends up: the data errorCode field, a session_error field, or the data code plus originCode.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkOutSession {
	private static final String TAG = "TalkOutSession";
	/**
	 * Logs the function name followed by a fixed dotted message under the given tag.
	 */
	public static void logNullCheck(String tag, String funcName){
		LogUtil.d(tag, funcName + ".is.null.PleaseCheck.set.Operate.");
	}	

	/**
	 * 将当前错误code表示为异常表达
	 * 
	 * @param semanticName
	 *            所属语义的名字
	 * @param rc
	 *            当前错误码
	 * @param answer
	 *            针对当前错误码的回复
	 * @param errorCode
	 *            兼容过去的接口模式的错误码
	 */
	public static BaseOutMode showTalkMessageAndErrorCode(String semanticName,
			String rc, String answer, int errorCode) {
		LogUtil.d(TAG, "showTalkMessageAndErrorCode: originType " + semanticName + ",code " + rc + 
					", answer " + answer + ",errorCode " + errorCode);
		// rc becomes originCode, so toString emits the origin code key whenever rc is non-empty.
		BaseOutMode bo = new BaseOutMode();
		bo.domain = "SESSION_END";
		bo.type = "TALK_SHOW";
		bo.originType = semanticName;
		bo.originCode = rc;
		
		JSONObject data = new JSONObject();
		putSafely(data, "answer", answer);
		// errorCode is stored as a string, so 5 becomes "5".
		putSafely(data, PreferenceConstants.errorCodeKey, errorCode + "");
		bo.setData(data);
		return bo;
	}

	/**
	 * 将当前错误code表示为制定的异常表达
	 * 
	 * @param semanticName
	 *            所属语义的名字
	 * @param rc
	 *            当前错误码
	 * @param sessionError
	 *            会话错误
	 * @param answers
	 *            针对当前错误码的回复
	 */
	public static BaseOutMode showTalkMessageWithSessionError(
			String semanticName, String rc, String sessionError, String ...answers) {
		LogUtil.d(TAG, "showTalkMessageWithSessionError: originType " + semanticName + ",rc " + rc +
				",sessionError " + sessionError + ", answer " + answers);
		BaseOutMode bo = new BaseOutMode();
		bo.domain = "SESSION_END";
		bo.type = "TALK_SHOW";
		// rc is only logged here; originCode stays empty, so the serialized result has no origin
		// code key.
		bo.originType = semanticName;
		
		JSONObject data = new JSONObject();
		// answers maps by position to answer, code and name; with none or more than three answers,
		// none of these is written.
		switch (answers.length) {
		case 1:
			putSafely(data, "answer", answers[0]);
			break;
		case 2:
			putSafely(data, "answer", answers[0]);
			putSafely(data, "code", answers[1]);
			break;
		case 3:
			putSafely(data, "answer", answers[0]);
			putSafely(data, "code", answers[1]);
			putSafely(data, "name", answers[2]);
			break;
		default:
			break;
		}
		// session_error is written for every answer count.
		putSafely(data, "session_error", sessionError);
		bo.setData(data);
		return bo;
	}

	/**
	 * 通过originType，rc 以及answers构建对应的异常表达
	 * 
	 * @param semanticName
	 *            所属语义的名字
	 * @param rc
	 *            和具体语义结果相对应
	 * @param answers
	 *            异常返回的回复，需要注意的是在当前的处理中认为传递过去的answers是固定格式的数据。
	 */
	public static BaseOutMode showTalkMessage(String semanticName,
			String rc, String ...answers) {	
		LogUtil.d(TAG, "showTalkMessage: originType " + semanticName + ",rc " + rc + ",answer " + answers);
		BaseOutMode bo = new BaseOutMode();
		bo.domain = "SESSION_END";
		bo.type = "TALK_SHOW";
		bo.originType = semanticName;
		
		JSONObject data = new JSONObject();
		// The first answer fills both answer and tts, a second becomes code and also originCode,
		// and a third becomes name. For example ("Hi", "42") gives data {answer: Hi, tts: Hi,
		// code: 42} with originCode 42. Zero or more than three answers leave data empty, and rc
		// is only logged.
		switch (answers.length) {
		case 1:
			putSafely(data, "answer", answers[0]);
			putSafely(data, "tts", answers[0]);
			break;
		case 2:
			putSafely(data, "answer", answers[0]);
			putSafely(data, "tts", answers[0]);
			putSafely(data, "code", answers[1]);
			bo.originCode = answers[1];
			break;
		case 3:
			putSafely(data, "answer", answers[0]);
			putSafely(data, "tts", answers[0]);
			putSafely(data, "code", answers[1]);
			putSafely(data, "name", answers[2]);
			bo.originCode = answers[1];
			break;
		default:
			break;
		}
		bo.setData(data);
		return bo;
	}
	
	/**
	 * A JSONException is printed and the key is skipped; with org.json, a null value removes the
	 * key instead of storing null.
	 */
	public static void putSafely(JSONObject jo, String key, Object value) {
		try {
			jo.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
