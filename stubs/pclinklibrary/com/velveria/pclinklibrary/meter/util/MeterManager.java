/*
 * Stand-in for the Velveria PCLink meter library (com.velveria.pclinklibrary), which no registry
 * serves: finds the meter at the other end of a connection.
 */
package com.velveria.pclinklibrary.meter.util;

import com.velveria.pclinklibrary.connection.AndroidBluetoothConnection;
import com.velveria.pclinklibrary.connection.SimulatedMeters;
import com.velveria.pclinklibrary.exceptions.CommunicationTimeoutException;
import com.velveria.pclinklibrary.exceptions.NotConnectSerialPortException;
import com.velveria.pclinklibrary.meter.AbstractMeter;

public class MeterManager {

    public static AbstractMeter detectConnectedMeter(AndroidBluetoothConnection connection) {
        String address = connection.getConnectedDeviceAddress();
        if (!connection.isConnected() || address == null)
            throw new NotConnectSerialPortException();
        if (!SimulatedMeters.isOn(address))
            throw new CommunicationTimeoutException("No answer from the meter " + address);
        return new AbstractMeter(connection) {
        };
    }
}
