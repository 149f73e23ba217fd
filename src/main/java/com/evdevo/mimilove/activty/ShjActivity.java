/*
 * Shows a paged list of nearby vending machines fetched from "appapi/nearvending" using the cached
 * adcode and coordinates, and opens OverviewActivity with a tapped machine's name, address and
 * coordinates. The `pageno` field is shared by the refresh listener, the load-more listener and
 * the response callback. The callback advances it only when a page brings items. The `flag`
 * argument passed to `loadvendinglist` decides which indicator the callback finishes: 12 for
 * refresh, 11 for load-more. When the first page comes back empty, the list container is hidden
 * and a placeholder image is shown instead; tapping that image opens LoginActivity.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.VendAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.HttpCallbackListener;
import com.evdevo.mimilove.vo.Vend;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShjActivity extends BaseActivity {
    private RecyclerView vend_listview = null;
    private VendAdapter adapter=null;
    private ImageView mernodata;
    private RelativeLayout refreshrl ;

    private RefreshLayout smartRefreshLayout ;
    /**
     * Next page to request, starting at 1. It is reset to 1 on pull-to-refresh and goes up by one
     * after each non-empty page.
     */
    private int pageno = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shj);
        initHeader(R.string.title_shj);
        vend_listview = findViewById(R.id.vend_listview);
        refreshrl = findViewById(R.id.refreshrl);
        mernodata = findViewById(R.id.mernodata);
        mernodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ShjActivity.this,LoginActivity.class);
                startActivity(intent);
            }
        });
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // A staggered grid with a single vertical span lays items out as a plain one-column list.
        vend_listview.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        adapter = new VendAdapter(this);
        // RecyclerView only accepts this flag before an adapter has observers, so it must stay
        // ahead of setAdapter below.
        adapter.setHasStableIds(true);
        adapter.setListener(new VendAdapter.VendListener() {
            @Override
            public void done(Vend vend, int position) {
                String mername = vend.getName();
                String meraddress = vend.getAddress();
                String longitude = vend.getLongitude();
                String latitude = vend.getLatitude();
                // Only the name is checked. An empty address or empty coordinates are still passed
                // on to OverviewActivity.
                if(AndroidUtils.isEmpty(mername)){
                    showShortToast("商户名称为空");
                    return;
                }
                Intent intent = new Intent(ShjActivity.this, OverviewActivity.class);
                intent.putExtra("mername",mername);
                intent.putExtra("meraddress",meraddress);
                intent.putExtra("longitude",longitude);
                intent.putExtra("latitude",latitude);
                startActivity(intent);
            }
        });
        vend_listview.setAdapter(adapter);

        // The first load uses flag 12, the refresh flag, so the callback calls finishRefresh
        // rather than finishLoadMore.
        loadvendinglist(12);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing the adapter and resetting `pageno` before the request makes the refresh
                // start again from page 1 with an empty list.
                adapter.clearData();
                pageno = 1;
                adapter.notifyDataSetChanged();
                loadvendinglist(12);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The indicator is finished when the page arrives, so the page is not asked for
                // twice.
                loadvendinglist(11);

            }
        });

    }

    /**
     * 加载附近的自贩机
     */
    public void loadvendinglist(int flag) {
        // The location values are read on every call, so a refresh or load-more sends whatever
        // location is cached at that moment, together with the current `pageno`.
        String adcode = AndroidUtils.getLocation("adcode");
        String latitude = AndroidUtils.getLocation("latitude");
        String longitude = AndroidUtils.getLocation("longitude");
        requestdatabyparams("appapi/nearvending", new FormBody.Builder()
                .add("adcode",adcode)
                .add("longitude",longitude)
                .add("latitude",latitude)
                .add("pageno",""+pageno)
                .build(), new HttpCallbackListener() {
            @Override
            public void onFinish(final JSONObject jsonObject) {
                try {
                    List<Vend> vendList = new ArrayList<>();
                    // A missing "list" key, or a missing field in any item, throws JSONException.
                    // The catch below then skips finishing the indicator and the visibility
                    // update.
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        Vend vend = new Vend();
                        vend.setId(AndroidUtils.intdefault0(jobj.getInt("id")));
                        vend.setPic(AndroidUtils.trim(jobj.getString("pic")));
                        vend.setName(AndroidUtils.trim(jobj.getString("name")));
                        vend.setAddress(AndroidUtils.trim(jobj.getString("address")));
                        vend.setDeviceno(AndroidUtils.trim(jobj.getString("deviceno")));
                        vend.setLongitude(AndroidUtils.trim(jobj.getString("longitude")));
                        vend.setLatitude(AndroidUtils.trim(jobj.getString("latitude")));
                        vendList.add(vend);
                    }
                    // `pageno` only advances when items arrive. After an empty load-more the next
                    // request asks for the same page again.
                    if(vendList.size()>0){
                        adapter.setListData(vendList);
                        pageno++;
                    }

                    // Flag values other than 11 or 12 finish neither indicator.
                    if(flag==11){
                        smartRefreshLayout.finishLoadMore();
                    }
                    if(flag==12){
                        smartRefreshLayout.finishRefresh();
                    }

                    // Because an empty page never advances `pageno`, this branch fires only when
                    // page 1 itself was empty. For example, if the first load returns 5 items,
                    // `pageno` becomes 2; a later empty load-more keeps it at 2, so the list stays
                    // visible.
                    if(pageno==1&&vendList.size()==0){
                        mernodata.setVisibility(View.VISIBLE);
                        refreshrl.setVisibility(View.GONE);
                    }else{
                        mernodata.setVisibility(View.GONE);
                        refreshrl.setVisibility(View.VISIBLE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }});
    }
}
