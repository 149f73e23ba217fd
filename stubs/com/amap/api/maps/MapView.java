// Stand-in for the AMap maps SDK (a map renderer): a plain view holding one AMap. It draws no tiles; it
// reports the map loaded after its first layout, pans the camera by drags and hands taps on markers to the
// map's marker-click listener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);
    private boolean loaded;
    private boolean dragging;
    private float downX, downY, lastX, lastY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.destroy();
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!loaded) {
            loaded = true;
            post(map::loaded);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        float x = e.getX(), y = e.getY();
        // Only one-finger drags and taps are handled; AMap's pinch zoom and rotation gestures do
        // nothing here.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dragging) {
                    map.pan(x - lastX, y - lastY, false);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.pan(x - lastX, y - lastY, true);
                } else {
                    tap(x, y);
                }
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void tap(float x, float y) {
        float radius = 24 * getResources().getDisplayMetrics().density;
        // With no marker-click listener, a tap does nothing here, whereas AMap then shows the
        // tapped marker's info window.
        for (int i = map.markers.size() - 1; i >= 0 && map.markerClickListener != null; i--) {
            Marker marker = map.markers.get(i);
            if (marker.getPosition() == null) {
                continue;
            }
            Point p = map.getProjection().toScreenLocation(marker.getPosition());
            if (Math.hypot(p.x - x, p.y - y) <= radius) {
                if (!map.markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
    }
}
