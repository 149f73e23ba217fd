/*
 * Lists eight coupon rows in a single-column merchant tab, each with a claim button that gives way
 * to a used-up image when tapped. The adapter records claimed positions in a set. Each bind works
 * out the button text and both views' visibility from that set, so recycled rows match what was
 * tapped. data only decides the row count.
 */
package com.evdevo.mimilove.fragment.merchant;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.fragment.BaseFragment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MerchantTabYouhuiFragment extends BaseFragment {


    /**
     * Eight drawable ids. Only the list's size is used here, through getItemCount, which gives
     * eight rows.
     */
    private List<Integer> data=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        View v =inflater.inflate(R.layout.merchant_tab_youhui_fragment,container,false);

        RecyclerView  recyclerView=(RecyclerView)v.findViewById(R.id.merchant_tab_youhui_recview);

        //设置布局管理器
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager( 1,StaggeredGridLayoutManager.VERTICAL);

        // A single vertical span makes the staggered grid behave as a plain list.
        recyclerView.setLayoutManager(layoutManager);
        data= Arrays.asList(R.drawable.p1,R.drawable.p1,R.drawable.p1,R.drawable.p1,R.drawable.p1,R.drawable.p1,R.drawable.p1,R.drawable.p1);
        // The adapter reads data from the fragment through getItemCount, so data is assigned just
        // before it is attached.
        recyclerView.setAdapter(new MerchantTabYouhuiFragment.RecyclerViewAdapter(inflater));

        return  v;
    }



    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.VideoViewHolder> {

        private LayoutInflater inflater;
        /** Positions of the coupons claimed so far, so a recycled row shows its own state. */
        private Set<Integer> claimed = new HashSet<>();

        private RecyclerViewAdapter(LayoutInflater inflater) {

            this.inflater = inflater;
        }


        @NonNull
        @Override
        public RecyclerViewAdapter.VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item layout is inflated with the activity as context and no parent, as in the
            // video tab.
            View view = View.inflate(getActivity(), R.layout.merchant_tab_youhui_revview_item, null);

            return new VideoViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {

            // Both branches set the text and both visibilities, so a holder reused from a claimed
            // row is reset for an unclaimed one. Example: claim row 2 and scroll; if row 2's
            // holder is reused for row 10, contains(10) is false and the button shows again.
            boolean got = claimed.contains(position);
            holder.getcoupon.setText(got ? "已领取" : "领取");
            holder.getcoupon.setVisibility(got ? View.GONE : View.VISIBLE);
            holder.coupon_useup.setVisibility(got ? View.VISIBLE : View.GONE);

            // The listener captures holder, so holder must stay effectively final. A tap records the
            // claim, shows a toast, relabels the button, hides it and shows coupon_useup in its place.
            holder.getcoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time is recorded. Claims live only in this
                    // adapter instance, so they are lost when onCreateView builds a new adapter.
                    claimed.add(position);
                    Toast.makeText(getContext(), "1111", Toast.LENGTH_SHORT).show();
                    holder.getcoupon.setText("已领取");
                    holder.getcoupon.setVisibility(View.GONE);
                    holder.coupon_useup.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Always eight rows, the size of data.
            return data.size();
        }


        /**
         * Holds the claim button and the used-up image found in the item layout.
         */
        class VideoViewHolder extends RecyclerView.ViewHolder {
            int position;

            ImageView coupon_useup;
            Button getcoupon;


            public void setPosition(int position) {
                this.position = position;
            }

            public VideoViewHolder(View view) {
                super(view);

                coupon_useup = (ImageView) view.findViewById(R.id.coupon_useup);
                getcoupon = (Button) view.findViewById(R.id.getcoupon);
            }
        }
    }
}
