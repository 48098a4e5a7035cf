/*
 * Builds and refreshes a combined line chart of the last 60 seconds of heart rate and blood oxygen
 * readings for one customer and device, plus two text views showing recent values. The constructor
 * takes the ids from a bundle; createView styles the chart and, when both ids are non-empty, calls
 * setData to fill 60 zero-valued slots whose x labels are seconds ending at the current one.
 * getRealTimeData queries the local store for the past minute, puts each reading in the slot whose
 * label equals its second, zeroes the rest and redraws. It runs once via updateChart on the
 * MainActivity UI thread, or repeatedly through updateTimer on a Handler until
 * removeHandlerCallbacks. The entry lists and xVals are shared, index-aligned state that every
 * refresh overwrites in place.
 */
package com.bririlix.ap5.asushealthcare.chart;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.RealTimeData;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.daoImpl.RealTimeDataDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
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
import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p/>
 * Class for building a real-time blood oxygen and heart rate line chart.
 */
public class RealTimeBloodOxygenChart implements IChart {
    /**
     * Number of slots on the x axis; every loop below runs over indices 0 to ValuesCount - 1.
     */
    private int ValuesCount = 60; // 表示一分钟有60秒
    /**
     * Subtracted from ValuesCount to get the index of the last slot (59), which always carries the
     * current second's label.
     */
    private int xInterval = 1;

    /**
     * "SEC" selects seconds for the label offset in setData and a one-second period in
     * updateTimer; any other value selects minutes and a 60-second period.
     */
    private String unittype;

    private CombinedChart mCombinedChart;
    private CombinedData combinedData;
    private LineData mData;

    private LinearLayout linearLayout;


    private TextView mCurrentBloodOxygenTV;
    private TextView mCurrentHeartRateTV;
    private TextView mCurrentbloodoxygenUnit;

    private Context mContext;
    private String cusId;
    private String deviceId;
    /**
     * Bounds for the left axis; setData draws it from mMinValue - 20 to mMaxValue + 10, so 60 and
     * 140 give 40 to 150.
     */
    private int mMaxValue;
    private int mMinValue;
    private LogService mLogService;

    /**
     * Schedules updateTimer; removeHandlerCallbacks must use this same instance to cancel it.
     */
    private Handler handler = new Handler();
    /**
     * One Entry per slot, created by setData and replaced by index in getRealTimeData; the chart's
     * data sets wrap these same lists.
     */
    private ArrayList<Entry> yValsHeartRate = new ArrayList<Entry>();
    private ArrayList<Entry> yValsBloodOxygen = new ArrayList<Entry>();
    /**
     * Slot labels as second numbers in text; the x-axis formatter parses them back to int.
     */
    private ArrayList<String> xVals = new ArrayList<String>();

    /**
     * Category filters passed to the data store to select the blood oxygen and heart rate streams.
     */
    private int categoryBloodOxygen = 3;
    private int categoryHeartRate = 2;

    public RealTimeBloodOxygenChart(Context context, CombinedChart combinedChart, LinearLayout linearLayout, Bundle bundle) {

        mContext = context;
        mCombinedChart = combinedChart;
        this.linearLayout = linearLayout;
        mLogService= new LogService();
        // The ids, unit and bounds are set only when a bundle is given; with no bundle they stay
        // null or 0.
        if (bundle != null) {
            this.cusId = bundle.getString("MEASURE_CusID");
            this.deviceId = bundle.getString("MEASURE_DeviceID");
            this.unittype = "SEC";
            this.mMaxValue = 140;
            this.mMinValue = 60;
        }

    }

