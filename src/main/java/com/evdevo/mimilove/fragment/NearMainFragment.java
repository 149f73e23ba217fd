package com.evdevo.mimilove.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.ShjActivity;
import com.evdevo.mimilove.activty.TydActivity;
import com.evdevo.mimilove.activty.UploadVideoActivity;
import com.evdevo.mimilove.activty.serach.SearchActivity;
import com.evdevo.mimilove.adapter.NearCouponAdapter;
import com.evdevo.mimilove.adapter.NearTopTabFragmentAdapter;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.Coupon;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the nearby screen. It shows a header with search, photo-upload and two entry links,
 * a tab pager of child fragments, and a coupon red-packet dialog filled from a paged server list.
 * The dialog's list, refresh layout and adapter are created only inside showRedPacket, so
 * handlerequest can fill them only after that dialog has been built.
 */
public class NearMainFragment extends BaseFragment {

    TabLayout top_tab_layout;
    ViewPager center_view_pager;
    private FragmentPagerAdapter fragmentPagerAdapter;
    private NearTopTabFragmentAdapter indexadapter;

    /**
     * Tab titles for the pager; built in onCreate so the list exists before onCreateView hands it
     * to the tab adapter.
     */
    private List<String> names;
    private View view;
    /**
     * Region code read from the cached location in onCreateView and replaced by the value returned
     * in onActivityResult.
     */
    private String adcode;

    /**
     * Set only by showRedPacket; handlerequest checks adapter for null, so a response handled
     * before any dialog exists updates no rows.
     */
    RecyclerView listview;
    NearCouponAdapter adapter;
    SmartRefreshLayout smartRefreshLayout;

    public void setFragmentPagerAdapter(FragmentPagerAdapter fragmentPagerAdapter) {
        this.fragmentPagerAdapter = fragmentPagerAdapter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must run here, before onCreateView, because onCreateView passes names to the
        // tab adapter.
        initData();
    }

