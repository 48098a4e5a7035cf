/*
 * Holds one employee record read from JSON, mapping upper-case snake-case keys such as OFFICE_MAIL
 * and C_DEPT_ABBR onto camel-case fields through @SerializedName. Every value, including status,
 * is kept as a raw string with no parsing or checks, and the getters and setters only read and
 * write the fields.
 */
package com.bririlix.ap5.asushealthcare.entities.SelfMeasure;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AsusEmployee implements Serializable{
    /**
     * Only this field is capitalised and keyed as CusID instead of in snake case. Its getter and
     * setter still use the usual names, so only direct field access sees the odd spelling.
     */
    @SerializedName("CusID")
    private String CusID;
    /**
     * The same identifiers appear in AddHealthCareInfoParams under different keys, such as
     * OfficeMail there and OFFICE_MAIL here. JSON written for one class therefore does not fill
     * the other, and values must be carried across through getters and setters.
     */
    @SerializedName("OFFICE_MAIL")
    private String officeMail;
    @SerializedName("LOGIN_ID")
    private String loginID;
    @SerializedName("NATIVE_NAME")
    private String nativeName;
    @SerializedName("WORK_ID")
    private String workID;
    @SerializedName("C_DEPT_ABBR")
    private String cDeptAbbr;
    @SerializedName("E_DEPT_ABBR")
    private String eDeptAbbr;
    @SerializedName("STATUS")
    private String status;

    public String getCusID() {
        return CusID;
    }

    public void setCusID(String cusID) {
        CusID = cusID;
    }

    public String getNativeName() {
        return nativeName;
    }

    public void setNativeName(String nativeName) {
        this.nativeName = nativeName;
    }

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getOfficeMail() {
        return officeMail;
    }

    public void setOfficeMail(String officeMail) {
        this.officeMail = officeMail;
    }

    public String getWorkID() {
        return workID;
    }

    public void setWorkID(String workID) {
        this.workID = workID;
    }

    public String getcDeptAbbr() {
        return cDeptAbbr;
    }

    public void setcDeptAbbr(String cDeptAbbr) {
        this.cDeptAbbr = cDeptAbbr;
    }

    public String geteDeptAbbr() {
        return eDeptAbbr;
    }

    public void seteDeptAbbr(String eDeptAbbr) {
        this.eDeptAbbr = eDeptAbbr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
