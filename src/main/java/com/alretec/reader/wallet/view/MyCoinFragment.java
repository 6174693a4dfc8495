/*
 * Shows the user's coin balance and VIP state and routes taps to recharge, record, VIP and
 * auto-buy screens. onCreate registers a listener on the app preferences and calls fetchUserInfo,
 * which downloads the user profile and writes its fields into those preferences; the listener
 * redraws the balance when "currency_total" changes. onResume calls refresh, which redraws the
 * balance and VIP deadline from the stored values, so the screen shows what the last fetch saved.
 * ButterKnife wires the click handlers in onCreateView; each handler drops rapid repeat taps, and
 * four of them send users who are not logged in to LoginActivity instead.
 */
package com.alretec.reader.wallet.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.activity.PayActivity;
import com.alretec.reader.activity.user.MySettingAutoBuyBook;
import com.alretec.reader.activity.user.LoginActivity;
import com.alretec.reader.activity.user.MyBuyActivity;
import com.alretec.reader.activity.user.PayLogActivity;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.AjaxUserInfoEntity;
import com.alretec.reader.entities.response.AjaxUserInfoResponse;
import com.alretec.reader.util.DateUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.vip.VIPFreeBookActivity;
import com.km.easyhttp.callback.HttpCallback;

public class MyCoinFragment extends Fragment{

    /**
     * Cached in onAttach, which runs before onCreate, so the click handlers and analytics calls
     * can use it.
     */
    private Activity activity;

    private SharedPreferences prefs;

    @BindView(R.id.tv_my_account_surplus_value)
    TextView tv_my_account_surplus_value;
    @BindView(R.id.tv_my_account_recharge)
    TextView tv_my_account_recharge;
    @BindView(R.id.ll_my_account_recharge_record)
    LinearLayout ll_my_account_recharge_record;
    @BindView(R.id.ll_my_account_vip_book_layout)
    LinearLayout ll_my_account_vip_book_layout;
    @BindView(R.id.ll_my_account_vip_book_list)
    LinearLayout ll_my_account_vip_book_list;
    @BindView(R.id.tv_my_account_vip_deadtime)
    TextView tv_my_account_vip_deadtime;
    @BindView(R.id.tv_my_account_deadtime_arrow)
    TextView tv_my_account_deadtime_arrow;
    @BindView(R.id.tv_my_account_opening_vip)
    TextView tv_my_account_opening_vip;
    @BindView(R.id.ll_my_account_buy_record)
    LinearLayout ll_my_account_buy_record;
    @BindView(R.id.ll_my_account_auto_buy)
    LinearLayout ll_my_account_auto_buy;


    /**
     * Registered in onCreate and removed in onDestroy, so it lives with the fragment instance
     * rather than with its view.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if("currency_total".equals(key)){
                refreshCurrency();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = MainApplication.getSharePrefer();
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
        // The profile is fetched once per fragment instance; later onResume calls only re-read
        // what this fetch stored.
        fetchUserInfo();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycoin,null);
        // Binds the ten annotated fields and the click handlers against the inflated root, so
        // these ids must be in fragment_mycoin.
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    private void setupViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from preferences each time the fragment resumes, which is how VIP changes show
        // up, since the listener reacts only to currency_total.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);

    }

    /**
     * 账户信息进行重新取值
     */
    public void refresh(){
        refreshCurrency();
        refreshVipDeadline();
    }

    /**
     * 开启一个Intent
     */
    private void startIntent(Intent intent) {
        startActivity(intent);
    }

