/*
 * Shows a user's health reports as a looping, swipeable set of year pages, with up to three year
 * labels in a tab strip. onCreateView asks HealthReportService for the reports, and its
 * comma-separated year reply feeds createTabs. createTabs builds the padded page titles, one
 * HealthReportItemFragment per page, the adapter, and a CyclePageChangeListener that forwards to
 * the label-rotating listener. The refresh menu action re-requests the front year and swaps in new
 * pages. mTitles, mTitles2 and mHealthReportAdapter are set only by createTabs, so paging and
 * refresh rely on it having run.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.listener.CyclePageChangeListener;
import com.bririlix.ap5.asushealthcare.pageadapters.HealthReportAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.HealthReportService;
import com.bririlix.ap5.asushealthcare.services.LogService;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

public class HealthReportFragment extends Fragment {
    /**
     * Profile read from LoginData in onCreate; supplies the customer ID and the comma-separated
     * list of report years used for the first request.
     */
    private UserProfile mLoginUser;
    private LogService mLogService;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ProgressBar mProgressBar;
    private CoordinatorLayout mMainCL;

    private HealthReportAdapter mHealthReportAdapter;

    /**
     * Page titles: for two or more years, the year list padded with the last year in front and the
     * first year behind so the pager can loop; for a single year, just that year.
     */
    private String[] mTitles;
    /**
     * Year labels in current tab order, rotated by one on every page change; tab k shows
     * mTitles2[k].
     */
    private String[] mTitles2;
    private List<Fragment> mInitFragments;
    /**
     * Page index last reported to onPageSelected, compared with the new index to decide which way
     * the labels rotate.
     */
    private int currentPosition;
    /**
     * Static, so shared by every instance; set once a view has been created and never reset in
     * this class.
     */
    public static boolean isCreated = false ;

    public HealthReportFragment() {
        // Required empty public constructor
    }

    public static HealthReportFragment newInstance() {
        HealthReportFragment fragment = new HealthReportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the refresh action that onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_healthreport, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()){
            case R.id.action_refresh:   //刷新畫面

                //沒資料時，刷新沒作用
                if (mTabLayout.getTabCount() != 0) {
                    //開啟Loadingbar
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.VISIBLE);

                    //目前顯示最新資料年
                    TabLayout.Tab tab = mTabLayout.getTabAt(0);
                    // Tab 0 holds the leading year after any label rotation, so the refresh asks
                    // for the year currently in front.
                    final String refreshYear = tab.getText().toString();

                    if (ComFun.isNetworkConnected(getActivity())) {
                        HealthReportService healthReportService = new HealthReportService(getActivity());
                        healthReportService.getHealthReportInfos(mLoginUser.getCusID(), refreshYear, new BaseService.ServiceCallBack() {
                            @Override
                            public void onSuccess(int statusCode, Headers headers, Object responseData) {
                                mProgressBar.setVisibility(View.GONE);
                                if (responseData == null)
                                    return;
                                // All pages are first replaced by placeholders built without a
                                // year list, then by full pages; the adapter is handed a whole new
                                // fragment list each time.
                                initRefreshView();
                                // The reply is a comma-separated year list, e.g. "2017,2016,2015"
                                // gives three years passed to every new page.
                                String[] allYears = ((String) responseData).split(",");

                                //更新HealthReport 資料
                                List<Fragment> newReportFragments = new ArrayList<>();
                                // Pages are rebuilt from the existing mTitles, so the page count
                                // and titles stay as createTabs set them even if the reply lists
                                // other years.
                                for (int i = 0; i < mTitles.length; i++)
                                    newReportFragments.add(HealthReportItemFragment.newInstance(mTitles[i], allYears));

                                mHealthReportAdapter.setFragmentList(newReportFragments);
                                mHealthReportAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(Throwable e) {

                                // Hides the spinner, then shows timeouts and logs other errors.
                                mProgressBar.setVisibility(View.GONE);
                                try {
                                    throw e;
                                } catch (TimeoutException | SocketTimeoutException es) {
                                    if (isAdded())
                                        Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                                } catch (Throwable et) {
                                    mLogService.postErrorMessage(MainActivity.nick_Name, "HealthReportFragment:", null, et);
                                }
                            }
                        }, true);
                    } else {
                        // With no network no request is made, and the spinner made visible above
                        // is hidden again.
                        if (mProgressBar != null)
                            mProgressBar.setVisibility(View.GONE);
                        Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
        }
        LoginData loginData = LoginData.getInstance(getContext());
        // Read once here; if it is null, getHealthReportService does nothing and no tabs are
        // built.
        mLoginUser = loginData.getLoginUserProfile();

        mLogService = new LogService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_report, container, false);

        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            actionBar.setTitle(getString(R.string.health_report_title));
            // The options menu is only enabled when the activity has an action bar.
            setHasOptionsMenu(true);
        }

        // Snackbars attach to the activity's coordinator layout, not to this fragment's view.
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.cl_main);
        mTabLayout = (TabLayout) view.findViewById(R.id.healthReportTabLayout);
        mViewPager = (ViewPager) view.findViewById(R.id.healthReportPager);
        mProgressBar = (ProgressBar) view.findViewById(R.id.healthReport_progress);

        // The async request starts only after the views its callbacks update have been found.
        getHealthReportService();

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCreated = true;
    }

    private ViewPager.OnPageChangeListener createOnPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (mTitles.length != 0) {
                    boolean isSwipeLeft = false;
                    // Direction rule: a higher index normally brings the next year to the front,
                    // except a jump from 0 to mTitles2.length - 1, which counts as a move back; a
                    // jump from the last index to 0 counts as a move forward.
                    if (currentPosition < position) {
                        if (currentPosition == 0 && position == mTitles2.length - 1) {
                            isSwipeLeft = false;
                        } else {
                            isSwipeLeft = true;
                        }
                    } else {
                        if (currentPosition == mTitles2.length - 1 && position == 0) {
                            isSwipeLeft = true;
                        } else {
                            isSwipeLeft = false;
                        }
                    }
                    currentPosition = position;
                    String[] newTitles = new String[mTitles2.length];
                    // Moving forward rotates left, so [2017,2016,2015] becomes [2016,2015,2017];
                    // moving back rotates right and gives [2015,2017,2016].
                    if (isSwipeLeft) {
                        for (int i = 0; i < mTitles2.length; i++) {
                            if (i != mTitles2.length - 1) {
                                newTitles[i] = mTitles2[i + 1];
                            } else {
                                newTitles[i] = mTitles2[0];
                            }
                        }
                    } else {
                        for (int j = 0; j < mTitles2.length; j++) {
                            if (j != 0) {
                                newTitles[j] = mTitles2[j - 1];
                            } else {
                                newTitles[j] = mTitles2[mTitles2.length - 1];
                            }
                        }
                    }
                    mTitles2 = newTitles;
                    // Only getTabCount() labels (at most three) are set, so with five years the
                    // remaining two wait in mTitles2 until rotated forward.
                    for (int k = 0; k < mTabLayout.getTabCount(); k++) {
                        TabLayout.Tab tab = mTabLayout.getTabAt(k);
                        tab.setText(mTitles2[k]);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    private void getHealthReportService() {
        // A profile without report years makes no request, and the spinner stays as laid out.
        if (mLoginUser != null && mLoginUser.getReportYearsAll() != null) {
            String[] reportYearsAll = mLoginUser.getReportYearsAll().split(",");

            HealthReportService healthReportService = new HealthReportService(getActivity());
            // Only the first year of the profile's list is sent; the full year list used for the
            // tabs comes back in the reply.
            healthReportService.getHealthReportInfos(mLoginUser.getCusID(), reportYearsAll[0], new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object responseData) {
                    // A null reply just hides the spinner and builds no tabs.
                    mProgressBar.setVisibility(View.INVISIBLE);
                    if (responseData != null) {
                        String[] allYears = ((String) responseData).split(",");
                        createTabs(allYears);
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    if (mProgressBar != null)
                        mProgressBar.setVisibility(View.GONE);
                    try {
                        // Rethrowing sorts the failure by type: timeouts give a Snackbar, anything
                        // else goes to the log service.
                        throw e;
                    } catch (TimeoutException | SocketTimeoutException es) {
                        if (isAdded())
                            Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                    } catch (Throwable et) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "HealthReportFragment:", null, et);
                    }
                }
            }, false);
        }
    }

    //建立Tabs
    public void createTabs(String[] allYears) {

        // At most three tabs, taken from the front of the year list; five years give tabs for the
        // first three only.
        if (allYears.length < 3) {
            for (int i = 0; i < allYears.length; i++)
                mTabLayout.addTab(mTabLayout.newTab().setText(allYears[i]));
        } else {
            for (int i = 0; i < 3; i++)
                mTabLayout.addTab(mTabLayout.newTab().setText(allYears[i]));
        }

        //設定tab不可點選
        LinearLayout tabStrip = ((LinearLayout) mTabLayout.getChildAt(0));
        // The tab strip is the TabLayout's first child; disabling it and each tab stops taps from
        // moving the pager, so only swipes change pages and labels.
        tabStrip.setEnabled(false);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(false);
        }
        //設定PagerTitle
        if (allYears.length >= 2) {
            // Example: [2017,2016,2015] gives [2015,2017,2016,2015,2017], with a copy of the far
            // end on each side so swiping past either end can wrap around.
            mTitles = new String[allYears.length + 2];
            for (int n = 0; n < mTitles.length; n++) {
                if (n == 0) {
                    mTitles[n] = allYears[allYears.length - 1];
                } else if (n == mTitles.length - 1) {
                    mTitles[n] = allYears[0];
                } else {
                    mTitles[n] = allYears[n - 1];
                }
            }
        } else { //如果allYears = 1，則不需循環
            mTitles = new String[]{allYears[0]};
        }

        // Same array as allYears until the first page change replaces it with a rotated copy.
        mTitles2 = allYears;

        mInitFragments = new ArrayList<>();
        for (int m = 0; m < mTitles.length; m++)
            mInitFragments.add(HealthReportItemFragment.newInstance(mTitles[m], allYears));

        mHealthReportAdapter = new HealthReportAdapter(getChildFragmentManager(), mInitFragments);
        mViewPager.setAdapter(mHealthReportAdapter);
        // Keeps every other year page alive, so each page loads its data once; a single year gives
        // a limit of 0.
        mViewPager.setOffscreenPageLimit(allYears.length - 1);

        // The cycle listener is given the pager and forwards page events to the label-rotating
        // listener.
        CyclePageChangeListener listener = new CyclePageChangeListener(mViewPager);
        listener.setOnPageChangeListener(createOnPageChangeListener());

        mViewPager.addOnPageChangeListener(listener);
    }

    //更新畫面
    private void initRefreshView() {

        // Pages built with a null year list load no data, so this blanks every page before
        // onSuccess installs the rebuilt ones.
        List<Fragment> initFragments = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++)
            initFragments.add(HealthReportItemFragment.newInstance(mTitles[i], null));

        mHealthReportAdapter.setFragmentList(initFragments);
        mHealthReportAdapter.notifyDataSetChanged();
    }
}
