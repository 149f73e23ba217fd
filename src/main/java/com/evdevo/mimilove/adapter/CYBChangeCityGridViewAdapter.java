/*
 * Shows a list of City objects in a grid, one TextView per cell holding the city's name. The
 * adapter keeps the caller's own list rather than a copy, so position p seen in a click handler is
 * index p of that same list.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.vo.City;

import java.util.List;

/**
 * City name cells of a grid; clicks are handled by the caller with the same list.
 */
public class CYBChangeCityGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<City> list;

	public CYBChangeCityGridViewAdapter(Context context, List<City> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView = (TextView) convertView;
		if (textView == null) {
			// Recycled cells came from this method, so both casts hold only while the root of
			// item_citygrid is a TextView; the parent is passed for layout params without
			// attaching the view.
			textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_citygrid, parent, false);
		}
		textView.setText(list.get(position).getName());
		return textView;
	}
}
