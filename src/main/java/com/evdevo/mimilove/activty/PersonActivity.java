/*
 * Shows a three-column grid of recommended videos loaded from "appapi/tuijianvideo", with a follow
 * toggle and a button that opens TalkActivity. Both the first load and each load-more call
 * requestdata with code 2, and requestcallback handles responses tagged 2. It appends the parsed
 * videos to the shared paimingVideoList, hands that list to the adapter again and stops the
 * load-more spinner. Pull-to-refresh is disabled, so the list only grows.
 */
package com.evdevo.mimilove.activty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.PersonVideoAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.PaimingVideo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity extends BaseActivity {
    private RefreshLayout smartRefreshLayout;
    /**
     * Holds every video received so far; each response adds to it and the adapter is given this
     * same list.
     */
    private List<PaimingVideo> paimingVideoList=new ArrayList<>();
    private PersonVideoAdapter videoadapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person);
        initHeader(0);
        RecyclerView videoList = (RecyclerView) findViewById(R.id.merchant_video_recyclerView);
        videoList.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        smartRefreshLayout = (RefreshLayout) findViewById(R.id.smartRefreshLayout);
        this.videoadapter = new PersonVideoAdapter(this, 0);
        this.videoadapter.setListData(paimingVideoList);
        // Stable ids let the RecyclerView match items by id across updates instead of by position.
        this.videoadapter.setHasStableIds(true);
        videoList.setAdapter(this.videoadapter);
        // The first page is requested before the load-more listener is attached; later pages come
        // only from load-more.
        requestdata("appapi/tuijianvideo", 2);

        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Sends the same path and code as the first load, with no extra parameters.
                requestdata("appapi/tuijianvideo", 2);
            }
        });

        final TextView tv_focus=(TextView)findViewById(R.id.tv_focus);
        tv_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the label text flips between the two states; this listener sends no
                // request.
                if("+关注".equals(tv_focus.getText().toString())){
                    tv_focus.setText("已关注");
                }else{
                    tv_focus.setText("+关注");
                }
            }
        });

        TextView getmessage=(TextView)findViewById(R.id.getmessage);
        getmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonActivity.this, TalkActivity.class);
                // The chat screen always gets the id "1" from here.
                intent.putExtra("id", "1");
                startActivity(intent);
            }
        });

    }

    @Override
    public void requestcallback(int requestcode, JSONObject response) {
        // Responses with any other code are ignored here.
        if(requestcode==2){
            try{
                JSONArray list = response.getJSONArray("list");
                // If an entry lacks "id" or "videopic", the JSONException leaves the entries
                // parsed before it in the list but skips the adapter update and the spinner stop.
                for(int p=0;p<list.length();p++){
                    JSONObject videoinfo = list.getJSONObject(p);
                    final  PaimingVideo paimingVideo=new PaimingVideo();
                    paimingVideo.setVideoid(AndroidUtils.intdefault0(videoinfo.getInt("id")));
                    paimingVideo.setVideopic(AndroidUtils.trim(videoinfo.getString("videopic")));
                    paimingVideoList.add(paimingVideo);
                }
                videoadapter.setListData(paimingVideoList);
                smartRefreshLayout.finishLoadMore();
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
}
