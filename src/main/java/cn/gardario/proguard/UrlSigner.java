/*
 * Builds query URLs and signs parameter maps with a salted SHA-1 over the sorted parameters,
 * rendered as uppercase hex.
 */
package cn.gardario.proguard;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UrlSigner {
	/**
	 * Produces host?k1=v1&k2=v2 in the map's iteration order; values are URL-encoded as UTF-8,
	 * keys are appended as is, and an empty map gives the host followed by "?".
	 */
	public static String buildUrl(final String host, final Map<String, String> params) {
		final StringBuilder urlBuilder = new StringBuilder();
		// build host part
		urlBuilder.append(host);
		urlBuilder.append("?");

		boolean first = true;
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (first) {
				first = false;
			} else {
				urlBuilder.append("&");
			}

			urlBuilder.append(param.getKey());
			urlBuilder.append("=");

			String value;
			try {
				value = URLEncoder.encode(param.getValue(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				value = "";
			}
			urlBuilder.append(value);
		}
		return urlBuilder.toString();
	}

	public static String signParams(Map<String, String> params, String appSecret) {
		return signParamsExcluding(params, null, appSecret);
	}

	public static String signParamsExcluding(Map<String, String> params, List<String> exKeyList, String appSecret) {
		String sign = "";
		try {
			// 排序
			StringBuilder sb = new StringBuilder();
			List<String> keys = new ArrayList<String>(params.size());
			keys.addAll(params.keySet());
			if (exKeyList != null && exKeyList.size() > 0) {
				for (String key : exKeyList) {
					keys.remove(key);
				}
			}
			// Sorting makes the signature independent of map order; for {b=2, a=1} and secret S
			// the signed string is S&a=1&b=2&S.
			Collections.sort(keys);

			// 生成待签名串
			sb.append(appSecret).append("&");
			for (String key : keys) {
				sb.append(key).append("=").append(params.get(key)).append("&");
			}
			sb.append(appSecret);

			byte[] sha1 = sha1(sb.toString());
			sign = toHex(sha1);
		} catch (IOException e) {
			// The error is only printed, and the empty sign string is returned.
			e.printStackTrace();
		}

		return sign;
	}

	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			// Pads single-digit bytes, so 0x0A becomes 0A and each byte yields two characters, 40
			// for a SHA-1 digest.
			if (hex.length() == 1) {
				sb.append("0");
			}
			sb.append(hex.toUpperCase());
		}

		return sb.toString();
	}

	public static byte[] sha1(String text) throws IOException {
		byte[] bytes = null;

		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			bytes = md.digest(text.getBytes("UTF-8"));
		} catch (GeneralSecurityException e) {
			// Wrapped so callers handle one checked exception type, which also covers the
			// UnsupportedEncodingException from getBytes.
			throw new IOException(e.getMessage());
		}

		return bytes;
	}
}
