/*
 * Shows PaimingClass categories, each row with its name, a selected marker and a nested
 * five-column staggered grid of its child classes. setListData replaces the list and refreshes.
 * The one CommonAdapterListener given here is passed on to each child grid adapter. Clicks on a
 * category without children and clicks on a child class therefore both arrive there as action 1,
 * with the position inside their own list.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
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

public class MerClassViewAdapter extends RecyclerView.Adapter<MerClassViewAdapter.PaimingViewHolder> {
	private List<PaimingClass> paimingClassList = new ArrayList<>();

	private Context context;

	public MerClassViewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Set this before rows are bound, because each bind copies the current value into the new
	 * child adapter it creates.
	 */
	public void setSubClassClickListener(CommonAdapterListener subClassClickListener) {
		this.subClassClickListener = subClassClickListener;
	}

	private CommonAdapterListener subClassClickListener;


	public void setListData(List<PaimingClass> paimingClassList) {
		// Keeps the caller's list itself, not a copy, so changes the caller makes to it appear on
		// the next refresh.
		this.paimingClassList = paimingClassList;
		notifyDataSetChanged();
	}

	public void showShortToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@NonNull
	@Override
	public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View v = View.inflate(context, R.layout.item_merclass, null);
		return new PaimingViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull PaimingViewHolder viewHolder, int i) {
		final PaimingClass paimingClass = paimingClassList.get(i);
		final int position = i;

		Log.v("paimingClass222", paimingClass.toString());
		// Only a top-level class (pid 0) sets and shows the name here; other rows keep the text
		// and visibility the view already had.
		if (paimingClass.getPid()==0) {
			viewHolder.tv_classname.setText(paimingClass.getName());
			viewHolder.tv_classname.setVisibility(View.VISIBLE);
		}
		// Flag 1 marks the selected class with the marker shown and a red name; any other value
		// hides the marker and uses black.
		if (paimingClass.getFlag() == 1) {
			viewHolder.img_sel.setVisibility(View.VISIBLE);
			viewHolder.tv_classname.setTextColor(Color.RED);
		} else {
			viewHolder.img_sel.setVisibility(View.GONE);
			viewHolder.tv_classname.setTextColor(Color.BLACK);
		}
		Log.v("paimingClass222", paimingClass.getChild() + "," + paimingClass.getChild().size());
		// The row click is attached only for classes without children, and removed for the others.
		// It reports action 1 with the bound position.
		if (paimingClass.getChild() == null || paimingClass.getChild().size() == 0) {
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (subClassClickListener != null) {
						subClassClickListener.done(paimingClass, 1, position);
					}
				}
			});
		} else {
			viewHolder.itemView.setOnClickListener(null);
		}

		// A fresh StaggeredGridLayoutManager and MerSubClassGridViewAdapter are made on every
		// bind, so the nested grid shows only this row's children. The new child adapter gets the
		// current listener and this class's child list.
		viewHolder.subclasslistview.setLayoutManager(new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL));
		MerSubClassGridViewAdapter madapter = new MerSubClassGridViewAdapter(context);
		viewHolder.subclasslistview.setAdapter(madapter);
		madapter.setSubClassClickListener(subClassClickListener);
		madapter.setListData(paimingClass.getChild());


	}

	@Override
	public int getItemCount() {
		return paimingClassList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class PaimingViewHolder extends RecyclerView.ViewHolder {
		ImageView img_sel;
		TextView tv_classname;
		RecyclerView subclasslistview;

		public PaimingViewHolder(View v) {
			super(v);
			img_sel = v.findViewById(R.id.img_sel);
			tv_classname = v.findViewById(R.id.tv_classname);
			subclasslistview = v.findViewById(R.id.subclasslistview);

		}
	}
}
