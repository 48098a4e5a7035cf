/*
 * Draws the most recent blood-pressure and heart-rate records as three lines in a CombinedChart.
 * The constructor only stores the context, the chart and the data. createView styles the chart and
 * axes, then calls setData when the record list is non-empty. setData trims the list to its last
 * ten records, builds one x label and three entries per record, sizes the left axis around the
 * smallest and largest values, and hands the three line sets to the chart. Date-parse and charting
 * errors are reported through LogService instead of being thrown.
 */
package com.bririlix.ap5.asushealthcare.chart;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BloodChartData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BloodRecord;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.uiwidget.ChartFormmater;
import com.github.mikephil.charting.charts.CombinedChart;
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
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class BloodChart implements IChart {

    private Context mContext;
    private CombinedChart mCombinedChart;
    private BloodChartData mBloodChartData;

    /**
     * Parses each record's recordDate string, which has a literal 'T' between the date part and
     * the time part.
     */
    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    /**
     * Reformats a parsed date so that characters 5 to 9 of the result are the month and day;
     * substring(5, 10) keeps only MM/dd for the x label.
     */
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd");


    private LogService mLogService;

    public BloodChart(Context context, CombinedChart combinedChart, BloodChartData bloodChartData) {
        mContext = context;
        mCombinedChart = combinedChart;
        mBloodChartData = bloodChartData;

        mLogService = new LogService();
    }

    @Override
    public void createView() {

        mCombinedChart.setDescription("");
        mCombinedChart.setTouchEnabled(true);
        mCombinedChart.setDragEnabled(true);
        mCombinedChart.setScaleEnabled(true);
        mCombinedChart.setPinchZoom(true);
        mCombinedChart.setDrawGridBackground(false);

        // With setLabelsToSkip(0) a label is drawn under every point, which is at most ten after
        // setData trims the list.
        XAxis xAxis = mCombinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setLabelsToSkip(0);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        // The left axis shows only dashed horizontal grid lines, with a dash and gap length of 10
        // and no labels; its range is set later in setData.
        YAxis leftAxis = mCombinedChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        mCombinedChart.getAxisRight().setEnabled(false);
        mCombinedChart.getLegend().setEnabled(false);

        // For a null or empty list the chart gets no data, but the one-second X animation still
        // runs.
        if (mBloodChartData.getBloodRecordList() != null && mBloodChartData.getBloodRecordList().size() > 0) {
            setData();
        }

        mCombinedChart.animateX(1000);
    }

    @Override
    public void setData() {

        List<BloodRecord> bloodRecords = mBloodChartData.getBloodRecordList();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yValsSystol = new ArrayList<>();
        ArrayList<Entry> yValsDiastol = new ArrayList<>();
        ArrayList<Entry> yValsHeartRate = new ArrayList<>();
        String cusId = "";
        String recordDate;
        // maxValue and minValue track the extremes across all three series; minValue starts at
        // 1000, so any record value below 1000 replaces it.
        int maxValue = 0;
        int minValue = 1000;

        if (bloodRecords != null && bloodRecords.size() > 0) {
            // Keep only the last 10 records
            if (bloodRecords.size() > 10) {
                // Removing through the iterator while the size exceeds ten drops records from the
                // front of the list the getter returned. With 13 records the first three are
                // removed, and the loop then runs to the end with no more removals.
                for (Iterator<BloodRecord> iter = bloodRecords.iterator(); iter.hasNext(); ) {
                    iter.next();
                    if (bloodRecords.size() > 10) {
                        iter.remove();
                    }
                }
            }


            for (int j = 0; j < bloodRecords.size(); j++) {
                // Reset for each record, so a date that fails to parse gets an empty label instead
                // of the previous one. The entries are still added, which keeps labels and entries
                // aligned by index j.
                recordDate = "";
                BloodRecord bloodRecord = bloodRecords.get(j);
                cusId = bloodRecord.getCusId();
                try {
                    Date date = format1.parse(bloodRecord.getRecordDate());
                    recordDate = format2.format(date).substring(5, 10);
                } catch (ParseException e) {
                    mLogService.postErrorMessage(bloodRecord.getCusId(), "BloodChart->setData(ParseDate)->RecordDate(" + bloodRecord.getRecordDate() + "):", null, e);
                }
                xVals.add(recordDate);
                // Each value is converted to a Float through its string form; x index j ties the
                // entry to the label at xVals.get(j).
                yValsSystol.add(new Entry(Float.valueOf(String.valueOf(bloodRecord.getSystol())), j));
                yValsDiastol.add(new Entry(Float.valueOf(String.valueOf(bloodRecord.getDiastol())), j));
                yValsHeartRate.add(new Entry(Float.valueOf(String.valueOf(bloodRecord.getHeartRate())), j));

                if (maxValue < bloodRecord.getSystol()) {
                    maxValue = bloodRecord.getSystol();
                }
                if (maxValue < bloodRecord.getDiastol()) {
                    maxValue = bloodRecord.getDiastol();
                }
                if (maxValue < bloodRecord.getHeartRate()) {
                    maxValue = bloodRecord.getHeartRate();
                }
                if (minValue > bloodRecord.getSystol()) {
                    minValue = bloodRecord.getSystol();
                }
                if (minValue > bloodRecord.getDiastol()) {
                    minValue = bloodRecord.getDiastol();
                }
                if (minValue > bloodRecord.getHeartRate()) {
                    minValue = bloodRecord.getHeartRate();
                }
            }

            // Pads the range by 20 on both sides and clamps the bottom at 0: values from 60 to 140
            // give an axis of 40 to 160, and a lowest value of 15 gives 0 instead of -5.
            YAxis leftAxis = mCombinedChart.getAxisLeft();
            leftAxis.setAxisMaxValue(maxValue + 20);
            if((minValue - 20) >= 0){
                leftAxis.setAxisMinValue(minValue - 20);
            }
            else{
                leftAxis.setAxisMinValue(0);
            }

            try {
                LineDataSet set1;

                // Systol
                set1 = new LineDataSet(yValsSystol, "");
                set1.setDrawValues(true);
                set1.setDrawCircleHole(true);
                set1.setLineWidth(1.8f);
                set1.setValueTextSize(10f);
                set1.setCircleRadius(2f);
                set1.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_red2));
                set1.setHighLightColor(Color.rgb(244, 117, 117));
                set1.setColor(ContextCompat.getColor(mContext, R.color.chart_color_red2));
                set1.setDrawFilled(true);
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_red2));
                set1.setFillAlpha(190);
                set1.setDrawHorizontalHighlightIndicator(false);
                set1.setDrawValues(true);
                // A fill position of -10 lies below the axis minimum, which is never below 0 here,
                // so the systolic area fills down to the bottom of the chart.
                set1.setFillFormatter(new FillFormatter() // override FillFormatter for AreaChart
                {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return -10;
                    }
                });
                set1.setValueFormatter(new ChartFormmater());
                set1.setHighlightEnabled(false);

                // Diastol
                LineDataSet set2 = new LineDataSet(yValsDiastol, "");
                set2.setDrawValues(true);
                set2.setDrawCircleHole(true);
                set2.setLineWidth(1.8f);
                set2.setValueTextSize(10f);
                set2.setCircleRadius(2f);
                set2.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_red1));
                set2.setHighLightColor(Color.rgb(244, 117, 117));
                set2.setColor(ContextCompat.getColor(mContext, R.color.chart_color_red1));
                set2.setDrawFilled(true);
                set2.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_red1));
                // Diastolic uses its own colour and a slightly higher fill alpha than systolic
                // (200 against 190).
                set2.setFillAlpha(200);
                set2.setDrawHorizontalHighlightIndicator(false);
                set2.setFillFormatter(new FillFormatter() // override FillFormatter for AreaChart
                {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return -10;
                    }
                });
                set2.setValueFormatter(new ChartFormmater());
                set2.setHighlightEnabled(false);

                // HeartRate
                LineDataSet set3 = new LineDataSet(yValsHeartRate, "");
                // Heart rate draws no value labels and no fill, so only the two blood-pressure
                // series show numbers and areas.
                set3.setDrawValues(false);
                set3.setDrawCircleHole(true);
                set3.setLineWidth(1.8f);
                set3.setCircleRadius(2f);
                set3.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_blue3));
                set3.setHighLightColor(Color.rgb(244, 117, 117));
                set3.setColor(ContextCompat.getColor(mContext, R.color.chart_color_blue3));
                set3.setDrawFilled(false);
                set3.setDrawHorizontalHighlightIndicator(false);
                set3.setValueFormatter(new ChartFormmater());
                set3.setHighlightEnabled(false);

                // Sets are drawn in list order, so the diastolic fill is painted over the systolic
                // fill wherever the two overlap.
                ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                dataSets.add(set1);
                dataSets.add(set2);
                dataSets.add(set3);


                // The same xVals go to both CombinedData and LineData, so the line data shares the
                // chart's labels.
                CombinedData combinedData = new CombinedData(xVals);
                LineData lineData = new LineData(xVals, dataSets);
                combinedData.setData(lineData);

                mCombinedChart.setData(combinedData);
            } catch (Exception ex) {
                // cusId holds the id of the last record read in the loop and is used only to tag
                // the log entry.
                mLogService.postErrorMessage(cusId, "BloodChart->setData:", null, ex);
            }
        }
    }

    /**
     * Does nothing; the chart is built only through createView and setData.
     */
    @Override
    public void updateChart() {
    }

    @Override
    public boolean isCreateView() {
        // Always returns false, whether or not data was set.
        return false;
    }
}
