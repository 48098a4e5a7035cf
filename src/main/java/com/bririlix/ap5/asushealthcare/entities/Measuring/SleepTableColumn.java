/*
 * Holds one row for a table drawn by the SmartTable library. The row has four text cells, headed
 * 開始時間 (start time), 結束時間 (end time), ODI and T90, placed in the column order given by each
 * @SmartColumn id.
 */
package com.bririlix.ap5.asushealthcare.entities.Measuring;

import com.bin.david.form.annotation.SmartColumn;
import com.bin.david.form.annotation.SmartTable;

@SmartTable(name = "")
public class SleepTableColumn {

    /**
     * Every cell is a String, so numbers and times are turned into text before the setters are
     * called, and a cell that is never set stays null.
     */
    @SmartColumn(id = 1, name = "開始時間")
    private String startTime = null;
    @SmartColumn(id = 2, name = "結束時間")
    private String endTime = null;
    @SmartColumn(id = 3, name = "ODI")
    private String oDI = null;
    @SmartColumn(id = 4, name = "T90")
    private String t90 = null;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getODI() {
        return oDI;
    }

    public void setODI(String oDI) {
        this.oDI = oDI;
    }

    public String getT90() {
        return t90;
    }

    public void setT90(String t90) {
        this.t90 = t90;
    }

}
