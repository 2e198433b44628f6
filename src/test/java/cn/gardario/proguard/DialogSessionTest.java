/*
 * Replays whole voice dialogues through RecognitionSession. Semantic protocols and local replies
 * (select, confirm, free text, hand input) are fed one at a time, and each JSON message the
 * session emits is checked by path. Setup writes a place list with seven extra stations to a temp
 * file for the stubbed place search, sets vendor and contact preferences, loads the domain config
 * and seeds contacts and apps. It then starts the contact, app, location and POI modules and hands
 * their models to the session. Rows in a table depend on the session state left by the rows before
 * them, so their order matters.
 */
package cn.gardario.proguard;

import static cn.gardario.example.TestHost.addContact;
import static cn.gardario.example.TestHost.at;
import static cn.gardario.example.TestHost.installLauncherApp;
import static cn.gardario.example.TestHost.sem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.gardario.common.FileTool;
import cn.gardario.common.NumberAttribution;
import cn.gardario.common.PinyinConverter;
import cn.gardario.preference.PreferenceConstants;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.vui.custom.ILocationSearchByKeyListener;
import cn.gardario.vui.database.operation.DatabaseHandle;
import cn.gardario.vui.database.operation.DatabaseHelper;
import cn.gardario.vui.interfaces.ContactSearch;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationModel;
import cn.gardario.vui.interfaces.PoiModel;
import cn.gardario.vui.interfaces.SearchModel;
import cn.gardario.vui.interfaces.ServiceCallback;
import cn.gardario.vui.modes.LocationInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DialogSessionTest {
	/**
	 * Receives every message the session sends, parsed as JSON and in order. put copies off only
	 * the messages added by one step.
	 */
	final List<JSONObject> out = new ArrayList<JSONObject>();
	RecognitionSession session;
	Context context;
	ContactDataModel contacts;
	AppDataModel apps;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		PrivatePreference.init(context);
		// the test place list and seven filling stations in Shanghai
		StringBuilder places = new StringBuilder(
				new String(Files.readAllBytes(Paths.get(getClass().getResource("/places.json").toURI())), "UTF-8").trim());
		// Each station is inserted just before that bracket, so the list stays valid JSON. Station
		// i sits at latitude 31.2i and longitude 121.4i; for example, station 2 is at 31.22, which
		// the route test checks.
		for (int i = 1; i <= 7; i++) {
			places.insert(places.length() - 1, ",{\"name\":\"加油站" + i + "\",\"city\":\"上海市\",\"address\":\"上海市路" + i
					+ "号\",\"lat\":31.2" + i + ",\"lon\":121.4" + i + "}");
		}
		// The list goes to a temp file that is deleted on exit, and its path is passed through a
		// system property for the stubbed place search. The next property sets what the stubbed
		// location lookup gives; the trip test later sets it to "nowhere" to make the lookup fail.
		File file = File.createTempFile("places", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), places.toString().getBytes("UTF-8"));
		System.setProperty("stubs.baidu.places", file.getPath());
		System.setProperty("stubs.baidu.location", "南京路咖啡馆");
		PrivatePreference.setValue("location_vendor", "BAIDU");
		PrivatePreference.setValue("poi_vendor", "BAIDU");
		PrivatePreference.setValue("async_task_timeout", "1000");
		PrivatePreference.setValue("contact_type", "CUSTOM");
		// Contacts without a number are kept, so the dialogues can reach the NO_NUMBER answers.
		PrivatePreference.setValue("contact_with_no_number", "ON");
		// Clearing the helper instance makes this test build its own database helper.
		DatabaseHelper.instance = null;
		// The listener ignores domain and code. A message that is not JSON fails the test, with
		// the raw message as the failure text.
		session = new RecognitionSession(new ResultListener() {
			@Override
			public void onResult(String msg, String domain, String code) {
				try {
					out.add(new JSONObject(msg));
				} catch (Exception e) {
					throw new AssertionError(msg);
				}
			}
		});
		session.loadDomainConfig(context.getAssets().open("session.mg"));
		addContact(context, "张三", "13800138000");
		// One contact has two numbers, and another contact has a similar-sounding name. The call,
		// SMS and contact tables use these two for the multiple-contacts and multiple-numbers
		// lists.
		addContact(context, "王小明", "13012345678", "01065521234");
		addContact(context, "王晓明", "13912345678");
		addContact(context, "赵六");
		addContact(context, "李雷");
		addContact(context, "李蕾", "13600000000");
		installLauncherApp(context, "com.example.chat", "微信");
		installLauncherApp(context, "com.example.browser", "浏览器");
		// Two apps with the same label produce the MUTIPLE_APP choice.
		installLauncherApp(context, "com.other.browser", "浏览器");
		startModules();
	}

	@After
	public void tearDown() throws Exception {
		contacts.release2();
		apps.release2();
		// Place recording is switched off and the location property is cleared, since tests change
		// them.
		PlaceRecorder.usePlaces(false);
		System.clearProperty("stubs.baidu.location");
	}

	/** Starts the contact, app, location and POI modules as DataModelCenter does and hands their models over. */
	void startModules() throws Exception {
		// Each module's onFailed releases one permit. tryAcquire below needs four permits, one per
		// module, within 20 s before the models are handed to the session.
		final Semaphore done = new Semaphore(0);
		ServiceCallback callback = new ServiceCallback() {
			public void onReady() {
			}

			public void onFailed() {
				done.release();
			}
		};
		PinyinConverter.init(FileTool.getAssetFileStream(context, "un2py.mg"));
		NumberAttribution.init(FileTool.getAssetFileStream(context, "attribution.mg"));
		DatabaseHandle db = new DatabaseHandle(context);
		contacts = new ContactDataModel();
		contacts.init(context, db);
		contacts.setCallback(callback);
		apps = new AppDataModel();
		apps.init(context, db);
		apps.setCallback(callback);
		LocationDataModel location = new LocationDataModel();
		location.init(context, null, null);
		location.setCallback(callback);
		PoiDataModel poi = new PoiDataModel(context);
		poi.init(context, null, null);
		poi.setCallback(callback);
		contacts.start();
		apps.start();
		location.start();
		poi.start();
		assertTrue(done.tryAcquire(4, 20, TimeUnit.SECONDS));
		// The session reaches the modules only through these four models. useHostGeocoder later
		// swaps the location model.
		session.setCallCallback((ContactSearch) contacts.getModel());
		session.setAppCallback((SearchModel) apps.getModel());
		session.setPoiCallback((LocationModel) location.getModel());
		session.setMapCallback((PoiModel) poi.getModel());
	}

	/** Puts one protocol, runs what it posts, and returns its outputs. */
	List<JSONObject> put(String protocol) {
		// Remembers how many messages existed, sends the protocol, and runs the main looper for
		// 100 ms of virtual time. It then copies only the messages added since, so the returned
		// list doesn't change as out keeps growing.
		int before = out.size();
		session.putProtocol(protocol, true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return new ArrayList<JSONObject>(out.subList(before, out.size()));
	}

	/**
	 * Each row is a protocol and the checks on its last output: "path=value", "#=n" for the number
	 * of outputs (1 unless given), "end" when no session is left afterwards.
	 */
	void run(String[][] rows) {
		for (String[] row : rows) {
			List<JSONObject> got = put(row[0]);
			String count = "1";
			for (int i = 1; i < row.length; i++) {
				// Each check is split at its first '='. The part before is the path, read by at
				// from the step's last message, or from null when there was no message. The part
				// after is the expected text, so a check that ends in '=' expects an empty value.
				int eq = row[i].indexOf('=');
				if (row[i].startsWith("#=")) {
					count = row[i].substring(2);
				} else if (row[i].equals("end")) {
					assertNull(row[0], session.currentSession);
				} else {
					assertEquals(got + " " + row[i], row[i].substring(eq + 1),
							at(got.isEmpty() ? null : got.get(got.size() - 1), row[i].substring(0, eq)));
				}
			}
			// count defaults to 1, so a step that emits two messages must give "#=2". Place and
			// route answers need this.
			assertEquals(row[0] + " " + got, count, String.valueOf(got.size()));
		}
	}

	static String local(String key, String value) {
		// key and value are pasted into the JSON unescaped, so they must not contain quotes or
		// backslashes.
		return "{\"service\":\"DOMAIN_LOCAL\",\"" + key + "\":\"" + value + "\"}";
	}

	/**
	 * Shared confirm replies, plus a weather protocol that the call table uses as a request from
	 * another domain during a list.
	 */
	static final String OK = local("confirm", "ok"), CANCEL = local("confirm", "cancel");
	static final String WEATHER = sem("cn.gardario.weather", "FORECAST", "{\"city\":\"北京\"}");

	@Test
	public void callDialogues() {
		String wang = sem("cn.gardario.call", "CALL", "{\"name\":\"王小明\"}");
		// Trace of the first rows: the name matches two contacts. Select 3 is past the two
		// entries, so the session answers MUTIPLE_UNSUPPORT and keeps the list. Select 1 picks the
		// contact with two numbers and lists them. Select 2 takes the second number and asks for
		// confirmation, and ok places the call and ends the session. A contact whose only match
		// has no number ends with NO_NUMBER, and a bare number gets a null name.
		run(new String[][] {
				{ wang, "type=MUTIPLE_CONTACTS", "data.result.person.1.name=王晓明", "data.result.person.0.number=13012345678,01065521234" },
				{ local("select", "3"), "type=MUTIPLE_UNSUPPORT" },
				{ local("select", "1"), "type=MUTIPLE_NUMBERS", "data.result.numbers.1.numberAttribution=北京" },
				{ local("select", "2"), "type=CONFIRM_CALL", "data.result.number=01065521234", "data.tts=马上为您拨打王小明，确定还是取消？" },
				{ OK, "domain=SESSION_END", "type=CALL_OK", "data.result.name=王小明", "data.result.number=01065521234", "end" },
				// a cancel while the list is shown is answered once
				{ wang, "type=MUTIPLE_CONTACTS" },
				{ CANCEL, "type=TALK_SHOW", "data.answer=操作已经取消", "end" },
				// another domain during the list is unsupported, the third time ends the session
				{ wang, "type=MUTIPLE_CONTACTS" },
				{ WEATHER, "type=MUTIPLE_UNSUPPORT" },
				{ WEATHER, "type=MUTIPLE_UNSUPPORT" },
				{ WEATHER, "type=UNSUPPORT_END_SHOW", "end" },
				{ sem("cn.gardario.call", "CALL", "{\"name\":\"赵六\"}"), "type=TALK_SHOW", "data.extra_info=NO_NUMBER", "end" },
				{ sem("cn.gardario.call", "CALL", "{\"name\":\"李雷\"}"), "type=MUTIPLE_CONTACTS", "data.result.person.0.name=李雷" },
				{ local("select", "1"), "type=TALK_SHOW", "data.extra_info=NO_NUMBER", "end" },
				{ sem("cn.gardario.call", "CALL", "{\"name\":\"欧阳\"}"), "domain=SESSION_END", "data.extra_info=NO_PERSON",
						"data.tts=没有找到联系人欧阳", "end" },
				{ sem("cn.gardario.call", "CALL_THROUGH", "{\"number\":\"13800138000\"}"), "type=CONFIRM_CALL",
						"data.result.name=张三", "data.result.numberAttribution=北京移动" },
				{ CANCEL, "data.answer=操作已经取消", "end" },
				{ sem("cn.gardario.call", "CALL", "{\"number\":\"10086\"}"), "type=CONFIRM_CALL", "data.result.name=null",
						"data.answer=马上为您拨打10086，确定还是取消？" },
				{ OK, "type=CALL_OK", "data.result.number=10086", "end" },
				// no one named: ask, and take the free text as the name
				{ sem("cn.gardario.call", "REDIAL", "{}"), "type=INPUT_CONTACT", "data.answer=打电话给谁？" },
				{ OK, "type=INPUT_CONTACT", "origin_type=cn.gardario.error" },
				{ local("freetext", "张三"), "type=CONFIRM_CALL", "data.result.number=13800138000" },
				{ local("select", "1"), "type=CONFIRM_UNSUPPORT" },
				{ OK, "type=CALL_OK", "origin_code=REDIAL", "end" },
				// a spoken number after a contact was picked is called without that contact
				{ wang, "type=MUTIPLE_CONTACTS" },
				{ local("select", "1"), "type=MUTIPLE_NUMBERS" },
				{ local("freetext", "10086"), "type=CONFIRM_CALL" },
				{ OK, "type=CALL_OK", "data.result.number=10086", "data.result.name=null", "data.result.id=null", "end" },
		});
	}

	@Test
	public void messageDialogues() {
		// The bare prefix with nothing after '=' checks that the content is an empty string.
		String content = "data.result.content=";
		// Free text is appended to the content with a comma. "clean" empties the content, and hand
		// input fills it again. ok with empty content asks for content instead of sending. A
		// spoken number with spaces resolves to the contact who has those digits. A contact card
		// sent by SMS starts its content with the card's name line.
		run(new String[][] {
				{ sem("cn.gardario.sms", "SMS_SEND", "{\"name\":\"张三\"}"), "type=INPUT_FREETEXT_SMS",
						"data.answer=请说要发给张三的短信内容", "data.result.number=13800138000", content },
				{ local("freetext", "晚上见"), content + "晚上见", "data.tts=短信内容是：晚上见，说“发送”发送短信" },
				{ local("freetext", "带伞"), content + "晚上见,带伞" },
				{ local("confirm", "clean"), content, "data.answer=内容已清空，请重新说短信内容" },
				{ "{\"service\":\"DOMAIN_HAND_INPUT_CONTENT\",\"text\":\"明天见\"}", content + "明天见" },
				{ local("confirm", "send"), "domain=SESSION_END", "type=SMS_OK", "data.result.number=13800138000",
						content + "明天见", "end" },
				{ sem("cn.gardario.sms", "SMS_READ", "{}"), "type=SMS_READ", "data.answer=正在为您打开短信收件箱", "end" },
				{ sem("cn.gardario.sms", "SMS_SEND", "{\"name\":\"\",\"number\":\"\"}"), "type=INPUT_CONTACT" },
				{ local("freetext", "139 1234 5678"), "type=INPUT_FREETEXT_SMS", "data.result.name=王晓明" },
				{ OK, "type=INPUT_FREETEXT_SMS", "data.answer=短信内容为空，请说短信内容" },
				{ CANCEL, "type=TALK_SHOW", "end" },
				{ sem("cn.gardario.sms", "SMS_SEND", "{\"name\":\"王小明\",\"content\":\"你好\"}"), "type=MUTIPLE_CONTACTS",
						"data.result.content=你好" },
				{ local("select", "3"), "type=MUTIPLE_UNSUPPORT" },
				{ local("select", "1"), "type=MUTIPLE_NUMBERS" },
				{ CANCEL, "data.answer=操作已经取消", "end" },
				{ sem("cn.gardario.sms", "SMS_SEND", "{\"number\":\"13800138000\",\"content\":\"到了\"}"),
						"data.result.name=张三", content + "到了" },
				{ OK, "type=SMS_OK", "end" },
				// a contact card sent by SMS: the card's numbers become the content
				{ sem("cn.gardario.contact", "CONTACT_SEND", "{\"name\":\"赵六\",\"receiverName\":\"张三\"}"), "type=INPUT_FREETEXT_SMS",
						"data.result.number=13800138000", content + "姓名:赵六\n" },
				{ OK, "type=SMS_OK", "end" },
		});
	}

	@Test
	public void contactDialogues() throws Exception {
		// A single search shows the card directly, with the number's attribution and a
		// send-contact action.
		run(new String[][] {
				{ sem("cn.gardario.contact", "CONTACT_SEARCH", "{\"name\":\"张三\"}"), "domain=SESSION_END", "type=CONTACT_SHOW",
						"data.result.numbers.0.numberAttribution=北京移动", "data.result.onSendContact.0.code=CONTACT_SEND", "end" },
		});
		// The card's onCall and onSMS fields are protocols themselves; feeding them back starts a
		// call or an SMS for that contact.
		String onCall = at(out.get(0), "data.result.numbers.0.onCall");
		String onSms = at(out.get(0), "data.result.numbers.0.onSMS");
		String wang = sem("cn.gardario.contact", "CONTACT_SEARCH", "{\"name\":\"王小明\"}");
		// While the contact list is shown, free text is answered with a request for an ordinal,
		// select 9 is out of range, and select 2 shows the second card. One search ends in an app
		// launch with a URL instead of a card. An empty search asks for a contact first.
		run(new String[][] {
				{ onCall, "type=CONFIRM_CALL", "data.result.name=张三" },
				{ CANCEL, "end" },
				{ onSms, "type=INPUT_FREETEXT_SMS", "data.result.number=13800138000" },
				{ CANCEL, "end" },
				{ wang, "type=MUTIPLE_CONTACTS" },
				{ local("freetext", "哪个"), "data.answer=请说第几个进行选择" },
				{ local("select", "9"), "type=MUTIPLE_UNSUPPORT" },
				{ local("select", "2"), "type=CONTACT_SHOW", "data.result.name=王晓明", "end" },
				{ wang, "type=MUTIPLE_CONTACTS" },
				{ CANCEL, "type=TALK_SHOW", "end" },
				{ sem("cn.gardario.contact", "CONTACT_SEARCH", "{\"name\":\"欧阳\"}"), "data.extra_info=NO_PERSON", "end" },
				{ sem("cn.gardario.contact", "CONTACT_SEARCH", "{\"name\":\"百度\"}"), "type=APP_LAUNCH",
						"data.result.url=http://m.baidu.com", "end" },
				{ sem("cn.gardario.contact", "CONTACT_SEARCH", "{\"number\":\"13912345678\"}"), "type=CONTACT_SHOW",
						"data.result.name=王晓明", "end" },
				{ sem("cn.gardario.contact", "CONTACT_SEARCH", "{}"), "type=INPUT_CONTACT" },
				{ local("freetext", "赵六"), "type=TALK_SHOW", "data.extra_info=NO_NUMBER", "end" },
				{ sem("cn.gardario.contact", "CONTACT_ADD", "{\"name\":\"李四\",\"number\":\"13000000000\"}"), "type=CONTACT_ADD",
						"data.answer=正在为您添加联系人李四", "data.result.number=13000000000", "end" },
		});
	}

	static String hotline(String code, String contacts) {
		// The contacts string is pasted between the array brackets, so several objects go in
		// comma-separated and an empty string gives an empty array, which the last row expects to
		// end with no number found.
		return sem("cn.gardario.hotline", code, "{\"contacts\":[" + contacts + "]}");
	}

	@Test
	public void hotlineDialogues() {
		String mobile = hotline("YP_CALL", "{\"name\":\"移动客服\",\"numbers\":\"10086,10080\"}");
		// A single hotline whose numbers are "10086,10080" is shown as a list of numbers, and
		// select 2 picks 10080. Two hotlines give a contact list instead. A hotline name that
		// matches a contact is served from the contacts, so that row's numbers come from the
		// contact and not from the hotline. YP_SEARCH shows a card without calling.
		run(new String[][] {
				{ mobile, "type=MUTIPLE_NUMBERS", "data.result.numbers.1.number=10080" },
				{ local("select", "2"), "type=CONFIRM_CALL", "data.result.number=10080" },
				{ OK, "type=CALL_OK", "data.result.name=移动客服", "data.result.number=10080", "end" },
				{ mobile, "type=MUTIPLE_NUMBERS" },
				{ CANCEL, "data.answer=操作已经取消", "end" },
				{ hotline("YP_CALL", "{\"name\":\"移动客服\",\"numbers\":\"10086\"},{\"name\":\"联通客服\",\"numbers\":\"10010\"}"),
						"type=MUTIPLE_CONTACTS", "data.result.person.1.name=联通客服" },
				{ local("select", "3"), "type=MUTIPLE_UNSUPPORT" },
				{ local("select", "2"), "type=CONFIRM_CALL", "data.result.number=10010" },
				{ OK, "type=CALL_OK", "data.result.name=联通客服", "end" },
				// a hotline name found among the contacts is called from the contacts
				{ hotline("YP_CALL", "{\"name\":\"王小明\",\"numbers\":\"10000\"}"), "type=MUTIPLE_CONTACTS" },
				{ local("select", "5"), "type=MUTIPLE_UNSUPPORT" },
				{ local("select", "1"), "type=MUTIPLE_NUMBERS", "data.result.numbers.0.number=13012345678" },
				{ local("select", "1"), "type=CONFIRM_CALL" },
				{ OK, "type=CALL_OK", "data.result.name=王小明", "data.result.numberAttribution=联通", "end" },
				{ hotline("YP_SEARCH", "{\"name\":\"联通客服\",\"numbers\":\"10010\"}"), "type=CONTACT_SHOW",
						"data.result.numbers.0.number=10010", "end" },
				{ hotline("YP_CALL", ""), "domain=SESSION_END", "data.answer=没有找到相关号码", "end" },
		});
	}

	@Test
	public void applicationDialogues() {
		String launch = sem("cn.gardario.appmgr", "APP_LAUNCH", "{\"name\":\"浏览器\"}");
		// The shared label lists both packages in install order, so select 2 opens the second one
		// and select 5 is out of range. Exit needs an installed app, and uninstalling an unknown
		// app fails. Launch and download that carry a URL go through without a local app.
		run(new String[][] {
				{ launch, "type=MUTIPLE_APP", "data.answer=请选择要打开的应用", "data.result.applications.1.packageName=com.other.browser" },
				{ local("select", "5"), "type=MUTIPLE_UNSUPPORT" },
				{ local("select", "2"), "type=APP_LAUNCH", "data.result.package_name=com.other.browser", "end" },
				{ launch, "type=MUTIPLE_APP" },
				{ CANCEL, "end" },
				{ sem("cn.gardario.appmgr", "APP_EXIT", "{\"name\":\"微信\"}"), "type=APP_EXIT", "data.tts=正在为您退出微信", "end" },
				{ sem("cn.gardario.appmgr", "APP_UNINSTALL", "{\"name\":\"地图\"}"), "type=TALK_SHOW", "data.answer=没有找到应用地图", "end" },
				{ sem("cn.gardario.appmgr", "APP_LAUNCH", "{\"name\":\"地图\",\"url\":\"http://m.map.cn\"}"), "type=APP_LAUNCH",
						"data.result.url=http://m.map.cn", "end" },
				{ sem("cn.gardario.appmgr", "APP_DOWNLOAD", "{\"name\":\"地图\",\"url\":\"http://a.cn/m.apk\"}"),
						"type=APP_DOWNLOAD", "data.answer=为您下载地图", "end" },
		});
	}

	static String place(String intent) {
		return sem("cn.gardario.localsearch", "BUSINESS_SEARCH", intent);
	}

	/**
	 * Builds a result in the fixed city with the given address and coordinates, for the host
	 * geocoder below.
	 */
	static LocationInfo info(String address, double lat, double lon) {
		LocationInfo info = new LocationInfo();
		info.setAddress(address);
		info.setCity("上海市");
		info.setLatitude(lat);
		info.setLongitude(lon);
		return info;
	}

	/** A host geocoder, set as DataModelCenter sets it, that finds two places. */
	void useHostGeocoder() {
		// This model starts without a callback or a wait. The geocoder calls onLocationResult
		// directly with two places and a null error, so a keyword search gives a two-place choice.
		LocationDataModel location = new LocationDataModel();
		location.init(context, null, new ILocationSearchByKeyListener() {
			@Override
			public void onSearchResultBy(String city, String poi, ILocationListener listener) {
				listener.onLocationResult(new ArrayList(Arrays.asList(info("上海市外滩", 31.24, 121.49),
						info("上海市虹桥路", 31.194, 121.32))), null);
			}
		});
		location.start();
		session.setPoiCallback((LocationModel) location.getModel());
	}

	@Test
	public void placeSearchDialogues() {
		// CURRENT_LOC with a category searches near the stubbed current place and emits two
		// messages. Select 9 past the shop list gets an out-of-range answer but keeps the session,
		// and select 1 routes to the first shop. Cancel answers PLACE_CANCEL. A category with no
		// match ends with -102000, and a request without city or keyword ends with the location
		// error.
		run(new String[][] {
				{ place("{\"keyword\":\"CURRENT_LOC\",\"category\":\"咖啡\",\"city\":\"CURRENT_CITY\"}"), "#=2", "type=POI_SHOW",
						"data.result.shops.0.name=南京路咖啡馆", "data.result.current_address=上海市黄浦区南京东路100号" },
				{ local("select", "9"), "type=TALK_SHOW", "data.answer=选择越界" },
				{ local("select", "1"), "type=ROUTE_SHOW", "data.result.toPosition=南京路咖啡馆", "end" },
				{ place("{\"keyword\":\"加油站\",\"city\":\"上海\"}"), "#=2", "type=POI_SHOW", "data.result.shops.6.name=加油站7" },
				{ CANCEL, "type=PLACE_CANCEL", "end" },
				{ place("{\"keyword\":\"CURRENT_LOC\",\"category\":\"火锅\",\"city\":\"CURRENT_CITY\"}"), "#=2", "type=TALK_SHOW",
						"data.answer=没有找到任何商铺信息", "data.errorcode=-102000", "end" },
				{ place("{\"category\":\"咖啡\"}"), "#=2", "data.answer=服务器识别位置错误", "end" },
				// a place found by name is where the shops are, not where the route starts
				{ place("{\"keyword\":\"外滩\",\"category\":\"咖啡\",\"city\":\"上海\"}"), "#=2", "type=POI_SHOW",
						"data.result.destination_address=上海市黄浦区中山东一路", "data.result.current_address=上海市黄浦区南京东路100号" },
				{ CANCEL, "end" },
		});
		useHostGeocoder();
		// With the host geocoder, the keyword first yields two places. Choosing the second one
		// shows shops near it, and choosing a shop shows the route.
		run(new String[][] {
				{ place("{\"keyword\":\"咖啡\",\"city\":\"上海\"}"), "#=2", "type=MUTIPLE_LOCATION",
						"data.result.location.1.address=上海市虹桥路" },
				{ local("select", "2"), "type=POI_SHOW", "data.result.destination_address=上海市虹桥路",
						"data.result.shops.1.name=虹桥咖啡馆" },
				{ local("select", "1"), "type=ROUTE_SHOW", "data.result.toPosition=南京路咖啡馆", "end" },
		});
	}

	@Test
	public void routeDialogues() {
		String stations = sem("cn.gardario.map", "ROUTE", "{\"toPoi\":\"加油站\",\"toCity\":\"上海\"}");
		// The seven stations are shown five per page across two pages. Select 101 moves to page 1,
		// where entry 1 is station 7; a second 101 on the last page reports endPage. 100 goes back
		// to page 0, and a second 100 reports firstPage. Select 9 is out of range, and select 2
		// routes to station 2 at latitude 31.22 from the current address.
		run(new String[][] {
				{ stations, "#=2", "type=MUTIPLE_LOCATION", "data.result.locations.4.name=加油站5", "data.result.page_content=2",
						"data.result.ttsAnswer=为您找到多个加油站，请选择，或说下一页" },
				{ local("select", "101"), "data.result.locations.1.name=加油站7", "data.result.pagNum=1" },
				{ local("select", "101"), "data.result.endPage=endPage" },
				{ local("select", "100"), "data.result.locations.0.name=加油站1", "data.result.pagNum=0" },
				{ local("select", "100"), "data.result.firstPage=firstPage" },
				{ local("select", "9"), "type=MUTIPLE_UNSUPPORT" },
				{ local("select", "2"), "domain=SESSION_END", "type=ROUTE_SHOW", "data.result.toPosition=加油站2",
						"data.result.fromPosition=上海市黄浦区南京东路100号", "data.result.toLatitude=31.22", "end" },
				{ stations, "#=2", "type=MUTIPLE_LOCATION" },
				{ CANCEL, "type=TALK_SHOW", "end" },
				// the destination's list starts on its first page
				{ sem("cn.gardario.map", "ROUTE", "{\"fromPoi\":\"加油站\",\"fromCity\":\"上海\",\"toPoi\":\"加油站\",\"toCity\":\"上海\"}"),
						"#=2", "type=MUTIPLE_LOCATION" },
				{ local("select", "101"), "data.result.pagNum=1" },
				{ local("select", "1"), "type=MUTIPLE_LOCATION", "data.result.pagNum=0", "data.result.locations.0.name=加油站1" },
				{ CANCEL, "end" },
				// start and end named: the start is searched near here, the end in its city
				{ sem("cn.gardario.map", "ROUTE", "{\"fromPoi\":\"外滩\",\"toPoi\":\"王府井\",\"toCity\":\"北京\"}"), "#=2",
						"type=ROUTE_SHOW", "data.result.fromPosition=外滩", "data.result.fromCity=上海市",
						"data.result.toPosition=王府井咖啡馆", "end" },
				{ sem("cn.gardario.map", "ROUTE", "{\"toPoi\":\"火星\",\"toCity\":\"上海\"}"), "#=2", "type=TALK_SHOW",
						"data.errorcode=-102000", "end" },
		});
	}

	@Test
	public void positionDialogues() {
		// A named position is shown directly. An empty one shows the current city. An unknown one
		// ends with -102000.
		run(new String[][] {
				{ sem("cn.gardario.map", "POSITION", "{\"position\":\"外滩\",\"city\":\"上海\"}"), "#=2", "type=POSITION_SHOW",
						"data.result.address=上海市黄浦区中山东一路", "data.result.latitude=31.24", "end" },
				{ sem("cn.gardario.map", "POSITION", "{}"), "#=2", "type=POSITION_SHOW", "data.answer=为您定位到上海市当前位置",
						"data.result.city=上海市", "end" },
				{ sem("cn.gardario.map", "POSITION", "{\"position\":\"火星\",\"city\":\"上海\"}"), "#=2", "type=TALK_SHOW",
						"data.errorcode=-102000", "end" },
		});
		// the system provider gives no city: it is looked up from the coordinates
		PrivatePreference.setValue("location_vendor", "SYSTEM");
		// With the system vendor, the request only waits. The simulated GPS fix, delivered while
		// the looper runs, produces POSITION_SHOW with the city looked up from the coordinates,
		// and the session ends.
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		put(sem("cn.gardario.map", "POSITION", "{}"));
		Location fix = new Location("gps");
		fix.setLatitude(31.2385);
		fix.setLongitude(121.4855);
		fix.setTime(System.currentTimeMillis());
		shadowOf(manager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Checked here by hand because the answer comes from the simulated fix and not from the
		// put itself.
		JSONObject last = out.get(out.size() - 1);
		assertEquals(last.toString(), "POSITION_SHOW", last.optString("type"));
		assertEquals("上海市", at(last, "data.result.city"));
		assertEquals("31.2385", at(last, "data.result.latitude"));
		assertNull(session.currentSession);
		useHostGeocoder();
		// The host geocoder gives two places: select 3 asks for another choice, and select 2 shows
		// the second place.
		run(new String[][] {
				{ sem("cn.gardario.map", "POSITION", "{\"position\":\"路\",\"city\":\"上海\"}"), "#=2", "type=MUTIPLE_LOCATION",
						"data.result.locations.1.address=上海市虹桥路" },
				{ local("select", "3"), "type=TALK_SHOW", "data.answer=选择超出范围，请重新选择" },
				{ local("select", "2"), "type=POSITION_SHOW", "data.result.address=上海市虹桥路", "end" },
		});
	}

	@Test
	public void trainAndFlightDialogues() throws Exception {
		String both = "{\"origin\":\"北京\",\"destination\":\"上海\",\"startDate\":\"2026-12-20\"}";
		String beijing = "startstation=%E5%8C%97%E4%BA%AC&endstation=%E4%B8%8A%E6%B5%B7";
		// City names go into the query URLs percent-encoded. A missing city is filled from the
		// current location, whose city name differs from the spoken one, so its encoded form is
		// longer.
		run(new String[][] {
				{ sem("cn.gardario.train", "TRAIN_ONEWAY", both), "type=WEB_SHOW", "data.answer=已经为您查询2026-12-20从北京到上海的火车 ",
						"data.result.url=http://touch.qunar.com/trainList.jsp?searchType=twoStation&" + beijing, "end" },
				{ sem("cn.gardario.flight", "FLIGHT_ONEWAY", both), "type=WEB_SHOW", "data.result.url=http://touch.qunar.com/"
						+ "flightList.jsp?flightType=oneWay&startCity=%E5%8C%97%E4%BA%AC&destCity=%E4%B8%8A%E6%B5%B7&startDate=2026-12-20&sort=1",
						"end" },
				// a missing city comes from the location
				{ sem("cn.gardario.train", "TRAIN_ONEWAY", "{\"origin\":\"北京\"}"), "#=2", "type=WEB_SHOW",
						"data.result.url=http://touch.qunar.com/trainList.jsp?searchType=twoStation&" + beijing + "%E5%B8%82", "end" },
				{ sem("cn.gardario.flight", "FLIGHT_TWOWAY", "{\"destination\":\"北京\",\"startDate\":\"2026-12-20\",\"backDate\":\"2026-12-24\"}"),
						"#=2", "type=WEB_SHOW", "data.result.url=http://touch.qunar.com/h5/flight/flightlist?startCity="
						+ "%E4%B8%8A%E6%B5%B7%E5%B8%82&destCity=%E5%8C%97%E4%BA%AC&startDate=2026-12-20&backDate=2026-12-24&flightType=roundWay", "end" },
		});
		// or from the default city
		PreferenceConstants.defaultCity = "广州";
		try {
			run(new String[][] {
					{ sem("cn.gardario.train", "TRAIN_ONEWAY", "{\"destination\":\"北京\",\"startDate\":\"明天\"}"), "type=WEB_SHOW",
							"data.answer=为您找到明天从广州到北京的火车 ", "end" },
			});
		} finally {
			// defaultCity is a shared static, so it is cleared in finally to keep it from leaking
			// into later tests.
			PreferenceConstants.defaultCity = "";
		}
		// the host's UI takes the trip as it is, with the missing city marked
		session.loadDomainConfig(new ByteArrayInputStream(
				"[{\"service\":\"cn.gardario.flight\",\"code\":\"FLIGHT_ONEWAY\",\"online\":1,\"ui_handle\":1}]".getBytes()));
		run(new String[][] {
				{ sem("cn.gardario.flight", "FLIGHT_ONEWAY", "{\"origin\":\"北京\",\"startDate\":\"明天\"}"), "type=UI_HANDLE_SHOW",
						"data.result.start_city=北京", "data.result.destination=CURRENT_CITY", "data.result.start_date=明天", "end" },
		});
		session.loadDomainConfig(context.getAssets().open("session.mg"));
		// no location: the trip ends with the location error
		System.setProperty("stubs.baidu.location", "nowhere");
		// With the location stub unable to locate, a trip missing its destination ends with the
		// location error. tearDown clears this property.
		run(new String[][] {
				{ sem("cn.gardario.train", "TRAIN_ONEWAY", "{\"origin\":\"北京\"}"), "#=2", "type=TALK_SHOW",
						"data.answer=服务器识别位置错误", "end" },
		});
	}
}
