/*
 * Extends RelationshipBasePayload with a LOGIN value; Gson writes the inherited fields beside it
 * in one object.
 */
package com.bririlix.ap5.asushealthcare.entities.Payloads;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterMailPayload extends RelationshipBasePayload implements Serializable {
    @SerializedName("LOGIN")
    private String login;

    public void setLogin(String login) {
        this.login = login;
    }
}
