/*
 * Runs the dashboard through MainActivity against the store. Each test seeds records or posts them
 * over HTTP as a chosen account, signs in through dashboard(), and then drives rows, dialogs and
 * charts. Rows are found by the category number each carries in its list_tag_item tag, so category
 * 1 is steps, 4 sleep and 12 the oxygen readings. Charts are read through points, which maps
 * x-index to non-zero value for one data set, so expected hourly sums and averages can be compared
 * as plain maps. Device choices are checked again after startApp to prove they were stored.
 */
package com.bririlix.ap5.asushealthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bririlix.ap5.asushealthcare.activities.AddGrouopMemberActivity;
import com.bririlix.ap5.asushealthcare.entities.AsusFriend;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.fragments.DashboardChartFragment;
import com.bririlix.ap5.asushealthcare.fragments.DashboardChartListFragment;
import com.bririlix.ap5.asushealthcare.fragments.DashboardMainFragment;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The dashboard beyond its summary: switching the member shown, picking the
 * devices, assigning wearables, the day charts and the day lists, run from MainActivity against the
 * backend stand-in holding the records each test posts or seeds first.
 */
public class DashboardChartsTest extends AppTestBase {

    /**
     * ISO dates (yyyy-MM-dd) of the two days before today, as LocalDate.toString writes them.
     * Record times append a time to them.
     */
    private String yesterday, dayBefore;
    /**
     * Id of the member who signs in. It is set before every test together with her watch W1.
     */
    private String amy;

    @Before
    public void amyWithAWatch() {
        amy = addAmyWithWatch("W1");
    }

    /** The two days before the test's day, as the records write them. */
    @Before
    public void theDaysBefore() {
        yesterday = today.minusDays(1).toString();
        dayBefore = today.minusDays(2).toString();
    }

    // ------------------------------------------------------------------ member

    @Test
    public void switchingToAFriendShowsTheFriendsNumbers() throws Exception {
        String bob = store.addMember("bob@example.com", "secret2", "Bob", "M", "1985-05-01T00:00:00", 180, 80);
        store.addDevice("W2", 1, bob, bob, "AA:BB:CC:DD:EE:02");
        store.addSteps(amy, "W1", today + " 08:15:00", 1200);
        store.addSteps(bob, "W2", today + " 08:15:00", 4321);
        // befriend both sends and accepts the request, so the friend shows among the members.
        befriend(amy, bob);
        Activity main = dashboard();
        // Row 1 holds the steps.
        waitUntil("Amy's steps", () -> "1200".equals(value(main, 1)));

        pickMember(main, "Bob");

        waitUntil("Bob's steps", () -> "4321".equals(value(main, 1)));
        // The watch list shows the friend's own device.
        assertEquals("(W2)", text(list(main, R.id.dashboard_device_item_list), R.id.device_id));
        assertEquals("Bob", member(main));
    }

    @Test
    public void aFriendsDashboardShowsOnlyWhatTheFriendShares() throws Exception {
        String bob = store.addMember("bob@example.com", "secret2", "Bob", "M", "1985-05-01T00:00:00", 180, 80);
        store.addDevice("W2", 1, bob, bob, "AA:BB:CC:DD:EE:02");
        store.addSteps(bob, "W2", today + " 08:15:00", 4321);
        post(bob, "/Weight/WeightRecord", "{'CusID':'" + bob + "','RECORD_DATE':'" + today + "T07:00:00','WEIGHT':80.5,'WEIGHT_UNIT':1}");
        post(amy, "/MyFriend/CreateFriend", "{'ASUS_FRIENDS':[{'CusID':'" + bob + "'}]}");
        // Bob shares his weight (key 3) with Amy, but not his activity and sleep (key 1).
        post(bob, "/Relationship/AllowFriendInvite", "{'TO_CusID':'" + amy + "','FriendShareSettingAttributes':[{'Key':1,'Value':false},{'Key':3,'Value':true}]}");
        Activity main = dashboard();

        pickMember(main, "Bob");

        waitUntil("Bob's weight", () -> member(main).equals("Bob")
                && "80.5".equals(text(dashboardPage(main).getView().findViewById(R.id.dashboard_weight_item), R.id.action_value)));
        // With activity and sleep not shared, rows 1 (steps) and 4 (sleep) are missing.
        assertNull(row(main, 1));
        assertNull(row(main, 4));
    }

