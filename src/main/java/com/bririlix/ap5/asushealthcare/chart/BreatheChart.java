/*
 * Draws one day's average breathing rate as a filled line on a CombinedChart, one point per hour.
 * The constructor caches the records and the day's maximum and minimum. createView styles the
 * chart and calls setData only when records exist. setData buckets records by hour, bounds the y
 * axis around the extremes and highlights the first hour matching each. A non-positive maximum
 * leaves the chart empty and makes isCreateView report false; exceptions while building the data
 * are posted through LogService.
 */
package com.bririlix.ap5.asushealthcare.chart;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDailyInfoReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BreatheRecord;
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

public class BreatheChart implements IChart {

    private Context mContext;
    private CombinedChart mCombinedChart;
    private LogService mLogService;
    private BabyDailyInfoReturnData mBabyDailyInfoReturnData;
    private List<BreatheRecord> mBreatheSummaries;
    private double mMaxBreathe;
    private double mMinBreathe;
    /**
     * Cleared only by setData when the maximum is not positive; an empty record list leaves it
     * true.
     */
    private boolean isCreateView = true;

    /**
     * data must be non-null; the record list may be null or empty, which createView checks before
     * drawing.
     */
    public BreatheChart(Context context, CombinedChart combinedChart, BabyDailyInfoReturnData data) {
        mContext = context;
        mCombinedChart = combinedChart;
        mBabyDailyInfoReturnData = data;
        mBreatheSummaries = data.getBrSummaries();
        mMaxBreathe = data.getMaxBr();
        mMinBreathe = data.getMinBr();
        mLogService = new LogService();
    }

    @Override
    public void createView() {
        mCombinedChart.setDescription("");
        mCombinedChart.setDrawGridBackground(false);
        mCombinedChart.setTouchEnabled(true);

        mCombinedChart.setDragEnabled(true);
        mCombinedChart.setScaleEnabled(true);
        mCombinedChart.setPinchZoom(true);

        ChartMarkerView mv = new ChartMarkerView(mContext,
                R.layout.marker_view, "Breathe");
        mCombinedChart.setMarkerView(mv);

        XAxis xAxis = mCombinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        YAxis leftAxis = mCombinedChart.getAxisLeft();
        leftAxis.removeAllLimitLines();

        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        YAxis rightAxis = mCombinedChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = mCombinedChart.getLegend();
        l.setEnabled(false);

        // Guards setData, whose bucketing iterates the record list and cannot take null.
        if (mBreatheSummaries != null && mBreatheSummaries.size() > 0) {
            setData();
        }
        mCombinedChart.animateX(1000);
    }

