/*
 * Mutable holder for one blood record. It holds a record date and a record date-time, each with a
 * text companion, the int values systol, diastol and heartRate, a comment, an int sourceType and
 * an update time. Construction and accessors only copy values. Nothing derives the text fields
 * from the Date fields, and nothing checks any range.
 */
package com.bririlix.ap5.asushealthcare;

import java.util.Date;

public class Blood {
    /**
     * Long rather than long, so id is null until assigned.
     */
    private Long id;
    private String cusId;
    private Date recordDate;
    private String recordDateText;
    /**
     * recordDateTime is independent of recordDate; nothing here keeps the two on the same day.
     */
    private Date recordDateTime;
    private String recordDateTimeText;
    /**
     * Primitive ints default to 0, so after either short constructor systol, diastol, heartRate
     * and sourceType read 0 rather than null, and an unset value cannot be told apart from a
     * stored 0.
     */
    private int systol;
    private int diastol;
    private int heartRate;
    private String comment;
    /**
     * int here, unlike ActivityData's boxed sourceType, so it can never be null.
     */
    private int sourceType;
    /**
     * The getter returns the stored Date object itself, so mutating it changes this record.
     */
    private Date updateDate;
    private String updateDateText;

    public Blood() {
    }

    /**
     * Only id is set; object fields stay null and int fields stay 0.
     */
    public Blood(Long id) {
        this.id = id;
    }

    /**
     * Assigns each argument to the same-named field in declaration order, with no range or null
     * checks and no copying of Date arguments.
     */
    public Blood(Long id, String cusId, Date recordDate, String recordDateText, Date recordDateTime, String recordDateTimeText, int systol, int diastol, int heartRate, String comment, int sourceType, Date updateDate, String updateDateText) {
        this.id = id;
        this.cusId = cusId;
        this.recordDate = recordDate;
        this.recordDateText = recordDateText;
        this.recordDateTime = recordDateTime;
        this.recordDateTimeText = recordDateTimeText;
        this.systol = systol;
        this.diastol = diastol;
        this.heartRate = heartRate;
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

    public Date getRecordDateTime() {
        return recordDateTime;
    }

    public void setRecordDateTime(Date recordDateTime) {
        this.recordDateTime = recordDateTime;
    }

    public String getRecordDateTimeText() {
        return recordDateTimeText;
    }

    public void setRecordDateTimeText(String recordDateTimeText) {
        this.recordDateTimeText = recordDateTimeText;
    }

    public int getSystol() {
        return systol;
    }

    public void setSystol(int systol) {
        this.systol = systol;
    }

    public int getDiastol() {
        return diastol;
    }

    public void setDiastol(int diastol) {
        this.diastol = diastol;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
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
