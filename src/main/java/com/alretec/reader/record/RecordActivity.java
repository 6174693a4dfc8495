/*
 * Hosts the reading-record screen: a two-page pager for recent reading and the cloud shelf, a tab
 * strip, a title-bar manage button and a bottom confirmation pop-up. currentPosition starts from
 * the intent's "position" extra and decides which fragment receives manage, refresh, reset and
 * delete calls. The pager adapter stores the fragment references as pages are created, so they can
 * be null and every use checks them first. While either fragment's adapter is in edit mode, page
 * selection leaves currentPosition unchanged. The back key closes the pop-up first, then edit
 * mode, and only then exits.
 */
package com.alretec.reader.record;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.listener.TitleBarListener;
import com.alretec.reader.util.ReaderConstants;
import com.alretec.reader.views.CustomViewPager;
import com.alretec.reader.views.PagerSlidingTabStrip;
import com.alretec.reader.wallet.view.MyWalletActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读记录页面的Activity
 */
public class RecordActivity extends BaseActivity {

	/**
	 * Page index the activity acts on: 0 is recent reading and 1 is the cloud shelf; only
	 * readPositionFromIntent and onPageSelected change it.
	 */
	private int currentPosition;
	private CustomViewPager contentPager;
	private PagerSlidingTabStrip tabStrip;

	/**
	 * Set by RecordPagerAdapter when the page is created or restored, and null before that.
	 */
	private RecentReadingFragment recentFragment;
	private CloudShelfFragment cloudFragment;


	@Override
	protected void onSetContentView() {

		// The layout must be set before initViews, which looks up the pop-up views by id.
		setContentView(R.layout.activity_record);
		readPositionFromIntent();
		initViews();
		List<Fragment> fragments=new ArrayList<Fragment>();
		setSwipeBackEnable(false);
	}

	/**
	 * 从Intent中获取用户跳转ViewPager的位置信息
	 */
	private void readPositionFromIntent() {

		Intent intent = getIntent();
		// Falls back to page 0 (recent reading) when the extra is missing.
		currentPosition = intent.getIntExtra("position", 0);
	}

	@Override
	public void initTitleBar() {

		super.initTitleBar();
		// The manage button starts hidden, with its text and colour prepared here so it is ready
		// whenever it is shown.
		mTitleBarView.getBtnRight().setVisibility(View.GONE);
		mTitleBarView.getLayoutRight().setVisibility(View.INVISIBLE);
		mTitleBarView.setCenterTitle(getString(R.string.reading_record));
		mTitleBarView.getBtnRight().setTextColor(getResources().getColor(R.color.app_titlebar_centertitle_color));
		mTitleBarView.setBtnRightText("管理");
		((RelativeLayout.LayoutParams) mTitleBarView.getLayoutRight().getLayoutParams()).setMargins(0, 0, 0, 0);

		mTitleBarView.setBtnListener(new TitleBarListener() {

			@Override
			public void btnLeftListener(View view) {

				// 点击返回
				handleBack();
			}

			@Override
			public void btnRightListener(View view) {

				// 点击管理
				onManageClicked();
			}
		});
	}

