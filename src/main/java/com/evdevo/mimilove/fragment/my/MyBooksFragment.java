/*
 * Shows one tab of the signed-in user's bookings as a paged list and lets the user confirm or open
 * a booking. The "position" argument selects the tab: it is sent to appapi/mybookinglist as the
 * flag filter and also keys pagenoMap, the next page to request. Becoming visible, resuming,
 * pull-to-refresh and a successful status update each clear the adapter, reset the page to 1 and
 * call handlerequest in refresh mode 12; load-more calls it in mode 11 with the stored page.
 * onCreateView must run first, since it creates the adapter and refresh layout that every other
 * path uses.
 */
package com.evdevo.mimilove.fragment.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.my.center.MyBookingShowActivity;
import com.evdevo.mimilove.adapter.my.MyBookingAdapter;
import com.evdevo.mimilove.fragment.BaseFragment;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.Booking;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBooksFragment extends BaseFragment {

    /**
     * Stays -1 until onCreateView reads the arguments, and setUserVisibleHint treats -1 as "view
     * not built yet". If there are no arguments it stays -1, and -1 is then used as the map key
     * and sent as the flag.
     */
    private int position = -1;

    private SmartRefreshLayout smartRefreshLayout = null;
    private MyBookingAdapter adapter = null;
    private boolean _isVisibleToUser = false;

    /**
     * Maps the tab position to the page number the next request will send; only this fragment's
     * own position is ever written. handlerequest unboxes the value, so the entry must exist
     * before any request, which onCreateView ensures.
     */
    private Map<Integer,Integer> pagenoMap = new HashMap<Integer,Integer>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        _isVisibleToUser = isVisibleToUser;

        Log.v("applog","position="+position+",isVisibleToUser="+isVisibleToUser);
        // The pager can call this before onCreateView, while adapter is still null; position still
        // being -1 is what keeps that early call away from it.
        if(position == -1){
            return;
        }
        // Only showing the tab reloads; hiding it leaves the loaded rows as they are.
        if(isVisibleToUser){
            adapter.clearData();
            pagenoMap.put(position,1);
            handlerequest(12);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("applog","onResume");
        // onResume follows onCreateView, so adapter exists here and no position guard is needed.
        adapter.clearData();
        pagenoMap.put(position,1);
        handlerequest(12);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.page_center_fragment_my_booking, container, false);
        smartRefreshLayout = (SmartRefreshLayout)v.findViewById(R.id.smartRefreshLayout);
        Bundle bundle = getArguments();
        if(bundle!=null){
            // A bundle without the key gives 0; a missing bundle leaves -1.
            position = bundle.getInt("position",0);
            Log.v("applog","position="+position);
        }
        // Seeds page 1 so the first handlerequest has a value to unbox.
        pagenoMap.put(position,1);
        RecyclerView listview = (RecyclerView)v.findViewById(R.id.listview);
        // A one-column staggered grid works as a plain vertical list.
        listview.setLayoutManager( new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new MyBookingAdapter( getContext());
        listview.setAdapter(adapter);
        adapter.setListener(new MyBookingAdapter.BookingListener() {
            @Override
            public void done(Booking booking, int flag) {
                // The adapter reports which action a row fired: 2 posts a status update, 99 opens
                // the detail screen by booking id, and other flags do nothing.
                if(flag==2){
                    item_done(booking,2);//确认完成按钮
                }

                if(flag==99){//查看详情
                    Intent intent = new Intent(getContext(),  MyBookingShowActivity.class);
                    intent.putExtra("bookingid",booking.getId());
                    startActivity(intent);
                }
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                adapter.clearData();
                pagenoMap.put(position,1);
                handlerequest(12);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more keeps the rows and the stored page, so it asks for the page after the
                // last one loaded.
                handlerequest(11);
            }
        });
        return v;
    }

    //订单列表的项目中各种操作
    public void item_done(Booking item,int flag){
        // Sends the new flag for one booking and, on success, reloads the tab from page 1 so the
        // row shows its new state. If the cached user has no id, nothing is sent.
        Appuser user = AndroidUtils.getUserCache();
        if(!AndroidUtils.isNotEmpty(user.getId())){
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("usertype",user.getUsertype());
        builder.add("userid",user.getId());
        builder.add("bookingid",""+item.getId());
        builder.add("flag",""+flag);
        requestdatabyparams("appapi/updatebookingflag", builder.build(), new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject jsonObject) {
                showShortToast("操作成功");
                adapter.clearData();
                pagenoMap.put(position,1);
                handlerequest(12);
            }
        });
    }

    /**
     * Fetches one page for this tab and hands its rows to the adapter. Mode 11 means load-more and
     * 12 means refresh; the mode only decides which indicator is finished, and both advance the
     * stored page by one. It needs a cached user with an id and otherwise returns without a
     * request.
     */
    public void handlerequest(final int model){
        Appuser user = AndroidUtils.getUserCache();
        if(!AndroidUtils.isNotEmpty(user.getId())){
            return;
        }
        // Captured at send time, so the callback stores the page after the one requested: a
        // refresh sends 1 and stores 2, and the next load-more sends 2 and stores 3.
        final int pageno = pagenoMap.get(position);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("usertype",user.getUsertype());
        builder.add("causerid",user.getId());
        builder.add("flag",""+position);
        builder.add("pageno",""+pageno);
        requestdatabyparams("appapi/mybookinglist",builder.build(),new HttpCallbackListener(){
            @Override
            public void onFinish(JSONObject jsonobe) {
                try {
                    List<Booking> list = new ArrayList<Booking>();
                    JSONArray array = jsonobe.getJSONArray("list");
                    // An empty page leaves the adapter as it is, but the page number below still
                    // advances.
                    if(array.length()>0){
                        for (int i=0;i<array.length();i++){
                            JSONObject obj = array.getJSONObject(i);
                            Booking item = new Booking();
                            // Each field is read with getInt or getString, so a row missing any
                            // key throws JSONException and the whole page is dropped, including
                            // rows already parsed.
                            item.setId(AndroidUtils.intdefault0(obj.getInt("id")));
                            item.setBookingtime(AndroidUtils.trim(obj.getString("bookingtime")));
                            item.setRemark(AndroidUtils.trim(obj.getString("remark")));
                            item.setMobile(AndroidUtils.trim(obj.getString("mobile")));
                            item.setMerphoto(AndroidUtils.trim(obj.getString("photo")));
                            item.setMername(AndroidUtils.trim(obj.getString("mername")));
                            // The price is formatted through getPriceStr instead of being trimmed
                            // like the other strings.
                            item.setPrice(AndroidUtils.getPriceStr(obj.getString("sumamt")));
                            item.setCreatetime(AndroidUtils.trim(obj.getString("createtime")));
                            item.setNum(AndroidUtils.intdefault0(obj.getInt("num")));
                            item.setFlag(AndroidUtils.intdefault0(obj.getInt("flag")));
                            list.add(item);
                        }
                        // Only this page's rows are passed. How they combine with rows already
                        // shown is up to the adapter, which the refresh paths clear beforehand.
                        adapter.setListData(list);
                    }
                    if(model == 11){
                        smartRefreshLayout.finishLoadMore();
                        pagenoMap.put(position,pageno+1);
                    }
                    if(model == 12){
                        smartRefreshLayout.finishRefresh();
                        pagenoMap.put(position,pageno+1);
                    }
                } catch (JSONException e) {
                    // A parse failure still stops both indicators, so the list can be pulled again.
                    e.printStackTrace();
                    smartRefreshLayout.finishRefresh();
                    smartRefreshLayout.finishLoadMore();
                }
            }
        });
    }

}
