package cn.gardario.proguard;

import java.util.HashMap;

public class TalkRequestBuilder {
	
	/**
	 * Returns "" for null or empty text, so callers can treat an empty URL as nothing to send.
	 */
	public static String buildTalkUrl(final String url, final String appKey, final String appSecret, 
			                          final String udid, final String version, final String gps,
			                          final String apiVersion, final String text, final String history) {
		
		if (text == null || text.equals("")) {
			return "";
		}
		
		final HashMap<String, String> Judgment = new HashMap<String, String>();
		Judgment.put("appKey", appKey);
		Judgment.put("method", "iss.getTalk");
		Judgment.put("v", apiVersion);
		Judgment.put("udid", udid);
		Judgment.put("gps", gps);
		Judgment.put("version", version);
		Judgment.put("text", text);
		Judgment.put("history", history);

		// The signature is computed before appSig is added, so appSig is never part of its own
		// signed input.
		final String appSig = UrlSigner.signParams(Judgment, appSecret);
		Judgment.put("appSig", appSig);
		final String result = UrlSigner.buildUrl(url, Judgment);

		return result;
	}
}
