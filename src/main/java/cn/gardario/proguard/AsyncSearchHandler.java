/*
 * Handles the search timeout message. A message with what 0 flags the BaseSearch as timed out,
 * then runs its timeout task unless a result already arrived or the search stopped.
 */
package cn.gardario.proguard;

import android.os.Handler;
import android.os.Message;

import cn.gardario.common.util.LogUtil;

class AsyncSearchHandler extends Handler {
	final BaseSearch search;

	AsyncSearchHandler(BaseSearch basesearch) {
		search = basesearch;
	}

	@Override
	public void handleMessage(Message message) {
		LogUtil.d("BaseAsyncSearch", "handleMessage:msg " + message);
		switch (message.what) {
		default:
			break;

		case 0:
			// the timeout task only runs while the search is still pending
			search.timedOut = true;
			if (search.timeoutTask != null && !search.resultReached && !search.stopped) {
				search.timeoutTask.run();
			}
			break;
		}
	}
}
