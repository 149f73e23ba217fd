/*
 * Shows one video page: tap handlers on the heart, follow, author photo, comment and forward
 * controls, plus swipe handling through a gesture detector. The video id comes from the launching
 * intent and is sent with each request, together with the cached user's usertype and id. Comments
 * appear in a bottom dialog that is filled page by page. videomessagepageno and videoMessageList
 * are shared by the dialog, the page loader and the post-comment callback, so posting resets both
 * before page 1 is reloaded. Touches that reach the activity go to the detector, and onFling is
 * the only gesture callback that acts.
 */
package com.evdevo.mimilove.activty;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.VideoCommentsViewAdapter;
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

/**
 * The activity is its own gesture listener, so the detector field can be built with this and calls
 * back into the methods at the end of the class.
 */
public class PersonVideoActivity extends BaseActivity implements GestureDetector.OnGestureListener{
    /**
     * Minimum travel in pixels along the main axis for a fling to count as a swipe. Its square
     * root, about 8.94, is also the limit on off-axis drift in onFling.
     */
    private static final int FLIP_DISTANCE = 80;
    private static final int FLING_MIN_VELOCITY = 300; //滑动最小速度

    /**
     * Id of the shown video, read once in onCreate. It is 0 when the intent has no "videoid"
     * extra, and is then sent as "0".
     */
    private int videoid=0;
    private ImageView play;
    /**
     * Collects comments across pages. Each loaded page is appended and the whole list is handed to
     * the adapter again. It is cleared only after a comment is posted.
     */
    private List<VideoMessage> videoMessageList=new ArrayList<VideoMessage>();
    private SmartRefreshLayout smartRefreshLayout =null;
    private VideoCommentsViewAdapter videoCommentsViewAdapter=null;
    /**
     * 1-based number of the next comment page to request. It goes up by one after each page is
     * parsed and is reset to 1 after a post.
     */
    int videomessagepageno=1;
    private ImageView aixin;
    private ImageView focus;
    private ImageView video;
    private ImageView videophoto;
    private float mCurPosX;
    private float mCurPosY;
    private float mPosX;
    private float mPosY;
    /**
     * Receives each touch event passed on by onTouchEvent and reports recognised gestures to the
     * callbacks below.
     */
    GestureDetector mygesture=new GestureDetector(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personvideoitem);
        video=findViewById(R.id.videoview);
        videoid=getIntent().getIntExtra("videoid",0);
        aixin=(ImageView)findViewById(R.id.aixin);
        // Each view lookup is checked for null, so a layout without that id leaves the control
        // with no click handler.
        if(aixin!=null){
            aixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only swaps the icon. Nothing is sent to the server, and a second tap does
                    // not switch it back.
                    aixin.setImageResource(R.drawable.aixins);
                }
            });
        }
        focus=(ImageView)findViewById(R.id.focus);
        if(focus!=null){
            focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    focus.setImageResource(R.drawable.focused);
                }
            });
        }

        videophoto=(ImageView)findViewById(R.id.videophoto);
        if(videophoto!=null){
            videophoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PersonVideoActivity.this, PersonActivity.class);
                    PersonVideoActivity.this.startActivity(intent);//启动一个意图
                    // Plays the same slide transition that a left swipe uses in onFling.
                    overridePendingTransition(R.anim.from_right, R.anim.from_left);
                }
            });
        }
        RelativeLayout videopinglun=(RelativeLayout)findViewById(R.id.videopinglun);
        if(videopinglun!=null){
            videopinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCommentsDialog();
                }
            });
        }
        RelativeLayout videozhuanfa=(RelativeLayout)findViewById(R.id.videozhuanfa);
        if(videozhuanfa!=null){
            videozhuanfa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showForwardDialog();
                }
            });
        }

    }

    /**
     * Requests details for the given video and fills the comment and like counts, the author photo
     * and name, and the title. Any exception in the callback is caught and printed, which leaves
     * the views not yet set unchanged.
     */
    public void loadVideoInfo(int videoid){
        Appuser appuser= AndroidUtils.getUserCache();
        String apiurl="appapi/videoinfo";
        FormBody formBody= new FormBody.Builder()
                .add("usertype",appuser.getUsertype())
                .add("causerid",appuser.getId())
                .add("videoid",videoid+"")
                .build();
        // onFinish receives the response as a JSONObject. The keys read below must all be present.
        requestdatabyparams(apiurl, formBody, new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject jsondata) {
                try{
                    // All five top-level fields are read before any view is set. getString throws
                    // when a key is missing, so one absent key skips every update.
                    String videourl=AndroidUtils.trim(jsondata.getString("videourl"));
                    String pic=AndroidUtils.trim(jsondata.getString("pic"));
                    String videotitle=AndroidUtils.trim(jsondata.getString("name"));
                    String thumbnums=AndroidUtils.trim(jsondata.getString("thumbnums"));
                    String commentnum=AndroidUtils.trim(jsondata.getString("commentnum"));
                    setTextContent(R.id.commentnum,commentnum);
                    setTextContent(R.id.thumbnums,thumbnums);

                    // If "uservo" or one of its fields is missing, the two counts are already
                    // shown but the author and title stay untouched.
                    JSONObject uservojson=jsondata.getJSONObject("uservo");
                    String userphoto=AndroidUtils.trim(uservojson.getString("photo"));
                    String useremrname=AndroidUtils.trim(uservojson.getString("name"));
                    setImage(R.id.userphoto,userphoto);
                    setTextContent(R.id.videomername,useremrname);
                    setTextContent(R.id.videotitle,videotitle);
                    play.setVisibility(View.GONE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 显示评论
     */
    public void showCommentsDialog(){
        // Each call builds a new dialog, a new adapter and a fresh smartRefreshLayout reference.
        // The loader's callbacks therefore update the most recently opened sheet.
        final Dialog mDialog = new Dialog(PersonVideoActivity.this, R.style.DialogTheme);
        mDialog.show();
        mDialog.getWindow().setWindowAnimations(R.style.popupAnimation);
        Window window = mDialog.getWindow();
        View viewDialogInfo = View.inflate(this, R.layout.video_comment_recview, null);
        // The dialog is made non-cancelable below, so this button is the only way to close it. The
        // back key and outside taps are ignored.
        ImageView closedialog=viewDialogInfo.findViewById(R.id.closedialog);
        closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        /////评论////////
        final EditText et_comments=(EditText)viewDialogInfo.findViewById(R.id.et_comments);
        if(et_comments!=null){
            et_comments.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                    // The comment is sent only on the IME send action.
                    if(i==EditorInfo.IME_ACTION_SEND){
                        String texts= AndroidUtils.trim(et_comments.getText().toString());
                        Appuser appuser= AndroidUtils.getUserCache();
                        String apiurl="appapi/videomessageadd";
                        // Posting needs a cached user id. Without one, the send action does
                        // nothing.
                        if(AndroidUtils.isNotEmpty(appuser.getId())){
                            FormBody formBody= new FormBody.Builder()
                                    .add("usertype",appuser.getUsertype())
                                    .add("causerid",appuser.getId())
                                    .add("videoid",videoid+"")
                                    .add("name",texts)
                                    .build();
                            requestdatabyparams(apiurl, formBody, new HttpCallbackListener() {
                                @Override
                                public void onFinish(JSONObject jsondata) {
                                    // The input is cleared only after the server call finishes, so
                                    // the typed text stays visible while the request is in flight.
                                    et_comments.setText("");
                                    // Resetting the page to 1 and emptying the list makes the
                                    // reload show the first page fresh instead of appending it
                                    // after the pages already loaded.
                                    videomessagepageno=1;
                                    videoMessageList.clear();
                                    loadVideoMessage(12);
                                    showShortToast("评论成功");
                                }
                            });
                        }
                    }
                    // Returns false even after sending, so the action is not marked consumed and
                    // the editor's default handling still runs.
                    return false;
                }
            });
        }
        RecyclerView listview = (RecyclerView) viewDialogInfo.findViewById(R.id.listview);
        smartRefreshLayout =(SmartRefreshLayout) viewDialogInfo.findViewById(R.id.smartRefreshLayout);
        // A single-column vertical staggered grid, which lays items out as a plain vertical list.
        listview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        listview.setPadding(20,0,20,0);
        // The field is overwritten so that loadVideoMessage pushes its data into this dialog's
        // list.
        videoCommentsViewAdapter=new VideoCommentsViewAdapter(this);
        listview.setAdapter(videoCommentsViewAdapter);
        // Content, full-width size and bottom gravity are applied to the window after show(). The
        // sheet spans the screen width and its height wraps its content.
        window.setContentView(viewDialogInfo);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        //外部不可点击关闭
        mDialog.setCanceledOnTouchOutside(false);
        // 对话框不可取消
        mDialog.setCancelable(false);
        //刷新控件管理
        smartRefreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能


        loadVideoMessage(12);//1.向下拉刷新,上拉加载更多： 11上拉加载更多，12向下拉刷新

    }

    /**
     * 请求数据
     */
    public void loadVideoMessage(int lodemodel){
        // Fetches the page numbered videomessagepageno and appends its items to videoMessageList.
        // lodemodel only chooses which indicator to stop: 11 ends load-more, 12 ends refresh, and
        // any other value stops neither. Example: the first call requests page 1 and leaves the
        // number at 2, so the next call requests page 2. Nothing is requested without a cached
        // user id.
        Appuser appuser= AndroidUtils.getUserCache();
        String apiurl="appapi/videomessage";
        if(AndroidUtils.isNotEmpty(appuser.getId())){
            FormBody formBody= new FormBody.Builder()
                    .add("usertype",appuser.getUsertype())
                    .add("causerid",appuser.getId())
                    .add("videoid",videoid+"")
                    .add("pageno",videomessagepageno+"")
                    .build();
            requestdatabyparams(apiurl, formBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsondata) {
                    try{
                           //分页数据
                           JSONArray jarray=jsondata.getJSONArray("list");
                           // An empty "list" array adds nothing, but the adapter is still set
                           // again, the indicator stopped and the page number advanced.
                           for(int i=0;i<jarray.length();i++){
                               // A malformed item throws and ends the loop. Earlier items of this
                               // page stay in videoMessageList, but the adapter, indicator and
                               // page number are not updated.
                               JSONObject json=jarray.getJSONObject(i);
                               VideoMessage videoMessage=new VideoMessage();
                               videoMessage.setId(AndroidUtils.intdefault0(json.getInt("id")));
                               videoMessage.setUserphoto(AndroidUtils.trim(json.getString("photo")));
                               videoMessage.setUsername(AndroidUtils.trim(json.getString("username")));
                               videoMessage.setUserid(AndroidUtils.trim(json.getString("userid")));
                               videoMessage.setMessage(AndroidUtils.trim(json.getString("name")));
                               videoMessageList.add(videoMessage);
                           }
                           videoCommentsViewAdapter.setListData(videoMessageList);
                           if(lodemodel==11){
                               smartRefreshLayout.finishLoadMore();
                           }
                           if(lodemodel==12){
                               smartRefreshLayout.finishRefresh();
                           }
                           // Advanced only after a successful parse, so a page that failed is
                           // requested again with the same number.
                           videomessagepageno+=1;

                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //滑动手势
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch that reaches the activity goes to the detector, and its return value is
        // reported as whether the event was handled.
        return mygesture.onTouchEvent(ev);
    }


    /**
     * The tap, press, scroll and long-press callbacks do nothing and report events as unhandled.
     */
    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Velocities are not used; only start and end positions matter. Returns true for a swipe in
     * any of the four directions. Only a left swipe (the finger moving from right to left) does
     * anything beyond logging: it opens the profile page, just as the author photo tap does.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Checks run in order and the first match wins. The drift test uses the absolute
        // difference, so each test limits the off-axis drift either way to under about 9 px.
        // Example: moving 100 px left and 5 px up or down counts as a left swipe, while 100 px
        // left and 20 px up or down matches nothing.
        if (e1.getX() - e2.getX() > FLIP_DISTANCE
                && Math.abs(e1.getY() - e2.getY())<Math.sqrt(FLIP_DISTANCE)) {
            Log.i("MYTAG", "向左滑...");
            Intent intent = new Intent(PersonVideoActivity.this, PersonActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.from_right,R.anim.from_left);
            return true;
        } else if (e2.getX() - e1.getX() > FLIP_DISTANCE
                && Math.abs(e2.getY() - e1.getY())<Math.sqrt(FLIP_DISTANCE)) {
            Log.i("MYTAG", "向右滑...");

            return true;
        } else if (e1.getY() - e2.getY() > FLIP_DISTANCE
                && Math.abs(e1.getX() - e2.getX())<Math.sqrt(FLIP_DISTANCE)) {
            Log.i("MYTAG", "向上滑...");

            return true;
        } else if (e2.getY() - e1.getY() > FLIP_DISTANCE
                && Math.abs(e2.getX() - e1.getX())<Math.sqrt(FLIP_DISTANCE)) {
            Log.i("MYTAG", "向下滑...");

            return true;
        }

        // Short or diagonal flings end here and are reported as unhandled.
        return false;
    }
}
