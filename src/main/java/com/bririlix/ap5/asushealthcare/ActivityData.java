/*
 * Mutable holder for one activity record with twenty-three private fields. A no-argument
 * constructor, an id-only constructor and a full constructor create it, and each field has a
 * getter and setter that store or return the value unchanged. Nothing here checks, converts or
 * links fields. Paired values such as recordDate and recordDateText, or recordStartDateTime and
 * recordStartTime, agree only when the caller sets both. Every numeric field is boxed, so any of
 * them can be null.
 */
package com.bririlix.ap5.asushealthcare;

import java.util.Date;

public class ActivityData {

    /**
     * Long rather than long, so an object from the no-argument constructor has a null id until one
     * is set.
     */
    private Long id;
    private String cusId;
    private String deviceId;
    private String type;
    private String activityId;
    /**
     * Date fields keep the reference passed in, and the getter returns that same object, so
     * mutating a returned Date changes this record's value too.
     */
    private Date recordDate;
    /**
     * Text form kept beside recordDate; no code here derives one from the other, so callers must
     * update both to keep them consistent.
     */
    private String recordDateText;
    private Date recordStartDateTime;
    private Date recordFinishDateTime;
    /**
     * String start and finish times sit beside the Date versions above; nothing here keeps them in
     * step.
     */
    private String recordStartTime;
    private String recordFinishTime;
    /**
     * Hour and minute are separate boxed fields; nothing here computes them from the start and
     * finish times or limits their range.
     */
    private Integer recordTimeHour;
    private Integer recordTimeMinute;
    /**
     * JSON text held as a plain String; this class neither parses nor validates it.
     */
    private String jsonData;
    /**
     * workoutType and workoutTypeName are independent; setting one leaves the other unchanged.
     */
    private Integer workoutType;
    private String workoutTypeName;
    /**
     * distance is a whole number with its unit held separately in distanceUnit, so the two must be
     * read together.
     */
    private Integer distance;
    private Integer distanceUnit;
    private Integer calBurn;
    private String comment;
    private Integer sourceType;
    private Date updateDate;
    private String updateDateText;

    /**
     * Leaves every field null; callers fill values through setters.
     */
    public ActivityData() {
    }

    /**
     * Sets only id, and every other field stays null.
     */
    public ActivityData(Long id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the same-named field in declaration order, with no null checks and
     * no copying of Date arguments.
     */
    public ActivityData(Long id, String cusId, String deviceId, String type, String activityId, Date recordDate, String recordDateText, Date recordStartDateTime, Date recordFinishDateTime, String recordStartTime, String recordFinishTime, Integer recordTimeHour, Integer recordTimeMinute, String jsonData, Integer workoutType, String workoutTypeName, Integer distance, Integer distanceUnit, Integer calBurn, String comment, Integer sourceType, Date updateDate, String updateDateText) {
        this.id = id;
        this.cusId = cusId;
        this.deviceId = deviceId;
        this.type = type;
        this.activityId = activityId;
        this.recordDate = recordDate;
        this.recordDateText = recordDateText;
        this.recordStartDateTime = recordStartDateTime;
        this.recordFinishDateTime = recordFinishDateTime;
        this.recordStartTime = recordStartTime;
        this.recordFinishTime = recordFinishTime;
        this.recordTimeHour = recordTimeHour;
        this.recordTimeMinute = recordTimeMinute;
        this.jsonData = jsonData;
        this.workoutType = workoutType;
        this.workoutTypeName = workoutTypeName;
        this.distance = distance;
        this.distanceUnit = distanceUnit;
        this.calBurn = calBurn;
        this.comment = comment;
        this.sourceType = sourceType;
        this.updateDate = updateDate;
        this.updateDateText = updateDateText;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public Date getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(Date recordDate) {
        this.recordDate = recordDate;
    }

    public String getRecordDateText() {
        return recordDateText;
    }

    public void setRecordDateText(String recordDateText) {
        this.recordDateText = recordDateText;
    }

    public Date getRecordStartDateTime() {
        return recordStartDateTime;
    }

    public void setRecordStartDateTime(Date recordStartDateTime) {
        this.recordStartDateTime = recordStartDateTime;
    }

    public Date getRecordFinishDateTime() {
        return recordFinishDateTime;
    }

    public void setRecordFinishDateTime(Date recordFinishDateTime) {
        this.recordFinishDateTime = recordFinishDateTime;
    }

    public String getRecordStartTime() {
        return recordStartTime;
    }

    public void setRecordStartTime(String recordStartTime) {
        this.recordStartTime = recordStartTime;
    }

    public String getRecordFinishTime() {
        return recordFinishTime;
    }

    public void setRecordFinishTime(String recordFinishTime) {
        this.recordFinishTime = recordFinishTime;
    }

    public Integer getRecordTimeHour() {
        return recordTimeHour;
    }

    public void setRecordTimeHour(Integer recordTimeHour) {
        this.recordTimeHour = recordTimeHour;
    }

    public Integer getRecordTimeMinute() {
        return recordTimeMinute;
    }

    public void setRecordTimeMinute(Integer recordTimeMinute) {
        this.recordTimeMinute = recordTimeMinute;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public Integer getWorkoutType() {
        return workoutType;
    }

    public void setWorkoutType(Integer workoutType) {
        this.workoutType = workoutType;
    }

    public String getWorkoutTypeName() {
        return workoutTypeName;
    }

    public void setWorkoutTypeName(String workoutTypeName) {
        this.workoutTypeName = workoutTypeName;
    }

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public Integer getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(Integer distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public Integer getCalBurn() {
        return calBurn;
    }

    public void setCalBurn(Integer calBurn) {
        this.calBurn = calBurn;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public String getUpdateDateText() {
        return updateDateText;
    }

    public void setUpdateDateText(String updateDateText) {
        this.updateDateText = updateDateText;
    }

}
