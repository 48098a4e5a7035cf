/*
 * Draws a rolling 60-second line of readings on a CombinedChart, with one slot per second.
 * createView styles the chart and, when the bundle supplied both a customer and a device ID, calls
 * setData. setData builds 60 zero entries with seconds-of-minute labels and sets them on the
 * chart. updateChart posts getRealTimeData to the UI thread. That method resets the data through
 * setData, queries stored readings for the last 61 seconds and fills the slots from newest to
 * oldest, matching each record to a slot by minute and second.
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
import com.bririlix.ap5.asushealthcare.entities.Dashboard.HRSummary;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RealTimeHeartRateChart implements IChart {
    private Context mContext;
    private CombinedChart mCombinedChart;
    private CombinedData combinedData;
    private LineData mData;
    /**
     * ValuesCount is the number of one-second slots (60), and xInterval is the step in seconds
     * between neighbouring slots when setData builds the labels.
     */
    private int ValuesCount = 60, xInterval = 1;
    private int mMaxValue, mMinValue;
    private Handler handler = new Handler();
    private ArrayList<Entry> yVals = new ArrayList<>();
    private ArrayList<String> xVals = new ArrayList<>();
    /**
     * Optional summaries. When non-empty they take priority over the queried readings, both for
     * the label start time in setData and as the value source in getRealTimeData.
     */
    private List<HRSummary> mHRSummary = null;
    private LogService mLogService;
    private String deviceModel;
    private int category = 2;
    /**
     * loginCusId, cusId and deviceId all go into the DAO query, and cusId also tags errors sent to
     * LogService.
     */
    private String loginCusId, cusId, deviceId;
    private LinearLayout linearLayout;

    public RealTimeHeartRateChart(Context mContext, CombinedChart mCombinedChart, Bundle bundle) {
        this.mContext = mContext;
        this.mCombinedChart = mCombinedChart;
        mLogService = new LogService();
        LoginData loginData = LoginData.getInstance(mContext);
        if (loginData.getLoginUserProfile()!=null)
            loginCusId = loginData.getLoginUserProfile().getCusID();
        // Without a bundle, cusId and deviceId stay null and createView calls equals on both, so
        // callers pass a bundle holding MEASURE_CusID and MEASURE_DeviceID.
        if (bundle != null) {
            cusId = bundle.getString("MEASURE_CusID");
            deviceId = bundle.getString("MEASURE_DeviceID");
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
        mCombinedChart.setDescription("");
        mCombinedChart.setTouchEnabled(false);
        mCombinedChart.setDragEnabled(false);
        mCombinedChart.setScaleEnabled(true);
        mCombinedChart.setPinchZoom(true);
        mCombinedChart.setDrawGridBackground(false);

        XAxis xAxis = mCombinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        YAxis leftAxis = mCombinedChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setDrawGridLines(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        YAxis rightAxis = mCombinedChart.getAxisRight();
        rightAxis.setEnabled(false);
        Legend mLegend = mCombinedChart.getLegend();
        mLegend.setEnabled(false);
        // With an empty ID no data is built here, and the chart stays empty until updateChart
        // runs, which calls setData regardless.
        if (!cusId.equals("") && !deviceId.equals(""))
            setData();
    }

    @Override
    public void setData() {
        // Both lists are replaced on each call, so every refresh starts again from 60 zero entries
        // and freshly computed labels.
        yVals = new ArrayList<>();
        xVals = new ArrayList<>();
        mCombinedChart.getAxisLeft();
        Calendar mCalendar = Calendar.getInstance();
        if (mHRSummary != null && mHRSummary.size() > 0) {
            final SimpleDateFormat sdf_yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            sdf_yyyyMMddHHmmss.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date selectedDateTime = null;
            try {
                // The last summary is taken as the newest. Its time, read as GMT, anchors the
                // window so slot 0 lands one second after it.
                selectedDateTime = sdf_yyyyMMddHHmmss.parse(mHRSummary.get(mHRSummary.size() - 1).getInterval());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mCalendar = Calendar.getInstance();
            mCalendar.setTime(selectedDateTime);

        } else {
            // Going back 61 seconds and then stepping one second per slot covers now-60 to now-1.
            // Example: at 12:00:30 the calendar starts at 11:59:29, slot 0 is 11:59:30 (label
            // "30.0") and slot 59 is 12:00:29 (label "29.0").
            mCalendar.add(Calendar.SECOND, -ValuesCount - 1);
        }
        for (int i = 0; i < ValuesCount; i++) {
            mCalendar.add(Calendar.SECOND, xInterval);
            // Only the seconds field is kept, so labels repeat every minute and print as floats
            // such as "7.0".
            float x = mCalendar.getTime().getSeconds();

            xVals.add(String.valueOf(x));


            Entry entry = new Entry((float) 0, i);
            yVals.add(entry);
        }
        try {
            LineDataSet set1;
            set1 = new LineDataSet(yVals, "");
            set1.setDrawCircleHole(true);
            set1.setLineWidth(1.8f);

            set1.setValueTextSize(10f);
            set1.setCircleRadius(2f);
            set1.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_blue));
            set1.setHighlightEnabled(false);
            ContextCompat.getDrawable(mContext, R.drawable.continuoustemp_chart_color);

            set1.setColor(ContextCompat.getColor(mContext, R.color.chart_color_blue));
            set1.setDrawFilled(true);
            set1.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_blue));
            set1.setFillAlpha(128);
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setDrawValues(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1);
            combinedData = new CombinedData(xVals);
            mData = new LineData(xVals, dataSets);
            combinedData.setData(mData);
            mCombinedChart.setData(combinedData);
            mCombinedChart.invalidate();
        } catch (Exception ex) {
            mLogService.postErrorMessage(cusId, "RealTimeHeartRateChart->setData()", null, ex);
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
        try{
            setData();
            SimpleDateFormat sdf_yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar mCalendar = Calendar.getInstance();
            Date nowTime = mCalendar.getTime();
            // The query window is the 61 seconds up to now, formatted in the device's default time
            // zone because this formatter sets none.
            mCalendar.add(Calendar.SECOND, -ValuesCount - 1);
            String startMeasureTime = sdf_yyyyMMddHHmmss.format(mCalendar.getTime());
            String endMeasureTime = sdf_yyyyMMddHHmmss.format(nowTime);
            RealTimeDataDaoImpl realTimeDataDaoImpl = new RealTimeDataDaoImpl(mContext);
            List<RealTimeData> realTimeDatas = realTimeDataDaoImpl.getRealTimeData(loginCusId, cusId, deviceId, category, startMeasureTime, endMeasureTime);
            int currentRealTimeDataIndex = realTimeDatas.size() - 1;
            mCalendar = Calendar.getInstance();
            mCalendar.add(Calendar.SECOND, 0);
            Entry entry = new Entry((float) 0, 0);
            if (mHRSummary != null && mHRSummary.size() > 0) {
                HRSummary mHeartRate = new HRSummary();
                // Slots are filled from 59 (now) down to 0, with the calendar stepping back one
                // second per slot. A record matching the slot sets it and moves the cursor to the
                // next older record. An unmatched slot copies the value of the slot after it, and
                // slot 59 starts that carry at 0.
                for (int i = ValuesCount - 1; i >= 0; i--) {
                    float x = mCalendar.getTime().getSeconds();
                    xVals.set(i, String.valueOf(x));
                    if (currentRealTimeDataIndex < 0) {
                        break;
                    }
                    mHeartRate = mHRSummary.get(currentRealTimeDataIndex);
                    String measureTime = mHeartRate.getInterval();
                    try {
                        Date measureDateTime = sdf_yyyyMMddHHmmss.parse(measureTime);
                        Calendar calendarDB = Calendar.getInstance();
                        calendarDB.setTime(measureDateTime);
                        if (checkTheSameTime(mCalendar, calendarDB)) {
                            entry = new Entry((float) mHeartRate.getAVGHR().intValue(), i);
                            yVals.set(i, entry);
                            currentRealTimeDataIndex--;
                        } else {
                            if (i == ValuesCount - 1) {
                                entry = new Entry((float) 0, i);
                            }
                            yVals.set(i, new Entry(entry.getVal(), i));
                        }
                        mCalendar.add(Calendar.SECOND, -1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            } else if (realTimeDatas.size() > 0) {
                RealTimeData lastData = new RealTimeData();
                // Example: at 10:00:05 with readings of 80 at 10:00:04 and 75 at 10:00:01, slot 59
                // (:05) gets 0 and slot 58 gets 80. Slots 57 and 56 carry 80 and slot 55 gets 75.
                // At slot 54 the cursor is exhausted, so the loop stops after setting its label
                // and slots 0 to 54 keep zero.
                for (int i = ValuesCount - 1; i >= 0; i--) {
                    float x = mCalendar.getTime().getSeconds();
                    xVals.set(i, String.valueOf(x));
                    if (currentRealTimeDataIndex < 0) {
                        break;
                    }
                    lastData = realTimeDatas.get(currentRealTimeDataIndex);
                    String measureTime = lastData.getMeasureTime();
                    try {
                        Date measureDateTime = sdf_yyyyMMddHHmmss.parse(measureTime);
                        Calendar calendarDB = Calendar.getInstance();
                        calendarDB.setTime(measureDateTime);
                        if (checkTheSameTime(mCalendar, calendarDB)) {
                            entry = new Entry((float) Float.valueOf(lastData.getValue()), i);
                            yVals.set(i, entry);
                            currentRealTimeDataIndex--;
                            // Records before it in the list with the same minute and second are
                            // skipped, so each slot shows only the one nearest the end of the
                            // list.
                            while (currentRealTimeDataIndex >= 0) {
                                calendarDB.setTime(sdf_yyyyMMddHHmmss.parse(realTimeDatas.get(currentRealTimeDataIndex).getMeasureTime()));
                                if (!checkTheSameTime(mCalendar, calendarDB)) {
                                    break;
                                }
                                currentRealTimeDataIndex--;
                            }
                        } else {
                            if (i == ValuesCount - 1) {
                                entry = new Entry((float) 0, i);
                            }
                            yVals.set(i, new Entry(entry.getVal(), i));
                        }
                        mCalendar.add(Calendar.SECOND, -1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // After readings are drawn, the left axis gets 5 percent headroom above the top
                // value and none below the bottom.
                if(lastData!=null && lastData.getValue()!=null){
                    float maxSpace = (float) 5.0;
                    float minSpace = (float) 0.0;
                    mCombinedChart.getAxisLeft().setSpaceTop(maxSpace);
                    mCombinedChart.getAxisLeft().setSpaceBottom(minSpace);
                }
            }
            // Both data objects are notified so the chart recomputes its ranges before invalidate
            // redraws it.
            mData.notifyDataChanged();
            combinedData.notifyDataChanged();
            mCombinedChart.invalidate();
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Only minute and second are compared, through the deprecated Date getters in the default
     * zone, so 10:01:05 and 11:01:05 count as the same slot.
     */
    private boolean checkTheSameTime(Calendar calendar_now, Calendar calendar_last) {
        return (calendar_now.getTime().getMinutes() == calendar_last.getTime().getMinutes()
                && calendar_now.getTime().getSeconds() == calendar_last.getTime().getSeconds()
        );
    }
}
