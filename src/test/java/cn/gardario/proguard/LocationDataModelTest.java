/*
 * Runs LocationDataModel with each location_vendor setting and checks what reaches the host.
 * PlaceRecorder collects each result and error code given to a request's listener, and gpsResults
 * collects every LocationInfo passed to the host's GPS listener. Both timeouts are set to 1000 ms
 * and the main looper is advanced by hand through idle, so timeouts come without real waiting. A
 * test that turns PlaceRecorder.usePlaces off expects its lookups to end in timeout codes.
 */
package cn.gardario.proguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.SearchConfig;
import cn.gardario.vui.custom.ILocationGPSListener;
import cn.gardario.vui.custom.ILocationSearchByKeyListener;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationModel;
import cn.gardario.vui.modes.LocationInfo;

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
public class LocationDataModelTest {
	private Context context;
	private final PlaceRecorder recorder = new PlaceRecorder();
	private final List<LocationInfo> gpsResults = new ArrayList<LocationInfo>();

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		PrivatePreference.init(context);
		// These 1000 ms timeouts line up with the idle(1000) steps below, which is what lets a
		// request run out of time.
		PrivatePreference.setValue("gps_get_timeout", "1000");
		PrivatePreference.setValue("async_task_timeout", "1000");
		PlaceRecorder.usePlaces(true);
	}

	@After
	public void tearDown() throws Exception {
		PlaceRecorder.usePlaces(false);
		System.clearProperty("stubs.baidu.location");
		// Static values outlive the test, so the 0 set by the geocode test is put back here.
		SearchConfig.asyncTaskTimeout = 10000;
	}

	/**
	 * Writes the vendor before init and start, then hands back the module's model; the GPS
	 * listener records every LocationInfo it receives.
	 */
	private LocationModel start(String vendor, ILocationSearchByKeyListener keyListener) {
		PrivatePreference.setValue("location_vendor", vendor);
		LocationDataModel module = new LocationDataModel();
		module.init(context, new ILocationGPSListener() {
			@Override
			public void onLocationGPSResult(LocationInfo info, ILocationListener listener) {
				gpsResults.add(info);
			}
		}, keyListener);
		module.start();
		return (LocationModel) module.getModel();
	}

	private static Location fix(String provider, double lat, double lon) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	/**
	 * Moves the main looper's clock forward and runs what falls due; idle(0) only runs work that
	 * is already due.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void systemLocationFallsBackToNetworkThenTimesOut() {
		LocationModel model = start("SYSTEM", null);
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled("network", true);
		// The first GPS position goes to the request's listener and to the GPS listener, and it
		// becomes the model's current location.
		model.requestLocation(recorder);
		shadowOf(manager).simulateLocation(fix("gps", 31.24, 121.49));
		idle(0);
		assertEquals(31.24, ((LocationInfo) recorder.last()).getLatitude(), 1e-6);
		assertEquals(1, gpsResults.size());
		assertEquals(121.49, model.getLocation().getLongitude(), 1e-6);

		model.requestLocation(recorder);
		// After 1000 ms without a GPS position the request still takes a network one, and the 3000
		// ms that follow add no late result, so the count stays at 2.
		idle(1000);
		shadowOf(manager).simulateLocation(fix("network", 39.91, 116.41));
		idle(0);
		assertEquals(39.91, ((LocationInfo) recorder.last()).getLatitude(), 1e-6);
		idle(3000);
		assertEquals(2, recorder.results.size());

		model.requestLocation(recorder);
		// With no position for 2000 ms the listener gets a null result and code -102003.
		idle(2000);
		assertNull(recorder.last());
		assertEquals(-102003, (int) recorder.lastCode());

		model.requestLocation(recorder);
		// Turning GPS off while a request waits ends it at once with -102002.
		shadowOf(manager).setProviderEnabled("gps", false);
		idle(0);
		assertEquals(-102002, (int) recorder.lastCode());
	}

	@Test
	public void baiduLocationReportsNamedPlaceOrError() throws Exception {
		LocationModel model = start("BAIDU", null);
		// This property names the place the Baidu lookup reports; "外滩" is expected to give 上海市 and
		// 黄浦区.
		System.setProperty("stubs.baidu.location", "外滩");
		model.requestLocation(recorder);
		idle(0);
		assertEquals("黄浦区", gpsResults.get(0).parse2JSONObj().optString("district"));
		assertEquals("上海市", gpsResults.get(0).getCity());
		// A successful Baidu result goes only to the GPS listener, and the model keeps that same
		// object as its location.
		assertTrue(recorder.results.isEmpty());
		assertSame(gpsResults.get(0), model.getLocation());

		System.setProperty("stubs.baidu.location", "nowhere");
		model.requestLocation(recorder);
		idle(0);
		assertEquals(-102005, (int) recorder.lastCode());

		PlaceRecorder.usePlaces(false);
		model.requestLocation(recorder);
		idle(1000);
		// With places off nothing answers, so after 1000 ms the request ends with -102004.
		assertEquals(-102004, (int) recorder.lastCode());
	}

	@Test
	public void geocodeThroughBaiduWithErrors() throws Exception {
		LocationModel model = start("AMAP", null);
		// The vendor here is AMAP; a key search hands the listener a list of LocationInfo.
		model.searchLocationByKey(recorder, "上海", "外滩");
		idle(0);
		LocationInfo info = (LocationInfo) ((List) recorder.last()).get(0);
		assertEquals("上海市黄浦区中山东一路", info.getAddress());
		assertEquals(31.24, info.getLatitude(), 1e-6);

		model.searchLocationByKey(recorder, "北京", "外滩");
		idle(0);
		// The same keyword under another city gives no match, code -102000.
		assertEquals(-102000, (int) recorder.lastCode());

		model.requestLocationByCoords(recorder, 31.2385, 121.4855);
		idle(0);
		info = (LocationInfo) ((List) recorder.last()).get(0);
		assertEquals("上海市黄浦区南京东路100号", info.getAddress());
		assertEquals("上海市", info.getCity());

		model.requestLocationByCoords(recorder, 0.1, 0.1);
		idle(0);
		// A position with no known address ends with -102001.
		assertEquals(-102001, (int) recorder.lastCode());

		PlaceRecorder.usePlaces(false);
		model.searchLocationByKey(recorder, "上海", "外滩");
		idle(1000);
		assertNull(recorder.last());
		assertEquals(-102015, (int) recorder.lastCode());
		// Five deliveries so far: two searches, two coordinate lookups and this timeout, each one
		// call on the recorder.
		assertEquals(5, recorder.results.size());

		// A result that comes after the timeout is not delivered as well.
		PlaceRecorder.usePlaces(true);
		SearchConfig.asyncTaskTimeout = 0;
		model.searchLocationByKey(recorder, "上海", "外滩");
		idle(0);
		assertEquals(-102015, (int) recorder.lastCode());
		// With a zero timeout the timeout error wins, and the count rising by exactly one shows
		// the later result is dropped.
		assertEquals(6, recorder.results.size());
	}

	@Test
	public void hostSearchListenerReplacesGeocode() {
		final List<String> asked = new ArrayList<String>();
		LocationModel model = start("AMAP", new ILocationSearchByKeyListener() {
			@Override
			public void onSearchResultBy(String city, String poi, ILocationListener listener) {
				asked.add(city + poi);
			}
		});
		// When the host gives a key listener, the search goes to it with city and keyword, and the
		// request's listener hears nothing even after 1000 ms.
		model.searchLocationByKey(recorder, "上海", "外滩");
		idle(1000);
		assertEquals("[上海外滩]", asked.toString());
		assertTrue(recorder.results.isEmpty());
	}
}
