/*
 * Reports a location timeout to an AmapPoiSearcher's location listener with a null result and
 * error -102015, and does nothing when none is set.
 */
package cn.gardario.proguard;

class LocationTimeoutTask implements Runnable {

    final AmapPoiSearcher owner;

    LocationTimeoutTask(AmapPoiSearcher amapPoiSearcher) {
        this.owner = amapPoiSearcher;
    }

    @Override
    public void run() {
        if (owner.locationListener != null) {
            owner.locationListener.onLocationResult(null, LocationError.fromCode(-102015));
        }
    }
}
