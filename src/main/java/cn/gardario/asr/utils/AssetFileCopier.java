/*
 * Makes sure a local file matches an asset: a file that is missing or whose MD5 differs is copied
 * again from the app's assets, creating parent directories first.
 */
package cn.gardario.asr.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetFileCopier {
	/**
	 * Creates every directory before the last '/', and does nothing for null or for a path without
	 * a slash.
	 */
	private static void ensureParentDirs(String localPath) {
		if (localPath != null) {
			int lastSlashIndex = localPath.lastIndexOf('/');
			if (lastSlashIndex >= 0) {
				new File(localPath.substring(0, lastSlashIndex)).mkdirs();
			}
		}
	}

	/**
	 * Copies the asset in 10 KB chunks and returns true only after every byte is written and both
	 * streams are closed; any exception is printed and gives false, and finally closes whichever
	 * stream is still open.
	 */
	private static boolean copyAssetToFile(Context c, String assetPath, File outputFile) {
		boolean result = false;
		ensureParentDirs(outputFile.getAbsolutePath());

		InputStream assetIn = null;
		OutputStream localOut = null;
		try {
			assetIn = c.getAssets().open(assetPath);
			localOut = new FileOutputStream(outputFile);

			int read;
			byte[] buffer = new byte[10240];
			while ((read = assetIn.read(buffer, 0, buffer.length)) != -1) {
				localOut.write(buffer, 0, read);
			}
			assetIn.close();
			// Cleared so that finally does not close the asset stream a second time.
			assetIn = null;
			localOut.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (assetIn != null) {
				try {
					assetIn.close();
				} catch (IOException ex) {

				}
			}

			if (localOut != null) {
				try {
					localOut.close();
				} catch (IOException ex) {

				}
			}

		}
		return result;
	}

	/**
	 * check if file exists, copy it from assets if not exists or md5 compare failed
	 */
	public static boolean copyAssetIfNeeded(Context c, String assetPath, String localPath, String md5) {
		File f = new File(localPath);
		boolean needReCopy = !f.exists();// if not exists, do copy
		boolean checkMD5 = !needReCopy;
		if (checkMD5) {
			// A null or empty md5 makes verifyMd5 return false, so an existing file is always
			// copied again in that case.
			String digest = Md5Util.verifyMd5(md5, f) ? md5 : null;
			if (digest == null) {
				needReCopy = true;// if not right, do copy
			}
		}
		if (needReCopy) {
			return copyAssetToFile(c, assetPath, f);
		}
		// Reached only when the file exists and its MD5 matches, so no copy is made.
		return true;
	}
}
