/*
 * Lists a user's coupons in a RecyclerView with name, tips, expiry date and a merchant photo. The
 * flag field picks which state is shown: 1 shows the coupon_used mark, 2 shows the coupon_expired
 * mark, and 0 shows the use button, which opens CouponShowActivity with the coupon's id.
 * setListData appends and refreshes, while clearData empties the list without refreshing.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.CouponShowActivity;
import com.evdevo.mimilove.vo.UserCoupon;

import java.util.ArrayList;
import java.util.List;

public class MyUserCouponAdapter extends RecyclerView.Adapter<MyUserCouponAdapter.PaimingViewHolder>  {
    private Context context;

    private List<UserCoupon> list=new ArrayList<>();

    public void clearData(){
        list.clear();
    }
    public void setListData(List<UserCoupon> list){
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    class PaimingViewHolder extends RecyclerView.ViewHolder {
        Button usercoupon;
        TextView tv_coupon_expirydate;
        TextView tv_coupon_name;
        TextView tv_coupon_tips;
        ImageView mer_photo;
        ImageView  coupon_used,coupon_expired;
        public PaimingViewHolder(View view) {
            super(view);
            coupon_used=view.findViewById(R.id.coupon_used);
            coupon_expired=view.findViewById(R.id.coupon_expired);
            tv_coupon_name=view.findViewById(R.id.tv_coupon_name);
            tv_coupon_expirydate=view.findViewById(R.id.tv_coupon_expirydate);
            tv_coupon_tips=view.findViewById(R.id.tv_coupon_tips);
            mer_photo=view.findViewById(R.id.mer_photo);
            usercoupon = view.findViewById(R.id.usercoupon);
        }
    }

    public MyUserCouponAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public PaimingViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_my_coupon, null);
        return new PaimingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaimingViewHolder holder, final int position) {
        final UserCoupon userCoupon=list.get(position);
        // The expiry date is shown after the fixed label exactly as it is received, with no
        // formatting.
        holder.tv_coupon_expirydate.setText("有效期截止："+userCoupon.getExpirydate());
        holder.tv_coupon_name.setText(userCoupon.getCouponname());
        holder.tv_coupon_tips.setText(userCoupon.getCoupontips());
        Glide.with(context).load(userCoupon.getMerphoto()).into(holder.mer_photo);

        // All three state views are hidden first so a recycled row starts blank; the flag checks
        // below then show at most one. A flag outside 0 to 2 leaves all three hidden.
        holder.usercoupon.setVisibility(View.GONE);
        holder.coupon_used.setVisibility(View.GONE);
        holder.coupon_expired.setVisibility(View.GONE);

        if(userCoupon.getFlag()==1) holder.coupon_used.setVisibility(View.VISIBLE);
        if(userCoupon.getFlag()==2) holder.coupon_expired.setVisibility(View.VISIBLE);
        if(userCoupon.getFlag()==0) {
            holder.usercoupon.setVisibility(View.VISIBLE);

            // The listener is attached only for flag 0. On other rows the button is hidden, so a
            // listener left from an earlier bind cannot be tapped.
            holder.usercoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //到优惠券详情页
                    Intent intent = new Intent(context, CouponShowActivity.class);
                    // The coupon's own id goes under the "usercouponid" extra.
                    intent.putExtra("usercouponid", userCoupon.getId());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the item id.
        return i;
    }
}
