/*
 * Builds a screen where the user enters a weight, picks a past date and time and adds an optional
 * comment, then posts the entry to the server and mirrors it into the local database. onCreate
 * reads the user and optional device profiles from the arguments and prepares the date formats and
 * the shared calendar. onCreateView wires a date dialog that chains into a time dialog, and both
 * write into mCalendar. saveWeightRecord is called from outside; it reads the fields and mCalendar
 * and sends the post. A successful reply inserts or updates the local Weight row, patches the
 * day's statistic summary and finishes the host activity.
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
import android.util.Log;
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
import com.bririlix.ap5.asushealthcare.Weight;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.DashboardDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.AddWeightPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.StatisticSummary;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WeightRetData;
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

public class AddWeightFragment extends Fragment {
    /**
     * Read from the arguments in onCreate. Its height feeds the BMI, its customer id keys the post
     * and the local row, and its nickname tags error logs.
     */
    private UserProfile mUserProfile;
    /**
     * May stay null when no device was passed; updateStatisticSummary then falls back to a fixed
     * key.
     */
    private DeviceProfile mDeviceProfile;
    private EditText mWeightET;
    private TextView mDateTV;
    private EditText mCommentsET;
    /**
     * Local copy of the entry being saved, built in saveWeightRecord and reused by the async
     * callback and by updateStatisticSummary.
     */
    private Weight mWeightRecords;
    /**
     * Display format for the date label, with a 12-hour clock and AM/PM marker.
     */
    private SimpleDateFormat mDateFormat;
    private SimpleDateFormat mDateFormat2;  //record_date_time,update_date_time
    private SimpleDateFormat mDateFormat3;  //record_date
    /**
     * Holds the date and time the user picked. It starts at the moment of onCreate, the pickers
     * change it, and saveWeightRecord reads it as the record time.
     */
    private Calendar mCalendar;
    private Tracker mTracker;
    /**
     * Upper bound for a picked time, captured once in onCreateView. Times later than this are
     * ignored by the time listener.
     */
    private Date mNow;
    /**
     * Midnight at the start of the day of mNow, used as the upper bound for a picked date.
     */
    private Date mToday;
    private ProgressDialog progressDialog;
    private LogService mLogService;
    /**
     * Keeps a second time dialog from opening while one is already up. Set when the date listener
     * shows it and cleared in onTimeSet or when the dialog is dismissed.
     */
    private boolean isTimePickerOpen = false;
    /**
     * Taken from the host activity, so the activity layout must contain main_layout. Every
     * Snackbar in this class is anchored to it.
     */
    private CoordinatorLayout mMainCL;

    /**
     * Both profiles must be Serializable because they travel in the argument Bundle. deviceProfile
     * may be null.
     */
    public static AddWeightFragment newInstance(UserProfile userProfile, DeviceProfile deviceProfile) {
        AddWeightFragment fragment = new AddWeightFragment();
        Bundle args = new Bundle();
        args.putSerializable("USERPROFILE", userProfile);
        args.putSerializable("DEVICE", deviceProfile);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // Casts the application, so the fragment only works inside a HealthCareApplication.
            HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
            mTracker = application.getDefaultTracker();


        if (getArguments() != null) {
            mUserProfile = (UserProfile) getArguments().getSerializable("USERPROFILE");
            // The device entry is optional. When it is absent, mDeviceProfile stays null.
            if (getArguments().getSerializable("DEVICE") != null)
                mDeviceProfile = (DeviceProfile) getArguments().getSerializable("DEVICE");
        }

        mCalendar = Calendar.getInstance();
        mDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        mDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        mDateFormat3 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        mLogService = new LogService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_weight, container, false);

        mWeightET = (EditText) view.findViewById(R.id.etWeight);
        mDateTV = (TextView) view.findViewById(R.id.tvDate);
        mCommentsET = (EditText) view.findViewById(R.id.etComments);

        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.main_layout);

        Calendar calendar = Calendar.getInstance();
        mNow = calendar.getTime();
        String date = mDateFormat.format(mNow);
        // Shows the current moment as the initial choice in the same format that later picks use.
        mDateTV.setText(date, TextView.BufferType.EDITABLE);


        // Truncates the same calendar to midnight, so mToday marks the start of the day of mNow.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mToday = calendar.getTime();


        TextView weightUnit = (TextView) view.findViewById(R.id.weightUnit);
        weightUnit.setText(getString(R.string.dashboardPage_weight_unit));

        TimePickerDialog.OnTimeSetListener timepicker = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                // Tests the new hour and minute on a copy first, so mCalendar only changes when
                // the result is not later than mNow.
                Calendar calendarTemp = Calendar.getInstance();
                calendarTemp.setTime(mCalendar.getTime());
                calendarTemp.set(Calendar.HOUR_OF_DAY,hourOfDay);
                calendarTemp.set(Calendar.MINUTE,minute);

                // If the picked time is in the future, the choice is dropped silently and the
                // label keeps its previous value.
                if(calendarTemp.getTime().after(mNow) == false) {
                    mCalendar.set(Calendar.HOUR_OF_DAY,hourOfDay);
                    mCalendar.set(Calendar.MINUTE,minute);
                    mDateTV.setText(mDateFormat.format(mCalendar.getTime()));
                }

                // Cleared whether or not the time was accepted, so the next date pick can open the
                // time dialog again.
                isTimePickerOpen = false;
            }
        };


        DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Builds midnight of the picked day and compares it with midnight of today, so any
                // time of day on an allowed date passes. A pick of tomorrow gives a midnight after
                // mToday and is ignored.
                Calendar calendarTemp = Calendar.getInstance();
                calendarTemp.set(Calendar.YEAR, year);
                calendarTemp.set(Calendar.MONTH,monthOfYear);  //Calendar.MONTH start from 0
                calendarTemp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendarTemp.set(Calendar.HOUR_OF_DAY, 0);
                calendarTemp.set(Calendar.MINUTE, 0);
                calendarTemp.set(Calendar.SECOND, 0);
                calendarTemp.set(Calendar.MILLISECOND, 0);



                if(calendarTemp.getTime().after(mToday) == false) {
                    // Only the date fields change here, unless that would put the moment after
                    // mNow. Otherwise the hour and minute stay as they were until the time dialog returns.
                    mCalendar.set(Calendar.YEAR, year);
                    mCalendar.set(Calendar.MONTH,monthOfYear);  //Calendar.MONTH start from 0
                    mCalendar.set(Calendar.DAY_OF_MONTH,dayOfMonth);
                    if (mCalendar.getTime().after(mNow)) {
                        mCalendar.setTime(mNow);
                    }
                    mDateTV.setText(mDateFormat.format(mCalendar.getTime()));

                    if (!isTimePickerOpen) { //not isTimePickerOpen
                        // Opens the time dialog with the current hour and minute of mCalendar,
                        // using a 12-hour clock to match the display format.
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

            }
        };

        mDateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog opens on the date currently held in mCalendar.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(), datepicker, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));
                // Caps the selectable date at one second before now, so the picker cannot show
                // future days.
                dialog.getDatePicker().setMaxDate(System.currentTimeMillis()-1000);
                dialog.show();
            }
        });

        mTracker.setScreenName("Add Weight");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends the customer id as the event action, so each analytics event is tagged with the
        // current user.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Add Weight")
                .setAction(MainActivity.cusID)
                .build());

        return view;
    }


    /**
     * Posts the entered weight and, on a successful reply, writes it locally. Empty or non-numeric
     * input stops early with a message. The server call is asynchronous, and the callbacks handle
     * the result.
     */
    public void saveWeightRecord() {

        // A showing progress dialog means a post is still in flight. Returning here prevents a
        // second tap from sending a duplicate.
        if(progressDialog != null && progressDialog.isShowing())
            return;

        // Only an empty string is rejected here. Input made only of spaces falls through and fails
        // the number parse below with the "must be a number" message.
        if (!"".equals(mWeightET.getText().toString())) {
            String weight = mWeightET.getText().toString();
            // Serialises the picked moment as "yyyy-MM-dd HH:mm:ss". Both the post and the local
            // row derive from this one string.
            String date = mDateFormat2.format(mCalendar.getTime());
            String comment = mCommentsET.getText().toString();

            double weightValue;
            try {
                weightValue = Double.valueOf(weight);
            } catch (Exception e) {
                Snackbar.make(mMainCL,getString(R.string.addWeightPage_column_must_number),Snackbar.LENGTH_SHORT).show();
                return;
            }

            AddWeightPostParams addWeightPostParams = new AddWeightPostParams();
            addWeightPostParams.setCusId(mUserProfile.getCusID());
            mUserProfile.applyBiodatas();

            // Divides the weight by the height divided by 100, squared, and truncates the result
            // to an integer. For example, 70 with height 175 gives 70 / 1.75² = 70 / 3.0625 =
            // 22.86, which is stored as 22.
            addWeightPostParams.setBmi((int) (weightValue /
                    Math.pow(Double.valueOf((mUserProfile.getHeight())) / 100,2)));
            addWeightPostParams.setComment(comment);
            addWeightPostParams.setRecordDate(date);
            addWeightPostParams.setSourceType(3);
            addWeightPostParams.setWeight(weightValue);
            addWeightPostParams.setWeightUnit(1);

            mWeightRecords = new Weight();
            mWeightRecords.setCusId(addWeightPostParams.getCusId());
            try {
                // A "yyyy-MM-dd" format parses only the leading date part of the full string, so
                // recordDate is midnight of the picked day. This is the key used to find an
                // existing row for that day.
                mWeightRecords.setRecordDate(mDateFormat3.parse(date));//if time output 00:00:00
                mWeightRecords.setRecordDateTime(mDateFormat2.parse(date));                   //Weight.recordDateTime
            } catch (ParseException ex) {
                mLogService.postErrorMessage(mUserProfile.getNickName(),"AddWeightFragment:", null , ex);
            }
            mWeightRecords.setRecordDateText(mDateFormat3.format(mWeightRecords.getRecordDate()));                   //Weight.recordDateText
            mWeightRecords.setRecordDateTimeText(mDateFormat2.format(mWeightRecords.getRecordDateTime()));
            mWeightRecords.setWeight(Double.valueOf(weight));
            mWeightRecords.setWeightUnit(1);
            // The update stamp is the moment of saving, not the picked record time.
            Calendar calendar = Calendar.getInstance();
            mWeightRecords.setUpdateDate(calendar.getTime());
            mWeightRecords.setUpdateDateText(mDateFormat2.format(mWeightRecords.getUpdateDate()));

            // Shown before the call starts. This both blocks the user and acts as the in-flight
            // guard checked at the top of the method.
            progressDialog = ProgressDialog.show(getActivity(), null,
                    getString(R.string.addWeightPage_add_new_data), true);

            DashboardService dashboardService = new DashboardService(getActivity());
            dashboardService.alterWeightRecord(addWeightPostParams, new BaseService.ServiceCallBack() {

                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    try {
                    // Dismissed first so that every branch below, including failures, releases the
                    // screen.
                    progressDialog.cancel();

                    if (statusCode == Constants.ApiStatusCode.Success) {

                        if(result != null) {
                            ApiResult<WeightRetData> responseData = (ApiResult<WeightRetData>)result;

                            // Only result code 2 with data present counts as accepted. Any other
                            // code, or missing data, shows the failure Snackbar and keeps the
                            // screen open.
                            if(responseData != null && responseData.getResultCode() == 2 && responseData.getResultData() != null) {
                                AsyncSession mAsyncSession = DBHelper.getInstance(getActivity()).getAsyncSession();
                                DashboardDaoImpl dashboardDaoImpl = new DashboardDaoImpl(getActivity());
                                // Looks up a local row for the same customer and day. At most one
                                // row per day is kept, so a second entry on the same day replaces
                                // the first.
                                Weight weightRecord = dashboardDaoImpl.getWeightRecord(mWeightRecords.getCusId(), mWeightRecords.getRecordDate());

                                if(weightRecord != null) {
                                    try {
                                        // Reusing the existing primary key makes the update
                                        // overwrite that day's row instead of adding a new one.
                                        mWeightRecords.setId(weightRecord.getId());
                                        mAsyncSession.update(mWeightRecords);
                                        updateStatisticSummary(dashboardDaoImpl, mAsyncSession);
                                        Toast.makeText(getActivity(), getString(R.string.addWeightPage_data_added), Toast.LENGTH_SHORT).show();
                                    }
                                    catch (Exception e) {
                                        Toast.makeText(getActivity(), getString(R.string.addWeightPage_data_add_fail), Toast.LENGTH_SHORT).show();
                                    }

                                    // The activity finishes after both success and local-write
                                    // failure. The server has already accepted the entry at this
                                    // point.
                                    getActivity().finish();
                                }
                                else {
                                    try {
                                        mAsyncSession.insert(mWeightRecords);
                                        updateStatisticSummary(dashboardDaoImpl, mAsyncSession);
                                        Snackbar.make(mMainCL,getString(R.string.addWeightPage_data_added),Snackbar.LENGTH_SHORT).show();
                                    }
                                    catch (Exception e) {
                                        Snackbar.make(mMainCL,getString(R.string.addWeightPage_data_add_fail),Snackbar.LENGTH_SHORT).show();
                                    }

                                    getActivity().finish();

                                }
                            }
                            else {
                                Snackbar.make(mMainCL,getString(R.string.addWeightPage_data_add_fail),Snackbar.LENGTH_SHORT).show();
                            }

                        }
                        else {
                            Snackbar.make(mMainCL,getString(R.string.addWeightPage_data_add_fail),Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    else {
                        Snackbar.make(mMainCL,getString(R.string.addWeightPage_data_add_fail),Snackbar.LENGTH_SHORT).show();
                    }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name,"AddWeightFragment:", null , ex);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    progressDialog.cancel();
                    try {
                        // Rethrows the failure so the catch clauses can sort it by type. Both
                        // timeout types show the network-timeout message, and everything else is
                        // logged and shows the generic failure message.
                        throw error;
                    } catch (TimeoutException | SocketTimeoutException e) {

                        if (isAdded()) Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT),
                                Snackbar.LENGTH_SHORT).show();

                    } catch (Throwable throwable) {
                        mLogService.postErrorMessage(MainActivity.nick_Name,"AddWeightFragment:", null , throwable);
                        if (isAdded()) Snackbar.make(mMainCL,getString(R.string.addWeightPage_data_add_fail),Snackbar.LENGTH_SHORT).show();

                    }
                }


            });


        } else {
            Toast.makeText(getActivity(), getString(R.string.addWeightPage_column_must_entered), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Copies the new weight into the stored statistic summary for the record's customer, day and
     * device. Nothing happens when no summary row exists yet.
     */
    private void updateStatisticSummary(DashboardDaoImpl dashboardDaoImpl, AsyncSession asyncSession)
    {
        // Entries without a device profile are looked up under this fixed device id. The id of a
        // real device is trimmed so that it matches the stored key.
        String sourceDeviceId = "No Device";
        if (mDeviceProfile != null) {
            sourceDeviceId = mDeviceProfile.getDeviceID().trim();
        }

        DashboardData dashboardData = dashboardDaoImpl.getDashboardData(mWeightRecords.getCusId(), mWeightRecords.getRecordDate(), "STATISTIC_SUMMARY", sourceDeviceId);

        if (dashboardData != null) {
            // Round-trips the stored JSON through StatisticSummary, so only the weight changes and
            // other fields keep their stored values.
            StatisticSummary statisticSummary = new Gson().fromJson(dashboardData.getJsonData(), StatisticSummary.class);
            statisticSummary.setWeight(mWeightRecords.getWeight());
            dashboardData.setJsonData(new Gson().toJson(statisticSummary));
            try {
                // The write goes through the async session and is only queued here. Later failures
                // do not reach this catch.
                asyncSession.update(dashboardData);
            } catch(Exception ex) {
                Log.i("Fiter", "test-updateStatisticSummary e" + ex.toString() );
                ex.printStackTrace();
            }
            Log.i("Fiter", "test-updateStatisticSummary " + new Gson().toJson(dashboardData));
        }
    }
}
