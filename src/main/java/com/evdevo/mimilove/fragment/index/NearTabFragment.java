/*
 * Shows a two-column grid of nearby goods for one class, fetched page by page from
 * "appapi/neartuijian" with the stored latitude and longitude, plus an optional horizontal row of
 * subclasses. onCreateView reads classid from the arguments, loads page 1, and wires three
 * triggers. Pull-to-refresh clears the list and reloads page 1 with flag 12, load-more asks for
 * the next page with flag 11, and a subclass click switches classid and reloads page 1. The
 * per-class page counter in paimingpageno is shared by the sending side and the reply, and a reply
 * is dropped if the class or that class's page number changed in between. When page 1 comes back
 * empty, the list is hidden and an image that opens LoginActivity is shown instead.
 */
package com.evdevo.mimilove.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.LoginActivity;
import com.evdevo.mimilove.adapter.IndexSubClassViewAdapter;
import com.evdevo.mimilove.adapter.NearHotgoodsAdapter;
import com.evdevo.mimilove.fragment.BaseFragment;
import com.evdevo.mimilove.listener.SubClassClickListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.HotGoods;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearTabFragment extends BaseFragment {
    private RecyclerView index_rec_view;
    private RecyclerView index_subclass_view;
    /**
     * Shown instead of refreshrl when page 1 returns no rows; tapping it starts LoginActivity.
     */
    private ImageView mernodata;
    private IndexSubClassViewAdapter indexSubClassViewAdapter;
    private NearHotgoodsAdapter adapter;
    private RefreshLayout smartRefreshLayout;
    /**
     * Next page number to request, keyed by classid; loadneartuijian unboxes the entry for the
     * current classid, so one must be put before every call.
     */
    private Map<Integer, Integer> paimingpageno = new HashMap<>();
    private JSONArray subclasslist = new JSONArray();
    /**
     * Class whose goods are listed; 0 when no arguments are given, and overwritten by a subclass
     * click.
     */
    private int classid = 0;
    /**
     * Holds the refreshable list; hidden while mernodata is visible.
     */
    private RelativeLayout refreshrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_indvideo, container, false);
        index_rec_view = view.findViewById(R.id.index_rec_view);
        refreshrl=view.findViewById(R.id.refreshrl);
        index_subclass_view = view.findViewById(R.id.index_subclass_view);
        mernodata = view.findViewById(R.id.mernodata);
        mernodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Subclass chips scroll sideways in a single row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        index_subclass_view.setLayoutManager(linearLayoutManager);

        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);

        Bundle bundle = getArguments();
        if (bundle != null) {
            classid = bundle.getInt("classid", 0);
            Log.v("caihai", "classid=" + classid);
        }
        // Must precede loadneartuijian, whose paimingpageno.get(classid) would otherwise unbox a
        // missing entry.
        paimingpageno.put(classid, 1);

        index_rec_view.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new NearHotgoodsAdapter(getContext());
        adapter.setHasStableIds(true);
        index_rec_view.setAdapter(adapter);
        // Flag 12 makes the reply close the refresh indicator; 11 closes the load-more one.
        loadneartuijian(12);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing before resetting the counter makes the reloaded page 1 start from an
                // empty grid.
                adapter.clearData();
                paimingpageno.put(classid, 1);
                loadneartuijian(12);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page counter is not reset here, so this asks for the page after the last
                // non-empty one received.
                loadneartuijian(11);
                smartRefreshLayout.finishLoadMore();
            }
        });

        subclasslist = AndroidUtils.getClassList(classid);
        Log.v("caihai subclasslist", "subclasslist=" + classid + ",subclasslist.length=" + subclasslist.length() + "," + subclasslist.toString());
        if (subclasslist != null && subclasslist.length() != 0) {
            paimingpageno.put(classid, 1);
            View scroll_index_subclass_view = view.findViewById(R.id.scroll_index_subclass_view);
            scroll_index_subclass_view.setVisibility(View.VISIBLE);
            indexSubClassViewAdapter = new IndexSubClassViewAdapter(getContext());
            indexSubClassViewAdapter.setHasStableIds(true);
            indexSubClassViewAdapter.setListData(subclasslist);
            // From here on classid follows the clicked subclass, so later refreshes and load-mores
            // use it.
            indexSubClassViewAdapter.setSubClassClickListener(new SubClassClickListener() {
                @Override
                public void done(JSONObject jsonObject, int classid0) {
                    // Example: on class 5 at page 3, clicking subclass 7 sets classid to 7, starts
                    // its counter at 1 and fetches page 1 of class 7; a late reply for class 5
                    // fails the check in onFinish and is ignored.
                    classid = classid0;
                    paimingpageno.put(classid, 1);
                    adapter.clearData();
                    loadneartuijian(12);
                }
            });
            index_subclass_view.setAdapter(indexSubClassViewAdapter);
        } else {
            View scroll_index_subclass_view = view.findViewById(R.id.scroll_index_subclass_view);
            // Without subclasses the whole scrolling row is removed from the layout.
            scroll_index_subclass_view.setVisibility(View.GONE);
        }

        return view;
    }

    /////////////////////////////////////////////////加载数据区域////////////////////////////////////////////

    public void loadneartuijian(final int flag) {
        String latitude=AndroidUtils.getLocation("latitude");
        String longitude=AndroidUtils.getLocation("longitude");

        if(!AndroidUtils.isEmpty(latitude)&&!AndroidUtils.isEmpty(longitude)){

        }

        // Captured with classid so onFinish can tell whether its reply still matches the current
        // class and page.
        final int pageno = paimingpageno.get(classid);
        final int sentclassid = classid;
        RequestBody requestBody = new FormBody.Builder()
                .add("classid", "" + classid)
                .add("longitude", longitude)
                .add("latitude", latitude)
                .add("pageno", "" + pageno)
                .build();
        requestdatabyparams("appapi/neartuijian", requestBody, new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject jsonObject) {
                // Another subclass was picked or a refresh started since sending: the reply is stale.
                if (sentclassid != classid || paimingpageno.get(classid) != pageno) {
                    return;
                }
                try {
                    List<HotGoods> hotgoodsList = new ArrayList<>();
                    // A missing "list" key, or any row missing one of the keys read below, throws
                    // JSONException and discards the whole page.
                    JSONArray list = jsonObject.getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject jsonObject1 = list.getJSONObject(i);
                        HotGoods hotgoods = new HotGoods();
                        hotgoods.setId(AndroidUtils.intdefault0(jsonObject1.getInt("id")));
                        hotgoods.setPic(AndroidUtils.trim(jsonObject1.getString("pic")));
                        hotgoods.setCoupon(AndroidUtils.intdefault0(jsonObject1.getInt("coupon")));
                        hotgoods.setPubuserid(AndroidUtils.intdefault0(jsonObject1.getInt("userid")));
                        hotgoods.setName(AndroidUtils.trim(jsonObject1.getString("name")));
                        hotgoods.setDistance(jsonObject1.getDouble("distance"));
                        hotgoods.setZpsj(AndroidUtils.intdefault0(jsonObject1.getInt("zpsj")));
                        hotgoods.setTyd(AndroidUtils.intdefault0(jsonObject1.getInt("tyd")));
                        hotgoods.setMername(AndroidUtils.trim(jsonObject1.getString("mername")));
                        hotgoods.setOld_price(AndroidUtils.trim(jsonObject1.getString("old_price")));
                        hotgoods.setNew_price(AndroidUtils.trim(jsonObject1.getString("new_price")));
                        hotgoods.setThumbnums(AndroidUtils.trim(jsonObject1.getString("thumbnums")));
                        hotgoodsList.add(hotgoods);
                    }
                    // Only a non-empty page advances the counter, so an empty load-more repeats
                    // the same page next time.
                    if (hotgoodsList.size() > 0) {
                        adapter.setListData(hotgoodsList);
                        // Keyed by the classid current when the reply arrives, which is the
                        // subclass the request was sent for.
                        paimingpageno.put(classid, pageno + 1);
                    }
                    // Flag 11 came from load-more, flag 12 from the first load, a refresh or a
                    // subclass click.
                    if (flag == 11) {
                        smartRefreshLayout.finishLoadMore();
                    }
                    if (flag == 12) {
                        smartRefreshLayout.finishRefresh();
                    }
                    Log.v("caihai", "pageno =" + pageno + ",hotgoodsList size=" + hotgoodsList.size());
                    // Example: page 1 with 0 rows shows mernodata; page 2 with 0 rows keeps the
                    // grid, since earlier rows are already on screen.
                    if (pageno == 1 && hotgoodsList.size() == 0) {
                        mernodata.setVisibility(View.VISIBLE);
                        refreshrl.setVisibility(View.GONE);
                    } else {
                        mernodata.setVisibility(View.GONE);
                        refreshrl.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
