/*
 * Checks the signed-in member's own dashboard. Tests cover the day's step total of the chosen
 * device, moving to another day, choosing a device and keeping it across restarts, the pages its
 * items open with their titles and toolbar menus, and a baby's latest diaries. Each test seeds the
 * store, signs in, waits until the dashboard has stamped its update time, then acts through views,
 * dialogs and the drawer. Navigation helpers come from MainScreenTest. item and stepsShown find a
 * row by its label text and read its value.
 */
package com.bririlix.ap5.asushealthcare;

import static com.bririlix.ap5.asushealthcare.MainScreenTest.menuItem;
import static com.bririlix.ap5.asushealthcare.MainScreenTest.nav;
import static com.bririlix.ap5.asushealthcare.MainScreenTest.openFromDrawer;
import static com.bririlix.ap5.asushealthcare.MainScreenTest.pressBack;
import static com.bririlix.ap5.asushealthcare.MainScreenTest.settle;
import static com.bririlix.ap5.asushealthcare.MainScreenTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.fragments.DashboardBabySpecificDiaryFragment;
import com.bririlix.ap5.asushealthcare.fragments.DashboardChartFragment;
import com.bririlix.ap5.asushealthcare.fragments.DashboardChartListFragment;
import com.bririlix.ap5.asushealthcare.fragments.DashboardGattChartFragment;
import com.bririlix.ap5.asushealthcare.fragments.DashboardMainFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** The daily dashboard of the logged-in user, and the pages it opens. */
public class DailyDashboardTest extends AppTestBase {

    @Test
    public void theDashboardShowsTheDaysStepTotalOfTheUsersDevice() {
        String amy = addAmyWithWatch("W1");
        // Today's two records sum to 1234 + 766 = 2000. Yesterday's 500 is left out of the total.
        store.addSteps(amy, "W1", today + " 08:10:00", 1234);
        store.addSteps(amy, "W1", today + " 09:20:00", 766);
        store.addSteps(amy, "W1", today.minusDays(1) + " 10:00:00", 500);
        Activity main = signIn("amy@example.com", "secret1");
        waitForDashboard(main);
        // The device id is shown in parentheses.
        assertEquals("(W1)", text(main, R.id.device_id));
        assertEquals("2000", stepsShown(main));
        // On the main page the device and refresh items show, and precautions does not.
        assertMenu(main, true, false, true);
    }

    @Test
    public void pickingAnotherDayShowsThatDaysSteps() {
        String amy = addAmyWithWatch("W1");
        store.addSteps(amy, "W1", today + " 08:10:00", 2000);
        store.addSteps(amy, "W1", today.minusDays(1) + " 10:00:00", 500);
        Activity main = signIn("amy@example.com", "secret1");
        waitForDashboard(main);
        // pickDay is given the date picker's parent rather than the picker itself.
        pickDay((View) main.findViewById(R.id.date_picker).getParent(), today.minusDays(1));
        waitUntil("yesterday's steps", () -> "500".equals(stepsShown(main)));
    }

    @Test
    public void theDevicePickedIsShownAndKeptForTheNextStart() {
        String amy = addAmyWithWatch("W1");
        // A second watch of the same model for the same member, with its own steps.
        store.addDevice("W2", 1, amy, amy, "AA:BB:CC:DD:EE:02");
        store.addSteps(amy, "W1", today + " 08:10:00", 300);
        store.addSteps(amy, "W2", today + " 08:10:00", 4000);
        Activity main = signIn("amy@example.com", "secret1");
        waitForDashboard(main);
        // The first device is the one shown at the start, with 300 steps.
        assertEquals("300", stepsShown(main));
        ((View) main.findViewById(R.id.device_id).getParent()).performClick();
        settle(main, 300);
        // The device dialog's list, where child 1 is the second device, W2.
        RecyclerView devices = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        devices.getChildAt(1).performClick();
        waitUntil("the second device's steps", () -> "4000".equals(stepsShown(main)));
        assertEquals("(W2)", text(main, R.id.device_id));

        // A fresh start shows W2 again, so the pick was stored.
        Activity again = startApp();
        waitForDashboard(again);
        assertEquals("(W2)", text(again, R.id.device_id));
        assertEquals("4000", stepsShown(again));
    }

