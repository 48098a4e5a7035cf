/*
 * Lets the user enter one blood-pressure reading (systolic, diastolic, heart rate, comment and a
 * past date and time), send it to the server, and then mirror it in the local greenDAO database.
 * The fields are built in onCreateView. The date label opens a date picker and then a time picker,
 * and these edit the shared mCalendar, which saveBloodPressureRecord later formats into the record
 * time. On a successful reply the reading either replaces the day's matching local row or is
 * inserted as a new one. Then updateStatisticSummary rewrites the cached summary JSON and the
 * hosting activity is finished.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bririlix.ap5.asushealthcare.Blood;
import com.bririlix.ap5.asushealthcare.DashboardData;
import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.DashboardDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.AddBloodPressurePostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BloodRetData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.StatisticSummary;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.DashboardService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import de.greenrobot.dao.async.AsyncSession;

import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

/**
 * The hosting activity is expected to call saveBloodPressureRecord. The fragment itself only wires
 * the date and time pickers.
 */
public class AddBloodPressureFragment extends Fragment {
    private TextView mDateTV;
    private EditText mSystolET;
    private EditText mDiastolET;
    private EditText mHeartRateET;
    private EditText mCommentET;

    /**
     * mDateFormat gives the 12-hour text shown in the date label. mDateFormat2 gives the 24-hour
     * text sent to the server and used for the local date fields.
     */
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mDateFormat2;
    private Calendar mCalendar; //current selected datetime
    private Date mToday; //today 00:00
    private Date mNow; //time the page was opened
    /**
     * Set when a time picker is shown and cleared in both exits of onTimeSet or when the picker is
     * dismissed. It stops a second time picker from stacking if the date callback fires again
     * while one is open.
     */
    private boolean isTimePickerOpen = false;
    /**
     * Built fresh on each save. It is read later by the asynchronous success callback and by
     * updateStatisticSummary, so it must not be replaced while a request is in flight.
     */
    private Blood mBlood;
    private UserProfile mUserProfile;
    private DeviceProfile mDeviceProfile;
    private CoordinatorLayout mMainCL;
    private Tracker mTracker;
    private ProgressDialog progressDialog;
    private LogService mLogService;

    /**
     * The profiles go into the argument Bundle as Serializable under the keys "USERPROFILE" and
     * "DEVICE". These keys must match the ones read in onCreate, and arguments are restored when
     * the fragment is recreated.
     */
    public static AddBloodPressureFragment newInstance(UserProfile userProfile, DeviceProfile deviceProfile){
        AddBloodPressureFragment addBloodPressureFragment = new AddBloodPressureFragment();
        Bundle args = new Bundle();
        args.putSerializable("USERPROFILE", userProfile);
        args.putSerializable("DEVICE", deviceProfile);
        addBloodPressureFragment.setArguments(args);
        return addBloodPressureFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity must already be attached here, since its application supplies the analytics
        // tracker used in onCreateView.
        HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        if (getArguments() != null) {
            mUserProfile = (UserProfile) getArguments().getSerializable("USERPROFILE");
            // The device profile is read only when a user profile was passed. Without one,
            // mDeviceProfile stays null and updateStatisticSummary falls back to its default
            // device key.
            if(getArguments().getSerializable("USERPROFILE") != null) {
                mDeviceProfile = (DeviceProfile) getArguments().getSerializable("DEVICE");
            }
        }
        mCalendar = Calendar.getInstance();
        mDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        mDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        mLogService =new LogService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_blood_pressure, container, false);
        mDateTV = (TextView) view.findViewById(R.id.tvDate);
        mSystolET = (EditText) view.findViewById(R.id.etSystole);
        mDiastolET = (EditText) view.findViewById(R.id.etDiastole);
        mHeartRateET = (EditText) view.findViewById(R.id.etHeartrate);
        mCommentET = (EditText) view.findViewById(R.id.etComments);