    @Override
    public void setData() {
        // Twenty-four hourly labels for hours 0 to 23: index 0 is midnight ("AM"), index 12 is
        // noon ("PM"), and the rest show the 12-hour clock number.
        String[] xValues = {"AM","1","2","3","4","5","6","7","8","9","10","11","PM","1","2","3","4","5","6","7","8","9","10","11" };

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yValsLine = new ArrayList<Entry>();
        ArrayList<Entry> yValsLine2 = new ArrayList<Entry>();
        ArrayList<Integer> highlights = new ArrayList<>();

        for (int i = 0; i < xValues.length; i++) {
            xVals.add(xValues[i]);

            // Rebuilds all 24 hourly buckets on every pass, with the same result each time; bucket
            // i supplies the value for label i, and hours without a record plot as 0.
            List<BreatheRecord> breatheRecordList = sortDataByInterval(mBreatheSummaries);
            if (breatheRecordList != null
                    && breatheRecordList.size() > 0) {
                BreatheRecord breatheRecord = breatheRecordList.get(i);
                yValsLine.add(new Entry(breatheRecord.getAvgBr(), i));
            }
        }

        // Keyed by the matched value so each extreme is highlighted once, at its earliest hour,
        // and a day where max equals min gets one highlight. Example: averages 18 at hour 3 and 25
        // at hours 7 and 9, with max 25 and min 18, give highlights 3 and 7.
        LinkedHashMap highlightlhm = new LinkedHashMap();
        for (int i = 0; i < xValues.length; i++) {
            List<BreatheRecord> breatheRecordList = sortDataByInterval(mBreatheSummaries);
            if (breatheRecordList != null
                    && breatheRecordList.size() > 0) {
                BreatheRecord breatheRecord = breatheRecordList.get(i);

                // Exact equality, so a highlight appears only when the reported maximum or minimum
                // equals a stored hourly average.
                if (mMaxBreathe == breatheRecord.getAvgBr()
                        && !highlightlhm.containsKey(breatheRecord.getAvgBr())) {
                    highlights.add(Integer.valueOf(i));
                    highlightlhm.put(breatheRecord.getAvgBr(), i);
                }

                if (mMinBreathe == breatheRecord.getAvgBr()
                        && !highlightlhm.containsKey(breatheRecord.getAvgBr())) {
                    highlights.add(Integer.valueOf(i));
                    highlightlhm.put(breatheRecord.getAvgBr(), i);
                }
            }
        }

        // Orders the highlighted indices by hour, whichever extreme was found first.
        Collections.sort(highlights);

        // The y range runs from min-20, clamped at 0, up to max+30: max 40 with min 15 gives 0 to
        // 70, and max 40 with min 30 gives 10 to 70.
        if (mMaxBreathe > 0) {
            YAxis leftAxis = mCombinedChart.getAxisLeft();
            leftAxis.setAxisMaxValue((float) (mMaxBreathe + 30));
            if (mMinBreathe - 20 >= 0)
                leftAxis.setAxisMinValue((float) (mMinBreathe - 20));
            else
                leftAxis.setAxisMinValue(0f);

            try {
                CombinedData combinedData = new CombinedData(xValues);

                LineDataSet set1 = new LineDataSet(yValsLine, "");

                set1.setDrawValues(false);

                set1.setDrawCircleHole(true);

                // 線寬
                set1.setLineWidth(1.8f);

                set1.setCircleRadius(2f);
                set1.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_purple4));

                // 點下去的highlight的十字線不要畫出來
                set1.setHighlightEnabled(false);
                // 線的顏色
                set1.setColor(ContextCompat.getColor(mContext, R.color.chart_color_purple4));
                set1.setDrawFilled(true);
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_purple4));
                set1.setFillAlpha(230);
                set1.setDrawHorizontalHighlightIndicator(false);

                set1.setDrawValues(false);

                set1.setFillFormatter(new FillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet,
                                                     LineDataProvider dataProvider) {
                        // Fills down to -10, below the lowest possible axis minimum of 0, so the
                        // shaded area always reaches the bottom edge of the plot.
                        return -10;
                    }
                });

                set1.setValueFormatter(new ChartFormmater());

                ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                dataSets.add(set1);

                LineData data = new LineData(xVals, dataSets);

                combinedData.setData(data);

                Highlight[] highlight = new Highlight[highlights.size()];
                for (int i = 0; i < highlights.size(); i++) {
                    // Each highlight targets an hour index in data set 0, the only line set.
                    highlight[i] = new Highlight(highlights.get(i), 0);
                }

                mCombinedChart.setData(combinedData);
                // Applied after setData so the highlights point into the new entries.
                mCombinedChart.highlightValues(highlight);

                // With tap and drag highlighting off, user gestures do not replace the max and min
                // highlights.
                mCombinedChart.setHighlightPerDragEnabled(false);
                mCombinedChart.setHighlightPerTapEnabled(false);

                mCombinedChart.invalidate();
            } catch (Exception ex) {
                // Logs the customer id and interval with the exception; isCreateView is left
                // unchanged on this path.
                mLogService.postErrorMessage(mBabyDailyInfoReturnData.getCusId(), "BreatheChart->setData->Interval(" + mBabyDailyInfoReturnData.getInterval() + "):", null, ex);
            }
        } else {
            isCreateView = false;
        }
    }

    @Override
    public void updateChart() {

    }

    /**
     * 依量測時間 排序
     */
    private List<BreatheRecord> sortDataByInterval(List<BreatheRecord> summarys) {
        // Returns exactly 24 records, one per hour of the day, starting as zero-average
        // placeholders. Each timestamp is parsed in the default time zone and its HOUR_OF_DAY
        // picks the slot, so a time of 14:05:00 lands in slot 14. A later record for the same hour
        // replaces an earlier one, and unparseable records are printed and skipped.
        List<BreatheRecord> breatheRecordList = new ArrayList<>();

        for (int i = 0; i < 24; i++) {
            BreatheRecord breatheRecord = new BreatheRecord();
            breatheRecord.setAvgBr(0);
            breatheRecordList.add(breatheRecord);
        }

        for (BreatheRecord breatheRecord : summarys) {
            // A fresh formatter per record; Locale.US keeps parsing independent of the device
            // locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            Date interval = null;
            Calendar cal = Calendar.getInstance();
            try {
                interval = format.parse(breatheRecord.getInterval());
                cal.setTime(interval);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (interval != null) {
                breatheRecordList.set(cal.get(Calendar.HOUR_OF_DAY), breatheRecord);
            }
        }

        return  breatheRecordList;
    }

    @Override
    public boolean isCreateView() {
        return this.isCreateView;
    }
}
