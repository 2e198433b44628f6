/*
 * Handles the answer to one POI search that BaiduSearch started. It drops answers that come after
 * a cancel or a release, stops the timeout, maps the SDK result to an error and a list, frees the
 * searcher, and only then calls the search's poiListener.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.modes.PoiInfo;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers Baidu POI results as a list of PoiInfo, or null on error, and frees the searcher
 * before it hands them on.
 */
class BaiduPoiResultListener implements OnGetPoiSearchResultListener {

    final BaiduSearch search;

    BaiduPoiResultListener(BaiduSearch search) {
        this.search = search;
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // An answer that comes after stopSearch or release is ignored, so nothing reaches a
        // listener that has already given up.
        if (search.isCancelled() || search.isReleased()) {
            return;
        }

        LogUtil.d(BaiduSearch.TAG, "onGetPoiResult: result " + search.formatPoiResult(poiResult));
        search.cancelTimeout();

        List<PoiInfo> list = null;
        LocationError error;
        // The empty-list check comes before the SDK error check, so an error result with no POIs
        // is reported as -102000, not -102001.
        if (poiResult == null || poiResult.getAllPoi() == null || poiResult.getAllPoi().isEmpty()) {
            error = LocationError.fromCode(-102000);

        } else if (poiResult.error != null && SearchResult.ERRORNO.NO_ERROR != poiResult.error) {
            LogUtil.e(BaiduSearch.TAG, poiResult.error.toString());
            error = LocationError.fromCode(-102001);

        } else {
            error = LocationError.fromCode(0);
            // Only the success path builds a list; on both error paths the listener receives null
            // with the error.
            list = new ArrayList<PoiInfo>();
            for (com.baidu.mapapi.search.core.PoiInfo poiInfo : poiResult.getAllPoi()) {
                list.add(BaiduSearch.convertPoiInfo(poiInfo));
            }
        }

        // Released first, so a search the listener starts is not destroyed with it.
        search.releaseSearcher();
        if (search.poiListener != null) {
            search.poiListener.onPoiSearchResult(list, error);
        }
    }
}
