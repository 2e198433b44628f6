/*
 * Holds shared strings as public mutable statics: comma-joined domain and action codes, prompt
 * texts, key names and marker values. Call loadPreferences before relying on the prompt texts,
 * defaultCity or supportMultipleSession. It hands updateListener to PrivatePreference, then
 * overwrites those fields from PrivatePreference, passing each field's built-in value as the
 * fallback. After that, DefaultCityListener re-reads defaultCity each time its onUpdate runs. The
 * remaining helpers read a raw preference, split '#'-joined text, or build the JSON selection
 * message from a zero-based index.
 */
package cn.gardario.preference;

/**
 * No field is final, so any code can reassign these values, and a value read before
 * loadPreferences runs may be replaced by a stored preference afterwards.
 */
public class PreferenceConstants {
	/**
	 * Starts empty; loadPreferences and DefaultCityListener.onUpdate both refresh it from the
	 * default_city key with the current value as fallback, so a missing key keeps the value it
	 * already had.
	 */
	public static String defaultCity = "";
	public static String supportMultipleSession = "MUTIPLE";

	/**
	 * Values without a comma hold one code, while values such as "SMS,SMS_SEND" join two codes
	 * with a comma.
	 */
	public static String callAction = "CALL";
	public static String smsSendIntent = "SMS,SMS_SEND";
	public static String smsReadIntent = "SMS,SMS_READ";
	public static String contactSearchIntent = "CONTACT,CONTACT_SEARCH";
	public static String contactSendIntent = "CONTACT_SEND";
	/**
	 * smsSendAction and smsReadAction repeat the part after the comma in smsSendIntent and
	 * smsReadIntent, e.g. SMS_SEND in "SMS,SMS_SEND".
	 */
	public static String smsSendAction = "SMS_SEND";
	public static String smsReadAction = "SMS_READ";

	/**
	 * These five codes carry no prefix; mapRouteIntent and mapPositionIntent below pair ROUTE and
	 * POSITION with cn.gardario.map, and websearchMaybeSearch pairs MAYBE_SEARCH with
	 * cn.gardario.websearch.
	 */
	public static String inCitySearch = "INCITY_SEARCH";
	public static String nearbySearch = "NEARBY_SEARCH";
	public static String position = "POSITION";
	public static String route = "ROUTE";
	public static String maybeSearch = "MAYBE_SEARCH";

	/**
	 * Same two-code form as the SMS pairs, with APP before the comma; the appmgr fields below
	 * carry the same three actions under the cn.gardario.appmgr prefix.
	 */
	public static String appLaunchIntent = "APP,APP_LAUNCH";
	public static String appUninstallIntent = "APP,APP_UNINSTALL";
	public static String appDownloadIntent = "APP,APP_DOWNLOAD";

	public static String weather = "WEATHER";
	public static String stock = "STOCK";
	public static String reminder = "REMINDER";

	/**
	 * From here on most values take the form prefix,ACTION: a dotted name starting with
	 * cn.gardario, a comma, then the action, so "cn.gardario.call,CALL" has prefix
	 * cn.gardario.call and action CALL.
	 */
	public static String callCallIntent = "cn.gardario.call,CALL";
	public static String callRedialIntent = "cn.gardario.call,REDIAL";
	public static String callThroughIntent = "cn.gardario.call,CALL_THROUGH";
	
	/**
	 * Carries the same CONTACT_SEARCH action as contactSearchIntent, but with the
	 * cn.gardario.contact prefix instead of CONTACT.
	 */
	public static String contactSearchFullIntent = "cn.gardario.contact,CONTACT_SEARCH";
	public static String contactAddIntent = "cn.gardario.contact,CONTACT_ADD";

	/**
	 * Prefixed counterpart of smsSendIntent: the action SMS_SEND follows cn.gardario.sms rather
	 * than SMS.
	 */
	public static String smsSendFullIntent = "cn.gardario.sms,SMS_SEND";

