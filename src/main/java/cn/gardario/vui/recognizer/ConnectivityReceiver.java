/*
 * Reacts to connectivity broadcasts by calling RecognizerTalk.access$5700 with false, which is the
 * retry path, as opposed to the button's true.
 */
package cn.gardario.vui.recognizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.gardario.common.net.Network;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.VuiConfig;

/**
 * Retries the activation when the network comes back while the activation is due.
 */
class ConnectivityReceiver extends BroadcastReceiver {
	final RecognizerTalk talk;

	ConnectivityReceiver(RecognizerTalk talk) {
		this.talk = talk;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Reads the current connection state instead of the intent's extras, so any delivered
		// broadcast leads to a fresh check.
		boolean connected = Network.hasNetWorkConnect();
		LogUtil.d("RecognizerTalk", "connectivity changed, connected " + connected);
		// All three must hold; "ON".equals also copes with a null extraText, which simply counts
		// as off.
		if (connected && "ON".equals(VuiConfig.extraText) && talk.isWithinPushTime()) {
			RecognizerTalk.access$5700(talk, false);
		}
	}
}
