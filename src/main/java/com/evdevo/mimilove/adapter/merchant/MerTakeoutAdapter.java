/*
 * Shows a merchant's takeout orders in a RecyclerView, with one placeholder row when there are no
 * orders. setListData appends orders and clearData empties them, and both redraw every row.
 * onBindViewHolder fills a row from its Takeout and shows action buttons chosen by the order's
 * flag. Every tap goes to the TakeoutListener as that Takeout plus an integer code: 4 for the row,
 * 2 cancelbtn, 1 flagbtn, 7 confirmtakeoutflagbtn, 8 canceltakeoutflagbtn, 3 shuangyuebtn, 5 the
 * phone text and 6 tv_copy.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Takeout;

import java.util.ArrayList;
import java.util.List;

public class MerTakeoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Orders grow across setListData calls until clearData empties the list.
     */
    private List<Takeout> list = new ArrayList<>();
    private Context context;
    /**
     * Receives every tap from bound rows, so it has to be set through setListener before any row
     * can be clicked.
     */
    public TakeoutListener takeoutListener;

    public interface TakeoutListener {
        /**
         * type is one of the tap codes listed above, which tells the listener which control was
         * pressed for this order.
         */
        void done(Takeout data, int type);
    }

    public MerTakeoutAdapter(Context context) {
        this.context = context;
    }

    public void setListener(TakeoutListener takeoutListener) {
        this.takeoutListener = takeoutListener;
    }

    /**
     * Clears and notifies, so the list never shows rows the adapter no longer holds.
     */
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, so 3 held orders plus 2 new ones give 5 rows; call clearData
     * first to replace the list.
     */
    public void setListData(List<Takeout> list) {
        Log.v("MerHotGoodsAdapter", "setListData" + this.list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.v("MerHotGoodsAdapter", "onCreateViewHolder" + list.size());
        // Type 0 comes from getItemViewType only when there are no orders, so it gets the
        // placeholder layout.
        if (viewType == 0) {
            View view = View.inflate(context, R.layout.item_empty, null);
            EmptyViewHolder emptyViewHolder = new EmptyViewHolder(view);
            return emptyViewHolder;
        } else {
            View view = View.inflate(context, R.layout.item_center_mer_takeout, null);
            VideoViewHolder videoViewHolder = new VideoViewHolder(view);
            return videoViewHolder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has the same type: 1 when any order is held, and 0 for the single
        // placeholder row that getItemCount reports when none is.
        return list.size() > 0 ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        Log.v("MerHotGoodsAdapter", "getItemId" + list.size());
        // The id is just the position, so a row's id changes when rows shift.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.v("MerHotGoodsAdapter", "onBindViewHolder" + list.size() + "list=" + list.toString());
        // With no orders, position 0 is the placeholder row and has no Takeout to read.
        if (list.size() == 0) return;
        if (holder instanceof VideoViewHolder) {

            final VideoViewHolder videoHolder = (VideoViewHolder) holder;
            final Takeout takeout = list.get(position);
            // Null orders and orders with id 0 get no listeners or text.
            if (takeout == null || takeout.getId() == 0) return;

            videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeoutListener.done(takeout, 4);
                }
            });


            // Holders are recycled and the flag checks below only turn buttons on, so all five are
            // hidden first; otherwise a row could keep buttons from an order it showed earlier.
            videoHolder.flagbtn.setVisibility(View.GONE);
            videoHolder.cancelbtn.setVisibility(View.GONE);
            videoHolder.canceltakeoutflagbtn.setVisibility(View.GONE);
            videoHolder.confirmtakeoutflagbtn.setVisibility(View.GONE);
            videoHolder.shuangyuebtn.setVisibility(View.GONE);
            videoHolder.cancelbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeoutListener.done(takeout, 2);
                }
            });
            videoHolder.confirmtakeoutflagbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeoutListener.done(takeout, 7);
                }
            });
            videoHolder.flagbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeoutListener.done(takeout, 1);
                }
            });

            videoHolder.canceltakeoutflagbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeoutListener.done(takeout, 8);
                }
            });

            videoHolder.shuangyuebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeoutListener.done(takeout, 3);
                }
            });

            // Flag 0 shows cancel and flag buttons, 1 shows cancel and confirm, 4 shows
            // canceltakeoutflagbtn and shuangyuebtn; any other flag, such as 2, leaves all five
            // buttons hidden.
            if (takeout.getFlag() == 0) {
                videoHolder.cancelbtn.setVisibility(View.VISIBLE);
                videoHolder.flagbtn.setVisibility(View.VISIBLE);
            }
            if (takeout.getFlag() == 1) {
                videoHolder.cancelbtn.setVisibility(View.VISIBLE);
                videoHolder.confirmtakeoutflagbtn.setVisibility(View.VISIBLE);
            }
            if (takeout.getFlag() == 4) {
                videoHolder.canceltakeoutflagbtn.setVisibility(View.VISIBLE);
                videoHolder.shuangyuebtn.setVisibility(View.VISIBLE);
            }

            // The usercrenum view shows when crenum is 85 or less, so 85 shows it and 86 hides it.
            if (takeout.getCrenum() <= 85) {
                videoHolder.usercrenum.setVisibility(View.VISIBLE);
            } else {
                videoHolder.usercrenum.setVisibility(View.GONE);

            }
            Glide.with(context).load(takeout.getUserphoto()).into(videoHolder.img_userphoto);

            Log.v("caihai-tv_mobile", takeout.toString());
            // The phone text is masked through AndroidUtils.hideMoible, while the contact line
            // below shows the number in full after a slash.
            videoHolder.tv_mobile.setText(AndroidUtils.hideMoible(takeout.getMobile()));

            videoHolder.tv_mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    takeoutListener.done(takeout, 5);
                }
            });

            videoHolder.tv_address.setText(takeout.getAddress());
            videoHolder.tv_contact.setText(takeout.getContact() + "/" + takeout.getMobile());
            videoHolder.tv_username.setText(takeout.getUsername());
            videoHolder.tv_price.setText(takeout.getSumamt());
            // Appending an empty string turns the count into text, so setText does not take a
            // number as a string resource id.
            videoHolder.tv_nums.setText(takeout.getNum() + "");
            videoHolder.tv_remark.setText(AndroidUtils.trim(takeout.getRemark()));
            videoHolder.tv_takeouttime.setText(AndroidUtils.trim(takeout.getTakeouttime()));


            videoHolder.tv_copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takeoutListener.done(takeout, 6);
                }
            });


        } else if (holder instanceof EmptyViewHolder) {


        }

    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, which is the placeholder.
        if (list.size() == 0) return 1;
        Log.v("MerHotGoodsAdapter", "onBindViewHolder" + list.size());
        return list.size();
    }

    /**
     * Holds the item_empty placeholder row; onBindViewHolder puts no data into it.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView img_userphoto;
        TextView tv_username, tv_price, tv_mobile, tv_address, tv_contact, tv_nums, tv_remark, tv_takeouttime,usercrenum;
        TextView tv_copy;
        int position;
        Button flagbtn,cancelbtn,confirmtakeoutflagbtn,shuangyuebtn,canceltakeoutflagbtn;

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Looks up each child view once when the holder is made, so binding does no searching.
         */
        public VideoViewHolder(View itemView) {
            super(itemView);
            img_userphoto = itemView.findViewById(R.id.img_userphoto);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_mobile = itemView.findViewById(R.id.tv_mobile);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_contact = itemView.findViewById(R.id.tv_contact);
            tv_nums = itemView.findViewById(R.id.tv_nums);
            tv_copy = itemView.findViewById(R.id.tv_copy);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            tv_takeouttime = itemView.findViewById(R.id.tv_takeouttime);
            tv_username = itemView.findViewById(R.id.tv_username);
            usercrenum = itemView.findViewById(R.id.usercrenum);

            canceltakeoutflagbtn = itemView.findViewById(R.id.canceltakeoutflagbtn);
            confirmtakeoutflagbtn = itemView.findViewById(R.id.confirmtakeoutflagbtn);
            flagbtn= itemView.findViewById(R.id.flagbtn);
            cancelbtn= itemView.findViewById(R.id.cancelbtn);
            shuangyuebtn= itemView.findViewById(R.id.shuangyuebtn);
        }
    }
}
