/*
 * Lists Talk messages with trimmed text, user name and time, an optional photo and a gender icon.
 * setListData appends to the held list, and clearData empties it without a refresh. The delete
 * view reports action 1 with the talk and its position to the CommonAdapterListener. Tapping a row
 * opens MerTalkActivity for the other user.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.MerTalkActivity;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Talk;

import java.util.ArrayList;
import java.util.List;

public class MerTalkListAdapter extends RecyclerView.Adapter<MerTalkListAdapter.PaimingViewHolder> {
	private List<Talk> list = new ArrayList<>();
	private Context context;


	public MerTalkListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Returns the backing list itself, so a caller's edits change the rows once the adapter is
	 * notified.
	 */
	public List<Talk> getList() {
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
	 * Appends rather than replaces; call clearData first for a full reload, since 8 held plus 4
	 * passed gives 12 rows.
	 */
	public void setListData(List<Talk> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}


	@NonNull
	@Override
	public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
		View v = View.inflate(context, R.layout.item_talk, null);
		return new PaimingViewHolder(v);
	}

	@Override
	public void onBindViewHolder(@NonNull PaimingViewHolder viewHolder, final int i) {

		final Talk talk = list.get(i);
		viewHolder.talk_message.setText(AndroidUtils.trim(talk.getTalk_message()));
		viewHolder.username.setText(AndroidUtils.trim(talk.getUsername()));
		viewHolder.createtime.setText(AndroidUtils.trim(talk.getCreatetime()));

		// The photo is loaded only when AndroidUtils.isNull is false. Otherwise the view is cleared.
		if (!AndroidUtils.isNull(talk.getTalk_photo())) {
			Glide.with(context).load(talk.getTalk_photo()).into(viewHolder.talk_photo);
		} else {
			// Clearing also cancels any Glide load still pending for this recycled view, so an
			// earlier item's photo cannot arrive after the rebind.
			Glide.with(context).clear(viewHolder.talk_photo);
		}

		// 设置性别
		String xb = talk.getXb();
		Log.v("xb", String.valueOf(xb));
		// 男  R.drawable.man  女 R.drawable.women
		if ("男".equals(xb)) {
			viewHolder.img_xb.setBackgroundResource(R.drawable.man);
		}
		if ("女".equals(xb)) {
			viewHolder.img_xb.setBackgroundResource(R.drawable.women);
		}

		if (AndroidUtils.isNotEmpty(xb)) {
			viewHolder.img_xb.setVisibility(View.VISIBLE);
		} else {
			viewHolder.img_xb.setVisibility(View.GONE);
		}


		// The delete handler captures this bind's talk and position and is skipped while no
		// listener is set.
		final int position = i;
		viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (commonAdapterListener != null) {
					commonAdapterListener.done(talk, 1, position);
				}
			}
		});

		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context should be an Activity, because the intent adds no
				// FLAG_ACTIVITY_NEW_TASK.
				Intent intent = new Intent(context, MerTalkActivity.class);
				// 传递causerid
				intent.putExtra("causerid", talk.getOtheruserid());
				context.startActivity(intent);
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

		TextView talk_message;
		TextView username;
		TextView createtime;
		ImageView talk_photo;
		ImageView img_xb;
		TextView tv_delete;

		public PaimingViewHolder(View v) {
			super(v);
			username = v.findViewById(R.id.username);
			talk_message = v.findViewById(R.id.talk_message);
			createtime = v.findViewById(R.id.createtime);
			talk_photo = v.findViewById(R.id.talk_photo);
			img_xb = v.findViewById(R.id.img_xb);

			tv_delete = v.findViewById(R.id.tv_delete);


		}
	}
}
