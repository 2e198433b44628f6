/*
 * Builds the signed request URL for one text query, or an empty string when the text is null or
 * empty.
 */
package cn.gardario.proguard;

import java.util.HashMap;

public class TalkRequestBuilder {
	
	public static String buildTalkUrl(final String url, final String appKey, final String appSecret, 
			                          final String udid, final String version, final String gps,
			                          final String apiVersion, final String text, final String history) {
		
		if (text == null || text.equals("")) {
			return "";
		}
		
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("appKey", appKey);
		params.put("method", "iss.getTalk");
		params.put("v", apiVersion);
		params.put("udid", udid);
		params.put("gps", gps);
		params.put("version", version);
		params.put("text", text);
		params.put("history", history);

		final String appSig = UrlSigner.signParams(params, appSecret);
		// Added after signing, so the signature covers every other parameter but not itself.
		params.put("appSig", appSig);
		return UrlSigner.buildUrl(url, params);
	}
}
