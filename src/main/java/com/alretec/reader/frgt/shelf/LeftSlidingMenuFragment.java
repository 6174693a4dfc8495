/*
 * Shows a menu screen made of account controls stacked above a ListView whose rows come from
 * AutoMenuMod, and keeps both in step with the user's stored state. Header clicks reach the go*
 * methods through ButterKnife; most debounce, log a statistics event, then open the target screen
 * or send the user to LoginActivity with that screen's class name as login_intent_target. What the
 * header shows is read from MainApplication's shared preferences: refreshAll redraws it on every
 * resume, mPrefsListener redraws single parts when a key changes, and the broadcast receiver with
 * MenuHandler and an EventBus subscriber trigger login and welfare-dot updates. onCreate registers
 * those listeners and onDestroy removes them while mActivity is set.
 */
package com.alretec.reader.frgt.shelf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.MainActivity;
import com.alretec.reader.R;
import com.alretec.reader.activity.BrowserFrgtActivity;
import com.alretec.reader.activity.PayActivity;
import com.alretec.reader.activity.user.AccountBindingActivity;
import com.alretec.reader.activity.user.LoginActivity;
import com.alretec.reader.activity.user.MySettingActivity;
import com.alretec.reader.adapter.menu.AutoMenuAdapter;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.AutoMenuEntity;
import com.alretec.reader.status.StatusCode;
import com.alretec.reader.listener.AutoMenuListener;
import com.alretec.reader.models.AutoMenuMod;
import com.alretec.reader.models.ReadTimeMod;
import com.alretec.reader.record.RecordActivity;
import com.alretec.reader.util.DateUtils;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.StatusBarUtils;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.ClickableImageSpan;
import com.alretec.reader.views.EyeProtectManager;
import com.alretec.reader.views.popup.popupwindondialog.EyeProtectTipDialog;
import com.alretec.reader.vip.VIPPrivilegesActivity;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 左侧滑动菜单页面fragment
 */
public class LeftSlidingMenuFragment extends Fragment {

    private static final String TAG = "LeftSlidingMenuFragment";
    /**
     * Set in onAttach by casting the host, so attaching to any activity other than MainActivity
     * throws ClassCastException; it is the context for the intents, statistics events and adapter
     * below.
     */
    private MainActivity mActivity;

    @BindView(R.id.ll_left_menu_top_my)
    LinearLayout ll_left_menu_top_my;// 我，点击直接打开修改资料
    @BindView(R.id.header_photo)
    Base2345ImageView header_photo;// 登录用户头像
    @BindView(R.id.tv_left_menu_top_nickname)
    TextView tv_left_menu_top_nickname;// nickname
    @BindView(R.id.tv_left_menu_top_login_remind)
    TextView tv_left_menu_top_login_remind;// 未登录提示，点击登录
    @BindView(R.id.tv_left_menu_top_read_time_remind)
    TextView tv_left_menu_top_read_time_remind;// 本周读书时长
    @BindView(R.id.tv_left_menu_top_header_arrow)
    TextView tv_left_menu_top_header_arrow;// 用户头像箭头

    @BindView(R.id.ll_main_left_fragment_include_list_layout)
    LinearLayout mLLListLayout;
    @BindView(R.id.ll_left_menu_top_header_layout)
    LinearLayout mHeaderLayout;

    @BindView(R.id.auto_menu_list)
    ListView mAutoMenuListView;
    /**
     * Created in initViews, filled through mAutoMenuListener, released in onDestroyView and again
     * in onDestroy.
     */
    private AutoMenuAdapter mAdapter;// 左滑列表适配器

    @BindView(R.id.tv_left_menu_quickly_recharge)
    TextView tv_left_menu_quickly_recharge;// 一键充值
    @BindView(R.id.tv_currency)
    TextView mCurrencyView;// 阅读币
    @BindView(R.id.tv_cash)
    TextView mCashView;// 现金

    @BindView(R.id.ll_left_menu_top_my_vip)
    LinearLayout mLLMyVip;// 我的VIP
    @BindView(R.id.tv_left_menu_top_my_vip_remind)
    TextView mTVMyVipRemind;

    @BindView(R.id.ll_left_menu_top_recent_reading)
    LinearLayout mLLRecentReading;// 最近阅读
    @BindView(R.id.tv_sign)
    TextView mSignView;// 签到状态

    @BindView(R.id.ll_left_menu_top_bind_account)
    LinearLayout mLLBindAccount;// 绑定帐号
    @BindView(R.id.iv_left_menu_top_bind_phone)
    ImageView mIVBindPhone;// 手机绑定状态图标
    @BindView(R.id.iv_left_menu_top_bind_qq)
    ImageView mIVBindQQ;// QQ绑定状态图标
    @BindView(R.id.iv_left_menu_top_bind_wx)
    ImageView mIVBindWX;// 微信绑定状态图标

    @BindView(R.id.ll_left_menu_top_my_message)
    LinearLayout mLLMyMessage;// 我的消息
    @BindView(R.id.iv_left_menu_top_my_message_remind)
    ImageView mIVMyMessageRemind;// 我的消息 更新提醒

