/*
 * Drives the main screen on Robolectric as a user would: each test signs a member in, then taps
 * the toolbar's home button, drawer items, the avatar, list rows or the back key. After each step
 * it checks which fragment is shown, the toolbar title and which menu items are visible. Every
 * step is followed by settle, which lets a fixed amount of time pass while drawing frames, so
 * animations and replies finish before the next check. The drawer sequence is fixed: open with the
 * home button, wait 700 ms for the slide, pick an item, then wait 1500 ms for the drawer to close
 * and the page to switch.
 */
package com.bririlix.ap5.asushealthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.fragments.DashboardFragment;
import com.bririlix.ap5.asushealthcare.fragments.DashboardMainFragment;
import com.bririlix.ap5.asushealthcare.fragments.DeviceDetailFragment;
import com.bririlix.ap5.asushealthcare.fragments.DeviceFragment;
import com.bririlix.ap5.asushealthcare.fragments.EventFragment;
import com.bririlix.ap5.asushealthcare.fragments.HealthReportFragment;
import com.bririlix.ap5.asushealthcare.fragments.MainGroupFriendFragment;
import com.bririlix.ap5.asushealthcare.fragments.MeasureDeviceFragment;
import com.bririlix.ap5.asushealthcare.fragments.MeasureDeviceInfoFragment;
import com.bririlix.ap5.asushealthcare.fragments.SettingFragment;
import com.bririlix.ap5.asushealthcare.fragments.StepRankDistributionFragment;
import com.bririlix.ap5.asushealthcare.fragments.StepRankFragment;
import com.bririlix.ap5.asushealthcare.fragments.UserProfileSettingFragment;
import com.bririlix.ap5.asushealthcare.fragments.UserProfileViewFragment;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The main screen: MainActivity, its drawer, the pages it opens and its back handling. */
public class MainScreenTest extends AppTestBase {

    @Test
    public void aStoredProfileOpensTheDashboard() {
        addAmy();
        assertScreen(MainActivity.class, signIn("amy@example.com", "secret1"));
        // Starting the app anew after signing in has to land on MainActivity again, so the sign-in
        // must have left a stored profile behind.
        Activity main = startApp();
        assertScreen(MainActivity.class, main);
        // One second gives the dashboard fragment and its inner page time to attach before they
        // are inspected.
        settle(main, 1000);
        assertTrue(page(main) instanceof DashboardFragment);
        // The dashboard hosts a page of its own, so the inner page is checked separately from the
        // outer one.
        assertTrue(dashboardPage(main) instanceof DashboardMainFragment);
        assertEquals("Amy's Dashboard", title(main));
    }

    @Test
    public void theDrawerOpensEachOfItsPages() {
        Activity main = signInAmy();
        // With no health report added for the account, the report entry stays hidden; the next
        // test adds one and expects the entry to show.
        assertFalse(nav(main).getMenu().findItem(R.id.nav_health_report).isVisible());
        openFromDrawer(main, R.id.nav_group);
        // A menu item of 0 tells assertPage not to check the page's menu.
        assertPage(main, MainGroupFriendFragment.class, R.string.maingroupfriend_module, 0);
        openFromDrawer(main, R.id.nav_event);
        assertPage(main, EventFragment.class, R.string.event_module, R.id.action_edit);
        openFromDrawer(main, R.id.nav_device);
        assertPage(main, DeviceFragment.class, R.string.devicePage_device_module, 0);
        openFromDrawer(main, R.id.nav_setting);
        assertPage(main, SettingFragment.class, R.string.settingPage_settingPage_module, 0);
        openFromDrawer(main, R.id.nav_step_rank_distribution);
        assertPage(main, StepRankDistributionFragment.class, R.string.rank_reach_target_title, R.id.action_refresh);
        openFromDrawer(main, R.id.nav_step_rank);
        assertPage(main, StepRankFragment.class, R.string.rank_compare_title, R.id.action_refresh);
        // The dashboard comes last so the test also checks that its refresh item is visible again
        // after the other pages have replaced the toolbar's menu.
        openFromDrawer(main, R.id.nav_dashBoard);
        assertTrue(page(main) instanceof DashboardFragment);
        assertEquals("Amy's Dashboard", title(main));
        assertTrue(menuItem(main, R.id.action_refresh).isVisible());
    }

