/*
 * Log entry body with a level string, a message and an optional nested SlackPayload; Gson writes
 * them under Level, Message and SlackPayload.
 */
package com.bririlix.ap5.asushealthcare.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LogPayload implements Serializable {
    @SerializedName("Level")
    private String level;
    @SerializedName("Message")
    private String message;
    /**
     * Left null when unset, and Gson omits null fields by default.
     */
    @SerializedName("SlackPayload")
    private SlackPayload slackPayload;

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSlackPayload(SlackPayload slackPayload) {
        this.slackPayload = slackPayload;
    }
}
