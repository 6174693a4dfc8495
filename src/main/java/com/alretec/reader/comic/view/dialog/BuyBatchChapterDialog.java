/*
 * Shows a batch-download purchase panel. bindChapterInfo fills the chapter counts, download size,
 * price, the user's balance and a tips line from a ComicBatchChapterEntity, and returns the dialog
 * for chaining. show runs the base show, then animates the dark area and the popup; hide runs the
 * base hide and removes the popup. Confirming logs a statistics event, posts ComicEvent(10006) on
 * the default EventBus and hides the panel, leaving the purchase itself to that event's
 * subscribers.
 */
package com.alretec.reader.comic.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import org.greenrobot.eventbus.EventBus;

import com.alretec.reader.R;
import com.alretec.reader.comic.entity.ComicBatchChapterEntity;
import com.alretec.reader.comic.event.ComicEvent;
import com.alretec.reader.util.StatisticsUtil;

/**
 * 下载更多对话框
 */

public class BuyBatchChapterDialog extends BaseDialog {
    /**
     * The fields are package-private so the generated binder, in the same package, can assign
     * them.
     */
    @BindView(R.id.batch_download_confirm_layout)
    LinearLayout mLayout;

    @BindView(R.id.batch_dark_area)
    TextView mBatchDarkArea;

    @BindView(R.id.webview_title)
    TextView mTVTitle;

    @BindView(R.id.webview_del)
    ImageButton mTVClose;

    @BindView(R.id.select_chapter_count)
    TextView mSelectChapterCount;

    @BindView(R.id.select_chapters_size)
    TextView mSelectChaptersSize;

    @BindView(R.id.buy_chapter_count)
    TextView mBuyChapterCount;

    @BindView(R.id.chapter_price_origin)
    TextView mChapterPriceOrigin;

    @BindView(R.id.chapter_price)
    TextView mChapterPrice;

    @BindView(R.id.vip_price_remind)
    TextView mVIPPriceRemind;

    @BindView(R.id.user_currency)
    TextView mUserCurrency;

    @BindView(R.id.read_buy_ok_btn)
    Button mBtGoBuy;

    @BindView(R.id.buy_tips)
    TextView mBuyTips;

    /**
     * This is the view returned by createView; show, hide and isShowing act on it directly.
     */
    private View dialogView;

    public BuyBatchChapterDialog(Activity activity) {
        this(activity, "BuyBatchChapterDialog");
    }

    private BuyBatchChapterDialog(Activity activity, String name) {
        super(activity, name);
        init();
    }

    @Override
    protected View createView(Activity activity) {
        // Uses the mActivity field rather than the parameter, so it relies on that field being set
        // before createView runs.
        dialogView = ((LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.comic_batch_download_confirm, null);
        return dialogView;
    }

    @Override
    protected void init() {
        super.init();
        // This runs after super.init and uses mTVTitle at once, so the views must already be bound
        // by then.
        mTVTitle.setText("批量下载");
    }

    @Override
    public void show() {
        super.show();

        Animation darkAreaAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.zz_show);
        mBatchDarkArea.startAnimation(darkAreaAnimation);
        Animation animation2popup = AnimationUtils.loadAnimation(mActivity, R.anim.buy_show);
        dialogView.startAnimation(animation2popup);
        dialogView.setVisibility(View.VISIBLE);
        mShowing = true;
    }

    @Override
    public void hide() {
        super.hide();
        dialogView.setVisibility(View.GONE);
        mShowing = false;
    }

    @OnTouch(R.id.batch_download_confirm_layout)
    public boolean onTouch(View view, MotionEvent event) {
        //拦截事件，不允许穿透
        return true;
    }

    @OnClick(R.id.read_buy_ok_btn)
    public void goBuy(View view) {
        StatisticsUtil.onEvent(mActivity, "download_batch_confirmpurchase");
        EventBus.getDefault().post(new ComicEvent(10006));
        hide();
    }

    @OnClick({R.id.webview_del, R.id.batch_dark_area})
    public void closeDialog(View view) {
        hide();
    }

    /**
     * 绑定数据
     */
    public BuyBatchChapterDialog bindChapterInfo(ComicBatchChapterEntity info) {
        String currency = info.getCurrency();
        String currencyUser = info.getCurrency_user();
        String currencyOrigin = info.getCurrency_origin();
        String discountNum = info.getDiscount_num();
        String discountDesc = info.getDiscount_desc();
        // Without a complete discount (origin price, discount amount or description empty), the
        // plain price is shown only when the balance covers it. For example, balance "50" and
        // price "30" hide the original price and VIP note and show "30阅读币", while balance "20"
        // leaves those views as the layout set them. Both branches parse with Integer.parseInt,
        // which throws on null or non-numeric strings.
        if (TextUtils.isEmpty(currencyOrigin) || TextUtils.isEmpty(discountNum) || TextUtils.isEmpty(discountDesc)) {
            if (Integer.parseInt(currencyUser) >= Integer.parseInt(currency)) {
                mChapterPriceOrigin.setVisibility(View.GONE);
                mVIPPriceRemind.setVisibility(View.GONE);
                mChapterPrice.setText(currency + "阅读币");
            }
        } else {
            // Discount case, again applied only when the balance covers the discounted amount:
            // origin "100", discount "80" and balance "90" strike through "100阅读币", show "80阅读币"
            // and put the description in the VIP note.
            if (Integer.parseInt(currencyUser) >= Integer.parseInt(discountNum)) {
                mChapterPriceOrigin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                mChapterPriceOrigin.setText(currencyOrigin + "阅读币");
                mChapterPrice.setText(discountNum + "阅读币");
                mVIPPriceRemind.setText(discountDesc);
            }
        }
        mSelectChapterCount.setText(info.getNum_all());
        // Size is in bytes and is shown in mebibytes to two decimals: "2621440" / 1048576 gives
        // "大小：2.50M".
        String size = String.format("大小：%.2fM", (float) (Integer.parseInt(info.getSize())) / (1024f * 1024f));
        mSelectChaptersSize.setText(size);
        mBuyChapterCount.setText(info.getNum_vip());
        mUserCurrency.setText(currencyUser);
        // The free and already-bought counts are wrapped in font tags coloured with the app's main
        // colour string, and Html.fromHtml renders them as styled text.
        String tips = "其中免费章节<font color=\'" + mActivity.getString(R.string.app_main_color_string) + "\'>" + info.getNum_free() + "</font>话，" + "已购买<font color=\'" + mActivity.getString(R.string.app_main_color_string) + "\'>" + info.getNum_buy() + "</font>话，" + "免费章节及已购买章节不会扣费。";
        mBuyTips.setText(Html.fromHtml(tips));
        return this;
    }

    @Override
    public boolean isShowing() {
        // The popup's visibility decides the answer, not mShowing; only INVISIBLE falls back to
        // the base check, and with no view the dialog is never showing.
        if (dialogView != null) {
            if (dialogView.getVisibility() == View.VISIBLE) {
                return true;
            } else if (dialogView.getVisibility() == View.GONE) {
                return false;
            }
            return super.isShowing();
        }
        return false;
    }
}
