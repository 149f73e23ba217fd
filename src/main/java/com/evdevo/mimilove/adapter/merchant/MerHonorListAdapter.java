/*
 * Shows a merchant's honor pictures as a read-only RecyclerView list, loading each image with
 * Glide and showing one placeholder row when the list is empty. resetData replaces the held honors
 * and setListData appends to them; both trigger a full refresh. Row type and row count both depend
 * on the list size: an empty list yields one type-0 row, and a filled list yields one type-1 row
 * per honor. A row tap reports the honor and its position to HonorListener with action 1.
 */
package com.evdevo.mimilove.adapter.merchant;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.vo.Honor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MerHonorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Honor> list = new ArrayList<>();
    public HonorListener honorListener;

    /**
     * action is always 1 here because row taps are the only event this adapter reports.
     */
    public interface HonorListener{
        void done(Honor honor,int action,int position);
    }

    public void setListener(HonorListener honorListener){
        this.honorListener = honorListener;
    }


    public MerHonorListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and notifies, so the list never shows rows the adapter no longer holds.
     */
    public void clearData(){
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Hands out the backing list itself, not a copy.
     */
    public List<Honor> getList(){
        return list;
    }

    /**
     * Changes the list's contents rather than the field, so a list obtained earlier from getList
     * stays current.
     */
    public void resetData(List<Honor> list){
        Log.v("MerHotGoodsAdapter","resetData"+this.list.size());
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();

    }


    /**
     * Appends for paging; passing the same page twice adds duplicates.
     */
    public void setListData(List<Honor> list){
        Log.v("MerHotGoodsAdapter","setListData"+this.list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        Log.v("MerHotGoodsAdapter","onCreateViewHolder"+list.size());
        // Type 0 is returned only while the list is empty, so this creates the single placeholder
        // row.
        if (type == 0) {
            View view = View.inflate(context, R.layout.item_empty, null);
            return new EmptyViewHolder(view);
        }
        View view = View.inflate(context, R.layout.item_list_honor, null);
        return new PaimingViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on the list size, so all rows share one type whenever any data is held.
        return list.size() > 0 ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        Log.v("MerHotGoodsAdapter","getItemId"+list.size());
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        Log.v("MerHotGoodsAdapter","onBindViewHolder"+list.size()+"list="+list.toString());
        // The placeholder row has nothing to fill in.
        if (list.size() == 0) return;
        if (viewHolder instanceof PaimingViewHolder) {
            PaimingViewHolder vh = (PaimingViewHolder) viewHolder;
            final Honor honor = list.get(position);
            if (honor == null) return;
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(honorListener != null){
                        // The position is fixed at bind time; every change path here refreshes the
                        // whole list, which rebinds rows with their current positions.
                        honorListener.done(honor,1,position);
                    }
                }
            });

           Glide.with(context).load(honor.getPic()).into(vh.img_honor);

        }
    }

    @Override
    public int getItemCount() {
        // Reports one row while empty so the placeholder is visible.
        if (list.size() == 0) return 1;
        else {
            Log.v("MerHotGoodsAdapter","onBindViewHolder"+list.size());
            return list.size();
        }
    }


    //内部实现类，显示数据
    class PaimingViewHolder extends RecyclerView.ViewHolder {
        ImageView img_honor;
        public PaimingViewHolder(View view) {
            super(view);
            img_honor = view.findViewById(R.id.img_honor);
        }
    }

    //显示空
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    //解析，放入内存
    public static Bitmap getLoacalBitmap(String url) {
        // Opens the argument as a file path; if the file cannot be opened, it returns null, and
        // BitmapFactory also returns null for data it cannot decode.
        try {
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
