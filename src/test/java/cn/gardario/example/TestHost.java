/*
 * Collects the fixtures the integration tests share. EventLog lets a test block on listener events
 * while driving the main looper, tonePcm builds audio for voice turns, and the add and install
 * helpers feed contacts, songs and launcher apps through the SDK's providers and Robolectric's
 * package manager. resetVoiceSettings returns the static VuiConfig and MediaPreference fields to
 * fixed values between tests, and sem and at build and read protocol JSON.
 */
package cn.gardario.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import cn.gardario.preference.MediaPreference;
import cn.gardario.preference.VuiConfig;
import cn.gardario.vui.database.operation.ContactProvider;
import cn.gardario.vui.database.operation.MediaProvider;
import cn.gardario.vui.modes.MemoInfo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * What the tests share as the host: its contacts, songs, launcher apps and memos, a PCM tone for
 * voice turns, a recorder of listener events, the reset of the voice settings and the protocol helpers.
 */
public class TestHost {

	/** Listener events as "name:args", taken in order by waitForNext. */
	public static class EventLog extends Vector<String> {
		/**
		 * Index just past the last event returned, so waitForNext skips events already used; clear
		 * sets it back to 0.
		 */
		private int taken;

		/** The first event with this prefix; its text after the prefix. */
		public String waitFor(String prefix) throws InterruptedException {
			return waitFrom(0, prefix);
		}

		/** The next event with this prefix after those already taken; its text after the prefix. */
		public String waitForNext(String prefix) throws InterruptedException {
			return waitFrom(taken, prefix);
		}

		/** Runs the main looper until the event comes, for at most 15 s. */
		private String waitFrom(int from, String prefix) throws InterruptedException {
			// Each pass idles the main looper first, because callbacks posted there reach the log
			// only when it runs, then scans under the same lock Vector's own add takes.
			long end = System.currentTimeMillis() + 15000;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				synchronized (this) {
					for (int i = from; i < size(); i++) {
						if (get(i).startsWith(prefix)) {
							// taken moves past the match even for waitFor, so a following
							// waitForNext continues after it.
							taken = i + 1;
							return get(i).substring(prefix.length());
						}
					}
				}
				Thread.sleep(20);
			}
			// On timeout the error lists the whole log, showing what came instead.
			throw new AssertionError("no " + prefix + " after " + from + " in " + this);
		}

		/** Checks that events with these prefixes came in this order. */
		public synchronized void assertOrder(String... prefixes) {
			// Each prefix must match at an index after the previous match, and at starts at -1 so
			// the first may match at 0: the log [a, b, a] passes for (b, a) but fails for (a, b,
			// a, b).
			int at = -1;
			for (String prefix : prefixes) {
				int found = -1;
				for (int i = at + 1; i < size() && found < 0; i++) {
					if (get(i).startsWith(prefix)) {
						found = i;
					}
				}
				// found stays -1 when nothing matches, which fails even for the first prefix since
				// -1 > -1 is false.
				assertTrue(prefix + " after " + at + " in " + this, found > at);
				at = found;
			}
		}

