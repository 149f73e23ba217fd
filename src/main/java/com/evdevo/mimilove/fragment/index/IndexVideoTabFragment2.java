/*
 * Shows recommended videos in a two-column grid. Requests are sent through
 * BaseFragment.requestdata with a path and a flag, and their replies arrive in the overridden
 * requestcallback. The first load and every refresh call "appapi/tuijianvideo" with flag 1, and
 * load-more calls it with flag 2. Choosing a sub-class from the horizontal strip (shown only when
 * getClassList returns entries) changes classid and calls "appapi/tuijianvideo2" with flag 1. This
 * code sends no page number or class id with any request.
 */
package com.evdevo.mimilove.fragment.index;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.IndexSubClassViewAdapter;
import com.evdevo.mimilove.adapter.PaimingVideoAdapter;
import com.evdevo.mimilove.fragment.BaseFragment;
import com.evdevo.mimilove.listener.SubClassClickListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.PaimingVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexVideoTabFragment2 extends BaseFragment {

    private RecyclerView index_rec_view;
    private RecyclerView index_subclass_view;
    private PaimingVideoAdapter adapter;
    private RefreshLayout smartRefreshLayout;
    /**
     * Maps each class id to a list of videos. The entry for the current class is set to a new
     * empty list on create, on refresh and on each sub-class choice.
     */
    private Map<Integer,List<PaimingVideo>> paimingmapdata = new HashMap<>();
    private JSONArray subclasslist = new JSONArray();
    private IndexSubClassViewAdapter indexSubClassViewAdapter;
    private int classid = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sub_indvideo, container, false);

        this.index_rec_view = view.findViewById(R.id.index_rec_view);
        this.index_subclass_view = view.findViewById(R.id.index_subclass_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.index_subclass_view.setLayoutManager(linearLayoutManager);

        this.smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);

        Bundle bundle = getArguments();
        if(bundle!=null) {
            classid = bundle.getInt("classid", 0);
            Log.v("caihai","classid="+classid);
        }
        // Seeds an empty list for the starting class, which is 0 unless the "classid" argument is
        // set.
        paimingmapdata.put(classid,new ArrayList<PaimingVideo>());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        this.index_rec_view.setLayoutManager(layoutManager);

        Log.v("IndexHotGoodsTabFragment", "IndexHotGoodsTabFragment onCreateView");
        adapter = new PaimingVideoAdapter(getContext());
        adapter.setHasStableIds(true);
        this.index_rec_view.setAdapter(adapter);
        // Flag 1 is the first load, so requestcallback closes the refresh header for it.
        requestdata("appapi/tuijianvideo",1);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh always uses "appapi/tuijianvideo", even after a sub-class was chosen
                // through the strip.
                adapter.clearData();
                paimingmapdata.put(classid,new ArrayList<PaimingVideo>());

                requestdata("appapi/tuijianvideo",1);

            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Flag 2. The footer is closed from requestcallback.
                requestdata("appapi/tuijianvideo",2);
            }
        });
        subclasslist = AndroidUtils.getClassList(classid);
        Log.v("caihai subclasslist","subclasslist="+classid+",subclasslist.length="+subclasslist.length() +","+subclasslist.toString());
        if(subclasslist!=null && subclasslist.length()!=0)
        {
            view.findViewById(R.id.scroll_index_subclass_view).setVisibility(View.VISIBLE);
            indexSubClassViewAdapter = new IndexSubClassViewAdapter(getContext());
            indexSubClassViewAdapter.setHasStableIds(true);
            indexSubClassViewAdapter.setListData(subclasslist);
            indexSubClassViewAdapter.setSubClassClickListener(new SubClassClickListener() {
                @Override
                public void done(JSONObject jsonObject, int cid) {

                    // The new id is stored first, so the entry reset below goes to the chosen
                    // class.
                    classid = cid;
                    adapter.clearData();
                    paimingmapdata.put(classid,new ArrayList<PaimingVideo>());

                    // A sub-class choice uses the "tuijianvideo2" path. For example, choosing any
                    // sub-class and then pulling to refresh sends "tuijianvideo" again.
                    requestdata("appapi/tuijianvideo2",1);
                }
            });
            this.index_subclass_view.setAdapter(indexSubClassViewAdapter);
        } else {
            view.findViewById(R.id.scroll_index_subclass_view).setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Any flag other than 2 finishes the refresh indicator, also when the list is empty.
     */
    @Override
    public void requestcallback(final int flag,JSONObject jsonObject)
    {
        try {
            List<PaimingVideo> paimingVideoList = new ArrayList<PaimingVideo>();
            JSONArray jsonArray = jsonObject.getJSONArray("list");
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject tmpjsonobject = jsonArray.getJSONObject(i);
                PaimingVideo paimingVideo = new PaimingVideo();
                // The reply's "id" becomes the video id. "userid" is read as a string here, while
                // "coupon" and "usertype" are read as ints.
                paimingVideo.setVideoid(AndroidUtils.intdefault0(tmpjsonobject.getInt("id")));
                // A missing key throws JSONException, which drops the whole page and leaves the
                // indicator open.
                paimingVideo.setVideopic(AndroidUtils.trim(tmpjsonobject.getString("videopic")));
                paimingVideo.setUsertype(AndroidUtils.intdefault0(tmpjsonobject.getInt("usertype")));
                paimingVideo.setCoupon(AndroidUtils.intdefault0(tmpjsonobject.getInt("coupon")));
                paimingVideo.setUserid(AndroidUtils.trim(tmpjsonobject.getString("userid")));
                paimingVideo.setPuberpic(AndroidUtils.trim(tmpjsonobject.getString("photo")));
                paimingVideoList.add(paimingVideo);
            }
            // An empty list leaves the adapter unchanged, but the matching indicator below is
            // still closed.
            if(paimingVideoList.size()>0) {
                adapter.setListData(paimingVideoList);
            }
            if(flag==2)
            {
                smartRefreshLayout.finishLoadMore();
            } else {
                smartRefreshLayout.finishRefresh();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
