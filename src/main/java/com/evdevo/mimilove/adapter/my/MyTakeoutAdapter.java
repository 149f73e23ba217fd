/*
 * Lists the user's takeout orders, or a single placeholder row when there are none. The view type
 * comes from whether the list is empty, and getItemCount reserves one row for the placeholder.
 * Taps reach a TakeoutListener with an action code: 9 for the row, 2 for the flag button and 10
 * for the address. To reload, call clearData and then setListData, which appends.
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
import com.evdevo.mimilove.vo.Takeout;

import java.util.ArrayList;
import java.util.List;

public class MyTakeoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Takeout> list = new ArrayList<>();
    private Context context;
    /**
     * None of the three click handlers checks this for null, so it must be set before any order
     * row can be tapped.
     */
    public TakeoutListener takeoutListener;

    public void setListener(TakeoutListener takeoutListener) {
        this.takeoutListener = takeoutListener;
    }

    public MyTakeoutAdapter(Context context) {
        this.context = context;
    }

    public interface TakeoutListener {
        /**
         * type is 9 for a row tap, 2 for the flag button on an order with flag 0, and 10 for an
         * address tap.
         */
        void done(Takeout takeout, int type);
    }

    /**
     * Clears and notifies, so a reload that finds no orders shows the empty row.
     */
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current orders; the log shows the size before adding.
     */
    public void setListData(List<Takeout> list) {
        Log.v("MyTakeoutAdapter", "setListData" + this.list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.v("MyTakeoutAdapter", "onCreateViewHolder" + list.size());
        // viewType 0 is returned only for an empty list and gets the placeholder layout.
        if (viewType == 0) {
            View view = View.inflate(context, R.layout.item_empty, null);
            return new EmptyViewHolder(view);
        }
        View view = View.inflate(context, R.layout.item_center_my_takeout, null);
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, 0 when empty and 1 otherwise, which matches the
        // single placeholder row from getItemCount.
        return list.size() > 0 ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        Log.v("MyTakeoutAdapter", "getItemId" + list.size());
        // Ids equal positions, so they do not identify an order.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        Log.v("MyTakeoutAdapter", "onBindViewHolder" + list.size() + "list=" + list.toString());
        // The placeholder row has nothing to bind, and list.get would fail on the empty list.
        if (list.size() == 0) {
            return;
        }
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            final Takeout takeout = list.get(position);
            // Null orders or orders with id 0 are skipped, and the recycled holder keeps its
            // earlier content and listeners.
            if (takeout == null || takeout.getId() == 0) {
                return;
            }
            // Set in both branches because holders are reused; the button shows only while the
            // flag is 0.
            if (takeout.getFlag() != 0) {
                videoHolder.flagbtn.setVisibility(View.GONE);
            } else {
                videoHolder.flagbtn.setVisibility(View.VISIBLE);
            }
            videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    takeoutListener.done(takeout, 9);
                }
            });
            videoHolder.flagbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checked again at click time, so an order whose captured flag has since
                    // changed does not send action 2.
                    if (takeout.getFlag() == 0) {
                        takeoutListener.done(takeout, 2);
                    }
                }
            });
            // The address view has its own click listener, so a tap on it consumes the click and
            // sends 10 instead of the row's 9.
            videoHolder.tv_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    takeoutListener.done(takeout, 10);
                }
            });
            Glide.with(context).load(takeout.getMerphoto()).into(videoHolder.img_merphoto);
            videoHolder.tv_mer_name.setText(takeout.getMername());
            // The amount is turned into a String before AndroidUtils.getPriceStr formats it.
            videoHolder.tv_price.setText(AndroidUtils.getPriceStr("" + takeout.getSumamt()));
            videoHolder.tv_takeoutcode.setText(takeout.getTakeoutcode());
            videoHolder.tv_address.setText(takeout.getAddress());
            // The contact and mobile are shown together, joined by a slash.
            videoHolder.tv_contact.setText(takeout.getContact() + "/" + takeout.getMobile());
            videoHolder.tv_remark.setText(AndroidUtils.trim(takeout.getRemark()));
            videoHolder.tv_takeouttime.setText(AndroidUtils.trim(takeout.getTakeouttime()));
        } else if (holder instanceof EmptyViewHolder) {

        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, for the placeholder; 4 orders report 4.
        if (list.size() == 0) {
            return 1;
        }
        Log.v("MyTakeoutAdapter", "onBindViewHolder" + list.size());
        return list.size();
    }

    /**
     * Despite its name, this holder holds the takeout order row's views, looked up once when it is
     * created.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView img_merphoto;
        TextView tv_mer_name;
        TextView tv_price;
        TextView tv_takeoutcode;
        TextView tv_contact;
        TextView tv_address;
        TextView tv_takeouttime;
        TextView tv_remark;
        Button flagbtn;
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public VideoViewHolder(View view) {
            super(view);
            img_merphoto = (ImageView) view.findViewById(R.id.img_merphoto);
            tv_mer_name = (TextView) view.findViewById(R.id.tv_mer_name);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_takeoutcode = (TextView) view.findViewById(R.id.tv_takeoutcode);
            tv_remark = (TextView) view.findViewById(R.id.tv_remark);
            tv_takeouttime = (TextView) view.findViewById(R.id.tv_takeouttime);
            tv_contact = (TextView) view.findViewById(R.id.tv_contact);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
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
