/*
 * Gson-read examine type holding only its TYPE_NO code, read-only.
 */
package com.bririlix.ap5.asushealthcare.entities.HealthReport;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExamineType implements Serializable {
    @SerializedName("TYPE_NO")
    private int typeNo;

    public int getTypeNo() {
        return typeNo;
    }
}
