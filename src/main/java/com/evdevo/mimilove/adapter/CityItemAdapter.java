/*
 * Binds City entries to rows, each showing the city name and a word label that serves as a group
 * header. onBindViewHolder compares each city's word with the word of the row before it, so the
 * label appears only on the first row of a run. The grouping therefore only works when callers
 * pass cities ordered by word. Row taps go to the CommonViewListener with action 1 and the row
 * position.
 */
package com.evdevo.mimilove.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.listener.CommonViewListener;
import com.evdevo.mimilove.vo.City;

import java.util.ArrayList;
import java.util.List;

public class CityItemAdapter extends RecyclerView.Adapter<CityItemAdapter.PaimingViewHolder> {
    private Context context;
    private List<City> cityList = new ArrayList<>();
    public CityItemAdapter(Context context) {
        this.context = context;

    }
    private CommonViewListener commonViewListener;
    public CommonViewListener getCommonViewListener() {
        return commonViewListener;
    }

    public void setCommonViewListener(CommonViewListener commonViewListener) {
        this.commonViewListener = commonViewListener;
    }

    /**
     * Clears and refreshes at once, so the list shows empty until setListData adds entries.
     */
    public void clearData() {
        cityList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the current entries; call clearData first to replace them.
     */
    public void setListData(List<City> list) {
        cityList.addAll(list);
        notifyDataSetChanged();
    }

    class PaimingViewHolder extends RecyclerView.ViewHolder {
        TextView cityname;
        TextView word;
        int position;
        public void setPosition(int position) {this.position = position;}
        public PaimingViewHolder(View view) {
            super(view);
            cityname =(TextView)view.findViewById(R.id.cityname);
            word =(TextView)view.findViewById(R.id.word);
        }
    }
    @Override
    @NonNull
    public PaimingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_city, null);
        return new PaimingViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull PaimingViewHolder holder, int position) {
        holder.setPosition(position);
        final City city =cityList.get(position);

        holder.word.setText(city.getWord());
        holder.cityname.setText(city.getName());

        // Example: for words A, A, B the label shows at positions 0 and 2 and is hidden at 1,
        // because row 1's word equals the word before it.
        if (position == 0) {
            holder.word.setVisibility(View.VISIBLE);
        } else {
            if((position-1)>=0){
                // The comparison calls equals on the previous city's word, so every City here
                // needs a non-null word.
                if (cityList.get(position - 1).getWord().equals(city.getWord())) {
                    holder.word.setVisibility(View.GONE);
                } else {
                    holder.word.setVisibility(View.VISIBLE);
                }
            }
        }
        // The listener is checked at tap time, so it may be set after binding. The reported
        // position is the one captured at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(commonViewListener!=null){
                    commonViewListener.done(city,1,position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return cityList.size();
    }
    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an item's id changes when it moves.
        return position;
    }

}