	public static String localsearchBusinessSearch = "cn.gardario.localsearch,BUSINESS_SEARCH";
	public static String localsearchDealSearch = "cn.gardario.localsearch,DEAL_SEARCH";
	public static String localsearchNonbusinessSearch = "cn.gardario.localsearch,NONBUSINESS_SEARCH";
	/**
	 * Holds only the prefix shared by the three localsearch values above, with no comma and no
	 * action; weatherPackage, reminderPackage, shoppingPackage and errorPackage have the same
	 * prefix-only form.
	 */
	public static String localsearchPackage = "cn.gardario.localsearch";

	public static String mapRouteIntent = "cn.gardario.map,ROUTE";
	public static String mapPositionIntent = "cn.gardario.map,POSITION";

	public static String websearchExplicitSearch = "cn.gardario.websearch,EXPLICIT_SEARCH";
	public static String websearchMaybeSearch = "cn.gardario.websearch,MAYBE_SEARCH";

	public static String flightOnewayIntent = "cn.gardario.flight,FLIGHT_ONEWAY";
	public static String flightTwowayIntent = "cn.gardario.flight,FLIGHT_TWOWAY";
	public static String flightInfoIntent = "cn.gardario.flight,FLIGHT_INFO";

	public static String trainOnewayIntent = "cn.gardario.train,TRAIN_ONEWAY";
	public static String trainInfoIntent = "cn.gardario.train,TRAIN_INFO";

	public static String weatherForecastIntent = "cn.gardario.weather,FORECAST";

	public static String appmgrAppLaunchIntent = "cn.gardario.appmgr,APP_LAUNCH";
	public static String appmgrAppUninstallIntent = "cn.gardario.appmgr,APP_UNINSTALL";
	public static String appmgrAppSearchIntent = "cn.gardario.appmgr,APP_SEARCH";

	public static String weatherPackage = "cn.gardario.weather";
	public static String stockInfoIntent = "cn.gardario.stock,STOCK_INFO";

	public static String reminderPackage = "cn.gardario.reminder";
	public static String reminderSetIntent = "cn.gardario.reminder,REMINDER_SET";
	public static String alarmSetIntent = "cn.gardario.alarm,ALARM_SET";

	public static String unsupportBeginShow = "UNSUPPORT_BEGIN_SHOW";
	public static String unsupportEndShow = "UNSUPPORT_END_SHOW";

	/**
	 * errorCodeKey and serverErrorCodeKey hold key names rather than texts; loadPreferences reads
	 * no preference for them or for maxCount, so they keep these initial values unless other code
	 * assigns them.
	 */
	public static String errorCodeKey = "errorcode";
	public static String serverErrorCodeKey = "server_error_code";
	public static int maxCount = 3;

	/**
	 * Many ...Target fields from here hold exactly the text of an ...Intent field above, e.g.
	 * alarmSetTarget and alarmSetIntent are both "cn.gardario.alarm,ALARM_SET"; the pairs are
	 * separate fields, so editing one leaves its twin unchanged.
	 */
	public static String alarmSetTarget = "cn.gardario.alarm,ALARM_SET";
	
	public static String appmgrAppLaunchTarget = "cn.gardario.appmgr,APP_LAUNCH";
	public static String appmgrAppUninstallTarget = "cn.gardario.appmgr,APP_UNINSTALL";
	/**
	 * Download, install and exit have only Intent fields in this group, with no Target twins.
	 */
	public static String appmgrAppDownloadIntent = "cn.gardario.appmgr,APP_DOWNLOAD";
	public static String appmgrAppInstallIntent = "cn.gardario.appmgr,APP_INSTALL";
	public static String appmgrAppSearchTarget = "cn.gardario.appmgr,APP_SEARCH";
	public static String appmgrAppExitIntent = "cn.gardario.appmgr,APP_EXIT";

	public static String weatherForecastTarget = "cn.gardario.weather,FORECAST";

	public static String callCallTarget = "cn.gardario.call,CALL";
	public static String callRedialTarget = "cn.gardario.call,REDIAL";
	/**
	 * callReplyIntent has no Target twin, unlike the other three call actions.
	 */
	public static String callReplyIntent = "cn.gardario.call,REPLY";
	public static String callCallThroughTarget = "cn.gardario.call,CALL_THROUGH";

