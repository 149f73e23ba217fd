/*
 * Shows one discounted goods item fetched from appapi/queryhotgoods with the hotgoodsid and userid
 * intent extras. It lets the viewer toggle a like, open a bottom comment dialog, share the item
 * through wxshare, and swipe to neighbouring items. loadHotGoodsInfo fills shared fields (prices,
 * names, picture, neighbour ids, haslove) that the like button, the share callback and onFling
 * read later, so those actions use whatever the last successful response held. Comments flow
 * through showCommentsDialog, then initCom (adapter plus reply-target listener), then
 * loadHotGoodsMessage. Posting through handlercomment rebuilds the adapter and reloads page 1,
 * while selectcomid and touserid carry the current reply target between the adapter listener and
 * the send actions.
 */
package com.evdevo.mimilove.activty;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.HotGoodsCommentsViewAdapter;
import com.evdevo.mimilove.listener.CommonViewListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HotgoodsMessage;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GestureDetector.OnGestureListener so that mygesture reports gestures back to this
 * activity; of the callbacks, only onFling does any work.
 */
public class HotGoodsActivity extends BaseActivity implements  GestureDetector.OnGestureListener{


    //关联控制
    private ImageView  aixin;
    /**
     * Assigned only when showCommentsDialog inflates the dialog, so the adapter listener and both
     * send handlers rely on that method having run first.
     */
    private EditText  et_comments;
    private ImageView  focus;
    private RecyclerView hotgoodsmessagelistview;
    private float mPosX, mCurPosX;
    private float mPosY, mCurPosY;
    /**
     * A value of 0 means the extra was missing and onCreate leaves early; every successful info
     * load overwrites it with the id the server returns.
     */
    private int   hotgoodsid=0;
    /**
     * Sent as causerid when loading the item, and passed to checkIsSelf by the like, follow and
     * comment handlers, which stop as soon as that returns true.
     */
    private int   meruserid;//用户id，当前优惠产品拥有者
    private String old_price="";
    private String new_price="";
    private String hotgoodsmername="";
    private String hotgoodsname="";
    private String method="";
    /**
     * Neighbour item ids taken from the server response, where 0 means there is no neighbour;
     * onFling only navigates when the matching id is above 0.
     */
    private int lasthotgoodsid=0;
    private int nexthotgoodsid=0;
    /**
     * 0 means the item is not liked and anything else means liked; it picks both the endpoint the
     * heart click calls and the icon loadHotGoodsInfo shows.
     */
    private int haslove=0;
    /**
     * Used both for the on-screen picture and as the bitmap source that weixinshare loads before
     * sharing.
     */
    String hotgoodspic="";
    private SmartRefreshLayout smartRefreshLayout = null;
    private HotGoodsCommentsViewAdapter hotgoodsCommentsViewAdapter = null;
    /**
     * Sent as pid in handlercomment, so 0 posts a top-level comment and a non-zero id replies
     * under that comment.
     */
    private int selectcomid = 0;//选中的评论id
    /**
     * Stays an empty string unless a type 3 adapter event picked another user's entry; it is sent
     * as touserid with the comment.
     */
    private String touserid = "";
    /**
     * Page number for appapi/hotgoodsmessagetree; it is reset to 1 after a refresh load and before
     * reloading once a comment is posted.
     */
    int hotgoodsmessagepageno=1;

