/*
 * Shows a QR code for a URL passed in the starting Intent, under an invite title. onSetContentView
 * inflates the layout and binds mQrcodeIv, and onInitData then fills that view with a bitmap
 * encoded from the EXTRA_URL extra.
 */
package com.alretec.reader.inviteDisciple.activity;

import android.content.Intent;
import android.graphics.Bitmap;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.QrCodeUtils;
import com.alretec.reader.views.Base2345ImageView;

public class InviteFaceToFaceActivity extends BaseActivity {
    public static final String EXTRA_URL = "URL_KEY";

    @BindView(R.id.iv_qrcode)
    Base2345ImageView mQrcodeIv;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.layout_facetoface_invite);
        // mQrcodeIv stays null until this bind runs, and onInitData dereferences it.
        ButterKnife.bind(this);
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onInitData() {
        Intent intent = getIntent();
        // Null when the extra is missing, and it is passed to the QR encoder unchanged.
        String url = intent.getStringExtra(EXTRA_URL);
        // The same pixel value is used for width and height, so the code is square and sized from
        // 167 dp.
        int size = DisplayUtils.dpToPx(this, 167f);
        final Bitmap bitmap = QrCodeUtils.createQrCode(url, size, size);
        mQrcodeIv.setImageBitmap(bitmap);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBarView.setCenterTitle("邀请好友赚钱");
    }
}
