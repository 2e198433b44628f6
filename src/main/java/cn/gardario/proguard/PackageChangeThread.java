/*
 * Applies one package change to both the app database and the in-memory AppDataModel, then
 * notifies the model. An added package with a launch activity becomes a new AppInfo, and a removed
 * package is deleted from both stores. Nothing runs, notification included, when the database
 * manager or its helper is null.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cn.gardario.common.PinyinConverter;
import cn.gardario.vui.database.operation.DatabaseHelper;
import cn.gardario.vui.modes.AppInfo;

class PackageChangeThread extends Thread {
	final String action;
	final Context context;
	final String packageName;
	final PackageChangeReceiver receiver;

	PackageChangeThread(PackageChangeReceiver receiver, String action, Context context, String packageName) {
		this.receiver = receiver;
		this.action = action;
		this.context = context;
		this.packageName = packageName;
	}

	@Override
	public void run() {
		if (receiver.dataModel.databaseManager != null) {
			DatabaseHelper dbHelper = receiver.dataModel.databaseManager.getDbHelper();
			if (dbHelper != null) {
				if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
					PackageManager packageManager = context
							.getPackageManager();
					Intent intent = packageManager.getLaunchIntentForPackage(packageName);
					if (intent != null) {
						ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
						String label = resolveInfo.loadLabel(packageManager).toString();
						// Only the first spelling is kept, and no spellings leaves spell empty.
						String spells[] = PinyinConverter.getWordSpell1(label);
						String spell = "";
						if (spells != null && spells.length > 0) {
							spell = spells[0];
						}
						AppInfo appInfo = new AppInfo(label, spell,
								resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
						// The database row is written before the in-memory model is updated.
						dbHelper.insertAppInfo(appInfo);
						receiver.dataModel.addApp(appInfo);
					}
				} else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
					dbHelper.deleteAppByPackage(packageName);
					receiver.dataModel.removeApp(packageName);
				}
				// Notification happens for any action, including an added package with no launch
				// intent, where nothing was changed.
				receiver.dataModel.notifyAppsChanged();
			}
		}
	}
}
