/*
 * Supplies a two-page pager: position 0 builds an InviteDiscipleFragment and position 1 a
 * MyDiscipleFragment, and the titles array fixes both the page count and the tab labels. Both
 * getItem and instantiateItem record the fragment in a SparseArray keyed by position, so
 * getFragment returns the instance the pager is actually showing.
 */
package com.alretec.reader.inviteDisciple.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.alretec.reader.inviteDisciple.fragment.BaseInviteFragment;
import com.alretec.reader.inviteDisciple.fragment.InviteDiscipleFragment;
import com.alretec.reader.inviteDisciple.fragment.MyDiscipleFragment;

public class InviteDiscipleAdapter extends FragmentPagerAdapter {
    private String[] titles = { "邀请好友", "我的好友" };
    private SparseArray<BaseInviteFragment> fragments = new SparseArray<>();

    public InviteDiscipleAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position){
        BaseInviteFragment fragment = null;
        switch(position) {
            case 0:
                fragment = new InviteDiscipleFragment();
                break;

            case 1:
                fragment = new MyDiscipleFragment();
                break;
        }
        // Any position other than 0 or 1 stores and returns null; getCount keeps the pager within
        // 0 and 1.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        Object item = super.instantiateItem(container, position);
        // After a configuration change the superclass can hand back a fragment restored by the
        // FragmentManager without calling getItem, so recording it here keeps getFragment pointing
        // at the attached instance.
        fragments.put(position, (BaseInviteFragment) item);
        return item;
    }

    @Override
    public int getCount(){
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position){
        return titles[position];
    }

    /**
     * Returns null until the pager has instantiated that position in this adapter instance.
     */
    public BaseInviteFragment getFragment(int position){
        return fragments.get(position);
    }
}
