/*
 * Builds an hourly average-heart-rate line chart on a CombinedChart from either dashboard summary
 * data or baby daily info, whichever object the constructor receives. createView styles the chart,
 * attaches a marker view, and calls setData only when there are heart-rate records. setData
 * buckets the records into 24 hour-of-day slots through sortDataByInterval and plots each slot's
 * average. It scales the Y axis from the stored maximum and minimum and highlights the latest hour
 * whose average equals that maximum. That highlight stays put, because tap and drag highlighting
 * are switched off right after it is applied.
 */
package com.bririlix.ap5.asushealthcare.chart;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDailyInfoReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.HeartRateRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SummaryReturnData;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.uiwidget.ChartFormmater;
import com.bririlix.ap5.asushealthcare.uiwidget.ChartMarkerView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Chart: HeartRateChart
 */
public class HeartRateChart implements IChart {
    private Context mContext;
    private CombinedChart mCombinedChart;
    private LogService mLogService;
    private SummaryReturnData mSummaryReturnData;
    /**
     * Set only on the baby-info path; mSummaryReturnData is then null, which the error handler in
     * setData checks.
     */
    private BabyDailyInfoReturnData mBabyDailyInfoReturnData;
    /**
     * Filled only from summary data; the baby-info path leaves it null, and nothing in this class
     * draws it.
     */
    private List<HeartRateRecord> mPrevHeartRateSummarys;
    private List<HeartRateRecord> mHeartRateSummarys;
    /**
     * The maximum and minimum come from the source object, not from the records. The maximum sets
     * both the Y range and which hour is highlighted.
     */
    private int mMaxHeartRate;
    private int mMinHeartRate;
    private boolean isCreateView = true;

    public HeartRateChart(Context context, CombinedChart combinedChart, Object summaryReturnData) {

        mContext = context;
        mCombinedChart = combinedChart;

        // Anything that is not a SummaryReturnData is cast to BabyDailyInfoReturnData, so any
        // other type throws ClassCastException here.
        if (summaryReturnData instanceof SummaryReturnData) {

            mSummaryReturnData = (SummaryReturnData) summaryReturnData;
            mPrevHeartRateSummarys = mSummaryReturnData.getPrevHRSummarys();
            mHeartRateSummarys = mSummaryReturnData.getHrSummarys();
            mMaxHeartRate = mSummaryReturnData.getMaxHr();
            mMinHeartRate = mSummaryReturnData.getMinHr();
        } else {
            mBabyDailyInfoReturnData = (BabyDailyInfoReturnData) summaryReturnData;
            mHeartRateSummarys = mBabyDailyInfoReturnData.getHrSummaries();
            mMaxHeartRate = mBabyDailyInfoReturnData.getMaxHr();
            mMinHeartRate = mBabyDailyInfoReturnData.getMinHr();
        }

        mLogService = new LogService();
    }

    @Override
    public boolean isCreateView() {
        return isCreateView;
    }

    @Override
    public void createView() {
        // no description text
        mCombinedChart.setDescription("");
        mCombinedChart.setDrawGridBackground(false);

        // enable touch gestures
        mCombinedChart.setTouchEnabled(true);
        mCombinedChart.setDragEnabled(true);
        mCombinedChart.setScaleEnabled(true);
        mCombinedChart.setPinchZoom(true);

        ChartMarkerView mv = new ChartMarkerView(mContext, R.layout.marker_view, "HeartRate");

        // set the marker to the chart
        mCombinedChart.setMarkerView(mv);

        // X
        XAxis xAxis = mCombinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        // Y Left
        YAxis leftAxis = mCombinedChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines

        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        // Y Right
        YAxis rightAxis = mCombinedChart.getAxisRight();
        rightAxis.setEnabled(false);

        // legend
        Legend l = mCombinedChart.getLegend();
        l.setEnabled(false);

        // With a null or empty list setData never runs and isCreateView stays true; it turns false
        // only when setData sees a non-positive maximum.
        if (mHeartRateSummarys != null && mHeartRateSummarys.size() > 0) {
            // Set data
            setData();
        }

        mCombinedChart.animateX(1000);
    }

