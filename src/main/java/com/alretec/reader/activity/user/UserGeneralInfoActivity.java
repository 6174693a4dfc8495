/*
 * Shows a user's profile page: a collapsing header with avatar, blurred avatar background, VIP
 * level, honour badge, bio, follow and fan counts and read time, above a two-tab pager. onCreate
 * binds the views and reads the profile passid before the base class runs, then registers a
 * preferences listener and sets up the header. loadData fetches the profile, and every outcome of
 * that request ends in bindData, which fills the header, rebuilds the tabs and posts refresh
 * events to the tab fragments. isSelf, set from the intent, decides which actions are allowed and
 * whether the edit, reward and follow controls appear.
 */
package com.alretec.reader.activity.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity2;
import com.alretec.reader.activity.BrowserFrgtActivity;
import com.alretec.reader.api.ApiClient;
import com.alretec.reader.api.UrlBuilder;
import com.alretec.reader.app.MainApplication;
import com.alretec.reader.bbs.FansActivity;
import com.alretec.reader.bbs.FollowUserActivity;
import com.alretec.reader.entities.UserGeneralInfoEntity;
import com.alretec.reader.entities.response.BaseResponse;
import com.alretec.reader.entities.response.UserGeneralInfoResponse;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.util.DisplayUtils;
import com.alretec.reader.util.StatusBarUtils;
import com.alretec.reader.util.StatisticsUtil;
import com.alretec.reader.util.ToastUtil;
import com.alretec.reader.util.Logger;
import com.alretec.reader.models.ReadTimeMod;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.CustomDialog;
import com.alretec.reader.views.StatusView;
import com.alretec.reader.views.TitleBarView;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.processor.BlurPostprocessor;
import com.facebook.fresco.util.FrescoUtils;
import com.km.easyhttp.callback.HttpCallback;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

/**
 * 个人主页
 */
public class UserGeneralInfoActivity extends BaseActivity2 implements BlurPostprocessor.OnProcessCompletedListener {

    private static final String TAG = "UserGeneralInfoActivity";

    /**
     * These fields are null until ButterKnife.bind runs in onCreate, which fills them through
     * UserGeneralInfoActivity$$ViewBinder.
     */
    @BindView(R.id.toolbar) Toolbar mToolBar;
    @BindView(R.id.tb_user_general_info_head_title_bar) TitleBarView mTBBlurTitleBar;
    @BindView(R.id.cl_main_content) CoordinatorLayout mCLMainContent;
    @BindView(R.id.abl_user_general_info) AppBarLayout mAppBarLayout;
    @BindView(R.id.rl_user_general_info_head) RelativeLayout mRLUserGeneralInfoHead;
    @BindView(R.id.tb_user_general_info_head_placeholder_title_bar) TitleBarView mTBPlaceholderTitleBar;
    @BindView(R.id.user_general_info_head_blur_view) SimpleDraweeView blur_view;
    @BindView(R.id.user_general_info_head_user_photo) Base2345ImageView mHeadUserPhoto;
    @BindView(R.id.tv_user_general_info_head_vip) TextView mTVVip;
    @BindView(R.id.tv_user_general_info_head_vip_level) TextView mTVVipLevel;
    @BindView(R.id.tv_user_general_info_head_honour_title) TextView mTVHonourTitle;
    @BindView(R.id.tv_user_general_info_head_edit_my_profile) TextView mTVMyProfile;
    @BindView(R.id.ll_user_general_info_head_follow_layout) LinearLayout mLLFollowLayout;
    @BindView(R.id.tv_user_general_info_head_follow_num) TextView mTVFollowNum;
    @BindView(R.id.ll_user_general_info_head_fans_layout) LinearLayout mLLFansLayout;
    @BindView(R.id.tv_user_general_info_head_fans_num) TextView mTVFansNum;
    @BindView(R.id.rl_user_general_info_head_reward_ranking_layout) RelativeLayout mRLRewardRankingLayout;
    @BindView(R.id.tv_user_general_info_head_time_reward) TextView mTVTimeReward;
    @BindView(R.id.tv_user_general_info_head_read_time_hour) TextView mTVReadTimeHour;
    @BindView(R.id.tv_user_general_info_head_read_time_minute) TextView mTVReadTimeMinute;
    @BindView(R.id.tv_user_general_info_head_look_ranking) TextView mTVLookRanking;
    @BindView(R.id.rl_user_general_info_head_follow_root) RelativeLayout mRLFollowRoot;
    @BindView(R.id.tv_user_general_info_head_follow) TextView mTVFollow;
    @BindView(R.id.pb_user_general_info_head_follow_progress) ProgressBar mPBFollowProgress;
    @BindView(R.id.tl_user_general_info_head_tablayout) TabLayout mTLTabLayout;
    @BindView(R.id.vp_user_general_info_head_viewpager) ViewPager mVPLayout;

