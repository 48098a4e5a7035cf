/*
 * Stand-in for the Velveria PCLink meter library (com.velveria.pclinklibrary), which no registry
 * serves: the meter at the other end of a connection, here one of the simulated meters of
 * SimulatedMeters. Every call is a command to the meter: it needs the link and a switched-on meter.
 */
package com.velveria.pclinklibrary.meter;

import com.velveria.pclinklibrary.connection.AndroidBluetoothConnection;
import com.velveria.pclinklibrary.connection.SimulatedMeters;
import com.velveria.pclinklibrary.constant.PCLinkLibraryEnum;
import com.velveria.pclinklibrary.exceptions.CommunicationTimeoutException;
import com.velveria.pclinklibrary.exceptions.NotConnectSerialPortException;
import com.velveria.pclinklibrary.meter.record.AbstractRecord;

import java.util.Date;
import java.util.List;

public abstract class AbstractMeter {
    private final AndroidBluetoothConnection mConnection;
    private final String mAddress;

    protected AbstractMeter(AndroidBluetoothConnection connection) {
        mConnection = connection;
        mAddress = connection.getConnectedDeviceAddress();
    }

    /** The simulated meter keeps no clock, so only the command's checks are made. */
    public void setSystemClock(Date date) {
        checkMeter();
    }

    /** The record of this index in the meter's memory (0 is the newest); null if there is none. */
    public AbstractRecord getStorageDataRecord(int index, PCLinkLibraryEnum.User user) {
        checkMeter();
        List<AbstractRecord> records = SimulatedMeters.getStoredRecords(mAddress);
        return index >= 0 && index < records.size() ? records.get(index) : null;
    }

    /** The meter, or only its Bluetooth, goes off; either way the link ends. */
    public void turnOffMeterOrBluetooth(int mode) {
        checkMeter();
        SimulatedMeters.switchOff(mAddress);
        mConnection.LeDisconnect();
    }

    private void checkMeter() {
        if (!mConnection.isConnected() || !mAddress.equals(mConnection.getConnectedDeviceAddress()))
            throw new NotConnectSerialPortException();
        if (!SimulatedMeters.isOn(mAddress))
            throw new CommunicationTimeoutException("No answer from the meter " + mAddress);
    }
}
