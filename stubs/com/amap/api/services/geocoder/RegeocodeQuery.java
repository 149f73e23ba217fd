// Stand-in for the AMap search SDK (the vendor's server): a reverse-geocoding request for one point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;
    final String latLonType;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
        this.latLonType = latLonType;
    }

    /**
     * Unlike the SDK, radius and type have no getters.
     */
    public LatLonPoint getPoint() {
        return point;
    }
}
