/*
 * Holds one output result: domain, type, origin type and code, a JSON data payload and a TTS
 * answer. toString serializes it to a JSON string, and WaitingOutMode overrides that
 * serialization.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseOutMode {
	/** 域名 */
	public String domain = "";

	/** 数据类型 */
	public String type = "";

	/** 具体的数据内容 */
	public JSONObject data;

	public String detail = "";

	/** tts内容 */
	public  String ttsAnswer = "";

	/**原始code*/
	public String originCode = "";

	/**来源语义*/
	public String originType = "";

	public String extra = "";

	public void setData(JSONObject obj){
		LogUtil.d("BaseOutMode", "setDataJSONObject: obj " + obj);
		data = obj;
	}


	/**
	 * Keys come from PreferenceConstants except ttsAnswer, and detail and extra are never written.
	 * A JSONException is only printed, so the string may hold just the keys put before the
	 * failure. With org.json, a null data removes its key instead of writing null.
	 */
	@Override
	public String toString() {
		JSONObject root = new JSONObject();

		try {
			root.put(PreferenceConstants.domainKey, domain);
			root.put(PreferenceConstants.typeKey, type);
			root.put(PreferenceConstants.originTypeKey, originType);
			root.put(PreferenceConstants.dataKey, data);
			root.put("ttsAnswer", ttsAnswer);

			// The origin code key appears only when originCode is non-null and non-empty.
			if(originCode != null && !"".equals(originCode)){
				root.put(PreferenceConstants.originCodeKey, originCode);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return root.toString();
	}

}
