/*
 * Shows the logged-in user's saved addresses in a sliding list and lets them delete one, open one
 * for editing, or add a new one. Each onResume fetches the whole list from
 * "appapi/loadaddresslist", so changes made on the add or edit screens appear on return. The
 * adapter's callback passes an Address and an action code: 1 sends the delete request, and 2 opens
 * MyAddressShowActivity with that address id. Every request needs a non-empty cached user id.
 */
package com.evdevo.mimilove.activty.my.center;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.adapter.MyAddressAdapter;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.view.SlideRecyclerView;
import com.evdevo.mimilove.vo.Address;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAddressActivity extends BaseActivity {

    private MyAddressAdapter adapter = null;
    private SlideRecyclerView listview = null;
    private SmartRefreshLayout smartRefreshLayout = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_myaddress);
        initHeader(R.string.title_my_address);

        listview = (SlideRecyclerView) findViewById(R.id.listview);
        // A vertical, non-reversed layout, so rows keep the order the server returned them in.
        listview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new MyAddressAdapter(this);
        listview.setAdapter(adapter);
        // The adapter calls back with the row's Address, an action code and the row position.
        adapter.setCommonAdapterListener(new CommonAdapterListener() {
            @Override
            public void done(Object obj, int action, int postion) {
                Address address = (Address) obj;
                // Only codes 1 and 2 are handled; any other action code is ignored.
                if (action == 1) {
                    addressdelete(address.getId() + "", postion);
                } else if (action == 2) {
                    Intent intent = new Intent(MyAddressActivity.this, MyAddressShowActivity.class);
                    intent.putExtra("addressid", address.getId());
                    startActivity(intent);
                }
            }
        });

        ImageView img_add = (ImageView) findViewById(R.id.img_add);
        // The layout may lack the add icon, and then this screen offers no add button.
        if (img_add!=null){
            img_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyAddressActivity.this, MyAddressAddActivity.class);
                    startActivity(intent);
                    // Called right after startActivity so the custom slide animations replace the
                    // default transition.
                    overridePendingTransition(R.anim.from_right, R.anim.from_left);
                }
            });
        }

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // Pull-to-refresh and load-more are both off, so this list is not paged and is refreshed
        // only through onResume.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);

    }

    public void addressdelete(String id, final int position) {
        final Appuser user = AndroidUtils.getUserCache();
        // With no cached user id, only a login toast is shown and nothing is sent.
        if (AndroidUtils.isNotEmpty(user.getId())) {
            FormBody formBody = new FormBody.Builder()
                    .add("addressid", id)
                    .add("userid", user.getId())
                    .build();
            requestdatabyparams("appapi/addressdelete", formBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject obj) {
                    // The row is removed only after the server answers. It is found again by
                    // its id, because an earlier delete may have moved it from the tapped row.
                    for (int i = 0; i < adapter.getList().size(); i++) {
                        if (id.equals(adapter.getList().get(i).getId())) {
                            adapter.getList().remove(i);
                            break;
                        }
                    }
                    // Runs even if no row matched, for example when the list was reloaded in
                    // between; the view is then redrawn from unchanged data.
                    adapter.notifyDataSetChanged();
                    // Called after the rows change, so the list is asked to close its slide menu
                    // once the removed row is gone.
                    listview.closeMenu();
                }
            });
        } else {
            showShortToast("请登录");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first display, right after onCreate, so this is the initial load
        // as well as the reload after the add and edit screens.
        loadaddresslist();
    }

    public void loadaddresslist() {
        Appuser user = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(user.getId())) {
            requestdatabyuser("appapi/loadaddresslist", user, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject obj) {
                    try {
                        // A missing "list" key throws JSONException, which the catch below only
                        // logs.
                        JSONArray array = obj.getJSONArray("list");
                        List<Address> list = new ArrayList<Address>();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);

                            Address address = new Address();
                            // getString throws if any field is missing, so one bad entry abandons
                            // the whole reload before the adapter is touched.
                            address.setId(AndroidUtils.trim(o.getString("id")));

                            address.setMobile(AndroidUtils.trim(o.getString("mobile")));
                            address.setRoom(AndroidUtils.trim(o.getString("room")));

                            // Unlike the other fields, the label goes through intdefaultStr with
                            // "地址" as its second argument, not through trim.
                            address.setLabel(AndroidUtils.intdefaultStr(o.getString("label"),"地址"));

                            address.setAlladdress(AndroidUtils.trim(o.getString("alladdress")));
                            address.setContact(AndroidUtils.trim(o.getString("contact")));

                            list.add(address);

                        }

                        // This runs only after every entry has parsed, so a failed parse leaves
                        // the old rows on screen instead of an empty list.
                        adapter.clearData();
                        adapter.setListData(list);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