	public static String contactSearchTarget = "cn.gardario.contact,CONTACT_SEARCH";
	public static String contactAddTarget = "cn.gardario.contact,CONTACT_ADD";
	/**
	 * Unlike contactSendIntent, which is the bare CONTACT_SEND, this value carries the
	 * cn.gardario.contact prefix, so the two strings are not equal.
	 */
	public static String contactSendTarget = "cn.gardario.contact,CONTACT_SEND";

	public static String smsSendTarget = "cn.gardario.sms,SMS_SEND";
	/**
	 * smsReadIntent pairs SMS_READ with SMS, so no Intent field holds this prefixed text.
	 */
	public static String smsReadTarget = "cn.gardario.sms,SMS_READ";

	/**
	 * Several domains use the same generic action SEARCH, so in "cn.gardario.cookbook,SEARCH",
	 * "cn.gardario.movie,SEARCH" and the rest, only the prefix tells them apart.
	 */
	public static String cookbookSearchIntent = "cn.gardario.cookbook,SEARCH";
	
	public static String localsearchBusinessTarget = "cn.gardario.localsearch,BUSINESS_SEARCH";
	public static String localsearchDealTarget = "cn.gardario.localsearch,DEAL_SEARCH";
	public static String localsearchNonbusinessTarget = "cn.gardario.localsearch,NONBUSINESS_SEARCH";

	public static String flightOnewayTarget = "cn.gardario.flight,FLIGHT_ONEWAY";
	public static String flightTwowayTarget = "cn.gardario.flight,FLIGHT_TWOWAY";
	public static String flightInfoTarget = "cn.gardario.flight,FLIGHT_INFO";

	public static String trainOnewayTarget = "cn.gardario.train,TRAIN_ONEWAY";
	public static String trainInfoTarget = "cn.gardario.train,TRAIN_INFO";

	public static String movieSearchIntent = "cn.gardario.movie,SEARCH";
	public static String videoSearchIntent = "cn.gardario.video,SEARCH";

	/**
	 * Four music actions share one prefix and differ only after the comma.
	 */
	public static String musicSearchRandomIntent = "cn.gardario.music,SEARCH_RANDOM";
	public static String musicSearchArtistIntent = "cn.gardario.music,SEARCH_ARTIST";
	public static String musicSearchSongIntent = "cn.gardario.music,SEARCH_SONG";
	public static String musicSearchBillboardIntent = "cn.gardario.music,SEARCH_BILLBOARD";

	public static String newsSearchIntent = "cn.gardario.news,SEARCH";

	public static String noteRecordIntent = "cn.gardario.note,NOTE_RECORD";

	public static String novelSearchIntent = "cn.gardario.novel,SEARCH";

	/**
	 * Same text as reminderSetIntent; reminderPackage above is its prefix alone.
	 */
	public static String reminderSetTarget = "cn.gardario.reminder,REMINDER_SET";

	public static String mapRouteTarget = "cn.gardario.map,ROUTE";
	public static String mapPositionTarget = "cn.gardario.map,POSITION";

	public static String websearchExplicitTarget = "cn.gardario.websearch,EXPLICIT_SEARCH";
	public static String websearchMaybeTarget = "cn.gardario.websearch,MAYBE_SEARCH";

	public static String websiteOpenIntent = "cn.gardario.website,WEBSITE_OPEN";

	public static String stockInfoTarget = "cn.gardario.stock,STOCK_INFO";

	public static String translationIntent = "cn.gardario.translation,TRANSLATION";
	public static String microblogSendIntent = "cn.gardario.microblog,MICROBLOG_SEND";
	
	public static String hotlineYpCallIntent = "cn.gardario.hotline,YP_CALL";
	public static String hotlineYpSearchIntent = "cn.gardario.hotline,YP_SEARCH";

	public static String tvProgRecommendIntent = "cn.gardario.tv,PROG_RECOMMEND";
	public static String tvChannelProgListIntent = "cn.gardario.tv,CHANNEL_PROG_LIST";
	public static String tvProgSearchResultIntent = "cn.gardario.tv,PROG_SEARCH_RESULT";

