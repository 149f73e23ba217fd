/*
 * Lists the signed-in user's own videos as a paged single column, with a button that opens the
 * upload screen and a per-row delete. The adapter's PaimingVideoListener reports a model; only
 * model 2 leads to deletevideo. handlerequest posts the user type, the user id and pageno to
 * myvideolist, appends each non-empty page and advances pageno; it runs once from onCreate and
 * again on each load-more gesture.
 */
package com.evdevo.mimilove.activty.my.center;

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
import com.evdevo.mimilove.adapter.my.MyPaimingVideoAdapter;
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

public class MyvideoActivity extends BaseActivity {

    private SmartRefreshLayout smartRefreshLayout = null;
    private MyPaimingVideoAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_video);

        RecyclerView listview = (RecyclerView)findViewById(R.id.listview);

        listview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));


        ImageView uploadvideo = (ImageView)findViewById(R.id.uploadvideo);
        // The layout may not contain the upload button, so the listener is attached only when it
        // is found.
        if(uploadvideo!=null){
            uploadvideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyvideoActivity.this, UploadVideoActivity.class);
                    startActivity(intent);
                    // Plays the slide animations for the screen being opened.
                    overridePendingTransition(R.anim.from_right, R.anim.from_left);
                }
            });
        }
        adapter = new MyPaimingVideoAdapter(this);
        listview.setAdapter(adapter);

        adapter.setMyPaimingVideoListener(new MyPaimingVideoAdapter.PaimingVideoListener() {
            @Override
            public void done(PaimingVideo paimingVideo, int model, int postion) {
                // Other models from the adapter are ignored by this screen.
                if (model == 2) {
                    deletevideo(paimingVideo);
                }
            }
        });

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableRefresh(false);

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                handlerequest(11);
            }
        });
        initHeader(R.string.title_my_video);
        handlerequest(11);
    }

    /**
     * Without a cached user id, nothing happens and no toast is shown. On success, only a toast is
     * shown; the deleted video stays in the adapter's list until it is loaded again.
     */
    public void deletevideo(PaimingVideo video) {
        final Appuser appuser = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(appuser.getId())) {
            FormBody formBody = new FormBody.Builder().add("usertype", appuser.getUsertype())
                    .add("causerid", appuser.getId())
                    .add("videoid", "" + video.getVideoid()).build();
            requestdatabyparams("appapi/deletevideo",formBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    showShortToast("删除成功");
                }

            });
        }
    }
    /**
     * Next page to request, 1-based; it is set only by the field initializer, since onCreate does
     * not reset it.
     */
    int pageno = 1;

    // model 11: load more, 12: refresh
    public void handlerequest(final int model) {
        final Appuser appuser = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(appuser.getId())) {
            FormBody formBody = new FormBody.Builder().add("usertype", appuser.getUsertype())
                    .add("causerid", appuser.getId())
                    .add("pageno", pageno + "").build();
            requestdatabyparams("appapi/myvideolist",formBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    try {
                        // Typed as PaimingVideo so the list matches what the adapter's setListData
                        // receives here.
                        List<PaimingVideo> list2 = new ArrayList();
                        JSONArray list = jsonObject.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject obj = list.getJSONObject(i);
                            PaimingVideo paimingVideo = new PaimingVideo();
                            paimingVideo.setVideoid(AndroidUtils.intdefault0(obj.getInt("id")));
                            paimingVideo.setVideourl(AndroidUtils.trim(obj.getString("videourl")));
                            paimingVideo.setVideopic(AndroidUtils.trim(obj.getString("pic")));

                            // The user id is kept as a trimmed string here, unlike the numeric
                            // video id.
                            paimingVideo.setUserid(AndroidUtils.trim(obj.getString("userid")));
                            paimingVideo.setName(AndroidUtils.trim(obj.getString("name")));
                            list2.add(paimingVideo);
                        }
                        // Example: on the first call pageno is 1; a page of 12 videos is appended
                        // and pageno becomes 2, while an empty page leaves it at 1.
                        if (list2.size() > 0) {
                            adapter.setListData(list2);
                            pageno++;
                        }
                        // These calls stop the spinner. When parsing fails, the catch below stops
                        // the load-more spinner, the only one this screen starts.
                        if (model == 11) {
                            smartRefreshLayout.finishLoadMore();
                        }
                        if (model == 12) {
                            smartRefreshLayout.finishRefresh();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        smartRefreshLayout.finishLoadMore();
                    }
                }
            });
        }
    }
}
