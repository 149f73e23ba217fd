/*
 * Shows a single-column, paged list fetched from the myfavorlist endpoint for the signed-in user,
 * with row actions to follow or unfollow the user on that row. onCreate sets up the list and
 * adapter, maps adapter action 0 to focusadd and action 1 to focusdel, turns off pull-to-refresh,
 * wires load-more to handlerequest(11) and requests the first page. All three requests use the
 * cached user's id and skip the network call when it is empty. handlerequest advances the shared
 * pageno only after a page that has rows.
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
import com.evdevo.mimilove.adapter.UserItemAdapter;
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

public class Center_merfavorActivity extends BaseActivity {
    private SmartRefreshLayout smartRefreshLayout=null;
    private UserItemAdapter adapter=null;
    /**
     * Page to request next. It stays put after an empty page, so load-more asks for the same
     * number again.
     */
    int pageno=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.center_merfavor);
        RecyclerView listview=findViewById(R.id.listview);
        // A one-span vertical staggered grid acts as a plain single-column list.
        StaggeredGridLayoutManager layoutManager=new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        listview.setLayoutManager(layoutManager);
        pageno=1;
        //创建适配器的对象
        adapter=new UserItemAdapter(this);
        listview.setAdapter(adapter);
        // Action 0 follows and action 1 unfollows the row's user; any other action value is
        // ignored.
        adapter.setCommonViewListener(new CommonViewListener() {
            @Override
            public void done(Object object, int action, int position) {
                PaimingUser user=(PaimingUser) object;
                if(action==0){
                    focusadd(user);
                }else if(action==1){
                    focusdel(user);
                }
            }
        });
        smartRefreshLayout=findViewById(R.id.smartRefreshLayout);
        // With refresh disabled, every list request from this screen carries action 11.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                handlerequest(11);
            }
        });

        initHeader(R.string.title_merfavor);
        handlerequest(11);
    }
    public void focusadd(PaimingUser user){
        Appuser my=AndroidUtils.getUserCache();
        // The user id gates the request here, where the merchant fans screen checks the merchant
        // id instead.
        if(AndroidUtils.isNotEmpty(my.getId())){
            requestdatabyparams("appapi/focusadd",new FormBody.Builder()
                    .add("userid",my.getId())
                    .add("focus_userid",user.getUserid()+"")
                    .build(),new HttpCallbackListener(){
                @Override
                public void onFinish(JSONObject result) {

                    // Only a toast follows the reply. The row's hasfocused and the adapter are
                    // left as they were, so the list is not redrawn here.
                    showShortToast("关注成功");
                }
            });
        }else{
            showShortToast("请登录");
        }
    }
    public void focusdel(PaimingUser user){
        Appuser my= AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(my.getId())){
            requestdatabyparams("appapi/focusdelete",new FormBody.Builder()
                    .add("userid",my.getId())
                    .add("focus_userid",user.getUserid()+"")
                    .build(),new HttpCallbackListener(){
                @Override
                public void onFinish(JSONObject result) {

                    // As in focusadd, the reply only produces a toast and changes neither the row
                    // nor the adapter.
                    showShortToast("取消关注");
                }
            });
        }else{
            showShortToast("请登录");
        }
    }
    /**
     * Fetches page pageno of myfavorlist, parses each entry into a PaimingUser and passes a
     * non-empty batch to the adapter. Action 11 stops the load-more footer and action 12 stops the
     * refresh header. Without a cached user id no request goes out.
     */
    public void handlerequest(int action){
        Appuser my= AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(my.getId())){
            requestdatabyparams("appapi/myfavorlist",new FormBody.Builder()
                    .add("usertype",my.getUsertype())
                    .add("causerid", my.getId())
                    .add("pageno",pageno+"")
                    .build(),new HttpCallbackListener(){
                @Override
                public void onFinish(JSONObject result) {
                    try {
                        // A missing or non-array "list" throws here, so the catch prints the trace
                        // and neither finish call runs.
                        JSONArray jsonArray=result.getJSONArray("list");
                        List<PaimingUser> list=new ArrayList<PaimingUser>();
                        for(int i=0;i<jsonArray.length();i++){

                            JSONObject data=jsonArray.getJSONObject(i);
                            PaimingUser paimingUser=new PaimingUser();

                            // getInt and getString throw for an absent key, so one incomplete
                            // entry abandons the whole page.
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

                        // Example: 8 rows on page 1 reach the adapter and pageno becomes 2; if
                        // page 2 comes back empty, nothing is set and pageno stays 2.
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
