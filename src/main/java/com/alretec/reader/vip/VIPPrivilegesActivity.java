/*
 * Shows the VIP zone screen: a header with the user's avatar over a blurred copy of it, membership
 * status with an open/renew button, four fixed privilege rows, and up to three free books.
 * onCreate binds the layout and starts a blur of a default image, and createContentView wires the
 * title bar, the exit button and the scroll behaviour. loadData fetches the zone through
 * ApiClient; the render methods then fill the header, the tip and the book slots, and reload the
 * blur with the real avatar. Once a blur completes, the scroll listener switches between the
 * blurred header and a plain title bar.
 */
package com.alretec.reader.vip;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity2;
import com.alretec.reader.activity.user.LoginActivity;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.entities.VIPZoneEntity;
import com.alretec.reader.entities.response.VIPZoneResponse;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.StatusBarUtils;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.StatusView;
import com.alretec.reader.views.TitleBarView;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.processor.BlurPostprocessor;
import com.facebook.fresco.util.FrescoUtils;
import com.km.easyhttp.callback.HttpCallback;

import java.util.List;

/**
 * 会员权益界面/会员专区
 */
public class VIPPrivilegesActivity extends BaseActivity2 implements BlurPostprocessor.OnProcessCompletedListener {
    @BindView(R.id.vip_blur_bg)
    LinearLayout mVipBlurBg;
    @BindView(R.id.vip_blur_view)
    SimpleDraweeView mVipBlurView;
    @BindView(R.id.vip_title_bar)
    TitleBarView mVipTitleBar;
    @BindView(R.id.vip_blur_exit_btn)
    ImageButton mVipBlurExitBtn;
    @BindView(R.id.vip_title_name)
    TextView mVipTitleName;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView mScrollView;
    @BindView(R.id.vip_header_info)
    RelativeLayout mHeaderInfoLy;
    @BindView(R.id.vip_user_photo)
    Base2345ImageView mUserPhoto;
    @BindView(R.id.vip_user_name)
    TextView mUserName;
    @BindView(R.id.vip_status_icon)
    TextView mVipStatusIcon;
    @BindView(R.id.vip_status_desc)
    TextView mVipStatusDesc;
    @BindView(R.id.vip_open_btn)
    TextView mVipOpenBtn;
    @BindView(R.id.vip_user_show_info)
    TextView mVipUserShowInfo;
    @BindView(R.id.show_vip_privileges_item1)
    RelativeLayout mVipPrivilegesItem1;
    @BindView(R.id.show_vip_privileges_item2)
    RelativeLayout mVipPrivilegesItem2;
    @BindView(R.id.show_vip_privileges_item3)
    RelativeLayout mVipPrivilegesItem3;
    @BindView(R.id.show_vip_privileges_item4)
    RelativeLayout mVipPrivilegesItem4;
    @BindView(R.id.show_vip_freebooks)
    LinearLayout mVipFreeBooksLy;
    @BindView(R.id.vip_privileges_freebook1)
    LinearLayout mVipPrivilegesFreeBook1;
    @BindView(R.id.vip_privileges_freebook2)
    LinearLayout mVipPrivilegesFreeBook2;
    @BindView(R.id.vip_privileges_freebook3)
    LinearLayout mVipPrivilegesFreeBook3;

    /**
     * Lives inside the fourth privilege row; it is assigned by initPrivilegeItems and read by
     * renderExpTips, so the rows must be initialised before any data is rendered.
     */
    private TextView mVipPrivilegesTips; //会员升级提示

