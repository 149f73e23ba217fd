/*
 * Grid adapter for the child classes of one PaimingClass, made by MerClassViewAdapter for each
 * row. Each cell shows the class name, and flag 1 shows the selected marker with a red name. A
 * click reports the class to the CommonAdapterListener with action 1 and the cell's position.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.vo.PaimingClass;

import java.util.ArrayList;
import java.util.List;

public class MerSubClassGridViewAdapter extends RecyclerView.Adapter<MerSubClassGridViewAdapter.PaimingViewHolder> {
	private List<PaimingClass> paimingClassList =new ArrayList<>();
	private int lastpostion=-1;
	private Context context;

	public void setSubClassClickListener(CommonAdapterListener subClassClickListener) {
		this.subClassClickListener = subClassClickListener;
	}

	private CommonAdapterListener subClassClickListener;

	public MerSubClassGridViewAdapter(Context context) {
		this.context = context;

	}

	/**
	 * Keeps the caller's list directly and resets lastpostion to -1 before refreshing.
	 */
	public void setListData(List<PaimingClass> paimingClassList) {
		lastpostion=-1;
		this.paimingClassList = paimingClassList;
		notifyDataSetChanged();
	}
    public void showShortToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	@NonNull
	@Override
	public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View v = View.inflate(context, R.layout.item_mersubclass,null);
		return new PaimingViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull PaimingViewHolder viewHolder, int i) {

		final PaimingClass paimingClass = paimingClassList.get(i);
		viewHolder.subclassname.setText(paimingClass.getName());
		// Flag 1 marks this child as selected, showing the marker and turning the name red.
		if(paimingClass.getFlag()==1){
			viewHolder.img_sel.setVisibility(View.VISIBLE);
			viewHolder.subclassname.setTextColor(Color.RED);
		}
		// The click handler captures this bind's class and position, so it reports the cell as it
		// was last bound.
		final int position=i;
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (subClassClickListener != null) {
					subClassClickListener.done(paimingClass, 1,position);
				}



			}
		});

	}

	@Override
	public int getItemCount() {
		return paimingClassList.size();
	}


	class PaimingViewHolder extends RecyclerView.ViewHolder {

		TextView subclassname;
		ImageView img_sel;
		public PaimingViewHolder(View v) {
			super(v);
			subclassname = v.findViewById(R.id.subclassname);
			img_sel =v.findViewById(R.id.img_sel);
		}
	}
}
