/*
 * Drives the baby diary screens end to end under Robolectric. A member and her baby are seeded
 * into the store, the member signs in and switches the dashboard to the baby, and the tests then
 * add, list, open, edit or delete entries through the real activities. Activities started for a
 * result are built from the intent the dashboard recorded. Results are checked both on screen and
 * in the records the store kept. The wait helpers poll until a text shows, because loading is
 * asynchronous, and find lays the view tree out before searching. One test calls DashboardService
 * directly and counts its callbacks after the local cached rows expire.
 */
package com.bririlix.ap5.asushealthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.activities.BabyDiaryDetailActivity;
import com.bririlix.ap5.asushealthcare.activities.DashboardAddMainActivity;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryPostParams;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.DashboardService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.function.BiConsumer;

import javax.imageio.ImageIO;

import okhttp3.Headers;

public class BabyDiaryTest extends AppTestBase {

    /**
     * The signed-in main activity. openBabyDashboard sets it and the wait and open helpers read
     * it, so a test must call openBabyDashboard before those helpers.
     */
    private Activity main;
    /**
     * Ids the store returned for the member and her baby. addAmyAndBo fills them before any test
     * seeds diaries or builds params.
     */
    private String amy, bo;

    private void addAmyAndBo() {
        amy = addAmy();
        // The baby is registered under the member just added, so she can pick it in the member
        // picker.
        bo = store.addBaby(amy, "Bo", "M", "2023-01-01", 1);
    }

    /** Amy signs in and switches the dashboard to her baby Bo through the member picker. */
    private void openBabyDashboard() {
        main = signIn("amy@example.com", "secret1");
        waitForDashboard();
        // Tapping the toolbar opens the member picker dialog.
        main.findViewById(R.id.toolbar).performClick();
        click(waitForDialogText("Bo"));
        // Waits again so the baby's dashboard is loaded before callers look for its entries.
        waitForDashboard();
    }

    /** Waits until the dashboard has loaded everything (it then shows the time of the update). */
    private void waitForDashboard() {
        waitUntil("the dashboard", () -> {
            TextView updated = main.findViewById(R.id.tv_latest_update);
            return updated != null && updated.getText().length() > 0;
        });
    }

