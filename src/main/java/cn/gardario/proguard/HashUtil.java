/*
 * Hashes through UrlSigner and returns an empty string when that throws an IOException.
 */
package cn.gardario.proguard;

import java.io.IOException;

/**
 * Hashes a text to the uppercase hex SHA-1 that the log upload signs with.
 */
public class HashUtil {
	public static String hash(String text) {
		try {
			return UrlSigner.toHex(UrlSigner.sha1(text));
		} catch (IOException e) {
			return "";
		}
	}
}
