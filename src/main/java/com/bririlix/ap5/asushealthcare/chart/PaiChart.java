/*
 * Draws a 24-hour line chart on a CombinedChart that compares hourly step totals for the current
 * period with those of the previous period, both taken from one SummaryReturnData. The constructor
 * reads both record lists once. createView sets up interaction and axes, then calls setData when
 * at least one list is non-null. setData bins each list into hourly slots with sortDataByInterval,
 * sizes the left axis from the largest value in either series, and installs a filled purple
 * current series over a plain gray previous series. isCreateView reports whether there was
 * anything to draw.
 */
package com.bririlix.ap5.asushealthcare.chart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.StepRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SummaryReturnData;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PaiChart implements IChart {

    private Context mContext;
    private CombinedChart mCombinedChart;
    private SummaryReturnData mSummaryReturnData;
    /**
     * Starts true and is switched to false by createView when both lists are null or empty, or by
     * setData when both lists are null.
     */
    private boolean isCreateView = true;
    private LogService mLogService;

    /**
     * Both lists can be null; each record carries an interval timestamp string and a total step
     * count.
     */
    private List<StepRecord> mPrevStepSummarys;
    private List<StepRecord> mStepSummarys;

    public PaiChart(Context context, CombinedChart combinedChart, SummaryReturnData summaryReturnData) {
        this.mContext = context;
        mSummaryReturnData = summaryReturnData;
        // mSummaryReturnData must be non-null here, or these calls throw a NullPointerException.
        mPrevStepSummarys = mSummaryReturnData.getPrevStepSummarys();
        mStepSummarys = mSummaryReturnData.getStepSummarys();
        mCombinedChart = combinedChart;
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
        //X Axis------------------------------------------------------------------------------------
        XAxis xAxis = mCombinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        //Y Axis------------------------------------------------------------------------------------
        YAxis leftAxis = mCombinedChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setDrawAxisLine(false);
        // The left axis shows only dashed grid lines (10 px dash, 10 px gap, phase 0), with no
        // labels or axis line.
        leftAxis.setDrawLabels(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        YAxis rightAxis = mCombinedChart.getAxisRight();
        rightAxis.setEnabled(false);
        mCombinedChart.getLegend().setEnabled(false);
        // An empty but non-null list still goes through setData, which then yields an empty series
        // for it.
        if (mStepSummarys != null || mPrevStepSummarys != null)
            setData();
        // The flag is cleared only when neither list has records, so a single non-empty list keeps
        // the chart marked as created.
        if ((mStepSummarys == null || mStepSummarys.size() == 0) && (mPrevStepSummarys == null || mPrevStepSummarys.size() == 0))
            isCreateView = false;
        // Animates the series left to right over 1000 ms.
        mCombinedChart.animateX(1000);
    }

    @Override
    public void setData() {
        // One label per hour from midnight; index 0 is labelled "AM" and index 12 "PM", so for
        // example index 14 is shown as "2".
        String[] xValues = new String[]{"AM", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
                "PM", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<Entry> yVals2 = new ArrayList<>();
        int maxPai = 0;
        for (int i = 0; i < xValues.length; i++) {
            xVals.add(xValues[i]);
            // When the input is non-empty, sortDataByInterval always returns exactly 24 slots, so
            // get(i) for i below 24 stays in range; for null or empty input it returns an empty
            // list and no entry is added.
            List<StepRecord> stepSummarys = sortDataByInterval(mStepSummarys);
            if (stepSummarys != null && stepSummarys.size() > 0) {
                StepRecord stepRecord = stepSummarys.get(i);
                // maxPai tracks the largest hourly total across both series so they share one axis
                // scale.
                if (maxPai < stepRecord.getTotalStep())
                    maxPai = stepRecord.getTotalStep();
                yVals1.add(new Entry(Float.valueOf(stepRecord.getTotalStep()), i));
            }

            // The previous-period series is built at the same hour indexes, so both lines line up
            // on the shared x labels.
            List<StepRecord> preStepSummarys = sortDataByInterval(mPrevStepSummarys);
            if (preStepSummarys != null && preStepSummarys.size() > 0) {
                StepRecord preStepSummary = preStepSummarys.get(i);
                if (maxPai < preStepSummary.getTotalStep())
                    maxPai = preStepSummary.getTotalStep();
                yVals2.add(new Entry(Float.valueOf(preStepSummary.getTotalStep()), i));
            }
        }

        // Since size() is never negative, this branch runs whenever either list is non-null, and
        // the else branch only when both are null.
        if ((mStepSummarys != null && mStepSummarys.size() >= 0) || (mPrevStepSummarys != null && mPrevStepSummarys.size() >= 0)) {
            YAxis leftAxis = mCombinedChart.getAxisLeft();
            // Adds 17% headroom, truncated to an int: maxPai 500 gives 500 + 85 = 585; maxPai 8
            // gives 8 + 1 = 9, which is below 10, so the axis maximum becomes 10.
            int addingStep = maxPai + (int) (maxPai * 0.17);
            if (addingStep < 10)
                leftAxis.setAxisMaxValue(10f);
            else

                leftAxis.setAxisMaxValue(addingStep);
            leftAxis.setAxisMinValue(0f);

            // Any failure while building the data sets is reported with the customer id and
            // interval, and the chart is left without new data.
            try {
                LineDataSet set1;
                set1 = new LineDataSet(yVals1, "");
                set1.setDrawValues(false);
                set1.setDrawCircleHole(true);
                set1.setLineWidth(1.8f);
                set1.setValueTextSize(10f);
                set1.setCircleRadius(2f);
                set1.setCircleColor(ContextCompat.getColor(mContext,R.color.chart_color_purple5));
                set1.setHighlightEnabled(false);

                Drawable drawableBackground = ContextCompat.getDrawable(mContext, R.drawable.step_chart_color);
                set1.setColor(ContextCompat.getColor(mContext,R.color.chart_color_purple5));
                // Both branches fill the area; only the source of the fill differs.
                if (Build.VERSION.SDK_INT >= 18) {

                    set1.setDrawFilled(true);// fill drawable only supported on api level 18 and above
                    set1.setFillDrawable(drawableBackground);
                } else {

                    set1.setDrawFilled(true);
                    set1.setFillColor(ContextCompat.getColor(mContext,R.color.chart_color_purple5));
                }
                // Fill alpha ranges from 0 to 255, so 190 keeps the fill partly transparent.
                set1.setFillAlpha(190);
                set1.setDrawHorizontalHighlightIndicator(false);
                // This overrides the earlier setDrawValues(false), so the current series does show
                // its point values through ChartFormmater.
                set1.setDrawValues(true);
                // Returning -10 places the fill baseline below the axis minimum of 0, so the fill
                // reaches the bottom edge of the chart.
                set1.setFillFormatter(new FillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return -10;
                    }
                });
                set1.setValueFormatter(new ChartFormmater());


                LineDataSet set2;
                set2 = new LineDataSet(yVals2, "");
                set2.setDrawValues(false);
                set2.setDrawCircleHole(true);
                set2.setLineWidth(1.8f);
                set2.setCircleRadius(2f);
                set2.setCircleColor(ContextCompat.getColor(mContext,R.color.chart_color_gray));
                set2.setHighlightEnabled(false);
                set2.setColor(ContextCompat.getColor(mContext,R.color.chart_color_gray));
                // The gray series draws no fill and no values, so its fill color, alpha and
                // formatter take effect only if filling is turned on.
                set2.setDrawFilled(false);
                set2.setFillColor(ContextCompat.getColor(mContext,R.color.chart_color_gray));
                set2.setFillAlpha(200);
                set2.setDrawHorizontalHighlightIndicator(false);
                set2.setFillFormatter(new FillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return -10;
                    }


                });
                set2.setValueFormatter(new ChartFormmater());

                // create a data object with the datasets
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();

                // set2 is added before set1, so the purple current series is drawn on top of the
                // gray previous series.
                dataSets.add(set2);
                dataSets.add(set1);

                CombinedData combinedData = new CombinedData(xValues);
                LineData lineData = new LineData(xVals, dataSets);

                combinedData.setData(lineData);
                mCombinedChart.setData(combinedData);
            } catch (Exception ex) {
                mLogService.postErrorMessage(mSummaryReturnData.getCusId(), "StepChart->setData()->Interval(" + mSummaryReturnData.getInterval() + "):", null, ex);
            }


        } else {
            isCreateView = false;
        }
    }

    /**
     * Builds 24 placeholder records with zero steps, one per hour of the day. It then parses each
     * record's interval with the US locale and places the record in the slot for its hour, read in
     * the device's default time zone. For example, "2024-01-01T14:30:00" lands in slot 14. A later
     * record for the same hour replaces an earlier one. Hours with no record keep zero steps.
     */
    private List<StepRecord> sortDataByInterval(List<StepRecord> summarys) {
        List<StepRecord> stepSummarys = new ArrayList<>();
        if (summarys != null && summarys.size() > 0) {
            for (int i = 0; i < 24; i++){
                StepRecord stepRecordTemp = new StepRecord();
                stepRecordTemp.setTotalStep(0);
                stepSummarys.add(stepRecordTemp);
            }
            for (StepRecord stepRecord : summarys
                    ) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                Date date = null;
                Calendar cal = Calendar.getInstance();
                try {
                    date = sdf.parse(stepRecord.getInterval());
                    cal.setTime(date);
                } catch (ParseException e) {
                    // On a parse error, date stays null and the record is skipped, so its slot
                    // keeps its zero placeholder.
                    e.printStackTrace();
                }

                if (date != null)
                    stepSummarys.set(cal.get(Calendar.HOUR_OF_DAY), stepRecord);


            }
        }
        return stepSummarys;
    }

    @Override
    public boolean isCreateView() {
        // Reflects only what createView and setData found, so it is meaningful after createView
        // has run.
        return isCreateView;
    }

    @Override
    public void updateChart() {

    }
}
