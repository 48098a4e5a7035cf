/*
 * Builds one temperature entry for a customer, with Gson writing its fields as JSON under the
 * annotated keys; besides RECORD_DATE it also carries MODIFY_DATE and SelectedDate, all three as
 * preformatted strings.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddTemperaturePostParams implements Serializable
{
    /**
     * String fields left unset stay null, and Gson's default output leaves null fields out of the
     * JSON. sourceType and temperature always appear, as 0 and 0.0 if never set.
     */
    @SerializedName("COMMENT")
    private String comment;
    @SerializedName("CusID")
    private String cusId;
    @SerializedName("MODIFY_DATE")
    private String modifyDate;
    @SerializedName("RECORD_DATE")
    private String recordDate;
    @SerializedName("SelectedDate")
    private String selectedDate;
    @SerializedName("SOURCE_TYPE")
    private int sourceType;
    /**
     * Held as a double so fractional readings such as 36.6 are kept, whereas the blood-pressure
     * values elsewhere are whole ints.
     */
    @SerializedName("TEMPERATURE")
    private double temperature;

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

    public double getTemperature()
    {
        return temperature;
    }

    public void setTemperature(double temperature)
    {
        this.temperature = temperature;
    }

    public String getModifyDate()
    {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate)
    {
        this.modifyDate = modifyDate;
    }

    public String getSelectedDate()
    {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate)
    {
        this.selectedDate = selectedDate;
    }
}
