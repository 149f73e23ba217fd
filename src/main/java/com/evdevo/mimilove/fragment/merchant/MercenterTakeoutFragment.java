/*
 * Shows one tab of a merchant's takeout orders as a paged, pull-to-refresh list and lets the
 * merchant change an order's flag, call the buyer or copy the delivery details. The tab index from
 * the fragment arguments is sent to the server as the list filter, and pagenoMap keeps the next
 * page to request. Visibility, resume, pull-down and every successful flag update clear the
 * adapter, reset the page to 1 and call handlerequest with 12. Pull-up calls it with 11 using the
 * stored page. onCreateView has to run before the others, because it creates the adapter and
 * refresh layout and seeds the page entry.
 */
package com.evdevo.mimilove.fragment.merchant;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.evdevo.mimilove.activty.my.center.MyTakeoutShowActivity;
import com.evdevo.mimilove.adapter.merchant.MerTakeoutAdapter;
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

public class MercenterTakeoutFragment extends BaseFragment {

    /**
     * Stays -1 until onCreateView reads the arguments; a bundle without the key gives 0, and no
     * bundle leaves -1.
     */
    private int position = -1;
    private SmartRefreshLayout smartRefreshLayout = null;
    private MerTakeoutAdapter adapter = null;
    private boolean _isVisibleToUser=false;
    /**
     * Next page per tab position; only this instance's own position is ever used as a key.
     */
    private Map<Integer,Integer> pagenoMap = new HashMap<Integer, Integer>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The pager may call this before onCreateView. In that case position is still -1 and the
     * adapter is null, so the early return is what prevents calling clearData on null.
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
        // Rebuilds the list from page 1 whenever the fragment resumes, including after the detail
        // screen opened by flag 6's neighbour flag 4 closes.
        super.onResume();
        Log.e("caihai","onResume");
        adapter.clearData();
        pagenoMap.put(position,1);
        handlerequest(12);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView =  inflater.inflate(R.layout.page_center_fragment_mer_takeout, container,false);
        smartRefreshLayout =  rootView.findViewById(R.id.smartRefreshLayout);

        Bundle mybundle = getArguments();
        if(mybundle!=null){
            // A missing key falls back to 0, the first tab.
            position = mybundle.getInt("position",0);
            Log.v("caihai","position="+position);
        }

        // handlerequest unboxes this entry, so it must exist before any request; a null from the
        // map would throw when converted to int.
        pagenoMap.put(position,1);


