/*
 * Shows the signed-in user's dialog list and lets the user delete a row. onCreate wires a
 * SlideRecyclerView to MyTalkListAdapter, whose row callback passes the Talk and its position to
 * talkcenterdelete. onResume calls talkdialoglist, so the list is fetched again each time the
 * screen comes to the front. The fetch turns each JSON entry into a Talk that describes the other
 * party of the dialog, then replaces the adapter's data. Refresh and load-more are both switched
 * off, so the whole list arrives in one request with no paging.
 */
package com.evdevo.mimilove.activty.my.center;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.MyTalkListAdapter;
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

public class MyTalkListActivity extends BaseActivity {

    /**
     * Created once in onCreate; both the fetch callback and the delete callback work on its list.
     */
    private MyTalkListAdapter adapter = null;

    /**
     * Kept as a field so the delete callback can close the slid-open row menu after the row is
     * removed.
     */
    private SlideRecyclerView listview = null;

    private SmartRefreshLayout smartRefreshLayout = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_talklist);
        initHeader(R.string.title_my_message);
        listview = (SlideRecyclerView)findViewById(R.id.listview);
        listview.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        adapter = new MyTalkListAdapter(this);
        listview.setAdapter(adapter);
        // The middle int argument is ignored; only the Talk and its adapter position are used.
        adapter.setCommonAdapterListener(new CommonAdapterListener() {
            @Override
            public void done(Object o, int i, int postion) {
                Talk talk = (Talk)o;
                // Concatenating with an empty string turns the numeric talk id into the form value
                // the request needs.
                talkcenterdelete(talk.getTalk_id()+"",postion);
            }
        });

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // With both gestures off, new data reaches the screen only through onResume.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
    }

    /**
     * The guard tests the cached user's getMerid, while the form sends getId as causerid; when
     * getMerid is empty, a login toast is shown and no request is sent.
     */
    public void talkcenterdelete(String id,int postion) {
        final Appuser appuser = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(appuser.getMerid())) {
            FormBody formBody = new FormBody.Builder().add("tcid",id).add("causerid", appuser.getId()).build();
            requestdatabyparams("appapi/talkcenterdelete",formBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    // The row is dropped from the local list at the position captured when delete
                    // was tapped, and the list is not fetched again; notifyDataSetChanged then
                    // redraws every row.
                    adapter.getList().remove(postion);
                    adapter.notifyDataSetChanged();

                    listview.closeMenu();
                }

            });
        }else{
            showShortToast("请登录");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first show after onCreate, so onCreate itself does not start a fetch.
        talkdialoglist();
    }

    public void talkdialoglist() {
        final Appuser appuser = AndroidUtils.getUserCache();
        // Without a cached user id, no request is made and no toast is shown, so whatever rows are
        // already on screen remain.
        if (AndroidUtils.isNotEmpty(appuser.getId())) {
            requestdatabyuser("appapi/talkdialoglist", appuser,new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    try {
                        JSONArray list = jsonObject.getJSONArray("list");
                        List list2 = new ArrayList();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject obj = list.getJSONObject(i);
                            Talk talk = new Talk();
                            talk.setTalk_id(AndroidUtils.intdefault0(obj.getInt("id")));
                            String userid1 = AndroidUtils.trim(obj.getString("userid1"));
                            String userid2 = AndroidUtils.trim(obj.getString("userid2"));

                            // show the other party of the dialog
                            if (userid1.equals(appuser.getId())) {
                                // Example: with cached id "5" and a row whose userid1 is "5" and
                                // userid2 is "8", the current user is userid1, so the rec* fields
                                // and id "8" describe the other party.
                                talk.setXb(AndroidUtils.trim(obj.getString("recxb")));
                                talk.setOtheruserid(userid2);
                                talk.setUsername(AndroidUtils.trim(obj.getString("recname")));
                                talk.setTalk_photo(AndroidUtils.trim(obj.getString("recphoto")));
                            } else {
                                // Here the current user is taken to be userid2, so the send*
                                // fields and userid1 fill the row.
                                talk.setOtheruserid(userid1);
                                talk.setXb(AndroidUtils.trim(obj.getString("sendxb")));
                                talk.setUsername(AndroidUtils.trim(obj.getString("sendname")));
                                talk.setTalk_photo(AndroidUtils.trim(obj.getString("sendphoto")));
                            }
                            talk.setTalk_message(AndroidUtils.trim(obj.getString("content")));
                            talk.setCreatetime(AndroidUtils.trim(obj.getString("createtime")));
                            list2.add(talk);
                        }
                        // The adapter is emptied first, so only this response's rows are listed
                        // after each resume.
                        adapter.clearData();
                        adapter.setListData(list2);
                    } catch (JSONException e) {
                        // A parse failure leaves the adapter as it was; only the stack trace is
                        // printed.
                        e.printStackTrace();
                    }
                }

            });
        }
    }
}
