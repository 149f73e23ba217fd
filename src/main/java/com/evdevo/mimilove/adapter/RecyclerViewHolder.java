/*
 * Wraps an item view and caches its child views by id: getView calls findViewById for an id only
 * the first time and serves later calls from the SparseArray.
 */
package com.evdevo.mimilove.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

class RecyclerViewHolder extends RecyclerView.ViewHolder {
    //按id缓存已查找到的子视图
    private SparseArray<View> mViews;

    RecyclerViewHolder(View itemview) {
        super(itemview);
        mViews = new SparseArray<>();
    }
    View getView (int id){
        View view = mViews.get(id);
        if(view==null){
            view = itemView.findViewById(id);
            mViews.put(id,view);
        }
        return view;
    }
}
