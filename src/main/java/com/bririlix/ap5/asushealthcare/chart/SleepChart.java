/*
 * Draws one sleep record as a heart-rate line over full-height stacked bars, where each bar's
 * segment colour shows the sleep state at that sample. createView sets up the chart and hides the
 * x axis. It adds a dashed limit line at the record's average heart rate and a marker view unless
 * the caller flagged the record as empty, then calls setData. setData pairs heart-rate and state
 * samples by index, scales the left axis from the heart-rate range, and highlights in advance the
 * samples holding the lowest and highest rates. updateChart does nothing, so the chart only
 * changes when setData runs again.
 */
package com.bririlix.ap5.asushealthcare.chart;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SleepHeartRateRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SleepRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SleepStateRecord;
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
import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class SleepChart implements IChart {

    private CombinedChart mCombinedChart;
    private Context mContext;
    private SleepRecord mSleepRecord;
    private LogService mLogService;
    /**
     * When true, createView attaches no marker view.
     */
    private boolean isNoData = false;
    public SleepChart(Context mContext, CombinedChart mCombinedChart, SleepRecord record, boolean isNoData) {
        this.mContext = mContext;
        this.mCombinedChart = mCombinedChart;
        this.mSleepRecord = record;
        this.isNoData =isNoData;
        mLogService =new LogService();
    }
    @Override
    public void createView() {

        mCombinedChart.setDescription("");
        mCombinedChart.setTouchEnabled(true);
        mCombinedChart.setDragEnabled(true);
        mCombinedChart.setScaleEnabled(true);
        mCombinedChart.setPinchZoom(true);
        mCombinedChart.setDrawGridBackground(false);

        if(!isNoData)
        {
            ChartMarkerView mv = new ChartMarkerView(mContext, R.layout.marker_view, "Sleep");
            mCombinedChart.setMarkerView(mv);
        }

        /*XAxis*/
        XAxis xAxis = mCombinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        // The limit line goes on the left axis, so it marks the average heart rate against the
        // same scale as the line.
        LimitLine ll = new LimitLine(mSleepRecord.getAvgHeartRate(), "");      // 標示
        ll.setLineWidth(1f);                                // 線的寬度
        ll.enableDashedLine(10f, 2f, 0f);                   // 標示是實線還是虛線
        ll.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);    // 標示線位於圖的右上方(label)中
        ll.setLineColor(ContextCompat.getColor(mContext, R.color.chart_color_purple2));

        YAxis leftAxis = mCombinedChart.getAxisLeft(); // 得到Y軸
        leftAxis.setEnabled(true);
        leftAxis.removeAllLimitLines();
        leftAxis.setDrawGridLines(false);
        leftAxis.addLimitLine(ll);

        mCombinedChart.getAxisRight().setEnabled(false);
        mCombinedChart.getLegend().setEnabled(false);

        setData();
    }

    @Override
    public void updateChart() {

    }

    @Override
    public void setData() {
        List<SleepHeartRateRecord> sleepHeartRateRecordList = mSleepRecord.getSleepHeartRateRecordList();
        List<SleepStateRecord> sleepStateRecordList= mSleepRecord.getSleepStateRecordList();

        // Nothing is drawn unless both lists exist and are non-empty.
        if(sleepHeartRateRecordList != null && sleepStateRecordList!= null) {
            if (sleepHeartRateRecordList.size() > 0 && sleepStateRecordList.size() >0) {
                ArrayList<String> xVals = new ArrayList<String>();
                ArrayList<Entry> yValsLine = new ArrayList<Entry>();  // the data of values we want to  show in the chart
                ArrayList<Entry> yValsLineXAxis = new ArrayList<Entry>();
                ArrayList<BarEntry> yValsBar = new ArrayList<BarEntry>();
                int maxHeartRate = 0;
                // Starts at 1000 so that the first sample below it becomes the minimum.
                int minHeartRate = 1000;
                for (int i = 0; i < sleepHeartRateRecordList.size(); i++) {
                    SleepHeartRateRecord sleepHeartRateRecord = sleepHeartRateRecordList.get(i);
                    if (sleepHeartRateRecord.getHeartRate() > maxHeartRate)
                        maxHeartRate = sleepHeartRateRecord.getHeartRate();
                    if (sleepHeartRateRecord.getHeartRate() < minHeartRate)
                        minHeartRate = sleepHeartRateRecord.getHeartRate();
                }
                YAxis leftAxis = mCombinedChart.getAxisLeft(); // 得到Y軸
                // Adds 40 of headroom above and a margin of 10 below: rates from 52 to 88 give an
                // axis from 42 to 128, and a minimum of 10 or less puts the bottom at 0.
                leftAxis.setAxisMaxValue(maxHeartRate + 40);

                if (minHeartRate > 10)
                    leftAxis.setAxisMinValue(minHeartRate - 10);
                else
                    leftAxis.setAxisMinValue(0);

                ArrayList<Integer> highlights=new ArrayList<>();
                for (int i = 0; i < sleepHeartRateRecordList.size(); i++) {
                    // Labels are just sample indexes; the x axis is disabled, so they only line up
                    // entries across the line and bar data.
                    xVals.add(String.valueOf(i));
                    SleepHeartRateRecord sleepHeartRateRecord = sleepHeartRateRecordList.get(i);
                    // The state list is read at the same index, so it must hold at least as many
                    // entries as the heart-rate list.
                    SleepStateRecord sleepStateRecord = sleepStateRecordList.get(i);
                    yValsLine.add(new Entry(Float.valueOf(sleepHeartRateRecord.getHeartRate()), i));
                    // the sleep state selects which stacked bar segment fills the full chart height
                    if(sleepStateRecord.getState()  == 0) {
                        // The segment height is the chart's current Y maximum as returned by
                        // getYChartMax; a state other than 0, 1 or 2 adds no bar at this index.
                        yValsBar.add(new BarEntry(new float[]{mCombinedChart.getYChartMax(), 0, 0}, i));
                    }
                    else if(sleepStateRecord.getState() == 1) {
                        yValsBar.add(new BarEntry(new float[]{0, mCombinedChart.getYChartMax(), 0}, i));
                    }
                    else if(sleepStateRecord.getState() == 2) {
                        yValsBar.add(new BarEntry(new float[]{0, 0, mCombinedChart.getYChartMax()}, i));
                    }
                }
                // Walking backward and keying by heart rate keeps only the last index holding the
                // maximum and the last holding the minimum, so there are at most two highlights.
                // For rates 60, 80, 60, 80 this picks indexes 3 and 2, sorted to 2 and 3.
                LinkedHashMap<Integer,Integer> highlightlhm=new LinkedHashMap<>();
                for(int i = sleepHeartRateRecordList.size()-1; i >=0 ; i--)
                {
                    SleepHeartRateRecord sleepHeartRateRecord = sleepHeartRateRecordList.get(i);
                    if (sleepHeartRateRecord.getHeartRate() == maxHeartRate || sleepHeartRateRecord.getHeartRate() == minHeartRate)
                    {
                        if (!highlightlhm.containsKey(sleepHeartRateRecord.getHeartRate())) {
                            highlights.add(i);
                            highlightlhm.put(sleepHeartRateRecord.getHeartRate(), i);
                        }
                    }
                }
                Collections.sort(highlights);

                try
                {
                    // Initializes the chart library's display metrics from the context before the
                    // data sets are built.
                    Utils.init(mContext);
                    CombinedData combinedData = new CombinedData(xVals);
                    /* line */
                    LineDataSet set1 = new LineDataSet(yValsLine, "");   // LineDataSets of each line
                    set1.setDrawValues(false);
                    set1.setDrawCircleHole(true);         // set drawn circle shape as hollow
                    set1.setLineWidth(1.8f);              // Line width

                    set1.setCircleRadius(2f);
                    set1.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_color_purple2));           //set the color of indicator points
                    set1.setHighlightEnabled(false);      // 是否顯示標示線
                    set1.setColor(ContextCompat.getColor(mContext, R.color.chart_color_purple2));           //set the color of lines


                    set1.setDrawFilled(false);             // do the filling of color
                    set1.setFillColor(ContextCompat.getColor(mContext, R.color.chart_color_purple2));
                    set1.setFillAlpha(230);
                    set1.setDrawHorizontalHighlightIndicator(false);

                    set1.setDrawValues(false);
                    set1.setFillFormatter(new FillFormatter() {
                        @Override
                        public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                            return -10f;
                        }
                    });
                    set1.setValueFormatter(new ChartFormmater());
			    	/* line */

                    /*bar*/
                    BarDataSet set3 = new BarDataSet(yValsBar, "");
                    // Colours go to the stack segments in order, so states 0, 1 and 2 get purple2,
                    // purple1 and purple3, each with alpha 200.
                    int colors[] = { ContextCompat.getColor(mContext, R.color.chart_color_purple2), ContextCompat.getColor(mContext, R.color.chart_color_purple1),ContextCompat.getColor(mContext, R.color.chart_color_purple3)};
                    set3.setColors(colors, 200);
                    set3.setDrawValues(false);
                    // Zero spacing makes neighbouring bars touch, so consecutive samples in one
                    // state form a continuous band.
                    set3.setBarSpacePercent(new Float(0));
                    set3.setHighlightEnabled(false);
                    /*bar*/

                    ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                    dataSets.add(set1); // add the datasets
                    LineData data = new LineData(xVals, dataSets);
                    combinedData.setData(data);

                    ArrayList<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>();
                    barDataSets.add(set3); // add the datasets
                    BarData data3 = new BarData(xVals, barDataSets);
                    combinedData.setData(data3);

                    Highlight[] highlight = new Highlight[highlights.size()];
                    for(int i=0; i<highlights.size(); i++)
                        highlight[i] = new Highlight(highlights.get(i), 0);
                    mCombinedChart.highlightValues(highlight);
                    // Tap and drag highlighting are off, so the user cannot replace the min and
                    // max highlights set above.
                    mCombinedChart.setHighlightPerDragEnabled(false);
                    mCombinedChart.setHighlightPerTapEnabled(false);


                    mCombinedChart.setData(combinedData);
                    mCombinedChart.invalidate();
                    // The animation only runs when some heart rate is above zero.
                    if(maxHeartRate> 0)
                        mCombinedChart.animateX(1000);
                }
                catch (Exception ex)
                {
                    // Errors while building the chart data are reported under the record's
                    // customer id.
                    mLogService.postErrorMessage(mSleepRecord.getCusId(),"SleepChart->setData:",null,ex);
                }
            }
        }
    }

    @Override
    public boolean isCreateView() {
        return false;
    }
}
