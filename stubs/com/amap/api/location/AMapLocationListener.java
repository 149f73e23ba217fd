// Stand-in for the AMap location SDK (a device and the vendor's server): receives the client's results.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
