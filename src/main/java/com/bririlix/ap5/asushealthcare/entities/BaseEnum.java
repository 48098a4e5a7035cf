package com.bririlix.ap5.asushealthcare.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseEnum implements Serializable {
    @SerializedName("Value")
    private int value;
    @SerializedName("Text")
    private String text;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    // The photo choices of AlterBabyDiaryFragment are listed by DialogRecyclerAdapter as "String" items, shown by toString.
    @Override
    public String toString() {
        return text;
    }
}
