/*
 * Formats chart values as whole numbers by truncating the float toward zero, so 72.8 shows as "72"
 * and -3.6 as "-3".
 */
package com.bririlix.ap5.asushealthcare.uiwidget;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class ChartFormmater implements ValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
        return "" + (int) value;
    }
}
