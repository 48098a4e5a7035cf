/*
 * Bound service that keeps one GATT connection to the meter whose address GattFragment passes in.
 * On connect it discovers the services and, through a CommandPool running on its own thread,
 * switches on the notifications of every characteristic GattAttributes names (and reads the
 * battery level). Each value that arrives is decoded into the extras of an ACTION_DATA_AVAILABLE
 * broadcast (device_name, BATTERY_LEVEL, VOLTAGE, HEART_RATE, BLOOD_OXYGEN, TEMPERATURE, the Mio
 * SLICE day values and sync state, the oCare sync progress). When a Mio SLICE or oCare history
 * sync completes, the collected history goes out as HISTORY_PAYLOAD (JSON) with the Completed
 * status.
 *
 * Standard characteristics are read as the Bluetooth SIG defines them. The vendor characteristics
 * carry these frames (little-endian):
 * - VelveRia (TADIO): 51 cmd d0 d1 d2 d3 A3|A5 sum; the answer to cmd 49 has d0 = SpO2, d1 = pulse.
 * - iWEECARE temperature: temperature u16 (0.01 C), battery voltage u16 (mV).
 * - Mio SLICE sync state: status (Constants.MioSliceSynStatus), current history block u16.
 * - Mio SLICE history block: type 1 = day: steps u32, calories u32, daily PAI u16, total PAI u16
 *   (PAI in 0.1); type 2 = week PAI: seven u16 (0.1); type 3 = sleep: start u32 (epoch s),
 *   duration u32 (minutes).
 * - oCare UART (TX): cmd, data, sum. 01 = live: SpO2, pulse, battery %; 02 = sleep record: count,
 *   number, start u32 (epoch s), seconds u32, ODI u16 (0.01), T90 u16 (0.01); 03 = history sample:
 *   record number, second u16, SpO2, pulse; 04 = transfer done. Commands to RX are six bytes
 *   (cmd, four data bytes, sum), as GattAttributes.oCareFinishDataTransfer is.
 */
package com.bririlix.ap5.asushealthcare.bluetoothlegatt;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.Measuring.DeviceSummary;
import com.bririlix.ap5.asushealthcare.entities.Measuring.SleepRecord;
import com.bririlix.ap5.asushealthcare.entities.Measuring.SleepSession;
import com.bririlix.ap5.asushealthcare.entities.Measuring.oCarePro100;
import com.bririlix.ap5.asushealthcare.entities.Payloads.JsonPayload;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Callers must call initialize() before connect(); until then connect() returns false. The GATT
 * callbacks and the callers' threads both reach the command pool, so each method copies
 * mCommandPool into a local before use.
 */
