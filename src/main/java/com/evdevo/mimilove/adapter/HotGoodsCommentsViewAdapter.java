/*
 * Shows a list of comments, each with the poster's avatar, name, time and text, and nests a
 * vertical list of its replies when it has any. Clicks go to one HotGoodsComAdapterListener as
 * done(message, code, position, commentid). A click on the row sends code 99, on its reply icon
 * code 2, and on one of its replies code 3. In all three cases commentid is the top-level
 * comment's id. setListData appends rows and setAllListData replaces them. setList swaps the
 * backing list without notifying the view.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.vo.HotgoodsMessage;

import java.util.ArrayList;
import java.util.List;

//热卖单品评论Adapter
public class HotGoodsCommentsViewAdapter extends RecyclerView.Adapter<HotGoodsCommentsViewAdapter.PaimingViewHolder> {
    /**
     * Backing list for the rows; setList replaces this reference, while clearData, setListData and
     * setAllListData change the list it points to in place.
     */
    private List<HotgoodsMessage> list=new ArrayList<>();
    private Context context;
    /**
     * Optional receiver of row clicks; every click handler checks it for null when the click
     * happens, so it may be set after rows are bound.
     */
    private HotGoodsComAdapterListener hotGoodsComAdapterListener;

    public HotGoodsComAdapterListener getHotGoodsComAdapterListener() {
        return hotGoodsComAdapterListener;
    }

    public void setHotGoodsComAdapterListener(HotGoodsComAdapterListener hotGoodsComAdapterListener) {
        this.hotGoodsComAdapterListener = hotGoodsComAdapterListener;
    }
    public HotGoodsCommentsViewAdapter(Context context) {
        this.context = context;
    }
    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public List<HotgoodsMessage> getList() {
        return list;
    }

    public void setList(List<HotgoodsMessage> list) {
        this.list = list;
    }
    /**
     * Empties the list without notifying, so the view keeps its old rows until the next notify
     * call, such as the one in setListData.
     */
    public  void clearData(){
        this.list.clear();
    }
    /**
     * Appends to the current rows rather than replacing them, then redraws all rows.
     */
    public  void setListData(List<HotgoodsMessage> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the rows: with 3 current rows and a 2-item argument, the count becomes 2.
     */
    public void setAllListData(List<HotgoodsMessage> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=View.inflate(context,R.layout.fragment_comment_item,null);
        PaimingViewHolder holder=new PaimingViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PaimingViewHolder holder, final int position) {
        // position is captured by the click handlers below, so a click reports the position the
        // row had when it was bound.
        final HotgoodsMessage hotgoodsMessage=list.get(position);
        if (hotgoodsMessage!=null){
            Glide.with(context).load(hotgoodsMessage.getUserphoto()).into(holder.userphoto);
            holder.tv_username.setText(hotgoodsMessage.getUsername());
            holder.tv_createtime.setText(hotgoodsMessage.getCreatetime());
            holder.tv_item_message.setText(hotgoodsMessage.getMessage());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hotGoodsComAdapterListener!=null){
                        // Code 99 marks a click on the whole comment row.
                        hotGoodsComAdapterListener.done(hotgoodsMessage,99,position,hotgoodsMessage.getId());
                    }
                }
            });
            holder.img_sub_pinglun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hotGoodsComAdapterListener!=null){
                        // Code 2 marks a click on this comment's reply icon.
                        hotGoodsComAdapterListener.done(hotgoodsMessage,2,position,hotgoodsMessage.getId());
                    }
                }
            });
            List<HotgoodsMessage> sublist=hotgoodsMessage.getSublist();
            // The nested list is shown only for a non-empty reply list; a null or empty list hides
            // its container.
            if (sublist!=null&&sublist.size()>0){
                holder.rl_sublistview.setVisibility(View.VISIBLE);
                // A one-column staggered grid lays the replies out as a plain vertical list.
                holder.sublistview.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
                // A fresh SubCommentViewAdapter is built on every bind, so replies never carry
                // over from the comment this holder showed before.
                final SubCommentViewAdapter  adapter=new SubCommentViewAdapter(context);
                holder.sublistview.setAdapter(adapter);
                adapter.setListData(hotgoodsMessage.getSublist());
                adapter.notifyDataSetChanged();

                // Code 3 reports a click on a reply: the reply itself is sent as the message,
                // while position and commentid stay those of the parent comment, so the receiver
                // can tell which thread it belongs to; the reply's own subposition is not passed
                // on.
                adapter.setCommonAdapterListener(new CommonAdapterListener() {
                    @Override
                    public void done(Object obj, int id, int subposition) {
                        if (hotGoodsComAdapterListener!=null){
                            HotgoodsMessage reply= (HotgoodsMessage) obj;
                            hotGoodsComAdapterListener.done(reply,3,position,hotgoodsMessage.getId());
                        }
                    }
                });

            }else {
                holder.rl_sublistview.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout so that each bind only sets
     * content.
     */
    class PaimingViewHolder extends RecyclerView.ViewHolder{
        ImageView userphoto;
        TextView tv_item_message,tv_username,tv_createtime;
        RecyclerView sublistview;
        ImageView img_sub_pinglun;
        RelativeLayout rl_sublistview;
        public PaimingViewHolder(View itemView) {
            super(itemView);
            userphoto=itemView.findViewById(R.id.userphoto);
            tv_item_message=itemView.findViewById(R.id.tv_item_message);
            tv_username=itemView.findViewById(R.id.tv_username);
            tv_createtime=itemView.findViewById(R.id.tv_createtime);
            img_sub_pinglun=itemView.findViewById(R.id.img_sub_pinglun);
            sublistview=itemView.findViewById(R.id.sublistview);
            rl_sublistview=itemView.findViewById(R.id.rl_sublistview);
        }
    }
    /**
     * Callback for all clicks in this list; code is 99 for a row, 2 for its reply icon and 3 for
     * one of its replies.
     */
    public interface  HotGoodsComAdapterListener{
        void done(HotgoodsMessage message,int code,int position,int commentid);
    }
}