    //滑动控制
    private static final int FLING_MIN_VELOCITY = 300;
    private static final int FLIP_DISTANCE = 5; // 左右滑动的手势距离
    /**
     * The constructor receives this activity both as its Context and as the listener that gets
     * fling callbacks.
     */
    GestureDetector mygesture = new GestureDetector(this); // 声明检测手势事件


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_hotfoods);
        initHeader(0);
        aixin  = (ImageView)findViewById(R.id.aixin);
        if (aixin!=null){
            aixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // Each handler below checks login first and then blocks actions on the viewer's
                   // own item, so neither request fires for the owner.
                   if (checkUserLogin()==false)return;
                   if (checkIsSelf(""+meruserid)){
                       showSelfMessage(view);
                       return;
                   }
                   // The toggle reads haslove as it stood after the last info load, so two fast
                   // taps before a reload both call the same endpoint.
                   if (haslove==0){
                       hotgoodslove();
                   }else{
                       hotgoodsunlove();
                   }

                }
            });
        }

        // The heart listener above is already attached when these checks run, but every later
        // listener and the first load are skipped when an extra is 0.
        Intent intent = getIntent();
        hotgoodsid = intent.getIntExtra("hotgoodsid", 0);
        if (hotgoodsid==0){
            showShortToastAndBack("系统异常");return;
        }

        meruserid = intent.getIntExtra("userid", 0);
        if (meruserid==0){
            showShortToastAndBack("系统异常");return;
        }
        // Needs both hotgoodsid and meruserid, which is why it runs only after both extras pass
        // the zero checks.
        loadHotGoodsInfo();

        focus = (ImageView)findViewById(R.id.focus);
        if (focus!=null){
            focus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkUserLogin()==false)return;
                    if (checkIsSelf(""+meruserid)){
                        showSelfMessage(view);
                        return;
                    }
                    // Only swaps the icon locally; no request is sent, and nothing restores the
                    // icon when the page is reopened.
                    focus.setImageResource(R.drawable.focused);
                }
            });
        }

        RelativeLayout hotgoodspinglun  =(RelativeLayout)findViewById(R.id.hotgoodspinglun);
        if (hotgoodspinglun!=null){
            hotgoodspinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCommentsDialog();
                }
            });
        }


        //点击转发
        RelativeLayout zhuanfa  =(RelativeLayout)findViewById(R.id.hotgoodszhuanfa);
        if (zhuanfa!=null){
            zhuanfa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // doneid picks the share format: 1 uses the merchant name as title and a body
                    // holding the item name plus both prices, with 0 as the fourth wxshare
                    // argument; 2 uses new_price plus the bracketed name as both title and text,
                    // with 1 as that argument.
                    showForwardDialog(new CommonViewListener() {
                        @Override
                        public void done(Object obj, int doneid, int id) {
                            String weburl="http://share.example/wxshare/hotgoods/id/"+hotgoodsid;
                            // Sharing happens only inside onResourceReady, so nothing is shared
                            // until the bitmap for hotgoodspic has loaded.
                            weixinshare(hotgoodspic, new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                      if (doneid==1){
                                          // For example, with hotgoodsname "X", old_price "100"
                                          // and new_price "80" as stored, the content is 【X】, a
                                          // line break, then 原价：100,优惠价：80.
                                          String content="【"+hotgoodsname+"】\n"+"原价："+old_price+","+"优惠价："+new_price;
                                          wxshare(hotgoodsmername,content,weburl,0,resource);
                                      }else if (doneid==2) {
                                          String title=new_price+"【"+hotgoodsname+"】";
                                          wxshare( title,title,weburl,1,resource);
                                      }
                                }
                            });

                        }
                    });
                }
            });
        }

    }

    /**
     * Posts the current user and item to appapi/hotgoodslove and, on finish, shows the filled
     * heart and reloads the item so haslove and the counts come from the server.
     */
    public  void  hotgoodslove(){
        Appuser user =   AndroidUtils.getUserCache();
        // A cached user with an empty id gets only the login toast and no request.
        if (AndroidUtils.isNotEmpty(user.getId())){
            FormBody formbody = new FormBody.Builder()
                    .add("userid", user.getId())
                    .add("hotgoodsid", ""+hotgoodsid)
                    .build();
            requestdatabyparams("appapi/hotgoodslove", formbody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject json) {
                    showShortToast("爱心成功");
                    aixin.setImageResource(R.drawable.aixins);
                    loadHotGoodsInfo();
                }
            });
        }else{
            showShortToast("请登录");
        }
    }

    /**
     * Mirror of hotgoodslove: calls appapi/hotgoodsunlove, restores the empty heart, then reloads
     * so haslove goes back to the server's value.
     */
    public  void  hotgoodsunlove(){
        Appuser user =   AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(user.getId())){
            FormBody formbody = new FormBody.Builder()
                    .add("userid", user.getId())
                    .add("hotgoodsid", ""+hotgoodsid)
                    .build();

            requestdatabyparams("appapi/hotgoodsunlove", formbody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject json) {
                    showShortToast("取消爱心成功");
                    aixin.setImageResource(R.drawable.aixin);
                    loadHotGoodsInfo();
                }
            });
        }else{
            showShortToast("请登录");
        }
    }

    /**
     * Fetches the item for the current user (userid), the owner (causerid) and hotgoodsid, then
     * refreshes every shared field and the visible views from the JSON.
     */
    public  void  loadHotGoodsInfo(){
        Appuser user =   AndroidUtils.getUserCache();
        FormBody formbody = new FormBody.Builder()
                .add("userid", user.getId())
                .add("causerid", ""+meruserid)
                .add("hotgoodsid",""+hotgoodsid)
                .build();
        requestdatabyparams("appapi/queryhotgoods", formbody, new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject json) {
                try {
                    // The id from the response replaces the one from the intent, and later
                    // requests and fling checks use it.
                    hotgoodsid = AndroidUtils.intdefault0(json.getInt("id"));
                    lasthotgoodsid = AndroidUtils.intdefault0(json.getInt("lasthotgoodsid"));
                    nexthotgoodsid = AndroidUtils.intdefault0(json.getInt("nexthotgoodsid"));
                    hotgoodspic = AndroidUtils.trim(json.getString("pic"));
                    old_price = AndroidUtils.getPriceStr(json.getString("old_price"));
                    new_price = AndroidUtils.getPriceStr(json.getString("new_price"));
                    String thumbnums = AndroidUtils.trim(json.getString("thumbnums"));
                    String commentnums = AndroidUtils.trim(json.getString("commentnums"));
                    // The counts are written to the screen before the nested uservo object is
                    // read, so a failure further down still leaves them updated.
                    setTextContent(R.id.commentnums,commentnums);
                    setTextContent(R.id.thumbnums,thumbnums);
                    JSONObject uservo = json.getJSONObject("uservo");
                    String photo = AndroidUtils.trim(uservo.getString("photo"));
                    hotgoodsmername = AndroidUtils.trim(uservo.getString("name"));
                    hotgoodsname = AndroidUtils.trim(json.getString("name"));
                    // The like state comes from the nested uservo object rather than the top
                    // level, and it picks the heart icon right away.
                    haslove = AndroidUtils.intdefault0(uservo.getInt("haslove"));
                    if (haslove==0){
                        aixin.setImageResource(R.drawable.aixin);
                    }else{
                        aixin.setImageResource(R.drawable.aixins);
                    }
                    String title = AndroidUtils.trim(json.getString("name"));
                    String desc = AndroidUtils.trim(json.getString("detail"));

                    setImage(R.id.userphoto,photo);
                    setImage(R.id.hotgoodspic,hotgoodspic);
                    setTextContent(R.id.hotgoodsmername,hotgoodsmername);
                    setTextContent(R.id.hotgoodstitle,title);
                    setTextContent(R.id.hotgoodsdesc,desc);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds a bottom-anchored dialog holding the comment list, the input field and a send button,
     * then loads the first page of comments.
     */
    public void showCommentsDialog() {
        // Clears any reply target left from an earlier opening so that a new dialog starts with a
        // top-level comment.
        selectcomid=0;
        touserid="";
        final Dialog mDialog = new Dialog(this, R.style.DialogTheme);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setWindowAnimations(R.style.popupAnimation);
        View view = View.inflate(HotGoodsActivity.this, R.layout.hotgoods_comment_recview, null);
        RelativeLayout rl_closedialog = (RelativeLayout) view.findViewById(R.id.rl_closedialog);
        rl_closedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        et_comments = (EditText) view.findViewById(R.id.et_comments);
        if (et_comments!=null){
            et_comments.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returning false leaves the editor's default handling in place; only
                    // IME_ACTION_SEND posts the text and then clears the field.
                    if (checkUserLogin()==false)return false;
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        if (checkIsSelf(""+meruserid)){
                            showSelfMessage(v);
                            return false;
                        }
                        String message=AndroidUtils.trim(et_comments.getText().toString());
                        handlercomment(message,selectcomid,touserid);
                        et_comments.setText("");
                    }
                    return false;
                }
            });
        }
        // Second send path with the same login, owner and post steps as the keyboard send action.
        Button  btn_pl = (Button) view.findViewById(R.id.btn_pl);
        btn_pl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkUserLogin()==false)return;
                if (checkIsSelf(""+meruserid)){
                    showSelfMessage(v);
                    return;
                }
                String message=AndroidUtils.trim(et_comments.getText().toString());
                handlercomment(message,selectcomid,touserid);
                et_comments.setText("");
            }
        });


        hotgoodsmessagelistview = (RecyclerView) view.findViewById(R.id.listview);
        smartRefreshLayout = (SmartRefreshLayout)view.findViewById(R.id.smartRefreshLayout);

        // A staggered grid with one vertical span lays the comments out as a single-column list.
        final StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        hotgoodsmessagelistview.setLayoutManager(staggeredGridLayoutManager);

        hotgoodsmessagelistview.setPadding(20,0,20,0);
        // Must follow the lookup of hotgoodsmessagelistview, because initCom attaches the new
        // adapter to that view.
        initCom();
        /* 把窗口的内容设置为刚刚的view */
        window.setContentView(view);
        //需要设置这个 window 的大小， MATCH_PARENT 是布满全屏，
        // 也可以是固定的像素数
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // Pull-to-refresh is turned off, so comments load only through the call below and the
        // reload after posting.
        smartRefreshLayout.setEnableRefresh(false);
        // loadtype 12 marks a refresh, which resets the page counter to 1 once the response
        // arrives.
        loadHotGoodsMessage(12);
    }


    /**
     * Creates a new adapter, wires its row events to the reply target fields, and attaches it to
     * the comment list, replacing any previous adapter.
     */
    public  void   initCom(){
        hotgoodsCommentsViewAdapter = new HotGoodsCommentsViewAdapter(this);
        hotgoodsCommentsViewAdapter.setHasStableIds(true);
        hotgoodsCommentsViewAdapter.setHotGoodsComAdapterListener(new HotGoodsCommentsViewAdapter.HotGoodsComAdapterListener() {
            @Override
            public void done(HotgoodsMessage hotgoodsMessage, int type, int position,int id) {
                // Each event first stores the row id as selectcomid, even when the branch below
                // clears it again.
                selectcomid=id;
                // Type 2 replies to a top-level comment: it compares the current user with the
                // touserid left from the previous event, resets and stops on a match, and
                // otherwise clears touserid, sets the reply hint and opens the keyboard.
                if (type==2){
                    Appuser user =  AndroidUtils.getUserCache();
                    if (touserid.equals(""+user.getId())){
                        selectcomid=0;
                        touserid="";
                        return;
                    }
                    touserid="";
                    et_comments.setHint("回复："+hotgoodsMessage.getUsername());
                    et_comments.setFocusable(true);
                    et_comments.setFocusableInTouchMode(true);
                    et_comments.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager)HotGoodsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_comments, 0);
                }
                // Type 3 targets the row's author; if that author is the current user the target
                // is cleared so nobody replies to themselves, otherwise the hint is set and the
                // keyboard opens.
                if (type==3){
                    touserid=hotgoodsMessage.getUserid();
                    Appuser user =  AndroidUtils.getUserCache();
                    if (touserid.equals(""+user.getId())){
                        selectcomid=0;
                        touserid="";
                        return;
                    }
                    et_comments.setHint("回复："+hotgoodsMessage.getUsername());
                    et_comments.setFocusable(true);
                    et_comments.setFocusableInTouchMode(true);
                    et_comments.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager)HotGoodsActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_comments, 0);
                }
                // Type 99 drops the reply target and puts back the default hint, so the next send
                // posts a top-level comment.
                if (type==99){
                    selectcomid=0;
                    touserid="";
                    et_comments.setHint("发表精彩评论");
                }

            }

        });
        hotgoodsmessagelistview.setAdapter(hotgoodsCommentsViewAdapter);

    }

    /**
     * The touserid parameter hides the field of the same name; the callers pass the field, so the
     * reply target is the one chosen through the adapter.
     */
    public void  handlercomment(String message,int pid,String touserid){
        Appuser user =   AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(user.getId())){
            FormBody formbody = new FormBody.Builder()
                    .add("usertype", user.getUsertype())
                    .add("causerid", user.getId())
                    .add("pid",""+pid)
                    .add("touserid", touserid)
                    .add("hotgoodsid", ""+hotgoodsid)
                    .add("name", message)
                    .build();
            requestdatabyparams("appapi/hotgoodsmessageadd", formbody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject json) {
                    // A new adapter followed by a page 1 load makes the list show fresh server
                    // data that includes the new comment.
                    initCom();
                    hotgoodsmessagepageno=1;
                    loadHotGoodsMessage(12);
                    showShortToast("评论成功");
                }
            });
        }else{
            showShortToast("请登录");
        }

    }


    /**
     * loadtype 11 means load-more and 12 means refresh; either way the parsed page goes to
     * setListData, and only the page counter handling differs.
     */
    public  void   loadHotGoodsMessage(int loadtype) {
        FormBody formbody = new FormBody.Builder()
                .add("hotgoodsid", "" + hotgoodsid)
                .add("pageno", ""+hotgoodsmessagepageno)
                .build();


        requestdatabyparams("appapi/hotgoodsmessagetree", formbody, new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject json) {
                try {
                    List<HotgoodsMessage> hotgoodsMessageList = new ArrayList<>();
                    // Each top-level entry carries a sublist of replies that becomes its child
                    // HotgoodsMessage list; child entries get no pid or createtime.
                    JSONArray list = json.getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject data = list.getJSONObject(i);
                        HotgoodsMessage hotgoodsMessage = new HotgoodsMessage();
                        hotgoodsMessage.setId(AndroidUtils.intdefault0(data.getInt("id")));
                        hotgoodsMessage.setPid(AndroidUtils.intdefault0(data.getInt("pid")));
                        hotgoodsMessage.setTouserid(AndroidUtils.trim(data.getString("touserid")));
                        hotgoodsMessage.setTousername(AndroidUtils.trim(data.getString("tousername")));
                        hotgoodsMessage.setUserphoto(AndroidUtils.trim(data.getString("photo")));
                        hotgoodsMessage.setUsername(AndroidUtils.trim(data.getString("username")));
                        hotgoodsMessage.setUserid(AndroidUtils.trim(data.getString("userid")));
                        hotgoodsMessage.setMessage(AndroidUtils.trim(data.getString("name")));
                        hotgoodsMessage.setCreatetime(AndroidUtils.trim(data.getString("createtime")));

                        JSONArray sublist = data.getJSONArray("sublist");
                        List<HotgoodsMessage> hotgoodsMessagesublist = new ArrayList<>();
                        for (int j = 0; j < sublist.length(); j++) {
                            JSONObject sub = sublist.getJSONObject(j);
                            HotgoodsMessage subhotgoodsMessage = new HotgoodsMessage();
                            subhotgoodsMessage.setId(AndroidUtils.intdefault0(sub.getInt("id")));
                            subhotgoodsMessage.setTouserid(AndroidUtils.trim(sub.getString("touserid")));
                            subhotgoodsMessage.setTousername(AndroidUtils.trim(sub.getString("tousername")));
                            subhotgoodsMessage.setUserphoto(AndroidUtils.trim(sub.getString("photo")));
                            subhotgoodsMessage.setUsername(AndroidUtils.trim(sub.getString("username")));
                            subhotgoodsMessage.setUserid(AndroidUtils.trim(sub.getString("userid")));
                            subhotgoodsMessage.setMessage(AndroidUtils.trim(sub.getString("name")));
                            hotgoodsMessagesublist.add(subhotgoodsMessage);
                        }

                        hotgoodsMessage.setSublist(hotgoodsMessagesublist);
                        hotgoodsMessageList.add(hotgoodsMessage);

                    }

                    hotgoodsCommentsViewAdapter.setListData(hotgoodsMessageList);

                    // After a load-more the counter moves forward, so a response while on page 1
                    // leaves page 2 for the next load.
                    if(loadtype==11){
                        smartRefreshLayout.finishLoadMore();
                        hotgoodsmessagepageno++;
                    }

                    if(loadtype==12){
                        smartRefreshLayout.finishRefresh();
                        hotgoodsmessagepageno=1;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch the activity receives goes to the gesture detector, and its return value
        // says whether the event was handled.
        return mygesture.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // A start x of 400 and an end x of 300 give 100, more than FLIP_DISTANCE, so this counts
        // as a left swipe toward nexthotgoodsid.
        if (e1.getX() - e2.getX() > FLIP_DISTANCE) {
            Log.i("MYTAG", "向左滑...");
            // With no next item, the left swipe is still consumed but nothing happens.
            if (hotgoodsid>0 && nexthotgoodsid>0){
                // The current screen goes through app.screenManager.popActivity() before the
                // neighbour opens with the same owner id, so swiping replaces this page instead of
                // stacking another one.
                app.screenManager.popActivity();
                Intent intent = new Intent(HotGoodsActivity.this, HotGoodsActivity.class);
                intent.putExtra("userid",meruserid);
                intent.putExtra("hotgoodsid",nexthotgoodsid);
                startActivity(intent);
                overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
            return true;
        } else if (e2.getX() - e1.getX() > FLIP_DISTANCE) {
            Log.i("MYTAG", "向右滑...");
            Log.i("MYTAG", "向右滑..."+"hotgoodsid"+hotgoodsid+",lasthotgoodsid="+lasthotgoodsid);
            // Right swipe mirrors the left one with lasthotgoodsid and the reverse animation pair.
            if (hotgoodsid>0 && lasthotgoodsid>0){
                app.screenManager.popActivity();
                Intent intent = new Intent(HotGoodsActivity.this, HotGoodsActivity.class);
                intent.putExtra("userid",meruserid);
                intent.putExtra("hotgoodsid",lasthotgoodsid);
                startActivity(intent);
                overridePendingTransition(R.anim.out_left, R.anim.out_right);
            }

            return true;
        }else {
            // Movement of FLIP_DISTANCE or less either way is logged and reported as not handled.
            Log.d("TAG", e2.getX() + " " + e2.getY());
            return false;
        }

    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
