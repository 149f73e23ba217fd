// Stand-in for the AMap maps SDK (a map renderer): a text label placed on the map.
package com.amap.api.maps.model;

public class TextOptions {
    LatLng position;
    String text;

    public TextOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public TextOptions text(String text) {
        this.text = text;
        return this;
    }
}
