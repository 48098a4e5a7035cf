/*
 * Maps the receiver state read from an event's QueryEventReceiver key: the Display and Is_Unread
 * values, the event id and the push target.
 */
package com.bririlix.ap5.asushealthcare.entities.Event;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventReceiver implements Serializable {

    /**
     * Display and Is_Unread arrive as ints rather than booleans, and nothing here limits their
     * values.
     */
    @SerializedName("Display")
    private int display;

    @SerializedName("Is_Unread")
    private int isUnread;

    @SerializedName("Event_ID")
    private String eventID;

    @SerializedName("Push_message_to")
    private String pushMessageTo;

    /**
     * Unannotated, so Gson uses the key index; it stays 0 unless that key arrives or setIndex is
     * called.
     */
    private int index;

    public String getEventID() {
        return eventID;
    }

    public void setEventID(String eventID) {
        this.eventID = eventID;
    }

    public String getPushMessageTo() {
        return pushMessageTo;
    }

    public void setPushMessageTo(String pushMessageTo) {
        this.pushMessageTo = pushMessageTo;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public int getIsUnread() {
        return isUnread;
    }

    public void setIsUnread(int isUnread) {
        this.isUnread = isUnread;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
