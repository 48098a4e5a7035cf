/*
 * Plots one day of blood-oxygen maximum and minimum areas and an average heart-rate line across 96
 * quarter-hour slots in a CombinedChart. The constructor reads both summary lists and the day's
 * blood-oxygen extremes from the summary data, and fixes the y bounds at 40 and 140; its three
 * booleans choose which series get entries. createView styles the chart and calls setData only
 * when both lists exist; otherwise it clears isCreateView. setData places each list onto the slot
 * grid with sortDataByInterval, builds labels, entries and highlights for the slots that hold the
 * extreme values, and loads everything into the chart.
 */
package com.bririlix.ap5.asushealthcare.chart;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringSummaryGetData;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringSummaryReturnData;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.uiwidget.ChartFormmater;
import com.bririlix.ap5.asushealthcare.uiwidget.ChartMarkerView;
import com.github.mikephil.charting.charts.CombinedChart;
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

public class BloodOxygenHeartRateChart implements IChart {

    private Context mContext;
    private CombinedChart mCombinedChart;
    private MeasuringSummaryReturnData mMeasuringSummaryReturnData;
    private List<MeasuringSummaryGetData> bloodOxygenList;
    private List<MeasuringSummaryGetData> heartRateList;
    /**
     * The day's blood-oxygen extremes; setData compares them with each slot's low and high values
     * to choose which points to highlight.
     */
    private double maxBO, minBO;
    /**
     * isCreateView starts true and is cleared when either summary list is null; maxLine, minLine
     * and hrLine decide whether each series receives entries.
     */
    private boolean isCreateView, maxLine, minLine, hrLine;
    private LogService mLogService;
    /**
     * 24 hours times 4 quarter hours; the slot grid and the x labels both have this length.
     */
    private int xPoints = 96;
    /**
     * Fixed y bounds; setData pads them by 10, so the left axis spans 30 to 150.
     */
    private float yMax, yMin;
    private SimpleDateFormat sdf_yyyyMMddTHHmmss;

    public BloodOxygenHeartRateChart(Context context, CombinedChart combinedChart, MeasuringSummaryReturnData measuringSummaryReturnData,
                                 boolean maxLine, boolean minLine, boolean hrLine) {

        sdf_yyyyMMddTHHmmss = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        isCreateView = true;
        mContext = context;
        mCombinedChart = combinedChart;
        mMeasuringSummaryReturnData = measuringSummaryReturnData;
        bloodOxygenList = measuringSummaryReturnData.getTd8255BOMeasuringSummaries();
        heartRateList = measuringSummaryReturnData.getTd8255HRMeasuringSummaries();
        maxBO = measuringSummaryReturnData.getTd8255BOMax();
        minBO = measuringSummaryReturnData.getTd8255BOMin();

        mLogService = new LogService();
        this.maxLine = maxLine;
        this.minLine = minLine;
        this.hrLine = hrLine;
        this.yMax = 140;
        this.yMin = 40;
    }


    @Override
    public void createView() {

        mCombinedChart.setDescription("");
        mCombinedChart.setDrawGridBackground(false);
        mCombinedChart.setTouchEnabled(true);
        mCombinedChart.setDragEnabled(true);
        mCombinedChart.setScaleEnabled(true);
        mCombinedChart.setPinchZoom(true);

        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        ChartMarkerView mv = new ChartMarkerView(mContext, R.layout.marker_view, "BloodOxygenHeartRate");
        // The marker view is attached here, before setData marks the extreme values.
        mCombinedChart.setMarkerView(mv);

        XAxis xAxis = mCombinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawLabels(true);
        xAxis.setLabelsToSkip(0);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);

