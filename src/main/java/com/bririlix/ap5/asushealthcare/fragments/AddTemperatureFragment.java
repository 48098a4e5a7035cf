/*
 * Collects one body-temperature reading with its date, time and comment, posts it to the backend
 * through DashboardService, and on success copies it into the local greenDAO database. onCreate
 * reads the user profile and the optional device profile from the arguments and builds the
 * formatters. onCreateView wires a date-then-time picker chain that edits the shared mCalendar and
 * refuses future moments. saveTemperatureRecord is called from outside the fragment: it validates
 * the input, sends it, then updates or inserts the local row for that customer and day, patches
 * the cached statistic summary and finishes the host activity.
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

import com.bririlix.ap5.asushealthcare.DashboardData;
import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.Temperature;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.DashboardDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.AddTemperaturePostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.StatisticSummary;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.TemperatureRetData;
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

public class AddTemperatureFragment extends Fragment {

    private UserProfile mUserProfile;
    /**
     * Both are filled only from the arguments in onCreate, and mDeviceProfile stays null when no
     * device was passed.
     */
    private DeviceProfile mDeviceProfile;

    /**
     * Built fresh on each save and then read by the service callback and by
     * updateStatisticSummary, so it always reflects the most recent attempt.
     */
    private Temperature mTemperatureRecords;

    private EditText mTemperatureET;
    private TextView mDateTV;
    private EditText mCommentsET;

    /**
     * Holds the moment being recorded: it starts as the creation time in onCreate, only accepted
     * picker choices change it, and saveTemperatureRecord formats it for upload.
     */
    private Calendar mCalendar;
    /**
     * The day chosen in the date dialog, held until a time for it is accepted.
     */
    private Calendar mPickedCalendar;
    /**
     * Captured once when the view is built and never refreshed, so the time picker rejects any
     * time after that instant.
     */
    private Date mNow;

    /**
     * Midnight of the day the view was built, used as the upper bound for the picked day.
     */
    private Date mToday;
    /**
     * Besides showing progress, a dialog that is still showing makes saveTemperatureRecord return
     * at once, which blocks duplicate submissions.
     */
    private ProgressDialog progressDialog;
    /**
     * The first formats the on-screen label in 12-hour style, the second the uploaded timestamp,
     * and the third the day-only key used for local rows; all use the default locale.
     */
    private SimpleDateFormat sdf_MMddyyyyhhmma, sdf_yyyyMMddHHmmss,sdf_yyyyMMdd;
    private CoordinatorLayout mMainCL;
    private LogService mLogService;

    /**
     * Keeps a second time dialog from stacking on top of one already open while date selections
     * arrive.
     */
    private boolean isTimePickerOpen = false;

    /**
     * Stores both profiles as Serializable under the keys onCreate reads back, and deviceProfile
     * may be null.
     */
    public static AddTemperatureFragment newInstance(UserProfile usrProfile, DeviceProfile deviceProfile) {
        AddTemperatureFragment fragment = new AddTemperatureFragment();
        Bundle args = new Bundle();
        args.putSerializable("USERPROFILE", usrProfile);
        args.putSerializable("DEVICE", deviceProfile);
        fragment.setArguments(args);
        return fragment;
    }

    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host's application object to be HealthCareApplication.
        HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        if (getArguments() != null) {
            mUserProfile = (UserProfile) getArguments().getSerializable("USERPROFILE");
            if (getArguments().getSerializable("DEVICE") != null) {
                mDeviceProfile = (DeviceProfile) getArguments().getSerializable("DEVICE");
            }
        }
        // If the user never opens a picker, the recorded moment is the instant this ran.
        mCalendar = Calendar.getInstance();
        sdf_MMddyyyyhhmma = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        sdf_yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        sdf_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        mLogService = new LogService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_temperature, container, false);
        mTemperatureET = (EditText) view.findViewById(R.id.etTemperature);
        mDateTV = (TextView) view.findViewById(R.id.tvDate);
        mCommentsET = (EditText) view.findViewById(R.id.etComments);
        // Looked up in the host activity, not in this fragment's view, so every Snackbar here
        // needs the host to contain main_layout.
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.main_layout);

        Calendar cal = Calendar.getInstance();
        mNow = cal.getTime();
        String now = sdf_MMddyyyyhhmma.format(mNow);
        // Shows the current time so the date field is never blank on entry.
        mDateTV.setText(now, TextView.BufferType.EDITABLE);

        // Clearing the time fields turns, for example, 14:35:20.123 into 00:00:00.000 of the same
        // day, which is what the date listener compares against.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        mToday = cal.getTime();

        final TimePickerDialog.OnTimeSetListener timepicker = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker paramView, int hourOfDay, int minuteOfHour) {

                // don't permit future time
                Calendar cal = Calendar.getInstance();
                // Works on a copy so that mCalendar changes only when the choice is accepted. With
                // mNow at 10:00 and today picked, choosing 11:30 is after mNow and is ignored. On
                // an earlier day, 23:00 is accepted.
                cal.setTime(mPickedCalendar.getTime());
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minuteOfHour);
                Date calDate = cal.getTime();
                if (!calDate.after(mNow)) {
                    mCalendar.setTime(calDate);
                    mDateTV.setText(sdf_MMddyyyyhhmma.format(mCalendar.getTime()));
                }

                // Cleared whether or not the time was accepted, so the next date selection can
                // open a new time dialog.
                isTimePickerOpen = false;
            }
        };

        final DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker paramDatePicker, int year, int monthOfYear, int dayOfMonth) {

                // don't permit future date
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, monthOfYear);
                cal.set(Calendar.DATE, dayOfMonth);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                Date calDate = cal.getTime();
                if (!calDate.after(mToday)) {
                    // The day is held aside and committed together with a time that onTimeSet
                    // accepts, which also rewrites the label.
                    mPickedCalendar = (Calendar) mCalendar.clone();
                    mPickedCalendar.set(Calendar.YEAR, year);
                    mPickedCalendar.set(Calendar.MONTH, monthOfYear);
                    mPickedCalendar.set(Calendar.DATE, dayOfMonth);
                    if (!isTimePickerOpen) {
                        // Seeded from the current mCalendar hour and minute; the false argument
                        // selects 12-hour mode to match the label format.
                        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), timepicker, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), false);
                        timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                isTimePickerOpen = false;
                            }
                        });
                        timePickerDialog.show();
                        isTimePickerOpen = true;
                    }
                }
            }
        };

        mDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), datepicker, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
                // Greys out days after now in the picker itself; the listener still re-checks
                // against mToday.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                datePickerDialog.show();
            }
        });

        mTracker.setScreenName("Add Temperature");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends the screen view plus an event whose action is the static MainActivity.cusID.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Add Temperature")
                .setAction(MainActivity.cusID)
                .build());
        return view;
    }

    public void saveTemperatureRecord() {

        // Returns without feedback while an earlier request's dialog is still up.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        // Only the empty string counts as missing; whitespace-only input reaches the number parse
        // and gets the must-be-a-number message.
        if (!"".equals(mTemperatureET.getText().toString())) {

            String tempValue = mTemperatureET.getText().toString();
            // A reading set for 3:05 PM is sent with the time part 15:05:00.
            String date = sdf_yyyyMMddHHmmss.format(mCalendar.getTime());
            String comments = mCommentsET.getText().toString();

            double tmpTempValue = 0d;
            try {
                // For example, "36.8" parses to 36.8, while "abc" shows the Snackbar and returns
                // before any dialog or request.
                tmpTempValue = Double.valueOf(tempValue);
            } catch (Exception ex) {
                Snackbar.make(mMainCL, getString(R.string.addTemperaturePage_column_must_number), Snackbar.LENGTH_SHORT).show();
                return;
            }

            final AddTemperaturePostParams addTemperaturePostParams = new AddTemperaturePostParams();
            addTemperaturePostParams.setCusId(mUserProfile.getCusID());
            addTemperaturePostParams.setComment(comments);
            addTemperaturePostParams.setRecordDate(date);
            addTemperaturePostParams.setSourceType(3);
            addTemperaturePostParams.setTemperature(tmpTempValue);

            mTemperatureRecords = new Temperature();
            mTemperatureRecords.setCusId(addTemperaturePostParams.getCusId());
            try {
                // Parsing the full timestamp with the day-only pattern reads just the leading
                // date, so the local record date is midnight of the chosen day. That gives at most
                // one local row per customer per day. On a parse failure the error is logged and
                // the date stays unset.
                mTemperatureRecords.setRecordDate(sdf_yyyyMMdd.parse(date));
            } catch (ParseException e) {
                mLogService.postErrorMessage(mUserProfile.getNickName(), "AddTemperatureFragment:", null, e);
            }
            // Parses the same text a second time; this cannot fail here because the earlier parse
            // already succeeded.
            mTemperatureRecords.setTemperature(Double.valueOf(tempValue));
            Calendar calendar = Calendar.getInstance();
            // The modify date is the real save time, not the time the user picked.
            mTemperatureRecords.setModifyDate(calendar.getTime());

            // Indeterminate and shown before the request, so its presence guards against re-entry
            // until a callback cancels it.
            progressDialog = ProgressDialog.show(getActivity(),
                    null,
                    this.getString(R.string.addTemperaturePage_add_new_data),
                    true);

            final DashboardService dashboardService = new DashboardService(getActivity());
            dashboardService.alterTemperatureRecord(addTemperaturePostParams, new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object object) {
                    try {
                        // Dismissed first so that every outcome of the response clears the busy
                        // state.
                        progressDialog.cancel();
                        if (statusCode == Constants.ApiStatusCode.Success && object != null) {
                            @SuppressWarnings("unchecked")
                            ApiResult<TemperatureRetData> responseData = (ApiResult<TemperatureRetData>) object;
                            // Only this result code with non-null data counts as stored. Anything
                            // else shows the failure Snackbar and leaves the activity open for a
                            // retry.
                            if (responseData != null && responseData.getResultCode() == 2 && responseData.getResultData() != null) {

                                AsyncSession asyncSession = DBHelper.getInstance(getActivity()).getAsyncSession();
                                DashboardDaoImpl dashboardDaoImpl = new DashboardDaoImpl(getActivity());
                                // Finds any local row for the same customer and day, matching the
                                // day-only date set above.
                                Temperature queryExistTemperatureRecord = dashboardDaoImpl.getTemperatureRecord(mTemperatureRecords.getCusId(), mTemperatureRecords.getRecordDate());

                                if (queryExistTemperatureRecord != null) {
                                    try {
                                        // Reusing the found id makes the update overwrite that
                                        // day's row, so a second reading on the same day replaces
                                        // the first locally.
                                        mTemperatureRecords.setId(queryExistTemperatureRecord.getId());
                                        // The async session only queues the write, so the catch
                                        // sees errors raised while queueing, not the later
                                        // database result.
                                        asyncSession.update(mTemperatureRecords);
                                        updateStatisticSummary(dashboardDaoImpl, asyncSession);
                                        Toast.makeText(getActivity(), getString(R.string.addTemperaturePage_data_added), Toast.LENGTH_SHORT).show();
                                    } catch (Exception ex) {
                                        Toast.makeText(getActivity(), getString(R.string.addTemperaturePage_data_add_fail), Toast.LENGTH_SHORT).show();
                                    }
                                    // Close the hosting activity
                                    getActivity().finish();
                                } else {
                                    try {
                                        asyncSession.insert(mTemperatureRecords);
                                        // Insert and summary patch run in sequence on the same
                                        // queue.
                                        updateStatisticSummary(dashboardDaoImpl, asyncSession);
                                        Snackbar.make(mMainCL, getString(R.string.addTemperaturePage_data_added), Snackbar.LENGTH_SHORT).show();
                                    } catch (Exception ex) {
                                        Snackbar.make(mMainCL, getString(R.string.addTemperaturePage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                                    }
                                    // Close the hosting activity
                                    getActivity().finish();
                                }
                            } else {
                                Snackbar.make(mMainCL, getString(R.string.addTemperaturePage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                            }
                        } else {
                            Snackbar.make(mMainCL, getString(R.string.addTemperaturePage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        // Any exception thrown while handling the response is logged under the
                        // static MainActivity.nick_Name, and the user sees no further message.
                        mLogService.postErrorMessage(MainActivity.nick_Name, "AddTemperatureFragment:", null, ex);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // Cancelled outside the try so the dialog always closes, even on an unexpected
                    // error type.
                    progressDialog.cancel();
                    try {
                        // Rethrowing lets the catch clauses sort by type: both timeout kinds show
                        // the network-timeout text, and everything else is logged and shows the
                        // generic failure.
                        throw error;
                    } catch (TimeoutException ex) {
                        if (isAdded()) Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                    } catch (SocketTimeoutException ex) {
                        if (isAdded()) Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                    } catch (Throwable ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "AddTemperatureFragment:", null, ex);
                        if (isAdded()) Snackbar.make(mMainCL, getString(R.string.addTemperaturePage_data_add_fail), Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(getActivity(), getString(R.string.addTemperaturePage_column_must_entered), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps the cached dashboard summary in step with the reading just saved, but only when a
     * summary row already exists; it never creates one.
     */
    private void updateStatisticSummary(DashboardDaoImpl dashboardDaoImpl, AsyncSession asyncSession) {
        String deviceId;
        if (mDeviceProfile != null) {
            deviceId = mDeviceProfile.getDeviceID();
        } else {
            // This literal is the device key used when no device profile was passed, so it must
            // match the key under which such summaries were cached.
            deviceId = "No Device";
        }
        // The lookup key is the customer, the day-only record date, the fixed "STATISTIC_SUMMARY"
        // type and the device id.
        DashboardData dashboardData = dashboardDaoImpl.getDashboardData(mTemperatureRecords.getCusId(), mTemperatureRecords.getRecordDate(), "STATISTIC_SUMMARY", deviceId);
        if (dashboardData != null) {
            Gson gson = new Gson();
            // Round-trips through Gson and changes only the temperature, so the summary's other
            // fields are written back as they were read.
            StatisticSummary statisticSummary = gson.fromJson(dashboardData.getJsonData(), StatisticSummary.class);
            statisticSummary.setTemperature(mTemperatureRecords.getTemperature());
            dashboardData.setJsonData(gson.toJson(statisticSummary));
            try {
                asyncSession.update(dashboardData);
            } catch (Exception ex) {
                // Failures are only printed; the caller has already reported success and goes on
                // to finish the activity.
                ex.printStackTrace();
            }
        }
    }
}
