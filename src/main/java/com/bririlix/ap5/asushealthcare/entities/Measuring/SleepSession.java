/*
 * Holds one session read by Gson. It has whole-number totals such as efficiency and time spent
 * awake, light and deep, two Long start fields, a duration and a type, and a list of SleepState
 * entries. The duration, startTimestamp and type keys are the same three that SleepState carries,
 * so a session and each of its states parse those fields the same way. Nothing here computes one
 * value from another or checks one against another.
 */
package com.bririlix.ap5.asushealthcare.entities.Measuring;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SleepSession {

    /**
     * These int fields default to 0, so a key missing from the JSON reads back as 0 and cannot be
     * told apart from a real zero.
     */
    @SerializedName("efficiency")
    @Expose
    private int efficiency;
    @SerializedName("rhr")
    @Expose
    private int rhr;
    @SerializedName("mhr")
    @Expose
    private int mhr;
    @SerializedName("timeAwake")
    @Expose
    private int timeAwake;
    @SerializedName("timeLight")
    @Expose
    private int timeLight;
    @SerializedName("timeDeep")
    @Expose
    private int timeDeep;
    /**
     * Unlike the int fields, startTime and startTimestamp are boxed and stay null when their keys
     * are absent.
     */
    @SerializedName("startTime")
    @Expose
    private Long startTime;
    /**
     * Starts null, so a session with no states key returns null from getStates, not an empty list.
     */
    @SerializedName("states")
    @Expose
    private List<SleepState> states = null;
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

    public int getEfficiency() {
        return efficiency;
    }

    public void setEfficiency(int efficiency) {
        this.efficiency = efficiency;
    }

    public int getRhr() {
        return rhr;
    }

    public void setRhr(int rhr) {
        this.rhr = rhr;
    }

    public int getMhr() {
        return mhr;
    }

    public void setMhr(int mhr) {
        this.mhr = mhr;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public List<SleepState> getStates() {
        return states;
    }

    public void setStates(List<SleepState> states) {
        this.states = states;
    }

    public int getTimeAwake() {
        return timeAwake;
    }

    public void setTimeAwake(int timeAwake) {
        this.timeAwake = timeAwake;
    }

    public int getTimeDeep() {
        return timeDeep;
    }

    public void setTimeDeep(int timeDeep) {
        this.timeDeep = timeDeep;
    }

    public int getTimeLight() {
        return timeLight;
    }

    public void setTimeLight(int timeLight) {
        this.timeLight = timeLight;
    }

}
