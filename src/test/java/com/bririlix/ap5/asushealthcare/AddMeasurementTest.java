/*
 * Signs a member in, opens each entry of the dashboard's add menu in DashboardAddMainActivity, and
 * checks both the record the store receives and the value the dashboard card then shows. A test
 * goes through openAdd (or open), fills the fields or pickers, and calls save, which taps the
 * action-bar add item, waits for the screen to finish, and passes its result back to the dashboard
 * kept in main. The workout and paired-meter tests also drive WorkoutListActivity and simulated
 * meter readings, and the last test checks that invalid workouts are refused without saving
 * anything.
 */
package com.bririlix.ap5.asushealthcare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.activities.DashboardAddMainActivity;
import com.bririlix.ap5.asushealthcare.activities.WorkoutListActivity;
import com.bririlix.ap5.asushealthcare.fragments.AddSelfMeasureFragment;
import com.google.gson.JsonObject;
import com.velveria.pclinklibrary.connection.SimulatedMeters;
import com.velveria.pclinklibrary.meter.record.WeightScaleRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

/**
 * The member and password come from addAmy in the base class. Dates are taken relative to today,
 * which the base class fixes when the test starts.
 */
public class AddMeasurementTest extends AppTestBase {

    /**
     * main holds the dashboard activity; save, waitForCard and the date picker in addWorkout all
     * act on it after the add screen closes.
     */
    private Activity main;

    /** Signs Amy in and opens an entry of the dashboard's add menu. */
    private Activity openAdd(int button) {
        addAmy();
        main = signIn("amy@example.com", "secret1");
        return open(button);
    }

    private Activity open(int button) {
        // The menu button may not exist or take clicks until the dashboard has loaded, so the wait
        // checks both before clicking.
        waitUntil("the add menu", () -> main.findViewById(button) != null && main.findViewById(button).hasOnClickListeners());
        main.findViewById(button).performClick();
        // The add screen is started for a result, so it is built from the intent of
        // peekNextStartedActivityForResult, which lets the result be handed back later.
        return Robolectric.buildActivity(DashboardAddMainActivity.class, shadowOf(main).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** Saves through the action bar and hands the add screen's result back to the dashboard. */
    private void save(Activity add) {
        shadowOf(add).clickMenuItem(R.id.action_add);
        // The screen only finishes once the save has gone through; a refused save leaves it open
        // and the wait times out.
        waitUntil("the save", add::isFinishing);
        giveBack(main, add);
    }

    private static void pickTime(Activity add, int field, int hour, int minute) {
        add.findViewById(field).performClick();
        // The latest dialog is taken to be the time picker opened by the click, so nothing else
        // may open a dialog in between.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitForCard(int card, String value) {
        // Each dashboard card shows its value in an action_value TextView, which is polled until
        // the dashboard has reloaded.
        TextView shown = main.findViewById(card).findViewById(R.id.action_value);
        waitUntil("the dashboard to show " + value, () -> value.equals(shown.getText().toString()));
    }

    @Test
    public void addWeight() {
        Activity add = openAdd(R.id.add_weight);
        ((EditText) add.findViewById(R.id.etWeight)).setText("61.5");
        save(add);
        List<JsonObject> saved = store.getRecords("Weight");
        assertEquals(1, saved.size());
        assertEquals(61.5, saved.get(0).get("WEIGHT").getAsDouble(), 0.001);
        waitForCard(R.id.dashboard_weight_item, "61.5");
    }

    @Test
    public void aWeightIsNeverSavedAtAFutureTime() {
        Activity add = openAdd(R.id.add_weight);
        // Picking a day on tvDate opens a time dialog next, which is why the latest dialog is cast
        // to TimePickerDialog here.
        pickDay(add.findViewById(R.id.tvDate), today.minusDays(1));
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(23, 59);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Today, with the time dialog cancelled: 23:59 today is still ahead.
        pickDay(add.findViewById(R.id.tvDate), today);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.etWeight)).setText("61.5");
        save(add);
        // The time was set to 23:59 and then kept when the day was moved to today, yet the saved
        // record time must not be later than the moment of the check.
        LocalDateTime saved = LocalDateTime.parse(store.getRecords("Weight").get(0).get("RECORD_DATE").getAsString());
        assertFalse(saved.isAfter(LocalDateTime.now()));
    }

    @Test
    public void addBloodPressure() {
        Activity add = openAdd(R.id.add_blood);
        ((EditText) add.findViewById(R.id.etSystole)).setText("128");
        ((EditText) add.findViewById(R.id.etDiastole)).setText("84");
        ((EditText) add.findViewById(R.id.etHeartrate)).setText("71");
        save(add);
        JsonObject saved = store.getRecords("Blood").get(0);
        assertEquals(128, saved.get("SYSTOL").getAsInt());
        assertEquals(84, saved.get("DIASTOL").getAsInt());
        // The card joins systolic, diastolic and heart rate with " / ".
        waitForCard(R.id.dashboard_blood_item, "128 / 84 / 71");
    }

    @Test
    public void addTemperature() {
        Activity add = openAdd(R.id.add_temperature);
        ((EditText) add.findViewById(R.id.etTemperature)).setText("37.4");
        save(add);
        assertEquals(37.4, store.getRecords("Temperature").get(0).get("TEMPERATURE").getAsDouble(), 0.001);
        waitForCard(R.id.dashboard_temperature_item, "37.4");
    }

