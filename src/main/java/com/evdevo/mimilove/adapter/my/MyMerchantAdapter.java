/*
 * Shows merchants as a banner image, a thumbs count and a coupon badge, and opens MerchantActivity
 * when one is tapped. setListData appends and refreshes, and clearData empties and refreshes, so
 * reloading is clearData followed by setListData. Ids are the row positions.
 */
package com.evdevo.mimilove.adapter.my;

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
import com.bumptech.glide.request.RequestOptions;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.merchant.MerchantActivity;
import com.evdevo.mimilove.vo.Merchant;

import java.util.ArrayList;
import java.util.List;

public class MyMerchantAdapter extends RecyclerView.Adapter<MyMerchantAdapter.PaimingViewHolder> {
    private List<Merchant> merchantList = new ArrayList<>();
    private Context context;

    public MyMerchantAdapter(Context context) {
        this.context = context;
    }

    public void clearData() {
        merchantList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends; duplicates and earlier pages are kept.
     */
    public void setListData(List<Merchant> list) {
        merchantList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_my_merchant, null);
        return new PaimingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaimingViewHolder holder, int position) {
        holder.setPosition(position);
        // Entries are used with no null or id check, so every element must be non-null.
        final Merchant merchant = merchantList.get(position);

        // Set in both branches because holders are reused; a coupon value of 0 hides the badge and
        // any other value shows it.
        if (merchant.getCoupon() == 0) {
            holder.rl_youhui.setVisibility(View.GONE);
        } else {
            holder.rl_youhui.setVisibility(View.VISIBLE);
        }
        // The count is turned into a String so setText does not read it as a resource id.
        holder.tv_lovenum.setText("" + merchant.getThumbnums());
        // defaultpic is shown in the image while Glide loads the banner.
        RequestOptions options = new RequestOptions().placeholder(R.drawable.defaultpic);
        Glide.with(context).load(merchant.getBannerpic()).apply(options).into(holder.img_hotgoods);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MerchantActivity.class);
                // userid is sent as a String extra, so MerchantActivity has to read it as a
                // String, not as an int.
                intent.putExtra("userid", merchant.getUserid() + "");
                context.startActivity(intent);
            }
        });
    }

    class PaimingViewHolder extends RecyclerView.ViewHolder {
        ImageView img_hotgoods;
        TextView tv_lovenum;
        RelativeLayout rl_youhui;
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public PaimingViewHolder(View view) {
            super(view);
            img_hotgoods = (ImageView) view.findViewById(R.id.img_hotgoods);
            // The coupon badge is the layout view with id youhuiquan.
            rl_youhui = (RelativeLayout) view.findViewById(R.id.youhuiquan);
            tv_lovenum = (TextView) view.findViewById(R.id.tv_lovenum);
        }

    }

    @Override
    public int getItemCount() {
        return merchantList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not follow a merchant when the list changes.
        return position;
    }

}
