// Stand-in for SmartTable 2.2.0: a plain table view. It keeps its data and draws it as a grid of
// text: the title (the class' @SmartTable name, if not empty), column letters and row numbers (as
// the config says), a header row of the @SmartColumn names, and one row per object. The plain table
// does not zoom, so it ignores the zoom settings.
package com.bin.david.form.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.bin.david.form.annotation.SmartColumn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Draws the data as a fixed grid: each row splits the view's width evenly among its cells, and
 * onMeasure asks for the height of every row plus the title, so nothing scrolls. The library's
 * table, by contrast, can be dragged to scroll.
 */
public class SmartTable<T> extends View {

    private final TableConfig mConfig = new TableConfig();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private final float mRowHeight;
    private List<T> mData;
    private String mTableName;
    private final List<Field> mColumns = new ArrayList<>();

    public SmartTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mRowHeight = mTextPaint.getFontSpacing() * 2;
    }

    public TableConfig getConfig() {
        return mConfig;
    }

    public void setZoom(boolean zoom, float maxZoom, float minZoom) {
    }

    /** Shows these objects, one row each, in the columns their class' @SmartColumn fields give. */
    public void setData(List<T> data) {
        mData = data;
        mTableName = null;
        mColumns.clear();
        if (data != null && !data.isEmpty()) {
            Class<?> type = data.get(0).getClass();
            com.bin.david.form.annotation.SmartTable table = type.getAnnotation(com.bin.david.form.annotation.SmartTable.class);
            mTableName = table != null ? table.name() : null;
            for (Field field : type.getDeclaredFields()) {
                if (field.isAnnotationPresent(SmartColumn.class)) {
                    field.setAccessible(true);
                    mColumns.add(field);
                }
            }
            Collections.sort(mColumns, new Comparator<Field>() {
                @Override
                public int compare(Field a, Field b) {
                    return Integer.compare(a.getAnnotation(SmartColumn.class).id(), b.getAnnotation(SmartColumn.class).id());
                }
            });
        }
        requestLayout();
        invalidate();
    }

    private List<String[]> buildRows() {
        List<String[]> rows = new ArrayList<>();
        if (mColumns.isEmpty())
            return rows;
        int first = mConfig.isShowYSequence() ? 1 : 0;
        int count = first + mColumns.size();
        if (mConfig.isShowXSequence()) {
            String[] letters = new String[count];
            letters[0] = "";
            for (int c = 0; c < mColumns.size(); c++)
                letters[first + c] = String.valueOf((char) ('A' + c % 26));
            rows.add(letters);
        }
        String[] header = new String[count];
        header[0] = "";
        for (int c = 0; c < mColumns.size(); c++)
            header[first + c] = mColumns.get(c).getAnnotation(SmartColumn.class).name();
        rows.add(header);
        for (int r = 0; r < mData.size(); r++) {
            String[] row = new String[count];
            row[0] = String.valueOf(r + 1);
            for (int c = 0; c < mColumns.size(); c++) {
                try {
                    Object value = mColumns.get(c).get(mData.get(r));
                    row[first + c] = value != null ? String.valueOf(value) : "";
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            rows.add(row);
        }
        return rows;
    }

    private boolean hasTitle() {
        return mTableName != null && !mTableName.isEmpty();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int lines = buildRows().size() + (hasTitle() ? 1 : 0);
        int height = (int) Math.ceil(lines * mRowHeight) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<String[]> rows = buildRows();
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getPaddingTop();
        float textOffset = (mRowHeight - mTextPaint.ascent() - mTextPaint.descent()) / 2;
        if (hasTitle()) {
            canvas.drawText(mTableName, left + width / 2, top + textOffset, mTextPaint);
            top += mRowHeight;
        }
        for (String[] row : rows) {
            float cellWidth = width / row.length;
            for (int c = 0; c < row.length; c++) {
                float x = left + c * cellWidth;
                canvas.drawRect(x, top, x + cellWidth, top + mRowHeight, mLinePaint);
                canvas.drawText(row[c], x + cellWidth / 2, top + textOffset, mTextPaint);
            }
            top += mRowHeight;
        }
    }
}
