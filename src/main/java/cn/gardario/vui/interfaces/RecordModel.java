/*
 * Record queries by type and int category, by string filters with an event code, or by id, each
 * answering through a ListResultListener.
 */
package cn.gardario.vui.interfaces;

public interface RecordModel extends Model {
	void queryByType(String type, int category, ListResultListener listener);

	/**
	 * Category is a String here but an int in queryByType.
	 */
	void queryByFilters(String type, String category, String value, int event,
			ListResultListener listener);

	void queryById(int id, ListResultListener listener);

	void clear();
}
