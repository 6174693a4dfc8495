/*
 * Shows the signed-in user's profile from shared preferences and opens a separate screen to edit
 * each item. The screen is filled by onInitData, which onResume calls again so that edits made on
 * other screens appear on return. A preference listener redraws the photo, bio and birthday as
 * soon as those keys change. A BirthdayEvent posted on EventBus carries a chosen birthday; it is
 * sent to the server and saved to preferences only if the call succeeds. onCreate and
 * onSetContentView register the EventBus subscription and the preference listener, and onDestroy
 * unregisters both.
 */
package com.alretec.reader.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.entities.response.BaseResponse;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.popup.viewdialog.YearsViewDialog;
import com.km.easyhttp.callback.HttpCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyUserEditActivity extends CheckLoginActivity {

    @BindView(R.id.user_account)
    TextView mAccount;

    @BindView(R.id.layout_nickname)
    LinearLayout mEditNickname;

    @BindView(R.id.user_nickname)
    TextView mNickname;

    @BindView(R.id.layout_sex)
    LinearLayout mEditGender;
    @BindView(R.id.user_sex)
    TextView mGender;
    @BindView(R.id.user_indicate)
    TextView mUserIndicate;
    @BindView(R.id.iv_user_photo)
    Base2345ImageView mIVUserPhoto;
    @BindView(R.id.ll_my_user_edit_change_photo)
    LinearLayout mLLChangePhoto;
    @BindView(R.id.layout_birthday)
    LinearLayout mLLBirthdayLayout;
    @BindView(R.id.user_birthday)
    TextView mTVBirthday;
    @BindView(R.id.layout_bio)
    LinearLayout mLLBioLayout;
    @BindView(R.id.user_bio)
    TextView mTVBio;
    /**
     * In-layout year picker; it is shown by the birthday row, and the back key dismisses it before
     * leaving the screen.
     */
    @BindView(R.id.layout_years)
    YearsViewDialog mYDYears;

    private final String TAG = "MyUserEditActivity";

    /**
     * Assigned in onSetContentView; every later read and the change listener depend on it being
     * set first.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for modifyBirthday to receive events; paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_my_user_edit);
        ButterKnife.bind(this);
        preferences = MainApplication.getSharePrefer();
        // The listener is kept in a field because SharedPreferences holds registered listeners
        // only weakly; an anonymous listener could be collected and stop firing.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    protected void onInitView() {
        mYDYears.setDialogType(2);
    }

    @Override
    protected void onInitData() {
        super.onInitData();
        // Example: with is_auto_register set to 1 the photo view is left untouched; otherwise an
        // empty url or a passid of 0 clears it with an empty URI.
        String url = preferences.getString("photo", "");
        //非自动注册的用户才显示头像
        if (preferences.getInt("is_auto_register", 0) == 0) {
            int passId = preferences.getInt("passid", 0);
            if (TextUtils.isEmpty(url) || passId == 0) {
                mIVUserPhoto.setImageURI("");
            } else {
                mIVUserPhoto.setImageURI(url);
            }
        }
        String username = preferences.getString("username", "");
        mAccount.setText(username);
        mNickname.setText(preferences.getString("nickname", ""));
        // The numeric passid is shown as text, which gives "0" when the key is missing.
        mUserIndicate.setText("" + preferences.getInt("passid", 0));
        // Only codes 0, 1 and 2 are mapped; any other value leaves the gender text as it was.
        int gender = preferences.getInt("gender", 0);
        if (gender == 0) {
            mGender.setText(R.string.confidential);
        } else if (gender == 1) {
            mGender.setText(R.string.male);
        } else if (gender == 2) {
            mGender.setText(R.string.female);
        }
        showBirthday();
        showBio();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBarView.setCenterTitle(getResources().getString(R.string.account_info));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading preferences on every resume refreshes values changed by the nickname, gender
        // and bio screens.
        onInitData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back closes an open year picker and consumes the key, so the activity stays
                // open.
                if (mYDYears != null && mYDYears.isShowing()) {
                    mYDYears.dismiss();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered on the main thread because it touches views; a null bundle or an empty birthday is
     * ignored without any server call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifyBirthday(BirthdayEvent event) {
        Bundle bundle = event.getBundle();
        if (bundle == null)
            return;
        String birthday = bundle.getString(BirthdayEvent.KEY_BIRTHDAY);
        if (!TextUtils.isEmpty(birthday)) {
            updateBirthday(birthday);
        }
    }

    @OnClick({R.id.iv_user_photo, R.id.ll_my_user_edit_change_photo})
    public void goChangePhoto() {
        StatisticsUtil.onEvent(this, "my_avatar_modify");
        startActivity(new Intent(this, ChangePhotoActivity.class));
    }

    @OnClick(R.id.layout_nickname)
    public void goModifyName() {
        StatisticsUtil.onEvent(this, "my_nickname");
        Intent intent = new Intent(this, ModifyNameActivity.class);
        // Nickname and gender both open ModifyNameActivity, and the "t" extra names which field
        // that screen edits.
        intent.putExtra("nickname", mNickname.getText());
        intent.putExtra("t", "nickname");
        startActivity(intent);
    }

    @OnClick(R.id.layout_sex)
    public void goModifySex() {
        StatisticsUtil.onEvent(this, "avatar_modifyavatar_gender");
        Intent intent = new Intent(this, ModifyNameActivity.class);
        intent.putExtra("gender", mGender.getText());
        intent.putExtra("t", "gender");
        startActivity(intent);
    }

    @OnClick(R.id.layout_birthday)
    public void setBirthday() {
        // A 500 ms fast-click check is applied on top of the binder's debouncing before the event
        // is logged and the picker is shown.
        if (!StatisticsUtil.isFastClick(500L)) {
            StatisticsUtil.onEvent(this, "avatar_modifyavatar_birthday");
            showYearsDialog();
        }
    }

    @OnClick(R.id.layout_bio)
    public void goBioActivity() {
        if (!StatisticsUtil.isFastClick(500L)) {
            StatisticsUtil.onEvent(this, "avatar_modifyavatar_signature");
            startActivity(new Intent(this, MyBioActivity.class));
        }
    }

    /**
     * Reacts only to the photo, bio and birthday keys. The photo URL is read from StatisticsUtil
     * rather than from the changed preference, and an empty result clears the image.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences
            .OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("photo".equals(key)) {
                String url = StatisticsUtil.getUserPhotoUrl();
                if (!TextUtils.isEmpty(url)) {
                    mIVUserPhoto.setImageURI(url);
                } else {
                    mIVUserPhoto.setImageURI("");
                }
            } else if ("bio".equals(key)) {
                showBio();
            } else if ("birthday".equals(key)) {
                showBirthday();
            }
        }
    };


    private void showYearsDialog() {
        // Show is skipped while the picker is already visible, so a repeated tap does not show it
        // again.
        if (mYDYears != null && !mYDYears.isShowing()) {
            mYDYears.show();
        }
    }

    /**
     * Sends the birthday to the server and changes nothing locally until the response arrives.
     * Status 1 stores the value in preferences and updates the label. Any other status shows the
     * server's message if it has one, and a null response does nothing.
     */
    private void updateBirthday(final String birthday) {
        ApiClient.modifyUserBirthday(birthday, "", new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                // The callback assumes the client delivers a BaseResponse here; another type would
                // fail on this cast.
                BaseResponse response = (BaseResponse) object;
                handleBirthdayResponse(response);
            }

            public void handleBirthdayResponse(BaseResponse response) {
                if (response != null) {
                    if (response.getStatus() == 1) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("birthday", birthday);
                        // Applying the edit also fires the preference listener for "birthday",
                        // which redraws the same label through showBirthday.
                        editor.apply();
                        mTVBirthday.setText(birthday);
                        ToastUtil.show("修改成功");
                    } else if (!TextUtils.isEmpty(response.getMessage())) {
                        ToastUtil.show(response.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String errorMsg) {
                // A network or parse failure leaves both the stored and the displayed birthday
                // unchanged.
                ToastUtil.show("提交失败");
            }
        });
    }

    /**
     * 设置生日界面
     */
    private void showBirthday() {
        // A missing or empty value shows a placeholder instead of a blank label.
        String birthday = preferences.getString("birthday", "");
        if (TextUtils.isEmpty(birthday)) {
            mTVBirthday.setText("未设置");
        } else {
            mTVBirthday.setText(birthday);
        }
    }

    /**
     * 设置个人信息
     */
    private void showBio() {
        //用户自己设置的个人简介
        String bio = preferences.getString("bio", "");
        if (TextUtils.isEmpty(bio)) {
            mTVBio.setText("未设置");
        } else {
            mTVBio.setText(bio);
        }
    }

    /**
     * 携带出生日期的事件
     */
    public static class BirthdayEvent {
        /**
         * Bundle key that modifyBirthday reads; whoever posts the event must store the date under
         * this key.
         */
        public static final String KEY_BIRTHDAY = "birthday";

        private Bundle bundle;

        public BirthdayEvent(Bundle bundle){
            this.bundle = bundle;
        }

        public Bundle getBundle() {
            return bundle;
        }
    }
}
