/*
 * Holds one workout that Gson reads from JSON. It has a duration and start and end timestamps as
 * Longs, plus whole-number counts for calories, steps, distance, ase and PAI earned. It also has
 * PAI for each of the low, medium and high zones and minutes for the same three zones. The class
 * stores and returns what was parsed and neither derives the duration from the two timestamps nor
 * totals the zones.
 */
package com.bririlix.ap5.asushealthcare.entities.Measuring;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Workout {

    /**
     * duration and the two timestamps are boxed and stay null when their keys are absent, and
     * callers that unbox them get a NullPointerException.
     */
    @SerializedName("duration")
    @Expose
    private Long duration;
    @SerializedName("endTimestamp")
    @Expose
    private Long endTimestamp;
    @SerializedName("startTimestamp")
    @Expose
    private Long startTimestamp;
    /**
     * The remaining fields are primitive ints, so an absent key leaves 0. A JSON number too large
     * for an int makes Gson fail the parse rather than wrap.
     */
    @SerializedName("calories")
    @Expose
    private int calories;
    @SerializedName("steps")
    @Expose
    private int steps;
    @SerializedName("distance")
    @Expose
    private int distance;
    @SerializedName("ase")
    @Expose
    private int ase;
    @SerializedName("paiEarned")
    @Expose
    private int paiEarned;
    /**
     * The three PAI zone fields and the three minute fields line up by zone (low, medium, high),
     * but nothing here checks that the zone values add up to paiEarned.
     */
    @SerializedName("paiLowZone")
    @Expose
    private int paiLowZone;
    @SerializedName("paiMediumZone")
    @Expose
    private int paiMediumZone;
    @SerializedName("paiHighZone")
    @Expose
    private int paiHighZone;
    @SerializedName("minutesLowZone")
    @Expose
    private int minutesLowZone;
    @SerializedName("minutesMediumZone")
    @Expose
    private int minutesMediumZone;
    @SerializedName("minutesHighZone")
    @Expose
    private int minutesHighZone;

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getEndTimestamp() {
        return endTimestamp;
    }

    public void setEndTimestamp(Long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public Long getStartTimestamp() {
        return startTimestamp;
    }

    public void setStartTimestamp(Long startTimestamp) {
        this.startTimestamp = startTimestamp;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getAse() {
        return ase;
    }

    public void setAse(int ase) {
        this.ase = ase;
    }

    public int getPaiEarned() {
        return paiEarned;
    }

    public void setPaiEarned(int paiEarned) {
        this.paiEarned = paiEarned;
    }

    public int getPaiLowZone() {
        return paiLowZone;
    }

    public void setPaiLowZone(int paiLowZone) {
        this.paiLowZone = paiLowZone;
    }

    public int getPaiMediumZone() {
        return paiMediumZone;
    }

    public void setPaiMediumZone(int paiMediumZone) {
        this.paiMediumZone = paiMediumZone;
    }

    public int getPaiHighZone() {
        return paiHighZone;
    }

    public void setPaiHighZone(int paiHighZone) {
        this.paiHighZone = paiHighZone;
    }

    public int getMinutesLowZone() {
        return minutesLowZone;
    }

    public void setMinutesLowZone(int minutesLowZone) {
        this.minutesLowZone = minutesLowZone;
    }

    public int getMinutesMediumZone() {
        return minutesMediumZone;
    }

    public void setMinutesMediumZone(int minutesMediumZone) {
        this.minutesMediumZone = minutesMediumZone;
    }

    public int getMinutesHighZone() {
        return minutesHighZone;
    }

    public void setMinutesHighZone(int minutesHighZone) {
        this.minutesHighZone = minutesHighZone;
    }

}
