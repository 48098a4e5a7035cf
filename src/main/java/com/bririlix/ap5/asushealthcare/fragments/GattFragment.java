/*
 * Base of the dashboard pages that talk to a BLE meter over GATT. connectDevice binds
 * BluetoothLeService, which connects to mDeviceAddress (the BLE id of the device the subclass
 * picked), and registers mGattUpdateReceiver. The receiver keeps mConnected up to date, stores
 * each reading for the login customer, the viewed member and the device (RealTimeData, and a
 * HistoryData row for a completed history sync), then hands the intent to gattListener.
 * realTimeDataRunnable asks the meter for a live SpO2 reading every second where the meter only
 * answers on request.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.bririlix.ap5.asushealthcare.HistoryData;
import com.bririlix.ap5.asushealthcare.RealTimeData;
import com.bririlix.ap5.asushealthcare.bluetoothlegatt.BluetoothLeService;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.HistoryDataDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.RealTimeDataDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringHistoryData;
import com.bririlix.ap5.asushealthcare.entities.Payloads.JsonPayload;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class GattFragment extends Fragment {
    private final static String TAG = GattFragment.class.getSimpleName();

    protected boolean mConnected = false;
    protected Handler mHandler = new Handler();
    protected BluetoothLeService mBluetoothLeService;
    protected boolean isBound = false;
    protected String mDeviceAddress;
    protected int mMeterCategory;
    protected GattListener gattListener;

    private String mLoginCusId = "", mMemberCusId = "", mDeviceId = "";
    private SimpleDateFormat sdf_yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public interface GattListener {
        void updateReceiverActionDataAvailable(Intent intent);
    }

    protected ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                return;
            }
            mBluetoothLeService.connect(mDeviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mBluetoothLeService = null;
        }
    };

    protected BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
                mConnected = true;
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                mConnected = false;
            } else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                saveReadings(intent.getExtras());
                if (gattListener != null) {
                    gattListener.updateReceiverActionDataAvailable(intent);
                }
            }
        }
    };

    // Every second, asks a SpO2 meter that only answers on request for its live reading
    protected Runnable realTimeDataRunnable = new Runnable() {
        @Override
        public void run() {
            if (mConnected && mBluetoothLeService != null
                    && mMeterCategory == Constants.DashboardCategory.BloodOxygenAndHeartRate) {
                mBluetoothLeService.writeVelveRiaCommand(Constants.VelveRiaCommand.spo2AndHeartRateRealTimeData);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Binds the BLE service, which then connects to mDeviceAddress; readings are stored for the
     * three ids given here.
     */
    public void connectDevice(String loginCusId, String memberCusId, String deviceId) {
        mLoginCusId = loginCusId;
        mMemberCusId = memberCusId;
        mDeviceId = deviceId;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        try {
            getActivity().unregisterReceiver(mGattUpdateReceiver);
        } catch (IllegalArgumentException e) {
            // not registered yet
        }
        getActivity().registerReceiver(mGattUpdateReceiver, intentFilter);

        // A bound service connects at once; otherwise it connects in onServiceConnected
        if (!isBound) {
            mBluetoothLeService = null;
            Intent gattServiceIntent = new Intent(getActivity(), BluetoothLeService.class);
            isBound = getActivity().bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } else if (mBluetoothLeService != null) {
            mBluetoothLeService.connect(mDeviceAddress);
        }
    }

    /**
     * oCare Pro 100: asks for the sleep records (ODI and T90) that start a history sync.
     */
    public void getOCareOdiAndT90Data() {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.requestOCareOdiAndT90Data();
        }
    }

    /**
     * oCare Pro 100: switches the meter to history transfer.
     */
    public void setOCareDataTransferMode() {
        if (mBluetoothLeService != null) {
            mBluetoothLeService.setOCareDataTransferMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(realTimeDataRunnable);
        try {
            getActivity().unregisterReceiver(mGattUpdateReceiver);
        } catch (Exception e) {
            // already unregistered
        }
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
            mBluetoothLeService.close();
            mBluetoothLeService = null;
        }
        if (isBound) {
            getActivity().unbindService(mServiceConnection);
            isBound = false;
        }
        mConnected = false;
    }

    /**
     * Stores what the broadcast carries: heart rate, SpO2 (with its pulse as a pair), temperature,
     * steps, calories, PAI and sleep as RealTimeData rows (category = Measuring_MeasureType), and a
     * completed history sync as one HistoryData row for the upload job.
     */
    private void saveReadings(Bundle extras) {
        if (extras == null || getActivity() == null) {
            return;
        }
        try {
            String measureTime = sdf_yyyyMMddHHmmss.format(new Date());
            RealTimeDataDaoImpl realTimeDataDaoImpl = new RealTimeDataDaoImpl(getActivity());
            int heartRate = extras.getInt("HEART_RATE", 0);
            int bloodOxygen = extras.getInt("BLOOD_OXYGEN", 0);
            if (bloodOxygen > 0 && heartRate > 0) {
                realTimeDataDaoImpl.insert2RecordRealTime(
                        newRealTimeData(Constants.Measuring_MeasureType.BloodOxygen, measureTime, String.valueOf(bloodOxygen)),
                        newRealTimeData(Constants.Measuring_MeasureType.HeartRate, measureTime, String.valueOf(heartRate)));
            } else if (heartRate > 0) {
                realTimeDataDaoImpl.insertRealTime(newRealTimeData(Constants.Measuring_MeasureType.HeartRate, measureTime, String.valueOf(heartRate)));
            }
            float temperature = extras.getFloat("TEMPERATURE", 0f);
            if (temperature > 0) {
                realTimeDataDaoImpl.insertRealTime(newRealTimeData(Constants.Measuring_MeasureType.Temperature, measureTime, String.format(Locale.US, "%.2f", temperature)));
            }
            long steps = extras.getLong("STEPS", 0);
            if (steps > 0) {
                realTimeDataDaoImpl.insertRealTime(newRealTimeData(Constants.Measuring_MeasureType.Step, measureTime, String.valueOf(steps)));
            }
            long calorie = extras.getLong("CALORIE", 0);
            if (calorie > 0) {
                realTimeDataDaoImpl.insertRealTime(newRealTimeData(Constants.Measuring_MeasureType.Calories, measureTime, String.valueOf(calorie)));
            }
            float dailyPai = extras.getFloat("DAILY_PAI", 0f);
            if (dailyPai > 0) {
                realTimeDataDaoImpl.insertRealTime(newRealTimeData(Constants.Measuring_MeasureType.Pai, measureTime, String.valueOf(dailyPai)));
            }
            long sleepDuration = extras.getLong("SLEEP_DURATION", 0);
            if (sleepDuration > 0) {
                realTimeDataDaoImpl.insertRealTime(newRealTimeData(Constants.Measuring_MeasureType.Sleep, measureTime, String.valueOf(sleepDuration)));
            }

            String historyPayload = extras.getString("HISTORY_PAYLOAD");
            if (historyPayload != null) {
                boolean isOCare = extras.getInt("O_CARE_SYNC_STATUS", 0) == Constants.OCareSynStatus.Completed;
                saveHistory(historyPayload, measureTime,
                        isOCare ? Constants.DeviceModelID.oCare_Pro_100 : Constants.DeviceModelID.Mio_SLICE,
                        isOCare ? Constants.PayloadVersion.oCare_Pro_100 : Constants.PayloadVersion.Mio_SLICE);
            }
        } catch (Exception e) {
            Log.e(TAG, "saveReadings " + e.toString());
        }
    }

    private RealTimeData newRealTimeData(int category, String measureTime, String value) {
        return new RealTimeData(null, mLoginCusId, mMemberCusId, mDeviceId, category, measureTime, value, false);
    }

    /**
     * Wraps the payload in the gateway record the sync job uploads (Measuring/Sync/GatewayRawDatas).
     * Payload timestamps are epoch seconds, so TIMESTAMP_ZERO is 0.
     */
    private void saveHistory(String payload, String syncTime, int deviceModelId, String payloadVersion) {
        int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        MeasuringHistoryData measuringHistoryData = new MeasuringHistoryData();
        measuringHistoryData.setCusID(mMemberCusId);
        measuringHistoryData.setGatewayName(Build.MODEL);
        measuringHistoryData.setGatewayID(Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
        measuringHistoryData.setDeviceModelID(deviceModelId);
        measuringHistoryData.setDeviceID(mDeviceId);
        measuringHistoryData.setTimestampZero(0L);
        measuringHistoryData.setTimeZone(String.format(Locale.US, "%s%02d:%02d", offsetMinutes < 0 ? "-" : "+",
                Math.abs(offsetMinutes) / 60, Math.abs(offsetMinutes) % 60));
        measuringHistoryData.setPayloadVersion(payloadVersion);
        Gson gson = new Gson();
        measuringHistoryData.setJsonPayload(gson.fromJson(payload, JsonPayload.class));

        HistoryDataDaoImpl historyDataDaoImpl = new HistoryDataDaoImpl(getActivity());
        historyDataDaoImpl.insertHistory(new HistoryData(null, mLoginCusId, mMemberCusId, mDeviceId,
                Constants.Measuring_MeasureType.JsonData, syncTime, gson.toJson(measuringHistoryData), false));
    }
}
