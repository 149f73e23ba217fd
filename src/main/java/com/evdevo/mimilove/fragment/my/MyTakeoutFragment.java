/*
 * Shows one tab of the signed-in user's takeout orders as a paged list and lets the user confirm
 * or open an order. The "position" argument selects the tab: it is sent as the flag filter to
 * appapi/mytakeoutlist and keys two maps, one for the next page and one for the rows gathered so
 * far. Every reset path (becoming visible, resuming, pull-to-refresh, a successful status update)
 * clears the adapter, stores a fresh list and page 1, then requests in refresh mode 12, while
 * load-more requests mode 11 into the same list. Each response appends to the list it captured and
 * redraws the whole list, so a reset that swaps the list makes older responses detectable.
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
import com.evdevo.mimilove.APPAplication;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.my.center.MyTakeoutShowActivity;
import com.evdevo.mimilove.adapter.my.MyTakeoutAdapter;
import com.evdevo.mimilove.fragment.BaseFragment;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;
import com.evdevo.mimilove.vo.Takeout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTakeoutFragment extends BaseFragment {

    /**
     * Stays -1 until onCreateView reads the arguments; an early setUserVisibleHint sees -1 and
     * returns before touching the still-null adapter.
     */
    private int position = -1;

    private SmartRefreshLayout smartRefreshLayout = null;
    private MyTakeoutAdapter adapter = null;
    private boolean _isVisibleToUser = false;

    /**
     * Per tab, the list that responses append to and that the adapter shows in full. Resets put a
     * new instance instead of clearing the old one, because handlerequest compares lists by
     * identity, and reusing the old list would let a late response pass as current.
     */
    private Map<Integer,List<Takeout>> takeoutListMap = new HashMap<Integer,List<Takeout>>();

    /**
     * Next page to send per tab; it must be seeded before handlerequest unboxes it.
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
        if(position == -1){
            return;
        }
        // The order matters: the fresh list and page 1 are stored before handlerequest captures
        // them.
        if(isVisibleToUser){
            adapter.clearData();
            takeoutListMap.put(position,new ArrayList<Takeout>());
            pagenoMap.put(position,1);
            handlerequest(12);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("applog","onResume");
        adapter.clearData();
        // onResume follows onCreateView, so adapter exists and no position guard is needed.
        takeoutListMap.put(position,new ArrayList<Takeout>());
        pagenoMap.put(position,1);
        handlerequest(12);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.page_center_fragment_my_takeout, container, false);
        smartRefreshLayout = (SmartRefreshLayout)v.findViewById(R.id.smartRefreshLayout);
        Bundle bundle = getArguments();
        if(bundle!=null){
            position = bundle.getInt("position",0);
            Log.v("applog","position="+position);
        }
        // Seeds both maps so the first handlerequest finds a list to fill and a page to unbox.
        takeoutListMap.put(position,new ArrayList<Takeout>());
        pagenoMap.put(position,1);
        RecyclerView listview = (RecyclerView)v.findViewById(R.id.listview);
        listview.setLayoutManager( new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        adapter = new MyTakeoutAdapter( getContext());
        listview.setAdapter(adapter);
        adapter.setListener(new MyTakeoutAdapter.TakeoutListener() {
            @Override
            public void done(Takeout item, int flag) {
                // 2 posts a completion update, 9 opens the detail screen from the application
                // context with the order id, and other flags do nothing.
                if(flag==2){
                    item_done(item,2);//确认完成按钮
                }

                if(flag==9){//查看详情
                    Intent intent = new Intent(APPAplication.getInstance(),  MyTakeoutShowActivity.class);
                    intent.putExtra("takeoutid",item.getId());
                    startActivity(intent);
                }
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                adapter.clearData();
                pagenoMap.put(position,1);
                // The new list must be in place before handlerequest captures it; a load-more
                // still in flight then holds the old list and its response is discarded.
                takeoutListMap.put(position,new ArrayList<Takeout>());
                handlerequest(12);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Keeps the current list and page, so the response appends the next page to the
                // rows already gathered.
                handlerequest(11);
            }
        });
        return v;
    }

    //订单列表的项目中各种操作
    public void item_done(Takeout item,int flag){
        // Posts the new flag for one order and, on success, resets the tab and reloads page 1 so
        // the order shows its updated flag. If the cached user has no id, nothing is sent.
        Appuser user = AndroidUtils.getUserCache();
        if(!AndroidUtils.isNotEmpty(user.getId())){
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("usertype",user.getUsertype());
        builder.add("userid",user.getId());
        builder.add("takeoutid",""+item.getId());
        builder.add("flag",""+flag);
        requestdatabyparams("appapi/updatetakeoutflag", builder.build(), new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject jsonObject) {
                showShortToast("操作成功");
                adapter.clearData();
                takeoutListMap.put(position,new ArrayList<Takeout>());
                pagenoMap.put(position,1);
                handlerequest(12);
            }
        });
    }

    /**
     * Fetches one page for this tab. Mode 11 is load-more and 12 is refresh; the mode only picks
     * which indicator to finish, and both advance the stored page by one. It needs a cached user
     * with an id and otherwise sends nothing.
     */
    public void handlerequest(final int model){
        Appuser user = AndroidUtils.getUserCache();
        if(!AndroidUtils.isNotEmpty(user.getId())){
            return;
        }
        // Final so the callback advances from the page actually sent. Sending 1 stores 2, then
        // load-more sends 2 and stores 3.
        final int pageno = pagenoMap.get(position);
        // The tab's rows when sending. A reset made after sending replaces them, and then this
        // request's response is stale.
        final List<Takeout> list = takeoutListMap.get(position);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("usertype",user.getUsertype());
        builder.add("causerid",user.getId());
        builder.add("flag",""+position);
        builder.add("pageno",""+pageno);
        requestdatabyparams("appapi/mytakeoutlist",builder.build(),new HttpCallbackListener(){
            @Override
            public void onFinish(JSONObject jsonobe) {
                // A stale response touches neither the rows nor the page; only its load-more
                // indicator is finished, since the reset's own request is a refresh.
                if(list != takeoutListMap.get(position)){
                    if(model == 11){
                        smartRefreshLayout.finishLoadMore();
                    }
                    return;
                }
                try {
                    JSONArray array = jsonobe.getJSONArray("list");
                    // An empty page leaves the list and the adapter untouched, but the page still
                    // advances below.
                    if(array.length()>0){
                        for (int i=0;i<array.length();i++){
                            JSONObject obj = array.getJSONObject(i);
                            Takeout item = new Takeout();
                            // Keys are read strictly, so a row missing a field throws and the rest
                            // of the page is skipped. Rows appended before the throw stay in the
                            // list, and they show up only when a later response redraws it.
                            item.setId(AndroidUtils.intdefault0(obj.getInt("id")));
                            item.setTakeouttime(AndroidUtils.trim(obj.getString("takeouttime")));
                            item.setRemark(AndroidUtils.trim(obj.getString("remark")));
                            item.setMerphoto(AndroidUtils.trim(obj.getString("photo")));
                            item.setMername(AndroidUtils.trim(obj.getString("mername")));
                            //外卖金额
                            item.setSumamt(AndroidUtils.trim(obj.getString("lastamt")));

                            item.setNum(AndroidUtils.intdefault0(obj.getInt("num")));
                            item.setFlag(AndroidUtils.intdefault0(obj.getInt("flag")));
                            item.setFlag(AndroidUtils.intdefault0(obj.getInt("flag")));
                            //我的外卖地址
                            item.setAddress(AndroidUtils.trim(obj.getString("address")));
                            //我的外卖联系人
                            item.setContact(AndroidUtils.trim(obj.getString("contact")));
                            //我的外卖手机号
                            item.setMobile(AndroidUtils.trim(obj.getString("mobile")));
                            item.setTakeoutcode(AndroidUtils.trim(obj.getString("takeoutcode")));
                            // Appends to the captured list, so after a load-more it holds every
                            // page so far: page 1's rows followed by page 2's.
                            list.add(item);
                        }
                        // The adapter appends, so its rows are cleared before the whole list is handed over.
                        adapter.clearData();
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
                    // On a parse failure neither indicator is finished and the stored page does
                    // not advance, so the next load-more asks for the same page again.
                    e.printStackTrace();
                }
            }
        });
    }

}
