/*
 * Plays one video full screen and shows its like count, comment count, uploader and title, which
 * it fetches from the server using the id passed in the intent. onCreate wires up the views and
 * tap targets. loadVideoInfo fills the fields name, videomername and haslove, which the heart
 * button and the share callback read later. Liking or unliking posts to the server and then
 * reloads the info without restarting playback. The comment sheet pages comments into
 * videoMessageList and resets it after a new comment is posted. Touches go to a GestureDetector: a
 * single tap toggles pause, and a left fling opens the uploader's merchant page.
 */
package com.evdevo.mimilove.activty;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.merchant.MerchantActivity;
import com.evdevo.mimilove.adapter.VideoCommentsViewAdapter;
import com.evdevo.mimilove.listener.CommonViewListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;
import com.evdevo.mimilove.vo.VideoMessage;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends BaseActivity implements GestureDetector.OnGestureListener {

    private VideoView video;
    /**
     * 0 means the intent carried no "videoid"; in that case a fixed sample URL plays and no info
     * is requested.
     */
    private int videoid = 0;
    private ImageView play;
    /**
     * Uploader's user id from the intent extra "userid". It is passed on to MerchantActivity as a
     * string extra.
     */
    private int meruserid;
    //minimum sliding distance of a fling
    private static final int FLIP_DISTANCE = 80;

    private static final int FLING_MIN_VELOCITY = 300;
    private float mPosX;
    private float mPosY;
    private float mCurPosX;
    private float mCurPosY;
    private ImageView aixin;
    private ImageView focus;
    /**
     * 0 means not liked and any other value means liked. It is set only from uservo.haslove in
     * loadVideoInfo and decides whether a heart tap likes or unlikes.
     */
    private int haslove = 0;
    /**
     * Video title. It is shown on screen and also used as the share title and description.
     */
    private String name = "";
    private String videomername = "";
    private String videopic = "";
    private ImageView videophoto;
    /**
     * Collects comments across pages; the adapter is given the whole list after each page arrives.
     */
    private List<VideoMessage> videoMessageList = new ArrayList<>();
    /**
     * The refresh layout and the adapter stay null until showCommentsDialog runs, and
     * loadVideoMessage and handlercomment use both of them.
     */
    private SmartRefreshLayout smartRefreshLayout = null;
    private VideoCommentsViewAdapter videoCommentsViewAdapter = null;
    /**
     * Next comment page to request. It starts at 1, goes up by one after each parsed page, and is
     * set back to 1 after a comment is posted.
     */
    int videomessagepageno = 1;

    //gestures for initializing
    GestureDetector mygesture = new GestureDetector(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoitem);
        video = (VideoView) findViewById(R.id.videoview);
        //Play end add content to loop playback
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Hides the play icon, restarts the finished player and turns on looping, so later
                // repeats are handled by the MediaPlayer itself.
                play.setVisibility(View.GONE);
                mp.start();
                mp.setLooping(true);
            }
        });
        play = (ImageView) findViewById(R.id.video_play);



        //dynamic loading video information
        Intent intent = getIntent();
        videoid = intent.getIntExtra("videoid",0);
        // With an id, playback waits for the server to return the video URL in loadVideoInfo.
        if(videoid == 0){
            video.setVideoPath("http://video-app.example/Public/video/video.mp4");
            video.start();
            play.setVisibility(View.GONE);
        }else {
            loadVideoInfo(videoid,0);
        }

        //get userid
        meruserid = intent.getIntExtra("userid",0);
        if(meruserid == 0){
            // Setup still continues after this toast, so later taps can send 0 as the merchant
            // user id.
            showShortToastAndBack("系统异常");
        }

        //initiate title bar
        initHeader(0);

        //Love heart
        aixin = (ImageView) findViewById(R.id.aixin);
        if(aixin !=null){
            aixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Chooses the request from haslove; the field itself changes only when the
                    // reload after the request returns.
                    if(haslove == 0){
                        videolove();
                    }else{
                        videounlove();
                    }
                }
            });
        }

        //Focus
        focus = (ImageView) findViewById(R.id.focus);
        if(focus !=null){
            focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only swaps the icon; no request is sent.
                    focus.setImageResource(R.drawable.focused);
                }
            });
        }

        //avatar
        videophoto =(ImageView) findViewById(R.id.videophoto);
        if(videophoto != null){
            videophoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(VideoActivity.this, MerchantActivity.class);
                    intent.putExtra("userid",""+meruserid);
                    startActivity(intent);
                    overridePendingTransition(R.anim.from_right,R.anim.from_left);//转场动画
                }
            });
        }

        //Comments
        RelativeLayout pl =(RelativeLayout) findViewById(R.id.videopinglun);
        if(pl != null){
            pl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentsDialog();
                }
            });
        }

        //share
        RelativeLayout zhuanfa =(RelativeLayout) findViewById(R.id.videozhuanfa);
        if(zhuanfa != null){
            zhuanfa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showForwardDialog(new CommonViewListener() {
                        @Override
                        public void done(Object obj, int doneid,int isvideo) {
                            // doneid 1 and 2 choose the last wxshare argument, 0 and 1. Any other
                            // value shares nothing.
                            String shareurl = "http://video-app.example/wxshare/video/id/"+videoid;
                            if(doneid==1){
                                //Share WeChat friends
                                wxshare("["+videomername+"]"+name,name,shareurl,0);
                            }else if(doneid==2){
                                //Share friends
                                wxshare("["+videomername+"]"+name,name,shareurl,1);
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * Load video information
     */
    public void loadVideoInfo(int videoid,int iscomment){
        // The cached user's type and id are sent along with the video id, so the reply can carry
        // this user's haslove flag.
        Appuser appuser =  AndroidUtils.getUserCache();
        requestdatabyparams("appapi/videoinfo",
                new FormBody.Builder()
                        .add("usertype",appuser.getUsertype())
                        .add("causerid",appuser.getId())
                        .add("videoid",""+videoid)
                        .build()
                , new HttpCallbackListener() {
                    @Override
                    public void onFinish(JSONObject jsonobj) {
                        try {
                            // A missing key throws here, and the catch below only prints the
                            // trace, so the fields after that point keep their old values.
                            String url = AndroidUtils.trim(jsonobj.getString("videourl"));
                            videopic = AndroidUtils.trim(jsonobj.getString("pic"));
                            name = AndroidUtils.trim(jsonobj.getString("name"));
                            String thumbnums = AndroidUtils.trim(jsonobj.getString("thumbnums"));
                            String commentnum = AndroidUtils.trim(jsonobj.getString("commentnum"));

                            //Comment number
                            setTextContent(R.id.commentnum,commentnum);

                            //Number of likes
                            setTextContent(R.id.thumbnums,thumbnums);

                            JSONObject user = jsonobj.getJSONObject("uservo");
                            String userphoto =AndroidUtils.trim(user.getString("photo"));
                            videomername = AndroidUtils.trim(user.getString("name"));
                            // 0 shows the empty heart and any other value shows the filled heart.
                            haslove = AndroidUtils.intdefault0(user.getInt("haslove"));//0表示未点赞 1表示已点赞
                            //Thumbs up Icons
                            if(haslove == 0){
                                aixin.setImageResource(R.drawable.aixin);
                            }else {
                                aixin.setImageResource(R.drawable.aixins);
                            }
                            //avater Icon
                            setImage(R.id.userphoto,userphoto);

                            //Merchant Name
                            setTextContent(R.id.videomername,videomername);

                            //video Title
                            setTextContent(R.id.videotitle,name);

                            // onCreate passes 0, which starts playback. Like and unlike pass 1,
                            // which refreshes only the counts and the heart, so the video keeps
                            // playing from where it is.
                            if(iscomment == 0){
                                video.setVideoPath(url);
                                video.start();
                                play.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //创建评论弹层
    public void showCommentsDialog(){
        //creat dialog
        final Dialog mDialog = new Dialog(this, R.style.DialogTheme);
        // The dialog is shown first; then its window gets the animation, the inflated content,
        // full width and bottom gravity.
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.popupAnimation);
        //Set the content of the dialog box
        View view = View.inflate(this, R.layout.video_comment_recview, null);
        RelativeLayout closedialog = (RelativeLayout) view.findViewById(R.id.rl_closedialog);
        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        // Declared final because both the editor listener and the button listener read it. The
        // button handler below uses it without a null check.
        final EditText et_comments = (EditText) view.findViewById(R.id.et_comments);
        if(et_comments != null){
            et_comments.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's Send action posts. Returning false leaves the editor's
                    // default handling in place.
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        //Execution request
                        String comment = AndroidUtils.trim(et_comments.getText().toString());
                        handlercomment(comment);
                        et_comments.setText("");
                    }
                    return false;
                }
            });
        }
        Button plbtn = (Button)view.findViewById(R.id.btn_pl);
        plbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Execution request
                String comment = AndroidUtils.trim(et_comments.getText().toString());
                handlercomment(comment);
                et_comments.setText("");
            }
        });
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.listview);
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        // A one-column vertical staggered grid acts as a plain scrolling list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setPadding(20,0,20,0);

        // Each time the dialog opens, a new adapter replaces the field. videoMessageList and
        // videomessagepageno carry over between openings.
        videoCommentsViewAdapter = new VideoCommentsViewAdapter(VideoActivity.this);
        recyclerView.setAdapter(videoCommentsViewAdapter);

        //set content display
        window.setContentView(view);
        //full width, height wraps the content
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);


        //关闭下拉刷新功能
        smartRefreshLayout.setEnableRefresh(false);

        //adding data
        loadVideoMessage(12);
    }


    //Push thumbs
    public void videolove(){
        Appuser appuser =  AndroidUtils.getUserCache();
        // Requires a non-empty cached user id; otherwise only a "please log in" toast is shown.
        if(AndroidUtils.isNotEmpty(appuser.getId())){
            requestdatabyparams("appapi/videolove",
                    new FormBody.Builder()
                            .add("userid",appuser.getId())
                            .add("videoid",""+videoid)
                            .build()
                    , new HttpCallbackListener() {
                        @Override
                        public void onFinish(JSONObject jobj) {
                            // Shows the filled heart at once. The reload with iscomment 1 then
                            // updates haslove and the like count from the server.
                            showShortToast("爱心成功");
                            aixin.setImageResource(R.drawable.aixins);
                            loadVideoInfo(videoid,1);
                        }
                    });
        }else{
            showShortToast("请登录");
        }
    }

    //cancel thumbs
    public void videounlove(){
        Appuser appuser =  AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(appuser.getId())){
            requestdatabyparams("appapi/videounlove",
                    new FormBody.Builder()
                            .add("userid",appuser.getId())
                            .add("videoid",""+videoid)
                            .build()
                    , new HttpCallbackListener() {
                        @Override
                        public void onFinish(JSONObject jobj) {
                            showShortToast("取消爱心成功");
                            // Shows the empty heart at once. The reload then sets haslove back
                            // from the server.
                            aixin.setImageResource(R.drawable.aixin);
                            loadVideoInfo(videoid,1);
                        }
                    });
        }else{
            showShortToast("请登录");
        }
    }

    //Handle comments
    public void handlercomment(String comment)
    {
        Appuser appuser =  AndroidUtils.getUserCache();
        // Any text is posted as-is, including an empty string; only login is checked.
        if(AndroidUtils.isNotEmpty(appuser.getId())){
            requestdatabyparams("appapi/videomessageadd",
                    new FormBody.Builder()
                            .add("usertype",appuser.getUsertype())
                            .add("causerid",appuser.getId())
                            .add("videoid",""+videoid)
                            .add("name",comment)
                            .build()
                    , new HttpCallbackListener() {
                        @Override
                        public void onFinish(JSONObject jobj) {
                            //after comment success reload all comments for this video
                            videomessagepageno = 1;
                            // Clearing both the list and the adapter before fetching page 1 again
                            // keeps earlier comments from showing twice.
                            videoMessageList.clear();
                            videoCommentsViewAdapter.clearData();
                            loadVideoMessage(12);
                            showShortToast("评论成功");
                        }
                    });
        }else{
            showShortToast("请登录");
        }
    }

    /**
     *load message
     * @param model 11 表示加载更多，12表示刷新
     */
    public void loadVideoMessage(int model){
        // Fetches page videomessagepageno, appends each entry to videoMessageList, hands the full
        // list to the adapter and then advances the page. For example, two calls in a row fetch
        // pages 1 and 2 and leave the page at 3.
        requestdatabyparams("appapi/videomessage",
                new FormBody.Builder()
                        .add("videoid",""+videoid)
                        .add("pageno",""+videomessagepageno)
                        .build()
                , new HttpCallbackListener() {
                    @Override
                    public void onFinish(JSONObject jsonobj) {
                        try {
                            JSONArray messageArr = jsonobj.getJSONArray("list");
                            for (int i = 0; i < messageArr.length(); i++){
                                JSONObject vm = messageArr.getJSONObject(i);
                                VideoMessage videoMessage = new VideoMessage();
                                videoMessage.setId(AndroidUtils.intdefault0(vm.getInt("id")));
                                videoMessage.setUserphoto(AndroidUtils.trim(vm.getString("photo")));
                                videoMessage.setUsername(AndroidUtils.trim(vm.getString("username")));
                                videoMessage.setUserid(AndroidUtils.trim(vm.getString("userid")));
                                videoMessage.setMessage(AndroidUtils.trim(vm.getString("name")));
                                videoMessageList.add(videoMessage);
                            }
                            // The adapter receives the accumulated list, not only the new page.
                            videoCommentsViewAdapter.setListData(videoMessageList);
                            //load more
                            if(model == 11){
                                // 11 ends a load-more animation and 12 ends a refresh. Refresh is
                                // turned off in the dialog, so 12 only clears that state.
                                smartRefreshLayout.finishLoadMore();
                            }
                            //refresh
                            if(model == 12){
                                smartRefreshLayout.finishRefresh();
                            }
                            // Advances only after the page parsed without error, so a failed page
                            // is requested again next time.
                            videomessagepageno++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    //触屏事件，将触屏事件交给手势事件处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch that reaches the activity goes to the gesture detector, and the detector's
        // result is returned.
        return mygesture.onTouchEvent(event);
    }



    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A visible play icon means paused. A tap while playing pauses and shows the icon; a tap
        // while paused resumes and hides it.
        if(play.getVisibility()== View.GONE){
            play.setVisibility(View.VISIBLE);
            video.pause();
        }else{
            video.start();
            play.setVisibility(View.GONE);
        }
        return false;

    }
    /**
     * Each direction needs more than 80 px along its main axis and less than sqrt(80) ≈ 8.94 px
     * across it; velocity is not checked. For example, x going from 300 to 200 with 5 px vertical
     * drift is a left swipe (100 > 80 and 5 < 8.94), while 10 px of drift matches no direction and
     * returns false.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // e1：The first ACTION_DOWN MotionEvent ，手指按下
        // e2：手指抬起时的 MotionEvent
        //velocityX：X 轴上的移动速度，像素/秒

        //velocityY：Y 轴上的移动速度，像素/秒
        // 向左滑动
        if (e1.getX() - e2.getX() > FLIP_DISTANCE
                && Math.abs(e1.getY() - e2.getY()) < Math.sqrt(FLIP_DISTANCE)) {
            Log.i("MYTAG", "向左滑..." );
            // Only a left swipe navigates, opening the same merchant page as tapping the avatar.
            Intent intent = new Intent(VideoActivity.this,MerchantActivity.class);
            intent.putExtra("userid",""+meruserid);
            startActivity(intent);
            overridePendingTransition(R.anim.from_right,R.anim.from_left);//转场动画
            return true;
        }

        // 向右滑动
        if (e2.getX() - e1.getX() > FLIP_DISTANCE
                && Math.abs(e2.getY() - e1.getY()) < Math.sqrt(FLIP_DISTANCE)) {
            // The right, up and down swipes only log and report the fling as handled.
            Log.i("MYTAG", "向右滑..." );
            return true;
        }

        // 向上滑动
        if (e1.getY() - e2.getY() > FLIP_DISTANCE
                && Math.abs(e1.getX() - e2.getX()) < Math.sqrt(FLIP_DISTANCE)) {
            Log.i("MYTAG", "向上滑..." );
            return true;
        }

        // 向下滑动
        if (e2.getY() - e1.getY() > FLIP_DISTANCE
                && Math.abs(e2.getX() - e1.getX()) < Math.sqrt(FLIP_DISTANCE)) {
            Log.i("MYTAG", "向下滑..." );
            return true;
        }
        return false;
    }



    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }


}