    @Test
    public void theStepAndSleepItemsOpenTheirChartsAndBackReturns() {
        addAmyWithWatch("W1");
        Activity main = signIn("amy@example.com", "secret1");
        waitForDashboard(main);
        item(main, main.getString(R.string.dashboardPage_step_class)).performClick();
        settle(main, 1000);
        // Steps open a chart page and sleep opens a chart list page. Back returns to the main page
        // each time.
        assertTrue(dashboardPage(main) instanceof DashboardChartFragment);
        assertEquals("Amy's Steps", title(main));
        // On the chart page only refresh is offered.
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
        addAmyWithWatch("W1");
        Activity main = signIn("amy@example.com", "secret1");
        waitForDashboard(main);
        item(main, main.getString(R.string.dashboardPage_step_class)).performClick();
        settle(main, 1000);
        assertTrue(dashboardPage(main) instanceof DashboardChartFragment);
        // The drawer also opens by a swipe from the edge on a chart page.
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(Gravity.START);
        settle(main, 700);
        // Leaves for another drawer page before coming back to the dashboard.
        nav(main).getMenu().performIdentifierAction(R.id.nav_event, 0);
        settle(main, 1500);
        openFromDrawer(main, R.id.nav_dashBoard);
        // Coming back shows the main page, not the chart that was open when the test left.
        assertTrue(dashboardPage(main) instanceof DashboardMainFragment);
    }

    @Test
    public void aThermometersItemOpensItsLiveChart() {
        // The live chart binds the GATT service.
        bindBluetoothLeService();
        String amy = addAmy();
        // A device of model 13 is expected to give the member the continuous temperature item
        // tapped below.
        store.addDeviceModel(13, "FORA", "TM10", 2, null);
        store.addDevice("T1", 13, amy, amy, "AA:BB:CC:DD:EE:03");
        Activity main = signIn("amy@example.com", "secret1");
        waitForDashboard(main);
        item(main, main.getString(R.string.dashboardPage_continuoustemperature_class)).performClick();
        settle(main, 1000);
        assertTrue(dashboardPage(main) instanceof DashboardGattChartFragment);
        // On the live chart only precautions shows. Back restores the main page's menu.
        assertMenu(main, false, true, false);
        pressBack(main);
        assertTrue(dashboardPage(main) instanceof DashboardMainFragment);
        assertMenu(main, true, false, true);
    }

    @Test
    public void aBabysDashboardListsItsLatestDiariesWhichOpenTheirRecords() {
        String amy = addAmy();
        String bo = store.addBaby(amy, "Bo", "M", "2023-01-01T00:00:00", 1);
        store.addDiary(bo, amy, 1, today + "T07:00:00", "warm milk", null);
        Activity main = signIn("amy@example.com", "secret1");
        waitForDashboard(main);
        main.findViewById(R.id.toolbar).performClick();
        settle(main, 300);
        RecyclerView members = ShadowDialog.getLatestDialog().findViewById(R.id.recycleView);
        // The member list holds the member and her baby, and child 1 is the baby.
        assertEquals(2, members.getAdapter().getItemCount());
        members.getChildAt(1).performClick();
        // Waits until a diary subject shows, meaning the baby's dashboard has drawn its diaries.
        waitUntil("Bo's diaries", () -> main.findViewById(R.id.tv_subject) != null && main.findViewById(R.id.tv_subject).isShown());
        assertEquals("Bo's Dashboard", title(main));
        // The subject ends with the note. What comes before the note is not checked.
        assertTrue(text(main, R.id.tv_subject).endsWith("warm milk"));
        ((View) main.findViewById(R.id.tv_subject).getParent().getParent()).performClick();
        settle(main, 1000);
        assertTrue(dashboardPage(main) instanceof DashboardBabySpecificDiaryFragment);
        pressBack(main);
        assertTrue(dashboardPage(main) instanceof DashboardMainFragment);
    }

    // ------------------------------------------------------------------ helpers

    /** Waits until the dashboard has drawn what the stand-in answered (it stamps the update time last). */
    private static void waitForDashboard(Activity main) {
        // Also waits for device_name so the device rows exist before tests read them, then settles
        // for 300 ms.
        waitUntil("the dashboard", () -> main.findViewById(R.id.tv_latest_update) != null
                && text(main, R.id.tv_latest_update).length() > 0 && main.findViewById(R.id.device_name) != null);
        settle(main, 300);
    }

    /** Which of the dashboard's menu items show: assign device, precautions, refresh. */
    private static void assertMenu(Activity main, boolean device, boolean info, boolean refresh) {
        // Each item must be present in the toolbar menu, and isVisible tells whether it shows.
        assertEquals(device, menuItem(main, R.id.action_device).isVisible());
        assertEquals(info, menuItem(main, R.id.action_info).isVisible());
        assertEquals(refresh, menuItem(main, R.id.action_refresh).isVisible());
    }

    /** The row of the dashboard's device list with the given name. */
    private static View item(Activity main, String name) {
        View item = dashboardItem(main, name);
        // Fails with the item's name instead of a later NullPointerException.
        if (item == null) {
            throw new AssertionError("no dashboard item " + name);
        }
        return item;
    }

    private static String stepsShown(Activity main) {
        // The step row's value view holds the total as text.
        return ((TextView) item(main, main.getString(R.string.dashboardPage_step_class)).findViewById(R.id.action_value)).getText().toString();
    }
}
