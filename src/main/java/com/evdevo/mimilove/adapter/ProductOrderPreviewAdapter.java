/*
 * Shows hot goods as order-preview rows in a RecyclerView, or a single placeholder row when there
 * are no goods. Callers register a HotGoodsListener, then fill the list with setListData, which
 * appends, or changeListData, which replaces. Both call notifyDataSetChanged. getItemCount,
 * getItemViewType and onCreateViewHolder then choose between the empty layout and the goods
 * layout. onBindViewHolder writes the name, picture, count and totals into a VideoViewHolder, and
 * tapping a goods name reports that item to the listener with flag 4.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.HotGoods;

import java.util.ArrayList;
import java.util.List;

public class ProductOrderPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //自定义列表加载回调接口
    public interface HotGoodsListener {
        /**
         * Receives the bound item and a flag that tells which control was tapped; this adapter
         * only ever sends 4.
         */
        void done(HotGoods hotGoods, int flag);
    }
    public HotGoodsListener hotGoodsListener;
    private Context context;

    /**
     * Starts as an empty ArrayList; while it is empty, the adapter shows the single placeholder
     * row.
     */
    private List<HotGoods> list = new ArrayList<HotGoods>();

    public ProductOrderPreviewAdapter(Context context){
        this.context = context;
    }

    public void setListener(HotGoodsListener listener){
        this.hotGoodsListener = listener;
    }
    /**
     * Does not notify the RecyclerView, so the old rows stay on screen until a later setListData,
     * changeListData or notify call.
     */
    public void clearData(){
        list.clear();
    }

    /**
     * Appends rather than replaces, so calling it twice with the same page shows those goods twice
     * unless clearData runs in between.
     */
    public void setListData(List<HotGoods> listData) {
        Log.v("MerHotGoodsAdapter", "setListData"+list.size());
        list.addAll(listData);
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list object itself, so any later change the caller makes to that list
     * shows up here after the next notify.
     */
    public void changeListData(List<HotGoods> listData) {
        Log.v("changeListData", "setListData"+list.size());
        list = listData;
        notifyDataSetChanged();
    }

    /**
     * View type 0 from getItemViewType means the list is empty and inflates the placeholder; any
     * other type inflates a goods row.
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Log.v("MerHotGoodsAdapter", "onCreateViewHolder"+list.size());
        if(i==0){
            View view = View.inflate(context, R.layout.item_empty, null);
            return new ProductOrderPreviewAdapter.EmptyViewHolder(view);
        }else {
            View view = View.inflate(context, R.layout.item_productorderpreview_hotgoods, null);
            return new ProductOrderPreviewAdapter.VideoViewHolder(view);
        }
    }

    /**
     * Every position gets the same type: 0 while the list is empty (the single placeholder row)
     * and 1 otherwise.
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
     * Binding stops early for the placeholder and for a null item or one with id 0; in those cases
     * nothing is set, so a recycled holder keeps its previous contents.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int i) {
        Log.v("MerHotGoodsAdapter", "onBindViewHolder"+list.size()+"list="+list.toString());
        if(list.size()==0){
            return;
        }
        if (viewHolder instanceof ProductOrderPreviewAdapter.VideoViewHolder) {
            final ProductOrderPreviewAdapter.VideoViewHolder videoHolder = (ProductOrderPreviewAdapter.VideoViewHolder) viewHolder;

            final HotGoods hotGoods = list.get(i);
            if(hotGoods==null||hotGoods.getId()==0){
                return;
            }
            videoHolder.tv_hotgoods_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hotGoodsListener.done(hotGoods,4);
                }
            });

            // The line total is sale count times the parsed unit price, e.g. 2 × "5.00" = 10.0
            // before AndroidUtils.convert; a new_price that is not a number makes
            // Double.parseDouble throw NumberFormatException.
            videoHolder.tv_itemsumprice.setText(""+AndroidUtils.convert(hotGoods.getSalecount()*Double.parseDouble(hotGoods.getNew_price())));
            // A disacount of 0 means no discount, so the discount row is hidden and the total is
            // not struck through.
            if(hotGoods.getDisacount()==0){
                // The strike-through is cleared explicitly because holders are recycled; a row
                // that earlier showed a discount would otherwise keep its crossed-out total.
                videoHolder.tv_itemsumprice.setPaintFlags(videoHolder.tv_itemsumprice.getPaintFlags()& ~Paint.STRIKE_THRU_TEXT_FLAG);
                videoHolder.rl_disaccount.setVisibility(View.GONE);
            }else{
                videoHolder.tv_itemsumprice.setPaintFlags(videoHolder.tv_itemsumprice.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
                videoHolder.rl_disaccount.setVisibility(View.VISIBLE);
                // The product discount × count × price goes through AndroidUtils.convert, and that
                // result is divided by 10 before formatting; e.g. discount 8, count 2, price
                // "5.00" gives 80.0 before convert.
                videoHolder.tv_itemdissumprice.setText((AndroidUtils.getPriceStr(""+AndroidUtils.convert((hotGoods.getDisacount()*hotGoods.getSalecount()*Double.parseDouble(hotGoods.getNew_price())))/10)));
            }

            Glide.with(context).load(hotGoods.getPic()).into(videoHolder.img_hotgoods);
            videoHolder.tv_hotgoods_name.setText(hotGoods.getName());
            videoHolder.tv_salecount.setText(hotGoods.getSalecount()+"");
        }else if(viewHolder instanceof ProductOrderPreviewAdapter.EmptyViewHolder){

        }else{

        }

    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item so that the placeholder row can be shown.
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
        TextView tv_hotgoods_name,tv_salecount,tv_itemdissumprice,tv_itemsumprice;
        ImageView img_hotgoods;
        RelativeLayout rl_disaccount;
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public VideoViewHolder(View itemView) {
            super(itemView);
            rl_disaccount =itemView.findViewById(R.id.rl_disaccount);
            img_hotgoods =itemView.findViewById(R.id.img_hotgoods);
            tv_hotgoods_name =itemView.findViewById(R.id.tv_hotgoods_name);
            tv_itemdissumprice =itemView.findViewById(R.id.tv_itemdissumprice);
            tv_itemsumprice =itemView.findViewById(R.id.tv_itemsumprice);
            tv_salecount =itemView.findViewById(R.id.tv_salecount);
        }
    }

    class  EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

}