    @Test
    public void aGroupMemberWhoIsNoFriendLeadsToAddingAFriendAndAnInvitedOneIsNotShown() throws Exception {
        String cat = store.addMember("cat@example.com", "secret3", "Cat", "F", "1985-05-01T00:00:00", 170, 60);
        String dan = store.addMember("dan@example.com", "secret4", "Dan", "M", "1980-05-01T00:00:00", 175, 70);
        store.addSteps(amy, "W1", today + " 08:15:00", 1200);
        // Both join the group, but only Dan also gets a friend request, which he never accepts.
        groupWith(amy, cat, dan);
        post(amy, "/MyFriend/CreateFriend", "{'ASUS_FRIENDS':[{'CusID':'" + dan + "'}]}");
        Activity main = dashboard();
        waitUntil("Amy's steps", () -> "1200".equals(value(main, 1)));
        Fragment amysPage = dashboardPage(main);

        pickMember(main, "Dan");
        // Picking a member with a pending request only shows a toast and starts nothing.
        assertEquals(main.getString(R.string.already_inviting_friend), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());

        pickMember(main, "Cat");
        // Picking a group member who is no friend starts the add-member screen, passing the member
        // and where the tap came from.
        Intent addFriend = shadowOf(main).getNextStartedActivity();
        assertEquals(AddGrouopMemberActivity.class.getName(), addFriend.getComponent().getClassName());
        assertEquals("DASHBOARD", addFriend.getStringExtra("FromWhereFragment"));
        assertEquals(cat, ((AsusFriend) addFriend.getSerializableExtra("SELECTED_ASUS_MEMBER")).getCusID());
        // Identity check: the dashboard page is the very same fragment, so no other member's
        // dashboard was opened.
        assertTrue(dashboardPage(main) == amysPage);
    }

    // ------------------------------------------------------------------ devices

    @Test
    public void pickedDevicesShowTheirOwnReadingsAndTheWatchIsKept() throws Exception {
        store.addDevice("W3", 1, amy, amy, "AA:BB:CC:DD:EE:03");
        store.addDeviceModel(12, "FORA", "TD8255", 2, null);
        store.addDevice("O1", 12, amy, amy, "AA:BB:CC:DD:EE:04");
        store.addDevice("O2", 12, amy, amy, "AA:BB:CC:DD:EE:05");
        store.addSteps(amy, "W1", today + " 08:15:00", 1200);
        store.addSteps(amy, "W3", yesterday + " 08:15:00", 777);
        // Each reading with a heart rate at the same time shows in row 12 as value / heart rate,
        // such as 97.0 / 61.0 for O1.
        store.addMeasurement(amy, "O1", today + " 08:15:00", 3, 97);
        store.addHeartRate(amy, "O1", today + " 08:15:00", 61);
        store.addMeasurement(amy, "O2", today + " 09:15:00", 3, 93);
        store.addHeartRate(amy, "O2", today + " 09:15:00", 66);
        Activity main = dashboard();
        waitUntil("W1's steps", () -> "1200".equals(value(main, 1)) && "97.0 / 61.0".equals(value(main, 12)));

        pickDevice(main, R.id.dashboard_device_item_list, "W3");
        // W3's latest day with data is yesterday, which the dashboard then shows.
        waitUntil("W3's steps", () -> "777".equals(value(main, 1)));
        ViewGroup watch = list(main, R.id.dashboard_device_item_list);
        assertEquals("(W3)", text(watch, R.id.device_id));
        // The date picker now shows yesterday in MM/dd/yyyy form.
        assertEquals(shown(today.minusDays(1)), text(watch, R.id.date_picker));

        pickDevice(main, R.id.dashboard_blood_oxygen_item_list, "O2");
        waitUntil("O2's readings", () -> "93.0 / 66.0".equals(value(main, 12)));
        assertEquals("(O2)", text(list(main, R.id.dashboard_blood_oxygen_item_list), R.id.device_id));

        // After a restart the watch list still shows W3, so the pick was stored.
        Activity again = startApp();
        waitUntil("the dashboard again", () -> dashboardPage(again) instanceof DashboardMainFragment && row(again, 1) != null
                && "(W3)".equals(text(list(again, R.id.dashboard_device_item_list), R.id.device_id)));
    }

    @Test
    public void theChosenDeviceSurvivesAFriendsDashboard() throws Exception {
        String bob = store.addMember("bob@example.com", "secret2", "Bob", "M", "1985-05-01T00:00:00", 180, 80);
        store.addDevice("W2", 1, bob, bob, "AA:BB:CC:DD:EE:02");
        store.addDevice("W3", 1, amy, amy, "AA:BB:CC:DD:EE:03");
        befriend(amy, bob);
        Activity main = dashboard();
        pickDevice(main, R.id.dashboard_device_item_list, "W3");
        pickMember(main, "Bob");
        // The friend's dashboard shows his own W2.
        waitUntil("Bob's watch", () -> member(main).equals("Bob") && dashboardPage(main).getView() != null
                && "(W2)".equals(text(list(main, R.id.dashboard_device_item_list), R.id.device_id)));

        Activity again = startApp();
        // The stored choice W3 comes back even though the friend's dashboard showed W2 in between.
        waitUntil("Amy's W3 again", () -> dashboardPage(again) instanceof DashboardMainFragment && row(again, 1) != null
                && "(W3)".equals(text(list(again, R.id.dashboard_device_item_list), R.id.device_id)));
    }

    // ------------------------------------------------------------------ wearables

