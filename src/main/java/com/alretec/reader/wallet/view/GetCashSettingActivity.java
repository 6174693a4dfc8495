/*
 * Shows and edits a user's WeChat and Alipay withdrawal settings. loadData fetches the settings
 * through ApiClient and writes them into the bound views. Taps then set the default way on the
 * server, open an input dialog whose result goes to modifyAccountInfo, or start WeChat OAuth
 * binding. The displayed text doubles as state: the click guards decide whether an account is
 * complete by comparing labels with the same literal strings that showWeixinInfo, showAlipayInfo
 * and the reset methods write, so those literals must stay identical everywhere. Every
 * default-marker change goes through updateDefaultIndicator, where way 1 is WeChat and 2 is
 * Alipay.
 */
package com.alretec.reader.wallet.view;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity2;
import com.alretec.reader.activity.user.LoadingCallback;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.response.BaseResponse;
import com.alretec.reader.account.OAuthManager;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.InputDialog;
import com.alretec.reader.views.StatusView;
import com.alretec.reader.wallet.entity.GetCashSettingResponse;
import com.alretec.reader.wallet.entity.ModifyGetCashInfoResponse;
import com.km.easyhttp.callback.HttpCallback;
import com.usercenter2345.library.bean.CommonResponse;

import com.usercenter2345.library.network.HttpRequest;

import org.geometerplus.android.util.UIUtil;

public class GetCashSettingActivity extends BaseActivity2 {
    /**
     * The binder fills these fields and nulls them on unbind, so the show and update methods below
     * must only run while the views are bound.
     */
    @BindView(R.id.alipay_account)
    TextView alipay_account;
    @BindView(R.id.alipay_default_msg)
    TextView alipay_default_msg;
    @BindView(R.id.alipay_indicate_default_icon)
    ImageView alipay_indicate_default_icon;
    @BindView(R.id.alipay_modify_account)
    TextView alipay_modify_account;
    @BindView(R.id.alipay_modify_name)
    TextView alipay_modify_name;
    @BindView(R.id.alipay_name)
    TextView alipay_name;
    @BindView(R.id.weixin_bind)
    TextView weixin_bind;
    @BindView(R.id.weixin_default_msg)
    TextView weixin_default_msg;
    @BindView(R.id.weixin_indicate_default_icon)
    ImageView weixin_indicate_default_icon;
    @BindView(R.id.weixin_modify_name)
    TextView weixin_modify_name;
    @BindView(R.id.weixin_name)
    TextView weixin_name;

    /**
     * Binding happens before the view is returned, so the fields are set before any server
     * response writes into them.
     */
    @Override
    protected View createContentView() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.activity_getcash_setting, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    protected void loadData() {
        loadCashSetting();
    }

    @Override
    protected String getTitleText() {
        return "提现设置";
    }

    /**
     * Reads the bind label and the name text as state: for example, if showWeixinInfo saw isBind 0
     * it set the unbound label, so this toast fires and no request is sent.
     */
    @OnClick({R.id.weixin_default_msg})
    void setWeixinDefault() {
        if ("去绑定".equals(weixin_bind.getText().toString())) {
            ToastUtil.showToast("微信未绑定");
            return;
        } else if ("用于打款验证，务必真实".equals(weixin_name.getText().toString())) {
            ToastUtil.showToast("微信钱包信息未补充完整");
            return;
        }
        setDefaultWay(1);
    }

    /**
     * The account is empty only when showAlipayInfo or resetAlipayInfo wrote "", and the name
     * matches the prompt only when no name was set, so either case blocks setDefaultWay(2).
     */
    @OnClick({R.id.alipay_default_msg})
    void setAlipayDefault() {
        if (TextUtils.isEmpty(alipay_account.getText().toString())) {
            ToastUtil.showToast("支付宝信息未补充完整");
            return;
        } else if ("用于打款验证，务必真实".equals(alipay_name.getText().toString())) {
            ToastUtil.showToast("支付宝信息未补充完整");
            return;
        }
        setDefaultWay(2);
    }

    @OnClick({R.id.weixin_bind})
    void goWeixinBind() {
        bindWeixin();
    }

