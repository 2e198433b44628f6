/*
 * Forwards each download event to talk.mUpdateListener unchanged. Every relay checks for null, so
 * events that arrive before setUpdateListener are dropped.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.common.download.IDownloadListener;
import cn.gardario.common.util.ErrorUtil;

/**
 * Relays the update package download to the host's update listener.
 */
class DownloadCallback implements IDownloadListener {
	final RecognizerTalk talk;

	DownloadCallback(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onDownloadStart() {
		if (talk.mUpdateListener != null) {
			talk.mUpdateListener.onDownloadStart();
		}
	}

	@Override
	public void onProgress(long downloadSize, long totalSize) {
		if (talk.mUpdateListener != null) {
			// Sizes pass through as received, so the listener computes any percentage itself, for
			// example 512 of 2048 is 25%.
			talk.mUpdateListener.onDownloadProgress(downloadSize, totalSize);
		}
	}

	@Override
	public void onDownloadComplete(String localFile) {
		if (talk.mUpdateListener != null) {
			talk.mUpdateListener.onDownloadComplete(localFile);
		}
	}

	@Override
	public void onError(ErrorUtil e) {
		if (talk.mUpdateListener != null) {
			talk.mUpdateListener.onError(e);
		}
	}
}
