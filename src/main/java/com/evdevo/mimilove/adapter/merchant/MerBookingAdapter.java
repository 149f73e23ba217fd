/*
 * Lists Booking records for a merchant in a RecyclerView and reports taps through BookingListener
 * as (booking, action code). setListData appends and refreshes; clearData empties and refreshes.
 * With no bookings the adapter reports one row of view type 0, which onCreateViewHolder fills with
 * the item_empty layout. With bookings every row is type 1 and uses item_center_mer_booking.
 * onBindViewHolder shows buttons by the booking's flag and sends each tap with its own action
 * code.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Booking;

import java.util.ArrayList;
import java.util.List;

public class MerBookingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Booking> list = new ArrayList<>();
    /**
     * Must be set before any row is tapped, since every click handler calls it directly.
     */
    public MerBookingAdapter.BookingListener bookingListener;

    public MerBookingAdapter(Context context) {
        this.context = context;
    }

    public void setListener(MerBookingAdapter.BookingListener listener) {
        this.bookingListener = listener;
    }

    public void clearData() {
        this.list.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list; for example 2 held plus 3 passed gives 5 rows. Call clearData
     * first to replace them.
     */
    public void setListData(List<Booking> list) {
        Log.v("MerHotGoodsAdapter","setListData"+this.list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.v("MerHotGoodsAdapter","onCreateViewHolder"+list.size());

        // Type 0 comes only from an empty list, so this branch builds the single placeholder row.
        if (viewType == 0) {
            View view = View.inflate(context, R.layout.item_empty, null);
            MerBookingAdapter.EmptyViewHolder emptyViewHolder = new MerBookingAdapter.EmptyViewHolder(view);
            return emptyViewHolder;
        } else {
            View view = View.inflate(context, R.layout.item_center_mer_booking, null);
            MerBookingAdapter.VideoViewHolder videoViewHolder = new MerBookingAdapter.VideoViewHolder(view);
            return videoViewHolder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so the rows are either one placeholder or all
        // bookings, never mixed.
        return list.size()>0?1:0;
    }



    @Override
    public long getItemId(int position) {
        Log.v("MerHotGoodsAdapter","getItemId"+list.size());

        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Log.v("MerHotGoodsAdapter","onBindViewHolder"+list.size()+"list="+list.toString());
        // The placeholder row has no booking to bind, so binding stops here when the list is
        // empty.
        if (list.size() == 0){
            return;
        }
        if(holder instanceof MerBookingAdapter.VideoViewHolder) {
            MerBookingAdapter.VideoViewHolder videoHolder = (MerBookingAdapter.VideoViewHolder)holder;
            final Booking booking = list.get(position);
            // A null booking or one with id 0 gets no text, buttons or listeners.
            if (booking != null && booking.getId() != 0) {
                videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookingListener.done(booking,4);
                    }
                });

                // All action buttons and the menu bar are hidden first, because a reused holder
                // may still show the buttons that another booking's flag turned on.
                videoHolder.confrmbtn.setVisibility(View.GONE);
                videoHolder.cancelbtn.setVisibility(View.GONE);
                videoHolder.shuangyuebtn.setVisibility(View.GONE);
                videoHolder.ll_menu.setVisibility(View.GONE);
                // Flag 0 shows confrmbtn and cancelbtn; flag 1 shows shuangyuebtn; any other flag
                // keeps the whole menu hidden.
                if(booking.getFlag() == 0){
                    videoHolder.confrmbtn.setVisibility(View.VISIBLE);
                    videoHolder.cancelbtn.setVisibility(View.VISIBLE);
                    videoHolder.ll_menu.setVisibility(View.VISIBLE);
                }
                if(booking.getFlag() == 1){
                    videoHolder.shuangyuebtn.setVisibility(View.VISIBLE);
                    videoHolder.ll_menu.setVisibility(View.VISIBLE);
                }
                // Action codes sent to the listener are 1 for confrmbtn, 2 for cancelbtn, 3 for
                // shuangyuebtn, 4 for the row and 5 for the mobile text. Listeners are set on
                // hidden buttons too, but only visible ones can be tapped.
                videoHolder.cancelbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookingListener.done(booking,2);
                    }
                });
                videoHolder.shuangyuebtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookingListener.done(booking,3);
                    }
                });

                videoHolder.confrmbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookingListener.done(booking,1);
                    }
                });
                // The usercrenum label shows when crenum is at most 85: a value of 85 shows it and
                // 86 hides it.
                if (booking.getCrenum()<= 85){
                    videoHolder.usercrenum.setVisibility(View.VISIBLE);
                }else{
                    videoHolder.usercrenum.setVisibility(View.GONE);
                }
                Glide.with(context).load(booking.getUserphoto()).into( videoHolder.img_userphoto);
                Log.v("caihai-tv_mobile",booking.toString());
                // The number is shown in the form AndroidUtils.hideMoible returns, while a tap
                // still passes the whole booking to the listener as action 5.
                videoHolder.tv_mobile.setText(AndroidUtils.hideMoible(booking.getMobile()));
                videoHolder.tv_mobile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookingListener.done(booking,5);
                    }
                });
                videoHolder.tv_username.setText(booking.getUsername());
                videoHolder.tv_price.setText(booking.getPrice());
                // Concatenating with an empty string turns the count into a String, so setText
                // shows it as text.
                videoHolder.tv_nums.setText(""+booking.getNum());
                videoHolder.tv_remark.setText(AndroidUtils.trim(booking.getRemark()));
                videoHolder.tv_bookingtime.setText(AndroidUtils.trim(booking.getBookingtime()));
            }

        } else if(holder instanceof EmptyViewHolder){

        }
    }

    @Override
    public int getItemCount() {
        if (list.size() == 0) {
            // One placeholder row for an empty list, so the item_empty view appears instead of a
            // blank list.
            return 1;
        }
        Log.v("MerHotGoodsAdapter","onBindViewHolder"+list.size());

        return list.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder  {
        ImageView img_userphoto;
        TextView tv_price;
        TextView tv_mobile;
        TextView tv_nums;
        TextView tv_remark;
        TextView tv_bookingtime;
        TextView tv_username;
        TextView usercrenum;
        LinearLayout ll_menu;
        Button confrmbtn;
        Button cancelbtn;
        Button shuangyuebtn;
        int position;
        public void setPosition(int _position) {
            this.position = _position;

        }

        public VideoViewHolder(View itemView) {
            super(itemView);
            ll_menu = (LinearLayout) itemView.findViewById(R.id.ll_menu);
            img_userphoto = (ImageView) itemView.findViewById(R.id.img_userphoto);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_mobile = (TextView) itemView.findViewById(R.id.tv_mobile);
            tv_nums = (TextView) itemView.findViewById(R.id.tv_nums);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark);
            tv_bookingtime = (TextView) itemView.findViewById(R.id.tv_bookingtime);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
            usercrenum = (TextView) itemView.findViewById(R.id.usercrenum);
            confrmbtn = (Button) itemView.findViewById(R.id.confrmbtn);
            cancelbtn = (Button) itemView.findViewById(R.id.cancelbtn);
            shuangyuebtn = (Button) itemView.findViewById(R.id.shuangyuebtn);

        }


    }

    public interface BookingListener {
        void done(Booking booking, int action);
    }
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
