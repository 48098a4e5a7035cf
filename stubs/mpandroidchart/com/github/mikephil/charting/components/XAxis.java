// Stand-in for MPAndroidChart 2.2.x: the x-axis settings. The plain stand-in chart draws no x-axis
// labels, so it ignores them.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;

import java.util.List;

public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM, BOTTOM_INSIDE
    }

    public void setPosition(XAxisPosition position) {
    }

    public void setLabelsToSkip(int count) {
    }

    public void setValueFormatter(XAxisValueFormatter formatter) {
    }

    public void setValues(List<String> values) {
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
    }
}
