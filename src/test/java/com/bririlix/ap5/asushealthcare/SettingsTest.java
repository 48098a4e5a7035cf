/*
 * Tests the features behind the drawer's pages: health report, step distribution and rank, profile
 * editing, settings and programs, external links, logging out and crash reporting. Each test first
 * fills the test store with members, reports, steps, friendships or programs, then signs a member
 * in and opens a page. Because data arrives asynchronously, the tests wait for it with waitUntil.
 * They then check visible texts, dialogs, toasts, started intents and what the store received. The
 * amy field has to be set from addAmy before addReport runs, and fixClock has to come before any
 * steps are added so that the store's "today" is known.
 */
package com.bririlix.ap5.asushealthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.activities.LoginActivity;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.fragments.UserProfileSettingFragment;
import com.bririlix.ap5.asushealthcare.fragments.UserProfileViewFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** Health report, step rank, profile, settings, log out and the error log. */
public class SettingsTest extends AppTestBase {

    /**
     * Id of the member who signs in; reports added by addReport are stored under it, so it must be
     * set first.
     */
    private String amy;
    /**
     * The health report fragment, kept so that tests can reach its pager and tabs after
     * openReportCategory returns.
     */
    private Fragment report;

    private AppCompatActivity signInAmy() {
        return (AppCompatActivity) signIn("amy@example.com", "secret1");
    }

    /** The store's day is 2024-05-15, noon. */
    private void fixClock() {
        ZoneId zone = ZoneId.systemDefault();
        // The clock is fixed at noon so that each step entry below falls on a known day relative
        // to the store's today.
        store.setClock(Clock.fixed(LocalDateTime.of(2024, 5, 15, 12, 0).atZone(zone).toInstant(), zone));
    }

    /** Taps an item of the toolbar's menu. */
    private static void menu(AppCompatActivity main, int itemId) {
        // After 100 ms have passed, performIdentifierAction runs the item as a tap would, and
        // idling the main looper then runs whatever the tap posted.
        pass(Duration.ofMillis(100));
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View view, int id) {
        // Walks the tree depth-first and collects the text of every view with the given id, in
        // on-screen order.
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE is skipped along with all its children, so hidden rows
        // contribute nothing.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Any view carrying the id is cast to TextView, so the id has to belong to text views.
        if (view.getId() == id) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        return out;
    }

    private static JsonObject item(int typeNo, int itemNo, String desc, String value, String unit, String ref) {
        // The item's description, numbers and unit go into the nested ExamineItem object.
        JsonObject examineItem = new JsonObject();
        examineItem.addProperty("TYPE_NO", typeNo);
        examineItem.addProperty("ITEM_NO", itemNo);
        examineItem.addProperty("ITEM_DESC", desc);
        examineItem.addProperty("UNIT", unit);
        // The measured value, the reference range and an empty level sit at the top level of the
        // detail.
        JsonObject detail = new JsonObject();
        detail.addProperty("ITEM_VALUE", value);
        detail.addProperty("REF_VALUE", ref);
        detail.addProperty("ITEM_LEVEL", "");
        detail.add("ExamineItem", examineItem);
        return detail;
    }

    private void addReport(int year, JsonObject... items) {
        // The head gives each report the same hospital and a check date within the report's year.
        JsonObject head = new JsonObject();
        head.addProperty("HOSPITAL", "City Hospital");
        head.addProperty("CHECK_DATE", year + "-03-01");
        JsonArray details = new JsonArray();
        for (JsonObject i : items) details.add(i);
        JsonObject report = new JsonObject();
        report.addProperty("ReportYear", year);
        report.add("ReportHead", head);
        report.add("ReportDetails", details);
        // Stored under the amy id, so amy has to be set before this is called.
        store.addHealthReport(amy, report);
    }

