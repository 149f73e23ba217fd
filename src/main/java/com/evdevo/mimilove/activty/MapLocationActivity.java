/*
 * Lets the user pick a place by panning a map under a pin fixed at the screen centre, then saves
 * or returns it. Each time the camera stops, the centre coordinates are stored, the region fields
 * are blanked and an asynchronous reverse-geocode request is sent. Its callback fills the address
 * box and the adcode, citycode, city and province fields, which the save button requires. With
 * extra savedata "no", save returns everything to the caller through jobdone with result code
 * 1001. Otherwise save posts the point to "appapi/updateinfo" for the cached merchant. A location
 * client polls every 2 s, but only its first fix moves the camera. MapView lifecycle calls are
 * forwarded from the matching activity callbacks.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TextOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.FormBody;

import org.json.JSONObject;

public class MapLocationActivity extends BaseActivity implements LocationSource,
        AMapLocationListener {

    private MapView mapView;
    private AMap aMap;
    private EditText et_address;
    /**
     * The one geocoder that receives requests and whose listener fills the region fields.
     */
    private GeocodeSearch geocodeSearch;
    private GeocodeSearch geocoderSearch;
    /**
     * The point of the latest reverse-geocode request. The callback compares each result's query
     * point with it.
     */
    private LatLonPoint searchLatlonPoint;
    /**
     * The last geocoded address. jobdone returns this value, not the text the user may have edited
     * in et_address. It stays null until the first lookup succeeds.
     */
    private String formatAddress;
    // 声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;
    // 声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Set by the map through activate and cleared by deactivate. It is used to draw the first fix
     * on the map.
     */
    private OnLocationChangedListener mListener = null;
    private Marker locationMarker;
    /**
     * Only the first successful fix moves the camera, so later fixes do not pull the map away
     * while the user pans.
     */
    private boolean isFirstLoc = true;
    /**
     * 0.0 means "not located yet". Save and jobdone reject either coordinate at 0.0, which also
     * rejects a real point exactly on the equator or the prime meridian.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * These four stay empty until a reverse-geocode lookup succeeds. Save refuses to proceed while
     * any of them is empty.
     */
    private String citycode = "";
    private String adcode = "";
    private String cityname = "";
    private String province = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maplocation);
        initHeader(R.string.title_map);
        mapView = findViewById(R.id.map);

        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);

        et_address = (EditText) findViewById(R.id.et_address);

        String savedata = getIntent().getStringExtra("savedata");

        Button btn_save = (Button) findViewById(R.id.btn_save);
        // "no" turns the screen into a picker. The button label changes, and save returns the
        // result instead of uploading.
        if ("no".equals(savedata)) {
            btn_save.setText("确认选择");
        }

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = et_address.getText().toString();
                // Every failed check shows the same toast. The region fields must come from a
                // successful lookup for the current camera position.
                if (AndroidUtils.isEmpty(address) || AndroidUtils.isEmpty(citycode) || AndroidUtils.isEmpty(cityname)) {
                    showShortToast("请重新定位");
                    return;
                }
                if (latitude == 0.0 || longitude == 0.0) {
                    showShortToast("请重新定位");
                    return;
                }
                if (AndroidUtils.isEmpty(province)) {
                    showShortToast("请重新定位");
                    return;
                }
                if (AndroidUtils.isEmpty(adcode)) {
                    showShortToast("请重新定位");
                    return;
                }

                if ("no".equals(savedata)) {
                    jobdone();
                } else {
                    Appuser appuser = AndroidUtils.getUserCache();
                    // In upload mode, a cached user without a merchant id makes the click do
                    // nothing after the checks pass.
                    if (AndroidUtils.isNotEmpty(appuser.getMerid())) {
                        // The user type is fixed at "0" here. Numbers are sent as text by string
                        // concatenation, so latitude 31.2 is sent as "31.2".
                        FormBody formBody = new FormBody.Builder()
                                .add("usertype", "0")
                                .add("causerid", appuser.getMerid())
                                .add("latitude", latitude + "")
                                .add("longitude", longitude + "")
                                .add("address", address)
                                .add("adcode", adcode)
                                .add("citycode", citycode)
                                .add("cityname", cityname)
                                .add("province", province)
                                .build();

                        requestdatabyparams("appapi/updateinfo", formBody, new HttpCallbackListener() {
                            @Override
                            public void onFinish(JSONObject response) {

                                try {
                                    // Reached only when the request callback fires.
                                    showShortToastAndBack("修改成功");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }

                }


            }
        });


        // aMap is always null at this point on creation, so the whole map and location setup runs
        // once per activity instance.
        if (aMap == null) {

            aMap = mapView.getMap();

            UiSettings settings = aMap.getUiSettings();

            //设置定位监听
            aMap.setLocationSource(this);
            settings.setMyLocationButtonEnabled(true);
            //设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.setMyLocationEnabled(true);
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            aMap.setMyLocationStyle(myLocationStyle);
            //初始化定位
            mLocationClient = new AMapLocationClient(getApplicationContext());
            //设置定位回调监听
            mLocationClient.setLocationListener(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置是否返回地址信息（默认返回地址信息）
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
            //启动定位
            mLocationClient.startLocation();

            // Only onCameraChangeFinish does work, so a lookup is sent once per pan, not for each
            // frame of movement.
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {

                    searchLatlonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
                    Log.v("caihai2", cameraPosition.target.latitude + "," + cameraPosition.target.longitude);
                    // The coordinates change here at once, and the codes are cleared until the async
                    // lookup for this point returns, so a save in between asks to locate again.
                    latitude = cameraPosition.target.latitude;
                    longitude = cameraPosition.target.longitude;
                    adcode = citycode = cityname = province = "";
                    getAddressByLatlng(searchLatlonPoint);
                }
            });

            // The pin is added after the map loads, because it is placed by converting the camera
            // target to screen pixels.
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {

                    addMarkerInScreenCenter(null);
                }
            });

            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    // Code 1000 is success. A failed lookup, or one for a point the map has since
                    // left, changes nothing.
                    if (rCode != 1000 || result == null || result.getRegeocodeQuery().getPoint() != searchLatlonPoint) {
                        return;
                    }
                    RegeocodeAddress address = result.getRegeocodeAddress();
                    // The looked-up address fills the text box, where the user may still edit it
                    // before saving.
                    formatAddress = address.getFormatAddress();
                    et_address.setText(formatAddress);

                    adcode = address.getAdCode();
                    citycode = address.getCityCode();
                    cityname = address.getCity();
                    province = address.getProvince();
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                }
            });
        }

    }

    private void getAddressByLatlng(LatLonPoint searchLatlonPoint) {
        //设置异步逆地理编码请求
        RegeocodeQuery query = new RegeocodeQuery(searchLatlonPoint, 500, GeocodeSearch.AMAP);
        geocodeSearch.getFromLocationAsyn(query);
    }

    private void addMarkerInScreen(double latitude, double longitude) {
        LatLng markerLatlng = new LatLng(latitude, longitude);
        locationMarker = aMap.addMarker(new MarkerOptions().position(markerLatlng).title("ceshi").snippet("最快1分钟到达").draggable(true)
                .setFlat(true));
        locationMarker.showInfoWindow();
        aMap.addText(new TextOptions()
                .position(markerLatlng)
                .text("aa"));
    }

    private void addMarkerInScreenCenter(LatLng locationLatLng) {
        LatLng latLng = aMap.getCameraPosition().target;
        // Converts the current camera target to a screen pixel, so the pin sits exactly over the
        // point that each camera-stop lookup uses.
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        locationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
        // Raises the pin's drawing order so it is drawn above map content with a lower z-index.
        locationMarker.setZIndex(1);


    }

    @Override
    public void jobdone() {
        if ((longitude == 0.0 || latitude == 0.0)) {
            showShortToast("请重新定位");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        intent.putExtra("adcode", adcode);
        intent.putExtra("citycode", citycode);
        intent.putExtra("cityname", cityname);
        intent.putExtra("province", province);
        intent.putExtra("formatAddress", formatAddress);
        setResult(1001, intent);
        app.screenManager.popActivity();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 is a successful fix. Any other code is logged and shown as a long
            // toast, which can repeat with every 2 s poll while the failure lasts.
            if (aMapLocation.getErrorCode() == 0) {

                //可在其中解析amapLocation获取相应内容。
                //定位类型
                aMapLocation.getLocationType();
                //获取纬度
                aMapLocation.getLatitude();
                //获取经度
                aMapLocation.getLongitude();
                //获取精度信息
                aMapLocation.getAccuracy();

                //定位完成的时间
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(aMapLocation.getTime());
                df.format(date);
                aMapLocation.getAddress();
                aMapLocation.getCountry();
                aMapLocation.getProvince();
                aMapLocation.getCity();
                aMapLocation.getDistrict();
                aMapLocation.getStreet();
                aMapLocation.getStreetNum();
                aMapLocation.getCityCode();
                aMapLocation.getAdCode();

                if (isFirstLoc) {

                    // The zoom is set to level 17 before centring, so the first fix is shown close
                    // up.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(17));

                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude())));


                    //设置当前地图显示为当前位置
                    mListener.onLocationChanged(aMapLocation);

                    StringBuffer stringBuffer = new StringBuffer();
                    stringBuffer.append(aMapLocation.getCountry() + aMapLocation.getProvince() + aMapLocation.getCity() +
                            aMapLocation.getProvince() + aMapLocation.getDistrict() + aMapLocation.getStreet() + aMapLocation.getStreetNum());

                    // Cleared only after a successful fix, so failed fixes before it still leave
                    // the next good fix able to centre the map.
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
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops and releases the location client that onCreate started. Otherwise it would keep
        // polling every 2 s after the screen is gone.
        mLocationClient.onDestroy();
    }
}
