/*
 * Shows a two-column grid of goods fetched from "appapi/indexlocal" one page at a time, with the
 * page to ask for held in pageno. Opening the view and pulling to refresh both request page 1 with
 * flag 12, and pulling up requests the next page with flag 11. The reply's "list" array becomes
 * HotGoods items for the adapter, and the flag decides which indicator the reply closes. The view
 * also builds an AMap location client with this fragment as its listener, so onLocationChanged
 * receives its fixes.
 */
package com.evdevo.mimilove.fragment.index;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.IndexHotgoodsAdapter;
import com.evdevo.mimilove.fragment.BaseFragment;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.HotGoods;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitywideTabFragment extends BaseFragment implements AMapLocationListener {

    private IndexHotgoodsAdapter adapter;
    private List<Integer> data = null;
    private RefreshLayout smartRefreshLayout;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Next page to request. It starts at 1 and grows only after a page that has items: after pages
     * 1 and 2 both return goods it holds 3, while an empty page leaves it unchanged.
     */
    int pageno = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        //errCode等于0代表定位成功
        if(location.getErrorCode() == 0){
            // Longitude and latitude are turned into strings only when the error code is 0; a
            // failed fix builds nothing here.
            Map<String,String> params = new HashMap<>();
            params.put("longitude",String.valueOf(location.getLongitude()));
            params.put("latitude",String.valueOf(location.getLatitude()));
        }

        // These logs run for every callback, whatever the error code.
        Log.v("locationcaihai",location.getCityCode());
        Log.v("locationcaihai",location.getCity());

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sub_indvideo, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.index_rec_view);
        this.smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
        // Two columns that fill from top to bottom, so cells of different heights sit staggered.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //隐藏二级分类目录
        view.findViewById(R.id.scroll_index_subclass_view).setVisibility(View.GONE);

        adapter = new IndexHotgoodsAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The field outlives the view, so without this reset a recreated view would resume from a
        // later page.
        pageno = 1;
        loadindextuijian(12);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The shown goods are cleared before pageno goes back to 1, so page 1 is not shown
                // under the old list.
                adapter.clearData();
                pageno = 1;
                loadindextuijian(12);

            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The footer is closed right after the request is sent, and the reply with flag 11
                // closes it a second time.
                loadindextuijian(11);
                smartRefreshLayout.finishLoadMore();
            }
        });

        //获取定位
        mLocationClient = new AMapLocationClient(getContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        //初始化定位参数
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

        // Address data is requested, which supplies the city and city code that onLocationChanged
        // logs.
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI
        mLocationOption.setWifiScan(true);
        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2*1000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        return view;
    }

    /**
     * Posts pageno and parses the "list" array. The adapter and pageno change only when the page
     * has at least one item; the refresh indicators are finished either way.
     */
    public void loadindextuijian(final int flag)
    {
        // pageno is read when the request is sent, so a reply always matches the page that was
        // asked for.
        FormBody.Builder builder = new FormBody.Builder().add("pageno",""+pageno);
        requestdatabyparams("appapi/indexlocal",builder.build(), new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject jsonObject) {
                try {
                    List<HotGoods> goodsList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject tmpJsonObject = jsonArray.getJSONObject(i);
                        HotGoods hotgoods = new HotGoods();
                        // getInt and getString throw JSONException when a key is missing, which
                        // skips the rest of the reply, including closing the indicators.
                        hotgoods.setId(AndroidUtils.intdefault0(tmpJsonObject.getInt("id")));
                        hotgoods.setPic(AndroidUtils.trim(tmpJsonObject.getString("pic")));
                        hotgoods.setCoupon(AndroidUtils.intdefault0(tmpJsonObject.getInt("coupon")));
                        hotgoods.setPubuserid(AndroidUtils.intdefault0(tmpJsonObject.getInt("userid")));
                        hotgoods.setThumbnums(AndroidUtils.trim(tmpJsonObject.getString("thumbnums")));
                        goodsList.add(hotgoods);
                    }
                    // An empty page leaves both the adapter and pageno as they were, so the next
                    // load asks for the same page again.
                    if(goodsList.size()>0) {
                        adapter.setListData(goodsList);
                        pageno++;
                    }
                    // Flag 11 comes from load-more and closes the footer; flag 12 comes from the
                    // first load and from refresh and closes the header.
                    if(flag==11)
                        smartRefreshLayout.finishLoadMore();
                    if(flag==12)
                        smartRefreshLayout.finishRefresh();
                } catch (JSONException e) {
                    // On a parse failure the error is only printed, and no indicator is closed
                    // from here.
                    e.printStackTrace();
                }
            }
        });

    }
}
