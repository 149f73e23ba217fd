/*
 * Shows a single-column, page-by-page list of users tied to the signed-in merchant's id, and lets
 * a row's action unfollow that user. onCreate builds the list and adapter, sends adapter action 1
 * to focusdel, turns off pull-to-refresh, wires load-more to handlerequest(11) and requests the
 * first page. Each request posts the cached merchant id, and the list request also sends usertype
 * and the shared pageno, which handlerequest raises only after a non-empty page. Each method first
 * checks that a merchant id is cached: without one, focusadd and focusdel show a login prompt and
 * handlerequest sends nothing.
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
import com.evdevo.mimilove.adapter.MerUserItemAdapter;
import com.evdevo.mimilove.listener.CommonViewListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;
import com.evdevo.mimilove.vo.PaimingUser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Center_merfansActivity extends BaseActivity {
    /**
     * Held as a field so the list callback can stop the load-more footer once a page arrives.
     */
    private SmartRefreshLayout smartRefreshLayout=null;
    private MerUserItemAdapter adapter=null;
    /**
     * Next page number to request. It starts at 1 and rises only when a page brings at least one
     * row, so after an empty reply the next load-more asks for the same page again.
     */
    int pageno=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_merfans);
        RecyclerView listview=findViewById(R.id.listview);
        // One span in vertical orientation lays the rows out as a single-column list.
        StaggeredGridLayoutManager layoutManager=new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        listview.setLayoutManager(layoutManager);
        // Resets the page counter before the first request below.
        pageno=1;
        //创建适配器的对象
        adapter=new MerUserItemAdapter(this);
        listview.setAdapter(adapter);
        // The adapter reports row actions here with the row's PaimingUser as the object; the cast
        // assumes the adapter passes that type.
        adapter.setCommonViewListener(new CommonViewListener() {
            @Override
            public void done(Object object, int action, int position) {
                PaimingUser user=(PaimingUser) object;
                // only unfollowing is handled here
                if(action==1){
                    focusdel(user);
                }
            }
        });
        smartRefreshLayout=findViewById(R.id.smartRefreshLayout);
        // Only load-more is active, so this class calls handlerequest with 11 and the action-12
        // branch is not reached from here.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                handlerequest(11);
            }
        });

        initHeader(R.string.title_my_fans);
        // Loads the first page, pageno 1, as soon as the screen is built.
        handlerequest(11);
    }
    /**
     * The merchant id goes in userid and the row's user in focus_userid. The merchant is therefore
     * the follower and the row's user is the one followed.
     */
    public void focusadd(PaimingUser user){
        Appuser my= AndroidUtils.getUserCache();
        // The merchant id, not the user id, decides whether the request is sent.
        if(AndroidUtils.isNotEmpty(my.getMerid())){
            requestdatabyparams("appapi/focusadd",new FormBody.Builder()
                    .add("userid",my.getMerid())
                    .add("focus_userid",user.getUserid()+"")
                    .build(),new HttpCallbackListener(){
                @Override
                public void onFinish(JSONObject result) {

                    // The toast and the row's state change run on any finished response, because
                    // the result body is not checked. The row is redrawn from its own user.
                    showShortToast("关注成功");
                    user.setHasfocused(1);
                    adapter.notifyDataSetChanged();
                }
            });
        }else{
            showShortToast("请登录");
        }
    }
    /**
     * This uses the same field order as focusadd, so the merchant stops following the row's user.
     */
    public void focusdel(PaimingUser user){
        Appuser my= AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(my.getMerid())){
            requestdatabyparams("appapi/focusdelete",new FormBody.Builder()
                    .add("userid",my.getMerid())
                    .add("focus_userid",user.getUserid()+"")
                    .build(),new HttpCallbackListener(){
                @Override
                public void onFinish(JSONObject result) {

                    showShortToast("取消关注");
                    // Setting hasfocused to 0 and notifying the adapter redraws the row as not
                    // followed, whatever the reply holds.
                    user.setHasfocused(0);
                    adapter.notifyDataSetChanged();
                }
            });
        }else{
            showShortToast("请登录");
        }
    }
    /**
     * Requests page pageno of the list for the cached merchant and hands its rows to the adapter.
     * The action value tells which SmartRefreshLayout indicator to stop: 11 for load-more and 12
     * for refresh. With no merchant id cached, nothing is sent and neither indicator is stopped.
     */
    public void handlerequest(int action){
        Appuser my= AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(my.getMerid())){
            requestdatabyparams("appapi/myfocuslistbyfocusid",new FormBody.Builder()
                    .add("usertype",my.getUsertype())
                    .add("causerid", my.getMerid())
                    .add("pageno",pageno+"")
                    .build(),new HttpCallbackListener(){
                @Override
                public void onFinish(JSONObject result) {
                    try {
                        // getJSONArray throws JSONException if "list" is missing or not an array,
                        // which jumps to the catch and skips both finish calls.
                        JSONArray jsonArray=result.getJSONArray("list");
                        List<PaimingUser> list=new ArrayList<PaimingUser>();
                        for(int i=0;i<jsonArray.length();i++){

                            JSONObject data=jsonArray.getJSONObject(i);
                            PaimingUser paimingUser=new PaimingUser();

                            // Each getInt or getString throws if its key is absent, so one
                            // incomplete entry drops the whole page.
                            paimingUser.setUserid(AndroidUtils.intdefault0(data.getInt("id"))); //用户ID
                            paimingUser.setCoupon(AndroidUtils.intdefault0(data.getInt("coupon")));
                            paimingUser.setUsername(AndroidUtils.trim(data.getString("name")));//	用户名称
                            paimingUser.setThumbnums(AndroidUtils.intdefault0(data.getInt("thumbsnum")));	//点赞数
                            paimingUser.setUserphoto(AndroidUtils.trim(data.getString("photo")));//		用户头像
                            paimingUser.setUsertype(AndroidUtils.trim(data.getString("usertype")));
                            paimingUser.setHasfocused(AndroidUtils.intdefault0(data.getInt("hasfocused")));
                            list.add(paimingUser);
                        }
                        loggerinfo("adapter.setListDat"+list.size());

                        // Example: a first page of 10 rows goes to the adapter and pageno goes
                        // from 1 to 2; an empty second page leaves pageno at 2.
                        if(list.size()>0){
                            adapter.setListData(list);
                            pageno++;
                        }
                        if(action==11)smartRefreshLayout.finishLoadMore();
                        if(action==12)smartRefreshLayout.finishRefresh();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }
}
