/*
 * Shows one tab of the user's coupon list, chosen by the position argument, and loads further
 * pages on pull-up. onCreateView reads position and meruserid, sets that position to page 1 and
 * sends the first request; each load-more gesture calls handlerequest again. handlerequest posts
 * the user, merchant id, page number and position to appapi/usercouponlist and turns each JSON row
 * into a UserCoupon. It hands the batch to the adapter and moves to the next page only when rows
 * came back. The model argument picks which indicator to stop: 12 for the first load, 11 for
 * load-more.
 */
package com.evdevo.mimilove.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.MyUserCouponAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;
import com.evdevo.mimilove.vo.UserCoupon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyUserCouponFragment extends BaseFragment {

    /**
     * Tab index taken from the arguments; -1 means no bundle arrived, and the list is never set
     * up.
     */
    private int position = -1;
    private SmartRefreshLayout smartRefreshLayout = null;
    private MyUserCouponAdapter adapter = null;
    private String meruserid = "";

    /**
     * Next page number for each position; only this fragment's own position is ever stored,
     * starting at 1.
     */
    private Map<Integer, Integer> pagenomap = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.page_center_fragment_mycoupon, container, false);
        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A bundle without this key yields 0, not -1, so only a missing bundle trips the check
            // below.
            position = bundle.getInt("position", 0);
            Log.v("devlog", "position=" + position);
            meruserid = AndroidUtils.trim(bundle.getString("meruserid"));
            Log.v("devlog", "meruserid=" + meruserid);
        }
        if (position == -1) {
            showShortToast("系统异常");
            // Returns the bare layout with no adapter or listener, so no request is ever made from
            // this fragment.
            return view;
        }

        pagenomap.put(position, 1);

        RecyclerView listview = view.findViewById(R.id.listview);
        listview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // First load with model 12. pageno is 1 here, so a reply with rows moves the stored page
        // to 2.
        handlerequest(12);
        adapter = new MyUserCouponAdapter(getContext());
        listview.setAdapter(adapter);

        // Pull-down refresh is turned off, so the list grows only through load-more.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                handlerequest(11);
            }
        });

        return view;
    }

    public void handlerequest(final int model) {
        Appuser user = AndroidUtils.getUserCache();
        if (!AndroidUtils.isNotEmpty(user.getId())) {
            return;
        }
        // Unboxes the stored page. The position must have been put into the map in onCreateView,
        // or this throws NullPointerException.
        final int pageno = pagenomap.get(position);

        RequestBody requestBody = new FormBody.Builder()
                .add("usertype", user.getUsertype())
                .add("causerid", user.getId())
                .add("meruserid", meruserid)
                .add("pageno", pageno + "")
                .add("flag", position + "")
                .build();
        requestdatabyparams("appapi/usercouponlist", requestBody, new HttpCallbackListener() {
            public void onFinish(JSONObject obj) {
                try {

                    List<UserCoupon> vostart = new ArrayList<>();

                    JSONArray datas = obj.getJSONArray("list");
                    for (int i = 0; i < datas.length(); i++) {
                        JSONObject rowval = datas.getJSONObject(i);
                        UserCoupon userCoupon = new UserCoupon();
                        // Each key is read with getInt or getString, so a row missing any of them
                        // throws JSONException, and the whole batch is dropped.
                        userCoupon.setId(AndroidUtils.intdefault0(rowval.getInt("usercouponid")));
                        userCoupon.setCouponcode(AndroidUtils.trim(rowval.getString("couponcode")));
                        userCoupon.setFlag(AndroidUtils.intdefault0(rowval.getInt("usercouponflag")));
                        userCoupon.setMerphoto(AndroidUtils.trim(rowval.getString("photo")));
                        userCoupon.setCouponname(AndroidUtils.trim(rowval.getString("name")));
                        userCoupon.setCoupontips(AndroidUtils.trim(rowval.getString("tips")));
                        userCoupon.setExpirydate(AndroidUtils.trim(rowval.getString("expirydate")));


                        vostart.add(userCoupon);
                    }
                    // An empty reply leaves the adapter and page number unchanged, so the next
                    // pull-up asks for the same page. For example, if page 3 returns rows, the map
                    // moves to 4; if page 4 then returns none, it stays at 4.
                    if (vostart.size() > 0) {
                        adapter.setListData(vostart);
                        pagenomap.put(position, pageno + 1);
                    }

                    // Only the indicator that matches the request is stopped; 12 stops the refresh
                    // indicator even though pull-down refresh is off.
                    if (model == 11) {
                        smartRefreshLayout.finishLoadMore();

                    }
                    if (model == 12) {
                        smartRefreshLayout.finishRefresh();

                    }
                } catch (JSONException e) {
                    // A parse failure still stops the load-more indicator, so the next pull-up
                    // asks again.
                    e.printStackTrace();
                    smartRefreshLayout.finishLoadMore();
                }

            }
        });

    }

}
