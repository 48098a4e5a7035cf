/*
 * Shows one group member's sleep or activity charts for a single day in a RecyclerView, and lets
 * the user move the day with arrow taps or horizontal swipes. newInstance puts the category,
 * member, date and device into the arguments and stores the parent fragment as a static callback.
 * onCreate reads those arguments back, and onCreateView builds the views, reads cached dashboard
 * rows and calls createChart. createChart works out heart-rate zones from the birth year, requests
 * the day's data through DashboardService, and passes either the results or twelve-point
 * placeholders to ChartListRecyclerAdapter. refreshData shows a blocking dialog and runs a
 * statistic-summary request next to the chart request; shared boolean flags let whichever callback
 * finishes last close the dialog.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.DashboardData;
import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.ServiceUpdateTime;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.DashboardDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.ServiceUpdateTimeDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.ActHrRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.ActivityChartData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.ActivityRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.ActivityReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.DashboardPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SleepHeartRateRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SleepRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SleepReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SleepStateRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WorkoutRecord;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.recycleradapters.ChartListRecyclerAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.DashboardService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.utility.SlideAnimationUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

public class DashboardChartListFragment extends Fragment {
    /**
     * Tag for the Log.i calls in the swipe handler.
     */
    private static final String TAG = DashboardChartListFragment.class.getSimpleName();
    //region Constants
    private static final String catagoryKey = "CATAGORY";
    /**
     * Bundle keys that newInstance writes and onCreate reads; both sides must use the same
     * constant or the value comes back as its default.
     */
    private static final String selectedGroupMemberKey = "SELECTED_GROUP_MEMBER";
    private static final String selectedDateKey = "SELECTED_DATE";
    private static final String mSelectedDeviceKey = "SELECTED_DEVICE";
    //endregion

    //region variables
    private int mCatagory;
    /**
     * The member whose data is shown. getCusID keys every request and local lookup, getNickName
     * builds the title, and getBirthday supplies the year used for the heart-rate zones.
     */
    private Group mSelectedGroupMember;
    /**
     * The day currently shown. It starts from the argument, and setDateSelector moves it by whole
     * days.
     */
    private Date mSelectedDate;
    /**
     * Set true when the activity response arrives, whether it succeeded or failed; the activity
     * list is merged only once this and isGetWorkout are both true. Each activity load in
     * createChart resets both flags to false.
     */
    private boolean isGetActivity = false;
    private boolean isGetWorkout = false;
    /**
     * Marks the chart request as finished. The statistic-summary callback reads it to decide
     * whether it is the last one and must cancel the dialog.
     */
    private boolean isServiceFinish = false;
    /**
     * The statistic-summary side of the pair with isServiceFinish; chart callbacks cancel the
     * dialog only when this is already true.
     */
    private boolean isStaticSummaryFinish = false;
    /**
     * Created only in refreshData, so it is null until the first refresh; every cancel call checks
     * for null first.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Posts caught exceptions along with MainActivity.nick_Name.
     */
    private LogService mLogService;
    //region View Items
    private RecyclerView mChartRecyclerView;
    private LinearLayout mDateSelectorLL;
    private ImageView mDateSelectorLastIV;
    private ImageView mDateSelectorNextIV;
    private TextView mDateSelectorTV;
    private ProgressBar mProgressbar;
    private CoordinatorLayout mMainCL;
    //endregion
    private ChartListRecyclerAdapter mRecyclerAdapter;
    /**
     * Holds the last activity response so the workout callback, if it arrives second, can merge it
     * with the workouts.
     */
    private ActivityReturnData mActivityReturnData;
    /**
     * Holds the last workout response so the activity callback, if it arrives second, can merge
     * it.
     */
    private List<WorkoutRecord> mWorkoutRecords;
    /*Aerobic Heart Rate*/
    private int mAerobicHr;
    /*Anaerobic Heart Rate*/
    private int mAnaerobicHr;

    /**
     * Device whose ID is sent with each request; when it is null, the literal "No Device" is sent
     * in its place.
     */
    private DeviceProfile mSelectedDevice;
    /**
     * Formats the day for the selector label only; requests use a separate yyyy-MM-dd format.
     */
    private SimpleDateFormat sdf_MMddyyyy = new SimpleDateFormat("MM/dd/yyyy");
    //endregion

    private Tracker mTracker;

    /*Avoid duplicate warning showing*/
    private boolean isNetworkUnstableShow;
    //region Constructor
    public static DashboardChartListFragment newInstance(Fragment parantFragment, int catagory, Group selectedGroupMember, Date selectedDate, DeviceProfile selectedDevice)
    {
        // The arguments go into a Bundle so the framework can rebuild the fragment with them. The
        // parent, however, goes into the static mCallback, which every instance shares and each
        // call replaces.
        DashboardChartListFragment fragment = new DashboardChartListFragment();
        Bundle args = new Bundle();
        args.putInt(catagoryKey, catagory);
        args.putSerializable(selectedGroupMemberKey, selectedGroupMember);
        args.putSerializable(selectedDateKey,selectedDate);
        args.putSerializable(mSelectedDeviceKey,selectedDevice);
        fragment.setArguments(args);
        try {
            // If the parent does not implement CallbackInterface, the cast throws and is rethrown
            // with a clearer message, and no fragment is returned.
            mCallback = (CallbackInterface)parantFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(parantFragment.toString()
                    + "must implement DashboardChartListFragment.CallbackInterface ");
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogService = new LogService();
        // Needs an attached activity whose Application is a HealthCareApplication, otherwise the
        // cast throws; the tracker it returns is used for every analytics hit in createChart.
        HealthCareApplication application = (HealthCareApplication)getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // Without arguments the fields keep their defaults (0 and null), while onCreateView and
        // createChart dereference the member and the date.
        if (getArguments() != null) {
            mCatagory = getArguments().getInt(catagoryKey);
            mSelectedGroupMember = (Group) getArguments().getSerializable(selectedGroupMemberKey);
            mSelectedDate = (Date) getArguments().getSerializable(selectedDateKey);
            mSelectedDevice = (DeviceProfile)getArguments().getSerializable(mSelectedDeviceKey);
        }
    }
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_dashboard_chart_list, container, false);

        // The host activity must be a MainActivity for this cast. Passing null to
        // setHomeAsUpIndicator brings back the theme's default up indicator.
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        if(actionBar != null){
            actionBar.setHomeAsUpIndicator(null);

            // The title is the nickname, then a possessive string, a space and the category label.
            // Category 4 gets the sleep label, 5 the activity label, and any other value leaves
            // the title as it is.
            switch (mCatagory){
                case 4:
                    actionBar.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartListPage_s) + " " + getString(R.string.dashboardChartListPage_sleep_class));
                    break;
                case 5:
                    actionBar.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartListPage_s) + " " + getString(R.string.dashboardChartListPage_activity_class));
                    break;
                default:
                    break;
            }
        }

        // Taken from the activity rather than this view; every Snackbar in this class is anchored
        // to it.
        mMainCL = (CoordinatorLayout)getActivity().findViewById(R.id.cl_main);
        mProgressbar = (ProgressBar)view.findViewById(R.id.chart_list_progress);
        mChartRecyclerView = (RecyclerView)view.findViewById(R.id.dashboard_chartlist_recycler);
        // A one-column grid, so the charts stack in a single vertical list.
        mChartRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        List<SleepRecord> sleepRecordList = new ArrayList<>();
        List<ActivityChartData> activityChartDatas = new ArrayList<>();
        // The adapter starts with empty lists. The service callbacks later fill it through
        // setSleepRecordList or setActivityChartDatas, so nothing is drawn until the first
        // response or placeholder arrives.
        mRecyclerAdapter = new ChartListRecyclerAdapter(getActivity(),sleepRecordList, activityChartDatas, mCatagory);
        mChartRecyclerView.setAdapter(mRecyclerAdapter);

        mDateSelectorLL = (LinearLayout)view.findViewById(R.id.date_selector);
        mDateSelectorLastIV = (ImageView)mDateSelectorLL.findViewById(R.id.iv_lastdate);
        mDateSelectorNextIV = (ImageView)mDateSelectorLL.findViewById(R.id.iv_nextdate);
        mDateSelectorTV = (TextView)mDateSelectorLL.findViewById(R.id.tv_dateselector);

        mDateSelectorTV.setText(sdf_MMddyyyy.format(mSelectedDate));

        // Both arrows share one listener, which tells them apart by view ID.
        mDateSelectorNextIV.setOnClickListener(dateSelectorListener);
        mDateSelectorLastIV.setOnClickListener(dateSelectorListener);

        DashboardDaoImpl dashboardDao = new DashboardDaoImpl(getActivity());
        ServiceUpdateTimeDaoImpl serviceUpdateTimeDao = new ServiceUpdateTimeDaoImpl(getActivity());
        DashboardData staticSummaryData = null;
        /*Query date by catagory and selected date*/
        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTime(mSelectedDate);
        // Cuts the time back to midnight in the default time zone so the local lookups are keyed
        // by day alone; for example, 14:35:10.250 becomes 00:00:00.000 on the same day.
        selectedCalendar.set(Calendar.HOUR_OF_DAY, 0);
        selectedCalendar.set(Calendar.MINUTE,0);
        selectedCalendar.set(Calendar.SECOND,0);
        selectedCalendar.set(Calendar.MILLISECOND,0);
        Date selectedDate = selectedCalendar.getTime();
        // Same fallback literal as in createChart and refreshStaticSummaryInfo, so local keys and
        // request parameters agree when no device is chosen.
        String selectedDevice = "No Device";
        if(mSelectedDevice !=null){
            selectedDevice = mSelectedDevice.getDeviceID();
        }

        // Neither this flag nor the category flags below are changed after being set to false, so
        // each branch below ends by calling createChart(mCatagory, false), and the lookups'
        // results are not used further.
        boolean staticSummaryFlag = false;
        try {
            // Any DAO exception is posted to the log and swallowed, so a failed lookup leaves
            // staticSummaryData null and view creation goes on.
            staticSummaryData = dashboardDao.getDashboardData(mSelectedGroupMember.getCusID(),
                    selectedDate, "STATISTIC_SUMMARY", selectedDevice);

        }catch (Exception ex){
            mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartListFragment:", null, ex);
        }

        // Category 4 shows sleep charts, matching the SLEEP_INFO_SUMMARY request in createChart.
        if(mCatagory == 4) {
            boolean sleepSummaryFlag = false;
            DashboardData sleepSummaryData = null;
            try {
                sleepSummaryData = dashboardDao.getDashboardData(mSelectedGroupMember.getCusID(),
                        selectedDate, "SLEEP_INFO_SUMMARY", selectedDevice);
            }catch (Exception ex){
                mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartListFragment:", null, ex);
            }
            if (sleepSummaryFlag) {

                if (staticSummaryFlag && staticSummaryData.getUpdateDate().after(sleepSummaryData.getUpdateDate())) {
                    createChart(mCatagory, true);

                } else {
                    createChart(mCatagory, false);
                }
            } else {
                createChart(mCatagory, false);
            }
        }
        else if(mCatagory == 5){

            boolean activitySummaryFlag = false;
            ServiceUpdateTime activityServiceUpdateTime = null;
            try {
                // Looks up the stored update time of ACTIVITY_INFOS for this member, device and
                // day; errors are logged and swallowed as above.
                activityServiceUpdateTime = serviceUpdateTimeDao.getServiceUpdateTimeByDeviceAndRecordDate("ACTIVITY_INFOS",
                        mSelectedGroupMember.getCusID(), selectedDevice, selectedDate);
            }catch (Exception ex){
                mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartListFragment:", null, ex);
            }
            if(activitySummaryFlag)
            {
                if(staticSummaryFlag && staticSummaryData.getUpdateDate().after(activityServiceUpdateTime.getUpdateDate()))
                {
                    createChart(mCatagory, true);

                }else {

                    createChart(mCatagory, false);
                }

            }
            else{
                createChart(mCatagory, false);
            }
        }

        //add swipe listener here
        final GestureDetector gesture = new GestureDetector(getActivity(),
                new GestureDetector.SimpleOnGestureListener() {

                    // Returning true for the down event makes the detector report the gesture as
                    // handled from its start, so the touch listener keeps receiving the move and
                    // up events that onFling needs.
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }


                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                           float velocityY) {
                        Log.i(TAG, "onFling has been called!");

                        try {
                            // A swipe that travels more than 250 px vertically counts as a scroll
                            // and changes no date.
                            if (Math.abs(e1.getY() - e2.getY()) > 250)
                                return false;

                            // Needs over 120 px of horizontal travel and over 200 px/s of
                            // horizontal speed. For example, going from x=500 to x=300 at -900
                            // px/s is a right-to-left fling and moves to the next day; the
                            // mirror-image test below moves to the previous day.
                            if (e1.getX() - e2.getX() > 120 && Math.abs(velocityX) > 200) {
                                Log.i(TAG, "Right to Left");
                                setDateSelector(1);
                                // The date changes first, then the list slides in from the side
                                // the swipe came from.
                                SlideAnimationUtil.slideInFromRight(getContext(),mChartRecyclerView);
                            } else if (e2.getX() - e1.getX() > 120 &&
                                    Math.abs(velocityX) > 200) {
                                Log.i(TAG, "Left to Right");
                                setDateSelector(-1);
                                SlideAnimationUtil.slideInFromLeft(getContext(),mChartRecyclerView);
                            }
                        } catch (Exception e) {
                            // Any exception in the swipe handling is printed and swallowed, so
                            // touch handling goes on.
                            e.printStackTrace();
                        }
                        // The result comes from the base listener, so a fling that changed the
                        // date is still not reported as consumed.
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }

                });

        // Every touch on the list is passed to the detector, and its return value becomes this
        // listener's result.
        mChartRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has built the views and adapter, so anything the parent does in
        // response can use them. mCallback is the parent fragment when it implements the
        // interface, otherwise whatever the latest newInstance call stored.
        if (getParentFragment() instanceof CallbackInterface) {
            mCallback = (CallbackInterface) getParentFragment();
        }
        if (mCallback != null) {
            mCallback.refreshChartListView();
        }
    }

    //region Private Methods
    private void createChart(final int catagory, boolean isRealTime)
    {
        // Categories other than 4 and 5 only recompute the zones and send no request. isRealTime
        // is passed straight through to DashboardService.
        DashboardService dashboardService = new DashboardService(getActivity());
        // Takes the first four characters of the birthday as the year, so the string must begin
        // with a four-digit year or Integer.valueOf throws. Age is the plain difference of years,
        // with month and day ignored.
        String birthdayYear = mSelectedGroupMember.getBirthday().substring(0,4);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int age = year - Integer.valueOf(birthdayYear);
        // Worked example: at age 30, max heart rate is 205 - 15 = 190, the aerobic threshold is
        // 114 and the anaerobic threshold is 152.
        int maxHeartRate = getMaxHeartRate(age);
        mAerobicHr = getAerobicHr(maxHeartRate);
        mAnaerobicHr = getAnaerobicHr(maxHeartRate);

        // Request intervals use yyyy-MM-dd, unlike the MM/dd/yyyy label.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        if(catagory == 4)
        {
            DashboardPostParams dashboardPostParams = new DashboardPostParams();
            dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
            dashboardPostParams.setInterval(dateFormat.format(mSelectedDate));
            if(mSelectedDevice!=null){
                dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
            }
            else {
               dashboardPostParams.setDeviceId("No Device");
            }
            dashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object responseBody) {
                    try {
                        // The response can arrive after the fragment has been removed; returning
                        // early avoids touching views or calling getString without a host.
                        if(!isAdded()){return;}
                        // Marks the chart side done. The dialog is cancelled here only if the
                        // summary already finished; otherwise the summary callback cancels it.
                        isServiceFinish = true;
                        mProgressbar.setVisibility(View.GONE);
                        if(isStaticSummaryFinish && mProgressDialog != null){mProgressDialog.cancel();}
                        // Only a success status with a body is cast to SleepReturnData. A null or
                        // empty record list, or any other status, gets the placeholder chart
                        // flagged with setNoData(true).
                        if (statusCode == Constants.ApiStatusCode.Success && responseBody != null) {
                            SleepReturnData sleepReturnData = (SleepReturnData) responseBody;
                            List<SleepRecord> sleepRecordList = sleepReturnData.getSleepRecordList();

                            if (sleepRecordList != null && sleepRecordList.size() > 0) {
                                mRecyclerAdapter.setSleepRecordList(sleepRecordList);
                            } else {
                                mRecyclerAdapter.setNoData(true);
                                mRecyclerAdapter.setSleepRecordList(genDefaultSleepRecords());
                            }
                        } else {
                            mRecyclerAdapter.setNoData(true);
                            mRecyclerAdapter.setSleepRecordList(genDefaultSleepRecords());

                        }
                    }catch (Exception ex){
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartListFragment:", null, ex);
                    }

                }

                @Override
                public void onFailure(Throwable error) {
                    try{
                        // The flags and views are updated only while the fragment is attached,
                        // with the same placeholder as an empty success.
                        if(isAdded()) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if(isStaticSummaryFinish && mProgressDialog != null){mProgressDialog.cancel();} mRecyclerAdapter.setNoData(true);
                            mRecyclerAdapter.setSleepRecordList(genDefaultSleepRecords());
                        }
                    }catch (Exception ex){
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartListFragment:", null, ex);
                    }

                    // Rethrows the error so it can be sorted by type: timeouts show a Snackbar
                    // while attached, and anything else is posted to the log.
                    try{
                        throw error;
                    }catch (SocketTimeoutException| TimeoutException e) {
                        if(isAdded()){Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();}
                    } catch (Throwable throwable) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartListFragment:", null, throwable);
                    }
                }
            }, "SLEEP_INFO_SUMMARY",isRealTime);
            // The analytics screen view and event, with the customer ID as the action, are sent as
            // soon as the request is issued, not when it answers.
            mTracker.setScreenName("Dashboard Sleep Chart");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Dashboard Sleep Chart")
                    .setAction(MainActivity.cusID)
                    .build());
        }
        else if(catagory == 5)
        {
            // Reset for each load so the two responses pair only with each other and at most one
            // timeout Snackbar shows across the activity and workout requests together.
            isNetworkUnstableShow = false;
            isGetActivity = false;
            isGetWorkout = false;
            mActivityReturnData = null;
            mWorkoutRecords = null;
            DashboardPostParams dashboardPostParams = new DashboardPostParams();
            dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
            dashboardPostParams.setInterval(dateFormat.format(mSelectedDate));
            if(mSelectedDevice!=null){
                dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
            }
            else {
                dashboardPostParams.setDeviceId("No Device");
            }
            dashboardService.getActivityData(dashboardPostParams, new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object responseBody) {
                    try {
                        if(!isAdded()){return;}
                        if (statusCode == Constants.ApiStatusCode.Success && responseBody != null) {
                            // Records that activity has arrived. If the workout response is still
                            // pending, only mActivityReturnData is stored and the workout callback
                            // does the merge later.
                            isGetActivity = true;
                            mActivityReturnData = (ActivityReturnData) responseBody;
                            if(isGetActivity && isGetWorkout){
                                isServiceFinish = true;

                                // Builds one list with activity records first, each stamped with
                                // the zones, followed by one entry per workout. For example, two
                                // activity records and one workout give three items.
                                List<ActivityChartData> activityChartDatas = new ArrayList<>();
                                if(mActivityReturnData.getActivityRecords() !=null ){
                                    for(ActivityRecord activityRecord : mActivityReturnData.getActivityRecords()){
                                        ActivityChartData activityChartData = new ActivityChartData();
                                        // The zones are set on the records themselves so the
                                        // adapter can read them from each chart item.
                                        activityRecord.setAerobicHr(mAerobicHr);
                                        activityRecord.setAnaerobicHr(mAnaerobicHr);
                                        activityChartData.setActivityRecord(activityRecord);
                                        activityChartDatas.add(activityChartData);

                                    }
                                }
                                if(mWorkoutRecords !=null ) {
                                    for (WorkoutRecord workoutRecord : mWorkoutRecords) {
                                        ActivityChartData activityChartData = new ActivityChartData();
                                        activityChartData.setWorkoutRecord(workoutRecord);
                                        activityChartDatas.add(activityChartData);
                                    }
                                }
                                mProgressbar.setVisibility(View.GONE);
                                if(isStaticSummaryFinish && mProgressDialog != null){mProgressDialog.cancel();}
                                // An empty merged list shows the placeholder chart flagged as no
                                // data.
                                if(activityChartDatas.size() > 0) {
                                    mRecyclerAdapter.setActivityChartDatas(activityChartDatas);
                                }
                                else {
                                    mRecyclerAdapter.setNoData(true);
                                    mRecyclerAdapter.setActivityChartDatas(genDefaultActivityRecords());
                                }
                            }
                        } else {
                            // A non-success answer still counts as arrived, so the pair can
                            // complete; if workouts have also arrived, the placeholder is shown.
                            isGetActivity = true;
                            if (isGetActivity && isGetWorkout) {
                                isServiceFinish = true;
                                mProgressbar.setVisibility(View.GONE);
                                if(isStaticSummaryFinish && mProgressDialog != null){mProgressDialog.cancel();}
                                mRecyclerAdapter.setNoData(true);
                                mRecyclerAdapter.setActivityChartDatas(genDefaultActivityRecords());
                            }
                        }
                    }catch (Exception ex){
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartListFragment:", null, ex);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    try {
                        if(!isAdded()){return;}
                        // A failed request also counts as arrived. The error is examined only when
                        // this is the second response of the pair, so an error that arrives first
                        // is neither shown nor logged.
                        isGetActivity = true;
                        if (isGetActivity && isGetWorkout) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (isStaticSummaryFinish && mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            mRecyclerAdapter.setNoData(true);
                            mRecyclerAdapter.setActivityChartDatas(genDefaultActivityRecords());

                            // Both timeout types show the same message, and isNetworkUnstableShow
                            // keeps it from appearing twice for one load.
                            try{
                                throw error;
                            }catch (SocketTimeoutException e) {
                                if(!isNetworkUnstableShow){
                                    Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                                    isNetworkUnstableShow = true;
                                }

                            }catch (TimeoutException e){
                                if(!isNetworkUnstableShow) {
                                    Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                                    isNetworkUnstableShow = true;
                                }
                            }
                            catch (Throwable throwable) {
                                mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartListFragment:", null, throwable);
                            }
                        }
                    }catch (Exception ex){
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartListFragment:", null, ex);
                    }
                }
            }, isRealTime);
            // The parameter object is reused: customer and interval are set again, and the device
            // ID set above is kept, so the workout request targets the same device.
            dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
            dashboardPostParams.setInterval(dateFormat.format(mSelectedDate));
            dashboardService.getWorkoutData(dashboardPostParams, new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object responseBody) {
                    try {
                        if(!isAdded()){return;}
                        if (statusCode == Constants.ApiStatusCode.Success && responseBody != null) {
                            isGetWorkout = true;
                            // An unchecked cast; the body is assumed to be a List of
                            // WorkoutRecord.
                            mWorkoutRecords = (List<WorkoutRecord>) responseBody;

                            if(isGetActivity && isGetWorkout){
                                isServiceFinish = true;
                                List<ActivityChartData> activityChartDatas = new ArrayList<>();
                                // Checked for null here because a failed or non-success activity
                                // response sets isGetActivity without storing any data.
                                if(mActivityReturnData != null && mActivityReturnData.getActivityRecords() !=null ){
                                    for(ActivityRecord activityRecord : mActivityReturnData.getActivityRecords()){
                                        ActivityChartData activityChartData = new ActivityChartData();
                                        activityRecord.setAerobicHr(mAerobicHr);
                                        activityRecord.setAnaerobicHr(mAnaerobicHr);
                                        activityChartData.setActivityRecord(activityRecord);
                                        activityChartDatas.add(activityChartData);

                                    }
                                }
                                if(mWorkoutRecords !=null ) {
                                    for (WorkoutRecord workoutRecord : mWorkoutRecords) {
                                        ActivityChartData activityChartData = new ActivityChartData();
                                        activityChartData.setWorkoutRecord(workoutRecord);
                                        activityChartDatas.add(activityChartData);
                                    }
                                }
                                mProgressbar.setVisibility(View.GONE);
                                if(isStaticSummaryFinish && mProgressDialog != null){mProgressDialog.cancel();}
                                if(activityChartDatas.size() > 0) {
                                    mRecyclerAdapter.setActivityChartDatas(activityChartDatas);
                                }
                                else {
                                    mRecyclerAdapter.setNoData(true);
                                    mRecyclerAdapter.setActivityChartDatas(genDefaultActivityRecords());
                                }
                            }
                        } else {
                            // Same completion rule as the activity side: a non-success answer
                            // counts as arrived and, when it completes the pair, shows the
                            // placeholder.
                            isGetWorkout = true;

                            if(isGetActivity && isGetWorkout){
                                isServiceFinish = true;
                                mProgressbar.setVisibility(View.GONE);
                                if(isStaticSummaryFinish && mProgressDialog != null){mProgressDialog.cancel();}
                                mRecyclerAdapter.setNoData(true);
                                mRecyclerAdapter.setActivityChartDatas(genDefaultActivityRecords());
                            }
                        }
                    }catch (Exception ex){
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartListFragment:", null, ex);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    try {
                        if(!isAdded()){return;}
                        // Same rule as the activity failure: only the second response of the pair
                        // updates the views and reports the error.
                        isGetWorkout = true;
                        if (isGetActivity && isGetWorkout) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (isStaticSummaryFinish && mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            mRecyclerAdapter.setNoData(true);
                            mRecyclerAdapter.setActivityChartDatas(genDefaultActivityRecords());

                            // The catch order differs from the activity handler, but both timeout
                            // types lead to the same single Snackbar.
                            try {
                                throw error;
                            }catch (TimeoutException e){
                                if(!isNetworkUnstableShow){
                                    Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                                    isNetworkUnstableShow = true;
                                }
                            }catch (SocketTimeoutException e) {
                                if(!isNetworkUnstableShow){
                                    Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                                    isNetworkUnstableShow = true;
                                }
                            }
                            catch (Throwable throwable) {
                                mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartListFragment:", null, throwable);
                            }
                        }
                    }catch (Exception ex){
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartListFragment:", null, ex);
                    }
                }
            }, isRealTime);

            // Activity analytics are sent when the requests are issued, as with the sleep branch.
            mTracker.setScreenName("Dashboard Activity Chart");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Dashboard Activity Chart")
                    .setAction(MainActivity.cusID)
                    .build());
        }
    }

    /**
     * Public entry used to reload the current category. When offline it only shows a Snackbar and
     * changes nothing.
     */
    public void refreshData(int catagory)
    {
        /*check network*/
        if (!ComFun.isNetworkConnected(getActivity())) {
            Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
            return;
        }

        // Starts only when no dialog exists or the last one has closed, so repeated calls during a
        // refresh are ignored. All four flags are reset so this round's callbacks coordinate from
        // a clean state.
        if (mProgressDialog == null || (mProgressDialog != null && !mProgressDialog.isShowing())) {
            isServiceFinish = false;
            isStaticSummaryFinish = false;
            isGetActivity = false;
            isGetWorkout = false;

            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setMessage(getString(R.string.dashboardChartListPage_refreshing));
            // Not cancelable by the user; it closes only through cancel() from whichever of the
            // two request paths finishes last.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();

            // Both requests are started with isRealTime true; the order of their answers does not
            // matter because of the paired flags.
            refreshStaticSummaryInfo();
            createChart(catagory,true);

        }
    }

    /**
     * 60% of the maximum, truncated toward zero; 190 gives 114.
     */
    private int getAerobicHr(int MaxHR)
    {
        return (int)(MaxHR * 0.6);
    }

    /**
     * 80% of the maximum, truncated toward zero; 190 gives 152.
     */
    private int getAnaerobicHr(int MaxHR)
    {
        return (int)(MaxHR * 0.8);
    }

    private int getMaxHeartRate(int age)
    {
        // age / 2 is integer division, so ages 30 and 31 both give 205 - 15 = 190.
        return  (int)(205 - age / 2);
    }

    private List<SleepRecord> genDefaultSleepRecords(){
        // Builds a single SleepRecord with twelve heart-rate entries of 0 and twelve state entries
        // of 1. It is always paired with setNoData(true), so the adapter still has a chart to lay
        // out.
        List<SleepRecord> result = new ArrayList<>();
        List<SleepHeartRateRecord> heartRateRecords = new ArrayList<>();
        List<SleepStateRecord> stateRecords = new ArrayList<>();
        for(int index = 0; index<12; index++){
            SleepHeartRateRecord sleepHeartRateRecord = new SleepHeartRateRecord();
            SleepStateRecord sleepStateRecord = new SleepStateRecord();
            sleepHeartRateRecord.setHeartRate(0);
            sleepStateRecord.setState(1);
            heartRateRecords.add(sleepHeartRateRecord);
            stateRecords.add(sleepStateRecord);
        }

        SleepRecord sleepRecord = new SleepRecord();
        sleepRecord.setSleepHeartRateRecordList(heartRateRecords);
        sleepRecord.setSleepStateRecordList(stateRecords);
        result.add(sleepRecord);

        return result;
    }

    private List<ActivityChartData> genDefaultActivityRecords(){
        // Builds one ActivityRecord with twelve heart-rate entries of 0. It reads mAerobicHr and
        // mAnaerobicHr, so it reflects the zones computed by the latest createChart call.
        List<ActivityChartData> result = new ArrayList<>();
        ActivityRecord activityRecord = new ActivityRecord();
        activityRecord.setAerobicHr(mAerobicHr);
        activityRecord.setAnaerobicHr(mAnaerobicHr);
        List<ActHrRecord> actHrRecords = new ArrayList<>();
        for(int index = 0; index<12; index++){
            ActHrRecord actHrRecord = new ActHrRecord();
            actHrRecord.setHr(0);
            actHrRecords.add(actHrRecord);
        }
        activityRecord.setActHrRecords(actHrRecords);
        ActivityChartData activityChartData = new ActivityChartData();
        activityChartData.setActivityRecord(activityRecord);
        result.add(activityChartData);

        return result;
    }

    private void refreshStaticSummaryInfo() {
        // Sends a STATISTIC_SUMMARY request with isRealTime true and ignores the response body;
        // the callbacks only mark completion for the dialog. They touch no views, so they run
        // without an isAdded check.
        DashboardService dashboardService = new DashboardService(getActivity());
        DashboardPostParams dashboardPostParams = new DashboardPostParams();
        dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dashboardPostParams.setInterval(dateFormat.format(mSelectedDate));
        if(mSelectedDevice!=null){
            dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
        }
        else {
            dashboardPostParams.setDeviceId("No Device");
        }

        dashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object responseBody) {
                isStaticSummaryFinish = true;
                // Cancels only if the chart side has already finished; otherwise the chart
                // callback cancels the dialog when it completes.
                if(isServiceFinish && mProgressDialog != null){mProgressDialog.cancel();}

            }

            @Override
            public void onFailure(Throwable error) {
                isStaticSummaryFinish = true;
                if(isServiceFinish && mProgressDialog != null){mProgressDialog.cancel();}
            }
        },"STATISTIC_SUMMARY", true);
    }

    /**
     * Moves the day by operation days; 0 keeps the same day and just reloads it. It shows the
     * inline progress bar, which the chart callbacks hide again, but it neither resets the
     * completion flags nor shows the dialog.
     */
    private void setDateSelector(int operation)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mSelectedDate);
        // Calendar.add carries over month and year boundaries, so stepping back from the first of
        // a month lands on the previous month's last day.
        calendar.add(Calendar.DATE, operation);
        mSelectedDate = calendar.getTime();
        mDateSelectorTV.setText(sdf_MMddyyyy.format(mSelectedDate));
        mProgressbar.setVisibility(View.VISIBLE);
        //load charts data
        createChart(mCatagory, false);
    }
    //endregion

    //region Listeners
    private View.OnClickListener dateSelectorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click from a view other than the two arrows leaves operation at 0, which reloads
            // the current day.
            int operation = 0;
            if(v.getId() == R.id.iv_nextdate)
            {
                operation = 1;
            }else if(v.getId() == R.id.iv_lastdate)
            {
                operation = -1;
            }
            setDateSelector(operation);
        }
    };
    //endregion

    //region callback
    public interface CallbackInterface {
        /**
         * Implemented by the parent fragment and called from onViewCreated once this fragment's
         * views exist.
         */
        public void refreshChartListView();
    }

    /**
     * Static, so it is shared by every instance and outlives them; each newInstance call replaces
     * it.
     */
    private static CallbackInterface mCallback;
    //endregion
}
