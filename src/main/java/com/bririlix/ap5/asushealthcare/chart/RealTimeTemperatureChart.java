/*
 * Draws the last hour of temperature readings for one customer and device as a filled line on a
 * CombinedChart, with one slot per second. createView styles the chart and, when both ids are
 * non-empty, calls setData. setData lays down 3600 zero entries whose labels end at the current
 * second, and adds the threshold limit line. updateChart runs getRealTimeData on the UI thread of
 * the hosting MainActivity: it rebuilds that zero series, queries the stored readings for the same
 * one-hour window, and writes them into the matching slots walking backward from the newest. It
 * then updates the current-value icon and text. The yVals, xVals, mData and combinedData fields
 * are shared between setData and getRealTimeData.
 */
package com.bririlix.ap5.asushealthcare.chart;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.RealTimeData;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.daoImpl.RealTimeDataDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.uiwidget.ChartFormmater;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.LimitLine;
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

public class RealTimeTemperatureChart implements IChart {

    private CombinedChart mCombinedChart;
    private Context mContext;

    private int mMinValue;
    private int mMaxValue;
    private String cusId;
    private String loginCusId;
    private String deviceModel;
    private String deviceId;
    /**
     * Number of one-second slots in the chart window; 3600 slots span exactly one hour, so every
     * slot has a distinct minute:second pair, which checkTheSameTime relies on.
     */
    private int ValuesCount = 3600;
    /**
     * Seconds added per slot when setData builds the labels.
     */
    private int xInterval = 1;
    private LineData mData;
    private Handler handler;
    private ArrayList<Entry> yVals;
    private ArrayList<String> xVals;
    private CombinedData combinedData;
    /**
     * Category code passed to the DAO query together with the ids and the time range.
     */
    private int category = 1;
    private TextView mCurrentTemperatureTV;
    private ImageView mCurrentTemperatureIV;
    private LinearLayout linearLayout;
    /**
     * Temperature at or above which the limit line sits, point values get a label and the warning
     * icon is shown.
     */
    private float threshold = 38f;
    private LogService mLogService;

    public RealTimeTemperatureChart(Context context, CombinedChart combinedChart,
                                LinearLayout _linearLayout,Bundle extras) {
        handler = new Handler();
        yVals = new ArrayList<>();
        xVals = new ArrayList<>();
        mContext = context;
        mCombinedChart = combinedChart;
        linearLayout = _linearLayout;
        mLogService =new LogService();
        // The logged-in user's id is kept apart from the measured customer's id; both go into the
        // DAO query.
        LoginData loginData = LoginData.getInstance(mContext);
        if (loginData.getLoginUserProfile() != null) {
            loginCusId = loginData.getLoginUserProfile().getCusID();
        }
        // The 30 to 40 value range is only set when extras are present; otherwise both bounds stay
        // 0.
        if (extras != null) {
            cusId = extras.getString("MEASURE_CusID");
            deviceId = extras.getString("MEASURE_DeviceID");
            mMaxValue = 40;
            mMinValue = 30;
        }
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
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setLabelsToSkip(0);
        xAxis.setValueFormatter(new XAxisValueFormatter() {
            @Override
            public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
                // Labels are minute values such as "34.5" for 12:34:30; only whole multiples of
                // five minutes get a label, so "35.0" shows as "35" and the rest stay blank.
                if (Float.parseFloat(original) % 5 == 0)
                    return String.valueOf(Math.round(Float.parseFloat(original)));
                else
                    return "";
            }
        });

