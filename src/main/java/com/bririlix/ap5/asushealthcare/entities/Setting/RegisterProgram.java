/*
 * Request body for joining a program: the ProgramCode of a Program plus a MemberID, set by the
 * caller and written by Gson.
 */
package com.bririlix.ap5.asushealthcare.entities.Setting;

import com.google.gson.annotations.SerializedName;

public class RegisterProgram {
    @SerializedName("ProgramCode")
    private String programCode;
    @SerializedName("MemberID")
    private String memberID;

    public void setProgramCode(String programCode) {
        this.programCode = programCode;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }
}
