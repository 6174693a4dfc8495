/*
 * Supplies the profile pager's tabs: page 0 gets a new posts fragment and every later page a
 * reading-story fragment. The titles array sets both the page count and each tab's label, so its
 * order must match these fragments.
 */
package com.alretec.reader.activity.user;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 个人主页的两个标签: posts and reading stories.
 */
public class UserInfoPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;

    public UserInfoPagerAdapter(FragmentManager fm, Activity activity) {
        this(fm, activity, new String[]{"帖子", "阅读故事"});
    }

    public UserInfoPagerAdapter(FragmentManager fm, Activity activity, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields a reading-story fragment, so a titles array longer than
        // two would add more story tabs.
        return position == 0 ? new UserGeneralInfoPostsFragment() : new UserGeneralInfoReadingStoryFragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
