/*
 * Shows a popup for buying a run of chapters at once, filled from a BatchChapterInfo passed as the
 * first show or create parameter. createControlPanel inflates the layout once per activity, finds
 * the views, attaches the listeners and then fills the views. Each show_ call replays the entrance
 * animations and refills the views; when no parameters are given, the previous info is kept and
 * shown again. The buy button compares the balance with the discounted or the normal price, then
 * either calls buyChapters with a shared callback or opens the charge popup. On success the
 * callback marks the neighbouring page as Loading and adds the number of chargeable chapters to
 * the book's tag count.
 */
package org.geometerplus.android.fbreader;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autumn.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BatchChapterInfo;
import com.alretec.reader.callback.ChapterBuyCallback;
import com.alretec.reader.utils.ToastUtils;
import com.alretec.reader.utils.EventUtil;
import com.alretec.reader.utils.LogUtil;
import com.alretec.reader.models.BookTagManager;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

class ReadingBatchPaymentPopup extends ButtonsPopupPanel {
    static final String ID = "control_show_read_batch_payment_popup";
    private static final String TAG = "ReadingBatchPaymentPopup";
    /**
     * Holds only the buy button; initData attaches the shared listener to every entry, so any
     * button added here must also be looked up in initView.
     */
    private Button[] mBtns = new Button[1];
    private ImageButton mIBtns;

    /**
     * Slots filled in initView: 0 total chapters, 1 selected chapter, 2 latest chapter, 3 original
     * price, 4 balance, 5 free/bought summary, 6 chargeable count.
     */
    private TextView mTvs[] = new TextView[7];
    /**
     * Backdrop behind the panel; touching it dismisses the popup, and it fades separately from the
     * panel.
     */
    private TextView mTvZZ;

    /*
    * -优惠价格
* */
    private TextView mReadBatchDownloadDiscountPrice;
    private TextView mReadBatchDownloadVipremind;

    private LinearLayout mPopLayout;
    /**
     * Last info shown; it is kept between shows so show_() without params redisplays it, and both
     * the buy click and the purchase callback read it.
     */
    private BatchChapterInfo mBatchChapterInfo;
    private ChapterBuyCallback mIBatchBuyChapter;


    ReadingBatchPaymentPopup(FBReaderApp fbreader) {
        super(fbreader);
        this.mFbReaderApp = fbreader;
    }

    @Override
    public String getId() {
        return ID;
    }


    @Override
    protected void show_() {
        super.show_();
        show();
        startupBatchPaymentPopup();
    }

    @Override
    protected void show_(Object... params) {
        super.show_(params);
        show();
        startupBatchPaymentPopup(params);
    }

