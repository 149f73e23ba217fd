/*
 * Shows a list of PaimingVideo items as thumbnail cells in a RecyclerView, loading each cover
 * image with Glide and opening VideoActivity for the tapped video. Callers append data with
 * setListData, which refreshes the list, and can empty it first with clearData. showPlayIcon
 * switches on the play overlay for the cells bound after it is called.
 */
package com.evdevo.mimilove.adapter.my;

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
import com.evdevo.mimilove.activty.VideoActivity;
import com.evdevo.mimilove.vo.PaimingVideo;

import java.util.ArrayList;
import java.util.List;

public class SimplePaimingVideoAdapter  extends RecyclerView.Adapter<SimplePaimingVideoAdapter.PaimingViewHolder>{

    private Context context;

    /**
     * Backing list owned by the adapter. Callers' lists are copied into it, never kept.
     */
    private List<PaimingVideo> paimingVideosList = new ArrayList<PaimingVideo>();

    public SimplePaimingVideoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Empties the list without notifying the RecyclerView, so a setListData call is expected to
     * follow and refresh.
     */
    public void clearData(){
        paimingVideosList.clear();
    }

    /**
     * Appends rather than replaces: calling twice with the same 3 items shows 6 rows unless
     * clearData runs in between.
     */
    public void setListData(List<PaimingVideo> paimingVideosList){
        this.paimingVideosList.addAll(paimingVideosList);
        notifyDataSetChanged();
    }

    /**
     * item的点击监听事件
     */
    public interface PaimingVideoListener {

        void done(PaimingVideo paimingVideo, int position, int slidposition);
    }

    private PaimingVideoListener myPaimingVideoListener;

    public void setMyPaimingVideoListener(PaimingVideoListener myPaimingVideoListener) {
        this.myPaimingVideoListener = myPaimingVideoListener;
    }

    class PaimingViewHolder extends RecyclerView.ViewHolder {

        ImageView image_rec_item;
        TextView video_name;
        ImageView video_play;

        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public PaimingViewHolder(View view) {
            super(view);
            image_rec_item = (ImageView) view.findViewById(R.id.image_rec_item);
            video_name = (TextView)view.findViewById(R.id.video_name);
            video_play = (ImageView) view.findViewById(R.id.video_play);
        }
    }

    private boolean showPlayIcon = false;

    /**
     * Once set, the flag has no way back to false on this adapter.
     */
    public void showPlayIcon() {
        this.showPlayIcon = true;
    }

    @Override
    @NonNull
    public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = View.inflate(context, R.layout.item_my_simplepaimingvideo, null);

        PaimingViewHolder viewHolder = new PaimingViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final PaimingViewHolder holder, int position) {

        holder.setPosition(position);

        final PaimingVideo video = paimingVideosList.get(position);

        // The overlay is only ever made visible here, never hidden.
        if (showPlayIcon) {
            holder.video_play.setVisibility(View.VISIBLE);
        }

        Glide.with(context).load(video.getVideopic()).into(holder.image_rec_item);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The userid is parsed when the cell is tapped, so a userid that is not a decimal
                // integer throws NumberFormatException then, not at bind time.
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("videoid", video.getVideoid());
                intent.putExtra("userid", Integer.parseInt(video.getUserid()));
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return paimingVideosList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they follow the slot, not the video in it.
        return position;
    }

}
