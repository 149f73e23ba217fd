/*
 * Loads the current merchant's coupons for one tab, chosen by the "position" argument, and lets
 * the merchant change a coupon's flag or open its detail. onCreateView reads the position, builds
 * the adapter and wires its callback. onResume, setUserVisibleHint and a finished flag update each
 * clear the adapter and call handlerequest(12). That call posts the merchant id and position to
 * the coupon-list endpoint and replaces the adapter's rows with the parsed result. Requests are
 * sent only when the cached user has a merchant id, and the position also sets each parsed
 * coupon's state.
 */
package com.evdevo.mimilove.fragment.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.merchant.center.CouponShowActivity;
import com.evdevo.mimilove.adapter.merchant.MerCouponAdapter;
import com.evdevo.mimilove.fragment.BaseFragment;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.Coupon;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家中心优惠券
 */

public class MercouponFragment extends BaseFragment {

    /**
     * Stays -1 until onCreateView runs, so -1 means the adapter is not built yet. If arguments
     * exist but lack "position", it becomes 0.
     */
    private int position=-1;

    private SmartRefreshLayout smartRefreshLayout=null;

    private MerCouponAdapter adapter=null;

    private  boolean _isVisibleToUser=false;

    private Map<Integer, List<Coupon>> couponListMap = new HashMap<Integer, List<Coupon>>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        _isVisibleToUser=isVisibleToUser;
        Log.v("applog","position="+position+",isVisibleToUser="+isVisibleToUser);
        // setUserVisibleHint can be called before onCreateView, when adapter is still null. The -1
        // check skips the reload then.
        if(position==-1)
            return;
        if (isVisibleToUser) {
            // The rows are cleared at once, and the new list only fills in when the request
            // finishes.
            adapter.clearData();
            couponListMap.put(position, new ArrayList<Coupon>());
            // Model 12 ends with finishRefresh on the refresh layout.
            handlerequest(12);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("applog","onResume");
        // onResume runs after onCreateView, so adapter is set here. Coming back from
        // CouponShowActivity reloads the list this way.
        adapter.clearData();
        couponListMap.put(position,new ArrayList<Coupon>());
        handlerequest(12);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.page_center_fragment_mercoupon, container, false);
        smartRefreshLayout=(SmartRefreshLayout)v.findViewById(R.id.smartRefreshLayout);
        Bundle bundle=this.getArguments();
        if(bundle!=null){
            // Defaults to 0 when the key is absent.
            position=bundle.getInt("position",0);
            Log.v("applog","position="+position);
        }

        couponListMap.put(position,new ArrayList<Coupon>());


        RecyclerView recyclerView=(RecyclerView)v.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));

        adapter=new MerCouponAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setCouponListener(new MerCouponAdapter.CouponListener() {
            @Override
            public void done(Coupon coupon, int type) {
                // Maps callback types: 1 sends flag 1, 2 sends flag 0, and 4 opens the detail
                // screen. Any other type is ignored.
                if(type==1){
                    couponitemdone(coupon,1);
                }
                if(type==2){
                    couponitemdone(coupon,0);
                }
                if(type==4){
                    Intent intent=new Intent(getContext(), CouponShowActivity.class);
                    // The detail screen receives only the coupon id.
                    intent.putExtra("couponid",coupon.getId());
                    startActivity(intent);
                }
            }
        });
        // Both pull gestures are off. Loads come only from lifecycle calls and flag updates,
        // though handlerequest still finishes the refresh indicator.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setEnableRefresh(false);

        return v;
    }

    /**
     * 优惠券操作
     * @param coupon
     * @param flag
     */
    public void couponitemdone(Coupon coupon,int flag){
        // Reads the cached user. An empty merchant id means nothing is sent and no toast is shown.
        Appuser appuser = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(appuser.getMerid())){

            FormBody formBody =    new FormBody
                    .Builder()
                    .add("usertype","0")
                    .add("causerid", appuser.getMerid())
                    .add("couponid",""+coupon.getId())
                    .add("flag",""+flag)
                    .build();
            // On success the list is not edited in place. It is cleared and rebuilt from the
            // server through handlerequest(12).
            requestdatabyparams("appapi/updatecouponflag", formBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonResult) {
                    showShortToast("操作成功");
                    adapter.clearData();
                    couponListMap.put(position,new ArrayList<Coupon>());
                    handlerequest(12);
                }
            });
        }
    }

    /**
     * model selects which indicator to finish: 11 finishes load-more, 12 finishes refresh, and any
     * other value finishes neither.
     */
    public  void  handlerequest(final int model){
        Appuser appuser = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(appuser.getMerid())){

            FormBody formBody =    new FormBody
                    .Builder()
                    .add("usertype","0")
                    .add("causerid", appuser.getMerid())
                    .add("flag",""+ position)
                    .build();
            requestdatabyparams("appapi/mercouponlist", formBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonResult) {

                    try {
                        List<Coupon> list = new ArrayList<>();
                        // getJSONArray throws if "list" is missing. The catch then leaves the
                        // adapter's rows and the refresh indicator untouched.
                        JSONArray couponArray = jsonResult.getJSONArray("list");

                        if(couponArray.length()>0){

                            for (int i = 0; i < couponArray.length(); i++) {

                                JSONObject couponObject= couponArray.getJSONObject(i);

                                Coupon coupon=new Coupon();
                                // getInt and getString throw JSONException on a missing key, so
                                // one incomplete coupon drops the whole list.
                                coupon.setId(AndroidUtils.intdefault0(couponObject.getInt("id")));
                                coupon.setName(AndroidUtils.trim(couponObject.getString("name")));
                                coupon.setExpirydate(AndroidUtils.trim(couponObject.getString("expirydate")));
                                coupon.setTips(AndroidUtils.trim(couponObject.getString("tips")));
                                coupon.setCoupontypename(AndroidUtils.trim(couponObject.getString("coupontypename")));
                                // The state copies the tab position for 0, 1 or 2. For any other
                                // position, state keeps whatever Coupon holds by default.
                                if(position==0){
                                    coupon.setState(0);
                                }
                                if(position==1){
                                    coupon.setState(1);
                                }
                                if(position==2){
                                    coupon.setState(2);
                                }
                                list.add(coupon);
                            }
                        }

                       // Clearing and then setting replaces every row. An empty array gives an
                       // empty list.
                       adapter.clearData();
                       adapter.setListData(list);

                        if(model==11){
                            smartRefreshLayout.finishLoadMore();
                        }
                        if(model==12){
                            smartRefreshLayout.finishRefresh();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

}
