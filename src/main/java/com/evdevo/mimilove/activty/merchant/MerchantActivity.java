/*
 * Shows one merchant's profile page, identified by the userid extra, and wires up its actions.
 * onCreate checks the id and starts three network loads: the profile through loadUserData, a paged
 * list of goods ordered by time, and a horizontal goods strip. It then attaches click handlers for
 * booking, takeout, coupons, messaging, following, favouriting, maps and sharing. The asynchronous
 * callbacks fill shared fields such as mername, meraddress, the coordinates, takeoutamt and the
 * follow and favourite flags, which later clicks read, so several handlers check whether those
 * fields are loaded yet. onResume rebuilds the bottom tab pager each time, and locationhandler
 * turns a device position into a distance label using the coordinates that loadUserData stored.
 */
package com.evdevo.mimilove.activty.merchant;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.youth.banner.Banner;
import com.evdevo.mimilove.BaseActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.HotGoodsActivity;
import com.evdevo.mimilove.activty.HotgoodsBookActivity;
import com.evdevo.mimilove.activty.HotgoodsOrderActivity;
import com.evdevo.mimilove.activty.OverviewActivity;
import com.evdevo.mimilove.activty.TalkActivity;
import com.evdevo.mimilove.activty.X5WebviewActivity;
import com.evdevo.mimilove.activty.my.center.MycouponActivity;
import com.evdevo.mimilove.adapter.HotgoodsHorViewAdapter;
import com.evdevo.mimilove.adapter.Mer2HotGoodsAdapter;
import com.evdevo.mimilove.adapter.MerchantMoreAdapter;
import com.evdevo.mimilove.adapter.PaimingVideoAdapter;
import com.evdevo.mimilove.listener.CommonViewListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.ApiHttpUtils;
import com.evdevo.mimilove.utils.BannerLoader;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HotGoods;
import com.evdevo.mimilove.vo.HttpCallbackListener;
import com.evdevo.mimilove.vo.PaimingVideo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantActivity extends BaseActivity {

    /**
     * Adapter for the vertical list that handlerhotgoodsbytime fills page by page; its listener
     * sends item taps to the detail screen or the discovery web page.
     */
    private Mer2HotGoodsAdapter mer2HotGoodsAdapter;
    private RecyclerView hotgoodslistview;
    private SmartRefreshLayout hotgoodssmartRefreshLayout;

    /**
     * Holds the goods from the last handlerhotgoods response. The share handler reads its first
     * entry to build the share description.
     */
    private List<HotGoods> hotgoodsList = new ArrayList<HotGoods>();
    private HotgoodsHorViewAdapter hotgoodsRecyclerViewAdapter;
    /**
     * Merchant coordinates as text. They stay empty until the loadUserData callback stores the
     * profile values; gotomap forwards them and locationhandler parses them.
     */
    private String latitude = "";
    private String longitude = "";

    private TextView usecoupon;
    private TextView getcoupon;
    private PaimingVideoAdapter videoadapter;

    private String userid;
    /**
     * -1 marks the takeout amount as not yet loaded, and the takeout button will not open the
     * order screen while it holds -1. loadUserData replaces it with the server value, or with 0.0
     * when that value cannot be read.
     */
    private double takeoutamt = -1.0;
    /**
     * 0/1 flags that mirror the server's follow and favourite state. The tv_focus and tv_favor
     * clicks choose the add or the delete request from them, and each request's callback flips the
     * flag and the label.
     */
    private int hasfocused = 0;
    private int hasfavor = 0;
    /**
     * Merchant name and address from the profile response. gotomap refuses to open the map while
     * the name is still empty, and sharing uses them as the title and the fallback description.
     */
    private  String mername="";
    private String meraddress="";

    /**
     * Titles for the bottom pager's tabs, rebuilt by initData on every onResume.
     */
    private List<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.merchant);
        initHeader(0);
        // The merchant id arrives trimmed. Without it nothing can be requested, so the screen
        // shows a toast, goes back, and skips the rest of setup.
        userid= AndroidUtils.trim(getIntent().getStringExtra("userid"));
        if(AndroidUtils.isEmpty(userid)){
            showShortToastAndBack("系统异常");
            return;
        }
        // imgbanner must be assigned before loadUserData runs, because that method's callback
        // loads the banner slides into it.
        imgbanner= (Banner) findViewById(R.id.merbanner);

        loadUserData();

        final TextView paimingno = (TextView) findViewById(R.id.paimingno);
        paimingno.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
                // Copies the label's full text, which loadUserData sets with the 榜号 prefix in
                // front of the account, not the bare account.
                copytoclip(paimingno.getText().toString());
               showShortToast("复制榜号成功");
           }
       });

        RecyclerView hotgoodsrecyclearview = (RecyclerView) findViewById(R.id.hotgoodsrecyclearview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotgoodsrecyclearview.setLayoutManager(layoutManager);

        hotgoodslistview = (RecyclerView) findViewById(R.id.hotgoodslistview);
        // A staggered grid with a single vertical span, so each row holds exactly one item.
        hotgoodslistview.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        mer2HotGoodsAdapter=new Mer2HotGoodsAdapter(this);
        mer2HotGoodsAdapter.setListener(new Mer2HotGoodsAdapter.HotGoodsListener() {
            @Override
            public void done(HotGoods hotGoods,int type) {
                // Type 4 opens the goods detail screen with the publishing user and goods id. Type
                // 5 opens the discovery web page for that goods id. Any other type does nothing
                // here.
                if (type == 4) {
                    Intent intent = new Intent(MerchantActivity.this, HotGoodsActivity.class);
                    intent.putExtra("userid", hotGoods.getPubuserid());
                    intent.putExtra("hotgoodsid",hotGoods.getId());
                    startActivity(intent);
                } else if (type == 5) {
                    Intent intent = new Intent(MerchantActivity.this, X5WebviewActivity.class);
                    intent.putExtra("url", ApiHttpUtils.getservice("appcenter/pubdiscover?hotgoodsid=") +hotGoods.getId());
                    intent.putExtra("titleid", R.string.title_pubdiscover);
                    startActivity(intent);
                }
            }
        });

        hotgoodslistview.setAdapter(mer2HotGoodsAdapter);

        Button morehotgoods=(Button) findViewById(R.id.morehotgoods);
        morehotgoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Each tap requests the next page, because handlerhotgoodsbytime advances
                    // timehotgoodspageno after every non-empty response.
                    handlerhotgoodsbytime();
            }
        });

        // Loads page 1 at once. mer2HotGoodsAdapter was created above, so the response callback
        // can hand it the parsed list.
        handlerhotgoodsbytime();

        // The strip adapter must exist before handlerhotgoods runs, because the response callback
        // writes into hotgoodsRecyclerViewAdapter. It starts with the still-empty hotgoodsList.
        hotgoodsRecyclerViewAdapter = new HotgoodsHorViewAdapter(this);
        hotgoodsRecyclerViewAdapter.setListData(hotgoodsList);
        hotgoodsrecyclearview.setAdapter(hotgoodsRecyclerViewAdapter);

        handlerhotgoods(11);

        getcoupon=(TextView)findViewById(R.id.getcoupon);
        getcoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If checkUserLogin returns false the click ends here. Most of the action handlers
                // below open with the same guard.
                if (!checkUserLogin()) return;
                Intent intent = new Intent(MerchantActivity.this, PageGetCouponListActivity.class);
                intent.putExtra("userid", userid);
                startActivity(intent);
            }
        });


        final   TextView honor=(TextView)findViewById(R.id.honor);
        honor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            Intent intent = new Intent(MerchantActivity.this, MerHonorListActivity.class);
                intent.putExtra("userid",userid);
                startActivity(intent);
            }
        });

        final   TextView tv_tel=(TextView)findViewById(R.id.tv_tel);
        // The listener is attached only when the layout contains tv_tel. The number dialled is the
        // label's text, which loadUserData sets to tel, or to mobile when tel is empty.
        if(tv_tel!=null){
            tv_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callphone(tv_tel.getText().toString());
                }
            });
     }



        //预订
        final   TextView booking=(TextView)findViewById(R.id.booking);
        booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkUserLogin()) return;
                // When checkIsSelf is true for this merchant id, showSelfMessage runs instead of
                // opening the screen. The takeout, coupon, follow, favourite and message handlers
                // repeat this check.
                if(checkIsSelf(userid)){
                    showSelfMessage(v);
                    return;
                }
                Intent intent = new Intent(MerchantActivity.this, HotgoodsBookActivity.class);
                intent.putExtra("userid",userid);
                startActivity(intent);
            }
        });

        final   TextView takeout=(TextView)findViewById(R.id.takeout);
        takeout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkUserLogin()) return;
                if(checkIsSelf(userid)){
                    showSelfMessage(v);
                    return;
                }

                // Blocks the order screen until loadUserData has replaced the -1 value, so
                // HotgoodsOrderActivity is never started with -1 as takeoutamt.
                if(takeoutamt==-1){
                    showShortToast("正在加载数据");
                    return;
                }
                Intent intent = new Intent(MerchantActivity.this, HotgoodsOrderActivity.class);
                intent.putExtra("userid",userid);
                intent.putExtra("takeoutamt",takeoutamt);
                startActivity(intent);
            }
        });



        //使用哪个优惠券
        usecoupon=(TextView)findViewById(R.id.usecoupon);
        usecoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkUserLogin()) return;
                if(checkIsSelf(userid)){
                    showSelfMessage(v);
                    return;
                }

                Intent intent = new Intent(MerchantActivity.this, MycouponActivity.class);
                intent.putExtra("userid",userid);
                startActivity(intent);
            }
        });


        final TextView tv_address=(TextView)findViewById(R.id.tv_address);
        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Both the address label and the distance label open the same map screen through
               // gotomap.
               gotomap();
            }
        });

        final TextView tv_distance=(TextView)findViewById(R.id.tv_distance);
        tv_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotomap();
            }
        });



        TextView focus=(TextView)findViewById(R.id.tv_focus);
        focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkUserLogin()) return;
                if(checkIsSelf(userid)){
                    showSelfMessage(v);
                    return;
                }

                // The flag changes only inside the request callbacks, so the button switches
                // between follow and unfollow once the server has answered.
                if(hasfocused==0){
                    focusadd();
                }else{
                    focusdel();
                }
            }
        });

        TextView favor=(TextView)findViewById(R.id.tv_favor);
        favor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkUserLogin()) return;
                if(checkIsSelf(userid)){
                    showSelfMessage(v);
                    return;
                }

                if(hasfavor==0){
                    favoradd();
                }else{
                    favordel();
                }
            }
        });

        //私信
        TextView getmessage=(TextView)findViewById(R.id.getmessage);
        getmessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkUserLogin()) return;
                if(checkIsSelf(userid)){
                    // Unlike the other handlers, this one passes null to showSelfMessage instead
                    // of the clicked view.
                    showSelfMessage(null);
                    return;
                }

                Intent intent = new Intent(MerchantActivity.this, TalkActivity.class);
                intent.putExtra("causerid",userid);
                startActivity(intent);
            }
        });


        {
            // Each non-empty id of the cached user is registered as a push alias, the merchant id
            // first and then the user id. Concatenating with "" turns the id into a String.
            Appuser appuser = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(appuser.getMerid())) {
            MiPushClient.setAlias(this, appuser.getMerid()+"", null);
        }
        if (AndroidUtils.isNotEmpty(appuser.getId())) {
            MiPushClient.setAlias(this, appuser.getId()+"", null);
        }

            final TextView  share=(TextView)findViewById(R.id.share);
           // Sharing is wired only when the layout contains a share view.
           if(share!=null){
               share.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {

                       showForwardDialog(new CommonViewListener() {
                           @Override
                           public void done(Object returnvo, int doneid, int rid) {
                                    // The shared web link ends with this merchant's id.
                                    final String weburl="http://app-server.example/wxshare/merchant/id/"+userid;
                               // weixinshare receives the banner URL that loadUserData stored,
                               // along with a target that gets the resulting bitmap.
                               weixinshare(banner, new SimpleTarget<Bitmap>() {
                                   @Override
                                   public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                       ByteArrayOutputStream output = new ByteArrayOutputStream();
                                       bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                                       int options = 100;
                                       // Re-encodes the image as JPEG at quality 100, then 90, and
                                       // so on down to 20, for as long as the output is larger
                                       // than 32 bytes. The loop stops once options reaches 10, so
                                       // it makes at most nine passes.
                                       while (output.toByteArray().length > 32 && options != 10) {
                                           output.reset(); //清空output
                                           bitmap.compress(Bitmap.CompressFormat.JPEG, options, output);
                                           options -= 10;
                                       }
                                       // For doneid 1, wxshare gets scene value 0 and a
                                       // description built from the first strip item's name with
                                       // its old and new prices, or the address when the strip is
                                       // empty. For doneid 2, it gets scene value 1 and the name
                                       // again as the description.
                                       if (doneid == 1) {
                                           String desc = meraddress;
                                           if(hotgoodsList.size()>0){
                                               HotGoods hotGoods=hotgoodsList.get(0);
                                              desc="【"+hotGoods.getName()+"】\n原价："+AndroidUtils.getPriceStr(hotGoods.getOld_price())
                                                      +",优惠价："+AndroidUtils.getPriceStr(hotGoods.getNew_price());
                                           }
                                           wxshare(mername, desc, weburl, 0, bitmap);
                                       } else if (doneid == 2) {
                                           wxshare(mername, mername, weburl, 1, bitmap);
                                       }
                                   }
                               });
                           }
                       });
                   }
               });
           }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

         // The pager and its adapter are rebuilt on every resume, each time bound to the same
         // merchant id.
         TabLayout tabLayout=(TabLayout)findViewById(R.id.more_tab_layout);
         ViewPager viewPager=(ViewPager)findViewById(R.id.more_view_pager);
         MerchantMoreAdapter adapter=new MerchantMoreAdapter(getSupportFragmentManager(),userid);
         viewPager.setAdapter(adapter);
         tabLayout.setupWithViewPager(viewPager);
         // initData must run before setList, because names is null until initData builds the two
         // tab titles.
         initData();
         adapter.setList(names);

    }

    /**
     * Incremented after each strip response that parses without error.
     */
    int hotgoodspageno=1;
    /**
     * Fetches the merchant's goods for the horizontal strip in a single request keyed only by
     * causerid, with no page number.
     */
    public void handlerhotgoods(int flag){
        String url = "appapi/merhotgoodslistbyord?flag=1";
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("causerid",userid);
        requestdatabyparams(url, builder.build(),new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("list");
                    // hotgoodsList is replaced with a new list rather than cleared, so the share
                    // handler and the adapter both see the newest batch.
                    hotgoodsList = new ArrayList<HotGoods>();
                     List<HotGoods> list = new ArrayList<HotGoods>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject resp = jsonArray.getJSONObject(i);
                        HotGoods hotgoods = new HotGoods();
                        // In org.json, getInt and getString throw JSONException when a key is
                        // missing or has the wrong type. One bad item therefore drops the whole
                        // batch through the catch below.
                        hotgoods.setId(AndroidUtils.intdefault0(resp.getInt("id")));
                        hotgoods.setName(AndroidUtils.trim(resp.getString("name")));
                        hotgoods.setPubuserid(AndroidUtils.intdefault0(resp.getInt("userid")));
                        hotgoods.setNew_price(AndroidUtils.trim(resp.getString("new_price")));
                        hotgoods.setOld_price(AndroidUtils.trim(resp.getString("old_price")));
                        hotgoods.setFlag(AndroidUtils.intdefault0(resp.getInt("flag")));
                        hotgoods.setPic(AndroidUtils.trim(resp.getString("pic")));
                        hotgoods.setCommentnums(AndroidUtils.trim(resp.getString("commentnums")));
                        hotgoods.setThumbnums(AndroidUtils.trim(resp.getString("thumbnums")));
                        hotgoods.setTakeoutflag(AndroidUtils.intdefault0(resp.getInt("takeoutflag")));
                        hotgoods.setOrderflag(AndroidUtils.intdefault0(resp.getInt("orderflag")));
                        hotgoodsList.add(hotgoods);
                    }
                    // An empty response leaves the adapter showing its previous list.
                    if(jsonArray.length()>0) {
                        hotgoodsRecyclerViewAdapter.setListData(hotgoodsList);
                    }
                    hotgoodspageno ++;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The next page to request from the time-ordered list. It starts at 1 and advances only after
     * a non-empty page.
     */
    int timehotgoodspageno=1;
    public void handlerhotgoodsbytime(){
        String url = "appapi/merhotgoodslist?flag=1";
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("causerid",userid);
        builder.add("pageno",""+timehotgoodspageno);
        requestdatabyparams(url, builder.build(),new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("list");
                    List<HotGoods> list = new ArrayList<HotGoods>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject resp = jsonArray.getJSONObject(i);
                        HotGoods hotgoods = new HotGoods();
                        hotgoods.setId(AndroidUtils.intdefault0(resp.getInt("id")));
                        hotgoods.setName(AndroidUtils.trim(resp.getString("name")));
                        hotgoods.setPubuserid(AndroidUtils.intdefault0(resp.getInt("userid")));
                        hotgoods.setNew_price(AndroidUtils.trim(resp.getString("new_price")));
                        hotgoods.setOld_price(AndroidUtils.trim(resp.getString("old_price")));
                        hotgoods.setFlag(AndroidUtils.intdefault0(resp.getInt("flag")));
                        hotgoods.setPic(AndroidUtils.trim(resp.getString("pic")));
                        hotgoods.setCommentnums(AndroidUtils.trim(resp.getString("commentnums")));
                        hotgoods.setThumbnums(AndroidUtils.trim(resp.getString("thumbnums")));
                        hotgoods.setTakeoutflag(AndroidUtils.intdefault0(resp.getInt("takeoutflag")));
                        hotgoods.setOrderflag(AndroidUtils.intdefault0(resp.getInt("orderflag")));
                        list.add(hotgoods);
                    }
                    if(jsonArray.length()>0) {
                        mer2HotGoodsAdapter.setListData(list);
                        timehotgoodspageno ++;
                        // A page with fewer than 4 rows is treated as the last one; for example, a
                        // page of 3 hides the more button. A page of 4 or more keeps the button,
                        // and the next tap asks for the following page.
                        if (jsonArray.length()<4){//表示无更多数据可加载
                            Button morehotgoods=(Button) findViewById(R.id.morehotgoods);
                            morehotgoods.setVisibility(View.GONE);
                        }
                    }else{
                        // An empty page also hides the button, and the page number is not
                        // advanced.
                        Button morehotgoods=(Button) findViewById(R.id.morehotgoods);
                        morehotgoods.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Requests the merchant's videos and hands videoadapter the parsed id, user id, poster photo
     * and video picture of each one.
     */
    public void  handlermerchantvideo(int flag) {

        String url = "appapi/videolistbymerid";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("causerid", userid);
        requestdatabyparams(url, builder.build(), new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject response) {
                try {
                    List<PaimingVideo> list = new ArrayList<PaimingVideo>();
                    JSONArray jsonArray = response.getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject resp = jsonArray.getJSONObject(i);
                        PaimingVideo video = new PaimingVideo();
                        video.setVideoid(AndroidUtils.intdefault0(resp.getInt("id")));
                        video.setUserid(AndroidUtils.trim(resp.getString("userid")));
                        video.setPuberpic(AndroidUtils.trim(resp.getString("photo")));
                        video.setVideopic(AndroidUtils.trim(resp.getString("videopic")));
                        list.add(video);
                    }
                    videoadapter.setListData(list);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void gotomap(){
        // mername stays empty until the profile response arrives, so the map screen opens only
        // after the loadUserData callback has run.
        if(AndroidUtils.isEmpty(mername)){
            showShortToast("商户名称为空");
        }else{
            Intent intent = new Intent(MerchantActivity.this, OverviewActivity.class);
            intent.putExtra("mername",mername);
            intent.putExtra("meraddress",meraddress);
            // The coordinates are passed on as the strings received from the server, without
            // parsing.
            intent.putExtra("longitude",longitude);
            intent.putExtra("latitude",latitude);
            startActivity(intent);
        }
    }



    /**
     * Titles are added in the order of the two pager tabs.
     */
    private void initData() {
        names = new ArrayList<>();
        names.add("更多吃喝玩乐");
        names.add("更多门店");
    }

    /**
     * Sends a follow request for the cached viewer and this merchant. The label and hasfocused
     * change only in the callback.
     */
    public void focusadd(){
        Appuser appuser = AndroidUtils.getUserCache();
        // The request needs the viewer's id from the cached user; without it, only a login toast
        // is shown.
        if(AndroidUtils.isNotEmpty(appuser.getId())) {
            String url = "appapi/focusadd";
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("userid", appuser.getId());
            builder.add("focus_userid",userid );
            requestdatabyparams(url, builder.build(), new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject response) {
                    showShortToast("关注成功");
                    TextView focus=(TextView)findViewById(R.id.tv_focus);
                    focus.setText("已关注");
                    hasfocused=1;
                }
            });
        }else{
            showShortToast("请登录");
        }
    }

    /**
     * Same pattern as focusadd, but for favourites: on success the label becomes 已收藏 and hasfavor
     * becomes 1.
     */
    public void favoradd(){
        Appuser appuser = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(appuser.getId())) {
            String url = "appapi/favoradd";
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("userid", appuser.getId());
            builder.add("favor_userid",userid );
            requestdatabyparams(url, builder.build(), new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject response) {
                    showShortToast("收藏成功");
                    TextView favor=(TextView)findViewById(R.id.tv_favor);
                    favor.setText("已收藏");
                    hasfavor=1;
                }
            });
        }else{
            showShortToast("请登录");
        }
    }

    /**
     * Undoes favoradd with the delete endpoint, then restores the 收藏 label and sets hasfavor back
     * to 0.
     */
    public void favordel(){
        Appuser appuser = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(appuser.getId())) {
            String url = "appapi/favordelete";
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("userid", appuser.getId());
            builder.add("favor_userid",userid );
            requestdatabyparams(url, builder.build(), new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject response) {
                    showShortToast("取消收藏成功");
                    TextView favor=(TextView)findViewById(R.id.tv_favor);
                    favor.setText("收藏");
                    hasfavor=0;
                }
            });
        }else{
            showShortToast("请登录");
        }
    }

    /**
     * Undoes focusadd with the delete endpoint, then restores the +关注 label and sets hasfocused
     * back to 0.
     */
    public void focusdel(){
        Appuser appuser = AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(appuser.getId())) {
            String url = "appapi/focusdelete";
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("userid", appuser.getId());
            builder.add("focus_userid",userid );
            requestdatabyparams(url, builder.build(), new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject response) {
                    showShortToast("取消关注");
                    TextView focus=(TextView)findViewById(R.id.tv_focus);
                    focus.setText("+关注");
                    hasfocused=0;
                }
            });
        }else{
            showShortToast("请登录");
        }
    }

     /**
      * Banner image URL taken from the profile response; it is the first carousel slide and the
      * image the share handler passes to weixinshare.
      */
     String banner="";
    private Banner imgbanner=null;
    /**
     * Requests the merchant profile as seen by the cached viewer, with notice=1. The callback sets
     * the flags and labels, takeoutamt, contact fields, counters, banner slides and coordinates,
     * then starts location.
     */
    public void loadUserData() {
        Appuser appuser = AndroidUtils.getUserCache();
        String url = "appapi/causerinfo";
        FormBody.Builder builder=new FormBody.Builder();
        builder.add("causerid",userid);
        builder.add("notice","1");
        builder.add("userid", appuser.getId());
        requestdatabyparams(url, builder.build(),new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject response) {
                try {
                    // The follow and favourite labels come from the server flags, so the next tap
                    // sends the correct add or delete request.
                    hasfocused=AndroidUtils.intdefault0(response.getInt("hasfocused"));
                    if(hasfocused==0){
                        TextView focus=(TextView)findViewById(R.id.tv_focus);
                        focus.setText("+关注");
                    }else{
                        TextView focus=(TextView)findViewById(R.id.tv_focus);
                        focus.setText("已关注");
                    }
                        hasfavor=AndroidUtils.intdefault0(response.getInt("hasfavor"));
                        if(hasfavor==0){
                            TextView favor=(TextView)findViewById(R.id.tv_favor);
                            favor.setText("收藏");
                        }else{
                            TextView favor=(TextView)findViewById(R.id.tv_favor);
                            favor.setText("已收藏");
                        }
                    // takeoutamt has its own try, so an unreadable amount falls back to 0.0
                    // instead of stopping the update. Any other missing key ends the update at
                    // that point through the outer catch, which also skips startLocaion.
                    try{
                        takeoutamt = response.getDouble("takeoutamt");
                    }catch (Exception e) {
                        e.printStackTrace();
                        takeoutamt=0.0;
                    }

                    mername= AndroidUtils.trim(response.getString("name"));
                    String saletime = AndroidUtils.trim(response.getString("saletime"));

                    banner = AndroidUtils.trim(response.getString("banner"));
                    String bannerlabel = AndroidUtils.trim(response.getString("bannerlabel"));
                    // When there is no label image, the merlabel view is hidden.
                    if(AndroidUtils.isEmpty(bannerlabel)){
                        controlView(R.id.merlabel,View.GONE);
                    }else{
                        setImage(R.id.merlabel, bannerlabel);
                    }
                    String account= AndroidUtils.trim(response.getString("account"));
                    setTextContent(R.id.paimingno, "榜号:" + account);
                    String email = AndroidUtils.trim(response.getString("email"));
                    String weixin = AndroidUtils.trim(response.getString("weixin"));
                    String cityarea = AndroidUtils.trim(response.getString("cityarea"));

                    String mobile = AndroidUtils.trim(response.getString("mobile"));
                    String   tel = AndroidUtils.trim(response.getString("tel"));
                    // The displayed phone number falls back to the mobile number when tel is
                    // empty, and a tap on tv_tel dials that text.
                    if(AndroidUtils.isEmpty(tel)){
                        tel=mobile;
                    }

                    setTextContent(R.id.tv_tel, tel);
                    meraddress = AndroidUtils.trim(response.getString("address"));
                    String photo = AndroidUtils.trim(response.getString("photo"));
                    int actnum = AndroidUtils.intdefault0(response.getInt("actnum"));
                    int thumbsnum = AndroidUtils.intdefault0(response.getInt("thumbsnum"));
                    int focusnum = AndroidUtils.intdefault0(response.getInt("focusnum"));
                    String notice = AndroidUtils.trim(response.getString("notice"));
                    // The notice row is hidden for an empty notice, and otherwise made visible and
                    // filled with the notice text.
                    if(AndroidUtils.isEmpty(notice)){
                        controlView(R.id.rl_notice, View.GONE);
                    }else{
                        controlView(R.id.rl_notice, View.VISIBLE);
                        setTextContent(R.id.tv_notice, notice);
                    }


                    setTextContent(R.id.tv_star_1, actnum);
                    setTextContent(R.id.tv_star_2, thumbsnum);
                    setTextContent(R.id.tv_star_3, focusnum);
                    setTextContent(R.id.tv_cityarea, cityarea);
                    // Counts above 10000 are shown in units of ten thousand using integer
                    // division; for example, 25300 becomes "2w". Exactly 10000 keeps the plain
                    // number set above.
                    if(actnum>10000){
                        int wnum=actnum/10000;
                        setTextContent(R.id.tv_star_1, wnum + "w");
                    }
                    if(thumbsnum>10000){
                        int wnum=thumbsnum/10000;
                        setTextContent(R.id.tv_star_2, wnum + "w");
                    }
                    if(focusnum>10000){
                        int wnum=focusnum/10000;
                        setTextContent(R.id.tv_star_3, wnum + "w");
                    }
                    setImage(R.id.userphoto, photo);
                    setTextContent(R.id.tv_mobile, mobile);
                    setTextContent(R.id.tv_address, meraddress);
                    setTextContent(R.id.tv_email, email);
                    setTextContent(R.id.tv_saletime, saletime);
                    setTextContent(R.id.tv_username,mername );
                    latitude= AndroidUtils.trim(response.getString("latitude"));
                    longitude= AndroidUtils.trim(response.getString("longitude"));
                    String envpic= AndroidUtils.trim(response.getString("envpic"));
                    // banner is always the first slide, and envpic is added only when it is
                    // non-empty, so the carousel has one or two images.
                    List<String> images=new ArrayList<String>();
                    images.add(banner);
                    if(!envpic.isEmpty()){
                        images.add(envpic);
                    }
                    imgbanner.setImageLoader(new BannerLoader()).setImages(images)
                            .setBannerStyle(0)
                            .isAutoPlay(true)
                            .start();
                    // Location starts only after latitude and longitude have been stored, because
                    // locationhandler parses them.
                    startLocaion();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Computes the straight-line distance in metres from the given device position to the merchant
     * coordinates that loadUserData stored.
     */
    @Override
    public void locationhandler(AMapLocation amapLocation) {
        LatLng location = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
        float distance = AMapUtils.calculateLineDistance(new LatLng(amapLocation.getLatitude(),amapLocation.getLongitude()), location);
        loggerinfo("distance"+distance);
        // Distances over 1000 m are shown in kilometres with one decimal; for example, 2345.6 m
        // gives "2.3km". Shorter distances show the float metre value unformatted.
        if(distance>1000){
            setTextContent(R.id.tv_distance, "距您" + String.format("%.1f",distance / 1000) + "km");
        }else{
            setTextContent(R.id.tv_distance, "距您" + distance + "m");
        }
    }
}
