/*
 * Shows ranked videos as cover thumbnails, with an optional coupon badge, play icon and publisher
 * avatar. A tap goes either to the video itself or to the publisher's page. The constructors fix
 * the row layout, the tap route and whether play icons show. Data enters through setListData,
 * which appends, and leaves through clearData; both refresh the view.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.PersonActivity;
import com.evdevo.mimilove.activty.VideoActivity;
import com.evdevo.mimilove.activty.merchant.MerchantActivity;
import com.evdevo.mimilove.vo.PaimingVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 排名
 */
public class PaimingVideoAdapter extends RecyclerView.Adapter<PaimingVideoAdapter.PaimingViewHolder> {

    private Context context;
    private List<PaimingVideo> paimingVideosList=new ArrayList<PaimingVideo>();
    /**
     * 0 sends taps to VideoActivity; any other value opens the publisher's merchant or person
     * page.
     */
    private int forwardFlag=1;
    private boolean showPlayIcon=false;
    /**
     * Row layout. Binding uses image_rec_item, youhuiquan and video_play without null checks,
     * while userphoto may be absent.
     */
    private int layout=R.layout.rec_view_item;

    public PaimingVideoAdapter(Context context ) {
        this.context = context;
    }
    /**
     * Swaps the row layout while keeping the default forwardFlag of 1 and no play icon.
     */
    public PaimingVideoAdapter(Context context,int layout) {
        this.layout=layout;
        this.context = context;
    }
    public PaimingVideoAdapter(Context context,int forwardFlag,boolean showPlayIcon) {
        this.context = context;
        this.forwardFlag=forwardFlag;
        this.showPlayIcon=showPlayIcon;
    }
    public PaimingVideoAdapter(Context context,int forwardFlag,boolean showPlayIcon,int layout) {
        this.context = context;
        this.forwardFlag=forwardFlag;
        this.layout=layout;
        this.showPlayIcon=showPlayIcon;
    }

    private void setShowPlayIcon() {
        this.showPlayIcon = true;
    }

    /**
     * Clears and notifies, so the list never shows rows the adapter no longer holds.
     */
    public void clearData() {
        paimingVideosList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the held rows; for example, a page of 10 and then 10 more give 20 rows.
     */
    public void setListData(List<PaimingVideo> videoList){
        this.paimingVideosList.addAll(videoList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, layout, null);
        PaimingViewHolder holder = new PaimingViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final PaimingViewHolder holder, int position) {
        holder.setPosition(position);
        final PaimingVideo video = paimingVideosList.get(position);
        // Each toggle sets both states because recycled holders keep the previous row's
        // visibility.
        if(video.getCoupon()==0){
            holder.youhuiquan.setVisibility(View.GONE);
        }else {
            holder.youhuiquan.setVisibility(View.VISIBLE);
        }
        if(showPlayIcon){
            holder.video_play.setVisibility(View.VISIBLE);
        }else {
            holder.video_play.setVisibility(View.GONE);
        }

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.defaultpic);
        Glide.with(context).load(video.getVideopic()).apply(requestOptions).into( holder.image_rec_item);
        // Layouts without a userphoto view return null from findViewById, so the avatar load is
        // skipped for them.
        if(holder.userphoto!=null) {
            RequestOptions requestOptions1 = new RequestOptions();
            requestOptions1.placeholder(R.drawable.defaultuserphoto);
            Glide.with(context).load(video.getPuberpic()).apply(requestOptions1).into( holder.userphoto);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Direct playback: the user id is parsed into an int extra here, while the other
                // branches pass the String as it is.
                if (forwardFlag==0){
                    Intent intent=new Intent(context, VideoActivity.class);
                    intent.putExtra("videoid",video.getVideoid());
                    intent.putExtra("userid",Integer.parseInt(video.getUserid()));
                    context.startActivity(intent);
                }else {
                    // usertype 0 opens MerchantActivity; any other usertype opens PersonActivity.
                    if(video.getUsertype()==0) {
                        Intent intent = new Intent(context, MerchantActivity.class);
                        intent.putExtra("videoid",video.getVideoid());
                        intent.putExtra("userid", video.getUserid());
                        context.startActivity(intent);
                    }else {
                        Intent intent = new Intent(context, PersonActivity.class);
                        intent.putExtra("userid", video.getUserid());
                        intent.putExtra("videoid", video.getVideoid());
                        context.startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return paimingVideosList.size();
    }

    class PaimingViewHolder extends RecyclerView.ViewHolder {
        ImageView image_rec_item;
        ImageView userphoto;
        RelativeLayout youhuiquan;
        ImageView video_play;
        /**
         * Position of the latest bind; it is not refreshed when rows shift without a rebind.
         */
        int position;
        public void setPosition(int position) {
            this.position=position;
        }

        public PaimingViewHolder(View itemView) {
            super(itemView);
            image_rec_item=itemView.findViewById(R.id.image_rec_item);
            userphoto=itemView.findViewById(R.id.userphoto);
            youhuiquan=itemView.findViewById(R.id.youhuiquan);
            video_play=itemView.findViewById(R.id.video_play);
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
