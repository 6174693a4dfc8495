/*
 * Shows the account screen: the currency balance, the VIP expiry line, and entry points to
 * recharge, recharge history, VIP free books, purchase history and auto-buy settings. onCreate
 * registers a preference listener and fetches user info. The network callback writes the user
 * fields to SharedPreferences, and a change to currency_total reaches showCurrency through the
 * listener. onResume redraws the balance and the VIP line from preferences, so the screen shows
 * stored values until the request completes. Clicks pass a 500 ms fast-click guard, and the
 * account-specific pages send a logged-out user to LoginActivity instead.
 */
package com.alretec.reader.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.activity.PayActivity;
import com.alretec.reader.vip.VIPFreeBookActivity;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.AjaxUserInfoEntity;
import com.alretec.reader.entities.response.AjaxUserInfoResponse;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.DateUtils;
import com.km.easyhttp.callback.HttpCallback;

public class MyAccountActivity extends BaseActivity {
    @BindView(R.id.ll_my_account_auto_buy)
    LinearLayout ll_my_account_auto_buy;
    @BindView(R.id.ll_my_account_buy_record)
    LinearLayout ll_my_account_buy_record;
    @BindView(R.id.tv_my_account_deadtime_arrow)
    TextView tv_my_account_deadtime_arrow;
    @BindView(R.id.ll_my_account_vip_book_list)
    LinearLayout ll_my_account_vip_book_list;
    @BindView(R.id.ll_my_account_vip_book_layout)
    LinearLayout ll_my_account_vip_book_layout;
    @BindView(R.id.ll_my_account_recharge_record)
    LinearLayout ll_my_account_recharge_record;
    @BindView(R.id.tv_my_account_vip_deadtime)
    TextView tv_my_account_vip_deadtime;
    @BindView(R.id.tv_my_account_recharge)
    TextView tv_my_account_recharge;
    @BindView(R.id.tv_my_account_surplus_value)
    TextView tv_my_account_surplus_value;

    /**
     * Holds the application-wide preferences from MainApplication. Every value this screen
     * displays comes from here, and the user-info request writes here.
     */
    private SharedPreferences mPreferences;

    // Refreshes the balance whenever the stored currency total changes
    private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Any other key, vip_expire_time included, is ignored here, so the VIP line is redrawn
            // only in onResume.
            if ("currency_total".equals(key)) {
                MyAccountActivity.this.showCurrency();
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.mPreferences = MainApplication.getSharePrefer();
        // The listener is registered before the request starts so that the callback's write is
        // seen. The field keeps the listener reachable, because SharedPreferences holds registered
        // listeners only weakly.
        this.mPreferences.registerOnSharedPreferenceChangeListener(this.mPreferenceListener);
        requestUserInfo();
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_my_account);
        // Binding needs the inflated layout, so it must follow setContentView, and a missing id
        // throws here.
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBarView.setCenterTitle(getResources().getString(R.string.my_account));
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onInitData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the stored values each time the screen comes back to the front.
        refreshViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the application-wide preferences from calling into a destroyed
        // activity.
        this.mPreferences.unregisterOnSharedPreferenceChangeListener(this.mPreferenceListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code paired with this result code triggers setExitSwichLayout, and any
        // other result is ignored.
        if (requestCode == 100 && resultCode == 101) {
            setExitSwichLayout();
        }
    }

    public void refreshViews() {
        showCurrency();
        showVipDeadline();
    }

    private void startIntent(Intent intent) {
        startActivity(intent);
    }

    private void goLogin() {
        startIntent(new Intent(this, LoginActivity.class));
    }

    @OnClick({R.id.tv_my_account_recharge})
    public void goRecharge(View view) {
        // A click counted as too soon after the previous one by isFastClick(500L) does nothing.
        if (StatisticsUtil.isFastClick(500L)) {
            return;
        }
        if (!StatisticsUtil.isLogin()) {
            // The same event is logged whether or not the user is logged in.
            StatisticsUtil.onEvent(this, "account_recharge");
            goLogin();
            return;
        }
        StatisticsUtil.onEvent(this, "account_recharge");
        Intent intent = new Intent(this, PayActivity.class);
        // The page URL is the payment/index endpoint with the shared query parameters appended as
        // one string.
        intent.putExtra("url", UrlBuilder.getUrl("payment", "index") + UrlBuilder.getCommonParams());
        startIntent(intent);
    }