    /** The view of the pager's page in front, once it is there. */
    private static View pageInFront(ViewPager pager) {
        FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) pager.getAdapter();
        // Returns null until the fragment has set the adapter; the front item's view can also
        // still be null, which is why callers wait for a non-null result.
        return adapter == null ? null : adapter.getItem(pager.getCurrentItem()).getView();
    }

    /** Opens the health report and, on the year page in front, the category with the given number. */
    private View openReportCategory(String category) {
        report = openFromDrawerAtOnce(signInAmy(), R.id.nav_health_report);
        ViewPager pager = report.getView().findViewById(R.id.healthReportPager);
        // Waits both for the front page and for a row showing the given category number, since the
        // categories are loaded after the page appears.
        waitUntil("the categories", () -> pageInFront(pager) != null && texts(pageInFront(pager), R.id.tv_category_no).contains(category));
        View yearPage = pageInFront(pager);
        ViewGroup list = yearPage.findViewById(R.id.recyclerview);
        // Clicks every laid-out row whose category number matches; only rows the list currently
        // holds as children are searched.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i), R.id.tv_category_no).contains(category)) list.getChildAt(i).performClick();
        // The category's items then appear on the same year page, so the wait watches that page.
        waitUntil("the category's items", () -> !texts(yearPage, R.id.tv_check_item).isEmpty());
        return yearPage;
    }

    @Test
    public void theHealthReportComparesTheYearWithTheYearsBefore() {
        amy = addAmy();
        addReport(2018, item(2, 1, "Hemoglobin", "12.9", "g/dL", "12-16"));
        addReport(2019, item(2, 1, "Hemoglobin", "13.5", "g/dL", "12-16"));
        View page = openReportCategory("2");
        assertEquals("City Hospital", text(page, R.id.tv_hospital));
        assertEquals(List.of("Hemoglobin"), texts(page, R.id.tv_check_item));
        // The three year columns show the report's year, the year before, and "-" where no third
        // year exists.
        assertEquals("2019 2018 -", text(page, R.id.tv_year1) + " " + text(page, R.id.tv_year2) + " " + text(page, R.id.tv_year3));
        assertEquals("13.5 g/dL", text(page, R.id.tv_year1_check_result));
        assertEquals("12.9 g/dL", text(page, R.id.tv_year2_check_result));
        // With no third year, its result column shows "-" as well.
        assertEquals("-", text(page, R.id.tv_year3_check_result));
        // Swiping on brings the year before to the front of the year tabs.
        ((ViewPager) report.getView().findViewById(R.id.healthReportPager)).setCurrentItem(2);
        TabLayout tabs = report.getView().findViewById(R.id.healthReportTabLayout);
        // After the pager moves to page 2, the first two tabs read the earlier year and then the
        // later one.
        assertEquals("2018 2019", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
    }

    @Test
    public void aWrittenResultOfTheFirstCategoryShowsOnlyThisYear() {
        amy = addAmy();
        // A category-1 item with no unit or reference range, giving a written result rather than a
        // number.
        addReport(2018, item(1, 6, "Urine colour", "Amber", null, null));
        addReport(2019, item(1, 6, "Urine colour", "Yellow", null, null));
        View page = openReportCategory("1");
        // The written result shows in the single result view, while the year columns stay empty or
        // hidden.
        assertEquals(List.of("Yellow"), texts(page, R.id.tv_check_result));
        assertTrue(texts(page, R.id.tv_year1).isEmpty());
        assertTrue(texts(page, R.id.tv_year1_check_result).isEmpty());
    }

    @Test
    public void aYearPageShownAgainListsItsCategoriesOnce() {
        amy = addAmy();
        addReport(2018, item(2, 1, "Hemoglobin", "12.9", "g/dL", "12-16"));
        addReport(2019, item(2, 1, "Hemoglobin", "13.5", "g/dL", "12-16"));
        report = openFromDrawerAtOnce(signInAmy(), R.id.nav_health_report);
        ViewPager pager = report.getView().findViewById(R.id.healthReportPager);
        waitUntil("the categories", () -> pageInFront(pager) != null && texts(pageInFront(pager), R.id.tv_category_no).contains("2"));
        // Row count of the year page on first display, used as the baseline.
        int rows = ((RecyclerView) pageInFront(pager).findViewById(R.id.recyclerview)).getAdapter().getItemCount();
        // Jumps away without animation and back again, idling after each move so the pager can
        // drop and rebuild pages; the count must not grow on redisplay.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, ((RecyclerView) pageInFront(pager).findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void theStepDistributionShowsMyGoalDaysAndWhereMyStepsFall() {
        fixClock();
        amy = addAmy();
        String cat = store.addMember("cat@example.com", "secret3", "Cat", "F", "1992-01-01T00:00:00", 160, 50);
        // Daily goal of 6000 steps; the second target is 0.
        store.setTargets(amy, 6000, 0);
        store.addSteps(amy, "W1", "2024-05-15 09:00:00", 7000);
        store.addSteps(amy, "W1", "2024-05-14 09:00:00", 8000);
        store.addSteps(amy, "W1", "2024-05-13 09:00:00", 3000);
        store.addSteps(amy, "W1", "2024-05-01 09:00:00", 6500);
        // A second member who is not a friend adds another daily value to the distribution.
        store.addSteps(cat, "W3", "2024-05-15 09:00:00", 4000);
        View page = openFromDrawerAtOnce(signInAmy(), R.id.nav_step_rank_distribution).getView();
        // Three goal days: 7000, 8000 and 6500 reach 6000, while 3000 does not.
        waitUntil("the goal days", () -> text(page, R.id.reachDaysTV).equals("3"));
        // 18000 equals 7000 + 8000 + 3000, the three most recent days; the 6500 day is not
        // included in this total.
        waitUntil("the distribution", () -> text(page, R.id.totalStapTV).contains("18000"));
        assertTrue(text(page, R.id.averageStepTV).endsWith(" 11000"));
        assertEquals("80%\n4000", text(page, R.id.percentLabelTV1));
        assertEquals("20%\n18000", text(page, R.id.percentLabelTV3));
    }

    @Test
    public void theStepRankOrdersMeAndMyFriendsBySteps() {
        fixClock();
        amy = addAmy();
        String bob = store.addMember("bob@example.com", "secret2", "Bob", "M", "1985-01-01T00:00:00", 180, 80);
        String cat = store.addMember("cat@example.com", "secret3", "Cat", "F", "1992-01-01T00:00:00", 160, 50);
        // The two friendships are created from opposite sides, so the rank has to include a friend
        // whichever member made the link.
        store.addFriends(amy, bob);
        store.addFriends(cat, amy);
        store.addSteps(amy, "W1", "2024-05-15 09:00:00", 5000);
        store.addSteps(bob, "W2", "2024-05-15 10:00:00", 9000);
        store.addSteps(cat, "W3", "2024-05-15 11:00:00", 2000);
        Fragment rank = openFromDrawerAtOnce(signInAmy(), R.id.nav_step_rank);
        ViewPager pager = rank.getView().findViewById(R.id.rankPager);
        // The wait is for the 9000-step friend to show in the top row's name view.
        waitUntil("today's rank", () -> pageInFront(pager) != null && texts(pageInFront(pager), R.id.member_name_h).contains("Bob"));
        View todaysRank = pageInFront(pager);
        // The highest count gets the top-row views, and the rest follow in the body rows in
        // falling order.
        assertEquals(List.of("9000 steps"), texts(todaysRank, R.id.member_step_h));
        assertEquals(List.of("Amy", "Cat", "Walk together"), texts(todaysRank, R.id.member_name_b));
        // The body ends with an extra "Walk together" entry at 0 steps after the members.
        assertEquals(List.of("5000 steps", "2000 steps", "0 steps"), texts(todaysRank, R.id.member_step_b));
    }

    /** Opens my profile from the drawer's avatar and waits until it shows the given name. */
    private static View openProfile(AppCompatActivity main, String name) {
        main.findViewById(R.id.profile_image).performClick();
        // One second for the page switch before checking which page is in front.
        pass(Duration.ofSeconds(1));
        assertTrue(page(main) instanceof UserProfileViewFragment);
        View view = page(main).getView();
        // The name is filled in after the profile loads, so the test waits for it rather than
        // reading it at once.
        waitUntil("the profile", () -> text(view, R.id.tv_name).equals(name));
        return view;
    }

    @Test
    public void aProfileEditIsSavedAndReadBack() {
        amy = addAmy();
        AppCompatActivity main = signInAmy();
        openProfile(main, "Amy");
        menu(main, R.id.action_edit);
        assertTrue(page(main) instanceof UserProfileSettingFragment);
        ((EditText) page(main).getView().findViewById(R.id.edt_name)).setText("Amelia");
        // Saving has to return to the view page and show the new name there, without reopening the
        // page.
        menu(main, R.id.action_save);
        // The page's view is checked for null as well, because the fragment can already be in
        // front before its view exists.
        waitUntil("the profile page again", () -> page(main) instanceof UserProfileViewFragment && page(main).getView() != null);
        assertEquals("Amelia", text(page(main).getView(), R.id.tv_name));
        // Opened anew, the page asks the server for the profile.
        openProfile(main, "Amelia");
    }

    @Test
    public void aProfileWithoutANameIsNotSaved() {
        amy = addAmy();
        AppCompatActivity main = signInAmy();
        openProfile(main, "Amy");
        menu(main, R.id.action_edit);
        ((EditText) page(main).getView().findViewById(R.id.edt_name)).setText("");
        menu(main, R.id.action_save);
        // An empty name brings up the no-empty message somewhere visible under the main layout,
        // and the edit page stays in front.
        assertTrue(find(main.findViewById(R.id.cl_main), visible(), showing(main.getString(R.string.profile_toast_noempty))) != null);
        assertTrue(page(main) instanceof UserProfileSettingFragment);
        // Reopening the profile still shows the old name, so nothing reached the store.
        openProfile(main, "Amy");
    }

    private static SwitchCompat switchOf(AppCompatActivity main, int id) {
        // The switch is looked up in the current page's view on each call, so a page rebuilt by
        // reopening is found.
        return page(main).getView().findViewById(id);
    }

    @Test
    public void anEventSettingIsSavedAndLoadedAgain() {
        amy = addAmy();
        AppCompatActivity main = signInAmy();
        openFromDrawerAtOnce(main, R.id.nav_setting);
        // The member-join switch being on is the sign that the saved settings have loaded.
        waitUntil("the event settings", () -> switchOf(main, R.id.sw_member_join).isChecked());
        // Flips only the member-drop switch before saving.
        switchOf(main, R.id.sw_member_drop).performClick();
        menu(main, R.id.action_save);
        waitUntil("the saving", () -> find(main.findViewById(R.id.cl_main), visible(), showing(main.getString(R.string.settingPage_settingPage_done))) != null);
        // Reopens the page so the switches are filled from what was saved.
        openFromDrawerAtOnce(main, R.id.nav_setting);
        waitUntil("the event settings", () -> switchOf(main, R.id.sw_member_join).isChecked());
        // The changed switch stays off, and an unchanged one (goal sharing) stays on.
        assertFalse(switchOf(main, R.id.sw_member_drop).isChecked());
        assertTrue(switchOf(main, R.id.sw_friend_goal_share).isChecked());
    }

    /** Types a service code in the add-program dialog of the setting page and confirms it. */
    private static void addProgram(AppCompatActivity main, String code) {
        page(main).getView().findViewById(R.id.add_program).performClick();
        // The latest dialog is the one the click just opened; its code field and positive button
        // are then used.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextProgramCode)).setText(code);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aProgramIsJoinedWithAGoodCodeAndNotWithABadOne() {
        amy = addAmy();
        // Registers a program under a code, so joining with that code can succeed.
        store.addProgram("WALK01", "Walking club");
        AppCompatActivity main = signInAmy();
        openFromDrawerAtOnce(main, R.id.nav_setting);
        addProgram(main, "WALK01");
        waitUntil("the joining", () -> find(main.findViewById(R.id.cl_main), visible(), showing(main.getString(R.string.settingPage_settingPage_done))) != null);
        waitUntil("the program list", () -> texts(page(main).getView(), R.id.tv_program_name).equals(List.of("Walking club")));
        pass(Duration.ofSeconds(5));
        addProgram(main, "NOPE99");
        // An unknown code brings up the fail message instead.
        waitUntil("the refusal", () -> find(main.findViewById(R.id.cl_main), visible(), showing(main.getString(R.string.settingPage_settingPage_fail))) != null);
        pass(Duration.ofSeconds(1));
        // The refused code leaves the list with just the first program.
        waitUntil("the program list", () -> texts(page(main).getView(), R.id.tv_program_name).equals(List.of("Walking club")));
    }

    @Test
    public void theAddProgramDialogOpensAgainAfterBeingCancelled() {
        amy = addAmy();
        AppCompatActivity main = signInAmy();
        View add = openFromDrawerAtOnce(main, R.id.nav_setting).getView().findViewById(R.id.add_program);
        add.performClick();
        // Cancels the dialog and idles so its callbacks run; the next click has to open a showing
        // dialog again.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        add.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aProgramIsLeftWithItsSwitch() {
        amy = addAmy();
        store.addProgram("WALK01", "Walking club");
        AppCompatActivity main = signInAmy();
        openFromDrawerAtOnce(main, R.id.nav_setting);
        addProgram(main, "WALK01");
        waitUntil("the program list", () -> texts(page(main).getView(), R.id.tv_program_name).equals(List.of("Walking club")));
        // Switching off the joined program's switch leaves the program.
        page(main).getView().findViewById(R.id.sw_program_enable).performClick();
        waitUntil("the leaving", () -> main.getString(R.string.settingPage_settingPage_done).equals(ShadowToast.getTextOfLatestToast()));
        // After leaving, the program list must be empty.
        waitUntil("the program list", () -> texts(page(main).getView(), R.id.tv_program_name).isEmpty());
    }

    @Test
    public void theSettingPageOpensItsLinks() {
        amy = addAmy();
        AppCompatActivity main = signInAmy();
        View view = openFromDrawerAtOnce(main, R.id.nav_setting).getView();
        // Parallel arrays: tapping row i must start a view intent for address i.
        int[] rows = {R.id.web_portal, R.id.facebook, R.id.faq, R.id.policy, R.id.term};
        String[] addresses = {"https://portal.vendor.example/", "https://www.facebook.com/examplepage", "https://portal.vendor.example/Home/FAQ",
                "http://www.vendor.example/US/Terms_of_Use_Notice_Privacy_Policy/Privacy_Policy/",
                "http://www.vendor.example/US/Terms_of_Use_Notice_Privacy_Policy/Official-Site/"};
        for (int i = 0; i < rows.length; i++) {
            view.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns from the queue, so each loop
            // pass sees only the intent its own row started.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(addresses[i], intent.getDataString());
        }
        view.findViewById(R.id.email).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT, the way a chooser wraps its
        // target.
        Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // For a mailto URI, the scheme-specific part is the recipient address.
        assertEquals("support@vendor.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void loggingOutEndsOnTheLoginScreenWithNoStoredProfile() {
        amy = addAmy();
        AppCompatActivity main = signInAmy();
        openFromDrawerAtOnce(main, R.id.nav_setting).getView().findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the confirm button's handler before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        assertScreen(LoginActivity.class, follow(main));
        // Logging out has to clear the stored profile as well as leave the screen.
        assertNull(LoginData.getInstance(RuntimeEnvironment.getApplication()).getLoginUserProfile());
        // A fresh start then lands on the login screen because no profile is left.
        assertScreen(LoginActivity.class, startApp());
    }

    @Test
    public void aCrashIsPostedToTheErrorLog() {
        amy = addAmy();
        signInAmy();
        // Calls the installed default handler directly with a made-up exception, as an uncaught
        // crash would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("Boom"));
        // The log is posted asynchronously, so the test waits until an entry containing the
        // message reaches the store.
        waitUntil("the error log", () -> store.getLogs().stream().anyMatch(l -> l.toString().contains("Boom")));
        JsonObject payload = store.getLogs().stream().filter(l -> l.toString().contains("Boom")).findFirst().get().getAsJsonObject("Payload");
        // The entry's payload marks it as an error and carries the exception's class and message.
        assertEquals("Error", payload.get("Level").getAsString());
        assertTrue(payload.get("Message").getAsString().contains("IllegalStateException: Boom"));
        // The nested payload's username is the signed-in member's name.
        assertEquals("Amy", payload.getAsJsonObject("SlackPayload").get("username").getAsString());
    }
}
