/*
 * Feeds protocol JSON strings into RecognitionSession.putProtocol and checks the JSON messages the
 * session hands to its result listener. Each output goes into out, with its session code in codes,
 * and calls logs what the session asks of its stock and music callbacks. Rows pair an input with
 * "path=value" expectations read through TestHost.at, and put() asserts that each input gives
 * exactly one output. The session keeps state between puts, such as a pending card, an unsupported
 * prompt or a current service, so the order of puts within a test matters.
 */
package cn.gardario.proguard;

import static cn.gardario.example.TestHost.at;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.gardario.preference.PreferenceConstants;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.VuiConfig;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.ListResultListener;
import cn.gardario.vui.interfaces.LocationModel;
import cn.gardario.vui.interfaces.RecordModel;
import cn.gardario.vui.interfaces.StringResultListener;
import cn.gardario.vui.interfaces.WordModel;
import cn.gardario.vui.modes.LocationInfo;
import cn.gardario.vui.modes.TrackInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Drives RecognitionSession as VoiceAssistant joins it: a result listener, the shipped session.mg
 * and putProtocol(json, net).
 */
@RunWith(RobolectricTestRunner.class)
public class RecognitionSessionTest {
	final List<JSONObject> out = new ArrayList<JSONObject>();
	final List<String> codes = new ArrayList<String>();
	final List<String> calls = new ArrayList<String>();
	RecognitionSession session;
	/**
	 * Set when the session calls queryByFilters, so the test can answer the music search later.
	 */
	ListResultListener player;

