/*
 * Callback contract for a keyword location search whose results go to an ILocationListener.
 */
package cn.gardario.vui.custom;

import cn.gardario.vui.interfaces.ILocationListener;

public interface ILocationSearchByKeyListener {
	void onSearchResultBy(String key, String qs, ILocationListener listener);
}
