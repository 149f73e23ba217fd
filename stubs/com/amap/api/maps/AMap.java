// Stand-in for the AMap maps SDK (a map renderer): the map behind a MapView. It keeps markers, texts and
// the camera as plain state and calls the listeners the app sets; nothing is drawn.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TextOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera, markers and listeners as fields and reports changes at once: moveCamera
 * replaces the camera and calls both onCameraChange and onCameraChangeFinish within the same call,
 * a pan calls the finish only when finished is true, and the location source is activated once,
 * until destroy deactivates it.
 */
public class AMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    private final List<TextOptions> texts = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private LocationSource locationSource;
    private boolean locationActive;
    private Location myLocation;
    private MyLocationStyle myLocationStyle;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    OnMarkerClickListener markerClickListener;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Enabling hands the location source a listener whose fixes become the my-location point. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && locationSource != null && !locationActive) {
            locationActive = true;
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    myLocation = location;
                }
            });
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Returns nothing in this stub, whereas AMap's addText returns the Text object it places.
     */
    public void addText(TextOptions options) {
        texts.add(options);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(view, camera);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera);
        cameraChanged(true);
    }

    /** A drag on the view by (dx, dy) pixels moves the target the other way. */
    void pan(float dx, float dy, boolean finished) {
        double s = Projection.scale(camera.zoom);
        camera = new CameraPosition(new LatLng(camera.target.latitude + dy / s, camera.target.longitude - dx / s), camera.zoom);
        cameraChanged(finished);
    }

    void cameraChanged(boolean finished) {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            if (finished) {
                cameraChangeListener.onCameraChangeFinish(camera);
            }
        }
    }

    void loaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    void destroy() {
        if (locationActive) {
            locationActive = false;
            locationSource.deactivate();
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }
}
