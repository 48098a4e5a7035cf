/*
 * Builds an hourly calorie line chart on a CombinedChart. It draws the current period's totals as
 * a filled orange line and the previous period's totals as a gray comparison line. The constructor
 * pulls both record lists out of the summary data. createView styles the axes and legend, then
 * calls setData, which buckets each list into 24 hour-of-day slots through sortDataByInterval and
 * gives the two line data sets to the chart. isCreateView starts true and reports false once
 * createView finds neither list holding a record, so it is meaningful only after createView.
 */
package com.bririlix.ap5.asushealthcare.chart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.CaloriesRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SummaryReturnData;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.uiwidget.ChartFormmater;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Chart: CaloriesChart
 */
public class CaloriesChart implements IChart {

    private Context mContext;
    private CombinedChart mCombinedChart;
    private LogService mLogService;
    private SummaryReturnData mSummaryReturnData;
    /**
     * Previous-period records, drawn as the gray comparison line; may be null, which setData
     * treats like an empty list.
     */
    private List<CaloriesRecord> mPrevCaloriesSummarys;
    private List<CaloriesRecord> mCaloriesSummarys;
    /**
     * Cleared by createView when both lists are null or empty; callers read it through
     * isCreateView.
     */
    private boolean isCreateView = true;

    /**
     * summaryReturnData must be non-null because it is dereferenced at once; only the references
     * to its two lists are kept.
     */
    public CaloriesChart(Context context, CombinedChart combinedChart, SummaryReturnData summaryReturnData) {
        mContext = context;
        mCombinedChart = combinedChart;
        mSummaryReturnData = summaryReturnData;

        mPrevCaloriesSummarys = mSummaryReturnData.getPrevCaloriesSummarys();
        mCaloriesSummarys = mSummaryReturnData.getCaloriesSummarys();
        mLogService = new LogService();
    }

    @Override
    public boolean isCreateView() {
        return isCreateView;
    }

    @Override
    public void createView() {
        mCombinedChart.setDescription("");

        // enable touch gestures
        mCombinedChart.setTouchEnabled(true);
        mCombinedChart.setDragEnabled(true);
        mCombinedChart.setScaleEnabled(true);
        mCombinedChart.setPinchZoom(true);
        mCombinedChart.setDrawGridBackground(false);

        // X
        XAxis xAxis = mCombinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        // Y Left
        YAxis leftAxis = mCombinedChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines

        leftAxis.setDrawAxisLine(false);
        // Labels and the axis line are hidden, so the dashed grid lines alone give the vertical
        // scale.
        leftAxis.setDrawLabels(false);

        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        // Y Right
        YAxis rightAxis = mCombinedChart.getAxisRight();
        rightAxis.setEnabled(false);

        // legend
        Legend l = mCombinedChart.getLegend();
        l.setEnabled(false);

        // setData runs if either list exists, even an empty one, so an empty pair still sets a
        // 0–20 axis and installs empty line sets.
        if (mCaloriesSummarys != null || mPrevCaloriesSummarys != null) {
            setData();
        }
        // One non-empty list is enough to keep the view; only two null-or-empty lists clear it.
        if ((mCaloriesSummarys == null || mCaloriesSummarys.size() == 0) && (mPrevCaloriesSummarys == null || mPrevCaloriesSummarys.size() == 0)) {
            isCreateView = false;
        }

        // Animates the lines along X over 1000 ms.
        mCombinedChart.animateX(1000);

    }

