// Stand-in for MPAndroidChart 2.2.x: entries drawn as bars (stacked where an entry holds several values).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends BaseDataSet<BarEntry> implements IBarDataSet {

    private float mBarSpace = 15f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setBarSpacePercent(float percent) {
        mBarSpace = percent;
    }

    @Override
    public float getBarSpacePercent() {
        return mBarSpace;
    }
}
