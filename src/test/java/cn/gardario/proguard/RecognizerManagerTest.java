/*
 * Tests the recognizer manager end to end under Robolectric, covering online, offline and
 * typed-text turns, cancel and VAD timeout, the online-only init path, error codes, and saved WAV
 * recordings. Each test builds a manager through manager(), which wires the shared listener into
 * an EventLog. The test then drives the manager with startRecognition, writePcmData and
 * stopRecognition, and waits for the recorded events. Every event is logged as a "name:args"
 * string, so assertions match by prefix and check the order of events. The NluServer is started
 * before each test and stopped after it, and static preference state is reset in tearDown.
 */
package cn.gardario.proguard;

import static cn.gardario.example.TestHost.tonePcm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.example.NluServer;
import cn.gardario.example.TestHost.EventLog;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.RecognizerPreference;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecognizerManagerTest {
	/**
	 * Local semantic server that answers the online and typed-text turns; lastQuery holds the most
	 * recent request query for the key and signature checks.
	 */
	private NluServer nlu;
	private final EventLog events = new EventLog();

	/** Records every engine event as "name:args". */
	private final EngineListener listener = new EngineListener() {
		public void onCancel() { events.add("cancel"); }
		public void onInitDone() { events.add("initDone"); }
		public void onUpdateVolume(int volume) { events.add("volume:" + volume); }
		public void onRecordingStop() { events.add("recordingStop"); }
		public void onRecordingStart() { events.add("recordingStart"); }
		public void onVADTimeout() { events.add("vadTimeout"); }
		public void onRecognitionParticalResult(String text) { events.add("partial:" + text); }
		public void onRecognitionResult(int type, String text) { events.add("result:" + type + ":" + text); }
		public void onPVRResult(int type, String protocol) { events.add("pvr:" + type + ":" + protocol); }
		public void onError(int type, ErrorUtil error) { events.add("error:" + type + ":" + error.code); }
		public String onlineTrans2Protocol(String type, String text) { return ""; }
		// Newlines become '|', so the offline result "打电话\n0.0" turns into the protocol
		// {"offline":"打电话|0.0"} that offlineTrans2Protocol's test expects.
		public String offlineTrans2Protocol(String type, String text) { return "{\"offline\":\"" + text.replace("\n", "|") + "\"}"; }
		public void onModelLoaded() { events.add("modelLoaded"); }
	};

	@Before
	public void setUp() throws Exception {
		nlu = new NluServer();
	}

	/**
	 * The recognizer preferences are static fields, so a test that changes the recording folder or
	 * recognizer type would affect later tests in the same JVM unless they are reset here.
	 */
	@After
	public void tearDown() {
		nlu.stop();
		System.clearProperty("stubs.asr.text");
		RecognizerPreference.recordingFolder = "";
		RecognizerPreference.recognizerType = "RECOGNIZER_TYPE_MIX";
	}

	private RecognizerManager manager(String server) {
		// Preferences are initialised before the constructor runs, so values set earlier by a
		// test, such as recording_folder or recognizer_type, are already in place.
		PrivatePreference.init(RuntimeEnvironment.getApplication());
		RecognizerManager manager = new RecognizerManager(RuntimeEnvironment.getApplication(), "asrKey", "nluKey",
				"nluSecret", server);
		manager.setCallback(listener);
		return manager;
	}

	@Test
	public void onlineTurnAsksTheSemanticServer() throws Exception {
		// The system property sets the text the test expects as the partial and final result.
		System.setProperty("stubs.asr.text", "今天天气");
		RecognizerManager manager = manager(nlu.url());
		events.waitFor("initDone");
		manager.startRecognition("MODE_ONLINE", "TYPE_TALK");
		manager.writePcmData(tonePcm(100));
		manager.stopRecognition();
		// The assertion treats waitFor's return value as the text after the prefix, which is the
		// protocol JSON parsed on the next lines.
		String pvr = events.waitFor("pvr:1:");
		events.assertOrder("modelLoaded", "initDone", "recordingStart", "volume:", "recordingStop", "partial:今天天气",
				"result:1:今天天气", "pvr:1:");
		assertEquals("今天天气", new JSONObject(pvr).getString("text"));
		assertTrue(nlu.lastQuery, nlu.lastQuery.contains("appKey=nluKey") && nlu.lastQuery.contains("appSig="));
		// An online turn must not also produce an offline (type 2) result.
		assertFalse(events.toString(), events.toString().contains("result:2"));
	}

	@Test
	public void offlineTurnGivesTheGrammarProtocol() throws Exception {
		System.setProperty("stubs.asr.text", "打电话");
		RecognizerManager manager = manager(nlu.url());
		manager.startRecognition("MODE_OFFLINE", "TYPE_TALK");
		manager.writePcmData(tonePcm(100));
		manager.stopRecognition();
		assertEquals("{\"offline\":\"打电话|0.0\"}", events.waitFor("pvr:2:"));
		events.assertOrder("recordingStart", "volume:", "recordingStop", "result:2:打电话\n0.0", "pvr:2:");
		assertFalse(events.toString(), events.toString().contains("result:1"));
	}

	@Test
	public void typedTextAsksTheSemanticServer() throws Exception {
		RecognizerManager manager = manager(nlu.url());
		manager.putCustomText("TYPE_TALK", "打开音乐");
		assertEquals("打开音乐", new JSONObject(events.waitFor("pvr:1:")).getString("text"));
		assertTrue(events.contains("result:1:打开音乐"));
		assertFalse(events.contains("cancel"));
	}

	@Test
	public void cancelAndVadTimeout() throws Exception {
		System.setProperty("stubs.asr.text", "你好");
		RecognizerManager manager = manager(nlu.url());
		// Both limits are 300 ms, and the two 6400-byte chunks below add up to 400 ms of silence,
		// which is past the limit.
		manager.setVadTimeout(300, 300);
		manager.startRecognition("MODE_MIX", "TYPE_TALK");
		// 200 ms of silence, twice
		manager.writePcmData(new byte[6400]);
		manager.writePcmData(new byte[6400]);
		events.waitFor("vadTimeout");
		manager.cancelRecognition(true);
		manager.stopRecognition();
		events.waitFor("cancel");
		// The sleep and the main-looper idle let any late posted callbacks run, so a result
		// delivered after the cancel would still show up in the assertion.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(events.toString(), events.toString().contains("result:"));
	}

	@Test
	public void onlineOnlyRecognizerTellsInitDone() throws Exception {
		PrivatePreference.init(RuntimeEnvironment.getApplication());
		// With the USC type, initDone must arrive after one pass of the main looper, and the test
		// does not wait for modelLoaded.
		PrivatePreference.setValue("recognizer_type", "RECOGNIZER_TYPE_USC");
		manager(nlu.url());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(events.toString(), events.contains("initDone"));
	}

	@Test
	public void errors() throws Exception {
		// Binding port 0 and then closing the socket gives a local port where connections are
		// refused.
		ServerSocket socket = new ServerSocket(0);
		String closed = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		socket.close();
		RecognizerManager manager = manager(closed);
		manager.putCustomText("TYPE_TALK", "你好");
		events.waitFor("error:1:-100002");
		// nothing heard: the engine's error, shifted
		events.clear();
		manager.startRecognition("MODE_ONLINE", "TYPE_TALK");
		manager.stopRecognition();
		// Stopping straight after starting writes no audio at all.
		assertEquals("1:-1000001", events.waitFor("error:"));
		manager.startRecognition("MODE_UNKNOWN", "TYPE_TALK");
		// An unknown mode is reported as error type 3, not type 1.
		events.waitFor("error:3:-100001");
	}

	@Test
	public void keptFramesAreWrittenAsWavAndFocusIsTaken() throws Exception {
		File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rec");
		PrivatePreference.init(RuntimeEnvironment.getApplication());
		PrivatePreference.setValue("recording_folder", folder.getPath());
		PrivatePreference.setValue("recording_mute", "true");
		RecognizerManager manager = manager(nlu.url());
		manager.startRecognition("MODE_ONLINE", "TYPE_TALK");
		manager.writePcmData(tonePcm(100));
		manager.stopRecognition();
		events.waitFor("recordingStop");
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Recording is expected to request transient audio focus.
		assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, shadowOf(audio).getLastAudioFocusRequest().durationHint);
		File[] files = folder.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".wav"));
		byte[] wav = Files.readAllBytes(files[0].toPath());
		// 44 header bytes plus 3200 data bytes. The 6400 bytes per 200 ms used elsewhere give 32
		// bytes per ms, so tonePcm(100) yields 3200 bytes.
		assertEquals(44 + 3200, wav.length);
		assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
		// Bytes 40–41 are the low 16 bits of the little-endian data-chunk size, and bytes 24–25
		// hold the low 16 bits of the sample rate.
		assertEquals(3200, (wav[40] & 0xFF) | (wav[41] & 0xFF) << 8);
		assertEquals(16000, (wav[24] & 0xFF) | (wav[25] & 0xFF) << 8);
	}
}
