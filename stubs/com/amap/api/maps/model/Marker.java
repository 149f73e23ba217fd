// Stand-in for the AMap maps SDK (a map renderer): a marker on the map, kept as plain state.
package com.amap.api.maps.model;

import android.graphics.Point;

public class Marker {
    private final MarkerOptions options;
    private Point pixels;
    private boolean infoWindowShown;
    private float zIndex;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    /** Pins the marker to a screen pixel, so it stays there while the map moves under it. */
    public void setPositionByPixels(int x, int y) {
        // Only stored: taps here still hit-test the geographic position, not this pixel.
        pixels = new Point(x, y);
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
