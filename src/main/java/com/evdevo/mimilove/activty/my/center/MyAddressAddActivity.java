/*
 * A form for a new address. The user types room, contact, mobile and label, and fills the main
 * address by picking a point on MapLocationActivity. That screen is started for result with code
 * 1000, and its answer comes back through gpsdetailbackhandler, which stores the coordinates in
 * fields. addressadd checks the form, posts everything to "appapi/addresssave" without an address
 * id, and on success shows a toast and goes back. The list screen then reloads in its onResume.
 */
package com.evdevo.mimilove.activty.my.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.MapLocationActivity;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import okhttp3.FormBody;

import org.json.JSONObject;

public class MyAddressAddActivity extends BaseActivity {
    /**
     * These stay 0 until a map result arrives. They are sent as text, so 0 goes out as "0.0".
     */
    private double latitude = 0;
    private double longitude = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_myaddress_add);
        initHeader(R.string.title_my_address);
        Button btn = (Button) findViewById(R.id.btn_save);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addressadd(0);
                }
            });
        }

        RelativeLayout rl_location = (RelativeLayout) findViewById(R.id.rl_line_location);
        if (rl_location != null) {
            rl_location.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(MyAddressAddActivity.this, MapLocationActivity.class);
                    // The extra "savedata" set to "no" goes to the map screen; its effect is
                    // decided there.
                    intent.putExtra("savedata", "no");
                    MyAddressAddActivity.this.startActivityForResult(intent, 1000);
                }
            });
        }

    }

    @Override
    public void gpsdetailbackhandler(Intent intent) {
        String alladdress = AndroidUtils.trim(intent.getStringExtra("formatAddress"));
        // A result without coordinates falls back to 0 for both.
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        // Fills the field that addressadd later reads and requires to be non-empty.
        setTextContent(R.id.et_alladdress, alladdress);
    }

    /**
     * Checks room, contact, mobile and the main address in that order. The first empty one shows
     * its own toast and stops the save. The label may be empty.
     */
    public void addressadd(int id) {

        String room = getTextValue(R.id.et_room);
        if (AndroidUtils.isEmpty(room)) {
            showShortToast("请输入门牌号");
            return;
        }

        String contact = getTextValue(R.id.et_contact);
        if (AndroidUtils.isEmpty(contact)) {
            showShortToast("请输入联系人");
            return;
        }

        // Mobile is the only value passed through trim before its check and before it is sent.
        String mobile = AndroidUtils.trim(getTextValue(R.id.et_mobile));
        if (AndroidUtils.isEmpty(mobile)) {
            showShortToast("请输入联系电话");
            return;
        }

        String label = getTextValue(R.id.et_label);

        String alladdress = getTextValue(R.id.et_alladdress);
        if (AndroidUtils.isEmpty(alladdress)) {
            showShortToast("请定位选择收货地址");
            return;
        }

        Appuser user = AndroidUtils.getUserCache();
        // Without a cached user id nothing is sent and, unlike the list screen's delete, no
        // message is shown.
        if (AndroidUtils.isNotEmpty(user.getId())) {
            FormBody formBody = new FormBody.Builder()
                    .add("userid", user.getId())
                    .add("alladdress", alladdress)
                    .add("longitude", longitude + "")
                    .add("latitude", latitude + "")
                    .add("mobile", mobile)
                    .add("room", room)
                    .add("contact", contact)
                    .add("label", label)
                    .build();
            requestdatabyparams("appapi/addresssave", formBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject obj) {
                    try {
                        // The toast and the return to the previous screen happen together.
                        // Returning triggers that screen's onResume reload, so the new address
                        // appears there.
                        MyAddressAddActivity.this.showShortToastAndBack("添加成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }
}
