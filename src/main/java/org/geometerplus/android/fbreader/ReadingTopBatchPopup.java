/*
 * Shows a bottom popup for buying a run of chapters in bulk, starting from the reader's current
 * chapter. createControlPanel builds the window once per activity and binds the layout views. It
 * then resets the view state and asks the activity for buy information on 20 chapters. The reply
 * comes back through a single shared BookTaskCallback, which fills in the discount labels and
 * prices. Tapping a count button re-requests with 20, 50, 100 or 200 chapters from the same start
 * chapter, showing progress bars while it waits. The pay button either opens the charge popup when
 * the status is -1, or starts the purchase and download and updates the book's tag count on
 * success.
 */
package org.geometerplus.android.fbreader;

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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.autumn.reader.R;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.fbreader.book.callback.BookTaskCallback;
import com.alretec.reader.fbreader.book.BookNode;
import com.alretec.reader.fbreader.book.entity.BatchChapterBuyInfoEntity;
import com.alretec.reader.fbreader.book.entity.ChapterCatalogEntity;
import com.alretec.reader.fbreader.book.response.BatchChapterBuyInfoResponse;
import com.alretec.reader.util.ErrorCodes;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.models.BookTagManager;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

/**
 * 批量购买章节弹出窗口
 *
 */
class ReadingTopBatchPopup extends ButtonsPopupPanel {
    /**
     * Popup id returned by getId.
     */
    static final String ID = "control_show_read_payment_batch_popup";

    private static final String TAG = ReadingTopBatchPopup.class.getSimpleName();

    /**
     * The view fields below are filled by ButterKnife.bind in createControlPanel; they are null
     * before that call and after unbind.
     */
    @BindView(R.id.a9d)
    public TextView mTVShade;
    @BindView(R.id.vk)
    public TextView mTVTitle;
    @BindView(R.id.vg)
    public ImageButton mIBClose;
    @BindView(R.id.a9e)
    public LinearLayout mLLLayout;
    @BindView(R.id.a9f)
    public TextView mTVStartChapter;
    @BindView(R.id.a9h)
    public TextView mTVCommonPrice;
    @BindView(R.id.a9j)
    public TextView mTVDiscountPrice;
    @BindView(R.id.a9k)
    public TextView mTVBalance;
    @BindView(R.id.a9m)
    public TextView mTVPayPrice;
    @BindView(R.id.a9o)
    public TextView mBtGo;
    /**
     * Indexes 0 to 3 map to the 20, 50, 100 and 200 chapter requests in selectBatchChapters;
     * binding replaces these initial arrays with the bound ones.
     */
    @BindViews({R.id.lv, R.id.lw, R.id.ly, R.id.m0})
    public Button[] mBtChapterNum = new Button[4];
    /**
     * Indexes 0, 1 and 2 hold the fifty, hundred and two-hundred discount values set in
     * initDiscountInfoView.
     */
    @BindViews({R.id.lx, R.id.lz, R.id.m1})
    public TextView[] mTVDiscount = new TextView[3];
    @BindViews({R.id.a9i, R.id.a9l, R.id.a9n})
    public ProgressBar[] mPBProgress = new ProgressBar[3];

    /**
     * One callback serves every batch info request; it is created in initData before the first
     * request, because getBatchChapterInfo passes the field as it stands.
     */
    private BookTaskCallback<BatchChapterBuyInfoResponse> mBookContractTaskCallBack;
    /**
     * Start chapter id found on the last request made with isClear true; later count changes reuse
     * it, so every count starts from the same chapter.
     */
    private String mStartChapterId;
    /**
     * Last successful reply; go reads its buy status and download info, and does nothing beyond
     * closing the popup while this is null.
     */
    private BatchChapterBuyInfoResponse mBatchChapterBuyInfoResponse;
    /**
     * Catalog entry of the reader's current chapter; while it is null, every request closes the
     * popup instead.
     */
    private ChapterCatalogEntity mChapterInfo;
    /**
     * Chapter count of the last request; after a successful purchase it is added to the book's tag
     * count.
     */
    private int mChapterNum;

