/*
 * Collects one blood-pressure entry for the customer in cusId: systolic and diastolic values,
 * heart rate, record date, source type and comment. Gson turns the fields into JSON under the
 * upper-case keys in each annotation.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddBloodPressurePostParams implements Serializable
{
    @SerializedName("COMMENT")
    private String comment;
    @SerializedName("CusID")
    private String cusId;
    /**
     * Unset int fields go out as 0 rather than being omitted, since Gson writes primitive fields
     * whatever their value, so set every reading before sending.
     */
    @SerializedName("DIASTOL")
    private int diastol;
    @SerializedName("HEART_RATE")
    private int heartRate;
    /**
     * Date sent as a preformatted string; this class applies no format check.
     */
    @SerializedName("RECORD_DATE")
    private String recordDate;
    @SerializedName("SOURCE_TYPE")
    private int sourceType;
    @SerializedName("SYSTOL")
    private int systol;

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public String getCusId()
    {
        return cusId;
    }

    public void setCusId(String cusId)
    {
        this.cusId = cusId;
    }

    public int getDiastol()
    {
        return diastol;
    }

    public void setDiastol(int diastol)
    {
        this.diastol = diastol;
    }

    public int getHeartRate()
    {
        return heartRate;
    }

    public void setHeartRate(int heartRate)
    {
        this.heartRate = heartRate;
    }

    public String getRecordDate()
    {
        return recordDate;
    }

    public void setRecordDate(String recordDate)
    {
        this.recordDate = recordDate;
    }

    public int getSourceType()
    {
        return sourceType;
    }

    public void setSourceType(int sourceType)
    {
        this.sourceType = sourceType;
    }

    public int getSystol()
    {
        return systol;
    }

    public void setSystol(int systol)
    {
        this.systol = systol;
    }
}
