/*
 * Shows a vertical list of four fixed drawable images, with any row opening VideoActivity. The
 * data list is built in onCreateView before the inner adapter is attached, and that adapter reads
 * it directly for both item count and images.
 */
package com.evdevo.mimilove.fragment.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.VideoActivity;
import com.evdevo.mimilove.fragment.BaseFragment;

import java.util.Arrays;
import java.util.List;

public class MerchantTabDetailFragment extends BaseFragment {

    private List<Integer> data = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.merchant_tab_detail_fragment, container,false);
        RecyclerView recyclerView = view.findViewById(R.id.merchant_tab_detail_recview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        // Four drawable ids with d1 and d2 alternating; Arrays.asList gives a fixed-size list.
        data = Arrays.asList(R.drawable.d1,R.drawable.d2,R.drawable.d1,R.drawable.d2);
        recyclerView.setAdapter(new RecyclerViewAdapter(inflater));


        return view;
    }

    /**
     * Inner class so it can read the fragment's data list and call getActivity and startActivity
     * directly.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.VideoViewHolder> {

        private LayoutInflater inflater;

        private RecyclerViewAdapter(LayoutInflater inflater){
            this.inflater = inflater;
        }

        @NonNull
        @Override
        public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

            // The row is inflated with no parent, so the row layout's own layout parameters are
            // not applied from the RecyclerView.
            View view = View.inflate(getActivity(), R.layout.merchant_tab_detail_recview_item,null);

            VideoViewHolder videoViewHolder = new VideoViewHolder(view);
            // Every row opens the same VideoActivity with no extras, whichever image was tapped.
            videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),VideoActivity.class);
                    startActivity(intent);
                }
            });

            return videoViewHolder;
        }


        @Override
        public void onBindViewHolder(@NonNull final VideoViewHolder holder, int position) {
            holder.setPosition(position);

            // The position indexes the fixed four-item list, so it always maps to one of the
            // drawable ids.
            holder.image_merchant_detail_item.setImageResource(data.get(position));

        }

        @Override
        public int getItemCount() {
            // Always 4 once onCreateView has set the data.
            return data.size();
        }

        class VideoViewHolder extends RecyclerView.ViewHolder{

            ImageView youhuiquan,image_merchant_detail_item;
            int position;

            public void setPosition(int position) {
                this.position = position;
            }

            public VideoViewHolder(View itemView){
                super(itemView);
                image_merchant_detail_item = itemView.findViewById(R.id.image_merchant_detail_item);
                youhuiquan = itemView.findViewById(R.id.youhuiquan);
            }

        }


    }
}
