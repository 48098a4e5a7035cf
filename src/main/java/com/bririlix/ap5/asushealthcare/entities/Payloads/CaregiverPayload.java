/*
 * Adds a caregiver's CusID and NICK_NAME to the fields of RelationshipBasePayload; Gson writes
 * superclass fields too, so one JSON object carries both.
 */
package com.bririlix.ap5.asushealthcare.entities.Payloads;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CaregiverPayload extends RelationshipBasePayload implements Serializable {
    @SerializedName("CusID")
    private String cusID;
    @SerializedName("NICK_NAME")
    private String nickName;

    public void setCusID(String cusID) {
        this.cusID = cusID;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
