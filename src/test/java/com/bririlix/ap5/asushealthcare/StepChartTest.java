/*
 * Seeds step records for one watch, opens the step item on the dashboard and reads the
 * CombinedChart's data to check that steps are summed per hour into 24 slots, with the day before
 * in the first data set and the day itself in the second; hourValues reads entries by hour index
 * and sum adds every entry of a set.
 */
package com.bririlix.ap5.asushealthcare;

import static com.bririlix.ap5.asushealthcare.MainScreenTest.settle;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** chart/StepChart, as the dashboard's step page draws it: the day's and the day before's hourly steps. */
public class StepChartTest extends AppTestBase {

    @Test
    public void theStepChartHoldsTheHourlyStepsOfTheDayAndTheDayBefore() {
        String amy = addAmyWithWatch("W1");
        store.addSteps(amy, "W1", today + " 08:10:00", 1000);
        // Same hour as the 08:10 record, so hour 8 should hold 1000 + 234 = 1234.
        store.addSteps(amy, "W1", today + " 08:40:00", 234);
        store.addSteps(amy, "W1", today + " 13:05:00", 766);
        // Falls in hour 22 of the day before, so the first data set holds 500 there and 0 at hour
        // 21.
        store.addSteps(amy, "W1", today.minusDays(1) + " 22:30:00", 500);
        Activity main = signIn("amy@example.com", "secret1");
        String steps = main.getString(R.string.dashboardPage_step_class);
        waitUntil("the dashboard's steps", () -> dashboardItem(main, steps) != null);
        dashboardItem(main, steps).performClick();
        waitUntil("the step chart", () -> main.findViewById(R.id.combined_chart) != null
                && ((CombinedChart) main.findViewById(R.id.combined_chart)).getData() != null);
        settle(main, 300);

        CombinedData data = ((CombinedChart) main.findViewById(R.id.combined_chart)).getData();
        assertEquals(24, data.getXValCount());
        // The day before first, then the day itself.
        assertEquals(List.of(0f, 500f), hourValues(data.getDataSets().get(0), 21, 22));
        assertEquals(List.of(0f, 1234f, 0f, 0f, 0f, 0f, 766f, 0f), hourValues(data.getDataSets().get(1), 7, 14));
        // 1000 + 234 + 766 = 2000: the day's set holds nothing beyond the seeded records, and the
        // day before's 500 is not added to it.
        assertEquals(2000f, sum(data.getDataSets().get(1)), 0f);
    }

    /** The values of the data set's entries at the hours from..to. */
    private static List<Float> hourValues(IDataSet<? extends Entry> set, int from, int to) {
        List<Float> values = new ArrayList<>();
        for (int hour = from; hour <= to; hour++) {
            // getEntryForXIndex looks the entry up by its x index, which here is the hour.
            values.add(set.getEntryForXIndex(hour).getVal());
        }
        return values;
    }

    private static float sum(IDataSet<? extends Entry> set) {
        float total = 0;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getVal();
        }
        return total;
    }
}
