// Stand-in for MPAndroidChart 2.2.x: a data set drawn as bars.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {

    /** Space between bars, in percent of the room one x-index has. */
    float getBarSpacePercent();
}
