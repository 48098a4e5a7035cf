/*
 * Holds one item result within a Report's ReportDetails list: the raw value, level and reference
 * value as strings, the health record and item ids, and a nested ExamineItem with the item's
 * description and unit. It declares the same keys and types as CoverExamineItem, so one JSON
 * object would parse into either class.
 */
package com.bririlix.ap5.asushealthcare.entities.HealthReport;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportDetail implements Serializable {
    /**
     * ITEM_KEY is carried both here and in the nested examineItem, and nothing in this class
     * checks that the two agree.
     */
    @SerializedName("ExamineItem")
    private ExamineItem examineItem;

    @SerializedName("HEALTH_ID")
    private String healthId;

    @SerializedName("HEALTH_ITEM_ID")
    private String healthItemId;

    @SerializedName("ITEM_KEY")
    private String itemKey;

    @SerializedName("ITEM_LEVEL")
    private String itemLevel;

    /**
     * Value and reference range stay strings, so any numeric comparison is up to the caller.
     */
    @SerializedName("ITEM_VALUE")
    private String itemValue;

    @SerializedName("REF_VALUE")
    private String refValue;

    public ExamineItem getExamineItem() {
        return examineItem;
    }

    public void setExamineItem(ExamineItem examineItem) {
        this.examineItem = examineItem;
    }

    public String getHealthId() {
        return healthId;
    }

    public void setHealthId(String healthId) {
        this.healthId = healthId;
    }

    public String getHealthItemId() {
        return healthItemId;
    }

    public void setHealthItemId(String healthItemId) {
        this.healthItemId = healthItemId;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public String getItemLevel() {
        return itemLevel;
    }

    public void setItemLevel(String itemLevel) {
        this.itemLevel = itemLevel;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public String getRefValue() {
        return refValue;
    }

    public void setRefValue(String refValue) {
        this.refValue = refValue;
    }
}
