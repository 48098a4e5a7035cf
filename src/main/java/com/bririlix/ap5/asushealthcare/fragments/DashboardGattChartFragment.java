/*
 * Shows a live chart of one device's readings for a selected group member and drives its Bluetooth
 * link, using the connection, handler and listener fields inherited from GattFragment. newInstance
 * packs the category, member, date and device into the fragment arguments. onCreate reads them
 * back, asks the base class to connect, installs a listener for incoming data and starts two
 * handler loops; onCreateView then builds the layout and, through createChart, the chart object
 * that matches the category. Each data broadcast updates the battery badge, moves the history-sync
 * progress along, refreshes the chart and resets the selected date to today. A history sync
 * started from the button shows a progress dialog, and its countdown, timeout and retry dialog
 * share the sync fields below.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.chart.RealTimeBloodOxygenChart;
import com.bririlix.ap5.asushealthcare.chart.RealTimeTemperatureChart;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.DashboardPostParams;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceModel;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.utils.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.tingyik90.snackprogressbar.SnackProgressBar;
import com.tingyik90.snackprogressbar.SnackProgressBarManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DashboardGattChartFragment extends GattFragment {
    private String TAG = DashboardGattChartFragment.class.getSimpleName();
    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * constant or the value reads back as 0 or null.
     */
    private static final String categoryKey = "CATEGORY";
    private static final String selectedGroupMemberKey = "SELECTED_GROUP_MEMBER";
    private static final String selectedDateKey = "SELECTED_DATE";
    private static final String mSelectedDeviceKey = "SELECTED_DEVICE";

    /**
     * Static, so one dialog is shared by every instance of this fragment; the static
     * cancelProgressDialog closes it and onDestroy drops the reference.
     */
    private static ProgressDialog mProgressDialog;
    /**
     * Built at the end of onCreate and anchored on the activity's cl_main layout; the data
     * listener and showLoadingDialogNew both drive it.
     */
    private SnackProgressBarManager mSnackProgressBarManager;
    /**
     * Static as well: the latest newInstance call or onCreate replaces it, and the view-record
     * button reads it.
     */
    private static CallbackInterface mCallback;
    private Context mContext;
    /**
     * Countdown behind the sync dialog; showLoadingDialog replaces it, and completion and
     * onDestroy cancel it through cancelSyncCountDownTimer.
     */
    private CountDownTimer mSyncCountDownTimer;

    /**
     * Chooses the title, chart, analytics screen and battery badge; only 11, 12 and 16 are
     * handled, and any other value leaves the chart panels hidden.
     */
    private int mCategory;
    private Group mSelectedGroupMember;
    private UserProfile mLoginUserProfile;
    private Date mSelectedDate;
    private DeviceProfile mSelectedDevice;

    private Tracker mTracker;
    private CoordinatorLayout mMainCL;
    private LinearLayout mTextClockLL;
    private CombinedChart mRealTimeCombinedChart;
    private LinearLayout mRealTimeDataLL;
    private LinearLayout mRealTimeTemperatureDataLL;
    private LinearLayout mRealTimeBloodOxygenDataLL;
    private LinearLayout mRealTimeBloodOxygenDataBlockLL;
    private TextView mTipsTV;
    private LinearLayout mNoDeviceLL;
    private LinearLayout mConnectStatusLL;
    private TextView mConnectStatusTV;
    private ImageView mConnectStatusIV;
    private LinearLayout mPowerStatusLL;
    private TextView mPowerStatusTV;
    private ImageView mPowerStatusIV;
    private LinearLayout mBtnLL;
    private Button btnViewRecord;
    private Button btnSyncRecord;
    /**
     * Created by createChart only when the device model matches the category, so it stays null
     * otherwise; updateRealTimeChart checks for that.
     */
    private IChart mRealTimeChart;

    /**
     * Last positive level seen; kept because a broadcast without a level reads as 0 and would
     * otherwise blank the badge for categories 12 and 16.
     */
    private int mCurrentBatteryLevel = 0;
    private LogService mLogService;

    /**
     * Sync figures reported by the device, with -1 meaning not yet received; oCareHistoryDataSync
     * puts the first three back to -1 before each sync.
     */
    private int moCareSyncHistoryCurrentNumber = -1;
    private int moCareSyncHistoryCount = -1;
    /**
     * Stored as received, then divided by 8 in place by showLoadingDialog, so from then on it
     * holds the countdown length in seconds.
     */
    private long moCareSyncHistoryTotalSeconds = -1L;
    private long moCareSyncHistoryCurrentSeconds = -1L;
    /**
     * Status from the latest broadcast; 2 with a total opens the countdown dialog, 1 ends the sync
     * and puts this back to 0.
     */
    private int oCareSyncStatus = 0;


    /**
     * The arguments bundle carries the selections, and onCreate reads them from it; the parent is
     * cast to CallbackInterface, and on a failed cast the error is logged and the static callback
     * keeps its earlier value.
     */
    public static DashboardGattChartFragment newInstance(Fragment parentFragment, int category, Group selectedGroupMember, Date selectedDate, DeviceProfile selectedDevice) {
        DashboardGattChartFragment fragment = new DashboardGattChartFragment();
        Bundle args = new Bundle();
        args.putInt(categoryKey, category);
        args.putSerializable(selectedGroupMemberKey, selectedGroupMember);
        args.putSerializable(selectedDateKey, selectedDate);
        args.putSerializable(mSelectedDeviceKey, selectedDevice);
        fragment.setArguments(args);

        try {
            mCallback = (DashboardGattChartFragment.CallbackInterface) parentFragment;
        } catch (ClassCastException e) {
            LogService mLogService = new LogService();
            mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardGattChartFragment(" + parentFragment.toString() + "):", null, e);
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the callback again from the actual parent, which also covers a fragment re-created
        // from its saved arguments without newInstance being called.
        if (getParentFragment() instanceof CallbackInterface) {
            mCallback = (CallbackInterface) getParentFragment();
        }

        try {
            mLogService = new LogService();

            HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
            mTracker = application.getDefaultTracker();

            if (getArguments() != null) {
                mCategory = getArguments().getInt(categoryKey);
                mSelectedGroupMember = (Group) getArguments().getSerializable(selectedGroupMemberKey);
                mSelectedDate = (Date) getArguments().getSerializable(selectedDateKey);
                mSelectedDevice = (DeviceProfile) getArguments().getSerializable(mSelectedDeviceKey);

                // The login profile is read only when arguments exist; connectDevice below needs
                // it.
                LoginData loginData = LoginData.getInstance(getActivity());
                mLoginUserProfile = loginData.getLoginUserProfile();
            }

            // mDeviceAddress and mMeterCategory are base-class fields, set here before
            // connectDevice so the connection targets this device and category.
            if (mSelectedDevice != null) {
                mDeviceAddress = mSelectedDevice.getBleID();
                mMeterCategory = mCategory;
            } else {
                Log.w("ServiceCusID", "mDeviceAddress = mSelectedDevice.getBleID(); 失敗");
                Log.i("ServiceCusID", "mSelectedDevice" + mSelectedDevice);
                Log.i("ServiceCusID", "mSelectedGroupMember.getCusID()" + mSelectedGroupMember.getCusID());
            }
            // With no device selected an empty device ID is passed in its place.
            connectDevice(mLoginUserProfile.getCusID(), mSelectedGroupMember.getCusID(), mSelectedDevice == null ? "" : mSelectedDevice.getDeviceID());

            // Called by the base class for each data broadcast; every value is read from the
            // intent extras, where a missing key reads as 0.
            gattListener = new GattListener(){
                @Override
                public void updateReceiverActionDataAvailable(Intent intent) {
                    Bundle receiverBundle = intent.getExtras();
                    if (receiverBundle != null) {
                        float voltage = receiverBundle.getFloat("VOLTAGE");
                        int batteryLevel = receiverBundle.getInt("BATTERY_LEVEL");

                        // Overwritten on every broadcast, so a broadcast without this key sets the
                        // status to 0.
                        oCareSyncStatus = receiverBundle.getInt("O_CARE_SYNC_STATUS");
                        int currentCount = receiverBundle.getInt("O_CARE_SYNC_HISTORY_COUNT");
                        int currentNumber = receiverBundle.getInt("O_CARE_SYNC_HISTORY_CURRENT_NUMBER");
                        long currentTotalSeconds = receiverBundle.getLong("O_CARE_SYNC_HISTORY_TOTAL_SECONDS");
                        long currentCurrentSeconds = receiverBundle.getLong("O_CARE_SYNC_HISTORY_CURRENT_SECONDS");

                        // Only positive values replace the stored count and number, so broadcasts
                        // lacking these keys leave the last reported figures in place.
                        if (currentCount > 0) moCareSyncHistoryCount = currentCount;
                        if (currentNumber > 0) moCareSyncHistoryCurrentNumber = currentNumber;
                        // The total is stored before the dialog is opened because
                        // showLoadingDialog reads it to pick the horizontal countdown style; for
                        // example a total of 960 becomes a 120-second countdown there.
                        if (oCareSyncStatus == 2 && currentTotalSeconds > 0) {
                            oCareSyncStatus = 3;
                            moCareSyncHistoryTotalSeconds = currentTotalSeconds;

                            cancelProgressDialog();
                            showLoadingDialog("歷史紀錄同步中...");
                        }
                        // The snack bar progress is the current seconds over 1000 by integer
                        // division, so 45000 shows as 45.
                        if (currentCurrentSeconds > 0) {
                            moCareSyncHistoryCurrentSeconds = currentCurrentSeconds;
                            mSnackProgressBarManager.setProgress((int)(moCareSyncHistoryCurrentSeconds / 1000));
                        }

                        // Status 1 ends the sync: the counters are cleared and the timer and
                        // dialog are closed. Because the dialog is dismissed, a pending timeout
                        // finds it no longer showing and raises no failure dialog. An indefinite
                        // snack bar with a confirm button announces the finished sync, and the
                        // sync button is enabled again.
                        if (oCareSyncStatus == 1) {
                            moCareSyncHistoryCurrentNumber = -1;
                            moCareSyncHistoryTotalSeconds = -1;
                            oCareSyncStatus = 0;
                            cancelSyncCountDownTimer();
                            cancelProgressDialog();

                            final Snackbar snackBar = Snackbar.make(getView(), "歷史資料同步完成" , Snackbar.LENGTH_INDEFINITE);
                            snackBar.setAction("確認", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    snackBar.dismiss();
                                }
                            });
                            snackBar.show();

                            btnSyncRecord.setEnabled(true);
                            ((MainActivity)getActivity()).startService();
                        }

                        if (batteryLevel > 0) {
                            mCurrentBatteryLevel = batteryLevel;
                        }

                        // Category 11 shows the voltage from this broadcast as it comes;
                        // categories 12 and 16 show the stored battery level. A zero value hides
                        // the badge in either case.
                        if (mCategory == 11) {
                            if (voltage != 0) {
                                mPowerStatusLL.setVisibility(View.VISIBLE);
                                setPowerStatus(voltage);
                            } else {
                                mPowerStatusLL.setVisibility(View.GONE);
                            }
                        } else if (mCategory == 12) {
                            if (mCurrentBatteryLevel != 0) {
                                mPowerStatusLL.setVisibility(View.VISIBLE);
                                setBatteryLevel(mCurrentBatteryLevel);
                            } else {
                                mPowerStatusLL.setVisibility(View.GONE);
                            }
                        } else if (mCategory == 16) {
                            if (mCurrentBatteryLevel != 0) {
                                mPowerStatusLL.setVisibility(View.VISIBLE);
                                setBatteryLevel(mCurrentBatteryLevel);
                            } else {
                                mPowerStatusLL.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Runs for every broadcast, even one without extras, so the chart keeps
                    // refreshing.
                    updateRealTimeChart(mCategory);

                    // 更新日期為今天的日期
                    Calendar todayCalendar = Calendar.getInstance();
                    // The selected date is cut to midnight today and handed to the parent, which
                    // must be a DashboardFragment for the cast to succeed.
                    todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    todayCalendar.set(Calendar.MINUTE, 0);
                    todayCalendar.set(Calendar.SECOND, 0);
                    todayCalendar.set(Calendar.MILLISECOND, 0);
                    mSelectedDate = todayCalendar.getTime();
                    ((DashboardFragment)getParentFragment()).setSelectDate(mSelectedDate);
                }
            };
            // Starts both loops on the inherited handler; checkConnectStatus posts itself again
            // every second until onDestroy removes it.
            mHandler.post(realTimeDataRunnable);
            mHandler.post(checkConnectStatus);

            mSnackProgressBarManager =
                    new SnackProgressBarManager(getActivity().findViewById(R.id.cl_main))
                            .setTextSize(14f)
                            .setMessageMaxLines( 2)
                            .setOnDisplayListener(new SnackProgressBarManager.OnDisplayListener() {
                                @Override
                                public void onShown(SnackProgressBar snackProgressBar, int onDisplayId) {
                                }
                                @Override
                                public void onDismissed(SnackProgressBar snackProgressBar, int onDisplayId) {
                                }
                            });

        } catch (Exception e) {
            // The profile is read again so the error logging in onCreateView and createChart,
            // which uses its ID, still has it after a failure here.
            mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardGattChartFragment(onCreate):", null, e);
            LoginData loginData = LoginData.getInstance(getActivity());
            mLoginUserProfile = loginData.getLoginUserProfile();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the chart when the fragment comes back, and keeps the screen on while it is
        // shown; onDestroy clears the flag.
        updateRealTimeChart(mCategory);

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onStop() {
        ((MainActivity)getActivity()).startService();

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the status loop, the countdown and the dialog, and nulls the static dialog so the
        // next instance builds a fresh one.
        mHandler.removeCallbacks(checkConnectStatus);
        cancelSyncCountDownTimer();
        cancelProgressDialog();
        mProgressDialog = null;

        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for the dialogs, toasts and alert built later from timers and handlers.
        mContext = getContext();
        View view = inflater.inflate(R.layout.fragment_dashboard_blechart, container, false);

        try {
            ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(null);

                // The title is the member's nickname plus a label for the category; any other
                // category keeps the current title.
                switch (mCategory){
                    case 11: {
                        actionBar.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartPage_s) + " " + getString(R.string.dashboardBleChartPage_temperature_class));
                        break;
                    }

                    case 12: {
                        actionBar.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartPage_s) + " " + getString(R.string.dashboardBleChartPage_blood_oxygen_class));
                        break;
                    }

                    case 16: {
                        actionBar.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartPage_s) + " 即時心跳");
                        break;
                    }
                }
            }

            mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.cl_main);
            mTextClockLL = (LinearLayout) view.findViewById(R.id.ll_textclock);
            // Every data panel starts hidden, and createChart reveals those that fit the category,
            // so a category or model with no match leaves only the buttons and status rows.
            mTextClockLL.setVisibility(View.GONE);
            mRealTimeCombinedChart = (CombinedChart) view.findViewById(R.id.realtime_combined_chart);
            mRealTimeCombinedChart.setVisibility(View.GONE);
            mRealTimeDataLL = (LinearLayout) view.findViewById(R.id.ll_realtimedata);
            mRealTimeDataLL.setVisibility(View.GONE);
            mRealTimeTemperatureDataLL = (LinearLayout) view.findViewById(R.id.ll_currenttemperature);
            mRealTimeTemperatureDataLL.setVisibility(View.GONE);
            mRealTimeBloodOxygenDataLL = (LinearLayout) view.findViewById(R.id.ll_currentbloodoxygen);
            mRealTimeBloodOxygenDataLL.setVisibility(View.GONE);
            mRealTimeBloodOxygenDataBlockLL = (LinearLayout) view.findViewById(R.id.ll_bloodoxygen);
            mRealTimeBloodOxygenDataBlockLL.setVisibility(View.GONE);
            mTipsTV = (TextView) view.findViewById(R.id.tv_tips);
            mTipsTV.setVisibility(View.GONE);
            mNoDeviceLL = (LinearLayout) view.findViewById(R.id.llNoDevice);
            mNoDeviceLL.setVisibility(View.GONE);
            mBtnLL = (LinearLayout) view.findViewById(R.id.llbtn);
            mBtnLL.setVisibility(View.VISIBLE);
            mConnectStatusLL = (LinearLayout) view.findViewById(R.id.ll_connect_status);
            mConnectStatusLL.setVisibility(View.VISIBLE);
            mConnectStatusTV = (TextView) view.findViewById(R.id.tv_connect_status);
            mConnectStatusIV = (ImageView) view.findViewById(R.id.iv_connect_status);
            mPowerStatusLL = (LinearLayout) view.findViewById(R.id.ll_power_status);
            mPowerStatusTV = (TextView) view.findViewById(R.id.tv_power_status);
            mPowerStatusIV = (ImageView) view.findViewById(R.id.iv_power_status);

            // Text the chart draws when it has no data, styled by the paint set below.
            mRealTimeCombinedChart.setNoDataText(getString(R.string.dashboardBleChartPage_no_data) + "\n" + getString(R.string.dashboardBleChartPage_no_datadesciption));

            btnViewRecord = (Button) view.findViewById(R.id.btnWatchHistoryRecord);
            btnViewRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the history chart for the same category and device; the date passed is
                    // whatever the data listener last reset it to, and the highlight argument is
                    // empty.
                    mCallback.changeToChartFragment(mCategory, mSelectedDate, mSelectedDevice, "");
                }
            });

            btnSyncRecord = (Button) view.findViewById(R.id.btnSyncHistoryRecord);
            btnSyncRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Disabled until a finished sync enables it again, which keeps a second sync
                    // from starting while one is running.
                    btnSyncRecord.setEnabled(false);

                    oCareHistoryDataSync();
                }
            });

            // Dark grey, centred, 14 dp text for the chart's info message, converted to pixels by
            // the charting library.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(Utils.convertDpToPixel(14f));
            mRealTimeCombinedChart.setPaint(paint, Chart.PAINT_INFO);

            // A selected device gets a chart and the buttons; without one the no-device panel is
            // shown. The sync button appears only when the device name contains oCare, and
            // checkConnectStatus later hides it again while disconnected.
            if (mSelectedDevice != null) {
                String deviceID = mSelectedDevice.getDeviceID();
                createChart(mCategory);
                mNoDeviceLL.setVisibility(View.GONE);
                mBtnLL.setVisibility(View.VISIBLE);

                if (mSelectedDevice.getDevice_name().contains("oCare")) {
                    btnSyncRecord.setVisibility(View.VISIBLE);
                } else {
                    btnSyncRecord.setVisibility(View.GONE);
                }
            } else {
                mNoDeviceLL.setVisibility(View.VISIBLE);
                mBtnLL.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            mLogService.postErrorMessage(mLoginUserProfile.getCusID(), "DashboardGattChartFragment(onCreateView):", null, e);
        }

        return view;
    }

    /**
     * Builds the real-time chart for one category and reports the screen to Google Analytics; it
     * must run after onCreateView has found the views and onCreate has set the selected member,
     * date and device.
     */
    private void createChart(int category) {
        try {
            // ****** ****** 連續體溫 ****** ******
            if (category == 11) {
                mRealTimeDataLL.setVisibility(View.VISIBLE);
                mRealTimeTemperatureDataLL.setVisibility(View.VISIBLE);

                // The request params hold the member, the selected day formatted as yyyy-MM-dd in
                // the US locale so the digits stay ASCII whatever the device locale, and the
                // device ID that is read back into the chart bundle.
                DashboardPostParams dashboardPostParams = new DashboardPostParams();
                dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                dashboardPostParams.setInterval(sdf.format(mSelectedDate));
                if (mSelectedDevice != null) {
                    dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());

                    DeviceModel deviceModel = mSelectedDevice.getDeviceModel();
                    if (deviceModel != null) {
                        // Temperature matches on the model name against
                        // Constants.DeviceModel.temperature, while the other two categories match
                        // on model IDs.
                        if (Constants.DeviceModel.temperature.contains(deviceModel.getModel())) {
                            Bundle chartBundle = new Bundle();
                            chartBundle.putString("MEASURE_CusID", mSelectedGroupMember.getCusID());
                            chartBundle.putString("MEASURE_DeviceID", dashboardPostParams.getDeviceId());
                            chartBundle.putString("MEASURE_DeviceModel", deviceModel.getModel());

                            mRealTimeCombinedChart.setVisibility(View.VISIBLE);
                            mRealTimeDataLL.setVisibility(View.VISIBLE);
                            mTextClockLL.setVisibility(View.VISIBLE);
                            mTipsTV.setVisibility(View.VISIBLE);

                            // The chart object gets the combined chart and the data panel to fill;
                            // createView sets it up and invalidate redraws the view.
                            mRealTimeChart = new RealTimeTemperatureChart(
                                    getActivity(),
                                    mRealTimeCombinedChart,
                                    mRealTimeDataLL,
                                    chartBundle
                            );
                            mRealTimeChart.createView();
                            mRealTimeCombinedChart.invalidate();
                        }
                    }
                } else {
                    dashboardPostParams.setDeviceId("No Device");
                }

                // Google Analytics
                mTracker.setScreenName("Dashboard ContinuousTemperature Chart");
                // For category 11 the analytics hit is sent with or without a device, tagged with
                // the current customer ID as the action.
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Dashboard ContinuousTemperature Chart")
                        .setAction(MainActivity.cusID)
                        .build());
            }
            // ****** ****** 血氧儀 ****** ******
            else if (category == 12) {
                mRealTimeBloodOxygenDataLL.setVisibility(View.VISIBLE);
                mRealTimeBloodOxygenDataBlockLL.setVisibility(View.VISIBLE);

                DashboardPostParams dashboardPostParams = new DashboardPostParams();
                dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                dashboardPostParams.setInterval(sdf.format(mSelectedDate));
                if (mSelectedDevice != null) {
                    dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());

                    DeviceModel deviceModel = mSelectedDevice.getDeviceModel();
                    if (deviceModel != null) {
                        // Category 12 accepts blood-oxygen or heart-rate model IDs, and its
                        // analytics hit is sent only when the device has a model.
                        if (Constants.DeviceModelIDList.bloodOxygen.contains(deviceModel.getDeviceModelId()) || Constants.DeviceModelIDList.heartRate.contains(deviceModel.getDeviceModelId())) {
                            Bundle chartBundle = new Bundle();
                            chartBundle.putString("MEASURE_CusID", mSelectedGroupMember.getCusID());
                            chartBundle.putString("MEASURE_DeviceID", dashboardPostParams.getDeviceId());

                            mRealTimeCombinedChart.setVisibility(View.VISIBLE);
                            mRealTimeDataLL.setVisibility(View.VISIBLE);
                            mTextClockLL.setVisibility(View.VISIBLE);

                            mRealTimeChart = new RealTimeBloodOxygenChart(
                                    getActivity(),
                                    mRealTimeCombinedChart,
                                    mRealTimeDataLL,
                                    chartBundle
                            );
                            mRealTimeChart.createView();
                            mRealTimeCombinedChart.invalidate();
                        }

                        // G analystics
                        mTracker.setScreenName("Dashboard BloodOxygen Chart");
                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Dashboard BloodOxygen Chart")
                                .setAction(MainActivity.cusID)
                                .build());
                    }
                } else {
                    dashboardPostParams.setDeviceId("No Device");
                }
            }
            // ****** ****** 心跳 ****** ******
            else if (category == 16) {
                // Heart rate reuses the current-reading row and the blood-oxygen chart class but
                // hides the blood-oxygen block, and it accepts heart-rate model IDs only.
                mRealTimeBloodOxygenDataLL.setVisibility(View.VISIBLE);
                mRealTimeBloodOxygenDataBlockLL.setVisibility(View.GONE);

                DashboardPostParams dashboardPostParams = new DashboardPostParams();
                dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                dashboardPostParams.setInterval(sdf.format(mSelectedDate));
                if (mSelectedDevice != null) {
                    dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());

                    DeviceModel deviceModel = mSelectedDevice.getDeviceModel();
                    if (deviceModel != null) {
                        if (Constants.DeviceModelIDList.heartRate.contains(deviceModel.getDeviceModelId())) {
                            Bundle chartBundle = new Bundle();
                            chartBundle.putString("MEASURE_CusID", mSelectedGroupMember.getCusID());
                            chartBundle.putString("MEASURE_DeviceID", dashboardPostParams.getDeviceId());

                            mRealTimeCombinedChart.setVisibility(View.VISIBLE);
                            mRealTimeDataLL.setVisibility(View.VISIBLE);
                            mTextClockLL.setVisibility(View.VISIBLE);

                            mRealTimeChart = new RealTimeBloodOxygenChart(
                                    getActivity(),
                                    mRealTimeCombinedChart,
                                    mRealTimeDataLL,
                                    chartBundle
                            );
                            mRealTimeChart.createView();
                            mRealTimeCombinedChart.invalidate();
                        }

                        // G analystics
                        mTracker.setScreenName("Dashboard Heart Rate Chart");
                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Dashboard Heart Rate Chart")
                                .setAction(MainActivity.cusID)
                                .build());
                    }
                } else {
                    dashboardPostParams.setDeviceId("No Device");
                }
            }
        } catch (Exception e) {
            // Any failure is logged with the category so the failing branch can be told apart.
            mLogService.postErrorMessage(mLoginUserProfile.getCusID(), "DashboardGattChartFragment(createChart->category: " + category + "):", null, e);
        }
    }

    /**
     * The parameter hides the field of the same name; each of the three handled categories calls
     * updateChart, any other does nothing, and a chart that createChart never built returns at
     * once.
     */
    public void updateRealTimeChart(int mCategory) {
        if (mRealTimeChart == null) {
            return;
        }
        if (mCategory == 11) {
            mRealTimeChart.updateChart();
        } else if (mCategory == 12) {
            mRealTimeChart.updateChart();
        } else if (mCategory == 16) {
            mRealTimeChart.updateChart();
        }
    }

    /**
     * Maps a cell voltage to a percentage label and icon in bands; for example 3.80 falls in the
     * band above 3.765 up to 3.841 and shows 50 with the level-2 icon, while 3.68 shows < 25 with
     * the level-0 icon.
     */
    public void setPowerStatus(float voltage) {
        if (voltage > 3.985) {
            mPowerStatusTV.setText("100");
            mPowerStatusIV.setImageResource(R.drawable.ico_battery_level4);
        } else if (voltage > 3.841 && voltage <= 3.985) {
            mPowerStatusTV.setText("75");
            mPowerStatusIV.setImageResource(R.drawable.ico_battery_level3);
        } else if (voltage > 3.765 && voltage <= 3.841) {
            mPowerStatusTV.setText("50");
            mPowerStatusIV.setImageResource(R.drawable.ico_battery_level2);
        } else if (voltage > 3.685 && voltage <= 3.765) {
            mPowerStatusTV.setText("25");
            mPowerStatusIV.setImageResource(R.drawable.ico_battery_level1);
        } else if (voltage > 3.675 && voltage <= 3.685){
            mPowerStatusTV.setText("< 25");
            mPowerStatusIV.setImageResource(R.drawable.ico_battery_level0);
        } else if (voltage < 3.685){
            mPowerStatusTV.setText("< 25");
            mPowerStatusIV.setImageResource(R.drawable.ico_battery_level0);
        }
    }

    /**
     * Shows the level number as it is and picks the icon by band; for example 80 lies above 75 and
     * up to 90, so it gets the level-3 icon, and anything at or below 25 gets level 0.
     */
    public void setBatteryLevel(int batteryLevel) {
        mPowerStatusTV.setText(String.valueOf(batteryLevel));

        if (batteryLevel > 90) {
            mPowerStatusIV.setImageResource(R.drawable.ico_battery_level4);
        } else if (batteryLevel > 75 && batteryLevel <= 90) {
            mPowerStatusIV.setImageResource(R.drawable.ico_battery_level3);
        } else if (batteryLevel > 40 && batteryLevel <= 75) {
            mPowerStatusIV.setImageResource(R.drawable.ico_battery_level2);
        } else if (batteryLevel > 25 && batteryLevel <= 40) {
            mPowerStatusIV.setImageResource(R.drawable.ico_battery_level1);
        } else if (batteryLevel <= 25){
            mPowerStatusIV.setImageResource(R.drawable.ico_battery_level0);
        }
    }

    /**
     * 顯示讀取進度 dialog
     */
    public void showLoadingDialog(final String msg) {
        // Any earlier timer and dialog are closed first, so only one countdown and one dialog run
        // at a time.
        cancelSyncCountDownTimer();
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog.dismiss();
        }

        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(0);
        mProgressDialog.setIndeterminate(false);

        // A known total gives a horizontal countdown; for example 960 becomes 120, giving a
        // 120-second timer that ticks once a second.
        if (moCareSyncHistoryTotalSeconds != -1) {
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

            moCareSyncHistoryTotalSeconds = moCareSyncHistoryTotalSeconds / 8;
            mSyncCountDownTimer = new CountDownTimer(moCareSyncHistoryTotalSeconds * 1000, 1000) {
                int count = 0;

                public void onTick(long millisUntilFinished) {
                    count++;

                    if (moCareSyncHistoryTotalSeconds != -1) {
                        // Totals over 120 seconds add a note asking the user to wait; each message
                        // shows the record number, the record count and the total minus the ticks
                        // so far.
                        if (moCareSyncHistoryTotalSeconds > 120) {
                            mProgressDialog.setMessage(msg +
                                    "\n同步第 " + moCareSyncHistoryCurrentNumber + " 筆，共 " + moCareSyncHistoryCount + " 筆" +
                                    "\n剩餘秒數: " + (moCareSyncHistoryTotalSeconds - count) +
                                    "\n(資料量大，同步時間較長，請您耐心等候)");
                        } else {
                            mProgressDialog.setMessage(msg +
                                    "\n同步第 " + moCareSyncHistoryCurrentNumber + " 筆，共 " + moCareSyncHistoryCount + " 筆" +
                                    "\n剩餘秒數: " + (moCareSyncHistoryTotalSeconds - count));

                        }
                    } else {
                        mProgressDialog.setMessage(msg);
                    }

                    // The bar is ticks over total seconds as a percentage; 30 ticks of 120 gives
                    // 0.25, shown as 25.
                    float progress = (float) count / moCareSyncHistoryTotalSeconds;
                    mProgressDialog.setProgress(Integer.valueOf(Math.round(progress * 100)));
                }

                public void onFinish() {
                    count = 0;
                    // When the countdown runs out, a zero delay checks the dialog at once and
                    // reports failure if it is still showing.
                    timeOutRemoveDialog(0, mProgressDialog);
                }
            }.start();

            // A second check is scheduled for the same length through a handler; whichever check
            // runs first while the dialog is still up dismisses it, so the later one finds nothing
            // showing.
            timeOutRemoveDialog((long) (moCareSyncHistoryTotalSeconds * 1000), mProgressDialog);
        } else {
            // With no total yet, as right after the sync button is pressed, a spinner is shown
            // until a broadcast brings the total.
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        mProgressDialog.show();

    }

    /**
     * Shows an indeterminate snack progress bar whose maximum is the stored total over 1000; the
     * data listener then moves its progress through the manager, and display ID 100 is passed to
     * the manager's display listener.
     */
    public void showLoadingDialogNew(final String msg) {
        SnackProgressBar progressSnackBar = new SnackProgressBar(300, msg)
                .setIsIndeterminate(true)
                .setShowProgressPercentage(true)
                .setProgressMax((int)(moCareSyncHistoryTotalSeconds / 1000))
                .setAction("DISMISS", new SnackProgressBar.OnActionClickListener() {
                    @Override
                    public void onActionClick(){
                    }
                });

        // Show the SnackProgressBar with a display id
        int onDisplayId = 100;
        mSnackProgressBarManager.show(progressSnackBar, -2, onDisplayId);

        mSnackProgressBarManager.setProgress(1);

    }

    /**
     * The handler is created on the calling thread's looper. After the delay, a dialog still
     * showing means the sync did not finish in time: it is dismissed and a failure toast and an
     * alert offering retry or cancel appear. Retry runs the whole sync again; cancel only closes
     * the alert. A finished sync closes the dialog first, so the check then does nothing.
     */
    public void timeOutRemoveDialog(long timeOutInMiles, final Dialog d) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (d.isShowing()) {
                    d.dismiss();

                    // 顯示重試或取消同步的 Dialog
                    Toast.makeText(mContext, "歷史紀錄同步失敗", Toast.LENGTH_LONG).show();

                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                    builder.setPositiveButton("重試", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            oCareHistoryDataSync();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    builder.setTitle("歷史紀錄同步失敗");

                    AlertDialog dialog = builder.create();
                    dialog.show();

                }
            }
        }, timeOutInMiles);
    }

    /**
     * The timer is nulled after cancelling, so a second call does nothing.
     */
    private void cancelSyncCountDownTimer() {
        if (mSyncCountDownTimer != null) {
            mSyncCountDownTimer.cancel();
            mSyncCountDownTimer = null;
        }
    }

    /**
     * 取消讀取
     */
    public static void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
            mProgressDialog.dismiss();
        }
    }

    /**
     * The counters go back to -1 so showLoadingDialog opens the spinner, and any snack bars are
     * cleared; the dialog is up before the inherited device commands are sent, and a later
     * broadcast with status 2 swaps it for the countdown.
     */
    private void oCareHistoryDataSync() {
        moCareSyncHistoryCurrentNumber = -1;
        moCareSyncHistoryCount = -1;
        moCareSyncHistoryTotalSeconds = -1;

        if (mSnackProgressBarManager != null) {
            mSnackProgressBarManager.dismissAll();
        }
        showLoadingDialog("歷史紀錄同步中...");
        getOCareOdiAndT90Data();
        setOCareDataTransferMode();
    }

    /**
     * Runs every second on the inherited handler and reads the inherited mConnected flag. While
     * connected it shows green connected text and, for oCare devices, the sync button; while
     * disconnected it hides the power badge and, for oCare devices, the sync button, and shows red
     * text.
     */
    public Runnable checkConnectStatus = new Runnable() {
        @Override
        public void run() {
            if (mConnected) {
                mConnectStatusTV.setText("● " + getString(R.string.dashboardChartPage_connected));
                mConnectStatusTV.setTextColor(Color.parseColor("#FF46A58B"));

                if (mSelectedDevice != null && mSelectedDevice.getDevice_name().contains("oCare")) {
                    btnSyncRecord.setVisibility(View.VISIBLE);
                }
            } else {
                mPowerStatusLL.setVisibility(View.GONE);
                mConnectStatusTV.setText("● " + getString(R.string.dashboardChartPage_not_connected));
                mConnectStatusTV.setTextColor(Color.parseColor("#FFD80808"));

                if (mSelectedDevice != null && mSelectedDevice.getDevice_name().contains("oCare")) {
                    btnSyncRecord.setVisibility(View.GONE);
                }
            }

            mHandler.postDelayed(this, 1000);

        }
    };

    // ********** Interface ********** //
    public interface CallbackInterface {
        /**
         * Implemented by the parent fragment to switch to the history chart; the view-record
         * button is the caller shown here.
         */
        void changeToChartFragment(int category, Date selectedDate, DeviceProfile selectedDevice, String highlightOdi);
    }
}
