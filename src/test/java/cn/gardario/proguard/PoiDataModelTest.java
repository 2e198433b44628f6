/*
 * Runs PoiDataModel against the place list for several "poi_vendor" values, with a 1000 ms async
 * timeout. start() first builds and starts a LocationDataModel with no listeners, then builds a
 * PoiDataModel with optional host GPS and key listeners. Results land in PlaceRecorder, and
 * names() reduces the newest result list to its POI names. Looper idling decides when callbacks
 * arrive and when timeouts fire.
 */
package cn.gardario.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.gardario.preference.PrivatePreference;
import cn.gardario.vui.custom.IPoiSearchByGPSListener;
import cn.gardario.vui.custom.IPoiSearchByKeyListener;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.interfaces.PoiModel;
import cn.gardario.vui.modes.PoiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PoiDataModelTest {
	private Context context;
	private final PlaceRecorder recorder = new PlaceRecorder();

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		PrivatePreference.init(context);
		PrivatePreference.setValue("async_task_timeout", "1000");
		PlaceRecorder.usePlaces(true);
	}

	@After
	public void tearDown() throws Exception {
		PlaceRecorder.usePlaces(false);
	}

	/**
	 * The vendor is written before either model starts; the location model is started first, ahead
	 * of the POI model.
	 */
	private PoiModel start(String vendor, IPoiSearchByGPSListener gps, IPoiSearchByKeyListener key) {
		PrivatePreference.setValue("poi_vendor", vendor);
		LocationDataModel location = new LocationDataModel();
		location.init(context, null, null);
		location.start();
		PoiDataModel module = new PoiDataModel(context);
		module.init(context, gps, key);
		module.start();
		return (PoiModel) module.getModel();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Casts the newest result to a list of PoiInfo, so it throws if that result was null.
	 */
	private String names() {
		List<String> names = new ArrayList<String>();
		for (Object poi : (List) recorder.last()) {
			names.add(((PoiInfo) poi).getName());
		}
		return names.toString();
	}

	@Test
	public void baiduSearchesNearbyAndInCity() throws Exception {
		PoiModel model = start("BAIDU", null, null);
		// A nearby search returns one cafe. Its code is 0, so a successful search still passes an
		// ErrorUtil.
		model.searchPoiByGps(31.24, 121.49, "上海", "咖啡", null, "SORT_DEFAULT", 10, 1000, recorder);
		idle(0);
		assertEquals("[南京路咖啡馆]", names());
		assertEquals(0, (int) recorder.lastCode());
		assertEquals(31.238, ((PoiInfo) ((List) recorder.last()).get(0)).getLatitude(), 1e-6);

		model.searchPoiByKey("上海", "咖啡", null, "SORT_DEFAULT", 10, 0, recorder);
		idle(0);
		assertEquals("[南京路咖啡馆, 虹桥咖啡馆]", names());

		// No match in the city gives a null result with code -102000.
		model.searchPoiByKey("北京", "外滩", null, "SORT_DEFAULT", 10, 0, recorder);
		idle(0);
		assertNull(recorder.last());
		assertEquals(-102000, (int) recorder.lastCode());

		// With an empty city, 1000 ms pass and the count stays at the three earlier results, so
		// this call adds no callback in that time.
		model.searchPoiByKey("", "外滩", null, "SORT_DEFAULT", 10, 0, recorder);
		idle(1000);
		assertEquals(3, recorder.results.size());

		// Without the place list the GPS search ends with code -102003.
		PlaceRecorder.usePlaces(false);
		model.searchPoiByGps(31.24, 121.49, "上海", "咖啡", null, "SORT_DEFAULT", 10, 1000, recorder);
		idle(1000);
		assertEquals(-102003, (int) recorder.lastCode());
	}

	@Test
	public void mapbarSearchesInCityOnceTheSettingChanges() {
		PoiModel model = start("BAIDU", null, null);
		// The vendor is changed after start and the next search uses it, so the preference is read
		// at search time.
		PrivatePreference.setValue("poi_vendor", "MAPBAR");
		model.searchPoiByGps(31.24, 121.49, "北京", "餐厅", "咖啡", "SORT_DEFAULT", 10, 0, recorder);
		idle(0);
		assertEquals("[王府井咖啡馆]", names());
	}

	@Test
	public void amapEndsInItsErrorCode() {
		PoiModel model = start("AMAP", null, null);
		// "AMAP" ends after the timeout with a null result and code -102001.
		model.searchPoiByKey("上海", "咖啡", null, "SORT_DEFAULT", 10, 0, recorder);
		idle(1000);
		assertNull(recorder.last());
		assertEquals(-102001, (int) recorder.lastCode());
	}

	@Test
	public void dianpingRunsToItsNetworkError() throws Exception {
		// The timeout is raised to 10000 ms. The loop waits in real time, up to 350 × 100 ms = 35
		// s, idling the looper after each sleep so posted results are delivered. It stops as soon
		// as -102000 is recorded.
		PrivatePreference.setValue("async_task_timeout", "10000");
		PoiModel model = start("DEFAULT", null, null);
		model.searchPoiByKey("上海市", "外滩", "咖啡", "SORT_RATING", 10, 0, recorder);
		for (int i = 0; i < 350 && !recorder.codes.contains(-102000); i++) {
			Thread.sleep(100);
			idle(0);
		}
		assertNull(recorder.last());
		assertEquals(-102000, (int) recorder.lastCode());
	}

	@Test
	public void hostListenersTakeOver() {
		final List<String> asked = new ArrayList<String>();
		// Host listeners take both searches and nothing reaches the recorder.
		PoiModel model = start("BAIDU", new IPoiSearchByGPSListener() {
			@Override
			public void searchPoiByGps(double lat, double lng, String type, String sort, int page, int size, IPoiListener l) {
				asked.add("gps " + lat + " " + type);
			}
		}, new IPoiSearchByKeyListener() {
			@Override
			public void searchPoiByKey(String key, String city, String type, String sort, int page, int size, IPoiListener l) {
				asked.add("key " + key + " " + city);
			}
		});
		model.searchPoiByGps(31.24, 121.49, "上海", "咖啡", null, "SORT_DEFAULT", 10, 1000, recorder);
		model.searchPoiByKey("上海", "外滩", null, "SORT_DEFAULT", 10, 0, recorder);
		idle(1000);
		// The model's fourth argument reaches the GPS listener's type parameter. The model's first
		// two arguments reach the key listener in order, so key gets "上海" and city gets "外滩".
		assertEquals("[gps 31.24 咖啡, key 上海 外滩]", asked.toString());
		assertTrue(recorder.results.isEmpty());
	}
}
