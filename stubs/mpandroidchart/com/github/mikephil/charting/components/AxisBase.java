// Stand-in for MPAndroidChart 2.2.x: the settings of an axis, its limit lines and its fixed range.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    private List<LimitLine> mLimitLines = new ArrayList<>();
    private float mAxisMaxValue = Float.NaN;
    private float mAxisMinValue = Float.NaN;

    // The plain stand-in chart draws no grid, axis lines or labels, so it ignores these settings.
    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public void setDrawLabels(boolean enabled) {
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
    }

    public void addLimitLine(LimitLine limitLine) {
        mLimitLines.add(limitLine);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public List<LimitLine> getLimitLines() {
        return mLimitLines;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    /** The fixed top of the axis, or NaN while the data decides it. */
    public float getAxisMaxValue() {
        return mAxisMaxValue;
    }

    public void resetAxisMaxValue() {
        mAxisMaxValue = Float.NaN;
    }

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    /** The fixed bottom of the axis, or NaN while the data decides it. */
    public float getAxisMinValue() {
        return mAxisMinValue;
    }

    public void resetAxisMinValue() {
        mAxisMinValue = Float.NaN;
    }
}
