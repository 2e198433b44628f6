/*
 * Drives the update flow through RecognizerTalk's components: check with mUpdateCenter, fetch the
 * URL stored by UpdateCallback with mDownloadCenter, then install via openUpdateApk.
 */
package cn.gardario.vui.recognizer;

import cn.gardario.vui.update.IUpdateListener;
import cn.gardario.vui.update.IUpdateOperate;

/**
 * The update operator: checks for an update, downloads and installs the package it names.
 */
class UpdateOperator implements IUpdateOperate {
	final RecognizerTalk talk;

	UpdateOperator(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void setUpdateListener(Object listener) {
		talk.mUpdateListener = (IUpdateListener) listener;
	}

	@Override
	public void update() {
		if (talk.mUpdateCenter != null) {
			talk.mUpdateCenter.update();
		}
	}

	@Override
	public void download() {
		// With an empty stored URL the listener gets error -101008 and no download starts.
		if (talk.mUpdateUrl.equals("")) {
			if (talk.mUpdateListener != null) {
				talk.mUpdateListener.onError(talk.getErrorUtil(-101008));
			}
		} else if (talk.mDownloadCenter != null) {
			// The URL is set on the download center before download is called.
			talk.mDownloadCenter.setUrl(talk.mUpdateUrl);
			talk.mDownloadCenter.download();
		}
	}

	@Override
	public void install() {
		talk.openUpdateApk();
	}

	@Override
	public void cancel() {
		// Both the check and the download are cancelled, and the listener hears onCancel even if
		// neither was running.
		if (talk.mUpdateCenter != null) {
			talk.mUpdateCenter.cancel();
		}
		if (talk.mDownloadCenter != null) {
			talk.mDownloadCenter.cancel();
		}
		if (talk.mUpdateListener != null) {
			talk.mUpdateListener.onCancel();
		}
	}

	@Override
	public String getUpdateUrl() {
		return talk.mUpdateUrl;
	}
}