    @Override
    public void setData() {

        // for combine data
        String[] xValues = new String[]{"AM", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "PM", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
        ArrayList<String> xLabels = new ArrayList<String>();

        ArrayList<Entry> yValsLine_Heart_Rate = new ArrayList<Entry>();

        // highlights
        ArrayList<Integer> highlights = new ArrayList<>();

        // fill data into chart
        for (int i = 0; i < xValues.length; i++) {

            xLabels.add(xValues[i]);

            // Each pass rebuilds all 24 slots. Slot i holds that hour's record or a zero-average
            // placeholder, so every hour gets a point.
            List<HeartRateRecord> heartRateSummarys = sortDataByInterval(mHeartRateSummarys);
            if (heartRateSummarys != null && heartRateSummarys.size() > 0) {

                HeartRateRecord heartRateRecord = heartRateSummarys.get(i);

                yValsLine_Heart_Rate.add(new Entry(Float.valueOf(heartRateRecord.getAvgHr()), i));
            }
        }

        // Get highlight positions
        LinkedHashMap highlightlhm = new LinkedHashMap<>();
        // Walks the hours from 23 down to 0, keying the map by average value. Only averages equal
        // to mMaxHeartRate get in, so the map blocks every match after the first and leaves at
        // most one highlight, at the latest hour reaching the maximum. For example, with a maximum
        // of 150 and averages of 150 at hours 9 and 17, only hour 17 is highlighted. If no hourly
        // average equals the maximum, nothing is highlighted.
        for (int i = xValues.length - 1; i >= 0; i--) {
            List<HeartRateRecord> heartRateSummarys = sortDataByInterval(mHeartRateSummarys);
            if (heartRateSummarys != null && heartRateSummarys.size() > 0) {

                HeartRateRecord heartRateRecord = heartRateSummarys.get(i);

                if (mMaxHeartRate == heartRateRecord.getAvgHr() && !highlightlhm.containsKey(heartRateRecord.getAvgHr())) {
                    highlights.add(i);

                    highlightlhm.put(heartRateRecord.getAvgHr(), i);
                }
            }
        }

        Collections.sort(highlights);

        // Set Y params
        if (mMaxHeartRate > 0) {
            YAxis leftAxis = mCombinedChart.getAxisLeft();
            // Y range runs from 20 below the minimum, floored at 0, to 30 above the maximum. Max
            // 150 with min 60 gives 40–180, while min 15 gives 0–180.
            leftAxis.setAxisMaxValue(mMaxHeartRate + 30);

            if ((mMinHeartRate - 20) >= 0) {
                leftAxis.setAxisMinValue(mMinHeartRate - 20);
            } else {
                leftAxis.setAxisMinValue(0f);
            }


            try {
                CombinedData combinedData = new CombinedData(xValues);

                //HeartRate Data
                LineDataSet set1 = new LineDataSet(yValsLine_Heart_Rate, "");
                set1.setDrawValues(false);
                set1.setDrawCircleHole(true);
                set1.setLineWidth(1.8f);
                set1.setCircleRadius(2f);
                set1.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_blue));
                set1.setHighlightEnabled(false);

                set1.setColor(ContextCompat.getColor(mContext, R.color.chart_color_blue));
                set1.setDrawFilled(true);
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_blue));
                set1.setFillAlpha(230);     // filled color
                set1.setDrawHorizontalHighlightIndicator(false);

                set1.setDrawValues(false);
                // The baseline at y = -10 is always below the axis minimum, which is never
                // negative, so the fill reaches the bottom edge.
                set1.setFillFormatter(new FillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return -10;
                    }
                });
                set1.setValueFormatter(new ChartFormmater());

                ArrayList<ILineDataSet> dataSets_Line = new ArrayList<ILineDataSet>();
                dataSets_Line.add(set1);

                LineData line_data = new LineData(xLabels, dataSets_Line);
                combinedData.setData(line_data);

                Highlight[] highlight = new Highlight[highlights.size()];
                for (int j = 0; j < highlights.size(); j++) {
                    // Each Highlight names the hour index and data set 0, the single heart-rate
                    // line.
                    highlight[j] = new Highlight(highlights.get(j), 0);
                }

                // Data is set before highlighting so the indices refer to the new entries. Tap and
                // drag highlighting are then disabled so touches do not replace the highlight, and
                // invalidate redraws the chart.
                mCombinedChart.setData(combinedData);
                mCombinedChart.highlightValues(highlight);
                mCombinedChart.setHighlightPerDragEnabled(false);
                mCombinedChart.setHighlightPerTapEnabled(false);
                mCombinedChart.invalidate();
            } catch (Exception ex) {
                // Baby-info charts carry no customer id or interval to report, so their errors are
                // only printed.
                if (mSummaryReturnData != null) {
                    mLogService.postErrorMessage(mSummaryReturnData.getCusId(), "HeartRateChart->setData->Interval(" + mSummaryReturnData.getInterval() + "):", null, ex);
                } else {
                    ex.printStackTrace();
                }
            }
        } else {
            isCreateView = false;
        }
    }

    /**
     * Set missing data to chart
     */
    private List<HeartRateRecord> sortDataByInterval(List<HeartRateRecord> summarys) {
        // Hourly bucketing that works like the calories chart: 24 zero-average placeholders, then
        // each record with a parseable interval placed at its hour of day. Later records overwrite
        // earlier ones for the same hour, and unparsable ones are skipped. summarys must be
        // non-null; empty input yields 24 zero slots.
        List<HeartRateRecord> heartRateSummarys = new ArrayList<>();

            for (int i = 0; i < 24; i++) {
                HeartRateRecord heartRateRecordTemp = new HeartRateRecord();
                heartRateRecordTemp.setAvgHr(0);
                heartRateSummarys.add(heartRateRecordTemp);
            }

            for (HeartRateRecord heartRateRecord : summarys) {
                // Both the formatter and the calendar use the default time zone, so the slot is
                // the hour written in the interval string.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                Date date = null;
                Calendar cal = Calendar.getInstance();
                try {
                    date = format.parse(heartRateRecord.getInterval());
                    cal.setTime(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Sort data
                if (date != null) {
                    heartRateSummarys.set(cal.get(Calendar.HOUR_OF_DAY), heartRateRecord);
                }
        }

        return heartRateSummarys;
    }

    @Override
    public void updateChart() {

    }
}
