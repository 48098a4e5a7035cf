// Stand-in for MPAndroidChart 2.2.x: the y-axis settings.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        INSIDE_CHART
    }

    public enum AxisDependency {
        LEFT
    }

    private float mSpaceTop = 10f;
    private float mSpaceBottom = 10f;

    /** The plain stand-in chart draws no y-axis labels, so it ignores where they go. */
    public void setPosition(YAxisLabelPosition position) {
    }

    /** Room above the highest value, in percent of the value range, while no axis maximum is set. */
    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public float getSpaceTop() {
        return mSpaceTop;
    }

    /** Room below the lowest value, in percent of the value range, while no axis minimum is set. */
    public void setSpaceBottom(float percent) {
        mSpaceBottom = percent;
    }

    public float getSpaceBottom() {
        return mSpaceBottom;
    }
}
