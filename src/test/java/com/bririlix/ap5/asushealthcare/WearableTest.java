/*
 * Plays BLE devices against the app through Robolectric's Bluetooth shadows. connect waits until
 * the app opens a GATT connection to an address, offers a primary service with the given notifying
 * characteristics plus a writable RX one, and reports the connection; send pushes a value through
 * the app's GATT callback and idles the main looper so the app has handled it before any
 * assertion. The gatt field carries that connection from connect to send and to the @After step.
 * Tests check dashboard texts, local real-time and history rows, pending JobScheduler jobs and
 * what the upload job stores in the backend.
 */
package com.bririlix.ap5.asushealthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;
import android.os.PersistableBundle;
import android.widget.ListView;

import com.bririlix.ap5.asushealthcare.bluetoothlegatt.GattAttributes;
import com.bririlix.ap5.asushealthcare.daoImpl.HistoryDataDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.RealTimeDataDaoImpl;
import com.bririlix.ap5.asushealthcare.fragments.DashboardGattChartFragment;
import com.bririlix.ap5.asushealthcare.services.RealTimeDataJobService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The live readings of a wearable (Mio SLICE) and a pulse oximeter (oCare Pro 100) over BLE. The
 * device is played through Robolectric's Bluetooth shadows: the test answers the app's GATT
 * connection and sends the device's notifications in the frames BluetoothLeService reads.
 */
public class WearableTest extends AppTestBase {

    /**
     * Device addresses; addDevice ties them to the ids S1 and O1, and connect looks the device up
     * by the same address.
     */
    private static final String SLICE = "C0:11:22:33:44:55";
    private static final String OCARE = "C0:11:22:33:44:66";

    private Application app;
    private String amy;
    private BluetoothGatt gatt;

    @Before
    public void bindTheBleService() {
        app = RuntimeEnvironment.getApplication();
        // The BLE service is bound before any device is seeded or anyone signs in.
        bindBluetoothLeService();
        amy = addAmy();
    }

