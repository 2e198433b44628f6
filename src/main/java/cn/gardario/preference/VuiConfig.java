/*
 * Holds the voice-interface settings as public static fields, each given a built-in default and
 * then overwritten by loadPreferences from PrivatePreference entries. initialize runs
 * loadPreferences once and registers a ConfigUpdateListener, so each reported preference update
 * reruns the whole load. Most lookups pass the field's current value as their default, so a key
 * absent on reload keeps whatever the last load set rather than the declared default. Paths pass
 * through PrivatePreference.transPath, integer arrays through str2IntArray, and numbers through
 * parseInt or parseDouble, with unparsable input ignored.
 */
package cn.gardario.preference;

public class VuiConfig {
	// 识别方式
	public static String recognizerMode = "DEFAULT";
	// 唤醒是否打开
	public static String wakeupSwitch = "OFF";
	// 唤醒日志文件
	public static String wakeupLogFileName = "wakeup_log.txt";
	// 语点更新设置
	public static String updateSwitch = "";
	// 语点更新文件路径
	public static String updateFolder = "%sdcard%/GardaRio/vui/update/";
	// 语点服务器URL，数字数组，通过str2IntArray解析
	public static int[] updateServerDomain = null;
	/**
	 * loadPreferences does not assign this field, so it keeps the value given here unless other
	 * code sets it.
	 */
	public static String extraText = "";
	// 是否上传语音数据
	public static String netDataUpload = "";
	// 每个互联网语音数据文件大小
	public static int netDataItemSize = 1000;
	// 唤醒命令词
	public static String wakeupCommand = "";
	// 场景开关
	public static String sceneSwitch = "";
	// 全语音开关
	public static String fullVoiceSwitch = "OFF";
	// 唤醒录音文件保存路径
	public static String wakeupRecordingFolder = "";
	// 唤醒log文件保存路径
	public static String wakeupLogFolder = "";
	// 唤醒灵敏度
	public static double wakeupBenchmark = -8;
	// 配置文件名称
	public static String settingDefineFile = "setting.mg";
	// 语法文件所在文件夹路径
	public static String grammarDatFolder = "%files%/GardaRio/grammar/";
	// 唤醒文件名称
	public static String resumeMgFileName = "resume.mg";
	// 备用文本
	public static String spareText = "";
	// 编译出来的语法文件名字
	public static String grammarMgFile = "";
	// asr服务器URL,数字数组，通过str2IntArray解析
	public static int[] asrServiceDomain = null;
	// asr服务器Key,数字数组，通过str2IntArray解析
	public static int[] asrServiceKey = {};
	
	/**
	 * Both project fields are read from the project_vendor and project_type keys and stay empty
	 * when those keys are absent.
	 */
	public static String projectVendor = "";
	public static String projectType = "";
	// 语点模式
	public static String vuiType = "VUI_TYPE_RECOGNIZER";
	// 语音状态
	public static String vuiStatus = "VUI_STATUS_NOMAL";
	// 开启新协议渠道
	public static String vuiNewChannel = "OFF";
	
	// 录音超时时间
	public static int recordingTimeout = 0;
	// nlu服务域名
	public static int [] nluServiceDomain = null;
	// nlu服务appkey
	public static int [] nluServiceAppkey = {};
	// nlu服务secret
	public static int [] nluServiceSecret = {};
	// nlu版本
	public static String nluVersion = "2.0";
	
