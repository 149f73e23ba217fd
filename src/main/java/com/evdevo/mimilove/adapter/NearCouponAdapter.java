/*
 * Shows a list of coupons in a RecyclerView, one item_coupon_packet row per Coupon, and reports
 * row taps to an optional listener. Callers feed rows through setListData, which appends to the
 * held list and refreshes the view, while clearData empties that list. onBindViewHolder fills in
 * the name, merchant and amount text and loads a hot-goods picture through Glide. It then attaches
 * a click handler that passes the coupon and its current adapter position to the AdapterListener.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Coupon;

import java.util.ArrayList;
import java.util.List;

public class NearCouponAdapter extends RecyclerView.Adapter<NearCouponAdapter.PaimingViewHolder> {

    private Context context;
    /**
     * Backing rows in display order, appended to by setListData; the item count and the positions
     * come from here.
     */
    private List<Coupon> list=new ArrayList<Coupon>();

    public NearCouponAdapter(Context context) {
        this.context = context;
    }

    /**
     * Optional; while it is null, row taps do nothing.
     */
    private AdapterListener adapterListener;
    /**
     * Callback for row taps: receives the bound coupon and the position the holder has at the
     * moment of the click.
     */
    public interface AdapterListener{
        public void done(Coupon coupon,int pos);
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void clearData(){
        list.clear();
    }

    /**
     * Appends rather than replaces, so a fresh list needs clearData first; for example, two calls
     * with 10 coupons each leave 20 rows.
     */
    public void setListData(List<Coupon> mList){
        list.addAll(mList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each new holder looks up its views once in its constructor, and binding only reassigns
        // their content.
        View view = View.inflate(context, R.layout.item_coupon_packet, null);
        PaimingViewHolder holder = new PaimingViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final PaimingViewHolder holder, int position) {
        final Coupon coupon = list.get(position);
        // A null entry is skipped: nothing in the row is changed and no click handler is set for
        // it.
        if(coupon==null){return;}

        holder.tv_coupon_name.setText(coupon.getName());
        holder.tv_mername.setText(coupon.getMername());
        // Amount text depends on the coupon type. Types 1 and 2 clear it. Type 3 shows a discount:
        // startamt 0 with amt 8 gives "8折", startamt 100 gives "满100元享8折". Type 4 shows a price
        // cut formatted through AndroidUtils.getPriceStr.
        if(coupon.getCoupontype() ==1) {
            holder.tv_coupon_amt.setText("");
        }else if(coupon.getCoupontype() ==2) {
            holder.tv_coupon_amt.setText("");
        }else if(coupon.getCoupontype() ==3) {
            if(coupon.getStartamt()==0){
                holder.tv_coupon_amt.setText(coupon.getAmt()+"折");
            }else {
                holder.tv_coupon_amt.setText("满"+coupon.getStartamt()+"元享"+coupon.getAmt()+"折");
            }
        }else if(coupon.getCoupontype() ==4) {
            if(coupon.getStartamt()==0){
                holder.tv_coupon_amt.setText("立减"+ AndroidUtils.getPriceStr(coupon.getAmt()+"元"));
            }else {
                holder.tv_coupon_amt.setText("满"+coupon.getStartamt()+"元减"+ AndroidUtils.getPriceStr(coupon.getAmt()+"元"));
            }
        }

         // The picture goes into a recycled ImageView, and Glide's into replaces any earlier
         // request for that view.
         Glide.with(context).load(coupon.getHotgoodspic()).into(holder.img_hotgoods);

        if(holder.itemView!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapterListener!=null){
                        // getAdapterPosition is read at click time, so the reported position
                        // follows inserts or removals made since binding, unlike the position
                        // argument.
                        adapterListener.done(coupon,holder.getAdapterPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds a row's views, found once per inflated row.
     */
    class PaimingViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_coupon_name;
        private TextView tv_mername;
        private TextView tv_coupon_tips;
        private ImageView img_hotgoods;
        private TextView tv_coupon_amt;
        private TextView tv_coupon_type;
        private TextView tv_hotgoods_tips;

        public PaimingViewHolder(View itemView) {
            super(itemView);
            tv_coupon_name = (TextView) itemView.findViewById(R.id.tv_coupon_name);
            tv_mername = (TextView) itemView.findViewById(R.id.tv_mername);
            tv_coupon_tips = (TextView) itemView.findViewById(R.id.tv_coupon_tips);
            img_hotgoods = (ImageView) itemView.findViewById(R.id.img_hotgoods);
            tv_coupon_amt = (TextView) itemView.findViewById(R.id.tv_coupon_amt);
            tv_coupon_type = (TextView) itemView.findViewById(R.id.tv_coupon_type);
            tv_hotgoods_tips = (TextView) itemView.findViewById(R.id.tv_hotgoods_tips);

        }
    }

    /**
     * Ids equal positions, so an item's id changes when rows before it are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
