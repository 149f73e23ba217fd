/*
 * Shows the hot goods of the cached merchant and returns the one the user taps to the screen that
 * opened this one. Each time the screen resumes, querymerhotgoodslist posts a form request, turns
 * the returned "list" array into HotGoods objects and hands them to the adapter. A tap reaches the
 * adapter listener set in onCreate. That listener sets result code 6666, with the item's id and a
 * name-and-price label as extras, and closes the screen through the app's screen manager.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.HotgoodsPickerAdapter;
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

public class HotgoodsPickerActivity extends BaseActivity {
    /**
     * Created in onCreate, which runs before the first onResume, so the request callback always
     * finds an adapter to clear and fill.
     */
    private HotgoodsPickerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_common_list);
        initHeader(R.string.title_hotgoodspicker);

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.listview);
        // A staggered grid with one span and vertical orientation lays the goods out as a
        // single-column list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HotgoodsPickerAdapter(this);
        recyclerView.setAdapter(adapter);
        // The listener gets the tapped HotGoods and its position. Only the goods object is used to
        // build the result.
        adapter.setListener(new HotgoodsPickerAdapter.HotGoodsListener() {
            @Override
            public void done(HotGoods hotGoods, int position) {
                loggerinfo(hotGoods.toString());
                Intent intent = new Intent();
                intent.putExtra("hotgoodsid", hotGoods.getId());
                // The label is the name followed by the formatted new price in parentheses. A good
                // named "Tea" gives "Tea(" + getPriceStr(new_price) + ")".
                intent.putExtra("hotgoodsname", hotGoods.getName()+"("+AndroidUtils.getPriceStr(hotGoods.getNew_price())+")");
                // The caller must match result code 6666 to read "hotgoodsid" and "hotgoodsname".
                setResult(6666, intent);
                app.screenManager.popActivity();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying on every resume rebuilds the list from the server. The callback clears the
        // adapter first, so returning to the screen does not stack duplicate rows.
        querymerhotgoodslist();
    }

    public void querymerhotgoodslist() {
        Appuser appuser = AndroidUtils.getUserCache();
        // With no merchant id in the cached user, no request is sent and the rows stay as they
        // were.
        if (AndroidUtils.isNotEmpty(appuser.getMerid())) {
            // Asks only for page 1 with a page size of 100, so a merchant with more goods sees the
            // first 100.
            FormBody formBody = new FormBody.Builder()
                    .add("usertype", appuser.getUsertype())
                    .add("causerid", appuser.getMerid())
                    .add("flag", "1")
                    .add("pageno", "1")
                    .add("pagesize", "100")
                    .build();
            requestdatabyparams("appapi/merhotgoodslistbyord", formBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject response) {
                    try {
                        List<HotGoods> listData = new ArrayList<HotGoods>();
                        // A missing "list" key throws and leaves the rows as they are. Otherwise the
                        // rows shown are cleared first, so an empty list clears them, and a missing
                        // field in any item drops the whole batch.
                        JSONArray jsonarr = response.getJSONArray("list");
                        adapter.clearData();
                        // With an empty array, setListData is skipped and the adapter stays
                        // cleared.
                        if (jsonarr.length() > 0) {
                            JSONObject json = null;
                            for (int i = 0; i < jsonarr.length(); i++) {
                                json = jsonarr.getJSONObject(i);
                                HotGoods hotGoods = new HotGoods();
                                // Each JSON field is copied into the matching HotGoods setter.
                                // Integers pass through intdefault0 and strings through trim.
                                hotGoods.setId(AndroidUtils.intdefault0(json.getInt("id")));
                                hotGoods.setName(AndroidUtils.trim(json.getString("name")));
                                hotGoods.setNew_price(AndroidUtils.trim(json.getString("new_price")));
                                hotGoods.setOld_price(AndroidUtils.trim(json.getString("old_price")));
                                hotGoods.setFlag(AndroidUtils.intdefault0(json.getInt("flag")));
                                hotGoods.setStatus(AndroidUtils.intdefault0(json.getInt("status")));
                                hotGoods.setOrd(AndroidUtils.intdefault0(json.getInt("ord")));
                                hotGoods.setPic(AndroidUtils.trim(json.getString("pic")));
                                hotGoods.setUserhotgoodsclassname(AndroidUtils.trim(json.getString("userhotgoodsclassname")));
                                hotGoods.setOrderflag(AndroidUtils.intdefault0(json.getInt("orderflag")));
                                hotGoods.setTakeoutflag(AndroidUtils.intdefault0(json.getInt("takeoutflag")));
                                listData.add(hotGoods);
                            }
                            // The batch is handed over once, after every item has parsed.
                            adapter.setListData(listData);
                        }

                    } catch (JSONException e) {
                        // A parse failure is only printed to the log. The user gets no message.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
