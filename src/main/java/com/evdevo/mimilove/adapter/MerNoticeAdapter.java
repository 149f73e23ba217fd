/*
 * Lists Notice entries, showing the trimmed detail and creation time. setListData appends to the
 * held list and clearData empties it without a refresh. Taps go to the CommonAdapterListener as
 * action 1 for the delete view and 2 for the whole row, each with the notice and its bound
 * position. Taps are ignored while no listener is set.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Notice;

import java.util.ArrayList;
import java.util.List;

public class MerNoticeAdapter extends RecyclerView.Adapter<MerNoticeAdapter.PaimingViewHolder> {
	private List<Notice> list = new ArrayList<>();
	private Context context;


	public MerNoticeAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the backing list itself, so a caller's edits change what the adapter shows once it
	 * is notified.
	 */
	public List<Notice> getList() {
		return list;
	}

	private CommonAdapterListener commonAdapterListener;

	public CommonAdapterListener getCommonAdapterListener() {
		return commonAdapterListener;
	}

	public void setCommonAdapterListener(CommonAdapterListener commonAdapterListener) {
		this.commonAdapterListener = commonAdapterListener;
	}


	public void clearData() {
		list.clear();
	}


	/**
	 * Appends, so a full reload calls clearData first; 10 held plus 5 passed gives 15 rows.
	 */
	public void setListData(List<Notice> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}


	@NonNull
	@Override
	public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View v = View.inflate(context, R.layout.item_notice, null);
		return new PaimingViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull PaimingViewHolder viewHolder, final int i) {

		final Notice notice = list.get(i);
		viewHolder.tv_detail.setText(AndroidUtils.trim(notice.getDetail()));
		viewHolder.tv_createtime.setText(AndroidUtils.trim(notice.getCreatetime()));

		// Captures the position from this bind; a click reports that index until the row is bound
		// again.
		final int position = i;
		viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonAdapterListener != null) {
					commonAdapterListener.done(notice,1,position);
				}
			}
		});

		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonAdapterListener != null) {
					commonAdapterListener.done(notice,2,position);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class PaimingViewHolder extends RecyclerView.ViewHolder {

		TextView tv_detail;
		TextView tv_createtime;
		TextView tv_delete;
		public PaimingViewHolder(View v) {
			super(v);
			tv_detail = v.findViewById(R.id.tv_detail);
			tv_createtime = v.findViewById(R.id.tv_createtime);
			tv_delete = v.findViewById(R.id.tv_delete);
		}
	}
}
