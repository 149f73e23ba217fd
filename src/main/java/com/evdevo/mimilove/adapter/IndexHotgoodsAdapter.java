/*
 * Shows goods cards on the index screen, each with a name, merchant name, like count, current
 * price, struck-through old price and picture. Three badges each appear only when their field is
 * non-zero. Tapping a card opens MerchantActivity for the item's publisher. setListData appends
 * items and clearData removes them, and each is followed by a full redraw.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.merchant.MerchantActivity;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.HotGoods;

import java.util.ArrayList;
import java.util.List;

public class IndexHotgoodsAdapter extends RecyclerView.Adapter<IndexHotgoodsAdapter.PaimingViewHolder> {
    private Context context;
    private List<HotGoods> hotgoodsList=new ArrayList<>();

    public IndexHotgoodsAdapter(Context context) {
        this.context = context;
    }
    public  void clearData(){
        hotgoodsList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current items; call clearData first to replace them.
     */
    public void setListData(List<HotGoods> list) {
        hotgoodsList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=View.inflate(context, R.layout.index_item_hotgoods,null);
        PaimingViewHolder holder=new PaimingViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PaimingViewHolder holder, int position) {
            holder.setPosition(position);
            final HotGoods hotGoods=hotgoodsList.get(position);
            // Each badge follows one field: a coupon, tyd or zpsj value of 0 hides its view, and
            // any other value shows it.
            if (hotGoods.getCoupon()==0){
                holder.youhuiquan.setVisibility(View.GONE);
            }else {
                holder.youhuiquan.setVisibility(View.VISIBLE);
            }

            if (hotGoods.getTyd()==0){
                holder.tv_tyd.setVisibility(View.GONE);
            }else {
                holder.tv_tyd.setVisibility(View.VISIBLE);
            }
            if (hotGoods.getZpsj()==0){
                holder.tv_zpsj.setVisibility(View.GONE);
            }else {
                holder.tv_zpsj.setVisibility(View.VISIBLE);
            }
        // Concatenating with an empty string turns the count into text, so setText(CharSequence)
        // is called rather than the overload that takes a resource id.
        holder.tv_lovenum.setText(""+hotGoods.getThumbnums());
        holder.tv_new_price.setText(AndroidUtils.getPriceStr(hotGoods.getNew_price()));
        holder.tv_old_price.setText(AndroidUtils.getPriceStr(hotGoods.getOld_price()));
        holder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        holder.tv_hotgoodsname.setText(hotGoods.getName());
        holder.tv_mername.setText(hotGoods.getMername());
        // The default picture is shown while the image loads.
        RequestOptions options=new RequestOptions()
                .placeholder(R.drawable.defaultpic);
        Glide.with(context).load(hotGoods.getPic()).apply(options).into(holder.img_hotgoods);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, MerchantActivity.class);
                // The user id is sent as a String, so publisher 42 becomes "42" and the receiving
                // screen must read it with getStringExtra.
                intent.putExtra("userid",""+hotGoods.getPubuserid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hotgoodsList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holder that looks up the card's views once per inflated layout.
     */
    class PaimingViewHolder extends RecyclerView.ViewHolder{
        int position;
        ImageView img_hotgoods;
        ImageView youhuiquan;
        TextView tv_lovenum,tv_zpsj,tv_tyd,tv_mername,tv_old_price,tv_new_price,tv_hotgoodsname;
        public void setPosition(int position) {
            this.position = position;
        }

        public PaimingViewHolder(View itemView) {
            super(itemView);
            img_hotgoods=itemView.findViewById(R.id.img_hotgoods);
            youhuiquan=itemView.findViewById(R.id.youhuiquan);
            tv_lovenum=itemView.findViewById(R.id.tv_lovenum);
            tv_zpsj=itemView.findViewById(R.id.tv_zpsj);
            tv_tyd=itemView.findViewById(R.id.tv_tyd);
            tv_mername=itemView.findViewById(R.id.tv_mername);
            tv_old_price=itemView.findViewById(R.id.tv_old_price);
            tv_new_price=itemView.findViewById(R.id.tv_new_price);
            tv_hotgoodsname=itemView.findViewById(R.id.tv_hotgoodsname);
        }
    }

}
