/*
 * Shows the signed-in merchant's notices in a sliding list, lets each row be deleted or opened,
 * and offers a button that opens the screen for adding a notice. onCreate only wires the views and
 * the adapter. The rows come from getnoticelist, which onResume calls every time the screen comes
 * back to the front, so changes made on the add or show screens appear on return. A delete is
 * posted to the server first, and the row is removed locally only in the success callback.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.MerNoticeAdapter;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.view.SlideRecyclerView;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;
import com.evdevo.mimilove.vo.Notice;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerNoticeListActivity extends BaseActivity {

    private MerNoticeAdapter adapter = null;
    private SmartRefreshLayout smartRefreshLayout = null;
    private SlideRecyclerView listview = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_mernoticelist);
        initHeader(R.string.title_mer_notice);

        listview   = (SlideRecyclerView)findViewById(R.id.listview);
        listview.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

        adapter = new MerNoticeAdapter(this);
        // The adapter reports row actions through one callback. Type 1 deletes the notice, and
        // type 2 opens MerNoticeShowActivity with the id as an int extra named noticeid. Any other
        // type is ignored.
        adapter.setCommonAdapterListener(new CommonAdapterListener() {
            @Override
            public void done(Object o, int type, int postion) {
                final Notice notice  = (Notice) o;
                if(type==1){//删除通知公告
                    // The int id is turned into a string by concatenation, so 7 becomes "7". The
                    // later row lookup compares strings in the same form.
                    noticedelete(""+notice.getNoticeid(),postion);
                }else if(type==2){
                    Intent intent = new Intent(MerNoticeListActivity.this,MerNoticeShowActivity.class);
                    intent.putExtra("noticeid", notice.getNoticeid());
                    startActivity(intent);
                }
            }
        });

        // The add button may be absent from the layout. When present, it opens
        // MerNoticeAddActivity with the from_right and from_left animations.
        ImageView img_add = (ImageView)findViewById(R.id.img_add);
        if (img_add!=null){
            img_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(MerNoticeListActivity.this,MerNoticeAddActivity.class);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.from_right, R.anim.from_left);
                }
            });
        }

        listview.setAdapter(adapter);

        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        // Pull-to-refresh and load-more are both off, so onResume is the only path that reloads
        // the list.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //加载通知公告列表
        getnoticelist();
    }

    /**
     * Sends noticeid and meruserid for the cached merchant. Without a merchant id, no request is
     * sent and a login prompt toast is shown instead.
     */
    public void noticedelete(final String noticeid, final int postion) {
        Appuser user = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(user.getMerid())){
            requestdatabyparams("appapi/usernoticedelete", new FormBody.Builder().add("noticeid", noticeid).add("meruserid", user.getMerid()).build(), new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject json) {
                    // The row is found again by its notice id, because the list may have changed
                    // since the click. The slide menu that exposed the delete action is closed
                    // afterwards.
                    for (int i = 0; i < adapter.getList().size(); i++) {
                        if (noticeid.equals("" + adapter.getList().get(i).getNoticeid())) {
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
     * 获取通知公告的列表
     */
    public void getnoticelist(){
        // Without a merchant id this returns quietly: no request, no toast, and the adapter keeps
        // whatever rows it already had.
        Appuser user = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(user.getMerid())){
            requestdatabyparams("appapi/getnoticelist", new FormBody.Builder().add("meruserid", user.getMerid()).build(), new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    try {
                        // Each element needs an integer id and string detail and createtime. A
                        // missing key throws JSONException, which is only printed. The previous
                        // rows stay on screen because clearData has not run yet.
                        JSONArray array = jsonObject.getJSONArray("list");
                        List<Notice> list = new ArrayList<>();
                        for (int i=0;i<array.length();i++){
                            JSONObject object = array.getJSONObject(i);
                            Notice notice = new Notice();
                            notice.setNoticeid(object.getInt("id"));
                            notice.setDetail(AndroidUtils.trim(object.getString("detail")));
                            notice.setCreatetime(AndroidUtils.trim(object.getString("createtime")));
                            list.add(notice);
                        }
                        // Clearing before setting replaces the list instead of appending, so
                        // repeated onResume calls do not duplicate rows.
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
