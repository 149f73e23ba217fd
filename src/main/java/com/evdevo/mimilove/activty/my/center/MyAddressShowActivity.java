/*
 * An edit screen that reuses the add-address layout. When started with an "addressid" extra,
 * loadaddress fetches that address from "appapi/queryaddress" and fills the form and the
 * coordinate fields. The map picker can then overwrite the main address and the coordinates.
 * addresssave checks the same fields as the add screen and posts them, together with
 * loadaddressid, to "appapi/addresssave". The id sent with the save comes from the field that
 * loadaddress sets only after its query succeeds.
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

public class MyAddressShowActivity extends BaseActivity {
    /**
     * Starts as "" and is assigned only in loadaddress's success callback, so a save before that
     * or without an id sends an empty "addressid".
     */
    public String loadaddressid = "";
    private double latitude = 0;
    private double longitude = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_myaddress_add);
        initHeader(R.string.title_my_address);

        Intent intent = this.getIntent();
        // A null or empty extra skips the load and leaves a blank form.
        String addressid = intent.getStringExtra("addressid");
        if (AndroidUtils.isNotEmpty(addressid)) {
            loadaddress(addressid);
        }

        Button btn = (Button) findViewById(R.id.btn_save);
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    addresssave();
                }
            });
        }

        RelativeLayout rl_location = (RelativeLayout) findViewById(R.id.rl_line_location);
        if (rl_location != null) {
            rl_location.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent locationIntent = new Intent();
                    locationIntent.setClass(MyAddressShowActivity.this, MapLocationActivity.class);
                    locationIntent.putExtra("savedata", "no");
                    // Uses request code 1000 like the add screen; the answer arrives in
                    // gpsdetailbackhandler.
                    MyAddressShowActivity.this.startActivityForResult(locationIntent, 1000);
                }
            });
        }

    }

    @Override
    public void gpsdetailbackhandler(Intent intent) {
        String alladdress = AndroidUtils.trim(intent.getStringExtra("formatAddress"));
        // A map result replaces the coordinates loaded from the server, so the save sends the
        // newly picked point.
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        setTextContent(R.id.et_alladdress, alladdress);
    }

    /**
     * Checks in order room, contact, mobile and the main address, and stops at the first empty one
     * with its toast. The label is optional.
     */
    public void addresssave() {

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
        // Without a cached user id the save sends nothing and shows no message.
        if (AndroidUtils.isNotEmpty(user.getId())) {
            FormBody formBody = new FormBody.Builder()
                    .add("userid", user.getId())
                    .add("addressid", loadaddressid + "")
                    .add("alladdress", alladdress)
                    .add("longitude", longitude + "")
                    .add("latitude", latitude + "")
                    .add("room", room)
                    .add("mobile", mobile)
                    .add("contact", contact)
                    .add("label", label)
                    .build();
            requestdatabyparams("appapi/addresssave", formBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject obj) {
                    try {
                        // Shows the same success text as the add screen, then goes back. On
                        // return, the list screen's onResume reload shows the edited values.
                        MyAddressShowActivity.this.showShortToastAndBack("添加成功");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }

    /**
     * The parameter has the same name as the field, which is why the field is written through
     * MyAddressShowActivity.this below.
     */
    public void loadaddress(final String loadaddressid) {
        Appuser user = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(user.getId())) {
            FormBody formBody = new FormBody.Builder()
                    .add("userid", user.getId())
                    .add("addressid", loadaddressid + "")
                    .build();

            // The address id travels both in the query string and in the form body.
            requestdatabyparams("appapi/queryaddress?addressid=" + loadaddressid, formBody, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject obj) {
                    try {

                        String alladdress = AndroidUtils.trim(obj.getString("alladdress"));
                        String label = AndroidUtils.trim(obj.getString("label"));
                        String room = AndroidUtils.trim(obj.getString("room"));
                        String mobile = AndroidUtils.trim(obj.getString("mobile"));
                        String contact = AndroidUtils.trim(obj.getString("contact"));
                        // getDouble throws if the key is missing or not numeric. The text fields
                        // and loadaddressid below are then left unset, and a later save would send
                        // an empty id.
                        longitude = obj.getDouble("longitude");
                        latitude = obj.getDouble("latitude");
                        MyAddressShowActivity.this.loadaddressid = loadaddressid;
                        // The fields are filled only after every value has been read, so a failed
                        // read leaves the whole form blank rather than half-filled.
                        setTextContent(R.id.et_mobile, mobile);
                        setTextContent(R.id.et_contact, contact);
                        setTextContent(R.id.et_alladdress, alladdress);
                        setTextContent(R.id.et_room, room);
                        setTextContent(R.id.et_label, label);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

    }
}
