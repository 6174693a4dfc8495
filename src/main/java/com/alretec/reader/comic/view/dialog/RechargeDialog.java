/*
 * Low-balance dialog: createView inflates the layout and wires its buttons, and show() fills in
 * the price and plays the entry animation before the base show runs. The shade and the close
 * button both hide the dialog. The go button starts PayActivity with the payment page address, and
 * the dialog stays open behind it. mView, mData and mActivity are inherited fields that both
 * methods rely on.
 */
package com.alretec.reader.comic.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.activity.PayActivity;
import com.alretec.reader.api.UrlBuilder;

/**
 * 余额不足浮层：显示本章价格，去充值打开充值页
 */
public class RechargeDialog extends BaseDialog {

    private TextView mTVPrice;

    public RechargeDialog(Activity activity) {
        super(activity, "RechargeDialog");
        init();
    }

    @Override
    protected View createView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_recharge, null);
        mTVPrice = (TextView) mView.findViewById(R.id.tv_dialog_recharge_price);
        // 浮层内的触摸不传给下面的页面
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // A single listener shared by the shade and the close button, so tapping outside the
        // content closes the dialog just as the button does.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        };
        mView.findViewById(R.id.view_dialog_recharge_shade).setOnClickListener(close);
        mView.findViewById(R.id.ib_dialog_recharge_close).setOnClickListener(close);
        mView.findViewById(R.id.bt_dialog_recharge_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PayActivity.class);
                // The extra "url" is the payment/index address followed by the common parameters.
                // This dialog is not hidden here, so it is still on screen when the user comes
                // back.
                intent.putExtra("url", UrlBuilder.buildUrl("payment", "index") + UrlBuilder.getCommonParams());
                mActivity.startActivity(intent);
            }
        });
        return mView;
    }

    @Override
    public void show() {
        // With no view there is nothing to show, so super.show() is skipped as well.
        if (mView == null) {
            return;
        }
        if (mData != null) {
            // For example, an mData of "30" shows as "30" followed by the my_yuedubi text. When
            // mData is null, the text from the previous show stays in place.
            mTVPrice.setText(mData + mActivity.getString(R.string.my_yuedubi));
        }
        // The animation is loaded again and played on the content block every time the dialog is
        // shown.
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.buy_show);
        mView.findViewById(R.id.ll_dialog_recharge_content).startAnimation(animation);
        super.show();
    }
}
