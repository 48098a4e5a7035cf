/*
 * Robolectric tests that drive the device page through the signed-in main activity. Each test
 * seeds the server store with device models and devices, signs Amy in and opens the device page
 * from the drawer. It then waits for the lists to fill before checking rows, page changes and the
 * meter list saved under "MEASURE_DEVICE". After a click that changes pages, the main looper is
 * idled so the fragment change runs before the next assertion.
 */
package com.bririlix.ap5.asushealthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.daoImpl.DeviceDaoImpl;
import com.bririlix.ap5.asushealthcare.fragments.DeviceDetailFragment;
import com.bririlix.ap5.asushealthcare.fragments.DeviceFragment;
import com.bririlix.ap5.asushealthcare.fragments.MeasureDeviceFragment;
import com.bririlix.ap5.asushealthcare.fragments.MeasureDeviceInfoFragment;
import com.velveria.pclinklibrary.connection.SimulatedMeters;
import com.velveria.pclinklibrary.meter.record.TemperatureRecord;

import org.junit.Test;

import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * The device page: the devices the stand-in holds, a device's details, pairing and
 * unpairing a meter. A meter is played by the meter library's stand-in (SimulatedMeters: switched on,
 * found by the scan) and, once paired with the phone, by Robolectric's Bluetooth adapter.
 */
public class DeviceTest extends AppTestBase {

    /**
     * Amy's member id as returned by addAmy; every test uses it as a device's owner and user.
     */
    private String amy;

    /**
     * Amy must be added before signing in, or sign-in with her credentials has no member to match.
     */
    private Activity signInAmy() {
        amy = addAmy();
        return signIn("amy@example.com", "secret1");
    }

    @Test
    public void theDevicePageListsTheDevicesTheServerHolds() {
        store.addDeviceModel(1, "Acme", "Band 2", 1, null);
        store.addDeviceModel(3, "FORA", "IR21", 3, null);
        Activity main = signInAmy();
        // Devices are added after sign-in but before the page opens, so they are present when the
        // page loads its list.
        store.addDevice("W1", 1, amy, amy, "AA:BB:CC:DD:EE:01");
        store.addDevice("M1", 3, amy, amy, "AA:BB:CC:DD:EE:02");

        assertTrue(openFromDrawerAtOnce(main, R.id.nav_device) instanceof DeviceFragment);
        waitUntil("the device list", () -> texts(main.findViewById(R.id.device_list)).contains("Acme Band 2"));

        List<String> wearables = texts(main.findViewById(R.id.wearable_device_list));
        // Exact equality also fixes the order: the header, the model name, the serial label and
        // serial, then the current-user line, all for model 1.
        assertEquals(List.of("Wearable devices", "Acme Band 2", "Serial no.", "W1", "Amy is using this device"), wearables);
        assertTrue(texts(main.findViewById(R.id.measure_device_list)).contains("M1"));
        // The meters are handed to the smart measurement.
        String meters = main.getSharedPreferences("MEASURE_DEVICE", 0).getString("MEASURE_DEVICE_LIST", "");
        // The saved string is the failure message, so a failure shows it; only the model-3 meter's
        // address may appear, not the wearable's.
        assertTrue(meters, meters.contains("AA:BB:CC:DD:EE:02") && !meters.contains("AA:BB:CC:DD:EE:01"));
    }

    @Test
    public void twoMetersOfOneModelAreBothHandedToTheSmartMeasurement() {
        store.addDeviceModel(3, "FORA", "IR21", 3, null);
        Activity main = signInAmy();
        store.addDevice("M1", 3, amy, amy, "AA:BB:CC:DD:EE:02");
        store.addDevice("M2", 3, amy, amy, "AA:BB:CC:DD:EE:04");
        openFromDrawerAtOnce(main, R.id.nav_device);
        // Waiting for the second meter means both rows have loaded before the saved list is read.
        waitUntil("the meters", () -> texts(main.findViewById(R.id.measure_device_list)).contains("M2"));
        String meters = main.getSharedPreferences("MEASURE_DEVICE", 0).getString("MEASURE_DEVICE_LIST", "");
        assertTrue(meters, meters.contains("AA:BB:CC:DD:EE:02") && meters.contains("AA:BB:CC:DD:EE:04"));
        // With no wearable, a row of the models on offer can be tapped.
        ((ListView) main.findViewById(R.id.empty_wearable_device_list)).getChildAt(1).performClick();
    }

    @Test
    public void aDevicesDetailsShowItsUserOwnerAndManager() {
        store.addDeviceModel(1, "Acme", "Band 2", 1, null);
        String bob = store.addMember("bob@example.com", "secret2", "Bob", "M", "1980-01-01T00:00:00", 180, 80);
        String carl = store.addMember("carl@example.com", "secret3", "Carl", "M", "1970-01-01T00:00:00", 170, 70);
        Activity main = signInAmy();
        // Judging by the assertions below, Bob is stored as owner and Amy as the current user.
        store.addDevice("W1", 1, bob, amy, "AA:BB:CC:DD:EE:01");
        store.addDeviceManager("W1", carl);
        openFromDrawerAtOnce(main, R.id.nav_device);
        ListView wearables = main.findViewById(R.id.wearable_device_list);
        waitUntil("the device list", () -> texts(wearables).contains("W1"));

        // Tapping the first wearable row opens the details page once the looper has idled.
        row(wearables, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(main) instanceof DeviceDetailFragment);
        assertEquals("Band 2", text(main, R.id.tv_product));
        assertEquals("W1", text(main, R.id.tv_serial));
        assertEquals("Amy is using this device", text(main, R.id.tv_current_user));
        assertEquals("Bob", text(main, R.id.tv_owner));
        assertEquals("Carl", text(main, R.id.tv_manager));

        // The back key from the details page must land on the device list again.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(main) instanceof DeviceFragment);
    }