    /**
     * Inflated in onCreate before super.onCreate and handed to the base class as the content view
     * through createContentView.
     */
    private View rootView;
    /**
     * The profile owner's id as text. After readIntentExtras it is never empty, because it falls
     * back to the current user's id. It is not changed afterwards, even by the passid preference
     * listener.
     */
    private String passid;
    private UserInfoPagerAdapter pagerAdapter;
    /**
     * The last successfully loaded profile. It is null before the first response and after a
     * failed or invalid one. The click handlers, getTitleText, sendFollowRequest and getEntity all
     * read it.
     */
    private UserGeneralInfoEntity userInfoEntity;

    /**
     * Blurs the avatar for the header background. It is created in initListeners and passed to
     * every FrescoUtils load in updatePhotoView.
     */
    private BlurPostprocessor blurProcessor;
    /**
     * Pixel heights measured once by the layout listeners in initListeners. Both stay 0 until the
     * first layout pass, which changes how the scroll-offset thresholds behave.
     */
    private int blurTitleBarHeight;
    private int headHeight;
    /**
     * Whether the current user follows the profile owner. followUser reads it to choose between
     * sending a follow request and showing the unfollow dialog.
     */
    private boolean isFollowing = false;
    /**
     * True when the shown profile belongs to the signed-in user. It is set from passid in
     * readIntentExtras and gates editing, the reward links and the follow button.
     */
    private boolean isSelf = true;

