/*
 * Describes one recorded activity as Gson reads it from JSON: scalar totals such as steps,
 * calories and times, plus two nested lists, ActHRLists holding ActHrRecord heart-rate samples and
 * ActStateLists holding state entries. The annotated fields match the payload keys exactly and
 * case-sensitively, so mixed-case keys like CusID, QryStartTime and ActHRLists must keep their
 * spelling. Two fields, aerobicHr and anaerobicHr, carry no annotation. The class computes nothing
 * and only stores and returns values.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ActivityRecord implements Serializable
{

    /**
     * Null rather than an empty list when the key is missing from the JSON, so iterate only after
     * a null check; Java serialization of this object also needs the list and its elements to be
     * serializable, which ActHrRecord is.
     */
    @SerializedName("ActHRLists")
    private List<ActHrRecord> actHrRecords;

    @SerializedName("ACTIVITY_ID")
    private String activityId;

    @SerializedName("ActStateLists")
    private List<ActStateRecord> actStateRecords;

    @SerializedName("AVG_HR")
    private int avgHr;

    @SerializedName("CALORIES")
    private int calories;

    @SerializedName("CusID")
    private String cusId;

    @SerializedName("CUSID_ON_DEVICE")
    private String cusIdOnDevice;

    @SerializedName("DEVICE_ID")
    private String deviceId;

    /**
     * Held as text rather than a number, unlike the int counters around it, so any arithmetic on
     * distance needs a parse step first.
     */
    @SerializedName("DISTANCE")
    private String distance;

    /**
     * Int fields such as this keep 0 when their key is absent, so 0 cannot tell a missing value
     * from a real zero.
     */
    @SerializedName("EFFECTIVE_TIME")
    private int effectiveTime;

    /**
     * Query window bounds, stored as raw strings exactly as received.
     */
    @SerializedName("QryEndTime")
    private String qryEndTime;

    @SerializedName("QryStartTime")
    private String qryStartTime;

    @SerializedName("START_TIME")
    private String startTime;

    @SerializedName("STEPS")
    private int steps;

    @SerializedName("TOTAL_ACTIVITY_TIME")
    private int totalActivityTime;

    @SerializedName("TOTAL_TIME")
    private int totalTime;

    private int aerobicHr;
    private int anaerobicHr;

    public List<ActHrRecord> getActHrRecords()
    {
        return actHrRecords;
    }

    public void setActHrRecords(List<ActHrRecord> actHrRecords)
    {
        this.actHrRecords = actHrRecords;
    }

    public String getActivityId()
    {
        return activityId;
    }

    public void setActivityId(String activityId)
    {
        this.activityId = activityId;
    }

    public List<ActStateRecord> getActStateRecords()
    {
        return actStateRecords;
    }

    public void setActStateRecords(List<ActStateRecord> actStateRecords)
    {
        this.actStateRecords = actStateRecords;
    }

    public int getAvgHr()
    {
        return avgHr;
    }

    public void setAvgHr(int avgHr)
    {
        this.avgHr = avgHr;
    }

    public int getCalories()
    {
        return calories;
    }

    public void setCalories(int calories)
    {
        this.calories = calories;
    }

    public String getCusId()
    {
        return cusId;
    }

    public void setCusId(String cusId)
    {
        this.cusId = cusId;
    }

    public String getCusIdOnDevice()
    {
        return cusIdOnDevice;
    }

    public void setCusIdOnDevice(String cusIdOnDevice)
    {
        this.cusIdOnDevice = cusIdOnDevice;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public String getDistance()
    {
        return distance;
    }

    public void setDistance(String distance)
    {
        this.distance = distance;
    }

    public int getEffectiveTime()
    {
        return effectiveTime;
    }

    public void setEffectiveTime(int effectiveTime)
    {
        this.effectiveTime = effectiveTime;
    }

    public String getQryEndTime()
    {
        return qryEndTime;
    }

    public void setQryEndTime(String qryEndTime)
    {
        this.qryEndTime = qryEndTime;
    }

    public String getQryStartTime()
    {
        return qryStartTime;
    }

    public void setQryStartTime(String qryStartTime)
    {
        this.qryStartTime = qryStartTime;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public int getSteps()
    {
        return steps;
    }

    public void setSteps(int steps)
    {
        this.steps = steps;
    }

    public int getTotalActivityTime()
    {
        return totalActivityTime;
    }

    public void setTotalActivityTime(int totalActivityTime)
    {
        this.totalActivityTime = totalActivityTime;
    }

    public int getTotalTime()
    {
        return totalTime;
    }

    public void setTotalTime(int totalTime)
    {
        this.totalTime = totalTime;
    }

    public int getAerobicHr()
    {
        return aerobicHr;
    }

    public void setAerobicHr(int aerobicHr)
    {
        this.aerobicHr = aerobicHr;
    }

    public int getAnaerobicHr()
    {
        return anaerobicHr;
    }

    public void setAnaerobicHr(int anaerobicHr)
    {
        this.anaerobicHr = anaerobicHr;
    }
}
