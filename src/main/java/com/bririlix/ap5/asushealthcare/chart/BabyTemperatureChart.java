/*
 * Draws a baby's daily temperature as two filled lines on an MPAndroidChart CombinedChart, one for
 * each hour's maximum and one for its minimum, across 24 hourly slots. The constructor copies the
 * summary lists and the day's overall max and min temperatures out of BabyDailyInfoReturnData.
 * createView sets up the axes, the marker and a fixed 38-degree limit line, then calls setData
 * only when both lists exist. setData uses sortDataByInterval to place each list into hour-of-day
 * slots, highlights the hours that match the day's extremes and binds the data, logging any
 * failure through LogService.
 */
package com.bririlix.ap5.asushealthcare.chart;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDailyInfoReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyTempRecord;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.uiwidget.ChartFormmater;
import com.bririlix.ap5.asushealthcare.uiwidget.ChartMarkerView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.LimitLine;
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
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class BabyTemperatureChart implements IChart {
    /**
     * Starts true and is cleared when a summary list is null, by createView or by setData.
     */
    private boolean isCreateView = true;
    private Context mContext;
    private CombinedChart mCombinedChart;
    private BabyDailyInfoReturnData         mBabyDailyInfoReturnData;
    private List<BabyTempRecord> mTemperatureSummarys;
    private List<BabyTempRecord> mTemperatureMinSummarys;
    private LogService mLogService;
    /**
     * Positions of the min and max line sets in the dataSets list built in setData, where min is
     * added first and max second. Highlights use these positions, so a change to that add order
     * must change them too.
     */
    private int mMinDataSetIndex;
    private int mMaxDataSetIndex;
    /**
     * Day-wide extremes, compared by exact double equality with each hour's avgTemp to pick the
     * points to highlight.
     */
    private double mMaxTemperature;
    private double mMinTemperature;
    /**
     * Fixed bounds set in the constructor to 40 and 30; setData turns them into a Y axis range of
     * 25 to 45.
     */
    private int mMaxValue;
    private int mMinValue;
    /**
     * Fever reference level, drawn as a limit line labeled with the float text plus the unit
     * string, for example "38.0" followed by the unit.
     */
    private float threshold = 38f;

    public BabyTemperatureChart(Context pContext, CombinedChart combinedChart, BabyDailyInfoReturnData babyDailyInfoReturnData) {
        mMinDataSetIndex = 0;
        mMaxDataSetIndex =1;
        mContext = pContext;
        mCombinedChart = combinedChart;
        mBabyDailyInfoReturnData = babyDailyInfoReturnData;
        mTemperatureSummarys = mBabyDailyInfoReturnData.getTempSummaries();
        mTemperatureMinSummarys = mBabyDailyInfoReturnData.getTempMinSummaries();
        mMaxTemperature = mBabyDailyInfoReturnData.getMaxTemp();// 最高溫度
        mMinTemperature = mBabyDailyInfoReturnData.getMinTemp(); // 最低溫度
        mLogService = new LogService();
        mMaxValue = 40;
        mMinValue = 30;
    }
    //***********************************************************************************
    //**                      Creates View 建立View
    //***********************************************************************************
    @Override
    public void createView() {
        mCombinedChart.setDescription(""); //設定titile
        mCombinedChart.setDrawGridBackground(false);
        mCombinedChart.setTouchEnabled(true);
        mCombinedChart.setDragEnabled(true);
        mCombinedChart.setScaleEnabled(true);
        mCombinedChart.setPinchZoom(true);
        // create marker to display box when values are selected
        ChartMarkerView mv = new ChartMarkerView(mContext, R.layout.marker_view, "BabyTemperature");
        // Set the marker to the chart
        mCombinedChart.setMarkerView(mv);

        XAxis xAxis = mCombinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        // Skipping zero labels makes all 24 hour labels draw.
        xAxis.setLabelsToSkip(0);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        //Limit line 設定
        YAxis leftAxis = mCombinedChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines

        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(true);
        // Dashed horizontal grid lines, 10 on and 10 off, with no phase offset.
        leftAxis.enableGridDashedLine(10, 10, 0);

        LimitLine ll = new LimitLine(threshold, threshold + mContext.getString(R.string.temperature_unit));
        ll.setLineColor(ContextCompat.getColor(mContext, R.color.chart_color_green5));
        ll.setLineWidth(1f);
        ll.setTextSize(12);
        ll.setTextColor(ContextCompat.getColor(mContext, R.color.chart_color_green5));

        leftAxis.addLimitLine(ll);

        //取消右邊軸和Legend顯示
        YAxis rightAxis = mCombinedChart.getAxisRight();
        rightAxis.setEnabled(false);
        mCombinedChart.getLegend().setEnabled(false); // hide legend

        // Both lists must be non-null because setData hands each one to sortDataByInterval, which
        // iterates it. Otherwise the chart gets no data and isCreateView is set false.
        if ((mTemperatureMinSummarys != null) && (mTemperatureSummarys != null)) {
            setData();
        } else {
            isCreateView = false;
        }
        // Runs even when setData was skipped.
        mCombinedChart.animateX(1000);
    }
    //***********************************************************************************
    //**                       Set Chart Data 設定Chart資料
    //***********************************************************************************
    @Override
    public void setData() {
        // 24 labels, one per HOUR_OF_DAY slot: index 0 is midnight, shown as AM, index 12 is noon,
        // shown as PM, and the rest show the 12-hour clock number.
        String[] xValues = new String[]{"AM","1", "2", "3", "4", "5", "6", "7","8","9","10","11","PM","1", "2", "3", "4", "5", "6", "7","8","9","10","11"};
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yValsMax = new ArrayList<>();
        ArrayList<Entry> yValsMin = new ArrayList<>();
        //用來查找是否有相同資料相同的資料顯示高亮度
        LinkedHashMap<Double, Integer> highlightlhm = new LinkedHashMap<>();
        //highlights 用來儲存Bar highlight儲存的資料
        ArrayList<Highlight> highlights = new ArrayList<Highlight>();

        //排序資料
        List<BabyTempRecord> maxTemperatureSummarys = sortDataByInterval(mTemperatureSummarys);
        // Both lists come back with exactly 24 slots, so get(i) below is in range for every label
        // index.
        List<BabyTempRecord> minTemperatureSummarys = sortDataByInterval(mTemperatureMinSummarys);
        Highlight highlight;
        //依Interval放入資料
        for (int i=0;i<xValues.length; i++) {
            xVals.add(xValues[i]);
            if (maxTemperatureSummarys != null && maxTemperatureSummarys.size() > 0) {
                BabyTempRecord babyTempRecord = maxTemperatureSummarys.get(i);
                yValsMax.add(new Entry((float) babyTempRecord.getAvgTemp(), i));
                // Only the first hour whose average equals mMaxTemperature is highlighted, because
                // after that the map holds the value. For example, a max of 38.2 at hours 3 and 5
                // highlights hour 3 only.
                if ((mMaxTemperature == babyTempRecord.getAvgTemp()) && !highlightlhm.containsKey(babyTempRecord.getAvgTemp())) {
                    highlight = new Highlight(i, mMaxDataSetIndex);
                    highlights.add(highlight);
                    highlightlhm.put(babyTempRecord.getAvgTemp(), i);
                }
            }
            if (minTemperatureSummarys != null && minTemperatureSummarys.size() > 0) {
                BabyTempRecord babyTempRecord = minTemperatureSummarys.get(i);
                yValsMin.add(new Entry((float) babyTempRecord.getAvgTemp(), i));
                // Every hour equal to mMinTemperature gets a highlight on the min set; this branch
                // adds to the map but does not check it.
                if (mMinTemperature == babyTempRecord.getAvgTemp()) {
                    highlight = new Highlight(i, mMinDataSetIndex);
                    highlights.add(highlight);
                    highlightlhm.put(babyTempRecord.getAvgTemp(), i);
                }
            }
        }

        if ((mTemperatureMinSummarys != null) && (mTemperatureSummarys != null)) {
            YAxis leftAxis = mCombinedChart.getAxisLeft();
            // With mMaxValue 40 and mMinValue 30 the axis runs from 25 up to 45; the fixed 25 is
            // used only when mMinValue is below 5.
            leftAxis.setAxisMaxValue(mMaxValue + 5); //設定Y軸最大值(+5)
            if((mMinValue - 5) >= 0 ){
                leftAxis.setAxisMinValue(mMinValue - 5); //設定Y軸最小值(-5)
            }else{
                leftAxis.setAxisMinValue(25);
            }
            try {
                //高溫
                LineDataSet setMax = new LineDataSet(yValsMax, "");
                setMax.setDrawValues(false);
                setMax.setDrawCircleHole(true);
                setMax.setLineWidth(1.8f);         //設定線寬
                setMax.setValueTextSize(10f);
                setMax.setCircleRadius(2f);
                setMax.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_green4));
                setMax.setHighlightEnabled(false);

                //設定漸層色
                Drawable beStyles = ContextCompat.getDrawable(mContext, R.drawable.babymaxtemp_chart_color);
                setMax.setColor(ContextCompat.getColor(mContext, R.color.chart_color_green4));
                // The library's drawable fill needs API 18 (JELLY_BEAN_MR2), so older devices get
                // a solid fill in the same green instead of the gradient.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    setMax.setDrawFilled(true);
                    setMax.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_green4));
                } else {
                    setMax.setDrawFilled(true);
                    setMax.setFillDrawable(beStyles);
                }
                setMax.setFillAlpha(200);
                setMax.setDrawHorizontalHighlightIndicator(true);
                // The fill reaches down to y = -10, below the axis minimum, so the shaded area
                // always runs to the bottom edge of the plot. Hours left at 0.0 also fall below
                // the visible range.
                setMax.setFillFormatter(new FillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return -10;
                    }
                });

                //低溫
                LineDataSet setMin = new LineDataSet(yValsMin, "");
                setMin.setDrawValues(false);
                setMin.setDrawCircleHole(true);
                setMin.setLineWidth(1.8f);         //設定線寬
                setMin.setValueTextSize(10f);
                setMin.setCircleRadius(2f);
                setMin.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_green5));
                setMin.setHighlightEnabled(false);

                //設定漸層色
                Drawable bgStyles = ContextCompat.getDrawable(mContext, R.drawable.babymintemp_chart_color);
                setMin.setColor(ContextCompat.getColor(mContext, R.color.chart_color_green5));

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    setMin.setDrawFilled(true);
                    setMin.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_green5));
                } else {
                    setMin.setDrawFilled(true);
                    setMin.setFillDrawable(bgStyles);
                }
                setMin.setFillAlpha(190);
                setMin.setDrawHorizontalHighlightIndicator(false);
                setMin.setFillFormatter(new FillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return -10;
                    }
                });

                ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                // The add order fixes the data set indexes: setMin is 0 and setMax is 1, matching
                // mMinDataSetIndex and mMaxDataSetIndex.
                dataSets.add(setMin);
                dataSets.add(setMax);

                // CombinedData takes the label array and LineData takes the same labels as a list;
                // both hold 24 entries aligned with the Y values.
                CombinedData combinedData = new CombinedData(xValues);
                LineData data = new LineData(xVals, dataSets);
                combinedData.setData(data);
                combinedData.setValueFormatter(new ChartFormmater()); //設定顯示value格式

                mCombinedChart.setData(combinedData);
                Highlight[] highlight1 = new Highlight[highlights.size()];
                // The highlights are applied after setData because their indexes refer to the
                // newly bound data sets.
                highlights.toArray(highlight1);
                mCombinedChart.highlightValues(highlight1);  //highlight
                mCombinedChart.setHighlightPerTapEnabled(false);  //設定是否可以透過觸碰highlighted
                mCombinedChart.invalidate();

            }catch( Exception ex){
                // Logs with the customer id and the data's interval, and does not rethrow.
                mLogService.postErrorMessage(mBabyDailyInfoReturnData.getCusId(), "BabyTemperature->setData()->Interval(" + mBabyDailyInfoReturnData.getInterval() + "):", null, ex);
            }
        }else{
            isCreateView = false;
        }
    }
    //***********************************************************************************
    //**                      Sort Data By interval(time) 排序資料
    //***********************************************************************************
    private List<BabyTempRecord> sortDataByInterval( List<BabyTempRecord> summarys){
        // summarys must be non-null. All 24 slots are pre-filled with avgTemp 0.0, so any hour
        // without a record plots at 0, below the axis minimum of 25.
        List<BabyTempRecord>temperatureSummarys = new ArrayList<>();
        for(int i=0;i<24;i++){
            BabyTempRecord temperatureRecordTemp = new BabyTempRecord();
            temperatureRecordTemp.setAvgTemp(0.0);
            temperatureSummarys.add(temperatureRecordTemp);
        }
        //依時間將資料放入temperatureSummarys,達到排序的目的
        for (BabyTempRecord temperatureRecord : summarys) {
            // The pattern has no zone, so the interval is parsed in the device's default time
            // zone. An interval with time 14:30:00 gives HOUR_OF_DAY 14 and lands in slot 14,
            // shown as "2" after PM.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            Date interval = null;
            Calendar cal = Calendar.getInstance();
            try {
                interval = format.parse(temperatureRecord.getInterval());
                cal.setTime(interval);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A record whose interval fails to parse is dropped after its stack trace is printed.
            // When two records share an hour, the later one in the list replaces the earlier.
            if (interval != null) {
                temperatureSummarys.set(cal.get(Calendar.HOUR_OF_DAY), temperatureRecord);
            }
        }
        return temperatureSummarys;
    }
    @Override
    public boolean isCreateView() {
        // True unless setData reached its missing-list branch.
        return isCreateView;
    }

    /**
     * Has no body, so the chart changes only through createView or setData.
     */
    @Override
    public void updateChart() {

    }

}
