/*
 * Holds GATT service and characteristic UUIDs as public constants, plus a table that turns a UUID
 * string into a readable label. The static block fills attributes once at class load, and lookup
 * returns the stored label or the caller's default. CommandPool uses CLIENT_CHARACTERISTIC_CONFIG
 * to find the descriptor it writes when enabling notifications or indications.
 */
package com.bririlix.ap5.asushealthcare.bluetoothlegatt;

import java.util.HashMap;
import java.util.UUID;

/**
 * This class includes a small subset of GATT attributes.
 */
public class GattAttributes {
    /**
     * Keys are full 128-bit UUID strings in lowercase, and lookup is an exact, case-sensitive
     * match. Callers should pass UUID.toString(), which gives lowercase; a short 16-bit form such
     * as 2a37 never matches.
     */
    private static HashMap<String, String> attributes = new HashMap<String, String>();
    private static HashMap<Integer, String> presentation = new HashMap<>();

    // Heart Rate
    public static String HEART_RATE_MEASUREMENT = "00002a37-0000-1000-8000-00805f9b34fb";
    /**
     * UUIDs ending in -0000-1000-8000-00805f9b34fb use the Bluetooth Base UUID, with a 16-bit
     * assigned number in the first group. Here that number is 0x2902, the Client Characteristic
     * Configuration descriptor that turns notifications or indications on and off.
     */
    public static String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";

    // VelveRia
    public static String TADIO_DEVICE_CHARACTERISTIC = "00001524-1212-efde-1523-785feabcd123";

    // Temp
    public static String TEMPERATURE_MEASUREMENT = "00002a1c-0000-1000-8000-00805f9b34fb";

    public static String BATTERY_SERVICE = "0000180f-0000-1000-8000-00805f9b34fb";
    public static String BATTERY_LEVEL = "00002a19-0000-1000-8000-00805f9b34fb";

    // Pulse Oximeter
    public static String PLX_CHARACTERISTIC = "00002a5e-0000-1000-8000-00805f9b34fb";

    // iWEECARE INSECURE TEMP DEVICE
    public static String INSECURE_TEMPERATURE_CHARACTERISTIC = "0000c05a-0000-1000-8000-00805f9b34fb";


    public static String SERIAL_NUMBER_CHARACTERISTIC = "00002a25-0000-1000-8000-00805f9b34fb";
    public static String FIRMWARE_REVISION_CHARACTERISTIC = "00002a26-0000-1000-8000-00805f9b34fb";

    // Mio SLICE Characteristic
    public static String MIO_SLICE_INITIAL_CHARACTERISTIC = "6c722b30-5bf1-4f64-9170-381c08ec57ee";
    public static String MIO_SLICE_APPLICATION_INDENTIFIER_CHARACTERISTIC = "6c722b33-5bf1-4f64-9170-381c08ec57ee";
    public static String MIO_SLICE_SYNC_STATE_CHARACTERISTIC = "6c722b10-5bf1-4f64-9170-381c08ec57ee";
    public static String MIO_SLICE_READ_HISTORY_CHARACTERISTIC = "6c722b11-5bf1-4f64-9170-381c08ec57ee";


    // O-care
    public static UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static UUID RX_WRITE_CHAR = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static UUID TX_READ_CHAR = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * Same value as CLIENT_CHARACTERISTIC_CONFIG, kept here as a UUID.
     */
    public static UUID TX_READ_CHAR_DESC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static byte[] oCareFinishDataTransfer = {0x04, (byte)0xFF, 0x55, (byte)0xFF, 0x55, (byte)0xAC };



    static {
        // Services
        attributes.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate Service");
        attributes.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
        // The map copies the constant values at class initialization. The fields are not final, so
        // reassigning one later does not change the table.
        attributes.put(BATTERY_SERVICE, "Battery Service");
        attributes.put("00001809-0000-1000-8000-00805f9b34fb", "Health Thermometer Service");
        attributes.put("00001822-0000-1000-8000-00805f9b34fb", "Pulse Oximeter Service");
        attributes.put("00001523-1212-efde-1523-785feabcd123", "VelveRia Device Service");
        attributes.put("0000c050-0000-1000-8000-00805f9b34fb", "iWEECARE Device Service");


        // Mio SLICE Service
        attributes.put("6c721900-5bf1-4f64-9170-381c08ec57ee", "Mio SLICE Device Service");
        // Several distinct UUIDs share one label; only the keys must be unique, and a repeated key
        // would overwrite the earlier label.
        attributes.put("6c721901-5bf1-4f64-9170-381c08ec57ee", "Mio SLICE Device Service");
        attributes.put("6c721902-5bf1-4f64-9170-381c08ec57ee", "Mio SLICE Device Service");
        attributes.put("6c721903-5bf1-4f64-9170-381c08ec57ee", "Mio SLICE Device Service");

        // Characteristics
        attributes.put(HEART_RATE_MEASUREMENT, "Heart Rate Measurement");
        attributes.put("00002a29-0000-1000-8000-00805f9b34fb", "Manufacturer Name String");
        attributes.put(SERIAL_NUMBER_CHARACTERISTIC, "Serial Number String");
        attributes.put(FIRMWARE_REVISION_CHARACTERISTIC, "Firmware Revision String");
        attributes.put(TADIO_DEVICE_CHARACTERISTIC, "VelveRia Device Characteristic");
        attributes.put(TEMPERATURE_MEASUREMENT, "Temperature Measurement");
        attributes.put(PLX_CHARACTERISTIC, "PLX Spot-Check Measurement Characteristic");
        attributes.put(INSECURE_TEMPERATURE_CHARACTERISTIC, "iWEECARE Temperature Measurement Characteristic");
        attributes.put(BATTERY_LEVEL, "Battery Level");


        // Mio SLICE Characteristics
        attributes.put("6c722b00-5bf1-4f64-9170-381c08ec57ee", "Mio SLICE Device Characteristic");
        attributes.put("6c722b20-5bf1-4f64-9170-381c08ec57ee", "Mio SLICE Device Characteristic");
        attributes.put("6c722b21-5bf1-4f64-9170-381c08ec57ee", "Mio SLICE Device Characteristic");
        attributes.put(MIO_SLICE_SYNC_STATE_CHARACTERISTIC, "Mio SLICE Device Characteristic");
        attributes.put(MIO_SLICE_READ_HISTORY_CHARACTERISTIC, "Mio SLICE Device Characteristic");
        attributes.put("6c722b12-5bf1-4f64-9170-381c08ec57ee", "Mio SLICE Device Characteristic");

        attributes.put(MIO_SLICE_INITIAL_CHARACTERISTIC, "Mio SLICE Device Characteristic");
        attributes.put("6c722b31-5bf1-4f64-9170-381c08ec57ee", "Mio SLICE Device Characteristic");
        attributes.put("6c722b32-5bf1-4f64-9170-381c08ec57ee", "Mio SLICE Device Characteristic");

    }

    /**
     * Example: lookup("00002a19-0000-1000-8000-00805f9b34fb", "Unknown") returns Battery Level,
     * while the uppercase form of the same UUID returns Unknown.
     */
    public static String lookup(String uuid, String defaultName) {
        String name = attributes.get(uuid);
        return name == null ? defaultName : name;
    }

    /**
     * Works like lookup, but is keyed by an integer format type in the presentation map.
     */
    public static String lookupPresentationName(int formatType, String defaultName) {
        String name = presentation.get(formatType);
        return name == null ? defaultName : name;
    }
}
