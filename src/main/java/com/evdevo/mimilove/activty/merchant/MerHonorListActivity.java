/*
 * Shows a single-column list of honor images for the user id passed in the launching intent.
 * onCreate checks that id and sets up the list and adapter. onResume calls handlerequest each time
 * the screen returns, which clears the shown items and posts the id to merhonorlist. The response
 * callback turns each entry of the list array into an Honor with id and pic, then hands the filled
 * honorList to the adapter.
 */
package com.evdevo.mimilove.activty.merchant;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.merchant.MerHonorListAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Honor;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerHonorListActivity extends BaseActivity {

    /**
     * Trimmed id from the intent; handlerequest sends nothing while it is empty, which also covers
     * the case where onCreate returned before creating the adapter.
     */
    private String userid;

    /**
     * Filled by the response callback and passed whole to the adapter; cleared before every
     * request so each resume does not add a second copy of the honors.
     */
    private List<Honor> honorList = new ArrayList<Honor>();

    private MerHonorListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_common_list);

        RecyclerView listview = (RecyclerView) findViewById(R.id.listview);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        listview.setLayoutManager(layoutManager);

        userid =AndroidUtils.trim(getIntent().getStringExtra("userid"));
        if (AndroidUtils.isEmpty(userid)) {
            showShortToastAndBack("系统异常");
            return;
        }
        this.adapter = new MerHonorListAdapter(this);
        listview.setAdapter(this.adapter);
        this.adapter.setListener(new MerHonorListAdapter.HonorListener() {
            @Override
            public void done(Honor honor, int postion, int model) {

            }
        });
        initHeader(R.string.title_mer_honor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handlerequest(12);
    }


    public void handlerequest(final int model){
        AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(this.userid)){
            if (this.adapter != null) {
                this.adapter.clearData();
            }
            this.honorList.clear();
            FormBody form = new FormBody.Builder()
                    .add("causerid",this.userid)
                    .build();
            this.requestdatabyparams("appapi/merhonorlist",form,new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject object) {
                    try {
                        JSONArray jsonarry = object.getJSONArray("list");
                        // An empty array still reaches setListData below, so the adapter gets the
                        // just-cleared empty list.
                        if (jsonarry.length()>0){
                            for (int i = 0; i < jsonarry.length(); i++) {
                                JSONObject jobj = jsonarry.getJSONObject(i);
                                Honor ph = new Honor();
                                ph.setId(AndroidUtils.intdefault0(jobj.getInt("id")));
                                ph.setPic(AndroidUtils.trim(jobj.getString("pic")));
                                honorList.add(ph);
                            }
                        }else {

                        }
                        adapter.setListData(honorList);

                    } catch (JSONException e) {
                        // A missing list key or field leaves honorList cleared and the adapter not
                        // updated, so the screen stays empty.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
