/*
 * Lets the user pick a picture as the avatar and uploads it. The button opens the system picker;
 * onActivityResult decodes the chosen image, scales it to 200 by 200, shows it and passes it as
 * Base64 JPEG to upload, which on success stores the returned address in prefs "photo". At start
 * the current avatar is loaded from StatisticsUtil.getUserPhotoUrl.
 */
package com.alretec.reader.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.response.UserPhotoResponse;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.views.Base2345ImageView;
import com.km.easyhttp.callback.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 修改头像：picks a picture, uploads it and keeps the new address in prefs "photo".
 */
public class ChangePhotoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matched in onActivityResult, so results of other requests are ignored.
     */
    private static final int REQUEST_PICK = 1;
    private Base2345ImageView photoView;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_change_photo);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBarView.setCenterTitle("修改头像");
    }

    @Override
    protected void onInitView() {
        photoView = (Base2345ImageView) findViewById(R.id.iv_change_photo);
        findViewById(R.id.bt_change_photo_pick).setOnClickListener(this);
    }

    @Override
    protected void onInitData() {
        photoView.setImageURI(StatisticsUtil.getUserPhotoUrl());
    }

    @Override
    public void onClick(View v) {
        // The pick button is the only view with this listener, so the view is not checked.
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a content Uri do nothing.
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // Both sides are forced to 200, so the aspect ratio is not kept: an 800 by 600 photo
            // has its width divided by 4 and its height by 3.
            Bitmap avatar = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The preview changes before the upload, so it shows the new picture even if the
            // upload fails.
            photoView.setImageBitmap(avatar);
            // NO_WRAP keeps the Base64 text on one line, with no line breaks.
            upload(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            // Any failure while opening, decoding or scaling ends here with this toast and no
            // upload; an unreadable image decodes to null, which makes createScaledBitmap throw.
            ToastUtil.show("图片读取失败");
        }
    }

    private void upload(String image) {
        ApiClient.uploadUserPhoto(image, new HttpCallback() {
            @Override
            public void onSuccess(Object object) {
                UserPhotoResponse response = (UserPhotoResponse) object;
                // Only status 1 with data counts as success; any other reply shows the server's
                // message and stores nothing.
                if (response.getStatus() == 1 && response.getData() != null) {
                    MainApplication.getSharePrefer().edit().putString("photo", response.getData().getPhoto()).apply();
                    ToastUtil.show("修改成功");
                } else {
                    ToastUtil.show(response.getMessage());
                }
            }

            @Override
            public void onFailure(Throwable e, String msg) {
                ToastUtil.show("提交失败");
            }
        });
    }
}
