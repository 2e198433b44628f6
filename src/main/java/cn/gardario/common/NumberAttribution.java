/*
 * Loads the prefix table into a static map and answers lookups from it; until init succeeds every
 * lookup yields empty strings. Both public getters share one lookup and differ only in the order
 * they join region and carrier.
 */
package cn.gardario.common;

import cn.gardario.common.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Region and carrier of a phone number, from the table in attribution.mg: one line per number
 * prefix, "prefix,region,carrier" (either may be empty; '#' starts a comment). The longest
 * prefix that names a region gives the region, and likewise for the carrier.
 */
public class NumberAttribution {

	private static final String TAG = "NumberAttribution";
	/**
	 * Replaced whole only after a complete read, so a failed init leaves any earlier table in use.
	 */
	private static HashMap<String, String[]> table = null;

	public static void init(InputStream is) {
		if (is == null) {
			LogUtil.e(TAG, "init: no attribution table");
			return;
		}
		HashMap<String, String[]> prefixes = new HashMap<String, String[]>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				// Appending two commas guarantees three fields even for a bare prefix, and the -1
				// limit keeps empty trailing ones: "139" splits into 139, empty, empty.
				String[] fields = (line + ",,").split(",", -1);
				prefixes.put(fields[0].trim(), new String[] { fields[1].trim(), fields[2].trim() });
			}
			reader.close();
			table = prefixes;
		} catch (IOException e) {
			LogUtil.e(TAG, "init: " + e);
		}
	}

	/**
	 * Region then carrier, such as "北京移动"; "" when nothing is known.
	 */
	public static String getAttributionAndVendor(String number) {
		String[] found = lookup(number);
		return found[0] + found[1];
	}

	/**
	 * Carrier then region, such as "移动北京"; "" when nothing is known.
	 */
	public static String getVendorAndAttribution(String number) {
		String[] found = lookup(number);
		return found[1] + found[0];
	}

	private static String[] lookup(String number) {
		String[] found = { "", "" };
		if (table == null || number == null) {
			return found;
		}
		String digits = number.replaceAll("[^0-9]", "");
		// A +86 or 0086 country prefix is dropped so the lookup starts at the domestic digits:
		// "0086139..." becomes "139...".
		if (number.trim().startsWith("+86") || digits.startsWith("0086")) {
			digits = digits.substring(digits.indexOf("86") + 2);
		}
		// Walks from the longest prefix down and fills each field only once, so the longest prefix
		// naming a region supplies it and likewise for the carrier; with 1391 giving only a region
		// and 139 only a carrier, the two come from different lines.
		for (int len = digits.length(); len > 0; len--) {
			String[] entry = table.get(digits.substring(0, len));
			for (int i = 0; entry != null && i < 2; i++) {
				if (found[i].length() == 0) {
					found[i] = entry[i];
				}
			}
		}
		return found;
	}
}
