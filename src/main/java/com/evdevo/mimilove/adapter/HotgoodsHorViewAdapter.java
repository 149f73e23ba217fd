/*
 * Shows goods as rows with the current price, the struck-through old price, a name and a picture,
 * and opens HotGoodsActivity for the tapped item. Items are appended with setListData. clearData
 * empties the list without notifying the view, so the change appears on the next setListData.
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
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.HotGoodsActivity;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.HotGoods;

import java.util.ArrayList;
import java.util.List;

//热卖单品横行显示adapter
public class HotgoodsHorViewAdapter extends RecyclerView.Adapter<HotgoodsHorViewAdapter.PaimingViewHolder> {
    private Context context;
    private List<HotGoods> hotgoodsList=new ArrayList<>();

    public HotgoodsHorViewAdapter(Context context) {
        this.context = context;
    }
    public  void clearData(){
        hotgoodsList.clear();
    }
    /**
     * Appends rather than replaces, then redraws every row.
     */
    public void setListData(List<HotGoods> list) {
        hotgoodsList.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    @NonNull
    public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=View.inflate(context,R.layout.hotgoods_item,null);
        PaimingViewHolder holder=new PaimingViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PaimingViewHolder holder, final int position) {
        final HotGoods hotGoods=hotgoodsList.get(position);
        // Items that are null or have id 0 are not bound, so their row is left as it was last
        // inflated or bound.
        if (hotGoods==null||hotGoods.getId()==0){
            return;
        }
        holder.tv_new_price.setText(AndroidUtils.getPriceStr(hotGoods.getNew_price()));
        holder.tv_old_price.setText(AndroidUtils.getPriceStr(hotGoods.getOld_price()));
        // setFlags replaces the paint's flags with just strike-through and anti-aliasing, which
        // draws the old price crossed out.
        holder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        holder.goodsdesc.setText(hotGoods.getName());
        Glide.with(context).load(hotGoods.getPic()).into(holder.image_goods_item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item's id, its publisher's user id and the row position as extras
                // named hotgoodsid, userid and position.
                Intent intent=new Intent(context, HotGoodsActivity.class);
                intent.putExtra("hotgoodsid",hotGoods.getId());
                intent.putExtra("userid",hotGoods.getPubuserid());
                intent.putExtra("position",position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return hotgoodsList.size();
    }
    class PaimingViewHolder extends RecyclerView.ViewHolder{
        TextView tv_new_price,tv_old_price,goodsdesc;
        ImageView image_goods_item;
        public PaimingViewHolder(View itemView) {
            super(itemView);
            tv_new_price=itemView.findViewById(R.id.tv_new_price);
            tv_old_price=itemView.findViewById(R.id.tv_old_price);
            goodsdesc=itemView.findViewById(R.id.goodsdesc);
            image_goods_item=itemView.findViewById(R.id.image_goods_item);
        }
    }
}
