/*
 * Shows a growing list of HotGoods as cards with image, name, counts, old and new prices and two
 * badges. setListData appends to the held list, and clearData empties it without notifying, so a
 * full refresh is clearData followed by setListData. Clicks go to the HotGoodsListener given to
 * setListener with a type code: 4 for the whole row and 5 for the pubdiscover view.
 * onCreateViewHolder always builds a VideoViewHolder, whatever the view type.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.HotGoods;

import java.util.ArrayList;
import java.util.List;

public class Mer2HotGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<HotGoods> list = new ArrayList<>();
	private Context context;

	/**
	 * Set this before any bound row can be clicked, because the click handlers call it without a
	 * null check.
	 */
	public HotGoodsListener hotGoodsListener;

	public void setListener(HotGoodsListener hotGoodsListener) {
		this.hotGoodsListener = hotGoodsListener;
	}

	public interface HotGoodsListener {
		void done(HotGoods hotGoods, int type);
	}


	/**
	 * Does not notify the RecyclerView; the setListData call that follows is what refreshes the
	 * rows.
	 */
	public void clearData (){
		list.clear();
	}

	/**
	 * Appends instead of replacing, so repeated calls add up pages of goods, e.g. 10 held plus 10
	 * passed gives 20 rows. The log shows the size before the append.
	 */
	public void setListData(List<HotGoods> list) {
		Log.v("MerHotGoodsAdapter", "setListData"+this.list.size());
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public Mer2HotGoodsAdapter(Context context) {
		this.context = context;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
		Log.v("MerHotGoodsAdapter", "onCreateViewHolder"+list.size());
		// Inflating with a null parent means the root's layout parameters from the item layout are
		// not applied against the RecyclerView.
		View v = View.inflate(context, R.layout.mer2_item_hotgoods, null);
		return new VideoViewHolder(v);
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 1 whenever the list has items, but onCreateViewHolder ignores the type.
		if (list.size() > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		Log.v("MerHotGoodsAdapter", "getItemId"+list.size());
		return position;
	}

	@Override
	public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int i) {

		Log.v("MerHotGoodsAdapter", "onBindViewHolder"+list.size()+"list="+list.toString());
		if(list.size()==0){
			return;
		}
		if (viewHolder instanceof VideoViewHolder) {

			final VideoViewHolder mViewHolder = (VideoViewHolder) viewHolder;

			final HotGoods hotGoods = list.get(i);
			// A null entry returns early and leaves whatever the holder showed from its last bind.
			if (hotGoods==null) {
				return;
			}

			// An id of 0 binds nothing, and its row is hidden so that a recycled holder shows
			// neither the text, image nor listeners it had before.
			if (hotGoods.getId()==0) {
				// id为0时不绑定内容
				mViewHolder.itemView.setVisibility(View.GONE);
			} else {
				// Both listeners are created again on each bind so they capture the HotGoods at
				// this position rather than the one the recycled holder showed before.
				mViewHolder.itemView.setVisibility(View.VISIBLE);
				// 为控件赋值
				mViewHolder.pubdiscover.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hotGoodsListener.done(hotGoods, 5);
					}
				});
				mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hotGoodsListener.done(hotGoods, 4);
					}
				});

				mViewHolder.tv_thumbnums.setText(hotGoods.getThumbnums());
				mViewHolder.tv_commentnums.setText(hotGoods.getCommentnums());
				Glide.with(context).load(hotGoods.getPic()).into(mViewHolder.img_hotgoods);
				mViewHolder.tv_hotgoods_name.setText(hotGoods.getName());
				// Both prices are formatted through AndroidUtils.getPriceStr before display.
				mViewHolder.tv_new_price.setText(AndroidUtils.getPriceStr(hotGoods.getNew_price()));
				mViewHolder.tv_old_price.setText(AndroidUtils.getPriceStr(hotGoods.getOld_price()));
				// setFlags replaces all paint flags, leaving only strike-through and anti-aliasing
				// on the old price text.
				mViewHolder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
				// Each badge is set visible or gone on every bind, so a recycled card never keeps
				// the previous item's badge; value 1 shows it and any other value hides it.
				if(hotGoods.getOrderflag()==1){
					mViewHolder.orderflag.setVisibility(View.VISIBLE);
				}else{
					mViewHolder.orderflag.setVisibility(View.GONE);
				}
				if(hotGoods.getTakeoutflag()==1){
					mViewHolder.takeoutflag.setVisibility(View.VISIBLE);
				}else{
					mViewHolder.takeoutflag.setVisibility(View.GONE);
				}
			}
		} else if (viewHolder instanceof EmptyViewHolder) {

		}
	}

	@Override
	public int getItemCount() {
		Log.v("MerHotGoodsAdapter", "onBindViewHolder"+list.size());
		return list.size();
	}


	class VideoViewHolder extends RecyclerView.ViewHolder {
		ImageView img_hotgoods;
		int position;
		TextView orderflag;
		TextView takeoutflag;
		TextView tv_hotgoods_name;
		TextView tv_thumbnums;
		TextView tv_commentnums;
		TextView tv_old_price;
		TextView tv_new_price;
		TextView pubdiscover;

		public void setPosition(int position) {
			this.position = position;
		}

		public VideoViewHolder(View itemView) {
			super(itemView);
			img_hotgoods = itemView.findViewById(R.id.img_hotgoods);
			orderflag =  itemView.findViewById(R.id.orderflag);
			takeoutflag =  itemView.findViewById(R.id.takeoutflag);
			tv_hotgoods_name = itemView.findViewById(R.id.tv_hotgoods_name);
			tv_thumbnums = itemView.findViewById(R.id.tv_thumbnums);
			tv_commentnums = itemView.findViewById(R.id.tv_commentnums);
			tv_old_price = itemView.findViewById(R.id.tv_old_price);
			tv_new_price = itemView.findViewById(R.id.tv_new_price);
			pubdiscover = itemView.findViewById(R.id.pubdiscover);

		}
	}

	class EmptyViewHolder extends RecyclerView.ViewHolder {
		public EmptyViewHolder(View itemView) {
			super(itemView);
		}
	}
}