        RecyclerView recyclerView = rootView.findViewById(R.id.listview);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));

        adapter = new MerTakeoutAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Adapter flags are not passed through one to one. Flags 1 to 3 go to item_done unchanged,
        // 7 sends server flag 4 and 8 sends server flag 1, so both 1 and 8 set the same server
        // value. Flag 4 opens the order detail, 5 calls the buyer and 6 copies the order text.
        adapter.setListener(new MerTakeoutAdapter.TakeoutListener() {
            @Override
            public void done(Takeout data, int flag) {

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
                    Intent intent = new Intent(getContext(),MyTakeoutShowActivity.class);
                    intent.putExtra("takeoutid",data.getId());
                    startActivity(intent);
                }

                if (flag ==5){
                    callphone(data.getMobile());
                }

                if (flag ==6){

                    // Builds one plain-text clip with the goods name and count, address, contact
                    // name and mobile number, each on its own line, then confirms with a toast.
                    ClipboardManager cmb = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("text", "商品名称："+data.getGoodsname()+"("+data.getNum()+"份)\n地址："+data.getAddress()+"\n姓名："+data.getContact()+"\n手机号码:"+data.getMobile()));
                    showShortToast("复制成功");


                }


                if (flag ==7){
                    item_done(data,4);
                }

                if (flag ==8){
                    item_done(data,1);
                }

            }
        });

        // Same reset as visibility and resume; the refresh indicator is finished only in
        // handlerequest's callback.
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
                handlerequest(11);
            }
        });

        return rootView;
    }

    /**
     * Posts a flag change for one takeout order as the cached merchant user. On success it toasts,
     * clears and redraws the list, and reloads page 1 in refresh mode. Nothing is sent when the
     * user has no merchant id.
     */
    public void item_done(Takeout data,int flag){

        final Appuser user = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(user.getMerid())){

            // The merchant id goes out as meruserid here and as causerid in the list request;
            // usertype is fixed at 0.
            FormBody postdata = new FormBody.Builder()
                    .add("usertype", "0")
                    .add("meruserid", user.getMerid())
                    .add("takeoutid",""+data.getId())
                    .add("flag",""+flag)
                    .build();

            String url = "appapi/updatetakeoutflag";
            requestdatabyparams(url, postdata, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject json) {

                    showShortToast("操作成功");

                    adapter.clearData();
                    // Redraws the emptied list at once, so the old rows disappear before the
                    // reload answer arrives.
                    adapter.notifyDataSetChanged();
                    pagenoMap.put(position,1);
                    handlerequest(12);
                }
            });

        }

    }

    /**
     * A model other than 11 or 12 fills the list but finishes no indicator and leaves the page
     * unchanged. Without a cached merchant id, nothing is sent and no indicator is finished.
     */
    public void handlerequest(final int model){

        final Appuser user = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(user.getMerid())){


            // Final so the callback uses the page that was requested.
            final int pageno = pagenoMap.get(position);

            FormBody postdata = new FormBody.Builder()
                    .add("usertype", "0")
                    .add("causerid", user.getMerid())
                    .add("flag", ""+position)
                    .add("pageno", ""+pageno)
                    .build();

            String url = "appapi/mertakeoutlist";
            requestdatabyparams(url, postdata, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject json) {
                    // A missing or mistyped field in any item throws from getInt or getString, so
                    // the whole page is dropped and the page number stays as it was.
                    try {
                        List<Takeout> list = new ArrayList<Takeout>();

                        JSONArray jsonArray = json.getJSONArray("list");
                        // An empty list neither clears nor adds rows here; refresh-style callers
                        // have already cleared them before the request.
                        if (jsonArray.length()>0){
                            for (int i =0;i<jsonArray.length();i++){
                                JSONObject jsonItem = jsonArray.getJSONObject(i);
                                Takeout item = new Takeout();
                                item.setId(AndroidUtils.intdefault0(jsonItem.getInt("id")));
                                item.setTakeouttime(AndroidUtils.trim(jsonItem.getString("takeouttime")));
                                item.setRemark(AndroidUtils.trim(jsonItem.getString("remark")));
                                item.setUserphoto(AndroidUtils.trim(jsonItem.getString("photo")));
                                item.setGoodsname(AndroidUtils.trim(jsonItem.getString("goodsname")));
                                item.setNum(AndroidUtils.intdefault0(jsonItem.getInt("num")));
                                item.setFlag(AndroidUtils.intdefault0(jsonItem.getInt("flag")));
                                // sumamt is formatted by getPriceStr and crenum is parsed from a
                                // string, while the other text fields are trimmed.
                                item.setSumamt(AndroidUtils.getPriceStr(jsonItem.getString("sumamt")));
                                item.setUsername(AndroidUtils.trim(jsonItem.getString("username")));
                                item.setCrenum(AndroidUtils.parseInt(jsonItem.getString("crenum")));

                                // Address, contact and mobile are the fields that flag 6 copies to
                                // the clipboard and flag 5 dials.
                                item.setAddress(AndroidUtils.trim(jsonItem.getString("address")));
                                item.setContact(AndroidUtils.trim(jsonItem.getString("contact")));
                                item.setMobile(AndroidUtils.trim(jsonItem.getString("mobile")));


                                list.add(item);
                            }
                            // A page 1 answer replaces the rows (visibility and resume both ask for it).
                            if (pageno == 1) adapter.clearData();
                            adapter.setListData(list);
                        }

                        // The page number advances after every response, even an empty one. For
                        // example, page 3 requested stores 4, and a refresh of page 1 stores 2.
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