    @Test
    public void theHealthReportEntryShowsForAnAccountBoundToReports() {
        String amy = addAmy();
        // A single report with an empty head and no details is enough to bind the account to
        // reports.
        store.addHealthReport(amy, new JsonParser().parse("{\"ReportYear\":2019,\"ReportHead\":{},\"ReportDetails\":[]}").getAsJsonObject());
        Activity main = signIn("amy@example.com", "secret1");
        settle(main, 1000);
        assertTrue(nav(main).getMenu().findItem(R.id.nav_health_report).isVisible());
        openFromDrawer(main, R.id.nav_health_report);
        assertPage(main, HealthReportFragment.class, R.string.health_report_title, R.id.action_refresh);
    }

    @Test
    public void theAvatarOpensTheProfileWhoseEditPageBackLeads() {
        Activity main = signInAmy();
        // The home button opens the drawer, and 700 ms lets it slide open before the avatar inside
        // it is tapped.
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle(main, 700);
        main.findViewById(R.id.profile_image).performClick();
        settle(main, 1500);
        assertPage(main, UserProfileViewFragment.class, R.string.profile_module, R.id.action_edit);
        shadowOf(main).clickMenuItem(R.id.action_edit);
        settle(main, 500);
        assertPage(main, UserProfileSettingFragment.class, R.string.profile_actionbar_edit, 0);
        // Back from the edit page has to lead to the profile view, not to the dashboard it was
        // opened from.
        pressBack(main);
        assertPage(main, UserProfileViewFragment.class, R.string.profile_module, R.id.action_edit);
    }

    @Test
    public void leavingRightAfterTappingTheAvatarDoesNotCrash() {
        signInAmy();
        // A second MainActivity is built under direct lifecycle control so it can be paused
        // straight after the tap.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle(main.get(), 1000);
        main.get().findViewById(R.id.profile_image).performClick();
        // The activity is paused, has its state saved and is stopped while the page switch started
        // by the tap may still be pending; one more second then runs any delayed work, and the
        // test passes if nothing throws.
        main.pause().saveInstanceState(new Bundle()).stop();
        pass(Duration.ofSeconds(1));
    }

    @Test
    public void backLeadsFromADevicesPagesToTheDeviceList() {
        String amy = addAmy();
        // One device for each of two models gives both lists on the device page a row to tap.
        store.addDeviceModel(1, "ASUS", "VivoWatch", 1, null);
        store.addDeviceModel(4, "FORA", "W310", 3, null);
        store.addDevice("W1", 1, amy, amy, "AA:BB:CC:DD:EE:01");
        store.addDevice("M1", 4, amy, amy, "AA:BB:CC:DD:EE:02");
        Activity main = signIn("amy@example.com", "secret1");
        settle(main, 1000);
        openFromDrawer(main, R.id.nav_device);
        ListView wearables = main.findViewById(R.id.wearable_device_list);
        ListView meters = main.findViewById(R.id.measure_default_device_list);
        // The wait asks for more than one child because the rows tapped below sit at index 1 of
        // each list.
        waitUntil("the device lists", () -> wearables.getChildCount() > 1 && meters.getChildCount() > 1);
        wearables.getChildAt(1).performClick();
        settle(main, 500);
        assertTrue(page(main) instanceof DeviceDetailFragment);
        pressBack(main);
        assertTrue(page(main) instanceof DeviceFragment);

        // The add icon inside the meter's row, not the row itself, opens the meter's page.
        meters.getChildAt(1).findViewById(R.id.iv_add).performClick();
        settle(main, 500);
        // The title is not checked against a string resource here, because this page is titled
        // with the model name, checked on the next line.
        assertPage(main, MeasureDeviceFragment.class, 0, 0);
        assertEquals("W310", title(main));
        main.findViewById(R.id.tv_measure_device_info).performClick();
        settle(main, 500);
        assertPage(main, MeasureDeviceInfoFragment.class, R.string.devicePage_measure_device_info, 0);
        pressBack(main);
        assertTrue(page(main) instanceof MeasureDeviceFragment);
        pressBack(main);
        assertTrue(page(main) instanceof DeviceFragment);
    }

