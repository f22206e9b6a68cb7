/*
 * Feeds a fixed list of fragments to a view pager and takes each tab title from its fragment. The
 * activity given to setActivity is pushed into a fragment each time the pager asks for it, so
 * setActivity should run before pages are created. Until then the fragments receive null.
 */
package com.welteren.driver.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welteren.driver.activity.BaseActivity;
import com.welteren.driver.fragment.BaseFragment;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private BaseActivity activity;
    private List<BaseFragment> fragments;

    public TabPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public BaseFragment getItem(int position) {
        fragments.get(position).setActivity(activity);
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
