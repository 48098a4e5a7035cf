/*
 * One share-setting toggle for a friend: an int Key naming the setting, a boolean Value for on or
 * off, and display Text.
 */
package com.bririlix.ap5.asushealthcare.entities.GroupAndFriend;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FriendShareSettingAttribute implements Serializable {
    @SerializedName("Key")
    private int key;
    @SerializedName("Value")
    private boolean value;
    @SerializedName("Text")
    private String text;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * Named getValue rather than isValue, so it pairs with setValue for the boolean.
     */
    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
