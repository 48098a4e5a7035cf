package com.bririlix.ap5.asushealthcare.chart;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.entities.Rank.StepNormalCurveInfo;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.uiwidget.ChartMarkerView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

/**
 * Draws the bell curve of the step totals of the user's age and sex group over three charts laid
 * side by side: each shows one third of the curve (from 3 standard deviations below the average to
 * 3 above). The third that holds the user is drawn green with a dot at the user's place, the others
 * gray. The user's place is read off the group's 10%..90% threshold steps; without curve info, or
 * without thresholds, the curve is drawn gray with no dot.
 */
public class NormalDistributonChart implements IChart {

    // curve points at z = -3.0, -2.9, ..., 3.0; each chart shows SEGMENT_POINTS steps of them and
    // shares its edge point with the next chart
    private static final int POINT_COUNT = 61;
    private static final int SEGMENT_POINTS = 20;

    private Context mContext;
    private CombinedChart[] mCombinedCharts;
    private StepNormalCurveInfo mStepNormalCurveInfo;
    private LogService mLogService;
    private boolean isCreateView = true;

    public NormalDistributonChart(Context context, CombinedChart combinedChart1, CombinedChart combinedChart2, CombinedChart combinedChart3, StepNormalCurveInfo stepNormalCurveInfo) {
        mContext = context;
        mCombinedCharts = new CombinedChart[]{combinedChart1, combinedChart2, combinedChart3};
        mStepNormalCurveInfo = stepNormalCurveInfo;
        mLogService = new LogService();
    }

    @Override
    public void updateChart() {

    }

    @Override
    public void createView() {
        for (CombinedChart combinedChart : mCombinedCharts) {
            combinedChart.setDescription("");
            combinedChart.setTouchEnabled(false);
            combinedChart.setDragEnabled(false);
            combinedChart.setScaleEnabled(false);
            combinedChart.setPinchZoom(false);
            combinedChart.setDrawGridBackground(false);
            combinedChart.setHighlightPerTapEnabled(false);
            // no margins, so the three thirds of the curve join up
            combinedChart.setViewPortOffsets(0, 0, 0, 0);

            XAxis xAxis = combinedChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(true);
            xAxis.setDrawLabels(false);

            YAxis leftAxis = combinedChart.getAxisLeft();
            leftAxis.removeAllLimitLines();
            leftAxis.setDrawGridLines(false);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setDrawLabels(false);
            // same scale in all three charts, with headroom above the peak for the dot
            leftAxis.setAxisMinValue(0);
            leftAxis.setAxisMaxValue(density(0) * 1.25f);

            combinedChart.getAxisRight().setEnabled(false);
            combinedChart.getLegend().setEnabled(false);
        }

        setData();
        for (CombinedChart combinedChart : mCombinedCharts)
            combinedChart.animateX(1000);
    }

    @Override
    public void setData() {
        float[] curve = new float[POINT_COUNT];
        float[] cumulative = new float[POINT_COUNT];
        float total = 0;
        for (int i = 0; i < POINT_COUNT; i++) {
            curve[i] = density(-3f + i * 0.1f);
            total += curve[i];
            cumulative[i] = total;
        }

        // the curve point whose share of the area to its left first reaches the user's percentile
        int userIndex = -1;
        float percentile = getUserPercentile();
        if (percentile >= 0) {
            for (int i = 0; i < POINT_COUNT && userIndex < 0; i++) {
                if (cumulative[i] / total * 100 >= percentile)
                    userIndex = i;
            }
        }
        isCreateView = mStepNormalCurveInfo != null;

        try {
            for (int c = 0; c < mCombinedCharts.length; c++) {
                int start = c * SEGMENT_POINTS;
                ArrayList<String> xVals = new ArrayList<>();
                ArrayList<Entry> yVals = new ArrayList<>();
                for (int i = start; i <= start + SEGMENT_POINTS; i++) {
                    xVals.add("");
                    yVals.add(new Entry(curve[i], i - start));
                }
                // a shared edge point belongs to the chart on its left, except the last point
                boolean hasUser = userIndex >= start && (userIndex < start + SEGMENT_POINTS || c == mCombinedCharts.length - 1);
                int color = ContextCompat.getColor(mContext, hasUser ? R.color.chart_color_green : R.color.chart_color_gray);

                LineDataSet set1 = new LineDataSet(yVals, "");
                set1.setDrawValues(false);
                set1.setDrawCircles(false);
                set1.setLineWidth(1.8f);
                set1.setColor(color);
                set1.setDrawFilled(true);
                set1.setFillColor(color);
                set1.setFillAlpha(190);
                set1.setHighlightEnabled(false);
                set1.setDrawHorizontalHighlightIndicator(false);

                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1);
                CombinedData combinedData = new CombinedData(xVals);
                LineData data = new LineData(xVals, dataSets);
                combinedData.setData(data);

                CombinedChart combinedChart = mCombinedCharts[c];
                if (hasUser) {
                    ChartMarkerView mv = new ChartMarkerView(mContext, R.layout.marker_view, "NormalDistribution");
                    combinedChart.setMarkerView(mv);
                    combinedChart.highlightValues(new Highlight[]{new Highlight(userIndex - start, 0)});
                } else {
                    combinedChart.highlightValues(null);
                }
                combinedChart.setData(combinedData);
                combinedChart.invalidate();
            }
        } catch (Exception ex) {
            mLogService.postErrorMessage(mStepNormalCurveInfo != null ? mStepNormalCurveInfo.getCusId() : null, "NormalDistributonChart->setData():", null, ex);
        }
    }

    // Percentile (0..100) of the user's step total in the group, interpolated between the 10%..90%
    // threshold steps; -1 without curve info or thresholds.
    private float getUserPercentile() {
        if (mStepNormalCurveInfo == null || mStepNormalCurveInfo.getNintyPercentThresholdStep() <= 0)
            return -1;
        int[] thresholds = {
                mStepNormalCurveInfo.getTenPercentThresholdStep(),
                mStepNormalCurveInfo.getTwentyPercentThresholdStep(),
                mStepNormalCurveInfo.getThirtyPercentThresholdStep(),
                mStepNormalCurveInfo.getFourtyPercentThresholdStep(),
                mStepNormalCurveInfo.getFiftyPercentThresholdStep(),
                mStepNormalCurveInfo.getSixtyPercentThresholdStep(),
                mStepNormalCurveInfo.getSeventyPercentThresholdStep(),
                mStepNormalCurveInfo.getEightyPercentThresholdStep(),
                mStepNormalCurveInfo.getNintyPercentThresholdStep()};
        int steps = mStepNormalCurveInfo.getUserTotalStep();
        int lowerStep = 0;
        float lowerPercent = 0;
        for (int k = 0; k < thresholds.length; k++) {
            if (steps <= thresholds[k]) {
                int span = thresholds[k] - lowerStep;
                return span > 0 ? lowerPercent + 10f * (steps - lowerStep) / span : lowerPercent;
            }
            lowerStep = thresholds[k];
            lowerPercent = (k + 1) * 10;
        }
        // above the 90% threshold: the rest of the way to 100 as the total grows
        return 90f + 10f * (steps - lowerStep) / steps;
    }

    // standard normal density at z
    private static float density(float z) {
        return (float) (Math.exp(-z * z / 2) / Math.sqrt(2 * Math.PI));
    }

    @Override
    public boolean isCreateView() {
        return isCreateView;
    }
}
