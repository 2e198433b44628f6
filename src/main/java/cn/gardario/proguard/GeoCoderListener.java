/*
 * Turns the SDK's forward and reverse geocode callbacks into one onLocationResult call on the
 * owning search's location listener. Each callback drops results that come after a cancel or
 * release, and cancels the pending timeout. It then maps the SDK result to a LocationError code:
 * -102000 for no result, -102001 for an SDK error, 0 for success. Last, it releases the searcher
 * and delivers.
 */
package cn.gardario.proguard;

import android.os.Bundle;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.modes.LocationInfo;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers geocode results as a list of at most one LocationInfo, or null on error, and frees
 * the searcher before it hands them on.
 */
class GeoCoderListener implements OnGetGeoCoderResultListener {

    final BaiduSearch search;

    GeoCoderListener(BaiduSearch search) {
        this.search = search;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        // A late callback is ignored completely: the timeout is not cancelled, the searcher is not
        // released and nothing is delivered.
        if (search.isCancelled() || search.isReleased()) {
            return;
        }

        LogUtil.d(BaiduSearch.TAG, "onGetGeoCodeResult: result " + geoCodeResult);
        search.cancelTimeout();

        List<LocationInfo> list = null;
        LocationInfo info = null;
        LocationError error;

        // A missing result or an empty address counts as no result, even if the SDK reported no
        // error. For example, a result whose address is "" never reaches the error check and
        // yields -102000.
        if (geoCodeResult == null || geoCodeResult.getAddress() == null || geoCodeResult.getAddress().length() == 0) {
            error = LocationError.fromCode(-102000);

        } else {
            // A null error field is treated like NO_ERROR. Any other code is logged and mapped to
            // -102001.
            if (geoCodeResult.error != null && SearchResult.ERRORNO.NO_ERROR != geoCodeResult.error) {
                LogUtil.e(BaiduSearch.TAG, geoCodeResult.error.toString());
                error = LocationError.fromCode(-102001);

            } else {
                // On success the address is always set, but coordinates only when the SDK supplied
                // a location.
                error = LocationError.fromCode(0);
                info = new LocationInfo();
                LatLng latLng = geoCodeResult.getLocation();
                if (latLng != null) {
                    info.setLatitude(latLng.latitude);
                    info.setLongitude(latLng.longitude);
                }
                info.setAddress(geoCodeResult.getAddress());
            }
        }

        // The searcher is released first, so a search the listener starts is not destroyed with it.
        search.releaseSearcher();
        // With no listener the result is dropped.
        if (search.locationListener != null) {
            // The list is built only on success, so failures deliver a null list, never an empty
            // one.
            if (info != null) {
                list = new ArrayList<LocationInfo>();
                list.add(info);
            }
            search.locationListener.onLocationResult(list, error);
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (search.isCancelled() || search.isReleased()) {
            return;
        }

        LogUtil.d(BaiduSearch.TAG, "onGetReverseGeoCodeResult: result " + reverseGeoCodeResult);
        search.cancelTimeout();

        List<LocationInfo> list = null;
        LocationError error;
        LocationInfo info = null;

        // Unlike the forward case, a non-null reverse result with a null or empty address still
        // counts as success.
        if (reverseGeoCodeResult == null) {
            error = LocationError.fromCode(-102000);

        } else {
            if (reverseGeoCodeResult.error != null && SearchResult.ERRORNO.NO_ERROR != reverseGeoCodeResult.error) {
                error = LocationError.fromCode(-102001);
                LogUtil.e(BaiduSearch.TAG, reverseGeoCodeResult.error.toString());

            } else {
                error = LocationError.fromCode(0);
                info = new LocationInfo();
                info.setAddress(reverseGeoCodeResult.getAddress());
                // Values without a LocationInfo setter go into extras: businessCircle always,
                // streetNumber only when the address detail is present.
                Bundle bundle = new Bundle();
                bundle.putString("businessCircle", reverseGeoCodeResult.getBusinessCircle());
                ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
                if (addressDetail != null) {
                    info.setProvince(addressDetail.province);
                    info.setCity(addressDetail.city);
                    info.setDistrict(addressDetail.district);
                    info.setStreet(addressDetail.street);
                    bundle.putString("streetNumber", addressDetail.streetNumber);
                }
                info.setExtras(bundle);
                LatLng latLng = reverseGeoCodeResult.getLocation();
                if (latLng != null) {
                    info.setLatitude(latLng.latitude);
                    info.setLongitude(latLng.longitude);
                }
            }
        }
        // Same order as the forward case: release the searcher, then deliver.
        search.releaseSearcher();
        if (search.locationListener != null) {
            if (info != null) {
                list = new ArrayList<LocationInfo>();
                list.add(info);
            }
            search.locationListener.onLocationResult(list, error);
        }
    }
}