    @OnClick({R.id.ll_my_account_recharge_record})
    public void goRechargeRecord(View view) {
        if (!StatisticsUtil.isFastClick(500L)) {
            if (!StatisticsUtil.isLogin()) {
                StatisticsUtil.onEvent(this, "account_rechargerecord");
                goLogin();
                return;
            }
            StatisticsUtil.onEvent(this, "account_rechargerecord");
            Intent intent = new Intent(this, PayLogActivity.class);
            intent.putExtra("url", UrlBuilder.getUrl("user", "payment") + UrlBuilder.getCommonParams());
            startIntent(intent);
        }
    }

    @OnClick({R.id.ll_my_account_vip_book_list, R.id.tv_my_account_deadtime_arrow})
    public void goVipFreeBookList(View view) {
        // Unlike recharge and the record pages, this screen and auto-buy open without a login
        // check.
        if (!StatisticsUtil.isFastClick(500L)) {
            StatisticsUtil.onEvent(this, "account_VIPlist");
            startIntent(new Intent(this, VIPFreeBookActivity.class));
        }
    }

    @OnClick({R.id.ll_my_account_buy_record})
    public void goBuyRecord(View view) {
        if (!StatisticsUtil.isFastClick(500L)) {
            if (StatisticsUtil.isLogin()) {
                StatisticsUtil.onEvent(this, "account_buyrecord");
                Intent intent = new Intent(this, MyBuyActivity.class);
                intent.putExtra("url", UrlBuilder.getUrl("user", "record") + UrlBuilder.getCommonParams());
                startIntent(intent);
                return;
            }
            StatisticsUtil.onEvent(this, "account_buyrecord");
            goLogin();
        }
    }

    @OnClick({R.id.ll_my_account_auto_buy})
    public void goAutoBuy(View view) {
        if (!StatisticsUtil.isFastClick(500L)) {
            StatisticsUtil.onEvent(this, "account_autobuy");
            startIntent(new Intent(this, MySettingAutoBuyBook.class));
        }
    }

    private void requestUserInfo() {
        ApiClient.getUserInfo(new HttpCallback() {
            @Override
            public void onFailure(Throwable error, String content) {
            }

            @Override
            public void onSuccess(Object response) {
                saveUserInfo((AjaxUserInfoResponse) response);
            }

            public void saveUserInfo(AjaxUserInfoResponse ajaxUserInfoResponse) {
                AjaxUserInfoEntity data;
                // Nothing is stored unless the response exists, has status 1 and carries data.
                // onFailure is empty, so a failed request also leaves the stored values as they
                // were.
                if (ajaxUserInfoResponse != null && ajaxUserInfoResponse.getStatus() == 1 && (data = ajaxUserInfoResponse.getData()) != null) {
                    data.getPassid();
                    int currency_total = data.getCurrency_total();
                    String username = data.getUsername();
                    String nickname = data.getNickname();
                    data.getIs_tmp();
                    int vip_status = data.getVip_status();
                    long vip_expire_time = data.getVip_expire_time();
                    // apply writes to disk asynchronously, but the in-memory values update at once
                    // and listeners are notified on the main thread, so a currency_total change
                    // reaches showCurrency.
                    SharedPreferences.Editor edit = MyAccountActivity.this.mPreferences.edit();
                    edit.putString("username", username);
                    edit.putString("nickname", nickname);
                    edit.putInt("vip_status", vip_status);
                    edit.putLong("vip_expire_time", vip_expire_time);
                    edit.putInt("currency_total", currency_total);
                    edit.apply();
                }
            }
        });
    }

    private void showCurrency() {
        SharedPreferences prefer = this.mPreferences;
        if (StatisticsUtil.isLogin()) {
            // The count is wrapped in a font tag colored by the app_main_color_string resource and
            // followed by the currency label, and 0 is shown if the key was never stored. When the
            // user is logged out, the text is left unchanged.
            this.tv_my_account_surplus_value.setText(Html.fromHtml("<font color='" + getString(R.string.app_main_color_string) + "'>" + prefer.getInt("currency_total", 0) + "</font>" + getResources().getString(R.string.my_yuedubi)));
        }
    }

    private void showVipDeadline() {
        SharedPreferences prefer = this.mPreferences;
        // For a VIP the stored expiry is formatted, for example 1700000000 seconds becomes
        // 1700000000000 ms before formatting as yyyy-MM-dd. With no stored time, the default 0 is
        // formatted.
        if (StatisticsUtil.isVip()) {
            // the stored expire time is in seconds
            this.tv_my_account_vip_deadtime.setText("VIP于" + DateUtils.formatDate("yyyy-MM-dd", prefer.getLong("vip_expire_time", 0L) * 1000L) + "到期");
            return;
        }
        // Nothing in this class makes these views visible again, so once hidden they stay gone for
        // the life of the activity.
        this.tv_my_account_vip_deadtime.setVisibility(View.GONE);
        this.tv_my_account_deadtime_arrow.setVisibility(View.GONE);
    }
}
