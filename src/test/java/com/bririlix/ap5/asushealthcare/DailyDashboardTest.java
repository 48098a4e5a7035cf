package com.bririlix.ap5.asushealthcare;

import static com.bririlix.ap5.asushealthcare.MainScreenTest.menuItem;
import static com.bririlix.ap5.asushealthcare.MainScreenTest.nav;
import static com.bririlix.ap5.asushealthcare.MainScreenTest.openFromDrawer;
import static com.bririlix.ap5.asushealthcare.MainScreenTest.page;
import static com.bririlix.ap5.asushealthcare.MainScreenTest.pressBack;
import static com.bririlix.ap5.asushealthcare.MainScreenTest.settle;
import static com.bririlix.ap5.asushealthcare.MainScreenTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.bluetoothlegatt.BluetoothLeService;
import com.bririlix.ap5.asushealthcare.fragments.DashboardBabySpecificDiaryFragment;
import com.bririlix.ap5.asushealthcare.fragments.DashboardChartFragment;
import com.bririlix.ap5.asushealthcare.fragments.DashboardChartListFragment;
import com.bririlix.ap5.asushealthcare.fragments.DashboardGattChartFragment;
import com.bririlix.ap5.asushealthcare.fragments.DashboardMainFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Job B1: the daily dashboard of the logged-in user, and the pages it opens. */
public class DailyDashboardTest extends AppTestBase {

    private final LocalDate today = today();

    @Test
    public void theDashboardShowsTheDaysStepTotalOfTheUsersDevice() {
        String amy = amyWithWatch("W1");
        store.addSteps(amy, "W1", today + " 08:10:00", 1234);
        store.addSteps(amy, "W1", today + " 09:20:00", 766);
        store.addSteps(amy, "W1", today.minusDays(1) + " 10:00:00", 500);
        Activity main = signIn("amy@example.com", "secret1");
        waitForDashboard(main);
        assertEquals("(W1)", text(main, R.id.device_id));
        assertEquals("2000", stepsShown(main));
        assertMenu(main, true, false, true);
    }

    @Test
    public void pickingAnotherDayShowsThatDaysSteps() {
        String amy = amyWithWatch("W1");
        store.addSteps(amy, "W1", today + " 08:10:00", 2000);
        store.addSteps(amy, "W1", today.minusDays(1) + " 10:00:00", 500);
        Activity main = signIn("amy@example.com", "secret1");
        waitForDashboard(main);
        ((View) main.findViewById(R.id.date_picker).getParent()).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = today.minusDays(1);
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("yesterday's steps", () -> "500".equals(stepsShown(main)));
    }

    @Test
    public void theDevicePickedIsShownAndKeptForTheNextStart() {
        String amy = amyWithWatch("W1");
        store.addDevice("W2", 1, amy, amy, "AA:BB:CC:DD:EE:02");
        store.addSteps(amy, "W1", today + " 08:10:00", 300);
        store.addSteps(amy, "W2", today + " 08:10:00", 4000);
        Activity main = signIn("amy@example.com", "secret1");
        waitForDashboard(main);
        assertEquals("300", stepsShown(main));
        ((View) main.findViewById(R.id.device_id).getParent()).performClick();
        settle(main, 300);
        RecyclerView devices = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        devices.getChildAt(1).performClick();
        waitUntil("the second device's steps", () -> "4000".equals(stepsShown(main)));
        assertEquals("(W2)", text(main, R.id.device_id));

        Activity again = startApp();
        waitForDashboard(again);
        assertEquals("(W2)", text(again, R.id.device_id));
        assertEquals("4000", stepsShown(again));
    }

    @Test
    public void theStepAndSleepItemsOpenTheirChartsAndBackReturns() {
        amyWithWatch("W1");
        Activity main = signIn("amy@example.com", "secret1");
        waitForDashboard(main);
        item(main, main.getString(R.string.dashboardPage_step_class)).performClick();
        settle(main, 1000);
        assertTrue(dashboardPage(main) instanceof DashboardChartFragment);
        assertEquals("Amy's Steps", title(main));
        assertMenu(main, false, false, true);
        pressBack(main);
        assertTrue(dashboardPage(main) instanceof DashboardMainFragment);
        item(main, main.getString(R.string.dashboardPage_sleep_class)).performClick();
        settle(main, 1000);
        assertTrue(dashboardPage(main) instanceof DashboardChartListFragment);
        pressBack(main);
        assertTrue(dashboardPage(main) instanceof DashboardMainFragment);
        assertEquals("Amy's Dashboard", title(main));
    }

    @Test
    public void leavingTheDashboardFromAChartPageAndComingBackOpensItsMainPage() {
        amyWithWatch("W1");
        Activity main = signIn("amy@example.com", "secret1");
        waitForDashboard(main);
        item(main, main.getString(R.string.dashboardPage_step_class)).performClick();
        settle(main, 1000);
        assertTrue(dashboardPage(main) instanceof DashboardChartFragment);
        // The drawer also opens by a swipe from the edge on a chart page.
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        settle(main, 700);
        nav(main).getMenu().performIdentifierAction(R.id.nav_event, 0);
        settle(main, 1500);
        openFromDrawer(main, R.id.nav_dashBoard);
        assertTrue(dashboardPage(main) instanceof DashboardMainFragment);
    }