	/**
	 * Three domains share the action ANSWER and differ only in the prefix.
	 */
	public static String calculatorAnswerIntent = "cn.gardario.calculator,ANSWER";
	public static String chatAnswerIntent = "cn.gardario.chat,ANSWER";
	public static String calendarAnswerIntent = "cn.gardario.calendar,ANSWER";

	public static String settingExecIntent = "cn.gardario.setting,SETTING_EXEC";
	/**
	 * Its prefix cn.gardario.setting.tv adds a .tv segment to the prefix of settingExecIntent, and
	 * its action SETTING_EXEC_TV also differs.
	 */
	public static String settingExecTvIntent = "cn.gardario.setting.tv,SETTING_EXEC_TV";

	public static String imaxCodeMovieIntent = "cn.gardario.imax,CODE_MOVIE";
	public static String imaxCodeMovieGroupIntent = "cn.gardario.imax,CODE_MOVIE_GROUP";
	public static String imaxCodeTheaterIntent = "cn.gardario.imax,CODE_THEATER";
	public static String imaxCodeTheaterGroupIntent = "cn.gardario.imax,CODE_THEATER_GROUP";

	public static String shoppingPackage = "cn.gardario.shopping";

	public static String errorPackage = "cn.gardario.error";
	
	/**
	 * Returns a JSON object string with service DOMAIN_LOCAL and a one-based select number:
	 * resultIndex 0 gives select "1" and resultIndex 4 gives select "5". The number is written as
	 * a quoted string, and no bounds are checked, so -1 yields "0".
	 */
	public static final String buildSelectJson (int resultIndex) {
		// The parentheses make resultIndex + 1 an int sum before concatenation; without them index
		// 0 would become "01" rather than "1". At Integer.MAX_VALUE the sum wraps to
		// Integer.MIN_VALUE.
		return "{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"" + (resultIndex + 1) + "\"}";
	}
	
	/**
	 * Prompt texts start with these built-in Chinese strings; loadPreferences replaces most of
	 * them with the stored value of a session_string_ key when one exists.
	 */
	public static String sessionStringIndependentSessionError = "正在使用独立领域";
	public static String sessionStringUnsupportAnswer = "没听清楚，请再说一遍";
	public static String sessionStringLocationError = "服务器识别位置错误";
	public static String sessionStringNoShopsError = "没有找到任何商铺信息";
	public static String sessionStringAlarmCancel = "闹钟操作已经取消";
	public static String sessionStringNoFindApp = "没有找到应用";
	public static String sessionStringAddAppFunction = "请在助手添加应用功能";
	public static String sessionStringChooseAppItem = "请正确选择应用的序号";
	public static String sessionStringInputContact = "打电话给谁？";
	/**
	 * loadPreferences reads no key for this field, so it keeps its built-in text; the same holds
	 * for sessionStringChooseNavigationIndex, sessionStringSelectionOutOfRange and
	 * sessionStringSaySendToSend.
	 */
	public static String sessionStringInputSmsRecipient = "发短信给谁？";
	public static String sessionStringCancelOperation = "操作已经取消";
	public static String sessionStringChooseContactItem = "可说“第1个”选择";
	public static String sessionStringContactNotFound = "没有找到相关联系人";
	public static String sessionStringNumberNotFound = "没有找到相关号码";
	public static String sessionStringChooseNumberItem = "可说第1个选择";
	public static String sessionStringChooseNavigationIndex = "请选择正确要导航的位置序号";
	public static String sessionStringSelectionOutOfRange = "选择越界";
	public static String sessionStringConfirmCall = "马上为您拨打电话，确定还是取消？";
	public static String sessionStringConfirmPrompt = "正在为您接通电话，请稍后";
	public static String sessionStringSearcheContactItem = "请正确选择所要查看的联系人序号";
	public static String sessionStringChooseSearcheContactItem = "请选择要查询的联系人";
	public static String sessionStringAddContact = "正在为您添加联系人";
	public static String sessionStringWaiting = "等等，让我想一想...";
	public static String sessionStringInputSmsContent = "请输入短信内容";
	public static String sessionStringChooseSmsNumberItem = "请选择所要发送的号码序号";
	public static String sessionStringChooseSmsNameItem = "请选择所要发送的联系人序号";
	public static String sessionStringSendingSms = "正在为您发送短信";
	public static String sessionStringSaySendToSend = "说“发送”发送短信";
	public static String sessionStringInputOrSendSms = "你可以继续说短信内容或说发送";
	public static String sessionStringChooseSmsName = "请选择要发送短信联系人";
	public static String sessionStringChooseSmsNumber = "请选择要发送短信的联系人号码";
	public static String sessionStringOpenInbox = "正在为您打开短信收件箱";
	public static String sessionStringFoundSong = "为您找到歌曲";
	public static String sessionStringSearchNoSong= "没有为您查找到任何歌曲";
	public static String sessionStringSearchNewSong= "为您找到最新歌曲";
	public static String sessionStringSearchingSong = "正在帮你查找歌曲";

