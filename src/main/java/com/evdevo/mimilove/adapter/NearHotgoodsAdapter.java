/*
 * Lists hot goods near the user, one near_item_hotgoods row per HotGoods, and opens the seller's
 * MerchantActivity when a row is tapped. setListData appends rows and refreshes the view, and
 * clearData empties the list and refreshes it. Binding toggles three badge views from flag fields
 * and formats the distance in metres or kilometres. It also shows a struck-through old price
 * beside the new one and loads the goods picture through Glide with a placeholder.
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

public class NearHotgoodsAdapter extends RecyclerView.Adapter<NearHotgoodsAdapter.PaimingViewHolder> {

    private Context context;
    /**
     * Rows in display order; the only state shared between the data setters and binding.
     */
    private List<HotGoods> hotgoodsList=new ArrayList<HotGoods>();

    public NearHotgoodsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Notifies after clearing so that the RecyclerView stops drawing rows past the new size.
     */
    public void clearData() {
        hotgoodsList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends; a caller who wants a fresh page calls clearData first.
     */
    public void setListData(List<HotGoods> goodsList){
        this.hotgoodsList.addAll(goodsList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.near_item_hotgoods, null);
        PaimingViewHolder holder = new PaimingViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final PaimingViewHolder holder, int position) {
        holder.setPosition(position);
        final HotGoods hotGoods = hotgoodsList.get(position);
        // Each badge is hidden when its flag is 0 and shown for any other value. Both branches are
        // set because rows are recycled and would otherwise keep the previous item's state.
        if(hotGoods.getCoupon()==0){
            holder.youhuiquan.setVisibility(View.GONE);
        }else {
            holder.youhuiquan.setVisibility(View.VISIBLE);
        }
        if(hotGoods.getTyd()==0){
            holder.tv_tyd.setVisibility(View.GONE);
        }else {
            holder.tv_tyd.setVisibility(View.VISIBLE);
        }
        if(hotGoods.getZpsj()==0){
            holder.tv_zpsj.setVisibility(View.GONE);
        }else {
            holder.tv_zpsj.setVisibility(View.VISIBLE);
        }
        // Distance is treated as metres: 350 shows "350.0m" because a double is concatenated, and
        // 1530 shows "1.5km" through one-decimal rounding in the default locale.
        double distance=hotGoods.getDistance();
        if(distance<1000){
            holder.tv_distance.setText(distance+"m");
        }else{
            holder.tv_distance.setText(String.format("%.1f",distance/1000)+"km");
        }

        holder.tv_new_price.setText(AndroidUtils.getPriceStr(hotGoods.getNew_price()));
        holder.tv_old_price.setText(AndroidUtils.getPriceStr(hotGoods.getOld_price()));
        // setFlags replaces every paint flag with anti-alias plus strike-through, so any other
        // flag already on this view's paint is dropped.
        holder.tv_old_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG |Paint.STRIKE_THRU_TEXT_FLAG); //中间横线
        holder.tv_hotgoodsname.setText(hotGoods.getName());
        holder.tv_mername.setText(hotGoods.getMername());

        // The placeholder shows until the picture arrives, so a recycled row doesn't show the
        // previous item's picture in the meantime.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.defaultpic);
        Glide.with(context).load(hotGoods.getPic()).apply(requestOptions).into(holder.img_hotgoods);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publisher id is put as a String extra under userid, so the receiving screen
                // gets it with getStringExtra.
                Intent intent=new Intent(context, MerchantActivity.class);
                intent.putExtra("userid",""+hotGoods.getPubuserid());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return hotgoodsList.size();
    }

    class PaimingViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_hotgoods;
        private ImageView youhuiquan;
        private TextView tv_distance;
        private TextView tv_zpsj;
        private TextView tv_tyd;
        private TextView tv_mername;
        private TextView tv_old_price;
        private TextView tv_new_price;
        private TextView tv_hotgoodsname;

        /**
         * Position recorded at the latest bind; it is not updated when rows move without a rebind.
         */
        int position;
        public void setPosition(int position) {
            this.position=position;
        }

        public PaimingViewHolder(View itemView) {
            super(itemView);

            img_hotgoods=itemView.findViewById(R.id.img_hotgoods);
            youhuiquan=itemView.findViewById(R.id.youhuiquan);
            tv_distance=itemView.findViewById(R.id.tv_distance);
            tv_zpsj=itemView.findViewById(R.id.tv_zpsj);
            tv_tyd=itemView.findViewById(R.id.tv_tyd);
            tv_mername=itemView.findViewById(R.id.tv_mername);
            tv_old_price=itemView.findViewById(R.id.tv_old_price);
            tv_new_price=itemView.findViewById(R.id.tv_new_price);
            tv_hotgoodsname=itemView.findViewById(R.id.tv_hotgoodsname);
        }
    }

    /**
     * Ids equal positions, so they shift when earlier rows change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
