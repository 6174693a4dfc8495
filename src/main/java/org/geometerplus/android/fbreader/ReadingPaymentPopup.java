/*
 * Shows the single-chapter purchase popup and, from it, the batch purchase choices. show_(params)
 * takes a chapter id string, looks up its ChapterInfo through mActivity.reader2345Book, and fills
 * in the title, price, discount and balance. A static SingleSectionInfo, set beforehand through
 * setSingleSectionInfo, overrides the price and balance; any button click or overlay touch clears
 * it again. The batch buttons request BatchChapterInfo for 10, 50, 100 or 200 chapters, and the
 * callback opens either the charge popup or the batch payment popup by comparing the money with
 * the price. createControlPanel must run before any show, since the show path uses the views it
 * finds.
 */
package org.geometerplus.android.fbreader;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autumn.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.entities.BatchChapterInfo;
import com.alretec.reader.entities.ChapterInfo;
import com.alretec.reader.entities.SingleSectionInfo;
import com.alretec.reader.listener.BatchChapterCallback;
import com.alretec.reader.util.ErrorCodes;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.NetworkUtil;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

public class ReadingPaymentPopup extends ButtonsPopupPanel {

    private static final String TAG = "ReadingPaymentPopup";
    /**
     * Index 0 is the single-chapter confirm button; indices 1 to 4 are the batch buttons the click
     * switch maps to 10, 50, 100 and 200 chapters.
     */
    private Button[] mBtns = new Button[5];
    /**
     * Labels for the discount_50, discount_100 and discount_200 preferences, in that order.
     */
    private TextView[] mDiscountTv = new TextView[3];
    private ImageButton mImageButton;
    final static String ID = "control_show_read_payment_popup";
    private CheckBox mCBox;
    private TextView mReadChapterDownCommonpriceTv, mReadChapterDownDiscountPriceTv, mReadChapterDownVipremindTv;
    private TextView mReadBalanceTv, mRreadChapterDownSinglechapternameTv;
    private BatchChapterCallback mIBatchChapterInfo;
    private TextView mTvZZ;
    private ChapterInfo mchapterInfo;
    /**
     * Static, so it can be set through setSingleSectionInfo before any instance shows; it is read
     * by the next startupPaymentPopup with a chapter id and set back to null after any click or
     * overlay touch.
     */
    private static SingleSectionInfo mSingleSectionInfo;
    private LinearLayout mPopLayout;

    ReadingPaymentPopup(FBReaderApp application) {
        super(application);
        this.mFbReaderApp = application;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected void show_() {
        super.show_();
        // With no arguments startupPaymentPopup changes nothing, so the views keep the last
        // chapter's data.
        startupPaymentPopup();
        show();
    }

    private void show() {
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.ah);
        mTvZZ.startAnimation(animation);
        Animation animation1 = AnimationUtils.loadAnimation(mActivity, R.anim.n);
        mPopLayout.startAnimation(animation1);
    }


    @Override
    protected void show_(Object... params) {
        super.show_(params);
        show();
        // params[0] must be the chapter id as a String, or the cast in startupPaymentPopup throws.
        startupPaymentPopup(params);

    }

    /**
     * Hides the window at once, without the closing animation and without going through
     * Application.hideActivePopup.
     */
    private void hide() {
        if (myWindow != null) {
            myWindow.hide();
        }
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root) {
        createControlPanel(activity, root, new Object[]{});
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root, Object... params) {
        // Built once per activity; a new activity causes a fresh window and view lookup, and the
        // same activity reuses the existing views.
        if (myWindow == null || activity != myWindow.getActivity()) {
            mActivity = activity;
            myWindow = new CustomPopupWindow(activity, root, CustomPopupWindow.Location.BottomTopMenu);
            View inflater = activity.getLayoutInflater().inflate(R.layout.ia, myWindow, false);
            myWindow.addView(inflater);
            initView(inflater);
            initData();
        }
    }

    private void initView(View inflater) {
        mTvZZ = (TextView) inflater.findViewById(R.id.a9r);
        mPopLayout = (LinearLayout) inflater.findViewById(R.id.a9s);
        // Making the panel clickable with a null listener keeps taps on it from reaching anything
        // behind it.
        mPopLayout.setOnClickListener(null);
        mImageButton = (ImageButton) inflater.findViewById(R.id.vg);
        mBtns[0] = (Button) inflater.findViewById(R.id.a9y);
        mBtns[1] = (Button) inflater.findViewById(R.id.lv);
        mBtns[2] = (Button) inflater.findViewById(R.id.lw);
        mBtns[3] = (Button) inflater.findViewById(R.id.ly);
        mBtns[4] = (Button) inflater.findViewById(R.id.m0);
        mCBox = (CheckBox) inflater.findViewById(R.id.a9x);
        mRreadChapterDownSinglechapternameTv = (TextView) inflater.findViewById(R.id.m4);
        mReadChapterDownCommonpriceTv = (TextView) inflater.findViewById(R.id.a9t);
        mReadChapterDownDiscountPriceTv = (TextView) inflater.findViewById(R.id.a9u);
        mReadChapterDownVipremindTv = (TextView) inflater.findViewById(R.id.a9v);
        mReadBalanceTv = (TextView) inflater.findViewById(R.id.a9w);
        TextView textView = (TextView) inflater.findViewById(R.id.vk);
        textView.setText("单章购买");
        mDiscountTv[0] = (TextView) inflater.findViewById(R.id.lx);
        mDiscountTv[1] = (TextView) inflater.findViewById(R.id.lz);
        mDiscountTv[2] = (TextView) inflater.findViewById(R.id.m1);
        // The discount labels are read from preferences only here, so later preference changes
        // appear only after the window is rebuilt.
        setDiscountInfo();
    }

