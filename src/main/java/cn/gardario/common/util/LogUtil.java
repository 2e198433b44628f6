/*
 * Wraps Android logcat and can also append lines to a text file on external storage. d, i and v
 * log only when DEBUG is set, while e and w always reach logcat; each then calls wrie, which
 * writes to the file only when WRITE_LOG is set. write appends to a file chosen by getFile and
 * does nothing when no SD card is present.
 */
package cn.gardario.common.util;

import android.os.Environment;
import android.util.Log;

import cn.gardario.common.FileTool;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {

	public static boolean DEBUG = false;

	public static boolean WRITE_LOG = false;

	public final static String CACHE_DIR_NAME = "log";

	public static final String TAG = "Log";

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
			wrie(tag, msg);
		}
	}

	/**
	 * The pattern stops at the hour, so the file name changes every hour and write starts a new
	 * file each hour.
	 */
	private static String date() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
		// Error logs are not gated by DEBUG
		wrie(tag, msg);
	}

	/**
	 * Creates the log directory if needed; returns null without an SD card, which write treats as
	 * "skip file output".
	 */
	public static String getFile() {

		if (FileTool.isSDCardExists()) {
			File sdcard = Environment.getExternalStorageDirectory();
			File logpath = new File(sdcard + File.separator
					+ "GardaRio/vui/debug/" + CACHE_DIR_NAME);
			if (!logpath.exists()) {
				logpath.mkdirs();
			}
			return new File(logpath + File.separator + date() + ".txt")
					.toString();
		} else {
			return null;
		}
	}

	/**
	 * 获取Throwable堆栈输出消息
	 * 
	 * @param tr
	 * @return
	 */
	public static String getStackTraceString(Throwable tr) {
		if (tr != null) {
			Throwable t = tr;
			// Walks the whole cause chain, so an UnknownHostException nested anywhere yields an
			// empty trace.
			while (t != null) {
				if (t instanceof UnknownHostException) {
					return "";
				}
				t = t.getCause();
			}

			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			tr.printStackTrace(pw);
			return sw.toString();
		}
		return "";
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag, msg);
			wrie(tag, msg);
		}
	}

	public static void printStackTrace(Exception e) {
		if (DEBUG) {
			e.printStackTrace();
			String error = time() + " [CRASH] --> " + getStackTraceString(e)
					+ "\n";
			write(error);
		}
	}

	private static String time() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		return "[" + formatter.format(curDate) + "] ";
	}

	public static void v(String tag, String msg) {
		if (DEBUG) {
			Log.v(tag, msg);
			wrie(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
		wrie(tag, msg);
	}

	private static void wrie(String tag, String msg) {
		// Independent of DEBUG, so for e and w this flag alone decides whether the file is
		// written.
		if (WRITE_LOG) {
			int id = android.os.Process.myPid();
			write(time() + " pid(" + id + ") " + tag + " --> " + msg + "\n");
		}
	}

	/**
	 * Synchronized so concurrent callers append whole lines, and the writer is closed after every
	 * call.
	 */
	public synchronized static void write(String str) {
		if (getFile() != null) {
			try {
				// The true argument opens the file in append mode, keeping earlier lines of the
				// same hour.
				FileWriter fw = new FileWriter(getFile(), true);
				fw.write(str);
				fw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
