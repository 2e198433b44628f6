/*
 * Bridges a scene listener to ordered broadcasts that carry the full-voice category. register()
 * installs one FullVoiceReceiver for four scene actions, and that receiver calls back into the
 * listener held here. sendSceneMessage() sends ordered broadcasts with the same category.
 * unregister() has to follow a matching register(), because Android rejects unregistering a
 * receiver that is not registered.
 */
package cn.gardario.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.VuiConfig;

public class FullVoiceBroadcastManager {

	/**
	 * Package-private so the receiver can read it on every broadcast; when it is null the receiver
	 * skips all listener callbacks.
	 */
	SceneListener listener;
	private Context context;
	
	public FullVoiceBroadcastManager(Context context,SceneListener listener) {
		LogUtil.d("FullVoiceBroadcast", "FullVoiceBroadcastReceiver");
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Field initializers run before the constructor body, so the receiver already points at this
	 * manager; the same instance is later passed to both registerReceiver and unregisterReceiver.
	 */
	private BroadcastReceiver receiver = new FullVoiceReceiver(this);
	private IntentFilter filter;

	public void register() {
		LogUtil.d("FullVoiceBroadcast", "registerReceiver");
		filter = new IntentFilter();
		filter.addAction("cn.gardario.vui.fullvoice.scene.in");
		filter.addAction("cn.gardario.vui.fullvoice.scene.exit");
		filter.addAction("cn.gardario.vui.fullvoice.scene.callback.unknown");
		filter.addAction("cn.gardario.vui.fullvoice.scene.callback.confirm");
		// An intent passes the filter only if every category it carries is listed, so intents
		// tagged with the full-voice category get through.
		filter.addCategory(VuiConfig.vuiFullvoiceCategory);
		context.registerReceiver(receiver, filter);
	}

	public void sendSceneMessage(String action, String msg, String protocol) {
		LogUtil.d("FullVoiceBroadcast", "message : " + action + "protocal : " + protocol);
		Bundle extras = new Bundle();
		extras.putString("fullVoicetalkResult", msg);
		extras.putString("fullVoiceProtocol", protocol);

		Intent intent = new Intent(action);
		intent.addCategory(VuiConfig.vuiFullvoiceCategory);
		intent.putExtras(extras);
		// Ordered delivery lets a receiver stop propagation with abortBroadcast; the null
		// permission means receivers need no permission to get it.
		context.sendOrderedBroadcast(intent, null);
	}

	public void unregister() {
		LogUtil.d("FullVoiceBroadcast", "unregisterReceiver");
		context.unregisterReceiver(receiver);
	}
}
