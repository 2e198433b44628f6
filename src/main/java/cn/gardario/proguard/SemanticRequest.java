/*
 * Collects the request parameters in one map. buildRequest then adds the query fields, signs the
 * whole map with UrlSigner.signParams and the app secret, and passes it to UrlSigner.buildUrl. The
 * setters only add or replace map entries, so they may run in any order before buildRequest, and
 * their values stay in the map afterwards.
 */
package cn.gardario.proguard;

import android.text.TextUtils;

import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.PvrConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the signed GET URL that asks the semantic server for the meaning of one text. The server
 * is the configured PVR domain unless another address is given; the parameters are signed the way
 * UrlSigner signs them.
 */
public class SemanticRequest {
	private String serverUrl = PrivatePreference.decrypt(PvrConfig.pvrServiceDomain);
	private final String appSecret;
	/**
	 * Keys are the parameter names as sent. Null values are never stored through put, so unset
	 * optional fields are left out of both the URL and the signature.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	public SemanticRequest(String appKey, String appSecret, String udid) {
		this.appSecret = appSecret;
		put("appKey", appKey);
		put("udid", udid);
	}

	private void put(String key, String value) {
		// An empty key or a null value is dropped silently, but an empty value is still sent.
		if (!TextUtils.isEmpty(key) && value != null) {
			params.put(key, value);
		}
	}

	/** The semantic server's address, in place of the configured one. */
	public void setSessionToken(String serverUrl) {
		this.serverUrl = serverUrl;
	}

	public void setCity(String city) {
		put("city", city);
	}

	public void setRegion(String voiceId) {
		put("voiceid", voiceId);
	}

	public void setDeviceModel(String extraInfo) {
		put("extra", extraInfo);
	}

	/** A custom key and value sent along (RecognizerManager.setPvrPair). */
	public void setLocation(String key, String value) {
		put(key, value);
	}

	public void setSessionId(String userTag) {
		put("user", userTag);
	}

	public void setUserKey(String scenario) {
		put("scenario", scenario);
	}

	public void setChannel(String sessionTag) {
		put("session", sessionTag);
	}

	public void setExtra(String sessionData) {
		put("sessiondata", sessionData);
	}

	/** Returns "" for an empty text, or when no server is configured. */
	public String buildRequest(String nluVersion, String text, String history, String version, String gps) {
		// This check runs before anything is put, so returning "" early leaves the map unchanged.
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(serverUrl)) {
			return "";
		}
		put("method", "iss.getTalk");
		put("v", nluVersion);
		put("text", text);
		put("history", history);
		put("version", version);
		put("gps", gps);
		// The map is signed last so every parameter put above is covered. appSig is stored with
		// params.put directly, bypassing the null filter of put.
		params.put("appSig", UrlSigner.signParams(params, appSecret));
		return UrlSigner.buildUrl(serverUrl, params);
	}
}
