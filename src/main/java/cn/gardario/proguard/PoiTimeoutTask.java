package cn.gardario.proguard;

/**
 * Timeout callback for a POI search: reports code -102003 with no results, and does nothing if no
 * POI listener is set.
 */
class PoiTimeoutTask implements Runnable {

    final AmapPoiSearcher owner;

    PoiTimeoutTask(AmapPoiSearcher amapPoiSearcher) {
        this.owner = amapPoiSearcher;
    }

    @Override
    public void run() {
        // Stopped first, so a result that comes after the timeout is ignored.
        owner.stopSearch();
        if (owner.poiListener != null) {
            owner.poiListener.onPoiSearchResult(null, LocationError.fromCode(-102003));
        }
    }
}