	@Before
	public void setUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PrivatePreference.init(context);
		// A non-JSON output throws AssertionError carrying the raw message, so the failing text
		// shows in the report.
		session = new RecognitionSession(new ResultListener() {
			@Override
			public void onResult(String msg, String domain, String sessionCode) {
				try {
					out.add(new JSONObject(msg));
				} catch (Exception e) {
					throw new AssertionError(msg);
				}
				codes.add(sessionCode);
			}
		});
		session.loadDomainConfig(context.getAssets().open("session.mg"));
		// Logs "reload" each time the session calls the stock callback.
		session.setStockCallback(() -> calls.add("reload"));
		// Records each call by name; only queryByFilters keeps its listener.
		session.setMusicCallback(new RecordModel() {
			public void queryByType(String type, int category, ListResultListener l) {
				calls.add("type");
			}

			public void queryByFilters(String t, String c, String v, int e, ListResultListener l) {
				calls.add("filters");
				player = l;
			}

			public void queryById(int id, ListResultListener l) {
				calls.add("id");
			}

			public void clear() {
				calls.add("clear");
			}
		});
	}

	/** Puts one protocol and returns the single output it gives. */
	JSONObject put(String protocol, boolean net) {
		// The assertion message is the input protocol, so a failure names it. Outputs that arrive
		// later through callbacks are not counted here.
		int before = out.size();
		session.putProtocol(protocol, net);
		assertEquals(protocol, before + 1, out.size());
		return out.get(before);
	}

	JSONObject put(String protocol) {
		return put(protocol, true);
	}

	/**
	 * Builds a protocol with rc 0 and text "问". general, with type T, and data are added only when
	 * non-null, and values are pasted in unescaped.
	 */
	static String semantic(String service, String code, String intent, String general, String data) {
		return "{\"rc\":0,\"text\":\"问\",\"service\":\"" + service + "\",\"code\":\"" + code
				+ "\",\"semantic\":{\"intent\":" + intent + "}"
				+ (general == null ? "" : ",\"general\":{\"type\":\"T\",\"text\":\"" + general + "\"}")
				+ (data == null ? "" : ",\"data\":" + data) + "}";
	}

	/** Checks "path=value" pairs against one output. */
	static void check(JSONObject o, String... expected) {
		for (String e : expected) {
			// Splits at the first '=', so a value that itself contains '=', like the search URL,
			// stays whole. For example "data.answer=你好呀" checks path data.answer for "你好呀".
			int i = e.indexOf('=');
			assertEquals(o + " " + e, e.substring(i + 1), at(o, e.substring(0, i)));
		}
	}

	@Test
	public void talkAnswersAndErrors() {
		// A chat answer ends the session with general.text as the answer and the protocol text as
		// data.text. An error service is shown as DOMAIN_ERROR. Error code -91002 keeps its own
		// text, while -100002 becomes a talk reply with a fixed text. A recognizer message opens a
		// session with a waiting prompt.
		String[][] rows = {
				{ semantic("cn.gardario.chat", "ANSWER", "{}", "你好呀", null),
						"domain=SESSION_END", "type=TALK_SHOW", "origin_type=cn.gardario.chat", "data.answer=你好呀", "data.text=问" },
				{ semantic("cn.gardario.calculator", "ANSWER", "{}", "等于4", null),
						"type=TALK_SHOW", "origin_type=cn.gardario.calculator", "data.answer=等于4" },
				{ semantic("cn.gardario.calendar", "ANSWER", "{}", "今天是周一", null),
						"type=TALK_SHOW", "origin_type=cn.gardario.calendar", "data.answer=今天是周一" },
				{ semantic("cn.gardario.error", "", "{}", "服务出错", null),
						"type=ERROR_SHOW", "origin_type=DOMAIN_ERROR", "data.answer=服务出错" },
				{ "{\"service\":\"DOMAIN_ERROR\",\"unsupportText\":\"录音出错\",\"errorcode\":\"-91002\"}",
						"type=ERROR_SHOW", "data.answer=录音出错", "data.errorcode=-91002" },
				{ "{\"service\":\"DOMAIN_ERROR\",\"unsupportText\":\"x\",\"errorcode\":\"-100002\"}",
						"type=TALK_SHOW", "origin_type=cn.gardario.error", "data.answer=抱歉，网络不给力" },
				{ "{\"service\":\"DOMAIN_RECOGNIZER\",\"message\":\"明天天气\"}",
						"domain=SESSION_BEGIN", "type=WAITING", "ttsAnswer=等等，让我想一想..." },
		};
		// Everything after the first cell is an expectation for that input.
		for (String[] row : rows) {
			check(put(row[0]), Arrays.copyOfRange(row, 1, row.length));
		}
	}

	@Test
	public void builtInErrorProtocolsUseTheErrorDomain() {
		// Offline, the error domain's prompt follows the keyword lists: "打电话" is a call.
		String protocol = VuiConfig.offlineErrorResultProtocol.replace("{0}", "打电话给张三");
		// net is false here, so the offline path handles the built-in error protocol once "{0}" is
		// replaced by the spoken text.
		check(put(protocol, false), "domain=SESSION_SHOW", "type=UNSUPPORT_BEGIN_SHOW",
				"origin_type=cn.gardario.error", "data.answer=请说“打电话给”加联系人名字");
	}

	@Test
	public void webDomains() {
		// A search keyword is URL-encoded into the search URL. The news keyword HEADLINE is shown
		// as "今日头条". A novel answer comes from general.text. Video keeps its actor and episode.
		String[][] rows = {
				{ semantic("cn.gardario.websearch", "EXPLICIT_SEARCH", "{\"keyword\":\"天气\"}", null, null),
						"type=WEB_SHOW", "data.answer=正在为您搜索天气",
						"data.result.url=http://m.baidu.com/s?word=%E5%A4%A9%E6%B0%94" },
				{ semantic("cn.gardario.website", "WEBSITE_OPEN", "{\"name\":\"百度\",\"url\":\"http://b.cn\"}", null, null),
						"origin_type=cn.gardario.website", "data.answer=正在为您打开百度", "data.result.url=http://b.cn" },
				{ semantic("cn.gardario.news", "SEARCH", "{\"keyword\":\"HEADLINE\"}", null, null),
						"data.result.keyword=今日头条", "data.answer=正在为您搜索今日头条" },
				{ semantic("cn.gardario.novel", "SEARCH", "{\"keyword\":\"三体\"}", "三体在这里", null),
						"data.answer=三体在这里" },
				{ semantic("cn.gardario.cookbook", "SEARCH", "{\"keyword\":\"红烧肉\",\"url\":\"http://c.cn\"}", null, null),
						"data.answer=正在为您搜索红烧肉的做法", "data.result.url=http://c.cn" },
				{ semantic("cn.gardario.video", "SEARCH", "{\"keyword\":\"西游记\",\"actor\":\"六小龄童\",\"episode\":\"3\"}", null, null),
						"origin_type=cn.gardario.video", "data.result.actor=六小龄童", "data.result.episode=3" },
		};
		for (String[] row : rows) {
			check(put(row[0]), Arrays.copyOfRange(row, 1, row.length));
		}
	}

	@Test
	public void oneTurnDomains() {
		// A TV search with no data gives a not-found reply, and recommendations copy data.result.
		// The hotel card stays open with SESSION_SHOW. A TV channel switch and a volume change map
		// to different show types.
		String[][] rows = {
				{ semantic("cn.gardario.tv", "PROG_SEARCH_RESULT", "{\"keyword\":\"新闻联播\"}", null, null),
						"type=TALK_SHOW", "data.answer=没有找到新闻联播的节目信息" },
				{ semantic("cn.gardario.tv", "PROG_RECOMMEND", "{}", null, "{\"result\":[1]}"),
						"type=PROG_RECOMMEND", "data.result=[1]" },
				{ semantic("cn.gardario.translation", "TRANSLATION", "{}", "hello", "{\"result\":{\"to\":\"en\"}}"),
						"type=TRANSLATION_SHOW", "data.answer=hello", "data.result.to=en" },
				{ semantic("cn.gardario.shopping", "SEARCH", "{\"keyword\":\"手机\"}", null, null),
						"type=SHOP_SHOW", "origin_code=SEARCH", "data.answer=正在为您搜索手机", "data.keyword=手机" },
				{ semantic("cn.gardario.hotel", "SEARCH", "{\"city\":\"上海\",\"ratings\":\"5\"}", "找到酒店", null),
						"domain=SESSION_SHOW", "type=HOTEL_SHOW", "origin_code=SEARCH", "data.answer=找到酒店",
						"data.result.city=上海", "data.result.ratings=5" },
				{ semantic("cn.gardario.imax", "CODE_MOVIE", "{}", "今日影讯", "{\"result\":\"r\"}"),
						"type=IMAX_SHOW", "data.answer=今日影讯", "data.result=r" },
				{ semantic("cn.gardario.help", "", "{}", "你可以问天气", null),
						"type=HELP_SHOW", "data.tts=你可以问天气" },
				{ semantic("cn.gardario.broadcast", "", "{}", "广播", "{\"url\":\"u\"}"),
						"type=BROADCAST_SHOW", "data.url=u" },
				{ semantic("cn.gardario.setting.tv", "SETTING_EXEC_TV", "{\"operator\":\"ACT_OPEN_CHANNEL\",\"operands\":\"CCTV1\"}", null, null),
						"type=CHANNEL_SWITCH_SHOW", "data.channel=CCTV1", "data.operator=ACT_OPEN_CHANNEL" },
				{ semantic("cn.gardario.setting.tv", "SETTING_EXEC_TV", "{\"operator\":\"ACT_VOLUME_UP\",\"value\":\"5\"}", null, null),
						"type=SETTING_SHOW", "data.value=5" },
				{ semantic("cn.gardario.setting", "SETTING_EXEC", "{\"operator\":\"ACT_OPEN\",\"operands\":\"OBJ_WIFI\"}", null, null),
						"domain=SESSION_END", "type=SETTING_SHOW", "data.operands=OBJ_WIFI" },
		};
		for (String[] row : rows) {
			check(put(row[0]), Arrays.copyOfRange(row, 1, row.length));
		}
		// Index 4 is the fifth put, the hotel search, whose session code is its protocol code.
		assertEquals("SEARCH", codes.get(4));
	}

	@Test
	public void stockAnswers() {
		// The answer joins name, currentPrice, changeAmount and changeRate. The stock callback
		// runs for both inputs, including the one without data.
		check(put(semantic("cn.gardario.stock", "STOCK_INFO", "{}", null,
				"{\"result\":{\"name\":\"上证指数\",\"code\":\"sh000001\",\"currentPrice\":\"3000\",\"changeAmount\":10.5,\"changeRate\":\"0.35%\"}}")),
				"type=STOCK_SHOW", "data.answer=上证指数当前是3000点，上涨10.5点， 涨幅为0.35%", "data.result.code=sh000001");
		check(put(semantic("cn.gardario.stock", "STOCK_INFO", "{}", "没有这只股票", null)),
				"type=TALK_SHOW", "data.answer=没有这只股票");
		assertEquals("[reload, reload]", calls.toString());
	}

	@Test
	public void weatherAnswerInTheProtocol() {
		// After the weather answer ends the session, the chat input is taken as a new session.
		check(put(semantic("cn.gardario.weather", "FORECAST", "{\"city\":\"北京\"}", "北京晴",
				"{\"result\":{\"cityName\":\"北京\",\"temp\":\"20\"}}")),
				"type=WEATHER_SHOW", "origin_type=cn.gardario.weather", "data.answer=北京晴", "data.result.temp=20");
		// The session has ended: a chat answer starts a new one.
		check(put(semantic("cn.gardario.chat", "ANSWER", "{}", "好", null)), "origin_type=cn.gardario.chat");
	}

	@Test
	public void weatherFetchedForTheDefaultCityEndsTheSession() {
		// The fake weather source answers at once, so both outputs come from the single
		// putProtocol call.
		session.setWeatherCallback(new WordModel() {
			public void fetchWords(String city, String code, StringResultListener l) {
				l.onStringResult(semantic("cn.gardario.weather", "FORECAST", "{\"city\":\"" + city + "\"}", city + "多云",
						"{\"result\":{\"temp\":\"18\"}}"), null);
			}

			public void clearWords() {
			}
		});
		// CURRENT_CITY is replaced by defaultCity. The static field is restored in finally because
		// every test shares it.
		PreferenceConstants.defaultCity = "上海";
		try {
			session.putProtocol(semantic("cn.gardario.weather", "FORECAST", "{\"city\":\"CURRENT_CITY\"}", null, null), true);
		} finally {
			PreferenceConstants.defaultCity = "";
		}
		// The session first shows a waiting card, then ends with the fetched answer; a later
		// confirm finds nothing pending.
		check(out.get(0), "domain=SESSION_SHOW", "type=WAITING");
		check(out.get(1), "domain=SESSION_END", "type=WEATHER_SHOW", "data.answer=上海多云", "data.result.temp=18");
		check(put("{\"service\":\"DOMAIN_LOCAL\",\"confirm\":\"ok\"}"), "origin_type=DOMAIN_LOCAL");
	}

	@Test
	public void weatherWithoutCityLooksUpItsCoordinatesLatitudeFirst() {
		final List<String> lookups = new ArrayList<String>();
		// Answers the location request at once with 31.2, 121.4; lookups records the order in
		// which the session passes the coordinates on.
		session.setPoiCallback(new LocationModel() {
			public void requestLocation(ILocationListener l) {
				LocationInfo info = new LocationInfo();
				info.setLatitude(31.2);
				info.setLongitude(121.4);
				l.onLocationChanged(info, null);
			}

			public void requestLocationByCoords(ILocationListener l, double a, double b) {
				lookups.add(a + "," + b);
			}

			public void searchLocationByKey(ILocationListener l, String city, String key) {
			}

			public void cancel() {
			}

			public LocationInfo getLocation() {
				return null;
			}
		});
		session.putProtocol(semantic("cn.gardario.weather", "FORECAST", "{\"city\":\"CURRENT_CITY\"}", null, null), true);
		// as the locator's reverseGeocode(lat, lon) takes them
		assertEquals("[31.2,121.4]", lookups.toString());
	}

	@Test
	public void musicDataInTheProtocol() {
		// musicSize counts the result entries, 2 here. The session clears the music callback once.
		check(put(semantic("cn.gardario.music", "SEARCH_SONG", "{\"song\":\"稻香\",\"artist\":\"周杰伦\"}", null,
				"{\"sourceName\":\"xiami\",\"result\":[{\"title\":\"稻香\"},{\"title\":\"稻香2\"}]}")),
				"type=MUSIC_SHOW", "data.answer=正在为您搜索稻香", "data.result.musicSize=2",
				"data.result.sourceName=xiami");
		assertEquals("[clear]", calls.toString());
	}

	@Test
	public void musicWithNoKnownActionGetsTheUnknownReply() {
		// A music protocol with no code still ends the session, and the callback is still cleared.
		check(put(semantic("cn.gardario.music", "", "{}", null, null)), "domain=SESSION_END", "type=TALK_SHOW");
		assertEquals("[clear]", calls.toString());
	}

	@Test
	public void musicSearchThroughThePlayer() {
		// Without data the session asks the player through queryByFilters and shows a waiting
		// card. Answering through the saved listener with one track gives the final card, with an
		// answer built from artist and title.
		check(put(semantic("cn.gardario.music", "SEARCH_SONG", "{\"song\":\"稻香\",\"artist\":\"周杰伦\"}", null, null)),
				"domain=SESSION_SHOW", "type=WAITING", "ttsAnswer=正在为您搜索稻香");
		TrackInfo track = new TrackInfo();
		track.setTitle("稻香");
		List<TrackInfo> tracks = new ArrayList<TrackInfo>();
		tracks.add(track);
		player.onResult(tracks, null);
		check(out.get(out.size() - 1), "type=MUSIC_SHOW", "data.answer=为您找到周杰伦的稻香", "data.artist=周杰伦",
				"data.title=稻香", "data.result.musicSize=1");
		assertEquals("[filters, clear]", calls.toString());
	}

	@Test
	public void cardsAndTheirReplies() {
		String ok = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}";
		String cancel = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";
		// Each row holds: the card input, the card type, one check on the card, the reply, and two
		// checks on the ending output. Alarm and note cancels share the REMINDER_CANCEL type but
		// have different answers.
		String[][] rows = {
				{ semantic("cn.gardario.alarm", "ALARM_SET", "{\"time\":\"07:00\",\"repeat\":\"每天\"}", null, null),
						"ALARM_SHOW", "data.result.time=07:00", ok, "type=ALARM_OK", "data.answer=正在为您创建闹钟" },
				{ semantic("cn.gardario.alarm", "ALARM_SET", "{\"time\":\"07:00\"}", null, null),
						"ALARM_SHOW", "data.result.time=07:00", cancel, "type=REMINDER_CANCEL", "data.answer=闹钟操作已经取消" },
				{ semantic("cn.gardario.reminder", "REMINDER_SET", "{\"time\":\"8点\",\"repeat\":\"每周\",\"content\":\"开会\"}", null, null),
						"REMINDER_SHOW", "data.result.repeat=每周", ok, "type=REMINDER_OK", "data.result.content=开会" },
				{ semantic("cn.gardario.note", "NOTE_RECORD", "{\"content\":\"买牛奶\"}", null, null),
						"NOTE_SHOW", "data.result.content=买牛奶", cancel, "type=REMINDER_CANCEL", "data.answer=操作已经取消" },
				{ semantic("cn.gardario.microblog", "MICROBLOG_SEND", "{\"content\":\"好天气\"}", null, null),
						"INPUT_FREETEXT_WEIBO", "data.result.content=好天气", ok, "type=CONFIRM_WEIBO", "data.result.content=好天气" },
				{ semantic("cn.gardario.setting", "SETTING_EXEC", "{\"operator\":\"ACT_RESTART\"}", null, null),
						"SETTING_CONFIRM", "data.answer=是否确定要重启", ok, "type=SETTING_CONFIRM", "data.answer=正在为您重新启动" },
		};
		for (String[] row : rows) {
			JSONObject card = put(row[0]);
			check(card, "domain=SESSION_SHOW", "type=" + row[1], row[2]);
			JSONObject end = put(row[3]);
			check(end, "domain=SESSION_END", row[4], row[5]);
		}
	}

	@Test
	public void unsupportedDomainPromptsThenEnds() {
		// The same unsupported request prompts twice, ends on the third try, and then starts
		// prompting again.
		String traffic = semantic("cn.gardario.traffic", "QUERY", "{}", null, null);
		check(put(traffic), "domain=SESSION_SHOW", "type=UNSUPPORT_BEGIN_SHOW", "origin_type=cn.gardario.error",
				"data.answer=暂不支持查询路况");
		check(put(traffic), "type=UNSUPPORT_BEGIN_SHOW");
		check(put(traffic), "type=UNSUPPORT_END_SHOW", "data.answer=操作已经取消");
		check(put(traffic), "type=UNSUPPORT_BEGIN_SHOW");
	}

	@Test
	public void independentSessionRewritesOtherServices() {
		// With TTS on and websearch as the current service, a video search is shown as a web
		// result under websearch, and weather is treated as unsupported.
		session.setTtsEnabled(true);
		session.setCurrentService("cn.gardario.websearch");
		check(put(semantic("cn.gardario.video", "SEARCH", "{\"keyword\":\"西游记\",\"url\":\"http://v.cn\"}", null, null)),
				"type=WEB_SHOW", "origin_type=cn.gardario.websearch", "data.result.url=http://v.cn");
		check(put(semantic("cn.gardario.weather", "FORECAST", "{\"city\":\"北京\"}", "晴", null)),
				"type=UNSUPPORT_BEGIN_SHOW", "origin_type=cn.gardario.error");
	}

	@Test
	public void backKeyEndsTheLiveSession() {
		String alarm = semantic("cn.gardario.alarm", "ALARM_SET", "{\"time\":\"07:00\"}", null, null);
		String ok = "{\"service\":\"DOMAIN_LOCAL\",\"confirm\":\"ok\"}";
		String back = "{\"service\":\"DOMAIN_KEY\",\"key\":\"back\"}";
		put(alarm);
		// Not passed through put(), so no output count is asserted for this back key.
		session.putProtocol(back, true);
		// The alarm is gone, so "ok" no longer creates it.
		check(put(ok), "type=TALK_SHOW", "origin_type=DOMAIN_LOCAL", "data.answer=正在为您准备");
		session.setTtsEnabled(true);
		session.setCurrentService("cn.gardario.alarm");
		put(alarm);
		// With TTS on and alarm as the current service, the back key gives one cancel reply with
		// code BACK_KEY.
		check(put(back), "type=TALK_SHOW", "data.code=BACK_KEY", "data.answer=操作已经取消");
	}

	@Test
	public void uiHandleDomain() throws Exception {
		// This entry, loaded after session.mg, turns the TV search that oneTurnDomains shows as a
		// talk reply into a UI_HANDLE_SHOW carrying the service and keyword.
		session.loadDomainConfig(new ByteArrayInputStream(
				"[{\"service\":\"cn.gardario.tv\",\"code\":\"PROG_SEARCH_RESULT\",\"online\":1,\"ui_handle\":1}]".getBytes("UTF-8")));
		check(put(semantic("cn.gardario.tv", "PROG_SEARCH_RESULT", "{\"keyword\":\"新闻联播\"}", null, null)),
				"type=UI_HANDLE_SHOW", "data.result.service=cn.gardario.tv", "data.result.keyword=新闻联播",
				"data.answer=正在为您搜索新闻联播");
	}
}