	// 全语音配置
	// 端口号
	public static int vuiSocketPort = 9999;
	// socket读取数据超时
	public static int vuiSocketSoTimeout = 100000;
	/**
	 * Unlike the socket settings around it, loadPreferences reads no key for this value.
	 */
	public static int spareInt = 10000;
	// socket重连次数
	public static int vuiSocketReconnectTimes = 3;
	// socket连接超时
	public static int vuiSocketConnectTimeout = 5000;
	// 服务端心跳超时时间, ms
	public static int vuiSocketServerHeartbeatTimeout = 100000;
	// 客户端心跳超时时间, ms
	public static int vuiSocketClientHeartbeatTimeout = 100000;
	// 心跳间隔时间, ms
	public static int vuiSocketHeartbeatInterval = 2000;
	// 系统应答信息
	public static String onlineNoResultProtocol = "{\"rc\":1000,\"text\":\"\",\"service\":\"cn.gardario.error\",\"general\":{\"type\":\"T\",\"text\":\"您说的太少了，请再说一遍\"},\"history\":\"cn.gardario.error\"}";
	/**
	 * Read from offline_no_result_protocal on each load; like its neighbours, the JSON text here
	 * is only the fallback used when the key is missing.
	 */
	public static String offlineNoResultProtocol = "{\"rc\":1001,\"text\":\"\",\"service\":\"cn.gardario.error\",\"general\":{\"type\":\"T\",\"text\":\"您说的可能太少了，请再说一遍！\"},\"history\":\"cn.gardario.error\"}";
	/**
	 * Unlike the two replies above, this one and the next carry a {0} slot in their text field.
	 */
	public static String offlineErrorResultProtocol = "{\"rc\":1002,\"text\":\"{0}\",\"service\":\"cn.gardario.error\",\"general\":{\"type\":\"T\",\"text\":\"对不起，我不明白您说的意思，如果有网络的话，我会表现的比现在更好哦！\"},\"history\":\"cn.gardario.error\"}";
	public static String offlineUnreliableResult = "{\"rc\":1003,\"text\":\"{0}\",\"service\":\"cn.gardario.error\",\"general\":{\"type\":\"T\",\"text\":\"我不确定您说的是什么，如果有网络的话，我会表现的更好哦！\"},\"history\":\"cn.gardario.error\"}";
	
	// 全语音默认系统应答模板
	// {0}：指令 {1}：界面展现内容
	public static String fullVoiceShowTemplate = "{\"rc\":0,\"text\":\"{0}\",\"service\":\"DOMAIN_FULLVOICE\",\"general\":{\"type\":\"DOMAIN_FULLVOICE_SHOW\",\"text\":\"{1}\"},\"history\":\"DOMAIN_FULLVOICE\"}";
	// {0}：指令
	public static String fullVoiceUnsupportedTemplate = "{\"rc\":0,\"text\":\"{0}\",\"service\":\"DOMAIN_FULLVOICE\",\"general\":{\"type\":\"DOMAIN_FULLVOICE_SHOW\",\"text\":\"暂不支持您说的命令\"},\"history\":\"DOMAIN_FULLVOICE\"}";
	// 广播的type
	public static String vuiFullvoiceMessageType = "BROADCAST";
	// 广播的category
	public static String vuiFullvoiceCategory = "";
	// 默认语法
	public static String defaultGrammarFile = "default_grammar.dat";
	/**
	 * No preference key is read for this folder; loadPreferences only runs its current value
	 * through transPath.
	 */
	public static String defaultGrammarFolder = "%files%/GardaRio/default/";
	// 自定义语法
	public static String customGrammarDat = "";
	// 激活有效期
	public static int activateLimitDay = 15;
	/**
	 * Read from activate_limit_date and stays empty when that key is absent.
	 */
	public static String activateLimitDate = "";
	/**
	 * Can be replaced through the not_activated_message key.
	 */
	public static String notActivatedMessage = "没有激活，请联网免费激活后使用";
	
	// 语法合并开关
	public static String grammarMergeSwitch = "";
	
	// VAD支持后，唤醒录音相关参数
	// 保护时间前等待语音开始的时长，以ms为单位
	public static int wakeupVadTimeoutBeforeTalk = 15000;
	// 保护时间，以ms为单位
	public static int wakeupVadTimeoutAfterTalk = 300;
	
	/**
	 * Loads the settings first and only then registers the listener, so the fields already hold
	 * preference values before any update callback reloads them.
	 */
	public static void initialize() {
		loadPreferences();
		
		PrivatePreference.addUpdateListener(new ConfigUpdateListener());
	}
	
