/*
 * Shows a merchant's ranking videos, one row per video with a thumbnail, name and creation time,
 * and has no placeholder row. A row tap opens VideoActivity for that video. The delete, up and
 * down controls report to PaimingVideoListener with flags 2, 3 and 4 and the bound position. The
 * handlers for those controls are attached only if a listener is already set when a row binds, so
 * setMyPaimingVideoListener must come before data is added or be followed by a refresh.
 * setListData appends and clearData empties, and both refresh every row.
 */
package com.evdevo.mimilove.adapter.merchant;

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

public class MerPaimingVideoAdapter extends RecyclerView.Adapter<MerPaimingVideoAdapter.PaimingViewHolder> {
    private Context context;
    private List<PaimingVideo> paimingVideosList = new ArrayList<>();
    private PaimingVideoListener myPaimingVideoListener;
    private int forwardFlag = 1;
    private  boolean showPlayIcon = false;

    public void setMyPaimingVideoListener(PaimingVideoListener paimingVideoListener){
        this.myPaimingVideoListener = paimingVideoListener;
    }

    /**
     * Affects rows bound after this call; rows already on screen change only after a refresh.
     */
    public void showPlayIcon(){
        showPlayIcon = true;
    }

    public MerPaimingVideoAdapter(Context context) {
        this.context = context;
    }

    public MerPaimingVideoAdapter(Context context,int forwardFlag,boolean showPlayIcon) {
        this.context = context;
        this.forwardFlag = forwardFlag;
        this.showPlayIcon = showPlayIcon;
    }

    public void clearData() {
        paimingVideosList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends, so reloading without clearData first duplicates videos.
     */
    public void setListData(List<PaimingVideo> list) {
        paimingVideosList.addAll(list);
        notifyDataSetChanged();
    }


    public interface PaimingVideoListener{
        /**
         * flag is 2 for delete, 3 for up and 4 for down; position is the index at bind time.
         */
        void done(PaimingVideo paimingVideo,int flag,int position);
    }

    @NonNull
    @Override
    public MerPaimingVideoAdapter.PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = View.inflate(context, R.layout.item_mer_paimingvideo, null);
        return new MerPaimingVideoAdapter.PaimingViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MerPaimingVideoAdapter.PaimingViewHolder viewHolder, final int position) {
        viewHolder.setPosition(position);
        final PaimingVideo pv = paimingVideosList.get(position);
        // The icon is only ever made visible here; when showPlayIcon is false, the view keeps
        // whatever visibility it already had.
        if(showPlayIcon){
            viewHolder.video_play.setVisibility(View.VISIBLE);
        }

        viewHolder.video_time.setText(pv.getCreatetime());
        viewHolder.video_name.setText(pv.getName());
        Glide.with(context).load(pv.getVideopic()).into(viewHolder.image_rec_item);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("videoid", pv.getVideoid());
                // userid must be a decimal integer string, or Integer.parseInt throws
                // NumberFormatException when the row is tapped.
                intent.putExtra("userid", Integer.parseInt(pv.getUserid()));
                context.startActivity(intent);
            }
        });

            // Checked at bind time, so with no listener set the three controls get no handlers at
            // all.
            if(myPaimingVideoListener != null){
                viewHolder.btn_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The video is removed and the list refreshed before the listener is told,
                        // so the listener sees the list already one shorter, with the removed
                        // video passed as pv.
                        paimingVideosList.remove(position);
                        notifyDataSetChanged();
                        myPaimingVideoListener.done(pv,2,position);
                    }
                });

                viewHolder.up.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myPaimingVideoListener.done(pv,3,position);
                    }
                });

                viewHolder.down.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myPaimingVideoListener.done(pv,4,position);
                    }
                });
            }
        }

    @Override
    public int getItemCount() {
        // An empty list shows no rows at all.
        return paimingVideosList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever rows before it are removed.
        return position;
    }

    class PaimingViewHolder extends RecyclerView.ViewHolder {
        ImageView image_rec_item,video_play,up,down;
        TextView video_time, video_name;
        Button btn_del;
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public PaimingViewHolder(View view) {
            super(view);
            image_rec_item = view.findViewById(R.id.image_rec_item);
            video_time = view.findViewById(R.id.video_time);
            video_name = view.findViewById(R.id.video_name);
            btn_del = view.findViewById(R.id.btn_del);
            up = view.findViewById(R.id.up);
            down = view.findViewById(R.id.down);
            video_play = view.findViewById(R.id.video_play);
        }
    }
}
