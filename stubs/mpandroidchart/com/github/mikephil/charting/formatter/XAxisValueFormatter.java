// Stand-in for MPAndroidChart 2.2.x: formats the label of an x-axis value.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.utils.ViewPortHandler;

public interface XAxisValueFormatter {

    String getXValue(String original, int index, ViewPortHandler viewPortHandler);
}
