/*
 * Checks FullVoiceCenter in its two modes, "AIDL" and "BROADCAST", through fake hosts that log
 * every callback as a string in events. Scenes that come in through the operate interface or as
 * broadcasts reach the scene listener. The center also hands that listener a TalkCallback through
 * setFullVoiceCenterListener, and the test keeps it in talk to drive it later. Every assertion
 * reads the newest event with last(), so each check depends on callbacks arriving in order: right
 * away in AIDL mode, or after the main looper is idled in broadcast mode.
 */
package cn.gardario.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import cn.gardario.vui.fullvoice.IFullVoiceListener;
import cn.gardario.vui.fullvoice.IFullVoiceOperate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullVoiceCenterTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Ordered log of callbacks, each a fixed prefix plus its payload; tests strip the prefix to
	 * parse JSON, e.g. substring(9) drops "protocol " (9 chars) and substring(8) drops "message "
	 * (8 chars).
	 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * Stays null until the center calls setFullVoiceCenterListener; it is only used after a center
	 * has been built.
	 */
	private TalkCallback talk;

	/** The host side: the scene listener RecognizerTalk gives, and the AIDL full-voice listener. */
	private final FullVoiceSceneListener scenes = new FullVoiceSceneListener() {
		public void inScene(String udid, ArrayList<String> commands, ArrayList<String> types, boolean callbackText, boolean upload) {
			// Lists print through toString, so a one-command scene logs as "in A [播放]
			// [TYPE_LIST]".
			events.add("in " + udid + " " + commands + " " + types);
		}
		public void exitScene() {
			events.add("exit");
		}
		public void onFullVoiceSceneMessage(String message) {
			events.add("message " + message);
		}
		public void setFullVoiceCenterListener(Object t) {
			// The cast throws ClassCastException if the center passes anything but a TalkCallback.
			talk = (TalkCallback) t;
		}
		public void setSceneFreeText() {
			events.add("freetext");
		}
	};

	private final IFullVoiceListener host = new IFullVoiceListener() {
		public void onSceneProtocol(String protocol) {
			events.add("protocol " + protocol);
		}
		public void onSceneCommandDone(String result) {
			events.add("done " + result);
		}
		public void onSceneFreeTextDone() {
			events.add("freetext done");
		}
	};

	/**
	 * Builds a one-command TYPE_LIST scene; udid and command are pasted in unescaped, so they must
	 * not contain quotes.
	 */
	private static String scene(String udid, String command) {
		return "{\"sceneUdid\":\"" + udid + "\",\"sceneCommand\":[\"" + command + "\"],\"sceneType\":[\"TYPE_LIST\"]}";
	}

	/**
	 * Throws IndexOutOfBoundsException when nothing has been logged yet.
	 */
	private String last() {
		return events.get(events.size() - 1);
	}

	@Test
	public void aidlScenesStackAndReport() throws Exception {
		FullVoiceCenter center = new FullVoiceCenter(context, "AIDL", scenes);
		IFullVoiceOperate operate = center.getFullVoiceOperate();
		operate.setFullVoiceListener(host);

		operate.inScene("A", scene("A", "播放"));
		assertEquals("in A [播放] [TYPE_LIST]", last());
		// Scenes stack A, B, A. Exiting A shows B, and then exiting B reports "exit", so the
		// earlier A entry did not survive A's re-entry and exit.
		operate.inScene("B", scene("B", "下一页"));
		operate.inScene("A", scene("A", "播放"));
		operate.exitScene("A");
		assertEquals("in B [下一页] [TYPE_LIST]", last());
		operate.exitScene("B");
		assertEquals("exit", last());

		String click = "{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"播放\",\"code\":\"ACT_VOICE_CLICK\",\"tag\":\"A\"}";
		// A DOMAIN_FULLVOICE click is accepted and passed to the AIDL host unchanged.
		assertTrue(center.checkFullVoiceScene(click, "播放", true));
		assertEquals("protocol " + click, last());
		assertTrue(center.checkFullVoiceScene("{\"service\":\"cn.gardario.chat\"}", "请输入你好", true));
		assertEquals("ACT_VOICE_INPUTTEXT", new JSONObject(last().substring(9)).getString("code"));
		assertEquals("你好", new JSONObject(last().substring(9)).getString("tag"));
		assertFalse(center.checkFullVoiceScene("{\"service\":\"cn.gardario.chat\"}", "你好", true));

		// The talk callback is routed to the AIDL host: onSceneCommandDone becomes "done", and
		// onTalkReset becomes onSceneFreeTextDone.
		talk.onSceneCommandDone("A");
		assertEquals("done A", last());
		talk.onTalkReset();
		assertEquals("freetext done", last());
		operate.setSceneFreeText();
		assertEquals("freetext", last());
		// The confirm message sent to the scene listener carries general.text built as "已经为你处理"
		// plus the confirmed text.
		operate.onConfirmMessage("A", "{\"text\":\"播放\"}");
		assertEquals("已经为你处理播放", new JSONObject(last().substring(8)).getJSONObject("general").getString("text"));
		// The escaped quotes inside the unknown text must survive as valid JSON in the forwarded
		// message.
		operate.onUnknownMessage("A", "{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"播放\\\"晴天\\\"\"}");
		assertEquals("播放\"晴天\"", new JSONObject(last().substring(8)).getString("text"));
	}

	@Test
	public void broadcastScenesComeInAndCommandsGoBack() throws Exception {
		final List<Intent> sent = new ArrayList<Intent>();
		// Collects every intent the center broadcasts back on the callback action, so the test can
		// count and read them.
		IntentFilter filter = new IntentFilter("cn.gardario.vui.fullvoice.scene.callback");
		filter.addCategory("");
		context.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				sent.add(intent);
			}
		}, filter);
		FullVoiceCenter center = new FullVoiceCenter(context, "BROADCAST", scenes);

		// Broadcasts are only delivered when the looper is idled, so all three scenes arrive
		// together before the check.
		for (String udid : new String[] {"A", "B", "A"}) {
			context.sendBroadcast(new Intent("cn.gardario.vui.fullvoice.scene.in").addCategory("").putExtra("fullVoiceData", scene(udid, "播放" + udid)));
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("in A [播放A] [TYPE_LIST]", last());
		context.sendBroadcast(new Intent("cn.gardario.vui.fullvoice.scene.exit").addCategory("").putExtra("sceneUdid", "A"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("in B [播放B] [TYPE_LIST]", last());
		// C enters and leaves within one idle, and B is again the top scene.
		context.sendBroadcast(new Intent("cn.gardario.vui.fullvoice.scene.in").addCategory("").putExtra("fullVoiceData", scene("C", "播放C")));
		context.sendBroadcast(new Intent("cn.gardario.vui.fullvoice.scene.exit").addCategory("").putExtra("sceneUdid", "C"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("in B [播放B] [TYPE_LIST]", last());

		String click = "{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"播放\",\"code\":\"ACT_VOICE_CLICK\",\"tag\":\"A\"}";
		// In broadcast mode an accepted click goes out as a single intent carrying the spoken text
		// and the protocol.
		assertTrue(center.checkFullVoiceScene(click, "播放", true));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, sent.size());
		assertEquals("播放", sent.get(0).getStringExtra("fullVoicetalkResult"));
		assertEquals(click, sent.get(0).getStringExtra("fullVoiceProtocol"));

		// An unknown-text broadcast reaches the scene listener as an onFullVoiceSceneMessage call.
		context.sendBroadcast(new Intent("cn.gardario.vui.fullvoice.scene.callback.unknown").addCategory("")
				.putExtra("fullVoiceUnknown", "{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"跳舞\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("跳舞", new JSONObject(last().substring(8)).getString("text"));
		center.releaseBroadcaster();
	}
}
