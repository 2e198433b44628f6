/*
 * Logs every location and POI callback as a pair of result and error code, kept in two parallel
 * lists. Tests read the newest pair or count all calls. usePlaces sets or clears the
 * "stubs.baidu.places" system property, pointing it at the places.json test resource.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.modes.LocationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Test listener that keeps every location and POI answer, and points the Baidu stand-ins at the
 * test place list.
 */
class PlaceRecorder implements ILocationListener, IPoiListener {
	/**
	 * Entries at the same index in results and codes belong to the same callback.
	 */
	final List<Object> results = new ArrayList<Object>();
	final List<Integer> codes = new ArrayList<Integer>();

	static void usePlaces(boolean on) throws Exception {
		if (on) {
			// toURI and File need the resource to be a plain file on the classpath; a missing
			// resource makes getResource return null and throw here.
			System.setProperty("stubs.baidu.places", new File(PlaceRecorder.class.getResource("/places.json").toURI()).getPath());
		} else {
			System.clearProperty("stubs.baidu.places");
		}
	}

	private void add(Object result, ErrorUtil error) {
		results.add(result);
		// A null error is stored as a null code, so unboxing lastCode() as int would throw for
		// such a call.
		codes.add(error == null ? null : error.code);
	}

	@Override
	public void onLocationChanged(LocationInfo info, ErrorUtil error) {
		add(info, error);
	}

	@Override
	public void onLocationResult(List list, ErrorUtil error) {
		add(list, error);
	}

	@Override
	public void onPoiSearchResult(List list, ErrorUtil error) {
		add(list, error);
	}

	/**
	 * Throws when nothing has been recorded, and returns null when the callback passed a null
	 * result.
	 */
	Object last() {
		return results.get(results.size() - 1);
	}

	Integer lastCode() {
		return codes.get(codes.size() - 1);
	}
}
