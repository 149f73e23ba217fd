/*
 * Shows the replies under a comment as single text lines and reports taps on them as reply
 * requests. setListData replaces the contents in place and refreshes. onBindViewHolder formats
 * each HotgoodsMessage as "user: message", or as "user@target: message" when a target user name is
 * present, and hooks the row to the CommonAdapterListener. The listener may be null, and then taps
 * do nothing.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.HotgoodsMessage;

import java.util.ArrayList;
import java.util.List;

public class SubCommentViewAdapter extends RecyclerView.Adapter<SubCommentViewAdapter.PaimingViewHolder> {

    private List<HotgoodsMessage> hotgoodsMessageList = new ArrayList<HotgoodsMessage>();
    private CommonAdapterListener commonAdapterListener;
    private int lastpostion = -1;
    private Context context;
    public SubCommentViewAdapter(Context context){this.context = context;}

    public CommonAdapterListener getCommonAdapterListener() {
        return commonAdapterListener;
    }

    public void setCommonAdapterListener(CommonAdapterListener commonAdapterListener) {
        this.commonAdapterListener = commonAdapterListener;
    }

    public List<HotgoodsMessage> getHotgoodsMessageList() {
        return hotgoodsMessageList;
    }

    /**
     * Swaps the held list without refreshing the RecyclerView, so a notify call is needed before
     * the new contents appear.
     */
    public void setHotgoodsMessageList(List<HotgoodsMessage> hotgoodsMessageList) {
        this.hotgoodsMessageList = hotgoodsMessageList;
    }

    /**
     * Clears the held list and then copies the given one into it, so passing the adapter's own
     * list (from getHotgoodsMessageList) would empty it first and leave nothing to copy.
     */
    public void setListData(List<HotgoodsMessage> list) {
        lastpostion = -1;
        hotgoodsMessageList.clear();
        hotgoodsMessageList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public SubCommentViewAdapter.PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.item_sub_comment, null);
        return new SubCommentViewAdapter.PaimingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SubCommentViewAdapter.PaimingViewHolder viewHolder, final int position) {
        final HotgoodsMessage hotgoodsMessage = hotgoodsMessageList.get(position);
        if(!AndroidUtils.isNull(hotgoodsMessage.getTousername())){
            // E.g. username "a", tousername "b" and message "hi" show "a@b: hi"; with no target
            // the line is "a: hi".
            viewHolder.tv_message.setText(hotgoodsMessage.getUsername()+"@"+hotgoodsMessage.getTousername()+": "+hotgoodsMessage.getMessage());
        }else{
            viewHolder.tv_message.setText(hotgoodsMessage.getUsername()+": "+hotgoodsMessage.getMessage());
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //回复
                if(commonAdapterListener!=null){
                    // Flag 1 marks a reply tap; position is the one captured when the row was
                    // bound.
                    commonAdapterListener.done(hotgoodsMessage,1,position);
                }
            }
        });

    }

    /**
     * Shows msg as a short toast in the adapter's context.
     */
    public void showShortToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        return hotgoodsMessageList.size();
    }

    class PaimingViewHolder extends RecyclerView.ViewHolder {
        TextView tv_message;

        public PaimingViewHolder(View itemView) {
            super(itemView);
            tv_message = itemView.findViewById(R.id.tv_message);
        }
    }
}