		@Override
		public synchronized void clear() {
			// taken must reset with the contents, or waitForNext would start beyond the new
			// events.
			taken = 0;
			super.clear();
		}
	}

	/** A loud 16 kHz 16-bit mono tone of this many milliseconds. */
	public static byte[] tonePcm(int millis) {
		// 16000 samples per second at 2 bytes each are 32 bytes per millisecond: 100 ms gives 3200
		// bytes, or 1600 samples.
		byte[] data = new byte[millis * 32];
		for (int i = 0; i < data.length / 2; i++) {
			// An amplitude of 10000 stays within the 16-bit range, and i / 5.0 gives one cycle
			// about every 31 samples.
			short sample = (short) (10000 * Math.sin(i / 5.0));
			// Samples are stored low byte first, little-endian.
			data[2 * i] = (byte) sample;
			data[2 * i + 1] = (byte) (sample >> 8);
		}
		return data;
	}

	/** Feeds a contact and its numbers through the SDK's ContactProvider, as a host does. */
	public static void addContact(Context context, String name, String... numbers) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues v = new ContentValues();
		v.put("display_name", name);
		// has_phone_number gets the count of numbers given, not a 0 or 1 flag.
		v.put("has_phone_number", numbers.length);
		Uri contact = resolver.insert(ContactProvider.CONTACT_CONTENT_URI, v);
		for (String number : numbers) {
			ContentValues p = new ContentValues();
			p.put("number", number);
			// Each number is inserted under the URI returned for the new contact, with a phone
			// segment appended.
			resolver.insert(contact.buildUpon().appendPath("phone").build(), p);
		}
	}

	/** Feeds a song through the SDK's MediaProvider, as a host does. */
	public static void addSong(Context context, String title, String artist, String album) {
		ContentValues v = new ContentValues();
		v.put("media_title", title);
		v.put("media_artist", artist);
		v.put("media_album", album);
		// The path is built from the title, so title Song gives /music/Song.mp3.
		v.put("media_path", "/music/" + title + ".mp3");
		context.getContentResolver().insert(MediaProvider.MEDIA_AUDIO_CONTENT_URI, v);
	}

	/** Installs an app with a launcher activity, which also answers these actions. */
	public static void installLauncherApp(Context context, String packageName, String label, String... actions) {
		ShadowPackageManager packages = shadowOf(context.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		packages.installPackage(info);
		ComponentName component = new ComponentName(packageName, packageName + ".Main");
		ActivityInfo activity = packages.addActivityIfNotPresent(component);
		// nonLocalizedLabel gives the label without a string resource, and addOrUpdateActivity
		// stores the changed info.
		activity.nonLocalizedLabel = label;
		packages.addOrUpdateActivity(activity);
		// The MAIN and LAUNCHER filter lists the activity as a launcher app; each extra action
		// gets CATEGORY_DEFAULT, which implicit intents started as activities need to resolve.
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(component, launcher);
		for (String action : actions) {
			IntentFilter filter = new IntentFilter(action);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			packages.addIntentFilterForActivity(component, filter);
		}
	}

	/** A memo due at this time, created at 1 and still to do. */
	public static MemoInfo memo(String title, long dueTime) {
		MemoInfo memo = new MemoInfo();
		memo.title = title;
		memo.createTime = 1;
		memo.dueTime = dueTime;
		memo.status = 1;
		return memo;
	}

	/**
	 * Clears the words the speech and wakeup stand-ins hear and puts VuiConfig's modes, switches and
	 * NLU key and the media source back.
	 */
	public static void resetVoiceSettings() {
		System.clearProperty("stubs.asr.text");
		System.clearProperty("stubs.wakeup.word");
		// Empty arrays clear the NLU key and secret.
		VuiConfig.nluServiceAppkey = new int[0];
		VuiConfig.nluServiceSecret = new int[0];
		VuiConfig.extraText = "";
		VuiConfig.recognizerMode = "DEFAULT";
		VuiConfig.vuiType = "VUI_TYPE_RECOGNIZER";
		VuiConfig.vuiNewChannel = "OFF";
		VuiConfig.wakeupSwitch = "OFF";
		VuiConfig.updateSwitch = "";
		VuiConfig.activateLimitDate = "";
		VuiConfig.fullVoiceSwitch = "OFF";
		MediaPreference.mediaType = "SYSTEM";
	}

	/** A semantic server's answer (in a list, as the server sends it) for this service, code and intent. */
	public static String sem(String service, String code, String intent) {
		// Wraps one result object in a JSON array, with rc fixed at 0; intent is inserted raw, so
		// it must already be JSON, such as {} or {"city":"x"}.
		return "[{\"rc\":0,\"text\":\"问\",\"service\":\"" + service + "\",\"code\":\"" + code
				+ "\",\"semantic\":{\"intent\":" + intent + "}}]";
	}

	/** The value at a dotted path ("data.result.numbers.1.number") of a JSON object as text, "null" if none. */
	public static String at(Object json, String path) {
		// Each key indexes an object by name or an array by number, and any other value or a
		// missing key makes the rest of the path null: at(o, "a.1") on {"a":[5,6]} gives "6".
		for (String k : path.split("\\.")) {
			json = json instanceof JSONObject ? ((JSONObject) json).opt(k)
					: json instanceof JSONArray ? ((JSONArray) json).opt(Integer.parseInt(k)) : null;
		}
		return String.valueOf(json);
	}
}
