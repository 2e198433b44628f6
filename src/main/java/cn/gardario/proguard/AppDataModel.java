/*
 * Keeps the in-memory list of launcher apps: a low-priority thread reads them from the package
 * manager, mirrors them into the database and rebuilds the PinyinMatcher from them. start needs
 * init first, because it registers the package receiver on the stored context and the sync thread
 * reads the database handle. The callback gets onReady at once in start, and onFailed each time
 * the matcher is rebuilt. appInfos is shared between threads and is always used under its own
 * lock.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cn.gardario.common.PinyinConverter;
import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.database.operation.DatabaseHandle;
import cn.gardario.vui.database.operation.DatabaseHelper;
import cn.gardario.vui.interfaces.Model;
import cn.gardario.vui.interfaces.ScheduleModule;
import cn.gardario.vui.interfaces.ServiceCallback;
import cn.gardario.vui.modes.AppInfo;
import cn.gardario.vui.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The APP module: lists the launcher activities with the pinyin of their labels, saves them
 * through DatabaseHelper, fills a PinyinMatcher with them and follows package installs and
 * removals. onReady reports init done, onFailed data done.
 */
public class AppDataModel implements ScheduleModule {

	Context context = null;
	DatabaseHandle databaseManager = null;
	/**
	 * The sync thread writes this list while callers read it, so every access in this class holds
	 * its monitor.
	 */
	final ArrayList appInfos = new ArrayList();
	/**
	 * notifyAppsChanged replaces it whole instead of changing it in place, so code holding the old
	 * reference keeps a complete matcher; it is null until the first sync.
	 */
	PinyinMatcher pinyinMatcher = null;
	private ServiceCallback callback = null;
	private PackageChangeReceiver receiver = null;
	private Thread syncThread = null;

	@Override
	public void init(Context context, DatabaseHandle databaseHandle) {
		this.context = context;
		this.databaseManager = databaseHandle;
	}

	@Override
	public void setCallback(ServiceCallback callback) {
		this.callback = callback;
	}

	@Override
	public void start() {
		LogUtil.d("AppDataModel", "app init startTime: " + MathUtil.getNowTime());
		// Registers only once; release2 nulls the field, so a start after release registers again.
		if (receiver == null) {
			receiver = new PackageChangeReceiver(this);
			IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addDataScheme("package");
			context.registerReceiver(receiver, filter);
		}
		if (callback != null) {
			callback.onReady();
		}
		if (syncThread == null || !syncThread.isAlive()) {
			syncThread = new Thread(new AppSyncTask());
			syncThread.setPriority(Thread.MIN_PRIORITY);
			syncThread.setName("AppDataModel_SyncApp");
			syncThread.start();
		}
	}

	/**
	 * Reads the launcher activities, replaces the saved apps with them and reports data done.
	 */
	private class AppSyncTask implements Runnable {
		@Override
		public void run() {
			PackageManager packageManager = context.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List activities = packageManager.queryIntentActivities(intent, 0);
			ArrayList apps = new ArrayList();
			for (int i = 0; activities != null && i < activities.size(); i++) {
				ResolveInfo info = (ResolveInfo) activities.get(i);
				String label = info.loadLabel(packageManager).toString();
				// Only the first spelling is kept; a label with none gets an empty pinyin, not
				// null.
				String[] spells = PinyinConverter.getWordSpell1(label);
				apps.add(new AppInfo(label, spells != null ? spells[0] : "",
						info.activityInfo.packageName, info.activityInfo.name));
			}
			// The new list is built outside the lock and swapped in under it, so readers see
			// either the old list or the new one.
			synchronized (appInfos) {
				appInfos.clear();
				appInfos.addAll(apps);
			}
			// With no handle or no helper, only the saved copy is skipped; memory and the matcher
			// still update.
			DatabaseHelper helper = databaseManager != null ? databaseManager.getDbHelper() : null;
			if (helper != null) {
				helper.deleteAllApps();
				for (int i = 0; i < apps.size(); i++) {
					helper.insertAppInfo((AppInfo) apps.get(i));
				}
			}
			LogUtil.d("AppDataModel", "app init size: " + apps.size());
			notifyAppsChanged();
		}
	}

	/**
	 * The apps whose label, or the Chinese characters of it, equal the given one.
	 */
	ArrayList findAppsByLabel(String label) {
		ArrayList result = new ArrayList();
		synchronized (appInfos) {
			for (int i = 0; i < appInfos.size(); i++) {
				AppInfo app = (AppInfo) appInfos.get(i);
				// Example: a label "地图 Pro" matches the query "地图" because the characters outside
				// the range are stripped; a null query matches nothing.
				if (app.mAppLabel != null && (app.mAppLabel.equals(label)
						|| app.mAppLabel.replaceAll("[^\u4E00-\u9FA5]", "").equals(label))) {
					result.add(app);
				}
			}
		}
		return result;
	}

	void addApp(AppInfo app) {
		synchronized (appInfos) {
			appInfos.add(app);
		}
	}

	void removeApp(String packageName) {
		synchronized (appInfos) {
			// Walks backwards, so a removal does not shift entries still to be checked; every
			// entry of the package goes, one per launcher activity.
			for (int i = appInfos.size() - 1; i >= 0; i--) {
				if (packageName.equals(((AppInfo) appInfos.get(i)).mPackageName)) {
					appInfos.remove(i);
				}
			}
		}
	}

	/**
	 * Rebuilds the matcher from the app list and reports data done.
	 */
	void notifyAppsChanged() {
		PinyinMatcher matcher = new PinyinMatcher();
		synchronized (appInfos) {
			for (int i = 0; i < appInfos.size(); i++) {
				AppInfo app = (AppInfo) appInfos.get(i);
				matcher.addWord(app.mAppLabel, app.mAppLabelPinyin);
			}
		}
		pinyinMatcher = matcher;
		if (callback != null) {
			callback.onFailed();
		}
	}

	@Override
	public ArrayList getItems() {
		// Returns a copy, so callers can iterate the labels without holding the lock.
		ArrayList labels = new ArrayList();
		synchronized (appInfos) {
			for (int i = 0; i < appInfos.size(); i++) {
				labels.add(((AppInfo) appInfos.get(i)).mAppLabel);
			}
		}
		return labels;
	}

	@Override
	public Model getModel() {
		return new AppSearcher(this);
	}

	@Override
	public void reset() {
	}

	@Override
	public void release() {
	}

	@Override
	public void release2() {
		LogUtil.d("AppDataModel", "release");
		if (receiver != null) {
			// Skipped when start never registered the receiver, since unregistering an unknown
			// receiver throws.
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		if (pinyinMatcher != null) {
			pinyinMatcher.release();
			pinyinMatcher = null;
		}
		synchronized (appInfos) {
			appInfos.clear();
		}
		callback = null;
	}
}
