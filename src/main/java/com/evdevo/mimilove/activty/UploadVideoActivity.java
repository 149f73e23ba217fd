/*
 * Lets the user pick a video from the device's media store, takes a cover frame and the length
 * from it, and uploads both with a caption as a multipart form. Tapping the image view opens the
 * picker with request code 444. onActivityResult turns the chosen URI into a file path, saves a
 * frame as a PNG through savePhoto and records the length in milliseconds. The fields file,
 * duration and videopic carry that choice to uploadhandler, which the save button triggers.
 * uploadhandler sends nothing until every check passes, and it clears file and videopic after a
 * successful upload.
 */
package com.evdevo.mimilove.activty;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.merchant.MervideoActivity;
import com.evdevo.mimilove.activty.my.center.MyvideoActivity;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class UploadVideoActivity extends BaseActivity implements View.OnClickListener {

    private boolean freshflag=false;
    /**
     * The chosen video. It is set in onActivityResult and reset to null when the clip's length is
     * out of range or after a successful upload, so a null here blocks uploading.
     */
    private File file=null;
    /**
     * Length of the chosen clip in milliseconds, parsed from the retriever metadata and sent as
     * the duration form field.
     */
    public  int duration=0;
    /**
     * Path of the PNG cover written by savePhoto, which returns null when writing fails.
     */
    public String videopic="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_uploadvideo);
        findViewById(R.id.img_takephoto).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        initHeader(R.string.title_index_takephoto);
    }


    /**
     * Checks the caption, the chosen file, the duration and the cover image in that order, showing
     * a toast and stopping at the first failure. It then posts everything to appapi/uploadvideo
     * for the cached user. Nothing is sent, and no message is shown, when the cached user has no
     * id.
     */
    public void uploadhandler(){
        String name="";
        EditText et_name= (EditText) this.findViewById(R.id.et_name);
        if(et_name!=null){
            name=AndroidUtils.trim(et_name.getText().toString());
        }
        if(AndroidUtils.isEmpty(name)){
            this.showShortToast("请输入此刻想法");
            return;
        }

        if(file==null){
            this.showShortToast("请选择视频");
            return;
        }
        if(duration==0){
            this.showShortToast("视频太短");
            return;
        }
        if(AndroidUtils.isEmpty(videopic)){
            this.showShortToast("获取视频失败，重新选择");
            return;
        }
        // A stored path is not enough: the cover must still exist on disk because it is attached
        // as a file part below.
        File picfile=new File(videopic);
        if(picfile.exists()==false){
            this.showShortToast("获取视频失败，重新选择");
            return;
        }
        final Appuser user= AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(user.getId())){
            this.loggerinfo("user="+user.toString());
            // The video part gets a name from AndroidUtils.getRandomName based on its own name,
            // while the cover keeps its saved file name. Both go as file parts next to the user
            // id, type, caption and duration.
            MultipartBody.Builder multipartBuilder=new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("causerid",user.getId())
                    .addFormDataPart("name",name)
                    .addFormDataPart("duration",""+this.duration)
                    .addFormDataPart("usertype",user.getUsertype())
                    .addFormDataPart("videofile1[]", AndroidUtils.getRandomName(file.getName()),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file))
                    .addFormDataPart("videofile2[]", picfile.getName(),
                            RequestBody.create(MediaType.parse("image/png"), picfile));
            RequestBody requestBody=multipartBuilder.build();
            this.requestdatabyparams("appapi/uploadvideo",requestBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject json) {
                    try {
                        // Clearing the choice before leaving means another press of save in this
                        // instance would stop at the file check.
                        UploadVideoActivity.this.videopic="";
                        file=null;

                        UploadVideoActivity.this.showShortToastAndBack("上传成功");

                        // A usertype of "0" opens MervideoActivity, and any other value opens
                        // MyvideoActivity. This runs after the toast-and-back call.
                        if("0".equals(user.getUsertype())){
                            Intent intent = new Intent(UploadVideoActivity.this, MervideoActivity.class);
                            UploadVideoActivity.this.startActivity(intent);
                        }else{
                            Intent intent = new Intent(UploadVideoActivity.this, MyvideoActivity.class);
                            UploadVideoActivity.this.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onClick(View view) {
        if(view.getId()==R.id.img_takephoto){
            // Opens the system picker over external video media; the result comes back to
            // onActivityResult under request code 444.
            startActivityForResult(new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI),444);
        }
        if(view.getId()==R.id.btn_save){
            this.uploadhandler();
        }
    }
    /**
     * Queries only the DATA column for a content URI and returns the path from the first row, or
     * null when the query returns no rows.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Video.Media.DATA };

        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);

        // 取出所选视频的文件路径
        String path=null;
        if(cursor.moveToFirst()){
            path=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
        }
        cursor.close();

        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the picker started in onClick are handled here.
        if(requestCode==444){
            if (resultCode == RESULT_OK&&data!= null&&requestCode==3) {
                //视频路径
                Uri videoUri = data.getData();
                ContentResolver cr = getContentResolver();
                Cursor cursor = cr.query(videoUri, null, null, null, null);
                if (cursor!=null) {
                    if(cursor.moveToFirst()) {
                        //视频ID:MediaStore.Video.Media._ID
                        int videoId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                        //视频名称：MediaStore.Video.Media.TITLE
                        String videoTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                        //视频路径：MediaStore.Video.Media.DATA
                        String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        //视频时长：MediaStore.Video.Media.DURATION
                        int videoDuration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        //视频大小：MediaStore.Video.Media.SIZE
                        long videoSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                        this.loggerinfo(""+videoSize);
                        //获取缩略图,第三个参数是 MINI_KIND或MICRO_KIND
                        String path=cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        Bitmap bt= MediaStore.Video.Thumbnails.getThumbnail(cr, cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID)), MediaStore.Images.Thumbnails.MICRO_KIND, null);
                        bt = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
                        this.loggerinfo("duration=="+videoDuration);
                        if(videoDuration>16000){
                            Toast.makeText(getApplicationContext(), "视频时长已超过10秒，请重新选择", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // 释放资源
                    cursor.close();
                }
            }
            else if (resultCode == RESULT_OK&&data!= null&&requestCode==444) {
                // 拿到用户选择的视频路径
                String path=this.getRealPathFromURI(data.getData());
                this.loggerinfo("path=="+path);
                // The path from the media store becomes the upload file; the checks in
                // uploadhandler rely on this field.
                file=new File(path);

                // The retriever reads both the cover frame and the duration from the same local
                // file. getFrameAtTime with no argument returns a representative frame, or null if
                // none can be obtained, and savePhoto then returns null.
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                media.setDataSource(file.getAbsolutePath());// videoPath 本地视频的路径
                Bitmap bitmap = media.getFrameAtTime();//获取视频的一帧作为封面

                // The cover is saved before the length checks, so videopic is set even for a clip
                // that is rejected next.
                videopic=this.savePhoto(bitmap,AndroidUtils.getRandomName());
                ImageView img_takephoto = (ImageView) findViewById(R.id.img_takephoto);
                img_takephoto.setImageBitmap(bitmap);

                String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);    //时长(毫秒)
                this.loggerinfo("duration=="+duration);
                // METADATA_KEY_DURATION gives milliseconds as text, so a 12.5 s clip yields
                // "12500", which becomes 12500.
                this.duration=Integer.parseInt(duration);
                // Accepted lengths run from 5000 to 16000 ms inclusive. For example, 17000 fails
                // here and 4000 fails below. In both cases file is cleared so uploadhandler
                // refuses to send, while duration and videopic keep the rejected clip's values.
                if(this.duration>16000){
                    Toast.makeText(getApplicationContext(), "视频时长已超过15秒，请重新选择", Toast.LENGTH_SHORT).show();
                    file=null;
                    return;
                }
                if(this.duration<5000){
                    Toast.makeText(getApplicationContext(), "视频时长小于5秒，请重新选择", Toast.LENGTH_SHORT).show();
                    file=null;
                    return;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Writes the bitmap as a PNG at quality 100 into the root of external storage under fileName
     * and returns that path. It returns null when bitmap is null, when compress reports failure or
     * when writing throws, and it deletes the file in the throw cases.
     */
    public  String savePhoto(Bitmap bitmap,String fileName) {
        String upfile = null;
        String temp = Environment.getExternalStorageDirectory() + "/" + fileName;
        File file = new File(temp);
        if (file.exists()) {
            file.mkdirs();
        }
        FileOutputStream b = null;
        try {
            b = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 does not change the output.
            if (bitmap != null &&bitmap.compress(Bitmap.CompressFormat.PNG, 100, b)) {// 把位图的压缩信息写入到一个指定的输出流中,100表示不压缩
                upfile = file.getPath();
                b.flush();
            } else {
                upfile = null;
            }
        } catch (FileNotFoundException e){
            upfile=null;
            file.delete();
            e.printStackTrace();//打印出错堆栈信息
        } catch (IOException e) {
            upfile=null;
            file.delete();
            e.printStackTrace();
        } finally {try {if (b != null) {b.close();}} catch (IOException e) {e.printStackTrace();}}
        return upfile;
    }
}
