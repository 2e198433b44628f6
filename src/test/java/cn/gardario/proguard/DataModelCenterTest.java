/*
 * Drives the whole data center as the host assistant starts it. Before each test, setup clears the
 * database helper and starts a local NLU stub, whose address it stores in the settings. It then
 * seeds contacts, songs and a launcher app, configures the center from a support map and starts
 * it. Setup blocks until both callbacks have arrived, onReady and then onFailed, which the tests
 * record as "ready" and "data". The tests then read the gathered data, query music through the
 * record model and ask for weather from the stub, and teardown releases the center and stops the
 * stub.
 */
package cn.gardario.proguard;

import static cn.gardario.example.TestHost.addContact;
import static cn.gardario.example.TestHost.addSong;
import static cn.gardario.example.TestHost.installLauncherApp;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.example.NluServer;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.vui.database.operation.DatabaseHelper;
import cn.gardario.vui.interfaces.ContactModule;
import cn.gardario.vui.interfaces.ListResultListener;
import cn.gardario.vui.interfaces.MediaModule;
import cn.gardario.vui.interfaces.RecordModel;
import cn.gardario.vui.interfaces.ScheduleModule;
import cn.gardario.vui.interfaces.ServiceCallback;
import cn.gardario.vui.interfaces.StringResultListener;
import cn.gardario.vui.interfaces.WordModel;
import cn.gardario.vui.modes.MediaStorage;
import cn.gardario.vui.modes.TrackInfo;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataModelCenterTest {

	private Context context;
	private NluServer nlu;
	private DataModelCenter center;
	/**
	 * reports keeps the center's callback events in the order they arrive. answers keeps the error
	 * codes of music queries and is cleared before each search.
	 */
	private final List<String> reports = new ArrayList<String>();
	private final List<String> answers = new ArrayList<String>();

	/** Runs the main looper until the condition holds, for at most 10 s. */
	private boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Checks up to 40 times, advancing the main looper by 5 s of virtual time and sleeping 250
		// ms between checks. The final call after the loop lets a condition that turns true on the
		// last round still count.
		for (int i = 0; i < 40 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
			Thread.sleep(250);
		}
		return condition.call();
	}

	@Before
	public void startAsVoiceAssistantInitDoes() throws Exception {
		context = RuntimeEnvironment.getApplication();
		DatabaseHelper.instance = null;
		PrivatePreference.init(context);
		PrivatePreference.setValue("contact_type", "CUSTOM");
		PrivatePreference.setValue("media_type", "CUSTOM");
		nlu = new NluServer();
		// Stores the stub's URL as the service domain setting, so semantic requests such as
		// weather go to this stub.
		NluServer.putNumberSetting("pvr_service_domain", nlu.url());

		addContact(context, "张三", "13800138000");
		addSong(context, "晴天", "周杰伦", "叶惠美");
		addSong(context, "稻香", "周杰伦", "魔杰座");
		addSong(context, "红豆", "王菲", "唱游");
		installLauncherApp(context, "com.example.notes", "笔记");

		// the support map that VoiceAssistant takes from the session file
		HashMap<String, Integer> support = new HashMap<String, Integer>();
		// Only these four modules are marked in the map, yet the first test expects all eight
		// component tags, including media and weather, to be present after start.
		for (String module : new String[] { "contact", "application", "location", "memo" }) {
			support.put(module, 1);
		}
		center = new DataModelCenter();
		center.applyConfig(support);
		center.setCallback(new ServiceCallback() {
			public void onReady() {
				reports.add("ready");
			}

			public void onFailed() {
				reports.add("data");
			}
		});
		center.initComponents(context);
		center.start();
		// Setup waits for exactly two reports. A third one appears only after a later resync,
		// which the first test relies on.
		assertTrue(await(() -> reports.size() == 2));
	}

	@After
	public void stop() {
		// The first test sets center to null after its own release2, so teardown skips the center
		// then. nlu.stop is always called.
		if (center != null) {
			center.release2();
		}
		nlu.stop();
	}

	@Test
	public void allModulesReportReadyThenDataWithTheUserData() throws Exception {
		// Order matters here: ready must come before data.
		assertEquals("[ready, data]", reports.toString());
		for (String tag : new String[] { "CONTACT", "APP", "MEMO", "LOCATION", "POI", "MEDIA", "STOCK", "WEATHER" }) {
			assertNotNull(tag, center.getComponentInfo(tag));
		}
		// gathered as VoiceAssistant's DataModelCallback gathers them
		assertTrue(((ContactModule) center.getComponent("CONTACT")).getAllContacts().contains("张三"));
		// getItems lists the launcher apps by their label, here the single app that was installed.
		assertEquals("[笔记]", ((ScheduleModule) center.getComponent("APP")).getItems().toString());
		MediaStorage media = ((MediaModule) center.getComponent("MEDIA")).getMediaStorage();
		assertTrue(media.getMusicTitle().containsAll(java.util.Arrays.asList("晴天", "稻香", "红豆")));
		assertTrue(media.getMusicArtist().containsAll(java.util.Arrays.asList("周杰伦", "王菲")));
		assertTrue(media.getMusicAlbum().contains("唱游"));
		// No video was seeded, so the video list is empty.
		assertEquals("[]", media.getVideoTitle().toString());

		// a change to the host's media table resyncs media and reports data done again
		addSong(context, "后来", "刘若英", "我等你");
		final MediaModule module = (MediaModule) center.getComponent("MEDIA");
		// Both parts must hold: the storage contains the new title, and a third report, the
		// resync's data signal, has arrived.
		assertTrue(await(() -> module.getMediaStorage().getMusicTitle().contains("后来") && reports.size() == 3));
		assertEquals("data", reports.get(2));

		// the host's onStart and onStop leave the modules working; only release tears down
		center.release();
		// release and reset are the host's stop and start hooks. The storage still holds the new
		// title after them.
		center.reset();
		assertTrue(module.getMediaStorage().getMusicTitle().contains("后来"));
		center.release2();
		// After release2 the center returns no component. Setting center to null keeps teardown
		// from calling release2 a second time.
		assertNull(center.getComponent("MEDIA"));
		center = null;
	}

	/**
	 * Runs one music query, collecting "title/artist" strings from the results and the error code
	 * into answers. A null list counts as empty. It waits until the listener has answered once,
	 * then sorts the strings, so the comparisons don't depend on result order.
	 */
	private List<String> search(java.util.function.Consumer<ListResultListener> query) throws Exception {
		final List<String> found = new ArrayList<String>();
		answers.clear();
		query.accept(new ListResultListener() {
			public void onResult(List list, ErrorUtil error) {
				answers.add(String.valueOf(error.code));
				for (Object track : list == null ? new ArrayList() : list) {
					found.add(((TrackInfo) track).getTitle() + "/" + ((TrackInfo) track).getArtist());
				}
			}
		});
		assertTrue(await(() -> !answers.isEmpty()));
		java.util.Collections.sort(found);
		return found;
	}

	@Test
	public void musicFoundByArtistTitleOrAtRandomElseNotFound() throws Exception {
		final RecordModel music = (RecordModel) center.getComponentInfo("MEDIA");
		// called as MusicSession calls them
		assertEquals("[晴天/周杰伦, 稻香/周杰伦]", search(l -> music.queryByType("周杰伦", 10, l)).toString());
		assertEquals("[红豆/王菲]", search(l -> music.queryByFilters("红", null, null, 10, l)).toString());
		assertEquals("[晴天/周杰伦]", search(l -> music.queryByFilters("晴天", "周杰伦", null, 10, l)).toString());
		assertEquals(3, search(l -> music.queryById(10, l)).size());
		// nothing local: the online search's host can't be reached
		assertEquals("[]", search(l -> music.queryByFilters("晴天", "王菲", null, 10, l)).toString());
		// answers is cleared for every search, so only the last query's code is left: the error
		// this test expects when the online search fails.
		assertEquals("[-102000]", answers.toString());
	}

	@Test
	public void weatherAskedFromTheSemanticServerElseError() throws Exception {
		WordModel weather = (WordModel) center.getComponentInfo("WEATHER");
		final List<String> results = new ArrayList<String>();
		StringResultListener listener = new StringResultListener() {
			public void onStringResult(String result, ErrorUtil error) {
				results.add(error.code + ":" + result);
			}
		};
		// The stub records the query it received, so the city, history and signature parameters
		// can be checked after URL decoding. The result's text field is a question built from the
		// date that was passed in.
		weather.fetchWords("北京", "2026-12-14", listener);
		assertTrue(await(() -> results.size() == 1));
		// The result is stored as code, colon, result. A "0:" prefix means error code 0, and
		// substring(2) strips that prefix before the JSON is parsed.
		assertTrue(results.get(0), results.get(0).startsWith("0:"));
		assertEquals("2026年12月14号的天气怎么样", new JSONObject(results.get(0).substring(2)).getString("text"));
		String query = URLDecoder.decode(nlu.lastQuery, "UTF-8");
		assertTrue(query, query.contains("city=北京") && query.contains("history=WEATHER") && query.contains("appSig="));

		// With the stub stopped, the same request fails with -102000 and an empty result.
		nlu.stop();
		weather.fetchWords("北京", "", listener);
		assertTrue(await(() -> results.size() == 2));
		assertEquals("-102000:", results.get(1));
	}
}
