/*
 * Lists saved addresses in a RecyclerView, showing a label, the full address, the room and a
 * contact/mobile line. Taps are not handled here: delete taps and row taps both go to the
 * CommonAdapterListener with the address, an action code and the position. getList exposes the
 * backing list itself, so callers can read or change the rows directly. setListData appends and
 * refreshes, while clearData empties without refreshing.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.vo.Address;

import java.util.ArrayList;
import java.util.List;

public class MyAddressAdapter extends RecyclerView.Adapter<MyAddressAdapter.PaimingViewHolder> {
    private CommonAdapterListener commonAdapterListener ;
    private Context context;

    private List<Address> list=new ArrayList<>();

    /**
     * Returns the backing list itself, so changes made through it show only after the adapter is
     * notified.
     */
    public List<Address> getList() {
        return list;
    }

    public CommonAdapterListener getCommonAdapterListener() {
        return commonAdapterListener;
    }

    public void setCommonAdapterListener(CommonAdapterListener commonAdapterListener) {
        this.commonAdapterListener = commonAdapterListener;
    }

    /**
     * No refresh happens here; the view updates at the next notify, such as the one in
     * setListData.
     */
    public void clearData(){
        list.clear();
    }
    public void setListData(List<Address> list){
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    class PaimingViewHolder extends RecyclerView.ViewHolder {
        TextView addresslabel;
        TextView alladdress;
        TextView room;
        TextView contact;
        TextView tv_delete;
        public PaimingViewHolder(View view) {
            super(view);
            addresslabel = view.findViewById(R.id.addresslabel);
            alladdress=view.findViewById(R.id.alladdress);
            room=view.findViewById(R.id.room);
            contact=view.findViewById(R.id.contact);
            tv_delete=view.findViewById(R.id.tv_delete);
        }
    }

    public MyAddressAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public PaimingViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_myaddress, null);
        return new PaimingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaimingViewHolder holder, final int position) {
        final Address address=list.get(position);
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(commonAdapterListener!=null){
                    // Code 1 marks a delete tap and is sent with the position captured at bind
                    // time. If no listener is set, the tap does nothing.
                    commonAdapterListener.done(address,1,position);
                }
            }
        });
        holder.addresslabel.setText(address.getLabel());
        holder.alladdress.setText(address.getAlladdress());
        // Contact and mobile are joined with a slash: contact X and mobile Y show as "X/Y". Under
        // string concatenation a null part shows as "null".
        holder.contact.setText(address.getContact()+"/"+address.getMobile());
        holder.room.setText(address.getRoom());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(commonAdapterListener!=null){
                    // Code 2 marks a tap on the row itself, and the address object is passed along
                    // so the listener gets the whole entry.
                    commonAdapterListener.done(address,2,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
