/*
 * Shows the account centre for the signed-in user, with a merchant menu box and a personal menu
 * box, and sends each menu row to its own screen. onCreateView inflates the layout and wires the
 * name click. Only when the cached user has an id does it also wire the avatar and menu rows and
 * start loaduserinfo; without an id it opens LoginActivity instead. loaduserinfo, which onResume
 * calls again, asks the server for "appapi/causerinfo" and fills the counters, name, avatar,
 * account, signature and box visibility from the reply. Login type and merid decide whether those
 * values come from a nested "mervo" object or from the top level. The personal reply path also
 * stores usertype, which the name and avatar clicks read to choose between the merchant and
 * personal info screens.
 */
package com.evdevo.mimilove.fragment.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.evdevo.mimilove.APPAplication;
import com.evdevo.mimilove.MainActivity;
import com.evdevo.mimilove.R;
import com.evdevo.mimilove.activty.Center_merfansActivity;
import com.evdevo.mimilove.activty.Center_merfavorActivity;
import com.evdevo.mimilove.activty.Center_myfansActivity;
import com.evdevo.mimilove.activty.CorListActivity;
import com.evdevo.mimilove.activty.LoginActivity;
import com.evdevo.mimilove.activty.MerWebviewActivity;
import com.evdevo.mimilove.activty.ResetPasswordActivity;
import com.evdevo.mimilove.activty.WebviewActivity;
import com.evdevo.mimilove.activty.X5WebviewActivity;
import com.evdevo.mimilove.activty.merchant.MervideoActivity;
import com.evdevo.mimilove.activty.merchant.center.CouponAddActivity;
import com.evdevo.mimilove.activty.merchant.center.CouponComfirmActivity;
import com.evdevo.mimilove.activty.merchant.center.MerHonorActivity;
import com.evdevo.mimilove.activty.merchant.center.MerInfoActivity;
import com.evdevo.mimilove.activty.merchant.center.MerNoticeListActivity;
import com.evdevo.mimilove.activty.merchant.center.MerTalkListActivity;
import com.evdevo.mimilove.activty.merchant.center.MercenterBookingActivity;
import com.evdevo.mimilove.activty.merchant.center.MercenterCouponActivity;
import com.evdevo.mimilove.activty.merchant.center.MercenterHotGoodsActivity;
import com.evdevo.mimilove.activty.my.center.MyBookingActivity;
import com.evdevo.mimilove.activty.my.center.MyInfoActivity;
import com.evdevo.mimilove.activty.my.center.MyTalkListActivity;
import com.evdevo.mimilove.activty.my.center.MycouponActivity;
import com.evdevo.mimilove.activty.my.center.MyfocusActivity;
import com.evdevo.mimilove.fragment.BaseFragment;
import com.evdevo.mimilove.utils.AndroidUtils;
import com.evdevo.mimilove.utils.ApiHttpUtils;
import com.evdevo.mimilove.utils.PaimingConstants;
import com.evdevo.mimilove.vo.Appuser;
import com.evdevo.mimilove.vo.HttpCallbackListener;

import org.json.JSONObject;

/**商户用户中心
 */
