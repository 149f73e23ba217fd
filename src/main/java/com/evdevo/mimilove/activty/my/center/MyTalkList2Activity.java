/*
 * Shows the user's message list. requestdata sends the list request under task id 1, and the base
 * class hands the reply to the requestcallback override. That override appends the parsed Talk
 * entries to talkList and gives the list to the adapter. Pull-to-refresh is off, and load-more
 * repeats the same request.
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
import com.evdevo.mimilove.adapter.MyTalkListAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Talk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTalkList2Activity extends BaseActivity {
    /**
     * Never cleared, so each response is appended after the entries already shown.
     */
    private List<Talk> talkList = new ArrayList<>();
    private MyTalkListAdapter adapter = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_talklist);
        initHeader(R.string.title_my_message);
        RecyclerView iconListView = (RecyclerView) findViewById(R.id.listview);
        iconListView.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
        // requestcallback uses adapter and smartRefreshLayout, both of which are assigned further
        // down in this method.
        requestdata("appapi/mytalklist",1);
        adapter = new MyTalkListAdapter(this);
        iconListView.setAdapter(adapter);

        smartRefreshLayout = (SmartRefreshLayout)findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Sends the same endpoint and task id as the first load, with no extra parameters.
                requestdata("appapi/mytalklist",1);
            }
        });

    }
    @Override
    public void requestcallback(int taskid, JSONObject result) {
        // Only task 1 is parsed; replies for other ids go straight to the spinner handling below.
        if(taskid==1){
            try {
                JSONArray jsonArrays = result.getJSONArray("list");
                for(int i=0;i<jsonArrays.length();i++){
                    JSONObject vvo = jsonArrays.getJSONObject(i);
                    Talk talk = new Talk();
                    talk.setUsername(AndroidUtils.trim(vvo.getString("username")));
                    talk.setTalk_message(AndroidUtils.trim(vvo.getString("message")));
                    talk.setTalk_photo(AndroidUtils.trim(vvo.getString("pic")));
                    talk.setCreatetime(AndroidUtils.trim(vvo.getString("createtime")));
                    talkList.add(talk);
                }
                // The whole accumulated list is passed in again, not just the rows that are new.
                adapter.setListData(talkList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //刷新
        if(taskid==1){
            smartRefreshLayout.finishLoadMore();
        }else {
            smartRefreshLayout.finishRefresh();
        }
    }
}
