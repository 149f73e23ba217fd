/*
 * Lists the users the signed-in user follows, one page at a time, and lets each row follow or
 * unfollow. The adapter's CommonViewListener reports model 0 or 1, which is routed to focusadd or
 * focusdel. handlerequest fetches the page numbered by pageno from myfocuslist and appends it
 * through the adapter; both the first load in onCreate and every load-more gesture go through it.
 * pageno is the state these calls share, and it advances only when a page comes back with rows.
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

public class MyfocusActivity extends BaseActivity {

    private SmartRefreshLayout smartRefreshLayout = null;
    private UserItemAdapter adapter = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_focus);

        RecyclerView listview = (RecyclerView)findViewById(R.id.listview);

        // A staggered grid with a span count of 1 lays the users out as a single column.
        listview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Starts paging from the first page for each new instance.
        pageno = 1;
        adapter = new UserItemAdapter(this);
        listview.setAdapter(adapter);

        adapter.setCommonViewListener(new CommonViewListener() {
            @Override
            public void done(Object o, int model, int postion) {

                final PaimingUser user = (PaimingUser)o;
                if (model == 0) {
                    focusadd(user);
                }else if(model == 1){
                    focusdel(user);
                }
            }
        });

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // Only load-more is enabled, so this screen only ever calls handlerequest with model 11.
        smartRefreshLayout.setEnableRefresh(false);

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                handlerequest(11);
            }
        });
        initHeader(R.string.title_my_focus);
        handlerequest(11);
    }

    /**
     * On success, only a toast is shown; the row's hasfocused value in the adapter is not changed
     * here.
     */
    public void focusadd(PaimingUser user) {
        final Appuser appuser = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(appuser.getId())) {
            FormBody formBody = new FormBody.Builder()
                    .add("userid", appuser.getId())
                    .add("focus_userid", user.getUserid() + "").build();
            requestdatabyparams("appapi/focusadd",formBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    showShortToast("关注成功");
                }
            });
        }else{
            showShortToast("请登录");
        }
    }

    /**
     * Sends the same two fields as focusadd but to the delete endpoint; success again only shows a
     * toast.
     */
    public void focusdel(PaimingUser user) {
        final Appuser appuser = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(appuser.getId())) {
            FormBody formBody = new FormBody.Builder()
                    .add("userid", appuser.getId())
                    .add("focus_userid", user.getUserid() + "").build();
            requestdatabyparams("appapi/focusdelete",formBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    showShortToast("取消关注");
                }
            });
        }else{
            showShortToast("请登录");
        }
    }
    /**
     * Page number sent with the next list request, 1-based.
     */
    int pageno = 1;
    // model 11: load more, 12: refresh
    public void handlerequest(final int model) {
        final Appuser appuser = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(appuser.getId())) {
            // Example: the first call sends pageno 1; if rows come back, pageno becomes 2 and the
            // next load-more asks for page 2.
            FormBody formBody = new FormBody.Builder().add("usertype", appuser.getUsertype())
                    .add("causerid", appuser.getId())
                    .add("pageno", pageno + "").build();
            requestdatabyparams("appapi/myfocuslist",formBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    try {
                        JSONArray list = jsonObject.getJSONArray("list");
                        List list2 = new ArrayList();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject obj = list.getJSONObject(i);
                            PaimingUser paimingUser = new PaimingUser();
                            paimingUser.setUserid(AndroidUtils.intdefault0(obj.getInt("id")));
                            paimingUser.setCoupon(AndroidUtils.intdefault0(obj.getInt("coupon")));
                            paimingUser.setUsername(AndroidUtils.trim(obj.getString("name")));
                            paimingUser.setThumbnums(AndroidUtils.intdefault0(obj.getInt("thumbsnum")));
                            paimingUser.setUserphoto(AndroidUtils.trim(obj.getString("photo")));
                            paimingUser.setUsertype(AndroidUtils.trim(obj.getString("usertype")));
                            // Stored as an int, defaulting through intdefault0, so the adapter can
                            // show the follow state of each row.
                            paimingUser.setHasfocused(AndroidUtils.intdefault0(obj.getInt("hasfocused")));

                            list2.add(paimingUser);
                        }
                        loggerinfo("adapter.setListDat" + list2.size());
                        // An empty page adds nothing and leaves pageno unchanged, so the next
                        // load-more asks for the same page again.
                        if (list2.size() > 0) {
                            adapter.setListData(list2);
                            pageno++;
                        }
                        // The spinner is stopped whether or not the page had rows.
                        if (model == 11) {
                            smartRefreshLayout.finishLoadMore();
                        }
                        if (model == 12) {
                            smartRefreshLayout.finishRefresh();
                        }
                    } catch (JSONException e) {
                        // On a parse failure, pageno and the adapter stay as they were.
                        e.printStackTrace();
                    }
                }

            });
        }
    }
}
