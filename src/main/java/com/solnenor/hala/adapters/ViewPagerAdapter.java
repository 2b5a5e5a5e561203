/*
 * Feeds a ViewPager with a fixed set of fragments added through addFragment. Each page title
 * passed in is stored beside its fragment in a parallel list, but getPageTitle returns null for
 * every page.
 */
package com.solnenor.hala.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    /**
     * Appends to both lists together, so index i in titles matches fragment i. This method does
     * not call notifyDataSetChanged.
     */
    public void addFragment(Fragment fragment, String s) {
        fragments.add(fragment);
        titles.add(s);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null for every position, whatever titles holds.
        return null;
    }
}
