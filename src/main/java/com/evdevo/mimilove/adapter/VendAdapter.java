/*
 * Shows a list of Vend records in a RecyclerView, one item_vending row each, and reports taps
 * through VendListener as (vend, action code). Callers feed rows with setListData, which appends
 * to the held list and refreshes the view. clearData only empties the list, so the next
 * setListData brings the refresh. onBindViewHolder fills the address, name, device number and
 * picture, and wires the row and its gotomap view to the listener. With an empty list getItemCount
 * is 0, so no row is drawn, not even a placeholder.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Vend;

import java.util.ArrayList;
import java.util.List;

public class VendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Rows in display order; an adapter position is the list index, so a position from the view
     * indexes this list directly.
     */
    private List<Vend> list = new ArrayList<>();
    /**
     * Receives row taps; it must be set through setListener before any row is tapped, since the
     * click handlers call it directly.
     */
    public VendAdapter.VendListener vendListener;

    public VendAdapter(Context context) {
        this.context = context;
    }

    public void setListener(VendAdapter.VendListener listener) {
        this.vendListener = listener;
    }

    public void clearData() {
        this.list.clear();
    }

    /**
     * Appends rather than replaces: passing [a,b] to a list holding [c] gives [c,a,b]. Call
     * clearData first to replace the rows.
     */
    public void setListData(List<Vend> list) {
        Log.v("MerVendAdapter","setListData"+this.list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Log.v("MerVendAdapter","onCreateViewHolder"+list.size());

        // Every view type gets the same item_vending row, wrapped in VideoViewHolder.
        View view = View.inflate(context,R.layout.item_vending,null);
        VideoViewHolder videoViewHolder = new VideoViewHolder(view);
        return videoViewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for every position while the list holds rows; 0 can only come with no rows,
        // when getItemCount is 0 and nothing is bound.
        return list.size()>0?1:0;
    }



    @Override
    public long getItemId(int position) {
        Log.v("MerVendAdapter","getItemId"+list.size());

        // The id is the position itself, so a row's id shifts when rows are added ahead of it.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Log.v("MerVendAdapter","onBindViewHolder"+list.size()+"list="+list.toString());
        // Returns before list.get, so an empty list is never indexed.
        if (list.size() == 0){
            return;
        }
       if (holder instanceof  VideoViewHolder ) {
           VideoViewHolder videoHolder = (VideoViewHolder)holder;
           final Vend vend = list.get(position);
           // A null vend or one with id 0 is skipped: no text, picture or listener is set for it.
           if (vend != null && vend.getId() != 0) {
               // Listeners are set again on each bind, so a reused holder reports the vend it now
               // shows and not the one it held before.
               videoHolder.gotomap.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // Action 5 marks a tap on gotomap and 4 a tap anywhere else on the row; the
                       // whole vend is passed along.
                       vendListener.done(vend,5);
                   }
               });
               videoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       vendListener.done(vend,4);
                   }
               });
               videoHolder.tv_address.setText(vend.getAddress());
               videoHolder.tv_vend_name.setText(vend.getName());
               // With no pic the image is cleared, so a recycled holder shows no other vend's picture.
               if(AndroidUtils.isNotEmpty(vend.getPic())){
                   Glide.with(context).load(vend.getPic()).into( videoHolder.img_vend);
               }else{
                   Glide.with(context).clear(videoHolder.img_vend);
               }
               videoHolder.tv_deviceno.setText(vend.getDeviceno());


           }

        } else if (holder instanceof EmptyViewHolder) {

        }
    }

    @Override
    public int getItemCount() {
        Log.v("MerVendAdapter","onBindViewHolder"+list.size());

        // The count follows the list alone: 3 vends give 3 rows, none give 0.
        return list.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder  {
        TextView tv_address;
        TextView tv_vend_name;
        TextView tv_deviceno;
        TextView gotomap;
        ImageView img_vend;
        int position;
        public void setPosition(int _position) {
            this.position = _position;

        }

        public VideoViewHolder(View itemView) {
            super(itemView);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_deviceno = (TextView) itemView.findViewById(R.id.tv_deviceno);
            tv_vend_name = (TextView) itemView.findViewById(R.id.tv_vend_name);
            gotomap = (TextView) itemView.findViewById(R.id.gotomap);
            img_vend = (ImageView) itemView.findViewById(R.id.img_vend);

        }


    }

    public interface VendListener {
        void done(Vend vend, int action);
    }
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);

        }
    }
}