    @BindView(R.id.ll_left_menu_top_header_welfare_center)
    LinearLayout mLLWelfareCenter;// 福利中心
    @BindView(R.id.tv_left_menu_top_welfare_center_remind)
    ImageView mIVWelfareCenterRemind;//来消息圆点提示

    @BindView(R.id.tv_left_fragment_setting)
    TextView tv_left_fragment_setting;//设置

    @BindView(R.id.tv_left_fragment_setting_remind)
    ImageView tv_left_fragment_setting_remind;//设置提醒

    @BindView(R.id.tv_left_fragment_eye_protection_mode)
    TextView tv_left_fragment_eye_protection_mode;// 护眼模式

    /**
     * Created in onCreate and registered on mActivity for one custom action; onDestroy unregisters
     * it.
     */
    private MessageReceiver mMessageReceiver;// 动态注册的广播接收者
    /**
     * Kept so goEyeProtection can anchor its tip dialog to the inflated layout.
     */
    private View rootView;// 根布局
    /**
     * Filled on the first getInstance call and never reset in this class, so every getInstance
     * caller gets the same fragment object.
     */
    private static LeftSlidingMenuFragment sInstance;// 单例
    /* 处理广播转发过来的消息 */
    private Handler mHandler = new MenuHandler(this);
    /**
     * The layout listener currently on the nickname view, kept so showNickname can remove it
     * before adding a new one.
     */
    private View.OnLayoutChangeListener mNicknameLayoutListener;// 昵称布局监听

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is created even when mActivity is null but registered only when it is set;
        // onDestroy unregisters it under the same condition.
        mMessageReceiver = new MessageReceiver();
        if (mActivity != null) {
            mActivity.registerReceiver(mMessageReceiver, new IntentFilter(
                    "com.alretec.reader.frgt.shelf.LeftSlidingMenuFragment.RECEIVER")); // 动态注册广播接受者
        }
        // Key changes in the shared preferences go to mPrefsListener until onDestroy removes it.
        getSharedPrefs().registerOnSharedPreferenceChangeListener(mPrefsListener);// 用户登录信息修改监听
        // Registration relies on the @Subscribe method updateWelfareCenterRemindEnvet; from here
        // on, posted StatusCode events update the welfare dot.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false: the container only supplies layout params, and the returned view
        // is added by the fragment manager.
        rootView = inflater.inflate(R.layout.main_left_fragment, container, false);
        // initViews must come first, because refreshLoginState writes to the bound views and calls
        // mAdapter.notifyDataSetChanged.
        initViews(rootView);
        refreshLoginState();// 需要改变头像和状态
        View statusBarView = rootView.findViewById(R.id.status_bar_view);
        /** 封装的设置状态栏大小和颜色 */
        if (getActivity() != null) {
            // The status-bar spacer is sized to the status bar height only when an activity is
            // present; its background and StatusBarUtils setup apply either way.
            DisplayUtils.setHeight(statusBarView, DisplayUtils.getStatusBarHeight(getActivity()));
        }
        statusBarView.setBackgroundResource(R.drawable.statusbar_bg);
        StatusBarUtils.initStatusBar(rootView.findViewById(R.id.status_bar_view));
        return rootView;
    }

    @Override
    public void onResume() {
        // Each resume starts an asynchronous menu fetch whose result reaches mAdapter through
        // mAutoMenuListener, then redraws the header from stored values without waiting for it.
        super.onResume();
        // 加载网络发送数据，刷新页面
        AutoMenuMod.getInstance().startGetAutoMenuInfoASync();
        refreshAll();// 刷新数据
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Adapter resources are released when the view goes away; onDestroy repeats the release.
        if (mAdapter != null) {
            mAdapter.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All cleanup here is skipped when mActivity is null, including unregistering the
        // receiver, the preference listener and EventBus.
        if (mActivity != null) {
            if (mAdapter != null) {
                mAdapter.release();
            }
            if (mAutoMenuListView != null) {
                // Detaching the adapter removes the list's reference to it.
                mAutoMenuListView.setAdapter(null);
            }
            if (mMessageReceiver != null) {
                mActivity.unregisterReceiver(mMessageReceiver);// 取消注册
            }
            getSharedPrefs().unregisterOnSharedPreferenceChangeListener(mPrefsListener);
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try {
            // Reaches the support Fragment's private mChildFragmentManager by reflection and sets
            // it to null on this instance at detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            // A missing or inaccessible field is rethrown unchecked, so detach fails loudly
            // instead of silently skipping the reset.
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 点击头像和昵称：已登录打开用户资料，未登录跳转登录
     */
    @OnClick({R.id.ll_left_menu_top_my, R.id.header_photo, R.id.tv_left_menu_top_nickname,
            R.id.tv_left_menu_top_login_remind, R.id.tv_left_menu_top_header_arrow})
    public void goMyUserEdit(View v) {
        // isFastClick(500L) makes a repeat tap return early; the other handlers use the same
        // guard.
        if (StatisticsUtil.isFastClick(500L)) return;
        Intent intent;
        // Only a logged-in non-guest opens their profile; guests and logged-out users go to login
        // with the profile activity named as the target.
        if (StatisticsUtil.isLogin() && !StatisticsUtil.isGuest()) {
            StatisticsUtil.onEvent(mActivity, "left_my");
            // The numeric pass id is passed on as its decimal string, e.g. 1024 becomes "1024".
            String passId = String.valueOf(StatisticsUtil.getPassId());
            StatisticsUtil.openUserInfo(mActivity, passId);

        } else {
            StatisticsUtil.onEvent(mActivity, "left_login");
            intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("login_intent_target",
                    "com.alretec.reader.activity.user.UserGeneralInfoActivity");
            launch(intent);
        }
    }

    /**
     * 我的账户 阅读币
     */
    @OnClick({R.id.tv_currency, R.id.tv_cash, R.id.tv_my_wallet})
    public void goMyAccount(View view) {
        if (StatisticsUtil.isFastClick(500L)) return;

        // Only isLogin is checked, so guests reach the wallet; logged-out users go to login with
        // the wallet activity as target.
        if (StatisticsUtil.isLogin()) {
            StatisticsUtil.onEvent(mActivity, "left_myaccount");
            // Picks the wallet tab from the tapped view: tv_currency and tv_my_wallet give 0,
            // tv_cash gives 1, any other id gives 0.
            int index = view.getId() == R.id.tv_currency ? 0 : (view.getId()
                    == R.id.tv_my_wallet ? 0 : (view.getId() == R.id.tv_cash ? 1 : 0));
            StatisticsUtil.openWallet(mActivity, index);
        } else {
            StatisticsUtil.onEvent(mActivity, "left_login");
            Intent intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("login_intent_target",
                    "com.alretec.reader.wallet.view.MyWalletActivity");
            launch(intent);
        }
    }

    /**
     * 一键充值
     */
    @OnClick(R.id.tv_left_menu_quickly_recharge)
    public void goRecharge(View view) {
        if (StatisticsUtil.isFastClick(500L)) return;
        Intent intent;
        // The bare URL goes to login; the logged-in path builds it again with UrlBuilder.getParams
        // appended.
        String rechargeUrl = UrlBuilder.getUrl("payment", "index");
        if (StatisticsUtil.isLogin() && !StatisticsUtil.isGuest()) {
            StatisticsUtil.onEvent(mActivity, "left_recharge");
            intent = new Intent(mActivity, PayActivity.class);
            intent.putExtra("url", UrlBuilder.getUrl("payment", "index") + UrlBuilder.getParams());
            launch(intent);
        } else {
            StatisticsUtil.onEvent(mActivity, "left_login");
            intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("url", rechargeUrl);
            // login_intent_hasExtraParams travels with the bare URL; goMyMessage, goSignIn and
            // goWelfareCenter send the same three extras.
            intent.putExtra("login_intent_hasExtraParams", true);
            intent.putExtra("login_intent_target",
                    "com.alretec.reader.activity.BrowserFrgtActivity");
            launch(intent);
        }
    }

    /**
     * 我的VIP
     */
    @OnClick(R.id.ll_left_menu_top_my_vip)
    public void goVip(View v) {
        if (StatisticsUtil.isFastClick(500L)) return;
        Intent intent;
        // Logged before the branch, so both outcomes are counted; isLogin alone decides, so guests
        // open the VIP page.
        StatisticsUtil.onEvent(mActivity, "left_vip");
        if (StatisticsUtil.isLogin()) {
            intent = new Intent(mActivity, VIPPrivilegesActivity.class);
        } else {
            intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("login_intent_target",
                    "com.alretec.reader.vip.VIPPrivilegesActivity");
        }
        launch(intent);
    }

    /**
     * 最近阅读
     */
    @OnClick(R.id.ll_left_menu_top_recent_reading)
    public void goRecentReading(View view) {
        if (StatisticsUtil.isFastClick(500L)) return;
        Intent intent;
        if (StatisticsUtil.isLogin()) {
            StatisticsUtil.onEvent(mActivity, "left_readrecord");
            intent = new Intent(mActivity, RecordActivity.class);
            // position 0 is sent to RecordActivity on every open from this menu.
            intent.putExtra("position", 0);
            launch(intent);
        } else {
            // A separate event name counts taps made while logged out.
            StatisticsUtil.onEvent(mActivity, "left_readrecord_login");
            intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("login_intent_target",
                    "com.alretec.reader.record.RecordActivity");
            launch(intent);
        }
    }

    /**
     * 我的消息
     */
    @OnClick(R.id.ll_left_menu_top_my_message)
    public void goMyMessage(View view) {
        if (StatisticsUtil.isFastClick(500L)) return;
        Intent intent;
        String messagesUrl = UrlBuilder.getUrl("user", "messages");
        if (StatisticsUtil.isLogin() && !StatisticsUtil.isGuest()) {
            StatisticsUtil.onEvent(mActivity, "left_my_message");
            // Hiding the dot and writing account_message 0 also fires mPrefsListener, whose
            // refreshMessageRemind re-reads the state.
            mIVMyMessageRemind.setVisibility(View.GONE);
            SharedPreferences.Editor edit = getSharedPrefs().edit();
            edit.putInt("account_message", 0);
            edit.apply();
            intent = new Intent(mActivity, BrowserFrgtActivity.class);
            // The messages page opens in BrowserFrgtActivity with the query parameters appended.
            intent.putExtra("url", messagesUrl + UrlBuilder.getParams());
            launch(intent);
        } else {
            StatisticsUtil.onEvent(mActivity, "left_my_message");
            intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("url", messagesUrl);
            intent.putExtra("login_intent_hasExtraParams", true);
            intent.putExtra("login_intent_target",
                    "com.alretec.reader.activity.BrowserFrgtActivity");
            launch(intent);
        }
    }

    /**
     * 绑定帐号
     */
    @OnClick(R.id.ll_left_menu_top_bind_account)
    public void goBindAccount(View view) {
        // Logged before branching, so every tap is counted whatever the login state.
        StatisticsUtil.onEvent(mActivity, "account_binding");
        Intent intent;
        if (StatisticsUtil.isLogin() && !StatisticsUtil.isGuest()) {
            intent = new Intent(mActivity, AccountBindingActivity.class);
            launch(intent);
        } else {
            intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("login_intent_target",
                    "com.alretec.reader.activity.user.AccountBindingActivity");
            launch(intent);
        }
    }

    /**
     * 签到
     */
    @OnClick(R.id.tv_sign)
    public void goSignIn(View view) {
        if (StatisticsUtil.isFastClick(500L)) return;
        Intent intent;
        // Same shape as goMyMessage: a browser page with parameters for a logged-in non-guest,
        // otherwise login carrying the bare URL.
        String checkInUrl = UrlBuilder.getUrl("user", "actionQianDao");
        if (StatisticsUtil.isLogin() && !StatisticsUtil.isGuest()) {
            StatisticsUtil.onEvent(mActivity, "left_signin");
            intent = new Intent(mActivity, BrowserFrgtActivity.class);
            intent.putExtra("url", checkInUrl + UrlBuilder.getParams());
            launch(intent);
        } else {
            StatisticsUtil.onEvent(mActivity, "left_signin_login");
            intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("url", checkInUrl);
            intent.putExtra("login_intent_hasExtraParams", true);
            intent.putExtra("login_intent_target",
                    "com.alretec.reader.activity.BrowserFrgtActivity");
            launch(intent);
        }
    }

    /**
     * 福利中心
     */
    @OnClick(R.id.ll_left_menu_top_header_welfare_center)
    public void goWelfareCenter(View view) {
        if (StatisticsUtil.isFastClick(500L)) return;
        Intent intent;
        // The dot is hidden on tap only when INNER_VERSION_CODE is 410 or less; above that,
        // applyWelfareCenterRemind alone drives it.
        if (MainApplication.INNER_VERSION_CODE <= 410) {
            mIVWelfareCenterRemind.setVisibility(View.GONE);
        }
        String welfareCenterUrl = UrlBuilder.getUrl("collection", "welfareCenter2");
        if (StatisticsUtil.isLogin() && !StatisticsUtil.isGuest()) {
            StatisticsUtil.onEvent(mActivity, "left_welfare");
            intent = new Intent(mActivity, BrowserFrgtActivity.class);
            intent.putExtra("url", welfareCenterUrl + UrlBuilder.getParams());
            launch(intent);
        } else {
            StatisticsUtil.onEvent(mActivity, "left_welfare_login");
            intent = new Intent(mActivity, LoginActivity.class);
            intent.putExtra("url", welfareCenterUrl);
            intent.putExtra("login_intent_hasExtraParams", true);
            intent.putExtra("login_intent_target",
                    "com.alretec.reader.activity.BrowserFrgtActivity");
            launch(intent);
        }
    }

    /**
     * 设置
     */
    @OnClick(R.id.tv_left_fragment_setting)
    public void goMySetting(View view) {
        if (StatisticsUtil.isFastClick(500L)) return;
        StatisticsUtil.onEvent(mActivity, "left_setting");
        // Settings open with no login check.
        Intent intent = new Intent(mActivity, MySettingActivity.class);
        launch(intent);
    }

    /**
     * 护眼模式
     */
    @OnClick(R.id.tv_left_fragment_eye_protection_mode)
    public void goEyeProtection(View view) {
        if (StatisticsUtil.isFastClick(500L)) return;
        StatisticsUtil.onEvent(mActivity, "left_eyeprotect");
        SharedPreferences globalSp = getSharedPrefs();
        // The new state is the inverse of the stored flag, which defaults to off: stored false or
        // missing gives isStart true and turns protection on.
        boolean isStart = !globalSp.getBoolean("is_eye_protect", false);
        if (isStart) {
            EyeProtectManager.getInstance().openEyeProtect();
        } else {
            EyeProtectManager.getInstance().closeEyeProtect();
        }
        // Written after the manager call, so the flag records the state just applied.
        globalSp.edit().putBoolean("is_eye_protect", isStart).apply();
        // On MIUI, while is_eye_protect_setted_in_miui is not true, each toggle shows a tip dialog
        // at the bottom of rootView.
        if (EyeProtectManager.isMiui() && !MainApplication.getSharePrefer().getBoolean("is_eye_protect_setted_in_miui", false)) {
            EyeProtectTipDialog dialog = new EyeProtectTipDialog(mActivity);
            if (!dialog.isShowing()) {
                dialog.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Delivered on the main thread whatever thread posts the StatusCode, so the view change in
     * applyWelfareCenterRemind happens on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateWelfareCenterRemindEnvet(StatusCode statusCode) {
        applyWelfareCenterRemind(statusCode);
    }

    /**
     * 单例模式
     */
    public static LeftSlidingMenuFragment getInstance() {
        // Creates the fragment on the first call only; later calls return that same object.
        if (sInstance == null) {
            sInstance = new LeftSlidingMenuFragment();
        }
        return sInstance;
    }

    /**
     * 初始化页面布局
     */
    private void initViews(View view) {
        // Fills the @BindView fields and click handlers from view; every use of those fields below
        // depends on it.
        ButterKnife.bind(this, view);// 绑定每个已知View
        // The listener is set before anything loads; startGetLocalMenuInfo runs last, after
        // mAdapter exists, because its result reaches mAdapter.setData through this listener.
        AutoMenuMod.getInstance().setOnAutoMenuUpdatedListener(mAutoMenuListener);

        // Looked up again from view by the same id ButterKnife has just bound.
        mAutoMenuListView = (ListView) view.findViewById(R.id.auto_menu_list);
        // Empties the container and puts back only the list view.
        mLLListLayout.removeAllViews();
        mLLListLayout.addView(mAutoMenuListView);

        // ListView lays out its children with AbsListView.LayoutParams, so the header's params are
        // replaced before it is added.
        AbsListView.LayoutParams headerViewLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mHeaderLayout.setLayoutParams(headerViewLayoutParams);
        // The header goes in before setAdapter, the order older ListView versions require.
        mAutoMenuListView.addHeaderView(mHeaderLayout);

        mAdapter = new AutoMenuAdapter(mActivity);
        mAutoMenuListView.setAdapter(mAdapter);
        // Row taps go to mItemClickListener, which opens the tapped entry's link.
        mAutoMenuListView.setOnItemClickListener(mItemClickListener);// 设置跳转
        // 给界面最基本数据
        AutoMenuMod.getInstance().startGetLocalMenuInfo();
    }

    /**
     * Field initializers run when the fragment is constructed, so this listener and
     * mAutoMenuListener exist before initViews uses them.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (StatisticsUtil.isFastClick(500L)) return;
            // The header sits at position 0 and was added without a data object, so tapping it
            // yields null and opens nothing.
            AutoMenuEntity entity = (AutoMenuEntity) parent.getItemAtPosition(position);
            // A remind value of exactly "1" makes AutoMenuMod.closeRemind run for the row before
            // the link opens; null, empty or any other value skips it.
            if (entity != null && !TextUtils.isEmpty(entity.getRemind())
                    && entity.getRemind().equals("1")) {
                AutoMenuMod.getInstance().closeRemind(mAdapter.getMenuItem(position));
            }
            if (entity != null) {
                // The event name is the left_menu_bar string with the entry title appended.
                StatisticsUtil.onEvent(mActivity,
                        mActivity.getResources().getString(R.string.left_menu_bar)
                                + entity.getTitle());
                StatisticsUtil.openMenuLink(mActivity, entity.getLink(), entity.getParam(),
                        entity.getType());
            }
        }
    };

    /**
     * Both callbacks replace the adapter's data with the given list, so either may arrive first.
     */
    private AutoMenuListener mAutoMenuListener = new AutoMenuListener() {

        @Override
        public void onMenuLoaded(ArrayList<AutoMenuEntity> list) {
            mAdapter.setData(list);
        }

        @Override
        public void onMenuUpdated(ArrayList<AutoMenuEntity> list) {
            mAdapter.setData(list);
        }
    };

    /**
     * 广播接收者，把消息转给handler
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing what extra gives 0, which MenuHandler ignores.
            if (intent != null) {
                int what = intent.getIntExtra("what", 0);
                if (mHandler != null) {
                    // Forwards the code as a Message, so handling runs on the looper of the thread
                    // that created mHandler rather than inside onReceive.
                    mHandler.sendMessage(mHandler.obtainMessage(what));
                }
            }
        }
    }

    /**
     * All preference reads and writes here use this one object, the same one mPrefsListener
     * watches.
     */
    private SharedPreferences getSharedPrefs() {
        return MainApplication.getSharePrefer();
    }

    /**
     * Holds the fragment only weakly; once it has been collected, incoming messages are dropped.
     */
    private static class MenuHandler extends Handler {
        private WeakReference<LeftSlidingMenuFragment> fragmentRef;

        private MenuHandler(LeftSlidingMenuFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LeftSlidingMenuFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    // Only code 2014006 has an effect, redrawing the login header; every other
                    // code is ignored.
                    case 2014006:
                        fragment.refreshLoginState();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Can be called from any thread: the view work is posted with runOnUiThread, and nothing
     * happens unless the fragment is added.
     */
    public void refreshUserInfo() {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (StatisticsUtil.isLogin()) {
                        // Nickname wins over username; when both are empty the nickname view keeps
                        // its current text.
                        String username = getSharedPrefs().getString("username", "");
                        String nickname = getSharedPrefs().getString("nickname", "");
                        if (!TextUtils.isEmpty(nickname)) {
                            showNickname(nickname);
                        } else if (!TextUtils.isEmpty(username)) {
                            showNickname(username);
                        }
                        // Only the logged-in path redraws the menu rows here.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    public void ensureAdded() {
        if (!isAdded()) {
        }
    }

    /**
     * Redraws every header part except the login area, which refreshLoginState handles at view
     * creation, on broadcasts and on login-related key changes.
     */
    private void refreshAll() {
        refreshReadTime();
        refreshVipRemind();
        refreshMessageRemind();
        refreshBindIcons();
        refreshSignState();
        refreshSettingRemind();
        refreshCurrency();
        refreshCash();
    }

    private void refreshReadTime() {
        // Each refresh method below does nothing unless isAdded is true.
        if (isAdded()) {
            if (StatisticsUtil.isLogin() && !StatisticsUtil.isGuest()) {
                tv_left_menu_top_read_time_remind.setVisibility(View.VISIBLE);
                int readTime = MainApplication.getSharePrefer().getInt("user_read_time", 0);
                // 判断时分
                if (readTime >= 60) {
                    // The stored total is split by 60 into hours and minutes: 135 shows as 2 hours
                    // 15 minutes, while 45 skips the hour part.
                    int hour = readTime / 60;
                    int minute = readTime % 60;
                    tv_left_menu_top_read_time_remind.setText("本周读书" + hour + "小时" + minute + "分钟");
                } else {
                    tv_left_menu_top_read_time_remind.setText("本周读书" + readTime + "分钟");
                }
            } else {
                // Guests and logged-out users do not see the reading time.
                tv_left_menu_top_read_time_remind.setVisibility(View.GONE);
            }
        }
    }

    private void refreshVipRemind() {
        if (isAdded()) {
            // The VIP remind stays visible in every state; only its text changes.
            mTVMyVipRemind.setVisibility(View.VISIBLE);
            if (StatisticsUtil.isLogin() && !StatisticsUtil.isGuest()) {
                if (StatisticsUtil.isVip()) {
                    long vip_expire_time = MainApplication.getSharePrefer().getLong("vip_expire_time", 0L);
                    // The stored value is multiplied by 1000 before formatting as yyyy-MM-dd, e.g.
                    // 1700000000 becomes 1700000000000, and a suffix is appended.
                    mTVMyVipRemind.setText(DateUtils.format("yyyy-MM-dd", vip_expire_time * 1000L) + "到期");
                } else {
                    mTVMyVipRemind.setText(getResources().getString(R.string.my_not_open));
                }
            } else {
                mTVMyVipRemind.setText(getResources().getString(R.string.my_not_open));
            }
        }
    }

    private void refreshBindIcons() {
        if (isAdded()) {
            // Each of the three icons switches on its own between an active and a disabled
            // drawable.
            if (StatisticsUtil.isPhoneBound()) {
                mIVBindPhone.setBackgroundResource(R.drawable.sidebar_list_binding_icon_phone);
            } else {
                mIVBindPhone.setBackgroundResource(R.drawable.sidebar_list_binding_icon_phone_disabled);
            }
            if (StatisticsUtil.isQQBound()) {
                mIVBindQQ.setBackgroundResource(R.drawable.sidebar_list_binding_icon_qq);
            } else {
                mIVBindQQ.setBackgroundResource(R.drawable.sidebar_list_binding_icon_qq_disabled);
            }
            if (StatisticsUtil.isWechatBound()) {
                mIVBindWX.setBackgroundResource(R.drawable.sidebar_list_binding_icon_wechat);
            } else {
                mIVBindWX.setBackgroundResource(R.drawable.sidebar_list_binding_icon_wechat_disabled);
            }
        }
    }

    private void refreshMessageRemind() {
        if (isAdded()) {
            // The dot follows StatisticsUtil.hasAccountMessage; goMyMessage resets account_message
            // to clear it.
            if (StatisticsUtil.hasAccountMessage()) {
                mIVMyMessageRemind.setVisibility(View.VISIBLE);
            } else {
                mIVMyMessageRemind.setVisibility(View.GONE);
            }
        }
    }

    public void refreshSignState() {
        if (isAdded()) {
            if (StatisticsUtil.isLogin() && !StatisticsUtil.isGuest()) {
                // Three looks: a logged-in non-guest not yet checked in gets the highlighted
                // button, one already checked in sees the streak, guests and logged-out users get
                // a neutral prompt.
                if (!StatisticsUtil.hasCheckedIn()) {
                    // 尚未签到
                    mSignView.setText("尚未签到，连签有礼");
                    mSignView.setBackgroundResource(R.drawable.login_btn);
                    mSignView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    int checkin_days = getSharedPrefs().getInt("checkin_days", 0);
                    // Built as an HTML font tag with the app main colour, so after Html.fromHtml
                    // only the checkin_days number is coloured.
                    String remind = "已签到，当前连签<font color='" + getString(R.string.app_main_color_string) + "'>" + checkin_days + "</font>天";
                    mSignView.setText(Html.fromHtml(remind));
                    mSignView.setBackgroundResource(R.drawable.sign_status_bg);
                    mSignView.setTextColor(getResources().getColor(R.color.color_999999));
                }
            } else {
                mSignView.setText("签到领币，连签有惊喜");
                mSignView.setBackgroundResource(R.drawable.sign_status_bg);
                mSignView.setTextColor(getResources().getColor(R.color.color_999999));
            }
        }
    }

    private void applyWelfareCenterRemind(StatusCode statusCode) {
        if (isAdded()) {
            int code = statusCode.getValue();
            // 40001 shows the dot, 40002 hides it, any other value leaves it unchanged.
            if (code == 40001) {
                mIVWelfareCenterRemind.setVisibility(View.VISIBLE);
            } else if (code == 40002) {
                mIVWelfareCenterRemind.setVisibility(View.GONE);
            }
        }
    }

    private void refreshSettingRemind() {
        if (isAdded()) {
            // One dot for two sources: it shows when either an update or a new message is
            // reported.
            if (StatisticsUtil.hasUpdate() || StatisticsUtil.hasNewMessage()) {
                tv_left_fragment_setting_remind.setVisibility(View.VISIBLE);
            } else {
                tv_left_fragment_setting_remind.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 刷新阅读币文案
     */
    private void refreshCurrency() {
        if (isAdded()) {
            int total = StatisticsUtil.getCurrencyTotal();
            // Only the total inside the font tag takes the main colour.
            String currency = "<font color='" + getString(R.string.app_main_color_string) + "'>" + total + "</font> 阅读币";
            mCurrencyView.setText(Html.fromHtml(currency));
        }
    }

    private void refreshCash() {
        if (isAdded()) {
            // Falls back to "0.00" when nothing is stored.
            String cashString = MainApplication.getSharePrefer().getString("user_cash", "0.00");
            String cashStr = cashString + "元·去赚钱";
            SpannableString cash = new SpannableString(cashStr);
            // For cash "12.50" the text is those 5 characters plus a 5-character suffix, 10 in
            // all; the colour span covers indices 0 to 4, the amount.
            cash.setSpan(new ForegroundColorSpan(Color.parseColor(getString(R.string.app_main_color_string))), 0, cashString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The size span covers the last three characters, cash.length() - 3 to the end:
            // indices 7 to 9 of that 10-character text.
            cash.setSpan(new AbsoluteSizeSpan(DisplayUtils.dp2px(mActivity, 13.0F)), cash.length() - 3, cash.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mCashView.setText(cash);
        }
    }

    public void refreshLoginState() {
        if (isAdded()) {
            if (StatisticsUtil.isLogin()) {
                // The logged-in path includes guests; the guest checks below only decide the
                // prompt and the photo.
                SharedPreferences sp = getSharedPrefs();
                /******************* login *****************************/
                if (StatisticsUtil.isGuest()) {
                    // Guests keep the login prompt visible next to their nickname.
                    tv_left_menu_top_login_remind.setVisibility(View.VISIBLE);
                } else {
                    tv_left_menu_top_login_remind.setVisibility(View.GONE);
                }
                /********************** user choose photo *********************************/
                String photoPath = sp.getString("photo", "");
                // The photo is applied only when the stored path is non-empty and passid is
                // non-zero; otherwise the current image stays.
                int passid = sp.getInt("passid", 0);
                String username = sp.getString("username", "");
                String nickName = sp.getString("nickname", "");
                // An empty nickname falls back to the username before display.
                if (TextUtils.isEmpty(nickName)) {
                    nickName = username;
                }
                /**************** use photos *****************/
                if (!StatisticsUtil.isGuest()) {
                    if (!TextUtils.isEmpty(photoPath) && passid != 0) {
                        header_photo.setImageURI(photoPath);
                    }
                } else {
                    // A guest's avatar is reset with an empty URI.
                    header_photo.setImageURI("");
                }
                /********** user name show *****************/
                if (!TextUtils.isEmpty(nickName)) {
                    showNickname(nickName);
                } else if (!TextUtils.isEmpty(username)) {
                    showNickname(username);
                }
            } else {
                // Logged out: the nickname is hidden and the login prompt shown, while the avatar
                // is left as it was.
                tv_left_menu_top_nickname.setVisibility(View.GONE);
                tv_left_menu_top_login_remind.setVisibility(View.VISIBLE);
            }
            // The menu rows are redrawn in every added state, logged in or not.
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showNickname(final String nickName) {
        // An empty name is ignored, leaving the previous text in place.
        if (TextUtils.isEmpty(nickName)) {
            return;
        }
        // Two trailing spaces; the last one is later covered by the VIP icon span.
        final String vipTip = "  ";
        Drawable drawable;
        // vip_status 1 picks the coloured icon and red text; any other value, including a missing
        // key read as 0, the grey icon and dark text.
        if (getSharedPrefs().getInt("vip_status", 0) == 1) {
            drawable = ContextCompat.getDrawable(getActivity(), R.drawable.sidebar_vip_icon);
            tv_left_menu_top_nickname.setTextColor(getResources().getColor(R.color.sidebar_text_ff3939));
        } else {
            drawable = ContextCompat.getDrawable(getActivity(), R.drawable.sidebar_vip_icon_gray);
            tv_left_menu_top_nickname.setTextColor(getResources().getColor(R.color.color_333333));
        }
        // An image span draws its drawable within its bounds, so they are set to the intrinsic
        // size before it goes into the span.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        final Drawable finalDrawable = drawable;

        // Tapping the icon opens VIPPrivilegesActivity directly, with no login check, behind the
        // same fast-click guard.
        final ClickableImageSpan span = new ClickableImageSpan(drawable, 1) {
            @Override
            public void onSpanClick(View view) {
                if (StatisticsUtil.isFastClick(500L)) return;
                Intent intent = new Intent(getActivity(), VIPPrivilegesActivity.class);
                startActivity(intent);
            }
        };
        tv_left_menu_top_nickname.setVisibility(View.VISIBLE);
        // Without this movement method the TextView would not pass touches on to the clickable
        // span.
        tv_left_menu_top_nickname.setMovementMethod(ClickableImageSpan.ClickableMovementMethod.getInstance());
        // 昵称过长时截断，为末尾的VIP图标留出位置
        if (mNicknameLayoutListener != null) {
            // Removing the previous call's listener first keeps at most one listener on the view.
            tv_left_menu_top_nickname.removeOnLayoutChangeListener(mNicknameLayoutListener);
        }
        // The text is set inside the layout callback because it needs the view's measured width,
        // which is known only after layout.
        mNicknameLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Paint paint = tv_left_menu_top_nickname.getPaint();
                int totalWidth = tv_left_menu_top_nickname.getMeasuredWidth();
                int nickNameWidth = (int) paint.measureText(nickName);
                SpannableString sp;
                // Truncates only when name plus icon is wider than the view and the name has more
                // than 8 characters: a 12-character name becomes its first 7 characters, "..." and
                // two spaces, 12 characters in all.
                if ((nickNameWidth + finalDrawable.getIntrinsicWidth() > totalWidth) && nickName.length() > 8) {
                    sp = new SpannableString(nickName.substring(0, 7) + "...  ");
                } else {
                    sp = new SpannableString(nickName + vipTip);
                }
                // The span covers the last character, the second trailing space, so the icon takes
                // its place.
                sp.setSpan(span, sp.length() - 1, sp.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tv_left_menu_top_nickname.setText(sp);
            }
        };
        tv_left_menu_top_nickname.addOnLayoutChangeListener(mNicknameLayoutListener);
    }

    /**
     * Single start point for the screens opened from this menu.
     */
    private void launch(Intent intent) {
        startActivity(intent);
    }

    /**
     * Maps each changed key to the one refresh it affects; other keys are ignored.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener mPrefsListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // The photo is read through StatisticsUtil.getUserPhoto; an empty path clears the
            // avatar.
            if ("photo".equals(key)) {
                String photoPath = StatisticsUtil.getUserPhoto();
                if (!TextUtils.isEmpty(photoPath)) {
                    header_photo.setImageURI(photoPath);
                } else {
                    header_photo.setImageURI("");
                }
            } else if ("islogin".equals(key)
                    || "nickname".equals(key)
                    || "username".equals(key)) {
                // Login, nickname and username changes redraw the whole login header.
                refreshLoginState();
            } else if ("checkin".equals(key) || "checkin_days".equals(key)) {
                refreshSignState();
            } else if ("haveUpdate".equals(key)
                    || "message".equals(key)) {
                refreshSettingRemind();
            } else if ("account_message".equals(key)) {
                refreshMessageRemind();
            } else if ("user_read_time".equals(key)) {
                refreshReadTime();
            } else if ("passid".equals(key)) {
                // A passid change clears the stored reading-time record before the reading time is
                // redrawn.
                ReadTimeMod.getInstance().clearUserReadTimeRecord();
                refreshReadTime();
            } else if ("currency_total".equals(key)) {
                refreshCurrency();
            } else if ("user_cash".equals(key)) {
                refreshCash();
            }
        }
    };

    /**
     * Exposes mHandler so callers can post message codes without sending a broadcast.
     */
    public Handler getHandler() {
        return mHandler;
    }

}
