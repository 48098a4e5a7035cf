/*
 * Mutable holder for one baby-diary row, persisted by BabyDiaryDao, which writes its nine fields
 * through the getters here and rebuilds them through the full constructor or the setters. Each
 * accessor stores or returns the value unchanged with no checks.
 */
package com.bririlix.ap5.asushealthcare;

import java.util.Date;

public class BabyDiary {

    /**
     * Null until BabyDiaryDao copies in the SQLite row id after an insert, or until set directly.
     */
    private Long id;
    private String cusId;
    private String babyCusId;
    private String service;
    /**
     * Primitive int, so it defaults to 0 and can never be null; the DAO binds it as a long and
     * reads it back with getInt.
     */
    private int category;
    private String interval;
    /**
     * JSON text kept as a plain String; nothing here parses it.
     */
    private String jsonData;
    /**
     * BabyDiaryDao stores this as epoch milliseconds through getTime(), so it must be non-null
     * before an insert or update.
     */
    private Date updateDate;
    private String updateDateText;

    public BabyDiary() {
    }

    public BabyDiary(Long id) {
        this.id = id;
    }

    /**
     * Argument order matches the table's column order, which is the order BabyDiaryDao.readEntity
     * passes cursor values in.
     */
    public BabyDiary(Long id, String cusId, String babyCusId, String service, int category, String interval, String jsonData, Date updateDate, String updateDateText) {
        this.id = id;
        this.cusId = cusId;
        this.babyCusId = babyCusId;
        this.service = service;
        this.category = category;
        this.interval = interval;
        this.jsonData = jsonData;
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

    public String getBabyCusId() {
        return babyCusId;
    }

    public void setBabyCusId(String babyCusId) {
        this.babyCusId = babyCusId;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getInterval() {
        return interval;
    }

    public void setInterval(String interval) {
        this.interval = interval;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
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
