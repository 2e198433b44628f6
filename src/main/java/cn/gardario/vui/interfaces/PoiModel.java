/*
 * Model for POI searches by keyword or by GPS position, within a radius and paged by pageNumber,
 * reporting to an IPoiListener.
 */
package cn.gardario.vui.interfaces;

public interface PoiModel extends Model {
	void searchPoiByKey(String word, String city, String region, String domain,
			int radius, int pageNumber, final IPoiListener listener);

	/**
	 * Argument order differs from searchPoiByKey: domain comes before region here.
	 */
	void searchPoiByGps(double lon, double lat, String word, String city,
			String domain, String region, int radius, int pageNumber,
			final IPoiListener listener);

	void cancelSearch();
}