    ReadingTopBatchPopup(FBReaderApp application) {
        super(application);
        // Kept to read the current book model and book id when pricing and paying.
        mFbReaderApp = application;
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    protected void show_() {
        super.show_();

        // 加阴影层动画
        Animation shadeAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.ah);
        mTVShade.startAnimation(shadeAnimation);

        // 加从下到上动画
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.n);
        mLLLayout.startAnimation(animation);
    }

    @Override
    protected void hide_() {
        // 加阴影层动画
        Animation shadeAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.ag);
        mTVShade.startAnimation(shadeAnimation);

        // 加从上到下动画
        Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.m);
        mLLLayout.startAnimation(animation);

        // Hiding the window is delayed 500 ms so the exit animations started above can play before
        // the panel disappears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }, 500);
    }

    private void hide() {
        // The null check makes the delayed call do nothing if no window has been created.
        if (myWindow != null) {
            myWindow.hide();
        }
    }

    @Override
    public void createControlPanel(FBReader fbreader, RelativeLayout root) {
        // Same as passing no extra arguments.
        createControlPanel(fbreader, root, new Object[0]);
    }

    @Override
    public void createControlPanel(FBReader fbreader, RelativeLayout root, Object... args) {
        // Nothing is built without the activity, the root layout and the app.
        if ((fbreader == null) || (root == null) || (Application == null)){
            return;
        }

        // Drops the old reply so that go cannot act on a previous price while the new one loads.
        mBatchChapterBuyInfoResponse = null;
        // When the activity is the same as last time, the window and bound views are reused: only
        // the selection is reset to the first button, and a fresh 20-chapter request is made with
        // the start chapter recomputed.
        if ((myWindow != null) && (fbreader == myWindow.getActivity())) {
            initShowButtonView(null);

            // 初始化
            getBatchChapterInfo(20, true);
            return;
        }

        this.mActivity = fbreader;
        myWindow = new CustomPopupWindow(fbreader, root, CustomPopupWindow.Location.BottomTopMenu);
        // The layout is inflated with the window as parent for its layout params but is not
        // attached; it is then bound so the fields exist before initView reads them.
        final View popupPanelView = fbreader.getLayoutInflater().inflate(R.layout.i8, myWindow, false);
        ButterKnife.bind(this, popupPanelView);
        myWindow.addView(popupPanelView);

        // initView must follow binding because it uses the bound views; initData then starts the
        // first request.
        initView();    // 初始化视图
        initData();    // 初始化数据
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Puts every part into the loading state: first count button selected, no discount labels,
        // prices hidden and progress bars shown.
        mTVTitle.setText("");
        initShowButtonView(null);
        initDiscountInfoView(null);
        initShowPriceView(false);
        initShowProgressView(true);
    }

    /**
     * 初始化显示按钮视图
     */
    private void initShowButtonView(View view) {
        // All four buttons are cleared first, so only one of them ends up selected and
        // highlighted.
        mBtChapterNum[0].setSelected(false);
        mBtChapterNum[0].setTextColor(MainApplication.getContext().getResources().getColor(R.color.aj));
        mBtChapterNum[1].setSelected(false);
        mBtChapterNum[1].setTextColor(MainApplication.getContext().getResources().getColor(R.color.aj));
        mBtChapterNum[2].setSelected(false);
        mBtChapterNum[2].setTextColor(MainApplication.getContext().getResources().getColor(R.color.aj));
        mBtChapterNum[3].setSelected(false);
        mBtChapterNum[3].setTextColor(MainApplication.getContext().getResources().getColor(R.color.aj));
        // A null view means the default, the first button (20 chapters); any other view must be a
        // Button, since it is cast.
        if (view == null) {
            mBtChapterNum[0].setSelected(true);
            mBtChapterNum[0].setTextColor(MainApplication.getContext().getResources().getColor(R.color.h));
        } else {
            view.setSelected(true);
            ((Button)view).setTextColor(MainApplication.getContext().getResources().getColor(R.color.h));
        }
    }

    /**
     * 初始化显示进度视图
     *
     * @param isOpen 是否开启为true，否则为false
     */
    private void initShowProgressView(boolean isOpen) {
        // Progress bars and prices take turns: progress shows while a request is pending, and
        // updateBuyView swaps to prices when the reply arrives.
        if (isOpen){
            mPBProgress[0].setVisibility(View.VISIBLE);
            mPBProgress[1].setVisibility(View.VISIBLE);
            mPBProgress[2].setVisibility(View.VISIBLE);
        } else{
            mPBProgress[0].setVisibility(View.GONE);
            mPBProgress[1].setVisibility(View.GONE);
            mPBProgress[2].setVisibility(View.GONE);
        }
    }

    /**
     * 初始化显示价格视图
     *
     * @param isOpen 是否开启为true，否则为false
     */
    private void initShowPriceView(boolean isOpen) {
        if (isOpen){
            mTVCommonPrice.setVisibility(View.VISIBLE);
            mTVDiscountPrice.setVisibility(View.VISIBLE);
            mTVBalance.setVisibility(View.VISIBLE);
            mTVPayPrice.setVisibility(View.VISIBLE);
        } else{
            mTVCommonPrice.setVisibility(View.GONE);
            mTVDiscountPrice.setVisibility(View.GONE);
            mTVBalance.setVisibility(View.GONE);
            mTVPayPrice.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化折扣信息视图
     *
     * @param discountInfoEntity 折扣信息实体类
     */
    private void initDiscountInfoView(BatchChapterBuyInfoEntity.DiscountInfoEntity discountInfoEntity) {
        // Without discount data, all three labels are hidden.
        if (discountInfoEntity == null) {
            mTVDiscount[0].setVisibility(View.GONE);
            mTVDiscount[1].setVisibility(View.GONE);
            mTVDiscount[2].setVisibility(View.GONE);
        } else {
            // A label is hidden when its value's string form is "0.0", that is, a zero discount;
            // otherwise the label shows that string.
            String key_50 = String.valueOf(discountInfoEntity.getDiscount_fifty());
            if ("0.0".equals(key_50)) {
                mTVDiscount[0].setVisibility(View.GONE);
            } else {
                mTVDiscount[0].setVisibility(View.VISIBLE);
                mTVDiscount[0].setText(key_50 + "");
            }

            String key_100 = String.valueOf(discountInfoEntity.getDiscount_hundred());
            if ("0.0".equals(key_100)) {
                mTVDiscount[1].setVisibility(View.GONE);
            } else {
                mTVDiscount[1].setVisibility(View.VISIBLE);
                mTVDiscount[1].setText(key_100 + "");
            }

            String key_200 = String.valueOf(discountInfoEntity.getDiscount_two_hundred());
            if ("0.0".equals(key_200)) {
                mTVDiscount[2].setVisibility(View.GONE);
            } else {
                mTVDiscount[2].setVisibility(View.VISIBLE);
                mTVDiscount[2].setText(key_200 + "");
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Sets mChapterInfo, which getBatchChapterInfo needs; without it, getBatchChapterInfo
        // closes the popup.
        getStartChapter();    // 获取开始章节信息
        mBookContractTaskCallBack = new BookTaskCallback<BatchChapterBuyInfoResponse>() {
            @Override
            public void onTaskSuccess(BatchChapterBuyInfoResponse data) {
                // Stored first so that go can act on this reply; data.getData() is used here
                // without a null check.
                mBatchChapterBuyInfoResponse = data;
                initDiscountInfoView(data.getData().getBatchConfig());    // 初始化折扣信息
                updateBuyView(data.getData());    // 更新购买视图
            }

            @Override
            public void onTaskFail(BatchChapterBuyInfoResponse data, int errCode) {
                // Any failure closes the popup, then shows the server message if one came back, or
                // the error code otherwise.
                Application.hideActivePopup();
                if ((data != null) && (!TextUtils.isEmpty(data.getMessage()))) {
                    ToastUtil.show(data.getMessage());
                } else {
                    ToastUtil.show(errCode + "]");
                }
            }
        };
        getBatchChapterInfo(20, true);    // 获取批量章节信息
    }

    /**
     * 更新购买视图
     *
     * @param batchChapterBuyInfoEntity 批量购买章节信息实体类
     */
    private void updateBuyView(BatchChapterBuyInfoEntity batchChapterBuyInfoEntity) {
        // Returns with the views still in the loading state when there is no book or no data.
        if ((mFbReaderApp == null) || (mFbReaderApp.getCurrentBookModel() == null) || (batchChapterBuyInfoEntity == null)) {
            return;
        }

        // 设置开始章节
        String chapterName = mActivity.getString(R.string.az);    // 获取字体标签前缀
        // The string resource opens a font tag whose attribute value the "'>" closes, so
        // Html.fromHtml renders the chapter name in that font style.
        chapterName = "" + chapterName + "'>" + batchChapterBuyInfoEntity.getChapter() + "</font>";
        mTVStartChapter.setText(Html.fromHtml(chapterName));

        Resources resources = MainApplication.getContext().getResources();
        String unit = resources.getString(R.string.gb);

        initShowProgressView(false);    // 初始化显示进度视图
        initShowPriceView(true);        // 初始化显示价格视图

        // 设置图书原价
        int currency = batchChapterBuyInfoEntity.getCurrency();
        mTVCommonPrice.setText(currency + unit);

        // 设置折扣价
        if ((batchChapterBuyInfoEntity.getDiscountCurrency() != 0) && (batchChapterBuyInfoEntity.getDiscountCurrency() != batchChapterBuyInfoEntity.getCurrency())) {
            mTVDiscountPrice.setVisibility(View.VISIBLE);
            int surplusCurrency = batchChapterBuyInfoEntity.getDiscountCurrency();
            mTVDiscountPrice.setText(surplusCurrency + unit);
            // setFlags replaces all paint flags, so anti-aliasing is set again alongside the
            // strike-through, and the else branch removes the line by setting anti-aliasing alone.
            mTVCommonPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);    // 设置中线
            mTVCommonPrice.setTextColor(resources.getColor(R.color.ba));
        } else {
            mTVCommonPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);    // 清除中线
            mTVCommonPrice.setTextColor(resources.getColor(R.color.ay));
            mTVDiscountPrice.setVisibility(View.INVISIBLE);
        }

        // 设置余额
        int money = batchChapterBuyInfoEntity.getMoney();
        mTVBalance.setText(money + unit);

        // 设置支付
        String javPrice = resources.getString(R.string.az);
        // The same font tag prefix wraps the amount to pay, with the unit appended after the
        // closing tag.
        String payPrice = "" + javPrice + "'>" + batchChapterBuyInfoEntity.getNeedCurrency() + "</font>" + unit;
        mTVPayPrice.setText(Html.fromHtml(payPrice));

        // 设置购买按钮
        if (batchChapterBuyInfoEntity.getBuyStatus() == 0) {
            mBtGo.setText("");
        } else if (batchChapterBuyInfoEntity.getBuyStatus() == -1) {
            mBtGo.setText("余额不足，去充值");
        } else{
            mBtGo.setText("");
        }
    }

    /**
     * 获取开始章节
     */
    private void getStartChapter() {
        // With no book model, mChapterInfo keeps its previous value.
        if ((mFbReaderApp == null) || (mFbReaderApp.getCurrentBookModel() == null)) {
            return;
        }
        // The book's current chapter index picks the entry from the activity's chapter list, and
        // the entry is cast to ChapterCatalogEntity.
        mChapterInfo = (ChapterCatalogEntity) mActivity.getChapters().get(mFbReaderApp.getCurrentBookModel().getDescrBook().getChapterIndex());
    }

    /**
     * 获取批量购买章节信息
     *
     * @param num     批量购买的章节数
     * @param isClear 为true时需要重新设置起始章节，否则不需要
     */
    private void getBatchChapterInfo(int num, boolean isClear) {
        // No request can be built without a current chapter, so the popup closes and shows a toast
        // instead.
        if (mChapterInfo == null) {
            Application.hideActivePopup();
            ToastUtil.show(ErrorCodes.messages.get(100000));
            return;
        }

        // Only requests with isClear true recompute the start chapter; count changes pass false
        // and keep mStartChapterId.
        if (isClear) {
            getStartChapter();    // 获取开始章节信息
            // The activity derives the start id from the current chapter's id.
            mStartChapterId = mActivity.getFirstNoExistBatchChapterId(mChapterInfo.getId());
        }

        // 获取起始章节，防止出现空的章节id
        String startChapterId = TextUtils.isEmpty(mStartChapterId) ? mChapterInfo.getId() : mStartChapterId;
        mChapterNum = num;
        // The reply arrives later through mBookContractTaskCallBack, which either fills in the
        // prices or closes the popup.
        mActivity.getBatchChapterBuyInfo(startChapterId, num, mBookContractTaskCallBack);
    }

    /**
     * 触摸阴影
     *
     * @param view  视图
     * @param event 事件
     */
    @OnTouch(R.id.a9d)
    public boolean onTouchShade(View view, MotionEvent event) {
        // Any touch on the shade closes the popup.
        Application.hideActivePopup();
        return true;
    }

    /**
     * 关闭
     *
     * @param view 视图
     */
    @OnClick(R.id.vg)
    public void close(View view) {
        Application.hideActivePopup();
    }

    /**
     * 选择批量章节
     *
     * @param view 视图
     */
    @OnClick({R.id.lv, R.id.lw, R.id.ly, R.id.m0})
    public void selectBatchChapters(View view) {
        // Tapping the button that is already selected sends no new request.
        if (view.isSelected()){
            return;
        }

        // The panel returns to the loading state before the request, so the old prices are not
        // shown for the new count.
        initShowButtonView(view);      // 初始化显示按钮视图
        initShowPriceView(false);      // 初始化显示价格视图
        initShowProgressView(true);    // 初始化显示进度条视图
        switch (view.getId()) {
            // Each button sends its count with isClear false, so the start chapter found on
            // opening is kept; for example, tapping R.id.ly requests 100 chapters from
            // mStartChapterId. Event names are recorded as written.
            case R.id.lv:
                StatisticsUtil.recordEvent(mActivity, "batchdownload_10zhang");
                getBatchChapterInfo(20, false);
                break;
            case R.id.lw:
                StatisticsUtil.recordEvent(mActivity, "batchdownload_50zhang");
                getBatchChapterInfo(50, false);
                break;
            case R.id.ly:
                StatisticsUtil.recordEvent(mActivity, "batchdownload_100zhang");
                getBatchChapterInfo(100, false);
                break;
            case R.id.m0:
                StatisticsUtil.recordEvent(mActivity, "batchdownload_200zhang");
                getBatchChapterInfo(200, false);
                break;
            default:
                break;
        }
    }

    /**
     * 支付
     *
     * @param view 视图
     */
    @OnClick(R.id.a9o)
    public void go(View view) {
        // The popup closes first on every tap, so a tap made before any reply has arrived only
        // closes it.
        Application.hideActivePopup();

        if (mBatchChapterBuyInfoResponse == null) {
            return;
        }

        BatchChapterBuyInfoEntity chapterBuyInfoEntity = mBatchChapterBuyInfoResponse.getData();
        int status = chapterBuyInfoEntity.getBuyStatus();
        // Status -1 opens the charge popup through runAction, passing a BookNode with the book id,
        // the reply's status and message, and the amount needed.
        if (status == -1) {
            BookNode.Detail detail = new BookNode.Detail(mBatchChapterBuyInfoResponse.getStatus(), mBatchChapterBuyInfoResponse.getMessage(), chapterBuyInfoEntity.getNeedCurrency());
            BookNode batchPaymentChapterEntity = new BookNode(mFbReaderApp.getCurrentBookModel().getDescrBook().getBookId(), "", detail);
            Application.runAction("control_show_read_charge_popup", "control_show_read_charge_popup", batchPaymentChapterEntity);
        } else if ((status == 0) || (status == 1)) {
            mActivity.buyChapter("", chapterBuyInfoEntity.getDownload(), new BookTaskCallback<BookNode>() {
                @Override
                public void onTaskSuccess(BookNode data) {
                    ToastUtil.show("批量下载成功");
                    Application.hideActivePopup();
                    // The tag count grows by the number of chapters last requested, for example 50
                    // after choosing the 50 button.
                    if (mChapterNum > 0) {
                        BookTagManager.getInstance().updataTagCountById((int) mFbReaderApp.getBookId(), "0", BookTagManager.TagUpdateType.BUY_CHAPTER, mChapterNum);
                    }
                }

                @Override
                public void onTaskFail(BookNode data, int errCode) {
                    ToastUtil.show("批量下载失败[" + errCode + "]");
                    Application.hideActivePopup();
                }
            });
        }
    }
}
