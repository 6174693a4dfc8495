/*
 * Lets the user edit a short bio. The saved bio is loaded from shared preferences into the text
 * box, and a counter shows its length out of 30. Saving sends the trimmed text to the server. Only
 * when the server's reply has a status other than 0 is the text written back under "bio" and the
 * screen closed. onInitView reads the fields that ButterKnife.bind fills, so bind has to run
 * first.
 */
package com.alretec.reader.activity.user;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.entities.response.BaseResponse;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.km.easyhttp.callback.HttpCallback;

/**
 * 修改个性签名
 */
public class MyBioActivity extends BaseActivity {
    /**
     * The application's shared preferences: read in loadBio and written after a successful submit.
     */
    private SharedPreferences sharedPreferences;

    @BindView(R.id.et_my_bio_content)
    EditText mETMyBioContent;

    @BindView(R.id.tv_my_bio_num)
    TextView mTVMyBioNum;

    @BindView(R.id.bt_my_bio_save)
    Button mBTMyBioSave;
    private final String TAG = "MyBioActivity";

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_my_bio);
        // bind needs the content view in place, so it comes after setContentView.
        ButterKnife.bind(this);
        sharedPreferences = MainApplication.getSharePrefer();
    }

    @Override
    protected void onInitView() {
        this.mETMyBioContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text counts as 0. Otherwise the counter shows the full length, including
                // spaces that saveBio would trim.
                if (!TextUtils.isEmpty(editable)) {
                    MyBioActivity.this.updateCount(editable.length());
                } else {
                    MyBioActivity.this.updateCount(0);
                }
            }
        });
        // The watcher is already attached, so the setText in loadBio fires it too, and the counter
        // is set twice to the same value.
        loadBio();
    }

    @Override
    protected void onInitData() {
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBarView.setCenterTitle(getResources().getString(R.string.title_bar_title_my_bio));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R.id.bt_my_bio_save})
    public void saveBio(View view) {
        // Taps within 500 ms are ignored. The event is logged before the network and empty checks,
        // so it counts attempts, not successful saves.
        if (!StatisticsUtil.isFastClick(500L)) {
            StatisticsUtil.onEvent(this, "avatar_modifyavatar_signature_submit");
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtil.showToast(getResources().getString(R.string.online_error_fail));
            } else {
                // Because of the trim, a bio of only spaces counts as empty and is not sent.
                String trim = this.mETMyBioContent.getText().toString().trim();
                if (!TextUtils.isEmpty(trim)) {
                    submitBio(trim);
                } else {
                    ToastUtil.showToast(getResources().getString(R.string.my_bio_no_content));
                }
            }
        }
    }

    private void submitBio(final String bio) {
        ApiClient.updateUserInfo(null, bio, new HttpCallback() {
            public void handleResponse(BaseResponse baseResponse) {
                // A null response does nothing, not even a toast. Status 0 shows the server's
                // message and keeps the screen open; any other status counts as success.
                if (baseResponse != null) {
                    if (baseResponse.getStatus() == 0) {
                        ToastUtil.showToast(baseResponse.getMessage());
                        return;
                    }
                    SharedPreferences.Editor edit = MyBioActivity.this.sharedPreferences.edit();
                    // Stored under the same "bio" key that loadBio reads, so the next visit shows
                    // the new text.
                    edit.putString("bio", bio);
                    edit.apply();
                    ToastUtil.showToast("修改成功");
                    MyBioActivity.this.setExitSwichLayout();
                }
            }

            @Override
            public void onSuccess(Object baseResponse) {
                // The callback hands over an Object; casting it to BaseResponse throws
                // ClassCastException if it is any other type.
                handleResponse((BaseResponse) baseResponse);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                ToastUtil.showToast("提交失败");
            }
        });
    }

    private void loadBio() {
        String bio = this.sharedPreferences.getString("bio", "");
        setBioText(bio);
        if (TextUtils.isEmpty(bio)) {
            updateCount(0);
        } else {
            updateCount(bio.length());
        }
    }

    private void setBioText(String bio) {
        this.mETMyBioContent.setText(bio);
        if (!TextUtils.isEmpty(bio)) {
            // Moves the cursor to the end so typing continues after the loaded text.
            this.mETMyBioContent.setSelection(this.mETMyBioContent.getText().length());
        }
    }

    private void updateCount(int i) {
        // Builds HTML with the count in the app's main colour and "/30" in grey; for example, 12
        // shows as 12/30. The 30 is fixed text in this string.
        this.mTVMyBioNum.setText(Html.fromHtml("<font color='" + getString(R.string.app_main_color_string) + "' font-size:14sp>" + i + "</font><font color='#999999' font-size:14sp>/30</font>"));
    }
}
