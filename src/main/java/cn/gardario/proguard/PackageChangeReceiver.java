/*
 * Reacts to package broadcasts by handing the action, context and package name to a low-priority
 * PackageChangeThread, so the database and model updates run outside onReceive.
 */
package cn.gardario.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.gardario.common.util.LogUtil;

class PackageChangeReceiver extends BroadcastReceiver {
	final AppDataModel dataModel;

	PackageChangeReceiver(AppDataModel dataModel) {
		this.dataModel = dataModel;
	}

	@Override
	public void onReceive(Context context, android.content.Intent intent) {
		LogUtil.d("AppDataModel", "onReceive:" + intent);
		if (intent != null && intent.getData() != null) {
			String uri = intent.getData().toString();
			// Intents whose data is not a package: URI are ignored. substring(8) drops the
			// 8-character prefix, so package:a.b.c gives a.b.c.
			if (uri.startsWith("package:")) {
				String packageName = uri.substring(8);
				String action = intent.getAction();
				Thread thread = new PackageChangeThread(this, action, context,
						packageName);
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.setName("AppDataModel_App_Changed");
				thread.start();
			}
		}
	}
}
