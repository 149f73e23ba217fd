/*
 * Lists claimable Coupon entries, one row per coupon; there is no placeholder, so an empty list
 * shows no rows. onBindViewHolder fills the expiry, name, tips, type and amount texts. It chooses
 * between the getcoupon button and the coupon_yilingqu image by the canget flag, and shows a
 * product-limit tip when the coupon has a hotgoodsid. Button taps report action 0 and row taps
 * action 1 to the AdapterListener.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Coupon;

import java.util.ArrayList;
import java.util.List;

public class GetCouponAdapter extends RecyclerView.Adapter<GetCouponAdapter.PaimingViewHolder> {
    private List<Coupon> list = new ArrayList<>();
    private Context context;
    public GetCouponAdapter(Context context) {
        this.context = context;
    }
    private AdapterListener adapterListener;
    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }
    /**
     * Does not notify the view; the following setListData call refreshes it.
     */
    public void clearData() {
        list.clear();
    }
    /**
     * Appends to existing items; clear first to replace them.
     */
    public void setListData(List<Coupon> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    class PaimingViewHolder extends RecyclerView.ViewHolder {
        ImageView mer_photo;


        TextView tv_coupon_amt;
        TextView tv_coupon_name;

        TextView tv_coupon_expirydate;
        TextView tv_coupon_tips;

        ImageView coupon_yilingqu;
        Button getcoupon;
        TextView  tv_coupon_type;
        TextView tv_hotgoods_tips;
        public PaimingViewHolder(View view) {
            super(view);
            tv_coupon_name =(TextView)view.findViewById(R.id.tv_coupon_name);
            tv_coupon_expirydate =(TextView)view.findViewById(R.id.tv_coupon_expirydate);
            tv_coupon_tips =(TextView)view.findViewById(R.id.tv_coupon_tips);



            mer_photo =view.findViewById(R.id.mer_photo);
            tv_coupon_amt =(TextView)view.findViewById(R.id.tv_coupon_amt);
            getcoupon =(Button)view.findViewById(R.id.getcoupon);

            tv_coupon_type=(TextView)view.findViewById(R.id.tv_coupon_type);
            coupon_yilingqu =(ImageView)view.findViewById(R.id.coupon_yilingqu);
            tv_hotgoods_tips=(TextView)view.findViewById(R.id.tv_hotgoods_tips);
        }
    }
    @Override
    @NonNull
    public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_get_coupon, null);
        return new PaimingViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull PaimingViewHolder holder, int position) {
        final Coupon coupon = list.get(position);
        // A null entry returns here, leaving the holder's views as they were last bound.
        if(coupon==null) return;

        holder.tv_coupon_expirydate.setText("有效期截止："+coupon.getExpirydate());

        holder.tv_coupon_name.setText(coupon.getName());
        holder.tv_coupon_tips.setText(coupon.getTips());
        // A canget of 1 shows the button and hides coupon_yilingqu; any other value does the
        // reverse, so exactly one of the two is visible.
        if(coupon.getCanget()==1){
            holder.getcoupon.setVisibility(View.VISIBLE);
            holder.coupon_yilingqu.setVisibility(View.GONE);
        }else{
            holder.getcoupon.setVisibility(View.GONE);
            holder.coupon_yilingqu.setVisibility(View.VISIBLE);
        }
        holder.tv_coupon_type.setText("["+coupon.getCoupontypename()+"]");
        // The default text is overridden below by type: type 1 clears it, type 3 uses the discount
        // wording with the raw amt, and any other type keeps this text with the amount from
        // AndroidUtils.getPriceStr.
        holder.tv_coupon_amt.setText("满"+coupon.getStartamt()+"元减"+ AndroidUtils.getPriceStr(coupon.getAmt()+""));
        if(coupon.getCoupontype()==1){
            holder.tv_coupon_amt.setText("");
        }else if(coupon.getCoupontype()==3){
            //折扣券
            holder.tv_coupon_amt.setText("满"+coupon.getStartamt()+"元享"+coupon.getAmt()+"折");
        }
        // Visibility is set in both branches, because recycled rows keep whatever the last coupon
        // set.
        if(coupon.getHotgoodsid()==0){
            holder.tv_hotgoods_tips.setVisibility(View.GONE);
        }else{
            holder.tv_hotgoods_tips.setVisibility(View.VISIBLE);
            holder.tv_hotgoods_tips.setText("仅仅针对["+coupon.getHotgoodsname()+"]有效");
        }
        // Listeners are rebound on each bind so they capture this row's coupon. adapterListener is
        // checked at tap time.
        if(holder.getcoupon!=null){
            holder.getcoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adapterListener!=null){
                        adapterListener.done(coupon,0);
                    }

                }
            });
        }
        if(holder.itemView!=null){
            holder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if(adapterListener!=null){
                        adapterListener.done(coupon, 1);
                    }

                }
            });
        }



    }
    @Override
    public int getItemCount() {
        // Zero coupons give zero rows, since this adapter has no placeholder row.
        return list.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface AdapterListener {
        void done(Coupon coupon,int action);
    }
}
