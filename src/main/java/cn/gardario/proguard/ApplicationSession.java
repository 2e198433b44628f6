/*
 * Handles application intents from the appmgr domain and numbered choices from DOMAIN_LOCAL, and
 * turns each into a JSON protocol sent through outputProtocol. putMode dispatches by domain and
 * app type. Download, install, search and update codes are answered directly by sendAppResult.
 * Other codes search installed apps through the SearchModel and are passed to handleAppList. When
 * several apps match, the list and its verb stay in fields so a later DOMAIN_LOCAL select can pick
 * entry N, while single matches, not-found answers and completed choices end the session through
 * release().
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.vui.interfaces.SearchModel;
import cn.gardario.vui.modes.AppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplicationSession extends BaseSession {
	/**
	 * Source of installed-app lookups. When null, app types 0 and 2 answer with the
	 * add-app-function message, but type 1 calls it without a check, so setAppSearcher must come
	 * first.
	 */
	private SearchModel appSearcher;
	/**
	 * Last list of matches, cast to AppInfo on use. It is kept across calls so a 1-based select
	 * number can index into it.
	 */
	private ArrayList searchResults;
	/**
	 * Verb set by handleAppList from the intent code and reused when a later selection builds its
	 * answer. Codes other than the four it checks leave the previous value in place.
	 */
	private String verbText;
	/**
	 * Keyword of the last appmgr intent, used for the not-found answer when a selection arrives
	 * with no stored list.
	 */
	private String keyword;
	/**
	 * Domains accepted by accepts(). UNKNOWN passes that check but has no branch in putMode, so it
	 * produces no output.
	 */
	private static final String[] supportedDomains = {"cn.gardario.appmgr", "DOMAIN_LOCAL", "UNKNOWN"};
	
	
	/**
	 * Builds the single-app answer: answer is the action followed by the app label, tts puts a
	 * fixed prefix before the same text, and result holds name, package and class from
	 * buildAppInfoJson.
	 */
	private JSONObject buildAppResult(AppInfo appInfo, String action) {
		JSONObject protocol = new JSONObject();
		putStringIfNotEmpty(protocol, "answer", action + appInfo.mAppLabel);
		putStringIfNotEmpty(protocol, "tts", "\u6b63\u5728\u4e3a\u60a8" + action + appInfo.mAppLabel);
		putJson(protocol, "result", buildAppInfoJson(appInfo.mAppLabel, appInfo.mPackageName, appInfo.mClassName));
		return protocol;
	}
	
	
	/**
	 * Builds the applications array in list order. Each entry's onSelected names DOMAIN_LOCAL and
	 * its 1-based position as a string, so the third app gets select "3", the value putMode's
	 * selection branch checks against the list size.
	 */
	private JSONObject buildAppListJson(ArrayList list) {
		JSONObject result = new JSONObject();
		JSONArray applications = new JSONArray();
		for (int i = 0; i < list.size(); ++i) {
			JSONObject appInfo = new JSONObject();
			putStringIfNotEmpty(appInfo, "appName", ((AppInfo)list.get(i)).mAppLabel);
			putStringIfNotEmpty(appInfo, "packageName", ((AppInfo)list.get(i)).mPackageName);
			putStringIfNotEmpty(appInfo, "className", ((AppInfo)list.get(i)).mClassName);
			
			JSONObject select = new JSONObject();
			putStringIfNotEmpty(select, "service", "DOMAIN_LOCAL");
			putStringIfNotEmpty(select, "select", String.valueOf(i + 1));
			new JSONArray().put(select.toString());
			putJson(appInfo, "onSelected", select);
			
			applications.put(appInfo);
		}
		
		putJson(result, "applications", applications);
		return result;
	}
	
	
	/**
	 * Callers pass sessionCode, which putMode has just set to the intent's code, so the action is
	 * that code. The reply is a SESSION_END protocol with the intent's url and keyword. The verb
	 * in answer and tts comes from the seven action codes below.
	 */
	private void sendAppResult(AppIntent intent, String action) {
		JSONObject jsonProtocol = new JSONObject();
		putStringIfNotEmpty(jsonProtocol, PreferenceConstants.domainKey, "SESSION_END");
		putStringIfNotEmpty(jsonProtocol, PreferenceConstants.typeKey, action);
		putStringIfNotEmpty(jsonProtocol, PreferenceConstants.originTypeKey, domain);
		putStringIfNotEmpty(jsonProtocol, PreferenceConstants.originCodeKey, sessionCode);
		
		JSONObject data = new JSONObject();
		JSONObject result = new JSONObject();
		putStringIfNotEmpty(result, "url", intent.getUrl());
		putStringIfNotEmpty(result, "keyword", intent.getKeyword());
		
		String verbText = null;
		
		if ("APP_LAUNCH".equals(action)) {
			verbText = "\u6253\u5f00";
		} else if ("APP_DOWNLOAD".equals(action)) {
			verbText = "\u4e0b\u8f7d";
		} else if ("APP_UPDATE".equals(action)) {
			verbText = "\u66f4\u65b0";
		} else if ("APP_INSTALL".equals(action)) {
		    verbText = "\u5b89\u88c5";
		} else if ("APP_SEARCH".equals(action)) {
		    verbText = "\u641c\u7d22";
		} else if ("APP_UNINSTALL".equals(action)) {
		    verbText = "\u5378\u8f7d";
		} else if ("APP_EXIT".equals(action)) {
		    verbText = "\u9000\u51fa";
		}
		
		putStringIfNotEmpty(data, "answer", "\u4e3a\u60a8" + verbText + intent.getKeyword());
		putStringIfNotEmpty(data, "tts", "\u4e3a\u60a8" + verbText + intent.getKeyword());
		putJson(data, "result", result);
		putJson(jsonProtocol, "data", data);
		
		// Output comes before release so the listener gets onResult before onEnd.
		outputProtocol(jsonProtocol.toString(), intent.domain, intent.code);
		release();
	}
	
	
	/**
	 * Chooses the answer for a search result. More than one match shows a choice list and keeps
	 * the session open. Exactly one ends the session with that app. None ends it with a no-find
	 * talk message.
	 */
	private void handleAppList(AppIntent mode, ArrayList list) {
		BaseOutMode protocol = new BaseOutMode();
		protocol.originType = mode.domain;
		protocol.originCode = sessionCode;
		
		if ("APP_LAUNCH".equals(mode.code)) {
			protocol.type = "APP_LAUNCH";
			verbText = "\u6253\u5f00";
		} else if ("APP_EXIT".equals(mode.code)) {
			protocol.type = "APP_EXIT";
			verbText = "\u9000\u51fa";
		} else if ("APP_UNINSTALL".equals(mode.code)) {
		    protocol.type = "APP_UNINSTALL";
            verbText = "\u5378\u8f7d";
		} else if ("APP_UPDATE".equals(mode.code)) {
            protocol.type = "APP_UPDATE";
            verbText = "\u66f4\u65b0";
        }
		
        JSONObject data = null;
        JSONObject result = null;
		String answerAndTts = "";
		if (list != null && list.size() > 0) {
				if (list.size() > 1) {
					// Recorded so that a bad reply to the list gets the choose-number prompt,
					// because buildUnsupportedProtocol checks the MUTIPLE prefix of this value.
					lastProtocolType = "MUTIPLE_APP";
					protocol.domain = "SESSION_SHOW";
					protocol.type = "MUTIPLE_APP";
					data = new JSONObject();
					result = buildAppListJson(list);
					answerAndTts = "\u8bf7\u9009\u62e9\u8981" + verbText + "\u7684\u5e94\u7528";
					putStringIfNotEmpty(data, "answer", answerAndTts);
					putStringIfNotEmpty(data, "tts", answerAndTts);
					putJson(data, "result", result);
					protocol.data = data;
					// No release here: the session waits for the DOMAIN_LOCAL selection that reads
					// searchResults.
					outputProtocol(protocol.toString(), domain, sessionCode);
				} else if (list.size() == 1) {
					// The type keeps the value set from the intent code above, so the single app
					// is reported as that action.
					AppInfo appInfo = (AppInfo)list.get(0);
					protocol.domain = "SESSION_END";
					protocol.data = buildAppResult(appInfo, verbText);
					outputProtocol(protocol.toString(), domain, sessionCode);
			        release();
				}
		} else {
			LogUtil.i("ApplicationSession", "appcategory app not found");
			// The no-find text is joined directly with the keyword, and APP_LAUNCH and the keyword
			// follow it in the content array.
			String[] content = { PreferenceConstants.sessionStringNoFindApp + mode.getKeyword(), "APP_LAUNCH", mode.getKeyword() };
			BaseOutMode noFindProtocal = TalkOutSession.showTalkMessage(domain, modeType, content);
			outputProtocol(noFindProtocal.toString(), domain, sessionCode);
	        release();
		}
	}
	
	
	/**
	 * Uses snake_case keys, unlike the camelCase keys of the list entries from buildAppListJson.
	 */
	private JSONObject buildAppInfoJson(String name, String pkg, String className) {
		JSONObject result = new JSONObject();
		putStringIfNotEmpty(result, "app_name", name);
		putStringIfNotEmpty(result, "package_name", pkg);
		putStringIfNotEmpty(result, "class_name", className);
		return result;
	}
	
	
	/**
	 * Used when a select number arrives but no list is stored. Answer and tts are both formatted
	 * with the saved keyword, and the tts comes from the app_no_find_tts preference.
	 */
	private BaseOutMode buildNotFoundProtocol(String keyword) {
		BaseOutMode protocol = new BaseOutMode();
		protocol.domain = "SESSION_END";
		protocol.type = "TALK_SHOW";
		protocol.originCode = sessionCode;
		protocol.originType = "cn.gardario.appmgr";
		JSONObject data = new JSONObject();
		putStringIfNotEmpty(data, "answer", DataTool.formatString(PreferenceConstants.sessionStringNoFindApp, keyword));
		putStringIfNotEmpty(data, "tts", DataTool.formatString(DataTool.formatString(PreferenceConstants.getPreference("app_no_find_tts"), keyword)));
		protocol.data = data;
		return protocol;
	}
	
	
	/**
	 * With the UI handle flag set, nothing is searched. Only the service and keyword go out as
	 * UI_HANDLE_SHOW, and the session ends.
	 */
	private void buildUiHandleProtocol(String keyword) {
		BaseOutMode protocol = new BaseOutMode();
		protocol.domain = "SESSION_END";
		protocol.type = "UI_HANDLE_SHOW";
		protocol.originType = domain;
		protocol.originCode = sessionCode;
		JSONObject data = new JSONObject();
		JSONObject result = new JSONObject();
		putStringIfNotEmpty(result, "service", domain);
		putStringIfNotEmpty(result, "keyword", keyword);
		putJson(data, "result", result);
		protocol.data = data;
		outputProtocol(protocol.toString(), domain, sessionCode);
		release();
	}
	
	
	public void setAppSearcher(SearchModel searcher) {
		appSearcher = searcher;
	}
	
	
	@Override
	public void putMode(InputMode mode) {
		super.putMode(mode);
		if (accepts(mode) && !domain.equals(mode.domain)) {
			// Set before the branches, so selection replies from DOMAIN_LOCAL are also tagged
			// appmgr.
			domain = "cn.gardario.appmgr";
			modeType = String.valueOf(mode.errorCode);
			if ("cn.gardario.appmgr".equals(mode.domain)) {
				
				AppIntent intent = (AppIntent)mode;
				// Later outputs use this as originCode, and the selection branch also uses it as
				// the protocol type.
				sessionCode = intent.code;
				
				int appType = intent.getAppType();
				// 保存keyword，选择序号时找不到列表会用到
				keyword = intent.getKeyword();
				LogUtil.d("ApplicationSession", "application type is: " + appType);
				if (uiHandleFlag) {
					LogUtil.d("ApplicationSession", "ui handle flag true");
					buildUiHandleProtocol(intent.getKeyword());
					return;
				}
				// Types 0 and 2 share one path. Type 1 searches by name and falls back to
				// searchByNumber with getRecessiveName. Any other type sends nothing and leaves
				// the session open.
				switch (appType) {
				case 0:
				case 2:
					if ("APP_DOWNLOAD".equals(intent.code) // 下载应用
							|| "APP_INSTALL".equals(intent.code) // 安装
							|| "APP_SEARCH".equals(intent.code) // 搜索
							|| "APP_UPDATE".equals(intent.code) // 更新
							) {
						// These four codes skip the local search and are answered directly.
						sendAppResult(intent, sessionCode);
					} else if (appSearcher != null) {
						searchResults = appSearcher.searchByName(intent.getKeyword());
						if (searchResults != null && searchResults.size() > 0) {
							LogUtil.d("ApplicationSession", "search App app size :" + searchResults.size());
							handleAppList(intent, searchResults);
							return;
						} else {
							LogUtil.d("ApplicationSession", "search App failed , open " + intent.getKeyword());
							// With no local match, an intent carrying a url is still answered
							// directly. Otherwise the user gets the no-find message and the
							// session ends.
							if (intent.getUrl() != null && !intent.getUrl().equals("")){
								sendAppResult(intent, sessionCode);
							} else {
								String[] content = { PreferenceConstants.sessionStringNoFindApp + intent.getKeyword(), sessionCode, intent.getKeyword() };
								BaseOutMode noFindProtocal = TalkOutSession.showTalkMessage(domain, modeType, content);
								outputProtocol(noFindProtocal.toString(), domain, sessionCode);
								release();
							}
						}
					} else {
						BaseOutMode notSupportProtocal = TalkOutSession.showTalkMessage(domain, modeType, new String[] { PreferenceConstants.sessionStringAddAppFunction });
						outputProtocol(notSupportProtocal.toString(), domain, sessionCode);
						release();
					}
					break;
				case 1:
					// A null or empty keyword goes straight to searchByNumber, and a keyword that
					// finds nothing falls back to it. handleAppList answers a null or empty result
					// with the no-find message.
					if (intent.getKeyword() != null && !"".equals(intent.getKeyword())) {
						searchResults = appSearcher.searchByName(intent.getKeyword());
						if (searchResults == null || searchResults.size() == 0) {
							LogUtil.i("ApplicationSession", "RecessiveApps..." + intent.getRecessiveName());
							searchResults = appSearcher.searchByNumber(intent.getRecessiveName());
						}
					} else {
						searchResults = appSearcher.searchByNumber(intent.getRecessiveName());
					}
					LogUtil.d("ApplicationSession", "search OPEN_WITH_CATEGORY");
					handleAppList(intent, searchResults);
					break;
				}
			} else if ("DOMAIN_LOCAL".equals(mode.domain)) {
				LocalMode localMode = (LocalMode) mode;
				int domainType = localMode.getType();
				LogUtil.d("ApplicationSession", "domain local type: " + domainType);
				switch (domainType) {
				case 2:
					// Integer.valueOf throws NumberFormatException on a non-numeric select. The
					// number is 1-based, like the select values from buildAppListJson.
					int index = Integer.valueOf(localMode.getSelect());
					LogUtil.d("ApplicationSession", "select number is: " + index);
					
					if (this.searchResults != null) {
						// Example: with three stored apps, "2" picks get(1), while "0" or "4" goes
						// to processUnsupportedInput, which repeats the choose-number prompt while
						// retries remain.
						if (index > 0 && index <= this.searchResults.size()) {
							// A valid choice restores the full retry count.
							this.unsupportedCount = PreferenceConstants.maxCount;
							AppInfo appInfo = (AppInfo) this.searchResults.get(index - 1);
							
							BaseOutMode protocol = new BaseOutMode();
							protocol.domain = "SESSION_END";
							protocol.type = sessionCode;
							protocol.originType = domain;
							protocol.originCode = sessionCode;
							protocol.setData(buildAppResult(appInfo, verbText));
							outputProtocol(protocol.toString(), domain, sessionCode);
							release();
						} else {
							processUnsupportedInput();
						}
					} else {
						// No list is stored, so there is nothing to choose from and the saved
						// keyword is reported as not found.
						outputProtocol(buildNotFoundProtocol(keyword).toString(), domain, sessionCode);
						release();
					}
					break;
				case 0: {
					BaseOutMode cancelProtocol = new BaseOutMode();
					cancelProtocol.domain = "SESSION_END";
					cancelProtocol.originCode = sessionCode;
					cancelProtocol.originType = domain;
					// Only a cancel confirmation sends anything; any other confirm value sends
					// nothing and leaves the session open.
					if (localMode.getConfirm().equals("cancel")) {
						cancelProtocol.type = "TALK_SHOW";
						JSONObject data = new JSONObject();
						putStringIfNotEmpty(data, "answer", PreferenceConstants.getPreference("cancel_operation_tts"));
						putStringIfNotEmpty(data, "tts", PreferenceConstants.getPreference("cancel_operation_tts"));
						cancelProtocol.data = data;
						outputProtocol(cancelProtocol.toString(), domain, sessionCode);
						release();
					}
					break;
				}
				default:
					break;
				}
			}
		} else {
			processUnsupportedInput();
		}
	}

	@Override
	public boolean accepts(InputMode mode) {
		boolean result = false;
		for (String domain : supportedDomains) {
			if (mode.domain.equals(domain)) {
				result = true;
				break;
			}
		}
		return result;
	}
}
