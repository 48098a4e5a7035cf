/*
 * Holds one sleep response as Gson fills it: the JSON array under "Sleeps" becomes the record list
 * and the "SleepSummary" object becomes a SleepSummary, and both stay null when their key is
 * absent.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SleepReturnData implements Serializable {
    @SerializedName("Sleeps")
    private List<SleepRecord> sleepRecordList;

    @SerializedName("SleepSummary")
    private SleepSummary sleepSummary;

    public List<SleepRecord> getSleepRecordList() {
        return sleepRecordList;
    }

    public void setSleepRecordList(List<SleepRecord> sleepRecordList) {
        this.sleepRecordList = sleepRecordList;
    }

    public SleepSummary getSleepSummary() {
        return sleepSummary;
    }

    public void setSleepSummary(SleepSummary sleepSummary) {
        this.sleepSummary = sleepSummary;
    }
}
