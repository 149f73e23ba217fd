/*
 * Shows a merchant's position on an AMap map with a marker and an open info window, tracks the
 * user's own position every 2 seconds, and starts RouteNaviActivity from the user's latest fix.
 * onCreate checks the latitude, longitude, name and address extras first; if any is bad it shows a
 * toast and returns before the map exists, so later lifecycle methods check mapView and
 * mLocationClient for null. As a LocationSource the activity receives the map's listener in
 * activate and passes each successful fix to it from onLocationChanged, which also stores the fix
 * for navigation and for jobdone. The three nav buttons route to the merchant; tapping a marker
 * routes to that marker's current position.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OverviewActivity extends BaseActivity implements LocationSource, AMapLocationListener {
    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Listener supplied by the map's my-location layer; it is set in activate and cleared in
     * deactivate.
     */
    private OnLocationChangedListener mListener = null;
    /**
     * True until the first successful fix has been handled in onLocationChanged.
     */
    private boolean isFirstLoc = true;// 是否首次定位
    private GeocodeSearch geocoderSearch;
    /**
     * Latest successful fix, or null until one arrives; startNavHandler refuses to navigate while
     * it is null.
     */
    private AMapLocation mCurrentLocation=null;

    /**
     * User's coordinates from the latest fix; jobdone treats a value of 0 as no fix yet.
     */
    private double latitude=0;
    private double longitude=0;

    /**
     * Merchant coordinates parsed from the intent extras; used as the default navigation target.
     */
    private double mer_latitude=0;
    private double mer_longitude=0;

    private String mername="";
    private String meraddress="";

    private Marker locationMarker;
    private LatLonPoint searchLatlonPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.overview);

        super.initHeader(R.string.title_overview);

        String latitudeStr= AndroidUtils.trim(getIntent().getStringExtra("latitude"));
        String longitudeStr= AndroidUtils.trim(getIntent().getStringExtra("longitude"));
        // Both extras must be non-empty and parse as doubles. For example, "31.2a" makes
        // parseDouble throw, so the same toast is shown and setup stops.
        if((!AndroidUtils.isEmpty(latitudeStr))&&(!AndroidUtils.isEmpty(longitudeStr))){
            try {
                mer_latitude=Double.parseDouble(latitudeStr);
                mer_longitude=Double.parseDouble(longitudeStr);
            } catch (Exception e) {
                e.printStackTrace();
                showShortToastAndBack("商户定位不正确");
                // Returning here leaves mapView and mLocationClient null, which the null checks in
                // onResume, onPause and onDestroy rely on.
                return;
            }
        }else{
            showShortToastAndBack("商户定位不正确");
            return;
        }
        mername=AndroidUtils.trim(getIntent().getStringExtra("mername"));
        if(mername.isEmpty()){
            showShortToastAndBack("商户名称不正确");
            return;
        }
        meraddress= AndroidUtils.trim(getIntent().getStringExtra("meraddress"));

        if(meraddress.isEmpty()){
            showShortToastAndBack("商户地址不正确");
            return;
        }

        TextView tv_mername=(TextView)findViewById(R.id.tv_mername);
        tv_mername.setText(mername);

        tv_mername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The three buttons differ only in the navtype they pass; with a null marker the route
        // ends at the merchant's coordinates.
        Button btn_nav_1=(Button)findViewById(R.id.btn_nav_1);
        btn_nav_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNavHandler(null,1);
            }
        });

        Button btn_nav_2=(Button)findViewById(R.id.btn_nav_2);
        btn_nav_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNavHandler(null,2);
            }
        });

        Button btn_nav_3=(Button)findViewById(R.id.btn_nav_3);
        btn_nav_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNavHandler(null,3);
            }
        });




        mapView = (MapView) findViewById(R.id.map);
        // The map has to receive its saved state before getMap and any other map calls.
        mapView.onCreate(savedInstanceState);// 必须要写
        loggerinfo("mapView"+mapView.toString());
        if (aMap == null) {
            aMap = mapView.getMap();
            UiSettings mUiSettings=aMap.getUiSettings();
            // The location source is set before my-location is enabled, so that the map can call
            // activate with its listener.
            aMap.setLocationSource(this);
            mUiSettings.setMyLocationButtonEnabled(true); // 设置默认定位按钮是否显示
            aMap.setMyLocationEnabled(true);
            MyLocationStyle myLocationStyle=new MyLocationStyle();
            aMap.setMyLocationStyle(myLocationStyle);
            // The client is built from the application context and destroyed in onDestroy, which
            // also stops its periodic updates.
            mLocationClient = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            mLocationClient.setLocationListener(OverviewActivity.this);
            mLocationOption=new AMapLocationClientOption();
            // 设置定位模式为高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置是否返回地址信息（默认返回地址信息）
            mLocationOption.setNeedAddress(true);
            //设置是否只定位一次,默认为false
            mLocationOption.setOnceLocation(false);
            //设置是否强制刷新WIFI，默认为强制刷新
            mLocationOption.setWifiScan(true);
            //设置是否允许模拟位置,默认为false，不允许模拟位置
            mLocationOption.setMockEnable(false);
            //设置定位间隔,单位毫秒,默认为2000ms
            mLocationOption.setInterval(2000);
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            // 启动定位
            mLocationClient.startLocation();

            // Navigation from a tapped marker always uses navtype 1; returning false lets the map
            // also run its default marker handling.
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener()
            {
                @Override
                public boolean onMarkerClick(Marker marker) {
                   startNavHandler(marker, 1);
                    return false;
                }
            });

            //移动镜头到当前的视角。
            aMap.moveCamera(CameraUpdateFactory.zoomTo(11));
            // Zoom level 11 is applied first, then the camera is centred on the merchant.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(mer_latitude,mer_longitude)));
        }
        // The marker is added outside the aMap null check, so it is drawn in every run that gets
        // past validation.
        addMarkerInScreen(mer_latitude, mer_longitude, mername, meraddress);
    }

    /**
     * The parameters shadow the fields of the same name. The marker can be dragged, and marker
     * clicks read getPosition, so a marker dragged elsewhere leads navigation to its new spot.
     */
    private void addMarkerInScreen(double mer_latitude,double mer_longitude,String mername,String address) {
        LatLng latLng = new LatLng(mer_latitude, mer_longitude);
        locationMarker  = aMap.addMarker(new MarkerOptions().position(latLng)
                         .title(mername)
                         .snippet(address).draggable(true).setFlat(true));
        // The title and address appear at once without a tap.
        locationMarker.showInfoWindow();
    }
    @Override
    public void jobdone() {
        if(this.longitude==0||this.latitude==0){
            showShortToast("请重新定位");
        }else{
            Intent intent = new Intent();
            intent.putExtra("longitude", this.longitude);
            intent.putExtra("latitude", this.latitude);
            setResult(1001, intent);
            finish();
        }
     }


    /**
     * The start is always the latest stored fix. The end is the merchant when marker is null,
     * otherwise the marker's position. navtype is passed on unchanged as the "navtype" extra.
     */
    public void startNavHandler(Marker marker,int navtype){
        // Until the first successful fix, taps only show a toast saying the location is still
        // being fetched.
        if(this.mCurrentLocation==null){
            Toast.makeText(getApplicationContext(), "正在获取你的定位..", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, RouteNaviActivity.class);
        intent.putExtra("gps", true);
        intent.putExtra("navtype", navtype);
        intent.putExtra("start", new NaviLatLng(this.mCurrentLocation.getLatitude(), this.mCurrentLocation.getLongitude()));

        if(marker==null){
            intent.putExtra("end",new NaviLatLng(this.mer_latitude, this.mer_longitude));
        }else{
            intent.putExtra("end",new NaviLatLng(marker.getPosition().latitude,marker.getPosition().longitude));
        }


        startActivity(intent);
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {//定位回调函数
        if(aMapLocation!=null){
            if (aMapLocation.getErrorCode() ==0) {
                //可在其中解析amapLocation获取相应内容。
                this.mCurrentLocation=aMapLocation;
                this.latitude=aMapLocation.getLatitude();
                this.longitude=aMapLocation.getLongitude();
                // The map's my-location layer shows each fix once it has handed over its listener.
                if(mListener!=null){
                    mListener.onLocationChanged(aMapLocation);
                }

                //定位成功回调信息，设置相关消息
                aMapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                aMapLocation.getLatitude();//获取纬度
                aMapLocation.getLongitude();//获取经度
                aMapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);//定位时间
                aMapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果
                aMapLocation.getCountry();//国家信息
                aMapLocation.getProvince();//省信息
                aMapLocation.getCity();//城市信息
                aMapLocation.getDistrict();//城区信息
                aMapLocation.getStreet();//街道信息
                aMapLocation.getStreetNum();//街道门牌号信息
                aMapLocation.getCityCode();//城市编码
                aMapLocation.getAdCode();//地区编码
                // Runs only for the first successful fix, after which the flag stays false for the
                // life of the activity.
                if (isFirstLoc) {
                    //获取定位信息
                    StringBuffer buffer = new StringBuffer();
                    buffer.append(aMapLocation.getCountry() + ""
                            + aMapLocation.getProvince() + ""
                            + aMapLocation.getCity() + ""
                            + aMapLocation.getProvince() + ""
                            + aMapLocation.getDistrict() + ""
                            + aMapLocation.getStreet() + ""
                            + aMapLocation.getStreetNum());

                    isFirstLoc = false;


                }


            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                       + aMapLocation.getErrorCode() + ", errInfo:"
                       + aMapLocation.getErrorInfo());
                Toast.makeText(getApplicationContext(), "定位失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mapView stays null when onCreate returned early on bad extras.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's state into the bundle that mapView.onCreate reads when the activity is
        // recreated.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The client is null when onCreate returned early on bad extras.
        if(mLocationClient != null){
            mLocationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
        }
    }
}