public class MercenterFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Root view inflated in onCreateView; it stays null until then, and loaduserinfo and onResume
     * skip their work while it is null, so no profile request is sent before the views exist.
     */
    private View fragmentview=null;
    /**
     * Starts empty and is overwritten only by the personal branch of loaduserinfo's reply; while
     * it holds anything other than "0" (including before the first reply), the name and avatar
     * clicks open MyInfoActivity rather than MerInfoActivity.
     */
    private String usertype="";

    //初始化
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself; every later lookup searches this tree.
        fragmentview = inflater.inflate(R.layout.fragment_mercenter4, container, false);
        // The Appuser read here is captured by the name click listener below, so that click
        // decides between the info screens and the login screen from this object, not from a fresh
        // cache read.
        final Appuser user=AndroidUtils.getUserCache();
        TextView mername=(TextView)fragmentview.findViewById(R.id.mername);
        // The name view is looked up with a null check, so a layout without it simply gets no
        // click handling; this listener is wired even when nobody is logged in, so the name also
        // serves as a way to reach LoginActivity.
        if (mername != null) {
            mername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AndroidUtils.isNotEmpty(user.getId())) {
                        // Branches on usertype, which only the latest personal-path reply sets: a
                        // reply with usertype "0" makes the next tap open MerInfoActivity, while
                        // any other value, or no reply yet, opens MyInfoActivity.
                        if ("0".equals(usertype)) {//商户
                            Intent intent = new Intent(APPAplication.getInstance(), MerInfoActivity.class);
                            startActivity(intent);
                        } else {//个人用户
                            Intent intent = new Intent(APPAplication.getInstance(), MyInfoActivity.class);
                            startActivity(intent);
                        }
                    }else {
                        //未登录 跳转到登陆界面
                        Intent intent=new Intent(APPAplication.getInstance(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
        // Everything up to the first return needs a user id: the avatar and menus are wired and
        // the profile is fetched only for a logged-in user, and the views keep their layout
        // defaults until the reply is applied.
        if (AndroidUtils.isNotEmpty(user.getId())) {
            //请求auth数据，填充菜单页面
            loaduserinfo();

            if (fragmentview != null) {
                //意见反馈
                TextView advice = (TextView) fragmentview.findViewById(R.id.tv_advice);
                // The advice row is dereferenced without a null check, so the inflated layout must
                // contain tv_advice; it opens the shared WebviewActivity with the "appapi/advice"
                // service URL and a title resource id as extras.
                advice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), WebviewActivity.class);
                        intent.putExtra("url", ApiHttpUtils.getservice("appapi/advice"));
                        intent.putExtra("titleid", R.string.title_advice);
                        startActivity(intent);
                        // overridePendingTransition runs right after startActivity so the slide
                        // animation applies to that launch; the same animation pair follows almost
                        // every menu launch in this class.
                        getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
                    }
                });
                // initMercenterView runs before initMycenterView, and both attach a listener to
                // rl_menu_corlist. A view keeps only its last OnClickListener, so the one set in
                // initMycenterView is the one that runs; both open CorListActivity. Each method
                // dereferences its lookups directly, so the layout must hold every menu id they
                // use.
                initMercenterView(fragmentview);
                initMycenterView(fragmentview);
            }
            //个人头像
            ImageView userphoto = (ImageView) fragmentview.findViewById(R.id.userphoto);
            // Unlike the name view, the avatar gets a listener only for a logged-in user and opens
            // an info screen without re-checking the login; the usertype choice works the same way
            // as for the name.
            if (userphoto != null) {
                userphoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //查看个人资料
                        if ("0".equals(usertype)) {//商户
                            Intent intent = new Intent(APPAplication.getInstance(), MerInfoActivity.class);
                            startActivity(intent);
                        } else {//个人用户
                           Intent intent = new Intent(APPAplication.getInstance(), MyInfoActivity.class);
                            startActivity(intent);
                        }
                    }
                });
            }
            //商户中心
            LinearLayout rl_mer_box = (LinearLayout) fragmentview.findViewById(R.id.rl_mer_box);
            // logintype is dereferenced with equals, so AndroidUtils.getLoginType must return a
            // non-null value here and in loaduserinfo.
            String logintype = AndroidUtils.getLoginType();//登陆方式
            //微信用户 或 账号用户
            if (logintype.equals(PaimingConstants.LOGINTYPE_WEIXIN_PERSON) || logintype.equals(PaimingConstants.LOGINTYPE_ACCOUNT_PERSON)) {
                // Person login types hide the merchant box at once, before any reply; the personal
                // reply path applies the same rule again after its own visibility changes, so the
                // box stays hidden for these login types there too.
                if (rl_mer_box != null) {
                    //商户中心
                    rl_mer_box.setVisibility(View.GONE);
                }
            }
            Log.v("fragment", "MercenterFragment load");
            // Logged-in exit: the views are filled later, when the reply to the request started
            // above is handled.
            return fragmentview;
        }
        //未登录 跳转到登陆界面
        Intent intent=new Intent(APPAplication.getInstance(), LoginActivity.class);
        startActivity(intent);
        return fragmentview;
    }

    //当Fragment对用户可见或不可见时会回调
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Visibility changes only produce log output here; the data refresh happens in onResume,
        // not in this callback.
        super.setUserVisibleHint(isVisibleToUser);
        String TAG=getClass().getSimpleName();
        Log.v("BaseFragment ",TAG+",setUserVisibleHint:"+isVisibleToUser);
        if (isVisibleToUser) {
            Log.v("BaseFragment ",TAG+",mActivity:"+APPAplication.getInstance());
            final Appuser user=AndroidUtils.getUserCache();
            // getUserCache is used without a null check throughout the class, so it must always
            // return an Appuser object even when nobody is logged in; an empty id then marks the
            // logged-out state.
            Log.v("user",user.toString());
        }
    }

    @Override
    public void onResume() {
        //重新请求auth数据，填充页面
        Log.v("fragment", "onResume");
        // Runs the profile refresh every time the fragment resumes once its view exists. On the
        // first show this follows the call already made in onCreateView, so the request goes out
        // again, and after returning from another screen the profile values are fetched afresh.
        if (fragmentview != null) {
            loaduserinfo();
        }
        super.onResume();
    }

    //请求auth数据，重新设置到页面上
    public void loaduserinfo(){
        // Preconditions for sending: a view to fill and a cached user id; otherwise nothing is
        // requested and the views keep their current text.
        if (fragmentview == null) return ;
        final Appuser user=AndroidUtils.getUserCache();
        if(AndroidUtils.isNotEmpty(user.getId())){
            // requestdatabyuser is inherited from BaseFragment, and its callback's onFinish
            // receives the reply as a JSONObject. A missing key or a wrong type throws
            // JSONException, which the catch at the end prints; steps already applied stay in
            // place and the rest are skipped.
            requestdatabyuser("appapi/causerinfo",user,new HttpCallbackListener() {
                @Override
                public void onFinish(JSONObject result) {
                    try {
                        // The cache is read again inside the callback instead of reusing the outer
                        // user, so the aliases and push-token checks use whatever the cache holds
                        // when the reply arrives.
                        Appuser user=AndroidUtils.getUserCache();
                        //设置推送别名
                        if(AndroidUtils.isNotEmpty(user.getMerid())){//商户ID
                            // The merchant-id alias is set before the personal-id alias, and when
                            // both ids are present both calls run; each id is turned into a string
                            // by concatenating it with an empty string.
                            MiPushClient.setAlias(getContext(), ""+user.getMerid(), null);
                        }
                        if(AndroidUtils.isNotEmpty(user.getId())){//个人用户ID
                            MiPushClient.setAlias(getContext(), ""+user.getId(), null);
                        }

                        //微信登陆且用户是商家，显示商家中心菜单，否则隐藏商家中心菜单
                        String logintype=AndroidUtils.getLoginType();//登陆方式
                        // merid always comes from the top level of the reply, not from the cache,
                        // and is trimmed; it selects the merchant path here and controls the
                        // merchant box in the personal path.
                        String merid = AndroidUtils.trim(result.getString("merid"));//ID
                        // The merchant path runs only when all three conditions hold: a WeChat
                        // merchant login, a non-empty merid, and a merid other than "0". For
                        // example, LOGINTYPE_WEIXIN_MER with merid "0" falls to the personal path,
                        // and so does any other login type with a real merid.
                        if (logintype.equals(PaimingConstants.LOGINTYPE_WEIXIN_MER) && AndroidUtils.isNotEmpty(merid) && (!"0".equals(merid))) {
                            String pushtoken = AndroidUtils.getPushToken();
                            if (AndroidUtils.isNotEmpty(user.getId())) {
                                Log.v("caihai", "savePushToken start,pushtoken=" + pushtoken);
                                // The push token is sent only when the cache has a user id. The
                                // same call appears in the personal path when usertype is "0", so
                                // a merchant account sends its token from whichever path its reply
                                // takes.
                                savePushToken(user.getId(),pushtoken);
                            }
                            // The merchant's counters, name, photo, account and signature come
                            // from the nested "mervo" object, while the booking and coupon counts
                            // below still come from the top level. A reply without mervo throws
                            // into the catch; an empty mervo shows the error toast instead.
                            JSONObject mervo = result.getJSONObject("mervo");
                            if (mervo != null && mervo.length() > 0) {
                                int actnum = AndroidUtils.intdefault0(mervo.getInt("actnum"));//活跃值
                                int thumbsnum = AndroidUtils.intdefault0(mervo.getInt("thumbsnum"));//点赞
                                int focusnum = AndroidUtils.intdefault0(mervo.getInt("focusnum"));//关注
                                // Raw counts are written first and then replaced further down by a
                                // shortened form once they pass 10000, so values up to 10000 stay
                                // exactly as written.
                                setTextContent(fragmentview, R.id.tv_star_1, actnum);
                                setTextContent(fragmentview, R.id.tv_star_2, thumbsnum);
                                setTextContent(fragmentview, R.id.tv_star_3, focusnum);
                                //昵称
                                String merusername = AndroidUtils.trim(mervo.getString("name"));
                                //头像
                                String img = AndroidUtils.trim(mervo.getString("photo"));
                                //榜号
                                String account = AndroidUtils.trim(mervo.getString("account"));
                                String gxqm = AndroidUtils.trim(mervo.getString("gxqm"));
                                // The account line is updated only when the trimmed account is
                                // non-empty, so an empty value leaves the previous text. The
                                // signature goes through AndroidUtils.isNull instead, so whether
                                // it is skipped depends on that helper.
                                if (AndroidUtils.isNotEmpty(account)) {
                                    String boxaccount = "榜号:" + account;
                                    setTextContent(fragmentview, R.id.tv_account, boxaccount);
                                }
                                if (!AndroidUtils.isNull(gxqm)) {
                                    setTextContent(fragmentview, R.id.tv_qianming, gxqm);
                                }
                                // Glide is given the application instance, so the image load is
                                // tied to the application rather than to this fragment's
                                // lifecycle; with no photo the view keeps its current image.
                                if (AndroidUtils.isNotEmpty(img)) {
                                    ImageView mainphoto = (ImageView) fragmentview.findViewById(R.id.userphoto);
                                    Glide.with(APPAplication.getInstance()).load(img).into(mainphoto);//通过头像地址设置商家头像
                                }
                                //设置用户名 如果为空显示"请设置用户名"
                                if (AndroidUtils.isEmpty(merusername)) {
                                    setTextContent(fragmentview, R.id.mername, "请设置用户名");
                                } else {
                                    setTextContent(fragmentview, R.id.mername, merusername);
                                }
                                // The booking count reads the top-level "actnum", a different
                                // value from the mervo "actnum" used for the first star counter.
                                int booknum = AndroidUtils.intdefault0(result.getInt("actnum"));//预约记录
                                int usernum = AndroidUtils.intdefault0(result.getInt("crenum"));//获取到的优惠券数量
                                setTextContent(fragmentview, R.id.tv_crenum, usernum);//卡卷
                                setTextContent(fragmentview, R.id.tv_actnum, booknum);//预约
                                // In this path both boxes are shown and the gender icon is hidden
                                // unconditionally, and the three views are used without null
                                // checks, so they must exist in the layout. usertype is not
                                // written here, so the name and avatar clicks keep the value from
                                // an earlier reply, or "" if there was none.
                                LinearLayout rl_mer_box = (LinearLayout) fragmentview.findViewById(R.id.rl_mer_box);
                                LinearLayout rl_person_box = (LinearLayout) fragmentview.findViewById(R.id.rl_person_box);
                                ImageView img_xb = (ImageView) fragmentview.findViewById(R.id.img_xb);
                                //商户
                                rl_mer_box.setVisibility(View.VISIBLE);//当前用户是商家 显示商家中心
                                rl_person_box.setVisibility(View.VISIBLE);//显示个人中心
                                img_xb.setVisibility(View.GONE);//男/女 图标
                                //活跃值:超过10000时以w为单位显示
                                if (actnum > 10000) {
                                    // Counts above 10000 are shown in units of ten thousand with a
                                    // "w" suffix, using integer division that drops the remainder:
                                    // 25000 becomes "2w" and 19999 becomes "1w", while exactly
                                    // 10000 stays "10000" because the test is strictly greater.
                                    Integer actnumbyw = actnum / 10000;
                                    setTextContent(fragmentview, R.id.tv_star_1, "" + actnumbyw + "" + "w");
                                }
                                //点赞:超过10000时以w为单位显示
                                if (thumbsnum > 10000) {
                                    Integer thumbsnumbyw = thumbsnum / 10000;
                                    setTextContent(fragmentview, R.id.tv_star_2, "" + thumbsnumbyw + "" + "w");
                                }
                                //关注:超过10000时以w为单位显示
                                if (focusnum > 10000) {
                                    Integer focusnumbyw = focusnum / 10000;
                                    setTextContent(fragmentview, R.id.tv_star_3, "" + focusnumbyw + "" + "w");
                                }
                                //点击关注跳转到商家粉丝
                                TextView gz_txt = (TextView) fragmentview.findViewById(R.id.tv_star_3);
                                // The third counter's listener is replaced on every reply, so it
                                // points to the merchant fans screen only after a merchant-path
                                // reply; the personal path points it at the personal fans screen
                                // instead.
                                gz_txt.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(MercenterFragment.this.getActivity(), Center_merfansActivity.class);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
                                    }
                                });
                            } else {
                                // An empty mervo only reports the failure, so the counters, name,
                                // photo, booking and coupon counts all keep their values from
                                // earlier replies.
                                showShortToast("加载商户信息出错");
                            }
                        } else {// 不是微信登陆,或者用户非商户
                            // Personal path: every field is read from the top level of the reply.
                            // The first star counter here uses the top-level "actnum", the same
                            // key as the booking count below, so both views start from the same
                            // number before the star counter is shortened.
                            int actnum = AndroidUtils.intdefault0(result.getInt("actnum"));//活跃值
                            int thumbsnum = AndroidUtils.intdefault0(result.getInt("thumbsnum"));//点赞
                            int focusnum = AndroidUtils.intdefault0(result.getInt("focusnum"));//关注
                            //昵称
                            String merusername = AndroidUtils.trim(result.getString("name"));
                            //头像
                            String img = AndroidUtils.trim(result.getString("photo"));
                            //榜号
                            String account = AndroidUtils.trim(result.getString("account"));
                            String gxqm = AndroidUtils.trim(result.getString("gxqm"));
                            if (AndroidUtils.isNotEmpty(account)) {
                                String boxaccount = "榜号:" + account;
                                setTextContent(fragmentview, R.id.tv_account, boxaccount);
                            }
                            if (AndroidUtils.isNull(gxqm) == false) {
                                setTextContent(fragmentview, R.id.tv_qianming, gxqm);
                            }
                            if (AndroidUtils.isNotEmpty(img)) {
                                ImageView mainphoto = (ImageView) fragmentview.findViewById(R.id.userphoto);
                                Glide.with(APPAplication.getInstance()).load(img).into(mainphoto);//通过头像地址设置商家头像
                            }
                            //设置用户名 如果为空显示"请设置用户名"
                            if (AndroidUtils.isEmpty(merusername)) {
                                setTextContent(fragmentview, R.id.mername, "请设置用户名");
                            } else {
                                setTextContent(fragmentview, R.id.mername, merusername);
                            }
                            // Same key as the first star counter above; only the star counter is
                            // later shortened past 10000.
                            int booknum = AndroidUtils.intdefault0(result.getInt("actnum"));//预约记录
                            int usernum = AndroidUtils.intdefault0(result.getInt("crenum"));//获取到的优惠券数量
                            setTextContent(fragmentview, R.id.tv_crenum, usernum);//卡卷
                            setTextContent(fragmentview, R.id.tv_actnum, booknum);//预约
                            setTextContent(fragmentview, R.id.tv_star_1, actnum);
                            setTextContent(fragmentview, R.id.tv_star_2, thumbsnum);
                            setTextContent(fragmentview, R.id.tv_star_3, focusnum);
                            // The visibility steps below run in order, and later steps override
                            // earlier ones. usertype "0" shows the merchant box; otherwise the box
                            // is hidden and then shown again only if merid is non-empty and not
                            // "0". Person login types then hide it regardless, and an
                            // account-merchant login hides the personal box. Example: usertype
                            // "1", merid "12" and a WeChat person login first show the box, then
                            // hide it.
                            LinearLayout rl_mer_box = (LinearLayout) fragmentview.findViewById(R.id.rl_mer_box);
                            LinearLayout rl_person_box = (LinearLayout) fragmentview.findViewById(R.id.rl_person_box);
                            // The only place usertype is written; it must hold "0" before a tap on
                            // the name or avatar opens the merchant info screen.
                            usertype = AndroidUtils.trim(result.getString("usertype"));
                            //是商户
                            if ("0".equals(usertype)) {
                                if (null != rl_mer_box) {
                                    rl_mer_box.setVisibility(View.VISIBLE);//当前用户是商家 显示商家中心
                                }
                                //保存PushToken到服务器
                                String pushtoken = AndroidUtils.getPushToken();
                                // Merchant users reached through this path save their push token
                                // here, on the same cached-id condition as the merchant path.
                                if (AndroidUtils.isNotEmpty(user.getId())) {
                                    Log.v("caihai", "savePushToken start,pushtoken=" + pushtoken);
                                    savePushToken(user.getId(), pushtoken);
                                }
                            } else {//不是商家
                                //不是商家显示性别
                                String xb = AndroidUtils.trim(result.getString("xb"));
                                Log.v("xb", xb);
                                // The gender text decides the icon background: "男" selects the man
                                // drawable and "女" the women drawable. Any other value leaves the
                                // background unchanged, but the icon is still made visible.
                                ImageView img_xb = (ImageView) fragmentview.findViewById(R.id.img_xb);
                                if ("男".equals(xb)) {
                                    img_xb.setBackgroundResource(R.drawable.man);
                                }
                                if ("女".equals(xb)) {
                                    img_xb.setBackgroundResource(R.drawable.women);
                                }
                                img_xb.setVisibility(View.VISIBLE);//显示性别
                                if (null != rl_mer_box) {
                                    rl_mer_box.setVisibility(View.GONE);//当前用户不是商家 隐藏商家中心
                                }
                                //当前用户不是商家，但有商家账号  显示商家中心菜单
                                if (AndroidUtils.isNotEmpty(merid) && (!"0".equals(merid))) {
                                    // merid is the top-level value read before the branch; "0"
                                    // counts as having no merchant account.
                                    if (null != rl_mer_box) {
                                        rl_mer_box.setVisibility(View.VISIBLE);//当前用户是商家 显示商家中心
                                    }
                                } else {
                                    if (null != rl_mer_box) {
                                        rl_mer_box.setVisibility(View.GONE);//当前用户不是商家 隐藏商家中心
                                    }
                                }
                            }
                            //微信用户 或者 账号用户 隐藏商家中心菜单
                            if (logintype.equals(PaimingConstants.LOGINTYPE_WEIXIN_PERSON) || logintype.equals(PaimingConstants.LOGINTYPE_ACCOUNT_PERSON)) {
                                if (null != rl_mer_box) {
                                    //商户中心
                                    rl_mer_box.setVisibility(View.GONE);
                                }
                            }
                            //账号商家用户 隐藏个人中心
                            if (logintype.equals(PaimingConstants.LOGINTYPE_ACCOUNT_MER)) {
                                // Only the account-merchant login hides the personal box; after
                                // that, only a later merchant-path reply shows it again.
                                if (rl_person_box != null) {
                                    rl_person_box.setVisibility(View.GONE);
                                }
                            }
                            //活跃值:超过10000时以w为单位显示
                            if (actnum > 10000) {
                                // Same shortening as in the merchant path, applied over the raw
                                // values written earlier in this block.
                                Integer actnumbyw = actnum / 10000;
                                setTextContent(fragmentview, R.id.tv_star_1, "" + actnumbyw + "" + "w");
                            }
                            //点赞:超过10000时以w为单位显示
                            if (thumbsnum > 10000) {
                                Integer thumbsnumbyw = thumbsnum / 10000;
                                setTextContent(fragmentview, R.id.tv_star_2, "" + thumbsnumbyw + "" + "w");
                            }
                            //关注:超过10000时以w为单位显示
                            if (focusnum > 10000) {
                                Integer focusnumbyw = focusnum / 10000;
                                setTextContent(fragmentview, R.id.tv_star_3, "" + focusnumbyw + "" + "w");
                            }
                            //点击关注跳转到个人粉丝
                            TextView gz_txt = (TextView) fragmentview.findViewById(R.id.tv_star_3);
                            // Points the third counter at the personal fans screen, replacing any
                            // merchant-fans listener left from an earlier reply.
                            gz_txt.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(MercenterFragment.this.getActivity(), Center_myfansActivity.class);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
                                }
                            });
                        }
                    }catch (Exception e) {
                        // Any JSONException or runtime error from the steps above is printed and
                        // swallowed, so a partly applied reply can leave some views updated and
                        // others unchanged.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    //商户中心
    @Override
    public void onClick(View v) {
        // Handles only the three rows that initMercenterView registers with this fragment as
        // listener. The login check comes first, so a cache without a user id shows a toast and
        // opens LoginActivity instead of any menu.
        Appuser user=AndroidUtils.getUserCache();
        if (AndroidUtils.isEmpty(user.getId())) {
            //跳转到登陆界面
            showShortToast("请登录");
            Intent it=new Intent(getContext(),LoginActivity.class);
            startActivity(it);
            return;
        }
        // These are separate ifs rather than else-ifs, but the ids are distinct, so at most one
        // launch runs per click; an unrecognised id does nothing after the login check.
        if (v.getId() == R.id.rl_menu_edit) {//基本资料
            Intent intent = new Intent(getActivity(), MerInfoActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
        }
        if (v.getId() == R.id.rl_menu_honor) {//商户荣耀
            Intent intent = new Intent(getActivity(), MerHonorActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
        }
    // The merchant tutorial opens in MerWebviewActivity with a URL built from the
    // "appapi/mertuitorial" service path, a title resource id and the theme extra.
    if (v.getId()==R.id.rl_menu_mer_tutorial) {//商户教程
            Intent intent = new Intent(getActivity(), MerWebviewActivity.class);
            intent.putExtra("url", ApiHttpUtils.getservice("appapi/mertuitorial"));
            intent.putExtra("titleid", R.string.title_mer_tutorial);
            intent.putExtra("theme",1);//沉浸式theme==1
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
        }
    }

    //个人中心
   public void initMycenterView(View fragview){
        // The Appuser read here is captured by the closures below. Its id is read at click time
        // and concatenated into the causerid query of the appcenter URLs, so those pages load for
        // the user object cached when the view was built.
        final Appuser user=AndroidUtils.getUserCache();
        //使用教程
        RelativeLayout rl_menu_person_tutorial = (RelativeLayout) fragview.findViewById(R.id.rl_menu_person_tutorial);
        // Each row is dereferenced without a null check, so a layout missing any of these ids
        // throws here and stops the remaining rows from being wired.
        rl_menu_person_tutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("url",ApiHttpUtils.getservice("appapi/mytuitorial"));
                intent.putExtra("titleid", R.string.title_my_tutorial);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });

        //消息
        RelativeLayout rl_menu_notice = (RelativeLayout) fragview.findViewById(R.id.rl_menu_notice);
        rl_menu_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), MerNoticeListActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });

        //个人资料
        RelativeLayout rl_menu_personinfo = (RelativeLayout) fragview.findViewById(R.id.rl_menu_personinfo);
        rl_menu_personinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), MyInfoActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });

        //我的荣耀
        RelativeLayout rl_menu_merfavor = (RelativeLayout) fragview.findViewById(R.id.rl_menu_merfavor);
        rl_menu_merfavor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This row launches without the slide animation that the other rows apply.
                Intent intent=new Intent(getActivity(), Center_merfavorActivity.class);
                startActivity(intent);
            }
        });

        //优惠券
        RelativeLayout rl_menu_coupon = (RelativeLayout) fragview.findViewById(R.id.rl_menu_coupon);
        rl_menu_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), MycouponActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });

        //我的会话
        RelativeLayout rl_menu_mymessage = (RelativeLayout) fragview.findViewById(R.id.rl_menu_mymessage);
        rl_menu_mymessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), MyTalkListActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        //关注
        RelativeLayout rl_menu_focus = (RelativeLayout) fragview.findViewById(R.id.rl_menu_focus);
        rl_menu_focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), MyfocusActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });

        //服务条款
        RelativeLayout rl_menu_protocol = (RelativeLayout) fragview.findViewById(R.id.rl_menu_protocol);
        rl_menu_protocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("url",ApiHttpUtils.getservice("appapi/protocal"));
                intent.putExtra("titleid", R.string.title_my_protocal);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });

        //客户联系方式
        RelativeLayout rl_menu_corlist = (RelativeLayout) fragview.findViewById(R.id.rl_menu_corlist);
        rl_menu_corlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), CorListActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        //个人分享
        RelativeLayout rl_menu_corlist2 = (RelativeLayout) fragview.findViewById(R.id.rl_menu_corlist2);
        // The share row opens the same CorListActivity as the contact row above; only the view id
        // differs.
        rl_menu_corlist2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), CorListActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });

        //关于微享榜
        RelativeLayout rl_menu_about = (RelativeLayout) fragview.findViewById(R.id.rl_menu_about);
        rl_menu_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("url",ApiHttpUtils.getservice("appapi/about"));
                intent.putExtra("titleid", R.string.title_my_about);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        //我的预约
        RelativeLayout rl_menu_mybooking = (RelativeLayout) fragview.findViewById(R.id.rl_menu_mybooking);
        rl_menu_mybooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), MyBookingActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });

        //政策
        RelativeLayout rl_menu_policy = (RelativeLayout) fragview.findViewById(R.id.rl_menu_policy);
        rl_menu_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("url",ApiHttpUtils.getservice("appapi/policy"));
                intent.putExtra("titleid", R.string.title_my_policy);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });

        //去信用
        RelativeLayout rl_menu_tomycom = (RelativeLayout) fragview.findViewById(R.id.rl_menu_tomycom);
        rl_menu_tomycom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The four appcenter rows use X5WebviewActivity rather than WebviewActivity and
                // pass "gone" set to 1 along with the URL and title. The path embeds the captured
                // user's id: an id of 42 gives "appcenter/tomycom?causerid=42", which is then
                // passed to ApiHttpUtils.getservice.
                Intent intent=new Intent(getActivity(), X5WebviewActivity.class);
                intent.putExtra("url",ApiHttpUtils.getservice("appcenter/tomycom?causerid="+user.getId()));
                intent.putExtra("titleid", R.string.title_my_tocom);
                intent.putExtra("gone",1);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });

        //去点赞
        RelativeLayout rl_menu_tomythumbs = (RelativeLayout) fragview.findViewById(R.id.rl_menu_tomythumbs);
        rl_menu_tomythumbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), X5WebviewActivity.class);
                intent.putExtra("url",ApiHttpUtils.getservice("appcenter/tomythumbs?causerid="+user.getId()));
                intent.putExtra("titleid", R.string.title_my_tothumbs);
                intent.putExtra("gone",1);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        //粉丝
        RelativeLayout rl_menu_fans = (RelativeLayout) fragview.findViewById(R.id.rl_menu_fans);
        rl_menu_fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), X5WebviewActivity.class);
                intent.putExtra("url",ApiHttpUtils.getservice("appcenter/myfans?causerid="+user.getId()));
                intent.putExtra("titleid", R.string.title_my_fans);
                intent.putExtra("gone",1);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        //幽会记录 视频幽会
        RelativeLayout rl_menu_mydiscover = (RelativeLayout) fragview.findViewById(R.id.rl_menu_mydiscover);
        rl_menu_mydiscover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), X5WebviewActivity.class);
                intent.putExtra("url",ApiHttpUtils.getservice("appcenter/mydiscover?causerid="+user.getId()));
                // Passes the same title resource as the fans row above.
                intent.putExtra("titleid", R.string.title_my_fans);
                intent.putExtra("gone",1);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
    }
   /**
    * Wires the merchant menu. The edit, honor and tutorial rows share the fragment's onClick and
    * so go through its login check, while the remaining rows get their own listeners that launch
    * directly without checking the login.
    */
   public void initMercenterView(View fragview){
        //基本资料
        RelativeLayout rl_menu_edit = (RelativeLayout) fragview.findViewById(R.id.rl_menu_edit);
        rl_menu_edit.setOnClickListener(this);

        //商户荣耀
        RelativeLayout rl_menu_honor = (RelativeLayout) fragview.findViewById(R.id.rl_menu_honor);
        rl_menu_honor.setOnClickListener(this);

        //使用教程
        RelativeLayout rl_menu_mer_tutorial = (RelativeLayout) fragview.findViewById(R.id.rl_menu_mer_tutorial);
        rl_menu_mer_tutorial.setOnClickListener(this);
        //商家优惠券
        RelativeLayout rl_menu_mercoupon = (RelativeLayout) fragview.findViewById(R.id.rl_menu_mercoupon);
        rl_menu_mercoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), MercenterCouponActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        //视频幽会
        RelativeLayout rl_menu_mervideo = (RelativeLayout) fragview.findViewById(R.id.rl_menu_mervideo);
        rl_menu_mervideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), MervideoActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });

        //核销中心
        RelativeLayout rl_menu_scan = (RelativeLayout) fragview.findViewById(R.id.rl_menu_scan);
        rl_menu_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), CouponComfirmActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        //客户联系方式
        RelativeLayout rl_menu_corlist = (RelativeLayout) fragview.findViewById(R.id.rl_menu_corlist);
        // Replaced by the listener that initMycenterView sets on the same view right after this
        // method returns in onCreateView.
        rl_menu_corlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), CorListActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        //修改密码
        RelativeLayout rl_menu_resetpasword = (RelativeLayout) fragview.findViewById(R.id.rl_menu_resetpasword);
        rl_menu_resetpasword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), ResetPasswordActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });

        //消息
        RelativeLayout rl_menu_message = (RelativeLayout) fragview.findViewById(R.id.rl_menu_message);
        rl_menu_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), MerTalkListActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        //设置热销商品
        RelativeLayout rl_menu_hotgoods = (RelativeLayout) fragview.findViewById(R.id.rl_menu_hotgoods);
        rl_menu_hotgoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Intent intent=new Intent(getActivity(),MercenterHotGoodsActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        //预约管理
        RelativeLayout rl_menu_booking =(RelativeLayout) fragview.findViewById(R.id.rl_menu_booking);
        rl_menu_booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),MercenterBookingActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
        //我要添加优惠券
        RelativeLayout rl_menu_couponadd =(RelativeLayout) fragview.findViewById(R.id.rl_menu_couponadd);
        rl_menu_couponadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),CouponAddActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });

        //注销
        RelativeLayout rl_menu_logout = (RelativeLayout) fragview.findViewById(R.id.rl_menu_logout);
        rl_menu_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空用户登陆缓存
                AndroidUtils.clearUserCache();
                // app is inherited from BaseFragment. The cache is cleared before the stack is
                // popped and MainActivity is started, so the restart happens only after the cached
                // login data is gone; the transition call still goes through this fragment's
                // activity.
                app.screenManager.popAllActivity();//退出并结束所有已打开的页面activity
                Intent intent=new Intent(getActivity(),MainActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.from_right, R.anim.from_left);
            }
        });
    }
}
