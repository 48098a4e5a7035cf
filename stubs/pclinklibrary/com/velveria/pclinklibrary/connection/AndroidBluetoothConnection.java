/*
 * Stand-in for the Velveria PCLink meter library (com.velveria.pclinklibrary), which no registry
 * serves: the Bluetooth LE link to a meter, here to the simulated meters of SimulatedMeters.
 * LeListen looks for a switched-on meter among the paired addresses and reports it to the app's
 * Handler (what 1, arg1 6); LeConnect opens the GATT link and reports, through the
 * LeConnectedListener, that the meter's notifications are on; LeConnected reports the link to the
 * Handler (what 1, arg1 4), after which the meter notifies that its data can be read.
 * Simulated GATT events arrive on the main thread, as the app's Handlers do.
 */
package com.velveria.pclinklibrary.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velveria.pclinklibrary.exceptions.NotConnectSerialPortException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AndroidBluetoothConnection extends AbstractConnection {
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int STATE_CONNECTED_BY_LISTEN_MODE = 4;
    public static final int STATE_SCANED_DEVICE = 6;

    private static final String PAIRED_METER_ADDR_KEY = "BLE_PAIRED_METER_ADDR_";

    public interface LeConnectedListener {
        void onConnectionStateChange_Disconnect(BluetoothGatt gatt, int status, int newState);

        void onConnectionTimeout();

        void onDescriptorWrite_Complete(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status);

        void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

        void onCharacteristicChanged_Notify(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
    }

    private final Handler mHandler;
    private final Handler mGattEventHandler = new Handler(Looper.getMainLooper());
    private final List<String> mPairedAddresses = new ArrayList<>();
    private volatile LeConnectedListener mLeConnectedListener;
    private volatile String mConnectedDeviceAddress;
    private volatile boolean mConnected;
    private BluetoothGatt mBluetoothGatt;

    public AndroidBluetoothConnection(Handler handler) {
        mHandler = handler;
    }

    /** Takes the meters' addresses from the keys BLE_PAIRED_METER_ADDR_0 .. count-1. */
    public synchronized void updatePairedList(Map<String, String> addrs, int count) {
        mPairedAddresses.clear();
        for (int i = 0; i < count; i++) {
            String address = addrs.get(PAIRED_METER_ADDR_KEY + i);
            if (address != null)
                mPairedAddresses.add(SimulatedMeters.key(address));
        }
    }

    synchronized boolean isPaired(String address) {
        return mPairedAddresses.contains(address);
    }

    public void setLeConnectedListener(LeConnectedListener listener) {
        mLeConnectedListener = listener;
    }

    public void LeListen() {
        SimulatedMeters.listen(this);
    }

    void onMeterFound(String address) {
        mConnectedDeviceAddress = address;
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_SCANED_DEVICE, -1).sendToTarget();
    }

    public String getConnectedDeviceAddress() {
        return mConnectedDeviceAddress;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public synchronized void LeConnect(Context context, BluetoothDevice device) {
        if (device == null || !SimulatedMeters.isOn(device.getAddress())) {
            mGattEventHandler.post(() -> {
                LeConnectedListener listener = mLeConnectedListener;
                if (listener != null)
                    listener.onConnectionTimeout();
            });
            return;
        }
        final BluetoothGatt gatt = device.connectGatt(context, false, new BluetoothGattCallback() {
        });
        mBluetoothGatt = gatt;
        // The simulated meter has no GATT table: its notifications are on once the link is open.
        mGattEventHandler.post(() -> {
            LeConnectedListener listener = mLeConnectedListener;
            if (listener != null)
                listener.onDescriptorWrite_Complete(gatt, null, BluetoothGatt.GATT_SUCCESS);
        });
    }

    public synchronized void LeConnected(BluetoothDevice device) {
        mConnectedDeviceAddress = SimulatedMeters.key(device.getAddress());
        mConnected = true;
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, STATE_CONNECTED_BY_LISTEN_MODE, -1).sendToTarget();
        final BluetoothGatt gatt = mBluetoothGatt;
        // The meter then tells that its memory can be read.
        mGattEventHandler.post(() -> {
            LeConnectedListener listener = mLeConnectedListener;
            if (listener != null && mConnected)
                listener.onCharacteristicChanged_Notify(gatt, null);
        });
    }

    public synchronized void LeDisconnect() {
        SimulatedMeters.stopListening(this);
        mConnected = false;
        final BluetoothGatt gatt = mBluetoothGatt;
        mBluetoothGatt = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            mGattEventHandler.post(() -> {
                LeConnectedListener listener = mLeConnectedListener;
                if (listener != null)
                    listener.onConnectionStateChange_Disconnect(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
            });
        }
    }

    // The simulated meters are read through AbstractMeter; they take no byte commands and answer
    // none, so a command sent here ends, after its retries, in ExceedRetryTimesException.
    @Override
    public void send(int[] txCmd) {
        if (!mConnected)
            throw new NotConnectSerialPortException();
    }

    @Override
    public int[] receive(int rxCmdLength) {
        return null;
    }

    @Override
    public int[] receive2(int rxCmdLength) {
        return null;
    }
}
