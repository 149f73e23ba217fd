// Stand-in for the AMap maps SDK (a map renderer): maps positions to view pixels around the camera target.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class Projection {
    private final MapView view;
    private final CameraPosition camera;

    Projection(MapView view, CameraPosition camera) {
        this.view = view;
        this.camera = camera;
    }

    /** Pixels per degree: the 256-pixel world is doubled at each zoom level (linear in both axes). */
    static double scale(float zoom) {
        return 256 * Math.pow(2, zoom) / 360;
    }

    public Point toScreenLocation(LatLng p) {
        double s = scale(camera.zoom);
        // Unlike AMap's Mercator map, latitude here scales exactly as longitude does.
        return new Point((int) Math.round(view.getWidth() / 2.0 + (p.longitude - camera.target.longitude) * s),
                (int) Math.round(view.getHeight() / 2.0 - (p.latitude - camera.target.latitude) * s));
    }
}
