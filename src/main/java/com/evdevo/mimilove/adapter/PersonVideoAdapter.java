/*
 * Shows a user's videos as cover thumbnails from recview_personvideo_item and opens a video screen
 * on tap. forwardFlag, fixed at construction with a default of 1, picks PersonVideoActivity for 0
 * and PersonActivity otherwise. Both screens receive only the videoid extra. Rows are appended by
 * setListData, which refreshes the view, and removed by clearData.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.PersonActivity;
import com.evdevo.mimilove.activty.PersonVideoActivity;
import com.evdevo.mimilove.vo.PaimingVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人视频
 */
public class PersonVideoAdapter extends RecyclerView.Adapter<PersonVideoAdapter.VideoViewHolder> {

    private Context context;
    private List<PaimingVideo> paimingVideosList=new ArrayList<>();
    /**
     * 0 routes taps to PersonVideoActivity; the default 1 and any other value go to
     * PersonActivity.
     */
    private int forwardFlag=1;

    public PersonVideoAdapter(Context context ) {
        this.context = context;
    }
    public PersonVideoAdapter(Context context,int forwardFlag) {
        this.context = context;
        this.forwardFlag=forwardFlag;
    }

    /**
     * Empties the list without notifying, and the RecyclerView catches up at the next notify.
     * Calling clearData and then setListData therefore replaces the rows.
     */
    public void clearData() {
        paimingVideosList.clear();
    }

    public void setListData(List<PaimingVideo> videoList){
        this.paimingVideosList.addAll(videoList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.recview_personvideo_item, null);
        VideoViewHolder holder = new VideoViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoViewHolder holder, int position) {
        holder.setPosition(position);
        final PaimingVideo video = paimingVideosList.get(position);
        Glide.with(context).load(video.getVideopic()).into( holder.image_rec_item);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forwardFlag==0){
                    Intent intent=new Intent(context, PersonVideoActivity.class);
                    intent.putExtra("videoid",video.getVideoid());
                    context.startActivity(intent);
                }else {
                    Intent intent=new Intent(context,PersonActivity.class);
                    intent.putExtra("videoid",video.getVideoid());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return paimingVideosList.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView image_rec_item;
        /**
         * Position of the latest bind; it is not refreshed when rows shift without a rebind.
         */
        int position;
        public void setPosition(int position) {
            this.position=position;
        }

        public VideoViewHolder(View itemView) {
            super(itemView);
            image_rec_item=itemView.findViewById(R.id.image_rec_item);
        }
    }

    /**
     * Ids equal positions, so they shift when earlier rows change.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
