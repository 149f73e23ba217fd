/*
 * Builds a tab strip over a ViewPager whose pages come from TuijianTabFragmentAdapter, fed with
 * the top-level class list from AndroidUtils.getClassList(0).
 */
package com.evdevo.mimilove.fragment.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.TuijianTabFragmentAdapter;
import com.evdevo.mimilove.fragment.BaseFragment;
import com.evdevo.mimilove.utils.AndroidUtils;

import org.json.JSONArray;

public class TuijianFragment extends BaseFragment {
    TabLayout tabLayout;
    ViewPager viewPager;
    private TuijianTabFragmentAdapter adapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tuijian, container, false);
        tabLayout = view.findViewById(R.id.tuijian_tab_layout);
        viewPager = view.findViewById(R.id.tuijian_view_pager);
        // The child fragment manager ties the pager's fragments to this fragment's lifecycle
        // rather than to the activity's.
        adapter= new TuijianTabFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Class id 0 selects the top-level classes; the list reaches the adapter only after the
        // pager and tabs are linked.
        JSONArray classList = AndroidUtils.getClassList(0);
        adapter.setList(classList);
        return view;
    }
}
