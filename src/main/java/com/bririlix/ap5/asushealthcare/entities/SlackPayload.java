/*
 * Slack message nested in LogPayload; Gson writes its fields under username, text, channel and
 * icon_emoji.
 */
package com.bririlix.ap5.asushealthcare.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SlackPayload implements Serializable {
    @SerializedName("username")
    private String userName;
    /**
     * The Java field is message, but the JSON key is text.
     */
    @SerializedName("text")
    private String message;
    @SerializedName("channel")
    private String channel;
    /**
     * Unset fields stay null and Gson drops them, so a message can leave out the icon.
     */
    @SerializedName("icon_emoji")
    private String iconEmoji;

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setIconEmoji(String iconEmoji) {
        this.iconEmoji = iconEmoji;
    }
}