    /**
     * Set chart data
     */
    @Override
    public void setData() {
        // for combine data
        CombinedData combinedData = null;
        // One label per hour of day: index 0 is midnight ("AM") and index 12 is noon ("PM"), with
        // 1–11 repeating in each half.
        String[] xVals = new String[]{"AM", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "PM", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
        ArrayList<String> xLabels = new ArrayList<String>();

        ArrayList<Entry> yValsLine_Calorie_Sum = new ArrayList<Entry>();
        ArrayList<Entry> yValsLine_Compare_Sum = new ArrayList<Entry>();
        // Highest hourly total across both lines, so the Y axis fits whichever line peaks higher.
        int dataRangeYnAxis = 0;

        for (int i = 0; i < xVals.length; i++) {
            xLabels.add(xVals[i]);
            // The list is rebuilt on every pass. It holds 24 slots whenever the input is
            // non-empty, so get(i) is in range for i from 0 to 23. Otherwise it is empty and this
            // line gets no points.
            List<CaloriesRecord> caloriesSummarys = sortDataByInterval(mCaloriesSummarys);
            if (caloriesSummarys != null && caloriesSummarys.size() > 0) {
                CaloriesRecord caloriesRecord = caloriesSummarys.get(i);
                // The x position is the hour index, so hour 14 (the "2" after "PM") plots at x =
                // 14.
                yValsLine_Calorie_Sum.add(new Entry(Float.valueOf(caloriesRecord.getTotalCalories()), i));
                if (dataRangeYnAxis < caloriesRecord.getTotalCalories()) {
                    dataRangeYnAxis = caloriesRecord.getTotalCalories();
                }
            }

            List<CaloriesRecord> preCaloriesSummarys = sortDataByInterval(mPrevCaloriesSummarys);
            if (preCaloriesSummarys != null && preCaloriesSummarys.size() > 0) {

                CaloriesRecord caloriesRecord = preCaloriesSummarys.get(i);
                yValsLine_Compare_Sum.add(new Entry(Float.valueOf(caloriesRecord.getTotalCalories()), i));
                if (dataRangeYnAxis < caloriesRecord.getTotalCalories()) {
                    dataRangeYnAxis = caloriesRecord.getTotalCalories();
                }
            }
        }

        if ((mCaloriesSummarys != null && mCaloriesSummarys.size() >= 0) || (mPrevCaloriesSummarys != null && mPrevCaloriesSummarys.size() >= 0)) {
            YAxis leftAxis = mCombinedChart.getAxisLeft();
            // Leaves 20 of headroom above the peak. A peak hourly total of 180 gives a 0–200 axis,
            // and with no records the axis runs 0–20.
            leftAxis.setAxisMaxValue(dataRangeYnAxis + 20);
            leftAxis.setAxisMinValue(0f);

            try {
                //CALORIE DATA
                LineDataSet set1 = new LineDataSet(yValsLine_Calorie_Sum, "");
                set1.setDrawValues(false);
                set1.setDrawCircleHole(true);
                set1.setLineWidth(1.8f);
                set1.setValueTextSize(10f);
                set1.setCircleRadius(2f);
                set1.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_orange));
                set1.setHighlightEnabled(false);

                Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.calories_chart_color);
                set1.setColor(ContextCompat.getColor(mContext, R.color.chart_color_orange));
                // The drawable fill is applied only on API 18 (JELLY_BEAN_MR2) and later; older
                // devices get the flat orange fill color instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    set1.setDrawFilled(true);
                    set1.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_orange));
                } else {
                    set1.setDrawFilled(true);

                    set1.setFillDrawable(drawable);
                }
                set1.setFillAlpha(190);     // filled color
                set1.setDrawHorizontalHighlightIndicator(false);

                // This overrides the earlier false, so the current line shows its values through
                // ChartFormmater while the comparison line keeps them hidden.
                set1.setDrawValues(true);
                // The fill baseline at y = -10 lies below the axis minimum of 0, so the shaded
                // area reaches the bottom edge even for zero-calorie hours.
                set1.setFillFormatter(new FillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return -10;
                    }
                });
                set1.setValueFormatter(new ChartFormmater());

                //COMPARE CALORIE DATA
                LineDataSet set2 = new LineDataSet(yValsLine_Compare_Sum, "");
                set2.setDrawValues(false);
                set2.setDrawCircleHole(true);
                set2.setLineWidth(1.8f);
                set2.setCircleRadius(2f);
                set2.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_gray));
                set2.setHighlightEnabled(false);
                set2.setColor(ContextCompat.getColor(mContext, R.color.chart_color_gray));
                set2.setDrawFilled(false);
                set2.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_gray));
                set2.setFillAlpha(200);     // filled color
                set2.setDrawHorizontalHighlightIndicator(false);
                set2.setFillFormatter(new FillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return -10;
                    }
                });
                set2.setValueFormatter(new ChartFormmater());

                ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                // The comparison set is added first so the current-period line is drawn over it.
                dataSets.add(set2);
                dataSets.add(set1);
                // CombinedData takes the label array and LineData the same labels as a list; both
                // describe the same 24 x positions.
                combinedData = new CombinedData(xVals);
                LineData line_data = new LineData(xLabels, dataSets);
                combinedData.setData(line_data);

                //Set Data into chart
                mCombinedChart.setData(combinedData);
            } catch (Exception ex) {
                // Failures are reported with the customer id and interval rather than rethrown,
                // and the chart then keeps no new data from this call.
                mLogService.postErrorMessage(mSummaryReturnData.getCusId(), "CaloriesChart->setData->Interval(" + mSummaryReturnData.getInterval() + "):", null, ex);
            }
        } else {
            isCreateView = false;
        }
    }

    /**
     * Set missing data to chart
     */
    private List<CaloriesRecord> sortDataByInterval(List<CaloriesRecord> summarys) {
        // Spreads records over 24 hour slots. Each slot starts as a zero-calorie record, then
        // every record whose interval parses replaces the slot for its hour of day. For example, a
        // time part of 14:30:00 fills slot 14. A later record for the same hour overwrites an
        // earlier one, an unparsable interval leaves its slot at zero, and null or empty input
        // returns an empty list.
        List<CaloriesRecord> caloriesSummarys = new ArrayList<>();
        if (summarys != null && summarys.size() > 0) {
            for (int i = 0; i < 24; i++) {
                CaloriesRecord caloriesRecordTemp = new CaloriesRecord();
                caloriesRecordTemp.setTotalCalories(0);
                caloriesSummarys.add(caloriesRecordTemp);
            }

            for (CaloriesRecord caloriesRecord : summarys) {
                // The formatter and the calendar both use the default time zone, so HOUR_OF_DAY
                // matches the hour written in the string.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                Date date = null;
                Calendar cal = Calendar.getInstance();

                try {
                    date = format.parse(caloriesRecord.getInterval());
                    cal.setTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Sort data
                if (date != null) {
                    caloriesSummarys.set(cal.get(Calendar.HOUR_OF_DAY), caloriesRecord);
                }
            }
        }

        return caloriesSummarys;
    }

    @Override
    public void updateChart() {

    }
}
