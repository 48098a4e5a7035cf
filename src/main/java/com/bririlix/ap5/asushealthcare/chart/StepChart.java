/*
 * Draws an hourly step-count line chart on a CombinedChart that compares the current period's
 * records with the previous period's. The constructor takes both record lists from the summary
 * data. createView styles the chart and its axes, then calls setData. setData maps each list into
 * 24 hour-of-day slots through sortDataByInterval and builds a green filled line for the current
 * period and a gray unfilled line for the previous one, scaling the left axis from the largest
 * count in either list. The flag reported by isCreateView() is cleared when neither list has
 * records.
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

public class StepChart implements IChart
{
    private Context mContext;
    private SummaryReturnData mSummaryReturnData;
    /**
     * Records of the earlier period, drawn as the gray comparison line; null or empty means that
     * series gets no entries.
     */
    private List<StepRecord> mPrevStepSummarys;
    /**
     * Records of the current period, drawn as the green filled line.
     */
    private List<StepRecord> mStepSummarys;
    private CombinedChart mCombinedChart;
    private LogService mLogService;
    /**
     * Starts true and is set to false by createView or setData when there is no step data to show.
     */
    private boolean isCreateView = true;

    public StepChart(Context context, CombinedChart combinedChart, SummaryReturnData summaryReturnData)
    {
        mContext = context;
        mSummaryReturnData = summaryReturnData;
        mPrevStepSummarys = mSummaryReturnData.getPrevStepSummarys();
        mStepSummarys = mSummaryReturnData.getStepSummarys();
        mCombinedChart = combinedChart;
        mLogService = new LogService();
    }

    @Override
    public void updateChart() {

    }

    @Override
    public void createView() {
        mCombinedChart.setDescription("");
        mCombinedChart.setTouchEnabled(true);
        mCombinedChart.setDragEnabled(true);
        mCombinedChart.setScaleEnabled(true);
        mCombinedChart.setPinchZoom(true);
        mCombinedChart.setDrawGridBackground(false);


        XAxis xAxis = mCombinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);


        YAxis leftAxis = mCombinedChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        leftAxis.enableGridDashedLine(10, 10, 0);

        YAxis rightAxis = mCombinedChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend legend = mCombinedChart.getLegend();
        legend.setEnabled(false);

        // setData runs when at least one list exists, even if it is empty; an empty list just
        // contributes no entries.
        if(mStepSummarys!=null || mPrevStepSummarys!=null)
            setData();
        // The flag is cleared only when both lists are null or empty; the chart is still animated
        // afterwards.
        if(!((mStepSummarys!=null && mStepSummarys.size()>0) || (mPrevStepSummarys!=null && mPrevStepSummarys.size()>0)))
            isCreateView = false;
        mCombinedChart.animateX(1000);
    }

    @Override
    public void setData() {
        // Exactly 24 labels, so the index equals the hour of day: "AM" marks hour 0 (midnight),
        // "PM" marks hour 12 (noon), and the numbers between repeat 1 to 11.
        String[] timeIntervals = {"AM","1","2","3","4","5","6","7","8","9","10","11","PM","1","2","3","4","5","6","7","8","9","10","11"};
        ArrayList<String> xVals = new ArrayList<>();

        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<Entry> yVals2 = new ArrayList<>();
        int maxStep = 0;
        for(int i=0; i< timeIntervals.length; i++)
        {
            xVals.add(timeIntervals[i]);

            // A non-empty result always has 24 entries, so get(i) stays in range for i from 0 to
            // 23; an empty result skips this series entirely.
            List<StepRecord> stepSummarys = sortDataByInterval(mStepSummarys);

            if(stepSummarys!=null && stepSummarys.size()>0)
            {
                StepRecord stepRecord = stepSummarys.get(i);
                yVals1.add(new Entry(Float.valueOf(stepRecord.getTotalStep()), i));
                // maxStep keeps the largest count across both series so the shared left axis fits
                // whichever line is higher.
                if(maxStep < stepRecord.getTotalStep())
                    maxStep = stepRecord.getTotalStep();
            }

            List<StepRecord> preStepSummarys = sortDataByInterval(mPrevStepSummarys);

            if(preStepSummarys!=null && preStepSummarys.size()>0)
            {
                StepRecord prevStepRecord = preStepSummarys.get(i);
                yVals2.add(new Entry(Float.valueOf(prevStepRecord.getTotalStep()), i));
                if(maxStep < prevStepRecord.getTotalStep())
                    maxStep = prevStepRecord.getTotalStep();
            }
        }

        if(!((mStepSummarys!=null && mStepSummarys.size()>=0)  || (mPrevStepSummarys!=null && mPrevStepSummarys.size()>=0)))
        {
            isCreateView = false;
            return;
        }

        YAxis leftAxis = mCombinedChart.getAxisLeft();

        // Leave some headroom above the highest value
        int max = maxStep + (int)(maxStep * 0.17);
        // With maxStep 1000, max is 1000 + 170 = 1170. With maxStep 5, or 0 when there is no data,
        // max falls below 10, so the top is fixed at 10 to give the axis a usable range.
        if(max < 10)
            leftAxis.setAxisMaxValue(10);
        else
            leftAxis.setAxisMaxValue(max);
        leftAxis.setAxisMinValue(0);

        try {
            LineDataSet set1;
            set1 = new LineDataSet(yVals1, "");
            set1.setDrawValues(false);
            set1.setDrawCircleHole(true);
            set1.setLineWidth(1.8f);
            set1.setValueTextSize(10);
            set1.setCircleRadius(2f);

            set1.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_green));
            set1.setHighlightEnabled(false);

            // The drawable is used only in the API 18 and later branch below.
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.step_chart_color);

            set1.setColor(ContextCompat.getColor(mContext, R.color.chart_color_green));

            // Fill drawables are only supported from API 18 on
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                set1.setDrawFilled(true);
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_green));
            }
            else
            {
                set1.setDrawFilled(true);
                set1.setFillDrawable(drawable);
            }

            // An alpha of 190 out of 255 leaves the fill slightly see-through.
            set1.setFillAlpha(190);
            set1.setDrawHorizontalHighlightIndicator(false);


            // This replaces the earlier setDrawValues(false), so point values are printed on the
            // current line only; set2 keeps them hidden.
            set1.setDrawValues(true);
            set1.setFillFormatter(new FillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    // A baseline of -10 lies below the axis minimum of 0, so the fill reaches the
                    // bottom edge of the plot.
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

            set2.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_gray));

            set2.setHighlightEnabled(false);

            set2.setColor(ContextCompat.getColor(mContext, R.color.chart_color_gray));

            set2.setDrawFilled(false);
            set2.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_gray));
            set2.setFillAlpha(200);
            set2.setDrawHorizontalHighlightIndicator(false);

            set2.setFillFormatter(new FillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return -10;
                }
            });

            set2.setValueFormatter(new ChartFormmater());

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            // The previous period is added first, so the current line is drawn on top of it.
            dataSets.add(set2);
            dataSets.add(set1);

            // CombinedData and LineData receive the same 24 hour labels.
            CombinedData combinedData = new CombinedData(timeIntervals);
            LineData data = new LineData(xVals, dataSets);
            combinedData.setData(data);
            mCombinedChart.setData(combinedData);
        }
        catch (Exception ex)
        {
            // Any exception while building the data sets is logged with the customer id and
            // interval, and the chart is left without new data.
            mLogService.postErrorMessage(mSummaryReturnData.getCusId(), "StepChart->setData()->Interval(" +mSummaryReturnData.getInterval()+ "):", null, ex);
        }

    }

    // Places each record in its hour-of-day slot; hours without a record keep zero steps.
    private List<StepRecord> sortDataByInterval(List<StepRecord> summarys)
    {
        // An empty or null input yields an empty list, which setData treats as "no series".
        List<StepRecord> stepSummarys = new ArrayList<>();

        if(summarys!=null && summarys.size() > 0)
        {
            // Every hour starts with a zero-step placeholder, so hours without a record plot as 0.
            for (int i = 0; i < 24; i++)
            {
                StepRecord stepRecordTemp = new StepRecord();
                stepRecordTemp.setTotalStep(0);
                stepSummarys.add(stepRecordTemp);
            }

            for (StepRecord stepRecord : summarys)
            {
                // Each record's interval is read as "yyyy-MM-dd'T'HH:mm:ss"; an interval at hour
                // 14 goes to slot 14, which is the "2" after "PM" on the axis.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                Date interval = null;
                Calendar cal = Calendar.getInstance();
                try
                {
                    interval = format.parse(stepRecord.getInterval());
                    cal.setTime(interval);
                } catch (ParseException e)
                {
                    // On a parse failure, interval stays null and the record is skipped, leaving
                    // that slot at zero.
                    e.printStackTrace();
                }

                if(interval!=null)
                    stepSummarys.set(cal.get(Calendar.HOUR_OF_DAY), stepRecord);
            }
        }

        return stepSummarys;
    }

    @Override
    public boolean isCreateView() {
        return isCreateView;
    }
}
