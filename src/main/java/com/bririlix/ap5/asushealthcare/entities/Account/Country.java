/*
 * Gson fills a country's numeric code and name from the JSON fields Code and Name; with no
 * setters, they are only read.
 */
package com.bririlix.ap5.asushealthcare.entities.Account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Country implements Serializable {
    @SerializedName("Code")
    private int code;
    @SerializedName("Name")
    private String name;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
