// Stand-in for MPAndroidChart 2.2.x: a bar value, or a stack of values whose sum is the bar's value.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private float[] mVals;

    public BarEntry(float[] vals, int xIndex) {
        super(sum(vals), xIndex);
        mVals = vals;
    }

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }

    /** The stacked values, or null for a single-value bar. */
    public float[] getVals() {
        return mVals;
    }

    private static float sum(float[] vals) {
        float sum = 0f;
        for (float val : vals)
            sum += val;
        return sum;
    }
}
