/*
 * Lists the user's addresses so that one can be chosen and handed back to the calling screen.
 * Loading, deleting and adding work the same way as on the plain address list: a full reload from
 * "appapi/loadaddresslist" on each onResume, a delete that removes the row after the server
 * answers, and an add icon that opens MyAddressAddActivity. Action 2 differs: instead of opening
 * an edit screen, it packs the address id, main address, room, mobile, contact and label into an
 * Intent, sets it as the result with code 9988, and closes this screen through app.screenManager.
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

public class MyAddressPickerActivity extends BaseActivity {

    private MyAddressAdapter adapter = null;
    private SlideRecyclerView listview = null;
    private SmartRefreshLayout smartRefreshLayout = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_myaddress);
        initHeader(R.string.title_my_address);

        listview = (SlideRecyclerView) findViewById(R.id.listview);
        // A vertical layout in server order, so the pick list matches the plain address list.
        listview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new MyAddressAdapter(this);
        listview.setAdapter(adapter);
        // The adapter reports the tapped Address with action 1 for delete and 2 for pick; other
        // codes do nothing.
        adapter.setCommonAdapterListener(new CommonAdapterListener() {
            @Override
            public void done(Object obj, int action, int postion) {
                Address address = (Address) obj;
                if (action == 1) {
                    addressdelete(address.getId()+"", postion);
                } else if (action == 2) {
                    // No target class is set, because this Intent only carries data back to the
                    // screen that started this one.
                    Intent intent=new Intent();
                    intent.putExtra("addressid",address.getId());
                    intent.putExtra("alladdress", address.getAlladdress());
                    intent.putExtra("room", address.getRoom());
                    intent.putExtra("mobile", address.getMobile());
                    intent.putExtra("contact", address.getContact());
                    intent.putExtra("label", address.getLabel());
                    // The caller must check for result code 9988 to recognise a pick. The result
                    // is set before popActivity is called, so it is already in place when the
                    // screen is closed.
                    setResult(9988,intent) ;
                    app.screenManager.popActivity();
                }
            }
        });

        ImageView img_add = (ImageView) findViewById(R.id.img_add);
        // Without the add icon in the layout, the user can only pick from existing addresses.
        if (img_add!=null){
            img_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyAddressPickerActivity.this, MyAddressAddActivity.class);
                    // After an address is added, coming back here runs onResume, so the new
                    // address can be picked at once.
                    startActivity(intent);
                    overridePendingTransition(R.anim.from_right, R.anim.from_left);
                }
            });
        }


        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        // Refresh gestures are off, so the list changes only through onResume reloads and local
        // deletes.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(false);

    }

    public void addressdelete(String id, final int position) {
        final Appuser user = AndroidUtils.getUserCache();
        // A delete without a cached user id only shows the login toast.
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
                    // The list is redrawn even when the deleted id is no longer present.
                    adapter.notifyDataSetChanged();
                    // Comes after the data change, so the list's slide menu is closed once the row
                    // has been removed.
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
        // Covers the first load after onCreate and the reload after returning from the add screen.
        loadaddresslist();
    }

    public void loadaddresslist() {
        Appuser user = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(user.getId())) {
            requestdatabyuser("appapi/loadaddresslist", user, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject obj) {
                    try {
                        JSONArray array = obj.getJSONArray("list");
                        List<Address> list = new ArrayList<Address>();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject o = array.getJSONObject(i);

                            Address address = new Address();
                            // Each getString throws on a missing key, which aborts this reload and
                            // leaves the previous rows in the adapter.
                            address.setId(AndroidUtils.trim(o.getString("id")));

                            address.setMobile(AndroidUtils.trim(o.getString("mobile")));
                            address.setRoom(AndroidUtils.trim(o.getString("room")));

                            // The label uses intdefaultStr with "地址" as its second argument, while
                            // the other fields use trim.
                            address.setLabel(AndroidUtils.intdefaultStr(o.getString("label"),"地址"));

                            address.setAlladdress(AndroidUtils.trim(o.getString("alladdress")));
                            address.setContact(AndroidUtils.trim(o.getString("contact")));

                            list.add(address);

                        }

                        // Replaces the rows only after the whole array has parsed, so a
                        // JSONException leaves the old list showing.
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