public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class.getSimpleName();

    public final static String ACTION_GATT_CONNECTED = "com.bririlix.ap5.asushealthcare.bluetoothlegatt.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED = "com.bririlix.ap5.asushealthcare.bluetoothlegatt.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_DATA_AVAILABLE = "com.bririlix.ap5.asushealthcare.bluetoothlegatt.ACTION_DATA_AVAILABLE";

    /**
     * Each entry is matched by exact string equality against UUID.toString(), which is lower case,
     * so a constant only matches if it has that same text form; TX_READ_CHAR is a UUID and is
     * turned into that form here.
     */
    private final static List<String> NOTIFY_CHARACTERISTICS = Arrays.asList(
            GattAttributes.HEART_RATE_MEASUREMENT, GattAttributes.TEMPERATURE_MEASUREMENT,
            GattAttributes.BATTERY_LEVEL, GattAttributes.PLX_CHARACTERISTIC,
            GattAttributes.TADIO_DEVICE_CHARACTERISTIC, GattAttributes.INSECURE_TEMPERATURE_CHARACTERISTIC,
            GattAttributes.MIO_SLICE_SYNC_STATE_CHARACTERISTIC, GattAttributes.MIO_SLICE_READ_HISTORY_CHARACTERISTIC,
            GattAttributes.TX_READ_CHAR.toString());

    private final IBinder mBinder = new LocalBinder();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private String mBluetoothDeviceAddress;
    /**
     * This is volatile because the GATT callbacks and the callers' threads both read and replace
     * it. It is null while disconnected, and then writeCommand and commandComplete do nothing.
     */
    private volatile CommandPool mCommandPool;

    // History collected during a sync, sent with the Completed status
    private int mOCareSyncStatus = Constants.OCareSynStatus.NotSync;
    private List<oCarePro100> mOCareSamples = new ArrayList<>();
    private List<SleepRecord> mOCareSleepRecords = new ArrayList<>();
    /**
     * Maps a record number (0..255, one slot per u8 value) to that record's start time, filled by
     * command 02 and read by each command 03 sample. A slot whose record never arrived holds 0.
     */
    private long[] mOCareRecordStarts = new long[256];
    /**
     * The total is the sum of the sleep records' seconds; the current count goes up by one per
     * history sample.
     */
    private long mOCareTotalSeconds, mOCareCurrentSeconds;
    /**
     * Each day block replaces the summary and each sleep block adds a session; both are emptied
     * when the Completed status arrives.
     */
    private DeviceSummary mMioDeviceSummary;
    private List<SleepSession> mMioSleepSessions = new ArrayList<>();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Closing here stops the command pool and releases the GATT client once the last client
        // unbinds.
        close();
        return super.onUnbind(intent);
    }

    public boolean initialize() {
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        return mBluetoothAdapter != null;
    }

    /**
     * Returns false without an adapter or for a malformed address. If the address matches the
     * current connection, the existing GATT object reconnects. True only means the request
     * started; ACTION_GATT_CONNECTED follows later.
     */
    public boolean connect(final String address) {
        if (mBluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Log.w(TAG, "BluetoothAdapter not initialized or unknown address " + address);
            return false;
        }
        if (mBluetoothGatt != null && address.equals(mBluetoothDeviceAddress)) {
            return mBluetoothGatt.connect();
        }
        // Close the previous connection first, so its pool stops and its GATT client is released
        // before a new one is made.
        close();
        // autoConnect false asks for a direct connection attempt rather than waiting for the meter
        // to appear.
        mBluetoothGatt = mBluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, mGattCallback);
        mBluetoothDeviceAddress = address;
        return mBluetoothGatt != null;
    }

    /**
     * Keeps the GATT object so connect() with the same address can reconnect; the disconnect
     * callback stops the pool.
     */
    public void disconnect() {
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
        }
    }

    public void close() {
        stopCommandPool();
        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        // Clearing the address makes the next connect() build a new GATT object even for the same
        // meter.
        mBluetoothDeviceAddress = null;
    }

    /**
     * Asks a VelveRia meter for one frame of the given command; other meters have no such
     * characteristic and nothing is sent.
     */
    public void writeVelveRiaCommand(String command) {
        // The command is parsed as hex, so "49" becomes 0x49 and a non-hex string throws
        // NumberFormatException. The last byte is a placeholder for the checksum: 51 49 00 00 00
        // 00 A3 sums to 0x13D, so 0x3D is written.
        byte[] frame = {0x51, (byte) Integer.parseInt(command, 16), 0, 0, 0, 0, (byte) 0xA3, 0};
        writeCommand(UUID.fromString(GattAttributes.TADIO_DEVICE_CHARACTERISTIC), frame);
    }

    /**
     * oCare: asks for the sleep records (ODI, T90) and starts a history sync, unless one is
     * already running.
     */
    public void requestOCareOdiAndT90Data() {
        // A request during a running sync is ignored, so the collected history is not cut in two.
        if (mOCareSyncStatus == Constants.OCareSynStatus.Processing) {
            return;
        }
        mOCareSyncStatus = Constants.OCareSynStatus.Processing;
        // New lists and counters make the payload sent at Completed hold only this sync.
        mOCareSamples = new ArrayList<>();
        mOCareSleepRecords = new ArrayList<>();
        mOCareTotalSeconds = 0;
        mOCareCurrentSeconds = 0;
        // Command 02 with zero data; writeCommand fills in the checksum byte, here 02.
        writeCommand(GattAttributes.RX_WRITE_CHAR, new byte[]{0x02, 0, 0, 0, 0, 0});
    }

    /**
     * oCare: switches the meter to history transfer, after which it sends the samples.
     */
    public void setOCareDataTransferMode() {
        // Command 03 with zero data, checksum 03.
        writeCommand(GattAttributes.RX_WRITE_CHAR, new byte[]{0x03, 0, 0, 0, 0, 0});
    }

    /**
     * Drops the frame silently when the characteristic is not found (no connection, services not
     * yet discovered, or the meter has none) or no pool runs. The checksum is the low byte of the
     * sum of every byte but the last, written into the caller's array in place.
     */
    private void writeCommand(UUID characteristicUuid, byte[] frame) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(characteristicUuid);
        CommandPool commandPool = mCommandPool;
        if (characteristic != null && commandPool != null) {
            int sum = 0;
            for (int i = 0; i < frame.length - 1; i++) {
                sum += frame[i] & 0xFF;
            }
            frame[frame.length - 1] = (byte) sum;
            commandPool.addCommand(CommandPool.Type.write, frame, characteristic);
        }
    }

    /**
     * Returns the characteristic from the first discovered service that has the UUID, or null.
     */
    private BluetoothGattCharacteristic findCharacteristic(UUID uuid) {
        if (mBluetoothGatt != null) {
            for (BluetoothGattService service : mBluetoothGatt.getServices()) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
                if (characteristic != null) {
                    return characteristic;
                }
            }
        }
        return null;
    }

    private void stopCommandPool() {
        CommandPool commandPool = mCommandPool;
        // The field is cleared before the pool is disabled, so a write or completion racing with
        // this finds no pool rather than a disabled one.
        mCommandPool = null;
        if (commandPool != null) {
            commandPool.commandPoolEnable = false;
        }
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "Connected to GATT server " + gatt.getDevice().getAddress());
                // Any earlier pool is stopped first, so two pool threads never serve one
                // connection.
                stopCommandPool();
                CommandPool commandPool = new CommandPool(gatt);
                mCommandPool = commandPool;
                new Thread(commandPool).start();
                broadcastUpdate(new Intent(ACTION_GATT_CONNECTED));
                // Discovery starts after the pool exists, because onServicesDiscovered queues its
                // subscriptions on it.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "Disconnected from GATT server " + gatt.getDevice().getAddress());
                stopCommandPool();
                // A sync cut off by a disconnect no longer blocks the next request.
                mOCareSyncStatus = Constants.OCareSynStatus.NotSync;
                broadcastUpdate(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            CommandPool commandPool = mCommandPool;
            // If discovery failed or the connection dropped meanwhile, nothing is subscribed.
            if (status != BluetoothGatt.GATT_SUCCESS || commandPool == null) {
                Log.w(TAG, "onServicesDiscovered received: " + status);
                return;
            }
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    String uuid = characteristic.getUuid().toString();
                    if (!NOTIFY_CHARACTERISTICS.contains(uuid)) {
                        continue;
                    }
                    Log.d(TAG, "subscribe " + GattAttributes.lookup(uuid, uuid));
                    // Indication is used when the characteristic offers it, notification
                    // otherwise.
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                        commandPool.addCommand(CommandPool.Type.setIndication, null, characteristic);
                    } else {
                        commandPool.addCommand(CommandPool.Type.setNotification, null, characteristic);
                    }
                    if (uuid.equals(GattAttributes.BATTERY_LEVEL)) {
                        // The battery level is also read once, so a value arrives before its first
                        // change notification.
                        commandPool.addCommand(CommandPool.Type.read, null, characteristic);
                    }
                }
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Descriptor writes come from subscribing and characteristic writes from commands. The
            // status is ignored, so a failed operation still lets the pool go on.
            commandComplete();
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            commandComplete();
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The pool is freed before decoding; only a successful read is broadcast.
            commandComplete();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(gatt, characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            broadcastUpdate(gatt, characteristic);
        }
    };

    private void commandComplete() {
        CommandPool commandPool = mCommandPool;
        if (commandPool != null) {
            commandPool.onCommandCallbackComplete();
        }
    }

    private void broadcastUpdate(Intent intent) {
        // Limiting the broadcast to this app's package keeps other apps from receiving the
        // readings.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Empty values are dropped. Any other value is broadcast, even when no branch decodes it, with
     * device_name as its only extra.
     */
    private void broadcastUpdate(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        if (data == null || data.length == 0) {
            return;
        }
        final Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        intent.putExtra("device_name", gatt.getDevice().getName());
        String uuid = characteristic.getUuid().toString();

        if (uuid.equals(GattAttributes.BATTERY_LEVEL)) {
            intent.putExtra("BATTERY_LEVEL", u8(data, 0));
        } else if (uuid.equals(GattAttributes.HEART_RATE_MEASUREMENT)) {
            // Flags bit 0 chooses a 16-bit heart rate
            intent.putExtra("HEART_RATE", (data[0] & 0x01) != 0 ? u16(data, 1) : u8(data, 1));
        } else if (uuid.equals(GattAttributes.TEMPERATURE_MEASUREMENT)) {
            // IEEE-11073 FLOAT; flags bit 0 means Fahrenheit
            float temperature = characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_FLOAT, 1);
            // Fahrenheit is turned into Celsius, so 98.6 gives (98.6 - 32) * 5 / 9 = 37.0.
            intent.putExtra("TEMPERATURE", (data[0] & 0x01) != 0 ? (temperature - 32f) * 5f / 9f : temperature);
        } else if (uuid.equals(GattAttributes.PLX_CHARACTERISTIC)) {
            // Spot-check: flags, SpO2 and pulse rate as SFLOAT
            intent.putExtra("BLOOD_OXYGEN", Math.round(characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 1)));
            // Offsets 1 and 3 follow the one-byte flags; Math.round turns each SFLOAT into an int.
            intent.putExtra("HEART_RATE", Math.round(characteristic.getFloatValue(BluetoothGattCharacteristic.FORMAT_SFLOAT, 3)));
        } else if (uuid.equals(GattAttributes.TADIO_DEVICE_CHARACTERISTIC)) {
            // Only a full eight-byte 0x51 frame answering the real-time command is decoded, that
            // constant parsed as hex as in writeVelveRiaCommand; other frames go out without
            // readings.
            if (data.length >= 8 && u8(data, 0) == 0x51
                    && u8(data, 1) == Integer.parseInt(Constants.VelveRiaCommand.spo2AndHeartRateRealTimeData, 16)) {
                intent.putExtra("BLOOD_OXYGEN", u8(data, 2));
                intent.putExtra("HEART_RATE", u8(data, 3));
            }
        } else if (uuid.equals(GattAttributes.INSECURE_TEMPERATURE_CHARACTERISTIC)) {
            // Bytes 7A 0E give 0x0E7A = 3706, so 37.06 C; voltage bytes B8 0B give 3000 mV, so 3.0
            // V. A short frame gets no VOLTAGE.
            intent.putExtra("TEMPERATURE", u16(data, 0) / 100f);
            if (data.length >= 4) {
                intent.putExtra("VOLTAGE", u16(data, 2) / 1000f);
            }
        } else if (uuid.equals(GattAttributes.MIO_SLICE_SYNC_STATE_CHARACTERISTIC)) {
            readMioSliceSyncState(data, intent);
        } else if (uuid.equals(GattAttributes.MIO_SLICE_READ_HISTORY_CHARACTERISTIC)) {
            readMioSliceHistory(data, intent);
        } else if (uuid.equals(GattAttributes.TX_READ_CHAR.toString())) {
            readOCare(data, intent);
        }
        broadcastUpdate(intent);
    }

    private void readMioSliceSyncState(byte[] data, Intent intent) {
        int status = u8(data, 0);
        intent.putExtra("MIO_SLICE_SYNC_STATUS", status);
        if (data.length >= 3) {
            // The current block number is sent only when the frame has the two bytes after the
            // status.
            intent.putExtra("MIO_SLICE_SYNC_HISTORY_CURRENT_NUMBER", u16(data, 1));
        }
        if (status == Constants.MioSliceSynStatus.Completed) {
            // A payload goes out only if something was collected. The state is reset either way,
            // so the next sync starts empty.
            if (mMioDeviceSummary != null || mMioSleepSessions.size() > 0) {
                JsonPayload payload = new JsonPayload();
                payload.setDeviceSummary(mMioDeviceSummary);
                payload.setSleepSessions(mMioSleepSessions);
                intent.putExtra("HISTORY_PAYLOAD", new Gson().toJson(payload));
            }
            mMioDeviceSummary = null;
            mMioSleepSessions = new ArrayList<>();
        }
    }

    private void readMioSliceHistory(byte[] data, Intent intent) {
        // The first byte picks the block type; any other type is broadcast with no values.
        switch (u8(data, 0)) {
            case 1:
                long steps = u32(data, 1);
                long calorie = u32(data, 5);
                // PAI comes in tenths, so a raw 125 becomes 12.5.
                float dailyPai = u16(data, 9) / 10f;
                float totalPai = u16(data, 11) / 10f;
                intent.putExtra("STEPS", steps);
                intent.putExtra("CALORIE", calorie);
                intent.putExtra("DAILY_PAI", dailyPai);
                intent.putExtra("TOTAL_PAI", totalPai);
                mMioDeviceSummary = new DeviceSummary();
                // The time tag is the phone's clock in seconds when the block arrived, not a time
                // sent by the meter.
                mMioDeviceSummary.setTimeTag(System.currentTimeMillis() / 1000);
                mMioDeviceSummary.setPaiEarnedToday((double) dailyPai);
                mMioDeviceSummary.setPaiTotalToday((double) totalPai);
                break;
            case 2:
                float[] weekPai = new float[7];
                for (int i = 0; i < weekPai.length; i++) {
                    weekPai[i] = u16(data, 1 + i * 2) / 10f;
                }
                intent.putExtra("WEEK_PAI", weekPai);
                break;
            case 3:
                long sleepStart = u32(data, 1);
                long sleepDuration = u32(data, 5);
                intent.putExtra("SLEEP_START_TIME", sleepStart);
                intent.putExtra("SLEEP_DURATION", sleepDuration);
                SleepSession sleepSession = new SleepSession();
                sleepSession.setStartTimestamp(sleepStart);
                // The duration is in minutes and is narrowed to int.
                sleepSession.setDuration((int) sleepDuration);
                mMioSleepSessions.add(sleepSession);
                break;
        }
    }

    private void readOCare(byte[] data, Intent intent) {
        // The first byte is the oCare command; other commands are broadcast with no values.
        switch (u8(data, 0)) {
            case 0x01:
                intent.putExtra("BLOOD_OXYGEN", u8(data, 1));
                intent.putExtra("HEART_RATE", u8(data, 2));
                intent.putExtra("BATTERY_LEVEL", u8(data, 3));
                break;
            case 0x02:
                int count = u8(data, 1);
                int number = u8(data, 2);
                SleepRecord sleepRecord = new SleepRecord();
                sleepRecord.setStartMeasurementTime(u32(data, 3));
                sleepRecord.setMeasurementTotalSeconds((int) u32(data, 7));
                sleepRecord.setODI(u16(data, 11) / 100d);
                sleepRecord.setT90(u16(data, 13) / 100d);
                mOCareSleepRecords.add(sleepRecord);
                // The start is filed under the record number so that command 03 samples of this
                // record can be timed.
                mOCareRecordStarts[number & 0xFF] = sleepRecord.getStartMeasurementTime();
                mOCareTotalSeconds += sleepRecord.getMeasurementTotalSeconds();
                intent.putExtra("O_CARE_SYNC_STATUS", Constants.OCareSynStatus.Processing);
                intent.putExtra("O_CARE_SYNC_HISTORY_COUNT", count);
                intent.putExtra("O_CARE_SYNC_HISTORY_CURRENT_NUMBER", number);
                // The record whose number equals the count is taken as the last one, so only then
                // is the summed total sent, e.g. count 3 on record 3.
                if (number == count) {
                    intent.putExtra("O_CARE_SYNC_HISTORY_TOTAL_SECONDS", mOCareTotalSeconds);
                }
                break;
            case 0x03:
                oCarePro100 sample = new oCarePro100();
                // A sample's time is its record's start plus its second offset: a start of 1000
                // and offset 42 give 1042.
                sample.setTimestamp(mOCareRecordStarts[u8(data, 1)] + u16(data, 2));
                sample.setSpO2(u8(data, 4));
                sample.setHeartRate(u8(data, 5));
                mOCareSamples.add(sample);
                mOCareCurrentSeconds++;
                intent.putExtra("O_CARE_SYNC_STATUS", Constants.OCareSynStatus.Processing);
                intent.putExtra("O_CARE_SYNC_HISTORY_CURRENT_NUMBER", u8(data, 1));
                intent.putExtra("O_CARE_SYNC_HISTORY_CURRENT_SECONDS", mOCareCurrentSeconds);
                break;
            case 0x04:
                // The shared constant is cloned because writeCommand writes the checksum into the
                // array it gets.
                writeCommand(GattAttributes.RX_WRITE_CHAR, GattAttributes.oCareFinishDataTransfer.clone());
                // Completed lets the next requestOCareOdiAndT90Data start; the lists are renewed
                // only then.
                mOCareSyncStatus = Constants.OCareSynStatus.Completed;
                JsonPayload payload = new JsonPayload();
                payload.setOCarePro100(mOCareSamples);
                payload.setSleepRecords(mOCareSleepRecords);
                intent.putExtra("O_CARE_SYNC_STATUS", Constants.OCareSynStatus.Completed);
                intent.putExtra("HISTORY_PAYLOAD", new Gson().toJson(payload));
                break;
        }
    }

    private static int u8(byte[] data, int offset) {
        // Reading past the end gives 0, so a short frame decodes missing fields as 0 instead of
        // throwing.
        return offset < data.length ? data[offset] & 0xFF : 0;
    }

    private static int u16(byte[] data, int offset) {
        // Little-endian: bytes 34 12 give 0x1234.
        return u8(data, offset) | (u8(data, offset + 1) << 8);
    }

    private static long u32(byte[] data, int offset) {
        // A long keeps values of 2^31 and above positive; bytes 01 00 00 80 give 0x80000001.
        return u16(data, offset) | ((long) u16(data, offset + 2) << 16);
    }
}