    @Test
    public void myWearableGoesToMyBabyAndTheDeviceMenuIsNotOfferedForAFriend() throws Exception {
        String bob = store.addMember("bob@example.com", "secret2", "Bob", "M", "1985-05-01T00:00:00", 180, 80);
        String bo = store.addBaby(amy, "Bo", "M", "2023-01-01", 1);
        store.addDevice("W2", 1, amy, amy, "AA:BB:CC:DD:EE:02");
        befriend(amy, bob);
        Activity main = dashboard();
        Toolbar toolbar = main.findViewById(R.id.toolbar);

        pickMember(main, "Bob");
        waitUntil("Bob's dashboard", () -> member(main).equals("Bob") && ((DashboardMainFragment) dashboardPage(main)).getView() != null);
        // A friend's dashboard offers no device menu.
        assertFalse(toolbar.getMenu().findItem(R.id.action_device).isVisible());

        pickMember(main, "Bo");
        waitUntil("Bo's dashboard", () -> member(main).equals("Bo") && toolbar.getMenu().findItem(R.id.action_device).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.action_device, 0);
        RecyclerView devices = dialogList(R.id.select_wearabledevice_recycler);
        // Both of the member's watches, W1 and W2, are offered.
        assertEquals(2, devices.getChildCount());
        // Checks only the row whose MAC field shows W2.
        for (int i = 0; i < devices.getChildCount(); i++)
            if ("W2".equals(text(devices.getChildAt(i), R.id.tv_wearable_devicemac)))
                ((CheckBox) devices.getChildAt(i).findViewById(R.id.cb_wearabledevice)).setChecked(true);
        ((AlertDialog) dialogWith(R.id.select_wearabledevice_recycler)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Polls the baby's profile until W2 is assigned, and W1 must not be assigned along with
        // it.
        waitUntil("W2 with Bo", () -> get(bo, "/UserProfile/UserProfile/" + bo).contains("\"DEVICE_ID\":\"W2\""));
        assertFalse(get(bo, "/UserProfile/UserProfile/" + bo).contains("\"DEVICE_ID\":\"W1\""));
    }

    // ------------------------------------------------------------------ day charts

    @Test
    public void stepChartHoldsTheDayWithYesterdayAndTheArrowAndSwipeMoveTheDay() {
        // Expected steps: today's 1200 + 300 in hour 8 sum to 1500, yesterday has 700 in hour 10,
        // and the day before has 250 in hour 6.
        store.addSteps(amy, "W1", today + " 08:15:00", 1200);
        store.addSteps(amy, "W1", today + " 08:45:00", 300);
        store.addSteps(amy, "W1", yesterday + " 10:15:00", 700);
        store.addSteps(amy, "W1", dayBefore + " 06:15:00", 250);
        Activity main = dashboard();
        waitUntil("today's steps", () -> "1500".equals(value(main, 1)));

        row(main, 1).performClick();
        Chart<?> chart = chart(main, R.id.combined_chart);
        // Set 1 holds the shown day by hour and set 0 holds the day before.
        waitUntil("today and yesterday", () -> points(chart, 1).equals(Map.of(8, 1500f)) && points(chart, 0).equals(Map.of(10, 700f)));
        assertEquals("1500", text(dashboardPage(main).getView(), R.id.total_value));

        // The back arrow moves one day earlier, putting yesterday in set 1 and the day before in
        // set 0.
        dashboardPage(main).getView().findViewById(R.id.iv_lastdate).performClick();
        waitUntil("yesterday and the day before", () -> points(chart, 1).equals(Map.of(10, 700f)) && points(chart, 0).equals(Map.of(6, 250f)));
        assertEquals(shown(today.minusDays(1)), text(dashboardPage(main).getView(), R.id.tv_dateselector));

        // A leftward swipe, with x going from 400 to 100, moves one day later, back to today.
        swipe(dashboardPage(main).getView().findViewById(R.id.svContent), 400, 100);
        waitUntil("today again", () -> points(chart, 1).equals(Map.of(8, 1500f)));
        assertEquals(shown(today), text(dashboardPage(main).getView(), R.id.tv_dateselector));

        // Both legend lines switched off: the chart holds no points.
        dashboardPage(main).getView().findViewById(R.id.ll_item2).performClick();
        assertEquals(Map.of(), points(chart, 0));
        dashboardPage(main).getView().findViewById(R.id.ll_item1).performClick();
        assertEquals(Map.of(), points(chart, 1));
    }

    @Test
    public void calorieAndHeartRateChartsHoldTheHourlyReadings() {
        // Calories 90 + 30 in hour 7 make 120. Heart rates 80 and 90 in hour 8 give their mean,
        // 85, rather than a sum.
        store.addCalories(amy, "W1", today + " 07:10:00", 90);
        store.addCalories(amy, "W1", today + " 07:40:00", 30);
        store.addCalories(amy, "W1", yesterday + " 19:00:00", 200);
        store.addHeartRate(amy, "W1", today + " 08:10:00", 80);
        store.addHeartRate(amy, "W1", today + " 08:40:00", 90);
        store.addHeartRate(amy, "W1", today + " 13:00:00", 120);
        Activity main = dashboard();
        waitUntil("today's calories", () -> "120".equals(value(main, 2)));

        row(main, 2).performClick();
        Chart<?> calories = chart(main, R.id.combined_chart);
        // In the calorie chart, today's hour 7 is in set 1 and yesterday's hour 19 is in set 0.
        waitUntil("the calories", () -> points(calories, 1).equals(Map.of(7, 120f)) && points(calories, 0).equals(Map.of(19, 200f)));
        back(main);

        row(main, 3).performClick();
        Chart<?> heartRate = chart(main, R.id.combined_chart);
        // The heart rate chart has today's readings only, in set 0, with hour 13 at 120.
        waitUntil("the heart rates", () -> points(heartRate, 0).equals(Map.of(8, 85f, 13, 120f)));
    }

    @Test
    public void paiChartOfASliceOpensFromItsList() throws Exception {
        bindBluetoothLeService();
        store.addDeviceModel(16, "Mio", "SLICE", 1, null);
        store.addDevice("S1", 16, amy, amy, "AA:BB:CC:DD:EE:06");
        store.addSteps(amy, "S1", today + " 08:15:00", 1200);
        store.addSteps(amy, "S1", yesterday + " 11:15:00", 400);
        // Raw SLICE data with a PAI total of 40 and 3 earned today, shown in the list as 40 / 3.
        // The time tag is today at 09:00 in UTC epoch seconds.
        post(amy, "/Measuring/Sync/GatewayRawDatas", "[{'CUS_ID':'" + amy + "','DEVICE_ID':'S1','TIME_ZONE':'+00:00','JSON_PAYLOAD':{'paiEarnedToday':3,'paiTotalToday':40,'timeTag':"
                + today.atTime(9, 0).toEpochSecond(ZoneOffset.UTC) + "}}]");
        Activity main = dashboard();
        pickDevice(main, R.id.dashboard_device_item_list, "S1");
        waitUntil("the SLICE list", () -> row(main, 13) != null && "(S1)".equals(text(list(main, R.id.dashboard_device_mil_slice_item_list), R.id.device_id)));
        // Without an oximeter the SLICE's own summary gives its PAI.
        assertTrue(texts(list(main, R.id.dashboard_device_mil_slice_item_list)).contains("40 / 3"));

        row(main, 13).performClick();
        Chart<?> chart = chart(main, R.id.combined_chart);
        // The row 13 chart holds steps by hour: today's 1200 in hour 8 and yesterday's 400 in hour
        // 11.
        waitUntil("the PAI chart", () -> points(chart, 1).equals(Map.of(8, 1200f)) && points(chart, 0).equals(Map.of(11, 400f)));
    }

    @Test
    public void weightBloodPressureAndTemperatureChartsHoldThePostedRecords() throws Exception {
        // These records are posted through the HTTP endpoints, with call turning the single-quoted
        // JSON into double quotes.
        post(amy, "/Weight/WeightRecord", "{'CusID':'" + amy + "','RECORD_DATE':'" + yesterday + "T07:00:00','WEIGHT':56.0,'WEIGHT_UNIT':1}");
        post(amy, "/Weight/WeightRecord", "{'CusID':'" + amy + "','RECORD_DATE':'" + today + "T07:00:00','WEIGHT':55.5,'WEIGHT_UNIT':1}");
        post(amy, "/Blood/BloodPressureRecord", "{'CusID':'" + amy + "','RECORD_DATE':'" + today + "T07:05:00','SYSTOL':120,'DIASTOL':80,'HEART_RATE':70}");
        post(amy, "/Temperature/TemperatureRecord", "{'CusID':'" + amy + "','RECORD_DATE':'" + yesterday + "T21:00:00','TEMPERATURE':37.2}");
        post(amy, "/Temperature/TemperatureRecord", "{'CusID':'" + amy + "','RECORD_DATE':'" + today + "T07:10:00','TEMPERATURE':36.6}");
        Activity main = dashboard();
        View weightCard = dashboardPage(main).getView().findViewById(R.id.dashboard_weight_item);
        // The card shows the latest weight, today's 55.5.
        waitUntil("the latest weight", () -> "55.5".equals(text(weightCard, R.id.action_value)));

        weightCard.performClick();
        Chart<?> weight = chart(main, R.id.combined_chart);
        // These charts index by record order, so yesterday's record is at x 0 and today's at x 1.
        waitUntil("the weights", () -> points(weight, 0).equals(Map.of(0, 56f, 1, 55.5f)));
        back(main);

        dashboardPage(main).getView().findViewById(R.id.dashboard_blood_item).performClick();
        Chart<?> blood = chart(main, R.id.combined_chart);
        // Blood pressure draws three sets from the one record: 120, 80 and a heart rate of 70.
        waitUntil("the blood pressure", () -> blood.getData().getDataSetCount() == 3 && points(blood, 0).equals(Map.of(0, 120f))
                && points(blood, 1).equals(Map.of(0, 80f)) && points(blood, 2).equals(Map.of(0, 70f)));
        back(main);

        dashboardPage(main).getView().findViewById(R.id.dashboard_temperature_item).performClick();
        Chart<?> temperature = chart(main, R.id.combined_chart);
        waitUntil("the temperatures", () -> points(temperature, 0).equals(Map.of(0, 37.2f, 1, 36.6f)));

        // A refresh stores the temperatures afresh and leaves the kept blood pressure alone.
        DBHelper db = DBHelper.getInstance(main);
        // Waits until the temperatures are kept locally, which the one TEMP_INFOS update-time row
        // marks.
        waitUntil("the kept temperatures", () -> db.getServiceUpdateTimeDao().queryBuilder().where(ServiceUpdateTimeDao.Properties.Service.eq("TEMP_INFOS")).count() == 1);
        Date keptAt = db.getServiceUpdateTimeDao().queryBuilder().where(ServiceUpdateTimeDao.Properties.Service.eq("TEMP_INFOS")).unique().getUpdateDate();
        // The refresh must move that row's time past keptAt. The database then still holds two
        // temperatures, not four, and one blood record.
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        waitUntil("the refreshed temperatures", () -> db.getServiceUpdateTimeDao().queryBuilder().where(ServiceUpdateTimeDao.Properties.Service.eq("TEMP_INFOS"),
                ServiceUpdateTimeDao.Properties.UpdateDate.gt(keptAt)).count() == 1);
        assertEquals(2, db.getTemperatureDao().count());
        assertEquals(1, db.getBloodDao().count());
    }

    @Test
    public void babyChartsHoldBreathingTemperatureAndHeartRate() {
        String bo = store.addBaby(amy, "Bo", "M", "2023-01-01", 1);
        store.addDeviceModel(2, "ASUS", "VivoBaby", 1, null);
        // The device is registered by the member but assigned to the baby.
        store.addDevice("V1", 2, amy, bo, "AA:BB:CC:DD:EE:07");
        // Hour 8 breathing averages (30 + 34) / 2 = 32. Yesterday's averages (40 + 46) / 2 = 43.
        store.addBreathRate(bo, "V1", today + " 08:15:00", 30);
        store.addBreathRate(bo, "V1", today + " 08:45:00", 34);
        store.addMeasurement(bo, "V1", today + " 09:15:00", 1, 36.8);
        store.addMeasurement(bo, "V1", today + " 09:45:00", 1, 37.4);
        store.addHeartRate(bo, "V1", today + " 10:15:00", 120);
        store.addBreathRate(bo, "V1", yesterday + " 08:15:00", 40);
        store.addBreathRate(bo, "V1", yesterday + " 08:45:00", 46);
        Activity main = dashboard();
        pickMember(main, "Bo");
        waitUntil("Bo's readings", () -> member(main).equals("Bo") && "32.0".equals(value(main, 10)));

        row(main, 10).performClick();
        Chart<?> breathing = chart(main, R.id.combined_chart);
        waitUntil("the breathing", () -> points(breathing, 0).equals(Map.of(8, 32f)));
        back(main);

        row(main, 11).performClick();
        Chart<?> temperature = chart(main, R.id.combined_chart);
        // The two temperatures in hour 9 land in separate sets, 36.8 in set 0 and 37.4 in set 1.
        waitUntil("the temperatures", () -> points(temperature, 0).equals(Map.of(9, 36.8f)) && points(temperature, 1).equals(Map.of(9, 37.4f)));
        back(main);

        row(main, 3).performClick();
        Chart<?> heartRate = chart(main, R.id.combined_chart);
        waitUntil("the heart rate", () -> points(heartRate, 0).equals(Map.of(10, 120f)));
        back(main);

        // A second load of the baby's dashboard draws that day's readings.
        pickDay((View) list(main, R.id.dashboard_device_item_list).findViewById(R.id.date_picker).getParent(), today.minusDays(1));
        waitUntil("yesterday's breathing", () -> "43.0".equals(value(main, 10)));
    }

    @Test
    public void aFriendsOxygenChartsAndSleepTable() throws Exception {
        String bob = store.addMember("bob@example.com", "secret2", "Bob", "M", "1985-05-01T00:00:00", 180, 80);
        store.addDeviceModel(12, "FORA", "TD8255", 2, null);
        store.addDeviceModel(14, "oCare", "Pro 100", 2, null);
        store.addDevice("O1", 12, bob, bob, "AA:BB:CC:DD:EE:04");
        store.addDevice("P1", 14, bob, bob, "AA:BB:CC:DD:EE:08");
        store.addMeasurement(bob, "O1", today + " 08:15:00", 3, 97);
        store.addHeartRate(bob, "O1", today + " 08:15:00", 61);
        store.addMeasurement(bob, "O1", today + " 09:15:00", 3, 93);
        store.addHeartRate(bob, "O1", today + " 09:15:00", 66);
        store.addMeasurement(bob, "P1", today + " 01:15:00", 3, 95);
        store.addHeartRate(bob, "P1", today + " 01:15:00", 58);
        // Start of the night measurement, 00:30 today at +08:00, in epoch seconds.
        long night = today.atTime(0, 30).toEpochSecond(ZoneOffset.ofHours(8));
        post(bob, "/Measuring/Sync/GatewayRawDatas", "[{'CUS_ID':'" + bob + "','DEVICE_ID':'P1','TIME_ZONE':'+08:00','JSON_PAYLOAD':"
                + "{'startMeasurementTime':" + night + ",'measurementTotalSeconds':3600,'ODI':3.456,'T90':2.0}}]");
        befriend(amy, bob);
        Activity main = dashboard();
        pickMember(main, "Bob");
        // The row shows O1's averages, (97 + 93) / 2 = 95.0 and (61 + 66) / 2 = 63.5, with P1's
        // reading not mixed in.
        waitUntil("Bob's oxygen", () -> member(main).equals("Bob") && "95.0 / 63.5".equals(value(main, 12)));

        row(main, 12).performClick();
        Chart<?> td8255 = chart(main, R.id.combined_chart);
        // This chart has one slot per 15 minutes, so 08:15 is slot 8 * 4 + 1 = 33 and 09:15 is
        // slot 37. Sets 0 and 1 both hold the oxygen value and set 2 holds the heart rate.
        waitUntil("the 15-minute readings", () -> points(td8255, 0).equals(Map.of(33, 97f, 37, 93f))
                && points(td8255, 1).equals(Map.of(33, 97f, 37, 93f)) && points(td8255, 2).equals(Map.of(33, 61f, 37, 66f)));
        back(main);

        pickDevice(main, R.id.dashboard_blood_oxygen_item_list, "P1");
        waitUntil("P1's readings", () -> "95.0 / 58.0".equals(value(main, 12)));
        row(main, 12).performClick();
        // The P1 chart is a line chart with one point per reading, and its page also shows a
        // table.
        Chart<?> oCare = chart(main, R.id.line_chart);
        waitUntil("the oCare readings", () -> points(oCare, 0).equals(Map.of(0, 95f)) && points(oCare, 1).equals(Map.of(0, 58f)));
        assertEquals(View.VISIBLE, dashboardPage(main).getView().findViewById(R.id.table).getVisibility());
    }

    @Test
    public void aFriendsOxygenReadingWithoutHeartRateIsCharted() throws Exception {
        String bob = store.addMember("bob@example.com", "secret2", "Bob", "M", "1985-05-01T00:00:00", 180, 80);
        store.addDeviceModel(12, "FORA", "TD8255", 2, null);
        store.addDevice("O1", 12, bob, bob, "AA:BB:CC:DD:EE:04");
        store.addMeasurement(bob, "O1", today + " 08:15:00", 3, 97);
        befriend(amy, bob);
        Activity main = dashboard();
        pickMember(main, "Bob");
        waitUntil("Bob's oxygen row", () -> member(main).equals("Bob") && row(main, 12) != null);

        row(main, 12).performClick();
        Chart<?> td8255 = chart(main, R.id.combined_chart);
        // Without a heart rate, the oxygen reading still shows at slot 33.
        waitUntil("the reading", () -> points(td8255, 0).equals(Map.of(33, 97f)));
    }

    // ------------------------------------------------------------------ day lists

    @Test
    public void sleepListShowsTheNightsStatesAndTheArrowMovesTheDay() {
        // Sleep runs 23:00 to 07:00 in six states. If the 480 minutes split evenly at 80 each, the
        // four non-zero states give 320 = 5h20m, and the two states of 2 give 160 = 2h40m, half of
        // that.
        store.addSleep(amy, "W1", yesterday + " 23:00:00", today + " 07:00:00", 0, 1, 2, 2, 1, 0);
        store.addHeartRate(amy, "W1", yesterday + " 23:30:00", 55);
        Activity main = dashboard();
        waitUntil("the night's sleep", () -> "5h20m".equals(value(main, 4)));

        row(main, 4).performClick();
        waitUntil("the sleep list", () -> dashboardPage(main) instanceof DashboardChartListFragment && card(main, 0) != null
                && text(card(main, 0), R.id.tv_info_detail1).startsWith("5h20m"));
        Chart<?> night = card(main, 0).findViewById(R.id.chart);
        List<Integer> states = new ArrayList<>();
        // Set 1 holds stacked bars, and the index of each bar's non-zero stack part is its state,
        // gathered in bar order.
        IDataSet<?> bars = night.getData().getDataSets().get(1);
        for (int i = 0; i < bars.getEntryCount(); i++) {
            float[] stack = ((BarEntry) bars.getEntryForIndex(i)).getVals();
            for (int s = 0; s < stack.length; s++) if (stack[s] > 0) states.add(s);
        }
        assertEquals(List.of(0, 1, 2, 2, 1, 0), states);
        // Set 0 holds the heart rate, a single point at index 0.
        assertEquals(Map.of(0, 55f), points(night, 0));
        assertEquals("2h40m (50%)", text(card(main, 0), R.id.tv_info_detail2));

        dashboardPage(main).getView().findViewById(R.id.iv_lastdate).performClick();
        // The night before has no sleep, so the card shows the no-data text.
        waitUntil("no sleep the night before", () -> main.getString(R.string.sleepChart_no_data).equals(text(card(main, 0), R.id.tv_data_source)));
        assertEquals(shown(today.minusDays(1)), text(dashboardPage(main).getView(), R.id.tv_dateselector));
    }

    @Test
    public void activityListShowsTheWatchSessionAndTheManualWorkout() throws Exception {
        // A 40-minute watch session plus a 30-minute manual workout give the card 1h10m.
        store.addActivity(amy, "W1", today + " 08:00:00", today + " 08:40:00", "4.2");
        store.addHeartRate(amy, "W1", today + " 08:10:00", 100);
        store.addHeartRate(amy, "W1", today + " 08:20:00", 130);
        store.addCalories(amy, "W1", today + " 08:15:00", 120);
        post(amy, "/Workout/ManualRecord", "{'CusID':'" + amy + "','RECORD_DATE':'" + today + "T06:00:00','RECORD_START_DATETIME':'" + today
                + "T06:00:00','RECORD_FINISH_DATETIME':'" + today + "T06:30:00','WORKOUT_TYPE':1,'CAL_BURN':200,'DISTANCE':3,'DISTANCE_UNIT':1}");
        Activity main = dashboard();
        View workoutCard = dashboardPage(main).getView().findViewById(R.id.dashboard_workout_item);
        waitUntil("the day's workout time", () -> "1h10m".equals(text(workoutCard, R.id.action_value)));

        workoutCard.performClick();
        waitUntil("the two sessions", () -> dashboardPage(main) instanceof DashboardChartListFragment && card(main, 1) != null
                && "200".equals(text(card(main, 1), R.id.tv_info_detail2)));
        assertEquals(main.getString(R.string.activityChart_from_manual), text(card(main, 1), R.id.tv_data_source));
        // Card 0 is the watch session, with calories of 120 and its heart rates at x 0 and 1.
        View watch = card(main, 0);
        assertEquals(main.getString(R.string.activityChart_from_device), text(watch, R.id.tv_data_source));
        assertEquals("120", text(watch, R.id.tv_info_detail3));
        assertEquals(Map.of(0, 100f, 1, 130f), points(watch.findViewById(R.id.chart), 0));
    }

    @Test
    public void aWatchSessionWithoutHeartRatesKeepsTheHeartRateAxisInOrder() {
        store.addActivity(amy, "W1", today + " 08:00:00", today + " 08:40:00", "4.2");
        Activity main = dashboard();
        View workoutCard = dashboardPage(main).getView().findViewById(R.id.dashboard_workout_item);
        waitUntil("the day's workout time", () -> "0h40m".equals(text(workoutCard, R.id.action_value)));

        workoutCard.performClick();
        waitUntil("the session", () -> dashboardPage(main) instanceof DashboardChartListFragment && card(main, 0) != null);
        YAxis left = ((CombinedChart) card(main, 0).findViewById(R.id.chart)).getAxisLeft();
        // With no heart rates, the left axis minimum must not exceed its maximum. The message
        // shows both values.
        assertFalse(left.getAxisMinValue() + " > " + left.getAxisMaxValue(), left.getAxisMinValue() > left.getAxisMaxValue());
    }

    // ------------------------------------------------------------------ helpers

    private Activity dashboard() {
        // Waits for the main page to show row 1, the steps, before returning.
        Activity main = signIn("amy@example.com", "secret1");
        waitUntil("the dashboard", () -> dashboardPage(main) instanceof DashboardMainFragment && row(main, 1) != null);
        return main;
    }

    private static String member(Activity main) {
        Fragment page = dashboardPage(main);
        // Reads the shown member from the page's SELECTED_MEMBER argument. It returns an empty
        // string on any other page, so conditions can call equals without a null check.
        return page instanceof DashboardMainFragment ? ((Group) page.getArguments().getSerializable("SELECTED_MEMBER")).getNickName() : "";
    }

    /** The dashboard row of a category. */
    private static View row(Activity main, int category) {
        // Returns null while the page has no view. Integer.valueOf(...).equals also copes with
        // views that carry no tag.
        return dashboardPage(main).getView() == null ? null : find(dashboardPage(main).getView(), v -> Integer.valueOf(category).equals(v.getTag(R.id.list_tag_item)));
    }

    private static String value(Activity main, int category) {
        View row = row(main, category);
        return row == null ? null : text(row, R.id.action_value);
    }

    private static ViewGroup list(Activity main, int id) {
        return dashboardPage(main).getView().findViewById(id);
    }

    private static String shown(LocalDate day) {
        // The month/day/year form that the date picker and date selector show.
        return DateTimeFormatter.ofPattern("MM/dd/yyyy").format(day);
    }

    /** The shown dialog that holds this view. */
    private static Dialog dialogWith(int id) {
        Dialog[] found = new Dialog[1];
        waitUntil("the dialog", () -> {
            // With several matching dialogs the last one wins, because the loop keeps overwriting.
            for (Dialog dialog : ShadowDialog.getShownDialogs())
                if (dialog.isShowing() && dialog.findViewById(id) != null) found[0] = dialog;
            return found[0] != null;
        });
        return found[0];
    }

    /** The list of the dialog just opened, laid out. */
    private static RecyclerView dialogList(int id) {
        RecyclerView list = dialogWith(id).findViewById(id);
        // measure(0, 0) passes UNSPECIFIED specs, and the 1000 by 3000 layout then gives the
        // RecyclerView room to create the children that getChildAt and getChildCount read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    /** Picks the member in the toolbar's member list, once the list holds the member. */
    private static void pickMember(Activity main, String nickName) {
        View[] member = new View[1];
        waitUntil(nickName + " among the members", () -> {
            // Opens the member list afresh on every poll, because the list may still be loading.
            main.findViewById(R.id.toolbar).performClick();
            RecyclerView members = dialogList(R.id.recycleView);
            member[0] = find(members, v -> v.getTag() instanceof Group && nickName.equals(((Group) v.getTag()).getNickName()));
            // Dismisses the dialog when the member is missing, so the next poll does not stack
            // dialogs.
            if (member[0] == null) dialogWith(R.id.recycleView).dismiss();
            return member[0] != null;
        });
        member[0].performClick();
        // Runs pending main-thread work so the switch has started before the caller waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDevice(Activity main, int listId, String deviceId) {
        list(main, listId).findViewById(R.id.header_device_layout).performClick();
        RecyclerView devices = dialogList(R.id.recycleView);
        // Throws a NullPointerException if no row carries that device id.
        find(devices, v -> v.getTag() instanceof DeviceProfile && deviceId.equals(((DeviceProfile) v.getTag()).getDeviceID())).performClick();
    }

    private static Chart<?> chart(Activity main, int id) {
        waitUntil("the chart page", () -> dashboardPage(main) instanceof DashboardChartFragment && dashboardPage(main).getView() != null);
        Chart<?> chart = dashboardPage(main).getView().findViewById(id);
        // Waits for both data and visibility, because the page shows the chart only after loading.
        waitUntil("the chart's data", () -> chart.getData() != null && chart.getVisibility() == View.VISIBLE);
        return chart;
    }

    /** The non-zero values of a data set of the chart, by x-index. */
    private static Map<Integer, Float> points(Chart<?> chart, int set) {
        Map<Integer, Float> points = new LinkedHashMap<>();
        // Returns an empty map while the chart has no data or fewer sets than asked for.
        if (chart.getData() == null || chart.getData().getDataSetCount() <= set) return points;
        IDataSet<?> data = chart.getData().getDataSets().get(set);
        for (int i = 0; i < data.getEntryCount(); i++)
            if (data.getEntryForIndex(i).getVal() != 0) points.put(data.getEntryForIndex(i).getXIndex(), data.getEntryForIndex(i).getVal());
        return points;
    }

    /** The card at this position of the day list, scrolled into view; null while the list has none there. */
    private static View card(Activity main, int position) {
        RecyclerView list = dashboardPage(main).getView().findViewById(R.id.dashboard_chartlist_recycler);
        // Returns null while the adapter is missing or holds too few items.
        if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) return null;
        // Scrolls and idles so that a holder for the position is bound.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static void back(Activity main) {
        // Sends the back key to the activity, then waits for the main page with at least one
        // tagged row.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitUntil("the dashboard", () -> dashboardPage(main) instanceof DashboardMainFragment
                && find(dashboardPage(main).getView(), v -> v.getTag(R.id.list_tag_item) != null) != null);
    }

