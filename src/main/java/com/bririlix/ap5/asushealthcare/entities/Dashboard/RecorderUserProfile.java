/*
 * Profile of the recording person, mapped to CusID and NICK_NAME; the id can be set but not read
 * back, the nickname both.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecorderUserProfile implements Serializable {
    @SerializedName("CusID")
    private String cusId;
    @SerializedName("NICK_NAME")
    private String nickName;

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
