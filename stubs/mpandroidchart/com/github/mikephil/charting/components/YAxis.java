// Stand-in for MPAndroidChart 2.2.x: the y-axis settings.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private float mSpaceTop = 10f;
    private float mSpaceBottom = 10f;

    public YAxis(AxisDependency axisDependency) {
        mAxisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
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
