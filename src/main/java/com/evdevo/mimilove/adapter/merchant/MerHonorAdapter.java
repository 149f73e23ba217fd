/*
 * Shows a merchant's honor pictures in a RecyclerView, loading each image with Glide, and shows
 * one placeholder row when no honors are held. Callers fill the backing list with resetData, which
 * replaces it, or setListData, which appends to it, and both refresh the whole view. getItemCount
 * and getItemViewType both depend on the list size, so an empty list gives one row of type 0 and a
 * filled list gives rows of type 1. Taps go out through HonorListener: action 1 for the row and
 * action 2 for its close icon, and a close tap also removes the row here.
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MerHonorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Honor> list = new ArrayList<>();
    public HonorListener honorListener;

    /**
     * action is 1 for a row tap and 2 for a close-icon tap; position is the adapter index captured
     * when the row was bound.
     */
    public interface HonorListener{
        void done(Honor honor,int action,int position);
    }

    public void setListener(HonorListener honorListener){
        this.honorListener = honorListener;
    }


    public MerHonorAdapter(Context context) {
        this.context = context;
    }

    public void clearData(){
        list.clear();
    }

    /**
     * Returns the adapter's own backing list, so changes made through it appear only after the
     * caller notifies the adapter.
     */
    public List<Honor> getList(){
        return list;
    }

    /**
     * Changes the contents rather than the reference, so the list returned by getList stays the
     * live one; holding 3 honors and passing 2 leaves 2.
     */
    public void resetData(List<Honor> list){
        Log.v("MerHotGoodsAdapter","resetData"+this.list.size());
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();

    }


    /**
     * Appends to what is already held, so passing the same page twice lists those honors twice.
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
        // getItemViewType returns 0 only while the list is empty, so this builds the single
        // placeholder row counted by getItemCount.
        if (type == 0) {
            View view = View.inflate(context, R.layout.item_empty, null);
            return new MerHonorAdapter.EmptyViewHolder(view);
        }
        View view = View.inflate(context, R.layout.page_item_honor, null);
        return new MerHonorAdapter.PaimingViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Ignores position: once any honor is held, every row is type 1.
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
        // The placeholder row has no data to bind.
        if (list.size() == 0) return;
        if (viewHolder instanceof MerHonorAdapter.PaimingViewHolder) {
            MerHonorAdapter.PaimingViewHolder vh = (MerHonorAdapter.PaimingViewHolder) viewHolder;
            final Honor honor = list.get(position);
            if (honor == null) return;
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(honorListener != null){
                        honorListener.done(honor,1,position);
                    }
                }
            });

            vh.guanbi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(honorListener != null){
                        honorListener.done(honor,2,position);
                        // Runs after the listener has received the honor and its position; the
                        // full refresh then rebinds every row, so later rows get click handlers
                        // with their new positions. With no listener set, the close icon does
                        // nothing.
                        list.remove(position);
                        MerHonorAdapter.this.notifyDataSetChanged();
                    }
                }
            });


           Glide.with(context).load(honor.getPic()).into(vh.img_honor);

        }
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one item so that the placeholder row is shown.
        if (list.size() == 0) return 1;
        else {
            Log.v("MerHotGoodsAdapter","onBindViewHolder"+list.size());
            return list.size();
        }
    }


    //内部实现类，显示数据
    class PaimingViewHolder extends RecyclerView.ViewHolder {
        ImageView img_honor,guanbi;
        public PaimingViewHolder(View view) {
            super(view);
            img_honor = view.findViewById(R.id.img_honor);
            guanbi = view.findViewById(R.id.guanbi);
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
        // Treats the argument as a file path and closes the stream on exit; it returns null when
        // the file cannot be read, and also when BitmapFactory cannot decode the data.
        try (FileInputStream fis = new FileInputStream(url)) {
            return BitmapFactory.decodeStream(fis);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
