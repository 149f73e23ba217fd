/*
 * Lists Coupon entries to choose from, with one placeholder row when the list is empty.
 * getItemCount reports 1 for an empty list and getItemViewType returns 0 for it, so
 * onCreateViewHolder inflates item_empty and onBindViewHolder returns early. For each coupon it
 * builds the type, amount and product-limit texts. Taps on the getcoupon button go to the
 * AdapterListener with action 0, and taps on the whole row with action 1.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Coupon;

import java.util.ArrayList;
import java.util.List;

public class CouponPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Coupon> list = new ArrayList<>();
    private Context context;
    public CouponPickerAdapter(Context context) {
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
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }
    class PaimingViewHolder extends RecyclerView.ViewHolder {
        TextView tv_coupon_amt;
        TextView tv_coupon_name;
        Button getcoupon;
        TextView  tv_coupon_type;
        TextView tv_hotgoods_tips;
        TextView tv_coupon_tips;
        public PaimingViewHolder(View view) {
            super(view);
            tv_coupon_amt =(TextView) view.findViewById(R.id.tv_coupon_amt);
            tv_coupon_tips =(TextView) view.findViewById(R.id.tv_coupon_tips);
            tv_coupon_name =(TextView)view.findViewById(R.id.tv_coupon_name);
            getcoupon =(Button)view.findViewById(R.id.getcoupon);
            tv_coupon_type =(TextView) view.findViewById(R.id.tv_coupon_type);
            tv_hotgoods_tips =(TextView) view.findViewById(R.id.tv_hotgoods_tips);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row is type 1 while there are coupons; the single placeholder row is type 0.
        return list.size()>0?1:0;
    }
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType==0){
            View view = View.inflate(context, R.layout.item_empty, null);
            return new EmptyViewHolder(view);
        }
        View view = View.inflate(context, R.layout.item_couponpicker, null);
        return new PaimingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty list has only the placeholder row, which needs no binding.
        if(list.size()==0)return;
        if (holder instanceof PaimingViewHolder) {
            final PaimingViewHolder pickerHolder =(PaimingViewHolder)holder;
            final Coupon coupon =list.get(position);
            // A null entry returns here, leaving the holder's views as they were last bound.
            if(coupon==null) return;
            pickerHolder.tv_coupon_name.setText(coupon.getName());
            pickerHolder.tv_coupon_tips.setText(coupon.getTips());
            pickerHolder.tv_coupon_type.setText("["+coupon.getCoupontypename()+"]");
            // The threshold-and-reduction text is set first, then overridden by coupon type: type
            // 1 clears it, type 3 switches to the discount wording, and any other type keeps it.
            // Only this first form passes the amount through AndroidUtils.getPriceStr; type 3
            // shows the raw amt.
            pickerHolder.tv_coupon_amt.setText("满"+coupon.getStartamt()+"元减"+ AndroidUtils.getPriceStr(coupon.getAmt()+""));
            if(coupon.getCoupontype()==1){
                pickerHolder.tv_coupon_amt.setText("");
            }else if(coupon.getCoupontype()==3){
                //折扣券
                pickerHolder.tv_coupon_amt.setText("满"+coupon.getStartamt()+"元享"+coupon.getAmt()+"折");
            }
            // With hotgoodsid 0 the tip is hidden. Any other id shows it with the product name,
            // because it is reused across recycled rows.
            if(coupon.getHotgoodsid()==0){
                pickerHolder.tv_hotgoods_tips.setVisibility(View.GONE);
            }else{
                pickerHolder.tv_hotgoods_tips.setVisibility(View.VISIBLE);
                pickerHolder.tv_hotgoods_tips.setText("仅仅针对["+coupon.getHotgoodsname()+"]有效");
            }
            // Both listeners are replaced on every bind, so a recycled row reports its current
            // coupon. adapterListener is looked up at tap time, so it may be set after binding.
            if(pickerHolder.getcoupon!=null){
                pickerHolder.getcoupon.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        if(adapterListener!=null){
                            adapterListener.done(coupon,0);
                        }

                    }
                });
            }
            if(pickerHolder.itemView!=null){
                pickerHolder.itemView. setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        if(adapterListener!=null){
                            adapterListener.done(coupon,1);
                        }

                    }
                });
            }


        }
    }

    @Override
    public int getItemCount() {
        // Example: no coupons gives 1 row, shown as the placeholder; five coupons give 5 rows.
        if(list.size()==0) return 1;
        Log.v("MerHotGoodsAdapter","onBindViewHolder"+list.size());
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Action 0 is a tap on the getcoupon button and action 1 a tap on the row.
     */
    public interface AdapterListener {
        void done(Coupon coupon,int action);
    }
}
