/*
 * Hosts the home screen: a drawer with the left menu, the bookshelf, and a ViewPager with three
 * store pages whose tabs follow the selected page. The launching or new intent (handleIntent), a
 * broadcast carrying an int "what" (MainReceiver), and tab and menu clicks choose what shows
 * through showMenu, showStore or showShelf; the broadcast can also reapply the skin. showContent
 * swaps shelf and pager visibility and closes the drawer, while selectPage keeps the tab
 * highlights in step. dispatchTouchEvent locks the drawer closed for a gesture that starts on a
 * registered ignored view, so horizontal swipes there don't open the menu.
 */
package com.alretec.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alretec.reader.frgt.shelf.LeftSlidingMenuFragment;
import com.alretec.reader.frgt.shelf.user.BookShelfGridFrgt;
import com.alretec.reader.frgt.user.ClassifyFragment;
import com.alretec.reader.frgt.user.DiscoveryFragment;
import com.alretec.reader.frgt.user.RecommendFragment;
import com.alretec.reader.skin.theme.ThemeManager;

import java.util.ArrayList;

/**
 * 主页面：左侧滑动菜单 + 书架 + 书城页面（精选、发现、分类）
 */
public class MainActivity extends FragmentActivity {

    /**
     * Action MainReceiver listens for; from API 33 on it is registered not exported, so only this
     * app's own broadcasts reach it.
     */
    public static final String RECEIVER_ACTION = "com.alretec.reader.MainActivity.RECEIVER";
    /** extra：1 显示左侧菜单，2 显示书城，其他显示书架 */
    public static final String EXTRA_SHOW_LEFT_RIGHT = "show_left_right";
    /** extra：书城页面序号 */
    public static final String EXTRA_RIGHT_INDEX = "right_index";

    public static final int SHOW_LEFT = 1;
    public static final int SHOW_RIGHT = 2;

    /** 广播 what：显示书城 */
    public static final int WHAT_SHOW_STORE = 1011;
    /** 广播 what：应用已选皮肤 */
    public static final int WHAT_APPLY_SKIN = 20160002;

    public static final int PAGE_RECOMMEND = 0;
    public static final int PAGE_DISCOVERY = 1;
    public static final int PAGE_CLASSIFY = 2;

    private DrawerLayout mDrawerLayout;
    private View mLeftMenuLayout;
    private View mTitleBar;
    private ViewPager mViewPager;
    private View mShelfLayout;
    private TextView mShelfTab;
    private TextView[] mTabs;

    /** 滑动时不打开菜单的View */
    private final ArrayList<View> mIgnoredViews = new ArrayList<>();
    /**
     * True from an ACTION_DOWN on an ignored view until that gesture's UP or CANCEL; it makes
     * dispatchTouchEvent unlock the drawer only when it locked it itself.
     */
    private boolean mLockedForIgnoredView;

    private MainReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        mLeftMenuLayout = findViewById(R.id.main_left_menu_layout);
        mTitleBar = findViewById(R.id.main_title_bar);
        mViewPager = (ViewPager) findViewById(R.id.main_view_pager);
        mShelfLayout = findViewById(R.id.main_shelf_layout);
        mShelfTab = (TextView) findViewById(R.id.main_tab_shelf);
        mTabs = new TextView[]{(TextView) findViewById(R.id.main_tab_recommend),
                (TextView) findViewById(R.id.main_tab_discovery),
                (TextView) findViewById(R.id.main_tab_classify)};

        // The menu and shelf fragments are added once here; the store pages come from the pager
        // adapter instead.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_left_menu_layout, LeftSlidingMenuFragment.getInstance())
                .replace(R.id.main_shelf_layout, new BookShelfGridFrgt())
                .commit();

