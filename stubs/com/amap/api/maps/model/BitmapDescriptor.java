// Stand-in for the AMap maps SDK (a map renderer): a marker icon, kept as its drawable resource.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
