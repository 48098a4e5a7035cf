/*
 * Shows a step-ranking screen with three tabbed pages, filled from a network request for the
 * logged-in user's customer ID. onCreateView first fills the pager with three empty
 * StepRankTabFragment pages through RankFragmentAdapter, then starts getRankInfos. On success,
 * setPageView swaps in one page each for the today, week and last-week lists, padding any list
 * shorter than four entries with genDefaultRankInfos. The refresh menu item repeats this after
 * showing the progress bar and resetting the pages to empty. Failures go to LogService, except
 * timeouts, which show a Snackbar on the activity's cl_main layout.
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
import android.widget.ProgressBar;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.Rank.StepRank;
import com.bririlix.ap5.asushealthcare.entities.Rank.StepRankInfo;
import com.bririlix.ap5.asushealthcare.pageadapters.RankFragmentAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.RankService;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link StepRankFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StepRankFragment extends Fragment {
    /**
     * Read once in onCreate; its getCusID supplies the customer ID for every ranking request, so
     * onCreate must run before getRankInfos.
     */
    private UserProfile mLoginUser;
    private LogService mLogService;
    private RankFragmentAdapter mRankFragmentAdapter;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Tab titles from the rank_period array, loaded in onCreate before onCreateView hands them to
     * the adapter.
     */
    private String[] mTitles;
    /**
     * Static, so one value is shared by every instance; set true in onViewCreated and never set
     * back to false here.
     */
    public static boolean isCreated = false;
    private ProgressBar mProgressbar;
    /**
     * Snackbar anchor, looked up in the host activity's views rather than in this fragment's
     * layout.
     */
    private CoordinatorLayout mMainCL;


    public StepRankFragment() {
        // Required empty public constructor
    }


    /**
     * Takes no arguments, so it is equivalent to calling the constructor.
     */
    @SuppressWarnings("unused")
    public static StepRankFragment newInstance() {
        StepRankFragment fragment = new StepRankFragment();
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // menu_rank carries the action_refresh item handled below; the menu only shows because
        // setHasOptionsMenu is called in onCreateView.
        inflater.inflate(R.menu.menu_rank, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:

                // When offline, nothing is reset or fetched, so the pages keep showing their
                // current data.
                if (ComFun.isNetworkConnected(getActivity())) {

                    if (mProgressbar != null)
                        mProgressbar.setVisibility(View.VISIBLE);

                    // Pages are cleared before the request so old rankings are not shown while it
                    // runs; true marks the call to RankService as a refresh.
                    initRefreshView();
                    getRankInfos(true);

                } else {
                    Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                }


                break;

        }

        // The superclass result is returned for every item, action_refresh included.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login data comes from the shared LoginData instance for this context.
        LoginData loginData=LoginData.getInstance(getContext());
        mLoginUser = loginData.getLoginUserProfile();
        mLogService = new LogService();
        mTitles=getResources().getStringArray(R.array.rank_period);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_step_rank, container, false);
        // The cast requires the host to be MainActivity; without an action bar setHasOptionsMenu
        // is never called, so the refresh item never appears.
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        if (actionBar!=null){
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            actionBar.setTitle(getString(R.string.rank_compare_title));
            this.setHasOptionsMenu(true);
        }
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.cl_main);
        mProgressbar=(ProgressBar)view.findViewById(R.id.rank_progress);
        mTabLayout=(TabLayout)view.findViewById(R.id.rankTabLayout);
        mViewPager=(ViewPager)view.findViewById(R.id.rankPager);
        // Three tabs, matching the three pages created below and the three periods in setPageView.
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        // Placeholder pages with empty lists give the pager content before the network result
        // arrives.
        List<Fragment>initFragments=new ArrayList<>();
        for (int i=0; i < 3; i++){
            initFragments.add(StepRankTabFragment.newInstance(new ArrayList<StepRankInfo>()));
        }
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        mRankFragmentAdapter=new RankFragmentAdapter(getChildFragmentManager(),initFragments,mTitles);
        mViewPager.setAdapter(mRankFragmentAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // false marks this as the initial load rather than a user refresh.
        getRankInfos(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.isCreated=true;
    }


    /**
     * Asynchronous; both callbacks hide the progress bar, and only onSuccess with a non-null
     * result changes the pages.
     */
    public void getRankInfos(boolean isRefresh) {
        RankService rankService = new RankService(getActivity());
        String cusID = mLoginUser.getCusID();

        rankService.getStepRankInfos(cusID, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {

                    // Guarded because mProgressbar is only assigned in onCreateView.
                    if (mProgressbar != null)
                        mProgressbar.setVisibility(View.GONE);


                    // A null result is logged and the pages keep whatever they showed before.
                    if (result != null) {
                        // The result is assumed to be a StepRank; a ClassCastException is caught
                        // below and logged.
                        StepRank stepRankInfo = (StepRank) result;
                        setPageView(stepRankInfo);
                    } else {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "StepRankFragment getStepRankInfos is null",null,null);
                    }
                } catch (Exception ex) {

                    // Catches failures from the cast and from setPageView too, so they are logged
                    // instead of thrown from the callback.
                    mLogService.postErrorMessage(MainActivity.nick_Name, "StepRankFragment",null,ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {

                if (mProgressbar != null)
                    mProgressbar.setVisibility(View.GONE);


                // Rethrowing lets the multi-catch sort by type: timeouts are shown to the user,
                // and every other error is only logged.
                try {
                    throw error;
                } catch (TimeoutException|SocketTimeoutException e) {
                    if (isAdded()) {
                        Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Throwable throwable) {
                    mLogService.postErrorMessage(MainActivity.nick_Name,"StepRankDistributionFragment:",null,throwable);
                }

            }
        },isRefresh);
    }


    /**
     * Pads a list of one to three real entries to exactly four with placeholder friends, each with
     * rank 1, last rank -1, zero steps and pic "NO FRIEND". With one entry the result is [friend1,
     * entry, friend2, friend3]; with two it is [e0, e1, friend2, friend3]; with three, [e0, e1,
     * e2, friend3]. Any other size, including zero, gives an empty list, so an empty period shows
     * nothing. A null argument throws.
     */
    public List<StepRankInfo> genDefaultRankInfos(List<StepRankInfo> stepRankInfos){

        List<StepRankInfo>result=new ArrayList();
        if(stepRankInfos.size()==1){

            StepRankInfo  stepRankInfo1=new StepRankInfo();
            stepRankInfo1.setRank(1);
            stepRankInfo1.setLastRank(-1);
            stepRankInfo1.setTotalStep(0);
            UserProfile userProfile1=new UserProfile();
            userProfile1.setNickName(getString(R.string.rank_default_friend1));
            userProfile1.setPic("NO FRIEND");
            stepRankInfo1.setUserProfile(userProfile1);
            result.add(stepRankInfo1);
            // With a single entry, the real user goes second, between the first and second
            // placeholder friends.
            result.add(stepRankInfos.get(0));
            StepRankInfo stepRankInfo2=new StepRankInfo();
            stepRankInfo2.setRank(1);
            stepRankInfo2.setLastRank(-1);
            stepRankInfo2.setTotalStep(0);
            UserProfile userProfile2=new UserProfile();
            userProfile2.setNickName(getString(R.string.rank_default_friend2));
            userProfile2.setPic("NO FRIEND");
            stepRankInfo2.setUserProfile(userProfile2);
            result.add(stepRankInfo2);
            StepRankInfo stepRankInfo3=new StepRankInfo();
            stepRankInfo3.setRank(1);
            stepRankInfo3.setLastRank(-1);
            stepRankInfo3.setTotalStep(0);
            UserProfile userProfile3=new UserProfile();
            userProfile3.setNickName(getString(R.string.rank_default_friend3));
            userProfile3.setPic("NO FRIEND");
            stepRankInfo3.setUserProfile(userProfile3);
            result.add(stepRankInfo3);

        }else if(stepRankInfos.size()==2){

            result.add(stepRankInfos.get(0));
            result.add(stepRankInfos.get(1));
            StepRankInfo stepRankInfo1=new StepRankInfo();
            stepRankInfo1.setRank(1);
            stepRankInfo1.setLastRank(-1);
            stepRankInfo1.setTotalStep(0);
            UserProfile userProfile1=new UserProfile();
            userProfile1.setNickName(getString(R.string.rank_default_friend2));
            userProfile1.setPic("NO FRIEND");
            stepRankInfo1.setUserProfile(userProfile1);
            result.add(stepRankInfo1);
            StepRankInfo stepRankInfo2=new StepRankInfo();
            stepRankInfo2.setRank(1);
            stepRankInfo2.setLastRank(-1);
            stepRankInfo2.setTotalStep(0);
            UserProfile userProfile2=new UserProfile();
            userProfile2.setNickName(getString(R.string.rank_default_friend3));
            userProfile2.setPic("NO FRIEND");
            stepRankInfo2.setUserProfile(userProfile2);
            result.add(stepRankInfo2);

        }else if(stepRankInfos.size()==3){
            result.add(stepRankInfos.get(0));
            result.add(stepRankInfos.get(1));
            result.add(stepRankInfos.get(2));
            StepRankInfo stepRankInfo1=new StepRankInfo();
            stepRankInfo1.setRank(1);
            stepRankInfo1.setLastRank(-1);
            stepRankInfo1.setTotalStep(0);
            UserProfile userProfile1=new UserProfile();
            userProfile1.setNickName(getString(R.string.rank_default_friend3));
            userProfile1.setPic("NO FRIEND");
            stepRankInfo1.setUserProfile(userProfile1);
            result.add(stepRankInfo1);
        }
        return result;
    }

    /**
     * Index 0 shows getRankToday, 1 getRankWeek and 2 getRankLastWeek. A list of four or more is
     * passed as it is, and a shorter one is passed through genDefaultRankInfos. Then all pages are
     * replaced at once and the adapter is notified. A null period list throws, and onSuccess
     * catches and logs that.
     */
    public void setPageView(StepRank stepRankInfo){
        List<Fragment>fragmentList=new ArrayList();
        for(int i=0;i<3;i++){
            Fragment current = null;
            if(i==0){
                if(stepRankInfo.getRankToday().size()>=4){
                    current=    StepRankTabFragment.newInstance(stepRankInfo.getRankToday());
                }else{
                    List<StepRankInfo>stepRankInfos=genDefaultRankInfos(stepRankInfo.getRankToday());
                    current=    StepRankTabFragment.newInstance(stepRankInfos );
                }

            }else if(i==1){
                if(stepRankInfo.getRankWeek().size()>=4){
                    current=    StepRankTabFragment.newInstance(stepRankInfo.getRankWeek());
                }else{
                    List<StepRankInfo>stepRankInfos=genDefaultRankInfos(stepRankInfo.getRankWeek());
                    current=    StepRankTabFragment.newInstance(stepRankInfos );
                }
            }else if(i==2){
                if(stepRankInfo.getRankLastWeek().size()>=4){
                    current=    StepRankTabFragment.newInstance(stepRankInfo.getRankLastWeek());
                }else{
                    List<StepRankInfo>stepRankInfos=genDefaultRankInfos(stepRankInfo.getRankLastWeek());
                    current=    StepRankTabFragment.newInstance(stepRankInfos );
                }
            }
            fragmentList.add(current);
        }
       mRankFragmentAdapter.setFragmentList(fragmentList);
        mRankFragmentAdapter.notifyDataSetChanged();
    }

    /**
     * Same empty pages as onCreateView; mRankFragmentAdapter must already exist, so this only
     * works after onCreateView has run.
     */
    private void initRefreshView() {
        List<Fragment> initFragments = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            initFragments.add(StepRankTabFragment.newInstance(new ArrayList<StepRankInfo>()));
        }
        mRankFragmentAdapter.setFragmentList(initFragments);
        mRankFragmentAdapter.notifyDataSetChanged();
    }

}
