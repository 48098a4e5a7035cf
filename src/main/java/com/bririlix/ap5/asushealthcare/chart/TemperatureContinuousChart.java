/*
 * Plots a day of baby temperature readings as two filled line series, a per-slot maximum and a
 * per-slot minimum, on a combined chart cut into 96 quarter-hour slots. The constructor copies
 * both summary lists and the day's extreme values out of the daily data, and the other methods
 * read them from fields. createView styles the chart, adds a fixed limit line at the threshold and
 * calls setData only when both lists exist; otherwise it clears the flag that isCreateView
 * reports. setData runs each list through sortDataByInterval to place records in their slot,
 * builds entries plus highlights for slots matching the day's extremes, and hands both datasets to
 * the chart.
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
import com.github.mikephil.charting.components.Legend;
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
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class TemperatureContinuousChart implements IChart {

    private Context mContext;
    private CombinedChart mCombinedChart;
    private BabyDailyInfoReturnData mBabyDailyInfoReturnData;
    /**
     * Readings for the upper line; setData reads each record's interval timestamp string and
     * average temperature.
     */
    private List<BabyTempRecord> mTemperatureSummarys;

    private List<BabyTempRecord> mTemperatureMinSummarys;
    /**
     * Day's extremes; setData highlights slots whose average equals these by exact double
     * comparison.
     */
    private double mMaxTemperature;
    private double mMinTemperature;
    private LogService mLogService;

    /**
     * Starts true and is only ever cleared, when either summary list is null; nothing sets it back
     * to true.
     */
    private boolean isCreateView = true;
    /**
     * Dataset positions used by the Highlight objects; they must match the order setData adds the
     * datasets (min first, max second), or the marks land on the wrong line.
     */
    private int minDataSetIndex = 0;
    private int maxDataSetIndex = 1;
    /**
     * Fixed at 30 and 40 by the constructor; setData pads each by 5, so the left axis spans 25 to
     * 45 whatever the readings are.
     */
    private int mMinValue;
    private int mMaxValue;

    /**
     * Used both for the limit line and to decide which values the formatters turn into text.
     */
    private float threshold = 38f;
    /**
     * 24 hours times 4 quarter-hours gives 96 x positions; sortDataByInterval and setData both
     * rely on exactly this many slots.
     */
    private int xPoints = 24 * 4; // which is measure by 15 mins

    public TemperatureContinuousChart(Context context, CombinedChart combinedChart, BabyDailyInfoReturnData babyDailyInfoReturnData) {
        this.mContext = context;
        this.mCombinedChart = combinedChart;
        this.mBabyDailyInfoReturnData = babyDailyInfoReturnData;
        mTemperatureSummarys = mBabyDailyInfoReturnData.getTempSummaries();
        mTemperatureMinSummarys = mBabyDailyInfoReturnData.getTempMinSummaries();
        mMaxTemperature = mBabyDailyInfoReturnData.getMaxTemp();
        mMinTemperature = mBabyDailyInfoReturnData.getMinTemp();
        this.mLogService = new LogService();
        mMaxValue = 40;
        mMinValue = 30;

    }

    @Override
    public void createView() {

        //To disable the right bottom text description
        mCombinedChart.setDescription("");

        mCombinedChart.setDrawGridBackground(false);
        mCombinedChart.setTouchEnabled(true);
        mCombinedChart.setDragEnabled(true);
        mCombinedChart.setScaleEnabled(true);
        mCombinedChart.setPinchZoom(true);

        // set my markerView
        ChartMarkerView mv = new ChartMarkerView(mContext, R.layout.marker_view, "BabyTemperature");
        mCombinedChart.setMarkerView(mv);

        //get the x ais and set your wished options
        XAxis xAxis = mCombinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // the X axis on bottom
        xAxis.setDrawLabels(true); // show axis labels
        xAxis.setLabelsToSkip(0);
        xAxis.setDrawGridLines(false); // no grid lines
        xAxis.setDrawAxisLine(true); // show axis line

        //get the y ais and set your wished options
        YAxis leftAxis = mCombinedChart.getAxisLeft();
        leftAxis.removeAllLimitLines(); //To disable the limit line
        leftAxis.setDrawGridLines(true); // To show grid line
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(true);
        leftAxis.enableGridDashedLine(10f, 10f, 0f); // dash line for grid line

        // Label is the float followed by the unit string, e.g. 38f gives "38.0" plus the unit.
        LimitLine ll = new LimitLine(threshold, String.valueOf(threshold) + mContext.getString(R.string.temperature_unit));
        ll.setLineColor(ContextCompat.getColor(mContext,R.color.chart_color_green5));
        ll.setLineWidth(1f);
        ll.setTextSize(12f);
        ll.setTextColor(ContextCompat.getColor(mContext,R.color.chart_color_green5));
        leftAxis.addLimitLine(ll);
        mCombinedChart.getAxisRight().setEnabled(false); // disable right y axis


        //Set Legend invisible
        Legend legend = mCombinedChart.getLegend();
        legend.setEnabled(false);
        // Both lists must be non-null because setData passes each into sortDataByInterval, which
        // iterates it.
        if (mTemperatureMinSummarys != null && mTemperatureSummarys != null) {
            setData();
        } else {
            isCreateView = false;
        }
        // The animation runs even when no data was set.
        mCombinedChart.animateX(1000);
    }

    @Override
    public void setData() {
        // 24 hour labels for 96 slots; only slots where i % 4 == 0 get one, e.g. slot 52 takes
        // xValues[13], which is "1" after "PM", while slots 53 to 55 get "".
        String[] xValues = new String[]{"AM", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "PM", "1", "2", "3", "4", "5", "6", "7", "8", "9",
                "10", "11"};

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yValsMax = new ArrayList<>();
        ArrayList<Entry> yValsMin = new ArrayList<>();
        // Keyed by temperature value; it stops a second max highlight for the same value, and
        // since min matches also add keys, a min slot equal to the day's maximum blocks later max
        // highlights too.
        LinkedHashMap highlightlhm = new LinkedHashMap<>();
        ArrayList<Highlight> highlights = new ArrayList<>();
        // Both lists come back with exactly xPoints entries, so get(i) below stays in range for
        // every i.
        List<BabyTempRecord> maxTemperatureSummarys = sortDataByInterval(mTemperatureSummarys);
        List<BabyTempRecord> minTemperatureSummarys = sortDataByInterval(mTemperatureMinSummarys);
        for (int i = 0; i < xPoints; i++) {
            xVals.add((i % 4 == 0) ? xValues[i / 4] : "");

            if (maxTemperatureSummarys != null && maxTemperatureSummarys.size() > 0) {
                BabyTempRecord babyTempRecord = maxTemperatureSummarys.get(i);
                yValsMax.add(new Entry((float) babyTempRecord.getAvgTemp(), i));
                // Only the first slot reaching the day's maximum is highlighted.
                if (mMaxTemperature == babyTempRecord.getAvgTemp() && !highlightlhm.containsKey(babyTempRecord.getAvgTemp())) //If max value equal with max temperature
                {
                    Highlight highlight = new Highlight(i, maxDataSetIndex);
                    highlights.add(highlight);
                    highlightlhm.put(babyTempRecord.getAvgTemp(), i);
                }

            }
            if (minTemperatureSummarys != null && minTemperatureSummarys.size() > 0) {
                BabyTempRecord babyTempRecord = minTemperatureSummarys.get(i);
                yValsMin.add(new Entry((float) babyTempRecord.getAvgTemp(), i));
                // No duplicate check here, so every slot equal to the day's minimum gets a
                // highlight.
                if (mMinTemperature == babyTempRecord.getAvgTemp()) //If min value equal with min temperature
                {
                    Highlight highlight = new Highlight(i, minDataSetIndex);
                    highlights.add(highlight);
                    highlightlhm.put(babyTempRecord.getAvgTemp(), i);
                }
            }
        }
        if (mTemperatureMinSummarys != null && mTemperatureSummarys != null) {
            //get the y ais and set your wished options
            YAxis leftAxis = mCombinedChart.getAxisLeft();
            // 40 + 5 gives an axis maximum of 45.
            leftAxis.setAxisMaxValue(mMaxValue + 5); // Max value + 5 to ensure the chart show well
            // With mMinValue fixed at 30 this sets 25; the else branch also sets 25.
            if ((mMinValue - 5) >= 0) {
                leftAxis.setAxisMinValue(mMinValue - 5); // Min value - 5 to ensure the chart show well
            } else {
                leftAxis.setAxisMinValue(25);
            }
            try {
                //To set the line dataset
                LineDataSet setMax = new LineDataSet(yValsMax, "");
                setMax.setDrawValues(false); // Hides the values for line chart
                setMax.setDrawCircleHole(true);
                setMax.setLineWidth(1.8f);
                setMax.setValueTextSize(10f);
                // set the circle things
                setMax.setCircleRadius(2f);
                setMax.setCircleColor(ContextCompat.getColor(mContext,R.color.chart_color_green4));
                setMax.setHighlightEnabled(false);
                Drawable maxTempDrawable = ContextCompat.getDrawable(mContext, R.drawable.babymaxtemp_chart_color);
                setMax.setColor(ContextCompat.getColor(mContext,R.color.chart_color_green4));
                // Below API 18 the area under the line is filled with a plain color; from API 18
                // on, the drawable is used as fill.
                if (Build.VERSION.SDK_INT < 18) {
                    // Below JellyBean MR2 (API 18)
                    setMax.setDrawFilled(true);
                    setMax.setFillColor(ContextCompat.getColor(mContext,R.color.chart_color_green4));
                } else {
                    // JellyBean MR2 (API 18) and above
                    setMax.setDrawFilled(true);
                    setMax.setFillDrawable(maxTempDrawable);
                }
                setMax.setFillAlpha(200);
                setMax.setDrawHorizontalHighlightIndicator(true);
                setMax.setFillFormatter(new FillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        // -10 lies below the axis minimum of 25, so the fill reaches the bottom of
                        // the plot area.
                        return -10.00f; // To show max chart background till bottom
                    }
                });
                setMax.setValueFormatter(new ChartFormmater() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        // Only values at or above the threshold get text, with two decimals, e.g.
                        // 38.456 gives "38.46" and 37.9 gives "".
                        return value >= threshold ? String.format("%.2f", value) : ""; // Return the formatter Y axis value
                    }
                });

                //To set the line dataset
                LineDataSet setMin = new LineDataSet(yValsMin, "");
                setMin.setDrawValues(false); // Hides the values for line chart
                setMin.setDrawCircleHole(true);
                setMin.setLineWidth(1.8f);
                setMin.setValueTextSize(10f);
                // set the circle things
                setMin.setCircleRadius(2f);
                setMin.setCircleColor(ContextCompat.getColor(mContext,R.color.chart_color_green5));
                setMin.setHighlightEnabled(false);
                Drawable minTempDrawable = ContextCompat.getDrawable(mContext, R.drawable.babymintemp_chart_color);
                setMin.setColor(ContextCompat.getColor(mContext,R.color.chart_color_green5));

                if (Build.VERSION.SDK_INT < 18) {
                    // Below JellyBean MR2 (API 18)
                    setMin.setDrawFilled(true);
                    setMin.setFillColor(ContextCompat.getColor(mContext,R.color.chart_color_green5));
                } else {
                    // JellyBean MR2 (API 18) and above
                    setMin.setDrawFilled(true);
                    setMin.setFillDrawable(minTempDrawable);
                }
                // Slightly lower alpha than the max line's 200, with both fills drawn down to the
                // bottom.
                setMin.setFillAlpha(190);
                setMin.setDrawHorizontalHighlightIndicator(false);
                setMin.setFillFormatter(new FillFormatter() {
                    @Override
                    public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                        return -10.00f; // To show min chart background till bottom
                    }
                });
                setMin.setValueFormatter(new ChartFormmater() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        return value >= threshold ? String.format("%.2f", value) : ""; // Return the formatter Y axis value
                    }
                });

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                // Adding min first and max second places them at index 0 and 1, which
                // minDataSetIndex and maxDataSetIndex in the highlights rely on.
                dataSets.add(setMin); // add the datasets
                dataSets.add(setMax); // add the datasets

                //create a data object with the datasets
                CombinedData combinedData = new CombinedData(xVals.toArray(xValues));
                LineData data = new LineData(xVals, dataSets);

                combinedData.setData(data);
                combinedData.setValueFormatter(new ChartFormmater());
                // set data
                mCombinedChart.setData(combinedData);

                Highlight[] highlight = new Highlight[highlights.size()];
                highlights.toArray(highlight);

                // Marks the max and min slots collected in the loop; turning off per-tap
                // highlighting keeps taps from replacing these marks.
                mCombinedChart.highlightValues(highlight);
                mCombinedChart.setHighlightPerTapEnabled(false);

                mCombinedChart.invalidate();  // refresh

            } catch (Exception ex) {
                // Any exception while building the datasets is logged with the customer id and
                // interval and not rethrown, and isCreateView stays true.
                mLogService.postErrorMessage(mBabyDailyInfoReturnData.getCusId(), "BabyTemperature->setData()->Interval(" + mBabyDailyInfoReturnData
                        .getInterval() + "):", null, ex);
            }
        } else {
            isCreateView = false;
        }
    }

    /**
     * Returns exactly xPoints records, one per quarter-hour slot in time order; slots without a
     * reading hold a new record with avgTemp 0. The argument must be non-null since it is
     * iterated.
     */
    private List<BabyTempRecord> sortDataByInterval(List<BabyTempRecord> mTemperatureSummarys) {
        List<BabyTempRecord> temperatureSummarys = new ArrayList<>();
        BabyTempRecord temperatureRecordTemp;
        for (int i = 0; i < xPoints; i++) {
            temperatureRecordTemp = new BabyTempRecord();
            // Empty slots plot at 0, below the axis minimum of 25.
            temperatureRecordTemp.setAvgTemp(0);
            temperatureSummarys.add(temperatureRecordTemp);
        }
        for (BabyTempRecord temperatureRecord : mTemperatureSummarys) {
            // The pattern has no zone, and parsing and Calendar both use the default zone, so the
            // hour read back matches the hour in the text.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            Date interval = null;
            Calendar cal = Calendar.getInstance();
            try {
                interval = format.parse(temperatureRecord.getInterval());
                cal.setTime(interval);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (interval != null) {
                int recordHourOfDay = cal.get(Calendar.HOUR_OF_DAY);
                int recordMinOfHour = cal.get(Calendar.MINUTE) ;
                // e.g. 13:47 gives 13 * 4 + 47 / 15 = 52 + 3 = 55; hours 0 to 23 and minutes 0 to
                // 59 keep the index within 0 to 95. A later record in the same slot replaces the
                // earlier one.
                int index = (recordHourOfDay * 4 ) + ( recordMinOfHour / 15);
                temperatureSummarys.set(index, temperatureRecord);
            }
        }
        return temperatureSummarys;
    }

    @Override

    public void updateChart() {

    }

    @Override
    public boolean isCreateView() {
        // False once createView found a summary list missing.
        return isCreateView;
    }
}