	@Override
	protected void onInitView() {

		contentPager = (CustomViewPager) findViewById(R.id.content_pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

	}

	@Override
	protected void onInitData() {

		RecordPagerAdapter pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager());
		contentPager.setAdapter(pagerAdapter);
		// With only two pages, a limit of 2 keeps both pages attached, so switching tabs does not
		// tear down either fragment's view.
		contentPager.setOffscreenPageLimit(2);
		contentPager.addOnPageChangeListener(new PageChangeListener());

		// 初始化tabStrip
		tabStrip.setTextColorResource(R.color.color_666666);
		// Resolved as a pixel size from the dimension resource.
		tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_16));
		tabStrip.setDividerColorResource(R.color.color_ebebeb);
		tabStrip.setUnderlineHeight(0);
		tabStrip.setIndicatorHeight(4);
		tabStrip.setDividerWidth(2);
		tabStrip.setIndicatorColorResource(R.color.app_main_color);
		tabStrip.setSelectedTextColorResource(R.color.app_main_color);
		tabStrip.setViewPager(contentPager);

		// The change listener is added first, so moving to a page other than 0 here goes through
		// onPageSelected and loads that page's data.
		contentPager.setCurrentItem(currentPosition);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only back is routed to handleBack and consumed; other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// handleBack always returns true, so the back key never falls through to the default
			// finish; leaving the screen goes through setExitSwichLayout.
			return handleBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 管理的点击事件
	 */
	private void onManageClicked() {

		// Positions other than 0 and 1 do nothing, and so does a page whose fragment is not
		// created yet.
		switch (currentPosition) {
			case 0:

				if (recentFragment != null) {
					recentFragment.toggleManageMode();
				}
				break;
			case 1:
				// 管理
				if (cloudFragment != null) {
					cloudFragment.toggleEditMode();
				}
				break;
		}

	}

	/**
	 * 切换页面时刷新当前显示的数据
	 */
	private void onPageSelectedUpdate() {

		switch (currentPosition) {
			case 0:

				// 更新最近阅读
				if (recentFragment != null) {
					// Reloads the recent-reading list each time its page becomes current.
					recentFragment.loadInitialData();
				}
				break;
			case 1:
				// 更新云书架
				if (cloudFragment != null) {
					// Reloads the cloud shelf each time its page becomes current.
					cloudFragment.loadCloudBooks();
				}
				break;
		}
	}

	/**
	 * 切换页面时重置当前的数据显示
	 */
	private void onPageSelectedReset() {

		switch (currentPosition) {

			case 0:

				if (recentFragment != null) {
					// Recomputes the select-all button's enabled state for the page just shown.
					recentFragment.updateSelectAllEnabled();
				}
				break;
			case 1:
				// 重置云书架
				if (cloudFragment != null) {
					cloudFragment.updateRightEnabled();
				}
				break;
		}
	}

	protected RelativeLayout tipPopLayout;
	protected LinearLayout tipLayout;
	private TextView tipFillText;
	private TextView tipMessageText;
	/**
	 * Created with the activity on the main thread; showTip clears its pending hide runnable.
	 */
	private final Handler tipHandler = new Handler();

	private void initViews() {

		tipPopLayout = (RelativeLayout) findViewById(R.id.tip_pop_layout);
		tipLayout = (LinearLayout) findViewById(R.id.tip_layout);
		tipFillText = (TextView) findViewById(R.id.tip_fill_tv);
		tipMessageText = (TextView) findViewById(R.id.tip_message);
		Button submitBtn = (Button) findViewById(R.id.submit_btn);
		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);

		View.OnTouchListener tipOutTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (RecordActivity.this.tipLayout == null) {
					return false;
				}

				// The event Y is compared with tipLayout's top, e.g. a release at y=300 with the
				// top at 800 hides the tip. Returning true consumes every touch on the fill view,
				// so it does not reach the views beneath.
				int tipTop = RecordActivity.this.tipLayout.getTop();
				int eventY = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP && eventY < tipTop) {
					RecordActivity.this.hideTip();
				}

				return true;
			}
		};
		tipFillText.setOnTouchListener(tipOutTouchListener);

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The delete goes to the fragment of the current page, and the tip is hidden
				// afterward in every case.
				switch (RecordActivity.this.currentPosition) {
					case 0:
						if (recentFragment != null) {
							recentFragment.deleteSelected();
						}
						break;
					case 1:
						if (cloudFragment != null) {
							cloudFragment.deleteSelectedBooks();
						}
						break;
				}

				RecordActivity.this.hideTip();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				RecordActivity.this.hideTip();
			}
		});

	}

	/**
	 * 显示提示弹窗
	 */
	public void showTip() {

		// Cancels a delayed GONE left by an earlier hideTip, which would otherwise hide this newly
		// shown pop-up.
		tipHandler.removeCallbacksAndMessages(null);
		Animation showFillAnimation = AnimationUtils.loadAnimation(this, R.anim.zz_show);
		if (tipFillText != null) {

			tipFillText.clearAnimation();
			// Fill-after keeps the views at the animation's end state once it finishes.
			showFillAnimation.setFillAfter(true);
			tipFillText.startAnimation(showFillAnimation);

		}
		if (tipLayout != null) {
			Animation showAnimation = AnimationUtils.loadAnimation(this, R.anim.buy_show);
			tipLayout.clearAnimation();
			showAnimation.setFillAfter(true);
			tipLayout.startAnimation(showAnimation);
		}
		if (tipPopLayout != null) {
			// Made visible right away so both entry animations are seen.
			tipPopLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 隐藏提示弹窗
	 */
	public void hideTip() {

		Animation hideFillAnimation = AnimationUtils.loadAnimation(this, R.anim.zz_hide);
		if (tipFillText != null) {
			tipFillText.clearAnimation();
			// Without fill-after the views return to their resting state, and the delayed runnable
			// below then removes the whole pop-up.
			hideFillAnimation.setFillAfter(false);
			tipFillText.startAnimation(hideFillAnimation);
		}
		if (tipLayout != null) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.buy_hide);
			tipLayout.clearAnimation();
			animation.setFillAfter(false);
			tipLayout.startAnimation(animation);
		}

		// Waits ReaderConstants.softInputDelay so the exit animations can play before the layout
		// becomes GONE.
		tipHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				if (tipPopLayout != null && tipPopLayout.getVisibility() == View.VISIBLE) {
					tipPopLayout.setVisibility(View.GONE);
				}
			}
		}, ReaderConstants.softInputDelay);
	}

	/**
	 * 展示提示弹窗的提示语
	 */
	public void showTipMessage(String message) {

		// A null or empty message keeps the text that is already shown.
		if (!TextUtils.isEmpty(message) && tipMessageText != null) {
			tipMessageText.setText(message);
		}
	}

	/**
	 * 判断提示弹窗是否正在显示
	 */
	public boolean isTipShowing() {

		return tipPopLayout != null && tipPopLayout.getVisibility() == View.VISIBLE;
	}

	public CustomViewPager getContentPager() {

		return contentPager;
	}

	public PagerSlidingTabStrip getTabStrip() {

		return tabStrip;
	}

	protected class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * This method will be invoked when a new page becomes selected. Animation is not necessarily complete.
		 * 
		 * @param position
		 *            Position index of the new selected page.
		 */
		@Override
		public void onPageSelected(int position) {

			// 处于编辑状态的时候，不能切换
			if ((recentFragment != null && recentFragment.getAdapter() != null
					&& recentFragment.getAdapter().isEditMode())
					|| (cloudFragment != null && cloudFragment.getAdapter() != null
							&& cloudFragment.getAdapter().isEditMode())) {
				// Returning before the assignment keeps currentPosition on the page in edit mode,
				// so manage and delete still reach that fragment.
				return;
			}

			// The data update runs before the reset, so enabled states are recomputed after the
			// page's data is requested.
			RecordActivity.this.currentPosition = position;

			// 切换页面的时候更新数据
			RecordActivity.this.onPageSelectedUpdate();

			// 切换页面的时候，重置数据显示
			RecordActivity.this.onPageSelectedReset();
		}

		/**
		 * This method will be invoked when the current page is scrolled, either as part of a programmatically initiated
		 * smooth scroll or a user initiated touch scroll.
		 * 
		 * @param position
		 *            Position index of the first page currently being displayed. Page position+1 will be visible if
		 *            positionOffset is nonzero.
		 * @param positionOffset
		 *            Value from [0, 1) indicating the offset from the page at position.
		 * @param positionOffsetPixels
		 *            Value in pixels indicating the offset from position.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * Called when the scroll state changes. Useful for discovering when the user begins dragging, when the pager is
		 * automatically settling to the current page, or when it is fully stopped/idle.
		 * 
		 * @param state
		 *            The new scroll state.
		 */
		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	private class RecordPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Resolved once when the adapter is constructed; its length of 2 is the page count.
		 */
		private String[] titles = { getResources().getString(R.string.recent_reading), getResources().getString(R.string.cloud_shelf) };
		private FragmentManager fragmentManager;

		public RecordPagerAdapter(FragmentManager fm) {

			super(fm);
			this.fragmentManager = fm;

		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment;
			switch (position) {
				case 0:
					// 最近阅读
					fragment = recentFragment = new RecentReadingFragment();

					break;
				case 1:
					// 云书架
					fragment = cloudFragment = new CloudShelfFragment();

					break;
				default:
					fragment = recentFragment = new RecentReadingFragment();
					break;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After a restore, FragmentPagerAdapter can return a fragment that already exists
			// without calling getItem, so the activity fields are set again here.
			Object item = super.instantiateItem(container, position);
			if (item instanceof RecentReadingFragment) {
				recentFragment = (RecentReadingFragment) item;
			} else if (item instanceof CloudShelfFragment) {
				cloudFragment = (CloudShelfFragment) item;
			}
			return item;
		}

		@Override
		public int getCount() {

			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			// A position outside 0 to 1 throws ArrayIndexOutOfBoundsException.
			return titles[position];
		}
	}

	/**
	 * Recent reading is checked before the cloud shelf; in edit mode the first back press closes
	 * an open tip and the next one leaves edit mode.
	 */
	private boolean handleBack() {
		if ((recentFragment != null && recentFragment.getAdapter() != null && recentFragment.getAdapter().isEditMode())) {
			if (isTipShowing()) {
				hideTip();
			} else {
				recentFragment.toggleManageMode();
			}
		} else if ((cloudFragment != null && cloudFragment.getAdapter() != null && cloudFragment.getAdapter().isEditMode())) {

			if (isTipShowing()) {
				hideTip();
			} else {

				cloudFragment.toggleEditMode();

			}

		} else {
			setExitSwichLayout();
		}

		return true;
	}

	/**
	 * 设置返回结果并退出，延时通知主页面
	 */

	public void returnToWallet() {
		// Result code 101 is set before the exit starts, so the caller receives it when this
		// screen closes.
		setResult(101, new Intent(this, MyWalletActivity.class));
		setExitSwichLayout();
		// Posted after the exit starts; after softInputDelay it broadcasts the main activity's
		// receiver action with "what" set to 1011.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent("com.alretec.reader.MainActivity.RECEIVER");
				intent.putExtra("what", 1011);
				RecordActivity.this.sendBroadcast(intent);
			}
		}, ReaderConstants.softInputDelay);
	}

	public int getCurrentPosition() {
		return currentPosition;
	}
}
