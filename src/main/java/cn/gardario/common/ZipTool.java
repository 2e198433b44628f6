/*
 * Round-trips text through UTF-8, gzip and Base64 without line breaks; either direction returns
 * null on null input or on failure.
 */
package cn.gardario.common;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import cn.gardario.common.util.LogUtil;

/**
 * Gzip compression of text into Base64 text, and back.
 */
public class ZipTool {

	public static String compress(String text) {
		if (text == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(text.getBytes("UTF-8"));
			// Closing the gzip stream writes its trailer, so it must happen before the bytes are
			// taken out.
			gzip.close();
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			LogUtil.e("ZipTool", "compress failed: " + e);
			return null;
		}
	}

	public static String uncompress(String data) {
		if (data == null) {
			return null;
		}
		try {
			// Malformed Base64 raises IllegalArgumentException and data that is not gzip raises
			// IOException; both are caught below.
			GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException | IllegalArgumentException e) {
			LogUtil.e("ZipTool", "uncompress failed: " + e);
			return null;
		}
	}
}
