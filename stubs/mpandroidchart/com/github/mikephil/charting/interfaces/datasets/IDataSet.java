// Stand-in for MPAndroidChart 2.2.x: what a chart and its data read from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The entry at the given x-index, or null if the set has none there. */
    T getEntryForXIndex(int xIndex);

    float getYMin();

    float getYMax();

    int getColor();

    int getColor(int index);

    boolean isVisible();
}
