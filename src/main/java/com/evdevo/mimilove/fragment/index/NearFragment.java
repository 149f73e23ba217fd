/*
 * Builds the tabbed screen: a ViewPager filled by NearTabFragmentAdapter through the child
 * fragment manager, a TabLayout linked to the pager, and the class list for id 0 passed to the
 * adapter after the two are linked.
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
import com.evdevo.mimilove.adapter.NearTabFragmentAdapter;
import com.evdevo.mimilove.fragment.BaseFragment;
import com.evdevo.mimilove.utils.AndroidUtils;

import org.json.JSONArray;

public class NearFragment extends BaseFragment {
    private NearTabFragmentAdapter adapter;
    TabLayout tabLayout;
    ViewPager viewPager;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_near, container, false);
        tabLayout = view.findViewById(R.id.tuijian_tab_layout);
        viewPager = view.findViewById(R.id.tuijian_view_pager);
        // The child fragment manager ties the tab fragments to this fragment's lifecycle rather
        // than the activity's.
        adapter = new NearTabFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        JSONArray classlist = AndroidUtils.getClassList(0);
        // The list goes to the adapter after the tabs are linked, so the tab titles depend on how
        // the adapter handles a list that arrives late.
        adapter.setList(classlist);

        return view;
    }
}
