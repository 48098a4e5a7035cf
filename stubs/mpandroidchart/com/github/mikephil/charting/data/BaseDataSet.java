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
    private List<Integer> mColors = new ArrayList<>();
    private boolean mVisible = true;

    /** The plain stand-in chart draws no legend, so it ignores the label. */
    public BaseDataSet(List<T> yVals, String label) {
        mYVals = yVals != null ? yVals : new ArrayList<T>();
        mColors.add(Color.rgb(140, 234, 255));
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

    // The plain stand-in chart draws no values and takes no taps, and scales every set to the left
    // axis, so it ignores these settings.
    public void setDrawValues(boolean enabled) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }

    public void setValueFormatter(ValueFormatter formatter) {
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
    }
}
