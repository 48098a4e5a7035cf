/*
 * Holds vital-sign results for one device and customer as Gson reads them from JSON: averages,
 * minimums and maximums of breathing rate, heart rate and temperature. It also holds lists of
 * BreatheRecord, HeartRateRecord and BabyTempRecord summaries for the interval given. The class
 * only holds and returns values; none of the averages or extremes is computed from the lists here.
 * Any list whose key is missing stays null rather than empty.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BabyDailyInfoReturnData implements Serializable
{
    /**
     * Averages are doubles, so values such as 72.5 are kept whole, while the matching MinBR/MaxBR
     * and MinHR/MaxHR are ints.
     */
    @SerializedName("AvgBR")
    private double avgBr;

    @SerializedName("AvgHR")
    private double avgHr;

    @SerializedName("AvgTEMP")
    private double avgTemp;

    /**
     * Element types differ per vital sign: BreatheRecord here and HeartRateRecord below.
     */
    @SerializedName("BRSummaries")
    private List<BreatheRecord> brSummaries;

    @SerializedName("CusID")
    private String cusId;

    @SerializedName("DEVICE_ID")
    private String deviceId;

    @SerializedName("HRSummaries")
    private List<HeartRateRecord> hrSummaries;

    /**
     * Interval kept as an opaque string; its format is not checked here.
     */
    @SerializedName("INTERVAL")
    private String interval;

    /**
     * Gson reads these into int, so a whole number written as 130.0 still parses, but a fractional
     * value such as 130.5 makes the whole parse fail rather than being rounded.
     */
    @SerializedName("MaxBR")
    private int maxBr;

    @SerializedName("MaxHR")
    private int maxHr;

    /**
     * Temperature extremes stay doubles, unlike the int breathing and heart-rate extremes, so a
     * value like 37.2 parses.
     */
    @SerializedName("MaxTEMP")
    private double maxTemp;

    @SerializedName("MinBR")
    private int minBr;

    @SerializedName("MinHR")
    private int minHr;

    @SerializedName("MinTEMP")
    private double minTemp;

    /**
     * Two separate temperature lists of the same element type, one under TEMPMinSummaries and one
     * under TEMPSummaries, so callers must pick the matching getter.
     */
    @SerializedName("TEMPMinSummaries")
    private List<BabyTempRecord> tempMinSummaries;

    @SerializedName("TEMPSummaries")
    private List<BabyTempRecord> tempSummaries;


    public List<BreatheRecord> getBrSummaries()
    {
        return brSummaries;
    }

    public void setBrSummaries(List<BreatheRecord> brSummaries)
    {
        this.brSummaries = brSummaries;
    }

    public String getCusId()
    {
        return cusId;
    }

    public void setCusId(String cusId)
    {
        this.cusId = cusId;
    }

    public List<HeartRateRecord> getHrSummaries()
    {
        return hrSummaries;
    }

    public void setHrSummaries(List<HeartRateRecord> hrSummaries)
    {
        this.hrSummaries = hrSummaries;
    }

    public String getInterval()
    {
        return interval;
    }

    public void setInterval(String interval)
    {
        this.interval = interval;
    }

    public List<BabyTempRecord> getTempSummaries()
    {
        return tempSummaries;
    }

    public void setTempSummaries(List<BabyTempRecord> tempSummaries)
    {
        this.tempSummaries = tempSummaries;
    }

    public List<BabyTempRecord> getTempMinSummaries()
    {
        return tempMinSummaries;
    }

    public void setTempMinSummaries(List<BabyTempRecord> tempMinSummaries)
    {
        this.tempMinSummaries = tempMinSummaries;
    }

    public double getAvgBr()
    {
        return avgBr;
    }

    public void setAvgBr(double avgBr)
    {
        this.avgBr = avgBr;
    }

    public double getAvgHr()
    {
        return avgHr;
    }

    public void setAvgHr(double avgHr)
    {
        this.avgHr = avgHr;
    }

    public double getAvgTemp()
    {
        return avgTemp;
    }

    public void setAvgTemp(double avgTemp)
    {
        this.avgTemp = avgTemp;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public int getMaxBr()
    {
        return maxBr;
    }

    public void setMaxBr(int maxBr)
    {
        this.maxBr = maxBr;
    }

    public int getMaxHr()
    {
        return maxHr;
    }

    public void setMaxHr(int maxHr)
    {
        this.maxHr = maxHr;
    }

    public double getMaxTemp()
    {
        return maxTemp;
    }

    public void setMaxTemp(double maxTemp)
    {
        this.maxTemp = maxTemp;
    }

    public int getMinBr()
    {
        return minBr;
    }

    public void setMinBr(int minBr)
    {
        this.minBr = minBr;
    }

    public int getMinHr()
    {
        return minHr;
    }

    public void setMinHr(int minHr)
    {
        this.minHr = minHr;
    }

    public double getMinTemp()
    {
        return minTemp;
    }

    public void setMinTemp(double minTemp)
    {
        this.minTemp = minTemp;
    }
}
