/*
 * Shows sub-classes from a JSONArray as selectable labels and keeps at most one highlighted.
 * lastpostion holds the selected index. A tap stores the tapped position and redraws every label
 * so the old highlight is cleared. It then passes the sub-class object and its id to
 * SubClassClickListener. setListData replaces the array and resets the selection.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.listener.SubClassClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexSubClassViewAdapter extends RecyclerView.Adapter<IndexSubClassViewAdapter.PaimingViewHolder> {
    private Context context;
    /**
     * Each element is read as an object with an int id and a string n.
     */
    private JSONArray subclasslist=new JSONArray();
    /**
     * Index of the highlighted label; -1 means none, since no position can match it.
     */
    private  int  lastpostion=-1;
    private SubClassClickListener subClassClickListener;

    public void setSubClassClickListener(SubClassClickListener subClassClickListener) {
        this.subClassClickListener = subClassClickListener;
    }

    public IndexSubClassViewAdapter(Context context) {
        this.context = context;
    }

    public void setListData(JSONArray subclasslist){
        // The selection is reset because the old index would point at an unrelated entry in the
        // new array.
        this.lastpostion=-1;
        this.subclasslist=subclasslist;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=View.inflate(context, R.layout.item_subclass,null);
        PaimingViewHolder holder=new PaimingViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PaimingViewHolder holder, final int position) {
        try {
            // A missing key or a non-object entry throws JSONException, which is printed; that row
            // then keeps whatever text and click handler it had before.
            final JSONObject paimingClass=subclasslist.getJSONObject(position);
            final int subclassid=paimingClass.getInt("id");
            holder.subclassname.setText(paimingClass.getString("n"));
            // The selected label gets the selected background and white text; all others get the
            // normal background and black text.
            if (lastpostion==position){
                Drawable drawable=context.getResources().getDrawable(R.drawable.subclass_selected);
                holder.subclassname.setBackgroundDrawable(drawable);
                holder.subclassname.setTextColor(Color.WHITE);
            }else {
                Drawable drawable=context.getResources().getDrawable(R.drawable.subclass);
                holder.subclassname.setBackgroundDrawable(drawable);
                holder.subclassname.setTextColor(Color.BLACK);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lastpostion=position;
                    Log.v("adapter lastpostion","" + lastpostion);
                    // A full redraw is needed so that the previously selected row also rebinds and
                    // drops its highlight.
                    notifyDataSetChanged();
                    if (subClassClickListener!=null){
                        subClassClickListener.done(paimingClass,subclassid);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return subclasslist.length();
    }

    public  void  showShortToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    class PaimingViewHolder extends RecyclerView.ViewHolder{
        TextView subclassname;
        public PaimingViewHolder(View itemView) {
            super(itemView);
            subclassname=itemView.findViewById(R.id.subclassname);
        }
    }

}
