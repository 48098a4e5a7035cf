/*
 * Step ranking entry read by Gson: current rank, previous rank, total steps and the ranked user's
 * profile, each with a getter and a setter.
 */
package com.bririlix.ap5.asushealthcare.entities.Rank;

import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StepRankInfo implements Serializable {
    @SerializedName("Rank")
    private int rank;
    /**
     * Kept beside rank so a caller can compare the two; the class itself computes no difference.
     */
    @SerializedName("LastRank")
    private int lastRank;
    /**
     * An int, so a total beyond Integer.MAX_VALUE (2,147,483,647) cannot be held and Gson fails on
     * such a number.
     */
    @SerializedName("TotalStep")
    private int totalStep;
    @SerializedName("UserProfile")
    private UserProfile userProfile;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getLastRank() {
        return lastRank;
    }

    public void setLastRank(int lastRank) {
        this.lastRank = lastRank;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
}