    /** A quick horizontal swipe across the view, from x = fromX to x = toX. */
    private static void swipe(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        int steps = 4;
        for (int i = 0; i <= steps; i++) {
            // Five events 10 ms apart: down, three moves, then up. For 400 to 100, x steps through
            // 400, 325, 250, 175 and 100, with y fixed at 300.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(start, start + i * 10L, action, fromX + (toX - fromX) * i / steps, 300, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private void befriend(String from, String to) throws Exception {
        // A request from the first account, accepted by the second.
        post(from, "/MyFriend/CreateFriend", "{'ASUS_FRIENDS':[{'CusID':'" + to + "'}]}");
        post(to, "/Relationship/AllowFriendInvite", "{'TO_CusID':'" + from + "'}");
    }

    /** A group of the first account that the others have joined. */
    private void groupWith(String owner, String... members) throws Exception {
        StringBuilder invitees = new StringBuilder();
        // Builds the invitee array. For two members it is {'CusID':'a'},{'CusID':'b'}, with a
        // comma only between entries.
        for (String m : members) invitees.append(invitees.length() > 0 ? "," : "").append("{'CusID':'").append(m).append("'}");
        post(owner, "/MyGroup/CreateGroup", "{'GROUP_ID':'0','GROUP_NAME':'Club','ASUS_FRIENDS':[" + invitees + "]}");
        for (String m : members) {
            // Takes GROUP_ID from the member's group list. The greedy .* makes it the last match
            // in the body, and with no match the whole body is kept.
            String groupId = get(m, "/MyGroup/GroupList/" + m + "/en").replaceAll(".*\"GROUP_ID\":\"([A-Z0-9]+)\".*", "$1");
            post(m, "/Relationship/AllowGroupInvite", "{'TO_CusID':'" + owner + "','GROUP_ID':'" + groupId + "'}");
        }
    }

    /** Calls the stand-in as the given account, the way the app does; JSON may use ' for ". */
    private String call(String cusId, String path, String json) throws Exception {
        // Each call carries a bearer token that the store issues for that account.
        Request.Builder request = new Request.Builder().url(backend.getUrl() + path).header("Authorization", "Bearer " + store.issueToken(cusId));
        // With JSON the call is a POST with every single quote turned into a double quote. Without
        // JSON it is a GET.
        if (json != null) request.post(RequestBody.create(MediaType.parse("application/json"), json.replace('\'', '"')));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            // Any status other than 200 fails, named by the path. The body is read inside
            // try-with-resources, before the response closes.
            assertEquals(path, 200, response.code());
            return response.body().string();
        }
    }

    private void post(String cusId, String path, String json) throws Exception {
        // The reply must carry ResultState 1.
        assertTrue(call(cusId, path, json).contains("\"ResultState\":1"));
    }

    private String get(String cusId, String path) {
        try {
            // Wraps checked exceptions in AssertionError so get can be used inside waitUntil
            // lambdas.
            return call(cusId, path, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
