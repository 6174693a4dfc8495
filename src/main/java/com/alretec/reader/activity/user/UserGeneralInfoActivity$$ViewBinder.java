/*
 * Connects a UserGeneralInfoActivity to its layout. createBinding builds a Binding, whose
 * constructor finds each required view in source by resource id, casts it and stores it in the
 * activity's fields. It also attaches debounced click listeners that call the activity's handler
 * methods. The Binding keeps its own references to the eight clickable views so that unbind can
 * later detach their listeners. unbind nulls every activity field, clears those listeners and
 * drops the target, so each Binding can be unbound only once; a second call throws
 * IllegalStateException.
 */
package com.alretec.reader.activity.user;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.alretec.reader.R;
import com.alretec.reader.views.Base2345ImageView;
import com.alretec.reader.views.TitleBarView;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Generic over T, so the same binder serves UserGeneralInfoActivity and any subclass of it. bind
 * only delegates to createBinding, which a subclass may override to supply its own Binding.
 */
public class UserGeneralInfoActivity$$ViewBinder<T extends UserGeneralInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    return createBinding(finder, target, source);
  }

  /**
   * The returned Binding is itself the Unbinder, so the caller must keep this return value to
   * release the views and listeners later.
   */
  public Unbinder createBinding(final Finder finder, final T target, Object source) {
    return new Binding<T>(target, finder, source);
  }

  protected static class Binding<T extends UserGeneralInfoActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null here as its "already cleared"
     * marker.
     */
    protected T target;

    /**
     * Each view* field holds a view that received a click listener in the constructor. It is kept
     * only so unbind can remove that listener, because unbind has already nulled the matching
     * activity field by then.
     */
    private View viewUserPhoto;

    private View viewVipLevel;

    private View viewMyProfile;

    private View viewFollowLayout;

    private View viewFansLayout;

    private View viewTimeReward;

    private View viewLookRanking;

    private View viewFollow;

    protected Binding(final T target, Finder finder, Object source) {
      this.target = target;

      // Scratch variable reused for each view that is both stored in an activity field and wired
      // to a click handler.
      View view;
      // findRequiredViewAsType fails at bind time, reporting the quoted field description, if the
      // id is absent from source or the view has another type. Every id used here must therefore
      // exist in the inflated layout.
      target.mToolBar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
      target.mTBBlurTitleBar = finder.findRequiredViewAsType(source, R.id.tb_user_general_info_head_title_bar, "field 'mTBBlurTitleBar'", TitleBarView.class);
      target.mCLMainContent = finder.findRequiredViewAsType(source, R.id.cl_main_content, "field 'mCLMainContent'", CoordinatorLayout.class);
      target.mAppBarLayout = finder.findRequiredViewAsType(source, R.id.abl_user_general_info, "field 'mAppBarLayout'", AppBarLayout.class);
      target.mRLUserGeneralInfoHead = finder.findRequiredViewAsType(source, R.id.rl_user_general_info_head, "field 'mRLUserGeneralInfoHead'", RelativeLayout.class);
      target.mTBPlaceholderTitleBar = finder.findRequiredViewAsType(source, R.id.tb_user_general_info_head_placeholder_title_bar, "field 'mTBPlaceholderTitleBar'", TitleBarView.class);
      target.blur_view = finder.findRequiredViewAsType(source, R.id.user_general_info_head_blur_view, "field 'blur_view'", SimpleDraweeView.class);
      // Clickable views are looked up in two steps. findRequiredView returns the untyped view,
      // with a description naming both the field and the method for error messages, and castView
      // then converts it for the typed field.
      view = finder.findRequiredView(source, R.id.user_general_info_head_user_photo, "field 'mHeadUserPhoto' and method 'goMyUserEdit'");
      target.mHeadUserPhoto = (Base2345ImageView)finder.castView(view, R.id.user_general_info_head_user_photo, "field 'mHeadUserPhoto'");
      viewUserPhoto = view;
      // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks before doClick is
      // reached.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          // The clicked view is passed through so goMyUserEdit can tell from its id which view
          // triggered it.
          target.goMyUserEdit(view);
        }
      });
      target.mTVVip = finder.findRequiredViewAsType(source, R.id.tv_user_general_info_head_vip, "field 'mTVVip'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_user_general_info_head_vip_level, "field 'mTVVipLevel' and method 'goUserHonourLevel'");
      target.mTVVipLevel = (TextView)finder.castView(view, R.id.tv_user_general_info_head_vip_level, "field 'mTVVipLevel'");
      viewVipLevel = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.goUserHonourLevel(view);
        }
      });
      target.mTVHonourTitle = finder.findRequiredViewAsType(source, R.id.tv_user_general_info_head_honour_title, "field 'mTVHonourTitle'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_user_general_info_head_edit_my_profile, "field 'mTVMyProfile' and method 'goMyBio'");
      target.mTVMyProfile = (TextView)finder.castView(view, R.id.tv_user_general_info_head_edit_my_profile, "field 'mTVMyProfile'");
      viewMyProfile = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.goMyBio(view);
        }
      });
      view = finder.findRequiredView(source, R.id.ll_user_general_info_head_follow_layout, "field 'mLLFollowLayout' and method 'goFollowActivity'");
      target.mLLFollowLayout = (LinearLayout)finder.castView(view, R.id.ll_user_general_info_head_follow_layout, "field 'mLLFollowLayout'");
      viewFollowLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          // goFollowActivity takes no argument, so the clicked view is not forwarded here. The
          // photo, level, bio and follow handlers do receive it.
          target.goFollowActivity();
        }
      });
      target.mTVFollowNum = finder.findRequiredViewAsType(source, R.id.tv_user_general_info_head_follow_num, "field 'mTVFollowNum'", TextView.class);
      view = finder.findRequiredView(source, R.id.ll_user_general_info_head_fans_layout, "field 'mLLFansLayout' and method 'goFansActivity'");
      target.mLLFansLayout = (LinearLayout)finder.castView(view, R.id.ll_user_general_info_head_fans_layout, "field 'mLLFansLayout'");
      viewFansLayout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.goFansActivity();
        }
      });
      target.mTVFansNum = finder.findRequiredViewAsType(source, R.id.tv_user_general_info_head_fans_num, "field 'mTVFansNum'", TextView.class);
      target.mRLRewardRankingLayout = finder.findRequiredViewAsType(source, R.id.rl_user_general_info_head_reward_ranking_layout, "field 'mRLRewardRankingLayout'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.tv_user_general_info_head_time_reward, "field 'mTVTimeReward' and method 'goTimeReward'");
      target.mTVTimeReward = (TextView)finder.castView(view, R.id.tv_user_general_info_head_time_reward, "field 'mTVTimeReward'");
      viewTimeReward = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.goTimeReward();
        }
      });
      target.mTVReadTimeHour = finder.findRequiredViewAsType(source, R.id.tv_user_general_info_head_read_time_hour, "field 'mTVReadTimeHour'", TextView.class);
      target.mTVReadTimeMinute = finder.findRequiredViewAsType(source, R.id.tv_user_general_info_head_read_time_minute, "field 'mTVReadTimeMinute'", TextView.class);
      view = finder.findRequiredView(source, R.id.tv_user_general_info_head_look_ranking, "field 'mTVLookRanking' and method 'goLookRanking'");
      target.mTVLookRanking = (TextView)finder.castView(view, R.id.tv_user_general_info_head_look_ranking, "field 'mTVLookRanking'");
      viewLookRanking = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.goLookRanking();
        }
      });
      target.mRLFollowRoot = finder.findRequiredViewAsType(source, R.id.rl_user_general_info_head_follow_root, "field 'mRLFollowRoot'", RelativeLayout.class);
      view = finder.findRequiredView(source, R.id.tv_user_general_info_head_follow, "field 'mTVFollow' and method 'followUser'");
      target.mTVFollow = (TextView)finder.castView(view, R.id.tv_user_general_info_head_follow, "field 'mTVFollow'");
      viewFollow = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.followUser(view);
        }
      });
      target.mPBFollowProgress = finder.findRequiredViewAsType(source, R.id.pb_user_general_info_head_follow_progress, "field 'mPBFollowProgress'", ProgressBar.class);
      target.mTLTabLayout = finder.findRequiredViewAsType(source, R.id.tl_user_general_info_head_tablayout, "field 'mTLTabLayout'", TabLayout.class);
      target.mVPLayout = finder.findRequiredViewAsType(source, R.id.vp_user_general_info_head_viewpager, "field 'mVPLayout'", ViewPager.class);
    }

    /**
     * Releases every view reference the activity holds and detaches the click listeners. The
     * anonymous listeners capture target, so removing them stops the views from keeping the
     * activity reachable.
     */
    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind: target is nulled at the end, so a repeated call throws
      // here instead of hitting a NullPointerException on the already-cleared view* fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mToolBar = null;
      target.mTBBlurTitleBar = null;
      target.mCLMainContent = null;
      target.mAppBarLayout = null;
      target.mRLUserGeneralInfoHead = null;
      target.mTBPlaceholderTitleBar = null;
      target.blur_view = null;
      target.mHeadUserPhoto = null;
      target.mTVVip = null;
      target.mTVVipLevel = null;
      target.mTVHonourTitle = null;
      target.mTVMyProfile = null;
      target.mLLFollowLayout = null;
      target.mTVFollowNum = null;
      target.mLLFansLayout = null;
      target.mTVFansNum = null;
      target.mRLRewardRankingLayout = null;
      target.mTVTimeReward = null;
      target.mTVReadTimeHour = null;
      target.mTVReadTimeMinute = null;
      target.mTVLookRanking = null;
      target.mRLFollowRoot = null;
      target.mTVFollow = null;
      target.mPBFollowProgress = null;
      target.mTLTabLayout = null;
      target.mVPLayout = null;

      // Replacing each listener with null drops the DebouncingOnClickListener that held target.
      // The view* reference is then cleared so the Binding no longer holds the view either.
      viewUserPhoto.setOnClickListener(null);
      viewUserPhoto = null;
      viewVipLevel.setOnClickListener(null);
      viewVipLevel = null;
      viewMyProfile.setOnClickListener(null);
      viewMyProfile = null;
      viewFollowLayout.setOnClickListener(null);
      viewFollowLayout = null;
      viewFansLayout.setOnClickListener(null);
      viewFansLayout = null;
      viewTimeReward.setOnClickListener(null);
      viewTimeReward = null;
      viewLookRanking.setOnClickListener(null);
      viewLookRanking = null;
      viewFollow.setOnClickListener(null);
      viewFollow = null;

      // Cleared last, so the guard at the top only trips after every field and listener above has
      // been released.
      this.target = null;
    }
  }
}
