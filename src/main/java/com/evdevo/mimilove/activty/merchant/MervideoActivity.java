/*
 * Lists the logged-in merchant's own videos page by page and lets the merchant delete, move up or
 * move down an entry. Every request reads the cached user and is only sent when its merchant id is
 * non-empty, carrying the user type and merchant id. handlerequest posts the shared pageno to
 * myvideolist, hands each non-empty page to the adapter and advances pageno; load-more calls it
 * with model 11. Adapter callbacks pick the action by model code, and the move actions reset
 * pageno to 1, clear the adapter and reload with model 12.
 */
package com.evdevo.mimilove.activty.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.UploadVideoActivity;
import com.evdevo.mimilove.adapter.merchant.MerPaimingVideoAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;
import com.evdevo.mimilove.vo.PaimingVideo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MervideoActivity extends BaseActivity {

    /**
     * Pull-down refresh is turned off in onCreate, so only load-more drives paging; finishRefresh
     * is still called after the reloads that follow a move.
     */
    private SmartRefreshLayout smartRefreshLayout = null;

    private MerPaimingVideoAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mer_video);

        RecyclerView listview = (RecyclerView) findViewById(R.id.listview);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        listview.setLayoutManager(layoutManager);

        ImageView uploadvideo = (ImageView) findViewById(R.id.uploadvideo);
        // The button is only wired when the layout contains it; a tap opens the upload screen with
        // a slide animation.
        if (uploadvideo != null) {
            uploadvideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MervideoActivity.this, UploadVideoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.from_right, R.anim.from_left);
                }
            });
        }
        this.adapter = new MerPaimingVideoAdapter(this);
        this.adapter.showPlayIcon();
        listview.setAdapter(this.adapter);

        this.smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        this.smartRefreshLayout.setEnableRefresh(false);
        this.smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                handlerequest(11);
            }
        });

        // 设置页面标题以及返回动作
        initHeader(R.string.title_my_video);

        // The first page loads as model 11, so finishLoadMore runs even though no load-more
        // gesture started it.
        this.handlerequest(11);

        this.adapter.setMyPaimingVideoListener(new MerPaimingVideoAdapter.PaimingVideoListener() {
            @Override
            public void done(PaimingVideo paimingVideo, int model, int postion) {
                // Model codes from the adapter: 2 deletes, 3 moves up and 4 moves down; any other
                // code is ignored.
                if (model == 2){
                    deletevideo(paimingVideo);
                }else if (model == 3){
                    upvideo(paimingVideo);
                }else if (model == 4){
                    downvideo(paimingVideo);
                }
            }
        });
    }

    /**
     * Next page to request, starting at 1; handlerequest only advances it on a non-empty page, and
     * the move callbacks put it back to 1.
     */
    int pageno =1;

    /**
     * Deletes on the server and then only shows a toast; unlike the move actions, it neither
     * clears the adapter nor resets pageno, so the loaded list stays as it was.
     */
    public void deletevideo(PaimingVideo paimingVideo){
        final Appuser appuser = AndroidUtils.getUserCache();;
        if (AndroidUtils.isNotEmpty(appuser.getMerid())){
            FormBody form = new FormBody.Builder()
                    .add("usertype",appuser.getUsertype())
                    .add("causerid",appuser.getMerid())
                    .add("videoid",""+paimingVideo.getVideoid())
                    .build();
            this.requestdatabyparams("appapi/deletevideo",form,new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject object) {
                    showShortToast("删除成功");
                }
            });
        }
    }

    /**
     * Moves a video up in the order. On success, pageno is reset before clearData and
     * handlerequest so the reload starts from page one; otherwise it would request the page after
     * the last one shown.
     */
    public void upvideo(PaimingVideo paimingVideo){
        final Appuser appuser = AndroidUtils.getUserCache();;
        if (AndroidUtils.isNotEmpty(appuser.getMerid())){
            FormBody form = new FormBody.Builder()
                    .add("usertype",appuser.getUsertype())
                    .add("causerid",appuser.getMerid())
                    .add("videoid",""+paimingVideo.getVideoid())
                    .build();
            this.requestdatabyparams("appapi/upvideo",form,new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject object) {
                    showShortToast("上移成功");
                    pageno =1;
                    adapter.clearData();
                    handlerequest(12);
                }
            });
        }
    }

    /**
     * Same flow as upvideo, but against downvideo: toast, reset to page one, clear, then reload
     * with model 12.
     */
    public void downvideo(PaimingVideo paimingVideo){
        final Appuser appuser = AndroidUtils.getUserCache();;
        if (AndroidUtils.isNotEmpty(appuser.getMerid())){
            FormBody form = new FormBody.Builder()
                    .add("usertype",appuser.getUsertype())
                    .add("causerid",appuser.getMerid())
                    .add("videoid",""+paimingVideo.getVideoid())
                    .build();
            this.requestdatabyparams("appapi/downvideo",form,new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject object) {
                    showShortToast("下移成功");
                    pageno =1;
                    adapter.clearData();
                    handlerequest(12);
                }
            });
        }
    }


    public void handlerequest(final int model){
        final Appuser appuser = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(appuser.getMerid())){
            FormBody form = new FormBody.Builder()
                    .add("usertype",appuser.getUsertype())
                    .add("causerid",appuser.getMerid())
                    .add("pageno",""+pageno)
                    .build();
            this.requestdatabyparams("appapi/myvideolist",form,new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject object) {
                    try {
                        List<PaimingVideo> videolist = new ArrayList<PaimingVideo>();
                        JSONArray jsonarry = object.getJSONArray("list");
                        for (int i = 0; i < jsonarry.length(); i++) {
                            JSONObject jobj = jsonarry.getJSONObject(i);
                            PaimingVideo paimingVideo = new PaimingVideo();
                            paimingVideo.setVideoid(AndroidUtils.intdefault0(jobj.getInt("id")));
                            paimingVideo.setVideourl(AndroidUtils.trim(jobj.getString("videourl")));
                            paimingVideo.setVideopic(AndroidUtils.trim(jobj.getString("pic")));
                            paimingVideo.setUserid(AndroidUtils.trim(jobj.getString("userid")));
                            paimingVideo.setName(AndroidUtils.trim(jobj.getString("name")));
                            paimingVideo.setCreatetime(AndroidUtils.trim(jobj.getString("createtime")));
                            videolist.add(paimingVideo);
                        }
                        // An empty page neither reaches the adapter nor advances pageno, so the
                        // next load-more asks for the same page again. For example, after pages 1
                        // and 2 have loaded, pageno is 3 and stays 3 until page 3 returns items.
                        if (videolist.size()>0){
                            adapter.setListData(videolist);
                            pageno++;
                        }
                        // Model 11 ends a load-more and model 12 ends a refresh; any other value
                        // finishes neither indicator.
                        if (model == 11) {
                            smartRefreshLayout.finishLoadMore();
                        }
                        if (model == 12) {
                            smartRefreshLayout.finishRefresh();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
