/*
 * A dialog that sets the dialog_captcha layout in its constructor and hands out its image, input,
 * error text, progress row and two buttons, so the caller fills them and wires their clicks.
 */
package com.alretec.reader.activity.user;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import com.alretec.reader.R;

/**
 * 图形验证码弹窗
 */
public class CaptchaDialog extends Dialog {

    /**
     * The layout is set here, so every getter can find its view right after construction; each
     * getter looks its view up again on each call.
     */
    public CaptchaDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_captcha);
    }

    public ImageView getCaptchaImage() {
        return (ImageView) findViewById(R.id.captcha_image);
    }

    public EditText getCaptchaInput() {
        return (EditText) findViewById(R.id.captcha_input);
    }

    public TextView getErrorText() {
        return (TextView) findViewById(R.id.captcha_error);
    }

    /** The progress row shown while the code is being sent. */
    public View getCaptchaLayout() {
        return findViewById(R.id.captcha_loading);
    }

    public View getCancelButton() {
        return findViewById(R.id.captcha_cancel);
    }

    public View getConfirmButton() {
        return findViewById(R.id.captcha_confirm);
    }
}