    @Test
    public void backLeavesTheEventsHideModeAndTwiceOnAPageLeavesTheApp() {
        Activity main = signInAmy();
        openFromDrawer(main, R.id.nav_event);
        // On the events page, the edit action switches to hide mode, which has its own title.
        shadowOf(main).clickMenuItem(R.id.action_edit);
        settle(main, 300);
        assertEquals(main.getString(R.string.event_hideevent), title(main));
        // The first back only leaves hide mode: the events page and its edit action stay, and the
        // activity keeps running.
        pressBack(main);
        assertPage(main, EventFragment.class, R.string.event_module, R.id.action_edit);
        assertFalse(main.isFinishing());
        // On a page with no mode to leave, a single back does not finish the activity; only the
        // second one does.
        pressBack(main);
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private Activity signInAmy() {
        addAmy();
        Activity main = signIn("amy@example.com", "secret1");
        settle(main, 1000);
        return main;
    }

    /**
     * Lets the given time pass in frames of 16 ms, drawing the screen in each as the display does
     * (the drawer slides while it is drawn) and giving the stand-in's answers time to arrive.
     */
    static void settle(Activity activity, int millis) {
        // Frames are drawn into an offscreen bitmap the size of the window's root view.
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Steps of 16 ms: for 1000 ms, t runs 0, 16, … 992, which is 63 frames, so 1008 ms pass in
        // all.
        for (int t = 0; t < millis; t += 16) {
            pass(Duration.ofMillis(16));
            root.draw(canvas);
            try {
                // The short real sleep in each frame gives work on other threads wall-clock time;
                // a 1000 ms settle sleeps about 63 × 5 = 315 ms.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    /** Opens the drawer with the toolbar's menu button and picks an item, as a user does. */
    static void openFromDrawer(Activity main, int item) {
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle(main, 700);
        // Checks that the home button really opened the drawer at the start edge before an item is
        // picked.
        assertTrue(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        // performIdentifierAction runs the item's selection as a tap would, without needing the
        // item's view.
        nav(main).getMenu().performIdentifierAction(item, 0);
        settle(main, 1500);
        // Picking an item has to close the drawer again.
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    static void pressBack(Activity main) {
        // Sends the back key through the activity's key dispatch; the 500 ms settle lets the
        // resulting page change finish.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(main, 500);
    }

    static NavigationView nav(Activity main) {
        return main.findViewById(R.id.navigation_view);
    }

    static String title(Activity main) {
        // String.valueOf turns a null title into "null" rather than throwing, so a missing title
        // shows up as a mismatch.
        return String.valueOf(((AppCompatActivity) main).getSupportActionBar().getTitle());
    }

    static android.view.MenuItem menuItem(Activity main, int id) {
        // Items are looked up in the toolbar's own menu; findItem returns null for an id that is
        // not in it.
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** The page shown, its title (if given) and a menu item of it (if given). */
    static void assertPage(Activity main, Class<? extends Fragment> type, int title, int menuItem) {
        assertEquals(type, page(main).getClass());
        // 0 is never a valid resource id, so it serves as "don't check".
        if (title != 0) {
            assertEquals(main.getString(title), title(main));
        }
        if (menuItem != 0) {
            // The null check comes first so that a missing item fails as an assertion, not as a
            // NullPointerException.
            assertNotNull(menuItem(main, menuItem));
            assertTrue(menuItem(main, menuItem).isVisible());
        }
    }
}