        // The snackbar anchor comes from the activity's layout, not this fragment's view, so the
        // activity must provide R.id.main_layout.
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.main_layout);

        //set time default = now
        Calendar calendar = Calendar.getInstance();
        // mNow is captured once, when the view is built. The time picker compares against it, so a
        // time later than the page-open moment is rejected even if real time has since moved past
        // it.
        mNow = calendar.getTime();
        String dateText = mDateFormat.format(mNow);
        mDateTV.setText(dateText, TextView.BufferType.EDITABLE);

        //set mToday= today 00:00
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mToday = calendar.getTime();

        TimePickerDialog.OnTimeSetListener timepicker = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The candidate is built on a copy of mCalendar, which already holds the chosen
                // day. This lets the future check run without touching the real selection. For
                // example, page opened today at 10:15 and 11:00 picked for today: the copy is
                // after mNow, so nothing changes.
                Calendar calendarTemp = Calendar.getInstance();
                calendarTemp.setTime(mCalendar.getTime());
                calendarTemp.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendarTemp.set(Calendar.MINUTE, minute);
                //ignore a time in the future
                if(calendarTemp.getTime().after(mNow)){
                    isTimePickerOpen = false;
                    return;
                }
                mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                mCalendar.set(Calendar.MINUTE, minute);

                mDateTV.setText(mDateFormat.format(mCalendar.getTime()));
                isTimePickerOpen = false;
            }
        };

        // The candidate day is normalised to midnight so it can be compared with mToday, which is
        // also midnight. Picking today gives an equal time, which is not after mToday, so today is
        // accepted.
        DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendarTemp = Calendar.getInstance();
                calendarTemp.set(Calendar.YEAR, year);
                calendarTemp.set(Calendar.MONTH, monthOfYear);
                calendarTemp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendarTemp.set(Calendar.HOUR_OF_DAY, 0);
                calendarTemp.set(Calendar.MINUTE, 0);
                calendarTemp.set(Calendar.SECOND, 0);
                calendarTemp.set(Calendar.MILLISECOND, 0);

                //ignore a date in the future
                if(calendarTemp.getTime().after(mToday)){
                    return;
                }

                // The date is committed before the time picker opens. onTimeSet copies mCalendar,
                // so it sees the new day.
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (mCalendar.getTime().after(mNow)) {
                    mCalendar.setTime(mNow);
                }
                mDateTV.setText(mDateFormat.format(mCalendar.getTime()));

                if(!isTimePickerOpen){
                    TimePickerDialog dialog = new TimePickerDialog(getActivity(), timepicker, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), false);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            isTimePickerOpen = false;
                        }
                    });
                    dialog.show();
                    isTimePickerOpen = true;
                }
            }
        };

        mDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), datepicker, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), (mCalendar.get(Calendar.DAY_OF_MONTH)));
                // The maximum is set one second before the current moment, so today stays
                // selectable while later days are disabled. The listener above still checks on its
                // own.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000L); //no date after today
                dialog.show();
            }
        });

        //set google analytics
        mTracker.setScreenName("Add Blood Pressure");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The event action is MainActivity.cusID, read when the view is created.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Add Blood Pressure")
                .setAction(MainActivity.cusID)
                .build());

        return view;
    }

    /**
     * Checks and parses the three numeric fields, builds the request body and a matching local
     * Blood row, shows a blocking progress dialog, and sends the request. All local database work
     * waits for the server's reply.
     */
    public void saveBloodPressureRecord(){
        //防止重复提交
        if(progressDialog != null && progressDialog.isShowing())
            return;

        int systol, diastol, heartRate;
        if("".equals(mSystolET.getText().toString()) || "".equals(mDiastolET.getText().toString()) || "".equals(mHeartRateET.getText().toString())){
            Snackbar.make(mMainCL, getString(R.string.addBloodPressurePage_column_must_entered), Snackbar.LENGTH_SHORT).show();
            return;
        }
        try {
            // Integer.valueOf throws on text such as "12a" or on a value beyond the int range. The
            // catch turns any such failure into the "must be a number" snackbar.
            systol = Integer.valueOf(mSystolET.getText().toString());
            diastol = Integer.valueOf(mDiastolET.getText().toString());
            heartRate = Integer.valueOf(mHeartRateET.getText().toString());
        }
        catch (Exception e){
            Snackbar.make(mMainCL, getString(R.string.addBloodPressurePage_column_must_number), Snackbar.LENGTH_SHORT).show();
            return;
        }

        //提交数据到server
        String recordDateTime = mDateFormat2.format(mCalendar.getTime());
        String comment = mCommentET.getText().toString();

        final AddBloodPressurePostParams addBloodPressurePostParams = new AddBloodPressurePostParams();
        addBloodPressurePostParams.setCusId(mUserProfile.getCusID());
        addBloodPressurePostParams.setSourceType(3);
        addBloodPressurePostParams.setRecordDate(recordDateTime);
        addBloodPressurePostParams.setComment(comment);
        addBloodPressurePostParams.setDiastol(diastol);
        addBloodPressurePostParams.setSystol(systol);
        addBloodPressurePostParams.setHeartRate(heartRate);

        //set DB data
        mBlood = new Blood();
        mBlood.setCusId(addBloodPressurePostParams.getCusId());
        // Parsing the full "yyyy-MM-dd HH:mm:ss" text with this date-only pattern reads just the
        // leading date and ignores the rest. RecordDate becomes that day at midnight (the per-day
        // key used in the lookups below), while RecordDateTime keeps the full time.
        SimpleDateFormat recordDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        try {
            mBlood.setRecordDate(recordDateFormat.parse(recordDateTime));
            mBlood.setRecordDateTime(mDateFormat2.parse(recordDateTime));
        } catch (ParseException pex) {
            //触发log的api
            mLogService.postErrorMessage(mUserProfile.getNickName(), "AddBloodPressureFragment:", null, pex);
        }

        mBlood.setRecordDateText(recordDateFormat.format(mBlood.getRecordDate()));
        mBlood.setRecordDateTimeText(mDateFormat2.format(mBlood.getRecordDateTime()));

        mBlood.setSystol(addBloodPressurePostParams.getSystol());
        mBlood.setDiastol(addBloodPressurePostParams.getDiastol());
        mBlood.setHeartRate(addBloodPressurePostParams.getHeartRate());
        mBlood.setSourceType(addBloodPressurePostParams.getSourceType());
        mBlood.setComment(addBloodPressurePostParams.getComment());
        // This overrides the source type copied from the request, so the local row stores 2 while
        // the posted body carries 3.
        mBlood.setSourceType(2);

        Calendar calendar = Calendar.getInstance();
        mBlood.setUpdateDate(calendar.getTime());
        mBlood.setUpdateDateText(mDateFormat2.format(mBlood.getUpdateDate()));

        // The progress dialog is indeterminate. It is the double-submit guard checked at the top
        // and is cancelled first in both callbacks.
        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.addBloodPressurePage_add_new_data), true);
        DashboardService dashboardService = new DashboardService(getActivity());
        dashboardService.alterBloodPressureRecord(addBloodPressurePostParams, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers allHeaders, Object responseBody) {
                try {
                    progressDialog.cancel();
                    if (statusCode == Constants.ApiStatusCode.Success && responseBody != null) {
                        ApiResult<BloodRetData> responseData = (ApiResult<BloodRetData>) responseBody;
                        // Only result code 2 with result data counts as success. Any other reply
                        // shows the failure snackbar and leaves the activity open.
                        if (responseData != null && responseData.getResultCode() == 2 && responseData.getResultData() != null) {
                            responseData.getResultData().getBprdId();
                            AsyncSession asyncSession = DBHelper.getInstance(getActivity()).getAsyncSession();
                            DashboardDaoImpl dashboardDao = new DashboardDaoImpl(getActivity());

                            // If a row already exists for this customer and day, the code looks
                            // for the day's row at or before the new time (going by the lookup's
                            // name and arguments). The new reading takes that row's id and
                            // overwrites it. If no such row is found, the reading is not saved
                            // locally and the date_less message is shown.
                            Blood existBlood = dashboardDao.getBloodRecord(mBlood.getCusId(), mBlood.getRecordDate());
                            if (existBlood != null) {
                                Blood currentDayLastBlood = dashboardDao.getBloodRecordLeDate(mBlood.getCusId(), mBlood.getRecordDate(), mBlood.getRecordDateTime());
                                if (currentDayLastBlood != null) {
                                    mBlood.setId(currentDayLastBlood.getId());
                                    try {
                                        // AsyncSession queues the update. The exception handler
                                        // therefore covers only failures raised while queuing, and
                                        // the success toast shows once the write is queued.
                                        asyncSession.update(mBlood);
                                        //update blood pressure statistic summary
                                        updateStatisticSummary(dashboardDao, asyncSession);
                                        Toast.makeText(getActivity(), getString(R.string.addBloodPressurePage_data_added), Toast.LENGTH_SHORT).show();
                                    } catch (Exception ex) {
                                        Toast.makeText(getActivity(), getString(R.string.addBloodPressurePage_data_add_fail), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.addBloodPressurePage_date_less), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                try {
                                    asyncSession.insert(mBlood);
                                    updateStatisticSummary(dashboardDao, asyncSession);
                                    Toast.makeText(getActivity(), getString(R.string.addBloodPressurePage_data_added), Toast.LENGTH_SHORT).show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Toast.makeText(getActivity(), getString(R.string.addBloodPressurePage_data_add_fail), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The activity is finished after any successful server reply, even
                            // when the local write was skipped or failed, because the server
                            // already holds the record.
                            getActivity().finish();
                        } else {
                            Snackbar.make(mMainCL, getString(R.string.addBloodPressurePage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                        }
                    } else {
                        Snackbar.make(mMainCL, getString(R.string.addBloodPressurePage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    // Any exception in the success path, including a detached fragment where
                    // getActivity() returns null, is reported to the logging service and not shown
                    // to the user. The progress dialog has already been cancelled at that point.
                    mLogService.postErrorMessage(mUserProfile.getNickName(), "AddBloodPressureFragment:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                progressDialog.cancel();
                try {
                    // The error is rethrown so that the catch clauses can sort it by type. Both
                    // timeout types show the network-timeout message, and every other Throwable
                    // shows the generic failure message.
                    throw error;
                } catch (TimeoutException | SocketTimeoutException te) {
                    if (isAdded()) Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (isAdded()) Snackbar.make(mMainCL, getString(R.string.addBloodPressurePage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    //update blood pressure statistic summary
    private void updateStatisticSummary(DashboardDaoImpl dashboardDao, AsyncSession asyncSession) {
        // When no device profile was passed, "No Device" is used as the lookup key, so the summary
        // row must have been stored under that same key to be found.
        String deviceId = "No Device";
        if (mDeviceProfile != null)
            deviceId = mDeviceProfile.getDeviceID();

        // The cached summary is looked up by customer, the reading's day key, the
        // "STATISTIC_SUMMARY" type and the device. If there is no such row, nothing happens.
        DashboardData statisticSummaryDashboardData = dashboardDao.getDashboardData(mBlood.getCusId(), mBlood.getRecordDate(), "STATISTIC_SUMMARY", deviceId);
        if (statisticSummaryDashboardData != null) {
            StatisticSummary statisticSummary = new Gson().fromJson(statisticSummaryDashboardData.getJsonData(), StatisticSummary.class);
            // The JSON goes through Gson into a StatisticSummary and back. Only the systole value
            // is replaced with the new reading, and every other field keeps its deserialized
            // value.
            statisticSummary.setSystole(mBlood.getSystol());
            statisticSummaryDashboardData.setJsonData(new Gson().toJson(statisticSummary));
            try {
                // The update is queued on the same async session as the reading itself. A failure
                // while queuing is printed and not reported to the user.
                asyncSession.update(statisticSummaryDashboardData);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
