/*
 * Draws blood-oxygen and heart-rate readings from the summary history as two lines on a supplied
 * LineChart. The constructor caches the SpO2, heart-rate and interval lists. createView sets up
 * gestures, the marker and the animation, then calls setData. setData hands the data building to
 * the private setData(int) overload, which indexes both sets by position in the interval list, and
 * then styles the axes. If either value list is null, no data is set and isCreateView reports
 * false. The other private helpers either spread readings over per-day slot arrays of xPoints
 * entries or build styled line data sets.
 */
package com.bririlix.ap5.asushealthcare.chart;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringSummaryGetData;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringSummaryReturnData;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.uiwidget.ChartMarkerView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BloodOxygenHeartRateOCareProChart implements IChart {

    private Context mContext;
    private LineChart mChart;
    private boolean hrLine;
    private boolean minLine;
    private boolean maxLine;
    private float yMin;
    private float yMax;
    private MeasuringSummaryReturnData mMeasuringSummaryReturnData;
    private List<Integer> mBloodOxygenList;
    private List<Integer> mHeartRateList;
    private List<String> mIntervalList;
    private LogService mLogService;
    /**
     * Parses full timestamps for sortDataByInterval2; Locale.US keeps digit parsing independent of
     * the device locale.
     */
    private SimpleDateFormat sdf_yyyyMMddTHHmmss = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    /**
     * Parses the time-of-day strings in mIntervalList using the default locale and time zone; the
     * axis label formatter and sortDataByInterval both use this one instance.
     */
    private SimpleDateFormat sdf_HHmmss = new SimpleDateFormat("HH:mm:ss");
    /**
     * Starts true and is cleared only when a value list is found null, so callers can tell that no
     * data was drawn.
     */
    private boolean isCreateView = true;
    /**
     * Number of slots in the per-day arrays: 86400 equals 24*60*60, one slot per second of the
     * day, which matches the index range sortDataByInterval computes.
     */
    private int xPoints = 86400;

    /**
     * data.getHistory() must be non-null here; the three lists are kept by reference and may be
     * null, which createView and setData check before use.
     */
    public BloodOxygenHeartRateOCareProChart(Context context, LineChart chart, MeasuringSummaryReturnData data, boolean maxLine, boolean minLine, boolean hrLine) {
        mContext = context;
        mChart = chart;
        mMeasuringSummaryReturnData = data;
        mBloodOxygenList = data.getHistory().getSpO2();
        mHeartRateList = data.getHistory().gethR();
        mIntervalList = data.getHistory().getInterval();
        mLogService = new LogService();
        this.hrLine = hrLine;
        yMax = 160;
        yMin = 40;
    }

    @Override
    public void createView() {
        mChart.setDescription("");
        mChart.setTouchEnabled(true);
        mChart.setDragDecelerationFrictionCoef(0.9f);
        mChart.setDoubleTapToZoomEnabled(true);
        mChart.setDragDecelerationEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setDrawGridBackground(false);
        mChart.setHighlightPerDragEnabled(true);
        mChart.setPinchZoom(true);
        mChart.setBackgroundColor(Color.WHITE);
        // Zero offsets let the plot fill the whole view, which is why setData places axis labels
        // inside the chart.
        mChart.setViewPortOffsets(0,0,0,0);

        ChartMarkerView mv = new ChartMarkerView(mContext,
                R.layout.marker_view, "BloodOxygenHeartRate");
        mChart.setMarkerView(mv);

        // Only the two value lists are checked; the interval list is also read unconditionally by
        // setData(int) and the axis formatter.
        if (mBloodOxygenList != null
                && mHeartRateList != null) {
            setData();
        } else {
            isCreateView = false;
        }

        // Runs a one-second x animation even when no data was set.
        mChart.animateX(1000);
    }

    @Override
    public void setData() {
        if (mBloodOxygenList != null
                && mHeartRateList != null) {

            // The overload's loops run over mIntervalList.size(), not count, so both value lists
            // need at least as many elements as the interval list.
            setData(mBloodOxygenList.size());

            mChart.invalidate();

            Legend l = mChart.getLegend();
            l.setEnabled(false);

            XAxis xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
            xAxis.setDrawLabels(true);
            // Axis labels are the raw interval strings, one per entry index.
            xAxis.setValues(mIntervalList);
            // Keeps about six labels visible: with 600 readings, 100 labels are skipped between
            // each drawn one.
            xAxis.setLabelsToSkip(mBloodOxygenList.size() / 6);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);
            xAxis.setAvoidFirstLastClipping(true);
            xAxis.setValueFormatter(new XAxisValueFormatter() {

                private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm:ss");

                @Override
                public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                    // Round-trips the label through HH:mm:ss; if parsing fails, interval keeps its
                    // new Date() value and the label shows the current time instead.
                    Date interval = new Date();
                    try {
                        interval = sdf_HHmmss.parse(mIntervalList.get(index));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return mFormat.format(interval);
                }
            });

            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines

            leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
            leftAxis.setDrawGridLines(true);
            leftAxis.setDrawLabels(true);
            leftAxis.setTextColor(Color.BLACK);
            // Dashed grid of 10-long dashes and 10-long gaps with no phase shift.
            leftAxis.enableGridDashedLine(10f, 10f, 0f);

            YAxis rightAxis = mChart.getAxisRight();
            // Only the left axis is shown, so SpO2 and heart rate are read against one scale.
            rightAxis.setEnabled(false);
        } else {
            isCreateView = false;
        }
    }

    @Override
    public void updateChart() {
    }

    /**
     * Places summaries into 15-minute slots with index = hour*4 + minute/15, so 13:40 lands in
     * slot 54. The list holds xPoints zeroed placeholders, but only indices 0 to 95 can be
     * written. Unfilled slots keep zeros, a later summary in the same slot replaces an earlier
     * one, and unparseable timestamps are printed and skipped.
     */
    private List<MeasuringSummaryGetData> sortDataByInterval2(List<MeasuringSummaryGetData> summarys) {
        List<MeasuringSummaryGetData> measuringHourSummarys = new ArrayList<>();

        for (int i = 0; i < xPoints; i++) {
            MeasuringSummaryGetData params = new MeasuringSummaryGetData();
            params.setAvgValue(0);
            params.setLowValue(0);
            params.setHighValue(0);
            measuringHourSummarys.add(params);
        }

        for (MeasuringSummaryGetData params : summarys) {
            Date interval = null;
            Calendar cal = Calendar.getInstance();
            try {
                interval = sdf_yyyyMMddTHHmmss.parse(params.getInterval());
                cal.setTime(interval);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (interval != null) {
                int recordHourOfDay = cal.get(Calendar.HOUR_OF_DAY);
                int recordMinOfHour = cal.get(Calendar.MINUTE);
                int index = recordHourOfDay * 4 + recordMinOfHour / 15;
                measuringHourSummarys.set(index, params);
            }
        }

        return measuringHourSummarys;
    }

    /**
     * Builds one Entry for every one of the xPoints slots, pairing 0.5 plus the slot index with
     * the list value, so valus must hold at least xPoints elements or get throws. The color
     * argument sets line and circles; fill and value text use a fixed yellow, and the set is bound
     * to the left axis.
     */
    private LineData generateLineData(List<Integer> valus, int color) {
        LineData d = new LineData();

        ArrayList<Entry> entries = new ArrayList<>();

        for (int index = 0; index < xPoints; index++) {
            entries.add(new Entry(0.5f + index, valus.get(index)));
        }

        LineDataSet set = new LineDataSet(entries, "Line DataSet");
        set.setColor(color);
        set.setLineWidth(2.5f);
        set.setCircleColor(color);
        set.setCircleRadius(5f);
        set.setFillColor(Color.rgb(240, 238, 70));
        set.setDrawValues(true);
        set.setValueTextSize(10f);
        set.setValueTextColor(Color.rgb(240, 238, 70));

        set.setAxisDependency(YAxis.AxisDependency.LEFT);

        d.addDataSet(set);

        return d;
    }

    /**
     * 依量測時間 排序
     */
    private List<Integer> sortDataByInterval(List<Integer> mDataList) {
        // Spreads values over one slot per second of the day using index = hour*3600 + minute*60 +
        // second, so "01:02:03" goes to 3723 and "23:59:59" to 86399, the last slot. mDataList is
        // read at the same position as each interval and needs at least as many elements. Seconds
        // without a reading stay 0, a repeated time keeps the last value, and unparseable times
        // are skipped.
        List<Integer> measuringHourSummarys = new ArrayList<>();

        for (int i = 0; i < xPoints; i++) {
            int params = 0;
            measuringHourSummarys.add(params);
        }

        for (int i = 0; i < mIntervalList.size(); i++) {
            Date interval = null;
            Calendar cal = Calendar.getInstance();
            try {
                interval = sdf_HHmmss.parse(mIntervalList.get(i));
                cal.setTime(interval);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (interval != null) {
                int recordHourOfDay = cal.get(Calendar.HOUR_OF_DAY);
                int recordMinOfHour = cal.get(Calendar.MINUTE);
                int recordSecondsOfMinute = cal.get(Calendar.SECOND);
                int index = recordHourOfDay * 60 * 60 + recordMinOfHour * 60 + recordSecondsOfMinute;
                measuringHourSummarys.set(index, mDataList.get(i));
            }
        }

        return measuringHourSummarys;
    }

    /**
     * Returns a filled line set with hidden values, radius-2 circles and highlighting turned off;
     * color drives both the line and its circles.
     */
    private LineDataSet setLineDataSet(List<Entry> values, int color, int fillcolor) {

        LineDataSet lineDataSet = new LineDataSet(values, "");

        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircleHole(true);

        // 線寬
        lineDataSet.setLineWidth(1.8f);

        //標數字的字大小
        lineDataSet.setValueTextSize(10f);
        // 圈圈的大小
        lineDataSet.setCircleRadius(2f);
        lineDataSet.setCircleColor(color);

        // 線的顏色
        lineDataSet.setColor(color);

        lineDataSet.setDrawFilled(true);

        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighlightEnabled(false);

        return lineDataSet;
    }

    /**
     * Same styling as setLineDataSet but unfilled, for a line that should not shade the area
     * beneath it.
     */
    private LineDataSet setSingleLine(List<Entry> yVals, int color) {
        LineDataSet lineDataSet = new LineDataSet(yVals, "");

        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircleHole(true);

        // 線寬
        lineDataSet.setLineWidth(1.8f);

        // 圈圈的大小
        lineDataSet.setCircleRadius(2f);
        lineDataSet.setCircleColor(color);

        // 線的顏色
        lineDataSet.setColor(color);

        lineDataSet.setDrawFilled(false);

        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighlightEnabled(false);

        return lineDataSet;
    }

    /**
     * False once createView or setData has found a null value list, true otherwise.
     */
    @Override
    public boolean isCreateView() {
        return this.isCreateView;
    }

    /**
     * Builds the SpO2 set and the heart-rate set in parallel: entry i of each takes the ith
     * reading as its value at x index i, and mIntervalList supplies the x labels. The three lists
     * must therefore line up position by position.
     */
    private void setData(int count) {

        ArrayList<Entry> values = new ArrayList<Entry>();

        for (int i = 0; i < mIntervalList.size(); i++) {

            float val = mBloodOxygenList.get(i).intValue();

            values.add(new Entry(val, i));
        }

        List<ILineDataSet> mLineDataSet = new ArrayList<>();

        LineDataSet set1 = new LineDataSet(values, "DataSet 1");

        set1.setColor(ContextCompat.getColor(mContext, R.color.chart_color_blue5));
        set1.setValueTextColor(ContextCompat.getColor(mContext, R.color.chart_color_blue5));
        set1.setCircleRadius(1f);

        set1.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_blue5));
        set1.setLineWidth(1.5f);
        set1.setDrawCircles(true);
        set1.setDrawValues(false);

        set1.setFillAlpha(65);
        set1.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_blue5));
        // Highlight color matches the line so a selected SpO2 point is marked in its own color.
        set1.setHighLightColor(ContextCompat.getColor(mContext, R.color.chart_color_blue5));

        set1.setDrawCircleHole(false);

        set1.setDrawHorizontalHighlightIndicator(false);
        // Highlights draw only the vertical indicator, since the horizontal one is turned off just
        // above.
        set1.setHighlightEnabled(true);
        set1.setDrawHighlightIndicators(true);

        mLineDataSet.add(set1);

        ArrayList<Entry> values2 = new ArrayList<Entry>();

        for (int i = 0; i < mIntervalList.size(); i++) {

            float val2 = mHeartRateList.get(i).intValue();

            values2.add(new Entry(val2, i));
        }

        LineDataSet set2 = new LineDataSet(values2, "DataSet 2");

        set2.setColor(ContextCompat.getColor(mContext, R.color.chart_color_blue));
        set2.setValueTextColor(ContextCompat.getColor(mContext, R.color.chart_color_blue));
        set2.setCircleRadius(1f);

        set2.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_blue));
        set2.setLineWidth(1.5f);
        set2.setDrawCircles(true);
        set2.setDrawValues(false);

        set2.setFillAlpha(65);
        set2.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_blue));
        set2.setHighLightColor(ContextCompat.getColor(mContext, R.color.chart_color_blue));

        set2.setDrawCircleHole(false);

        set2.setDrawHorizontalHighlightIndicator(false);

        set1.setHighlightEnabled(true);
        set1.setDrawHighlightIndicators(true);

        mLineDataSet.add(set2);

        // Both sets share the interval strings as x values; setting this data replaces whatever
        // the chart showed before.
        LineData data = new LineData(mIntervalList, mLineDataSet);

        mChart.setData(data);
    }
}
