/*
 * Shows a bottom popup for buying a book's content in one purchase. The caller passes a BookNode
 * whose Detail supplies the price, a struck-through price and the balance. The confirm button then
 * either starts the purchase or, when the balance is below the price, opens the charge popup with
 * those figures read back from the text views. createControlPanel has to run before show_, because
 * show and startupPaymentPopup use the views it looks up. The show flag ties show_ to hide_, so a
 * delayed hide is dropped if the popup is shown again within 500 ms.
 */
package org.geometerplus.android.fbreader;

import android.graphics.Paint;
import android.os.Handler;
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
import com.alretec.reader.entities.BaseBook;
import com.alretec.reader.fbreader.book.BookNode;
import com.alretec.reader.fbreader.book.callback.BookTaskCallback;
import com.alretec.reader.util.Logger;
import com.alretec.reader.util.ToastUtil;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

class ReadingFullBuyPopup extends ButtonsPopupPanel {
    final static String ID = "control_show_read_fullbuy_popup";
    /**
     * Set true by show and false by hide_; the delayed runnable in hide_ checks it before hiding
     * the window.
     */
    private boolean show = false;
    /**
     * Holds only the confirm button, whose current label also decides what a click on it does.
     */
    private Button[] mBtns = new Button[1];
    private ImageButton mImageButton;
    private TextView mTvZZ;
    private LinearLayout mPopLayout;
    private TextView mTitleTv, mAuthor;
    private TextView mReadFullBuyCommonpriceTv, mReadFullDownloadVippriceTv, mReadFullDownloadVipremindTv, mBalance, mPayPrice;
    /**
     * The BookNode passed as the first show parameter; its title is used for the purchase and its
     * index and title for the node handed to the charge popup.
     */
    private BookNode mBookChapterContent;
    ReadingFullBuyPopup(FBReaderApp application) {
        super(application);
        this.mFbReaderApp = application;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected void show_() {
        // startupPaymentPopup with no arguments changes no view, so this path shows whatever the
        // last parameterised show wrote.
        super.show_();
        startupPaymentPopup();
        show();
    }

    private void show() {
        show = true;
        Logger.log("reader", mActivity + "");
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.ah);
        mTvZZ.startAnimation(animation);
        Animation animation1 = AnimationUtils.loadAnimation(mActivity, R.anim.n);
        mPopLayout.startAnimation(animation1);
    }


    @Override
    protected void show_(Object... params) {
        // The animations start first, then the views are filled; params[0] must be a BookNode or
        // the cast in startupPaymentPopup throws.
        super.show_(params);
        show();
        startupPaymentPopup(params);

    }


