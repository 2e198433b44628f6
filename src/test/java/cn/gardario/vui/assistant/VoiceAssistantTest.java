package cn.gardario.vui.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.gardario.example.NluServer;
import cn.gardario.preference.PrivatePreference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private NluServer nlu;

	private final IVoiceAssistantListener listener = new IVoiceAssistantListener() {
		public void onResult(String result) { events.add("result:" + result); }
		public void onStart() { events.add("start"); }
		public void onSessionProtocal(String protocol) { events.add("session:" + protocol); }
		public void onDataDone() { events.add("dataDone"); }
		public void onStop() { events.add("stop"); }
		public void onProtocal(String protocol) { events.add("protocol:" + protocol); }
		public void onInitDone() { events.add("initDone"); }
		public void onRecordingStart() { events.add("recordingStart"); }
		public void onRecordingStop() { events.add("recordingStop"); }
		public void onVolumeUpdate(int volume) { events.add("volume"); }
		public void onActiveStatusChanged(int status) { events.add("active:" + status); }
		public void onCancel() { events.add("cancel"); }
		public void isActive(boolean active) { events.add("ready:" + active); }
	};

	@After
	public void tearDown() {
		nlu.stop();
		System.clearProperty("stubs.asr.text");
	}

	private String waitFor(String prefix) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			synchronized (events) {
				for (String event : events) {
					if (event.startsWith(prefix)) {
						return event.substring(prefix.length());
					}
				}
			}
			Thread.sleep(20);
		}
		fail("no " + prefix + " in " + events);
		return null;
	}

	@Test
	public void initAndAVoiceTurnReachTheHost() throws Exception {
		nlu = new NluServer();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
		PrivatePreference.init(RuntimeEnvironment.getApplication());
		NluServer.putNumberSetting("nlu_service_domain", nlu.url());
		VoiceAssistant assistant = new VoiceAssistant(RuntimeEnvironment.getApplication());
		assistant.setListener(listener);
		assistant.init();
		waitFor("initDone");

		System.setProperty("stubs.asr.text", "今天天气");
		assistant.start();
		assistant.setVoiceBuffer(new byte[3200]);
		assistant.stop();
		// the dialogue's answer to the server's chat protocol
		waitFor("session:{\"domain\":\"SESSION_END\"");
		String all = events.toString();
		assertTrue(all, all.contains("\"origin_type\":\"cn.gardario.chat\"") && all.contains("\"answer\":\"今天天气\""));
		assertEquals("今天天气", waitFor("result:"));
		assertTrue(all, all.contains("protocol:{\"service\":\"DOMAIN_RECOGNIZER\""));
		assertTrue(all, events.indexOf("start") < events.indexOf("recordingStart"));
		assertTrue(all, events.contains("stop") && events.contains("recordingStop"));
	}
}
