/*
 * Lets the user log a manual workout: it collects a workout type, a date, start and finish times,
 * distance, calories and a comment, posts them to the server and, on success, stores a local copy
 * and adds the duration to that day's cached statistics. onCreate reads the profiles packed by
 * newInstance and seeds the start and finish calendars, the date formats and the workout-type
 * table. onCreateView shows defaults and wires pickers that edit those two calendars in place. The
 * workout type is chosen in a separate activity and comes back through onActivityResult.
 * saveWorkoutRecord is public and not called here; it reads the same calendars and fields to build
 * both the request and the local record.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bririlix.ap5.asushealthcare.ActivityData;
import com.bririlix.ap5.asushealthcare.DashboardData;
import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.activities.WorkoutListActivity;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.DashboardDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.AddWorkoutPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.StatisticSummary;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WorkoutRetData;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.DashboardService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import de.greenrobot.dao.async.AsyncSession;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

/**
 * State is shared between the pickers and the save step through the calendar fields below, so
 * every edit made in a dialog is what saveWorkoutRecord later reads.
 */
public class AddActiveFragment extends Fragment {

    /**
     * Hours added to the current time to get the default start, so a new entry defaults to a
     * two-hour session ending now; onCreateView uses a literal -2 for the labels instead of this
     * constant.
     */
    private static final int extendHour = -2;
    private Tracker mTracker;
    private EditText mDistanceET;
    private EditText mCaloriesET;
    private EditText mCommentET;
    private TextView mSelectWorkoutTV;
    private LinearLayout mSelectWorkoutLL;
    private TextView mStartTimeTV;
    private TextView mFinishTimeTV;
    private TextView mDateTV;
    /**
     * Set only once a save attempt shows it; saveWorkoutRecord treats a showing dialog as a
     * request in flight and ignores further calls.
     */
    private ProgressDialog progressDialog;
    /**
     * Start instant of the workout, seeded in onCreate and changed in place by the date and
     * start-time pickers; it also supplies the record date.
     */
    private Calendar mCalendarStart;
    /**
     * Finish instant, seeded to the creation time and changed in place by the date and finish-time
     * pickers.
     */
    private Calendar mCalendarFinish;
    /**
     * Four formats with distinct uses: 1 is MM/dd/yyyy for the date label, 2 is 12-hour hh:mm a
     * for the time labels, 3 is yyyy-MM-dd HH:mm:ss for timestamps sent and stored, and 4 is
     * yyyy-MM-dd for the record date; 1 and 2 use the default locale, 3 and 4 use US digits, and
     * all use the default time zone.
     */
    private SimpleDateFormat mDateFormat1;
    private SimpleDateFormat mDateFormat2;
    private SimpleDateFormat mDateFormat3;
    private SimpleDateFormat mDateFormat4;
    private CoordinatorLayout mMainCL;
    private DeviceProfile mDeviceProfile;
    private UserProfile mUserProfile;
    private LogService mLogService;
    /**
     * Display names offered in the workout picker, in the same order as the codes in
     * mWorkoutTypeLHM.
     */
    private List<String> mWorkoutList = new ArrayList<>();
    /**
     * Maps each display name to its workout code 0 to 3 in insertion order; saveWorkoutRecord uses
     * it both ways, name to code for the request and code back to name for the local record.
     */
    private LinkedHashMap<String, Integer> mWorkoutTypeLHM;
    /**
     * Creation instant; the time pickers refuse any time later than this, even if the screen stays
     * open for a long while.
     */
    private Date mNow;
    /**
     * Midnight at the start of the creation day; the date picker accepts only days not after it.
     */
    private Date mToday;
    private Calendar mTodayCalendar;
    /**
     * Local copy of the last submitted record; the server callback fills in its activity id before
     * storing it, which is why the progress-dialog guard keeps a second save from replacing it
     * mid-request.
     */
    private ActivityData mActivityData;

