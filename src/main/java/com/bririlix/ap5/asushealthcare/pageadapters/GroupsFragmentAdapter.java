/*
 * Backs a two-tab pager that holds a groups page and a friends page, both built for the same
 * parent fragment. getItem builds each page the first time it is asked for and stores it in a map
 * under a fixed key, so later requests return the same instance. The setters can put a page into
 * that map ahead of time. The page count and the tab titles come from the constructor.
 */
package com.bririlix.ap5.asushealthcare.pageadapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bririlix.ap5.asushealthcare.fragments.FriendsFragment;
import com.bririlix.ap5.asushealthcare.fragments.GroupsFragment;

import java.util.LinkedHashMap;
import java.util.List;

public class GroupsFragmentAdapter extends FragmentStatePagerAdapter {
    private int mPageCount = 2;
    private Context mContext;
    private Fragment mParentFragment;
    private List<String> mTitles;
    /**
     * Public store of built pages, keyed by key_group and key_friend; its iteration order follows
     * whichever page was stored first.
     */
    public LinkedHashMap<String, Fragment> mFragments = new LinkedHashMap<String, Fragment>();

    private static final String key_group = "KEY_GROUP";
    private static final String key_friend = "KEY_FRIEND";

    public GroupsFragmentAdapter(FragmentManager fm, Context context, int pageCount, Fragment parentFragment, List<String> titles) {
        super(fm);
        mContext = context;
        mPageCount = pageCount;
        mParentFragment = parentFragment;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            // A new page is built only when nothing is stored under its key, so a fragment passed
            // to setGroupFragment is returned instead of a new one.
            if (mFragments.get(key_group) == null)
                mFragments.put(key_group, GroupsFragment.newInstance(mParentFragment));
            fragment = mFragments.get(key_group);
        }
        else if (position == 1) {
            if (mFragments.get(key_friend) == null)
                mFragments.put(key_friend, FriendsFragment.newInstance(mParentFragment));
            fragment = mFragments.get(key_friend);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    public void setGroupFragment(GroupsFragment groupFragment){
        mFragments.put(key_group, groupFragment);
    }

    public void setFriendFragment(FriendsFragment friendFragment) { mFragments.put(key_friend, friendFragment); }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is looked up by page position, so titles needs an entry for every position
        // below the page count.
        return mTitles.get(position);
    }
}
