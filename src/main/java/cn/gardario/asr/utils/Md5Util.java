/*
 * Computes a file's MD5 as 32 lowercase hex characters and compares it case-insensitively with an
 * expected digest.
 */
package cn.gardario.asr.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	private static final String ALGORITHM = "MD5";

	public static String computeMd5(File fileToDigest) {
		MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance(ALGORITHM);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return null;
		}

		InputStream fis = null;
		try {
			fis = new FileInputStream(fileToDigest);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		byte[] buffer = new byte[8192];
		int bytesReaded = 0;

		try {
			while ((bytesReaded = fis.read(buffer)) > 0) {
				digest.update(buffer, 0, bytesReaded);
			}
		} catch (IOException e2) {
			// A read error is thrown as RuntimeException rather than returning null, so verifyMd5
			// does not catch it.
			throw new RuntimeException("Unable to process file for MD5", e2);
		} finally {
			try {
				fis.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}

		byte[] md5sum = digest.digest();
		// Signum 1 makes the digest read as a positive number, so no minus sign appears in the
		// hex.
		BigInteger bigInt = new BigInteger(1, md5sum);
		String output = bigInt.toString(16);

		// BigInteger drops leading zeros, so the hex is left-padded with '0' to 32 characters; a
		// digest starting with byte 0x0f would otherwise begin with "f".
		return String.format("%" + 32 + "s", output).replace(' ', '0');
	}

	public static boolean verifyMd5(String fileMd5, final File destination) {

		boolean status = false;

		// An empty expected digest or a null file gives false without hashing.
		if (!TextUtils.isEmpty(fileMd5) && destination != null) {
			String calculatedDigest = computeMd5(destination);

			if (calculatedDigest == null) {
				LogUtil.e("MD5 calculatedDigest NULL");
			} else {
				LogUtil.i("MD5Calculated digest: " + calculatedDigest);
				LogUtil.i("MD5Provided digest: " + fileMd5);

				status = calculatedDigest.equalsIgnoreCase(fileMd5);
			}
		} else {
			LogUtil.e("MD5 String NULL or File NULL");
		}

		return status;
	}
}
