/*
 * Shows a seven-day bar chart of daily values, one bar per day, each labelled month/day.
 * createView styles the chart and, when both IDs from the bundle are non-empty, calls setData.
 * setData builds seven zero bars and their labels and sets them on the chart. updateChart, which
 * needs a MainActivity context, posts getRealTimeData to the UI thread. That method resets the
 * bars with setData and fills them newest-first, matching records to bars by month and day. It
 * fills them from the periods decoded from the bundle, or, when there are none, from readings
 * queried for the last seven days.
 */
package com.bririlix.ap5.asushealthcare.chart;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.RealTimeData;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.daoImpl.RealTimeDataDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.PaiPeriod;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.uiwidget.ChartFormmater;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RealTimePaiChart implements IChart {
    private Context mContext;
    private BarChart mBarChart;
    private BarData mData,mBarData;
    /**
     * Seven daily bars, and xInterval is the step in days between bars when setData builds the
     * labels.
     */
    private int ValuesCount = 7, xInterval = 1;
    private Handler handler = new Handler();
    private List<BarEntry> yVals = new ArrayList<>();
    private List<String> xVals= new ArrayList<>();
    private float threshold = 0f;
    /**
     * Periods decoded from the bundle. When non-empty they anchor the labels and supply the bar
     * values in place of the database query.
     */
    private List<PaiPeriod> paiPeriods = null;
    private LogService mLogService;
    private String deviceModel,loginCusId;
    private int category = 4;

    private LinearLayout linearLayout;
    private int mMaxValue,mMinValue;
    private String cusId,deviceId;

    public RealTimePaiChart(Context mContext, BarChart mBarChart,Bundle bundle) {
        this.mContext = mContext;
        this.mBarChart = mBarChart;
        mLogService = new LogService();
        LoginData loginData = LoginData.getInstance(mContext);
        if (loginData.getLoginUserProfile()!=null)
            loginCusId = loginData.getLoginUserProfile().getCusID();
        if(bundle != null){
            cusId = bundle.getString("MEASURE_CusID");
            deviceId = bundle.getString("MEASURE_DeviceID");
            // The periods arrive as a JSON array string under MEASURE_MIO_SLICE_PAI_PERIODS and
            // are decoded with Gson into a list of PaiPeriod.
            paiPeriods = new Gson().fromJson(bundle.getString("MEASURE_MIO_SLICE_PAI_PERIODS"), new TypeToken<ArrayList<PaiPeriod>>(){}.getType());
            mMaxValue = 60;
            mMinValue = 60;
        }
    }
    @Override
    public boolean isCreateView() {
        return false;
    }

    @Override
    public void createView() {
        mBarChart.setDescription("");
        mBarChart.setTouchEnabled(false);
        mBarChart.setDragEnabled(false);
        mBarChart.setScaleEnabled(true);
        mBarChart.setPinchZoom(true);
        mBarChart.setDrawGridBackground(false);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        // A skip of zero draws every one of the seven day labels.
        xAxis.setLabelsToSkip(0);

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        YAxis rightAxis = mBarChart.getAxisRight();
        rightAxis.setEnabled(false);
        Legend mLegend = mBarChart.getLegend();
        mLegend.setEnabled(false);
        // Bars are only built when both IDs are non-empty. Without a bundle both are null and
        // these equals calls would throw.
        if(!cusId.equals("") && !deviceId.equals(""))
            setData();
    }

    @Override
    public void setData() {
        yVals = new ArrayList<>();
        xVals = new ArrayList<>();
        mBarChart.getAxisLeft();
        Calendar mCalendar = Calendar.getInstance();
        if (paiPeriods != null && paiPeriods.size() > 0) {
            final SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Record dates are read as midnight in GMT+08:00, while the Calendar then reports
            // month and day in the device's default zone.
            sdf_yyyyMMdd.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
            Date selectedDateTime = null;
            try {
                selectedDateTime = sdf_yyyyMMdd.parse(paiPeriods.get(paiPeriods.size() - 1).getRecordDate());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mCalendar = Calendar.getInstance();
            mCalendar.setTime(selectedDateTime);
            // Going back seven days and stepping forward one day per bar puts the last record's
            // day on the last bar. Example: with the last record on the 10th, bars run from the
            // 4th to the 10th. Without periods they run from six days ago to today.
            mCalendar.add(Calendar.DATE, -ValuesCount);

        } else {
            mCalendar.add(Calendar.DATE, -ValuesCount);
        }
        for (int i = 0; i < ValuesCount; i++) {
            mCalendar.add(Calendar.DATE, xInterval);
            // Calendar.MONTH is zero-based, hence the +1 in the month/day label.
            int month = mCalendar.get(Calendar.MONTH) + 1;
            int day = mCalendar.get(Calendar.DATE);
            xVals.add(month + "/" + day);

            BarEntry barEntry = new BarEntry((float) 0, i);
            yVals.add(barEntry);
        }
        try {
           BarDataSet set1 = new BarDataSet(yVals, "");
            set1.setValueTextSize(10f);
            set1.setHighlightEnabled(false);
            ContextCompat.getDrawable(mContext, R.drawable.continuoustemp_chart_color);
            set1.setColor(ContextCompat.getColor(mContext,R.color.chart_color_purple5));
            set1.setDrawValues(true);
            // Bar values are drawn above each bar with two decimal places.
            set1.setValueFormatter(new ChartFormmater() {
                @Override
                public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                    return String.format("%.2f",v);
                }
            });

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            // mBarData is built from the labels alone and is not set on the chart. mData, which
            // carries the data set, is the one shown, and getRealTimeData notifies both.
            mBarData = new BarData(xVals);
            mData = new BarData(xVals, dataSets);
            mBarChart.setData(mData);
            mBarChart.invalidate();
        } catch (Exception ex) {
            mLogService.postErrorMessage(cusId, "RealTimePaiChart->setData()", null, ex);
        }
    }

    @Override
    public void updateChart() {
        ((MainActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getRealTimeData();
            }
        });
    }

    private void getRealTimeData() {
        try {
            setData();
            SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            sdf_yyyyMMdd.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar mCalendar = Calendar.getInstance();
            // Digits and colons are not pattern letters, so this formatter writes the date
            // followed by a literal 23:59:59. This makes the end of the window the last second of
            // today in GMT.
            SimpleDateFormat sdf_yyyyMMdd235959 = new SimpleDateFormat("yyyy-MM-dd 23:59:59", Locale.US);
            sdf_yyyyMMdd235959.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date nowTime = mCalendar.getTime();
            // The start is six days back, formatted as a bare date, so together with the
            // end-of-day bound the query spans seven calendar days.
            mCalendar.add(Calendar.DATE, -ValuesCount + 1);
            String startMeasureTime = sdf_yyyyMMdd.format(mCalendar.getTime());
            String endMeasureTime = sdf_yyyyMMdd235959.format(nowTime);
            RealTimeDataDaoImpl realTimeDataDaoImpl = new RealTimeDataDaoImpl(mContext);
            List<RealTimeData> realTimeDatas = realTimeDataDaoImpl.getRealTimeData(loginCusId, cusId, deviceId, category, startMeasureTime, endMeasureTime);
            int currentRealTimeDataIndex = realTimeDatas.size() - 1;
            BarEntry barEntry = new BarEntry((float) 0, 0);
            if (paiPeriods != null && paiPeriods.size() > 0) {
                PaiPeriod paiPeriod = new PaiPeriod();
                sdf_yyyyMMdd.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                Date selectedDateTime = sdf_yyyyMMdd.parse(paiPeriods.get(paiPeriods.size() - 1).getRecordDate());
                mCalendar = Calendar.getInstance();
                mCalendar.setTime(selectedDateTime);
                // In this branch the cursor is rewound to walk the periods, so only the periods
                // feed the bars here.
                currentRealTimeDataIndex = paiPeriods.size() - 1;
                // Bars are filled from 6 (the last period's day) down to 0, stepping back one day
                // per bar. A period whose month and day match sets the bar and advances the
                // cursor, and any other day gets 0. Example: periods on the 8th and 10th give bar
                // 6 the 10th's value, bar 5 zero and bar 4 the 8th's value, then the loop stops at
                // bar 3 after its label.
                for (int i = ValuesCount - 1; i >= 0; i--) {
                    int month = mCalendar.get(Calendar.MONTH) + 1;
                    int day = mCalendar.get(Calendar.DATE);
                    xVals.set(i, month + "/" + day);
                    if (currentRealTimeDataIndex < 0) {
                        break;
                    }
                    paiPeriod = paiPeriods.get(currentRealTimeDataIndex);
                    String measureTime = paiPeriod.getRecordDate();
                    try {
                        sdf_yyyyMMdd.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                        Date measureDateTime = sdf_yyyyMMdd.parse(measureTime);
                        Calendar calendarDB = Calendar.getInstance();
                        calendarDB.setTime(measureDateTime);
                        if (checkTheSameTime(mCalendar, calendarDB)) {
                            // The period's interval value becomes the bar height.
                            float value = paiPeriod.getInterval();
                            barEntry = new BarEntry(value, i);
                            yVals.set(i, barEntry);
                            currentRealTimeDataIndex--;
                        } else {
                            barEntry = new BarEntry((float) 0, i);
                            yVals.set(i, barEntry);
                        }
                        mCalendar.add(Calendar.DATE, -1);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else if (realTimeDatas.size() > 0) {
                RealTimeData lastData = new RealTimeData();
                Calendar mCalendar1 = Calendar.getInstance();
                // Matching compares only month and day, so clearing these fields keeps the first
                // bar on today.
                mCalendar1.set(Calendar.HOUR, 0);
                mCalendar1.set(Calendar.MINUTE, 0);
                mCalendar1.set(Calendar.SECOND, 0);
                for (int i = ValuesCount - 1; i >= 0; i--) {
                    int month = mCalendar1.get(Calendar.MONTH) + 1;
                    int day = mCalendar1.get(Calendar.DATE);
                    xVals.set(i, month + "/" + day);
                    if (currentRealTimeDataIndex < 0) {
                        break;
                    }
                    lastData = realTimeDatas.get(currentRealTimeDataIndex);
                    String measureTime = lastData.getMeasureTime();
                    try {
                        sdf_yyyyMMdd.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
                        // parse reads only the leading yyyy-MM-dd, so any time part after the date
                        // is ignored and the reading counts for its calendar day in GMT+08:00.
                        Date measureDateTime = sdf_yyyyMMdd.parse(measureTime);
                        Calendar calendarDB = Calendar.getInstance();
                        calendarDB.setTime(measureDateTime);
                        if (checkTheSameTime(mCalendar1, calendarDB)) {
                            barEntry = new BarEntry(Float.parseFloat(lastData.getValue()), i);
                            yVals.set(i, barEntry);
                            currentRealTimeDataIndex--;
                            // Other readings with the same month and day are skipped, so each day
                            // shows only the reading nearest the end of the list.
                            while (currentRealTimeDataIndex >= 0) {
                                calendarDB.setTime(sdf_yyyyMMdd.parse(realTimeDatas.get(currentRealTimeDataIndex).getMeasureTime()));
                                if (!checkTheSameTime(mCalendar1, calendarDB)) {
                                    break;
                                }
                                currentRealTimeDataIndex--;
                            }
                        } else {
                            // Days without a reading show a zero bar, not a carried value.
                            barEntry = new BarEntry((float) 0, i);
                            yVals.set(i, barEntry);
                        }
                        mCalendar1.add(Calendar.DATE, -1);

                    } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }

            // Both bar data objects are notified before invalidate redraws the chart.
            mData.notifyDataChanged();
            mBarData.notifyDataChanged();
            mBarChart.invalidate();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private boolean checkTheSameTime(Calendar calendar_now, Calendar calendar_last) {
        // Only month and day of month are compared, so the year is ignored and the 10th of a month
        // matches the same day a year earlier.
        return (calendar_now.getTime().getMonth() == calendar_last.getTime().getMonth()
                && calendar_now.getTime().getDate() == calendar_last.getTime().getDate()
        );
    }
}