    /** From Bo's dashboard: the category's latest entry, that category for the day, then the entry. */
    private Activity openEntry(String latest, String subject) {
        openBabyDashboard();
        // The dashboard row shows the category's latest entry. Tapping it opens that category's
        // list for the entry's day, where the second tap picks the entry.
        click(waitForText(main, latest));
        click(waitForText(main, subject));
        // The entry tap only records a start-for-result intent. The test builds and sets up the
        // detail activity itself from that intent.
        return Robolectric.buildActivity(BabyDiaryDetailActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
    }

    private static View waitForText(Activity screen, String text) {
        // A one-element array lets the lambda hand the found view back out.
        View[] found = new View[1];
        waitUntil("\"" + text + "\" on the screen", () -> (found[0] = find(screen.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    private static View waitForDialogText(String text) {
        View[] found = new View[1];
        // Until a dialog has been shown, getLatestDialog is null, so the null check keeps the poll
        // going instead of failing.
        waitUntil("\"" + text + "\" in a dialog", () -> ShadowDialog.getLatestDialog() != null
                && (found[0] = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** The shown TextView with this text, after laying the screen out as the system would. */
    private static View find(View root, String text) {
        // An exact 1080 by 1920 measure and layout give the views sizes and positions as on a real
        // screen before the search.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, visible(), showing(text));
    }

    /** Taps the row or button that holds this view. */
    private static void click(View view) {
        View target = view;
        // Climbs from a label to the nearest ancestor with a click listener, because rows handle
        // the tap rather than their text views. If none has a listener, the climb stops at the
        // root, which is then clicked.
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** Picks a photo from the gallery, as the photo's tap offers. */
    private static void pickPhoto(Activity screen, byte[] jpeg) {
        screen.findViewById(R.id.iv_upload_image).performClick();
        // The photo tap offers a choice dialog, and its gallery entry starts a pick intent for a
        // result.
        click(waitForDialogText(screen.getString(R.string.alterBabyDiaryPage_picaction_gallery)));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The URI ends in the JPEG's byte length, so two photos of different sizes in one test get
        // different URIs.
        Uri photo = Uri.parse("content://media/external/images/media/" + jpeg.length);
        // The shadow resolver serves these bytes when the activity opens the URI.
        shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(jpeg));
        // Delivers the pick as RESULT_OK with the URI as its data, as a gallery app would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Encodes a blank RGB image as JPEG, so only its size differs between calls. An
            // IOException is not expected with an in-memory stream, so one fails the test.
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return out.toByteArray();
    }

    private static String subject(Activity detail) {
        TextView subject = detail.findViewById(R.id.tv_subject);
        // Returns an empty string rather than null when the view is absent, so waitUntil
        // conditions can call equals on the result.
        return subject == null ? "" : subject.getText().toString();
    }

    @Test
    public void addAnEntryWithAPhoto() {
        addAmyAndBo();
        openBabyDashboard();
        main.findViewById(R.id.add_baby_diary).performClick();
        Activity add = Robolectric.buildActivity(DashboardAddMainActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        add.findViewById(R.id.tvspn_category).performClick();
        // Picking Milk is expected to store DIARY_CATEGORY 1, as asserted below.
        click(waitForDialogText("Milk"));
        ((EditText) add.findViewById(R.id.etComments)).setText("120 ml");
        pickPhoto(add, jpeg(60, 40));
        shadowOf(add).clickMenuItem(R.id.action_add);
        // Saving finishes the add activity once the record has been posted.
        waitUntil("the save", add::isFinishing);

        List<JsonObject> saved = store.getRecords("BabyDiary");
        assertEquals(1, saved.size());
        assertEquals(bo, saved.get(0).get("BABY_CusID").getAsString());
        assertEquals(1, saved.get(0).get("DIARY_CATEGORY").getAsInt());
        assertEquals(1, saved.get(0).getAsJsonArray("FileInfos").size());
        String photo = saved.get(0).getAsJsonArray("FileInfos").get(0).getAsJsonObject().get("FileName").getAsString();
        assertTrue(store.getFile(photo).length > 0);
        // Hands the add activity's result back to main, after which the dashboard lists the new
        // entry as category and note.
        giveBack(main, add);
        waitForText(main, "Milk-120 ml");
    }

    @Test
    public void anEntryWithNeitherCategoryNorNoteIsRefused() {
        addAmyAndBo();
        openBabyDashboard();
        main.findViewById(R.id.add_baby_diary).performClick();
        Activity add = Robolectric.buildActivity(DashboardAddMainActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Saves with neither a category nor a note entered.
        shadowOf(add).clickMenuItem(R.id.action_add);
        waitForText(add, add.getString(R.string.alterBabyDiaryPage_column_must_entered));
        // The activity stays open and nothing is posted.
        assertFalse(add.isFinishing());
        assertTrue(store.getRecords("BabyDiary").isEmpty());
    }

    @Test
    public void latestDiariesThenOneCategoryForADay() {
        addAmyAndBo();
        // Three milk entries over two days plus one diaper entry. The dashboard should show each
        // category's latest only: Milk-90 ml at 11:00 and Diaper-wet.
        store.addDiary(bo, amy, 1, "2024-05-01 08:00:00", "120 ml", null);
        store.addDiary(bo, amy, 1, "2024-05-01 11:00:00", "90 ml", null);
        store.addDiary(bo, amy, 1, "2024-04-30 20:00:00", "150 ml", null);
        store.addDiary(bo, amy, 2, "2024-05-01 09:00:00", "wet", null);
        openBabyDashboard();
        waitForText(main, "Diaper-wet");
        // Opens the milk list for the day of the latest milk entry.
        click(waitForText(main, "Milk-90 ml"));

        waitForText(main, "Milk-120 ml");
        assertNotNull(find(main.getWindow().getDecorView(), "Milk-90 ml"));
        // The evening entry of the previous day and the diaper entry both fall outside this day's
        // milk list.
        assertNull(find(main.getWindow().getDecorView(), "Milk-150 ml"));
        assertNull(find(main.getWindow().getDecorView(), "Diaper-wet"));
        // The up arrow moves to the day before, where only the 150 ml entry lies.
        main.findViewById(R.id.date_arrow_up).performClick();
        waitForText(main, "Milk-150 ml");
        assertNull(find(main.getWindow().getDecorView(), "Milk-90 ml"));
    }

    @Test
    public void todaysEntryOffersNoNextDay() {
        addAmyAndBo();
        // One minute past midnight keeps the entry on today's date.
        store.addDiary(bo, amy, 1, today + " 00:01:00", "120 ml", null);
        openBabyDashboard();
        click(waitForText(main, "Milk-120 ml"));
        waitUntil("the day's list", () -> main.findViewById(R.id.date_arrow_down) != null);
        // On today's list the next-day arrow has no listener, so the day cannot move past today.
        assertFalse(main.findViewById(R.id.date_arrow_down).hasOnClickListeners());
    }

    @Test
    public void anExpiredListIsAskedForOnlyOnce() throws InterruptedException {
        addAmyAndBo();
        store.addDiary(bo, amy, 1, "2024-05-01 08:00:00", "120 ml", null);
        main = signIn("amy@example.com", "secret1");
        DashboardService service = new DashboardService(main);
        // Params for the latest-entries call, with category -1 and no day. The second set below is
        // for one category on one day.
        BabyDiaryPostParams latest = diaryParams(-1, null);
        // Each call must answer exactly once after its cached copy has expired.
        assertEquals(1, answersOnceExpired((realTime, cb) -> service.getBabyLatestDiaries(latest, realTime, cb)));
        BabyDiaryPostParams day = diaryParams(1, "2024-05-01");
        assertEquals(1, answersOnceExpired((realTime, cb) -> service.getBabySpecificDiaries(day, realTime, cb)));
    }

    private BabyDiaryPostParams diaryParams(int category, String day) {
        BabyDiaryPostParams params = new BabyDiaryPostParams();
        params.setCusId(amy);
        params.setBabyCusID(bo);
        params.setDiaryCategory(category);
        params.setInterval(day);
        return params;
    }

    /** Fetches the list, lets its cached copy expire, asks again and counts the answers to that. */
    private static int answersOnceExpired(BiConsumer<Boolean, BaseService.ServiceCallBack> ask) throws InterruptedException {
        // Slot 0 counts answers to the first call and slot 1 counts answers to the second.
        int[] answers = new int[2];
        // The first call passes realTime true. The second passes false, so it may go through the
        // cached rows, which are aged first.
        ask.accept(true, counting(answers, 0));
        waitUntil("the list", () -> answers[0] > 0);
        BabyDiaryDao dao = DBHelper.getInstance(RuntimeEnvironment.getApplication()).getBabyDiaryDao();
        for (BabyDiary row : dao.loadAll()) {
            // Stamps every cached row two hours old (2 * 3600 * 1000 ms), so the second call
            // treats the copy as expired.
            row.setUpdateDate(new Date(System.currentTimeMillis() - 2 * 3600 * 1000));
            dao.update(row);
        }
        ask.accept(false, counting(answers, 1));
        waitUntil("the list again", () -> answers[1] > 0);
        // Gives any further answer a second to arrive and then drains the main looper, so a second
        // callback would show in the count.
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return answers[1];
    }

    private static BaseService.ServiceCallBack counting(int[] answers, int i) {
        return new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                // Success and failure both count, so the tests check how many answers came, not
                // which kind.
                answers[i]++;
            }

            @Override
            public void onFailure(Throwable error) {
                answers[i]++;
            }
        };
    }

    @Test
    public void openAnEntry() {
        addAmyAndBo();
        // A category 3 entry with a photo. The dashboard and the detail both show it as Medicine-2
        // drops.
        store.addDiary(bo, amy, 3, "2024-05-01 08:00:00", "2 drops", jpeg(60, 40));
        Activity detail = openEntry("Medicine-2 drops", "Medicine-2 drops");
        assertEquals("Medicine-2 drops", subject(detail));
        // The caregiver shown is the member who posted the entry.
        assertEquals("Amy", ((TextView) detail.findViewById(R.id.tv_caregiver)).getText().toString());
        // The detail's image list holds the entry's one photo.
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.diary_detail_recycler)).getAdapter().getItemCount());
    }

    @Test
    public void editAnEntryWithItsPhoto() {
        addAmyAndBo();
        String id = store.addDiary(bo, amy, 1, "2024-05-01 08:00:00", "120 ml", jpeg(60, 40));
        // The stored photo's file name, kept so the test can check below that the edit removes it.
        String oldPhoto = store.getRecords("BabyDiary").get(0).getAsJsonArray("FileInfos").get(0).getAsJsonObject().get("FileName").getAsString();
        Activity detail = openEntry("Milk-120 ml", "Milk-120 ml");
        shadowOf(detail).clickMenuItem(R.id.menu_edit);
        // Drains the main looper so the edit menu's work is done before the note is typed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) detail.findViewById(R.id.etComments)).setText("140 ml");
        pickPhoto(detail, jpeg(80, 60));
        shadowOf(detail).clickMenuItem(R.id.menu_finish);
        waitUntil("the edited entry", () -> "Milk-140 ml".equals(subject(detail)));

        JsonObject saved = store.getRecords("BabyDiary").get(0);
        // The edit updates the same record and keeps its id. It also replaces the photo: the old
        // file is gone and the new one is stored.
        assertEquals(id, saved.get("BDRD_ID").getAsString());
        assertEquals("140 ml", saved.get("NOTE").getAsString());
        String newPhoto = saved.getAsJsonArray("FileInfos").get(0).getAsJsonObject().get("FileName").getAsString();
        assertNotEquals(oldPhoto, newPhoto);
        assertNull(store.getFile(oldPhoto));
        assertTrue(store.getFile(newPhoto).length > 0);
    }

    @Test
    public void deleteAnEntry() {
        addAmyAndBo();
        store.addDiary(bo, amy, 1, "2024-05-01 08:00:00", "120 ml", null);
        store.addDiary(bo, amy, 1, "2024-05-01 11:00:00", "90 ml", null);
        // The dashboard shows the latest entry, 90 ml, and the day list then opens the older 120
        // ml entry.
        Activity detail = openEntry("Milk-90 ml", "Milk-120 ml");
        shadowOf(detail).clickMenuItem(R.id.menu_delete);
        // The delete asks for confirmation in an AlertDialog, and its positive button confirms.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the delete", detail::isFinishing);

        assertEquals(1, store.getRecords("BabyDiary").size());
        giveBack(main, detail);
        // After the result is handed back, the day list drops the deleted entry and keeps the
        // other one.
        waitUntil("the day's list without the entry", () -> find(main.getWindow().getDecorView(), "Milk-120 ml") == null);
        assertNotNull(find(main.getWindow().getDecorView(), "Milk-90 ml"));
    }
}
