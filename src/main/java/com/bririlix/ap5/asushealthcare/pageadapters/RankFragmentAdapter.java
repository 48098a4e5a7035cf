package com.bririlix.ap5.asushealthcare.pageadapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The step rank pages (today, this week, last week) with their tab titles. setFragmentList swaps
 * in new pages; after notifyDataSetChanged every page is rebuilt from the new list.
 */
public class RankFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragmentList;
    private String[] mTitles;

    public RankFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        super(fm);
        mFragmentList = fragmentList;
        mTitles = titles;
    }

    public void setFragmentList(List<Fragment> fragmentList) {
        mFragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
