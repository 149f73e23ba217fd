/*
 * Shows one booking to the merchant and lets them change its status. The booking id arrives as an
 * int extra. loadBooking fetches the booking, fills the title and detail fields, and shows the two
 * action rows only when the booking's flag is 0. The action buttons send flag 2 or 3 through
 * updateBookingFlag, which uses the id stored by a successful load.
 */
package com.evdevo.mimilove.activty.merchant.center;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.Booking;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import okhttp3.FormBody;

import org.json.JSONObject;

public class MercenterBookingShowActivity extends BaseActivity {

    /**
     * Stays 0 until loadBooking has parsed every field of the response.
     */
    public int loadbookingid = 0;
    int flag = 0;
    private String picpath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_mer_booking_show);
        // The header starts with no title resource, and loadBooking later replaces it with the
        // goods name.
        initHeader(0);

        int bookingid = getIntent().getIntExtra("bookingid", 0);
        // A missing or zero extra skips loading, so the action rows stay hidden and loadbookingid
        // stays 0.
        if(bookingid>0){
            loadBooking(bookingid);
        }

        Button btn_save1 = (Button)findViewById(R.id.btn_save1);
        if (btn_save1!=null){
            btn_save1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateBookingFlag(2);
                }
            });
        }
        Button btn_save2 = (Button)findViewById(R.id.btn_save2);
        if (btn_save2!=null){
            btn_save2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateBookingFlag(3);
                }
            });
        }

        // Both action rows start hidden, so no status change is offered before the booking's flag
        // is known.
        RelativeLayout rl_linebtn1 = (RelativeLayout)findViewById(R.id.rl_linebtn1);
        if (rl_linebtn1!=null){
            rl_linebtn1.setVisibility(View.GONE);
        }

        RelativeLayout rl_linebtn2 = (RelativeLayout)findViewById(R.id.rl_linebtn2);
        if (rl_linebtn2!=null){
            rl_linebtn2.setVisibility(View.GONE);
        }
    }

    /**
     * 更改预约记录状态
     */
    public void updateBookingFlag(int bookingflag){
        Appuser user = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(user.getMerid())){
            // The form carries usertype "0", meruserid, bookingid taken from loadbookingid, and
            // the new flag. A missing merchant id makes the method return with no request and no
            // message.
            requestdatabyparams("appapi/updatebookingflag", new FormBody.Builder().add("usertype","0").add("meruserid", user.getMerid()).add("bookingid", "" + loadbookingid).add("flag", "" + bookingflag).build(), new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject response) {
                    showShortToastAndBack("操作成功");
                }
            });
        }
    }

    /**
     * 根据id获取预约详情
     */
    public void loadBooking(final int id){

        final Appuser user = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(user.getMerid())){
            // The booking id goes in the query string of the path, and the user object is passed
            // along with it.
            requestdatabyuser("appapi/merbooking?bookingid="+id,user, new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject json) {
                    try {
                        Booking booking = new Booking();
                        booking.setId(AndroidUtils.intdefault0(json.getInt("id")));
                        booking.setName(AndroidUtils.trim(json.getString("name")));
                        booking.setBookingtime(AndroidUtils.trim(json.getString("bookingtime")));
                        booking.setRemark(AndroidUtils.trim(json.getString("remark")));
                        booking.setUserphoto(AndroidUtils.trim(json.getString("photo")));
                        booking.setGoodsname(AndroidUtils.trim(json.getString("goodsname")));
                        booking.setNum(AndroidUtils.intdefault0(json.getInt("num")));
                        booking.setFlag(AndroidUtils.intdefault0(json.getInt("flag")));
                        // Set only after every getInt and getString call has succeeded. Any
                        // missing key jumps to the catch and leaves the previous id.
                        loadbookingid = id;

                        initHeader(booking.getGoodsname());
                        setTextContent(R.id.tv_goods_name, booking.getGoodsname());
                        setTextContent(R.id.tv_nums,booking.getNum());
                        setTextContent(R.id.tv_bookingtime,booking.getBookingtime());
                        setTextContent(R.id.tv_remark,booking.getRemark());

                        // Example: flag 0 shows both rows, while any other flag, such as 2 or 3,
                        // hides them.
                        RelativeLayout rl_linebtn1 = (RelativeLayout)findViewById(R.id.rl_linebtn1);
                        RelativeLayout rl_linebtn2 = (RelativeLayout)findViewById(R.id.rl_linebtn2);
                        if(booking.getFlag()==0){
                            rl_linebtn1.setVisibility(View.VISIBLE);
                            rl_linebtn2.setVisibility(View.VISIBLE);
                        }else{
                            rl_linebtn1.setVisibility(View.GONE);
                            rl_linebtn2.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
