package com.bririlix.ap5.asushealthcare.listener;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Makes a ViewPager loop. Its pages are the real pages with a copy of the last one in front and
 * a copy of the first one behind: [last, p1 .. pn, first]. It starts on p1; when a swipe comes to
 * rest on a copy, it jumps without animation to the page that the copy stands for. The listener
 * set with setOnPageChangeListener gets positions among the real pages (0 .. n-1), and a page
 * selection only when the real page changes, so a jump is not reported. With fewer than three
 * pages nothing is copied and positions are passed on as they are.
 */
public class CyclePageChangeListener implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mOnPageChangeListener;
    private int mPosition;
    private int mRealPosition;

    public CyclePageChangeListener(ViewPager viewPager) {
        mViewPager = viewPager;
        if (getCount() > 2) {
            mPosition = 1;
            mViewPager.setCurrentItem(mPosition, false);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    private int getCount() {
        PagerAdapter adapter = mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    private int toRealPosition(int position) {
        int count = getCount();
        if (count <= 2)
            return position;
        int realCount = count - 2;
        return (position - 1 + realCount) % realCount;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mOnPageChangeListener != null)
            mOnPageChangeListener.onPageScrolled(toRealPosition(position), positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        mPosition = position;
        int realPosition = toRealPosition(position);
        if (realPosition != mRealPosition) {
            mRealPosition = realPosition;
            if (mOnPageChangeListener != null)
                mOnPageChangeListener.onPageSelected(realPosition);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int count = getCount();
        if (state == ViewPager.SCROLL_STATE_IDLE && count > 2) {
            if (mPosition == 0)
                mViewPager.setCurrentItem(count - 2, false);
            else if (mPosition == count - 1)
                mViewPager.setCurrentItem(1, false);
        }
        if (mOnPageChangeListener != null)
            mOnPageChangeListener.onPageScrollStateChanged(state);
    }
}