    /**
     * Styles the chart and looks up the value text views; those views must exist before any
     * refresh writes to them.
     */
    @Override
    public void createView() {

        mCombinedChart.setDescription("");
        mCombinedChart.setTouchEnabled(true);
        mCombinedChart.setDragEnabled(true);
        mCombinedChart.setScaleEnabled(true);
        mCombinedChart.setPinchZoom(true);
        mCombinedChart.setDrawGridBackground(false);

        XAxis xAxis = mCombinedChart.getXAxis();
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        xAxis.setLabelsToSkip(0);
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                // Shows only labels divisible by 5, so "35" is drawn and "37" becomes blank; this
                // needs every label to be an integer string.
                int indexNum = Integer.valueOf(original).intValue() % 5;
                if (indexNum != 0) {
                    original = "";
                }
                return original;
            }
        });


        YAxis leftAxis = mCombinedChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        // Left-axis labels start hidden and are turned on by setData, so an empty chart shows no
        // scale.
        leftAxis.setDrawLabels(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);


        YAxis rightAxis = mCombinedChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend l = mCombinedChart.getLegend();
        l.setEnabled(false);

        mCurrentBloodOxygenTV = (TextView) linearLayout.findViewById(R.id.tv_currentbloodoxygen);
        mCurrentbloodoxygenUnit = (TextView) linearLayout.findViewById(R.id.tv_currentbloodoxygen_unit);
        mCurrentHeartRateTV = (TextView) linearLayout.findViewById(R.id.tv_currentheartrate);

        mCurrentbloodoxygenUnit.setText(R.string.dashboardChartPage_blood_oxygen_unit);

        // Data is loaded only with a known customer and device; an empty id leaves the chart with
        // no data.
        if(!cusId.equals("")&&!deviceId.equals("")) {
            setData();
        }
        // Animates the x axis over 1000 ms.
        mCombinedChart.animateX(1000);

    }

    @Override
    public boolean isCreateView() {
        return false;
    }

    /**
     * Builds 60 zero slots for both series and attaches them to the chart. It appends to xVals and
     * the entry lists, so getRealTimeData depends on exactly one earlier call.
     */
    @Override
    public void setData() {
        LineDataSet set1;
        try {
            YAxis leftAxis = mCombinedChart.getAxisLeft();
            leftAxis.setDrawLabels(true);
            leftAxis.setAxisMaxValue(this.mMaxValue + 10);
            // Both branches set the same minimum, so the axis floor is mMinValue - 20 either way.
            if ((this.mMinValue - 20) >= 0)
                leftAxis.setAxisMinValue(this.mMinValue - 20);
            else
                leftAxis.setAxisMinValue(this.mMinValue - 20);

            int current;
            Calendar mCalendar = Calendar.getInstance();
            // Slot labels are normally seconds; in minute mode the same offset is taken from the
            // current minute.
            if ("SEC".equals(this.unittype))
                current = mCalendar.get(Calendar.SECOND);
            else
                current = mCalendar.get(Calendar.MINUTE);
            int xLastValue = this.ValuesCount - xInterval;
            // Offset that maps slot index to label. With current = 20, minusvalue = 39: slot 59
            // gets 20, slot 39 gets 0, slot 38 wraps to 60 + 38 - 39 = 59, and slot 0 gets 21. The
            // row reads 21 … 59, 0 … 20, the minute ending now.
            int minusvalue = xLastValue - current;

            for (int i = 0; i < ValuesCount; i++) {
                int xIndex = 0;
                if ((i - (minusvalue)) < 0)
                    xIndex = ValuesCount + i - minusvalue;
                else
                    xIndex = i - minusvalue;

                xVals.add(String.valueOf(xIndex));
                // The same Entry object goes into both lists; this is harmless because each
                // refresh replaces slots with new entries instead of changing them.
                Entry point = new Entry(0f, i);
                yValsHeartRate.add(point);
                yValsBloodOxygen.add(point);
            }

            // create a dataset and give it a type
            set1 = new LineDataSet(yValsHeartRate, "");
            set1.setDrawCircleHole(true);
            set1.setLineWidth(1.8f);
            set1.setValueTextSize(10f);
            set1.setCircleRadius(2f);
            set1.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_green8));
            set1.setHighlightEnabled(false);
            set1.setColor(ContextCompat.getColor(mContext, R.color.chart_color_green8));
            set1.setDrawFilled(true);
            set1.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_green8));
            set1.setFillAlpha(128);

            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setDrawValues(true);
            // Prints a rounded value only on slots whose x index is a multiple of 5, e.g. 72.4 at
            // index 10 shows "72", and index 11 shows nothing.
            set1.setValueFormatter(new ChartFormmater() {
                @Override
                public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                    String formattedValue = "";
                    int indexNum = entry.getXIndex() % 5;
                    if (indexNum == 0) {
                        formattedValue = String.format("%d", Math.round(value));
                    }
                    return formattedValue;
                }
            });
            // Fill reaches down to y = -10, below the axis floor of 40, so the shaded area reaches
            // the bottom of the plot.
            set1.setFillFormatter(new FillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return -10;
                }
            });


            // create a dataset and give it a type
            LineDataSet set2 = new LineDataSet(yValsBloodOxygen, "");
            set2.setDrawValues(true);
            set2.setDrawCircleHole(true);
            set2.setLineWidth(1.8f);
            set2.setValueTextSize(10f);
            set2.setCircleRadius(2f);
            set2.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_blue4));
            set2.setColor(ContextCompat.getColor(mContext, R.color.chart_color_blue4));
            set2.setDrawFilled(true);
            set2.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_blue4));
            set2.setFillAlpha(128);

            set2.setDrawHorizontalHighlightIndicator(false);
            set2.setFillFormatter(new FillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return -10;
                }
            });


            // Blood oxygen values use the formatter's own behaviour, with no every-fifth-slot
            // filter.
            set2.setValueFormatter(new ChartFormmater());
            set2.setHighlightEnabled(false);

            //Add those dataset to the data set array
            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets
            dataSets.add(set2);
            // create a data object with the datasets
            combinedData = new CombinedData(xVals);
            mData = new LineData(xVals, dataSets);
            combinedData.setData(mData);

            // set data
            mCombinedChart.setData(combinedData);

            // Turns off the scaling that createView enabled, once data is present.
            mCombinedChart.setScaleEnabled(false);
            mCombinedChart.invalidate();
        } catch (Exception ex) {
            // Any failure while building data is logged, not thrown, and leaves the chart without
            // data.
            mLogService.postErrorMessage(cusId,"RealTimeBloodOxygenChart->setData() ", null,ex);
        }


    }

    /**
     * Casts the context to MainActivity to reach runOnUiThread, so the chart must be built with
     * that activity as context.
     */
    @Override
    public void updateChart() {
        ((MainActivity) this.mContext).runOnUiThread(new Runnable() {
            public void run() {
                getRealTimeData();
            }
        });
    }

    /**
     * Refreshes, then posts itself again, about once a second in "SEC" mode and once a minute
     * otherwise; an exception is logged and stops the repeat because the repost is skipped.
     */
    private Runnable updateTimer = new Runnable() {
        public void run() {
            try {
                getRealTimeData();
                // Repeat every second, otherwise every minute
                if ("SEC".equals(unittype))
                    handler.postDelayed(this, 1000);
                else
                    handler.postDelayed(this, 60*1000);
            } catch (Exception e) {
                mLogService.postErrorMessage(cusId,"RealTimeBloodOxygenChart->updateTimer() ", null,e);
            }
        }
    };

    /**
     * Fetches the last minute of both series and rewrites every slot, label and current-value
     * text. It must run on the UI thread because it sets TextViews and invalidates the chart.
     */
    private void getRealTimeData() {
        try {
            LoginData loginData = LoginData.getInstance(mContext);
            UserProfile profile = loginData.getLoginUserProfile();

            // With no logged-in profile the query uses an empty login id.
            String loginCusId = "";
            if (profile != null) {
                loginCusId = profile.getCusID();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String cusId = this.cusId;
            String deviceId = this.deviceId;
            int heartRateCategory = this.categoryHeartRate;
            int bloodOxygenCategory = this.categoryBloodOxygen;
            // One Calendar is reused: first for the query window, later reset to each reading's
            // time to read its second.
            Calendar Calendar = java.util.Calendar.getInstance();
            int nowSec = Calendar.get(java.util.Calendar.SECOND);
            Date nowTime = Calendar.getTime();
            // Window is now minus 59 seconds through now: at 10:15:20 it runs from 10:14:21 to
            // 10:15:20, 60 seconds, one per slot, so each second in it appears once.
            Calendar.add(java.util.Calendar.MINUTE, -1);
            Calendar.add(java.util.Calendar.SECOND, 1);
            String startMeasureTime = sdf.format(Calendar.getTime());
            String endMeasureTime = sdf.format(nowTime);
            RealTimeDataDaoImpl realTimeDataDaoImpl;

            realTimeDataDaoImpl = new RealTimeDataDaoImpl(mContext);
            List<RealTimeData> realTimeDatasHeartRate = realTimeDataDaoImpl.getRealTimeData(loginCusId, cusId, deviceId, heartRateCategory, startMeasureTime, endMeasureTime);
            List<RealTimeData> realTimeDatasBloodOxygen = realTimeDataDaoImpl.getRealTimeData(loginCusId, cusId, deviceId, bloodOxygenCategory, startMeasureTime, endMeasureTime);

            // Walks readings from the last one backward while slots go from 59 down to 0; this
            // lines up only when the store returns readings in ascending time order.
            int currentBloodOxygenRealTimeDataIndex = realTimeDatasBloodOxygen.size() - 1;
            // Same mapping as in setData, but always from the current second: nowSec = 20 gives
            // slot 59 label "20", slot 58 label "19".
            int minusvalue = ValuesCount - xInterval - nowSec;
            for (int i = ValuesCount - 1; i >= 0; i--) {
                int xIndex = 0;
                if ((i - minusvalue) < 0)
                    xIndex = ValuesCount + i - minusvalue;
                else
                    xIndex = i - minusvalue;

                String xIndexStr = String.valueOf(xIndex);
                xVals.set(i, xIndexStr);

                if (currentBloodOxygenRealTimeDataIndex >= 0 && currentBloodOxygenRealTimeDataIndex < realTimeDatasBloodOxygen.size()) {
                    RealTimeData realTimeData = realTimeDatasBloodOxygen.get(currentBloodOxygenRealTimeDataIndex);
                    String bloodOxygenMeasureTime = realTimeData.getMeasureTime();

                    try {
                        Date measureTime = sdf.parse(bloodOxygenMeasureTime);
                        Calendar.setTime(measureTime);
                        // Matches by second alone, which is unambiguous inside a one-minute
                        // window. With nowSec = 20 and readings at :20 and :18, slot 59 takes the
                        // :20 value, slot 58 ("19") is zeroed, and slot 57 ("18") takes the :18
                        // value.
                        if (String.valueOf(Calendar.get(java.util.Calendar.SECOND)).equals(xIndexStr)) {
                            Entry temp = new Entry(Float.valueOf(realTimeData.getValue()), i);
                            yValsBloodOxygen.set(i, temp);
                            currentBloodOxygenRealTimeDataIndex--;
                            // Skips further readings with the identical timestamp string, so only
                            // the last of several same-second readings is plotted.
                            while (currentBloodOxygenRealTimeDataIndex >= 0 && realTimeDatasBloodOxygen.get(currentBloodOxygenRealTimeDataIndex).getMeasureTime().equals(bloodOxygenMeasureTime))
                                currentBloodOxygenRealTimeDataIndex--;
                        } else {
                            Entry temp = new Entry(0f, i);
                            yValsBloodOxygen.set(i, temp);
                        }
                    } catch (ParseException e) {
                        // On an unparsable time the slot keeps its previous entry and the index
                        // does not move, so the same reading is tried again for the next slot.
                        e.printStackTrace();
                        mLogService.postErrorMessage(cusId,"RealTimeBloodOxygenChart->BloodOxygenMeasureTime->ParseException("+bloodOxygenMeasureTime+") ", null,e);
                    }
                } else {
                    // Slots before the oldest reading in range, or all slots when the query is
                    // empty, are set to 0.
                    Entry temp = new Entry(0f, i);
                    yValsBloodOxygen.set(i, temp);

                }
            }

            // Same matching as above for heart rate; it also rewrites xVals with the same labels.
            int currentHeartRateRealTimeDataIndex = realTimeDatasHeartRate.size() - 1;
            minusvalue = ValuesCount - xInterval - nowSec;
            for (int i = ValuesCount - 1; i >= 0; i--) {
                int xIndex = 0;
                if ((i - minusvalue) < 0)
                    xIndex = ValuesCount + i - minusvalue;
                else
                    xIndex = i - minusvalue;

                String xIndexStr = String.valueOf(xIndex);
                xVals.set(i, xIndexStr);

                if (currentHeartRateRealTimeDataIndex >= 0 && currentHeartRateRealTimeDataIndex < realTimeDatasHeartRate.size()) {
                    RealTimeData realTimeData = realTimeDatasHeartRate.get(currentHeartRateRealTimeDataIndex);
                    String heartRateMeasureTime = realTimeData.getMeasureTime();

                    try {
                        Date measureTime = sdf.parse(heartRateMeasureTime);
                        Calendar.setTime(measureTime);
                        if (String.valueOf(Calendar.get(java.util.Calendar.SECOND)).equals(xIndexStr)) {
                            Entry temp = new Entry(Float.valueOf(realTimeData.getValue()), i);
                            yValsHeartRate.set(i, temp);
                            currentHeartRateRealTimeDataIndex--;
                            while (currentHeartRateRealTimeDataIndex >= 0 && realTimeDatasHeartRate.get(currentHeartRateRealTimeDataIndex).getMeasureTime().equals(heartRateMeasureTime))
                                currentHeartRateRealTimeDataIndex--;
                        } else {
                            Entry temp = new Entry(0f, i);
                            yValsHeartRate.set(i, temp);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        mLogService.postErrorMessage(cusId,"RealTimeHeartRateChart->HeartRateMeasureTime->ParseException("+heartRateMeasureTime+") ", null,e);
                    }
                } else {
                    Entry temp = new Entry(0f, i);
                    yValsHeartRate.set(i, temp);

                }
            }

            // Shows slot 58, the second before now, not slot 59; with nowSec = 20 the text shows
            // the reading at :19, or 0 if there was none.
            float bloodOxygenlastValue = yValsBloodOxygen.get(ValuesCount - 2).getVal();
            mCurrentBloodOxygenTV.setText(String.valueOf(Math.round(bloodOxygenlastValue)));

            float heartRateLastValue = yValsHeartRate.get(ValuesCount - 2).getVal();
            mCurrentHeartRateTV.setText(String.valueOf(Math.round(heartRateLastValue)));

            // Both data objects must be notified after the in-place list edits, or the chart keeps
            // stale values and bounds.
            mData.notifyDataChanged();
            combinedData.notifyDataChanged();
            mCombinedChart.invalidate();
        } catch (Exception e) {
            // Errors from the query or view updates are logged and the chart keeps whatever it
            // last showed.
            mLogService.postErrorMessage(this.cusId,"RealTimeBloodOxygenChart->setData() ", null,e);
        }

    }

    /**
     * Stores one reading for this chart's customer and device, marked unsynced. Nothing is stored
     * when no user is logged in.
     */
    private void updatetoRealTimeData(int data, int category) {

        LoginData loginData = LoginData.getInstance(mContext);
        UserProfile profile = loginData.getLoginUserProfile();
        if (profile != null) {
            String loginCusId = profile.getCusID();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            // Seconds are fixed to "00", so a reading taken at 10:15:42 is stored as 10:15:00, at
            // the start of its minute.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:00", Locale.US);
            java.util.Calendar Calendar = java.util.Calendar.getInstance();

            RealTimeData realTimeData = new RealTimeData();
            realTimeData.setLoginCusId(loginCusId);
            realTimeData.setCusId(this.cusId);
            realTimeData.setDeviceId(this.deviceId);

            realTimeData.setCategory(category);
            realTimeData.setIsSync(false);
            // A reading stored this way has second 0, so getRealTimeData can place it only in the
            // slot labelled "0".
            realTimeData.setMeasureTime(sdf1.format(Calendar.getTime()));
            realTimeData.setValue(String.valueOf(data));
            RealTimeDataDaoImpl realTimeDataDaoImpl = new RealTimeDataDaoImpl(mContext);
            realTimeDataDaoImpl.insertRealTime(realTimeData);
        }
    }

    /**
     * Cancels pending updateTimer runs on this chart's handler.
     */
    public void removeHandlerCallbacks(){
        handler.removeCallbacks(updateTimer);
    }
}
