/*
 * Edits either the nickname or the gender, chosen by extra "t": "gender" shows the radio group,
 * anything else the text field. Saving calls ApiClient with a SaveCallback, which on an accepted
 * reply writes the new value to prefs and closes the screen. The gender is kept in prefs "gender"
 * as an index into GENDER_IDS.
 */
package com.alretec.reader.activity.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.response.BaseResponse;
import com.alretec.reader.util.ToastUtil;
import com.km.easyhttp.callback.HttpCallback;

/**
 * 修改昵称 / 性别 (extra "t": "nickname" or "gender"; the current value in the extra of that name).
 */
public class ModifyNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The index is the gender value sent and stored: 0 secret, 1 male, 2 female, so prefs "gender"
     * has to stay within 0 to 2 to be read back here.
     */
    private static final int[] GENDER_IDS = {R.id.rb_gender_secret, R.id.rb_gender_male, R.id.rb_gender_female};
    private boolean isGender;
    private EditText nameInput;
    private RadioGroup genderGroup;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_modify_name);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Only the exact string "gender" selects gender mode; a missing extra means nickname mode.
        isGender = "gender".equals(getIntent().getStringExtra("t"));
        mTitleBarView.setCenterTitle(isGender ? "性别" : "昵称");
    }

    @Override
    protected void onInitView() {
        nameInput = (EditText) findViewById(R.id.et_modify_name);
        genderGroup = (RadioGroup) findViewById(R.id.rg_modify_gender);
        findViewById(R.id.bt_modify_save).setOnClickListener(this);
        nameInput.setVisibility(isGender ? View.GONE : View.VISIBLE);
        genderGroup.setVisibility(isGender ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onInitData() {
        CharSequence nickname = getIntent().getCharSequenceExtra("nickname");
        nameInput.setText(nickname);
        genderGroup.check(GENDER_IDS[MainApplication.getSharePrefer().getInt("gender", 0)]);
    }

    @Override
    public void onClick(View v) {
        if (isGender) {
            // Example: with rb_gender_female checked, indexOf gives 2, which is both sent to the
            // server and stored.
            final int gender = indexOf(genderGroup.getCheckedRadioButtonId());
            ApiClient.updateUserGender(gender, new SaveCallback() {
                @Override
                void save() {
                    MainApplication.getSharePrefer().edit().putInt("gender", gender).apply();
                }
            });
        } else {
            final String nickname = nameInput.getText().toString().trim();
            // The nickname is trimmed first, so input of only spaces is refused here without a
            // request.
            if (TextUtils.isEmpty(nickname)) {
                ToastUtil.show("昵称不能为空");
                return;
            }
            ApiClient.updateUserInfo(nickname, null, new SaveCallback() {
                @Override
                void save() {
                    MainApplication.getSharePrefer().edit().putString("nickname", nickname).apply();
                }
            });
        }
    }

    /**
     * Maps a checked radio id to its index; any other id, such as -1 when nothing is checked,
     * falls back to 0.
     */
    private static int indexOf(int id) {
        for (int i = 0; i < GENDER_IDS.length; i++) {
            if (GENDER_IDS[i] == id) {
                return i;
            }
        }
        return 0;
    }

    /** Status 0 is a rejection (its message is shown); otherwise the value is kept and the screen closes. */
    private abstract class SaveCallback extends HttpCallback {
        abstract void save();

        @Override
        public void onSuccess(Object object) {
            BaseResponse response = (BaseResponse) object;
            if (response.getStatus() == 0) {
                ToastUtil.show(response.getMessage());
                return;
            }
            // Prefs are written only after the server accepted the change, and before the toast
            // and exit.
            save();
            ToastUtil.show("修改成功");
            setExitSwichLayout();
        }

        @Override
        public void onFailure(Throwable e, String msg) {
            ToastUtil.show("提交失败");
        }
    }
}
