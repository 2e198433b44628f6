/*
 * Reports a location failure for an AmapPoiSearcher, passing a null result and error -102015 to
 * its location listener when one is set.
 */
package cn.gardario.proguard;

class LocationFailTask implements Runnable {
    final AmapPoiSearcher owner;

    LocationFailTask(AmapPoiSearcher amapPoiSearcher) {
        this.owner = amapPoiSearcher;
    }

    @Override
    public void run() {
        if (owner.locationListener != null) {
            owner.locationListener.onLocationResult(null, LocationError.fromCode(-102015));
        }
    }
}
