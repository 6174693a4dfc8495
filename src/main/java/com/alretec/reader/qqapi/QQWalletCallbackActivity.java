/*
 * Receives QQ wallet payment results. onInitData creates the open-API handle for appId and passes
 * it the launching intent, and onNewIntent passes later intents to the same handle. Each response
 * reaches onOpenResponse, which opens PaySuccessActivity for a successful PayResponse and shows a
 * failure toast otherwise, then closes this activity.
 */
package com.alretec.reader.qqapi;

import android.content.Intent;

import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.activity.PaySuccessActivity;
import com.alretec.reader.util.ToastUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class QQWalletCallbackActivity extends BaseActivity implements IOpenApiListener {
    private String appId = "YOUR_QQ_APP_ID";
    private IOpenApi openApi;

    @Override
    protected void onSetContentView() {

    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onInitData() {
        // openApi is only assigned here, so onNewIntent depends on onInitData having run first.
        openApi = OpenApiFactory.getInstance(this, appId);
        openApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest payment callback
        // rather than the launching one.
        setIntent(intent);
        openApi.handleIntent(intent, this);
    }

    @Override
    public void onOpenResponse(BaseResponse baseResp) {
        // A null response and any response type other than PayResponse both show the same failure
        // toast.
        if (baseResp == null) {
            ToastUtil.showToast("支付失败");
        } else if (baseResp instanceof PayResponse) {
            PayResponse response = (PayResponse) baseResp;
            //程序自己对于支付结果的展示
            if (response.isSuccess()) {
                Intent intent = new Intent();
                intent.setClass(QQWalletCallbackActivity.this, PaySuccessActivity.class);
                startActivity(intent);
            } else {
                ToastUtil.showToast("支付失败");
            }
        } else {
            ToastUtil.showToast("支付失败");
        }
        // Reached on every branch, so the activity closes after any response, including after
        // starting PaySuccessActivity.
        finish();
    }
}
