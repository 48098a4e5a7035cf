/*
 * Common base for the relationship payloads. It holds the receiving and sending customer IDs and
 * nicknames, a numeric source and a language code, each mapped by Gson to the JSON key in its
 * annotation. Subclasses add their own lists and codes, and Java serialization of any subclass
 * depends on this class implementing Serializable.
 */
package com.bririlix.ap5.asushealthcare.entities.Payloads;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RelationshipBasePayload implements Serializable{

    @SerializedName("TO_CusID")
    private String toCusID;
    @SerializedName("TO_NICK_NAME")
    private String to_NickName;

    @SerializedName("FROM_CusID")
    private String fromCusID;
    @SerializedName("FROM_NICK_NAME")
    private String  from_NickName;

    /**
     * Defaults to 0 when SOURCE is absent from the JSON, so an unset source is sent as 0.
     */
    @SerializedName("SOURCE")
    private int source;

    @SerializedName("Lang")
    private String lang;


    public String getFrom_NickName() {
        return from_NickName;
    }

    public void setFrom_NickName(String from_NickName) {
        this.from_NickName = from_NickName;
    }

    public String getFromCusID() {
        return fromCusID;
    }

    public void setFromCusID(String fromCusID) {
        this.fromCusID = fromCusID;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getTo_NickName() {
        return to_NickName;
    }

    public void setTo_NickName(String to_NickName) {
        this.to_NickName = to_NickName;
    }

    public String getToCusID() {
        return toCusID;
    }

    public void setToCusID(String toCusID) {
        this.toCusID = toCusID;
    }

    public String getLang() {
        return lang;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
