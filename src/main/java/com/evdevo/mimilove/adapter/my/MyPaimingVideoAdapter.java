/*
 * Lists videos with a thumbnail, name and creation time; a tap opens VideoActivity with the video
 * id and the uploader id. A play icon can be turned on at construction or through showPlayIcon.
 * The delete button works only when a PaimingVideoListener is set: it removes the row locally,
 * refreshes, and then reports the deletion with action 2.
 */
package com.evdevo.mimilove.adapter.my;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.VideoActivity;
import com.evdevo.mimilove.vo.PaimingVideo;

import java.util.ArrayList;
import java.util.List;

public class MyPaimingVideoAdapter extends RecyclerView.Adapter<MyPaimingVideoAdapter.PaimingViewHolder> {
    private List<PaimingVideo> paimingVideosList = new ArrayList<>();
    private Context context;
    private int forwardFlag = 1;
    /**
     * Starts false and is set to true by the three-argument constructor or by showPlayIcon.
     */
    private boolean showPlayIcon = false;
    private PaimingVideoListener myPaimingVideoListener;

    public void setMyPaimingVideoListener(PaimingVideoListener myPaimingVideoListener) {
        this.myPaimingVideoListener = myPaimingVideoListener;
    }

    public MyPaimingVideoAdapter(Context context) {
        this.context = context;
    }

    public MyPaimingVideoAdapter(Context context, int forwardFlag, boolean showPlayIcon) {
        this.context = context;
        this.forwardFlag = forwardFlag;
        this.showPlayIcon = showPlayIcon;
    }

    public interface PaimingVideoListener {
        /**
         * flag is 2 for a delete, and position is the index the row had when it was bound.
         */
        void done(PaimingVideo video, int flag, int position);
    }

    /**
     * Only sets the flag and does not notify, so rows already on screen change at their next bind.
     */
    public void showPlayIcon() {
        showPlayIcon = true;
    }

    /**
     * Clears and notifies, so the list never shows rows the adapter no longer holds.
     */
    public void clearData() {
        paimingVideosList.clear();
        notifyDataSetChanged();
    }

    public void setListData(List<PaimingVideo> list) {
        paimingVideosList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_my_paimingvideo, null);
        return new PaimingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PaimingViewHolder holder, final int position) {
        holder.setPosition(position);
        final PaimingVideo video = paimingVideosList.get(position);
        // Only ever makes the icon visible; when the flag is false the layout's own visibility is
        // left as it is.
        if (showPlayIcon) {
            holder.video_play.setVisibility(View.VISIBLE);
        }
        holder.video_time.setText(video.getCreatetime());
        holder.video_name.setText(video.getName());
        Glide.with(context).load(video.getVideopic()).into(holder.image_rec_item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("videoid", video.getVideoid());
                // The video's userid is parsed to an int for the extra, so a non-numeric value
                // throws NumberFormatException on tap.
                intent.putExtra("userid", Integer.parseInt(video.getUserid()));
                context.startActivity(intent);
            }
        });
        // Without a listener, no delete handler is attached during this bind.
        if (myPaimingVideoListener != null) {
            holder.btn_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes by the bind-time index, rebinds every row so the captured positions
                    // shift, and then reports. For example, deleting at 2 drops the third video,
                    // and the old fourth video becomes index 2.
                    paimingVideosList.remove(position);
                    notifyDataSetChanged();
                    myPaimingVideoListener.done(video, 2, position);
                }
            });
        }
    }

    class PaimingViewHolder extends RecyclerView.ViewHolder {
        ImageView image_rec_item;
        TextView video_time;
        TextView video_name;
        Button btn_del;
        ImageView video_play;
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public PaimingViewHolder(View view) {
            super(view);
            image_rec_item = (ImageView) view.findViewById(R.id.image_rec_item);
            video_time = (TextView) view.findViewById(R.id.video_time);
            video_name = (TextView) view.findViewById(R.id.video_name);
            btn_del = (Button) view.findViewById(R.id.btn_del);
            video_play = (ImageView) view.findViewById(R.id.video_play);
        }

    }

    @Override
    public int getItemCount() {
        return paimingVideosList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
