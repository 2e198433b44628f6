package cn.gardario.proguard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cn.gardario.common.PinyinConverter;
import cn.gardario.vui.database.operation.DatabaseHelper;
import cn.gardario.vui.modes.AppInfo;

/**
 * Updates both the database and the in-memory model for one package action, then notifies
 * listeners.
 */
class PackageChangeThread extends Thread {
	final String action;
	final Context context;
	final String packageName;
	final PackageChangeReceiver receiver;

	PackageChangeThread(PackageChangeReceiver packagechangereceiver, String s, Context context, String s1) {
		receiver = packagechangereceiver;
		action = s;
		this.context = context;
		packageName = s1;
	}

	@Override
	public void run() {
		// Does nothing, including no notification, when no database manager or helper is
		// available.
		if (receiver.dataModel.databaseManager != null) {
			DatabaseHelper databasehelper = receiver.dataModel.databaseManager.getDbHelper();
			if (databasehelper != null) {
				if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
					PackageManager packagemanager = context
							.getPackageManager();
					// Packages without a launcher intent are not recorded, but listeners are still
					// notified.
					Intent intent = packagemanager.getLaunchIntentForPackage(packageName);
					if (intent != null) {
						ResolveInfo resolveinfo = packagemanager.resolveActivity(intent, 0);
						String s = resolveinfo.loadLabel(packagemanager).toString();
						// The first spelling from the converter is kept; an empty or null result
						// stores an empty spelling.
						String as[] = PinyinConverter.getWordSpell1(s);
						String s1 = "";
						if (as != null && as.length > 0) {
							s1 = as[0];
						}
						AppInfo appinfo = new AppInfo(s, s1,
								resolveinfo.activityInfo.packageName, resolveinfo.activityInfo.name);
						// Written to the database before the in-memory list, so both hold the new
						// app by the time of notification.
						databasehelper.insertAppInfo(appinfo);
						receiver.dataModel.addApp(appinfo);
					}
				} else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
					databasehelper.deleteAppByPackage(packageName);
					receiver.dataModel.removeApp(packageName);
				}
				// Runs for any action, including ones other than added or removed.
				receiver.dataModel.notifyAppsChanged();
			}
		}
	}
}
