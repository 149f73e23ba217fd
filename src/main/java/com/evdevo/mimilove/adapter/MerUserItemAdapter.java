/*
 * Shows a RecyclerView list of PaimingUser rows. Each row has a name, a photo loaded through Glide
 * with a placeholder, and a focus label that is always hidden. Callers fill the list with
 * setListData, which appends, and empty it with clearData; both refresh the whole list. Tapping a
 * row opens MerchantActivity with that user's id, but only for rows whose trimmed user type is
 * "0".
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
import com.bumptech.glide.request.RequestOptions;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.merchant.MerchantActivity;
import com.evdevo.mimilove.listener.CommonViewListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.PaimingUser;

import java.util.ArrayList;
import java.util.List;

public class MerUserItemAdapter extends RecyclerView.Adapter<MerUserItemAdapter.PaimingViewHolder> {
    private CommonViewListener commonViewListener ;
    private Context context;
    /**
     * Backing list read by binding and getItemCount. It starts empty, so no rows show until
     * setListData is called.
     */
    private List<PaimingUser> paimingUserList=new ArrayList<>();

    public CommonViewListener getCommonViewListener() {
        return commonViewListener;
    }

    public void setCommonViewListener(CommonViewListener commonViewListener) {
        this.commonViewListener = commonViewListener;
    }

    public void clearData(){
        paimingUserList.clear();
        this.notifyDataSetChanged();
    }
    /**
     * Appends rather than replaces. Calling it twice with the same list shows each row twice, so
     * call clearData first to replace the contents.
     */
    public void setListData(List<PaimingUser> list){
        paimingUserList.addAll(list);
        this.notifyDataSetChanged();
    }

    class PaimingViewHolder extends RecyclerView.ViewHolder {
        int position;
        public void  setPosition(int position){this.position=position;}
        TextView tv_username;
        TextView tv_tv_focus;
        ImageView img_userphoto;
        public PaimingViewHolder(View view) {
            super(view);
            img_userphoto = view.findViewById(R.id.img_userphoto);
            tv_username = view.findViewById(R.id.tv_username);
            tv_tv_focus = view.findViewById(R.id.tv_focus);
        }
    }

    public MerUserItemAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public PaimingViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout attributes on the item layout's root view are
        // not applied when the view is created.
        View view = View.inflate(context, R.layout.item_paiminguser, null);
        return new PaimingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaimingViewHolder holder, int position) {
        holder.setPosition(position);
        final PaimingUser paimingUser=paimingUserList.get(position);
        holder.tv_username.setText(paimingUser.getUsername());
        // Hidden on every bind, so a recycled row never shows the focus label in this list.
        holder.tv_tv_focus.setVisibility(View.GONE);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.defaultpic);
        Glide.with(this.context)
                .load(paimingUser.getUserphoto())
                .apply(options)
                .into(holder.img_userphoto);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a type of "0" after trimming opens the merchant page; a tap on any other
                // row does nothing.
                if("0".equals(AndroidUtils.trim(paimingUser.getUsertype()))){
                    Intent intent = new Intent(context, MerchantActivity.class);
                    // Concatenating with an empty string turns the id into its String form, so an
                    // id of 42 is stored as "42" under the "userid" extra.
                    intent.putExtra("userid", ""+paimingUser.getUserid());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return paimingUserList.size();
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so an id is not tied to a particular user.
        return i;
    }
}
