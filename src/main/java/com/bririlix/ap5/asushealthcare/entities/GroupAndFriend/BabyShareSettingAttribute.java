/*
 * Holds four sharing flags decoded from a BABY_SHARE_SETTING object and converts them into the
 * key/value list of FriendShareSettingAttribute entries, the form in which Group holds friend
 * share settings.
 */
package com.bririlix.ap5.asushealthcare.entities.GroupAndFriend;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BabyShareSettingAttribute implements Serializable {

    @SerializedName("MACHINE")
    private boolean machine;

    @SerializedName("DIARY")
    private boolean diary;

    @SerializedName("WEIGHT")
    private boolean weight;

    @SerializedName("TEMPERATURE")
    private boolean temperature;

    public boolean isMachine() {
        return machine;
    }

    public void setMachine(boolean machine) {
        this.machine = machine;
    }

    public boolean isDiary() {
        return diary;
    }

    public void setDiary(boolean diary) {
        this.diary = diary;
    }

    public boolean isWeight() {
        return weight;
    }

    public void setWeight(boolean weight) {
        this.weight = weight;
    }

    public boolean isTemperature() {
        return temperature;
    }

    public void setTemperature(boolean temperature) {
        this.temperature = temperature;
    }

    /**
     * Builds a new list on each call, so edits to it never change these flags. The order is fixed:
     * weight under key 3, temperature under key 8, diary under key -1, and machine under key 1.
     * For example, weight true with the rest false gives the values true, false, false, false.
     * Each entry is a fresh object; reusing one object would leave four references holding only
     * the last key and value.
     */
    public List<FriendShareSettingAttribute> getShareSettingList() {
        List<FriendShareSettingAttribute> shareSettingList = new ArrayList<>();

        FriendShareSettingAttribute shareSetting = new FriendShareSettingAttribute();
        shareSetting.setKey(3);
        shareSetting.setValue(weight);
        shareSettingList.add(shareSetting);
        shareSetting = new FriendShareSettingAttribute();
        shareSetting.setKey(8);
        shareSetting.setValue(temperature);
        shareSettingList.add(shareSetting);
        shareSetting = new FriendShareSettingAttribute();
        shareSetting.setKey(-1);
        shareSetting.setValue(diary);
        shareSettingList.add(shareSetting);
        shareSetting = new FriendShareSettingAttribute();
        shareSetting.setKey(1);
        shareSetting.setValue(machine);
        shareSettingList.add(shareSetting);

        return shareSettingList;
    }
}
