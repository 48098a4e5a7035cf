/*
 * Holds one device summary record as Gson binds it: a time tag, two daily PAI figures, numbered
 * activity scores, per-zone PAI and minute counts, two heart rates and gender, each under a JSON
 * key spelled like its field. Gson reads and writes the fields directly by reflection, so the
 * getters and setters serve Java callers only, and neither path checks or converts any value.
 */
package com.bririlix.ap5.asushealthcare.entities.Measuring;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceSummary {
    @Expose
    @SerializedName("timeTag")
    private Long timeTag;

    /**
     * Returns the boxed Double as stored; it is null when the JSON had no paiEarnedToday key, and
     * assigning that to a double primitive throws NullPointerException through auto-unboxing.
     */
    public Double getPaiEarnedToday() {
        return paiEarnedToday;
    }

    public void setPaiEarnedToday(Double paiEarnedToday) {
        this.paiEarnedToday = paiEarnedToday;
    }

    public Double getPaiTotalToday() {
        return paiTotalToday;
    }

    public void setPaiTotalToday(Double paiTotalToday) {
        this.paiTotalToday = paiTotalToday;
    }

    @Expose
    @SerializedName("paiEarnedToday")
    private Double paiEarnedToday;
    @Expose
    @SerializedName("paiTotalToday")
    private Double paiTotalToday;
    /**
     * The seven activityScores fields are primitive ints: a key missing from the JSON leaves 0, so
     * 0 cannot be told apart from an absent score, and a fractional JSON number such as 3.5 makes
     * Gson throw JsonSyntaxException.
     */
    @Expose
    @SerializedName("activityScores1")
    private int activityScores1;
    @Expose
    @SerializedName("activityScores2")
    private int activityScores2;
    @Expose
    @SerializedName("activityScores3")
    private int activityScores3;
    @Expose
    @SerializedName("activityScores4")
    private int activityScores4;
    @Expose
    @SerializedName("activityScores5")
    private int activityScores5;
    @Expose
    @SerializedName("activityScores6")
    private int activityScores6;
    @Expose
    @SerializedName("activityScores7")
    private int activityScores7;

    /**
     * Zone PAI and minute counts are ints as well, so each defaults to 0 when its key is absent;
     * no check ties the minute counts to the PAI counts.
     */
    @Expose
    @SerializedName("paiLowZone")
    private int paiLowZone;
    @Expose
    @SerializedName("paiMediumZone")
    private int paiMediumZone;
    @Expose
    @SerializedName("paiHighZone")
    private int paiHighZone;
    @Expose
    @SerializedName("minutesLowZone")
    private int minutesLowZone;
    @Expose
    @SerializedName("minutesMediumZone")
    private int minutesMediumZone;
    @Expose
    @SerializedName("minutesHighZone")
    private int minutesHighZone;
    /**
     * Any int is accepted here, negative included, since neither Gson nor the setter validates it.
     */
    @Expose
    @SerializedName("restingHeartRate")
    private int restingHeartRate;
    @Expose
    @SerializedName("maximumHeartRate")
    private int maximumHeartRate;
    /**
     * gender is kept as the raw int from the JSON; this class attaches no meaning to its values.
     */
    @Expose
    @SerializedName("gender")
    private int gender;

    /**
     * Returns the Long as stored, null when the key was missing, so callers must null-check before
     * unboxing or doing arithmetic.
     */
    public Long getTimeTag() {
        return timeTag;
    }

    public void setTimeTag(Long timeTag) {
        this.timeTag = timeTag;
    }

    public int getActivityScores1() {
        return activityScores1;
    }

    public void setActivityScores1(int activityScores1) {
        this.activityScores1 = activityScores1;
    }

    public int getActivityScores2() {
        return activityScores2;
    }

    public void setActivityScores2(int activityScores2) {
        this.activityScores2 = activityScores2;
    }

    public int getActivityScores3() {
        return activityScores3;
    }

    public void setActivityScores3(int activityScores3) {
        this.activityScores3 = activityScores3;
    }

    public int getActivityScores4() {
        return activityScores4;
    }

    public void setActivityScores4(int activityScores4) {
        this.activityScores4 = activityScores4;
    }

    public int getActivityScores5() {
        return activityScores5;
    }

    public void setActivityScores5(int activityScores5) {
        this.activityScores5 = activityScores5;
    }

    public int getActivityScores6() {
        return activityScores6;
    }

    public void setActivityScores6(int activityScores6) {
        this.activityScores6 = activityScores6;
    }

    public int getActivityScores7() {
        return activityScores7;
    }

    public void setActivityScores7(int activityScores7) {
        this.activityScores7 = activityScores7;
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

    public int getRestingHeartRate() {
        return restingHeartRate;
    }

    public void setRestingHeartRate(int restingHeartRate) {
        this.restingHeartRate = restingHeartRate;
    }

    public int getMaximumHeartRate() {
        return maximumHeartRate;
    }

    public void setMaximumHeartRate(int maximumHeartRate) {
        this.maximumHeartRate = maximumHeartRate;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

}
