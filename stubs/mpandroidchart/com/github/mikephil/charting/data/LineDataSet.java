// Stand-in for MPAndroidChart 2.2.x: entries drawn as a line, with its look settings kept.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.formatter.FillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends BaseDataSet<Entry> implements ILineDataSet {

    private float mLineWidth = 1f;
    private boolean mDrawFilled = false;
    private int mFillColor = Color.rgb(140, 234, 255);
    private int mFillAlpha = 85;
    private Drawable mFillDrawable;
    private FillFormatter mFillFormatter;
    private boolean mDrawHorizontalHighlightIndicator = true;
    private boolean mDrawVerticalHighlightIndicator = true;
    private int mHighLightColor = Color.rgb(255, 187, 115);
    private boolean mDrawCircles = true;
    private boolean mDrawCircleHole = true;
    private float mCircleRadius = 8f;
    private int mCircleColor = Color.rgb(140, 234, 255);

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

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }

    public boolean isDrawFilledEnabled() {
        return mDrawFilled;
    }

    public void setFillColor(int color) {
        mFillColor = color;
        mFillDrawable = null;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setFillAlpha(int alpha) {
        mFillAlpha = alpha;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setFillDrawable(Drawable drawable) {
        mFillDrawable = drawable;
    }

    public Drawable getFillDrawable() {
        return mFillDrawable;
    }

    public void setFillFormatter(FillFormatter formatter) {
        mFillFormatter = formatter;
    }

    public FillFormatter getFillFormatter() {
        return mFillFormatter;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlightIndicator = enabled;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        mDrawVerticalHighlightIndicator = enabled;
        mDrawHorizontalHighlightIndicator = enabled;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setDrawCircleHole(boolean enabled) {
        mDrawCircleHole = enabled;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }
}
