/*
 * Runs a chat between the cached user and the user whose id arrives as the "causerid" extra.
 * onCreate first calls createtalk, which posts appapi/createtalk and then loads the history. After
 * that a Handler reruns loadtalklist every 10 seconds, and each send through appapi/addtalk
 * reloads as well. loadtalklist sends lastid and appends only newer rows to TalkAdapter, which
 * keeps the full history. finish and onDestroy take the poll off the Handler.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkActivity extends BaseActivity {
    RecyclerView listview;
    EditText et_content;
    private TalkAdapter adapter;
    /**
     * Holds only the batch parsed from the latest response; loadtalklist replaces it each time and
     * passes it to the adapter, which keeps its own full list.
     */
    private List<Talk> talkList = new ArrayList<Talk>();
    private String causerid2 = "";
    /**
     * Starts at 0, so the first load asks for everything; loadtalklist raises it to each accepted
     * row's id.
     */
    private int lastid = 0;//已经显示最后的聊天记录

    //定时器部分
    private Runnable mRunnable;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_talk);
        listview =  (RecyclerView) findViewById(R.id.listview);
        //设置布局管理器
        listview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new TalkAdapter(this);
        //配置ID可以提升性能
        adapter.setHasStableIds(true);
        listview.setAdapter(adapter);
        causerid2 = getIntent().getStringExtra("causerid");
        causerid2 = AndroidUtils.trim(causerid2);
        // With no partner id the method returns, so the send button, createtalk, the poll and the
        // header are not set up.
        if(AndroidUtils.isEmpty(causerid2)){
            showShortToast("异常");
            return;
        }
        et_content = (EditText) findViewById(R.id.et_content);
        Button btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = AndroidUtils.trim(et_content.getText().toString());
                Appuser appuser = AndroidUtils.getUserCache();
                // Nothing is sent when the cached user has no id. Otherwise the message goes out
                // with the sender's type and id, and the partner as recuserid.
                if(AndroidUtils.isNotEmpty(appuser.getId())){
                    FormBody requestBody = new FormBody.Builder()
                            .add("usertype",appuser.getUsertype())
                            .add("senduserid",appuser.getId())
                            .add("content",content)
                            .add("recuserid",causerid2)
                            .build();
                    requestdatabyparams("appapi/addtalk",requestBody,new HttpCallbackListener(){
                        @Override
                        public void onFinish(JSONObject response) {
                            // Clears the input and reloads with the current lastid, so the sent
                            // message appears through the same path as incoming ones.
                            et_content.setText("");
                            loadtalklist();
                            showShortToast("发送成功");
                        }
                    });
                }
            }
        });
        // Its callback does the first loadtalklist, while the poll below waits 10 seconds before
        // its first run.
        createtalk();
        mHandler = new Handler();
        // The runnable reposts itself after each load, so polling repeats every 10000 ms until its
        // callbacks are removed.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                loadtalklist();
                mHandler.postDelayed(mRunnable, 10000);
            }
        };
        mHandler.postDelayed(mRunnable,10000);
        initHeader(R.string.title_talk);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Removing the runnable when the activity finishes stops the poll from calling
        // loadtalklist for a closing screen.
        super.finish();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(mRunnable);
            mHandler.removeCallbacks(mRunnable);
        }
    }

    public class TalkAdapter extends RecyclerView.Adapter<TalkAdapter.TalkViewHolder> {
        private List<Talk> talkList = new ArrayList<Talk>();
        private Context context;

        public TalkAdapter(Context context) {
            this.context = context;
        }

        /**
         * Appends rather than replaces, so callers pass only rows not yet shown.
         */
        public void setListData(List<Talk> talks) {
            talkList.addAll(talks);
            notifyDataSetChanged();
        }

        public void add(Talk msg) {
            talkList.add(msg);
            notifyItemInserted(talkList.size());
        }

        @Override
        @NonNull
        public TalkAdapter.TalkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TalkAdapter.TalkViewHolder talkViewHolder = null;
            View view;
            // viewType is the Talk's talk_type: 0 uses the other-side layout, any other value uses
            // the own-side layout.
            if (viewType == 0) {
                view = View.inflate(getApplicationContext(), R.layout.item_talk_other, null);
                talkViewHolder = new TalkAdapter.TalkViewHolder(view);
            } else {
                view = View.inflate(getApplicationContext(), R.layout.item_talk_self, null);
                talkViewHolder = new TalkAdapter.TalkViewHolder(view);
            }

            return talkViewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            return talkList.get(position).getTalk_type();
        }

        @Override
        public void onBindViewHolder(@NonNull TalkAdapter.TalkViewHolder holder, int position) {
            Talk talk = talkList.get(position);
            holder.talk_message.setText(talk.getTalk_message());
            holder.talk_time.setText(talk.getCreatetime());
            // Glide loads the sender photo URL into the avatar using the adapter's context.
            Glide.with(context).load(talk.getTalk_photo()).into(holder.talk_photo);
        }

        @Override
        public int getItemCount() {
            return talkList.size();
        }

        /**
         * With stable ids on, the id is the position. Rows are only appended, so a shown row keeps
         * both its position and its id.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        class TalkViewHolder extends RecyclerView.ViewHolder {
            ImageView talk_photo;
            TextView talk_message;
            TextView talk_time;

            public TalkViewHolder(View itemView) {
                super(itemView);

                talk_photo = (ImageView) itemView.findViewById(R.id.talk_photo);
                talk_message = (TextView) itemView.findViewById(R.id.talk_message);
                talk_time = (TextView) itemView.findViewById(R.id.talk_time);
            }
        }
    }

    /**
     * Posts the user pair to appapi/createtalk and loads the list only once that call finishes;
     * with no cached user id it does nothing.
     */
    public void createtalk(){
        Appuser appuser = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(appuser.getId())){
            FormBody requestBody = new FormBody.Builder()
                    .add("usertype",appuser.getUsertype())
                    .add("causerid1",appuser.getId())
                    .add("causerid2",causerid2)
                    .build();
            requestdatabyparams("appapi/createtalk",requestBody,new HttpCallbackListener(){
                @Override
                public void onFinish(JSONObject response) {
                    loadtalklist();
                }
            });
        }
    }

    /**
     * Asks appapi/talklistwithother for the conversation after lastid, which is sent as text, e.g.
     * "0" on the first load.
     */
    public void loadtalklist(){
        final Appuser appuser = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(appuser.getId())){
            FormBody requestBody = new FormBody.Builder()
                    .add("usertype",appuser.getUsertype())
                    .add("causerid",appuser.getId())
                    .add("causerid2",causerid2)
                .add("lastid",""+lastid)
                    .build();
            requestdatabyparams("appapi/talklistwithother",requestBody,new HttpCallbackListener(){
                @Override
                public void onFinish(JSONObject response) {
                    try{
                        // A fresh list per response keeps earlier batches out, because the adapter
                        // appends whatever it is given.
                        talkList = new ArrayList<>();
                        JSONArray jsonArray = response.getJSONArray("list");
                        String sendcauserid = "";
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject line = jsonArray.getJSONObject(i);
                            // A row an earlier answer already listed is skipped: the reload after a send and the poll
                            // can ask with the same lastid.
                            if (AndroidUtils.intdefault0(line.getInt("id")) <= lastid) continue;
                            Talk talk = new Talk();
                            sendcauserid = AndroidUtils.trim(line.getString("sendcauserid"));
                            // lastid follows each accepted row and ends at the last one's id: with
                            // lastid 4 and rows 5, 6, 7 it becomes 7, and the next request sends
                            // 7.
                            lastid = AndroidUtils.intdefault0(line.getInt("id"));
                            talk.setTalk_id(AndroidUtils.intdefault0(line.getInt("id")));
                            // Rows sent by the cached user get type 1 and the own-side layout; all
                            // others get type 0.
                            if(sendcauserid.equals(appuser.getId())){
                                //自己发的为1
                                talk.setTalk_type(1);
                            }else{
                                talk.setTalk_type(0);
                            }
                            talk.setUsername(AndroidUtils.trim(line.getString("sendname")));
                            talk.setTalk_photo(AndroidUtils.trim(line.getString("sendphoto")));
                            talk.setCreatetime(AndroidUtils.trim(line.getString("createtime")));
                            talk.setTalk_message(AndroidUtils.trim(line.getString("content")));
                            loggerinfo("talk=" + talk.toString());
                            talkList.add(talk);
                        }
                        // The adapter is updated only when new rows arrived. The list then scrolls
                        // to its last item so the newest message is in view.
                        if(talkList.size() > 0){
                            adapter.setListData(talkList);
                            listview.scrollToPosition(adapter.getItemCount() - 1);
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The poll is removed here too, which covers a destroy that did not go through finish.
        super.onDestroy();
        if(mHandler != null){
            mHandler.removeCallbacks(mRunnable);
            mHandler.removeCallbacksAndMessages(mRunnable);
        }
    }

}
