/*
 * Lists the merchants found by a search, one row each with photo and name, and opens the
 * merchant's page when a row is tapped. Results arrive through setListData, which appends to the
 * held list and refreshes. clearData empties the list without refreshing, so it belongs before the
 * next setListData. onBindViewHolder reads the merchant at the bound position and fills a
 * PaimingViewHolder inflated from item_serach_merchant.
 */
package com.evdevo.mimilove.adapter;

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
import com.evdevo.mimilove.activty.merchant.MerchantActivity;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Merchant;

import java.util.ArrayList;
import java.util.List;

public class SearchMerchantAdapter extends RecyclerView.Adapter<SearchMerchantAdapter.PaimingViewHolder> {

    private List<Merchant> merchantList = new ArrayList<Merchant>();
    private CommonAdapterListener commonAdapterListener;
    private Context context;
    public SearchMerchantAdapter(Context context){this.context = context;}

    public void setCommonAdapterListener(CommonAdapterListener commonAdapterListener) {
        this.commonAdapterListener = commonAdapterListener;
    }

    /**
     * There is no notifyDataSetChanged here, so the screen updates only at the next setListData or
     * explicit notify.
     */
    public void clearData(){
        merchantList.clear();;
    }

    public void setListData(List<Merchant> listData) {
        merchantList.addAll(listData);
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public SearchMerchantAdapter.PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.item_serach_merchant, null);
        return new SearchMerchantAdapter.PaimingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final SearchMerchantAdapter.PaimingViewHolder viewHolder, final int i) {
        viewHolder.setPosition(i);
        final Merchant merchant = merchantList.get(i);

        //显示图片
        if(!AndroidUtils.isNull(merchant.getUserphoto())){
            Glide.with(context).load(merchant.getUserphoto()).into(viewHolder.userphoto);
        }else{
            // Clearing Glide when there is no photo drops any image that a recycled holder still
            // shows from the merchant it held before.
            Glide.with(context).clear(viewHolder.userphoto);
        }
        viewHolder.tv_username.setText(merchant.getMerchantname());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //进入商家
                Intent intent = new Intent(context, MerchantActivity.class);
                // The user id is passed as a string extra under "userid", e.g. id 42 becomes "42".
                intent.putExtra("userid",""+merchant.getUserid());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return merchantList.size();
    }

    /**
     * Ids are just positions, so an item's id changes whenever rows are added before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the name and photo views of one merchant row.
     */
    class PaimingViewHolder extends RecyclerView.ViewHolder {
        TextView tv_username;
        ImageView userphoto;
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public PaimingViewHolder(View itemView) {
            super(itemView);
            tv_username =itemView.findViewById(R.id.tv_username);
            userphoto =itemView.findViewById(R.id.userphoto);
        }
    }

}