    @Override
    protected void hide_() {
        // Starts the exit animations on the backdrop and the panel, and hides the window only
        // after 500 ms so they have time to play.
        Animation alpha = AnimationUtils.loadAnimation(mActivity, R.anim.z);
        mTvZZ.startAnimation(alpha);
        Animation Zealous = AnimationUtils.loadAnimation(mActivity, R.anim.a);
        mPopLayout.startAnimation(Zealous);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (myWindow != null) {
                    myWindow.hide();
                }
            }
        }, 500);
    }

    /**
     * 不带动画
     */
    private void hide() {
        if (myWindow != null) {
            myWindow.hide();
        }
    }

    /**
     * 开启动画
     */
    private void show() {
        // The null checks let this run before createControlPanel has built the views.
        if (mActivity != null) {
            final Animation aa = AnimationUtils.loadAnimation(mActivity, R.anim.a0);
            if (mTvZZ != null) {
                mTvZZ.startAnimation(aa);
            }


            final Animation Zoom = AnimationUtils.loadAnimation(mActivity, R.anim.b);
            if (mPopLayout != null) {
                mPopLayout.startAnimation(Zoom);
            }
        }
    }

    @Override
    public void createControlPanel(FBReader activity, final RelativeLayout root) {
        // Passes an empty params array, so startupBatchPaymentPopup keeps whatever info was set
        // before.
        createControlPanel(activity, root, new Object[]{});
    }

    @Override
    public void createControlPanel(final FBReader activity, final RelativeLayout root, Object... params) {
        // Builds the window only when none exists or the activity changed; otherwise the existing
        // views are reused and this call does nothing.
        if (this.myWindow == null || activity != this.myWindow.getActivity()) {
            this.mActivity = activity;
            this.myWindow = new CustomPopupWindow(activity, root, CustomPopupWindow.Location.BottomTopMenu);
            final View rootView = activity.getLayoutInflater().inflate(R.layout.ff, this.myWindow, false);
            this.myWindow.addView(rootView);
            initView(rootView);
            initData();
            // Must follow initView, because it writes into the views found there.
            startupBatchPaymentPopup(params);
        }
    }

    private void initView(View rootView) {
        mTvZZ = (TextView) rootView.findViewById(R.id.a0u);
        mPopLayout = (LinearLayout) rootView.findViewById(R.id.oq);
        mIBtns = (ImageButton) rootView.findViewById(R.id.r2);
        mReadBatchDownloadDiscountPrice = (TextView) rootView.findViewById(R.id.a10);
        mReadBatchDownloadVipremind = (TextView) rootView.findViewById(R.id.a11);

        mBtns[0] = (Button) rootView.findViewById(R.id.oy);


        mTvs[0] = (TextView) rootView.findViewById(R.id.a0v);
        mTvs[1] = (TextView) rootView.findViewById(R.id.a0w);
        mTvs[2] = (TextView) rootView.findViewById(R.id.a0x);
        mTvs[3] = (TextView) rootView.findViewById(R.id.a0z);
        mTvs[4] = (TextView) rootView.findViewById(R.id.a12);
        mTvs[5] = (TextView) rootView.findViewById(R.id.a13);
        mTvs[6] = (TextView) rootView.findViewById(R.id.a0y);
        TextView mTvTitle = (TextView) rootView.findViewById(R.id.r1);
        mTvTitle.setText("批量购买");
    }

    private void initData() {
        // One callback instance is reused for every buyChapters call from this popup.
        mIBatchBuyChapter = new ChapterBuyCallback() {
            @Override
            public void onSuccess() {

                LogUtil.debug("onsuccess----" + mBatchChapterInfo.getChapter());
                ToastUtils.show("下载成功");
                mActivity.reader2345Book.saveProgress(true);

                // chapterToOpenFlage 0 sets preStatus to Loading, and any other value sets
                // nextStatus, which chooses the neighbouring page that is marked for reload.
                if (mActivity.chapterToOpenFlage == 0) {
                    mActivity.preStatus = FBReader.READER_STATUS.Loading;
                } else {
                    mActivity.nextStatus = FBReader.READER_STATUS.Loading;
                }
                Application.hideActivePopup();

                // Chargeable chapters, for example total 50, free 5 and bought 10 gives 35; the
                // tag count is updated only when the result is positive.
                int count = mBatchChapterInfo.getTotal() - mBatchChapterInfo.getIsFree() - mBatchChapterInfo.getHasBuy();

                if (count > 0) {
                    BookTagManager.getInstance().updataTagCountById(mActivity.reader2345Book.getBookReader2FB().getBookId(), "0", BookTagManager.TagUpdateType.BUY_CHAPTER, count);
                }

                EventUtil.updateOver(mBatchChapterInfo.getOver());
            }

            @Override
            public void onError(int code, String msg) {

                ToastUtils.show(msg);
                Application.hideActivePopup();
            }

            @Override
            public void onLoading() {
                Application.runAction("show_dialog_popup", "show_dialog_popup", "正在下载...");
            }
        };

        final View.OnClickListener listen = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.r2:
                        Application.hideActivePopup();
                        break;
                    case R.id.oy:
                          /*购买*/
                        //添加优惠价格
                        if (mBatchChapterInfo.getDiscountCurrency() != 0 && mBatchChapterInfo.getMoney() >= mBatchChapterInfo.getDiscountCurrency()) {
                            mActivity.reader2345Book.buyChapters(mBatchChapterInfo.getDownload(), mIBatchBuyChapter);

                        } else if (mBatchChapterInfo.getMoney() >= mBatchChapterInfo.getCurrency()) {
                            mActivity.reader2345Book.buyChapters(mBatchChapterInfo.getDownload(), mIBatchBuyChapter);

                        } else {
                            Application.runAction("control_show_read_charge_popup", "control_show_read_charge_popup", mBatchChapterInfo);

                        }
                        // Runs on every branch, including the one that opens the charge popup.
                        hide();/*购买后，整个页面消失*/


                        break;
                }
            }
        };
        // Returning true consumes every touch on the backdrop, so the page under it never receives
        // it.
        mTvZZ.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Application.hideActivePopup();
                return true;
            }
        });
        // Setting even a null listener makes the panel clickable, so taps on it are consumed
        // instead of reaching the backdrop and closing the popup.
        mPopLayout.setOnClickListener(null);
        for (int i = 0; i < mBtns.length; i++) {
            mBtns[i].setOnClickListener(listen);
        }
        mIBtns.setOnClickListener(listen);

    }

    private void startupBatchPaymentPopup(Object... params) {
        // Only the first parameter is read, and it is cast directly. With no parameters the stored
        // info stays; if none was ever set, nothing is filled.
        if (params != null && params.length > 0) {
            mBatchChapterInfo = (BatchChapterInfo) params[0];
        }
        if (mBatchChapterInfo == null) {
            return;
        }

        mTvs[0].setText(mBatchChapterInfo.getTotal() + "");//全部
        mTvs[1].setText(mBatchChapterInfo.getChapter());//选中
        mTvs[2].setText(mBatchChapterInfo.getLatest_chapter());//终章

        Resources r = MainApplication.getContext().getResources();

        //原价
        mTvs[3].setText(mBatchChapterInfo.getCurrency() + mActivity.getString(R.string.fh));

        ColorStateList colorStateList;
        //优惠价
        if (!TextUtils.isEmpty(mBatchChapterInfo.getDiscountDesc())) {
            mReadBatchDownloadDiscountPrice.setVisibility(View.VISIBLE);
            mReadBatchDownloadDiscountPrice.setText(mBatchChapterInfo.getDiscountCurrency() + mActivity.getString(R.string.fh));
            mReadBatchDownloadVipremind.setVisibility(View.VISIBLE);

            //原价加删除线
            mTvs[3].getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            colorStateList = r.getColorStateList(R.color.an);
            mReadBatchDownloadVipremind.setText("(" + mBatchChapterInfo.getDiscountDesc() + ")");

        } else {
            mTvs[3].getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            // INVISIBLE rather than GONE keeps the layout space, so the rest of the panel does not
            // shift between the two modes.
            mReadBatchDownloadDiscountPrice.setVisibility(View.INVISIBLE);
            mReadBatchDownloadVipremind.setVisibility(View.INVISIBLE);
            colorStateList = r.getColorStateList(R.color.ac);

        }

        if (colorStateList != null) {
            mTvs[3].setTextColor(colorStateList);
        }
        mTvs[4].setText(mBatchChapterInfo.getMoney() + "");

        // Both counts are wrapped in a font colour taken from a string resource, inserted twice,
        // and then rendered by Html.fromHtml.
        String format = "其中免费章节<font color='%s'>%s</font>章，已购买章节<font color='%s'>%s</font>章，免费章节及已购买章节不会扣费";
        String color = mActivity.getString(R.string.a4);
        String htmlText = String.format(format, color, mBatchChapterInfo.getIsFree(), color, mBatchChapterInfo.getHasBuy());

        mTvs[5].setText(Html.fromHtml(htmlText));


        // Same count as in the success callback, shown here before purchase.
        int count = mBatchChapterInfo.getTotal() - mBatchChapterInfo.getIsFree() - mBatchChapterInfo.getHasBuy();
        mTvs[6].setText(count + "");


    }
}
