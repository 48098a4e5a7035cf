/*
 * Carries aggregate activity figures, average heart rate plus total calories, effective time and
 * total time, as Gson fills them from the AVG_HR and TOTAL_* JSON keys; it only stores values and
 * derives none of them.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivitySummary implements Serializable
{
    /**
     * An absent key leaves the int at 0, which readers cannot tell apart from a true zero total.
     */
    @SerializedName("AVG_HR")
    private int avgHr;

    @SerializedName("TOTAL_CALORIES")
    private int totalCalories;

    @SerializedName("TOTAL_EFFECTIVE_TIME")
    private int totalEffectiveTime;

    @SerializedName("TOTAL_TIME")
    private int totalTime;

    public int getAvgHr()
    {
        return avgHr;
    }

    public void setAvgHr(int avgHr)
    {
        this.avgHr = avgHr;
    }

    public int getTotalCalories()
    {
        return totalCalories;
    }

    public void setTotalCalories(int totalCalories)
    {
        this.totalCalories = totalCalories;
    }

    public int getTotalEffectiveTime()
    {
        return totalEffectiveTime;
    }

    public void setTotalEffectiveTime(int totalEffectiveTime)
    {
        this.totalEffectiveTime = totalEffectiveTime;
    }

    public int getTotalTime()
    {
        return totalTime;
    }

    public void setTotalTime(int totalTime)
    {
        this.totalTime = totalTime;
    }
}
