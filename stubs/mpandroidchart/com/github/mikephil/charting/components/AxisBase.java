// Stand-in for MPAndroidChart 2.2.x: the settings of an axis, its limit lines and its fixed range.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private DashPathEffect mGridDashPathEffect;
    private List<LimitLine> mLimitLines = new ArrayList<>();
    private float mAxisMaxValue = Float.NaN;
    private float mAxisMinValue = Float.NaN;

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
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

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    /** The fixed bottom of the axis, or NaN while the data decides it. */
    public float getAxisMinValue() {
        return mAxisMinValue;
    }
}
