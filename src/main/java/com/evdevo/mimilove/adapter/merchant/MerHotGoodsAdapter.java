/*
 * Lists a merchant's hot goods, showing the rank, picture, name, category, new and struck-through
 * old prices, review state, and booking and takeout markers, with one placeholder row when the
 * list is empty. Data arrives through setListData, which appends, and clearData, which empties;
 * both refresh every row. User actions go to HotGoodsListener as type codes: a row tap sends 4,
 * and the shelf button sends 1 or 2 depending on the item's current flag. The listener is called
 * without a null check, so setListener must be called before the user can tap any row.
 */
package com.evdevo.mimilove.adapter.merchant;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.HotGoods;

import java.util.ArrayList;
import java.util.List;

public class MerHotGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<HotGoods> list = new ArrayList<>();
    public HotGoodsListener hotGoodsListener;

    /**
     * type is 1 when the goods' flag is 0, 2 when the flag is anything else, and 4 for a tap on
     * the row itself.
     */
    public interface HotGoodsListener{
        void done(HotGoods hotGoods,int type);
    }

    public void setListener(HotGoodsListener hotGoodsListener){
        this.hotGoodsListener = hotGoodsListener;
    }


    public MerHotGoodsAdapter(Context context) {
        this.context = context;
    }

    public void clearData(){
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds to the held goods instead of replacing them, so a refresh needs clearData first.
     */
    public void setListData(List<HotGoods> list){
        Log.v("MerHotGoodsAdapter","setListData"+this.list.size());
        this.list.addAll(list);
        notifyDataSetChanged();
    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Type 0 occurs only when no goods are held, which gives the single placeholder row.
        if (type == 0) {
            View view = View.inflate(context, R.layout.item_empty, null);
            return new EmptyViewHolder(view);
        }
        View view = View.inflate(context, R.layout.item_center_mer_hotgoods, null);
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // The value depends on the list size, not on position, so either all rows are goods rows
        // or the one row is the placeholder.
        return list.size() > 0 ? 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        Log.v("MerHotGoodsAdapter","getItemId"+list.size());
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // The placeholder row carries no data.
        if (list.size() == 0) return;
        if (viewHolder instanceof VideoViewHolder) {
            VideoViewHolder vh = (VideoViewHolder) viewHolder;
            final HotGoods hotGoods = list.get(position);
            // Items that are null or have id 0 are left unbound.
            if (hotGoods == null || hotGoods.getId() == 0) return;

            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hotGoodsListener.done(hotGoods,4);
                }
            });


            // Flag 0 labels the button "list now" and any other flag labels it "delist now".
            if(hotGoods.getFlag() == 0){
                vh.flagbtn.setText("立即上架");
            }else{
                vh.flagbtn.setText("立即下架");
            }

            // Flag 2 hides the button completely, so its label and click handler have no effect
            // for those goods.
            if(hotGoods.getFlag() == 2){
                vh.flagbtn.setVisibility(View.GONE);
            }else{
                vh.flagbtn.setVisibility(View.VISIBLE);
            }

            vh.flagbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is read at click time from the same object that was bound, so the
                    // type sent matches the label shown.
                    if(hotGoods.getFlag() == 0){
                        hotGoodsListener.done(hotGoods,1);
                    }else{
                        hotGoodsListener.done(hotGoods,2);
                    }
                }
            });


            Glide.with(context).load(hotGoods.getPic()).into(vh.img_hotgoods);
            // Rank 3, for example, shows as "No.3".
            vh.tv_ord.setText("No."+hotGoods.getOrd());
            vh.tv_hotgoods_name.setText(hotGoods.getName());
            vh.tv_new_price.setText(AndroidUtils.getPriceStr(hotGoods.getNew_price()));
            // The category name is shown after a "Category:" prefix.
            vh.tv_userhotgoodsnameclass.setText("分类："+hotGoods.getUserhotgoodsclassname());
            vh.tv_old_price.setText(AndroidUtils.getPriceStr(hotGoods.getOld_price()));
            // setFlags replaces all of the paint's flags, so anti-aliasing is set here together
            // with the strike-through.
            vh.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Status 0 shows "pending review" and any other status shows "reviewed".
            if(hotGoods.getStatus() == 0){
                vh.tv_goodsflag.setText("商品待审核");
            }else{
                vh.tv_goodsflag.setText("商品已审核");
            }

            // Each visibility is set in both branches, so a recycled row does not keep the
            // previous item's markers.
            if(hotGoods.getOrderflag() == 1){
                vh.img_keyuyue.setVisibility(View.VISIBLE);
            }else{
                vh.img_keyuyue.setVisibility(View.GONE);
            }

            if(hotGoods.getTakeoutflag() == 1){
                vh.tv_takeoutflag.setVisibility(View.VISIBLE);
            }else{
                vh.tv_takeoutflag.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public int getItemCount() {
        // Reports one item while empty so the placeholder row appears.
        if (list.size() == 0) return 1;
        else {
            Log.v("MerHotGoodsAdapter","onBindViewHolder"+list.size());
            return list.size();
        }
    }


    //内部实现类，显示数据
    class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView tv_ord,tv_hotgoods_name,tv_new_price,tv_old_price,tv_userhotgoodsnameclass,tv_goodsflag,tv_takeoutflag;
        Button flagbtn;
        ImageView img_hotgoods,img_keyuyue;
        int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public VideoViewHolder(View view) {
            super(view);
            tv_ord = view.findViewById(R.id.tv_ord);
            img_hotgoods = view.findViewById(R.id.img_hotgoods);
            img_keyuyue = view.findViewById(R.id.img_keyuyue);
            tv_hotgoods_name = view.findViewById(R.id.tv_hotgoods_name);
            tv_goodsflag = view.findViewById(R.id.tv_goodsflag);
            tv_userhotgoodsnameclass = view.findViewById(R.id.tv_userhotgoodsclassname);
            flagbtn = view.findViewById(R.id.flagbtn);
            tv_old_price = view.findViewById(R.id.tv_old_price);
            tv_new_price = view.findViewById(R.id.tv_new_price);
            tv_takeoutflag = view.findViewById(R.id.tv_takeoutflag);
        }
    }

    //显示空
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }


}
