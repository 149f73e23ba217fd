/*
 * Lists one merchant's goods filtered by position, which is sent as "flag", 10 per page from
 * "appapi/merhotgoodslistbyord", and only while the cached user has a merchant id. The list
 * restarts at page 1 with model 12 when the page becomes visible, on resume, on pull-to-refresh
 * and after a status change. Load-more uses model 11 and continues from the stored page. Each
 * restart resets the adapter and the position's entry in pagenoMap before calling handlerequest,
 * which needs that entry. Row actions from the adapter either send "appapi/updateHotgoodsflag"
 * with flag 1 or 0 and then reload, or open the detail screen for the row.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.merchant.center.MercenterHotGoodsShowActivity;
import com.evdevo.mimilove.adapter.merchant.MerHotGoodsAdapter;
import com.evdevo.mimilove.fragment.BaseFragment;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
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

public class MerHotGoodsFragment extends BaseFragment {
    /**
     * Stays -1 until onCreateView reads the arguments (default 0 if the key is absent); -1 marks
     * that the view and adapter do not exist yet.
     */
    private int position = -1;
    private SmartRefreshLayout smartRefreshLayout = null;
    private MerHotGoodsAdapter adapter = null;
    private boolean _isVisibleToUser = false;


    private Map<Integer, List<HotGoods>> hotgoodsListMap = new HashMap<>();
    /**
     * Next page per position; handlerequest unboxes the entry for position, so it must be put
     * first.
     */
    private Map<Integer, Integer> pagenoMap = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        _isVisibleToUser = isVisibleToUser;
        Log.v("caihai", "position=" + position + ",isVisibleToUser=" + isVisibleToUser);
        // The pager can report visibility before onCreateView has run, when adapter is still null.
        if (position == -1) {
            return;
        }
        if (isVisibleToUser) {
            adapter.clearData();
            hotgoodsListMap.put(position, new ArrayList<HotGoods>());
            pagenoMap.put(position, 1);
            handlerequest(12);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.e("caihai","onResume");
        // onResume always follows onCreateView, so adapter and the position's page entry exist
        // here.
        adapter.clearData();
        hotgoodsListMap.put(position, new ArrayList<HotGoods>());
        pagenoMap.put(position, 1);
        handlerequest(12);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_center_fragment_mer_hotgoods, container, false);

        smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);

        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position", 0);
            Log.v("caihai", "position=" + position);
        }
        hotgoodsListMap.put(position, new ArrayList<HotGoods>());
        pagenoMap.put(position, 1);

        RecyclerView listview = view.findViewById(R.id.listview);
        // One column, so rows stack like a vertical list.
        listview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new MerHotGoodsAdapter(getContext());
        listview.setAdapter(adapter);
        adapter.setListener(new MerHotGoodsAdapter.HotGoodsListener() {
            @Override
            public void done(HotGoods hotGoods, int flag) {
                // Adapter flag 1 sends server flag 1, flag 2 sends server flag 0, flag 4 opens the
                // detail screen, and any other value does nothing.
                if (flag == 1) {
                    hotGooddone(hotGoods, 1);
                }
                if (flag == 2) {
                    hotGooddone(hotGoods, 0);
                }
                if (flag == 4) {//查看
                    Intent intent = new Intent(getContext(), MercenterHotGoodsShowActivity.class);
                    intent.putExtra("hotgoodsid", hotGoods.getId());
                    startActivity(intent);
                }

            }
        });

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                adapter.clearData();
                pagenoMap.put(position, 1);
                hotgoodsListMap.put(position, new ArrayList<HotGoods>());
                handlerequest(12);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // No reset here: the request uses whatever page the last reply stored.
                handlerequest(11);
            }
        });


        return view;
    }

    //修改商品状态
    public void hotGooddone(HotGoods hotGoods, int flag) {
        Appuser appuser = AndroidUtils.getUserCache();
        // Without a merchant id no request is sent and the list is not reloaded.
        if (AndroidUtils.isNotEmpty(appuser.getMerid())) {
            RequestBody requestBody = new FormBody.Builder()
                    .add("usertype", "0")
                    .add("causerid", appuser.getMerid())
                    .add("hotgoodsid", hotGoods.getId() + "")
                    .add("flag", flag + "")
                    .build();
            requestdatabyparams("appapi/updateHotgoodsflag", requestBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    // Runs for any reply, then reloads page 1 so the row shows its new status.
                    showShortToast("操作成功");
                    adapter.clearData();
                    hotgoodsListMap.put(position, new ArrayList<HotGoods>());
                    pagenoMap.put(position, 1);
                    adapter.notifyDataSetChanged();
                    handlerequest(12);
                }
            });
        }
    }

    //////////////////////////////////////////////加载数据/////////////////////////////////////////////////////////
    public void handlerequest(final int model) {

        Appuser appuser = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(appuser.getMerid())) {
            // Captured so the reply knows which page it answers and what to store as the next
            // page.
            final int pageno = pagenoMap.get(position);
            RequestBody requestBody = new FormBody.Builder()
                    .add("usertype", appuser.getUsertype())
                    .add("causerid", appuser.getMerid())
                    .add("flag", position + "")
                    .add("pageno", pageno + "")
                    .add("pagesize", "10")
                    .build();
            requestdatabyparams("appapi/merhotgoodslistbyord", requestBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    try {
                        List<HotGoods> hotgoodsList = new ArrayList<>();
                        JSONArray list = jsonObject.getJSONArray("list");
                        // An empty list leaves the adapter's rows untouched.
                        if (list.length() > 0) {
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject jsonObject1 = list.getJSONObject(i);
                                HotGoods hotgoods = new HotGoods();
                                hotgoods.setId(AndroidUtils.intdefault0(jsonObject1.getInt("id")));
                                hotgoods.setName(AndroidUtils.trim(jsonObject1.getString("name")));
                                hotgoods.setNew_price(AndroidUtils.trim(jsonObject1.getString("new_price")));
                                hotgoods.setOld_price(AndroidUtils.trim(jsonObject1.getString("old_price")));
                                hotgoods.setFlag(AndroidUtils.intdefault0(jsonObject1.getInt("flag")));
                                hotgoods.setStatus(AndroidUtils.intdefault0(jsonObject1.getInt("status")));
                                hotgoods.setOrd(AndroidUtils.intdefault0(jsonObject1.getInt("ord")));
                                hotgoods.setPic(AndroidUtils.trim(jsonObject1.getString("pic")));
                                hotgoods.setUserhotgoodsclassname(AndroidUtils.trim(jsonObject1.getString("userhotgoodsclassname")));
                                hotgoods.setOrderflag(AndroidUtils.intdefault0(jsonObject1.getInt("orderflag")));
                                hotgoods.setTakeoutflag(AndroidUtils.intdefault0(jsonObject1.getInt("takeoutflag")));
                                hotgoodsList.add(hotgoods);
                            }
                            // A page 1 answer replaces the rows (visibility and resume both ask for it).
                            if (pageno == 1) adapter.clearData();
                            adapter.setListData(hotgoodsList);
                        }
                        // Model 11 came from load-more, model 12 from every page-1 reload.
                        if (model == 11) {
                            smartRefreshLayout.finishLoadMore();
                        }
                        if (model == 12) {
                            smartRefreshLayout.finishRefresh();
                        }
                        // Advanced even for an empty page: if page 3 returns nothing, the next
                        // load-more asks for page 4.
                        pagenoMap.put(position, pageno + 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