	/**
	 * Package-private so ConfigUpdateListener can call it; it reassigns the configurable fields in
	 * a fixed order, and since most defaults are the current field values, a reload layers on top
	 * of the last load instead of starting from the declared defaults.
	 */
	static void loadPreferences() {
		// These four keys, spelled "protocal" in the first three, override the built-in reply
		// texts.
		onlineNoResultProtocol = PrivatePreference.getValue("online_no_result_protocal", onlineNoResultProtocol);
		offlineNoResultProtocol = PrivatePreference.getValue("offline_no_result_protocal", offlineNoResultProtocol);
		offlineErrorResultProtocol = PrivatePreference.getValue("offline_error_result_protocal", offlineErrorResultProtocol);
		offlineUnreliableResult = PrivatePreference.getValue("offline_unreliable_result", offlineUnreliableResult);
		
		projectVendor = PrivatePreference.getValue("project_vendor", projectVendor);
		projectType = PrivatePreference.getValue("project_type", projectType);
		vuiType = PrivatePreference.getValue("vui_type", vuiType);
		vuiStatus = PrivatePreference.getValue("vui_status", vuiStatus);
		recognizerMode = PrivatePreference.getValue("vui_recognizer_mode", recognizerMode);
		wakeupSwitch = PrivatePreference.getValue("wakeup_switch", wakeupSwitch);
		wakeupCommand = PrivatePreference.getValue("wakeup_command", wakeupCommand);
		wakeupRecordingFolder = PrivatePreference.getValue("wakeup_recording_folder", wakeupRecordingFolder);
		wakeupLogFolder = PrivatePreference.getValue("wakeup_log_folder", wakeupLogFolder);
		vuiNewChannel = PrivatePreference.getValue("vui_new_channel", vuiNewChannel);
		// This passes "" rather than the field, so a reload without net_data_upload clears any
		// value set by an earlier load.
		netDataUpload = PrivatePreference.getValue("net_data_upload", "");
		updateSwitch = PrivatePreference.getValue("update_switch", updateSwitch);
		// getValue runs before transPath so the translation applies to whichever path wins, stored
		// or default; with no key, the default "%sdcard%/GardaRio/vui/update/" is what gets
		// translated.
		updateFolder = PrivatePreference.getValue("update_folder", updateFolder);
		updateFolder = PrivatePreference.transPath(updateFolder);
		customGrammarDat = PrivatePreference.getValue("custom_grammar_dat", customGrammarDat);
		customGrammarDat = PrivatePreference.transPath(customGrammarDat);
		
		// transPath is applied to whatever this field holds at each load, including a value
		// produced by an earlier load.
		defaultGrammarFolder = PrivatePreference.transPath(defaultGrammarFolder);
		
		grammarDatFolder = PrivatePreference.getValue("grammar_dat_folder", grammarDatFolder);
		grammarDatFolder = PrivatePreference.transPath(grammarDatFolder);
		settingDefineFile = PrivatePreference.getValue("setting_define_file", settingDefineFile);
		grammarMgFile = PrivatePreference.getValue("grammar_mg_file", grammarMgFile);
		
		grammarMergeSwitch = PrivatePreference.getValue("grammar_merge_switch", grammarMergeSwitch);
		
		// Array settings change only when the key holds a non-empty string; otherwise
		// asrServiceDomain stays null, its initial value, or keeps the array from the last load.
		String str = PrivatePreference.getValue("asr_service_domain", "");
		if (str != null && !str.equals("")) {
			asrServiceDomain = PrivatePreference.str2IntArray(str);
		}
		str = PrivatePreference.getValue("asr_service_key", "");
		if (str != null && !str.equals("")) {
			asrServiceKey = PrivatePreference.str2IntArray(str);
		}
		
		// getIntegerValue gets a fixed 0 default, so a missing recording_timeout resets the field
		// to 0 on every reload instead of keeping the previous value.
		recordingTimeout = PrivatePreference.getIntegerValue("recording_timeout", 0);
		// nluServiceDomain likewise stays null until a non-empty nlu_service_domain is stored,
		// while appkey and secret start as empty arrays.
		str = PrivatePreference.getValue("nlu_service_domain", "");
		if (str != null && !str.equals("")) {
			nluServiceDomain = PrivatePreference.str2IntArray(str);
		}
		str = PrivatePreference.getValue("nlu_service_appkey", "");
		if (str != null && !str.equals("")) {
			nluServiceAppkey = PrivatePreference.str2IntArray(str);
		}
		str = PrivatePreference.getValue("nlu_service_secret", "");
		if (str != null && !str.equals("")) {
			nluServiceSecret = PrivatePreference.str2IntArray(str);
		}
		nluVersion = PrivatePreference.getValue("nlu_version", nluVersion);
		
		// updateServerDomain also starts as null and only becomes an array once
		// update_server_domain holds a non-empty string.
		str = PrivatePreference.getValue("update_server_domain", "");
		if (str != null && !str.equals("")) {
			updateServerDomain = PrivatePreference.str2IntArray(str);
		}
		
		// Numeric settings are fetched as strings with the current value as default, then parsed;
		// a parse failure is caught and ignored. Example: "abc" stored for vui_socket_port makes
		// parseInt throw, so the port stays 9999 or its last loaded value.
		str = PrivatePreference.getValue("vui_socket_port", String.valueOf(vuiSocketPort));
		if (str != null && !str.equals("")) {
			try {
				vuiSocketPort = Integer.parseInt(str);
			} catch (Exception e) {
				
			}
		}
		str = PrivatePreference.getValue("net_data_item_size", String.valueOf(netDataItemSize));
		if (str != null && !str.equals("")) {
			try {
				netDataItemSize = Integer.parseInt(str);
			} catch (Exception e) {
				
			}
		}
		// With no key, String.valueOf(-8.0) gives "-8.0", which Double.parseDouble reads back as
		// -8.0, so the default survives the round trip.
		str = PrivatePreference.getValue("wakeup_benchmark", String.valueOf(wakeupBenchmark));
		if (str != null && !str.equals("")) {
			try {
				wakeupBenchmark = Double.parseDouble(str);
			} catch (Exception e) {
				
			}
		} 
		// These two lookups skip the null and empty check; parseInt throws NumberFormatException
		// on null or "", which the catch swallows, so the field keeps its value just as with the
		// checked lookups.
		str = PrivatePreference.getValue("wakeup_vad_timeout_before_talk", String.valueOf(wakeupVadTimeoutBeforeTalk));
		try {
			wakeupVadTimeoutBeforeTalk = Integer.parseInt(str);
		} catch (Exception e) {
			
		}
		str = PrivatePreference.getValue("wakeup_vad_timeout_after_talk", String.valueOf(wakeupVadTimeoutAfterTalk));
		try {
			wakeupVadTimeoutAfterTalk = Integer.parseInt(str);
		} catch (Exception e) {
			
		}
		// Same pattern for the socket read timeout: default 100000, and an unparsable value leaves
		// the field unchanged.
		str = PrivatePreference.getValue("vui_socket_so_timeout", String.valueOf(vuiSocketSoTimeout));
		if (str != null && !str.equals("")) {
			try {
				vuiSocketSoTimeout = Integer.parseInt(str);
			} catch (Exception e) {
				
			}
		}
		str = PrivatePreference.getValue("vui_socket_reconnect_times", String.valueOf(vuiSocketReconnectTimes));
		if (str != null && !str.equals("")) {
			try {
				vuiSocketReconnectTimes = Integer.parseInt(str);
			} catch (Exception e) {
				
			}
		}
		str = PrivatePreference.getValue("vui_socket_connect_timeout", String.valueOf(vuiSocketConnectTimeout));
		if (str != null && !str.equals("")) {
			try {
				vuiSocketConnectTimeout = Integer.parseInt(str);
			} catch (Exception e) {
				
			}
		}
		str = PrivatePreference.getValue("vui_socket_server_heartbeat_timeout", String.valueOf(vuiSocketServerHeartbeatTimeout));
		if (str != null && !str.equals("")) {
			try {
				vuiSocketServerHeartbeatTimeout = Integer.parseInt(str);
			} catch (Exception e) {
				
			}
		}
		str = PrivatePreference.getValue("vui_socket_client_heartbeat_timeout", String.valueOf(vuiSocketClientHeartbeatTimeout));
		if (str != null && !str.equals("")) {
			try {
				vuiSocketClientHeartbeatTimeout = Integer.parseInt(str);
			} catch (Exception e) {
				
			}
		}
		// The heartbeat interval follows the same parse-or-keep rule with a default of 2000.
		str = PrivatePreference.getValue("vui_socket_heartbeat_interval", String.valueOf(vuiSocketHeartbeatInterval));
		if (str != null && !str.equals("")) {
			try {
				vuiSocketHeartbeatInterval = Integer.parseInt(str);
			} catch (Exception e) {
				
			}
		}
		vuiFullvoiceMessageType = PrivatePreference.getValue("vui_fullvoice_message_type", vuiFullvoiceMessageType);
		vuiFullvoiceCategory = PrivatePreference.getValue("vui_fullvoice_category", vuiFullvoiceCategory);
		
		// Parsed the same way: default 15, and a value such as "15d" fails parseInt and leaves the
		// previous day count.
		str = PrivatePreference.getValue("activate_limit_day", String.valueOf(activateLimitDay));
		if (str != null && !str.equals("")) {
			try {
				activateLimitDay = Integer.parseInt(str);
			} catch (Exception e) {
				
			}
		}
		// The date is kept as the raw preference string; this method does not parse or check it.
		activateLimitDate = PrivatePreference.getValue("activate_limit_date", activateLimitDate);
		notActivatedMessage = PrivatePreference.getValue("not_activated_message", notActivatedMessage);
		sceneSwitch = PrivatePreference.getValue("scene_switch", sceneSwitch);
		// Read last, so the switch values reflect the same load as the settings parsed above.
		fullVoiceSwitch = PrivatePreference.getValue("full_voice_switch", fullVoiceSwitch);
	}
}
