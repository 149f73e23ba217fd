/*
 * Shows hot goods as a RecyclerView list of price, name and picture, and opens HotGoodsActivity
 * for the tapped item. setListData appends a page and refreshes. clearData only empties the
 * backing list, so the screen keeps the old rows until the next setListData call notifies.
 */
package com.evdevo.mimilove.adapter.my;

import android.content.Context;
import android.content.Intent;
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

public class HotgoodsAdapter extends RecyclerView.Adapter<HotgoodsAdapter.PaimingViewHolder> {
    private List<HotGoods> hotgoodsList = new ArrayList<>();
    private Context context;

    public HotgoodsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not call notifyDataSetChanged, so call setListData afterwards or the RecyclerView can
     * bind against a list that has just shrunk.
     */
    public void clearData(){
        hotgoodsList.clear();
    }

    /**
     * Appends rather than replaces, so loading page two after page one gives one combined list,
     * and duplicate entries are kept.
     */
    public void setListData(List<HotGoods> list) {
        hotgoodsList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item root's layout_ width and height are not applied
        // against the RecyclerView.
        View view = View.inflate(context, R.layout.my_hotgoods_item, null);
        return new PaimingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaimingViewHolder holder, final int position) {
        final HotGoods hotGoods = hotgoodsList.get(position);
        // Null entries or entries with id 0 are skipped, and a recycled holder keeps the text,
        // image and click listener from its last item.
        if(hotGoods==null || hotGoods.getId()==0){
            return;
        }
        holder.goodsprice.setText(AndroidUtils.getPriceStr(hotGoods.getNew_price()));
        holder.goodsdesc.setText(hotGoods.getName());
        Glide.with(context).load(hotGoods.getPic()).into(holder.image_goods_item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HotGoodsActivity.class);
                // The activity receives these three extras, and "position" is the index captured
                // when this row was bound.
                intent.putExtra("hotgoodsid", hotGoods.getId());
                intent.putExtra("userid", hotGoods.getPubuserid());
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return hotgoodsList.size();
    }

    class PaimingViewHolder extends RecyclerView.ViewHolder {
        TextView goodsprice;
        TextView goodsdesc;
        ImageView image_goods_item;

        public PaimingViewHolder(View view) {
            super(view);
            goodsprice = (TextView) view.findViewById(R.id.goodsprice);
            goodsdesc = (TextView) view.findViewById(R.id.goodsdesc);
            image_goods_item = (ImageView) view.findViewById(R.id.image_goods_item);
        }

    }

}
