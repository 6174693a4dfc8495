/*
 * Sign-up success dialog, shown with CustomDialogStyle unless another theme is passed. Its layout
 * and the two text views are set up in onCreate, which Android runs on the first show. getTvMoney
 * and getTvEarn therefore return null until then, and callers fill them afterwards.
 */
package com.alretec.reader.inviteDisciple.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.widget.TextView;

import com.alretec.reader.R;

/**
 * 功能描述：报名成功弹窗
 */
public class InviteSignDialog extends Dialog {
    private TextView tvMoney;
    private TextView tvEarn;

    public InviteSignDialog(@NonNull Context context) {
        this(context, R.style.CustomDialogStyle);
    }

    public InviteSignDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite_sign);
        tvEarn=(TextView)findViewById(R.id.btn_dlg_earn);
        tvMoney=(TextView)findViewById(R.id.invite_sign_money);
    }

    public TextView getTvMoney() {
        return tvMoney;
    }

    public TextView getTvEarn() {
        return tvEarn;
    }
}
