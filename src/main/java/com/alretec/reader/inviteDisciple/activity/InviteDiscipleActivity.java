/*
 * Runs the invite-friends earning screen, which takes one of three shapes depending on a step
 * value from the server. loadData calls requestEntry, whose reply stores the detail rules URL. It
 * then shows the sign-up rules layout for step 0, the two-tab pager with invite data passed to its
 * first fragment for step 1, or the ban layout for step 2. The sign-up button calls signInvite
 * and, on success, shows InviteSignDialog; continuing or cancelling that dialog requests the entry
 * again, so the screen is rebuilt from fresh data. The fromNotify flag, read from the launching
 * intent, makes both back paths open MainActivity instead of going back.
 */
package com.alretec.reader.inviteDisciple.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.MainActivity;
import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity2;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.inviteDisciple.adapter.InviteDiscipleAdapter;
import com.alretec.reader.inviteDisciple.dialog.InviteSignDialog;
import com.alretec.reader.inviteDisciple.fragment.BaseInviteFragment;
import com.alretec.reader.inviteDisciple.fragment.InviteDiscipleFragment;
import com.alretec.reader.inviteDisciple.response.InviteDiscipleEntryResponse;
import com.alretec.reader.inviteDisciple.response.InviteSignResponse;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.views.PagerSlidingTabStrip;
import com.alretec.reader.views.StatusView;
import com.km.easyhttp.callback.HttpCallback;
import com.umeng.socialize.UMShareAPI;

/**
 * 功能描述：赚钱界面，活动界面
 */

public class InviteDiscipleActivity extends BaseActivity2 {

    @BindView(R.id.invite_tab)
    PagerSlidingTabStrip mPagerSlidingTabStrip;

    @BindView(R.id.invite_pager)
    ViewPager mViewPager;

    @BindView(R.id.layout_sign)
    LinearLayout layout_sign;

    @BindView(R.id.tv_reward_info2)
    TextView tv_reward_info2;

    @BindView(R.id.tv_reward_info)
    TextView tv_reward_info;

    @BindView(R.id.layout_not_sign)
    RelativeLayout layout_not_sign;
    @BindView(R.id.layout_ban)
    LinearLayout layout_ban;


    private View contentView;

    private InviteDiscipleAdapter pagerAdapter;
    /**
     * Boolean intent extra; when true, back navigation goes to MainActivity.
     */
    public static final String EXTRA_NOTIFY_OPEN = "IS_NOTIFY_OPEN";

