/*
 * Shows goods for one class in a two-column grid from "appapi/indextuijian", and keeps a separate
 * next-page number for each class id. The class id comes from the "classid" argument. When
 * AndroidUtils.getClassList returns sub-classes, a horizontal strip lets the user switch to one of
 * them. Choosing a sub-class resets that class to page 1, clears the goods, and either loads them
 * or, for id 826, shows a web view in place of the list. Each request sends the class, the stored
 * "adcode" and the page number. A reply is dropped if the class or its page has changed since the
 * request was sent. An empty first page swaps the list for the mernodata image.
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
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.LoginActivity;
import com.evdevo.mimilove.adapter.IndexHotgoodsAdapter;
import com.evdevo.mimilove.adapter.IndexSubClassViewAdapter;
import com.evdevo.mimilove.fragment.BaseFragment;
import com.evdevo.mimilove.listener.SubClassClickListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.ApiHttpUtils;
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

public class IndexHotGoodsTabFragment extends BaseFragment {

    private RecyclerView index_rec_view;
    private RecyclerView index_subclass_view;
    private IndexHotgoodsAdapter adapter;
    private RefreshLayout smartRefreshLayout;
    /**
     * Next page for each class id. For example, after two pages of class 5 return items, the entry
     * for 5 holds 3.
     */
    private Map<Integer,Integer> paimingpageno = new HashMap<>();
    private JSONArray subclasslist = new JSONArray();
    private IndexSubClassViewAdapter indexSubClassViewAdapter;
    /**
     * Class that is selected now. The strip changes it, and replies compare it with the class they
     * were sent for.
     */
    private int classid = 0;
    private ImageView mernodata;
    /**
     * The list container that is hidden when the first page comes back empty.
     */
    private RelativeLayout refreshrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sub_indvideo, container, false);

        this.index_rec_view = view.findViewById(R.id.index_rec_view);
        this.refreshrl = view.findViewById(R.id.refreshrl);
        this.mernodata = view.findViewById(R.id.mernodata);
        // Tapping the no-data image opens LoginActivity.
        mernodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                startActivity(intent);
            }
        });
        this.index_subclass_view = view.findViewById(R.id.index_subclass_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.index_subclass_view.setLayoutManager(linearLayoutManager);
        this.smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);

        // Without arguments, or without the key, classid stays 0.
        Bundle bundle = getArguments();
        if(bundle!=null) {
            classid = bundle.getInt("classid", 0);
            Log.v("caihai","classid="+classid);
        }
        // The first page must be stored before the first load: loadindextuijian unboxes
        // paimingpageno.get(classid), and a missing key would give null and throw
        // NullPointerException.
        paimingpageno.put(classid,1);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.index_rec_view.setLayoutManager(layoutManager);
        adapter = new IndexHotgoodsAdapter(getContext());
        // Stable ids require the adapter to return a fixed id for each item, so RecyclerView can
        // match rows across updates.
        adapter.setHasStableIds(true);
        this.index_rec_view.setAdapter(adapter);
        loadindextuijian(12);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clearing and notifying come before the page reset and reload, so old goods
                // disappear at once rather than when the reply arrives.
                adapter.clearData();
                adapter.notifyDataSetChanged();
                // Storing page 1 again also causes any reply still pending for a later page to be
                // dropped by the page check.
                paimingpageno.put(classid,1);
                loadindextuijian(12);

            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadindextuijian(11);
                // The footer is closed right after the request is sent, and the reply with flag 11
                // closes it again.
                smartRefreshLayout.finishLoadMore();
            }
        });

        subclasslist = AndroidUtils.getClassList(classid);
        Log.v("caihai subclasslist","subclasslist="+classid+",subclasslist.length="+subclasslist.length() +","+subclasslist.toString());
        if(subclasslist!=null && subclasslist.length()!=0)
        {
            paimingpageno.put(classid,1);
            view.findViewById(R.id.scroll_index_subclass_view).setVisibility(View.VISIBLE);
            indexSubClassViewAdapter = new IndexSubClassViewAdapter(getContext());
            indexSubClassViewAdapter.setHasStableIds(true);
            indexSubClassViewAdapter.setListData(subclasslist);
            indexSubClassViewAdapter.setSubClassClickListener(new SubClassClickListener() {
                @Override
                public void done(JSONObject jsonObject, int cid) {
                    // classid must change before the page is reset, so the reset goes to the new
                    // class's key and pending replies for the old class fail the class check.
                    classid = cid;
                    paimingpageno.put(classid,1);
                    adapter.clearData();
                    // For sub-class id 826 the list is replaced by a web view that loads the
                    // service path "appapi/taikuaipic", and no goods request is sent.
                    if(cid==826) {
                        WebView url_webview = view.findViewById(R.id.webview);
                        if(url_webview!=null) {
                            url_webview.setVisibility(View.VISIBLE);
                            url_webview.loadUrl(ApiHttpUtils.getservice("appapi/taikuaipic"));
                        }
                        ((View) smartRefreshLayout).setVisibility(View.GONE);

                    } else {
                        // Any other sub-class hides the web view, shows the refresh layout again
                        // and loads page 1 with the refresh flag.
                        view.findViewById(R.id.webview).setVisibility(View.GONE);
                        ((View) smartRefreshLayout).setVisibility(View.VISIBLE);
                        loadindextuijian(12);
                    }
                }
            });
            this.index_subclass_view.setAdapter(indexSubClassViewAdapter);
        } else {
            view.findViewById(R.id.scroll_index_subclass_view).setVisibility(View.GONE);
        }

        return view;
    }

    public void loadindextuijian(final int flag)
    {
        // adcode is read from the stored location on every request, so a later change to it
        // reaches the next page loaded.
        String adcode = AndroidUtils.getLocation("adcode");
        // These values are captured at send time. The reply uses them to spot that it is stale,
        // and pageno+1 is based on the captured page, not on the current map entry.
        final int pageno = paimingpageno.get(classid);
        // Also captured at send time, for the class check in the reply.
        final int sentclassid = classid;
        FormBody.Builder builder = new FormBody.Builder().add("classid",""+classid).add("adcode",adcode).add("pageno",""+pageno);
        requestdatabyparams("appapi/indextuijian",builder.build(), new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject jsonObject) {
                // Another sub-class was picked or a refresh started since sending: the reply is stale.
                if(sentclassid!=classid || paimingpageno.get(classid)!=pageno)
                    return;
                try {
                    List<HotGoods> goodsList = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("list");
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject tmpJsonObject = jsonArray.getJSONObject(i);
                        HotGoods hotgoods = new HotGoods();
                        hotgoods.setId(AndroidUtils.intdefault0(tmpJsonObject.getInt("id")));
                        hotgoods.setPic(AndroidUtils.trim(tmpJsonObject.getString("pic")));
                        hotgoods.setCoupon(AndroidUtils.intdefault0(tmpJsonObject.getInt("coupon")));
                        hotgoods.setPubuserid(AndroidUtils.intdefault0(tmpJsonObject.getInt("userid")));
                        hotgoods.setZpsj(AndroidUtils.intdefault0(tmpJsonObject.getInt("zpsj")));
                        hotgoods.setTyd(AndroidUtils.intdefault0(tmpJsonObject.getInt("tyd")));
                        hotgoods.setName(AndroidUtils.trim(tmpJsonObject.getString("name")));
                        hotgoods.setMername(AndroidUtils.trim(tmpJsonObject.getString("mername")));
                        hotgoods.setOld_price(AndroidUtils.trim(tmpJsonObject.getString("old_price")));
                        hotgoods.setNew_price(AndroidUtils.trim(tmpJsonObject.getString("new_price")));
                        hotgoods.setThumbnums(AndroidUtils.trim(tmpJsonObject.getString("thumbnums")));
                        goodsList.add(hotgoods);
                    }
                    // Only a page with items moves that class on: a reply for page 2 stores 3, and
                    // an empty reply leaves the next load on the same page.
                    if(goodsList.size()>0) {
                        adapter.setListData(goodsList);
                        paimingpageno.put(classid,pageno+1);
                    }
                    if(flag==11)
                        smartRefreshLayout.finishLoadMore();
                    if(flag==12)
                        smartRefreshLayout.finishRefresh();
                    // Both operands of & are always evaluated, with the same result as &&. An
                    // empty page 1 shows the no-data image; an empty page 3 keeps the list
                    // visible.
                    if(pageno==1&goodsList.size()==0)
                    {
                        mernodata.setVisibility(View.VISIBLE);
                        refreshrl.setVisibility(View.GONE);
                    } else {
                        mernodata.setVisibility(View.GONE);
                        refreshrl.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // If parsing fails, visibility and the indicators are left as they were.
                    e.printStackTrace();
                }
            }
        });

    }
}
