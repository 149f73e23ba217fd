// Stand-in for the AMap location SDK (a device and the vendor's server). It hands on to Android's
// LocationManager (the newest last known fix of the providers the mode allows) and, when the address is
// wanted, to android.location.Geocoder. Results go to the listener on the main looper, again every interval
// until onDestroy unless once-location is set. No location permission gives error code 12, no fix code 13.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            final AMapLocationClientOption o = option;
            new Thread(() -> {
                final AMapLocation location = locate(o);
                main.post(() -> {
                    if (started && listener != null) {
                        listener.onLocationChanged(location);
                    }
                });
            }).start();
            if (!o.onceLocation) {
                main.postDelayed(this, o.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        main.removeCallbacks(tick);
        started = true;
        main.post(tick);
    }

    public void onDestroy() {
        started = false;
        main.removeCallbacks(tick);
    }

    private boolean granted(String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private AMapLocation locate(AMapLocationClientOption o) {
        boolean fine = granted(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!fine && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return failure(12, "缺少定位权限");
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String[] providers = fine && o.mode == AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER};
        Location fix = null;
        for (String provider : providers) {
            Location l = manager.getLastKnownLocation(provider);
            if (l != null && (o.mockEnable || !l.isFromMockProvider()) && (fix == null || l.getTime() > fix.getTime())) {
                fix = l;
            }
        }
        if (fix == null) {
            return failure(13, "没有可用的定位结果");
        }
        AMapLocation location = new AMapLocation(fix);
        // Every non-GPS fix gets type 6 in this stub, while AMap itself also reports other types,
        // such as Wi-Fi or cached positions.
        location.locationType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 1 : 6;
        if (o.needAddress) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    location.address = a.getMaxAddressLineIndex() >= 0 ? text(a.getAddressLine(0)) : "";
                    location.country = text(a.getCountryName());
                    location.province = text(a.getAdminArea());
                    location.city = text(a.getLocality());
                    location.district = text(a.getSubLocality());
                    location.street = text(a.getThoroughfare());
                    location.streetNum = text(a.getSubThoroughfare());
                    // This stub fills adCode with the postal code, whereas AMap's adCode is the
                    // administrative district code.
                    location.adCode = text(a.getPostalCode());
                    location.cityCode = a.getExtras() == null ? "" : text(a.getExtras().getString("citycode"));
                }
            } catch (IOException e) {
                // No geocoding service: the fix goes out without its address.
            }
        }
        return location;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private static AMapLocation failure(int code, String info) {
        AMapLocation location = new AMapLocation("");
        location.errorCode = code;
        location.errorInfo = info;
        return location;
    }
}
