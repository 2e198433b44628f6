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

	AppSearcher(AppDataModel appdatamodel) {
		dataModel = appdatamodel;
	}
	
	/**
	 * Returns an empty list for null or empty input, never null.
	 */
	@Override
	public ArrayList searchByName(String s) {
		ArrayList arraylist = new ArrayList();
		if (s != null && s.length() > 0) {
			// The query is normalised by wordToNumberString before both the label lookup and the
			// pinyin match.
			String s1 = DataTool.wordToNumberString(s);
			arraylist = dataModel.findAppsByLabel(s1);
			// fall back to pinyin matching when the exact label finds nothing
			if (arraylist.size() <= 0 && dataModel.appInfos != null && dataModel.appInfos.size() > 0 && dataModel.pinyinMatcher != null) {
				List list = dataModel.pinyinMatcher.match(s1);
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						MatchResult2 matchresult2 = (MatchResult2)list.get(i);
						// Only pinyin matches scoring strictly above the configured fuzzy score
						// are used; results from several matches are appended, so one app can
						// appear more than once.
						if (matchresult2 != null && matchresult2.name.length() > 0 && matchresult2.score > SearchConfig.fuzzyMatchScore) {
							LogUtil.i("AppDataModel", (new StringBuilder()).append("\u62FC\u97F3\u5339\u914D\u5230\u7684\u5E94\u7528\u540D:")
									.append(matchresult2.name).append("...\u7F6E\u4FE1\u5EA6\u4E3A:")
									.append(matchresult2.score).toString());
							ArrayList arraylist2 = dataModel.findAppsByLabel(matchresult2.name);
							if (arraylist2.size() > 0) {
								arraylist.addAll(arraylist2);
							}
						}
					}

				}
			}
		}
		return arraylist;
	}

	/**
	 * Maps a FUNC_ keyword to an intent, finds the activities that handle it, and returns the
	 * known apps whose label equals one of theirs. Unknown keywords and FUNC_OPEN_RADIO leave the
	 * intent null and yield an empty list.
	 */
	@Override
	public ArrayList searchByNumber(String s) {
		Intent intent = null;
		android.content.pm.PackageManager packagemanager = dataModel.context.getPackageManager();
		ArrayList arraylist = new ArrayList();
		if ("FUNC_AUDIO_CAPTURE".equals(s)){
			intent = new Intent("android.provider.MediaStore.RECORD_SOUND");
		} else if ("FUNC_IMAGE_CAPTURE".equals(s)) {
			intent = new Intent("android.media.action.IMAGE_CAPTURE");
		} else if ("FUNC_IMAGE_VIEW".equals(s)) {
			intent = new Intent("android.intent.action.PICK");
			intent.setType("image/*");
		} else if ("FUNC_MUSIC_PLAY".equals(s)) {
			intent = new Intent("android.intent.action.VIEW");
			intent.setType("audio/*");
		} else if ("FUNC_OPEN_CONTACT".equals(s)) {
			intent = new Intent("android.intent.action.VIEW");
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
		} else if ("FUNC_OPEN_MAIL".equals(s)) {
			intent = new Intent("android.intent.action.SENDTO");
			intent.setData(Uri.parse("mailto:"));
		} else if ("FUNC_OPEN_WEB".equals(s)) {
			intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse("http://wap.baidu.com"));
		} else if ("FUNC_SETTING".equals(s)) {
			intent = new Intent("android.settings.SETTINGS");
		} else if ("FUNC_VIDEO_CAPTURE".equals(s)) {
			intent = new Intent("android.media.action.VIDEO_CAPTURE");
		} else if ("FUNC_OPEN_MAP".equals(s)) {
			intent = new Intent("android.intent.action.VIEW");
			intent.setData(Uri.parse("geo:0,0"));
		} else if ("FUNC_SEARCH".equals(s)) {
			intent = new Intent("android.intent.action.WEB_SEARCH");
			// The query extra is the fixed text "searchString", not the caller's input.
			intent.putExtra("query", "searchString");
		} else if ("FUNC_OPEN_CALENDAR".equals(s)) {
            intent = new Intent("android.intent.action.VIEW");
            intent.setType("time/epoch");
		} else if ("FUNC_OPEN_RADIO".equals(s)) {
		}
		if (intent != null) {
			List list = packagemanager.queryIntentActivities(intent, 0);
			if (list != null && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					ResolveInfo resolveinfo = (ResolveInfo) list.get(i);
					String s1 = resolveinfo.loadLabel(packagemanager).toString();
					if (dataModel.appInfos != null && dataModel.appInfos.size() > 0) {
						// Locks the shared app list because the package-change thread adds and
						// removes entries.
						synchronized (dataModel.appInfos) {
							for (int j = 0; j < dataModel.appInfos.size(); j++) {
								AppInfo appinfo = (AppInfo) dataModel.appInfos.get(j);
								if (appinfo.mAppLabel != null && appinfo.mAppLabel.length() > 0) {
									// keep only the Chinese characters of the label
									String label = appinfo.mAppLabel.replaceAll("[^\u4E00-\u9FA5]", "");
									if (label.equals(s1)) {
										arraylist.add(appinfo);
									}
								}
							}
						}
					}
				}

			}
		}
		return arraylist;
	}

}
