/*
 * Lists the merchants followed by the cached user, one per row, fetching them page by page from
 * "appapi/myfocuslist". onCreate wires the list, adapter and load-more control, then asks for the
 * first page; each later page is requested only when the user pulls to load more. handlerequest
 * posts the user's type, id and the shared pageno counter, turns the returned "list" array into
 * Merchant objects for the adapter, and moves pageno forward only after a non-empty page. The
 * model argument picks which spinner of the refresh layout is stopped when the response has been
 * handled.
 */
package com.evdevo.mimilove.activty;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.my.MyMerchantAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;
import com.evdevo.mimilove.vo.Merchant;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyfocusbyidActivity extends BaseActivity {

    private SmartRefreshLayout smartRefreshLayout =null;
    private MyMerchantAdapter adapter=null;
    /**
     * Number of the next page to request; it starts at 1 and grows by one per non-empty response.
     */
    int pageno=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_focus);
        RecyclerView listview = (RecyclerView) findViewById(R.id.listview);
        // One span makes the staggered grid a single vertical column.
        listview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        pageno=1;
        this.adapter=new MyMerchantAdapter(this);
        listview.setAdapter(this.adapter);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
            // Pull-to-refresh is off, so the only way to fetch more is load-more, which passes
            // model 11.
            smartRefreshLayout.setEnableRefresh(false);
            smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshlayout) {
                    handlerequest(11);
                }
            });
       initHeader(R.string.title_my_focus);
       handlerequest(11);

    }

    /**
     * model 11 ends a load-more and 12 ends a refresh; both calls in this class pass 11.
     */
    public void handlerequest(int model){
        Appuser user = AndroidUtils.getUserCache();
        // With no user id in the cache, the method returns without sending anything.
        if (AndroidUtils.isNotEmpty(user.getId())) {
            String path = "appapi/myfocuslist";
            FormBody body = new FormBody.Builder()
                    .add("usertype",user.getUsertype())
                    .add("causerid", user.getId())
                    .add("pageno",pageno+"")
                    .build();
            requestdatabyparams(path, body, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject response) {
                    try {
                        JSONArray list = response.getJSONArray("list");
                        List<Merchant> data=new ArrayList<>();
                        // getInt and getString throw JSONException when a key is missing, so one
                        // bad entry drops the whole page into the catch, skipping the adapter
                        // update, the pageno step and the spinner stop.
                        for(int i=0;i<list.length();i++){
                            JSONObject json=list.getJSONObject(i);
                            final Merchant merchant=new Merchant();
                            merchant.setUserid(AndroidUtils.intdefault0(json.getInt("id")));
                            merchant.setCoupon(AndroidUtils.intdefault0(json.getInt("coupon")));
                            merchant.setMerchantname(AndroidUtils.trim(json.getString("name")));
                            merchant.setThumbnums(AndroidUtils.intdefault0(json.getInt("thumbsnum")));
                            merchant.setBannerpic(AndroidUtils.trim(json.getString("banner")));
                            data.add(merchant);
                        }
                        MyfocusbyidActivity.this.loggerinfo("adapter.setListDat"+data.size());
                        // Example: page 1 returns 10 merchants, so they go to the adapter and
                        // pageno becomes 2; an empty page leaves pageno unchanged, so the next
                        // load-more asks for the same page again.
                        if(data.size()>0){
                            MyfocusbyidActivity.this.adapter.setListData(data);
                            pageno ++;
                        }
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
