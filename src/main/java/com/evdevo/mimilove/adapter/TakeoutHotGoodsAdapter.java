/*
 * Shows takeout hot goods as rows with picture, name, current price and crossed-out old price, or
 * a single placeholder row when there are no goods. Callers set a HotGoodsListener and append
 * goods with setListData. getItemCount, getItemViewType and onCreateViewHolder then choose between
 * the empty layout and item_center_takeout_hotgoods, and onBindViewHolder fills a VideoViewHolder.
 * Tapping the name reports flag 4 to the listener, and tapping the row's button reports flag 1.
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

public class TakeoutHotGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //自定义列表加载回调接口
    public interface HotGoodsListener {
        /**
         * flag tells which control was tapped: 4 for the goods name, 1 for flagbtn.
         */
        void done(HotGoods hotGoods, int flag);
    }
    public HotGoodsListener hotGoodsListener;
    private Context context;

    private List<HotGoods> list = new ArrayList<HotGoods>();

    public TakeoutHotGoodsAdapter(Context context){
        this.context = context;
    }

    public void setListener(HotGoodsListener listener){
        this.hotGoodsListener = listener;
    }
    /**
     * Empties the list without notifying, so the old rows remain until setListData or another
     * notify call.
     */
    public void clearData(){
        list.clear();
    }

    /**
     * Appends to what is already held; call clearData first to replace the rows instead of
     * extending them.
     */
    public void setListData(List<HotGoods> listData) {
        Log.v("MerHotGoodsAdapter", "setListData"+list.size());
        list.addAll(listData);
        notifyDataSetChanged();
    }

    /**
     * View type 0 (empty list) gets the placeholder layout; type 1 gets a goods row.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Log.v("MerHotGoodsAdapter", "onCreateViewHolder"+list.size());
        if(i==0){
            View view = View.inflate(context, R.layout.item_empty, null);
            return new TakeoutHotGoodsAdapter.EmptyViewHolder(view);
        }else {
            View view = View.inflate(context, R.layout.item_center_takeout_hotgoods, null);
            return new TakeoutHotGoodsAdapter.VideoViewHolder(view);
        }
    }

    /**
     * Every position gets the same type: 0 while the list is empty, 1 otherwise.
     */
    @Override
    public int getItemViewType(int position) {
        return list.size()>0?1:0;
    }

    @Override
    public long getItemId(int position) {
        Log.v("MerHotGoodsAdapter", "getItemId"+list.size());
        return position;
    }
    /**
     * Binding stops early for the placeholder and for a null goods item or one with id 0, leaving
     * a recycled holder as it was.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {
        Log.v("MerHotGoodsAdapter", "onBindViewHolder"+list.size()+"list="+list.toString());
        if(list.size()==0){
            return;
        }
        if (viewHolder instanceof TakeoutHotGoodsAdapter.VideoViewHolder) {
            final TakeoutHotGoodsAdapter.VideoViewHolder videoHolder = (TakeoutHotGoodsAdapter.VideoViewHolder) viewHolder;

            final HotGoods hotGoods = list.get(i);
            if(hotGoods==null||hotGoods.getId()==0){
                return;
            }
            // Listeners are set again on every bind, so a recycled holder reports the goods item
            // it now shows, not the one it held before.
            videoHolder.tv_hotgoods_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hotGoodsListener.done(hotGoods,4);
                }
            });
            videoHolder.flagbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hotGoodsListener.done(hotGoods,1);
                }
            });

            Glide.with(context).load(hotGoods.getPic()).into(videoHolder.img_hotgoods);
            videoHolder.tv_hotgoods_name.setText(hotGoods.getName());
            videoHolder.tv_new_price.setText(AndroidUtils.getPriceStr(hotGoods.getNew_price()));
            videoHolder.tv_old_price.setText(AndroidUtils.getPriceStr(hotGoods.getOld_price()));
            // setFlags replaces all paint flags with strike-through plus anti-aliasing rather than
            // adding to the current ones.
            videoHolder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }else if(viewHolder instanceof TakeoutHotGoodsAdapter.EmptyViewHolder){

        }else{

        }

    }

    @Override
    public int getItemCount() {
        // An empty list counts as one row, the placeholder.
        if(list.size()==0){
            return 1;
        }
        Log.v("MerHotGoodsAdapter", "onBindViewHolder"+list.size());
        return list.size();
    }


    /**
     * Holds the views of one goods row, each looked up once when the holder is created.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView tv_hotgoods_name,tv_new_price,tv_old_price;
        ImageView img_hotgoods;
        Button  flagbtn;

        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public VideoViewHolder(View itemView) {
            super(itemView);
            img_hotgoods =itemView.findViewById(R.id.img_hotgoods);
            tv_hotgoods_name =itemView.findViewById(R.id.tv_hotgoods_name);
            flagbtn = itemView.findViewById(R.id.flagbtn);
            tv_old_price = itemView.findViewById(R.id.tv_old_price);
            tv_new_price =itemView.findViewById(R.id.tv_new_price);
        }
    }

    class  EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
