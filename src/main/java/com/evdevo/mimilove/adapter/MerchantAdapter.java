/*
 * Shows a RecyclerView list of merchants with name, address, city area, a banner image, a coupon
 * badge and a follow toggle. setListData appends rows and refreshes the list. clearData only
 * empties the list, so the screen updates at the next setListData. Follow and unfollow taps go to
 * the CommonAdapterListener with the merchant, an action code and the position. The label flips
 * locally only when the cached user has an id. A tap anywhere else on the row opens
 * MerchantActivity for the merchant's user id.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.merchant.MerchantActivity;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.Merchant;

import java.util.ArrayList;
import java.util.List;

public class MerchantAdapter extends RecyclerView.Adapter<MerchantAdapter.PaimingViewHolder> {
    private CommonAdapterListener commonAdapterListener ;
    private Context context;
    private List<Merchant> merchantList=new ArrayList<>();

    public void setCommonAdapterListener(CommonAdapterListener commonAdapterListener) {
        this.commonAdapterListener = commonAdapterListener;
    }

    public void clearData(){
        merchantList.clear();
    }
    public void setListData(List<Merchant> list){
        merchantList.addAll(list);
        this.notifyDataSetChanged();
    }

    class PaimingViewHolder extends RecyclerView.ViewHolder {
        int position;
        public void  setPosition(int position){this.position=position;}

        RelativeLayout youhuiquan;
        TextView tv_focus;
        TextView tv_username;
        TextView tv_address;
        ImageView img_banner;
        TextView tv_cityarea;
        public PaimingViewHolder(View view) {
            super(view);
            youhuiquan = view.findViewById(R.id.youhuiquan);
            tv_focus = view.findViewById(R.id.tv_focus);
            tv_username = view.findViewById(R.id.tv_username);
            tv_address = view.findViewById(R.id.tv_address);
            img_banner = view.findViewById(R.id.img_banner);
            tv_cityarea = view.findViewById(R.id.tv_cityarea);
        }
    }

    public MerchantAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public PaimingViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_more_merchant, null);
        return new PaimingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaimingViewHolder holder, final int position) {
        holder.setPosition(position);
        final Merchant merchant=merchantList.get(position);

        // The badge shows for any non-zero coupon value and hides for 0. Both branches set
        // visibility because the holder may be recycled from a row with the other value.
        if(merchant.getCoupon()==0) holder.youhuiquan.setVisibility(View.GONE);
        else holder.youhuiquan.setVisibility(View.VISIBLE);
        // Clearing the image when there is no banner stops a recycled row from keeping the
        // previous merchant's banner.
        if(!AndroidUtils.isNull(merchant.getBannerpic())){
            Glide.with(context).load(merchant.getBannerpic()).into(holder.img_banner);
        }else{
            Glide.with(context).clear(holder.img_banner);
        }

        // The first label comes from hasfocused: 0 gives the follow label and any other value
        // gives the followed label. After that, the click handler reads the label, not this value,
        // to choose the action.
        if(merchant.getHasfocused()==0) holder.tv_focus.setText("+关注");
        else holder.tv_focus.setText("已关注");
        holder.tv_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Appuser appuser = AndroidUtils.getUserCache();
                // Decides by the text on screen. After a local flip, a second tap sends the
                // opposite action without the merchant data being reloaded.
                if ("+关注".equals(holder.tv_focus.getText().toString())) {
                    //关注，已登录时按钮变为已关注
                    if (commonAdapterListener != null) {
                        // Action code 3 is sent for follow and 4 for unfollow, each with the
                        // position captured at bind time. If no listener is set, a tap does
                        // nothing, and the label does not change either.
                        commonAdapterListener.done(merchant, 3, position);
                        // The label changes only if the cached user has a non-empty id. Without
                        // one, the listener is still called but the label stays as it was. appuser
                        // must not be null here, since getId is called on it.
                        if (AndroidUtils.isNotEmpty(appuser.getId()))
                            holder.tv_focus.setText("已关注");
                    }
                } else {
                    //取消关注，已登录时按钮变回关注
                    if (commonAdapterListener != null) {
                        commonAdapterListener.done(merchant, 4, position);
                        if (AndroidUtils.isNotEmpty(appuser.getId()))
                            holder.tv_focus.setText("+关注");
                    }
                }
            }
        });
        holder.tv_username.setText(merchant.getMerchantname());
        holder.tv_address.setText(merchant.getAddress());
        holder.tv_cityarea.setText(merchant.getCityarea());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MerchantActivity.class);
                // The user id is turned into a String by concatenation before it goes under the
                // "userid" extra.
                intent.putExtra("userid", ""+merchant.getUserid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return merchantList.size();
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the item id.
        return i;
    }
}
