/*
 * Shows a two-page wallet screen. onSetContentView inflates the layout and binds mPager and mTab.
 * onInitView then styles the tab strip, fills the pager from WalletPagerAdapter and links the
 * strip to it. The intent extra "position" picks the page shown first, and the adapter's title
 * array sets both the page count and the tab labels.
 */
package com.alretec.reader.wallet.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alretec.reader.R;
import com.alretec.reader.activity.BaseActivity;
import com.alretec.reader.views.CustomViewPager;
import com.alretec.reader.views.PagerSlidingTabStrip;

public class MyWalletActivity extends BaseActivity {

    @BindView(R.id.wallet_pager)
    CustomViewPager mPager;
    @BindView(R.id.wallet_tab)
    PagerSlidingTabStrip mTab;

    @Override
    protected void onSetContentView() {
        setContentView(R.layout.activity_mywallet);
        // Binding has to follow setContentView, because the views are looked up in the layout just
        // inflated. onInitView then relies on mTab and mPager being non-null.
        ButterKnife.bind(this);
        setSwipeBackEnable(false);
    }

    @Override
    protected void onInitView() {
        getTitleBarView().setCenterTitle("我的钱包");
        mTab.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_16));
        mTab.setTextColorResource(R.color.color_666666);
        mTab.setUnderlineHeight(0);
        mTab.setIndicatorHeight(4);
        mTab.setIndicatorColorResource(R.color.app_main_color);
        mTab.setDividerWidth(2);
        mTab.setDividerColorResource(R.color.color_ebebeb);
        mTab.setSelectedTextColorResource(R.color.app_main_color);
        WalletPagerAdapter adapter = new WalletPagerAdapter(getSupportFragmentManager());
        // The adapter is set before the strip is linked, so the pager already has its pages when
        // setViewPager runs.
        mPager.setAdapter(adapter);
        mTab.setViewPager(mPager);
        // Callers choose the first page through this extra: 0 or an absent extra shows the coin
        // page, and 1 shows the cash page.
        int position = getIntent().getIntExtra("position", 0);
        mPager.setCurrentItem(position);
    }

    @Override
    protected void onInitData() {

    }

    @Override
    protected boolean isEffectEnabled() {
        return false;
    }

    /**
     * Each position maps to a new fragment and to the title at the same index in pageTitles, so
     * the switch and the array must stay in the same order.
     */
    class WalletPagerAdapter extends FragmentPagerAdapter {

        private final String[] pageTitles = {
                "阅读币",
                "现金",
        };

        public WalletPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new MyCoinFragment();
                    break;
                case 1:
                    fragment = new MyCashFragment();
                    break;

                // Positions other than 0 and 1 fall back to the coin page, although getCount
                // always reports two pages.
                default:
                    fragment = new MyCoinFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }
}
