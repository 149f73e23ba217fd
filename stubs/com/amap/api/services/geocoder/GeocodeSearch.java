// Stand-in for the AMap search SDK (the vendor's server). Reverse geocoding hands on to
// android.location.Geocoder on a worker thread: format address from the first address line, adcode from the
// postal code, city from the locality, province from the admin area, citycode from the address extras
// ("citycode") when the geocoder gives one. The result is posted to the main looper with code 1000 (success);
// with no geocoder answer its fields are "".
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(() -> {
            final RegeocodeAddress address = new RegeocodeAddress();
            try {
                List<Address> found = new Geocoder(context).getFromLocation(query.point.getLatitude(), query.point.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    address.formatAddress = a.getMaxAddressLineIndex() >= 0 ? text(a.getAddressLine(0)) : "";
                    address.adCode = text(a.getPostalCode());
                    address.city = text(a.getLocality());
                    address.province = text(a.getAdminArea());
                    address.cityCode = a.getExtras() == null ? "" : text(a.getExtras().getString("citycode"));
                }
            } catch (IOException e) {
                // No geocoding service: the address stays empty.
            }
            main.post(() -> {
                if (listener != null) {
                    // Code 1000 is sent even when the geocoder failed or found nothing; AMap
                    // reports failures with other codes.
                    listener.onRegeocodeSearched(new RegeocodeResult(query, address), 1000);
                }
            });
        }).start();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
