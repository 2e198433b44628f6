/*
 * Static helpers copy bytes between files and streams, open input streams on files or Android
 * assets, create directory chains, and append recorded audio or result text to files. Two copy
 * overloads first let isPathValid create the destination's folders and then move data in 1024-byte
 * chunks. The String-path copy opens both streams and hands them to the stream-to-stream copy.
 * writePCM and writeResult both get their stream from getFileOutputStream, which makes the folder
 * and picks the name by extension, then write one buffer and close it. Failures are printed and
 * turned into false or null rather than thrown.
 */
package cn.gardario.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import cn.gardario.common.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileTool {

	public static final String TAG = "FileUtil";
	/**
	 * Hyphens separate hour, minute and second, so the formatted time can be used directly as a
	 * file name.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH-mm-ss", Locale.getDefault());

	/**
	 * Returns false without touching anything when the source is not a regular file or its
	 * destination folders cannot be made; otherwise the destination is truncated and rewritten.
	 */
	public static boolean copyFile(File srcFile, File dstFile, boolean append) {
		// isPathValid only creates folders up to the last '/', so the destination file itself is
		// created later by the FileOutputStream.
		if (!srcFile.isFile() || !isPathValid(dstFile.getAbsolutePath())) {
			return false;
		}

		boolean result = true;
		FileInputStream in = null;
		FileOutputStream out = null;

		try {

			in = new FileInputStream(srcFile);
			out = new FileOutputStream(dstFile, false);

			byte[] buffer = new byte[1024];
			int size = 0;
			// The loop ends when read returns -1 at end of stream.
			while ((size = in.read(buffer)) > 0) {
				out.write(buffer, 0, size);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} finally {
			// An error while closing also makes the result false, even after every byte was
			// copied.
			try {
				out.close();
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}

	/**
	 * Replaces dstFile's content with the rest of src and returns true only if the reads, the
	 * writes and the closing all succeed; after an attempt src is closed here, so callers should
	 * not reuse it.
	 */
	public static boolean copyFile(InputStream src, File dstFile) {
		boolean result = false;
		FileOutputStream out = null;

		if (null != src && isPathValid(dstFile.getAbsolutePath())) {
			try {
				out = new FileOutputStream(dstFile, false);

				byte[] buffer = new byte[1024];
				int size = 0;
				while ((size = src.read(buffer)) > 0) {
					out.write(buffer, 0, size);
				}
				result = true;

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				result = false;
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			} finally {
				try {
					if (out != null) {
						out.flush();
						out.close();
					}
					src.close();
				} catch (IOException e) {
					e.printStackTrace();
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Closes both streams when done, so callers hand over ownership; a null argument returns false
	 * and leaves the other stream open.
	 */
	public static boolean copyFile(InputStream src, OutputStream out) {
		boolean bRet = false;

		if (null != src && null != out) {
			byte[] buffer = new byte[1024];
			int size = 0;
			try {
				while ((size = src.read(buffer)) > 0) {
					out.write(buffer, 0, size);
				}
				bRet = true;
			} catch (IOException e1) {
				e1.printStackTrace();
				bRet = false;
			} finally {
				try {
					out.close();
					src.close();
				} catch (IOException e) {
					e.printStackTrace();
					bRet = false;
				}
			}
		}

		return bRet;
	}

	public static boolean copyFile(String srcPath, String dstPath,
			boolean isOverWrite) {
		// Null paths become empty strings, so new File gets a non-null argument and isFile then
		// fails, giving false.
		String fileSrcPath = (null == srcPath) ? "" : srcPath;
		String fileDstPath = (null == dstPath) ? "" : dstPath;
		File srcFile = new File(fileSrcPath);
		File dstFile = new File(fileDstPath);

		boolean result = false;
		// This copies unless the destination is a directory, so a new destination is created.
		// isOverWrite is not used.
		if (srcFile.isFile() && !dstFile.isDirectory()) {
			try {
				File parentFile = dstFile.getParentFile();
				// The folders must exist before the output stream is opened, or its constructor
				// throws FileNotFoundException.
				parentFile.mkdirs();
				// The stream overload closes both streams once it finishes.
				result = copyFile(new FileInputStream(srcFile),
						new FileOutputStream(dstFile, false));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				result = false;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}

		return result;
	}

	// Builds a file name from the current time.
	public static String generateFileName() {
		// Names only change once a second, so writePCM calls within the same second append to one
		// file.
		return DATE_FORMAT.format(new Date(System.currentTimeMillis()));
	}

	public static InputStream getAssetFileStream(Context context,
			String fileName) {
		InputStream is = null;
		try {
			// Only the assets root is listed, so a name inside an asset subfolder counts as
			// missing and null is returned.
			if (isAssetFileExist(context.getAssets(), fileName)) {
				is = context.getAssets().open(fileName);
			}
		} catch (IOException e) {
			e.printStackTrace();
			is = null;
		} catch (Exception e) {
			e.printStackTrace();
			is = null;
		}

		return is;
	}

	public static FileOutputStream getFileOutputStream(String recordPath,
			String fileName, String fileExtension, boolean append) {
		LogUtil.d(TAG, "getFileOutputStream: recordPath " + recordPath
				+ ", fileName " + fileName + ", ex " + fileExtension
				+ ", append " + append);
		FileOutputStream output = null;
		// Creates any missing directories of the path; the result is ignored.
		isPathValid(recordPath);
		if (recordPath != null) {
			new File(recordPath).mkdirs();
		}

		if (TextUtils.isEmpty(fileName)) {
			LogUtil.w(TAG, "fileName empty!");
		} else {
			File file = null;
			// For ".txt" only the part after the last '/' of fileName is kept, so "logs/run1"
			// becomes run1.txt under recordPath, while ".pcm" keeps the whole name.
			if (".pcm".equals(fileExtension)) {
				file = new File(recordPath, fileName + ".pcm");
			} else if (".txt".equals(fileExtension)) {
				file = new File(recordPath, fileName.substring(fileName
						.lastIndexOf("/") + 1) + ".txt");
			}

			try {
				// For any other extension file is still null here; the constructor then throws and
				// the catch turns that into a null result.
				output = new FileOutputStream(file, append);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				output = null;
			} catch (Exception e) {
				e.printStackTrace();
				output = null;
			}
		}
		return output;
	}

	public static InputStream getFileStream(File file) {
		InputStream inputStream = null;
		// A null or missing file gives null; a directory passes exists, but opening it throws
		// FileNotFoundException, which also yields null.
		if (null != file && file.exists()) {
			try {
				inputStream = new FileInputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				inputStream = null;
			}
		}

		return inputStream;
	}

	public static InputStream getFileStream(String filePath, String fileName) {
		File file = new File(filePath, fileName);
		return getFileStream(file);
	}

	public static String getSDCardPath() {
		File sdDir = null;
		sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		return sdDir.getPath();
	}

	private static boolean isAssetFileExist(AssetManager assetManager,
			String fileName) {
		boolean isExist = false;
		if (null != assetManager) {
			try {
				String fileSet[] = assetManager.list("");
				if (fileSet == null) {
					return isExist;
				}

				List<String> fileList = Arrays.asList(fileSet);
				if (fileList.contains(fileName)) {
					isExist = true;
				} else {
					isExist = false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				isExist = false;
			} catch (Exception e) {
				e.printStackTrace();
				isExist = false;
			}
		}

		return isExist;
	}

	/**
	 * Creates, one level at a time, each prefix of path that ends in '/', treating the part after
	 * the last '/' as a file name. The search starts after the first '/', so "/a/b/c.txt" makes
	 * "/a/" then "/a/b/" and returns true. A path with no later '/', or an empty one, never enters
	 * the loop and returns false.
	 */
	public static boolean isPathValid(String path) {
		boolean result = false;

		String filePath = (null == path) ? "" : path;

		if (null != filePath) {
			int start = 0;
			int end = 0;
			start = filePath.indexOf('/') + 1;

			if (start >= 0) {
				while (start < filePath.length()
						&& (end = filePath.indexOf('/', start)) >= 0) {
					String dir = filePath.substring(0, end + 1);
					File dirFile = new File(dir);
					// 1 means the prefix already existed, 2 that mkdir created it and 0 that mkdir
					// failed; a failure stops the walk and returns false.
					int mkState = 1;
					if (!dirFile.exists()) {
						mkState = dirFile.mkdir() ? 2 : 0;
					}
					if (mkState == 1 || mkState == 2) {
						result = true;
					} else {
						result = false;
						break;
					}
					start = end + 1;
				}
			}
		}
		return result;
	}

	public static boolean isSDCardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * Concatenates every entry of mergeFilesPath into dstFileName in the order listFiles returns
	 * them, which File does not promise to be sorted; errors are only printed.
	 */
	public static void mergeFiles(String mergeFilesPath, String dstFileName) {
		File dir = new File(mergeFilesPath);
		File dstFile = new File(dstFileName);
		FileOutputStream dstFileOut = null;
		File parentFile = dstFile.getParentFile();
		parentFile.mkdirs();
		try {
			dstFileOut = new FileOutputStream(dstFile, false);
			byte[] buf = new byte[4096];
			for (File file : dir.listFiles()) {
				FileInputStream fis = new FileInputStream(file);
				// available is only counted down and printed as a progress trace; it does not
				// control the loop.
				int available = fis.available();
				System.out.println("file: " + file.getName() + " available: "
						+ available);
				int len;
				while ((len = fis.read(buf)) > 0) {
					available -= len;
					System.out.println("available:" + available);
					dstFileOut.write(buf, 0, len);
				}

				fis.close();
			}
			dstFileOut.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (dstFileOut != null) {
				try {
					dstFileOut.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	public static void writePCM(String PCMPath, byte[] buffer, int byteOffset,
			int byteCount) {
		// Each call opens, appends one buffer and closes, so a new second starts a new file.
		String fileName = generateFileName();
		FileOutputStream pcmFileOutputStream = getFileOutputStream(PCMPath,
				fileName, ".pcm", true);
		LogUtil.d(TAG, "writePCM: path " + PCMPath + fileName + ".pcm"
				+ (buffer == null ? ", buffer null!" : ", byteOffset "
						+ byteOffset + ", byteCount " + byteCount));
		if (pcmFileOutputStream != null) {
			try {
				// A null buffer or an offset and count outside the array throws here and lands in
				// the Exception catch, so nothing is written.
				pcmFileOutputStream.write(buffer, byteOffset, byteCount);
				pcmFileOutputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (pcmFileOutputStream != null) {
					try {
						pcmFileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Appends to a .txt file named from the last segment of fileName and returns quietly if no
	 * stream could be opened. Only IOException is caught, so a null buffer or bad range reaches
	 * the caller after finally closes the stream.
	 */
	public static void writeResult(String resultPath, String fileName,
			byte[] buffer, int byteOffset, int byteCount) {
		LogUtil.i(TAG, "writeResult ");
		FileOutputStream fileOutputStream = getFileOutputStream(resultPath,
				fileName, ".txt", true);
		if (fileOutputStream == null) {
			return;
		}

		try {
			fileOutputStream.write(buffer, byteOffset, byteCount);
			fileOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
