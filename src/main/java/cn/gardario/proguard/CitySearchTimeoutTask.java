package cn.gardario.proguard;

/**
 * City POI search timeout: reports -102003 with no results, if a POI listener is set.
 */
class CitySearchTimeoutTask implements Runnable {

    final BaiduSearch owner;

    CitySearchTimeoutTask(BaiduSearch baiduSearch) {
        this.owner = baiduSearch;
    }

    @Override
    public void run() {
        // Released first, so a result that comes after the timeout is not delivered as well.
        owner.releaseSearcher();
        if (owner.poiListener != null) {
            owner.poiListener.onPoiSearchResult(null, LocationError.fromCode(-102003));
        }
    }
}
