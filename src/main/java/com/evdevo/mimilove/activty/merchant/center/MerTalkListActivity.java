/*
 * Lists the merchant's conversations and lets a row be deleted from its slide menu. onResume
 * reloads the list from the server each time the screen comes to the front, and pull-to-refresh
 * and load-more stay disabled. Each row is stored from the merchant's side. The server sends both
 * participants, and talkdialoglist picks the other party's id, name, photo and xb field depending
 * on which slot holds the merchant. A delete is posted first, and the row is removed only when the
 * server callback runs.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.MerTalkListAdapter;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.view.SlideRecyclerView;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;
import com.evdevo.mimilove.vo.Talk;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerTalkListActivity extends BaseActivity {

    private MerTalkListAdapter adapter = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private SlideRecyclerView listview = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_mertalklist);
        initHeader(R.string.title_mer_message);

        listview   = (SlideRecyclerView)findViewById(R.id.listview);
        listview.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        adapter = new MerTalkListAdapter(this);
        // Every adapter event deletes the conversation, whatever type value it carries. There is
        // no second action here.
        adapter.setCommonAdapterListener(new CommonAdapterListener() {
            @Override
            public void done(Object o, int type, int postion) {
                final Talk talk  = (Talk) o;
                // The int id becomes a string, so 12 becomes "12". This matches the string
                // comparison used to find the row after the request.
                talkcenterdelete(""+talk.getTalk_id(),postion);
            }
        });

        listview.setAdapter(adapter);

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //加载消息列表
        talkdialoglist();
    }

    /**
     * Sends the conversation id as tcid and the merchant id as causerid. Without a merchant id,
     * only a login prompt toast appears and no request is made.
     */
    public void talkcenterdelete(final String talkid, final int postion) {
        Appuser user = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(user.getMerid())){
            requestdatabyparams("appapi/talkcenterdelete", new FormBody.Builder().add("tcid", talkid).add("causerid", user.getMerid()).build(), new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject json) {
                    // The row is found again by its conversation id, because the list may have
                    // changed since the click.
                    for (int i = 0; i < adapter.getList().size(); i++) {
                        if (talkid.equals("" + adapter.getList().get(i).getTalk_id())) {
                            adapter.getList().remove(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    listview.closeMenu();
                }
            });
        }else{
            showShortToast("请登录");
        }
    }

    /**
     * 获取消息列表
     */
    public void talkdialoglist(){
        // Declared final so the callback can compare each row's participants with this merchant's
        // id.
        final Appuser user = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(user.getMerid())){
            // Unlike the delete request, the user object itself is passed instead of a prebuilt
            // form body.
            requestdatabymeruser("appapi/talkdialoglist", user, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    try {
                        JSONArray array = jsonObject.getJSONArray("list");
                        List<Talk> list = new ArrayList<>();
                        for (int i=0;i<array.length();i++){
                            JSONObject object = array.getJSONObject(i);
                            Talk talk = new Talk();
                            talk.setTalk_id(AndroidUtils.intdefault0(object.getInt("id")));
                            String userid1 = AndroidUtils.trim(object.getString("userid1"));
                            String userid2 = AndroidUtils.trim(object.getString("userid2"));
                            // Example: with merchant id "15", a row with userid1 "15" and userid2
                            // "42" gets other user "42" and the rec fields. A row with userid1
                            // "42" gets other user "42" and the send fields. userid1 is trimmed,
                            // but the cached merchant id is compared as it is.
                            if(userid1.equals(user.getMerid())){
                                talk.setXb(AndroidUtils.trim(object.getString("recxb")));
                                talk.setOtheruserid(userid2);
                                talk.setUsername(AndroidUtils.trim(object.getString("recname")));
                                talk.setTalk_photo(AndroidUtils.trim(object.getString("recphoto")));
                            }else{
                                talk.setOtheruserid(userid1);
                                talk.setXb(AndroidUtils.trim(object.getString("sendxb")));
                                talk.setUsername(AndroidUtils.trim(object.getString("sendname")));
                                talk.setTalk_photo(AndroidUtils.trim(object.getString("sendphoto")));
                            }
                            // Message text and time are read the same way whichever side the
                            // merchant is on.
                            talk.setTalk_message(AndroidUtils.trim(object.getString("content")));
                            talk.setCreatetime(AndroidUtils.trim(object.getString("createtime")));
                            list.add(talk);
                        }
                        // Replacing instead of appending keeps repeated resumes from duplicating
                        // rows. A JSON error before this point leaves the old rows shown.
                        adapter.clearData();
                        adapter.setListData(list);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
