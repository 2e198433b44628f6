/*
 * A single shared reporter: it turns the exception's stack trace into text, logs it with the
 * thread's name and stores it as a crash log event.
 */
package cn.gardario.proguard;

import android.util.Log;

import cn.gardario.common.logpush.USCLogPush;
import cn.gardario.common.util.LogUtil;

/**
 * Reports an uncaught exception (CrashHandler): logs it and stores it as a log event.
 */
public class ExceptionReporter {
	private static final ExceptionReporter instance = new ExceptionReporter();

	public static ExceptionReporter getInstance() {
		return instance;
	}

	public void report(Thread thread, Throwable exception) {
		String trace = Log.getStackTraceString(exception);
		// thread must not be null, since its name is read.
		LogUtil.e("ExceptionReporter", "thread " + thread.getName() + ": " + trace);
		USCLogPush.setLogServiceEvent(null, "LogPushCrash", trace);
	}
}
