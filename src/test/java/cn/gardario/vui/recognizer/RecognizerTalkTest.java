/*
 * Runs RecognizerTalk directly, as VoiceAssistant would, and checks its operators and the
 * activation check. Each test sets its preferences before init(), which creates the talk and waits
 * until initDone is logged; the operators a test asks for exist only when those settings turn them
 * on. A local NluServer is the online end, and nlu.lastQuery shows whether a turn reached it.
 * tearDown disables recording, releases the talk and resets the voice settings.
 */
package cn.gardario.vui.recognizer;

import static cn.gardario.example.TestHost.resetVoiceSettings;
import static cn.gardario.example.TestHost.tonePcm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.util.Base64;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.example.NluServer;
import cn.gardario.example.TestHost.EventLog;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.VuiConfig;
import cn.gardario.vui.grammar.IGrammarListener;
import cn.gardario.vui.grammar.IGrammarOperate;
import cn.gardario.vui.newchannel.INewChannelListener;
import cn.gardario.vui.newchannel.INewChannelOperate;
import cn.gardario.vui.update.IUpdateListener;
import cn.gardario.vui.update.IUpdateOperate;
import cn.gardario.vui.wakeup.IWakeupListener;
import cn.gardario.vui.wakeup.IWakeupOperate;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RecognizerTalkTest {
	private final EventLog events = new EventLog();
	private NluServer nlu;
	private RecognizerTalk talk;

	/** Records RecognizerListener calls under the names of their roles. */
	private final RecognizerListener listener = new RecognizerListener() {
		public void onStart() { events.add("talkStop"); }
		public void onStatus(int status) { events.add("volume"); }
		public void onError(ErrorUtil err) { events.add("error:" + err.code); }
		public void onResult(String result) { events.add("result:" + result); }
		public void onReadyChanged(boolean ready) { events.add("ready:" + ready); }
		public void onStop() { events.add("talkStart"); }
		public void onProgress(int flag) { events.add("activate:" + flag); }
		public void onPartialResult(String result) { events.add("protocol:" + result); }
		public void onCancel() { events.add("cancel"); }
		public void onNotify(String result) { events.add("notify:" + result); }
		public void onPause() { events.add("recordingStart"); }
		public void onResume() { events.add("compile"); }
		public void onTimeout() { events.add("compileDone"); }
		public void onEnd() { events.add("recordingStop"); }
		public void onReset() { events.add("initDone"); }
		public void onRelease() { events.add("dataDone"); }
	};

	@Before
	public void setUp() throws Exception {
		nlu = new NluServer();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
		PrivatePreference.init(RuntimeEnvironment.getApplication());
		NluServer.putNumberSetting("nlu_service_domain", nlu.url());
	}

	@After
	public void tearDown() {
		if (talk != null) {
			talk.setRecordingEnabled(false);
			talk.release();
		}
		nlu.stop();
		resetVoiceSettings();
	}

	/** A talk that VoiceAssistant's init has started, and that reached init done. */
	private void init() throws Exception {
		talk = new RecognizerTalk(RuntimeEnvironment.getApplication());
		talk.setListener(listener);
		talk.init();
		events.waitFor("initDone");
	}

	/** A voice turn as VoiceAssistant drives it: start, some PCM, stop. */
	private void say(String text) {
		System.setProperty("stubs.asr.text", text);
		talk.startTalk("TYPE_COMMAND", "", "", "");
		talk.writeAudioData(tonePcm(100));
		talk.stop();
	}

	private JSONObject protocol() throws Exception {
		// Parses the tail of the next "protocol:" entry as JSON.
		return new JSONObject(events.waitFor("protocol:"));
	}

	@Test
	public void netModeSettingKeepsTalksOffline() throws Exception {
		// The mode is read from preferences, so it is set before init().
		PrivatePreference.setValue("vui_recognizer_mode", "OFFLINE_ONLY");
		init();
		say("今天天气");
		// the grammar does not know the text: the offline error protocol, not the server's answer
		assertTrue(protocol().getInt("rc") > 1000);
		// No query reached the server.
		assertNull(nlu.lastQuery);
	}

	@Test
	public void grammarOperatorCompilesCustomCommandsAndResetsModels() throws Exception {
		init();
		IGrammarOperate operate = (IGrammarOperate) talk.getOperator("OPERATE_GRAMMAR");
		operate.setGrammarListener(new IGrammarListener() {
			public void onResetModelStart(String type) { events.add("resetStart:" + type); }
			// Returning the given path lets each model load from where it was asked.
			public String onInitModel(String tag, String path, boolean flag) { return path; }
			public void onModelCompile() { events.add("modelCompile"); }
			public void onModelCompileDone() { events.add("modelCompileDone"); }
			public void onResetModelDone(String type) { events.add("resetDone:" + type); }
		});
		assertTrue(operate.getAllTags().contains("custom"));
		HashMap<String, String> commands = new HashMap<String, String>();
		// The key is operator and operands joined by ';', the value the phrases joined by ';', so
		// "看电视" gives intent ACT_PLAY with OBJ_TV.
		commands.put("ACT_PLAY;OBJ_TV", "看电视;打开电视机");
		operate.setCustomUserData(false, commands);
		// Compiling logs talk and grammar events nested: compile, model compile, model compile
		// done, compile done, then data done.
		events.assertOrder("compile", "modelCompile", "modelCompileDone", "compileDone", "dataDone");
		// A model path that does not exist still reports start and done for "custom", and the
		// custom command is still recognised below.
		operate.resetModel("custom", "/no/such.dat");
		events.assertOrder("resetStart:custom", "resetDone:custom");
		talk.setRecognizerModel(2);
		say("看电视");
		JSONObject intent = protocol().getJSONObject("semantic").getJSONObject("intent");
		assertEquals("ACT_PLAY", intent.getString("operator"));
		assertEquals("OBJ_TV", intent.getString("operands"));
	}

	@Test
	public void wakeupOperatorReachesItsListener() throws Exception {
		PrivatePreference.setValue("wakeup_switch", "ON");
		PrivatePreference.setValue("wakeup_command", "小魔方");
		// The wakeup result is expected to be this property's word.
		System.setProperty("stubs.wakeup.word", "小魔方");
		init();
		IWakeupOperate operate = (IWakeupOperate) talk.getOperator("OPERATE_WAKEUP");
		operate.setWakeupListener(new IWakeupListener() {
			public void onInitDone() { events.add("wakeupInit"); }
			public void onStart() { events.add("wakeupStart"); }
			public void onSuccess(String result) { events.add("wakeup:" + result); }
			public void onStop() { events.add("wakeupStop"); }
			public void onError(ErrorUtil error) { events.add("wakeupError"); }
		});
		operate.startWakeup();
		assertEquals("小魔方", events.waitFor("wakeup:"));
	}

	@Test
	public void updateOperatorChecksAndDownloads() throws Exception {
		// Port 0 takes a free port, read into base; /update answers JSON naming base/update.apk
		// with description "new", any other path gets 5000 zero bytes.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().equals("/update")
					? ("{\"url\":\"" + base + "/update.apk\",\"description\":\"new\"}").getBytes("UTF-8") : new byte[5000];
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "update");
			PrivatePreference.setValue("update_switch", "ON");
			PrivatePreference.setValue("update_folder", folder.getPath() + "/");
			NluServer.putNumberSetting("update_server_domain", base + "/update");
			init();
			IUpdateOperate operate = (IUpdateOperate) talk.getOperator("OPERATE_UPDATE");
			operate.setUpdateListener(new IUpdateListener() {
				public void onUpdateStart() { events.add("updateStart"); }
				public void onUpdateResult(String result, String description) { events.add("update:" + description); }
				public void onDownloadStart() { events.add("downloadStart"); }
				public void onDownloadProgress(long downloaded, long total) { events.add("progress"); }
				public void onDownloadComplete(String filePath) { events.add("downloaded:" + filePath); }
				public void onCancel() { events.add("updateCancel"); }
				public void onError(ErrorUtil err) { events.add("error:" + err.code); }
			});
			operate.download();
			// A download before any update check ends in error -101008.
			events.waitFor("error:-101008");
			operate.update();
			assertEquals("new", events.waitFor("update:"));
			// After update() the url comes from the server's JSON, and the download that follows
			// fetches it.
			assertEquals(base + "/update.apk", operate.getUpdateUrl());
			operate.download();
			String path = events.waitFor("downloaded:");
			events.assertOrder("updateStart", "update:", "downloadStart", "progress", "downloaded:");
			// The saved file holds exactly the 5000 bytes served.
			assertEquals(5000, new File(path).length());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void newChannelCarriesTheServerProtocols() throws Exception {
		// A talk built before the settings below has no server operator.
		assertNull(new RecognizerTalk(RuntimeEnvironment.getApplication()).getOperator("OPERATE_SERVER"));
		PrivatePreference.setValue("vui_type", "VUI_TYPE_SERVER");
		PrivatePreference.setValue("vui_new_channel", "ON");
		init();
		assertNotNull(talk.getOperator("OPERATE_SERVER"));
		assertNull(talk.getOperator("OPERATE_CONTROL"));
		INewChannelOperate operate = (INewChannelOperate) talk.getOperator("OPERATE_NEW_CHANNEL");
		operate.setListener(new INewChannelListener() {
			public void onSetChannelData(String data) { events.add("channel:" + data); }
		});
		// A recognize type request is answered through the listener with JSON whose data is the
		// Base64 of "TYPE_COMMAND", decoded below with flags 0, Base64.DEFAULT.
		operate.parseReceiveData("{\"type\":\"PROTOCAL_RECOGNIZE_TYPE\"}");
		JSONObject sent = new JSONObject(events.waitFor("channel:"));
		assertEquals("PROTOCAL_RECOGNIZE_TYPE", sent.getString("type"));
		assertEquals("TYPE_COMMAND", new String(Base64.decode(sent.getString("data"), 0), "UTF-8"));
		// an old client's talk result with no data
		operate.parseReceiveData("{\"protocal\":\"0\"}");
	}

	@Test
	public void activationCheckRefusesWhenSwitchedOn() throws Exception {
		// Both values are set before init(), which runs the activation check.
		VuiConfig.extraText = "ON";
		PrivatePreference.setValue("activate_limit_date", "2000-01-01");
		init();
		// no activation server answers: the record says not activated
		assertEquals("-101011", events.waitFor("activate:"));
		// ready:false is logged both before and after the activation code.
		events.waitForNext("ready:");
		events.assertOrder("ready:false", "activate:-101011", "ready:false");
		say("今天天气");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// The turn shows a dialog instead, and after the wait no talk started and no protocol was
		// logged.
		assertFalse(events.toString(), events.contains("talkStart"));
		assertFalse(events.toString(), events.toString().contains("protocol:"));
	}
}
