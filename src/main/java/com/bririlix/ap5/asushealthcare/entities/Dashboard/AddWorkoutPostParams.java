/*
 * Gathers one workout entry: calories burned, distance with its unit code, workout type, source
 * type, start and finish times, record date and comment. Gson writes it as JSON using the
 * upper-case keys in the annotations.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddWorkoutPostParams implements Serializable
{
    /**
     * Calories and distance are doubles here, so fractional amounts survive, whereas
     * ActivityRecord reads distance back as a string and calories as an int.
     */
    @SerializedName("CAL_BURN")
    private double calBurn;
    @SerializedName("COMMENT")
    private String comment;
    /**
     * Field and accessors spell the id as cusID, unlike the cusId used by the other classes, so
     * callers use getCusID and setCusID; the JSON key is CusID either way.
     */
    @SerializedName("CusID")
    private String cusID;
    @SerializedName("DISTANCE")
    private double distance;
    /**
     * The unit is an int code whose meanings are not defined in this class; distance only makes
     * sense together with it.
     */
    @SerializedName("DISTANCE_UNIT")
    private int distanceUnit;
    @SerializedName("RECORD_DATE")
    private String recordDate;
    /**
     * Start and finish are independent strings; nothing here checks that the finish comes after
     * the start.
     */
    @SerializedName("RECORD_FINISH_DATETIME")
    private String recordFinishDateTime;
    @SerializedName("RECORD_START_DATETIME")
    private String recordStartDateTime;
    @SerializedName("SOURCE_TYPE")
    private int sourceType;
    @SerializedName("WORKOUT_TYPE")
    private int workoutType;

    public double getCalBurn()
    {
        return calBurn;
    }

    public void setCalBurn(double calBurn)
    {
        this.calBurn = calBurn;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public String getCusID()
    {
        return cusID;
    }

    public void setCusID(String cusID)
    {
        this.cusID = cusID;
    }

    public double getDistance()
    {
        return distance;
    }

    public void setDistance(double distance)
    {
        this.distance = distance;
    }

    public int getDistanceUnit()
    {
        return distanceUnit;
    }

    public void setDistanceUnit(int distanceUnit)
    {
        this.distanceUnit = distanceUnit;
    }

    public String getRecordDate()
    {
        return recordDate;
    }

    public void setRecordDate(String recordDate)
    {
        this.recordDate = recordDate;
    }

    public String getRecordFinishDateTime()
    {
        return recordFinishDateTime;
    }

    public void setRecordFinishDateTime(String recordFinishDateTime)
    {
        this.recordFinishDateTime = recordFinishDateTime;
    }

    public String getRecordStartDateTime()
    {
        return recordStartDateTime;
    }

    public void setRecordStartDateTime(String recordStartDateTime)
    {
        this.recordStartDateTime = recordStartDateTime;
    }

    public int getSourceType()
    {
        return sourceType;
    }

    public void setSourceType(int sourceType)
    {
        this.sourceType = sourceType;
    }

    public int getWorkoutType()
    {
        return workoutType;
    }

    public void setWorkoutType(int workoutType)
    {
        this.workoutType = workoutType;
    }
}
