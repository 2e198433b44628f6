/*
 * Wraps one fixed path: writes create missing parent folders and log failures instead of throwing,
 * while reads tell a missing file apart from other I/O errors.
 */
package cn.gardario.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.gardario.common.util.LogUtil;

/**
 * Reads and writes one file by path, creating its folders on write.
 */
public class FileHelper {

	private static final String TAG = "FileHelper";

	private final String path;

	public FileHelper(String path) {
		this.path = path;
	}

	public void writeToFile(byte[] data, boolean append) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// With append false the file is truncated first; the stream is closed even when the write
		// fails.
		try (FileOutputStream out = new FileOutputStream(file, append)) {
			out.write(data);
		} catch (IOException e) {
			LogUtil.e(TAG, "write " + path + " failed: " + e);
		}
	}

	public void writeToFile(String text, boolean append) {
		writeToFile(text.getBytes(java.nio.charset.StandardCharsets.UTF_8), append);
	}

	public boolean checkFileExist() {
		return new File(path).exists();
	}

	/**
	 * A missing file throws FileNotFoundException so callers can tell it apart; any other read
	 * error is logged and gives null.
	 */
	public String getFileContent() throws FileNotFoundException {
		try (InputStream in = new FileInputStream(path)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			// Bytes are decoded as UTF-8 only after the whole file is read, so a multi-byte
			// character split across buffers stays intact.
			return out.toString("UTF-8");
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			LogUtil.e(TAG, "read " + path + " failed: " + e);
			return null;
		}
	}
}
