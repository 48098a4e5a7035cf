/*
 * One sleep state code from the "State" JSON key; Gson leaves it at 0 when the key is missing.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SleepStateRecord implements Serializable {
    @SerializedName("State")
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
