/*
 * Adds baby averages for heart rate, breathing and temperature, plus their interval, to the
 * summary fields it inherits, and Gson maps the inherited fields and its own from the same JSON
 * object.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BabySummaryReturnData extends CommonStatisticSummary implements Serializable {
    /**
     * Declared as a double, so a fractional value such as 72.5 is kept, while the int heartRate
     * inherited under the HeartRate key holds a separate value.
     */
    @SerializedName("AvgHR")
    private double avgHr;
    @SerializedName("Interval")
    private String interval;
    @SerializedName("AvgBR")
    private double avgBr;
    @SerializedName("AvgTEMP")
    private double avgTemp;

    public double getAvgBr() {
        return avgBr;
    }

    public void setAvgBr(double avgBr) {
        this.avgBr = avgBr;
    }

    public double getAvgHr() {
        return avgHr;
    }

    public void setAvgHr(double avgHr) {
        this.avgHr = avgHr;
    }

    public double getAvgTemp() {
        return avgTemp;
    }

    public void setAvgTemp(double avgTemp) {
        this.avgTemp = avgTemp;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }
}
