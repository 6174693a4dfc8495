/*
 * Lets the user type a free-form error report plus an optional contact and post it to the feedback
 * endpoint. The layout is bound in onSetContentView. A tap on the submit view reaches
 * onClickSubmit, which checks the network and the text, hides the keyboard and calls sendFeedback.
 * sendFeedback posts through EasyHttpClient with mSubmitCallback. That callback shows a loading
 * view between onStart and onFinish, and it clears both fields only when the server reports a
 * nonzero status.
 */
package com.alretec.reader.activity;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.ToastUtil;
import com.km.easyhttp.EasyHttpClient;
import com.km.easyhttp.callback.JsonCallback;

import org.geometerplus.android.util.UIUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class FBReportCustomErrorActivity extends BaseActivity {

    @BindView(R.id.et_report_custom_error)
    EditText mEtErrorContent; // 自定义的错误内容

    @BindView(R.id.et_report_contact)
    EditText mEtContact; // 用户的联系方式

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_fb_custom_report_error);
        // Binding must follow setContentView, because the views are looked up in the layout just
        // inflated; until then both EditText fields are null.
        ButterKnife.bind(this);
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBarView.setCenterTitle("阅读王");
    }


    @OnClick(R.id.tv_report_btn)
    public void onClickSubmit() {
        submitFeedback();
    }


    /**
     * Checks run in order (network, empty, length), and the first failure toasts and returns. For
     * example, "  ab " trims to "ab", length 2, and is rejected, while " abc " trims to "abc" and
     * passes.
     */
    private void submitFeedback() {
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(getString(R.string.net_error));
            return;
        }

        String errorContent = mEtErrorContent.getText().toString().trim();
        if (TextUtils.isEmpty(errorContent)) {
            ToastUtil.show("请输入您要报错的内容！");
            return;
        }
        if (errorContent.length() < 3) {
            ToastUtil.show("请输入最少3个字的报错内容！");
            return;
        }

        // 收集反馈的用户的联系方式
        String contactPerson = mEtContact.getText().toString().trim();
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE. The keyboard is hidden only
        // for whichever field holds focus.
        InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
        if (imm.isActive()) {
            if (mEtErrorContent.isFocused()) {
                imm.hideSoftInputFromWindow(mEtErrorContent.getWindowToken(), 0);
            }
            if (mEtContact.isFocused()) {
                imm.hideSoftInputFromWindow(mEtContact.getWindowToken(), 0);
            }
        }
        sendFeedback(errorContent, contactPerson);

    }


    private void sendFeedback(String errorContent, String contact) {
        SharedPreferences shardPrefer;
        try {
            // passid and is_auto_register default to 0 when not stored. If building the params
            // throws JSONException, it is printed and no request is sent, with no message to the
            // user.
            shardPrefer = MainApplication.getSharePrefer();
            EasyHttpClient.post(UrlBuilder.buildUrl("version", "feedback"),
                    UrlBuilder.buildFeedbackParams(this, errorContent, contact, shardPrefer.getInt("passid", 0), shardPrefer.getInt("is_auto_register", 0)), mSubmitCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Created as a field initializer, so it exists before onCreate; it touches the views only when
     * a response arrives, after binding.
     */
    JsonCallback mSubmitCallback = new JsonCallback<JSONObject>() {

        @Override
        public void onSuccess(JSONObject jsonObject) {
            handleResponse(jsonObject);
        }

        public void handleResponse(JSONObject jsonObject) {
            try {
                if (jsonObject != null) {
                    // A missing status makes getInt throw, which the catch below absorbs. Status 0
                    // shows the server's message; any other value counts as success. A null
                    // response shows nothing.
                    int status = jsonObject.getInt("status");
                    if (status == 0) {
                        // 请求失败
                        ToastUtil.show(jsonObject.getString("message"));
                    } else {
                        ToastUtil.show("提交成功");
                        mEtErrorContent.getText().clear();
                        mEtContact.getText().clear();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable throwable, String content) {
            // Only a toast; the loading view is still removed by onFinish.
            ToastUtil.show("提交失败");
        }

        @Override
        public void onStart() {
            super.onStart();
            UIUtil.addLoadingView(FBReportCustomErrorActivity.this, "正在提交，请稍后...");
        }

        @Override
        public void onFinish() {
            super.onFinish();
            UIUtil.removeLoadingView();
        }
    };

}
