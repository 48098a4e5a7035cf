/*
 * Shows a user's step ranking screen in two halves: how many days the step goal was reached, as a
 * count, a trophy level and up to seven stars, and where the user's steps fall on a distribution
 * chart against an age and sex group. When the view is created, the widgets are bound, the chart
 * is drawn empty, and two independent requests go out through RankService. Each request's callback
 * hides its own progress bar and fills its own half. The refresh menu action resets both halves to
 * their loading state and sends the same requests again, and setView lets a caller push in results
 * it already holds. mStepNormalCurveInfo is the shared state that createNormalCurveView reads on
 * every path.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.chart.NormalDistributonChart;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.Rank.StepNormalCurveInfo;
import com.bririlix.ap5.asushealthcare.entities.Rank.StepReachTargetInfo;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.RankService;
import com.github.mikephil.charting.charts.CombinedChart;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

public class StepRankDistributionFragment extends Fragment {

    /**
     * Static, so it is shared by every instance of this fragment; it becomes true once any
     * instance's view has been created.
     */
    public static boolean isCreated = false;
    private UserProfile mLoginUser;
    private CombinedChart mCombinedChart1;
    private CombinedChart mCombinedChart2;
    private CombinedChart mCombinedChart3;
    private RelativeLayout mChartRL;
    private RelativeLayout mTrophyRL;
    private LinearLayout mPercentLabelLL;
    private TextView mPercentLabelTV1;
    private TextView mPercentLabelTV2;
    private TextView mPercentLabelTV3;
    private ProgressBar mProgressbar1;
    private ProgressBar mProgressbar2;
    private TextView mRankTitle;
    private ImageView mStarIV1;
    private ImageView mStarIV2;
    private ImageView mStarIV3;
    private ImageView mStarIV4;
    private ImageView mStarIV5;
    private ImageView mStarIV6;
    private ImageView mStarIV7;
    private TextView mReachDayaTV;
    private TextView mTotalStepTV;
    private TextView mAverageStepTV;

    /**
     * Latest curve data, or null before the first result and right after a refresh reset;
     * createNormalCurveView draws from whatever this holds at call time.
     */
    private StepNormalCurveInfo mStepNormalCurveInfo;
    private LogService mLogService;
    /**
     * Taken from the activity layout rather than this fragment's view, so Snackbars from this
     * screen are anchored to the activity's coordinator layout.
     */
    private CoordinatorLayout mMainCL;
    /**
     * Holds the seven star views in display order, so a weekly average can index them directly; it
     * is filled in onCreateView and must exist before any method that paints stars runs.
     */
    private ImageView[] mStarArray;

    public StepRankDistributionFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument Bundle; onCreate reads nothing from it, and the login user comes
     * from LoginData instead.
     */
    public static StepRankDistributionFragment newInstance() {
        StepRankDistributionFragment fragment = new StepRankDistributionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_normal_distribution, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the refresh item is handled here; every item, including refresh, still falls
        // through to the superclass call below.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // When offline, nothing is reset, so the values already on screen stay visible
                // under the Snackbar.
                if (ComFun.isNetworkConnected(getActivity())) {
                    // The views must be reset first; otherwise the old values would remain next to
                    // the progress bars while the new requests are running.
                    refreshInitView();
                    getStepReachTargetAndNormalCurveInfo(mLoginUser, true);
                } else {
                    Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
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
        // The login profile is read once per fragment creation, and every fetch, including later
        // refreshes, uses this same mLoginUser.
        LoginData loginData = LoginData.getInstance(getContext());
        mLoginUser = loginData.getLoginUserProfile();
        mLogService = new LogService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_rank_distribution, container, false);


        //set home indicator and title
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            actionBar.setTitle(getString(R.string.rank_reach_target_title));
            // The options menu is only enabled when an action bar exists, so without one the
            // refresh action is never offered.
            setHasOptionsMenu(true);
        }

        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.cl_main);

        mCombinedChart1 = (CombinedChart) view.findViewById(R.id.distributionChart1);
        mCombinedChart2 = (CombinedChart) view.findViewById(R.id.distributionChart2);
        mCombinedChart3 = (CombinedChart) view.findViewById(R.id.distributionChart3);

        mChartRL = (RelativeLayout) view.findViewById(R.id.chartRL);
        mTrophyRL = (RelativeLayout) view.findViewById(R.id.trophyRL);

        mPercentLabelLL = (LinearLayout) view.findViewById(R.id.percentLabelLL);
        mPercentLabelTV1 = (TextView) view.findViewById(R.id.percentLabelTV1);
        mPercentLabelTV2 = (TextView) view.findViewById(R.id.percentLabelTV2);
        mPercentLabelTV3 = (TextView) view.findViewById(R.id.percentLabelTV3);

        mReachDayaTV = (TextView) view.findViewById(R.id.reachDaysTV);
        mTotalStepTV = (TextView) view.findViewById(R.id.totalStapTV);
        mAverageStepTV = (TextView) view.findViewById(R.id.averageStepTV);

        mRankTitle = (TextView) view.findViewById(R.id.rank_title);
        mProgressbar1 = (ProgressBar) view.findViewById(R.id.distribution_progress);
        mProgressbar2 = (ProgressBar) view.findViewById(R.id.distribution_progress2);

        mStarIV1 = (ImageView) view.findViewById(R.id.starIV1);
        mStarIV2 = (ImageView) view.findViewById(R.id.starIV2);
        mStarIV3 = (ImageView) view.findViewById(R.id.starIV3);
        mStarIV4 = (ImageView) view.findViewById(R.id.starIV4);
        mStarIV5 = (ImageView) view.findViewById(R.id.starIV5);
        mStarIV6 = (ImageView) view.findViewById(R.id.starIV6);
        mStarIV7 = (ImageView) view.findViewById(R.id.starIV7);

        mStarArray = new ImageView[] {mStarIV1, mStarIV2, mStarIV3, mStarIV4, mStarIV5, mStarIV6, mStarIV7};

        // Draws the chart before any data arrives; on a first creation mStepNormalCurveInfo is
        // still null, so the percent labels show dashes until the curve request returns.
        createNormalCurveView();
        getStepReachTargetAndNormalCurveInfo(mLoginUser, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set after onCreateView has already started both requests, so isCreated only turns true
        // once the widgets are bound.
        isCreated = true;
    }

    public void createReachTargetView(StepReachTargetInfo stepReachTargetInfo) {
        // Comparing the literal against the value also covers a null result value, which falls
        // through to the third title.
        if ("1".equals(stepReachTargetInfo.getResultValue())) {
            mRankTitle.setText(getString(R.string.rank_title_no_data));
        } else if ("2".equals(stepReachTargetInfo.getResultValue())) {
            mRankTitle.setText(getString(R.string.rank_title_no_goal));
        } else {
            mRankTitle.setText(getString(R.string.rank_title_thirty_days));
        }
        mReachDayaTV.setText((stepReachTargetInfo.getReachDays()) + "");
        // Trophy level by reach days, for example 7 gives trophy_l, 15 gives trophy_m, and 25
        // gives trophy_h.
        if (stepReachTargetInfo.getReachDays() <= 10) {
            mTrophyRL.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trophy_l));
        } else if (stepReachTargetInfo.getReachDays() > 10 && stepReachTargetInfo.getReachDays() <= 20) {
            mTrophyRL.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trophy_m));
        } else {
            mTrophyRL.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trophy_h));
        }

        // The weekly average is a boxed number that may have a fraction; intValue drops the
        // fraction, so 4.5 becomes 4.
        int weekAvgReachDays = stepReachTargetInfo.getWeekAvgReachDays().intValue();
        for(int i = 0; i < 7; i++){
            // Stars are 1-based here, so with a value of 4 the stars at indexes 0 to 3 are filled
            // and indexes 4 to 6 are outlined.
            if(i + 1 <= weekAvgReachDays) {
                mStarArray[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_star));
            } else {
                mStarArray[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_star_o));
            }
        }
        // half star for the fractional part of the weekly average
        if(stepReachTargetInfo.getWeekAvgReachDays() > weekAvgReachDays) {
            // Continuing the 4.5 example, index 4 is the first outlined star and becomes a half
            // star; a whole value such as 4.0 skips this step.
            mStarArray[weekAvgReachDays].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_star_half));
        }
    }

    public void createNormalCurveView() {
        // A new chart helper is built on every call with the current info, which may be null, so
        // the same method draws both the empty state and the filled state.
        NormalDistributonChart normalDistributonChart = new NormalDistributonChart(getActivity(), mCombinedChart1, mCombinedChart2, mCombinedChart3, mStepNormalCurveInfo);
        normalDistributonChart.createView();
        if (mStepNormalCurveInfo != null) {
            mTotalStepTV.setText(getString(R.string.rank_total_step1) + " " + mStepNormalCurveInfo.getUserTotalStep() + " " + getString(R.string.rank_total_step2));
            String averageStepText = getString(R.string.rank_age_average_step1) + " " +
                    mStepNormalCurveInfo.getIntervalStartAge() + " - " + mStepNormalCurveInfo.getIntervalEndAge() + " " +
                    getString(R.string.rank_age_average_step2) + " ";
            if("M".equals(mStepNormalCurveInfo.getCompareSex())) {
                averageStepText += getString(R.string.rank_age_average_step3_male);
            } else if("F".equals(mStepNormalCurveInfo.getCompareSex())) {
                averageStepText += getString(R.string.rank_age_average_step3_female);
            } else {
                averageStepText += getString(R.string.rank_age_average_step3);
            }
            averageStepText += " " + mStepNormalCurveInfo.getAverageStep();

            mAverageStepTV.setText(averageStepText);
            // The label text and the getter are paired as written: the 80% label shows the
            // twenty-percent threshold and the 20% label shows the eighty-percent one; a threshold
            // of 0 is displayed as a dash.
            mPercentLabelTV1.setText("80%\n" + (mStepNormalCurveInfo.getTwentyPercentThresholdStep() == 0 ? "-" : mStepNormalCurveInfo.getTwentyPercentThresholdStep()));
            mPercentLabelTV2.setText("50%\n" + (mStepNormalCurveInfo.getFiftyPercentThresholdStep() == 0 ? "-" : mStepNormalCurveInfo.getFiftyPercentThresholdStep()));
            mPercentLabelTV3.setText("20%\n" + (mStepNormalCurveInfo.getEightyPercentThresholdStep() == 0 ? "-" : mStepNormalCurveInfo.getEightyPercentThresholdStep()));
        } else {
            // With no curve data, all three labels fall back to a dash, but the total and average
            // step texts are left unchanged; refreshInitView clears those texts itself.
            mPercentLabelTV1.setText("80%\n-");
            mPercentLabelTV2.setText("50%\n-");
            mPercentLabelTV3.setText("20%\n-");
        }
    }

    /**
     * Resets both halves to their loading appearance: empty title and counts, outlined stars, the
     * lowest trophy, and both progress bars visible.
     */
    public void refreshInitView(){
        mRankTitle.setText("");

        for(int i = 0; i < mStarArray.length; i++){
            mStarArray[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_star_o));
        }

        mTrophyRL.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.trophy_l));

        mReachDayaTV.setText("");
        mProgressbar1.setVisibility(View.VISIBLE);

        mTotalStepTV.setText("");
        mAverageStepTV.setText("");
        mProgressbar2.setVisibility(View.VISIBLE);

        // Clearing the stored info before redrawing is what makes createNormalCurveView draw the
        // empty chart and the dashed labels.
        mStepNormalCurveInfo = null;
        createNormalCurveView();
    }

    /**
     * Sends two independent requests whose callbacks may arrive in either order, each touching
     * only its own half of the screen; loginUser must be non-null because its customer ID is read
     * here, and isRefresh is passed unchanged to both calls.
     */
    public void getStepReachTargetAndNormalCurveInfo(UserProfile loginUser, boolean isRefresh) {
        RankService rankService = new RankService(getActivity());
        rankService.getStepReachTargetInfos(loginUser.getCusID(), new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    // The progress bar is hidden before the isAdded check, so it stops even if the
                    // screen can no longer be filled.
                    if (mProgressbar1 != null) {
                        mProgressbar1.setVisibility(View.GONE);
                    }

                    if (result != null) {
                        StepReachTargetInfo stepReachTargetInfo = (StepReachTargetInfo)result;
                        // Filling the view calls getString and getActivity, which need the
                        // fragment to be attached, so a result that arrives after detach is
                        // dropped.
                        if(isAdded()) {
                            createReachTargetView(stepReachTargetInfo);
                        }
                    } else {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "StepRankDistributionFragment: getStepNormalCurveInfos is null", null, null);
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "StepRankDistributionFragment:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (mProgressbar1 != null) {
                    mProgressbar1.setVisibility(View.GONE);
                }

                try {
                    // Rethrowing the error lets the catch clauses sort it by type: timeouts show a
                    // short Snackbar to the user, and any other error is only sent to the log
                    // service.
                    throw error;
                } catch (TimeoutException | SocketTimeoutException e) {
                    if (isAdded()) {
                        Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Throwable throwable) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "StepRankDistributionFragment:", null, throwable);
                }
            }
        }, isRefresh);

        rankService.getStepNormalCurveInfos(loginUser.getCusID(), new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    if (mProgressbar2 != null) {
                        mProgressbar2.setVisibility(View.GONE);
                    }

                    if (result != null) {
                        StepNormalCurveInfo stepNormalCurveInfo = (StepNormalCurveInfo)result;
                        // The info is stored even when the fragment is detached, so a later
                        // createNormalCurveView call can still draw it.
                        mStepNormalCurveInfo = stepNormalCurveInfo;
                        if(isAdded()) {
                            createNormalCurveView();
                        }
                    } else {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "StepRankDistributionFragment: getStepNormalCurveInfos is null", null, null);
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "StepRankDistributionFragment:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (mProgressbar2 != null) {
                    mProgressbar2.setVisibility(View.GONE);
                }

                try {
                    throw error;
                } catch (TimeoutException | SocketTimeoutException e) {
                    if (isAdded()) {
                        Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Throwable throwable) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "StepRankDistributionFragment:", null, throwable);
                }
            }
        }, isRefresh);

    }

    /**
     * Either argument may be null, and only the non-null parts are applied; like the callbacks, it
     * hides the matching progress bar and stores the curve info before the isAdded check.
     */
    public void setView(StepReachTargetInfo stepReachTargetInfo, StepNormalCurveInfo stepNormalCurveInfo) {
        try {
            if (stepReachTargetInfo != null) {
                if (mProgressbar1 != null) {
                    mProgressbar1.setVisibility(View.GONE);
                }

                if(isAdded()) {
                    createReachTargetView(stepReachTargetInfo);
                }
            }

            if (stepNormalCurveInfo != null) {
                if (mProgressbar2 != null) {
                    mProgressbar2.setVisibility(View.GONE);
                }

                mStepNormalCurveInfo = stepNormalCurveInfo;
                if(isAdded()) {
                    createNormalCurveView();
                }
            }
        } catch (Exception ex) {
            mLogService.postErrorMessage(MainActivity.nick_Name, "StepRankDistributionFragment:", null, ex);
        }
    }
}
