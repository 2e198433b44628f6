/*
 * Base for map searches that holds POI and location listeners for subclasses and drops both after
 * BaseSearch's own release.
 */
package cn.gardario.proguard;

import android.content.Context;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.IPoiListener;

public class BaseMapSearch extends BaseSearch {
	protected IPoiListener poiListener;
	protected ILocationListener locationListener;

	public BaseMapSearch(Context context) {
		super(context);
	}

	@Override
	public void release() {
		LogUtil.d("BaseMapSearch", "release");
		super.release();
		poiListener = null;
		locationListener = null;
	}
}
