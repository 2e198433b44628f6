/*
 * Turns a parameter map into a signed request URL. signedUrl computes an uppercase hex SHA-1
 * signature over the sorted parameters, adds it along with the app key, and buildUrl writes out
 * the query string.
 */
package cn.gardario.proguard;

import java.io.IOException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;

public class RequestSigner {
	private String baseUrl;
	private String appKey, secret;

	public RequestSigner(String baseUrl, String appKey, String secret) {
		super();
		this.baseUrl = baseUrl;
		this.appKey = appKey;
		this.secret = secret;
	}

	private static String buildUrl(String baseUrl, Map<String, String> query) {
		StringBuilder constructedUrl = new StringBuilder();
		constructedUrl.append(baseUrl);
		String parAppend = "?";
		String valAppend = "";
		for (Map.Entry<String, String> entry : query.entrySet()) {
			// The first pair is preceded by ? and each later one by &. Keys go in unencoded,
			// values are UTF-8 URL-encoded, and an encoding failure leaves the value empty.
			constructedUrl.append(parAppend);
			constructedUrl.append(entry.getKey()).append("=");
			try {
				valAppend = URLEncoder.encode(entry.getValue(), "UTF-8");
			} catch (Exception e) {
				valAppend = "";
			}
			constructedUrl.append(valAppend);
			parAppend = "&";
		}

		return constructedUrl.toString();
	}

	private static String toHex(byte[] digest) {
		StringBuilder builder = new StringBuilder();
		String tmp;
		for (int i = 0; i < digest.length; i++) {
			// Masking with 0xFF keeps negative bytes from sign-extending, and single digits get a
			// leading 0, so 0x0A becomes 0A.
			tmp = Integer.toHexString(digest[i] & 0xFF);
			if (tmp.length() == 1) {
				builder.append("0");
			}
			builder.append(tmp.toUpperCase());
		}
		return builder.toString();
	}

	private static byte[] sha1(String str) throws IOException {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			return md.digest(str.getBytes("UTF-8"));
		} catch (GeneralSecurityException e) {
			throw new IOException(e.getMessage());
		}
	}

	// sign = SHA-1(appKey + sorted key/value pairs + secret)
	private String computeSign(Map<String, String> query) {
		byte[] sign = null;

		String keys[] = query.keySet().toArray(new String[0]);
		// Example: appKey k, query {b=2, a=1} and secret s hash the string ka1b2s.
		Arrays.sort(keys);
		StringBuilder builder = new StringBuilder();
		builder.append(appKey);
		for (String key : keys) {
			builder.append(key).append(query.get(key));
		}
		builder.append(secret);
		try {
			sign = sha1(builder.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(sign != null){
		    return toHex(sign);
		}
		// Returns null when hashing fails.
		return null;
	}

	public String signedUrl(Map<String, String> query) {
		String sign = computeSign(query);
		// appkey and sign are added after signing, so they are not part of the signed string; the
		// caller's map is changed.
		query.put("appkey", appKey);
		query.put("sign", sign);
		return buildUrl(baseUrl, query);
	}
}