        YAxis leftAxis = mCombinedChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        mCombinedChart.getAxisRight().setEnabled(false);
        mCombinedChart.getLegend().setEnabled(false);
        mCurrentTemperatureIV = (ImageView) (linearLayout.findViewById(R.id.iv_currenttemperature));
        mCurrentTemperatureTV = (TextView) (linearLayout.findViewById(R.id.tv_currenttemperature));
        // The initial series is only built when both a customer and a device are known.
        if (!cusId.equals("") && !deviceId.equals("")) {
            setData();
        }
        mCombinedChart.animateX(1000);
    }

    @Override
    public void setData() {
        // Fresh lists replace the old ones, so getRealTimeData always starts from all-zero entries
        // and writes into them by index with set.
        yVals = new ArrayList<Entry>();
        xVals = new ArrayList<>();
        YAxis leftAxis = mCombinedChart.getAxisLeft(); // 得到Y轴
        leftAxis.setDrawLabels(true); // 设置是否每一个刻度都有其值
        // With the range from extras the axis runs from 25 to 45; the lower bound falls back to 25
        // whenever min minus 5 would be negative.
        leftAxis.setAxisMaxValue(mMaxValue + 5);
        if (mMinValue - 5 >= 0)
            leftAxis.setAxisMinValue(mMinValue - 5);
        else
            leftAxis.setAxisMinValue(25);

        LimitLine ll = new LimitLine(threshold, String.valueOf(threshold)+mContext.getString(R.string.temperature_unit)); // 标示
        ll.setLineColor(ContextCompat.getColor(mContext, R.color.chart_color_green7)); // 线颜色
        ll.setLineWidth(1f); // 线宽
        ll.setTextSize(12f); // 高度
        ll.setTextColor(ContextCompat.getColor(mContext, R.color.chart_color_green7)); // 字体颜色
        // Cleared first so repeated setData calls do not stack up limit lines.
        leftAxis.removeAllLimitLines();
        leftAxis.addLimitLine(ll);

        /* Generate dummy data */
        Calendar mCalendar = Calendar.getInstance();
        // Starting one hour back and adding xInterval before each label makes the last slot, index
        // 3599, equal to the current second.
        mCalendar.add(Calendar.SECOND, -ValuesCount);
        for (int j = 0; j < ValuesCount; j++) {
            mCalendar.add(Calendar.SECOND, xInterval);
            float value = mCalendar.getTime().getMinutes() + (float) (mCalendar.getTime().getSeconds() / 60.0);
            xVals.add(String.valueOf(value));
            // Every slot starts at 0, so the series always has ValuesCount entries at indexes 0 to
            // 3599.
            Entry entry = new Entry((float) 0, j);
            yVals.add(entry);
        }
        /* Generate dummy data end */
        try {
            LineDataSet set1 = new LineDataSet(yVals, "");   // LineDataSets of each line
            set1.setDrawCircleHole(true);         // set drawn circle shape as hollow

            set1.setLineWidth(1.8f);              // Line width
            set1.setValueTextSize(10f);
            set1.setCircleRadius(2f);
            set1.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_green7));           //set the color of indicator points
            set1.setHighlightEnabled(false);      // 是否顯示標示線
            ContextCompat.getDrawable(mContext, R.drawable.continuoustemp_chart_color);
            set1.setColor(ContextCompat.getColor(mContext, R.color.chart_color_green7));           //set the color of lines
            set1.setDrawFilled(true);             // do the filling of color
            set1.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_green7));
            set1.setFillAlpha(128);
            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setDrawValues(true);
            set1.setValueFormatter(new ChartFormmater(){
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // Only readings at or above the threshold get a text label, with two decimals,
                    // such as 38.25.
                    if(value >= threshold)
                        return String.format("%.2f", value);
                    else
                        return "";
                }
            });

            set1.setFillFormatter(new FillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    // A fill base of -10 lies below the lowest axis value used here, so the fill
                    // reaches the bottom of the plot.
                    return -10f;
                }
            });

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            combinedData = new CombinedData(xVals);
            mData = new LineData(xVals, dataSets);
            combinedData.setData(mData);
            mCombinedChart.setData(combinedData);
            mCombinedChart.invalidate();
        }
        catch (Exception ex)
        {
            mLogService.postErrorMessage(cusId,"RealTimeTemperatureChart->setData()", null,ex);
        }
    }

    @Override
    public boolean isCreateView() {
        return false;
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
            // Resets xVals and yVals to a full zero series before readings are written in.
            setData();
            SimpleDateFormat sdf_yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Calendar mCalendar = Calendar.getInstance();
            Date nowTime = mCalendar.getTime();
            // The query window is the same 3600 seconds that the chart slots cover, formatted as
            // yyyy-MM-dd HH:mm:ss.
            mCalendar.add(Calendar.SECOND, -ValuesCount);
            String startMeasureTime = sdf_yyyyMMddHHmmss.format(mCalendar.getTime());
            String endMeasureTime = sdf_yyyyMMddHHmmss.format(nowTime);
            RealTimeDataDaoImpl realTimeDataDaoImpl = new RealTimeDataDaoImpl(mContext);
            List<RealTimeData> realTimeDatas = realTimeDataDaoImpl.getRealTimeData(loginCusId, cusId, deviceId, category, startMeasureTime, endMeasureTime);
            // The list is walked from its last element, which this code treats as the newest
            // reading.
            int currentRealTimeDataIndex = realTimeDatas.size() - 1;

            mCalendar = Calendar.getInstance();
            // Slot times here run backward from one second ahead of now, one second per slot,
            // starting at index 3599.
            mCalendar.add(Calendar.SECOND, 1);
            Entry entry = new Entry((float) 0, 0);
            for (int j = ValuesCount - 1; j >= 0; j--) {
                float value = mCalendar.getTime().getMinutes() + (float) (mCalendar.getTime().getSeconds() / 60.0);
                xVals.set(j, String.valueOf(value));
                // Once the readings run out the loop stops, so the lower slots keep the labels and
                // zeros written by setData.
                if (currentRealTimeDataIndex < 0)
                    break;
                RealTimeData lastData = realTimeDatas.get(currentRealTimeDataIndex);
                String measureTime = lastData.getMeasureTime();
                Date measureDateTime = null;
                try {
                    measureDateTime = sdf_yyyyMMddHHmmss.parse(measureTime);
                    Calendar calendarDB = Calendar.getInstance();
                    calendarDB.setTime(measureDateTime);

                    // A reading goes into slot j when its minute and second equal the slot's.
                    // Further readings with that same minute and second are then skipped, so each
                    // slot takes one reading.
                    if (checkTheSameTime(mCalendar, calendarDB)) {
                        entry = new Entry(Float.valueOf(lastData.getValue()), j);
                        yVals.set(j, entry);
                        currentRealTimeDataIndex--;
                        while (currentRealTimeDataIndex >= 0) {
                            calendarDB.setTime(sdf_yyyyMMddHHmmss.parse(realTimeDatas.get(currentRealTimeDataIndex).getMeasureTime()));
                            if (!checkTheSameTime(mCalendar, calendarDB)) {
                                break;
                            }
                            currentRealTimeDataIndex--;
                        }
                    } else {
                        // A slot with no reading copies the value of the slot to its right,
                        // because entry still holds that slot's entry; the rightmost slot starts
                        // at 0. For example, a reading of 37 at 10:00:05 and none at 10:00:04
                        // leaves 10:00:04 also at 37.
                        if (j == ValuesCount - 1)
                            entry = new Entry((float) 0, j);
                        else
                            entry = new Entry(entry.getVal(), j);
                        yVals.set(j, entry);
                    }
                    // The slot time steps back only after the parse succeeds.
                    mCalendar.add(Calendar.SECOND, -1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            if (realTimeDatas.size() > 0) {
                // The icon and text follow the last reading in the list: 38.5 shows the warning
                // icon and "38.50", and a negative value leaves the text as it was.
                float latestValue = Float.parseFloat(realTimeDatas.get(realTimeDatas.size() - 1).getValue());
                if (latestValue >= threshold)
                    mCurrentTemperatureIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_warn, null));
                else
                    mCurrentTemperatureIV.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_safe, null));
                if (latestValue > 0) {
                    mCurrentTemperatureTV.setText(String.format("%.2f",latestValue));
                } else if (latestValue == 0) {
                    mCurrentTemperatureTV.setText("0");
                }
            }
            // Both data objects are notified so they recompute from the lists that were changed in
            // place before the chart redraws.
            mData.notifyDataChanged(); // notify the data changes
            combinedData.notifyDataChanged();
            mCombinedChart.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares only the minutes and seconds of the two times, ignoring hour and date; within the
     * one-hour window this still picks out a single slot.
     */
    private boolean checkTheSameTime(Calendar calendar1, Calendar calendar2) {
        if (calendar1.getTime().getMinutes() == calendar2.getTime().getMinutes()) {
            if (calendar1.getTime().getSeconds() == calendar2.getTime().getSeconds()) {
                return true;
            }
        }
        return false;
    }
}
