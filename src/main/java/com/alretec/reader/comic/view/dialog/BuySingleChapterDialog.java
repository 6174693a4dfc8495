/*
 * Shows a purchase panel for one comic chapter. setData supplies a ComicChapterBuyInfoEntity, and
 * show fills the texts from it through updateViews and animates the panel in. The buy button hands
 * the comic and chapter ids plus the auto-buy choice to the registered BuyChapterListener. The
 * view fields are filled by the companion ViewBinder, and hide clears the data, so each show needs
 * a fresh setData first.
 */
package com.alretec.reader.comic.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.alretec.reader.R;
import com.alretec.reader.comic.presenter.ComicBuyContract;
import com.alretec.reader.comic.entity.ComicChapterBuyInfoEntity;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.util.StatisticsUtil;

import java.text.DecimalFormat;

/**
 * 漫画单章节购买浮层
 */
public class BuySingleChapterDialog<T> extends BaseDialog {

    @BindView(R.id.rl_dialog_buy_single_chapter_layout)
    public RelativeLayout mRLLayout;
    @BindView(R.id.ll_dialog_buy_single_chapter_content_layout)
    public LinearLayout mLLContentLayout;
    @BindView(R.id.bt_dialog_buy_single_chapter_go_buy)
    public Button mBtGoBuy;
    @BindView(R.id.view_dialog_buy_single_chapter_shade)
    public View mViewShade;
    @BindView(R.id.cb_dialog_buy_single_chapter_auto_buy)
    public CheckBox mCBAutoBuy;
    @BindView(R.id.tv_dialog_buy_single_chapter_name)
    public TextView mTVChapterName;
    @BindView(R.id.tv_dialog_buy_single_chapter_common_price)
    public TextView mTVCommonPrice;
    @BindView(R.id.tv_dialog_buy_single_chapter_vip_price)
    public TextView mTVDiscountPrice;
    @BindView(R.id.tv_dialog_buy_single_chapter_vip_remind)
    public TextView mTVVipRemind;
    @BindView(R.id.tv_dialog_buy_single_chapter_balance)
    public TextView mTVBalance;
    @BindView(R.id.tv_dialog_buy_single_chapter_size)
    public TextView mTVSize;
    @BindView(R.id.webview_title)
    public TextView mTVTitle;
    @BindView(R.id.webview_del)
    public ImageButton mTVClose;
    /**
     * This receives the purchase and stays null until setCallback is called; while it is null,
     * goBuy only records the statistic.
     */
    private ComicBuyContract.BuyChapterListener callback;

    public BuySingleChapterDialog(Activity context) {
        this(context, "BuySingleChapterDialog");
    }

    private BuySingleChapterDialog(Activity context, String actionName) {
        super(context, actionName);
        init();
    }

    @Override
    protected View createView(Activity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_buy_single_chapter, null);
        return mView;
    }

    @Override
    public void show() {
        // Without data updateViews would have nothing to read, and without a view nothing can be
        // shown, so the call is ignored.
        if (mData == null || mView == null) {
            return;
        }
        updateViews();

        // The shade fades from half to full opacity over ReaderConstants.softInputDelay while the
        // panel plays the buy_show animation.
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(ReaderConstants.softInputDelay);
        mViewShade.startAnimation(animation);

        Animation animation1 = AnimationUtils.loadAnimation(mActivity, R.anim.buy_show);
        mView.startAnimation(animation1);

        mView.setVisibility(View.VISIBLE);

        mShowing = true;
    }

    @Override
    public void hide() {
        if (mView != null) {
            mView.setVisibility(View.GONE);
            mShowing = false;
            // Clearing mData makes a later show return early until setData is called again.
            mData = null;
        }
    }

    @Override
    public void setData(Object data) {
        // The cast to T is erased at run time, so the object reaches BaseDialog as given;
        // updateViews and goBuy later cast it to ComicChapterBuyInfoEntity.
        super.setData((T) data);
    }

    @OnTouch({R.id.rl_dialog_buy_single_chapter_layout, R.id.ll_dialog_buy_single_chapter_content_layout})
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes every touch on the root and content layouts, so it does not
        // reach views beneath the panel.
        return true;
    }

    @OnClick(R.id.bt_dialog_buy_single_chapter_go_buy)
    public void goBuy(View view) {
        // The statistic is recorded before the guard, so a tap is counted even when no data or
        // callback is set.
        StatisticsUtil.onEvent(mActivity, "cartoonread_buynow");
        if (mData == null || callback == null)
            return;

        ComicChapterBuyInfoEntity entity = (ComicChapterBuyInfoEntity) mData;
        // Each tap makes two listener calls in this order: buy the chapter with the fixed argument
        // "1", then set auto-buy for the comic to "1" if the box is checked, else "0".
        callback.buyChapter(entity.getComic_id(), entity.getChapter_id(), "1");
        callback.setAutoBuy(entity.getComic_id(), mCBAutoBuy.isChecked() ? "1" : "0");
    }

    @OnClick({R.id.view_dialog_buy_single_chapter_shade, R.id.webview_del})
    public void closeDialog(View view) {
        hide();
    }

    public void updateViews() {
        ComicChapterBuyInfoEntity entity = (ComicChapterBuyInfoEntity) mData;
        mTVChapterName.setText(entity.getChapter_name());
        mTVCommonPrice.setText(entity.getCurrency() + "阅读币");
        // Appending an empty string hands setText a String, so a numeric balance is shown as text
        // rather than taken as a resource id.
        mTVBalance.setText(entity.getCurrency_user() + "");

        // Divides the size by 1024 twice and formats it to two decimals, so 1572864 becomes 1.5
        // and is shown as 1.50.
        float size = Float.valueOf(entity.getSize()) / 1024 / 1024;
        DecimalFormat myformat = new DecimalFormat("0.00");
        String info = myformat.format(size);
        mTVSize.setText(info);

        String discount_desc = entity.getDiscount_desc();
        // The remind line is shown only when a discount description exists, wrapped in
        // parentheses, so "member price" is shown as "(member price)".
        if (!TextUtils.isEmpty(discount_desc)) {
            mTVVipRemind.setVisibility(View.VISIBLE);
            mTVVipRemind.setText("(" + discount_desc + ")");
        }
    }


    public void setCallback(ComicBuyContract.BuyChapterListener callback) {
        this.callback = callback;
    }


}
