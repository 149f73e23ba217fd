/*
 * Shows a list of HotGoods in a RecyclerView, or one placeholder row when the list is empty.
 * Callers fill it through setListData, which appends and refreshes, and clearData, which empties
 * the backing list. getItemCount, getItemViewType and onCreateViewHolder decide between the
 * placeholder layout and the goods layout from the list size alone. onBindViewHolder fills each
 * goods row and sends taps on the name and on the button to the registered HotGoodsListener with
 * an action code.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.HotGoods;

import java.util.ArrayList;
import java.util.List;

public class BookingHotGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter; incoming lists are added element by element, so later adds or removes
     * on the caller's list do not change what is shown here.
     */
    private List<HotGoods> list = new ArrayList<>();
    private Context context;
    public BookingHotGoodsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must be set before a row is tapped, because the click handlers call it directly.
     */
    public HotGoodsListener hotGoodsListener;
    public void setListener(HotGoodsListener hotGoodsListener){
        this.hotGoodsListener=hotGoodsListener;
    }

    /**
     * Empties the list without notifying the view, so a following setListData call gives a single
     * refresh.
     */
    public void clearData() {
        list.clear();
    }

    /**
     * Appends rather than replaces; call clearData first to replace the contents. The log records
     * the size before appending.
     */
    public void setListData(List<HotGoods> list) {
        Log.v("MerHotGoodsAdapter","setListData"+this.list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView img_hotgoods;
        ImageView img_keyuyue;
        TextView tv_hotgoods_name;
        Button flagbtn;
        TextView  tv_old_price;
        TextView  tv_new_price;
        int position;
        public void setPosition(int position) {
            this.position = position;
        }

        public VideoViewHolder(View view) {
            super(view);
            img_hotgoods = (ImageView) view.findViewById(R.id.img_hotgoods);
            img_keyuyue = (ImageView) view.findViewById(R.id.img_keyuyue);
            tv_hotgoods_name=(TextView)view.findViewById(R.id.tv_hotgoods_name);
            flagbtn =view.findViewById(R.id.flagbtn);
            tv_old_price =view.findViewById(R.id.tv_old_price);
            tv_new_price =view.findViewById(R.id.tv_new_price);

        }
    }


    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.v("MerHotGoodsAdapter","onCreateViewHolder"+list.size());
        // Type 0 comes from getItemViewType only when the list is empty, so this branch builds the
        // single placeholder row.
        if(viewType==0){
            View view = View.inflate(context, R.layout.item_empty, null);
            return new BookingHotGoodsAdapter.EmptyViewHolder(view);
        }
        View view = View.inflate(context, R.layout.item_center_book_hotgoods, null);
        return new BookingHotGoodsAdapter.VideoViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the list size, not on the position: every row is type 1 while there
        // is data, and the lone row is type 0 when the list is empty.
        return list.size()>0?1:0;
    }

    @Override
    public long getItemId(int position) {
        Log.v("MerHotGoodsAdapter","getItemId"+list.size());
        // Ids are the row positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.v("MerHotGoodsAdapter","onBindViewHolder"+list.size()+"list="+list.toString());
        // With an empty list the only row is the placeholder counted by getItemCount, and it has
        // nothing to bind.
        if(list.size()==0) return;

        if (holder instanceof BookingHotGoodsAdapter.VideoViewHolder) {
            BookingHotGoodsAdapter.VideoViewHolder videoHolder = (BookingHotGoodsAdapter.VideoViewHolder) holder;
            final HotGoods hotGoods=list.get(position);
            // A null entry or one with id 0 returns here, leaving the holder's views as they were
            // last bound.
            if (hotGoods==null||hotGoods.getId()==0) return;

            // Listeners are set again on every bind, so a recycled holder reports the HotGoods at
            // its current position. Action 4 is a tap on the name and action 1 a tap on flagbtn.
            videoHolder.tv_hotgoods_name.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    hotGoodsListener.done(hotGoods,4);
                }
            });
            videoHolder.flagbtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    hotGoodsListener.done(hotGoods,1);
                }
            });
            Glide.with(context).load(hotGoods.getPic()).into(videoHolder.img_hotgoods);
            videoHolder.tv_hotgoods_name.setText(hotGoods.getName());
            videoHolder.tv_new_price.setText(AndroidUtils.getPriceStr(hotGoods.getNew_price()));
            videoHolder.tv_old_price.setText(AndroidUtils.getPriceStr(hotGoods.getOld_price()));
            // setFlags replaces all paint flags, so anti-aliasing has to be set together with the
            // strike-through.
            videoHolder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);

            // An orderflag of 1 shows img_keyuyue; any other value hides it with GONE, so it takes
            // no space.
            if(hotGoods.getOrderflag()==1){
                videoHolder.img_keyuyue.setVisibility(View.VISIBLE);
            }else{
                videoHolder.img_keyuyue.setVisibility(View.GONE);
            }

        } else if (holder instanceof BookingHotGoodsAdapter.EmptyViewHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // Example: an empty list reports 1 row, which getItemViewType maps to type 0 and the
        // placeholder layout; three goods report 3 rows.
        if(list.size()==0) return 1;
        Log.v("MerHotGoodsAdapter","onBindViewHolder"+list.size());
        return list.size();
    }

    /**
     * Row-tap callback; action is 4 for the name and 1 for the button, as set in onBindViewHolder.
     */
    public interface HotGoodsListener {
        void done(HotGoods hotGoods,int action);
    }

}