        // A limit of 2 keeps all three store pages alive whichever one is current, so switching
        // tabs does not recreate them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new StorePagerAdapter(getSupportFragmentManager()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });
        for (int i = 0; i < mTabs.length; i++) {
            // Copied to a final local so each click listener keeps its own tab index (0, 1 or 2).
            final int index = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStore(index);
                }
            });
        }
        mShelfTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShelf();
            }
        });
        findViewById(R.id.main_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        mReceiver = new MainReceiver();
        IntentFilter filter = new IntentFilter(RECEIVER_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }

        // Skin first, then the shelf as the default view; handleIntent may then replace it with
        // the menu or a store page.
        applySkin();
        showShelf();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras rather than the ones that first
        // launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mIgnoredViews.clear();
    }

    /**
     * 处理 show_left_right / right_index
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing extra reads as 0 and falls to the shelf branch; for example show_left_right 2
        // with right_index 1 shows the discovery page.
        int showLeftRight = intent.getIntExtra(EXTRA_SHOW_LEFT_RIGHT, 0);
        if (showLeftRight == SHOW_LEFT) {
            showMenu();
        } else if (showLeftRight == SHOW_RIGHT) {
            // Without right_index the pager's current page is kept.
            showStore(intent.getIntExtra(EXTRA_RIGHT_INDEX, mViewPager.getCurrentItem()));
        } else {
            showShelf();
        }
    }

    /** 打开左侧菜单 */
    public void showMenu() {
        mDrawerLayout.openDrawer(GravityCompat.START, false);
    }

    /** 关闭菜单，显示书城 */
    public void showStore() {
        showStore(mViewPager.getCurrentItem());
    }

    /** 关闭菜单，显示书城的第 index 页 */
    public void showStore(int index) {
        showContent(false);
        // An index below 0 or at least 3 leaves the pager where it is but still shows the store,
        // and selectPage then highlights the page actually shown rather than the rejected index.
        if (index >= 0 && index < mTabs.length) {
            mViewPager.setCurrentItem(index, false);
        }
        selectPage(mViewPager.getCurrentItem());
    }

    /** 关闭菜单，显示书架 */
    public void showShelf() {
        showContent(true);
        // -1 matches no tab, so every store tab is cleared while showContent has selected the
        // shelf tab.
        selectPage(-1);
    }

    public boolean isShelfShowing() {
        return mShelfLayout.getVisibility() == View.VISIBLE;
    }

    private void showContent(boolean shelf) {
        mDrawerLayout.closeDrawer(GravityCompat.START, false);
        mShelfLayout.setVisibility(shelf ? View.VISIBLE : View.GONE);
        // The pager goes INVISIBLE rather than GONE, keeping its layout and pages in place while
        // the shelf is shown.
        mViewPager.setVisibility(shelf ? View.INVISIBLE : View.VISIBLE);
        mShelfTab.setSelected(shelf);
    }

    public boolean isMenuShowing() {
        return mDrawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * 在该View上的滑动不打开左侧菜单（如横向滑动的banner）
     */
    public void addIgnoredView(View view) {
        // Null and already registered views are skipped, so each view is tested once per touch;
        // the list is only emptied in onDestroy.
        if (view != null && !mIgnoredViews.contains(view)) {
            mIgnoredViews.add(view);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Only a DOWN decides the lock; when the menu is already open the drawer stays unlocked so
        // it can still be dragged closed.
        if (action == MotionEvent.ACTION_DOWN && !isMenuShowing() && isInIgnoredView(ev)) {
            mLockedForIgnoredView = true;
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // The lock is set before the drawer sees the DOWN and released after it sees the UP or
        // CANCEL, so the whole gesture passes through while locked.
        boolean handled = super.dispatchTouchEvent(ev);
        if (mLockedForIgnoredView
                && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mLockedForIgnoredView = false;
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
        return handled;
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        for (View view : mIgnoredViews) {
            // Raw touch coordinates are tested against each shown view's visible rectangle; a
            // hidden or fully clipped view never matches.
            if (view.isShown() && view.getGlobalVisibleRect(rect)
                    && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open menu first and consumes the key; otherwise the default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && isMenuShowing()) {
            mDrawerLayout.closeDrawer(GravityCompat.START, false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void selectPage(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == position);
        }
    }

    /**
     * Positions 0, 1 and 2 map to recommend, discovery and classify, each from its fragment's
     * getInstance(); any other position returns null.
     */
    private Fragment getPage(int position) {
        switch (position) {
            case PAGE_RECOMMEND:
                return RecommendFragment.getInstance();
            case PAGE_DISCOVERY:
                return DiscoveryFragment.getInstance();
            case PAGE_CLASSIFY:
                return ClassifyFragment.getInstance();
        }
        return null;
    }

    /**
     * 应用已选皮肤（偏好 "skin"）
     */
    private void applySkin() {
        ThemeManager theme = ThemeManager.getInstance();
        // applyTheme runs before the title bar and menu backgrounds are read from the theme.
        theme.applyTheme();
        mTitleBar.setBackgroundResource(theme.getActionBarBg());
        mLeftMenuLayout.setBackgroundColor(getResources().getColor(theme.getSidebarBgColor()));
    }

    private class StorePagerAdapter extends FragmentPagerAdapter {

        StorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getPage(position);
        }

        @Override
        public int getCount() {
            // The page count follows the tab count, so the adapter only asks getPage for positions
            // 0 to 2.
            return mTabs.length;
        }
    }

    /**
     * 接收 "com.alretec.reader.MainActivity.RECEIVER" 广播，int extra "what"
     */
    private class MainReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A missing "what" reads as 0 and, like any unknown value, is ignored.
            switch (intent.getIntExtra("what", 0)) {
                case WHAT_SHOW_STORE:
                    showStore();
                    break;
                case WHAT_APPLY_SKIN:
                    applySkin();
                    break;
                default:
                    break;
            }
        }
    }
}
