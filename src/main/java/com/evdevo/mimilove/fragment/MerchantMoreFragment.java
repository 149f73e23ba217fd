/*
 * Shows merchants in a single-column list fed page by page from "appapi/moremerchant", with
 * pull-to-refresh turned off so load-more is the only way to fetch further pages. onCreateView
 * reads userid and position from the arguments, wires the adapter and requests the first page;
 * each load-more asks for the page held in moremerchantpageno, which advances only when a reply
 * brings rows. Each reply's rows are appended through the adapter. Row actions pass a login check
 * on the cached user, then action 3 follows and action 4 unfollows the merchant's user id through
 * focusadd and focusdel.
 */
package com.evdevo.mimilove.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.LoginActivity;
import com.evdevo.mimilove.adapter.MerchantAdapter;
import com.evdevo.mimilove.listener.CommonAdapterListener;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;
import com.evdevo.mimilove.vo.Merchant;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantMoreFragment extends BaseFragment {
    private RefreshLayout more_merchantRefreshLayout;
    private List<Merchant> merchantList = new ArrayList<>();
    private MerchantAdapter merchantAdapter;
    /**
     * Sent as causerid with each page request; it comes from the "userid" argument.
     */
    private String userid;
    /**
     * Taken from the arguments, -1 when absent, and sent as text with each page request.
     */
    int position = -1;
    /**
     * Next page to ask for, starting at 1; for example, after page 1 returns rows it is 2, and an
     * empty page leaves it unchanged so the next load-more asks for that page again.
     */
    int moremerchantpageno = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_merchant_more, container, false);
        moremerchantpageno = 1;
        more_merchantRefreshLayout = (RefreshLayout) view.findViewById(R.id.more_merchantRefreshLayout);
        // Without arguments, userid stays null and position keeps -1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userid = bundle.getString("userid");
            Log.v("merchant", "userid=" + userid);
            position = bundle.getInt("position", -1);
        }
        RecyclerView merchantrecyclerView = (RecyclerView) view.findViewById(R.id.more_merchant_recyclerView);
        // A staggered grid with a single span gives a plain vertical column.
        merchantrecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
        merchantAdapter = new MerchantAdapter(getContext());
        merchantAdapter.setCommonAdapterListener(new CommonAdapterListener() {
            @Override
            public void done(Object object, int action, int errorCode) {
                // The login check comes before the cast, so any action from a logged-out user only
                // shows a toast and opens the login screen.
                if (AndroidUtils.isEmpty(AndroidUtils.getUserCache().getId())) {
                    showShortToast("请登录");
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                Merchant merchant = (Merchant) object;
                // Once the user is logged in, actions other than 3 and 4 do nothing.
                if (action == 3) {
                    focusadd("" + merchant.getUserid());
                } else if (action == 4) {
                    focusdel("" + merchant.getUserid());
                }
            }
        });
        merchantrecyclerView.setAdapter(merchantAdapter);
        more_merchantRefreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        more_merchantRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Model 11 makes the reply close the load-more footer.
                requestmoremerchant(11);
            }
        });
        // The first page also uses model 11, so its reply also ends the load-more footer. A view
        // built again for a kept fragment starts its new list at page 1 too.
        moremerchantpageno = 1;
        requestmoremerchant(11);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host builds a new pager on every resume, and this fragment's list with it, so paging
        // restarts at 1 together with the list.
        moremerchantpageno = 1;
    }

    /**
     * model only decides whether the reply finishes the load-more footer: 11 does, and any other
     * value leaves it open. The user, location and page number are read when the request is built.
     */
    public void requestmoremerchant(final int model) {
        String latitude = AndroidUtils.getLocation("latitude");
        String longitude = AndroidUtils.getLocation("longitude");
        if (AndroidUtils.isEmpty(latitude) || AndroidUtils.isEmpty(longitude)) {
        }
        final Appuser appuser = AndroidUtils.getUserCache();
        String adcode = AndroidUtils.getLocation("adcode");

        // Location values come from the cache at call time; the page number sent is the current
        // counter, which only the reply advances.
        requestdatabyparams("appapi/moremerchant", new FormBody.Builder().add("causerid", userid).add("userid", appuser.getId()).add("adcode", adcode)
                .add("latitude", latitude).add("longitude", longitude).add("position", "" + position).add("pageno", "" + moremerchantpageno).build(), new HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject jsonObject) {
                try {
                    // A reply without a "list" array throws JSONException, which the catch below
                    // prints, and the footer call is skipped.
                    JSONArray merchantArray = jsonObject.getJSONArray("list");
                    // Each reply builds a list of its own page's items, which setListData appends
                    // to the rows already shown.
                    merchantList = new ArrayList<>();
                    // An empty page appends nothing and keeps the counter, so for model 11 the
                    // footer is simply closed.
                    if (merchantArray.length() > 0) {
                        for (int i = 0; i < merchantArray.length(); i++) {
                            JSONObject objarray = merchantArray.getJSONObject(i);
                            Merchant merchant = new Merchant();
                            merchant.setAddress(AndroidUtils.trim(objarray.getString("address")));
                            // Each field is read with getString or getInt, so one missing key
                            // throws and drops the whole page, including rows already parsed.
                            merchant.setUserid(AndroidUtils.intdefault0(objarray.getInt("id")));
                            merchant.setCoupon(AndroidUtils.intdefault0(objarray.getInt("coupon")));
                            merchant.setMerchantname(AndroidUtils.trim(objarray.getString("name")));
                            merchant.setTradenums(AndroidUtils.intdefault0(objarray.getInt("actnum")));
                            merchant.setBannerpic(AndroidUtils.trim(objarray.getString("banner")));
                            merchant.setCityarea(AndroidUtils.trim(objarray.getString("cityarea")));
                            merchant.setHasfocused(AndroidUtils.intdefault0(objarray.getInt("hasfocused")));
                            merchantList.add(merchant);
                        }
                        merchantAdapter.setListData(merchantList);
                        // Advanced only after rows reach the adapter; for example, page 2 with
                        // rows makes the next request ask for page 3.
                        moremerchantpageno++;
                    }
                    if (model == 11) {
                        more_merchantRefreshLayout.finishLoadMore();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 加入关注
     *
     * @param focususerid
     */
    public void focusadd(String focususerid) {
        // Repeats the login check, so nothing is sent while the cached id is empty.
        Appuser appuser = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(appuser.getId())) {
            requestdatabyparams("appapi/focusadd", new FormBody.Builder().add("userid", appuser.getId())
                    .add("focus_userid", focususerid).build(), new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    // The toast shows for any finished reply; the reply body is not read.
                    showShortToast("关注成功");
                }
            });
        }
    }

    /**
     * 取消关注
     *
     * @param focususerid
     */
    public void focusdel(String focususerid) {
        // Same login check as focusadd; with an empty cached id no request is sent.
        Appuser appuser = AndroidUtils.getUserCache();
        if (AndroidUtils.isNotEmpty(appuser.getId())) {
            requestdatabyparams("appapi/focusdelete", new FormBody.Builder().add("userid", appuser.getId())
                    .add("focus_userid", focususerid).build(), new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject jsonObject) {
                    // Shown for any finished reply, without reading its body.
                    showShortToast("取消关注");
                }
            });
        }
    }
}
