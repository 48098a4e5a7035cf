// Stand-in for MPAndroidChart 2.2.x: entries drawn as a line of the set's colour and width.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends BaseDataSet<Entry> implements ILineDataSet {

    private float mLineWidth = 1f;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    @Override
    public float getLineWidth() {
        return mLineWidth;
    }

    // The plain stand-in chart draws no fill, highlight indicators or circles, so it ignores these
    // settings.
    public void setDrawFilled(boolean filled) {
    }

    public void setFillColor(int color) {
    }

    public void setFillAlpha(int alpha) {
    }

    public void setFillDrawable(Drawable drawable) {
    }

    public void setFillFormatter(FillFormatter formatter) {
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
    }

    public void setDrawHighlightIndicators(boolean enabled) {
    }

    public void setHighLightColor(int color) {
    }

    public void setDrawCircles(boolean enabled) {
    }

    public void setDrawCircleHole(boolean enabled) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setCircleColor(int color) {
    }
}