    /**
     * Packs both profiles as serializable arguments under the keys onCreate reads; the device
     * profile may be null, in which case a later save uses the device id "No Device".
     */
    public static AddActiveFragment newInstance(UserProfile userProfile, DeviceProfile deviceProfile) {
        AddActiveFragment fragment = new AddActiveFragment();
        Bundle args = new Bundle();
        args.putSerializable("USERPROFILE", userProfile);
        args.putSerializable("DEVICE", deviceProfile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the one used when launching the workout list; the returned extra is
        // the chosen display name, which has to be a key of mWorkoutTypeLHM for a later save to
        // find its code.
        switch (requestCode) {
            case (0):
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getSerializableExtra("SELECTED_WORKOUT") != null) {
                        String workout = (String) data.getSerializableExtra("SELECTED_WORKOUT");
                        mSelectWorkoutTV.setText(workout);
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Get tracker.
        HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
        // Tracker from the application, used for the screen view, the event and the exception
        // reports in this class.
        mTracker = application.getDefaultTracker();
        // get data from parameter
        if (getArguments() != null) {
            this.mUserProfile = (UserProfile) getArguments().getSerializable("USERPROFILE");
            if (getArguments().getSerializable("DEVICE") != null) {
                this.mDeviceProfile = (DeviceProfile) getArguments().getSerializable("DEVICE");
            }
        }
        mCalendarStart = Calendar.getInstance();
        // Calendar.HOUR arithmetic crosses day boundaries, so at 01:00 the default start becomes
        // 23:00 of the previous day.
        mCalendarStart.add(Calendar.HOUR, extendHour);
        mCalendarFinish = Calendar.getInstance();
        // mNow and the finish calendar share the same instant, which is the upper limit for both
        // time pickers.
        mNow = mCalendarFinish.getTime();
        mTodayCalendar = Calendar.getInstance();
        // Zeroing every field below the day gives midnight, e.g. 14:37:12.345 on a given day
        // becomes 00:00:00.000 of that day.
        mTodayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mTodayCalendar.set(Calendar.MINUTE, 0);
        mTodayCalendar.set(Calendar.SECOND, 0);
        mTodayCalendar.set(Calendar.MILLISECOND, 0);
        mToday = mTodayCalendar.getTime();
        mDateFormat1 = new SimpleDateFormat("MM/dd/yyyy");
        mDateFormat2 = new SimpleDateFormat("hh:mm a");
        mDateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        mDateFormat4 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // List entries and map keys come from the same localized strings, so a name picked from
        // the list always finds its code.
        mWorkoutList.add(getString(R.string.jogging));
        mWorkoutList.add(getString(R.string.running));
        mWorkoutList.add(getString(R.string.biking));
        mWorkoutList.add(getString(R.string.treadmill_running));
        mWorkoutTypeLHM = new LinkedHashMap<>();
        mWorkoutTypeLHM.put(getString(R.string.jogging), 0);
        mWorkoutTypeLHM.put(getString(R.string.running), 1);
        mWorkoutTypeLHM.put(getString(R.string.biking), 2);
        mWorkoutTypeLHM.put(getString(R.string.treadmill_running), 3);
        this.mLogService = new LogService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_active, container, false);
        mStartTimeTV = (TextView) view.findViewById(R.id.tvStartTime);
        mFinishTimeTV = (TextView) view.findViewById(R.id.tvFinishTime);
        mDateTV = (TextView) view.findViewById(R.id.tvDate);
        mSelectWorkoutTV = (TextView) view.findViewById(R.id.tvSelectWorkout);
        mSelectWorkoutLL = (LinearLayout) view.findViewById(R.id.llSelectWorkout);
        mDistanceET = (EditText) view.findViewById(R.id.etDistance);
        mCaloriesET = (EditText) view.findViewById(R.id.etCalories);
        mCommentET = (EditText) view.findViewById(R.id.etComments);
        // Snackbars anchor to the host activity's layout rather than this fragment's view, so the
        // host must contain R.id.main_layout.
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.main_layout);

        // default settings
        mSelectWorkoutTV.setText(mWorkoutList.get(0));
        // Labels come from a fresh calendar with seconds cleared rather than from mCalendarStart
        // and mCalendarFinish, which keep the seconds they had in onCreate; the start label shows
        // the finish time minus two hours.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.SECOND, 0);
        Calendar finishCalendar = Calendar.getInstance();
        finishCalendar.setTime(startCalendar.getTime());
        startCalendar.add(Calendar.HOUR, -2);
        String startTime = mDateFormat2.format(startCalendar.getTime());
        mStartTimeTV.setText(startTime);
        String finishTime = mDateFormat2.format(finishCalendar.getTime());
        mFinishTimeTV.setText(finishTime);
        String date = mDateFormat1.format(finishCalendar.getTime());
        mDateTV.setText(date, TextView.BufferType.EDITABLE);

        // Set start time event
        final TimePickerDialog.OnTimeSetListener timepickerForStart = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The picked hour and minute go onto a copy first, keeping the date part of
                // mCalendarStart; the pick is applied only if that moment is not after mNow,
                // otherwise the dialog closes with no change. Example: with mNow at 14:30 today,
                // 15:00 today is refused, while 15:00 on any earlier date is accepted.
                Calendar calendarTemp = Calendar.getInstance();
                calendarTemp.setTime(mCalendarStart.getTime());
                calendarTemp.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendarTemp.set(Calendar.MINUTE, minute);
                if (!calendarTemp.getTime().after(mNow)) {
                    mCalendarStart.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    mCalendarStart.set(Calendar.MINUTE, minute);
                    mStartTimeTV.setText(mDateFormat2.format(mCalendarStart.getTime()));
                }
            }
        };
        // Set finish time event
        final TimePickerDialog.OnTimeSetListener timepickerForFinish = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Same check as the start picker but on the finish calendar's date; the order of
                // start and finish is not checked here but in saveWorkoutRecord.
                Calendar calendarTemp = Calendar.getInstance();
                calendarTemp.setTime(mCalendarFinish.getTime());
                calendarTemp.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendarTemp.set(Calendar.MINUTE, minute);
                if (!calendarTemp.getTime().after(mNow)) {
                    mCalendarFinish.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    mCalendarFinish.set(Calendar.MINUTE, minute);
                    mFinishTimeTV.setText(mDateFormat2.format(mCalendarFinish.getTime()));
                }
            }
        };

        // Set start time and finish time event
        final DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Midnight of the picked day is compared with mToday, so today or any earlier day
                // passes, provided the finish time on that day is not after mNow. On success the
                // same date goes into both calendars while their hours and
                // minutes stay, which also moves a default start from the previous day onto the
                // picked day.
                Calendar calendarTemp = Calendar.getInstance();
                calendarTemp.set(Calendar.YEAR, year);
                calendarTemp.set(Calendar.MONTH, monthOfYear);
                calendarTemp.set(Calendar.DATE, dayOfMonth);
                calendarTemp.set(Calendar.HOUR_OF_DAY, 0);
                calendarTemp.set(Calendar.MINUTE, 0);
                calendarTemp.set(Calendar.SECOND, 0);
                calendarTemp.set(Calendar.MILLISECOND, 0);
                Calendar finishTemp = (Calendar) mCalendarFinish.clone();
                finishTemp.set(year, monthOfYear, dayOfMonth);
                if (!calendarTemp.getTime().after(mToday) && !finishTemp.getTime().after(mNow)) {
                    mCalendarStart.set(Calendar.YEAR, year);
                    mCalendarStart.set(Calendar.MONTH, monthOfYear);
                    mCalendarStart.set(Calendar.DATE, dayOfMonth);
                    mCalendarFinish.set(Calendar.YEAR, year);
                    mCalendarFinish.set(Calendar.MONTH, monthOfYear);
                    mCalendarFinish.set(Calendar.DATE, dayOfMonth);
                    mDateTV.setText(mDateFormat1.format(mCalendarStart.getTime()));
                }
            }
        };

        // register event
        mDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), datepicker,
                        mCalendarStart.get(Calendar.YEAR),
                        mCalendarStart.get(Calendar.MONTH),
                        mCalendarStart.get(Calendar.DATE)
                );
                // Caps the dialog at one second before the current time, so it offers no day after
                // today.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                dialog.show();
            }
        });
        mStartTimeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The false argument selects 12-hour mode, matching the hh:mm a labels.
                TimePickerDialog dialog = new TimePickerDialog(getActivity(), timepickerForStart,
                        mCalendarStart.get(Calendar.HOUR_OF_DAY),
                        mCalendarStart.get(Calendar.MINUTE),
                        false);
                dialog.show();
            }
        });
        mFinishTimeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog dialog = new TimePickerDialog(getActivity(), timepickerForFinish,
                        mCalendarFinish.get(Calendar.HOUR_OF_DAY),
                        mCalendarFinish.get(Calendar.MINUTE),
                        false);
                dialog.show();
            }
        });
        mSelectWorkoutLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WorkoutListActivity.class);
                // The list is an ArrayList and travels as a serializable extra; the current label
                // is sent along with it.
                intent.putExtra("WORKOUT_LIST", (Serializable) mWorkoutList);
                intent.putExtra("SELECTED_WORKOUT", mSelectWorkoutTV.getText());
                // the selected workout comes back in onActivityResult
                startActivityForResult(intent, 0);
            }
        });

        //ga
        mTracker.setScreenName("Add Activity");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The event action is the customer id held statically by MainActivity.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Add Activity").setAction(MainActivity.cusID).build());

        return view;
    }

    public void saveWorkoutRecord() {
        // A showing progress dialog means a request is in flight, so repeat calls are dropped
        // until a callback cancels it.
        if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
            // check must written fields
            if (!"".equals(mDistanceET.getText().toString().trim())
                    && !"".equals(mCaloriesET.getText().toString().trim())
                    ) {
                String startDate = mDateFormat3.format(mCalendarStart.getTime());
                String finishDate = mDateFormat3.format(mCalendarFinish.getTime());
                // check start time must be before finish time
                if (mCalendarFinish.getTime().after(mCalendarStart.getTime())) {

                    // The label text is the map key, so it has to be one of the four names; e.g.
                    // the running label gives code 1.
                    int workoutType = mWorkoutTypeLHM.get((mSelectWorkoutTV.getText() == null ? "" : mSelectWorkoutTV.getText().toString())).intValue();

                    // check calories and distance is number
                    double distance;
                    double calories;
                    // Double.valueOf rejects text such as "12km" or "1,5" with
                    // NumberFormatException, which shows the must-be-number message and ends the
                    // save.
                    try {
                        distance = Double.valueOf(mDistanceET.getText() == null ? "" : mDistanceET.getText().toString());
                        calories = Double.valueOf(mCaloriesET.getText() == null ? "" : mCaloriesET.getText().toString());
                    } catch (Exception e) {
                        Snackbar.make(mMainCL, getString(R.string.addActivityPage_column_must_number), Snackbar.LENGTH_SHORT).show();
                        return;
                    }

                    // The record date comes from the start calendar only.
                    String date = mDateFormat4.format(mCalendarStart.getTime());
                    String comment = mCommentET.getText() == null ? "" : mCommentET.getText().toString();
                    // Request body for the server: source type 3, distance unit 1, the doubles as
                    // entered, and start and finish in yyyy-MM-dd HH:mm:ss.
                    AddWorkoutPostParams addWorkoutPostParams = new AddWorkoutPostParams();
                    addWorkoutPostParams.setCusID(mUserProfile.getCusID());
                    addWorkoutPostParams.setSourceType(3);
                    addWorkoutPostParams.setRecordDate(date);
                    addWorkoutPostParams.setComment(comment);
                    addWorkoutPostParams.setCalBurn(calories);
                    addWorkoutPostParams.setDistance(distance);
                    addWorkoutPostParams.setDistanceUnit(1);
                    addWorkoutPostParams.setRecordStartDateTime(startDate);
                    addWorkoutPostParams.setRecordFinishDateTime(finishDate);
                    addWorkoutPostParams.setWorkoutType(workoutType);

                    mActivityData = new ActivityData();
                    mActivityData.setCusId(mUserProfile.getCusID());
                    // Times are parsed back from the formatted strings, so the stored dates carry
                    // whole seconds and no milliseconds, matching what the server receives.
                    try {
                        mActivityData.setRecordDate(mDateFormat4.parse(date));
                        mActivityData.setRecordStartDateTime(mDateFormat3.parse(startDate));
                        mActivityData.setRecordFinishDateTime(mDateFormat3.parse(finishDate));
                    } catch (ParseException e) {
                        // A parse failure is logged and reported as fatal, but the save goes on.
                        mLogService.postErrorMessage(mUserProfile.getNickName(), "AddActiveFragment:", null, e);
                        mTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription("AddActiveFragment:" + e.getMessage())
                                .setFatal(true)
                                .build());
                    }
                    mActivityData.setRecordDateText(mDateFormat4.format(mActivityData.getRecordDate()));
                    mActivityData.setType("Workout");
                    // Calories and distance are truncated toward zero for the local record, e.g.
                    // 3.9 becomes 3, while the request keeps the doubles.
                    mActivityData.setCalBurn((int) calories);
                    mActivityData.setDistance((int) distance);
                    mActivityData.setDistanceUnit(1);
                    mActivityData.setComment(comment);
                    mActivityData.setRecordStartTime(startDate);
                    mActivityData.setRecordFinishTime(finishDate);
                    mActivityData.setWorkoutType(workoutType);

                    // Reverse lookup from code to name; the four codes are distinct, so exactly
                    // one key matches.
                    for (String key : mWorkoutTypeLHM.keySet()) {
                        if (mWorkoutTypeLHM.get(key).intValue() == workoutType) {
                            mActivityData.setWorkoutTypeName(key);
                        }
                    }
                    // The local copy is marked with source type 2, unlike the 3 sent to the
                    // server.
                    mActivityData.setSourceType(2);
                    // count the time
                    double tranHour = 60 * 60 * 1000;
                    double tranMin = 60 * 1000;
                    // Splits the duration into whole hours and leftover minutes. Example: 14:00:00
                    // to 15:45:30 is 6,330,000 ms, giving 1.758 hours stored as 1, and a remainder
                    // of 2,730,000 ms, 45.5 minutes, stored as 45.
                    double recordTimeHour = (mCalendarFinish.getTime().getTime() - mCalendarStart.getTime().getTime()) / tranHour;
                    double recordTimeMin = ((mCalendarFinish.getTime().getTime() - mCalendarStart.getTime().getTime()) % tranHour) / tranMin;
                    mActivityData.setRecordTimeHour((int) recordTimeHour);
                    mActivityData.setRecordTimeMinute((int) recordTimeMin);

                    Calendar calendar = Calendar.getInstance();
                    mActivityData.setUpdateDate(calendar.getTime());
                    mActivityData.setUpdateDateText(mDateFormat3.format(mActivityData.getUpdateDate()));
                    // Indeterminate dialog shown before the call; both callbacks cancel it, which
                    // lets saveWorkoutRecord accept new calls again.
                    progressDialog = ProgressDialog.show(getActivity(), null,
                            getString(R.string.addActivityPage_add_new_data), true);
                    DashboardService dashboardService = new DashboardService(getActivity());
                    dashboardService.alterWorkoutManualRecord(addWorkoutPostParams, new BaseService.ServiceCallBack() {
                        @Override
                        public void onSuccess(int statusCode, Headers headers, Object responseObj) {
                            try {
                                progressDialog.cancel();
                                // Success needs the success status, a non-null body, result code 2
                                // and result data; anything else shows the add-failed message and
                                // leaves the screen open for another try.
                                if (statusCode == Constants.ApiStatusCode.Success && responseObj != null) {
                                    ApiResult<WorkoutRetData> responseData = (ApiResult) responseObj;
                                    if (responseData != null && responseData.getResultCode() == 2 && responseData.getResultData() != null) {
                                        // The id the server gives the new workout becomes the
                                        // local record's activity id.
                                        String activityId = responseData.getResultData().getWordId();
                                        mActivityData.setActivityId(activityId);
                                        // greenDAO's async session queues the insert and the later
                                        // update for background execution, so this callback does
                                        // not wait for them before finishing the activity.
                                        AsyncSession asyncSession = DBHelper.getInstance(getActivity()).getAsyncSession();
                                        try {
                                            asyncSession.insert(mActivityData);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // update total record minutes of the day
                                        DashboardDaoImpl dashboardDaoImpl = new DashboardDaoImpl(getActivity());
                                        // Cached statistics are looked up by customer, record
                                        // date, the STATISTIC_SUMMARY type and device id; without
                                        // a device profile the "No Device" id is used.
                                        String deviceId = "No Device";
                                        if (mDeviceProfile != null) {
                                            deviceId = mDeviceProfile.getDeviceID();
                                        }
                                        DashboardData dashboardData = dashboardDaoImpl.getDashboardData(mActivityData.getCusId(), mActivityData.getRecordDate(), "STATISTIC_SUMMARY", deviceId);
                                        // When no summary is cached for that day, nothing is
                                        // updated.
                                        if (dashboardData != null) {
                                            StatisticSummary statisticSummary = new Gson().fromJson(dashboardData.getJsonData(), StatisticSummary.class);
                                            // The cast applies to the millisecond difference, then
                                            // integer division gives whole minutes: 1 h 45 min 30
                                            // s is 6,330,000 ms, so 105 is added to the day's
                                            // total active time.
                                            statisticSummary.setActTotalTime(statisticSummary.getActTotalTime() + (int) (mActivityData.getRecordFinishDateTime().getTime() - mActivityData.getRecordStartDateTime().getTime()) / 60000);
                                            dashboardData.setJsonData(new Gson().toJson(statisticSummary));
                                            // update to DB
                                            try {
                                                asyncSession.update(dashboardData);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // After a successful save the host activity is closed,
                                        // returning to the previous screen.
                                        Toast.makeText(getActivity(), getString(R.string.addActivityPage_data_added), Toast.LENGTH_SHORT).show();
                                        // return the active page
                                        getActivity().finish();
                                    } else {
                                        //The adding fail
                                        Snackbar.make(mMainCL, getString(R.string.addActivityPage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                                    }
                                } else {
                                    //The adding fail
                                    Snackbar.make(mMainCL, getString(R.string.addActivityPage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Any exception while handling the response is logged and reported
                                // as fatal; the dialog has already been cancelled at this point.
                                mLogService.postErrorMessage(mUserProfile.getNickName(), "AddActiveFragment Exception:", null, e);
                                mTracker.send(new HitBuilders.ExceptionBuilder()
                                        .setDescription("AddActiveFragment:" + e.getMessage())
                                        .setFatal(true)
                                        .build());
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {
                            // Rethrowing lets the catch clauses sort the error by type: timeouts
                            // get the network-timeout message, anything else the generic
                            // add-failed message.
                            progressDialog.cancel();
                            try {
                                throw throwable;
                            } catch (TimeoutException | SocketTimeoutException ext) {
                                if (isAdded()) Snackbar.make(mMainCL,
                                        getString(R.string.SYS_NETWORK_TIMEOUT),
                                        Snackbar.LENGTH_SHORT).show();
                            } catch (Throwable e) {
                                e.printStackTrace();
                                //The adding fail
                                if (isAdded()) Snackbar.make(mMainCL, getString(R.string.addActivityPage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Snackbar.make(mMainCL, getString(R.string.finishTime_must_after_startTime), Snackbar.LENGTH_SHORT).show();
                }
            } else {
                Snackbar.make(mMainCL, getString(R.string.addActivityPage_column_must_entered), Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
