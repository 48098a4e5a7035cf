/*
 * Describes one examination item by its key, description, unit and two numeric codes, bound by
 * Gson from upper-case JSON keys. It is nested inside each ReportDetail and CoverExamineItem, and
 * ExamineItemUnion declares the same keys and types.
 */
package com.bririlix.ap5.asushealthcare.entities.HealthReport;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExamineItem implements Serializable {

    @SerializedName("ITEM_DESC")
    private String itemDesc;

    @SerializedName("ITEM_KEY")
    private String itemKey;

    /**
     * Both numeric codes are primitive ints, so a missing key reads as 0 rather than null.
     */
    @SerializedName("ITEM_NO")
    private int itemNo;

    @SerializedName("TYPE_NO")
    private int typeNo;

    @SerializedName("UNIT")
    private String unit;

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getItemKey() {
        return itemKey;
    }

    public void setItemKey(String itemKey) {
        this.itemKey = itemKey;
    }

    public int getItemNo() {
        return itemNo;
    }

    public void setItemNo(int itemNo) {
        this.itemNo = itemNo;
    }

    public int getTypeNo() {
        return typeNo;
    }

    public void setTypeNo(int typeNo) {
        this.typeNo = typeNo;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
