/*
 * Binds VideoMessage entries to fragment_video_comment_recview_item rows, each showing the
 * poster's photo, name and message. setListData appends the given messages to the held list and
 * refreshes the whole view. clearData empties the list without a refresh and leaves that to the
 * next setListData. The row count is the list size, with no placeholder row for an empty list and
 * no click handling.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.vo.VideoMessage;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentsViewAdapter extends RecyclerView.Adapter<VideoCommentsViewAdapter.PaimingViewHolder> {

    private Context context;
    private List<VideoMessage> list = new ArrayList<>();

    public VideoCommentsViewAdapter(Context context) {
        this.context = context;
    }

    public void clearData() {
        this.list.clear();
    }

    /**
     * Appends; to replace the shown comments, call clearData and then this method.
     */
    public void setListData(List<VideoMessage> list) {
        this.list.addAll(list);
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public VideoCommentsViewAdapter.PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.fragment_video_comment_recview_item, null);
        VideoCommentsViewAdapter.PaimingViewHolder videoViewHolder = new VideoCommentsViewAdapter.PaimingViewHolder(view);
        return videoViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoCommentsViewAdapter.PaimingViewHolder holder, int position) {
        VideoMessage videoMessage = list.get(position);
        if (videoMessage != null) {
            // Glide loads the photo from the value of getUserphoto into the row's ImageView, tied
            // to the adapter's context.
            Glide.with(context).load(videoMessage.getUserphoto()).into(holder.userphoto);
            holder.tv_username.setText(videoMessage.getUsername());
            holder.tv_item_message.setText(videoMessage.getMessage());
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the three views of one comment row, looked up once when the row is inflated.
     */
    class PaimingViewHolder extends RecyclerView.ViewHolder {

        ImageView userphoto;
        TextView tv_item_message;
        TextView tv_username;

        public PaimingViewHolder(View itemView) {
            super(itemView);
            userphoto = (ImageView) itemView.findViewById(R.id.userphoto);
            tv_item_message = (TextView) itemView.findViewById(R.id.tv_item_message);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
        }


    }

}
