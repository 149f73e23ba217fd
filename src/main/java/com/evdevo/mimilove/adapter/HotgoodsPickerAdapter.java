/*
 * Lists goods for picking, with a single placeholder row when there are none. For an empty list
 * getItemCount returns 1 and getItemViewType returns 0, so onCreateViewHolder inflates the empty
 * layout. With any data every position is type 1 and gets a VideoViewHolder filled from a
 * HotGoods. Each row shows the picture, order number, name, prices, class name, a review status
 * text and optional badges. The row's button reports the item to HotGoodsListener with action 1.
 * setListData appends and clearData empties, and both redraw all rows.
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

public class HotgoodsPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<HotGoods> list=new ArrayList<>();
    /**
     * Receives button taps; it is public and also set through setListener, and it must be set
     * before a button can be tapped, since the handler calls it directly.
     */
    public HotGoodsListener hotGoodsListener;

    public void setListener(HotGoodsListener hotGoodsListener) {
        this.hotGoodsListener = hotGoodsListener;
    }
    public HotgoodsPickerAdapter(Context context) {
        this.context = context;
    }
    /**
     * After clearing, getItemCount returns 1, so the redraw shows the placeholder row.
     */
    public  void  clearData(){
        this.list.clear();
        notifyDataSetChanged();
    }
    public void setListData(List<HotGoods> list) {
        // Logs the list size before appending, not after.
        Log.v("HotgoodsPickerAdapter","setListData"+this.list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 only occurs when the list is empty, giving the placeholder layout.
        if (viewType==0){
            View view=View.inflate(context, R.layout.item_empty,null);
            EmptyViewHolder emptyViewHolder=new EmptyViewHolder(view);
            return emptyViewHolder;
        }else {
            View view=View.inflate(context, R.layout.item_hotgoodspicker,null);
            VideoViewHolder viewHolder=new VideoViewHolder(view);
            return viewHolder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends on the whole list, not the position: with 0 items the single row is
        // type 0, with 5 items all five rows are type 1.
        return  list.size()>0?1:0;
    }

    @Override
    public long getItemId(int position) {
        Log.v("HotgoodsPickerAdapter","getItemId"+list.size());
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Guards the placeholder row, whose position 0 has no item in the empty list.
        if (list.size()==0) {
            return;
        }
        if (holder instanceof VideoViewHolder){
            final  VideoViewHolder videoHolder= (VideoViewHolder) holder;
            final HotGoods hotGoods=list.get(position);
            // Entries that are null or have id 0 are left unbound, and their row is hidden.
            if (hotGoods ==null||hotGoods.getId()==0){
                videoHolder.itemView.setVisibility(View.GONE);
                return;
            }
            videoHolder.itemView.setVisibility(View.VISIBLE);
            // Flag 2 hides the action button; any other flag value shows it.
            if (hotGoods.getFlag()==2){
                videoHolder.flagbtn.setVisibility(View.GONE);
            }else {
                videoHolder.flagbtn.setVisibility(View.VISIBLE);
            }
            // Action 1 is the only action this adapter sends.
            videoHolder.flagbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hotGoodsListener.done( hotGoods,1);
                }
            });
            Glide.with(context).load(hotGoods.getPic()).into(videoHolder.img_hotgoods);
            // The order number is shown after No., so ord 3 gives No.3.
            videoHolder.tv_ord.setText("No."+hotGoods.getOrd());
            videoHolder.tv_hotgoods_name.setText(hotGoods.getName());
            videoHolder.tv_new_price.setText(AndroidUtils.getPriceStr(hotGoods.getNew_price()));
            videoHolder.tv_userhotgoodsnameclass.setText("分类："+hotGoods.getUserhotgoodsclassname());
            videoHolder.tv_old_price.setText(AndroidUtils.getPriceStr(hotGoods.getOld_price()));
            videoHolder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
            // Status 0 picks the pending-review text; any other status picks the reviewed text.
            if (hotGoods.getStatus()==0){
                videoHolder.tv_goodsflag.setText("商品待审核");
            }else {
                videoHolder.tv_goodsflag.setText("商品已审核");
            }
            // Only orderflag 1 shows the booking icon, and only takeoutflag 1 shows the takeout
            // label; any other value hides them.
            if (hotGoods.getOrderflag()==1){
                videoHolder.img_keyuyue.setVisibility(View.VISIBLE);
            }else {
                videoHolder.img_keyuyue.setVisibility(View.GONE);
            }
            //tv_takeoutflag
           if (hotGoods.getTakeoutflag()==1){
               videoHolder.tv_takeoutflag.setVisibility(View.VISIBLE);
           }else {
               videoHolder.tv_takeoutflag.setVisibility(View.GONE);
           }
        }else if (holder instanceof EmptyViewHolder){

        }
    }

    @Override
    public int getItemCount() {
        // With no data one row is reported so the placeholder is drawn; once items arrive the
        // count is exactly the number of items.
        if (list.size()==0){
            return 1;
        }
        Log.v("HotgoodsPickerAdapter","onBindViewHolder"+list.size());
        return  list.size();
    }
    /**
     * Holder for a goods row; its views are looked up once when the row layout is inflated.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder{
        ImageView img_hotgoods,img_keyuyue;
        TextView tv_hotgoods_name,tv_new_price,tv_userhotgoodsnameclass,tv_old_price,tv_goodsflag,tv_ord;
        TextView tv_takeoutflag;
       Button flagbtn;
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public VideoViewHolder(final View itemView) {
            super(itemView);
            tv_ord=itemView.findViewById(R.id.tv_ord);
            img_hotgoods=itemView.findViewById(R.id.img_hotgoods);
            img_keyuyue=itemView.findViewById(R.id.img_keyuyue);
            tv_hotgoods_name=itemView.findViewById(R.id.tv_hotgoods_name);
            tv_goodsflag=itemView.findViewById(R.id.tv_goodsflag);
            tv_userhotgoodsnameclass=itemView.findViewById(R.id.tv_userhotgoodsclassname);
            flagbtn=itemView.findViewById(R.id.flagbtn);
            tv_old_price=itemView.findViewById(R.id.tv_old_price);
            tv_new_price=itemView.findViewById(R.id.tv_new_price);
            tv_takeoutflag=itemView.findViewById(R.id.tv_takeoutflag);
        }
    }
    /**
     * Holder for the placeholder row; it has no views to fill.
     */
    class  EmptyViewHolder extends  RecyclerView.ViewHolder{

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Callback for the row button; action is 1 for every call this adapter makes.
     */
    public interface HotGoodsListener{
        void  done(HotGoods hotGoods,int action);
    }
}
