/*
 * Lists the user's bookings, or a single placeholder row when there are none. The view type is
 * chosen from the list's size, not from the position, so rows are either all placeholder or all
 * bookings. Taps are passed to a BookingListener as an action code: 99 for the row and 2 for the
 * flag button. To reload, call clearData, which notifies, and then setListData, which appends.
 */
package com.evdevo.mimilove.adapter.my;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Booking;

import java.util.ArrayList;
import java.util.List;

public class MyBookingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Booking> list = new ArrayList<>();
    private Context context;
    /**
     * May be null; the row click checks for null, but the flag button click does not.
     */
    public BookingListener bookingListener;

    public void setListener(BookingListener bookingListener) {
        this.bookingListener = bookingListener;
    }

    public MyBookingAdapter(Context context) {
        this.context = context;
    }

    /**
     * The type argument is 99 when the whole row is tapped and 2 when the flag button is pressed
     * on a booking whose flag is 0.
     */
    public interface BookingListener {
        void done(Booking booking, int type);
    }

    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to what is already held; the log shows the size before adding.
     */
    public void setListData(List<Booking> list) {
        Log.v("MyBookingAdapter", "setListData" + this.list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.v("MyBookingAdapter", "onCreateViewHolder" + list.size());
        // viewType 0 only comes from getItemViewType when the list is empty, and it gets the
        // placeholder layout.
        if (viewType == 0) {
            View view = View.inflate(context, R.layout.item_empty, null);
            return new EmptyViewHolder(view);
        }
        View view = View.inflate(context, R.layout.item_center_my_booking, null);
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: 0 when empty, giving the one placeholder row counted
        // by getItemCount, and 1 for all rows otherwise.
        return list.size() > 0 ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        Log.v("MyBookingAdapter", "getItemId" + list.size());
        // Ids equal positions, so they move when items shift and do not identify a booking.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        Log.v("MyBookingAdapter", "onBindViewHolder" + list.size() + "list=" + list.toString());
        // With an empty list the only row is the placeholder, which has nothing to bind and must
        // not reach list.get.
        if (list.size() == 0) {
            return;
        }
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            final Booking booking = list.get(position);
            // A skipped booking leaves the recycled holder showing its previous content and
            // listeners.
            if (booking == null || booking.getId() == 0) {
                return;
            }
            videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bookingListener != null) {
                        bookingListener.done(booking, 99);
                    }
                }
            });
            // Visibility is set in both branches because holders are reused; a flag of 0 shows the
            // button.
            if (booking.getFlag() != 0) {
                videoHolder.flagbtn.setVisibility(View.GONE);
            } else {
                videoHolder.flagbtn.setVisibility(View.VISIBLE);
            }
            videoHolder.flagbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is checked again at click time on the booking captured at bind, so
                    // the action fires only while the flag is still 0.
                    if (booking.getFlag() == 0) {
                        bookingListener.done(booking, 2);
                    }
                }
            });
            Glide.with(context).load(booking.getMerphoto()).into(videoHolder.img_merphoto);
            videoHolder.tv_mer_name.setText(booking.getMername());
            videoHolder.tv_createtime.setText(booking.getCreatetime());
            videoHolder.tv_mobile.setText(booking.getMobile());
            // Concatenating with an empty string hands setText a String, never an int, which
            // setText would take as a resource id.
            videoHolder.tv_price.setText("" + booking.getPrice());
            videoHolder.tv_remark.setText(AndroidUtils.trim(booking.getRemark()));
            videoHolder.tv_bookingtime.setText(AndroidUtils.trim(booking.getBookingtime()));
        } else if (holder instanceof EmptyViewHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // Reserves one row for the placeholder: 0 bookings give a count of 1 with type 0, and 3
        // bookings give 3 rows of type 1.
        if (list.size() == 0) {
            return 1;
        }
        Log.v("MyBookingAdapter", "onBindViewHolder" + list.size());
        return list.size();
    }

    /**
     * Despite its name, this holder holds the booking row's views, looked up once when it is
     * created.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView img_merphoto;
        TextView tv_createtime;
        TextView tv_mer_name;
        TextView tv_mobile;
        TextView tv_price;
        TextView tv_bookingtime;
        TextView tv_remark;
        Button flagbtn;
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public VideoViewHolder(View view) {
            super(view);
            img_merphoto = (ImageView) view.findViewById(R.id.img_merphoto);
            tv_createtime = (TextView) view.findViewById(R.id.tv_createtime);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_mobile = (TextView) view.findViewById(R.id.tv_mobile);
            tv_mer_name = (TextView) view.findViewById(R.id.tv_mer_name);
            tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            tv_bookingtime = (TextView) view.findViewById(R.id.tv_bookingtime);
            flagbtn = (Button) view.findViewById(R.id.flagbtn);
        }

    }

    /**
     * Holds the placeholder layout and has no views to bind.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View view) {
            super(view);

        }

    }

}