    @Override
    protected void hide_() {
        show = false;
        if (mActivity != null) {
            Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.ag);
            if (mTvZZ != null) {
                mTvZZ.startAnimation(animation);
            }
            Animation animation1 = AnimationUtils.loadAnimation(mActivity, R.anim.m);
            if (mPopLayout != null) {
                mPopLayout.startAnimation(animation1);
            }
        }
        // hide the window once the closing animation has run, unless it was shown again meanwhile
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (myWindow != null && !show) {
                    myWindow.hide();
                }
            }
        }, 500);
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root) {
        createControlPanel(activity, root, new Object[]{});
    }

    @Override
    public void createControlPanel(FBReader activity, RelativeLayout root, Object... params) {
        Logger.log("reader", "1212121212121");
        // The window is built only when none exists or the activity has changed; otherwise the
        // views and listeners from the earlier build are reused.
        if (myWindow == null || activity != myWindow.getActivity()) {
            mActivity = activity;
            myWindow = new CustomPopupWindow(activity, root, CustomPopupWindow.Location.BottomTopMenu);
            View inflater = activity.getLayoutInflater().inflate(R.layout.ie, myWindow, false);
            myWindow.addView(inflater);
            initView(inflater);
            initData();
        }
    }

    private void initView(View inflater) {
        mTvZZ = (TextView) inflater.findViewById(R.id.a_c);
        mPopLayout = (LinearLayout) inflater.findViewById(R.id.a_d);
        mImageButton = (ImageButton) inflater.findViewById(R.id.a_e);
        mBtns[0] = (Button) inflater.findViewById(R.id.a_r);
        mTitleTv = (TextView) inflater.findViewById(R.id.a_f);
        mAuthor = (TextView) inflater.findViewById(R.id.a_g);
        mReadFullBuyCommonpriceTv = (TextView) inflater.findViewById(R.id.a_h);
        mReadFullDownloadVippriceTv = (TextView) inflater.findViewById(R.id.a_j);
        mReadFullDownloadVipremindTv = (TextView) inflater.findViewById(R.id.a_l);
        mBalance = (TextView) inflater.findViewById(R.id.a_m);
        mPayPrice = (TextView) inflater.findViewById(R.id.a_p);
    }

    private void initData() {
        // Any touch on this overlay view closes the popup, and returning true consumes the touch.
        mTvZZ.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                Application.hideActivePopup();
                return true;
            }

        });
        // Passing a null listener still makes the layout clickable, so taps on the panel are
        // consumed there and do not close the popup.
        mPopLayout.setOnClickListener(null);
        final View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.a_r:
                        // This label is set by startupPaymentPopup exactly when the balance is
                        // below the price; with any other label the click buys instead.
                        if (mBtns[0].getText() != null && mBtns[0].getText().equals("余额不足，去充值")) {
                            // These views hold plain integers written by startupPaymentPopup. The
                            // struck-through price stays empty when the book has none, which reads as 0.
                            int vippr = mReadFullBuyCommonpriceTv.length() == 0 ? 0 : Integer.valueOf((String) mReadFullBuyCommonpriceTv.getText());
                            // Both views must hold integers written by startupPaymentPopup; for
                            // example, price 30 and balance 20 leave "30" and "20" here.
                            int buyChapter = Integer.valueOf((String) mPayPrice.getText());
                            int balance = Integer.valueOf((String) mBalance.getText());
                            BookNode.Detail detail = new BookNode.Detail(0, vippr, buyChapter, balance);
                            BookNode bookNode = new BookNode(mBookChapterContent.getIndex(), mBookChapterContent.getTitle(), detail);
                            mActivity.showReadingChargePopup(bookNode);
                        } else {
                            // Shows a progress dialog popup while buyChapter runs asynchronously;
                            // each callback below then shows a toast and closes the popup, except
                            // as noted.
                            Application.runAction("show_dialog_popup", "show_dialog_popup", "正在购买");
                            mActivity.buyChapter(mBookChapterContent.getTitle(), null, new BookTaskCallback<BookNode>() {
                                @Override
                                public void onTaskSuccess(BookNode node) {
                                    ToastUtil.show("购买成功");
                                    Application.hideActivePopup();
                                }

                                @Override
                                public void onTaskFail(BookNode node, int errorCode) {
                                    // For error code 200401 no toast is shown and the popup stays
                                    // open; any other code shows the code in a toast and closes.
                                    if (errorCode != 200401) {
                                        ToastUtil.show("购买失败[" + errorCode + "]");
                                        Application.hideActivePopup();
                                    }
                                }
                            });
                        }
                        break;
                    case R.id.a_e:
                        Application.hideActivePopup();
                        break;
                    default:
                }

            }
        };

        // Called with no parameters, so nothing is written yet; the views are filled on a later
        // show_(params).
        startupPaymentPopup();
        mBtns[0].setOnClickListener(clickListener);
        mImageButton.setOnClickListener(clickListener);
    }

    private void startupPaymentPopup(Object... chapterId) {
        Logger.log("startupPaymentPopup---payment popup");
        // With an empty argument array the method returns without touching any view or
        // mBookChapterContent.
        if (chapterId != null && chapterId.length > 0) {
            mBookChapterContent = (BookNode) chapterId[0];
            BaseBook bookInfo = mActivity.getBaseBook();
            if (bookInfo != null) {
                mTitleTv.setText("《" + bookInfo.getTitle() + "》");
                mAuthor.setText(bookInfo.getAuthor() + " 著");
            }
            // When the detail is null, the prices, balance and button label keep whatever an
            // earlier call set.
            BookNode.Detail detail = mBookChapterContent.getDetail();
            if (detail != null) {
                int price = detail.getCount();
                int vipPrice = detail.getOffset();
                int currency = detail.getLength();
                mReadFullDownloadVippriceTv.setText(price + "");
                mBalance.setText(currency + "");
                mPayPrice.setText(price + "");
                // When the struck-through price is 0 the view is left as it was; if nothing was
                // ever written, the click handler reads its empty text as 0.
                if (vipPrice != 0) {
                    mReadFullBuyCommonpriceTv.setText(vipPrice + "");
                    mReadFullBuyCommonpriceTv.setVisibility(View.VISIBLE);
                    mReadFullBuyCommonpriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                }
                // Example: balance 20 and price 30 select the recharge label; a balance equal to
                // the price counts as enough and selects the buy label.
                if (currency < price) {
                    mBtns[0].setText("余额不足，去充值");
                } else {
                    mBtns[0].setText("确认购买");
                }
            }
        }
    }


}
