package com.bririlix.ap5.asushealthcare.pageadapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The step rank pages (today, this week, last week): pages swapped in like the health report's
 * years, with their tab titles.
 */
public class RankFragmentAdapter extends HealthReportAdapter {
    private String[] mTitles;

    public RankFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList, String[] titles) {
        super(fm, fragmentList);
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
