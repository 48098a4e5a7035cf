/*
 * Maps one workout entry from JSON through Gson: calories, distance and its unit, duration, source
 * and type codes, the owning customer, and the create, modify, record, start and finish times.
 * Values are stored as received, with dates left as strings and counts as ints. The accessors only
 * copy values in and out, and Serializable lets the whole record travel as one value.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WorkoutRecord implements Serializable {
    /**
     * Gson's int mapping rejects a non-integral JSON number such as 12.5 with a syntax error, so
     * the value must arrive as a whole number; a missing key leaves 0.
     */
    @SerializedName("CAL_BURN")
    private int calBurn;
    @SerializedName("COMMENT")
    private String comment;
    @SerializedName("CREATE_DATE")
    private String createDate;
    @SerializedName("CusID")
    private String cusId;
    /**
     * The same int rule as the calorie count applies; the unit is a separate int code, and this
     * class converts nothing between units.
     */
    @SerializedName("DISTANCE")
    private int distance;
    @SerializedName("DISTANCE_UNIT")
    private int distanceUnit;
    @SerializedName("MODIFY_DATE")
    private String modifyDate;
    /**
     * All date and time fields are plain strings in whatever format the JSON carries, so comparing
     * or sorting them needs parsing elsewhere.
     */
    @SerializedName("RECORD_DATE")
    private String recordDate;
    @SerializedName("RECORD_FINISH_DATETIME")
    private String recordFinishDateTime;
    @SerializedName("RECORD_START_DATETIME")
    private String recordStartDateTime;
    /**
     * Duration arrives split into hours and minutes and nothing here combines them, so a caller
     * wanting one figure must add them itself; for example, 1 hour and 30 minutes gives 90
     * minutes.
     */
    @SerializedName("RECORD_TIME_LENGTH_HOUR")
    private int recordTimeLengthHour;
    @SerializedName("RECORD_TIME_LENGTH_MINUTE")
    private int recordTimeLengthMinute;
    @SerializedName("SOURCE_TYPE")
    private int sourceType;
    /**
     * The annotation value must match the JSON key exactly for Gson to fill this field.
     */
    @SerializedName("WORD_ID")
    private String wordId;
    /**
     * The numeric type code and its name come from separate keys and are not kept in step here;
     * setting one leaves the other unchanged.
     */
    @SerializedName("WORKOUT_TYPE")
    private int workoutType;
    @SerializedName("WORKOUT_TYPE_NAME")
    private String workoutTypeName;

    public int getCalBurn() {
        return calBurn;
    }

    public void setCalBurn(int calBurn) {
        this.calBurn = calBurn;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(int distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getRecordFinishDateTime() {
        return recordFinishDateTime;
    }

    public void setRecordFinishDateTime(String recordFinishDateTime) {
        this.recordFinishDateTime = recordFinishDateTime;
    }

    public String getRecordStartDateTime() {
        return recordStartDateTime;
    }

    public void setRecordStartDateTime(String recordStartDateTime) {
        this.recordStartDateTime = recordStartDateTime;
    }

    public int getRecordTimeLengthHour() {
        return recordTimeLengthHour;
    }

    public void setRecordTimeLengthHour(int recordTimeLengthHour) {
        this.recordTimeLengthHour = recordTimeLengthHour;
    }

    public int getRecordTimeLengthMinute() {
        return recordTimeLengthMinute;
    }

    public void setRecordTimeLengthMinute(int recordTimeLengthMinute) {
        this.recordTimeLengthMinute = recordTimeLengthMinute;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }

    public int getWorkoutType() {
        return workoutType;
    }

    public void setWorkoutType(int workoutType) {
        this.workoutType = workoutType;
    }

    public String getWorkoutTypeName() {
        return workoutTypeName;
    }

    public void setWorkoutTypeName(String workoutTypeName) {
        this.workoutTypeName = workoutTypeName;
    }
}
