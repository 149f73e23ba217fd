/*
 * Lists a merchant's Coupon records and hands taps to CouponListener as (coupon, action code).
 * Data comes in through setListData, which appends, and clearData, which empties; both refresh the
 * view. An empty list shows as one item_empty placeholder row of view type 0. A filled list shows
 * as item_center_mer_coupon rows of type 1. Each coupon row shows the expiry, the type and name,
 * and the tips, plus one control chosen by the coupon's state.
 */
package com.evdevo.mimilove.adapter.merchant;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.vo.Coupon;

import java.util.ArrayList;
import java.util.List;

public class MerCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Coupon> list = new ArrayList<>();
    /**
     * Set through setCouponListener; the name tap calls it directly, while the state controls
     * check it for null first.
     */
    public MerCouponAdapter.CouponListener couponListener;

    public MerCouponAdapter(Context context) {
        this.context = context;
    }

    public void setCouponListener(MerCouponAdapter.CouponListener listener) {
        this.couponListener = listener;
    }

    public void clearData() {
        this.list.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends: 4 held plus 2 passed gives 6 rows.
     */
    public void setListData(List<Coupon> list) {
        Log.v("MerCouponAdapter","setListData"+this.list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.v("MerCouponAdapter","onCreateViewHolder"+list.size());

        // Type 0 arrives only when the list is empty and getItemCount reports its single
        // placeholder row.
        if (viewType == 0) {
            View view = View.inflate(context, R.layout.item_empty, null);
            MerCouponAdapter.EmptyViewHolder emptyViewHolder = new MerCouponAdapter.EmptyViewHolder(view);
            return emptyViewHolder;
        } else {
            View view = View.inflate(context, R.layout.item_center_mer_coupon, null);
            MerCouponAdapter.VideoViewHolder videoViewHolder = new MerCouponAdapter.VideoViewHolder(view);
            return videoViewHolder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return list.size()>0?1:0;
    }



    @Override
    public long getItemId(int position) {
        Log.v("MerCouponAdapter","getItemId"+list.size());

        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Log.v("MerCouponAdapter","onBindViewHolder"+list.size()+"list="+list.toString());
        // The placeholder has nothing to bind, so an empty list ends binding here.
        if (list.size() == 0){
            return;
        }
       if (holder instanceof  MerCouponAdapter.VideoViewHolder ) {
           MerCouponAdapter.VideoViewHolder videoHolder = (MerCouponAdapter.VideoViewHolder)holder;
           final Coupon coupon = list.get(position);
           if (coupon != null && coupon.getId() != 0) {
               // A tap on the name text reports action 4.
               videoHolder.item_coupon_name.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       couponListener.done(coupon,4);
                   }
               });
               // The date carries the prefix "有效期截止：", and the name is shown as "[type]name", so
               // type "X" and name "Y" show "[X]Y".
               videoHolder.item_coupon_expirydate.setText("有效期截止："+coupon.getExpirydate());
               videoHolder.item_coupon_name.setText("[" + coupon.getCoupontypename()+"]"+coupon.getName());
               videoHolder.item_coupon_tips.setText(coupon.getTips());
               // State 0 shows only setcouponsale (action 1), state 1 only setcouponunsale (action
               // 2) and state 2 only coupon_cancel (action 3). Each of these states sets all three
               // controls, so a reused row drops the previous coupon's control.
               if(coupon.getState() == 0){
                   videoHolder.coupon_cancel.setVisibility(View.GONE);
                   videoHolder.setcouponsale.setVisibility(View.VISIBLE);
                   videoHolder.setcouponunsale.setVisibility(View.GONE);
                   videoHolder.setcouponsale.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           if (couponListener != null)
                               couponListener.done(coupon,1);
                       }
                   });
               }
               if(coupon.getState() == 1){
                   videoHolder.coupon_cancel.setVisibility(View.GONE);
                   videoHolder.setcouponsale.setVisibility(View.GONE);
                   videoHolder.setcouponunsale.setVisibility(View.VISIBLE);
                   videoHolder.setcouponunsale.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           if (couponListener != null)
                               couponListener.done(coupon,2);
                       }
                   });
               }
               if(coupon.getState() == 2){
                   videoHolder.coupon_cancel.setVisibility(View.VISIBLE);
                   videoHolder.setcouponsale.setVisibility(View.GONE);
                   videoHolder.setcouponunsale.setVisibility(View.GONE);
                   videoHolder.coupon_cancel.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           if (couponListener != null)
                               couponListener.done(coupon,3);
                       }
                   });
               }

           }

        } else if(holder instanceof EmptyViewHolder){

        }
    }



    @Override
    public int getItemCount() {
        // One row for an empty list, so the placeholder shows rather than a blank list.
        if (list.size() == 0) {
            return 1;
        }
        Log.v("MerCouponAdapter","onBindViewHolder"+list.size());

        return list.size();
    }

    /**
     * Holds the views of one coupon row, looked up once when the row is inflated.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder  {
        int position;
        TextView item_coupon_name;
        TextView item_coupon_expirydate;
        TextView item_coupon_tips;
        ImageView coupon_cancel;
        Button setcouponsale;
        Button setcouponunsale;
        public void setPosition(int _position) {
            this.position = _position;

        }

        public VideoViewHolder(View itemView) {
            super(itemView);
            setcouponunsale = (Button) itemView.findViewById(R.id.setcouponunsale);
            setcouponsale = (Button) itemView.findViewById(R.id.setcouponsale);
            coupon_cancel = (ImageView) itemView.findViewById(R.id.coupon_cancel);
            item_coupon_name = (TextView) itemView.findViewById(R.id.item_coupon_name);
            item_coupon_expirydate = (TextView) itemView.findViewById(R.id.item_coupon_expirydate);
            item_coupon_tips = (TextView) itemView.findViewById(R.id.item_coupon_tips);
        }


    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);

        }
    }

    public interface CouponListener {
        void done(Coupon coupon, int action);
    }
}
