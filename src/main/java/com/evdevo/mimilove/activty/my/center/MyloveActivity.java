/*
 * Lists the signed-in user's liked goods as a paged two-column grid. onCreate builds a
 * HotgoodsAdapter and calls handlerequest once; every load-more gesture calls it again.
 * handlerequest posts the user type, the user id and pageno to mylovelist, turns each entry into a
 * HotGoods, appends the page and advances pageno only when rows came back.
 */
package com.evdevo.mimilove.activty.my.center;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.my.HotgoodsAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HotGoods;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyloveActivity extends BaseActivity {

    private SmartRefreshLayout smartRefreshLayout = null;
    private HotgoodsAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_love);

        RecyclerView listview = (RecyclerView)findViewById(R.id.listview);

        // A span count of 2 places the goods in two vertical columns.
        listview.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        pageno = 1;
        adapter = new HotgoodsAdapter(this);
        listview.setAdapter(adapter);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // With refresh off, new pages arrive only from the initial call and load-more, both using
        // model 11.
        smartRefreshLayout.setEnableRefresh(false);

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                handlerequest(11);
            }
        });
        initHeader(R.string.title_my_love);
        handlerequest(11);
    }

    /**
     * Page number sent with the next request, starting at 1 and advanced only after a non-empty
     * page.
     */
    int pageno = 1;

    // model 11: load more, 12: refresh
    public void handlerequest(final int model) {
        // With no cached user id, nothing is requested and no spinner is stopped.
        final Appuser appuser = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(appuser.getId())) {
            FormBody formBody = new FormBody.Builder().add("usertype", appuser.getUsertype())
                    .add("causerid", appuser.getId())
                    .add("pageno", pageno + "").build();
            requestdatabyparams("appapi/mylovelist",formBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    try {
                        JSONArray list = jsonObject.getJSONArray("list");
                        List list2 = new ArrayList();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject obj = list.getJSONObject(i);
                            HotGoods item = new HotGoods();
                            item.setId(AndroidUtils.intdefault0(obj.getInt("id")));
                            item.setName(AndroidUtils.trim(obj.getString("name")));
                            // The item's userid field is stored as the publishing user's id.
                            item.setPubuserid(AndroidUtils.intdefault0(obj.getInt("userid")));
                            // Prices are kept as the trimmed strings the server sent, not parsed
                            // into numbers.
                            item.setNew_price(AndroidUtils.trim(obj.getString("new_price")));
                            item.setOld_price(AndroidUtils.trim(obj.getString("old_price")));
                            item.setFlag(AndroidUtils.intdefault0(obj.getInt("flag")));
                            item.setPic(AndroidUtils.trim(obj.getString("pic")));
                            item.setOrderflag(AndroidUtils.intdefault0(obj.getInt("orderflag")));
                            list2.add(item);
                        }
                        loggerinfo("adapter.setListDat" + list2.size());
                        // Example: if page 3 returns 10 items, they are appended and pageno
                        // becomes 4; if it returns none, pageno stays 3.
                        if (list2.size() > 0) {
                            adapter.setListData(list2);
                            pageno++;
                        }
                        // The model passed in chooses which spinner to stop; here it is always 11.
                        if (model == 11) {
                            smartRefreshLayout.finishLoadMore();
                        }
                        if (model == 12) {
                            smartRefreshLayout.finishRefresh();
                        }
                    } catch (JSONException e) {
                        // Parse errors leave both pageno and the adapter unchanged.
                        e.printStackTrace();
                    }
                }

            });
        }
    }
}