        YAxis leftAxis = mCombinedChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        // This left axis draws its value labels as well as the dashed grid.
        leftAxis.setDrawLabels(true);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);

        mCombinedChart.getAxisRight().setEnabled(false);
        mCombinedChart.getLegend().setEnabled(false);

        // Both lists must be non-null because setData passes them to sortDataByInterval, which
        // iterates them.
        if (bloodOxygenList != null && heartRateList != null) {
            setData();
        } else {
            isCreateView = false;
        }

        mCombinedChart.animateX(1000);
    }

    @Override
    public void setData() {

        // Call Fuction ต่างๆเพื่อนำค่าลง chart
        String[] strXValueList = {"AM", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11",
                "PM", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"};

        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yValsBOMax = new ArrayList<>();
        ArrayList<Entry> yValsBOMin = new ArrayList<>();
        ArrayList<Entry> yValsHRAvg = new ArrayList<>();
        // Maps a highlighted value to its slot. The min and max checks share this map, so a value
        // is highlighted only at its first slot: a minimum of 92 in slots 10 and 30 marks only
        // slot 10.
        LinkedHashMap highlightlhm = new LinkedHashMap();
        ArrayList<Highlight> highlights = new ArrayList<>();

        // Both results always hold 96 slots, so get(i) below is in range for every i; slots with
        // no reading keep values of 0.
        List<MeasuringSummaryGetData> bloodOxygens = sortDataByInterval(bloodOxygenList);
        List<MeasuringSummaryGetData> heartRates = sortDataByInterval(heartRateList);

        for (int i = 0; i < xPoints; i++) {

            // One label per hour: slot 52 gives 52 / 4 = 13, whose label is "1", meaning 1 PM.
            // Slots that are not on the hour get an empty label.
            xVals.add(i % 4 == 0 ? strXValueList[i / 4] : "");

            if (bloodOxygens != null && bloodOxygens.size() > 0) {
                MeasuringSummaryGetData params = bloodOxygens.get(i);
                if(minLine){
                    yValsBOMin.add(new Entry((float)params.getLowValue(), i));
                    if ((minBO == params.getLowValue()) && (!highlightlhm.containsKey(params.getLowValue()))) {
                        // Dataset index 1 is the minimum series and index 0 the maximum, because
                        // of the order in which the sets are added below.
                        Highlight highlight = new Highlight(i, 1);
                        highlights.add(highlight);
                        highlightlhm.put(params.getLowValue(), i);
                    }
                }

                if(maxLine){
                    yValsBOMax.add(new Entry((float)params.getHighValue(), i));
                    if ((maxBO == params.getHighValue()) && (!highlightlhm.containsKey(params.getHighValue()))) {
                        Highlight highlight = new Highlight(i, 0);
                        highlights.add(highlight);
                        highlightlhm.put(params.getHighValue(), i);
                    }
                }
            }

            // Heart-rate entries are added only when hrLine is set. A disabled series leaves its
            // entry list empty, but its dataset is still added, so the highlight indices stay
            // valid.
            if(hrLine){
                if (heartRates != null && heartRates.size() > 0) {
                    MeasuringSummaryGetData params = heartRates.get(i);
                    yValsHRAvg.add(new Entry((float)params.getAvgValue(), i));
                }
            }
        }

        if (bloodOxygenList != null && heartRateList != null) {
            YAxis leftAxis = mCombinedChart.getAxisLeft();
            // With the fixed bounds of 140 and 40 this gives 150 and 30, so slots with no reading
            // plot at 0, below the visible range.
            leftAxis.setAxisMaxValue(yMax + 10);
            if ((yMin - 10) >= 0) {
                leftAxis.setAxisMinValue(yMin - 10);
            } else {
                leftAxis.setAxisMinValue(0);
            }
            try {
                LineDataSet lineDataSetBOMax = setLineDataSet(yValsBOMax, ContextCompat.getColor(mContext, R.color.chart_color_blue5), 200);
                LineDataSet lineDataSetBOMin = setLineDataSet(yValsBOMin, ContextCompat.getColor(mContext, R.color.chart_color_blue4), 200);
                LineDataSet lineDataSetHRAvg = setSingleLine(yValsHRAvg, ContextCompat.getColor(mContext, R.color.chart_color_blue));

                ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
                dataSets.add(lineDataSetBOMax);
                dataSets.add(lineDataSetBOMin);
                dataSets.add(lineDataSetHRAvg);

                // xVals holds 96 labels, more than the 24-element array can hold, so toArray
                // allocates a new array and strXValueList is left unchanged.
                CombinedData combinedData = new CombinedData(xVals.toArray(strXValueList));
                LineData lineData = new LineData(xVals, dataSets);
                combinedData.setData(lineData);
                // Applies ChartFormmater to every dataset in the combined data.
                combinedData.setValueFormatter(new ChartFormmater());
                mCombinedChart.setData(combinedData);

                // Highlights are applied after the data is set so they refer to the loaded
                // entries; turning off per-tap highlighting keeps taps from replacing these marks.
                Highlight[] highlight = new Highlight[highlights.size()];
                highlights.toArray(highlight);
                mCombinedChart.highlightValues(highlight);
                mCombinedChart.setHighlightPerTapEnabled(false);
                mCombinedChart.invalidate(); // refresh
            } catch (Exception ex) {
                mLogService.postErrorMessage(mMeasuringSummaryReturnData.getCusId(), "BloodOxygenHeartRateChart->setData() ", null, ex);
            }
        } else {
            isCreateView = false;
        }
    }

    @Override
    public void updateChart() {
    }

    /**
     * Returns exactly 96 slots, where slot = hour * 4 + minute / 15, so a reading at 13:40 lands
     * in 13 * 4 + 2 = 54. Slots with no reading keep a placeholder whose average, low and high
     * values are 0. A later reading for the same slot replaces an earlier one, an interval that
     * fails to parse is skipped, and summarys must not be null.
     */
    private List<MeasuringSummaryGetData> sortDataByInterval(List<MeasuringSummaryGetData> summarys) {

        List<MeasuringSummaryGetData> measuringHourSummarys = new ArrayList<>();

        for (int i = 0; i < xPoints; i++) {
            MeasuringSummaryGetData params = new MeasuringSummaryGetData();
            params.setAvgValue(0.0);
            params.setLowValue(0.0);
            params.setHighValue(0.0);
            measuringHourSummarys.add(params);
        }

        for (MeasuringSummaryGetData params : summarys) {

            Date interval = null;
            Calendar cal = Calendar.getInstance();
            try {
                interval = sdf_yyyyMMddTHHmmss.parse(params.getInterval());
                cal.setTime(interval);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (interval != null) {
                int recordHourOfDay = cal.get(Calendar.HOUR_OF_DAY);
                int recordMinOfHour = cal.get(Calendar.MINUTE);
                int index = 0;
                int quarters = recordMinOfHour / 15;
                // one slot per quarter hour
                index = (recordHourOfDay * 4) + quarters;
                measuringHourSummarys.set(index, params);
            }
        }
        return measuringHourSummarys;
    }

    /**
     * Builds a filled area series with hidden values and highlighting disabled; the fill position
     * of -10 lies below the axis minimum of 30, so the area reaches the chart bottom.
     */
    private LineDataSet setLineDataSet(List<Entry> yAxis, int color, int alpha) {
        LineDataSet lineDataSet = new LineDataSet(yAxis, "");
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setLineWidth(1.8f);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setCircleRadius(2f);
        lineDataSet.setCircleColor(color);
        lineDataSet.setColor(color);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillColor(color);
        lineDataSet.setFillAlpha(alpha);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setFillFormatter(new FillFormatter() // override FillFormatter for AreaChart
        {
            @Override
            public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                return -10.0f;
            }
        });
        lineDataSet.setValueFormatter(new ChartFormmater());
        lineDataSet.setHighlightEnabled(false);

        return lineDataSet;
    }

    /**
     * Builds an unfilled line with no value labels, used for the heart-rate average.
     */
    private LineDataSet setSingleLine(List<Entry> yVals, int color) {

        LineDataSet lineDataSet = new LineDataSet(yVals, "");
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setLineWidth(1.8f);
        lineDataSet.setCircleRadius(2f);
        lineDataSet.setCircleColor(color);
        lineDataSet.setColor(color);
        lineDataSet.setDrawFilled(false);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setValueFormatter(new ChartFormmater());
        lineDataSet.setHighlightEnabled(false);

        return lineDataSet;
    }

    @Override
    public boolean isCreateView() {
        // False once createView or setData found a null summary list, true otherwise.
        return isCreateView;
    }
}
