/*
 * Gson-mapped container of three lists of StepRankInfo, one per JSON key. Each list is stored and
 * returned by reference, without sorting or copying.
 */
package com.bririlix.ap5.asushealthcare.entities.Rank;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 今日，本週，上周排名資料
 */
public class StepRank implements Serializable {

    /**
     * A list is null when its key is missing, while an empty JSON array yields an empty list, so
     * each list needs a null check before it is iterated.
     */
    @SerializedName("RankLastWeek")
    private List<StepRankInfo> rankLastWeek;

    @SerializedName("RankToday")
    private List<StepRankInfo> rankToday;

    @SerializedName("RankWeek")
    private List<StepRankInfo> rankWeek;

    public List<StepRankInfo> getRankLastWeek() {
        return rankLastWeek;
    }

    public void setRankLastWeek(List<StepRankInfo> rankLastWeek) {
        this.rankLastWeek = rankLastWeek;
    }

    public List<StepRankInfo> getRankToday() {
        return rankToday;
    }

    public void setRankToday(List<StepRankInfo> rankToday) {
        this.rankToday = rankToday;
    }

    public List<StepRankInfo> getRankWeek() {
        return rankWeek;
    }

    public void setRankWeek(List<StepRankInfo> rankWeek) {
        this.rankWeek = rankWeek;
    }
}
