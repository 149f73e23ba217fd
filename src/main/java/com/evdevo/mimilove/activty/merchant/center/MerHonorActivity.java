/*
 * Shows a merchant's honor pictures in a three-column grid and lets the merchant delete them or
 * upload new ones. The grid is filled by handlerequest, which empties the shared honorList and
 * adapter and then refills them from "appapi/merhonorlist". A delete (adapter model 2) posts to
 * "appapi/deletehonor". The image-picker button opens a multi-select picker, and its result comes
 * back through onActivityResult. From there, uploadpic sends the files as one multipart request
 * and reloads the grid when the request finishes.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lwkandroid.imagepicker.ImagePicker;
import com.lwkandroid.imagepicker.data.ImageBean;
import com.lwkandroid.imagepicker.data.ImagePickType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.GlideMImagePickerDisplayer;
import com.evdevo.mimilove.adapter.merchant.MerHonorAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.Honor;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerHonorActivity extends BaseActivity implements View.OnClickListener{
    private MerHonorAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    private List<Integer> data = null;
    private TextView et_location = null;
    private List<Honor> honorList = new ArrayList<Honor>();
    /**
     * Latitude and longitude are stored by gpsbackhandler whenever the base activity reports a
     * position.
     */
    private double latitude = 0;
    private double longitude = 0;
    /**
     * Ties the picker result in onActivityResult to the picker started in onClick.
     */
    private int REQUEST_CODE = 987;

    /**
     * Advanced only after a model-12 load finishes.
     */
    int pageno = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_mer_honor);

        this.findViewById(R.id.img_takephoto).setOnClickListener(this);

        this.initHeader(R.string.title_mer_info);

        RecyclerView listview = (RecyclerView) findViewById(R.id.listview);
        // Three spans give a three-column grid of thumbnails.
        listview.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        adapter = new MerHonorAdapter(this);
        adapter.setListData(honorList);
        listview.setAdapter(adapter);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // Pull-to-refresh and load-more are both turned off, so lists load only from onCreate and
        // after an upload.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);

        adapter.setListener(new MerHonorAdapter.HonorListener() {
            @Override
            public void done(Honor honor, int model, int position) {
                // Only model 2 from the adapter is handled, as a delete; other models are ignored.
                if (model == 2) {
                    deleteHonor(honor);
                }
            }
        });

        // Model 12 is the refresh path: after the load it calls finishRefresh and increments
        // pageno.
        this.handlerequest(12);
    }

    @Override
    public void gpsbackhandler(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_takephoto) {
            new ImagePicker()
                    .pickType(ImagePickType.MULTI)
                    .maxNum(9)
                    .needCamera(true)
                    .displayer(new GlideMImagePickerDisplayer())
                    .start(this, REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only this screen's picker request, and only when the user confirmed and returned
        // data.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // The picker returns its chosen images as ImageBean items under the "ImageBeans"
            // extra.
            ArrayList<ImageBean> pathlist = data.getParcelableArrayListExtra("ImageBeans");
            loggerinfo("pathlist" + pathlist.toString());

            uploadpic(pathlist);
        }
    }

    /**
     * model selects which refresh-layout callback runs once the response arrives: 11 finishes
     * load-more, 12 finishes refresh.
     */
    public void handlerequest(final int model) {
        Appuser appuser = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(appuser.getMerid())) {
            RequestBody requestBody = new FormBody.Builder()
                    .add("usertype", "0")
                    .add("causerid", appuser.getMerid())
                    .build();

            // The list is emptied before the request is sent, so each load replaces the grid
            // rather than adding to it.
            honorList.clear();
            adapter.clearData();
            adapter.setListData(honorList);

            requestdatabyparams("appapi/merhonorlist", requestBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    try {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // An empty "list" leaves the grid empty but still runs the model handling
                        // below.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObject = jsonArray.getJSONObject(i);

                                Honor honor = new Honor();
                                honor.setId(AndroidUtils.intdefault0(jObject.getInt("id")));
                                honor.setPic(AndroidUtils.trim(jObject.getString("pic")));
                                honorList.add(honor);
                            }
                            adapter.setListData(honorList);
                        }

                        if (model == 11) {
                            smartRefreshLayout.finishLoadMore();
                        }
                        if (model == 12) {
                            smartRefreshLayout.finishRefresh();
                            pageno = pageno + 1;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * On success the server call only shows a toast; the grid is not reloaded here.
     */
    public void deleteHonor(Honor honor) {
        Appuser appuser = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(appuser.getMerid())) {
            RequestBody requestBody = new FormBody.Builder()
                    .add("usertype", appuser.getUsertype())
                    .add("honorid", honor.getId() + "")
                    .add("causerid", appuser.getMerid())
                    .build();

            requestdatabyparams("appapi/deletehonor", requestBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    try {
                        showShortToast("删除成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * The progress dialog opens before the user check and is closed only in the success callback.
     */
    public void uploadpic(List<ImageBean> pathlist) {
        final AlertDialog dialog = showUploadDialog("正在上传");

        Appuser appuser = AndroidUtils.getUserCache();
        // This request uses the user's id as causerid, while the list and delete requests use the
        // merchant id.
        if (AndroidUtils.isNotEmpty(appuser.getId())) {
            loggerinfo("user=" + appuser.toString());
            MultipartBody.Builder builder = new MultipartBody.Builder() .setType(MultipartBody.FORM)
                    .addFormDataPart("causerid",appuser.getId());
            // Each chosen image becomes another "honorfile[]" part, so one request carries all the
            // pictures (up to the picker's limit of 9).
            for(int i=0;i<pathlist.size();i++){
                ImageBean imageBean = pathlist.get(i);
                File file = new File(imageBean.getImagePath());
                // The part's file name comes from AndroidUtils.getRandomName applied to the local
                // file name.
                builder.addFormDataPart("honorfile[]",
                        AndroidUtils.getRandomName(file.getName()),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            }
            RequestBody requestBody = builder.build();
            requestdatabyparams("appapi/uploadmerchanthonor", requestBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    try {
                        // Reloads the grid from the server so the new pictures appear.
                        handlerequest(12);
                        dialog.dismiss();
                        showShortToast("上传成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
