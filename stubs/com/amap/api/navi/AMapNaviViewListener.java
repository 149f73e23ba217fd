// Stand-in for the AMap navigation SDK (a navigation engine): the navigation view's events.
package com.amap.api.navi;

public interface AMapNaviViewListener {
    void onScanViewButtonClick();

    void onLockMap(boolean isLock);

    void onNaviViewLoaded();

    void onMapTypeChanged(int type);

    void onNaviSetting();

    void onNaviCancel();

    boolean onNaviBackClick();

    void onNaviMapMode(int mode);

    void onNaviTurnClick();

    void onNextRoadClick();

    void onNaviViewShowMode(int mode);
}
