package com.bririlix.ap5.asushealthcare.pageadapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The year pages of the health report. setFragmentList swaps in new pages; after
 * notifyDataSetChanged every page is rebuilt from the new list.
 */
public class HealthReportAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragmentList;

    public HealthReportAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        mFragmentList = fragmentList;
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
}