	public static String sessionStringCreateReminder = "请选择创建提醒或取消提醒";
	public static String sessionStringCreatingReminder = "正在为您创建提醒";
	public static String sessionStringLocationWaiting = "正在为您定位,请稍等";
	public static String sessionStringCurrentPoi = "当前出发位置";
	public static String sessionStringConfirmShutdown = "是否确定要关机";
	public static String sessionStringConfirmRestart = "是否确定要重启";
	public static String sessionStringSearching = "正在为您搜索";
	public static String sessionStringNoStockInfo = "没有查询到股票信息";
	public static String sessionStringUnknownError = "未知错误";
	public static String sessionStringPreparing = "正在为您准备";
	public static String sessionStringSending = "正在帮你发送";
	public static String sessionStringTripCityError = "获取城市异常";
	public static String sessionStringNoTvInfo = "没有查询到节目的信息";
	public static String sessionStringNoWeatherInfo = "没有查询到当前的天气情况";
	/**
	 * The \" escapes place literal ASCII double quotes around the example inside the text.
	 */
	public static String sessionStringWeatherLocationError = "请说包含城市的问句，例如\"上海的天气\"";
	public static String sessionStringWeatherSearching = "正在为您搜索天气";
	public static String sessionStringMicroblogSending = "正在为您发送微博";
	public static String sessionStringInputMicroblogContent = "请输入微博内容";
	public static String sessionStringSendOrCancelWeibo = "请继续说微博内容或选择发送/取消微博";
	public static String sessionStringWeatherNoCity = "没有获得城市名，请说具体城市名";
	
	/**
	 * Key names and marker values, not displayed texts; loadPreferences leaves all of these at
	 * their initial values.
	 */
	public static String domainKey = "domain";
	public static String typeKey = "type";
	public static String originTypeKey = "origin_type";
	public static String dataKey = "data";
	public static String originCodeKey = "origin_code";
	public static String extraInfoKey = "extra_info";
	public static String extraNameKey = "extra_name";
	public static String noPersonValue = "NO_PERSON";
	public static String noNumberValue = "NO_NUMBER";
	
	/**
	 * A single DefaultCityListener shared by every loadPreferences call, so each call hands
	 * PrivatePreference the same instance.
	 */
	private static IUpdatePreferenceListener updateListener = new DefaultCityListener();

	/**
	 * Reads the stored text for key on every call, with the empty string as fallback; it writes no
	 * field of this class.
	 */
	public static String getPreference(String key) {
		return PrivatePreference.getValue(key, "");
	}
	
