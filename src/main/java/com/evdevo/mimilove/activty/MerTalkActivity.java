/*
 * Runs a chat between the cached user's merchant id and the other party passed in the "causerid"
 * extra. On creation it asks the server to create the conversation, loads the messages, and then
 * reloads them every 10 seconds with a self-reposting Handler runnable until finish or onDestroy
 * removes it. Each load sends lastid, and only rows with a higher id reach the adapter, which
 * appends them. The send button posts a message and then reloads the same way, so new lines appear
 * only through loadtalklist.
 */
package com.evdevo.mimilove.activty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;
import com.evdevo.mimilove.vo.Talk;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天
 */
public class MerTalkActivity extends BaseActivity {

    RecyclerView listview;
    private TalkAdapter adapter;
    /**
     * Holds only the rows taken from the latest list answer; the adapter keeps its own growing
     * copy.
     */
    private List<Talk> talkList=new ArrayList<Talk>();
    private EditText et_content;
    /**
     * Id of the other chat party, read from the "causerid" extra and sent with every create, send
     * and list request.
     */
    private String causerid2="";
    /**
     * Id of the last row taken from a list answer. It is sent as lastid and used to drop rows
     * already shown; starting at 0 lets the first load take every row with a positive id.
     */
    private int lastid=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_talk);
        listview = findViewById(R.id.listview);
        // A one-column vertical staggered grid works as a plain vertical list.
        listview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter=new TalkAdapter(this);
        adapter.setHasStableIds(true);
        listview.setAdapter(adapter);
        Intent intent = getIntent();
        causerid2 = AndroidUtils.trim( intent.getStringExtra("causerid"));

        // Without the other party the screen returns early, so the send button, the createtalk
        // call and the 10-second polling are never set up.
        if(AndroidUtils.isEmpty(causerid2)){
            showShortToast("异常");
            return;
        }

        et_content = findViewById(R.id.et_content);
        Button btn_send=findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = AndroidUtils.trim(et_content.getText().toString());
                Appuser appuser = AndroidUtils.getUserCache();
                // A message is sent only when the cached user has a merchant id; otherwise the tap
                // does nothing.
                if(AndroidUtils.isNotEmpty(appuser.getMerid())) {
                    RequestBody requestBody = new FormBody.Builder()
                            .add("usertype", "0")
                            .add("senduserid", appuser.getMerid())
                            .add("content", content)
                            .add("recuserid", causerid2)
                            .build();
                    // On answer the input is cleared and the list reloaded, so the sent message
                    // shows up through the lastid path instead of being added locally.
                    requestdatabyparams("appapi/addtalk", requestBody, new HttpCallbackListener() {
                        @Override
                        public void onFinish(JSONObject json) {
                            et_content.setText("");
                            loadtalklist();
                            showShortToast("发送成功");
                        }
                    });
                }
            }
        });

        // Runs once per opening and triggers the first load when the server answers; polling
        // starts separately below.
        createtalk();

        mHandler = new Handler();
        // The runnable reposts itself after each load, so the list reloads every 10 seconds (1000
        // * 10 ms) until its callbacks are removed.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                loadtalklist();
                mHandler.postDelayed(mRunnable, 1000 * 10);
            }
        };
        // The first poll comes 10 seconds after creation, after createtalk has already started a
        // load.
        mHandler.postDelayed(mRunnable, 1000 * 10);
        initHeader(R.string.title_talk);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Handler mHandler;
    private Runnable mRunnable;

    @Override
    public void finish() {
        super.finish();
        // Removing the pending poll here stops reloads while the activity is closing; onDestroy
        // repeats it for a destroy without finish. mHandler stays null when onCreate returned
        // early.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(mRunnable);
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Asks the server to create the conversation, then loads its messages. Nothing is sent when
     * the cached user id is empty, and loadtalklist skips on the same check.
     */
    public void createtalk(){
        Appuser appuser = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(appuser.getId())) {
            RequestBody requestBody = new FormBody.Builder()
                    .add("usertype", "0")
                    .add("causerid1", appuser.getMerid())
                    .add("causerid2", causerid2)
                    .build();
            requestdatabyparams("appapi/createtalk", requestBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject json) {
                    loadtalklist();
                }
            });
        }
    }

    /**
     * Fetches messages newer than lastid, builds a Talk for each new row and appends them to the
     * adapter. A row whose sender equals the current merchant id gets type 1; any other row gets
     * type 0.
     */
    public void loadtalklist(){
        final Appuser appuser = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(appuser.getId())) {
            RequestBody requestBody = new FormBody.Builder()
                    .add("usertype", "0")
                    .add("causerid", appuser.getMerid())
                    .add("causerid2", causerid2)
                    .add("lastid", lastid+"")
                    .build();
            requestdatabyparams("appapi/talklistwithother", requestBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject json) {
                    try {
                           // A fresh list per answer gives the adapter only this answer's new
                           // rows, because setListData appends.
                           talkList=new ArrayList<Talk>();
                           JSONArray jsonArray = json.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                // A row an earlier answer already listed is skipped: the reload after a send and the
                                // poll can ask with the same lastid.
                                if (AndroidUtils.intdefault0(jObj.getInt("id")) <= lastid) continue;

                                Talk talk = new Talk();
                                String sendcauserid = AndroidUtils.trim(jObj.getString("sendcauserid"));
                                 // lastid follows row order. With lastid 5 and rows 4, 6, 7, row 4
                                 // is skipped, 6 and 7 are added, and lastid ends at 7.
                                 lastid = AndroidUtils.intdefault0(jObj.getInt("id"));
                                talk.setTalk_id(AndroidUtils.intdefault0(jObj.getInt("id")));
                                // Type 1 selects the item_talk_self layout and type 0 selects
                                // item_talk_other, through getItemViewType.
                                if(sendcauserid.equals(appuser.getMerid())) {
                                    talk.setTalk_type(1);
                                }else{
                                    talk.setTalk_type(0);
                                }
                                talk.setUsername( AndroidUtils.trim(jObj.getString("sendname")));
                                talk.setTalk_photo( AndroidUtils.trim(jObj.getString("sendphoto")));
                                talk.setCreatetime(AndroidUtils.trim(jObj.getString("createtime")));
                                talk.setTalk_message( AndroidUtils.trim(jObj.getString("content")));
                                loggerinfo("talk="+talk.toString());
                                talkList.add(talk);
                            }

                            // When nothing new arrived, the adapter and scroll position are left
                            // alone. Otherwise the view jumps to the last message.
                            if(talkList.size()>0) {
                                adapter.setListData(talkList);
                                listview.scrollToPosition(adapter.getItemCount() - 1);
                            }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler.removeCallbacksAndMessages(mRunnable);
        }
    }

    /**
     * Keeps every message shown so far and picks a layout per row from its talk type.
     */
    public class TalkAdapter extends RecyclerView.Adapter<TalkAdapter.TalkViewHolder> {

        private List<Talk> talkList=new ArrayList<Talk>();
        private Context context;

        public TalkAdapter(Context context){
            this.context=context;
        }

        /**
         * 给适配器设置数据
         */
        public void setListData(List<Talk> lists) {
           // Appends rather than replaces, since each list answer carries only rows newer than
           // lastid.
           talkList.addAll(lists);
           notifyDataSetChanged();
        }

        public void add(Talk talk){
            talkList.add(talk);
            notifyItemInserted(talkList.size());
        }

        @NonNull
        @Override
        public TalkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // viewType is the row's talk_type: 0 inflates the other party's layout, and any other
            // value inflates the own layout.
            if (viewType == 0) {
                View view = View.inflate(MerTalkActivity.this.getApplicationContext(), R.layout.item_talk_other, null);
                return new TalkViewHolder(view);
            } else  {
                View view = View.inflate(MerTalkActivity.this.getApplicationContext(), R.layout.item_talk_self, null);
                return new TalkViewHolder(view);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return talkList.get(position).getTalk_type();
        }

        @Override
        public void onBindViewHolder(@NonNull TalkViewHolder holder, int position) {
            Talk talk = talkList.get(position);

            holder.talk_message.setText(talk.getTalk_message());
            holder.talk_time.setText(talk.getCreatetime());
            // Glide loads the sender photo taken from "sendphoto" into the row's image view.
            Glide.with(context).load(talk.getTalk_photo()).into(holder.talk_photo);
        }

        @Override
        public int getItemCount() {
            return talkList.size();
        }

        @Override
        public long getItemId(int position) {
            // The row id is its position; rows are only ever appended, so a position keeps its
            // row.
            return position;
        }

        /**
         * Caches the three views; both row layouts use the same view ids for them.
         */
        class TalkViewHolder extends RecyclerView.ViewHolder {
            ImageView talk_photo;
            TextView talk_message;
            TextView talk_time;

            public TalkViewHolder(View itemView) {
                super(itemView);
                talk_photo = itemView.findViewById(R.id.talk_photo);
                talk_message = itemView.findViewById(R.id.talk_message);
                talk_time = itemView.findViewById(R.id.talk_time);
            }
        }
    }
}
