/*
 * Reads measurements from paired Bluetooth LE meters and lets the user upload them for one user
 * profile. onCreateView loads the saved device list from shared preferences into addrs, and
 * onResume calls connectDevice, which opens a listening connection on a worker thread with its own
 * Looper. Connection state messages pass through mBTConnectionHandler and meterCommuHandler until
 * a scanned device is connected. A notification then makes a second thread read the meter's latest
 * record, show it through setInformation, turn the meter off, drop the connection and listen again
 * while the fragment is resumed. saveSelfMeasureRecord sends whichever readings are checked, and
 * onPause and onDestroyView disconnect and stop the background work.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.SelfMeasure.AddHealthCareInfoParams;
import com.bririlix.ap5.asushealthcare.entities.SelfMeasure.BloodPressure;
import com.bririlix.ap5.asushealthcare.entities.SelfMeasure.MeasureDevice;
import com.bririlix.ap5.asushealthcare.entities.SelfMeasure.Temperature;
import com.bririlix.ap5.asushealthcare.entities.SelfMeasure.Weight;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.SelfMeasureService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velveria.pclinklibrary.android.bluetooth.util.BluetoothUtil;
import com.velveria.pclinklibrary.connection.AndroidBluetoothConnection;
import com.velveria.pclinklibrary.connection.util.ConnectionManager;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;
import com.velveria.pclinklibrary.exceptions.CommunicationTimeoutException;
import com.velveria.pclinklibrary.exceptions.ExceedRetryTimesException;
import com.velveria.pclinklibrary.exceptions.NotConnectSerialPortException;
import com.velveria.pclinklibrary.exceptions.NotSupportMeterException;
import com.velveria.pclinklibrary.meter.AbstractMeter;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;
import com.velveria.pclinklibrary.meter.record.BloodPressureRecord;
import com.velveria.pclinklibrary.meter.record.SpO2Record;
import com.velveria.pclinklibrary.meter.record.TemperatureRecord;
import com.velveria.pclinklibrary.meter.record.WeightScaleRecord;
import com.velveria.pclinklibrary.meter.util.MeterManager;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

public class AddSelfMeasureFragment extends Fragment {
    /**
     * Single cached fragment that newInstance hands out.
     */
    private static AddSelfMeasureFragment instance = null;
    /**
     * Bundle key under which newInstance stores the profile and onCreateView reads it back.
     */
    private static String user_profile_key = "USER_PROFILE_KEY";
    private UserProfile mUserProfile;
    /**
     * Upload progress dialog, created in saveSelfMeasureRecord and set back to null by
     * dismissProcessDialog.
     */
    private ProgressDialog mProcessDialog = null;

    /**
     * Every call returns the same fragment object and replaces its arguments with a bundle holding
     * the given profile.
     */
    public static AddSelfMeasureFragment newInstance(UserProfile userProfile) {

        if (instance == null) {
            instance = new AddSelfMeasureFragment();
        }
        try {
            Bundle bundle = new Bundle();

            bundle.putSerializable(user_profile_key, userProfile);

            instance.setArguments(bundle);

        } catch (Exception err) {
            // On any exception the instance is still returned, holding whichever arguments it had
            // before.
            err.getMessage();
        }

        return instance;

    }


    private CheckBox cbTemp, cbBlood, cbWeight;

    private TextView systolicValue, diastolicValue, pulseValue, bpMeasureTime, weightValue, wgMeasureTime, tempValue,
            tpMeasureTime, scanDeviceDot, measureDeviceList;

    /**
     * Looks up the reading views, then hides and disables all three checkboxes. setInformation
     * reveals and enables a box only after its kind of reading arrives, and saveSelfMeasureRecord
     * counts a box only while it is enabled.
     */
    private void initView(View view) {

        systolicValue = (TextView) view.findViewById(R.id.tv_systolic_value);
        diastolicValue = (TextView) view.findViewById(R.id.tv_diastolic_value);
        pulseValue = (TextView) view.findViewById(R.id.tv_pulse_value);
        bpMeasureTime = (TextView) view.findViewById(R.id.tv_bp_measure_time);

        weightValue = (TextView) view.findViewById(R.id.tv_weight_value);
        wgMeasureTime = (TextView) view.findViewById(R.id.tv_weight_measure_time);
        tempValue = (TextView) view.findViewById(R.id.tv_temp_value);
        tpMeasureTime = (TextView) view.findViewById(R.id.tv_temp_measure_time);
        scanDeviceDot = (TextView) view.findViewById(R.id.tv_scan_device_dot);

        measureDeviceList = (TextView) view.findViewById(R.id.tv_measure_device_list);

        cbBlood = (CheckBox) view.findViewById(R.id.cb_blood_pressure);
        cbTemp = (CheckBox) view.findViewById(R.id.cb_temp);
        cbWeight = (CheckBox) view.findViewById(R.id.cb_weight);

        // init disable
        cbBlood.setVisibility(View.INVISIBLE);
        cbBlood.setEnabled(false);
        cbTemp.setVisibility(View.INVISIBLE);
        cbTemp.setEnabled(false);
        cbWeight.setVisibility(View.INVISIBLE);
        cbWeight.setEnabled(false);
    }


    /**
     * Gatt of the last device that sent a notification, set in onCharacteristicChanged_Notify.
     */
    private BluetoothGatt mBluetoothGatt;

    /**
     * Codes handled by meterCommuHandler. connectDevice posts the connecting and failure codes,
     * and mBTConnectionHandler posts the scanned-device code.
     */
    public final static int MESSAGE_STATE_CONNECTING = 1;
    public final static int MESSAGE_STATE_CONNECT_FAIL = 2;
    public final static int MESSAGE_STATE_CONNECT_DONE = 3;
    public final static int MESSAGE_STATE_CONNECT_NONE = 4;
    public final static int MESSAGE_STATE_CONNECT_METER_SUCCESS = 5;
    public final static int MESSAGE_STATE_CHECK_METER_INFORMATION = 6;
    public final static int MESSAGE_STATE_CHECK_METER_BT_DISTENCE = 7;
    public final static int MESSAGE_STATE_CHECK_METER_BT_DISTENCE_FAIL = 8;
    public final static int MESSAGE_STATE_NOT_SUPPORT_METER = 9;
    public final static int MESSAGE_STATE_NOT_CONNECT_SERIAL_PORT = 10;
    public final static int MESSAGE_STATE_SCANED_DEVICE = 11;

    /**
     * Meter detected on the current connection; both the state handler and the notify worker
     * reassign it.
     */
    private AbstractMeter meter;
    private AndroidBluetoothConnection mConnection;
    /**
     * Looper of the listening thread started by connectDevice. It is volatile because that thread
     * writes it while the main thread reads it to quit it.
     */
    private volatile Looper mConnectLooper;
    /**
     * Paired meter addresses keyed BLE_PAIRED_METER_ADDR_0, _1 and so on, built in onCreateView
     * and handed to each new connection.
     */
    Map<String, String> addrs;
    /**
     * Latest readings. Each setInformation call overwrites them, and saveSelfMeasureRecord sends
     * them as they stand.
     */
    private Weight mWeight = new Weight();
    private BloodPressure mBloodPressure = new BloodPressure();
    private Temperature mTemperature = new Temperature();
    private SelfMeasureService selfMeasureService;
    /**
     * Dot animation thread. Null means no animation is running, which lets scanDeviceDotAnimate
     * start at most one thread and lets onPause clear it.
     */
    private Thread scanDeviceThread;

    /**
     * Called from the animation thread, so the text change is posted to the UI thread; nothing
     * happens once the fragment has no activity.
     */
    private void setScanDeviceDot(String text){
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AddSelfMeasureFragment.this.scanDeviceDot.setText(text);
                }
            });
        }
    }

    /**
     * Cycles the dot text through four frames, one every 500 ms. Trace: temp starts at 1000, so
     * the text is empty and temp becomes 2000. The next pass shows one dot and sets 3000, then two
     * dots and 4000. Then three dots appear, temp resets to 0 and the add makes it 1000 again, so
     * a full cycle takes 2 seconds.
     */
    private void scanDeviceDotAnimate(){
        if(scanDeviceThread == null) {
            scanDeviceThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int temp = 1000;
                    while (true) {
                        try {
                            if (temp <= 1000) {
                                setScanDeviceDot("");
                            } else if (temp <= 2000) {
                                setScanDeviceDot(".");
                            } else if (temp <= 3000) {
                                setScanDeviceDot("..");
                            } else if (temp <= 4000) {
                                setScanDeviceDot("...");
                                temp = 0;
                            }
                            temp = temp + 1000;
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }

                    }
                }
            });
            scanDeviceThread.start();
        }
    }

    private String TAG = "SelfMeasureDetail";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Requires arguments holding a profile under user_profile_key, as newInstance provides.
        mUserProfile = (UserProfile) getArguments().getSerializable(user_profile_key);
        addrs = new HashMap<String, String>();
        getActivity().setTitle(mUserProfile.getNickName());
        View view = inflater.inflate(R.layout.fragment_self_measure_detail, container, false);

        initView(view);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key drops the live connection. The listener is detached first so that
                // callbacks caused by the disconnect do not reach mLeConnectedListener.
                if (keyCode == KeyEvent.KEYCODE_BACK && mConnection != null) {
                    mConnection.setLeConnectedListener(null);
                    mConnection.LeDisconnect();
                }
                return true;
            }
        });


        //get smas device for get measure value.

        SharedPreferences sharedPref = getActivity().getSharedPreferences("MEASURE_DEVICE", Context.MODE_PRIVATE);

        // Device list saved as a JSON array of MeasureDevice. An empty string means no list is
        // saved, which leaves addrs empty and the device label as the layout sets it.
        String checkedDevice = sharedPref.getString("MEASURE_DEVICE_LIST", "");
        if (!"".equals(checkedDevice)) {
            int i = 0;

            StringBuilder tempList = new StringBuilder();


            Type collectionType = new TypeToken<List<MeasureDevice>>() {
            }.getType();
            List<MeasureDevice> checkDeviceList = new Gson().fromJson(checkedDevice, collectionType);

            for (MeasureDevice mObj : checkDeviceList) {

                // Skips entries with no address or with a blood oxygen model ID. i increments only
                // for kept entries, so the keys stay consecutive from 0.
                if (mObj.getDeviceAddress() != null && !mObj.getDeviceAddress().isEmpty() && !Constants.DeviceModelIDList.bloodOxygen.contains(mObj.getDeviceModelID())) {
                    addrs.put("BLE_PAIRED_METER_ADDR_" + (i++), mObj.getDeviceAddress());
                    tempList.append(mObj.getDeviceName() + ", ");
                }
            }
            if (tempList.length() > 0) {
                // Removes the last comma. For example, names A and B build "A, B, " (6 chars), and
                // deleting index 4 leaves "A, B " with a trailing space.
                tempList.deleteCharAt(tempList.length() - 2);
            }
            measureDeviceList.setText(tempList);
        }
        // Starts the dot animation here, so the later call in onResume finds the thread already
        // set and does nothing.
        scanDeviceDotAnimate();

        return view;
    }

    /**
     * Sends only readings whose checkbox is both checked and enabled, meaning values that arrived
     * in setInformation and that the user left selected. With none selected it shows a prompt
     * instead.
     */
    public void saveSelfMeasureRecord() {
        if ((cbBlood.isChecked() && cbBlood.isEnabled()) || (cbWeight.isChecked() && cbWeight.isEnabled()) || (cbTemp.isChecked() && cbTemp.isEnabled())) {
            AddHealthCareInfoParams mHealthCareInfoParams = new AddHealthCareInfoParams();

            if (cbBlood.isChecked() && cbBlood.isEnabled()) {
                mHealthCareInfoParams.setBloodPressure(mBloodPressure);
            }
            if (cbWeight.isChecked() && cbWeight.isEnabled()) {
                mHealthCareInfoParams.setWeight(mWeight);
            }
            if (cbTemp.isChecked() && cbTemp.isEnabled()) {
                mHealthCareInfoParams.setTemperature(mTemperature);
            }
            mHealthCareInfoParams.setCusID(mUserProfile.getCusID());
            mHealthCareInfoParams.setAppType(2);

            // The dialog cannot be cancelled, so it stays until a service callback calls
            // dismissProcessDialog.
            mProcessDialog = new ProgressDialog(getActivity());
            mProcessDialog.setCancelable(false);
            SpannableString ss = new SpannableString(getString(R.string.self_measure_sending));
            // The dimension value in pixels is used as a relative size factor for the whole
            // message.
            ss.setSpan(new RelativeSizeSpan(getResources().getDimension(R.dimen.process_dialog_message_font_size)), 0, ss.length(), 0); // set size
            mProcessDialog.setMessage(ss);
            mProcessDialog.setIndeterminate(true);
            mProcessDialog.show();
            selfMeasureService = new SelfMeasureService(getActivity());

            selfMeasureService.callUploadHealthInfo(mHealthCareInfoParams, new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    dismissProcessDialog();
                    // HTTP 201 Created counts as success: result code 2 is set for the host
                    // activity and the activity is closed. Any other status is shown appended to
                    // the failure text.
                    if (statusCode == 201) {
                        getActivity().setResult(2);
                        Toast.makeText(getActivity(), getString(R.string.self_measure_send_success), Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.self_measure_failed1) + statusCode, Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Throwable error) {
                    dismissProcessDialog();
                    Toast.makeText(getActivity(), R.string.self_measure_failed2, Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            Toast.makeText(getActivity(), R.string.self_measure_choose, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onResume() {
        // Each resume opens a fresh listening connection; connectDevice quits the previous
        // listener Looper first.
        connectDevice();
        scanDeviceDotAnimate();
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stops the animation and clears the field so that the next onResume starts a new thread.
        scanDeviceThread.interrupt();
        scanDeviceThread = null;
        if (mConnection != null) {
            mConnection.setLeConnectedListener(null);
            mConnection.LeDisconnect();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Quitting the listener Looper lets that thread end once the view is gone.
        if (mConnectLooper != null) {
            mConnectLooper.quit();
        }
        if (mConnection != null) {
            mConnection.setLeConnectedListener(null);
            mConnection.LeDisconnect();
        }
        super.onDestroyView();
    }

    /**
     * Runs on the notify worker thread. It waits one second after the meter was told to turn off,
     * then disconnects with the listener detached. An interrupt during the wait skips the
     * disconnect.
     */
    private void resetConnection() {
        try {

            Thread.sleep(1000);
            Log.e(TAG, "==========================Disconnect GATT============================");

            mConnection.setLeConnectedListener(null);
            mConnection.LeDisconnect();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a thread that creates a connection reporting to mBTConnectionHandler, gives it the
     * paired addresses and listens for LE devices. Each listed library exception is mapped to a
     * meterCommuHandler code.
     */
    private void connectDevice() {
        Log.e(TAG, "+++ CONNECT DEVICE +++");
        dismissProcessDialog();
        if (mConnectLooper != null) {
            mConnectLooper.quit();
        }
        new Thread(new Runnable() {
            public void run() {
                // The thread prepares its own Looper so it can loop after listening. The Looper is
                // published in mConnectLooper so that later calls can quit it.
                Looper.prepare();
                try {

                    meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_CONNECTING);
                    mConnection = ConnectionManager.createAndroidBluetoothConnection(mBTConnectionHandler);
                    // Passes the addresses collected in onCreateView with their count; an empty
                    // map gives a count of 0.
                    mConnection.updatePairedList(addrs, addrs.size());
                    try {
                        mConnection.setLeConnectedListener(mLeConnectedListener);
                        mConnection.LeListen();
                    } catch (CommunicationTimeoutException e) {
                        Toast.makeText(getActivity(), "Connect Timeout, Please check device is available.", Toast.LENGTH_SHORT).show();
                    }

                } catch (CommunicationTimeoutException e) {
                    Log.e(TAG, e.getMessage(), e);
                    meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_CONNECT_FAIL);
                } catch (NotSupportMeterException e) {
                    Log.e(TAG, "not support meter", e);
                    meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_NOT_SUPPORT_METER);
                } catch (NotConnectSerialPortException e) {
                    meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_NOT_CONNECT_SERIAL_PORT);
                } catch (ExceedRetryTimesException e) {
                    meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_NOT_SUPPORT_METER);
                }
                // Reached after LeListen returns or one of the listed exceptions is handled; the
                // thread then loops until something quits its Looper.
                mConnectLooper = Looper.myLooper();
                Looper.loop();
            }
        }).start();
    }

    /**
     * Receives GATT callbacks from the connection. Only two of them act: a completed descriptor
     * write reports the device as connected, and a notification starts reading a record.
     */
    private final AndroidBluetoothConnection.LeConnectedListener mLeConnectedListener = new AndroidBluetoothConnection.LeConnectedListener() {
        @Override
        public void onConnectionTimeout() {
            Log.e(TAG, "onConnectionTimeout");
        }

        @Override
        public void onConnectionStateChange_Disconnect(final BluetoothGatt gatt, int status, int newState) {
            Log.e(TAG, "onConnectionStateChange_Disconnect, Status:" + status + ", newState" + newState);
        }

        @Override
        public void onDescriptorWrite_Complete(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, int status) {
            Log.e(TAG, "onDescriptorWrite_Complete");
            // Reports the gatt's device to the connection as connected once its descriptor write
            // completes.
            mConnection.LeConnected(gatt.getDevice());
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.e(TAG, "onCharacteristicChanged");
        }

        @Override
        public void onCharacteristicChanged_Notify(final BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.e(TAG, "onCharacteristicChanged_Notify: " + gatt.getDevice().getAddress());
            mBluetoothGatt = gatt;
            // The meter exchange runs on a new thread with a prepared Looper, off the callback
            // thread.
            new Thread(new Runnable() {
                public void run() {
                    Looper.prepare();
                    final AbstractRecord record;
                    try {
                        // Detects the meter type, sets its clock to the phone's time, then reads
                        // stored record index 0 for the current user.
                        meter = MeterManager.detectConnectedMeter(mConnection);
                        meter.setSystemClock(new Date());
                        record = meter.getStorageDataRecord(0, PCLinkLibraryEnum.User.CurrentUser);
                        // Views may only change on the UI thread, so the record is posted there
                        // for setInformation.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setInformation(record);
                            }
                        });
                        Log.e(TAG, "==========================turn Off Meter Start============================");
                        meter.turnOffMeterOrBluetooth(0);
                        Log.e(TAG, "==========================turn Off Meter End============================");
                    } catch (Exception e) {
                        final Activity busyHost = getActivity();
                        if (busyHost != null) busyHost.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(busyHost, R.string.self_measure_device_busy, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    // After success or failure the connection is dropped. Listening restarts only
                    // if the fragment is still resumed when the UI thread runs the check, so a
                    // paused fragment is not reconnected.
                    resetConnection();
                    final Activity host = getActivity();
                    if (host != null) host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isResumed()) connectDevice();
                        }
                    });

                    // Calling quitSafely before loop makes loop return at once, so this thread
                    // ends.
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }).start();
        }
    };

    /**
     * Bound to the Looper of the thread that constructs the fragment. Most codes only log or show
     * an alert naming the code. The scanned-device code looks up the paired device with the
     * address the connection reports and starts an LE connect to it.
     */
    private final Handler meterCommuHandler = new Handler(){
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, "meterCommuHandler: " + msg.what);
            switch (msg.what) {
                case MESSAGE_STATE_CONNECTING:
                    break;
                case MESSAGE_STATE_CONNECT_NONE:
                    showAlertDialog(getActivity(), "CONNECT_NONE");
                    break;
                case MESSAGE_STATE_CONNECT_FAIL:
                    showAlertDialog(getActivity(), "CONNECT_FAIL");
                    break;
                case MESSAGE_STATE_CONNECT_METER_SUCCESS:
                    showAlertDialog(getActivity(), "SUCCESS");
                    break;
                case MESSAGE_STATE_CHECK_METER_INFORMATION:
                    break;
                case MESSAGE_STATE_CHECK_METER_BT_DISTENCE:
                    showAlertDialog(getActivity(), "BT_DISTENCE");
                    break;
                case MESSAGE_STATE_CHECK_METER_BT_DISTENCE_FAIL:
                    showAlertDialog(getActivity(), "BT_DISTENCE_FAIL");
                    break;
                case MESSAGE_STATE_NOT_SUPPORT_METER:
                    showAlertDialog(getActivity(), "NOT_SUPPORT_METER");
                    break;
                case MESSAGE_STATE_NOT_CONNECT_SERIAL_PORT:
                    showAlertDialog(getActivity(), "NOT_CONNECT_SERIAL_PORT");
                    break;
                case MESSAGE_STATE_SCANED_DEVICE:
                    BluetoothDevice mBluetoothDevice = BluetoothUtil.getPairedDevice(mConnection.getConnectedDeviceAddress());
                    mConnection.LeConnect(getActivity(), mBluetoothDevice);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Receives the connection's own messages, since connectDevice passes this handler in. If no
     * meter is found in the connected state, whether by exception or by a null result, the handler
     * raises NotSupportMeterException and reports it in an alert.
     */
    private final Handler mBTConnectionHandler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            try {
                Log.i(TAG, "mBTConnectionHandler msgWhat: " + msg.what);
                switch (msg.what) {
                    case 1: // state change
                        Log.e(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                        switch (msg.arg1) {
                            case 4: // connected
                                try {
                                    meter = MeterManager.detectConnectedMeter(mConnection);
                                } catch (Exception e) {
                                    throw new NotSupportMeterException();
                                }
                                if (meter == null) {
                                    throw new NotSupportMeterException();
                                }
                                break;
                            case 6: // device scanned
                                meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_SCANED_DEVICE);
                                break;
                        }
                        break;
                    case 5: // toast
                        Log.e(TAG, "mBTConnectionHandler: MESSAGE_TOAST");
                        break;
                }
            } catch (NotSupportMeterException e) {
                Log.e(TAG, "mBTConnectionHandler: not support meter", e);
                showAlertDialog(getActivity(), "mBTConnectionHandler: not support meter");
            }
        }
    };

    /**
     * Fills the section that matches the record type and reveals, enables and checks its box so
     * that saveSelfMeasureRecord includes it. The time shown is the phone's clock when the record
     * is displayed, not a time read from the record.
     */
    private void setInformation(AbstractRecord tempRecord) {

        Log.e(TAG, "setInformation");

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        if (tempRecord instanceof BloodPressureRecord) {   // BloodPressure
            cbBlood.setVisibility(View.VISIBLE);
            cbBlood.setEnabled(true);
            cbBlood.setChecked(true);

            BloodPressureRecord record = (BloodPressureRecord) tempRecord;
            systolicValue.setText(String.valueOf(record.getSystolicValue()));
            diastolicValue.setText(String.valueOf(record.getDiastolicValue()));
            pulseValue.setText(String.valueOf(record.getPulseValue()));

            bpMeasureTime.setText(sdf.format(Calendar.getInstance().getTime()));

            mBloodPressure.setSystolicValue(record.getSystolicValue());
            mBloodPressure.setDiastolicValue(record.getDiastolicValue());
            mBloodPressure.setHeartRate(record.getPulseValue());
            mBloodPressure.setSourceType(9);
        } else if (tempRecord instanceof WeightScaleRecord) {        // WeightScale
            cbWeight.setVisibility(View.VISIBLE);
            cbWeight.setEnabled(true);
            cbWeight.setChecked(true);

            WeightScaleRecord record = (WeightScaleRecord) tempRecord;


            // Formats with one decimal in the default locale, so 65.27 becomes 65.3 where that
            // locale uses a dot. The same string is stored for upload.
            weightValue.setText(String.format("%.1f", record.getWeight()));
            wgMeasureTime.setText(sdf.format(Calendar.getInstance().getTime()));

            mWeight.setUnit(1);
            mWeight.setValue(String.format("%.1f", record.getWeight()));
            mWeight.setSourceType(9);
        } else if (tempRecord instanceof TemperatureRecord) {
            cbTemp.setVisibility(View.VISIBLE);
            cbTemp.setEnabled(true);
            cbTemp.setChecked(true);


            TemperatureRecord record = (TemperatureRecord) tempRecord;

            tempValue.setText(String.format("%.1f", record.getObjectTemperatureValue()));
            tpMeasureTime.setText(sdf.format(Calendar.getInstance().getTime()));
            Log.d("Temperature", "Temperature Measure Time: " + sdf.format(Calendar.getInstance().getTime()) );
            mTemperature.setValue(String.format("%.1f", record.getObjectTemperatureValue()));
            mTemperature.setSourceType(9);
        } else if (tempRecord instanceof SpO2Record) {
            SpO2Record record = (SpO2Record) tempRecord;
        }

    }

    /**
     * Clearing the field after dismiss makes repeated calls no-ops. connectDevice and both upload
     * callbacks call it.
     */
    private void dismissProcessDialog() {

        if (mProcessDialog != null) {
            Log.e(TAG, "dismissProcessDialog");
            mProcessDialog.dismiss();
            mProcessDialog = null;
        }

    }

    /**
     * Posts to the main Looper so that callers on any thread can show the dialog; the context is
     * used when the post runs.
     */
    public void showAlertDialog(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog
                        .setMessage(msg)
                        .setPositiveButton("OK", null)
                        .show();
            }
        });
    }
}
