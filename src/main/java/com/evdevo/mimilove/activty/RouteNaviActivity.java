/*
 * Full-screen turn-by-turn navigation built on the AMap navigation SDK. onCreate sets up the
 * navigation view, registers this page on the shared AMapNavi instance, and then reads start, end
 * and navtype from the intent to request a drive, walk or ride route. The route result arrives
 * through a callback, and navigation starts in onCalculateRouteSuccess(int[]). The activity's
 * lifecycle calls are forwarded to the navigation view. Most listener callbacks are empty; the
 * ones that act are init failure, route success and cancel.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;

import java.util.ArrayList;
import java.util.List;

public class RouteNaviActivity extends BaseActivity implements AMapNaviListener, AMapNaviViewListener {

	AMapNaviView mAMapNaviView;
	AMapNavi mAMapNavi;
	/**
	 * Chooses GPS navigation or emulated navigation once a route is ready.
	 */
	boolean mIsGps = true;
	/**
	 * 1:驾驶 2：步行 3骑行
	 */
	private int navtype=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after content has
		// been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_basic_navi);
		mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
		// The navigation view needs onCreate with the saved state, and the resume, pause and
		// destroy calls below, for the map inside it to work.
		mAMapNaviView.onCreate(savedInstanceState);
		mAMapNaviView.setAMapNaviViewListener(this);
		// A shared instance obtained with the application context, so it outlives this activity.
		// The listener added next is removed in onDestroy.
		mAMapNavi = AMapNavi.getInstance(getApplicationContext());
		mAMapNavi.addAMapNaviListener(this);
		// Turns on the SDK's built-in voice prompts.
		mAMapNavi.setUseInnerVoice(true);
		// The route is requested last, after the listener is registered, so the result callback
		// reaches this page.
		getNaviParam();
	}

	/**
	 * 获取导航参数
	 */
	private void getNaviParam() {
		//获取intent

        Intent intent= getIntent();
        // With no intent, no route is requested and the page shows the map without navigation.
        if (intent == null) {
            return;
        }
        mIsGps = true;
        // Missing extras give null points, which are passed as they are to the route call.
        NaviLatLng start = (NaviLatLng)intent.getParcelableExtra("start");
        NaviLatLng end = (NaviLatLng)intent.getParcelableExtra("end");
        // navtype defaults to 1, a drive route. A value other than 1, 2 or 3 requests no route;
        // for example, 2 calls only calculateWalkRoute.
        navtype=intent.getIntExtra("navtype",1);
		if(navtype==1){
			calculateDriveRoute(start,end);
		}
		if(navtype==2){
			calculateWalkRoute(start,end);
		}
		if(navtype==3){
			calculateRideRoute(start,end);
		}
	}

	/**
	 * 步行路径规划
	 * @param start
	 * @param end
	 */
	private void calculateWalkRoute(NaviLatLng start,NaviLatLng end){
		mAMapNavi.calculateWalkRoute(start,end);//步行路线规划
	}
	private void calculateRideRoute(NaviLatLng start,NaviLatLng end){
		mAMapNavi.calculateRideRoute(start,end);//骑行路线规划
	}

	private void calculateDriveRoute(NaviLatLng start, NaviLatLng end) {
		// strategy keeps the value 0 if strategyConvert throws, and the drive route is still
		// requested with that value.
		int strategy = 0;
		try {
			strategy = mAMapNavi.strategyConvert(true, false, false, true, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The drive call takes lists, so each point goes into a one-element list. The empty
		// way-point list adds no stops between start and end.
		List<NaviLatLng> startList = new ArrayList<NaviLatLng>();
		List<NaviLatLng> endList = new ArrayList<NaviLatLng>();
  		ArrayList<NaviLatLng> wayList = new ArrayList<NaviLatLng>();
		startList.add(start);
		endList.add(end);
		mAMapNavi.calculateDriveRoute(startList, endList, wayList, strategy);//驾车路线规划
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mAMapNaviView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mAMapNaviView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAMapNaviView.onDestroy();
		// Leaves the shared instance, which would otherwise keep calling this page, and stops
		// navigation on it so it does not go on after this page is gone.
		mAMapNavi.removeAMapNaviListener(this);
		mAMapNavi.stopNavi();
	}



	@Override
	public void onInitNaviFailure() {
		// Shows a short toast and leaves the page open without navigation.
		Toast.makeText(this, "init navi Failed", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onInitNaviSuccess() {

	}

	@Override
	public void onStartNavi(int type) {

	}

	@Override
	public void onTrafficStatusUpdate() {

	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {

	}

	@Override
	public void onGetNavigationText(int type, String text) {

	}

	@Override
	public void onGetNavigationText(String s) {

	}

	@Override
	public void onEndEmulatorNavi() {

	}

	@Override
	public void onArriveDestination() {

	}

	/**
	 * Route failures are not handled. No message is shown and the page stays open.
	 */
	@Override
	public void onCalculateRouteFailure(int errorInfo) {

	}


	@Override
	public void onReCalculateRouteForYaw() {

	}

	@Override
	public void onReCalculateRouteForTrafficJam() {

	}

	@Override
	public void onArrivedWayPoint(int wayID) {

	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {

	}

	@Override
	public void onNaviInfoUpdate(NaviInfo naviinfo) {

	}

	@Override
	@Deprecated
	public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

	}

	@Override
	public void updateCameraInfo(AMapNaviCameraInfo[] aMapCameraInfos) {

	}

	@Override
	public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapCameraInfo, AMapNaviCameraInfo aMapCameraInfo1, int i) {

	}

	@Override
	public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

	}

	@Override
	public void showCross(AMapNaviCross aMapNaviCross) {

	}

	@Override
	public void hideCross() {

	}

	@Override
	public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {

	}

	@Override
	public void showLaneInfo(AMapLaneInfo laneInfo) {

	}

	@Override
	public void hideLaneInfo() {

	}

	/**
	 * Starts navigation as soon as a route has been calculated. With mIsGps true, this is real GPS
	 * navigation that follows the device position.
	 */
	@Override
	public void onCalculateRouteSuccess(int[] ids) {
		Log.v("navtest mIsGps",""+mIsGps);
		mIsGps = true;
		if(mIsGps){
			//根据所配置的导航类型模拟导航或者真实导航
			mAMapNavi.startNavi(AMapNavi.GPSNaviMode);
		}else{
			mAMapNavi.startNavi(AMapNavi.EmulatorNaviMode);
		}
	}

	@Override
	public void onCalculateRouteFailure(AMapCalcRouteResult errorInfo) {
	}

	@Override
	public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

	}

	@Override
	public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

	}

	@Override
	public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

	}

	@Override
	public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

	}

	@Override
	public void showModeCross(AMapModelCross aMapModelCross) {

	}

	@Override
	public void hideModeCross() {

	}

	@Override
	public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

	}

	@Override
	public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

	}

	@Override
	public void notifyParallelRoad(int i) {

	}

	@Override
	public void onScanViewButtonClick() {


	}

	@Override
	public void onLockMap(boolean isLock) {

	}

	@Override
	public void onNaviViewLoaded() {

	}

	@Override
	public void onMapTypeChanged(int i) {

	}

	@Override
	public void onNaviSetting() {

	}

	@Override
	public void onNaviCancel() {
	        // The view's cancel control closes this page. onDestroy then unregisters the listener
	        // and stops navigation.
	        finish();
	}

	@Override
	public boolean onNaviBackClick() {
		// Returns false, so the back click is not marked as handled here.
		return false;
	}

	@Override
	public void onNaviMapMode(int isLock) {

	}

	@Override
	public void onNaviTurnClick() {

	}

	@Override
	public void onNextRoadClick() {

	}

	@Override
	public void onNaviViewShowMode(int i) {

	}

	@Override
	public void onPlayRing(int i) {

	}

}
