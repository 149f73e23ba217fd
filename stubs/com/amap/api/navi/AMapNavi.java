// Stand-in for the AMap navigation SDK (a navigation engine, which needs native code and GPS). The shared
// instance answers its listeners on the main looper: a route request with both end points succeeds with a
// new route id (one without fails), startNavi reports the start in the mode asked for.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    public static final int GPSNaviMode = 1;
    public static final int EmulatorNaviMode = 2;
    /** Failure code: a start or end point is missing. */
    private static final int NO_END_POINT = 3;

    private static AMapNavi instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private boolean useInnerVoice;
    private int routeId;
    private int naviMode;

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        // Only stored; no guidance is spoken, unlike AMap's engine with its built-in voice on.
        this.useInnerVoice = useInnerVoice;
    }

    /** Folds the driving preferences into one strategy number, one bit each. */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway, boolean multipleRoute) {
        return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0) | (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
    }

    public void calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        // Waypoints and the strategy are ignored here; AMap's engine routes through the waypoints
        // by the strategy.
        route(from.get(0), to.get(0));
    }

    public void calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        route(from, to);
    }

    public void calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        route(from, to);
    }

    private void route(NaviLatLng from, NaviLatLng to) {
        final boolean found = from != null && to != null;
        final int id = found ? ++routeId : 0;
        main.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                if (found) {
                    listener.onCalculateRouteSuccess(new int[]{id});
                } else {
                    listener.onCalculateRouteFailure(NO_END_POINT);
                }
            }
        });
    }

    public void startNavi(final int mode) {
        naviMode = mode;
        // Only the start is reported: no location, guidance or arrival events follow, unlike
        // AMap's engine.
        main.post(() -> {
            for (AMapNaviListener listener : new ArrayList<>(listeners)) {
                listener.onStartNavi(mode);
            }
        });
    }

    public void stopNavi() {
        naviMode = 0;
    }
}
