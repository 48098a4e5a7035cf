/*
 * Shows a live chart for one group member's Bluetooth meter and stores each reading the meter
 * reports, either temperature (category 11) or blood oxygen (category 12). newInstance packs the
 * category, member, date and device into the arguments. onCreate unpacks them and puts the
 * device's address in the inherited addrs map. It then starts the inherited connection and
 * installs a listener whose notifications detect the meter on a worker thread and call
 * setInformation. onCreateView sets the action bar title and hides every chart panel, and
 * createChart shows only the panels that match the category and the device model. setInformation
 * turns the meter's first stored record into one or two RealTimeData rows, inserts them, and then
 * defers to the superclass for models containing TM10 or TD8255.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.RealTimeData;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.chart.RealTimeBloodOxygenChart;
import com.bririlix.ap5.asushealthcare.chart.RealTimeTemperatureChart;
import com.bririlix.ap5.asushealthcare.daoImpl.RealTimeDataDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDailyInfoReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.DashboardPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SummaryReturnData;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceModel;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.utils.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.record.BloodPressureRecord;
import com.velveria.pclinklibrary.meter.record.SpO2Record;
import com.velveria.pclinklibrary.meter.record.TemperatureRecord;
import com.velveria.pclinklibrary.meter.record.WeightScaleRecord;
import com.velveria.pclinklibrary.meter.util.MeterManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DashboardBleChartFragment extends BleFragment{

    /**
     * Argument bundle keys; newInstance writes and onCreate reads with the same constants, so
     * changing one side alone silently drops that argument.
     */
    private final static String catagoryKey = "CATAGORY";
    private final static String mSelectedDeviceKey = "SELECTED_DEVICE";
    private final static String selectedGroupMemberKey = "SELECTED_GROUP_MEMBER";
    private final static String selectedDateKey = "SELECTED_DATE";

    private String TAG = "DashboardBleChartFragment";

    private boolean isServiceFinish = false;
    private boolean isStaticSummaryFinish = false;
    private boolean isChartCreated = false;

    private CoordinatorLayout mMainCL;
    private ProgressBar mHeaderProgressbar;
    private CombinedChart mRealTimeCombinedChart;
    private RealTimeTemperatureChart mRealTimeTemperatureChart;
    private RealTimeBloodOxygenChart mRealTimeBloodOxygenChart;
    /**
     * 11 selects the temperature branch and 12 the blood oxygen branch, both for the title in
     * onCreateView and for the panels in createChart; any other value leaves every panel hidden
     * and the title unchanged.
     */
    private int mCategory;
    private Date mSelectedDate;
    private DeviceProfile mSelectedDevice;

    private Group mSelectedGroupMember;
    private UserProfile mLoginUserProfile;

    private SummaryReturnData mSummaryReturnData;
    private BabyDailyInfoReturnData mBabyDailyInfoReturnData;

    /**
     * Static, so it holds whichever parent was assigned last by any instance; onCreate assigns it
     * again from the actual parent so the record button reaches the current parent.
     */
    private static CallbackInterface mCallback;
    private LogService mLogService;

    private TextView noDataTitle;
    private TextView noDataDesc;
    private View mNoDataView;

    private LinearLayout mRealTimeDataLL;
    private LinearLayout mRealTimeTemperatureDataLL;
    private LinearLayout mRealTimeBloodOxygenDataLL;
    private Button btnRecord;

    private Tracker mTracker;

    public DashboardBleChartFragment() {

    }

    /**
     * Stores the arguments and records the parent as the callback; a parent that does not
     * implement CallbackInterface is logged through LogService instead of throwing, and any
     * earlier callback stays in place.
     */
    public static DashboardBleChartFragment newInstance(Fragment parentFragment,int category, Group selectedGroupMember,  Date selectedDate, DeviceProfile selectedDevice) {
        Log.i("Fiter", "DashboardChartFragmentnewInstance");

        DashboardBleChartFragment fragment = new DashboardBleChartFragment();
        Bundle args = new Bundle();
        args.putInt(catagoryKey, category);
        args.putSerializable(selectedGroupMemberKey, selectedGroupMember);
        args.putSerializable(selectedDateKey, selectedDate);
        args.putSerializable(mSelectedDeviceKey, selectedDevice);
        fragment.setArguments(args);

        try {
            mCallback = (CallbackInterface)parentFragment;
        } catch (ClassCastException e) {
            LogService logService = new LogService();
            logService.postErrorMessage(MainActivity.nick_Name, "DashboardBleChartFragment(" + parentFragment.toString() + "):", null, e);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the parent again here also covers instances the system recreates without going
        // through newInstance.
        if (getParentFragment() instanceof CallbackInterface) {
            mCallback = (CallbackInterface) getParentFragment();
        }

        Log.i("Fiter", "test-" + TAG + " onCreate");

        try {
            mLogService = new LogService();

            // Obtain the shared Tracker instance.
            HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
            mTracker = application.getDefaultTracker();

            if (getArguments() != null) {
                mCategory = getArguments().getInt(catagoryKey);
                mSelectedGroupMember = (Group)getArguments().getSerializable(selectedGroupMemberKey);
                mSelectedDate = (Date) getArguments().getSerializable(selectedDateKey);
                mSelectedDevice = (DeviceProfile) getArguments().getSerializable(mSelectedDeviceKey);
                // The device's service customer ID is converted to text and compared with the
                // member's ID; only when they match is the device's BLE ID stored under the first
                // paired-meter key, in an addrs map created if it is still null.
                if (mSelectedDevice != null && String.valueOf(mSelectedDevice.getServiceCusID()).equals(mSelectedGroupMember.getCusID())) {
                    if (addrs == null) {
                        addrs = new HashMap<>();
                    }
                    addrs.put("BLE_PAIRED_METER_ADDR_0",mSelectedDevice.getBleID());
                }

                LoginData loginData = LoginData.getInstance(getActivity());
                mLoginUserProfile = loginData.getLoginUserProfile();
            }

            connectDevice();

            // Each characteristic notification starts its own thread and prepares a Looper on it.
            // The thread detects the meter on the inherited connection, sets the meter's clock to
            // the phone's current time and stores the reading through setInformation.
            bLeConnectedListener = new BLeConnectedListener() {
                @Override
                public void onCharacteristicChanged_Notify(BluetoothGatt bluetoothGatt, final BluetoothGattCharacteristic characteristic) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();

                            try {
                                abstractMeter = MeterManager.detectConnectedMeter(mAndroidBluetoothConnection);
                                abstractMeter.setSystemClock(new Date());

                                setInformation();
                            } catch (Exception e1) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(getActivity(), R.string.self_measure_device_busy, Toast.LENGTH_SHORT).show();
                                        resetConnection();
                                        connectDevice();
                                    }
                                });
                            }

                            Looper.myLooper().quitSafely();
                            Looper.loop();
                        }
                    }).start();
                }

            };
        } catch(Exception e) {
            mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardBleChartFragment(onCreate):", null, e);
            Log.i("Fiter", "test-" + TAG + " onCreate e " + e.toString() + " " + new Gson().toJson(e.getStackTrace()));

            LoginData loginData = LoginData.getInstance(getActivity());
            mLoginUserProfile = loginData.getLoginUserProfile();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard_blechart, container, false);

        ActionBar ab = ((MainActivity)getActivity()).getSupportActionBar();
        if(ab != null) {
            ab.setHomeAsUpIndicator(null);
            // The title is the member's nickname, then the possessive string, then the category
            // label; other categories keep the existing title.
            switch (mCategory) {
                case 11:
                    ab.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartPage_s) + " " + getString(R.string.dashboardBleChartPage_temperature_class));
                    break;
                case 12:
                    ab.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartPage_s) + " " + getString(R.string.dashboardBleChartPage_blood_oxygen_class));
                    break;
            }
        }

        // Looked up in the activity's layout, not in this fragment's view.
        mMainCL = (CoordinatorLayout)getActivity().findViewById(R.id.cl_main);
        mRealTimeCombinedChart = (CombinedChart)view.findViewById(R.id.realtime_combined_chart);
        // Every panel starts hidden; createChart reveals panels by category, and it shows the
        // combined chart only for a supported model, so for other devices the chart stays hidden.
        mRealTimeCombinedChart.setVisibility(View.GONE);
        mRealTimeDataLL = (LinearLayout)view.findViewById(R.id.ll_realtimedata);
        mRealTimeDataLL.setVisibility(View.GONE);
        mRealTimeTemperatureDataLL = (LinearLayout)view.findViewById(R.id.ll_currenttemperature);
        mRealTimeTemperatureDataLL.setVisibility(View.GONE);
        mRealTimeBloodOxygenDataLL = (LinearLayout)view.findViewById(R.id.ll_currentbloodoxygen);
        mRealTimeBloodOxygenDataLL.setVisibility(View.GONE);

        // Text the chart shows while it has no data, with the title and the description on
        // separate lines.
        mRealTimeCombinedChart.setNoDataText(getString(R.string.dashboardBleChartPage_no_data) + "\n" + getString(R.string.dashboardBleChartPage_no_datadesciption));

        btnRecord = (Button)view.findViewById(R.id.btnWatchHistoryRecord);
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the history chart for the same category, date and device with an empty
                // chart division; this relies on mCallback having been set in newInstance or
                // onCreate.
                mCallback.changeToChartFragment(mCategory, mSelectedDate, mSelectedDevice, "");
            }
        });

        // Centered, anti-aliased dark grey text at 14dp, converted to pixels for the screen
        // density, handed to the chart's setPaint together with 7.
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(Utils.convertDpToPixel(14));
        mRealTimeCombinedChart.setPaint(p, 7);

        String deviceID = "";
        if (mSelectedDevice != null) {
            deviceID = mSelectedDevice.getDeviceID();
        }
        createChart(mCategory, false);

        return view;
    }

    @Override
    public void onDestroy() {
        Log.i("Fiter", "test-" + TAG + " onDestroy");

        if (mRealTimeTemperatureChart != null) {

        }
        if (mRealTimeBloodOxygenChart != null) {
            // Only the blood oxygen chart has its handler callbacks removed here.
            mRealTimeBloodOxygenChart.removeHandlerCallbacks();
        }
        super.onDestroy();
    }

    /**
     * Both branches build post parameters from the member's ID, the selected date formatted as
     * yyyy-MM-dd in the US locale, and the device ID, or "No Device" when there is no device. Only
     * the member ID and the device ID are passed on to the chart, in the MEASURE_ bundle. The
     * isRealTime argument is not read.
     */
    private void createChart(int catagory, boolean isRealTime) {
        Log.i("Fiter", "test-chart category" + String.valueOf(catagory));

        if (catagory == 11) {
            // For category 11 the real-time and temperature panels are shown whatever the device,
            // so the labels appear even when no chart is built.
            mRealTimeDataLL.setVisibility(View.VISIBLE);
            mRealTimeTemperatureDataLL.setVisibility(View.VISIBLE);

            DashboardPostParams dashboardPostParams = new DashboardPostParams();
            dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dashboardPostParams.setInterval(sdf.format(mSelectedDate));
            if (mSelectedDevice != null) {
                dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
            } else {
                dashboardPostParams.setDeviceId("No Device");
            }

            DeviceModel deviceModel = mSelectedDevice != null ? mSelectedDevice.getDeviceModel() : null;
            Log.i("Fiter", "test-chart " + (deviceModel != null ? deviceModel.getModel() : null));
            // Model matching here is exact, while setInformation uses contains; a model name such
            // as "TM10X" stores readings but gets no chart.
            if (deviceModel != null && deviceModel.getModel().equals("TM10")) {
                Bundle arg = new Bundle();
                arg.putString("MEASURE_CusID", mSelectedGroupMember.getCusID());
                arg.putString("MEASURE_DeviceID", dashboardPostParams.getDeviceId());
                mRealTimeCombinedChart.setVisibility(View.VISIBLE);
                // The chart receives the combined chart view and the real-time panel and draws
                // through them; invalidate forces the first redraw after createView.
                mRealTimeTemperatureChart = new RealTimeTemperatureChart(getActivity(), mRealTimeCombinedChart, mRealTimeDataLL,arg);
                mRealTimeTemperatureChart.createView();
                mRealTimeCombinedChart.invalidate();
            }

            //GoogleAnalytics
            mTracker.setScreenName("Dashboard ContinuousTemperature Chart");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Send an Event.
            mTracker.send(new HitBuilders.EventBuilder().setCategory("Dashboard ContinuousTemperature Chart").setAction(MainActivity.cusID).build());

        } else if (catagory == 12) {
            mRealTimeBloodOxygenDataLL.setVisibility(View.VISIBLE);

            DashboardPostParams dashboardPostParams = new DashboardPostParams();
            dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dashboardPostParams.setInterval(sdf.format(mSelectedDate));
            if (mSelectedDevice != null) {
                dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
            } else {
                dashboardPostParams.setDeviceId("No Device");
            }

            DeviceModel deviceModel = mSelectedDevice != null ? mSelectedDevice.getDeviceModel() : null;
            Log.i("Fiter", "test-chart " + (deviceModel != null ? deviceModel.getModel() : null));
            // For category 12, the chart and also the analytics hits depend on the device having a
            // model; with no model, only the oxygen panel label is shown.
            if (deviceModel != null) {
                Log.i("Fiter", "test-chart not null");
                if (deviceModel.getModel().equals("TD8255")) {
                    Bundle arg = new Bundle();
                    arg.putString("MEASURE_CusID", mSelectedGroupMember.getCusID());
                    arg.putString("MEASURE_DeviceID", dashboardPostParams.getDeviceId());
                    mRealTimeCombinedChart.setVisibility(View.VISIBLE);
                    mRealTimeDataLL.setVisibility(View.VISIBLE);
                    mRealTimeBloodOxygenChart = new RealTimeBloodOxygenChart(getActivity(), mRealTimeCombinedChart, mRealTimeDataLL, arg);
                    mRealTimeBloodOxygenChart.createView();
                    mRealTimeCombinedChart.invalidate();
                }
                //GoogleAnalytics
                mTracker.setScreenName("Dashboard BloodOxygen Chart");
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                // Send an Event.
                mTracker.send(new HitBuilders.EventBuilder().setCategory("Dashboard BloodOxygen Chart").setAction(MainActivity.cusID).build());
            }
        }
    }

    @Override
    public void setInformation() {
        Log.i("Fiter", "test-" + TAG + " setInformation");
        if (abstractMeter != null) {
            // Index 0 of the current user's storage is read again on every notification, so each
            // call saves whatever record sits in that slot.
            AbstractRecord record = abstractMeter.getStorageDataRecord(0, PCLinkLibraryEnum.User.CurrentUser);
            RealTimeData realTimeData = null;
            RealTimeData spo2RealTimeData = null;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            if (record instanceof BloodPressureRecord || record instanceof WeightScaleRecord) {
            } else if (record instanceof TemperatureRecord) {
                TemperatureRecord temperatureRecord = (TemperatureRecord)record;
                realTimeData = new RealTimeData();
                realTimeData.setLoginCusId(mLoginUserProfile.getCusID());
                realTimeData.setCusId(mSelectedGroupMember.getCusID());
                realTimeData.setDeviceId(mSelectedDevice.getDeviceID());
                realTimeData.setCategory(1);
                realTimeData.setIsSync(false);
                // Formatted as yyyy-MM-dd HH:mm:ss, so a record taken at 9:05:03 pm is stored with
                // the time 21:05:03.
                realTimeData.setMeasureTime(sdf.format(temperatureRecord.getMeasureTime()));
                realTimeData.setValue(String.valueOf(temperatureRecord.getObjectTemperatureValue()));
            } else if (record instanceof SpO2Record) {
                // SpO2 and pulse are stored as two records
                SpO2Record spo2Record = (SpO2Record)record;
                realTimeData = new RealTimeData();
                realTimeData.setLoginCusId(mLoginUserProfile.getCusID());
                realTimeData.setCusId(mSelectedGroupMember.getCusID());
                realTimeData.setDeviceId(mSelectedDevice.getDeviceID());
                realTimeData.setCategory(3);
                realTimeData.setIsSync(false);
                // Each of the two rows takes its own reading of the current time, so their stamps
                // can differ by one second if a second boundary falls between the two calls.
                realTimeData.setMeasureTime(sdf.format(Calendar.getInstance().getTime()));
                realTimeData.setValue(String.valueOf(spo2Record.getSpO2()));

                spo2RealTimeData = new RealTimeData();
                spo2RealTimeData.setLoginCusId(mLoginUserProfile.getCusID());
                spo2RealTimeData.setCusId(mSelectedGroupMember.getCusID());
                spo2RealTimeData.setDeviceId(mSelectedDevice.getDeviceID());
                spo2RealTimeData.setCategory(2);
                spo2RealTimeData.setIsSync(false);
                spo2RealTimeData.setMeasureTime(sdf.format(Calendar.getInstance().getTime()));
                spo2RealTimeData.setValue(String.valueOf(spo2Record.getPulse()));
            }

            // Single-row path; for blood pressure and weight records realTimeData is still null
            // here, so nothing is inserted.
            if (!(record instanceof SpO2Record) && realTimeData != null) {
                try {
                    RealTimeDataDaoImpl realTimeDataDao = new RealTimeDataDaoImpl(getActivity());
                    realTimeDataDao.insertRealTime(realTimeData);
                } catch (Exception e) {
                    Log.i("Fiter", "setInformation RealTime 1" + e.toString());
                }

            }

            // The two SpO2 rows are handed to insert2RecordRealTime together, in one call, rather
            // than inserted one after the other.
            if (record instanceof SpO2Record && realTimeData != null && spo2RealTimeData != null) {
                try {
                    RealTimeDataDaoImpl realTimeDataDao = new RealTimeDataDaoImpl(getActivity());
                    realTimeDataDao.insert2RecordRealTime(realTimeData, spo2RealTimeData);
                } catch (Exception e) {
                    Log.i("Fiter", "setInformation RealTime 2" + e.toString());
                }
            }

        }

        // This runs even when no meter was detected. Only models containing TM10 or TD8255 pass on
        // to the superclass, with TM10 pausing 30 ms first; other models never reach
        // super.setInformation.
        if (mSelectedDevice.getDeviceModel().getModel().contains("TM10")) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            super.setInformation();
        } else if (mSelectedDevice.getDeviceModel().getModel().contains("TD8255")) {
            super.setInformation();
        }

    }

    /**
     * Implemented by the parent fragment to switch from the live view to the history chart.
     */
    public interface CallbackInterface{
        public void changeToChartFragment(int category, Date selectedDate, DeviceProfile mSelectedDevice, String chartDivision);
    }
}
