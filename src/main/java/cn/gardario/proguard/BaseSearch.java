/*
 * Tracks one search at a time with three flags and one pending handler message. startSearch clears
 * the flags, arms message 0 with the delay from SearchConfig and runs execute for a Startable
 * subclass. markResultReached, stopSearch and release each remove that message. released is never
 * cleared, so once release runs, isReleased stays true.
 */
package cn.gardario.proguard;

import android.content.Context;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.SearchConfig;

/**
 * Base of the asynchronous map searches: arms a timeout task that AsyncSearchHandler runs after
 * SearchConfig.asyncTaskTimeout unless a result arrives or the search is stopped first.
 */
public class BaseSearch {
	protected Context context;
	boolean timedOut;
	boolean resultReached;
	boolean stopped;
	Runnable timeoutTask;
	private boolean released;
	private final AsyncSearchHandler handler = new AsyncSearchHandler(this);

	public BaseSearch(Context context) {
		this.context = context;
	}

	/**
	 * Arms the timeout with the given task, then starts a Startable search.
	 */
	protected void startSearch(Runnable task) {
		LogUtil.d("BaseAsyncSearch", "startSearch");
		// Cancelling first leaves a restarted search with only one pending timeout.
		cancelTimeout();
		timedOut = false;
		resultReached = false;
		stopped = false;
		timeoutTask = task;
		handler.sendEmptyMessageDelayed(0, SearchConfig.asyncTaskTimeout);
		if (this instanceof Startable) {
			((Startable) this).execute();
		}
	}

	protected void markResultReached() {
		resultReached = true;
		cancelTimeout();
	}

	public void stopSearch() {
		LogUtil.d("BaseAsyncSearch", "stopSearch");
		stopped = true;
		cancelTimeout();
	}

	public void cancelTimeout() {
		handler.removeMessages(0);
	}

	public boolean isCancelled() {
		return stopped;
	}

	public boolean isReleased() {
		return released;
	}

	public void release() {
		LogUtil.d("BaseAsyncSearch", "release");
		released = true;
		stopSearch();
		timeoutTask = null;
		context = null;
	}
}