    @After
    public void switchTheDeviceOff() {
        // gatt stays null in tests that never connect; otherwise STATE_DISCONNECTED is reported
        // through the app's own callback, as a switched-off device would.
        if (gatt != null) {
            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    @Test
    public void aSliceReadingShowsOnTheDashboardAndIsStored() {
        store.addDeviceModel(16, "Mio", "SLICE", 1, null);
        // Registers S1 at the SLICE address for amy, so after sign-in the app connects to it.
        store.addDevice("S1", 16, amy, amy, SLICE);
        Activity main = signIn("amy@example.com", "secret1");
        BluetoothGattCharacteristic history = characteristic(GattAttributes.MIO_SLICE_READ_HISTORY_CHARACTERISTIC);
        BluetoothGattCharacteristic syncState = characteristic(GattAttributes.MIO_SLICE_SYNC_STATE_CHARACTERISTIC);
        BluetoothGattCharacteristic heartRate = characteristic(GattAttributes.HEART_RATE_MEASUREMENT);
        connect(SLICE, history, syncState, heartRate);

        // The day block: 5000 steps, 210 kcal, today's PAI 2.5 of 40.0
        send(history, 1, 0x88, 0x13, 0, 0, 210, 0, 0, 0, 25, 0, 400 & 0xFF, 400 >> 8);
        // Read little-endian, 0x88 + 0x13 × 256 = 5000 steps; 25 tenths give 2.5, and 400 is sent
        // as 400 & 0xFF = 144 then 400 >> 8 = 1, so 400 tenths, 40.0.
        List<String> shown = texts(main.findViewById(R.id.dashboard_device_mil_slice_item_list));
        // texts lists labels and values in order, so a value is the entry after its label.
        assertTrue(shown.toString(), shown.get(shown.indexOf("Steps") + 1).startsWith("5000"));
        assertTrue(shown.toString(), shown.contains("40 / 2.5"));
        // The same reading is stored locally as a category 6 row tied to amy and device S1.
        assertTrue(new RealTimeDataDaoImpl(app).getAllRealTimeData(amy).stream().anyMatch(r ->
                r.getCategory() == 6 && "5000".equals(r.getValue()) && amy.equals(r.getCusId()) && "S1".equals(r.getDeviceId())));

        // A live heart rate of 83 shows on its row as it arrives.
        send(heartRate, 0, 83);
        shown = texts(main.findViewById(R.id.dashboard_device_mil_slice_item_list));
        // The row after the label shows the raw 83 the frame carried.
        assertEquals(shown.toString(), "83", shown.get(shown.indexOf("Heart rate") + 1));

        // The sync ends: the day is kept for the upload job, which is scheduled again.
        int jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs().size();
        // The pending-job count is taken just before, so the +1 checked below comes from this send
        // alone.
        send(syncState, 1);
        assertTrue(texts(main.findViewById(R.id.cl_main)).contains("歷史資料同步完成"));
        // Exactly one history row is kept for the day.
        assertEquals(1, new HistoryDataDaoImpl(app).getAllHistoryData(amy).size());
        assertEquals(jobs + 1, app.getSystemService(JobScheduler.class).getAllPendingJobs().size());
    }

    @Test
    public void theOximeterChartShowsTheLiveReading() throws Exception {
        Activity main = openOximeterChart();
        BluetoothGattCharacteristic tx = oCareTx();
        connect(OCARE, tx);
        // Gives the app a second to update its connection status text.
        pass(Duration.ofSeconds(1));
        assertEquals("● Connected", text(main, R.id.tv_connect_status));

        // A live frame each second (SpO2, pulse, battery %); the chart shows the last full second. The
        // app stamps the frames with the clock's second, so each is sent as a second begins.
        nextSecond();
        // Command 1, then SpO2 97, pulse 70 and battery 80; the frame builder appends the sum byte
        // 1 + 97 + 70 + 80 = 248.
        send(tx, oCare(1, 97, 70, 80));
        nextSecond();
        send(tx, oCare(1, 96, 71, 80));
        // The first frame's values show, not the second's, because the second frame's second has
        // not yet ended.
        assertEquals("97", text(main, R.id.tv_currentbloodoxygen));
        assertEquals("70", text(main, R.id.tv_currentheartrate));
        assertEquals("80", text(main, R.id.tv_power_status));
        // Two live frames give four local rows, two per frame.
        assertEquals(4, new RealTimeDataDaoImpl(app).getAllRealTimeData(amy).size());
    }

    @Test
    public void theOximeterHistoryIsSyncedAndUploadedWithTheLiveReadings() throws Exception {
        Activity main = openOximeterChart();
        BluetoothGattCharacteristic tx = oCareTx();
        connect(OCARE, tx);
        // A live frame arrives before the history sync, so its reading is uploaded with the
        // history.
        send(tx, oCare(1, 97, 70, 80));

        main.findViewById(R.id.btnSyncHistoryRecord).performClick();
        // The sync button makes the app write to the RX characteristic; the wait ends once the
        // latest bytes written start with 3.
        waitUntil("the transfer command", () -> shadowOf(gatt).getLatestWrittenBytes() != null && shadowOf(gatt).getLatestWrittenBytes()[0] == 3);
        // Unix seconds ten minutes (600 s) back; the record below sends it as four bytes, lowest
        // first, and sends 150 and 50 as hundredths, 1.50 and 0.50.
        long start = System.currentTimeMillis() / 1000 - 600;
        // One sleep record of two seconds (ODI 1.50, T90 0.50), its two samples, then the end.
        send(tx, oCare(2, 1, 1, (int) start & 0xFF, (int) (start >> 8) & 0xFF, (int) (start >> 16) & 0xFF, (int) (start >> 24) & 0xFF,
                2, 0, 0, 0, 150, 0, 50, 0));
        // The two samples carry 95/72 and 94/73, which the upload checks below expect ahead of the
        // live 97/70.
        send(tx, oCare(3, 1, 0, 0, 95, 72));
        send(tx, oCare(3, 1, 1, 0, 94, 73));
        // Command 4 alone, framed as [4, 4], since a single byte's sum is itself.
        send(tx, oCare(4));
        assertTrue(texts(main.findViewById(R.id.cl_main)).contains("歷史資料同步完成"));

        // The system runs the job the finished sync scheduled, no sooner than its latency allows (the job
        // leaves readings stored in the second it starts to its next run).
        List<JobInfo> jobs = app.getSystemService(JobScheduler.class).getAllPendingJobs();
        // The last pending job is taken as the one the finished sync scheduled.
        JobInfo job = jobs.get(jobs.size() - 1);
        // Sleeps real time for the job's minimum latency before starting it.
        Thread.sleep(job.getMinLatencyMillis());
        // Starts the service directly with the job's id and extras, in place of the system running
        // the job.
        Robolectric.setupService(RealTimeDataJobService.class).onStartJob(
                new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null));
        waitUntil("the upload", () -> store.getMeasurements(amy, "O1", 3).size() == 3);
        // Order: the two history samples, then the live frame's reading.
        assertEquals(List.of(95.0, 94.0, 97.0), store.getMeasurements(amy, "O1", 3));
        assertEquals(List.of(72.0, 73.0, 70.0), store.getMeasurements(amy, "O1", 2));
        // One sleep record, with the two values sent as 150 and 50 hundredths.
        assertEquals(List.of(List.of(1.5, 0.5)), store.getOxygenSleeps(amy, "O1"));
    }

    @Test
    public void anUploadThatKeepsFailingIsLeftToTheNextJob() throws Exception {
        signIn("amy@example.com", "secret1");
        // Ten minutes back, in the pattern the local tables use, so the rows fall before the job's
        // start.
        String before = LocalDateTime.now().minusMinutes(10).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        new RealTimeDataDaoImpl(app).insertRealTime(new RealTimeData(null, amy, amy, "O1", 3, before, "97", false));
        new HistoryDataDaoImpl(app).insertHistory(new HistoryData(null, amy, amy, "O1", 9, before, "{}", false));
        // With the backend stopped, both uploads fail however often they are tried.
        backend.stop();
        PersistableBundle extras = new PersistableBundle();
        // Carries the customer id under the "Login" key of the job's extras.
        extras.putString("Login", amy);
        RealTimeDataJobService job = Robolectric.setupService(RealTimeDataJobService.class);
        job.onStartJob(new JobParameters(null, null, 1, extras, null, null, 0, false, false, false, null, null, null));
        // Both finish flags set while the backend is down means the job gave both uploads up
        // instead of retrying without end.
        waitUntil("the job to give both uploads up", () -> flag(job, "mBloodOxygenSyncFinished") && flag(job, "mJsonDataSyncFinished"));
    }

    private static boolean flag(RealTimeDataJobService job, String name) {
        try {
            Field field = RealTimeDataJobService.class.getDeclaredField(name);
            // setAccessible lets the test read the job's private fields; a wrong name fails as an
            // AssertionError.
            field.setAccessible(true);
            return field.getBoolean(job);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the clock enters its next second. */
    private static void nextSecond() throws InterruptedException {
        // Polls every millisecond until the whole-second value changes, so the next frame is sent
        // near the start of a second.
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(1);
        }
    }

    /** Signs Amy in with her oximeter and opens its live chart from the dashboard. */
    private Activity openOximeterChart() {
        store.addDeviceModel(14, "oCare", "Pro 100", 2, null);
        store.addDevice("O1", 14, amy, amy, OCARE);
        Activity main = signIn("amy@example.com", "secret1");
        ListView oximeter = main.findViewById(R.id.dashboard_blood_oxygen_item_list);
        // More than one row is needed because the oximeter is the row at position 1.
        waitUntil("the oximeter row", () -> oximeter.getAdapter() != null && oximeter.getAdapter().getCount() > 1);
        // getView builds that row's view, and the click runs its handler as a tap on the list
        // would.
        oximeter.getAdapter().getView(1, null, oximeter).performClick();
        // Runs the pending fragment transaction before the page is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dashboardPage(main) instanceof DashboardGattChartFragment);
        return main;
    }

    /** The device answers the app's connection and offers these notifying characteristics. */
    private void connect(String address, BluetoothGattCharacteristic... characteristics) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // The app opens its GATT connection asynchronously after sign-in; the wait ends at its
        // first one.
        waitUntil("the app to connect", () -> !shadowOf(device).getBluetoothGatts().isEmpty());
        gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(GattAttributes.UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            service.addCharacteristic(characteristic);
            // Without this the shadow refuses the app's request to enable notifications on the
            // characteristic.
            shadowOf(gatt).allowCharacteristicNotification(characteristic);
        }
        // The RX characteristic is where the app writes commands, such as the transfer command the
        // history test waits for.
        service.addCharacteristic(new BluetoothGattCharacteristic(GattAttributes.RX_WRITE_CHAR,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        // Reporting STATE_CONNECTED through the app's own callback starts the app's handling of
        // the connection, which finds the service added above.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        // Idling runs whatever the app posted to the main thread before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device notifies a value. */
    private void send(BluetoothGattCharacteristic characteristic, int... bytes) {
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low 8 bits, so values up to 255, such as 210, are sent as the
            // same byte.
            value[i] = (byte) bytes[i];
        }
        characteristic.setValue(value);
        // Delivers the value as a notification through the callback the app registered.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BluetoothGattCharacteristic characteristic(String uuid) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        // The client characteristic configuration descriptor lets the app write its notification
        // switch for this characteristic.
        characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG), BluetoothGattDescriptor.PERMISSION_WRITE));
        return characteristic;
    }

    private static BluetoothGattCharacteristic oCareTx() {
        return characteristic(GattAttributes.TX_READ_CHAR.toString());
    }

    /** An oCare UART frame: command, data, and the sum byte. */
    private static int[] oCare(int... commandAndData) {
        List<Integer> frame = new ArrayList<>();
        int sum = 0;
        for (int b : commandAndData) {
            frame.add(b);
            sum += b;
        }
        // The sum byte keeps only the low 8 bits; for command 3 with 1, 0, 0, 95, 72 the sum is
        // 171.
        frame.add(sum & 0xFF);
        return frame.stream().mapToInt(Integer::intValue).toArray();
    }
}