	/**
	 * Hands over the listener, then copies stored values over defaultCity, supportMultipleSession
	 * and most prompt texts. Each read passes the field's current value as fallback, so a key with
	 * no stored value leaves the field as it was, and calling this again rereads every key.
	 */
	public static void loadPreferences() {
		// From here on, each onUpdate call on this listener rereads default_city into defaultCity,
		// using the same key and fallback as the line below.
		PrivatePreference.addUpdateListener(updateListener);

		defaultCity = PrivatePreference.getValue("default_city", defaultCity);
		supportMultipleSession = PrivatePreference.getValue("support_mutiple_session", supportMultipleSession);

		// Key strings must match the stored names character for character; renaming one here, or a
		// stored key, stops that override and leaves the built-in text in place.
		sessionStringIndependentSessionError = PrivatePreference.getValue("session_string_independent_session_error", sessionStringIndependentSessionError);
		
		sessionStringUnsupportAnswer = PrivatePreference.getValue("session_string_unsupport_answer", sessionStringUnsupportAnswer);
		sessionStringLocationError = PrivatePreference.getValue("session_string_location_error", sessionStringLocationError);
		sessionStringNoShopsError = PrivatePreference.getValue("session_string_no_shops_error", sessionStringNoShopsError);
		sessionStringAlarmCancel = PrivatePreference.getValue("session_string_alarm_cancel", sessionStringAlarmCancel);
		sessionStringNoFindApp = PrivatePreference.getValue("session_string_no_find_app", sessionStringNoFindApp);
		sessionStringAddAppFunction = PrivatePreference.getValue("session_string_add_app_function", sessionStringAddAppFunction);
		sessionStringChooseAppItem = PrivatePreference.getValue("session_string_choose_app_item", sessionStringChooseAppItem);
		sessionStringInputContact = PrivatePreference.getValue("session_string_input_contact", sessionStringInputContact);
		sessionStringCancelOperation = PrivatePreference.getValue("session_string_cancel_operation", sessionStringCancelOperation);
		sessionStringChooseContactItem = PrivatePreference.getValue("session_string_choose_contact_item", sessionStringChooseContactItem);
		sessionStringContactNotFound = PrivatePreference.getValue("session_string_contact_not_found", sessionStringContactNotFound);
		sessionStringNumberNotFound = PrivatePreference.getValue("session_string_number_not_found", sessionStringNumberNotFound);
		sessionStringChooseNumberItem = PrivatePreference.getValue("session_string_choose_number_item", sessionStringChooseNumberItem);
		sessionStringConfirmCall = PrivatePreference.getValue("session_string_confirm_call", sessionStringConfirmCall);
		sessionStringConfirmPrompt = PrivatePreference.getValue("session_string_confirm_prompt", sessionStringConfirmPrompt);
		sessionStringSearcheContactItem = PrivatePreference.getValue("session_string_searche_contact_item", sessionStringSearcheContactItem);
		sessionStringChooseSearcheContactItem = PrivatePreference.getValue("session_string_choose_searche_contact_item", sessionStringChooseSearcheContactItem);
		sessionStringAddContact = PrivatePreference.getValue("session_string_add_contact", sessionStringAddContact);
		sessionStringWaiting = PrivatePreference.getValue("session_string_waiting", sessionStringWaiting);
		sessionStringInputSmsContent = PrivatePreference.getValue("session_string_input_sms_content", sessionStringInputSmsContent);
		sessionStringChooseSmsNumberItem = PrivatePreference.getValue("session_string_choose_sms_number_item", sessionStringChooseSmsNumberItem);
		sessionStringChooseSmsNameItem = PrivatePreference.getValue("session_string_choose_sms_name_item", sessionStringChooseSmsNameItem);
		// Field and key names do not always line up: sessionStringSendingSms reads
		// session_string_sedn_sms, sessionStringFoundSong reads session_string_search_song, and
		// later lines use keys such as session_string_unkoow_error and
		// session_string_mircblog_sending, which must be used as written.
		sessionStringSendingSms = PrivatePreference.getValue("session_string_sedn_sms", sessionStringSendingSms);
		sessionStringInputOrSendSms = PrivatePreference.getValue("session_string_input_or_send_sms", sessionStringInputOrSendSms);
		sessionStringChooseSmsName = PrivatePreference.getValue("session_string_choose_sms_name", sessionStringChooseSmsName);
		sessionStringChooseSmsNumber = PrivatePreference.getValue("session_string_choose_sms_number", sessionStringChooseSmsNumber);
		sessionStringOpenInbox = PrivatePreference.getValue("session_string_open_inbox", sessionStringOpenInbox);
		sessionStringFoundSong = PrivatePreference.getValue("session_string_search_song", sessionStringFoundSong);
		sessionStringSearchNoSong = PrivatePreference.getValue("session_string_search_no_song", sessionStringSearchNoSong);
		sessionStringSearchNewSong = PrivatePreference.getValue("session_string_search_new_song", sessionStringSearchNewSong);
		sessionStringSearchingSong = PrivatePreference.getValue("session_string_searching_song", sessionStringSearchingSong);
		sessionStringCreateReminder = PrivatePreference.getValue("session_string_create_reminder", sessionStringCreateReminder);
		sessionStringCreatingReminder = PrivatePreference.getValue("session_string_creating_reminder", sessionStringCreatingReminder);
		sessionStringLocationWaiting = PrivatePreference.getValue("session_string_location_waiting", sessionStringLocationWaiting);
		sessionStringCurrentPoi = PrivatePreference.getValue("session_string_current_poi", sessionStringCurrentPoi);
		sessionStringConfirmShutdown = PrivatePreference.getValue("session_string_confirm_shutdown", sessionStringConfirmShutdown);
		sessionStringConfirmRestart = PrivatePreference.getValue("session_string_confirm_restart", sessionStringConfirmRestart);
		sessionStringSearching = PrivatePreference.getValue("session_string_searching", sessionStringSearching);
		sessionStringNoStockInfo = PrivatePreference.getValue("session_string_no_stock_info", sessionStringNoStockInfo);
		sessionStringUnknownError = PrivatePreference.getValue("session_string_unkoow_error", sessionStringUnknownError);
		sessionStringPreparing = PrivatePreference.getValue("session_string_prepareing", sessionStringPreparing);
		sessionStringSending = PrivatePreference.getValue("session_string_sending", sessionStringSending);
		sessionStringTripCityError = PrivatePreference.getValue("session_string_trip_city_error", sessionStringTripCityError);
		sessionStringNoTvInfo = PrivatePreference.getValue("session_string_no_tv_info", sessionStringNoTvInfo);
		sessionStringNoWeatherInfo = PrivatePreference.getValue("session_string_no_weather_info", sessionStringNoWeatherInfo);
		sessionStringWeatherLocationError = PrivatePreference.getValue("session_string_weather_location_error", sessionStringWeatherLocationError);
		sessionStringWeatherSearching = PrivatePreference.getValue("session_string_weather_searching", sessionStringWeatherSearching);
		sessionStringMicroblogSending = PrivatePreference.getValue("session_string_mircblog_sending", sessionStringMicroblogSending);
		sessionStringInputMicroblogContent = PrivatePreference.getValue("session_string_input_mircblog_content", sessionStringInputMicroblogContent);
		sessionStringSendOrCancelWeibo = PrivatePreference.getValue("session_string_send_or_cancel_weibo", sessionStringSendOrCancelWeibo);
		sessionStringWeatherNoCity = PrivatePreference.getValue("session_string_weather_no_city", sessionStringWeatherNoCity);
	}

	/**
	 * Splits the stored value for key on '#'. A missing or empty value gives the fallback "",
	 * which splits to a one-element array holding "", while a value made only of '#' splits to a
	 * zero-length array. "a#b##" gives [a, b] because String.split drops trailing empty strings,
	 * but "a##b" keeps the middle one as [a, , b].
	 */
	public static String[] getPreferenceArray(String key) {
		String pref = PrivatePreference.getValue(key, "");
		// split takes a regular expression; '#' has no special meaning there, so it matches
		// literally.
		return pref.split("#");
	}

	// Picks one of the '#'-separated entries at random
	public static String pickRandomItem(String key) {
		// The argument itself is split, not looked up in PrivatePreference, so callers pass the
		// '#'-joined text, such as a value from getPreference.
		String[] array = key.split("#");
		// Math.random() is in [0, 1), so for "A#B#C" the product is below 3 and the cast truncates
		// it to 0, 1 or 2, each about equally likely. An empty argument splits to [""] and returns
		// "", while an argument made only of '#' splits to a zero-length array, and the access
		// below throws ArrayIndexOutOfBoundsException.
		int index = (int) (Math.random() * array.length);
		return array[index];
	}
}
