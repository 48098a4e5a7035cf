// Stand-in for MPAndroidChart 2.2.x: a chart with x and y axes. It draws bars, then lines (a polyline
// per visible line data set), then the left axis' limit lines as horizontal lines, then the marker
// view at each highlighted value. The x-indices are spread evenly from edge to edge (with half an
// index to spare at each side when there are bars); values are scaled between the left axis'
// minimum and maximum (fixed ones where set, else the data's range plus the axis' spaces).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Unlike the library, every data set is scaled on the left axis alone: the right axis is kept but
 * its range and limit lines are never used, and highlighted values get only the marker view,
 * without the library's highlight lines.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private float[] mViewPortOffsets;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mContent = new RectF();
    private float mYMin;
    private float mYMax;
    private float mXMin;
    private float mSlot;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    // The plain stand-in chart takes no gestures and draws no grid background, so it ignores these
    // settings.
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /** Fixes the room (in pixels) between the view's edges and the drawing area. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mViewPortOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    /** The top of the value range the chart shows. */
    public float getYChartMax() {
        // The library returns the larger of the left and right axes' maxima; this stub reads the
        // left axis only.
        calcYRange();
        return mYMax;
    }

    private void calcYRange() {
        float min = mData != null ? mData.getYMin() : 0f;
        float max = mData != null ? mData.getYMax() : 0f;
        float range = max - min;
        mYMin = Float.isNaN(mAxisLeft.getAxisMinValue()) ? min - range * mAxisLeft.getSpaceBottom() / 100f : mAxisLeft.getAxisMinValue();
        mYMax = Float.isNaN(mAxisLeft.getAxisMaxValue()) ? max + range * mAxisLeft.getSpaceTop() / 100f : mAxisLeft.getAxisMaxValue();
        if (mYMax <= mYMin)
            mYMax = mYMin + 1f;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float defaultOffset = Utils.convertDpToPixel(10f);
        float[] offsets = mViewPortOffsets != null ? mViewPortOffsets : new float[]{defaultOffset, defaultOffset, defaultOffset, defaultOffset};
        mContent.set(getPaddingLeft() + offsets[0], getPaddingTop() + offsets[1],
                getWidth() - getPaddingRight() - offsets[2], getHeight() - getPaddingBottom() - offsets[3]);
        calcYRange();
        List<? extends IDataSet<? extends Entry>> sets = mData.getDataSets();
        int xCount = mData.getXValCount();
        boolean hasBars = false;
        for (IDataSet<? extends Entry> set : sets) {
            hasBars |= set instanceof IBarDataSet;
            for (int i = 0; i < set.getEntryCount(); i++)
                xCount = Math.max(xCount, set.getEntryForIndex(i).getXIndex() + 1);
        }
        mXMin = hasBars ? -0.5f : 0f;
        mSlot = mContent.width() / Math.max(hasBars ? xCount : xCount - 1, 1);

        canvas.save();
        canvas.clipRect(mContent);
        for (IDataSet<? extends Entry> set : sets) {
            if (set instanceof IBarDataSet && set.isVisible())
                drawBars(canvas, (IBarDataSet) set);
        }
        for (IDataSet<? extends Entry> set : sets) {
            if (set instanceof ILineDataSet && set.isVisible())
                drawLine(canvas, (ILineDataSet) set);
        }
        for (LimitLine limitLine : mAxisLeft.getLimitLines()) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(limitLine.getLineColor());
            mPaint.setStrokeWidth(Utils.convertDpToPixel(limitLine.getLineWidth()));
            mPaint.setPathEffect(limitLine.getDashPathEffect());
            float y = toPixelY(limitLine.getLimit());
            canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            mPaint.setPathEffect(null);
        }
        canvas.restore();
        drawMarkers(canvas);
    }

    private void drawBars(Canvas canvas, IBarDataSet set) {
        float halfWidth = mSlot * (1f - set.getBarSpacePercent() / 100f) / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            BarEntry entry = set.getEntryForIndex(i);
            float x = toPixelX(entry.getXIndex());
            float[] vals = entry.getVals() != null ? entry.getVals() : new float[]{entry.getVal()};
            float base = Math.max(mYMin, Math.min(0f, mYMax));
            for (int k = 0; k < vals.length; k++) {
                mPaint.setColor(set.getColor(entry.getVals() != null ? k : i));
                float top = toPixelY(base + vals[k]);
                float bottom = toPixelY(base);
                canvas.drawRect(x - halfWidth, Math.min(top, bottom), x + halfWidth, Math.max(top, bottom), mPaint);
                // Stacked parts add on here in order, so a negative part lowers the parts after
                // it; the library stacks positive parts up from zero and negative parts down from
                // zero separately.
                base += vals[k];
            }
        }
    }

    private void drawLine(Canvas canvas, ILineDataSet set) {
        Path path = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry entry = set.getEntryForIndex(i);
            if (i == 0)
                path.moveTo(toPixelX(entry.getXIndex()), toPixelY(entry.getVal()));
            else
                path.lineTo(toPixelX(entry.getXIndex()), toPixelY(entry.getVal()));
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getColor());
        mPaint.setStrokeWidth(Utils.convertDpToPixel(set.getLineWidth()));
        // Only the polyline is drawn; the library also draws a circle at each entry by default,
        // and cubic or filled lines when set.
        canvas.drawPath(path, mPaint);
    }

    private void drawMarkers(Canvas canvas) {
        MarkerView markerView = getMarkerView();
        Highlight[] highs = getHighlighted();
        if (markerView == null || highs == null)
            return;
        for (Highlight high : highs) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(high.getDataSetIndex());
            Entry entry = set != null && set.isVisible() ? set.getEntryForXIndex(high.getXIndex()) : null;
            if (entry == null)
                continue;
            markerView.refreshContent(entry, high);
            markerView.draw(canvas, toPixelX(entry.getXIndex()), toPixelY(entry.getVal()));
        }
    }

    private float toPixelX(int xIndex) {
        return mContent.left + (xIndex - mXMin) * mSlot;
    }

    private float toPixelY(float value) {
        return mContent.bottom - (value - mYMin) / (mYMax - mYMin) * mContent.height();
    }
}
