/*
 * Renders one activity session on an MPAndroidChart CombinedChart: a heart-rate line drawn over
 * stacked background bars. The bars split the plot into three colored bands at the record's
 * aerobic and anaerobic heart rates. createView sets up touch handling, the axes, a dashed limit
 * line at the average heart rate and, optionally, a marker, and then always calls setData. setData
 * scales the left axis from the readings, builds the line and bar sets and highlights the latest
 * highest and lowest reading. Exceptions raised while building the data go to LogService and are
 * not thrown on.
 */
package com.bririlix.ap5.asushealthcare.chart;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.ActHrRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.ActivityRecord;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.uiwidget.ChartFormmater;
import com.bririlix.ap5.asushealthcare.uiwidget.ChartMarkerView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Keeps the chart and record it was given for its whole lifetime; calling createView again
 * reconfigures the same chart and replaces its data.
 */
public class ActivityChart implements IChart {
    /**
     * When true, createView skips the marker view, so a chart built without real readings shows no
     * popup.
     */
    private boolean                 isNoData = false;
    private Context                 mContext;
    private CombinedChart           mCombinedChart;
    private ActivityRecord          mActivityRecord;
    /**
     * Used only to report exceptions raised while building chart data in setData.
     */
    private LogService              mLogService;

    //建構元
    public ActivityChart(Context pContext, CombinedChart combinedChart, ActivityRecord activityRecord, boolean pIsNoData){
        mContext = pContext;
        mCombinedChart = combinedChart;
        mActivityRecord = activityRecord;
        isNoData = pIsNoData;
        //紀錄錯誤
        mLogService = new LogService();
    }
    //***********************************************************************************
    //**                      Creates View 建立View
    //***********************************************************************************
    @Override
    public void createView() {
        mCombinedChart.setDescription(""); //設定titile
        //設定是否可以觸碰圖表
        mCombinedChart.setTouchEnabled(true);
        //設定是否可以拖曳
        mCombinedChart.setDragEnabled(true);
        //設定是否可以縮放
        mCombinedChart.setScaleEnabled(true);
        mCombinedChart.setPinchZoom(true);
        //取消格線背景
        mCombinedChart.setDrawGridBackground(false);

        //無資料時無需設定MarkerView
        if (isNoData == false) {
            // 設定 MarkerView
            ChartMarkerView mv = new ChartMarkerView(mContext, R.layout.marker_view, "Activity");
            mCombinedChart.setMarkerView(mv);
        }

        XAxis xAxis = mCombinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // The X axis is hidden; its labels are only the indexes 0..n-1 built in setData, so they
        // carry no time information.
        xAxis.setEnabled(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        //Limit line 設定
        LimitLine ll = new LimitLine(mActivityRecord.getAvgHr(), "");
        // Dashed reference line at the record's average heart rate, with dashes 10 long, gaps 2
        // long and no phase offset.
        ll.setLineWidth(1f);
        ll.enableDashedLine(10f, 2f, 0f);
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        ll.setLineColor(ContextCompat.getColor(mContext, R.color.chart_color_green1));
        YAxis leftAxis = mCombinedChart.getAxisLeft();

        leftAxis.removeAllLimitLines(); // reset all limit lines to avoid overlapping lines
        leftAxis.setEnabled(true);
        leftAxis.addLimitLine(ll);
        leftAxis.setDrawGridLines(false);

        //取消右邊軸和Legend顯示
        YAxis rightAxis = mCombinedChart.getAxisRight();
        rightAxis.setEnabled(false);
        mCombinedChart.getLegend().setEnabled(false); // hide legend
        // setData runs last because it overrides the left axis bounds set here and adds the data
        // to the chart configured above.
        setData();
    }
    //***********************************************************************************
    //**                       Set Chart Data 設定Chart資料
    //***********************************************************************************
    @Override
    public void setData() {
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yValsLine = new ArrayList<Entry>();
        ArrayList<Entry> yValsLineDiff = new ArrayList<Entry>();
        ArrayList<BarEntry> yValsBar = new ArrayList<BarEntry>();
        List<ActHrRecord> actHrRecords = mActivityRecord.getActHrRecords();
        // The seeds lie outside normal readings, so the first record replaces both; with an empty
        // list they stay at 0 and 1000, no highlights are made and the animation is skipped.
        int maxHeartRate = 0,minHeartRate = 1000;
        //Get Max & Min HrRates
        for (ActHrRecord actHrRecord : actHrRecords) {
            if (actHrRecord.getHr() > maxHeartRate) {
                maxHeartRate = actHrRecord.getHr();
            }
            if (actHrRecord.getHr() < minHeartRate) {
                minHeartRate = actHrRecord.getHr();
            }
        }

        YAxis leftAxis = mCombinedChart.getAxisLeft();
        // Leaves 60 of room above the highest reading, so a max of 150 gives an axis top of 210.
        // The bottom sits 10 below the lowest reading and is clamped to 0 when the lowest is 10 or
        // less: a min of 55 gives 45, a min of 8 gives 0.
        if (actHrRecords.isEmpty()) {
            leftAxis.resetAxisMaxValue();
            leftAxis.resetAxisMinValue();
        } else {
            leftAxis.setAxisMaxValue(maxHeartRate + 60);
            if(minHeartRate > 10){
                leftAxis.setAxisMinValue(minHeartRate - 10);
            }else{
                leftAxis.setAxisMinValue(0f);
            }
        }
        ArrayList<Integer> highlights = new ArrayList<Integer>();
        for (int i = 0; i < actHrRecords.size(); i++) {
            // X labels are plain indexes, so entry i pairs with record i in both the line and the
            // bars.
            xVals.add(String.valueOf(i));
            ActHrRecord actHrRecord = actHrRecords.get(i);
            yValsLine.add(new Entry(new Float(actHrRecord.getHr()), i));
            // Every bar is the same three-segment stack: 0 to aerobic, aerobic to anaerobic, and
            // anaerobic up to whatever getYChartMax returns at this point. The bars are therefore
            // colored bands, not per-record data. For example, aerobic 120, anaerobic 150 and a
            // chart max of 210 give segments of 120, 30 and 60.
            yValsBar.add(new BarEntry(new float[]{mActivityRecord.getAerobicHr(),mActivityRecord.getAnaerobicHr()-mActivityRecord.getAerobicHr(),(float) mCombinedChart.getYChartMax() -mActivityRecord.getAnaerobicHr()}, i));
         }

        //查找是否有相同資料相同的資料顯示高亮度
        LinkedHashMap<Integer, Integer> highlightlhm = new LinkedHashMap<>();
        // Walks backwards so that when a max or min value repeats, the latest index is the one
        // kept. The map keyed by heart rate blocks later duplicates and yields a single highlight
        // when max equals min. For example, [70, 90, 70, 90] yields indexes 3 and 2, which sort to
        // [2, 3].
        for (int i = actHrRecords.size()-1; i >= 0; i--) {
            ActHrRecord actHrRecord = actHrRecords.get(i);
            //找最高和最低心跳，並將資料放入highlights[]陣列裡以備編輯圖表時highlight使用
            if (actHrRecord.getHr() == maxHeartRate || actHrRecord.getHr() == minHeartRate) {
                if(!highlightlhm.containsKey(actHrRecord.getHr())) { //如果最高和最低心跳的資料相同，不將其放入highlights[]陣列裡
                    highlights.add(i);
                    highlightlhm.put(actHrRecord.getHr(), i);
                }
            }
        }
        //將highlights陣列資料由小至大排序(編輯圖表時使用)
        Collections.sort(highlights);

        try {
            // Sets up the library's Utils with the context before any data set is created, since
            // the library uses it for density conversions.
            Utils.init(mContext);
            CombinedData combinedData = new CombinedData(xVals);
            LineDataSet set1 = new LineDataSet(yValsLine, "");
            set1.setDrawValues(false);
            set1.setDrawCircleHole(true);
            set1.setLineWidth(1.8f);         //設定線寬  
            set1.setCircleRadius(2f);
            set1.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_green1));
            set1.setHighlightEnabled(false);
            set1.setColor(ContextCompat.getColor(mContext, R.color.chart_color_green1));
            set1.setDrawFilled(false);
            set1.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_green1));
            set1.setFillAlpha(230);

            set1.setDrawHorizontalHighlightIndicator(false);
            set1.setDrawValues(false);
            set1.setValueFormatter(new ChartFormmater());

            BarDataSet set3 = new BarDataSet(yValsBar, "");
            // The colors apply to the stack segments in order, bottom green3, middle green2 and
            // top green1, all at alpha 200.
            int colors[] = {ContextCompat.getColor(mContext, R.color.chart_color_green3), ContextCompat.getColor(mContext, R.color.chart_color_green2), ContextCompat.getColor(mContext, R.color.chart_color_green1)};
            set3.setColors(colors,200);
            set3.setDrawValues(false);
            // Zero spacing makes neighbouring bars touch, so the bands read as continuous
            // horizontal stripes.
            set3.setBarSpacePercent(new Float(0.0));
            set3.setHighlightEnabled(false);

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1);
            LineData data = new LineData(xVals, dataSets);
            // The line data and the bar data share xVals, so index i lines up across both layers
            // of the CombinedData.
            combinedData.setData(data);

            ArrayList<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();
            barDataSets.add(set3);
            BarData data3 = new BarData(xVals, barDataSets);
            combinedData.setData(data3);

            mCombinedChart.setData(combinedData);

            Highlight[] highlight = new Highlight[highlights.size()];
            for(int m = 0; m < highlights.size();m++) {
                // Each highlight pairs a stored record index with data set index 0.
                highlight[m] = new Highlight(highlights.get(m),0);
            }

            mCombinedChart.highlightValues(highlight);   //highlight
            // Tap and drag highlighting are turned off so the max and min highlights set above
            // cannot be moved by the user.
            mCombinedChart.setHighlightPerDragEnabled(false);  //取消是否可以透過拖曳highlighted
            mCombinedChart.setHighlightPerTapEnabled(false);   //取消是否可以透過觸碰highlighted
            mCombinedChart.invalidate();

            // Animates only when some reading is above zero, which also skips the animation for an
            // empty record list.
            if (maxHeartRate > 0) {
                mCombinedChart.animateX(1000);
            }
        }catch( Exception ex){
            // Any exception raised while building or applying data is logged with the record's
            // customer id and not rethrown.
            mLogService.postErrorMessage(mActivityRecord.getCusId(), "ActivityChart->setData:", null, ex);
        }
    }
    @Override
    public boolean isCreateView() {
        // Always returns false for this chart, whatever setData did.
        return false;
    }
    /**
     * Has no body, so changes to the record reach the chart only through createView or setData.
     */
    @Override
    public void updateChart() { }
}