    @Test
    public void aMeterFoundByTheScanIsPairedAndListed() {
        store.addDeviceModel(3, "FORA", "IR21", 3, null);
        Activity main = signInAmy();
        openFromDrawerAtOnce(main, R.id.nav_device);
        ListView models = main.findViewById(R.id.measure_default_device_list);
        waitUntil("the models", () -> texts(models).contains("FORA IR21"));

        // A thermometer paired with the phone is switched on.
        BluetoothDevice meter = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(meter).setName("FORA IR21");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Set.of(meter));
        SimulatedMeters.switchOn("00:11:22:33:44:55", new TemperatureRecord(36.6, new Date()));
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // The add icon on the first model row opens the meter selection page.
        row(models, 0).findViewById(R.id.iv_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(main) instanceof MeasureDeviceFragment);
        ListView found = main.findViewById(R.id.lv_select_device);
        // Exactly one row is expected, because only one meter was switched on.
        waitUntil("the meter to be found", () -> found.getAdapter().getCount() == 1);
        View meterRow = row(found, 0);
        assertEquals("FORA IR21", ((TextView) meterRow.findViewById(R.id.tx_device_name)).getText().toString());
        meterRow.findViewById(R.id.cb_device).performClick();
        // The row is built afresh from the adapter, so this checks that the adapter kept the
        // checked state and not just the clicked view.
        assertTrue(((CheckBox) row(found, 0).findViewById(R.id.cb_device)).isChecked());
        shadowOf(main).clickMenuItem(R.id.action_save);

        waitUntil("the device page", () -> page(main) instanceof DeviceFragment);
        // The new meter is listed by its address with the colons removed.
        waitUntil("the paired meter", () -> texts(main.findViewById(R.id.measure_device_list)).contains("001122334455"));
    }

    /**
     * The header count is added because ListView adapter positions include header rows; with one
     * header, position 0 asks the adapter for index 1. A null convertView makes getView build a
     * new view instead of reusing an on-screen one.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void uncheckingMyMeterUnpairsIt() {
        store.addDeviceModel(3, "FORA", "IR21", 3, null);
        Activity main = signInAmy();
        store.addDevice("M1", 3, amy, amy, "AA:BB:CC:DD:EE:02");
        openFromDrawerAtOnce(main, R.id.nav_device);
        ListView models = main.findViewById(R.id.measure_default_device_list);
        waitUntil("the models", () -> texts(models).contains("FORA IR21"));
        // M1 is already Amy's meter of this model, so its row on the selection page starts
        // checked.
        row(models, 0).findViewById(R.id.iv_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The FAQ page and back.
        main.findViewById(R.id.tv_measure_device_info).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(main) instanceof MeasureDeviceInfoFragment);
        shadowOf(main).clickMenuItem(android.R.id.home);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(main) instanceof MeasureDeviceFragment);

        ListView meters = main.findViewById(R.id.lv_select_device);
        CheckBox mine = row(meters, 0).findViewById(R.id.cb_device);
        assertTrue(mine.isChecked());
        // Unchecking the pre-checked meter and saving should remove it from the server list and
        // from the saved meter addresses.
        mine.performClick();
        shadowOf(main).clickMenuItem(R.id.action_save);
        waitUntil("the device page", () -> page(main) instanceof DeviceFragment);
        ListView measuring = main.findViewById(R.id.measure_device_list);
        // The wait ends once the page has reloaded with the model name; only then can the missing
        // M1 be trusted.
        waitUntil("the device list", () -> texts(measuring).contains("FORA IR21"));
        assertFalse(texts(measuring).contains("M1"));
        assertFalse(main.getSharedPreferences("MEASURE_DEVICE", 0).getString("MEASURE_DEVICE_LIST", "").contains("AA:BB:CC:DD:EE:02"));
    }

    @Test
    public void offlineTheDevicePageShowsTheListLoadedLast() {
        store.addDeviceModel(1, "Acme", "Band 2", 1, null);
        // Sign-in is done by hand here so that W1 exists before sign-in, when the device list gets
        // kept locally.
        amy = addAmy();
        store.addDevice("W1", 1, amy, amy, "AA:BB:CC:DD:EE:01");
        Activity main = signIn("amy@example.com", "secret1");
        // The local DAO must hold Amy's devices before the network is cut, or there would be
        // nothing to show offline.
        waitUntil("the devices to be kept", () -> new DeviceDaoImpl(main).getDeviceInfoByCusId(amy) != null);
        // W2 exists only on the server and is added after the local copy. Clearing the active
        // network then forces the page to show the kept list, so W2 must be absent.
        store.addDevice("W2", 1, amy, amy, "AA:BB:CC:DD:EE:03");
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        openFromDrawerAtOnce(main, R.id.nav_device);
        ListView wearables = main.findViewById(R.id.wearable_device_list);
        waitUntil("the device list", () -> texts(wearables).contains("W1"));
        assertFalse(texts(wearables).contains("W2"));
    }
}
