/*
 * Lets the user enter an invite code and claim its reward. The open-envelope button starts
 * disabled, and a text watcher enables it only while the input is non-empty. A click logs an
 * event, then either asks the user to bind a phone or sends the code through
 * ApiClient.fillInviteCode. A status-0 reply stores the money, VIP days and VIP end time, updates
 * the shared VIP and money state, refreshes the side menu and swaps the unfilled layout for the
 * filled reward layout; any other status or a request failure shows a toast and logs an error
 * event.
 */
package com.alretec.reader.inviteDisciple.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.activity.user.BindPhoneActivity;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.status.StatusCode;
import com.alretec.reader.frgt.shelf.LeftSlidingMenuFragment;
import com.alretec.reader.inviteDisciple.response.InviteCodeResponse;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.MessageDialog;
import com.km.easyhttp.callback.HttpCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能描述：填写邀请码
 */

public class InviteCodeActivity extends BaseActivity {

    /**
     * Event code posted on EventBus after a successful claim, so subscribers elsewhere can react
     * to it.
     */
    private static final int StatusCode_InviteCode = 60001;

    @BindView(R.id.et_invite_code_input)
    EditText mEtInputCode;
    @BindView(R.id.tv_reward_money)
    TextView mTvRewardMoney;
    @BindView(R.id.tv_open_envelope)
    TextView mTvOpenEnvelope;
    @BindView(R.id.rl_invite_code_filled)
    RelativeLayout mRlFilled;
    @BindView(R.id.rl_invite_code_unfilled)
    RelativeLayout mRlUnfilled;

    private String rewardMoney;    //将获得的现金奖励
    private int rewardVipDays;    //将获得的VIP奖励
    private int vipEndTime;    //VIP过期时间

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.layout_invite_code);
        // Binding needs the layout already set, because the @BindView fields are looked up in it.
        ButterKnife.bind(this);
    }

    @Override
    protected void onInitView() {
        // The watcher only fires on edits, so the initial empty state is set here.
        mTvOpenEnvelope.setEnabled(false);
        mEtInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            /**
             * 判断是否有内容，没有内容不能点击 拆红包
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the EditText itself. Whitespace-only text counts as non-empty, since
                // TextUtils.isEmpty checks only for null or zero length.
                if (TextUtils.isEmpty(mEtInputCode.getText().toString())) {
                    mTvOpenEnvelope.setEnabled(false);
                } else {
                    mTvOpenEnvelope.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBarView.setCenterTitle("填写畅读卡");
    }

    @Override
    protected boolean isSwipeBackEnable() {
        return true;
    }

    @OnClick(R.id.tv_open_envelope)
    public void onClickOpenEnvelope(View view) {
        StatisticsUtil.onEvent(this, "yaoqing_chaihongbao");
        // The code is submitted only once a phone is bound. Otherwise the dialog is shown and the
        // typed code stays in the field for a later tap.
        if (!StatisticsUtil.isPhoneBound()) {
            showBindPhoneDialog();
        } else {
            String inviteCode = mEtInputCode.getText().toString();
            submitInviteCode(inviteCode);
        }
    }

    private void showBindPhoneDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(this).
                setTitle("绑定手机").
                setMessage("绑定手机后才能填写畅读卡哦！").
                setPositiveButton("立即绑定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(InviteCodeActivity.this, BindPhoneActivity.class);
                        intent.putExtra("key_flag_show_bind_phone_view", 1);
                        startActivity(intent);
                    }
                }).
                setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Skips showing when the activity is finishing, since a dialog attached to a closing
        // window can fail to show.
        if (!isFinishing()) {
            builder.create().show();
        }
    }

    private void submitInviteCode(String inviteCode) {
        ApiClient.fillInviteCode(inviteCode, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                InviteCodeResponse response = (InviteCodeResponse) o;
                handleResponse(response);
            }

            public void handleResponse(InviteCodeResponse response) {
                // A null response is ignored silently, unlike onFailure, which shows a toast.
                if (response != null) {
                    if (response.getStatus() == 0) {
                        InviteCodeResponse.DataBean data = response.getData();
                        // The rewards are copied into fields before showReward reads them. The VIP
                        // end time also goes to StatisticsUtil, and LeftSlidingMenuFragment is
                        // asked to refresh its user info.
                        if (data != null) {
                            rewardMoney = data.getMoney();
                            rewardVipDays = data.getVipDays();
                            vipEndTime = data.getVipEndTime();
                            StatisticsUtil.setVipEndTime(vipEndTime);
                            LeftSlidingMenuFragment.getInstance().refreshUserInfo();
                        }
                        showReward(rewardMoney, rewardVipDays);

                        StatisticsUtil.updateMoney(rewardMoney);
                        EventBus.getDefault().post(new StatusCode(StatusCode_InviteCode));
                    } else {
                        ToastUtil.show(response.getMessage());
                        StatisticsUtil.onEvent(InviteCodeActivity.this, "yaoqing_cuowu");
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String message) {
                ToastUtil.show(message);
                StatisticsUtil.onEvent(InviteCodeActivity.this, "yaoqing_cuowu");
            }
        });
    }

    /**
     * 这里根据网络请求的金额和VIP天数显示这样一条字符串：    奖励  1.00    元    +   7   天VIP
     *
     * @param money   现金
     * @param vipDays VIP天数
     */
    private void showReward(String money, int vipDays) {
        // With money "1.00" and vipDays 7, the text is 奖励1.00元 + 7天VIP. Hiding the unfilled layout
        // and showing the filled one then replaces the input form with the result.
        mTvRewardMoney.setText("奖励" + money + "元" + " + " + vipDays + "天VIP");
        mRlUnfilled.setVisibility(View.GONE);
        mRlFilled.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.tv_invite_code_back)
    public void onClickBack(View view) {
        finish();
    }
}
