/*
 * Stand-in for the Velveria PCLink meter library (com.velveria.pclinklibrary), which no registry
 * serves. The library talks to Bluetooth meters; this stand-in talks to simulated ones, kept here
 * by Bluetooth address. Whoever runs the app (a run or a test) sets them, for example:
 *
 *     SimulatedMeters.switchOn("00:11:22:33:44:55", new BloodPressureRecord(120, 80, 70));
 *
 * A switched-on meter is found by a connection that listens for its address (LeListen), and
 * AbstractMeter.getStorageDataRecord(i, ...) then returns its record i. A meter that the app turns
 * off (AbstractMeter.turnOffMeterOrBluetooth) is off until it is switched on again.
 */
package com.velveria.pclinklibrary.connection;

import com.velveria.pclinklibrary.meter.record.AbstractRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class SimulatedMeters {
    private static final Map<String, Meter> sMeters = new HashMap<>();
    private static final List<AndroidBluetoothConnection> sListening = new ArrayList<>();

    private static class Meter {
        private List<AbstractRecord> mStoredRecords;
        private boolean mOn;
    }

    private SimulatedMeters() {
    }

    /**
     * Switches on the meter at this address with these records in its memory, newest first (the
     * record of index 0 is the last measurement). A connection listening for it finds it now.
     */
    public static void switchOn(String address, AbstractRecord... storedRecords) {
        String key = key(address);
        List<AndroidBluetoothConnection> finders = new ArrayList<>();
        synchronized (SimulatedMeters.class) {
            Meter meter = new Meter();
            meter.mStoredRecords = Collections.unmodifiableList(new ArrayList<>(Arrays.asList(storedRecords)));
            meter.mOn = true;
            sMeters.put(key, meter);
            for (AndroidBluetoothConnection connection : sListening) {
                if (connection.isPaired(key))
                    finders.add(connection);
            }
            sListening.removeAll(finders);
        }
        for (AndroidBluetoothConnection connection : finders)
            connection.onMeterFound(key);
    }

    /** Switches the meter off; it keeps its records. */
    public static synchronized void switchOff(String address) {
        Meter meter = sMeters.get(key(address));
        if (meter != null)
            meter.mOn = false;
    }

    public static synchronized boolean isOn(String address) {
        Meter meter = sMeters.get(key(address));
        return meter != null && meter.mOn;
    }

    /** The records in the meter's memory, newest first; null for an unknown address. */
    public static synchronized List<AbstractRecord> getStoredRecords(String address) {
        Meter meter = sMeters.get(key(address));
        return meter == null ? null : meter.mStoredRecords;
    }

    /** Forgets every meter, and the connections still listening for one (an app that is gone may have left them). */
    public static synchronized void clear() {
        sMeters.clear();
        sListening.clear();
    }

    // Finds a switched-on meter among the connection's paired addresses now, or else when one is
    // switched on later, until stopListening.
    static void listen(AndroidBluetoothConnection connection) {
        String found = null;
        synchronized (SimulatedMeters.class) {
            for (Map.Entry<String, Meter> entry : sMeters.entrySet()) {
                if (entry.getValue().mOn && connection.isPaired(entry.getKey())) {
                    found = entry.getKey();
                    break;
                }
            }
            if (found == null && !sListening.contains(connection))
                sListening.add(connection);
        }
        if (found != null)
            connection.onMeterFound(found);
    }

    static synchronized void stopListening(AndroidBluetoothConnection connection) {
        sListening.remove(connection);
    }

    static String key(String address) {
        return address == null ? null : address.toUpperCase(Locale.US);
    }
}
