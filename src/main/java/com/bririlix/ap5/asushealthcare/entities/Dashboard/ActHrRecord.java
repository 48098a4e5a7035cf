/*
 * Holds one heart-rate reading of an activity as Gson maps it from JSON: the keys ACTIVITY_ID, HR
 * and RECORD_TIME fill the fields, and ActivityRecord collects these objects in its ActHRLists
 * list.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActHrRecord implements Serializable
{
    @SerializedName("ACTIVITY_ID")
    private String activityId;

    @SerializedName("HR")
    private int hr;

    /**
     * Kept as the raw text from the payload; nothing here parses it into a time.
     */
    @SerializedName("RECORD_TIME")
    private String recordTime;

    public String getActivityId()
    {
        return activityId;
    }

    public void setActivityId(String activityId)
    {
        this.activityId = activityId;
    }

    public int getHr()
    {
        return hr;
    }

    public void setHr(int hr)
    {
        this.hr = hr;
    }

    public String getRecordTime()
    {
        return recordTime;
    }

    public void setRecordTime(String recordTime)
    {
        this.recordTime = recordTime;
    }
}