    /**
     * 开启一个登陆界面
     */
    private void openLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        startIntent(intent);
    }

    /**
     * 去充值
     */
    @OnClick(R.id.tv_my_account_recharge)
    public void goRecharge(final View view) {
        if(StatisticsUtil.isFastClick(500)){
            return;
        }
        StatisticsUtil.onEvent(activity,"account_recharge");
        String data = UrlBuilder.buildUrl("payment", "index");
        // Logged-in, non-temporary users go straight to PayActivity with the common parameters
        // appended; others go to login with the bare payment URL, an extras flag, and
        // BrowserFrgtActivity as the screen to open after login.
        if(StatisticsUtil.isLogin() && !StatisticsUtil.isTempUser()){
            Intent intent = new Intent(activity,PayActivity.class);
            intent.putExtra("url", UrlBuilder.buildUrl("payment", "index") + UrlBuilder.getCommonParams());
            startActivity(intent);
        }else{
            Intent intent = new Intent(activity,LoginActivity.class);
            intent.putExtra("url", data);
            intent.putExtra("login_intent_hasExtraParams",true);
            intent.putExtra("login_intent_target", "com.alretec.reader.activity.BrowserFrgtActivity");
            startActivity(intent);
        }
    }

    /**
     * 去充值记录
     */
    @OnClick(R.id.ll_my_account_recharge_record)
    public void goRechargeRecord(final View view) {
        if(StatisticsUtil.isFastClick(500)){
            return;
        }
        StatisticsUtil.onEvent(activity,"account_rechargerecord");
        // Unlike goRecharge, isTempUser is not checked here.
        if(StatisticsUtil.isLogin()){
            Intent intent = new Intent(activity, PayLogActivity.class);
            intent.putExtra("url", UrlBuilder.buildUrl("user", "payment") + UrlBuilder.getCommonParams());
            startIntent(intent);
        }else{
            openLogin();
        }
    }

    /**
     * 去会员免费书列表
     */
    @OnClick({R.id.ll_my_account_vip_book_list, R.id.tv_my_account_deadtime_arrow})
    public void goVipFreeBookList(final View view) {
        if(StatisticsUtil.isFastClick(500)){
            return;
        }
        StatisticsUtil.onEvent(activity,"account_VIPlist");
        // There is no login check, so the VIP free book list opens for any user.
        Intent intent = new Intent(activity,VIPFreeBookActivity.class);
        startIntent(intent);

    }

    /**
     * 去开通vip
     */
    @OnClick(R.id.tv_my_account_opening_vip)
    public void goOpeningVip(final View view) {
        if(StatisticsUtil.isFastClick(500)){
            return;
        }
        // The analytics event is sent only on the logged-in path, while the other login-checking
        // handlers log before the check.
        if(StatisticsUtil.isLogin() && !StatisticsUtil.isTempUser()){
            StatisticsUtil.onEvent(activity,"account_VIPlist_buy");
            StatisticsUtil.openVipPurchase(activity);
        }else{
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("login_intent_target", "com.alretec.reader.activity.BrowserFrgtActivity");
            intent.putExtra("login_intent_hasExtraParams",true);
            intent.putExtra("url", UrlBuilder.buildUrl("vip", "chooseMoney"));
            startActivity(intent);
        }
    }

    /**
     * 去购买记录
     */
    @OnClick(R.id.ll_my_account_buy_record)
    public void goBuyRecord(final View view) {
        if(StatisticsUtil.isFastClick(500)){
            return;
        }
        StatisticsUtil.onEvent(activity,"account_buyrecord");
        if(StatisticsUtil.isLogin()){
            Intent intent = new Intent(activity, MyBuyActivity.class);
            intent.putExtra("url", UrlBuilder.buildUrl("user", "record")+ UrlBuilder.getCommonParams());
            startIntent(intent);
        }else{
            openLogin();
        }
    }

    /**
     * 去自动购买设置
     */
    @OnClick(R.id.ll_my_account_auto_buy)
    public void goAutoBuy(final View view) {
        if(StatisticsUtil.isFastClick(500)){
            return;
        }
        StatisticsUtil.onEvent(activity,"account_autobuy");
        Intent intent = new Intent(activity, MySettingAutoBuyBook.class);
        startIntent(intent);
    }


    /**
     * 获取用户的金币信息, vip信息等
     */
    private void fetchUserInfo() {
        ApiClient.getUserInfo(new HttpCallback<AjaxUserInfoResponse>() {

            @Override
            public void onSuccess(AjaxUserInfoResponse response) {
                // A null response or status 0 stores nothing, so the preferences keep their
                // earlier values.
                if(response == null || response.getStatus() == 0){
                    return;
                }
                AjaxUserInfoEntity userInfo = response.getData();
                if(userInfo == null){
                    return;
                }
                userInfo.getPassid();
                int currencyTotal = userInfo.getCurrency_total();
                String cash = userInfo.getCash();

                String userName = userInfo.getUsername();
                String nickName = userInfo.getNickname();
                userInfo.getIs_tmp();
                int vipStatus = userInfo.getVip_status();
                long expireTime = userInfo.getVip_expire_time();
                int readTime = userInfo.getReadtime();

                // Writing currency_total through this editor triggers prefListener, which redraws
                // the balance; user_cash is the key MyCashFragment's listener watches.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("username",userName);
                editor.putString("nickname",nickName);
                editor.putInt("vip_status",vipStatus);
                editor.putLong("vip_expire_time",expireTime);
                editor.putInt("currency_total",currencyTotal);
                editor.putString("user_cash",cash);
                editor.putInt("user_read_time",readTime);
                editor.apply();
            }

            // Failures are ignored, and the screen keeps showing the stored values.
            @Override
            public void onFailure(Throwable e, String errorMsg) {

            }
        });
    }

    private void refreshCurrency() {
        SharedPreferences prefs = this.prefs;
        if(StatisticsUtil.isLogin()){
            int currency = prefs.getInt("currency_total", 0);
            // Concatenating with "" turns the int into its decimal text; a missing key shows 0.
            tv_my_account_surplus_value.setText(""+currency);
        }
    }

    private void refreshVipDeadline(){
        SharedPreferences prefs = this.prefs;
        // VIP users see the deadline and arrow with the open-VIP button hidden; all other users
        // see the reverse.
        if(StatisticsUtil.isVip()){
            long vipStatus = prefs.getLong("vip_expire_time", 0);
            // The stored expiry is in seconds and DateUtils.format is given milliseconds, hence
            // the * 1000: for example, 1,600,000,000 s becomes 1,600,000,000,000 ms.
            tv_my_account_vip_deadtime.setText("会员于"+ DateUtils.format("yyyy-MM-dd",vipStatus*1000l)+"到期");
            tv_my_account_vip_deadtime.setVisibility(View.VISIBLE);
            tv_my_account_deadtime_arrow.setVisibility(View.VISIBLE);
            tv_my_account_opening_vip.setVisibility(View.GONE);
        }else{
            tv_my_account_vip_deadtime.setVisibility(View.GONE);
            tv_my_account_deadtime_arrow.setVisibility(View.GONE);
            tv_my_account_opening_vip.setVisibility(View.VISIBLE);
        }
    }

}
