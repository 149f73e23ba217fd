/*
 * Shows one tab of a merchant's bookings as a paged, pull-to-refresh list and lets the merchant
 * act on each booking. The tab index comes from the fragment arguments and is sent to the server
 * as the list's flag filter, while pagenoMap holds the next page to request. Becoming visible,
 * resuming, pulling down and finishing a status update all clear the adapter, reset the page to 1
 * and call handlerequest in refresh mode. Pulling up calls it in load-more mode with the stored
 * page. onCreateView must run first, because it sets the adapter, the refresh layout and the first
 * page entry that the other methods read.
 */
package com.evdevo.mimilove.fragment.merchant;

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
import com.evdevo.mimilove.adapter.merchant.MerBookingAdapter;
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

public class MercenterBooksFragment extends BaseFragment {

    /**
     * Stays -1 until onCreateView reads the arguments; a bundle without the key gives 0, and no
     * bundle at all leaves -1.
     */
    private int position = -1;
    private SmartRefreshLayout smartRefreshLayout = null;
    private MerBookingAdapter adapter = null;
    private boolean _isVisibleToUser=false;
    /**
     * Holds the next page number per tab position; this instance only reads and writes the entry
     * for its own position.
     */
    private Map<Integer,Integer> pagenoMap = new HashMap<Integer, Integer>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The pager can call this before the view exists. Position is only set in onCreateView, so
     * while it is still -1 the adapter is null too, and the early return keeps clearData from
     * being called on it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        _isVisibleToUser = isVisibleToUser;
        Log.v("caihai","position="+position+",isVisibleToUser="+isVisibleToUser);
        if (position==-1){
            return;
        }

