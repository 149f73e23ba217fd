/*
 * Lists users with photo, name and a follow toggle, and opens a merchant page when a row of user
 * type "0" is tapped. setListData appends and clearData empties, and each is followed by
 * notifyDataSetChanged. On each bind, the toggle's label and click handler are chosen from
 * getHasfocused. A tap reports the change to the CommonViewListener, flips the user's flag and
 * rebinds the row, which attaches the opposite handler.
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

public class UserItemAdapter extends RecyclerView.Adapter<UserItemAdapter.PaimingViewHolder> {


    private List<PaimingUser> paimingUserList = new ArrayList<PaimingUser>();
    private CommonViewListener commonViewListener;
    private Context context;
    public UserItemAdapter(Context context){this.context = context;}

    public CommonViewListener getCommonViewListener() {
        return commonViewListener;
    }

    public void setCommonViewListener(CommonViewListener commonViewListener) {
        this.commonViewListener = commonViewListener;
    }

    /**
     * Because this refreshes at once, the RecyclerView shows no rows until setListData brings new
     * ones.
     */
    public void clearData(){
        paimingUserList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends; call clearData first to replace the rows instead.
     */
    public void setListData(List<PaimingUser> listData) {
        paimingUserList.addAll(listData);
        notifyDataSetChanged();

    }

    @Override
    @NonNull
    public UserItemAdapter.PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.item_paiminguser, null);
        return new UserItemAdapter.PaimingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final UserItemAdapter.PaimingViewHolder viewHolder, final int i) {
        viewHolder.setPosition(i);
        final PaimingUser paimingUser = paimingUserList.get(i);
        viewHolder.tv_username.setText(paimingUser.getUsername());
        // Any value above 0 counts as followed; 0 or less shows the "+关注" label.
        if(paimingUser.getHasfocused()>0){
            viewHolder.tv_tv_focus.setText("已关注");
            // With no listener set, no click handler is attached on this bind.
            if(commonViewListener!=null){
                viewHolder.tv_tv_focus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flag 1 reports an unfollow of the user at position i, the position
                        // captured when the row was bound.
                        commonViewListener.done(paimingUser,1,i);
                        // paimingUser is updated and the row rebound, so the next tap and any
                        // rebind follow the new state.
                        paimingUser.setHasfocused(0);
                        viewHolder.tv_tv_focus.setText("+关注");
                        // getAdapterPosition gives the row's current position, which can differ
                        // from i if rows have moved since binding.
                        notifyItemChanged(viewHolder.getAdapterPosition());
                    }
                });
            }

        }else{
            viewHolder.tv_tv_focus.setText("+关注");
            if(commonViewListener!=null){
                viewHolder.tv_tv_focus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flag 0 reports a follow; the flag is then set to 1 and the row is
                        // rebound, mirroring the branch above.
                        commonViewListener.done(paimingUser,0,i);
                        paimingUser.setHasfocused(1);
                        viewHolder.tv_tv_focus.setText("已关注");
                        notifyItemChanged(viewHolder.getAdapterPosition());
                    }
                });
            }

        }

        // defaultpic is shown while the photo loads.
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.defaultpic);
        Glide.with(context).load(paimingUser.getUserphoto()).apply(requestOptions).into(viewHolder.img_userphoto);

        // Only user type "0", after trimming, opens MerchantActivity; taps on other rows do
        // nothing.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if("0".equals(AndroidUtils.trim(paimingUser.getUsertype()))){
                    //商家
                    Intent intent = new Intent(context, MerchantActivity.class);
                    intent.putExtra("userid",""+paimingUser.getUserid());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return paimingUserList.size();
    }

    /**
     * Ids are positions, so they shift when rows are added before an item.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the photo, name and follow-label views of one user row.
     */
    class PaimingViewHolder extends RecyclerView.ViewHolder {
        TextView tv_username,tv_tv_focus;
        ImageView img_userphoto;
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public PaimingViewHolder(View itemView) {
            super(itemView);
            img_userphoto =itemView.findViewById(R.id.img_userphoto);
            tv_username =itemView.findViewById(R.id.tv_username);
            tv_tv_focus =itemView.findViewById(R.id.tv_focus);
        }
    }
}
