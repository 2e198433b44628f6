/*
 * Finds installed apps for a query using the shared AppDataModel. searchByName tries an exact
 * label lookup and falls back to pinyin matches, while searchByNumber maps a fixed FUNC_ keyword
 * to an intent and keeps model apps whose Chinese-only label equals a resolving activity's label.
 * Both return an empty list when nothing matches.
 */
package cn.gardario.proguard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;

import cn.gardario.common.DataTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.SearchConfig;
import cn.gardario.vui.interfaces.SearchModel;
import cn.gardario.vui.modes.AppInfo;

import java.util.ArrayList;
import java.util.List;

class AppSearcher implements SearchModel {
	final AppDataModel dataModel;

	AppSearcher(AppDataModel dataModel) {
		this.dataModel = dataModel;
	}
	
	@Override
	public ArrayList searchByName(String name) {
		ArrayList apps = new ArrayList();
		// A null or empty name skips all matching and returns the fresh empty list.
		if (name != null && name.length() > 0) {
			String normalizedName = DataTool.wordToNumberString(name);
			// The converted name drives both lookups, and the list from this exact-label lookup
			// becomes the result that pinyin hits are appended to.
			apps = dataModel.findAppsByLabel(normalizedName);
			// fall back to pinyin matching when the exact label finds nothing
			if (apps.size() <= 0 && dataModel.appInfos != null && dataModel.appInfos.size() > 0 && dataModel.pinyinMatcher != null) {
				List list = dataModel.pinyinMatcher.match(normalizedName);
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						MatchResult2 match = (MatchResult2)list.get(i);
						// Only hits with a non-empty name and a score strictly above
						// SearchConfig.fuzzyMatchScore count, so with a threshold of 60 a score of
						// exactly 60 is skipped.
						if (match != null && match.name.length() > 0 && match.score > SearchConfig.fuzzyMatchScore) {
							LogUtil.i("AppDataModel", (new StringBuilder()).append("\u62FC\u97F3\u5339\u914D\u5230\u7684\u5E94\u7528\u540D:")
									.append(match.name).append("...\u7F6E\u4FE1\u5EA6\u4E3A:")
									.append(match.score).toString());
							// Each accepted hit is looked up again by its matched label, so two
							// hits naming the same label add the same apps twice.
							ArrayList matchedApps = dataModel.findAppsByLabel(match.name);
							if (matchedApps.size() > 0) {
								apps.addAll(matchedApps);
							}
						}
					}

				}
			}
		}
		return apps;
	}

	@Override
	public ArrayList searchByNumber(String keyword) {
		Intent intent = null;
		android.content.pm.PackageManager packageManager = dataModel.context.getPackageManager();
		ArrayList apps = new ArrayList();
		// Keywords must match exactly, and a keyword that builds no intent below leaves intent
		// null, so the method returns the empty list.
		if ("FUNC_AUDIO_CAPTURE".equals(keyword)){
			intent = new Intent("android.provider.MediaStore.RECORD_SOUND");
		} else if ("FUNC_IMAGE_CAPTURE".equals(keyword)) {
			intent = new Intent("android.media.action.IMAGE_CAPTURE");
		} else if ("FUNC_IMAGE_VIEW".equals(keyword)) {
			intent = new Intent("android.intent.action.PICK");
			intent.setType("image/*");
		} else if ("FUNC_MUSIC_PLAY".equals(keyword)) {
			intent = new Intent("android.intent.action.VIEW");
			intent.setType("audio/*");
		} else if ("FUNC_OPEN_CONTACT".equals(keyword)) {
			intent = new Intent("android.intent.action.VIEW");
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
		} else if ("FUNC_OPEN_MAIL".equals(keyword)) {
			intent = new Intent("android.intent.action.SENDTO");
			intent.setData(Uri.parse("mailto:"));
		} else if ("FUNC_OPEN_WEB".equals(keyword)) {
			intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse("http://wap.baidu.com"));
		} else if ("FUNC_SETTING".equals(keyword)) {
			intent = new Intent("android.settings.SETTINGS");
		} else if ("FUNC_VIDEO_CAPTURE".equals(keyword)) {
			intent = new Intent("android.media.action.VIDEO_CAPTURE");
		} else if ("FUNC_OPEN_MAP".equals(keyword)) {
			intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse("geo:0,0"));
		} else if ("FUNC_SEARCH".equals(keyword)) {
			intent = new Intent("android.intent.action.WEB_SEARCH");
			intent.putExtra("query", "searchString");
		} else if ("FUNC_OPEN_CALENDAR".equals(keyword)) {
            intent = new Intent("android.intent.action.VIEW");
            intent.setType("time/epoch");
		} else if ("FUNC_OPEN_RADIO".equals(keyword)) {
		}
		if (intent != null) {
			// Flags of 0 ask for every activity that can handle the intent, and each one's display
			// label is then compared with every app in the model.
			List list = packageManager.queryIntentActivities(intent, 0);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					ResolveInfo resolveInfo = (ResolveInfo) list.get(i);
					String activityLabel = resolveInfo.loadLabel(packageManager).toString();
					if (dataModel.appInfos != null && dataModel.appInfos.size() > 0) {
						// The whole scan of the model list runs while holding that list's monitor.
						synchronized (dataModel.appInfos) {
							for (int j = 0; j < dataModel.appInfos.size(); j++) {
								AppInfo appInfo = (AppInfo) dataModel.appInfos.get(j);
								if (appInfo.mAppLabel != null && appInfo.mAppLabel.length() > 0) {
									// keep only the Chinese characters of the label
									String label = appInfo.mAppLabel.replaceAll("[^\u4E00-\u9FA5]", "");
									// For example, a stored label of 相机App strips to 相机 and
									// matches an activity labelled 相机. An app is added once per
									// matching activity, so several handlers sharing one label add
									// it repeatedly.
									if (label.equals(activityLabel)) {
										apps.add(appInfo);
									}
								}
							}
						}
					}
				}

			}
		}
		return apps;
	}

}