    @Test
    public void aThermometersItemOpensItsLiveChart() {
        // The live chart binds the GATT service; Robolectric hands a bound service its binder only when told.
        Application app = RuntimeEnvironment.getApplication();
        BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class), service.onBind(new Intent()));
        String amy = store.addMember("amy@example.com", "secret1", "Amy", "F", "1990-05-01T00:00:00", 165, 55);
        store.addDeviceModel(13, "FORA", "TM10", 2, null);
        store.addDevice("T1", 13, amy, amy, "AA:BB:CC:DD:EE:03");
        Activity main = signIn("amy@example.com", "secret1");
        waitForDashboard(main);
        item(main, main.getString(R.string.dashboardPage_continuoustemperature_class)).performClick();
        settle(main, 1000);
        assertTrue(dashboardPage(main) instanceof DashboardGattChartFragment);
        assertMenu(main, false, true, false);
        pressBack(main);
        assertTrue(dashboardPage(main) instanceof DashboardMainFragment);
        assertMenu(main, true, false, true);
    }

    @Test
    public void aBabysDashboardListsItsLatestDiariesWhichOpenTheirRecords() throws Exception {
        String amy = store.addMember("amy@example.com", "secret1", "Amy", "F", "1990-05-01T00:00:00", 165, 55);
        String bo = store.addBaby(amy, "Bo", "M", "2023-01-01T00:00:00", 1);
        addDiary(amy, bo, today + "T07:00:00", 1, "warm milk");
        Activity main = signIn("amy@example.com", "secret1");
        waitForDashboard(main);
        main.findViewById(R.id.toolbar).performClick();
        settle(main, 300);
        RecyclerView members = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        assertEquals(2, members.getAdapter().getItemCount());
        members.getChildAt(1).performClick();
        waitUntil("Bo's diaries", () -> main.findViewById(R.id.tv_subject) != null && main.findViewById(R.id.tv_subject).isShown());
        assertEquals("Bo's Dashboard", title(main));
        assertTrue(text(main, R.id.tv_subject).endsWith("warm milk"));
        ((View) main.findViewById(R.id.tv_subject).getParent().getParent()).performClick();
        settle(main, 1000);
        assertTrue(dashboardPage(main) instanceof DashboardBabySpecificDiaryFragment);
        pressBack(main);
        assertTrue(dashboardPage(main) instanceof DashboardMainFragment);
    }

    // ------------------------------------------------------------------ helpers

    private String amyWithWatch(String deviceId) {
        String amy = store.addMember("amy@example.com", "secret1", "Amy", "F", "1990-05-01T00:00:00", 165, 55);
        store.addDeviceModel(1, "ASUS", "VivoWatch", 1, null);
        store.addDevice(deviceId, 1, amy, amy, "AA:BB:CC:DD:EE:01");
        return amy;
    }

    /** A diary entry as the app's add page posts it. */
    private void addDiary(String by, String baby, String time, int category, String note) throws Exception {
        String body = "{\"BABY_CusID\":\"" + baby + "\",\"RECORD_DATE\":\"" + time + "\",\"DIARY_CATEGORY\":" + category + ",\"NOTE\":\"" + note + "\"}";
        Request request = new Request.Builder().url(backend.getUrl() + "/BabyDiary/BabyDiaryRecord")
                .header("Authorization", "Bearer " + store.issueToken(by))
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }

    /** Waits until the dashboard has drawn what the stand-in answered (it stamps the update time last). */
    private static void waitForDashboard(Activity main) {
        waitUntil("the dashboard", () -> main.findViewById(R.id.tv_latest_update) != null
                && text(main, R.id.tv_latest_update).length() > 0 && main.findViewById(R.id.device_name) != null);
        settle(main, 300);
    }

    /** Which of the dashboard's menu items show: assign device, precautions, refresh. */
    private static void assertMenu(Activity main, boolean device, boolean info, boolean refresh) {
        assertEquals(device, menuItem(main, R.id.action_device).isVisible());
        assertEquals(info, menuItem(main, R.id.action_info).isVisible());
        assertEquals(refresh, menuItem(main, R.id.action_refresh).isVisible());
    }

    private static Fragment dashboardPage(Activity main) {
        return page(main).getChildFragmentManager().findFragmentById(R.id.dashboard_layout);
    }

    private static String text(Activity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The row of the dashboard's device list with the given name. */
    private static View item(Activity main, String name) {
        ListView list = main.findViewById(R.id.dashboard_device_item_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.action_name);
            if (label != null && name.contentEquals(label.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no dashboard item " + name);
    }

    private static String stepsShown(Activity main) {
        return ((TextView) item(main, main.getString(R.string.dashboardPage_step_class)).findViewById(R.id.action_value)).getText().toString();
    }
}