        if(isVisibleToUser){
            adapter.clearData();
            pagenoMap.put(position,1);
            handlerequest(12);
        }


    }

    @Override
    public void onResume() {
        // Each return to the foreground rebuilds the list from page 1, for example after the
        // detail screen opened by flag 4 is closed.
        super.onResume();
        Log.e("caihai","onResume");
        adapter.clearData();
        pagenoMap.put(position,1);
        handlerequest(12);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView =  inflater.inflate(R.layout.page_center_fragment_mer_booking, container,false);
        smartRefreshLayout =  rootView.findViewById(R.id.smartRefreshLayout);

        Bundle mybundle = getArguments();
        if(mybundle!=null){
            // A missing key falls back to 0, so the first tab is assumed.
            position = mybundle.getInt("position",0);
            Log.v("caihai","position="+position);
        }

        // Seeds the page entry that handlerequest unboxes; without it, pagenoMap.get would return
        // null and unboxing it to int would throw.
        pagenoMap.put(position,1);


        RecyclerView recyclerView = rootView.findViewById(R.id.listview);
        // A staggered grid with one column lays the rows out as a plain vertical list.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        adapter = new MerBookingAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Flags 1 to 3 are forwarded unchanged as the new booking flag through item_done. Flag 4
        // opens the booking detail by id, and flag 5 calls the booking's mobile number. Any other
        // value does nothing.
        adapter.setListener(new MerBookingAdapter.BookingListener() {
            @Override
            public void done(Booking data, int flag) {

                if (flag ==1){
                   item_done(data,1);
                }

                if (flag ==2){
                    item_done(data,2);
                }

                if (flag ==3){
                    item_done(data,3);
                }

                if (flag ==4){
                    Intent intent = new Intent(getContext(),MyBookingShowActivity.class);
                    intent.putExtra("bookingid",data.getId());
                    startActivity(intent);
                }

                if (flag ==5){
                        callphone(data.getMobile());
                }

            }
        });

        // Uses the same reset as visibility and resume; finishRefresh runs only when the page 1
        // answer arrives in handlerequest.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                adapter.clearData();
                pagenoMap.put(position,1);
                handlerequest(12);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // 11 means load-more and 12 means refresh. handlerequest uses this only to decide
                // which indicator to finish.
                handlerequest(11);
            }
        });

        return rootView;
    }

    /**
     * Posts a flag change for one booking as the cached merchant user. On success it shows a toast
     * and reloads from page 1. Nothing is sent when the cached user has no merchant id.
     */
    public void item_done(Booking data,int flag){

        final Appuser user = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(user.getMerid())){

            // usertype is fixed at 0, and the merchant id is sent as meruserid here but as
            // causerid in the list request.
            FormBody postdata = new FormBody.Builder()
                    .add("usertype", "0")
                    .add("meruserid", user.getMerid())
                    .add("bookingid",""+data.getId())
                    .add("flag",""+flag)
                    .build();

            String url = "appapi/updatebookingflag";
            requestdatabyparams(url, postdata, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject json) {

                    showShortToast("操作成功");

                    // Reloading in refresh mode restarts paging at 1 and ends with finishRefresh,
                    // so the changed row is shown as the server now returns it.
                    adapter.clearData();
                    pagenoMap.put(position,1);
                    handlerequest(12);
                }
            });

        }

    }

    /**
     * Any model other than 11 or 12 still fills the list, but it finishes no indicator and leaves
     * the stored page unchanged. When the cached user has no merchant id, nothing is requested and
     * no indicator is finished.
     */
    public void handlerequest(final int model){

        final Appuser user = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(user.getMerid())){


            // Final so the callback sees the page that was actually requested.
            final int pageno = pagenoMap.get(position);

            FormBody postdata = new FormBody.Builder()
                    .add("usertype", "0")
                    .add("causerid", user.getMerid())
                    .add("flag", ""+position)
                    .add("pageno", ""+pageno)
                    .build();

            String url = "appapi/merbookinglist";
            requestdatabyparams(url, postdata, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject json) {
                    // getInt and getString throw when a field is missing, so one bad item drops
                    // the whole page: no rows are added and the page number does not advance.
                    try {
                        List<Booking> list = new ArrayList<Booking>();

                        JSONArray jsonArray = json.getJSONArray("list");
                        // An empty list adds nothing and clears nothing here, so the existing rows
                        // stay (callers other than load-more have already cleared them).
                        if (jsonArray.length()>0){
                            for (int i =0;i<jsonArray.length();i++){
                                JSONObject jsonItem = jsonArray.getJSONObject(i);
                                Booking item = new Booking();
                                // crenum arrives as a string and is parsed to an int, sumamt is
                                // formatted by getPriceStr, and text fields are trimmed.
                                item.setId(AndroidUtils.intdefault0(jsonItem.getInt("id")));
                                item.setPrice(AndroidUtils.getPriceStr(jsonItem.getString("sumamt")));
                                item.setBookingtime(AndroidUtils.trim(jsonItem.getString("bookingtime")));
                                item.setRemark(AndroidUtils.trim(jsonItem.getString("remark")));
                                item.setUserphoto(AndroidUtils.trim(jsonItem.getString("photo")));
                                item.setNum(AndroidUtils.intdefault0(jsonItem.getInt("num")));
                                item.setFlag(AndroidUtils.intdefault0(jsonItem.getInt("flag")));
                                item.setCrenum(AndroidUtils.parseInt(jsonItem.getString("crenum")));
                                item.setUsername(AndroidUtils.trim(jsonItem.getString("username")));
                                item.setMobile(AndroidUtils.trim(jsonItem.getString("mobile")));
                                list.add(item);
                            }
                            // A page 1 answer replaces the rows (visibility and resume both ask for it).
                            if (pageno == 1) adapter.clearData();
                            adapter.setListData(list);
                        }

                        // The page number advances after every response, even an empty one. For
                        // example, a refresh of page 1 stores 2 for the next load-more.
                        if (model==11){
                            pagenoMap.put(position,pageno+1);
                            smartRefreshLayout.finishLoadMore();
                        }
                        if (model==12){
                            pagenoMap.put(position,pageno+1);
                            smartRefreshLayout.finishRefresh();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }


}
