/*
 * Drives VoiceAssistant through its jobs the way a host app does and checks the answers it sends
 * back. Every listener callback is written into an EventLog as a tagged string, and the helpers
 * wait on those tags: start waits for init and user data, answer takes the next dialogue answer,
 * put feeds a protocol and checks fields of its answer, and say runs one voice turn. A local
 * NluServer serves the online understanding, and its address is written into the
 * nlu_service_domain setting. The stubs.asr.text property gives the text a voice turn is
 * recognised as, and TestHost adds contacts, songs and an app before each test.
 */
package cn.gardario.vui.assistant;

import static cn.gardario.example.TestHost.addContact;
import static cn.gardario.example.TestHost.addSong;
import static cn.gardario.example.TestHost.at;
import static cn.gardario.example.TestHost.installLauncherApp;
import static cn.gardario.example.TestHost.memo;
import static cn.gardario.example.TestHost.resetVoiceSettings;
import static cn.gardario.example.TestHost.sem;
import static cn.gardario.example.TestHost.tonePcm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.gardario.example.NluServer;
import cn.gardario.example.TestHost.EventLog;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.proguard.LogDataPost;
import cn.gardario.vui.database.operation.DatabaseHelper;
import cn.gardario.vui.fullvoice.IFullVoiceOperate;
import cn.gardario.vui.modes.MemoInfo;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every job from VoiceAssistant, driven as a host drives it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {
	/**
	 * Written by the listener callbacks and read by the waiting helpers; waitForNext gives the
	 * text after the matched tag, e.g. "result:打开音乐" gives "打开音乐".
	 */
	private final EventLog events = new EventLog();
	private Context context;
	private NluServer nlu;
	private VoiceAssistant assistant;

	/**
	 * Each callback logs a fixed tag plus its value, so tests can both wait for an event and check
	 * the order of events.
	 */
	private final IVoiceAssistantListener listener = new IVoiceAssistantListener() {
		public void onResult(String result) { events.add("result:" + result); }
		public void onStart() { events.add("start"); }
		public void onSessionProtocal(String protocol) { events.add("answer:" + protocol); }
		public void onDataDone() { events.add("dataDone"); }
		public void onStop() { events.add("stop"); }
		public void onProtocal(String protocol) { events.add("protocol:" + protocol); }
		public void onInitDone() { events.add("initDone"); }
		public void onRecordingStart() { events.add("recordingStart"); }
		public void onRecordingStop() { events.add("recordingStop"); }
		public void onVolumeUpdate(int volume) { events.add("volume:" + volume); }
		public void onActiveStatusChanged(int status) { events.add("active:" + status); }
		public void onCancel() { events.add("cancel"); }
		public void isActive(boolean active) { events.add("ready:" + active); }
	};

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET");
		// Clearing the helper singleton makes the assistant open a database in this test's
		// application rather than reuse one from an earlier test.
		DatabaseHelper.instance = null;
		PrivatePreference.init(context);
		PrivatePreference.setValue("contact_type", "CUSTOM");
		nlu = new NluServer();
		NluServer.putNumberSetting("nlu_service_domain", nlu.url());
		addContact(context, "张三", "13800138000");
		addContact(context, "王小明", "13012345678", "01065521234");
		installLauncherApp(context, "com.example.browser", "浏览器");
	}

	@After
	public void tearDown() {
		// Releases only a started assistant that still holds its grammar operate; after release
		// that operate is null, as one test checks.
		if (assistant != null && assistant.getOperate("OPERATE_GRAMMAR") != null) {
			assistant.release();
		}
		nlu.stop();
		resetVoiceSettings();
	}

	/** The host's start: create, listen, init, and wait until the user data is in. */
	private void start() throws Exception {
		assistant = new VoiceAssistant(context);
		assistant.setListener(listener);
		assistant.init();
		// Waits for initDone and then dataDone, the order the first test asserts, so contacts and
		// songs are loaded before any turn.
		events.waitForNext("initDone");
		events.waitForNext("dataDone");
	}

	/** The next answer of the dialogue, past the waiting notes. */
	private JSONObject answer() throws Exception {
		JSONObject answer;
		// Answers typed WAITING are progress notes, so they are skipped until a real answer comes.
		do {
			answer = new JSONObject(events.waitForNext("answer:"));
		} while ("WAITING".equals(answer.optString("type")));
		return answer;
	}

	/** Sets a protocol and checks "path=value" pairs on its answer; gives the answer. */
	private JSONObject put(String protocol, String... expected) throws Exception {
		assistant.setProtocal(protocol);
		JSONObject answer = answer();
		for (String e : expected) {
			int i = e.indexOf('=');
			assertEquals(answer + " " + e, e.substring(i + 1), at(answer, e.substring(0, i)));
		}
		return answer;
	}
	/** A voice turn: start, some PCM, stop. */
	private void say(String text) {
		// Set before start so the turn is recognised as this text, as the result events in the
		// tests show.
		System.setProperty("stubs.asr.text", text);
		assistant.start();
		assistant.setVoiceBuffer(tonePcm(100));
		assistant.stop();
	}

	@Test
	public void initIsDoneThenTheUserDataReachesTheOfflineGrammar() throws Exception {
		start();
		events.assertOrder("initDone", "dataDone");
		assistant.setRecognizerModel(2);
		// the contact names are in the grammar: offline, a call to 张三 is understood
		say("<call_>打电话给</call_><_Contact_>张三</_Contact_>");
		JSONObject card = answer();
		assertEquals(card.toString(), "CONFIRM_CALL", card.getString("type"));
		assertEquals("13800138000", at(card, "data.result.number"));
		// Leaves the confirm card so the next turn starts fresh; the unknown name 欧阳 then gives an
		// error answer.
		assistant.setProtocal(VoiceAssistant.BACK_PROTOCAL);
		say("<call_>打电话给</call_><_Contact_>欧阳</_Contact_>");
		assertEquals("cn.gardario.error", answer().getString("origin_type"));
	}

	@Test
	public void callAndSmsCardsAnswerTheirOkProtocols() throws Exception {
		start();
		// numbers.1 is the second number added for 王小明, 01065521234; its onSelected, and later
		// onOK, are protocols fed straight back with put.
		JSONObject list = put(sem("cn.gardario.call", "CALL", "{\"name\":\"王小明\"}"), "type=MUTIPLE_NUMBERS",
				"data.result.numbers.1.number=01065521234");
		JSONObject confirm = put(at(list, "data.result.numbers.1.onSelected"), "type=CONFIRM_CALL",
				"data.result.number=01065521234");
		put(at(confirm, "data.result.onOK"), "domain=SESSION_END", "type=CALL_OK", "data.result.name=王小明");
		JSONObject sms = put(sem("cn.gardario.sms", "SMS_SEND", "{\"name\":\"张三\",\"content\":\"晚上见\"}"),
				"type=INPUT_FREETEXT_SMS", "data.result.number=13800138000");
		put(at(sms, "data.result.onOK"), "type=SMS_OK", "data.result.content=晚上见");
		// the card's cancel ends the call
		confirm = put(sem("cn.gardario.call", "CALL", "{\"name\":\"张三\"}"), "type=CONFIRM_CALL");
		put(at(confirm, "data.result.onCancel"), "domain=SESSION_END", "data.answer=操作已经取消");
	}

	@Test
	public void aListShownIsChosenFromByVoiceOffline() throws Exception {
		start();
		assistant.setRecognizerModel(2);
		put(sem("cn.gardario.call", "CALL", "{\"name\":\"王小明\"}"), "type=MUTIPLE_NUMBERS");
		// "第二个" picks index 1 of the list shown, the same entry that onSelected chose in the
		// previous test.
		say("<second_>第二个</second_>");
		JSONObject confirm = answer();
		assertEquals(confirm.toString(), "01065521234", at(confirm, "data.result.number"));
	}

	@Test
	public void smsContentSurvivesTheNumberChoice() throws Exception {
		start();
		JSONObject list = put(sem("cn.gardario.sms", "SMS_SEND", "{\"name\":\"王小明\",\"content\":\"在吗\"}"),
				"type=MUTIPLE_NUMBERS");
		// The content given with the first request is still in the SMS card after a number is
		// chosen.
		put(at(list, "data.result.numbers.1.onSelected"), "type=INPUT_FREETEXT_SMS", "data.result.number=01065521234",
				"data.tts=短信内容是：在吗，说“发送”发送短信");
	}

	@Test
	public void musicPlaysWithNoNetworkFromTheFedSongs() throws Exception {
		PrivatePreference.setValue("media_type", "CUSTOM");
		addSong(context, "稻香", "周杰伦", "魔杰座");
		start();
		// Internet is denied only after start, so the user data is already loaded; each turn must
		// then be served from the added song.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.INTERNET");
		String[][] turns = { { "<random_>播放音乐</random_>", "SEARCH_RANDOM" },
				{ "<play_>播放</play_><_Song_>稻香</_Song_>", "SEARCH_SONG" },
				{ "<play_>播放</play_><_Singer_>周杰伦</_Singer_>", "SEARCH_ARTIST" } };
		for (String[] turn : turns) {
			say(turn[0]);
			JSONObject music = answer();
			// origin_code tells which search the turn became; all three find 稻香, the only song
			// added.
			assertEquals(music.toString(), turn[1], at(music, "origin_code"));
			assertEquals("稻香", at(music, "data.result.musicData.0.title"));
		}
	}

	@Test
	public void typedTextIsAnsweredByTheServerElseTheNetworkError() throws Exception {
		start();
		assistant.putCustomText("打开音乐");
		// Typed text is echoed as a result before the server's chat answer.
		assertEquals("打开音乐", events.waitForNext("result:"));
		JSONObject answer = answer();
		assertEquals("cn.gardario.chat", answer.getString("origin_type"));
		assertEquals("打开音乐", at(answer, "data.answer"));
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.INTERNET");
		assistant.putCustomText("打开音乐");
		// Without internet the answer carries error code -101002, followed by a cancel and a
		// DOMAIN_ERROR protocol in that order.
		assertEquals("-101002", at(answer(), "data.errorcode"));
		events.assertOrder("answer:", "cancel", "protocol:{\"service\":\"DOMAIN_ERROR\"");
	}

	@Test
	public void voiceTurnOnlineOfflineCanceledAndTimedOut() throws Exception {
		start();
		say("今天天气");
		assertEquals("今天天气", at(answer(), "data.answer"));
		// A voice turn reports start, recording, volume, recording stop, result and answer, in
		// that order.
		events.assertOrder("start", "recordingStart", "volume:", "recordingStop", "result:今天天气", "answer:");
		// offline the grammar answers, and the server is not asked
		assistant.setNetMode(VoiceAssistant.NET_MODE_OFFLINE_ONLY);
		// Clearing the last query first means a null afterwards proves the server got no request
		// during this turn.
		nlu.lastQuery = null;
		say("关闭蓝牙");
		assertEquals("OBJ_BLUETOOTH", at(answer(), "data.operands"));
		assertNull(nlu.lastQuery);
		assistant.setNetMode(VoiceAssistant.NET_MODE_DEFAULT);
		// cancel: no result
		int before = events.size();
		assistant.start();
		assistant.setVoiceBuffer(tonePcm(100));
		assistant.cancel(true);
		events.waitForNext("cancel");
		// Waits and then runs the main looper, so any late result would already be logged before
		// the check.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// Only events logged since this turn began are checked.
		assertFalse(events.toString(), new ArrayList<String>(events).subList(before, events.size()).toString().contains("result:"));
		// the recording timeout stops the turn by itself
		assistant.setRecordingTimeout(500);
		System.setProperty("stubs.asr.text", "明天天气");
		assistant.start();
		assistant.setVoiceBuffer(tonePcm(100));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("明天天气", events.waitForNext("result:"));
	}

	@Test
	public void releaseUploadsTheUsageLogSignedWithTheAppKey() throws Exception {
		NluServer.putNumberSetting("nlu_service_appkey", "hostKey");
		NluServer.putNumberSetting("nlu_service_secret", "hostSecret");
		LinkedBlockingQueue<String> posts = new LinkedBlockingQueue<String>();
		// Port 0 takes any free loopback port; the handler records the method, the appKey header,
		// whether the ct and sn headers are empty, and whether a body came.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			Headers h = exchange.getRequestHeaders();
			posts.add(exchange.getRequestMethod() + " " + h.getFirst("appKey") + " " + h.getFirst("ct").isEmpty()
					+ " " + h.getFirst("sn").isEmpty() + " " + (exchange.getRequestBody().readAllBytes().length > 0));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// Points the static upload address at this server for the rest of the test.
		LogDataPost.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		try {
			start();
			say("今天天气");
			answer();
			assistant.release();
			// Release must send one POST with the configured app key, non-empty ct and sn headers
			// and a body; the poll waits up to 15 s for it to arrive.
			assertEquals("POST hostKey false false true", posts.poll(15, TimeUnit.SECONDS));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aTurnEndedByANetworkErrorLeavesTheNextTurnAlone() throws Exception {
		start();
		// With the server stopped and online-only mode, the turn ends in the network error answer.
		nlu.stop();
		assistant.setNetMode(VoiceAssistant.NET_MODE_ONLINE_ONLY);
		say("今天天气");
		assertEquals("抱歉，网络不给力", at(answer(), "data.answer"));
		int before = events.size();
		assistant.setNetMode(VoiceAssistant.NET_MODE_OFFLINE_ONLY);
		System.setProperty("stubs.asr.text", "关闭蓝牙");
		assistant.start();
		assistant.setVoiceBuffer(tonePcm(100));
		// Keeps the offline turn open for 15 s of looper time; no cancel may appear, so nothing
		// left from the failed turn ends this one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		assertFalse(events.toString(), events.subList(before, events.size()).contains("cancel"));
		assistant.stop();
		assertEquals("OBJ_BLUETOOTH", at(answer(), "data.operands"));
	}

	@Test
	public void customCommandIsRecognisedOfflineWithItsSettingProtocol() throws Exception {
		start();
		// Custom commands map spoken phrases to an operator and operands; a new dataDone marks
		// them loaded.
		assistant.setCustomUserData(false, "[{\"operator\":\"ACT_PLAY\",\"operands\":\"OBJ_TV\",\"command\":[\"看电视\",\"打开电视机\"]}]");
		events.waitForNext("dataDone");
		assistant.setRecognizerModel(2);
		say("打开电视机");
		JSONObject answer = answer();
		assertEquals(answer.toString(), "SETTING_SHOW", answer.getString("type"));
		assertEquals("ACT_PLAY", at(answer, "data.operator"));
		assertEquals("OBJ_TV", at(answer, "data.operands"));
		// new custom commands replace the old ones
		assistant.setCustomUserData(false, "[{\"operator\":\"ACT_STOP\",\"command\":[\"停止播放\"]}]");
		say("停止播放");
		assertEquals("ACT_STOP", at(answer(), "data.operator"));
		// The dropped command now falls to the error answer.
		say("打开电视机");
		assertEquals("cn.gardario.error", answer().getString("origin_type"));
	}

	@Test
	public void dataControlKeepsMemosAndFindsContactsByNumber() throws Exception {
		start();
		IDataControl data = assistant.getDataControl();
		MemoInfo memo = memo("开会", 1000);
		// insertMemo returns the new row id, which is copied into the memo so updateMemo can find
		// it.
		int id = (int) data.insertMemo(memo);
		assertTrue(id > 0);
		memo.id = id;
		memo.title = "开大会";
		assertTrue(data.updateMemo(memo));
		assertEquals("开大会", data.getMemo(id).title);
		// One memo is to do before markMemoGoOff and none after it.
		assertEquals(1, data.getToDoMemoCount(500));
		assertTrue(data.markMemoGoOff(id));
		assertEquals(0, data.getToDoMemoCount(500));
		android.database.Cursor cursor = data.getMemoCursor(null, null);
		assertEquals(1, cursor.getCount());
		cursor.close();
		assertTrue(data.deleteMomo(id));
		// For a missing id getMemo gives an empty memo with id 0, not null.
		assertEquals(0, data.getMemo(id).id);
		// A memo that is not stored is reported as not changed.
		assertFalse(data.updateMemo(memo));
		assertFalse(data.markMemoGoOff(id));
		assertFalse(data.deleteMomo(id));
		// The number is matched with its spaces ignored: "010 6552 1234" finds 01065521234.
		assertEquals("王小明", data.searchContactsByNumber("010 6552 1234").getDisplayName());
		assertNull(data.searchContactsByNumber("10086"));
	}

	@Test
	public void operatorsAreOffUnlessSwitchedOn() throws Exception {
		start();
		// With default settings only the grammar operate exists; the wakeup, update and
		// new-channel operates stay null.
		assertNotNull(assistant.getOperate("OPERATE_GRAMMAR"));
		assertNull(assistant.getWakeupOperate());
		assertNull(assistant.getOperate("OPERATE_UPDATE"));
		assertNull(assistant.getNewChannelOperate());
	}

	@Test
	public void callScenarioRewritesContactRequestsAndSessionsRelease() throws Exception {
		start();
		assertTrue(assistant.getSupportList(true).contains("cn.gardario.sms,SMS_READ"));
		assertFalse(assistant.getSupportList(false).contains("cn.gardario.sms,SMS_READ"));
		assertEquals("张三", assistant.getPhonesContact("13800138000"));
		// A number with no contact gives an empty string, not null.
		assertEquals("", assistant.getPhonesContact("10086"));
		String zhang = sem("cn.gardario.contact", "CONTACT_SEARCH", "{\"name\":\"张三\"}");
		// a scenario counts only in independent sessions
		assistant.setScenario("cn.gardario.call");
		put(zhang, "type=CONTACT_SHOW");
		assistant.setIndependentSession(true);
		assistant.setScenario("cn.gardario.call");
		// With an independent session the call scenario turns the contact search into a call card
		// for 张三's number.
		put(zhang, "type=CONFIRM_CALL", "origin_type=cn.gardario.call", "data.result.number=13800138000");
		assistant.releaseSession();
		// the call is gone: its ok is not a call any more
		put("{\"service\":\"DOMAIN_LOCAL\",\"confirm\":\"ok\"}", "type=TALK_SHOW", "origin_type=DOMAIN_LOCAL");
		put(sem("cn.gardario.weather", "FORECAST", "{\"city\":\"北京\"}"), "origin_type=cn.gardario.error");
		assistant.release();
		// After release the grammar operate is gone and contact lookups give an empty string.
		assertNull(assistant.getOperate("OPERATE_GRAMMAR"));
		assertEquals("", assistant.getPhonesContact("13800138000"));
	}

	@Test
	public void requestsWithoutTheirOptionalTextFieldsAreAnswered() throws Exception {
		PrivatePreference.setValue("media_type", "CUSTOM");
		addSong(context, "晴天", "周杰伦", "叶惠美");
		start();
		put(sem("cn.gardario.music", "SEARCH_SONG", "{\"song\":\"晴天\"}"), "type=MUSIC_SHOW", "data.answer=为您找到晴天");
		put(sem("cn.gardario.train", "TRAIN_ONEWAY", "{\"origin\":\"杭州\",\"destination\":\"南京\"}"),
				"data.answer=已经为您查询从杭州到南京的火车 ");
		put(sem("cn.gardario.websearch", "EXPLICIT_SEARCH", "{}"), "type=WEB_SHOW", "data.result.url=http://m.baidu.com/s?word=");
	}

	@Test
	public void weatherServerOutOfReachGivesTheNoWeatherAnswer() throws Exception {
		start();
		// defaultCity is static, so it is put back in finally even if the check fails.
		PreferenceConstants.defaultCity = "北京";
		try {
			put(sem("cn.gardario.weather", "FORECAST", "{\"city\":\"CURRENT_CITY\"}"), "type=TALK_SHOW",
					"data.answer=没有查询到当前的天气情况");
		} finally {
			PreferenceConstants.defaultCity = "";
		}
	}

	@Test
	public void broadcastWithOnlyItsGeneralTextAnswersThatText() throws Exception {
		start();
		// Only general.text is given, and it becomes both the answer and the tts.
		put("{\"rc\":0,\"text\":\"播报\",\"service\":\"cn.gardario.broadcast\",\"code\":\"\",\"general\":{\"type\":\"T\",\"text\":\"现在为您播报头条\"}}",
				"type=BROADCAST_SHOW", "data.answer=现在为您播报头条", "data.tts=现在为您播报头条");
	}

	@Test
	public void hotlineCallOkNamesWhomItCalls() throws Exception {
		start();
		// a hotline, and a hotline name found among the contacts
		for (String name : new String[] { "移动客服", "张三" }) {
			// Both a hotline name and a contact's name are named in the CALL_OK answer.
			put(sem("cn.gardario.hotline", "YP_CALL", "{\"contacts\":[{\"name\":\"" + name + "\",\"numbers\":\"10086\"}]}"),
					"type=CONFIRM_CALL");
			put("{\"service\":\"DOMAIN_LOCAL\",\"confirm\":\"ok\"}", "type=CALL_OK", "data.answer=马上为您拨打" + name + "，确定还是取消？");
		}
	}

	@Test
	public void fullVoiceSceneAnswersReachTheHost() throws Exception {
		// The switch is set before start so that OPERATE_FULLVOICE is there to fetch.
		PrivatePreference.setValue("full_voice_switch", "ON");
		start();
		IFullVoiceOperate scene = (IFullVoiceOperate) assistant.getOperate("OPERATE_FULLVOICE");
		// Scene messages sent straight to the operate come back to the host as dialogue answers.
		scene.onConfirmMessage("A", "{\"text\":\"播放\"}");
		JSONObject answer = answer();
		assertEquals(answer.toString(), "DOMAIN_FULLVOICE_SHOW", answer.getString("type"));
		assertEquals("已经为你处理播放", at(answer, "data.answer"));
		scene.onUnknownMessage("A", "{\"service\":\"DOMAIN_FULLVOICE\",\"text\":\"跳舞\"}");
		assertEquals("这个问题太难了，我不知道该怎么回答", at(answer(), "data.answer"));
	}
}