    /**
     * Keeps the header in step with changes to the app's shared preferences. A new photo or bio is
     * applied only on one's own profile, a nonzero passid triggers a reload, and a nickname change
     * retitles the bar.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            if ("photo".equals(key) && isSelf) {
                String photoUrl = StatisticsUtil.getUserPhoto();
                // Both branches reach updatePhotoView; a null or empty URL becomes "", which loads
                // the default blur background.
                if (!TextUtils.isEmpty(photoUrl)) {
                    updatePhotoView(photoUrl);
                } else {
                    updatePhotoView("");
                }
            } else if ("passid".equals(key)) {
                // A passid of 0 causes no reload. A reload still uses the passid field read from
                // the intent, not the new preference value.
                if (StatisticsUtil.getPassid() != 0) {
                    requestUserInfo();
                }
            } else if ("nickname".equals(key)) {
                updateTitleName();
            } else if ("bio".equals(key) && isSelf) {
                String bio = StatisticsUtil.getBio();
                setBio(bio);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflated and bound before super.onCreate, so the view fields and rootView already exist
        // if the base class calls createContentView or other overrides during its own onCreate.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_user_general_info, null);
        ButterKnife.bind(this, rootView);

        // Also placed before super.onCreate, so passid and isSelf are set before anything the base
        // class starts.
        readIntentExtras();
        super.onCreate(savedInstanceState);

        // Must be matched by the unregister in onDestroy, since the shared preferences object
        // keeps a reference to this listener and through it to the activity.
        MainApplication.getSharePrefer().registerOnSharedPreferenceChangeListener(prefListener);
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, preference changes no longer reach this destroyed activity's views.
        MainApplication.getSharePrefer().unregisterOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected View createContentView() {

        // The left button closes the page through goBack; the right button has no action.
        mTBBlurTitleBar.setBtnListener(new TitleBarListener() {
            @Override
            public void btnLeftListener(View view) {
                goBack();
            }

            @Override
            public void btnRightListener(View view) {

            }
        });

        return rootView;
    }

    @Override
    protected void loadData() {
        // Both calls are started here in sequence; requestUserInfo does not wait for the read-time
        // push.
        pushReadTime();
        requestUserInfo();
    }

    @Override
    protected boolean shouldShowTitleBar() {
        // False keeps the base class's title bar hidden, because this screen uses its own bars
        // inside the header.
        return false;
    }

    @Override
    protected String getTitleText() {
        // Returns an empty title until a profile whose user has a non-empty nickname has been
        // loaded.
        if (userInfoEntity != null && userInfoEntity.getUser() != null) {
            String nickname = userInfoEntity.getUser().getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                return nickname;
            }
        }
        return "";
    }

    /**
     * Called by BlurPostprocessor when a blur finishes. The view work is wrapped in runOnUiThread
     * so it runs on the main thread wherever the callback arrives.
     */
    @Override
    public void onProcessCompleted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "onProcessCompleted");
                mTBBlurTitleBar.setVisibility(View.VISIBLE);
                mTBBlurTitleBar.getView().setBackgroundColor(Color.TRANSPARENT);
                // Lays the mask drawable over the finished blurred image, while the title bar is
                // made visible with a transparent background.
                blur_view.getHierarchy().setOverlayImage(getResources().getDrawable(R.drawable.detail_blur_mask));

            }
        });
    }

    /**
     * Opens the follow list of the loaded profile on any profile, not only one's own, because
     * canAct is called with false. It does nothing on a fast repeat click or before a profile has
     * loaded.
     */
    @OnClick(R.id.ll_user_general_info_head_follow_layout)
    public void goFollowActivity() {
        if (canAct(false)) {
            if (userInfoEntity != null && userInfoEntity.getUser() != null) {
                StatisticsUtil.statEvent(this, "my_follows");
                Intent intent = new Intent(this, FollowUserActivity.class);
                // This is the same extra key that readIntentExtras reads, with the passid sent as
                // a string.
                intent.putExtra("bbs_query_info_passid", String.valueOf(userInfoEntity.getUser().getPassid()));
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.ll_user_general_info_head_fans_layout)
    public void goFansActivity() {
        if (canAct(false)) {
            if (userInfoEntity != null && userInfoEntity.getUser() != null) {
                StatisticsUtil.statEvent(this, "my_fans");
                Intent intent = new Intent(this, FansActivity.class);
                intent.putExtra("bbs_query_info_passid", String.valueOf(userInfoEntity.getUser().getPassid()));
                startActivity(intent);
            }
        }
    }

    /**
     * 关注 取消关注
     *
     * @param v view
     */
    @OnClick(R.id.tv_user_general_info_head_follow)
    public void followUser(View v) {
        // Uses the 500 ms fast-click check directly instead of canAct, so no isSelf restriction
        // applies here; on one's own profile setFollowState hides the button instead.
        if (StatisticsUtil.isFastClick(500L)) return;
        if (userInfoEntity != null && userInfoEntity.getUser() != null) {
            if (StatisticsUtil.isLogin() && !StatisticsUtil.isGuest()) {
                // The target state is the opposite of the current one. Not following sends a
                // follow request at once, while following first asks for confirmation and
                // unfollows only on confirm.
                boolean following = !isFollowing;
                if (following) { // 请求关注
                    StatisticsUtil.statEvent(this, "my_follow");
                    sendFollowRequest(true);
                } else { // 取消关注
                    StatisticsUtil.statEvent(this, "my_unfollow");
                    // With dismiss true and both finish flags false, confirm closes the dialog and
                    // unfollows, and cancel or Back only closes the dialog. The activity stays
                    // open in every case.
                    showUnfollowDialog(this, true, false, false);
                }
            } else {
                // Guests and signed-out users are sent to login instead of toggling the follow
                // state.
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Reached from an avatar click and, through goMyBio, from the bio text. canAct(true) limits it
     * to one's own profile, and the id check only chooses the statistics event; both paths open
     * the same edit screen.
     */
    @OnClick(R.id.user_general_info_head_user_photo)
    public void goMyUserEdit(View v) {
        if (canAct(true)) {
            if (R.id.user_general_info_head_user_photo == v.getId()) {
                StatisticsUtil.statEvent(this, "my_avatar");
            } else if (R.id.tv_user_general_info_head_edit_my_profile == v.getId()) {
                StatisticsUtil.statEvent(this, "my_editsignature");
            }

            if (StatisticsUtil.isLogin() && !StatisticsUtil.isGuest()) {
                StatisticsUtil.statEvent(this, "editprofile_my");
                Intent intent = new Intent(this, MyUserEditActivity.class);
                startActivity(intent);
            } else {
                StatisticsUtil.statEvent(this, "left_login");
                Intent intent = new Intent(this, LoginActivity.class);
                // Login is told which screen to open afterwards by its fully qualified class name,
                // so renaming MyUserEditActivity requires changing this string.
                intent.putExtra("login_intent_target", "com.alretec.reader.activity.user.MyUserEditActivity");
                startActivity(intent);
            }
        }
    }

    @OnClick(R.id.tv_user_general_info_head_time_reward)
    public void goTimeReward() {
        // The reward and ranking pages are own-profile only. Both go through openUrlOrLogin, which
        // opens either the browser or login.
        if (canAct(true)) {
            StatisticsUtil.statEvent(this, "timereward");
            openUrlOrLogin("readtime", "exchange");
        }
    }

    @OnClick(R.id.tv_user_general_info_head_look_ranking)
    public void goLookRanking() {
        if (canAct(true)) {
            StatisticsUtil.statEvent(this, "photo_timerank");
            openUrlOrLogin("readtime", "rank");
        }
    }

    @OnClick(R.id.tv_user_general_info_head_edit_my_profile)
    public void goMyBio(View view) {
        // Only one's own bio is editable, so a tap on another user's bio does nothing.
        if (isSelf) {
            goMyUserEdit(view);
        }
    }

    @OnClick(R.id.tv_user_general_info_head_vip_level)
    public void goUserHonourLevel(View v) {
        // Opens the level page in the in-app browser; canAct(true) restricts it to one's own
        // profile.
        if (canAct(true)) {
            String userPassid = passid;
            // 如果传入 `passid` 为 null 或空字符串时, 使用自身用户的 `passid`
            if (TextUtils.isEmpty(userPassid)) {
                userPassid = String.valueOf(StatisticsUtil.getPassid());
            }
            StatisticsUtil.statEvent(this, "my_level");
            // For example, a passid of 123 gives the base URL followed by "user/level/123".
            String url = UrlBuilder.getBaseUrl() + "user/level/" + userPassid;
            Intent intent = new Intent(this, BrowserFrgtActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    /**
     * Runs once from onCreate after binding. It sizes both title bars' status-bar strips, hides
     * the placeholder bar and records header heights on the first layout. It also drives the title
     * bar from the app bar's scroll offset and prepares the blur processor.
     */
    private void initListeners() {
        mLoadingView.setVisibility(View.VISIBLE);

        // Both bars' status-bar strips are set to the real status bar height, so their content
        // sits below the system status bar.
        int statusBarHeight = DisplayUtils.getStatusBarHeight(this);
        DisplayUtils.setViewHeight(mTBBlurTitleBar.getStatusBarView(), statusBarHeight);
        StatusBarUtils.initStatusBar(mTBBlurTitleBar.getStatusBarView());

        DisplayUtils.setViewHeight(mTBPlaceholderTitleBar.getStatusBarView(), statusBarHeight);
        StatusBarUtils.initStatusBar(mTBPlaceholderTitleBar.getStatusBarView());

        // The placeholder bar is fully transparent and has no back button, so only the blur title
        // bar is seen and tapped.
        mTBPlaceholderTitleBar.setAlpha(0.f);
        mTBPlaceholderTitleBar.getBtnLeft().setVisibility(View.GONE);

        // 获取head layout的实际高度
        mRLUserGeneralInfoHead.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                headHeight = mRLUserGeneralInfoHead.getHeight();
                // The listener removes itself after its first call, so headHeight keeps the height
                // from the first layout; later changes in header size are not picked up.
                mRLUserGeneralInfoHead.removeOnLayoutChangeListener(this);
                Logger.debug(TAG, "onLayoutChange mRLUserGeneralInfoHead >>>" + headHeight);
            }
        });
        mTBBlurTitleBar.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                blurTitleBarHeight = mTBBlurTitleBar.getHeight();

                // Makes the toolbar as tall as the measured blur title bar, status-bar strip
                // included. This listener also removes itself after one layout.
                ViewGroup.LayoutParams mRLUserGeneralInfoHeadLP = mToolBar.getLayoutParams();
                mRLUserGeneralInfoHeadLP.height = blurTitleBarHeight;
                mToolBar.setLayoutParams(mRLUserGeneralInfoHeadLP);
                mTBBlurTitleBar.removeOnLayoutChangeListener(this);
                Logger.debug(TAG, "onLayoutChange mRLUserGeneralInfoHead >>>" + headHeight);
            }
        });

        // 动态添加OnOffsetChangedListener, 监听AppbarLayout展开比例
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // 头部折叠到只剩标题栏高度时对应的verticalOffset偏移量
                int showTitleOffset = blurTitleBarHeight - headHeight;
                Logger.debug(TAG, "addOnOffsetChangedListener mTBBlurTitleBarHeight>>>" + blurTitleBarHeight
                        + " mRLUserGeneralInfoHead >>>" + headHeight + " verticalOffset >>>" + verticalOffset + " showMTitleBar >>>" + showTitleOffset);
                Logger.debug(TAG, (verticalOffset > showTitleOffset) + "");

                // The bar and its title are made visible on every offset change, so each branch
                // below starts from that shown state.
                mTBBlurTitleBar.setVisibility(View.VISIBLE);
                mTBBlurTitleBar.getTitleView().setVisibility(View.VISIBLE);
                // verticalOffset is 0 when fully expanded and grows negative while collapsing. For
                // example, with headHeight 600 and blurTitleBarHeight 150, showTitleOffset is
                // -450. Offsets 0 to -30 give a transparent bar with a title, -31 to -445 hide the
                // title, and values below -445 get the solid colour. Before the first layout both
                // heights are 0, so any offset below -30 goes solid.
                if (verticalOffset >= -30) {
                    mTBBlurTitleBar.setTitleBarLayouttBackgroundColor(Color.TRANSPARENT);
                } else if (verticalOffset <= -30 && verticalOffset >= (showTitleOffset + 5 /* 5 是容错 */)) {
                    mTBBlurTitleBar.getTitleView().setVisibility(View.GONE);
                    mTBBlurTitleBar.setTitleBarLayouttBackgroundColor(Color.TRANSPARENT);
                } else {
                    mTBBlurTitleBar.setTitleBarLayouttBackground(R.color.app_titlebar_color);
                }
            }
        });
        blurProcessor = new BlurPostprocessor(this, 4, 4);
        // Registers this activity so onProcessCompleted reveals the bar and mask after each blur.
        blurProcessor.setOnProcessCompleterdListener(this);
    }

    private void readIntentExtras() {
        // This is the same extra key that this class sends when opening the follow and fans lists.
        passid = getIntent().getStringExtra("bbs_query_info_passid");
        // no passid (e.g. the login route's target) is the user's own profile, as in goUserHonourLevel
        if (TextUtils.isEmpty(passid)) {
            passid = String.valueOf(StatisticsUtil.getPassid());
        }
        // isSelf is not recomputed later, even when the passid preference changes.
        isSelf = StatisticsUtil.isCurrentUser(passid);
    }

    /**
     * Rebuilds the adapter on every bindData call, so each profile load replaces the tabs. With
     * posts data the first title carries the post total, for example 12 gives "12帖子"; without it
     * the adapter's default titles are used.
     */
    private void setupTabs(UserGeneralInfoEntity userInfoEntity) {
        if (userInfoEntity != null && userInfoEntity.getPosts() != null) {
            String[] titles = {userInfoEntity.getPosts().getTotal() + "帖子", "阅读故事"};
            pagerAdapter = new UserInfoPagerAdapter(getSupportFragmentManager(), this, titles);
        } else {
            pagerAdapter = new UserInfoPagerAdapter(getSupportFragmentManager(), this);
        }

        mVPLayout.setAdapter(pagerAdapter);
        // Clearing here stops the statistics listener below from being added again on each
        // rebuild. setupWithViewPager runs afterwards, so its own tab link is attached again.
        mTLTabLayout.clearOnTabSelectedListeners();
        mTLTabLayout.setupWithViewPager(mVPLayout);
        mTLTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTLTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    StatisticsUtil.statEvent(UserGeneralInfoActivity.this, "my_switch_post");
                } else {
                    StatisticsUtil.statEvent(UserGeneralInfoActivity.this, "my_switch_readstory");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void requestUserInfo() {
        // Every branch ends with SUCCEED status and bindData, so the page leaves its loading state
        // even on failure. Failures and statuses other than 1 clear userInfoEntity, but an empty
        // data payload leaves the previous profile in place.
        ApiClient.getUserGeneralInfo(passid, new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((UserGeneralInfoResponse) o);
            }

            public void handleSuccess(UserGeneralInfoResponse response) {
                Logger.debug(TAG, "getUserGeneralInfo onSuccess");
                if (response != null && response.getStatus() == 1) {
                    UserGeneralInfoEntity entity = response.getData();
                    if (entity == null) {
                        setLoadStatus(StatusView.Status.SUCCEED);
                        bindData(null);
                    } else {
                        setLoadStatus(StatusView.Status.SUCCEED);
                        userInfoEntity = entity;
                        // Read time is stored locally only for one's own profile. The text is
                        // parsed as an integer, the same value that setReadTime treats as minutes.
                        if (StatisticsUtil.isCurrentUser(passid) && userInfoEntity.getUser() != null) {
                            String readtime = userInfoEntity.getUser().getReadtime();
                            if (!TextUtils.isEmpty(readtime)) {
                                StatisticsUtil.setReadTime(Integer.parseInt(readtime));
                            }
                        }
                        bindData(entity);
                    }
                } else { // 返回参数有误
                    setLoadStatus(StatusView.Status.SUCCEED);
                    userInfoEntity = null;
                    bindData(null);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                setLoadStatus(StatusView.Status.SUCCEED);
                userInfoEntity = null;
                bindData(null);
            }
        });
    }

    /**
     * 关注or取消关注
     *
     * @param following
     */
    private void sendFollowRequest(final boolean following) {
        // Relies on userInfoEntity and its user being non-null, which followUser checks before
        // either path leads here.
        int currentUserId = userInfoEntity.getUser().getPassid();
        ApiClient.followUser(following, String.valueOf(currentUserId), new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((BaseResponse) o);
            }

            public void handleSuccess(BaseResponse response) {
                // Only a status of 1 changes isFollowing and the label. Any other status leaves
                // both unchanged and shows no message.
                if (response != null && response.getStatus() == 1) {
                    if (following) {
                        isFollowing = true;
                        mTVFollow.setText("已关注");
                    } else {
                        isFollowing = false;
                        mTVFollow.setText("关注");
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // An IOException is reported as a network problem; any other error gets the
                // generic request message.
                if (error instanceof IOException) {
                    ToastUtil.show(R.string.network_exception);
                } else {
                    ToastUtil.show(R.string.request_exception);
                }
            }

            @Override
            public void onStart() {
                // Swaps the button for a spinner while the request runs. INVISIBLE rather than
                // GONE keeps the button's space, so the layout does not shift.
                mTVFollow.setVisibility(View.INVISIBLE);
                mPBFollowProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                mTVFollow.setVisibility(View.VISIBLE);
                mPBFollowProgress.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * The single sink for every profile result, including null. It returns early once the activity
     * is finishing, so no views are updated after it closes.
     */
    private void bindData(UserGeneralInfoEntity entity) {
        if (isFinishing()) return;

        mLoadingView.setVisibility(View.GONE);
        // The title is taken from userInfoEntity, not from the entity argument, so a null argument
        // after an empty payload can still show the previous nickname.
        mTBBlurTitleBar.setCenterTitle(getTitleText());

        if (entity == null) {
            setupTabs(null);
            bindUser(null);
            // Both tab fragments are told to refresh in both branches, whether or not data
            // arrived.
            postPostsEvent();
            postStoryEvent();
        } else {
            setupTabs(entity);
            bindUser(entity.getUser());
            postPostsEvent();
            postStoryEvent();
        }
    }

    private void updateTitleName() {
        // One's own profile uses the locally stored nickname that just changed; other profiles
        // keep the nickname from the loaded data.
        String title = isSelf ? StatisticsUtil.getNickname() : getTitleText();
        mTBBlurTitleBar.setCenterTitle(title);
    }

    private void setVipState(boolean isVIP, int vipLevel) {
        if (isVIP) {
            mTVVip.setBackgroundResource(R.drawable.sidebar_vip_icon);
        } else {
            mTVVip.setBackgroundResource(R.drawable.sidebar_vip_icon_gray);
        }
        // For example, level 5 shows "LV5"; the VIP flag only switches between the coloured and
        // the gray icon.
        mTVVipLevel.setText("LV" + vipLevel);
    }

    private void setHonourTitle(String honourTitleId) {
        if (!TextUtils.isEmpty(honourTitleId)) {
            mTVHonourTitle.setVisibility(View.VISIBLE);
            // Ids "1" to "4" each pick a badge drawable. Any other value, or an empty or null one,
            // hides the badge.
            if (honourTitleId.equals("1")) {
                mTVHonourTitle.setBackgroundResource(R.drawable.level_rank_wrjy);
            } else if (honourTitleId.equals("2")) {
                mTVHonourTitle.setBackgroundResource(R.drawable.level_rank_dzkm);
            } else if (honourTitleId.equals("3")) {
                mTVHonourTitle.setBackgroundResource(R.drawable.level_rank_dfzj);
            } else if (honourTitleId.equals("4")) {
                mTVHonourTitle.setBackgroundResource(R.drawable.level_rank_hyzx);
            } else {
                mTVHonourTitle.setVisibility(View.GONE);
            }
        } else {
            mTVHonourTitle.setVisibility(View.GONE);
        }
    }

    private void setBio(String bio) {
        // 如果是自己的话, 就显示编辑图标, 否则就不显示编辑图标
        if (TextUtils.isEmpty(bio)) {
            if (isSelf) {
                // The edit icon is an ImageSpan over the last of two trailing spaces, so it
                // appears after the text with a one-space gap. Here the text has length 8, so the
                // span covers index 7 to 8.
                Drawable drawableLeft = getResources().getDrawable(R.drawable.usercenter_edit);

                drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(drawableLeft, ImageSpan.ALIGN_BASELINE);
                String text = "编辑个性签名  ";
                int from = text.length();
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(span, from - 1, from, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                mTVMyProfile.setText(spannableString);
            } else {
                mTVMyProfile.setText(getResources().getString(R.string.my_bio_hint_default));
                // Other users with no bio see the default hint text and no icon.
                mTVMyProfile.setCompoundDrawables(null, null, null, null);
            }
        } else {
            if (isSelf) {
                Drawable drawableLeft = getResources().getDrawable(R.drawable.usercenter_edit);

                drawableLeft.setBounds(0, 0, drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(drawableLeft, ImageSpan.ALIGN_BASELINE);
                // Uses the same span layout as above, appended to the user's own bio.
                String text = bio + "  ";
                int from = text.length();
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(span, from - 1, from, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                mTVMyProfile.setText(spannableString);
            } else {
                mTVMyProfile.setText(bio);
            }
        }
    }

    private void setFollowCount(int count) {
        // Concatenating with "" turns the count into text. Passing the int directly would make
        // TextView treat it as a string resource id.
        mTVFollowNum.setText("" + count);
    }

    private void setFansCount(int count) {
        mTVFansNum.setText("" + count);
    }

    private void updateRewardVisibility() {
        if (isSelf) {
            mRLRewardRankingLayout.setVisibility(View.VISIBLE);
        } else {
            mRLRewardRankingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the server's followed flag and sets the label from it. The whole follow area is
     * hidden on one's own profile.
     */
    private void setFollowState(int currentUserPassid, boolean isFollowing) {
        this.isFollowing = isFollowing;

        if (isFollowing) {
            mTVFollow.setText("已关注");
        } else {
            mTVFollow.setText("关注");
        }

        if (isSelf) {
            mRLFollowRoot.setVisibility(View.GONE);
        } else {
            mRLFollowRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the avatar and reloads the blurred header background from the same source at a quarter
     * of the screen width by 228 dp. For example, a 1080 px wide screen gives a 270 px wide blur
     * source.
     */
    private void updatePhotoView(String photoUrl) {

        Logger.debug(TAG, "updatePhotoView >>>" + photoUrl);

        if (!TextUtils.isEmpty(photoUrl)) {
            mHeadUserPhoto.setImageURI(photoUrl);
        } else {
            mHeadUserPhoto.setImageURI("");
        }
        blur_view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

        int width = DisplayUtils.getScreenWidth(this);
        int height = DisplayUtils.dp2px(this, 228f);

        if (!TextUtils.isEmpty(photoUrl)) {
            // On a load failure this method is called again with an empty URL, which takes the
            // else branch below, so the retry cannot repeat itself.
            FrescoUtils.loadUrl(photoUrl, blur_view, blurProcessor, width / 4, height / 4, new BaseControllerListener() {
                @Override
                public void onSubmit(String id, Object callerContext) {
                    super.onSubmit(id, callerContext);
                    Logger.debug(TAG, "onSubmit");
                }

                @Override
                public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    Logger.debug(TAG, "onFinalImageSet");
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    Logger.debug(TAG, "onFailure");
                    // 加载失败, 设置为默认头像
                    updatePhotoView("");
                }

                @Override
                public void onRelease(String id) {
                    super.onRelease(id);
                    Logger.debug(TAG, "onRelease");
                }
            });
        } else {
            // Without a URL, the blur background is loaded from a resource URI in this app's
            // package, at the same reduced size and with no listener.
            FrescoUtils.load(Uri.parse("res://" + getPackageName() + "/2130837989"), blur_view, blurProcessor, width / 4, height / 4, null);
        }
    }

    /**
     * Splits a total count of minutes into hours and minutes. For example, "135" gives 2小时 and
     * 15分钟, while empty or null shows 0 for both. Any other text must be an integer, or
     * Integer.parseInt throws.
     */
    private void setReadTime(String totalMinuteStr) {
        if (TextUtils.isEmpty(totalMinuteStr)) {
            mTVReadTimeHour.setText(0 + "小时");
            mTVReadTimeMinute.setText(0 + "分钟");
        } else {
            int totalMinute = Integer.parseInt(totalMinuteStr);
            int hour = 0;
            int minute = totalMinute;

            // Below 60, the whole count stays in minutes with 0 hours.
            if (minute >= 60) {
                hour = minute / 60;
                minute = minute % 60;
            }
            mTVReadTimeHour.setText(hour + "小时");
            mTVReadTimeMinute.setText(minute + "分钟");
        }
    }

    /**
     * A null user resets only the images. Text fields, counts and the follow state keep whatever
     * they showed before.
     */
    private void bindUser(UserGeneralInfoEntity.User user) {
        if (user != null) {
            updatePhotoView(user.getAvatar());
            setReadTime(user.getReadtime());
            setVipState(user.isVip(), user.getExpLv());
            setHonourTitle(user.getHonourTitleId());
            setBio(user.getBio());
            setFollowCount(user.getFollowing());
            setFansCount(user.getFollowers());
            setFollowState(user.getPassid(), user.isFollowed());
            // Called last, after the follow state, to show the reward and ranking row only on
            // one's own profile.
            updateRewardVisibility();
        } else {
            updatePhotoView("");
        }
    }

    private void postStoryEvent() {
        // Send reading story event
        Bundle args = new Bundle();
        args.putString(UserGeneralInfoReadingStoryFragment.ReadingStoryEvent.KEY_REFRESH, "1");
        // Each event carries KEY_REFRESH set to "1" in a Bundle and goes out on the default
        // EventBus to any subscriber.
        EventBus.getDefault().post(new UserGeneralInfoReadingStoryFragment.ReadingStoryEvent(args));
    }

    private void postPostsEvent() {
        // Send posts event
        Bundle args = new Bundle();
        args.putString(UserGeneralInfoPostsFragment.PostsEvent.KEY_REFRESH, "1");
        EventBus.getDefault().post(new UserGeneralInfoPostsFragment.PostsEvent(args));
    }

    /**
     * Exposes the loaded profile to other classes. It returns null until a load succeeds, and
     * again after a failed one.
     */
    public UserGeneralInfoEntity getEntity() {
        return userInfoEntity;
    }

    private void pushReadTime() {
        ReadTimeMod.getInstance().pushReadTimeAsync(false);
    }

    /**
     * Signed-in users get the in-app browser with common parameters appended. Others go to login
     * with the bare URL, a flag saying extra parameters exist, and the browser's class name as the
     * screen to open afterwards.
     */
    private void openUrlOrLogin(String module, String action) {
        String fullURL = UrlBuilder.buildUrl(module, action);

        Intent intent;
        if (StatisticsUtil.isLogin() && !StatisticsUtil.isGuest()) {
            intent = new Intent(this, BrowserFrgtActivity.class);
            intent.putExtra("url", fullURL + UrlBuilder.getCommonParams());
            intent.putExtra("is_from_user_general_info", true);
        } else {
            intent = new Intent(this, LoginActivity.class);
            intent.putExtra("url", fullURL);
            intent.putExtra("login_intent_hasExtraParams", true);
            intent.putExtra("login_intent_target", "com.alretec.reader.activity.BrowserFrgtActivity");
        }
        startActivity(intent);
    }

    private boolean canAct(boolean isSelfOnly) {
        // Any action is refused within 500 ms of a previous click; isSelfOnly also refuses it on
        // other users' profiles. For example, canAct(true) on someone else's profile is false even
        // for a slow click.
        return !StatisticsUtil.isFastClick(500L) && (!isSelfOnly || isSelf);
    }

    /**
     * dismiss decides whether cancel and Back close only the dialog or the whole activity. The two
     * finish flags add closing the activity after a dismiss. Confirm always sends the unfollow
     * request, whatever the flags.
     */
    private void showUnfollowDialog(final Activity activity, final boolean dismiss, final boolean finishActivityOnConfirm, final boolean finishActivityOnCancel) {
        final CustomDialog.Builder builder = new CustomDialog.Builder(activity)
                .setTitle("温馨提示")
                .setMessage("确认要取消关注TA吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dismiss) {
                            dialog.dismiss();
                            if (finishActivityOnConfirm) {
                                activity.finish();
                            }
                        }
                        sendFollowRequest(false);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dismiss) {
                            dialog.dismiss();
                            if (finishActivityOnCancel) {
                                activity.finish();
                            }
                        } else {
                            activity.finish();
                        }
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean handled = false;
                        // Only the first Back event is handled, so holding the key does not repeat
                        // the action; other keys fall through unhandled.
                        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                            if (dismiss) {
                                dialog.dismiss();
                                if (finishActivityOnCancel) {
                                    activity.finish();
                                }
                            } else {
                                activity.finish();
                            }
                            handled = true;
                        }
                        return handled;
                    }
                })
                .setDismissMode(CustomDialog.DismissMode.DismissWithActivity);

        // The dialog is not shown if the activity is already closing.
        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }
}
