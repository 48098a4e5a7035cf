/*
 * Manages a Bluetooth LE link to a meter through the PCLink library and passes notified
 * characteristic values to a host-supplied listener. connectDevice checks location permission and
 * warns when GPS or Bluetooth is off. It then starts a worker thread with its own Looper that
 * creates the connection and begins listening. Library status messages arrive on
 * mBTConnectionHandler, which detects the meter or asks meterCommuHandler to connect to the
 * scanned device, while mLeConnectedListener completes the connection and forwards notifications.
 * mConnectLooper and mAndroidBluetoothConnection are shared by the worker thread and the lifecycle
 * methods, and onDestroyView quits and disconnects them.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.bririlix.ap5.asushealthcare.R;
import com.velveria.pclinklibrary.android.bluetooth.util.BluetoothUtil;
import com.velveria.pclinklibrary.connection.AndroidBluetoothConnection;
import com.velveria.pclinklibrary.connection.util.ConnectionManager;
import com.velveria.pclinklibrary.exceptions.CommunicationTimeoutException;
import com.velveria.pclinklibrary.exceptions.ExceedRetryTimesException;
import com.velveria.pclinklibrary.exceptions.NotConnectSerialPortException;
import com.velveria.pclinklibrary.exceptions.NotSupportMeterException;
import com.velveria.pclinklibrary.meter.AbstractMeter;
import com.velveria.pclinklibrary.meter.util.MeterManager;

import java.util.Map;

public class BleFragment extends Fragment {
    private String TAG = "BleFragment";

    /**
     * Message codes for meterCommuHandler; they are only compared with each other in its switch,
     * so they only need to be distinct.
     */
    private static final int MESSAGE_STATE_CONNECTING = 1;
    private static final int MESSAGE_STATE_CONNECT_FAIL = 2;
    private static final int MESSAGE_STATE_CONNECT_DONE = 3;
    private static final int MESSAGE_STATE_CONNECT_NONE = 4;
    private static final int MESSAGE_STATE_CONNECT_METER_SUCCESS = 5;
    private static final int MESSAGE_STATE_CHECK_METER_INFORMATION = 6;
    private static final int MESSAGE_STATE_CHECK_METER_BT_DISTENCE = 7;
    private static final int MESSAGE_STATE_CHECK_METER_BT_DISTENCE_FAIL = 8;
    private static final int MESSAGE_STATE_NOT_SUPPORT_METER = 9;
    private static final int MESSAGE_STATE_NOT_CONNECT_SERIAL_PORT = 10;
    private static final int MESSAGE_STATE_SCANED_DEVICE = 11;

    private static String user_profile_key = "USER_PROFILE_KEY";


    /**
     * Holds the meter returned by MeterManager.detectConnectedMeter when the library reports a
     * connected device.
     */
    public AbstractMeter abstractMeter;
    /**
     * Replaced with a new connection each time the connectDevice worker thread runs, and read from
     * the handlers and lifecycle methods; null until the first run reaches
     * createAndroidBluetoothConnection.
     */
    public AndroidBluetoothConnection mAndroidBluetoothConnection;
    /**
     * Paired-device map handed to updatePairedList with its size; it must be assigned before
     * connectDevice, since the worker thread calls addrs.size().
     */
    public Map<String, String> addrs;

    /**
     * Receives every notification forwarded from mLeConnectedListener; it is called without a null
     * check, so it must be set before notifications arrive.
     */
    public BLeConnectedListener bLeConnectedListener;

    /**
     * Looper of the current worker thread, volatile because it is written on that thread and read
     * from other threads to quit it.
     */
    private volatile Looper mConnectLooper;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Quitting the looper ends Looper.loop on the worker thread so that thread can finish; the
        // listener is cleared before LeDisconnect so this fragment's GATT callbacks are detached
        // first.
        if (mConnectLooper != null) {
            mConnectLooper.quit();
        }
        if (mAndroidBluetoothConnection != null) {
            mAndroidBluetoothConnection.setLeConnectedListener(null);
            mAndroidBluetoothConnection.LeDisconnect();
        }
        super.onDestroyView();
    }

    /**
     * GATT callbacks from the library; only descriptor-write completion and notifications are
     * acted on, and the disconnect, timeout and plain change callbacks do nothing.
     */
    private AndroidBluetoothConnection.LeConnectedListener mLeConnectedListener = new AndroidBluetoothConnection.LeConnectedListener() {
        @Override
        public void onConnectionStateChange_Disconnect(BluetoothGatt bluetoothGatt, int i, int i1) {

        }

        @Override
        public void onConnectionTimeout() {

        }

        @Override
        public void onDescriptorWrite_Complete(BluetoothGatt bluetoothGatt, BluetoothGattDescriptor bluetoothGattDescriptor, int i) {
            // A completed descriptor write tells the library the device is connected, passing the
            // device taken from the GATT handle.
            mAndroidBluetoothConnection.LeConnected(bluetoothGatt.getDevice());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {

        }

        @Override
        public void onCharacteristicChanged_Notify(BluetoothGatt bluetoothGatt,
                                                   BluetoothGattCharacteristic bluetoothGattCharacteristic) {
            // Hands each notified characteristic straight to the host listener, on the thread the
            // library calls back on, with no switch of thread here.
            bLeConnectedListener.onCharacteristicChanged_Notify(bluetoothGatt, bluetoothGattCharacteristic);
        }
    };

    /**
     * Pauses the calling thread for one second, then detaches the GATT listener and drops the LE
     * link. If no connection exists yet, the resulting exception is caught by the second catch and
     * ignored.
     */
    public void resetConnection() {
        try {
            Thread.sleep(1000);
            mAndroidBluetoothConnection.setLeConnectedListener(null);
            mAndroidBluetoothConnection.LeDisconnect();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception ex) {
        }
    }

    public void connectDevice() {
        // Without fine location permission nothing starts; the request in the else branch leads
        // back here through onRequestPermissionsResult once it is granted.
        if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager =
                    (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            boolean bluetoothStatus = false;
            // A device without a Bluetooth adapter leaves bluetoothStatus false, the same as an
            // adapter that is not on.
            if (mBluetoothAdapter == null) {
            } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                bluetoothStatus = true;
            }

            String alertMessage = "";
            // Names what is switched off. For example, GPS off with Bluetooth on gives just the
            // GPS string, which is formatted into the status template and shown. The connection
            // attempt still goes ahead after the alert.
            if (!gpsStatus && !bluetoothStatus)
                alertMessage = getString(R.string.bleFragment_bluetooth) + getString(R.string.bleFragment_and) + getString(R.string.bleFragment_gps);
            else if (!gpsStatus)
                alertMessage = getString(R.string.bleFragment_gps);
            else if (!bluetoothStatus)
                alertMessage = getString(R.string.bleFragment_bluetooth);
            if (!alertMessage.equals("")) {
                alertMessage = String.format(getString(R.string.bleFragment_bluetoothandgpsStatus), alertMessage);
                showAlertDialog(getActivity(), alertMessage);
            }

            // Ends the earlier worker thread's loop before a new worker is started.
            if (mConnectLooper != null) {
                mConnectLooper.quit();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives this thread a message queue; after setup the thread stays in
                    // Looper.loop until mConnectLooper.quit is called.
                    Looper.prepare();
                    try {
                        meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_CONNECTING);
                        // Status messages from the new connection go to mBTConnectionHandler,
                        // which runs on the looper it was created with, not on this worker thread.
                        mAndroidBluetoothConnection = ConnectionManager.createAndroidBluetoothConnection(mBTConnectionHandler);
                        mAndroidBluetoothConnection.updatePairedList(addrs, addrs.size());
                        try {
                            mAndroidBluetoothConnection.setLeConnectedListener(mLeConnectedListener);
                            mAndroidBluetoothConnection.LeListen();
                        } catch (CommunicationTimeoutException e) {
                            Toast.makeText(getActivity(), "Connect Timeout, Please check device is available.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (CommunicationTimeoutException e) {
                        meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_CONNECT_FAIL);
                    } catch (NotSupportMeterException e) {
                        meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_NOT_SUPPORT_METER);
                    } catch (NotConnectSerialPortException e) {
                        meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_NOT_CONNECT_SERIAL_PORT);
                    } catch (ExceedRetryTimesException e) {
                        meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_NOT_SUPPORT_METER);
                    } catch (Exception ex) {

                    }
                    // Published here so onDestroyView or the next connectDevice call can stop this
                    // thread's loop.
                    mConnectLooper = Looper.myLooper();
                    Looper.loop();
                }
            }).start();
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }

    /**
     * Restarts the link: resetConnection blocks for a second and disconnects, then connectDevice
     * builds a fresh connection on a new worker thread.
     */
    public void setInformation() {
        resetConnection();
        connectDevice();
    }

    /**
     * Turns worker-thread outcomes into alerts; built with the no-argument constructor, it runs on
     * the looper of the thread that constructed the fragment.
     */
    private final Handler meterCommuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CONNECTING:
                    break;
                case MESSAGE_STATE_CONNECT_FAIL:
                    showAlertDialog(getActivity(), "CONNECT_FAIL");
                    break;
                case MESSAGE_STATE_CONNECT_DONE:
                    break;
                case MESSAGE_STATE_CONNECT_NONE:
                    showAlertDialog(getActivity(), "CONNECT_NONE");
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
                    // Reached when mBTConnectionHandler sees arg1 6. The connection's reported
                    // address is looked up among paired devices, and an LE connect to that device
                    // is started.
                    BluetoothDevice device = BluetoothUtil.getPairedDevice(mAndroidBluetoothConnection.getConnectedDeviceAddress());
                    mAndroidBluetoothConnection.LeConnect(getActivity(), device);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles the PCLink library's status messages. Only what 1 is acted on, and within it only
     * arg1 values 4 and 6.
     */
    private final Handler mBTConnectionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // connection message from the PCLink library
                    case 1:
                        switch (msg.arg1) {
                            // LE device connected: detect the meter
                            case 4:
                                try {
                                    // Any detection failure, or a null meter, becomes
                                    // NotSupportMeterException, so both end in the same alert in
                                    // the catch below.
                                    abstractMeter = MeterManager.detectConnectedMeter(mAndroidBluetoothConnection);
                                } catch (Exception e) {
                                    throw new NotSupportMeterException();
                                }

                                if (abstractMeter == null)
                                    throw new NotSupportMeterException();

                                break;
                            // LE meter detected: connect to the scanned device
                            case 6:
                                meterCommuHandler.sendEmptyMessage(MESSAGE_STATE_SCANED_DEVICE);
                                break;
                        }
                        break;
                }
            } catch (NotSupportMeterException e) {
                showAlertDialog(getActivity(), "mBTConnectionHandler: not support meter");
            }
        }
    };

    public interface BLeConnectedListener {
        void onCharacteristicChanged_Notify(BluetoothGatt bluetoothGatt, BluetoothGattCharacteristic bluetoothGattCharacteristic);
    }

    /**
     * Posts the dialog to the main looper so it can be called from the worker thread or from
     * either handler.
     */
    public void showAlertDialog(Context context, final String msg) {
        final Context con = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                new AlertDialog.Builder(con).setMessage(msg).setPositiveButton("OK", null).show();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 0 matches the one used in connectDevice; a grant of the first permission
        // retries the connection, otherwise a long toast reports the missing permission.
        switch (requestCode) {
            case 0:
                if (grantResults.length >= 1 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    connectDevice();
                }else {
                    Toast.makeText(getActivity(), R.string.no_location_permission, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
