/*
 * Draws a line chart of temperature readings on a CombinedChart, with one point per record in list
 * order. The constructor takes the record list and the high and low values from the chart data.
 * createView styles the chart and axes and calls setData only when there are records. setData
 * labels each point with the month and day of its record date, pads the left axis 20 units above
 * the high and 20 below the low without going below zero, and builds one filled green line whose
 * values are printed as plain numbers. Parse and build errors go to LogService instead of being
 * thrown.
 */
package com.bririlix.ap5.asushealthcare.chart;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.TemperatureChartData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.TemperatureRecord;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TemperatureChart implements IChart
{
    private Context mContext;
    private CombinedChart mCombinedChart;
    private LogService mLogService;
    private TemperatureChartData mTemperatureChartData;
    private List<TemperatureRecord> mTemperatureSummarys;
    /**
     * Taken from getHeight() and getLow(); they are used only to set the left axis bounds.
     */
    private double mMaxTemperature;
    private double mMinTemperature;
    /**
     * format1 parses record dates; format2 (default locale) rewrites them as "yyyy/MM/dd" so
     * characters 5 to 10 give "MM/dd".
     */
    private SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd");

    public TemperatureChart(Context context, CombinedChart combinedChart, TemperatureChartData temperatureChartData)
    {
        mContext = context;
        mCombinedChart = combinedChart;
        mTemperatureChartData = temperatureChartData;
        mTemperatureSummarys = mTemperatureChartData.getTemperatureRecordsList();
        mMaxTemperature = mTemperatureChartData.getHeight();
        mMinTemperature = mTemperatureChartData.getLow();
        mLogService = new LogService();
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
        // A skip count of 0 draws a label under every point.
        xAxis.setLabelsToSkip(0);

        xAxis.setDrawAxisLine(true);


        YAxis leftAxis = mCombinedChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        leftAxis.enableGridDashedLine(10, 10, 0);

        YAxis rightAxis = mCombinedChart.getAxisRight();
        rightAxis.setEnabled(false);

        Legend legend = mCombinedChart.getLegend();
        legend.setEnabled(false);

        // With a null or empty list the chart gets no data, but animateX still runs.
        if(mTemperatureSummarys!=null && mTemperatureSummarys.size()>0)
            setData();
        mCombinedChart.animateX(1000);
    }

    @Override
    public void setData() {
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();
        String cusId = "";
        if(mTemperatureSummarys!=null && mTemperatureSummarys.size()>0)
        {
            for(int i=0; i< mTemperatureSummarys.size(); i++)
            {
                TemperatureRecord item = mTemperatureSummarys.get(i);
                String xValue="";
                // cusId ends up as the last record's id and is used by the catch block at the end
                // of setData.
                cusId = item.getCusId();
                try {
                    Date date = format1.parse(item.getRecordDate());
                    // Keep only the "MM/dd" part as the axis label
                    xValue = format2.format(date).substring(5,10);
                } catch (ParseException ex) {
                    // On a parse failure the label stays an empty string, but the entry is still
                    // added, so labels and points stay aligned by index.
                    mLogService.postErrorMessage(item.getCusId(), "TemperatureChart->setData(ParseDate)->RecordDate(" + item.getRecordDate() + "):", null, ex);
                }
                xVals.add(xValue);
                // The x position is the list index i, not the date, so the points are evenly
                // spaced whatever the gaps between record dates.
                yVals.add(new Entry((float)item.getTemperature(), i));
            }

            YAxis leftAxis = mCombinedChart.getAxisLeft();
            // With a high of 37.5 and a low of 36, the axis runs from 16 to 57.5; with a low of
            // 15, 15 - 20 is negative, so the minimum is clamped to 0.
            leftAxis.setAxisMaxValue((float)mMaxTemperature + 20);
            if((mMinTemperature - 20) >= 0)
                leftAxis.setAxisMinValue((float)mMinTemperature - 20);
            else
                leftAxis.setAxisMinValue(0);

            LineDataSet set1;
            set1 = new LineDataSet(yVals, "");
            try
            {
                set1.setDrawValues(true);
                set1.setDrawCircleHole(true);
                set1.setLineWidth(1.8f);
                set1.setValueTextSize(10);
                set1.setCircleRadius(2f);
                set1.setCircleColor(ContextCompat.getColor(mContext, R.color.chart_fill_green3));
                set1.setHighLightColor(Color.rgb(117, 244, 117));

                set1.setColor(ContextCompat.getColor(mContext, R.color.chart_fill_green3));
                set1.setDrawFilled(true);
                set1.setFillColor(ContextCompat.getColor(mContext, R.color.chart_fill_green3));

                set1.setFillAlpha(200);
                set1.setDrawHorizontalHighlightIndicator(false);
                set1.setHighlightEnabled(false);

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);

                // CombinedData and LineData share the same per-record date labels.
                CombinedData combinedData = new CombinedData(xVals);
                LineData data = new LineData(xVals, dataSets);

                combinedData.setData(data);

                // Prints the raw float, for example 36.5 as "36.5"; setting it on combinedData
                // applies it to every data set in the chart.
                ValueFormatter valueFormatter = new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float v, Entry entry, int i, ViewPortHandler viewPortHandler) {
                        return String.valueOf(v);
                    }
                };

                combinedData.setValueFormatter(valueFormatter);

                mCombinedChart.setData(combinedData);

            }
            catch (Exception ex)
            {
                mLogService.postErrorMessage(cusId, "TemperatureChart->setData:", null, ex);
            }
        }
    }

    @Override
    public void updateChart() {

    }

    @Override
    public boolean isCreateView() {
        // Returns false whatever data was supplied.
        return false;
    }
}
