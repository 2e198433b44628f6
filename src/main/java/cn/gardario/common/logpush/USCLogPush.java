/*
 * Three static JSON maps, guarded by the class lock, gather key-value pairs between events.
 * Logging an event snapshots them into one record for LogDataStore; the event values persist
 * across events while the voice and semantic ones start over. Pushing is separate and reads the
 * NLU key settings each time.
 */
package cn.gardario.common.logpush;

import android.content.Context;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.VuiConfig;
import cn.gardario.proguard.AppInfo2;
import cn.gardario.proguard.DeviceInfo2;
import cn.gardario.proguard.LogDataPost;
import cn.gardario.proguard.LogDataStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the usage log: event, voice and semantic values are gathered until an event is logged,
 * which stores them as one record; pushEventLog uploads the stored records to the log server.
 */
public class USCLogPush {
	/**
	 * Never cleared, so a key added once is repeated in every later record until it is
	 * overwritten.
	 */
	private static JSONObject eventLog = new JSONObject();
	private static JSONObject voiceLog = new JSONObject();
	private static JSONObject sematicLog = new JSONObject();

	public static synchronized void addEventLog(String key, String value) {
		put(eventLog, key, value);
	}

	public static synchronized void addVoiceLog(String key, String value) {
		put(voiceLog, key, value);
	}

	public static synchronized void addSematicLog(String key, String value) {
		put(sematicLog, key, value);
	}

	private static void put(JSONObject log, String key, String value) {
		try {
			log.put(key, value);
		} catch (JSONException e) {
			LogUtil.e("USCLogPush", "put " + key + ": " + e);
		}
	}

	public static String getUserId() {
		// Filled by PrivatePreference.init; empty before it runs.
		return PrivatePreference.IMEI;
	}

	/**
	 * Stores the event with the values gathered so far; the voice and semantic values belong to
	 * this event only.
	 */
	public static synchronized void setLogServiceEvent(Context context, String event, String extra) {
		JSONObject record = new JSONObject();
		put(record, "event", event);
		put(record, "extra", extra);
		put(record, "time", String.valueOf(System.currentTimeMillis()));
		try {
			// The event values are copied by reparsing, so later additions do not change this
			// stored record; the voice and semantic objects are stored as they are because they
			// are replaced just below.
			record.put("eventLog", new JSONObject(eventLog.toString()));
			record.put("voiceLog", voiceLog);
			record.put("sematicLog", sematicLog);
		} catch (JSONException e) {
			LogUtil.e("USCLogPush", "event " + event + ": " + e);
		}
		voiceLog = new JSONObject();
		sematicLog = new JSONObject();
		LogDataStore.getInstance().append(record.toString());
	}

	/** Uploads the stored records on a worker thread, signed with the NLU app key and secret settings. */
	public static void pushEventLog(Context context) {
		AppInfo2.init(context);
		// The key and secret settings are decoded with PrivatePreference.decrypt on every push.
		AppInfo2.appKey = PrivatePreference.decrypt(VuiConfig.nluServiceAppkey);
		AppInfo2.secretKey = PrivatePreference.decrypt(VuiConfig.nluServiceSecret);
		DeviceInfo2.getInstance().init(context);
		new LogDataPost().start();
	}
}