    /**
     * ViewPager 切换 fragment 时回调；变为可见时从第一页重新加载
     * @param isVisibleToUser 当前是否对用户可见
     */

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        String tagname = getClass().getSimpleName();
        Log.v("BaseFragment ",tagname+",setUserVisibleHint:"+isVisibleToUser);
        if (isVisibleToUser){
            Log.v("BaseFragment ",tagname+",isVisibleToUser setUserVisibleHint:"+isVisibleToUser);

            // Becoming visible restarts paging: pageno goes back to 1, and any rows from an
            // earlier round are cleared. The request passes 1, so a non-empty first page opens the
            // red-packet dialog again.
            pageno = 1;
            if (adapter != null) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
            }
            handlerequest(1);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_near, container, false);

        // Both the search icon and the search bar open the same search screen with the same slide
        // animation.
        view.findViewById(R.id.image_title_serach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right,R.anim.from_left);
            }
        });
        view.findViewById(R.id.ll_serach).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right,R.anim.from_left);
            }
        });
        view.findViewById(R.id.ll_tyd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TydActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right,R.anim.from_left);
            }
        });
        view.findViewById(R.id.ll_shj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ShjActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right,R.anim.from_left);
            }
        });

        adcode = AndroidUtils.getLocation("adcode");

        view.findViewById(R.id.image_title_takephoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UploadVideoActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right,R.anim.from_left);
            }
        });

        top_tab_layout = (TabLayout)view.findViewById(R.id.top_tab_layout);
        center_view_pager = (ViewPager) view.findViewById(R.id.center_view_pager);
        // The pager uses the child fragment manager because its pages are nested inside this
        // fragment; setList runs after setupWithViewPager with the single tab title.
        indexadapter = new NearTopTabFragmentAdapter(getChildFragmentManager());
        center_view_pager.setAdapter(indexadapter);
        top_tab_layout.setupWithViewPager(center_view_pager);
        indexadapter.setList(names);

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 9876 is handled; the returned adcode is stored even
        // when the city name turns out blank.
        if (resultCode == Activity.RESULT_OK && requestCode == 9876) {
            adcode = data.getExtras().getString("adcode");
            String cityname =  AndroidUtils.trim(data.getExtras().getString("cityname"));
            // With a non-empty city name, the label is updated and the pager gets a brand-new
            // adapter, so the tab fragments are rebuilt rather than kept from the previous city.
            if (AndroidUtils.isNotEmpty(cityname)) {
                TextView tv_cityname = (TextView) view.findViewById(R.id.tv_cityname);
                tv_cityname.setText(cityname);

                top_tab_layout = (TabLayout)view.findViewById(R.id.top_tab_layout);
                center_view_pager = (ViewPager) view.findViewById(R.id.center_view_pager);
                indexadapter = new NearTopTabFragmentAdapter(getChildFragmentManager());
                center_view_pager.setAdapter(indexadapter);
                top_tab_layout.setupWithViewPager(center_view_pager);
                indexadapter.setList(names);
            }
        }
    }

    private void initData(){
        names = new ArrayList<>();
        names.add("推荐");
    }

    /**
     * 显示定位得到的城市名称
     */

    @Override
    public void handlercityname(String adcode,String cityname) {
        // Looks the label up in the inflated root on each call and writes the name only if that
        // view is found.
        TextView tv_cityname = (TextView) view.findViewById(R.id.tv_cityname);
        if (tv_cityname != null) {
            tv_cityname.setText(cityname);
        }
    }


    public AlertDialog showRedPacket(){
        // The dialog is shown first, then its window is styled, and the inflated layout is
        // attached at the end with setContentView.
        final AlertDialog mDialog = new AlertDialog.Builder(getContext()).create();
        Window window = mDialog.getWindow();
        mDialog.show();
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.popupAnimation);
        View view = View.inflate(getContext(), R.layout.redpacket_dialog_view, null);


        WindowManager windowManager = getActivity().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Every size below scales from the screen width using the artwork proportions of 612 wide
        // by 772 tall; integer division rounds each result down.
        int screenWidth = displayMetrics.widthPixels;

        RelativeLayout regpacketcenter = (RelativeLayout)view.findViewById(R.id.regpacketcenter);
        ViewGroup.LayoutParams centerparams = regpacketcenter.getLayoutParams();
        // Example: on a 1080 px wide screen the packet is 1080*772/612 = 1362 px tall.
        int regheight = screenWidth * 772 /612;
        centerparams.height = regheight;
        centerparams.width = screenWidth;


        // The claim button sits at 680/772 of the packet height; for a 1362 px packet that is 1199
        // px from the top.
        int fetchbtntop = regheight * 680 /772;

        RelativeLayout getredbtn = (RelativeLayout)view.findViewById(R.id.getredbtn);
        RelativeLayout.LayoutParams getredbtnparams = (RelativeLayout.LayoutParams) getredbtn.getLayoutParams();
        getredbtnparams.setMargins(0,fetchbtntop,0,0);


        if (getredbtn != null) {
            getredbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pending toast appears before the request is sent; the success toast
                    // comes later from getcouponbyonce's callback.
                    showShortToast("一键领取中...");
                    getcouponbyonce();
                    mDialog.dismiss();
                }
            });
        }

        // The close button is centred horizontally: on a 1080 px screen it is 1080*380/612 = 670
        // px wide, leaving a right margin of (1080-670)/2 = 205 px.
        int closebtnWidth = screenWidth * 380 /612;
        int closeRight =  (screenWidth - closebtnWidth)/2;
        RelativeLayout closebtn = (RelativeLayout)view.findViewById(R.id.closebtn);
        RelativeLayout.LayoutParams closebtnparams = (RelativeLayout.LayoutParams) closebtn.getLayoutParams();
        closebtnparams.setMargins(0,0,closeRight,0);

        if (closebtn != null) {
            closebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
        }

        // These fields are overwritten each time a dialog is built, so handlerequest always fills
        // the list of the most recent dialog.
        listview = (RecyclerView) view.findViewById(R.id.listview);
        final StaggeredGridLayoutManager mManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);

        listview.setLayoutManager(mManager);

        adapter = new NearCouponAdapter(getContext());


        listview.setAdapter(adapter);

        smartRefreshLayout = (SmartRefreshLayout)view.findViewById(R.id.smartRefreshLayout);
        // Only load-more is enabled; each load-more asks for the next page with showdialog 0, so
        // it never opens another dialog.
        smartRefreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                handlerequest(0);

            }
        });

        // The list frame starts 335/772 of the way down the packet and spans 370/612 of the width
        // and 340/772 of the height; on a 1080 px screen that is 591 px from the top, 652 px wide
        // and 599 px tall.
        int redframetop = regheight * 335 /772;
        RelativeLayout redlist = (RelativeLayout)view.findViewById(R.id.redlist);
        RelativeLayout.LayoutParams redlistparams = (RelativeLayout.LayoutParams) redlist.getLayoutParams();
        redlistparams.setMargins(0,redframetop,0,0);
        redlistparams.width = screenWidth * 370 /612;
        redlistparams.height = regheight * 340 /772;

        window.setContentView(view);
        // The dialog takes the full width and only the height its content needs; touches outside
        // don't close it, but the back key does.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(true);
        return mDialog;
    }

    /**
     * Next page number to request; reset to 1 on becoming visible and advanced after each parsed
     * response once the refresh layout exists.
     */
    int pageno = 1;

    /**
     * showdialog is 1 for the first page after becoming visible and 0 for load-more. Nothing is
     * sent unless the cached user has a non-empty id.
     */
    public void handlerequest(final int showdialog){
        Appuser user = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(user.getId())) {
            FormBody.Builder formBody = new FormBody.Builder();
            formBody.add("usertype","0");
            formBody.add("causerid",user.getId());
            formBody.add("pageno",""+pageno);
            requestdatabyparams("appapi/nearfirstcouponlist", formBody.build(), new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject result) {
                    try{
                        List<Coupon> list = new ArrayList<>();

                        JSONArray jsonArray = result.getJSONArray("list");
                        // An empty list shows no dialog and changes no rows, but pageno still
                        // advances below.
                        if (jsonArray.length() > 0) {

                            // The dialog is built before the loop because showRedPacket creates
                            // the adapter that receives the parsed list; with showdialog 0 the
                            // existing adapter is reused.
                            if (showdialog == 1) {
                                showRedPacket();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                Coupon coupon = new Coupon();

                                // getInt, getString and getDouble throw JSONException on a missing
                                // key, which drops the whole page: no rows are set, pageno stays
                                // the same and finishLoadMore is not called.
                                coupon.setId(AndroidUtils.intdefault0(jsonObject.getInt("id")));
                                coupon.setName(AndroidUtils.trim(jsonObject.getString("name")));
                                coupon.setExpirydate(AndroidUtils.trim(jsonObject.getString("expirydate")));
                                coupon.setTips(AndroidUtils.trim(jsonObject.getString("tips")));
                                coupon.setHotgoodspic(AndroidUtils.trim(jsonObject.getString("pic")));
                                coupon.setAmt(jsonObject.getDouble("amt"));
                                coupon.setMername(AndroidUtils.trim(jsonObject.getString("mername")));
                                coupon.setCoupontype(AndroidUtils.intdefault0(jsonObject.getInt("coupontypeid")));
                                coupon.setHotgoodsname(AndroidUtils.trim(jsonObject.getString("hotgoodsname")));
                                coupon.setStartamt(jsonObject.getDouble("startamt"));
                                list.add(coupon);
                            }

                            if (adapter != null)
                                adapter.setListData(list);
                        }
                        // smartRefreshLayout exists only after showRedPacket has run, so pageno
                        // never moves past 1 until a dialog has been built.
                        if (smartRefreshLayout != null) {
                            pageno++;
                            smartRefreshLayout.finishLoadMore();
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Claims all coupons at once for the cached user, sending the stored latitude and longitude.
     * It is called from the dialog's claim button, which dismisses the dialog without waiting for
     * the reply.
     */
    public void getcouponbyonce(){
        String latitude = AndroidUtils.getLocation("latitude");
        String longitude =  AndroidUtils.getLocation("longitude");

        Appuser user = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(user.getId())) {

            FormBody.Builder formBody = new FormBody.Builder();
            formBody.add("causerid", user.getId());
            formBody.add("longitude", longitude);
            formBody.add("latitude", latitude);
            requestdatabyparams("appapi/getcouponbyonce", formBody.build(), new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject result) {
                    // The success toast appears whenever the callback finishes; nothing in result
                    // is read.
                    showShortToast("领取成功");
                }

            });
        }
    }
}
