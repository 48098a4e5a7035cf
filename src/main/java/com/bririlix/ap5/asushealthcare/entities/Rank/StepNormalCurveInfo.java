/*
 * Gson-mapped step-distribution record for one customer. It holds an age interval and a compared
 * sex, nine step thresholds from the ten-percent to the ninety-percent mark, an average, the
 * user's total and a dot location. The fields are independent: nothing here checks that the
 * thresholds rise in order or that the start age lies below the end age. Nothing here places the
 * user on the curve or computes a percentile from these values.
 */
package com.bririlix.ap5.asushealthcare.entities.Rank;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StepNormalCurveInfo implements Serializable {

    /**
     * Uses the same CusID key as StepReachTargetInfo, so records of both kinds carry the customer
     * ID under one name.
     */
    @SerializedName("CusID")
    private String cusId;

    /**
     * Both ages default to 0 when the JSON omits them, which gives an interval of 0 to 0.
     */
    @SerializedName("IntervalEndAge")
    private int intervalEndAge;

    @SerializedName("IntervalStartAge")
    private int intervalStartAge;

    /**
     * The threshold fields are declared out of percentage order, which does not matter to Gson
     * because each one is bound by its SerializedName key, not by its position.
     */
    @SerializedName("TwentyPercentThresholdStep")
    private int twentyPercentThresholdStep;

    @SerializedName("TenPercentThresholdStep")
    private int tenPercentThresholdStep;

    @SerializedName("ThirtyPercentThresholdStep")
    private int thirtyPercentThresholdStep;

    @SerializedName("FiftyPercentThresholdStep")
    private int fiftyPercentThresholdStep;

    /**
     * The Fourty and Ninty spellings appear in both the JSON keys and the accessor names. Renaming
     * a Java field or accessor is harmless, but changing the annotation string would stop that
     * value from being read from JSON that still uses the old key.
     */
    @SerializedName("FourtyPercentThresholdStep")
    private int fourtyPercentThresholdStep;

    @SerializedName("NintyPercentThresholdStep")
    private int nintyPercentThresholdStep;

    @SerializedName("SeventyPercentThresholdStep")
    private int seventyPercentThresholdStep;

    @SerializedName("SixtyPercentThresholdStep")
    private int sixtyPercentThresholdStep;

    /**
     * Kept as a raw String that this class neither validates nor maps to an enum.
     */
    @SerializedName("CompareSex")
    private String compareSex;

    /**
     * UserTotalStep and AverageStep are independent ints, and neither is derived from the
     * thresholds here. A value of 0 stands both for a missing key and for a real zero.
     */
    @SerializedName("UserTotalStep")
    private int userTotalStep;

    @SerializedName("AverageStep")
    private int averageStep;

    /**
     * DotLocation arrives as a String rather than a number, so any use of it as a coordinate or a
     * percentile requires parsing by the reader.
     */
    @SerializedName("DotLocation")
    private String dotLocation;

    @SerializedName("EightyPercentThresholdStep")
    private int eightyPercentThresholdStep;

    public int getAverageStep() {
        return averageStep;
    }

    public void setAverageStep(int averageStep) {
        this.averageStep = averageStep;
    }

    public String getCompareSex() {
        return compareSex;
    }

    public void setCompareSex(String compareSex) {
        this.compareSex = compareSex;
    }

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public String getDotLocation() {
        return dotLocation;
    }

    public void setDotLocation(String dotLocation) {
        this.dotLocation = dotLocation;
    }

    public int getEightyPercentThresholdStep() {
        return eightyPercentThresholdStep;
    }

    public void setEightyPercentThresholdStep(int eightyPercentThresholdStep) {
        this.eightyPercentThresholdStep = eightyPercentThresholdStep;
    }

    public int getFiftyPercentThresholdStep() {
        return fiftyPercentThresholdStep;
    }

    public void setFiftyPercentThresholdStep(int fiftyPercentThresholdStep) {
        this.fiftyPercentThresholdStep = fiftyPercentThresholdStep;
    }

    public int getFourtyPercentThresholdStep() {
        return fourtyPercentThresholdStep;
    }

    public void setFourtyPercentThresholdStep(int fourtyPercentThresholdStep) {
        this.fourtyPercentThresholdStep = fourtyPercentThresholdStep;
    }

    public int getIntervalEndAge() {
        return intervalEndAge;
    }

    public void setIntervalEndAge(int intervalEndAge) {
        this.intervalEndAge = intervalEndAge;
    }

    public int getIntervalStartAge() {
        return intervalStartAge;
    }

    public void setIntervalStartAge(int intervalStartAge) {
        this.intervalStartAge = intervalStartAge;
    }

    public int getNintyPercentThresholdStep() {
        return nintyPercentThresholdStep;
    }

    public void setNintyPercentThresholdStep(int nintyPercentThresholdStep) {
        this.nintyPercentThresholdStep = nintyPercentThresholdStep;
    }

    public int getSeventyPercentThresholdStep() {
        return seventyPercentThresholdStep;
    }

    public void setSeventyPercentThresholdStep(int seventyPercentThresholdStep) {
        this.seventyPercentThresholdStep = seventyPercentThresholdStep;
    }

    public int getSixtyPercentThresholdStep() {
        return sixtyPercentThresholdStep;
    }

    public void setSixtyPercentThresholdStep(int sixtyPercentThresholdStep) {
        this.sixtyPercentThresholdStep = sixtyPercentThresholdStep;
    }

    public int getTenPercentThresholdStep() {
        return tenPercentThresholdStep;
    }

    public void setTenPercentThresholdStep(int tenPercentThresholdStep) {
        this.tenPercentThresholdStep = tenPercentThresholdStep;
    }

    public int getThirtyPercentThresholdStep() {
        return thirtyPercentThresholdStep;
    }

    public void setThirtyPercentThresholdStep(int thirtyPercentThresholdStep) {
        this.thirtyPercentThresholdStep = thirtyPercentThresholdStep;
    }

    public int getTwentyPercentThresholdStep() {
        return twentyPercentThresholdStep;
    }

    public void setTwentyPercentThresholdStep(int twentyPercentThresholdStep) {
        this.twentyPercentThresholdStep = twentyPercentThresholdStep;
    }

    public int getUserTotalStep() {
        return userTotalStep;
    }

    public void setUserTotalStep(int userTotalStep) {
        this.userTotalStep = userTotalStep;
    }
}