    private boolean fromNotify = false;
    /**
     * Set from each entry response that carries data and opened by the detail-rule link; it stays
     * null until the first such response.
     */
    private String detailRulesUrl;
    private InviteSignDialog signDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent parsing, inflation and binding happen before super.onCreate, so contentView and
        // the bound views already exist whenever the base class asks createContentView for them.
        parseIntent();
        contentView = LayoutInflater.from(this).inflate(R.layout.layout_invite_friend, null);
        ButterKnife.bind(this, contentView);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so parseIntent reads the new extras rather than
        // the ones from launch. The entry is then reloaded.
        setIntent(intent);
        parseIntent();
        loadData();
    }

    @Override
    protected View createContentView() {
        // The pager is configured each time the base class requests the content view. The bound
        // views must already exist, which onCreate ensures.
        initViewPager();
        return contentView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that carry data and have request code 10103 or 10104 are passed to
        // UMShareAPI; all others are dropped here.
        if (data != null) {
            if (requestCode == 10103
                    || requestCode == 10104) {
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            fromNotify = intent.getBooleanExtra(EXTRA_NOTIFY_OPEN, false);
        }
    }


    /**
     * 有两个界面，所以初始化pageradapter,再由viewpager管理
     */
    private void initViewPager() {
        pagerAdapter = new InviteDiscipleAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_16));
        mPagerSlidingTabStrip.setTextColorResource(R.color.color_666666);
        mPagerSlidingTabStrip.setSelectedTextColorResource(R.color.app_main_color);
        mPagerSlidingTabStrip.setIndicatorHeight(4);
        mPagerSlidingTabStrip.setIndicatorColorResource(R.color.app_main_color);
        mPagerSlidingTabStrip.setUnderlineHeight(0);
        mPagerSlidingTabStrip.setDividerWidth(2);
        mPagerSlidingTabStrip.setDividerColorResource(R.color.color_ebebeb);
        mPagerSlidingTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tab 0 and tab 1 each log their own analytics event; other positions log nothing.
                if (0 == position) {
                    StatisticsUtil.onEvent(InviteDiscipleActivity.this, "yaoqing_yaoqingtudi");
                } else if (1 == position) {
                    StatisticsUtil.onEvent(InviteDiscipleActivity.this, "yaoqing_wodetudi");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void loadData() {
        requestEntry();
    }

    @Override
    protected String getTitleText() {
        return "邀请好友赚钱";
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return false;
    }

    /**
     * 请求入口
     */
    private void requestEntry() {
        ApiClient.getInviteEntry(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                InviteDiscipleEntryResponse response = (InviteDiscipleEntryResponse) o;
                handleEntryResponse(response);
            }

            public void handleEntryResponse(InviteDiscipleEntryResponse response) {
                // A null reply and a non-zero status both put the status view into ERROR. Only
                // status 0 handles the data and marks SUCCEED.
                if (response == null) {
                    setLoadStatus(StatusView.Status.ERROR);
                } else {
                    if (response.getStatus() == 0) {
                        handleEntryData(response.getData());
                        setLoadStatus(StatusView.Status.SUCCEED);
                    } else {
                        ToastUtil.show(response.getMessage());
                        setLoadStatus(StatusView.Status.ERROR);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String message) {
                setLoadStatus(StatusView.Status.ERROR);
            }
        });
    }

    /**
     * 处理入口数据
     */
    private void handleEntryData(InviteDiscipleEntryResponse.DataBean data) {
        if (data != null) {
            detailRulesUrl = data.getDetailRulesUrl();

            // Steps other than 0, 1 and 2 leave every layout unchanged, though the rules URL is
            // still updated.
            int step = data.getStep();
            if (step == 0) {
                // 展示邀请规则界面
                InviteDiscipleEntryResponse.DataBean.InviteDataBean inviteData = data.getInviteData();
                showInviteData(inviteData);
            } else if (1 == step) {
                // 展示邀请和徒弟列表页面
                showInviteFragment(detailRulesUrl, data);
            } else if (2 == step) {
                // 展示封禁状态界面
                showBanState();
            }
        }
    }

    /**
     * 当用户没报名是，则会出现该条码规则
     */
    private void showInviteData(InviteDiscipleEntryResponse.DataBean.InviteDataBean inviteData) {
        layout_ban.setVisibility(View.GONE);
        layout_not_sign.setVisibility(View.VISIBLE);

        if (inviteData != null) {
            String signMoney = inviteData.getSignMoney();
            // The amount is substituted into the string resource, and the result is parsed as
            // HTML.
            String str_signMoney = String.format(getResources().getString(R.string.invite_reward_info), signMoney);
            tv_reward_info.setText(Html.fromHtml(str_signMoney));


            String getApprenticeMoney = inviteData.getGetApprenticeMoney();
            String str_getApprenticeMoney = String.format(getResources().getString(R.string.invite_reward_info2), getApprenticeMoney);
            String str_info = Html.fromHtml(str_getApprenticeMoney).toString();

            // The HTML is flattened to plain text before spanning, which drops its own markup. The
            // spans then color and enlarge getApprenticeMoney.length() characters starting at
            // index 10; for example, "12.5" covers indexes 10 to 13, end exclusive.
            SpannableString spannableString = new SpannableString(str_info);
            spannableString.setSpan(new
                    ForegroundColorSpan(getResources().getColor(R.color.app_main_color)), 10, getApprenticeMoney.length() + 10,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // The 18dp size is converted to pixels because AbsoluteSizeSpan with a single int
            // argument takes pixels.
            spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtils.dp2px(this, 18.0F)), 10, getApprenticeMoney.length() + 10,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_reward_info2.setText(spannableString);
        }
    }

    @OnClick(R.id.tv_sign_btn)
    public void onClickSign(View v) {
        StatisticsUtil.onEvent(this, "yaoqing_baoming");
        ApiClient.signInvite(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                InviteSignResponse response = (InviteSignResponse) o;
                handleSignResponse(response);
            }

            public void handleSignResponse(InviteSignResponse response) {
                if (response != null) {
                    // Status 0 with null data does nothing; only a non-zero status shows the
                    // server message.
                    if (response.getStatus() == 0 && response.getData() != null) {
                        String data = response.getData().getMoney();
                        String amount=response.getData().getAmount();
                        // The dialog shows the money value, while StatisticsUtil receives the
                        // separate amount field.
                        showSignSuccessDialog(data);
                        StatisticsUtil.updateMoney(""+amount);
                    } else if (response.getStatus() != 0) {
                        ToastUtil.show(response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String message) {
                ToastUtil.show(message);
            }
        });
    }

    private void showSignSuccessDialog(String data) {
        signDialog = new InviteSignDialog(this);
        // show() must come first, because Dialog.onCreate, which looks up tvMoney and tvEarn, runs
        // during the first show; before it the getters return null.
        signDialog.show();
        signDialog.getTvMoney().setText(data + "元");
        signDialog.getTvEarn().setOnClickListener(new ContinueClickListener());
        // Cancelling the dialog reloads the entry, just as the continue button does.
        signDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                requestEntry();
            }
        });
    }

    /**
     * 当用户已经报名时，会出该界面
     */
    private void showInviteFragment(String detailRulesUrl, InviteDiscipleEntryResponse.DataBean data) {
        layout_not_sign.setVisibility(View.GONE);
        layout_ban.setVisibility(View.GONE);
        // Only the first page receives the data, and only if it is an InviteDiscipleFragment;
        // instanceof already rejects null.
        BaseInviteFragment fragment = pagerAdapter.getFragment(0);
        //区分是否是InviteDiscipleFragment
        if (fragment != null && fragment instanceof InviteDiscipleFragment) {
            ((InviteDiscipleFragment) fragment).showInviteData(detailRulesUrl, data.getInviteData());
        }
    }

    private void showBanState() {
        layout_not_sign.setVisibility(View.GONE);
        layout_ban.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_look_detail_rule)
    public void onClickLookDetailRule() {
        // Opens whatever the last entry response stored; before any entry data arrives, this is
        // null.
        StatisticsUtil.openUrl(InviteDiscipleActivity.this, detailRulesUrl);
    }

    @Override
    protected void setupTitleBar() {
        mTitleBar.setBtnListener(new TitleBarListener() {
            @Override
            public void btnLeftListener(View view) {
                // Title-bar back mirrors the hardware back key below.
                if (fromNotify) {
                    goToMain();
                } else {
                    goBack();
                }
            }

            @Override
            public void btnRightListener(View view) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (fromNotify) {
                    goToMain();
                } else {
                    goBack();
                }
                // Returning true consumes the back key, so the default handling in super does not
                // also run.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void goToMain() {
        // MainActivity is started before finish, so the user lands there rather than on whatever
        // lies below.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Continue button in the sign dialog: it logs an event, reloads the entry and then dismisses
     * the dialog. dismiss does not fire the cancel listener, so the entry is requested only once.
     */
    private class ContinueClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            StatisticsUtil.onEvent(InviteDiscipleActivity.this, "yaoqing_jixuZQ");
            requestEntry();
            if (signDialog != null) {
                signDialog.dismiss();
            }
        }
    }
}
