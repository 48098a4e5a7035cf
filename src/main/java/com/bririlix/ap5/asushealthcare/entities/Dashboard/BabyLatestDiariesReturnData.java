/*
 * Holds the newest diary record for each of six categories (fever, medicine, diaper, vaccine,
 * other and milk), which Gson maps from one JSON object, each under its own key. Any category the
 * response leaves out or sends as null stays null here, so each getter may return null and callers
 * must handle that.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BabyLatestDiariesReturnData implements Serializable {
    /**
     * Each slot is a whole BabyDiaryRecord, so Gson parses the nested object with that class's own
     * mappings.
     */
    @SerializedName("FeverBabyDiary")
    private BabyDiaryRecord feverBabyDiary;

    @SerializedName("MedicineBabyDiary")
    private BabyDiaryRecord medicineBabyDiary;

    @SerializedName("DiaperBabyDiary")
    private BabyDiaryRecord diaperBabyDiary;

    @SerializedName("VaccineBabyDiary")
    private BabyDiaryRecord vaccineBabyDiary;

    @SerializedName("OtherBabyDiary")
    private BabyDiaryRecord otherBabyDiary;

    @SerializedName("MilkBabyDiary")
    private BabyDiaryRecord milkBabyDiary;

    public BabyDiaryRecord getFeverBabyDiary() {
        return feverBabyDiary;
    }

    public void setFeverBabyDiary(BabyDiaryRecord feverBabyDiary) {
        this.feverBabyDiary = feverBabyDiary;
    }

    public BabyDiaryRecord getMedicineBabyDiary() {
        return medicineBabyDiary;
    }

    public void setMedicineBabyDiary(BabyDiaryRecord medicineBabyDiary) {
        this.medicineBabyDiary = medicineBabyDiary;
    }

    public BabyDiaryRecord getDiaperBabyDiary() {
        return diaperBabyDiary;
    }

    public void setDiaperBabyDiary(BabyDiaryRecord diaperBabyDiary) {
        this.diaperBabyDiary = diaperBabyDiary;
    }

    public BabyDiaryRecord getVaccineBabyDiary() {
        return vaccineBabyDiary;
    }

    public void setVaccineBabyDiary(BabyDiaryRecord vaccineBabyDiary) {
        this.vaccineBabyDiary = vaccineBabyDiary;
    }

    public BabyDiaryRecord getOtherBabyDiary() {
        return otherBabyDiary;
    }

    public void setOtherBabyDiary(BabyDiaryRecord otherBabyDiary) {
        this.otherBabyDiary = otherBabyDiary;
    }

    public BabyDiaryRecord getMilkBabyDiary() {
        return milkBabyDiary;
    }

    public void setMilkBabyDiary(BabyDiaryRecord milkBabyDiary) {
        this.milkBabyDiary = milkBabyDiary;
    }
}
