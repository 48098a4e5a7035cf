/*
 * Pairs a selected date with a workout record identifier, read from the same key the workout
 * record uses, both kept as raw strings.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WorkoutRetData implements Serializable {
    @SerializedName("SelectedDate")
    private String selectedDate;
    /**
     * Gson fills this only on an exact key match; otherwise it stays null.
     */
    @SerializedName("WORD_ID")
    private String wordId;

    public String getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public String getWordId() {
        return wordId;
    }

    public void setWordId(String wordId) {
        this.wordId = wordId;
    }
}