    @Test
    public void addWorkout() {
        Activity add = openAdd(R.id.add_activity);
        add.findViewById(R.id.llSelectWorkout).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity list = Robolectric.buildActivity(WorkoutListActivity.class, pick).setup().get();
        RecyclerView workouts = list.findViewById(R.id.select_workout_recycler);
        // Without measure and layout on a 480 by 800 area the RecyclerView creates no child rows
        // to check or click.
        workouts.measure(0, 0);
        workouts.layout(0, 0, 480, 800);
        // The first workout row starts out checked, as the preselected choice.
        assertEquals(View.VISIBLE, workouts.getChildAt(0).findViewById(R.id.iv_workout_check).getVisibility());
        // The third row is picked; the test expects it to be shown as biking and stored as workout
        // type 2.
        workouts.getChildAt(2).performClick();
        giveBack(add, list);
        assertEquals(add.getString(R.string.biking), ((TextView) add.findViewById(R.id.tvSelectWorkout)).getText().toString());

        // Yesterday, on which any time of day is past (the pickers refuse times after now).
        LocalDate yesterday = today.minusDays(1);
        pickDay(add.findViewById(R.id.tvDate), yesterday);
        pickTime(add, R.id.tvStartTime, 10, 0);
        // From 10:00 to 11:30 is 90 minutes, which the card is expected to show as "1h30m".
        pickTime(add, R.id.tvFinishTime, 11, 30);
        ((EditText) add.findViewById(R.id.etDistance)).setText("5");
        ((EditText) add.findViewById(R.id.etCalories)).setText("320");
        save(add);
        JsonObject saved = store.getRecords("Workout").get(0);
        assertEquals(2, saved.get("WORKOUT_TYPE").getAsInt());
        // The dashboard shows a single day, so its date picker is moved to yesterday before the
        // workout card is checked.
        pickDay((View) main.findViewById(R.id.date_picker).getParent(), yesterday);
        waitForCard(R.id.dashboard_workout_item, "1h30m");
    }

    @Test
    public void addFromPairedMeters() {
        // The simulated scale at this address delivers a 64.2 reading once the page connects to
        // it.
        SimulatedMeters.switchOn("00:11:22:33:44:55", new WeightScaleRecord(64.2));
        addAmy();
        main = signIn("amy@example.com", "secret1");
        // The scale as the devices page lists it for the meter page.
        main.getSharedPreferences("MEASURE_DEVICE", Context.MODE_PRIVATE).edit().putString("MEASURE_DEVICE_LIST",
                "[{\"deviceAddress\":\"00:11:22:33:44:55\",\"deviceName\":\"FORA W310\",\"deviceModelID\":4}]").commit();
        Activity add = open(R.id.add_self_measure);
        CheckBox weight = add.findViewById(R.id.cb_weight);
        // The weight checkbox is ticked once a reading has been received from the scale.
        waitUntil("the scale's reading", weight::isChecked);
        assertEquals("64.2", ((TextView) add.findViewById(R.id.tv_weight_value)).getText().toString());
        // After each reading the page connects again, and only the newest connection's thread stays.
        SimulatedMeters.switchOn("00:11:22:33:44:55", new WeightScaleRecord(64.4));
        waitUntil("the next reading", () -> "64.4".equals(((TextView) add.findViewById(R.id.tv_weight_value)).getText().toString()));
        // This counts the threads in the whole JVM whose stack has a frame from an inner class of
        // AddSelfMeasureFragment together with a method named loop; exactly one such thread must
        // be left.
        waitUntil("one connection thread", () -> Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack).anyMatch(frame ->
                frame.getClassName().startsWith(AddSelfMeasureFragment.class.getName() + "$")) && Arrays.stream(stack).anyMatch(frame -> frame.getMethodName().equals("loop"))).count() == 1);
        save(add);
        // The second reading, 64.4, is the one saved, not the first.
        assertEquals(64.4, store.getRecords("Weight").get(0).get("WEIGHT").getAsDouble(), 0.001);
        waitForCard(R.id.dashboard_weight_item, "64.4");
    }

    @Test
    public void workoutWithAnEmptyFieldOrFinishBeforeStartIsRefused() {
        Activity add = openAdd(R.id.add_activity);
        ((EditText) add.findViewById(R.id.etDistance)).setText("5");
        shadowOf(add).clickMenuItem(R.id.action_add);
        // With only the distance filled, the save is refused with the message that the fields must
        // be entered.
        waitUntil("the refusal", () -> find(add.getWindow().getDecorView(), showing(add.getString(R.string.addActivityPage_column_must_entered))) != null);

        ((EditText) add.findViewById(R.id.etCalories)).setText("320");
        pickDay(add.findViewById(R.id.tvDate), today.minusDays(1));
        pickTime(add, R.id.tvStartTime, 12, 0);
        // The finish time 11:00 is before the start time 12:00 on the same day, so this save is
        // refused for the order of the times.
        pickTime(add, R.id.tvFinishTime, 11, 0);
        shadowOf(add).clickMenuItem(R.id.action_add);
        waitUntil("the refusal", () -> find(add.getWindow().getDecorView(), showing(add.getString(R.string.finishTime_must_after_startTime))) != null);
        // After both refusals the screen must still be open and no workout may have been saved.
        assertFalse(add.isFinishing());
        assertTrue(store.getRecords("Workout").isEmpty());
    }
}
