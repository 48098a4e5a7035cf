// Stand-in for MPAndroidChart 2.2.x: a plain chart view. It keeps the data, components, marker and
// highlights it is given and draws them in onDraw (without animation, gestures, labels or values);
// without data it shows the no-data text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

public abstract class Chart<T extends ChartData<?>> extends ViewGroup {

    /** Which paint setPaint replaces: the one of the no-data text. */
    public static final int PAINT_INFO = 7;

    protected T mData;
    private String mNoDataText = "No chart data available.";
    private Paint mInfoPaint;
    private final XAxis mXAxis = new XAxis();
    private final Legend mLegend = new Legend();
    private MarkerView mMarkerView;
    private Highlight[] mIndicesToHighlight;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        Utils.init(context);
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void setPaint(Paint paint, int which) {
        if (which == PAINT_INFO)
            mInfoPaint = paint;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    // The plain stand-in chart draws no description and takes no touches, so it ignores these settings.
    public void setDescription(String description) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setDragDecelerationEnabled(boolean enabled) {
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    public MarkerView getMarkerView() {
        return mMarkerView;
    }

    /** Marks these values; the marker view is drawn at each of them. Null clears the marks. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    /** Draws at once: the plain chart does not animate. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // a chart has no child views to place
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            String[] lines = mNoDataText.split("\n");
            float lineHeight = mInfoPaint.getFontSpacing();
            float y = getHeight() / 2f - lineHeight * (lines.length - 1) / 2f;
            for (String line : lines) {
                canvas.drawText(line, getWidth() / 2f, y, mInfoPaint);
                y += lineHeight;
            }
            return;
        }
        drawChart(canvas);
    }

    /** Draws the data, which is set and not empty. */
    protected abstract void drawChart(Canvas canvas);
}
