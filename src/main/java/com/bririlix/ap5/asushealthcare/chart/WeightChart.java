/*
 * Draws a user's recent weight readings as one filled blue line on a combined chart. createView
 * styles the chart with hidden left-axis labels and calls setData only when the weight chart data
 * holds at least one record. setData trims the records to the last ten, labels each point with its
 * month and day, and pads the left axis 20 above the heaviest and 20 below the lightest reading,
 * never going below 0. The two date formats are fields, reused for every record.
 */
package com.bririlix.ap5.asushealthcare.chart;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WeightChartData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WeightRecord;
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
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class WeightChart implements IChart
{
        private Context mContext;

        private CombinedChart mCombinedChart;
        private WeightChartData mWeightChartData;
        private LogService mLogService;
        /**
         * Parses each record's timestamp; format2 then rewrites the parsed date so a fixed
         * substring can pull out month and day.
         */
        private SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        private SimpleDateFormat format2 = new SimpleDateFormat("yyyy/MM/dd");

        public WeightChart(Context context, CombinedChart combinedChart,WeightChartData weightChartData)
        {
            mContext               = context;
            mCombinedChart         = combinedChart;
            mWeightChartData       = weightChartData;
            mLogService            = new LogService();
        }

        @Override
        public void createView()
        {
            //To disable the right bottom text description
            mCombinedChart.setDescription("");

            mCombinedChart.setTouchEnabled(true);
            mCombinedChart.setDragEnabled(true);
            mCombinedChart.setScaleEnabled(true);
            mCombinedChart.setPinchZoom(true);
            mCombinedChart.setDrawGridBackground(false);

            //get the x ais and set your wished options
            XAxis xAxis = mCombinedChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); // the X axis on bottom
            xAxis.setDrawLabels(true); // show axis labels
            xAxis.setDrawGridLines(false); // no grid lines
            xAxis.setLabelsToSkip(0);
            xAxis.setDrawAxisLine(true); // show axis line

            //get the y ais and set your wished options
            YAxis leftAxis = mCombinedChart.getAxisLeft();
            leftAxis.removeAllLimitLines(); //To disable the limit line
            leftAxis.setDrawGridLines(true);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setDrawLabels(false);
            leftAxis.enableGridDashedLine(10f, 10f, 0f);// dash line for grid line
            mCombinedChart.getAxisRight().setEnabled(false); // disable right y axis


            //Set Legend invisible
            Legend legend = mCombinedChart.getLegend();
            legend.setEnabled(false);
            // Same non-empty check as setData, so setData is skipped when there are no records;
            // the animation still runs.
            if (mWeightChartData.getWeightRecords() != null && mWeightChartData.getWeightRecords().size()>0)
            {
                setData();
            }
            mCombinedChart.animateX(1000);
        }

        @Override
        public void setData()
        {
            ArrayList<String> xVals = new ArrayList<String>();
            ArrayList<Entry> yVals = new ArrayList<>();
            List<WeightRecord> weightRecords = mWeightChartData.getWeightRecords();
            if (weightRecords != null && weightRecords.size() > 0)
            {
                // Start values: any weight above 0 replaces maxValue and any weight below 1000
                // replaces minValue.
                double maxValue = 0;
                double minValue = 1000;
                // Ends holding the customer id of the last record processed, which the dataset
                // error log uses.
                String cusid    = "";
                // keep only the last 10 records
                if (weightRecords.size() > 10)
                {
                    // Walks from the front and removes while more than ten remain, so the leading
                    // records go, e.g. 13 records lose the first 3 and keep the last 10. Removal
                    // is made on the list returned by getWeightRecords.
                    for (Iterator<WeightRecord> it = weightRecords.iterator(); it.hasNext();)
                    {
                        it.next();
                        if (weightRecords.size() > 10)
                        {
                            it.remove();
                        }
                    }
                }
                for (int i = 0; i < weightRecords.size(); i++)
                {
                    WeightRecord weightRecord = weightRecords.get(i);
                    String mdiff = "";
                    cusid = weightRecord.getCusId();
                    try
                    {
                        Date format = format1.parse(weightRecord.getRecordDate());
                        // "yyyy/MM/dd" puts the month at positions 5 to 6 and the day at 8 to 9,
                        // so substring(5, 10) yields "MM/dd".
                        mdiff = format2.format(format).substring(5, 10);
                    }
                    catch (ParseException ex)
                    {
                        // On parse failure the error is logged and the label stays "", but the
                        // point is still plotted at index i.
                        mLogService.postErrorMessage(weightRecord.getCusId(), "WeightChart->setData(ParseDate)->RecordDate(" + weightRecord.getRecordDate() + "):", null, ex);
                    }
                    xVals.add(mdiff);
                    // The x index i matches the label's position in xVals, since both lists grow
                    // once per record.
                    yVals.add(new Entry(Float.valueOf(String.valueOf(weightRecord.getWeight())), i));
                    if (maxValue < weightRecord.getWeight())
                    {
                        maxValue = weightRecord.getWeight();
                    }
                    if (minValue > weightRecord.getWeight())
                    {
                        minValue = weightRecord.getWeight();
                    }
                }
                //get the y ais and set your wished options
                YAxis leftAxis = mCombinedChart.getAxisLeft();
                // e.g. weights 8.5 and 12.0 give an axis maximum of 32.0; 8.5 - 20 is negative, so
                // the minimum becomes 0.
                leftAxis.setAxisMaxValue((float)(maxValue+20)); // Max value + 20 to ensure the chart show well
                if ((minValue-20) >= 0){ leftAxis.setAxisMinValue((float)(minValue-20)); } // Min value - 20 to ensure the chart show well
                else{ leftAxis.setAxisMinValue(0); }
                //To set the line dataset
                LineDataSet set1 = new LineDataSet(yVals, "");
                try
                {
                    set1.setDrawValues(true);
                    set1.setDrawCircleHole(true);
                    set1.setLineWidth(1.8f);
                    set1.setValueTextSize(10f);
                    // set the circle things
                    set1.setCircleRadius(2f);
                    set1.setCircleColor(ContextCompat.getColor(mContext,R.color.chart_color_blue2));
                    set1.setHighLightColor(Color.rgb(244, 117, 117));
                    set1.setColor(ContextCompat.getColor(mContext,R.color.chart_color_blue2));
                    set1.setDrawFilled(true);
                    set1.setFillColor(ContextCompat.getColor(mContext,R.color.chart_color_blue2));
                    set1.setFillAlpha(200);
                    set1.setDrawHorizontalHighlightIndicator(false);
                    set1.setHighlightEnabled(false);

                    // create a data object with the datasets
                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set1); // add the datasets

                    // The combined data and the line data share the same xVals labels.
                    CombinedData combinedData = new CombinedData(xVals);
                    LineData data = new LineData(xVals, dataSets);

                    combinedData.setData(data);

                    mCombinedChart.setData(combinedData);
                }
                catch (Exception ex)
                {
                    // cusid here is the id of the last record in the trimmed list.
                    mLogService.postErrorMessage(cusid, "WeightChart->setData:", null, ex);
                }
            }
        }

        @Override

        public void updateChart() {

        }

        @Override
        public boolean isCreateView() {
            return false;
        }

}