    private void setDiscountInfo() {
        String discount = MainApplication.getSharePrefer().getString("discount_50", "0.0");
        // A missing key yields the default "0.0", which hides the label; any other stored string
        // is shown with the 折 suffix appended.
        if ("0.0".equals(discount)) {
            mDiscountTv[0].setVisibility(View.INVISIBLE);
        } else {
            mDiscountTv[0].setText(discount + "折");
        }
        discount = MainApplication.getSharePrefer().getString("discount_100", "0.0");
        if ("0.0".equals(discount)) {
            mDiscountTv[1].setVisibility(View.INVISIBLE);
        } else {
            mDiscountTv[1].setText(discount + "折");
        }
        discount = MainApplication.getSharePrefer().getString("discount_200", "0.0");
        if ("0.0".equals(discount)) {
            mDiscountTv[2].setVisibility(View.INVISIBLE);
        } else {
            mDiscountTv[2].setText(discount + "折");
        }
    }

    private void initData() {
        mIBatchChapterInfo =
                new BatchChapterCallback() {
                    @Override
                    public void onSuccess(BatchChapterInfo batchChapterInfo) {
                        // A nonzero discount price is compared with the money; without one, the
                        // regular currency price is used. Example: discount 80 and money 50 open
                        // the charge popup, while discount 0, price 100 and money 120 open the
                        // batch payment popup.
                        if (batchChapterInfo.getDiscountCurrency() != 0 && batchChapterInfo.getMoney() < batchChapterInfo.getDiscountCurrency()) {
                            Application.runAction("control_show_read_charge_popup", "control_show_read_charge_popup", batchChapterInfo);
                        } else if (batchChapterInfo != null && batchChapterInfo.getDiscountCurrency() != 0 && batchChapterInfo.getMoney() >= batchChapterInfo.getDiscountCurrency()) {
                            Application.runAction("control_show_read_batch_payment_popup", "control_show_read_batch_payment_popup", batchChapterInfo);
                        } else if (batchChapterInfo != null && batchChapterInfo.getMoney() < batchChapterInfo.getCurrency()) {
                            Application.runAction("control_show_read_charge_popup", "control_show_read_charge_popup", batchChapterInfo);
                        } else {
                            Application.runAction("control_show_read_batch_payment_popup", "control_show_read_batch_payment_popup", batchChapterInfo);
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        // Both an error and a free book close the popup; a free book also shows a
                        // toast.
                        Application.hideActivePopup();
                    }

                    @Override
                    public void onIsFree() {
                        Application.hideActivePopup();
                        ToastUtil.show("限免书籍，不支持下载");
                    }
                };
        final View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.lv:
                        StatisticsUtil.onEvent(mActivity, "batchdownload_10zhang");
                        // The batch request is asynchronous, so the window is hidden at once and
                        // the callback later opens the charge or batch payment popup.
                        setupBatchPayment(10);
                        hide();
                        break;
                    case R.id.lw:
                        StatisticsUtil.onEvent(mActivity, "batchdownload_50zhang");
                        setupBatchPayment(50);
                        hide();
                        break;
                    case R.id.ly:
                        StatisticsUtil.onEvent(mActivity, "batchdownload_100zhang");
                        setupBatchPayment(100);
                        hide();
                        break;
                    case R.id.m0:
                        StatisticsUtil.onEvent(mActivity, "batchdownload_200zhang");
                        setupBatchPayment(200);
                        hide();
                        break;
                    case R.id.a9y:
                        // Without chapter info from the last show, the click only hides the
                        // window.
                        if (mchapterInfo != null) {
                            Logger.log("reader", mchapterInfo.toString());
                            mActivity.reader2345Book.setOpenReader(mActivity.iOpenReader);
                            if (mSingleSectionInfo != null && !TextUtils.isEmpty(mSingleSectionInfo.getBuy_link())) {
                                // The auto-buy flag is sent as "1" when the checkbox is checked,
                                // otherwise "0"; the buy link from the section info is passed only
                                // when it is present and not empty.
                                mActivity.reader2345Book.buyChapter(mchapterInfo.getId(), mCBox.isChecked() ? "1" : "0", mSingleSectionInfo.getBuy_link());
                            } else {
                                mActivity.reader2345Book.buyChapter(mchapterInfo.getId(), mCBox.isChecked() ? "1" : "0");
                            }
                            if (mCBox.isChecked()) {
                                StatisticsUtil.onEvent(MainApplication.getContext(), "read_paypopbox_autobuychecked");
                            } else {
                                StatisticsUtil.onEvent(MainApplication.getContext(), "read_paypopbox_autobuyunchecked");
                            }
                            StatisticsUtil.onEvent(MainApplication.getContext(), "read_paypopbox_confirm");
                        }
                        hide();
                        break;
                    case R.id.vg:
                        StatisticsUtil.onEvent(MainApplication.getContext(), "read_paypopbox_close");
                        Application.hideActivePopup();
                        break;
                    default:
                }
                // This runs after every click, including the close button and unmatched ids, so
                // the section info only ever serves one display.
                mSingleSectionInfo = null;
                setPreNextChapterStatus();
            }
        };
        // No arguments are given, so nothing is filled in here.
        startupPaymentPopup();
        mTvZZ.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Application.hideActivePopup();
                mSingleSectionInfo = null;
                setPreNextChapterStatus();
                return true;
            }

        });
        for (int i = 0; i < mBtns.length; i++) {
            mBtns[i].setOnClickListener(clickListener);
        }
        mImageButton.setOnClickListener(clickListener);
        // The checked state is read directly from mCBox when confirm is clicked.
        mCBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mCBox.setChecked(isChecked);
            }
        });
    }

    private void startupPaymentPopup(Object... chapterId) {
        Logger.log("startupPaymentPopup---payment popup");
        // -1 means no balance came from the section info; in that case the stored "currency_total"
        // preference, default 0, is shown instead.
        int currency = -1;
        if (chapterId != null && chapterId.length > 0) {
            String id = (String) chapterId[0];
            mchapterInfo = mActivity.reader2345Book.getChapterInfo(id);
            if (mchapterInfo != null) {
                Logger.log(mchapterInfo.toString());
                int count = mchapterInfo.getPrice();
                String discountDesc = "";
                // When section info is present, its price and currency replace the chapter's price
                // and the stored balance.
                if (mSingleSectionInfo != null) {
                    mSingleSectionInfo.getIs_vip();
                    count = mSingleSectionInfo.getPrice();
                    mSingleSectionInfo.getVip_price();
                    currency = mSingleSectionInfo.getCurrency();
                    discountDesc = mSingleSectionInfo.getDiscountDesc();
                }
                mRreadChapterDownSinglechapternameTv.setText(mchapterInfo.getTitle());
                Resources resources = MainApplication.getContext().getResources();
                mReadChapterDownCommonpriceTv.setText(count + mActivity.getString(R.string.gb));
                ColorStateList stateList;
                // A discount description can only be non-empty when section info exists. Example:
                // price 50 with discount currency 40 shows the 50 price struck through and the 40
                // price next to it.
                if (!TextUtils.isEmpty(discountDesc)) {
                    // strike through the regular price and show the discounted one
                    stateList = resources.getColorStateList(R.color.ba);
                    mReadChapterDownCommonpriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    mReadChapterDownDiscountPriceTv.setText(mSingleSectionInfo.getDiscountCurrency() + mActivity.getString(R.string.gb));
                    mReadChapterDownVipremindTv.setVisibility(View.VISIBLE);
                    mReadChapterDownVipremindTv.setText("(" + mSingleSectionInfo.getDiscountDesc() + ")");
                } else {
                    stateList = resources.getColorStateList(R.color.ay);
                    mReadChapterDownVipremindTv.setVisibility(View.INVISIBLE);
                }
                if (stateList != null)
                    mReadChapterDownCommonpriceTv.setTextColor(stateList);
                if (currency != -1) {
                    mReadBalanceTv.setText(currency + "");
                } else {
                    mReadBalanceTv.setText(MainApplication.getSharePrefer().getInt("currency_total", 0) + "");
                }
            }
        }
    }

    private void setupBatchPayment(int count) {
        // Without a network connection the popup shows the message stored for code 100000 in
        // ErrorCodes and closes, and no request is made.
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.show(ErrorCodes.messages.get(Integer.valueOf(100000)));
            Application.hideActivePopup();
        } else {
            if (mchapterInfo != null) {
                // Requests batch info for the current chapter id and the chosen count; the result
                // arrives in mIBatchChapterInfo.
                mActivity.reader2345Book.getBatchChapterInfo(mchapterInfo.getId(), count, mIBatchChapterInfo);

            }
        }
    }

    /**
     * Must be called before show_(params) to affect what that show displays.
     */
    public static void setSingleSectionInfo(SingleSectionInfo info) {
        mSingleSectionInfo = info;
    }
    private void setPreNextChapterStatus() {
        // When chapterToOpenFlage is 0 the previous-chapter status is set to Error; any other
        // value sets the next-chapter status instead.
        if (mActivity.chapterToOpenFlage == 0) {
            mActivity.preStatus = FBReader.READER_STATUS.Error;
        } else {
            mActivity.nextStatus = FBReader.READER_STATUS.Error;
        }
    }
}
