/*
 * Supplies views to the indexablerv library's IndexableAdapter, which groups City entries under
 * index titles. The library calls the title methods for each index header and the content methods
 * for each city. Each create method inflates its own layout into the parent without attaching it.
 * Each bind casts the holder back to the matching private holder type.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.vo.City;

import me.yokeyword.indexablerv.IndexableAdapter;

public class ContactAdapter extends IndexableAdapter<City> {
    private LayoutInflater mInflater;

    public ContactAdapter(Context context){
        mInflater=LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Passing the parent with false gives the view the parent's layout params while leaving
        // attachment to the RecyclerView.
        View view=mInflater.inflate(R.layout.item_index_contact,parent,false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view=mInflater.inflate(R.layout.item_contact,parent,false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast holds because onCreateTitleViewHolder is the only source of title holders.
        IndexVH vh= (IndexVH) holder;
        vh.tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, City entity) {
        ContentVH vh= (ContentVH) holder;
        vh.tvName.setText(entity.getName());
        // Both text views receive the city's name.
        vh.tvMobile.setText(entity.getName());
    }

    /**
     * Holds the one TextView of an index header row.
     */
    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv= (TextView) itemView.findViewById(R.id.tv_index);
        }
    }

    /**
     * Holds the two text views of a city row.
     */
    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvMobile;

        public ContentVH(View itemView) {
            super(itemView);
            tvName= (TextView) itemView.findViewById(R.id.tv_name);
            tvMobile= (TextView) itemView.findViewById(R.id.tv_mobile);
        }
    }
}
