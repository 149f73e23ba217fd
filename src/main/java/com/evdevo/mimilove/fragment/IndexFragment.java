/*
 * Builds the home screen: a header whose search icon and search bar, two shortcut rows and camera
 * icon each open an activity with a slide transition, a city label, and a TabLayout bound to a
 * ViewPager below it. Tab names come from a list filled in onCreate, which runs before
 * onCreateView, so the pager adapter receives it already populated. The city label shows a cached
 * name or starts a lookup by the cached adcode, and tapping it opens a picker for a result. A
 * successful pick replaces adcode, sets the label and binds the pager to a new adapter with the
 * same names.
 */
package com.evdevo.mimilove.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.CityPickerActivity;
import com.evdevo.mimilove.activty.ShjActivity;
import com.evdevo.mimilove.activty.TydActivity;
import com.evdevo.mimilove.activty.UploadVideoActivity;
import com.evdevo.mimilove.activty.serach.SearchActivity;
import com.evdevo.mimilove.adapter.IndexTopTabFragmentAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页Fragment
 */

public class IndexFragment extends BaseFragment {
    private FragmentPagerAdapter fragmentPagerAdapter;
    private IndexTopTabFragmentAdapter indexadapter;
    private List<String> names;
    ViewPager center_view_pager;
    TabLayout top_tab_layout;
    /**
     * Root view kept from onCreateView so that onActivityResult and handlercityname can look up
     * the label and pager later.
     */
    private View view;
    /**
     * Area code taken from the location cache when the view is built and replaced by the city
     * picker's result; it is passed to querycityname when no cached city name exists.
     */
    private String adcode;

    public void setFragmentPagerAdapter(FragmentPagerAdapter fragmentPagerAdapter) {
        this.fragmentPagerAdapter = fragmentPagerAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the host adds a fragment's view
        // itself.
        view = inflater.inflate(R.layout.fragment_index, container, false);
        ImageView image_title_serach=(ImageView) view.findViewById(R.id.image_title_serach);
        image_title_serach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SearchActivity.class);
                startActivity(intent);
                // Overrides the default animation for the launch just started, so it has to come
                // right after startActivity.
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        LinearLayout ll_serach=(LinearLayout) view.findViewById(R.id.ll_serach);
        ll_serach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),SearchActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        LinearLayout ll_tyd=(LinearLayout) view.findViewById(R.id.ll_tyd);
        ll_tyd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TydActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        LinearLayout ll_shj=(LinearLayout) view.findViewById(R.id.ll_shj);
        ll_shj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShjActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        // Read before the label check, so adcode is set even when the layout has no city label.
        adcode= AndroidUtils.getLocation("adcode");
        TextView tv_cityname=(TextView) view.findViewById(R.id.tv_cityname);
        // The label is optional here: when it is absent, neither the name display nor the picker
        // click is set up.
        if(tv_cityname!=null)
        {
            String cityname=AndroidUtils.getLocation("cityname");;
            if(AndroidUtils.isEmpty(cityname))
            {
                // With no cached name, the lookup is keyed by the cached adcode; handlercityname
                // below writes a name into this same label.
                querycityname(adcode);
            }
            else
            {
                tv_cityname.setText(cityname);
            }
            tv_cityname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CityPickerActivity.class);
                    // Request code 9876 is the one onActivityResult matches; the picker opens with
                    // no custom transition.
                    startActivityForResult(intent, 9876);
                }
            });
        }
        ImageView image_title_takephoto=(ImageView) view.findViewById(R.id.image_title_takephoto);
        image_title_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UploadVideoActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        top_tab_layout = (TabLayout) view.findViewById(R.id.top_tab_layout);
        center_view_pager = (ViewPager) view.findViewById(R.id.center_view_pager);
        // The child fragment manager makes the tab pages children of this fragment, so they follow
        // its lifecycle.
        indexadapter = new IndexTopTabFragmentAdapter(getChildFragmentManager());
        center_view_pager.setAdapter(indexadapter);
        // Linking after setAdapter lets the TabLayout take its tabs from the adapter's pages.
        top_tab_layout.setupWithViewPager(center_view_pager);
        // names already holds the single entry added in initData.
        indexadapter.setList(names);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, and any result code other than RESULT_OK, leave the label and pager
        // untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 9876:
                    // adcode is replaced before the name check, so a blank name still changes it
                    // without refreshing the screen.
                    adcode=data.getExtras().getString("adcode");
                    // Trimmed first, so a name made only of spaces counts as empty below.
                    String cityname=AndroidUtils.trim(data.getExtras().getString("cityname"));
                    if(AndroidUtils.isNotEmpty(cityname))
                    {
                        // Found again through the stored root view, since the label is not kept in
                        // a field.
                        TextView tv_cityname=(TextView)view.findViewById(R.id.tv_cityname);
                        tv_cityname.setText(cityname);

                        top_tab_layout = (TabLayout) view.findViewById(R.id.top_tab_layout);
                        center_view_pager = (ViewPager) view.findViewById(R.id.center_view_pager);
                        // A new adapter is set and the tabs are linked again in the same order as
                        // in onCreateView, with the same names list.
                        indexadapter = new IndexTopTabFragmentAdapter(getChildFragmentManager());
                        center_view_pager.setAdapter(indexadapter);
                        top_tab_layout.setupWithViewPager(center_view_pager);
                        indexadapter.setList(names);
                    }
                    break;
            }
        }
    }
    private void initData() {
        // Runs from onCreate, so the list exists before onCreateView hands it to the adapter; each
        // onCreate starts a new list, so entries never pile up.
        names = new ArrayList<>();
        names.add("推荐");
    }

    @Override
    public void handlercityname(String adcode, String cityname) {
        TextView tv_cityname=(TextView) view.findViewById(R.id.tv_cityname);
        if(tv_cityname!=null)
        {
            tv_cityname.setText(cityname);
        }
    }
}