    /**
     * The prompt text is turned into "" so the dialog never offers the prompt as if it were an
     * existing name; type 1 means WeChat real name.
     */
    @OnClick({R.id.weixin_modify_name})
    void modify_weixin_name() {
        String name = weixin_name.getText().toString();
        showModifyDialog("微信帐号真实姓名", "用于打款验证，务必真实".equals(name) ? "" : name, 1);
    }

    /**
     * Passes the current account unchanged, which is "" when none is set; type 2 is the only type
     * with the length limit.
     */
    @OnClick({R.id.alipay_modify_account})
    void modify_alipay_account() {
        showModifyDialog("支付宝帐号", alipay_account.getText().toString(), 2);
    }

    @OnClick({R.id.alipay_modify_name})
    void modify_alipay_name() {
        String name = alipay_name.getText().toString();
        showModifyDialog("支付宝帐号真实姓名", "用于打款验证，务必真实".equals(name) ? "" : name, 3);
    }

    /**
     * There are three error paths: a null response, a non-zero status (which also shows the server
     * message), and missing data. Each sets the ERROR status, and the views keep their layout
     * defaults.
     */
    private void loadCashSetting() {
        ApiClient.getCashSetting(new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleCashSettingResponse((GetCashSettingResponse) response);
            }

            // Both sections are filled before SUCCEED is set, so the screen never reports success
            // with one side unfilled.
            public void handleCashSettingResponse(GetCashSettingResponse response) {
                if (response == null) {
                    GetCashSettingActivity.this.setLoadStatus(StatusView.Status.ERROR);
                } else if (response.getStatus() != 0) {
                    GetCashSettingActivity.this.setLoadStatus(StatusView.Status.ERROR);
                    ToastUtil.showToast(response.getMessage());
                } else {
                    GetCashSettingResponse.DataBean data = response.getData();
                    if (data == null) {
                        GetCashSettingActivity.this.setLoadStatus(StatusView.Status.ERROR);
                        return;
                    }
                    // A null wechat or alipay part is not an error; the show methods reset that
                    // section to its unbound look instead.
                    GetCashSettingActivity.this.showWeixinInfo(data.getWechat());
                    GetCashSettingActivity.this.showAlipayInfo(data.getAlipay());
                    GetCashSettingActivity.this.setLoadStatus(StatusView.Status.SUCCEED);
                }
            }

            @Override
            public void onFailure(Throwable error, String errContent) {
                GetCashSettingActivity.this.setLoadStatus(StatusView.Status.ERROR);
            }
        });
    }

    // way: 1 = WeChat, 2 = Alipay
    private void setDefaultWay(final int way) {
        // The loading view is added in onStart and removed in onFinish, so it disappears on both
        // success and failure.
        ApiClient.setDefaultWithdrawWay(way, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleDefaultResponse((BaseResponse) response);
            }

            @Override
            public void onStart() {
                super.onStart();
                UIUtil.addLoadingView(GetCashSettingActivity.this, "设定中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                UIUtil.removeLoadingView();
            }

            // On status 0, both indicators are updated so that exactly one way looks default, even
            // if both were marked default before. A null response changes nothing and shows no
            // message.
            public void handleDefaultResponse(BaseResponse response) {
                if (response != null) {
                    if (response.getStatus() != 0) {
                        ToastUtil.showToast(response.getMessage());
                    } else if (response.getStatus() == 0) {
                        if (way == 1) {
                            GetCashSettingActivity.this.updateDefaultIndicator(1, true);
                            GetCashSettingActivity.this.updateDefaultIndicator(2, false);
                        } else if (way == 2) {
                            GetCashSettingActivity.this.updateDefaultIndicator(2, true);
                            GetCashSettingActivity.this.updateDefaultIndicator(1, false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String errContent) {
                ToastUtil.showToast("设为默认失败");
            }
        });
    }

    /**
     * Only the non-empty argument is written to the screen after success. For example,
     * modifyAccountInfo(2, null, "Li") sets alipay_name to "Li" and leaves alipay_account as it
     * was.
     */
    private void modifyAccountInfo(final int type, final String account, final String name) {
        ApiClient.modifyGetCashInfo(type, account, name, new HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleModifyResponse((ModifyGetCashInfoResponse) response);
            }

            @Override
            public void onStart() {
                super.onStart();
                UIUtil.addLoadingView(GetCashSettingActivity.this, "修改中...");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                UIUtil.removeLoadingView();
            }

            // Views change only when the server returns status 0; otherwise the server's message
            // is shown and the screen keeps its old values.
            public void handleModifyResponse(ModifyGetCashInfoResponse response) {
                if (response != null) {
                    if (response.getStatus() != 0) {
                        ToastUtil.showToast(response.getMessage());
                    } else {
                        if (response.getStatus() == 0) {
                            if (type == 1 && !TextUtils.isEmpty(name)) {
                                GetCashSettingActivity.this.weixin_name.setText(name);
                            }
                            if (type == 2 && !TextUtils.isEmpty(account)) {
                                GetCashSettingActivity.this.alipay_account.setText(account);
                            }
                            if (type == 2 && !TextUtils.isEmpty(name)) {
                                GetCashSettingActivity.this.alipay_name.setText(name);
                            }
                        }
                        // The server may pick a new default way after an edit. A value of 0 or
                        // missing data leaves the indicators alone, while 1 or 2 moves the default
                        // marker to that side.
                        com.alretec.reader.wallet.entity.ModifyGetCashInfoResponse.DataBean data = response.getData();
                        if (data != null && data.getDefaultWithdrawWay() != 0) {
                            if (data.getDefaultWithdrawWay() == 1) {
                                GetCashSettingActivity.this.updateDefaultIndicator(1, true);
                                GetCashSettingActivity.this.updateDefaultIndicator(2, false);
                            } else if (data.getDefaultWithdrawWay() == 2) {
                                GetCashSettingActivity.this.updateDefaultIndicator(1, false);
                                GetCashSettingActivity.this.updateDefaultIndicator(2, true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String errContent) {
                ToastUtil.showToast("修改失败");
            }
        });
    }

    /**
     * LoadingCallback receives this activity and a loading text. The error, cancel and fail paths
     * remove the loading view themselves after calling super.
     */
    private void bindWeixin() {
        OAuthManager.getInstance().authorize(this, new LoadingCallback(this, "绑定中...") {
            @Override
            public void onResponse(CommonResponse result) {
                super.onResponse(result);
                ToastUtil.showToast(result.message);
                // Only code 200 counts as bound; any other response still shows its message, but
                // the label and preference stay unchanged.
                if (200 == result.code) {
                    // Stores the bound status in shared preferences so other screens can read it
                    // without a request, and disables the label so binding cannot start twice.
                    MainApplication.getSharePrefer().edit().putInt("usercenter_oauth_weixin_status", 1).apply();
                    GetCashSettingActivity.this.weixin_bind.setText("已绑定");
                    GetCashSettingActivity.this.weixin_bind.setClickable(false);
                }
            }

            @Override
            public void onError(HttpRequest request, Exception error) {
                super.onError(request, error);
                ToastUtil.showToast("绑定失败");
                UIUtil.removeLoadingView();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                ToastUtil.showToast("绑定失败");
                UIUtil.removeLoadingView();
            }

            @Override
            public void onFail(HttpRequest request, CommonResponse response) {
                super.onFail(request, response);
                ToastUtil.showToast(response.message);
                UIUtil.removeLoadingView();
            }
        });
    }

    /**
     * A null part resets this section to the unbound look, so stale values from an earlier load
     * are not kept.
     */
    private void showWeixinInfo(GetCashSettingResponse.DataBean.WechatBean weixinInfo) {
        if (weixinInfo == null) {
            resetWeixinInfo();
            return;
        }
        int isBind = weixinInfo.getIsBind();
        String name = weixinInfo.getName();
        int status = weixinInfo.getStatus();
        // An unbound label stays clickable, so tapping it starts bindWeixin; a bound label does
        // nothing.
        if (isBind == 1) {
            this.weixin_bind.setText("已绑定");
            this.weixin_bind.setClickable(false);
        } else {
            this.weixin_bind.setText("去绑定");
            this.weixin_bind.setClickable(true);
        }
        // Only the WeChat marker is touched here, so if the server sends status 1 for both ways,
        // both sections are shown as default.
        if (status == 1) {
            updateDefaultIndicator(1, true);
        } else {
            updateDefaultIndicator(1, false);
        }
        // An empty name is shown as the prompt text, which is the value that setWeixinDefault and
        // modify_weixin_name check for.
        if (TextUtils.isEmpty(name)) {
            this.weixin_name.setText("用于打款验证，务必真实");
        } else {
            this.weixin_name.setText(name);
        }
    }

    private void showAlipayInfo(GetCashSettingResponse.DataBean.AlipayBean alipayBean) {
        if (alipayBean == null) {
            resetAlipayInfo();
            return;
        }
        String account = alipayBean.getAccount();
        String name = alipayBean.getName();
        if (alipayBean.getStatus() == 1) {
            updateDefaultIndicator(2, true);
        } else {
            updateDefaultIndicator(2, false);
        }
        // An empty or null account is written as "", which is the value setAlipayDefault treats as
        // incomplete.
        if (TextUtils.isEmpty(account)) {
            this.alipay_account.setText("");
        } else {
            this.alipay_account.setText(account);
        }
        if (TextUtils.isEmpty(name)) {
            this.alipay_name.setText("用于打款验证，务必真实");
        } else {
            this.alipay_name.setText(name);
        }
    }

    /**
     * The clickability of weixin_bind is not changed here, so it keeps whatever state it had
     * before.
     */
    private void resetWeixinInfo() {
        updateDefaultIndicator(1, false);
        this.weixin_bind.setText("去绑定");
        this.weixin_name.setText("用于打款验证，务必真实");
    }

    private void resetAlipayInfo() {
        updateDefaultIndicator(2, false);
        this.alipay_account.setText("");
        this.alipay_name.setText("用于打款验证，务必真实");
    }

    /**
     * Any way other than 1 or 2 changes nothing. The default side becomes non-clickable, so the
     * current default way cannot be sent to the server again.
     */
    private void updateDefaultIndicator(int way, boolean isDefault) {
        if (way == 1) {
            if (isDefault) {
                this.weixin_indicate_default_icon.setVisibility(View.VISIBLE);
                this.weixin_default_msg.setText("默认");
                this.weixin_default_msg.setTextColor(getResources().getColor(R.color.app_main_color));
                this.weixin_default_msg.setClickable(false);
                return;
            }
            this.weixin_indicate_default_icon.setVisibility(View.GONE);
            this.weixin_default_msg.setText("设为默认");
            this.weixin_default_msg.setTextColor(getResources().getColor(R.color.color_999999));
            this.weixin_default_msg.setClickable(true);
        } else if (way == 2) {
            if (isDefault) {
                this.alipay_indicate_default_icon.setVisibility(View.VISIBLE);
                this.alipay_default_msg.setText("默认");
                this.alipay_default_msg.setTextColor(getResources().getColor(R.color.app_main_color));
                this.alipay_default_msg.setClickable(false);
                return;
            }
            this.alipay_indicate_default_icon.setVisibility(View.GONE);
            this.alipay_default_msg.setText("设为默认");
            this.alipay_default_msg.setTextColor(getResources().getColor(R.color.color_999999));
            this.alipay_default_msg.setClickable(true);
        }
    }

    // type: 1 = WeChat real name, 2 = Alipay account, 3 = Alipay real name
    private void showModifyDialog(String title, String hint, final int type) {
        // The hint is passed as the dialog message, and type selects both the validation and the
        // server call made in the positive button handler.
        InputDialog.Builder builder = new InputDialog.Builder(this).setTitle(title).setMessage(hint).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // dismiss is called only on valid input, so an empty entry or one that is too long
                // gets a toast and the dialog itself does not close it.
                String input = ((InputDialog) dialog).getInput();
                if (TextUtils.isEmpty(input)) {
                    ToastUtil.showToast("输入为空");
                } else if (type == 2 && input.length() > 35) {
                    ToastUtil.showToast("长度超出限制");
                } else {
                    dialog.dismiss();
                    // Dialog types 2 and 3 both map to server type 2: type 2 sends the input as
                    // the account, and type 3 sends it as the name with a null account.
                    if (type == 1) {
                        GetCashSettingActivity.this.modifyAccountInfo(1, null, input);
                    } else if (type == 2) {
                        GetCashSettingActivity.this.modifyAccountInfo(2, input, null);
                    } else if (type == 3) {
                        GetCashSettingActivity.this.modifyAccountInfo(2, null, input);
                    }
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Showing a dialog on a finishing activity would fail, so the dialog is skipped then.
        if (!isFinishing()) {
            builder.create().show();
        }
    }
}
