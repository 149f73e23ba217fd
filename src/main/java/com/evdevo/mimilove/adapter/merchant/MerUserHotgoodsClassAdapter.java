/*
 * Lists hot-goods classes, each row showing its order number and name. setListData appends classes
 * and redraws. A tap on a row's delete text reports code 1 to the CommonAdapterListener, and a tap
 * on the row itself reports code 2; both pass the class and the position at bind time. getList
 * hands out the backing list.
 */
package com.evdevo.mimilove.adapter.merchant;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.vo.UserHotgoodsClass;

import java.util.ArrayList;
import java.util.List;

public class MerUserHotgoodsClassAdapter extends RecyclerView.Adapter<MerUserHotgoodsClassAdapter.PaimingViewHolder> {

    private List<UserHotgoodsClass> list = new ArrayList<>();
    /**
     * Returns the backing list itself, so edits made through it show only after the adapter is
     * notified.
     */
    public List<UserHotgoodsClass> getList(){return list;}
    private Context context;

    private CommonAdapterListener commonAdapterListener;

    public CommonAdapterListener getCommonAdapterListener() {
        return commonAdapterListener;
    }

    public void setCommonAdapterListener(CommonAdapterListener commonAdapterListener) {
        this.commonAdapterListener = commonAdapterListener;
    }

    public MerUserHotgoodsClassAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only empties the list; the rows are redrawn at the next notify, such as the one in
     * setListData.
     */
    public void clearData() {
        list.clear();
    }

    /**
     * Appends to what is held rather than replacing it.
     */
    public void setListData(List<UserHotgoodsClass> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_userhotgoodsclass, null);
        PaimingViewHolder videoViewHolder = new PaimingViewHolder(view);
        return videoViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PaimingViewHolder holder, final int position) {


        final UserHotgoodsClass userHotgoodsClass = list.get(position);

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on delete or on the row do nothing.
                if(commonAdapterListener!=null)
                    commonAdapterListener.done(userHotgoodsClass,1,position);
            }
        });

        holder.name.setText(userHotgoodsClass.getName());
        // Appending an empty string turns the order number into text, so setText does not take it
        // as a string resource id.
        holder.ord.setText(userHotgoodsClass.getOrd()+"");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(commonAdapterListener!=null)
                    commonAdapterListener.done(userHotgoodsClass,2,position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when rows shift.
        return position;
    }

    class PaimingViewHolder extends RecyclerView.ViewHolder {

        TextView ord,name,
                tv_delete;

        public PaimingViewHolder(View view) {
            super(view);
            ord = view.findViewById(R.id.tv_ord);
            name = view.findViewById(R.id.tv_name);
            tv_delete = view.findViewById(R.id.tv_delete);
        }
    }
}
