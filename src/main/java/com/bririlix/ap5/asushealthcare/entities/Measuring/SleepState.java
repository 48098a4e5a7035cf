/*
 * Describes one entry in a SleepSession's states list, which Gson reads from the duration,
 * startTimestamp and type keys.
 */
package com.bririlix.ap5.asushealthcare.entities.Measuring;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SleepState {

    /**
     * duration and type are ints and read back as 0 when missing, while startTimestamp is a Long
     * and stays null.
     */
    @SerializedName("duration")
    @Expose
    private int duration;
    @SerializedName("startTimestamp")
    @Expose
    private Long startTimestamp;
    @SerializedName("type")
    @Expose
    private int type;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public Long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(Long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
