/*
 * Holds an account's login, password, birthday and country for Gson, which maps them to the JSON
 * fields Login, Password, Birthday and Country; Serializable lets Java serialization carry it
 * whole. Birthday and country can be set but are not read back here.
 */
package com.bririlix.ap5.asushealthcare.entities.Account;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AsusAccount implements Serializable {
    @SerializedName("Login")
    private String login;
    @SerializedName("Password")
    private String password;
    @SerializedName("Birthday")
    private String birthday;
    @SerializedName("Country")
    private String country;

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
