/*
 * Shows a three-column staggered grid of eight drawable tiles in a merchant tab, and tapping any
 * tile opens VideoActivity. onCreateView fills data and then attaches the inner adapter. The
 * adapter reads data from the enclosing fragment for both the item count and each tile's image, so
 * data must be set before the adapter is attached.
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

public class MerchantTabVideoFragment extends BaseFragment {


    /**
     * Drawable resource ids, one per grid cell. The field stays null until onCreateView fills it,
     * and getItemCount dereferences it.
     */
    private List<Integer> data=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.merchant_tab_video_fragment,container,false);

        RecyclerView  recyclerView=(RecyclerView)v.findViewById(R.id.merchant_tab_video_recview);

        //设置布局管理器
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager( 3,StaggeredGridLayoutManager.VERTICAL);

        // Three spans stacked vertically, so the eight items fill rows of 3, 3 and 2.
        recyclerView.setLayoutManager(layoutManager);
        //设置适配器
        data= Arrays.asList(R.drawable.p1,R.drawable.p1,R.drawable.p1,R.drawable.p1,R.drawable.p1,R.drawable.p1,R.drawable.p1,R.drawable.p1);
        // The adapter is an inner class, so it reads data and getActivity() from this fragment.
        // Arrays.asList returns a fixed-size list, so items cannot be added or removed later.
        recyclerView.setAdapter(new MerchantTabVideoFragment.RecyclerViewAdapter(inflater));

         return  v;
    }



    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.VideoViewHolder> {

        private LayoutInflater inflater;

        private RecyclerViewAdapter(LayoutInflater inflater){

            this.inflater=inflater;
        }


        @NonNull
        @Override
        public RecyclerViewAdapter.VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with the activity as context and no parent means the item root's layout_
            // attributes are not resolved against the RecyclerView.
            View view= View.inflate(getActivity(),R.layout.merchant_tab_video_recview_item,null);

            return  new  VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {


            holder.setPosition(position);
               // Odd positions (1, 3, 5, 7) hide the youhuiquan image, and even positions leave it
               // as the layout inflated it.
               if(position%2==1){
                   holder.youhuiquan.setVisibility(View.GONE);
               }

             // The position indexes data directly, so positions 0 to 7 map to the eight drawable
             // ids.
             holder.image_merchant_video_item.  setImageResource(data.get(position));



            // Each bind sets a new listener, replacing the one left from the holder's previous
            // position. Every tile starts the same VideoActivity with no extras.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i=new Intent(getActivity(), VideoActivity.class);

                    startActivity(i);

                }
            });
        }


        @Override
        public int getItemCount() {
            return data.size();
        }


        /**
         * Caches the two image views so a bind does not repeat findViewById. Each bind stores the
         * current position through setPosition.
         */
        class VideoViewHolder extends RecyclerView.ViewHolder {
            int position;

            ImageView image_merchant_video_item;
            ImageView  youhuiquan;


            public void setPosition(int position) {
                this.position = position;
            }

            public VideoViewHolder(View view) {
                super(view);

                image_merchant_video_item=(ImageView)view.findViewById(R.id.image_merchant_video_item);
                youhuiquan=(ImageView)view.findViewById(R.id.youhuiquan);
            }
        }
    }

}
