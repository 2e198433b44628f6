package cn.gardario.proguard;

/**
 * Geocode timeout: reports -102015 with no results, if a location listener is set.
 */
class GeocodeTimeoutTask implements Runnable {

    final BaiduSearch owner;

    GeocodeTimeoutTask(BaiduSearch baiduSearch) {
        this.owner = baiduSearch;
    }

    @Override
    public void run() {
        // Released first, so a result that comes after the timeout is not delivered as well.
        owner.releaseSearcher();
        if (owner.locationListener != null) {
            owner.locationListener.onLocationResult(null, LocationError.fromCode(-102015));
        }
    }
}
