/*
 * Lists conversations in a RecyclerView. Each row shows a name, a message, its time, an optional
 * photo and a gender icon. Delete taps go to the CommonAdapterListener with action code 1, and a
 * tap on the row opens TalkActivity for the other user's id. As in the other list adapters,
 * setListData appends and refreshes, clearData empties without refreshing, and getList returns the
 * backing list itself.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.TalkActivity;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Talk;

import java.util.ArrayList;
import java.util.List;

public class MyTalkListAdapter extends RecyclerView.Adapter<MyTalkListAdapter.PaimingViewHolder>  {
    private CommonAdapterListener commonAdapterListener ;
    private Context context;

    private List<Talk> list=new ArrayList<>();

    /**
     * Returns the live list, so removing an entry through it needs a notify call before the row
     * disappears.
     */
    public List<Talk> getList() {
        return list;
    }

    public CommonAdapterListener getCommonAdapterListener() {
        return commonAdapterListener;
    }

    public void setCommonAdapterListener(CommonAdapterListener commonAdapterListener) {
        this.commonAdapterListener = commonAdapterListener;
    }

    public void clearData(){
        list.clear();
    }
    public void setListData(List<Talk> list){
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    class PaimingViewHolder extends RecyclerView.ViewHolder {
        TextView username;
        TextView talk_message;
        TextView createtime;
        TextView tv_delete;
        ImageView talk_photo;
        ImageView img_xb;//性别
        public PaimingViewHolder(View view) {
            super(view);
            username = view.findViewById(R.id.username);
            talk_message=view.findViewById(R.id.talk_message);
            createtime=view.findViewById(R.id.createtime);
            talk_photo=view.findViewById(R.id.talk_photo);
            img_xb=view.findViewById(R.id.img_xb);
            tv_delete = view.findViewById(R.id.tv_delete);
        }
    }

    public MyTalkListAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public PaimingViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_talk, null);
        return new PaimingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaimingViewHolder holder, final int position) {
        final Talk talk=list.get(position);
        holder.talk_message.setText(AndroidUtils.trim(talk.getTalk_message()));
        holder.username.setText(AndroidUtils.trim(talk.getUsername()));
        holder.createtime.setText(AndroidUtils.trim(talk.getCreatetime()));
        // A photo is loaded only when one is present; otherwise the view is cleared.
        if(!AndroidUtils.isNull(talk.getTalk_photo()))
            Glide.with(context).load(talk.getTalk_photo()).into(holder.talk_photo);
        else Glide.with(context).clear(holder.talk_photo);

        String xb= talk.getXb();
        // Logs the raw gender value at verbose level. String.valueOf prints a null value as "null"
        // instead of failing.
        Log.v("xb",String.valueOf(xb));
        // 男 selects the man drawable and 女 the women drawable. The icon is set as the view's
        // background, not as its image source.
        if("男".equals(xb)) {
            holder.img_xb.setBackgroundResource(R.drawable.man);
        }
        if("女".equals(xb)) {
            holder.img_xb.setBackgroundResource(R.drawable.women);
        }
        // Visibility depends only on whether xb is non-empty, so a null or empty value hides the
        // icon no matter what background was set.
        if(AndroidUtils.isNotEmpty(xb)) holder.img_xb.setVisibility(View.VISIBLE);
        else holder.img_xb.setVisibility(View.GONE);

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(commonAdapterListener!=null){
                    // Code 1 marks a delete tap and carries the talk and its bind-time position.
                    // If no listener is set, the tap does nothing.
                    commonAdapterListener.done(talk,1,position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TalkActivity.class);
                // The other user's id goes under the "causerid" extra. Its declared type picks
                // which putExtra overload stores it.
                intent.putExtra("causerid", talk.getOtheruserid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the item id.
        return i;
    }
}