    /**
     * Inflated in onCreate and handed to the base class from createContentView; Butter Knife binds
     * against this view, not against the window.
     */
    private View mRootView;
    /**
     * Becomes true when a blur finishes; until then the scroll listener leaves the header
     * untouched.
     */
    private boolean mBlurDone = false;
    /**
     * True between onPause and onResume; the scroll listener reads it to snap the list back to the
     * top.
     */
    private boolean mPaused = false;
    private boolean mRequestSent = false; //请求是否发送过
    /**
     * Kept so that onPause removes exactly the listener instance that onResume added.
     */
    private View.OnLayoutChangeListener mTitleLayoutListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_vip_privileges, null);
        // Bound before super.onCreate, so the @BindView fields are already set if the base class
        // calls createContentView during it, which dereferences mVipTitleBar, mVipBlurExitBtn and
        // mScrollView.
        ButterKnife.bind(this, mRootView);
        super.onCreate(savedInstanceState);
        // An empty link sends loadBackgroundImage down its local-resource branch, so a blurred
        // default image shows before any data arrives.
        loadBackgroundImage("");
        // A user who is already logged in and not a guest at creation is marked as requested, so
        // onResume never calls loadData for them; onResume's load covers a user who logs in after
        // this screen was created.
        if (StatisticsUtil.isLogin() && !StatisticsUtil.isGuest()) {
            mRequestSent = true; //已登录且非游客时视为已请求
        } else {
            mRequestSent = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPaused = false;
        // Added on every resume and removed on pause, so at most one instance is attached at a
        // time.
        mVipTitleName.addOnLayoutChangeListener(mTitleLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mVipTitleName.getLayoutParams();
                if (Build.VERSION.SDK_INT >= 19) {
                    // On API 19 and later the title is offset by half its own height, so a 96 px
                    // tall title gets a 48 px top margin; earlier versions use no offset.
                    layoutParams.topMargin = mVipTitleName.getHeight() / 2;
                } else {
                    layoutParams.topMargin = 0;
                }
                mVipTitleName.setLayoutParams(layoutParams);
            }
        });
        // loadData runs at most once per activity: the flag is set right after, and it was already
        // true if the user was logged in at onCreate.
        if (StatisticsUtil.isLogin() && !StatisticsUtil.isGuest() && !mRequestSent) {
            loadData();
            mRequestSent = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPaused = true;
        mVipTitleName.removeOnLayoutChangeListener(mTitleLayoutListener);
    }

    @Override
    protected View createContentView() {
        //代码里处理状态栏高度
        int statusBarHeight = DisplayUtils.getStatusBarHeight(VIPPrivilegesActivity.this);
        // The title bar's status-bar spacer is sized in code to the real status bar height.
        DisplayUtils.setViewHeight(mVipTitleBar.getStatusBarView(), statusBarHeight);
        StatusBarUtils.initStatusBar(mVipTitleBar.getStatusBarView());
        mVipTitleBar.setCenterTitle(getTitleText());
        // Only the left button acts; the right button's callback is intentionally empty.
        mVipTitleBar.setBtnListener(new TitleBarListener() {
            @Override
            public void btnLeftListener(View v) {
                // 退出界面
                goBack();
            }

            @Override
            public void btnRightListener(View v) {

            }
        });

        FrameLayout.LayoutParams blurExitBtnParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // From API 19 the exit button sits below the status bar; with a 72 px status bar and
        // dp2px(16) giving 48 px, its top margin is 72 + 48 = 120 px.
        if (Build.VERSION.SDK_INT >= 19) {
            blurExitBtnParams.setMargins(DisplayUtils.dp2px(this, 20.0F), statusBarHeight + DisplayUtils.dp2px(this, 16.0F), 0, 0);
        } else {
            blurExitBtnParams.setMargins(DisplayUtils.dp2px(this, 20.0F), DisplayUtils.dp2px(this, 16.0F), 0, 0);
        }
        mVipBlurExitBtn.setLayoutParams(blurExitBtnParams);

        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Before the first blur completes, the header layers keep whatever state was set
                // elsewhere.
                if (mBlurDone) {
                    Rect rect = new Rect();
                    mScrollView.getHitRect(rect);
                    // getLocalVisibleRect is true while any part of the header is on screen; then
                    // the blurred view, the exit button and its title show over a transparent
                    // title bar, and otherwise the opaque title bar replaces them.
                    if (mHeaderInfoLy.getLocalVisibleRect(rect)) {
                        mVipTitleBar.setAlpha(0);
                        mVipBlurExitBtn.setVisibility(View.VISIBLE);
                        mVipBlurView.setVisibility(View.VISIBLE);
                        mVipTitleName.setVisibility(View.VISIBLE);
                    } else {
                        mVipTitleBar.setAlpha(1);
                        mVipBlurExitBtn.setVisibility(View.GONE);
                        mVipBlurView.setVisibility(View.GONE);
                        mVipTitleName.setVisibility(View.GONE);
                    }
                    // 界面暂停期间滚动时回到顶部
                    if (mPaused) {
                        mScrollView.scrollTo(0, 0);
                    }
                }
            }
        });
        // Must run before any render from loadData, because it assigns mVipPrivilegesTips.
        initPrivilegeItems();

        return mRootView;
    }

    /**
     * The four rows reuse one layout with the same child ids, so each lookup is scoped to its row;
     * their icons and texts are fixed here and do not come from the server.
     */
    private void initPrivilegeItems() {
        ((ImageView) mVipPrivilegesItem1.findViewById(R.id.vip_privileges_icon)).setImageResource(R.drawable.vip_free_icon);
        ((TextView) mVipPrivilegesItem1.findViewById(R.id.vip_privileges_desc1)).setText("好书免费");
        ((TextView) mVipPrivilegesItem1.findViewById(R.id.vip_privileges_desc2)).setText("千本好书免费读");

        ((ImageView) mVipPrivilegesItem2.findViewById(R.id.vip_privileges_icon)).setImageResource(R.drawable.vip_sale_icon);
        ((TextView) mVipPrivilegesItem2.findViewById(R.id.vip_privileges_desc1)).setText("全场8折");
        ((TextView) mVipPrivilegesItem2.findViewById(R.id.vip_privileges_desc2)).setText("小说消费享受全场8折优惠");

        ((ImageView) mVipPrivilegesItem3.findViewById(R.id.vip_privileges_icon)).setImageResource(R.drawable.vip_noble_icon);
        ((TextView) mVipPrivilegesItem3.findViewById(R.id.vip_privileges_desc1)).setText("尊贵身份");
        ((TextView) mVipPrivilegesItem3.findViewById(R.id.vip_privileges_desc2)).setText("身份与众不同，彰显尊贵身份");

        ((ImageView) mVipPrivilegesItem4.findViewById(R.id.vip_privileges_icon)).setImageResource(R.drawable.vip_improve_icon);
        ((TextView) mVipPrivilegesItem4.findViewById(R.id.vip_privileges_desc1)).setText("加速升级");
        ((TextView) mVipPrivilegesItem4.findViewById(R.id.vip_privileges_desc2)).setText("完成任务双倍成长值");
        // Only the fourth row's tip view is kept; its text is set later by renderExpTips.
        mVipPrivilegesTips = (TextView) mVipPrivilegesItem4.findViewById(R.id.vip_privileges_tips);
    }

    @Override
    protected void loadData() {
        // Every outcome sets a load status: SUCCEED only after renderVipZone returns, and ERROR
        // for a failure, a null response or a response without data.
        ApiClient.getVipZone(new HttpCallback<VIPZoneResponse>() {
            @Override
            public void onSuccess(VIPZoneResponse response) {
                if (response != null) {
                    VIPZoneEntity vipZone = response.getData();
                    if (vipZone != null) {
                        renderVipZone(vipZone);
                        setLoadStatus(StatusView.Status.SUCCEED);
                    } else {
                        setLoadStatus(StatusView.Status.ERROR);
                    }
                } else {
                    setLoadStatus(StatusView.Status.ERROR);
                }
            }

            @Override
            public void onFailure(Throwable t, String error) {
                setLoadStatus(StatusView.Status.ERROR);
            }
        });
    }

    @Override
    protected String getTitleText() {
        // The same text is used by the title bar in createContentView and by the blurred-header
        // title in onProcessCompleted.
        return "会员专区";
    }

    @Override
    protected boolean shouldShowTitleBar() {
        // Returns false because the layout carries its own title bar, mVipTitleBar.
        return false;
    }

    private void loadBackgroundImage(String avatar_link) {
        // The avatar view and the blurred background take the same link.
        mUserPhoto.setImageURI(avatar_link);
        mVipBlurView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        int width = DisplayUtils.getScreenWidth(this);
        // The blur source is requested at a quarter of the header area; a 1080 px wide screen and
        // a 228 dp header at density 3 (684 px) give 270 × 171 px.
        int height = DisplayUtils.dip2px(this, 228.0F);
        BlurPostprocessor blurPostprocessor = new BlurPostprocessor(this, 4, 4);
        // The activity receives onProcessCompleted each time a blur finishes, including the reload
        // triggered from renderUserInfo.
        blurPostprocessor.setOnProcessCompleterdListener(this);
        if (!TextUtils.isEmpty(avatar_link)) {
            FrescoUtils.loadUrl(avatar_link, mVipBlurView, blurPostprocessor, width / 4, height / 4, null);
        } else {
            FrescoUtils.load(Uri.parse("res://" + getPackageName() + "/2130837989"),
                    mVipBlurView, blurPostprocessor, width / 4, height / 4, null);
        }
    }

    private void renderVipZone(VIPZoneEntity vipZone) {
        // Hides the loading view first, then fills the header, the summary line, the growth tip
        // and the free books from the same entity; each helper checks its own nulls.
        mLoadingView.setVisibility(View.GONE);
        renderUserInfo(vipZone);
        renderVipShowInfo(vipZone);
        renderExpTips(vipZone);
        renderFreeBooks(vipZone);
    }

    private void renderUserInfo(VIPZoneEntity vipZone) {
        //用户信息
        VIPZoneEntity.User userInfo = vipZone.getUser();
        // With no user object, the name and the avatar keep what they showed before, including the
        // default blur.
        if (userInfo != null) {
            String nickName = userInfo.getNickname();
            if (!TextUtils.isEmpty(nickName)) {
                mUserName.setText(nickName);
            } else {
                mUserName.setText("");
            }
            //加载模糊背景图
            loadBackgroundImage(userInfo.getAvatar());
        }
        //vip
        VIPZoneEntity.Vip vipInfo = vipZone.getVip();
        if (vipInfo != null) {
            int endTime = vipInfo.getExpireTime();
            // A positive expire time marks a member, so the status shows the expiry date and the
            // button offers renewal; zero or less shows the non-member state. onClickOpen compares
            // the button text against these same two strings.
            if (endTime > 0) {
                mVipStatusIcon.setBackgroundResource(R.drawable.vip_status_icon);
                // The expire time is in seconds; multiplying by 1000L in long arithmetic avoids
                // the int overflow that any value above 2,147,483 seconds would cause.
                mVipStatusDesc.setText("会员" + StatisticsUtil.formatDate(endTime * 1000L, "yyyy-MM-dd") + "到期");
                mVipOpenBtn.setText("立即续费");
            } else {
                mVipStatusIcon.setBackgroundResource(R.drawable.vip_status_gray_icon);
                mVipStatusDesc.setText("尚未开通会员");
                mVipOpenBtn.setText("立即开通");
            }
        }
    }

    private void renderVipShowInfo(VIPZoneEntity vipZone) {
        VIPZoneEntity.Vip vipInfo = vipZone.getVip();
        if (vipInfo != null) {
            int endTime = vipInfo.getExpireTime();
            int times = vipInfo.getTimes();
            int price = vipInfo.getCurrency();

            // Non-members and entities without vip info get the same promotional line; members see
            // their purchase count and currency saved, so times 3 and currency 120 fill the two
            // numbers of the message.
            if (endTime <= 0) {
                mVipUserShowInfo.setText("开通会员，全场8折");
            } else {
                mVipUserShowInfo.setText("你开通过" + times + "次会员，帮你节省了" + price + "阅读币");
            }
        } else {
            mVipUserShowInfo.setText("开通会员，全场8折");
        }
    }

    private void renderExpTips(VIPZoneEntity vipZone) {
        VIPZoneEntity.Vip vipInfo = vipZone.getVip();
        if (vipInfo != null) {
            int exp = vipInfo.getExp();
            // The growth tip shows only for a positive value; otherwise it is hidden rather than
            // left with older text.
            if (exp > 0) {
                mVipPrivilegesTips.setText("加速提升" + exp + "成长值");
                mVipPrivilegesTips.setVisibility(View.VISIBLE);
            } else {
                mVipPrivilegesTips.setVisibility(View.GONE);
            }
        } else {
            mVipPrivilegesTips.setVisibility(View.GONE);
        }
    }

    private void renderFreeBooks(VIPZoneEntity vipZone) {
        VIPZoneEntity.Vip vipInfo = vipZone.getVip();
        // The whole section is hidden when there is no vip info or the book list is null or empty.
        if (vipInfo != null && vipInfo.getBooks() != null && vipInfo.getBooks().size() > 0) {
            mVipFreeBooksLy.setVisibility(View.VISIBLE);
            List<VIPZoneEntity.Book> books = vipInfo.getBooks();
            int bookSize = books.size();
            // At most three books are shown and extra ones are ignored. With two books, slots 1
            // and 2 are bound while slot 3 keeps whatever it showed before; a null entry skips its
            // slot in the same way.
            if (1 <= bookSize) {
                if (books.get(0) != null) {
                    bindBookItem(mVipPrivilegesFreeBook1, books.get(0));
                }
            }
            if (2 <= bookSize) {
                if (books.get(1) != null) {
                    bindBookItem(mVipPrivilegesFreeBook2, books.get(1));
                }
            }
            if (3 <= bookSize) {
                if (books.get(2) != null) {
                    bindBookItem(mVipPrivilegesFreeBook3, books.get(2));
                }
            }
        } else {
            mVipFreeBooksLy.setVisibility(View.GONE);
        }
    }

    private void bindBookItem(View view, VIPZoneEntity.Book book) {
        Base2345ImageView bookImage = (Base2345ImageView) view.findViewById(R.id.cover);
        bookImage.setImageURI(book.getImage_link());
        ((TextView) view.findViewById(R.id.title)).setText(book.getTitle());
        // onClickBook reads this tag back; a slot that was never bound carries no book, so
        // clicking it does nothing.
        view.setTag(book);

    }

    @Override
    public void onProcessCompleted() {
        // The views are touched only on the UI thread; runOnUiThread runs the block at once when
        // already there and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mVipTitleBar.setAlpha(0);
                mVipBlurExitBtn.setVisibility(View.VISIBLE);
                mVipTitleName.setText(getTitleText());
                mVipBlurView.getHierarchy().setOverlayImage(getResources().getDrawable(R.drawable.detail_blur_mask));
                // The Handler is created inside the UI runnable, so it posts to the main looper;
                // 600 ms later the plain background layer is hidden, leaving the blurred view.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVipBlurBg.setVisibility(View.GONE);
                    }
                }, 600);
                // From here on, the scroll listener starts switching between the blurred and the
                // plain header.
                mBlurDone = true;
            }
        });
    }

    @OnClick({R.id.vip_privileges_freebook1, R.id.vip_privileges_freebook2, R.id.vip_privileges_freebook3})
    public void onClickBook(View view) {
        // In addition to the binder's debouncing, clicks that StatisticsUtil.isFastClick(500L)
        // reports as too fast are dropped.
        if (StatisticsUtil.isFastClick(500L)) {
            return;
        }
        // The tag holds the Book set by bindBookItem.
        VIPZoneEntity.Book book = (VIPZoneEntity.Book) view.getTag();
        if (book != null) {
            StatisticsUtil.openBook(this, book.getId());
        }
    }

    //更多
    @OnClick(R.id.vip_privileges_freebook_more)
    public void onClickFreeBookMore(View view) {
        if (StatisticsUtil.isFastClick(500L)) {
            return;
        }
        StatisticsUtil.onEvent(VIPPrivilegesActivity.this, "vip_more_VIPlist");
        startActivity(new Intent(this, VIPFreeBookActivity.class));
    }

    //立即开通
    @OnClick(R.id.vip_open_btn)
    public void onClickOpen() {
        if (StatisticsUtil.isFastClick(500L)) {
            return;
        }
        // The event depends on the button text set by renderUserInfo; before data loads, the text
        // matches neither string, so no event is sent but the click still goes on.
        if ("立即开通".equals(mVipOpenBtn.getText().toString())) {
            StatisticsUtil.onEvent(this, "vip_buy");
        } else if ("立即续费".equals(mVipOpenBtn.getText().toString())) {
            StatisticsUtil.onEvent(this, "vip_renew");
        }
        // 已登录且非游客, 直接进入会员充值页
        if (StatisticsUtil.isLogin() && !StatisticsUtil.isGuest()) {
            StatisticsUtil.startVipRecharge(this);
        } else {
            // 否则先登录, 登录后再进入会员充值页
            Intent intent = new Intent(this, LoginActivity.class);
            // The extras carry a target activity name, a flag and a web URL built by UrlBuilder
            // from "vip" and "chooseMoney".
            intent.putExtra("login_intent_target", "com.alretec.reader.activity.BrowserFrgtActivity");
            intent.putExtra("login_intent_hasExtraParams", true);
            intent.putExtra("url", UrlBuilder.getWebUrl("vip", "chooseMoney"));
            startActivity(intent);
        }
    }

}
