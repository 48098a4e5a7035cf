// Stand-in for SmartTable 2.2.0: whether the table shows its column letters and row numbers.
package com.bin.david.form.core;

public class TableConfig {

    private boolean mShowXSequence = true;
    private boolean mShowYSequence = true;

    public TableConfig setShowXSequence(boolean showXSequence) {
        mShowXSequence = showXSequence;
        return this;
    }

    public boolean isShowXSequence() {
        return mShowXSequence;
    }

    public TableConfig setShowYSequence(boolean showYSequence) {
        mShowYSequence = showYSequence;
        return this;
    }

    public boolean isShowYSequence() {
        return mShowYSequence;
    }
}
