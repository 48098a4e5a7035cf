// Stand-in for MPAndroidChart 2.2.x: the settings shared by line and bar data sets. The set keeps
// the very list of entries it was given, so changes to that list show after notifyDataChanged.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataSet<T extends Entry> implements IDataSet<T> {

    protected List<T> mYVals;
    private String mLabel;
    private List<Integer> mColors = new ArrayList<>();
    private boolean mVisible = true;
    private boolean mDrawValues = true;
    private boolean mHighlightEnabled = true;
    private float mValueTextSize = 17f;
    private int mValueTextColor = Color.BLACK;
    private ValueFormatter mValueFormatter;
    private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

    public BaseDataSet(List<T> yVals, String label) {
        mYVals = yVals != null ? yVals : new ArrayList<T>();
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getYVals() {
        return mYVals;
    }

    @Override
    public String getLabel() {
        return mLabel;
    }

    @Override
    public int getEntryCount() {
        return mYVals.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return mYVals.get(index);
    }

    @Override
    public T getEntryForXIndex(int xIndex) {
        for (T entry : mYVals) {
            if (entry.getXIndex() == xIndex)
                return entry;
        }
        return null;
    }

    @Override
    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (T entry : mYVals)
            min = Math.min(min, entry.getVal());
        return mYVals.isEmpty() ? 0f : min;
    }

    @Override
    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (T entry : mYVals)
            max = Math.max(max, entry.getVal());
        return mYVals.isEmpty() ? 0f : max;
    }

    public void setColor(int color) {
        mColors.clear();
        mColors.add(color);
    }

    /** Uses the given colours in turn, each with the given alpha (0-255). */
    public void setColors(int[] colors, int alpha) {
        mColors.clear();
        for (int color : colors)
            mColors.add(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public List<Integer> getColors() {
        return mColors;
    }

    @Override
    public int getColor() {
        return mColors.get(0);
    }

    @Override
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    @Override
    public boolean isVisible() {
        return mVisible;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return mDrawValues;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public boolean isHighlightEnabled() {
        return mHighlightEnabled;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }

    @Override
    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return mAxisDependency;
    }
}
