/*
 * Holds one event record decoded from JSON by Gson, with each annotated field bound to the named
 * key. The class is Serializable, so the whole object, with its nested extra info and receiver,
 * can be passed around by Java serialization. Besides plain accessors it derives two display
 * values: a colour resource chosen from the event type, and a send time reformatted from dashes to
 * slashes.
 */
package com.bririlix.ap5.asushealthcare.entities.Event;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Event implements Serializable {

    @SerializedName("ID")
    private String id;

    @SerializedName("DeviceUUID")
    private String deviceUUID;

    @SerializedName("CusID")
    private String cusID;

    @SerializedName("Event_Type")
    private int eventType;

    @SerializedName("Message")
    private String message;

    @SerializedName("Send_Time")
    private String sendTime;

    @SerializedName("Message_Code")
    private int message_Code;

    @SerializedName("SourceUserProfile")
    private UserProfile sourceUserProfile;

    @SerializedName("ExtraInfo")
    private EventExtraInfo eventExtraInfo;

    @SerializedName("QueryEventReceiver")
    private EventReceiver eventReceiver;

    /**
     * Has no SerializedName, so Gson maps it to the key chkValue; its getter is named getChkValue
     * rather than the usual isChkValue.
     */
    private boolean chkValue;

    /**
     * Kept apart from id: id comes from the ID key and evtId from Evt_ID, and nothing here links
     * the two.
     */
    @SerializedName("Evt_ID")
    private String evtId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceUUID() {
        return deviceUUID;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public String getCusID() {
        return cusID;
    }

    public void setCusID(String cusID) {
        this.cusID = cusID;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * Returns a colour resource id, not a resolved colour, so callers must resolve it against
     * resources. Types 1 to 6 each pick their own border colour. Any other value, including the
     * default 0 when Event_Type is absent, keeps the initial invite colour, the same as type 1.
     */
    public int getEventTypeColor() {
        int color = R.color.cir_image_border_invite;

        switch(this.eventType) {
            case 1: color = R.color.cir_image_border_invite; break;
            case 2: color = R.color.cir_image_border_add; break;
            case 3: color = R.color.cir_image_border_quit; break;
            case 4: color = R.color.cir_image_border_warning; break;
            case 5: color = R.color.cir_image_border_device; break;
            case 6: color = R.color.cir_image_border_goal; break;
        }

        return color;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Stores the value with every T replaced by a space, giving the form getSendTime parses; the
     * argument must not be null, since replace is called on it.
     */
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime.replace("T", " ");
    }

    /**
     * Parses the stored text with the dash pattern in Locale.US and reformats it with the slash
     * pattern, so dashes become slashes and a T becomes a space. DateFormat.parse(String) may stop
     * before the end, so trailing text after the seconds is ignored. On a ParseException the
     * failure is posted through LogService with cusID and the raw value, and null is returned.
     * sendTime must be set before this is called.
     */
    public String getSendTime() {
        // Repeats the T replacement and writes it back to the field, because Gson fills fields by
        // reflection and never calls setSendTime.
        sendTime = sendTime.replace("T", " ");
        String dateStr = null;

        SimpleDateFormat originFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        try {

            // Built without a locale, so it formats with the device's default locale, unlike
            // originFormat.
            SimpleDateFormat readFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            dateStr = readFormat.format(originFormat.parse(sendTime));

        } catch (ParseException e) {
            //error log
            LogService logService = new LogService();
            logService.postErrorMessage(this.cusID, "Event->getSendTime(" + this.sendTime + "):", null, e);
        }

        return dateStr;
    }

    public int getMessage_Code() {
        return message_Code;
    }

    public void setMessage_Code(int message_Code) {
        this.message_Code = message_Code;
    }

    public UserProfile getSourceUserProfile() {
        return sourceUserProfile;
    }

    public void setSourceUserProfile(UserProfile sourceUserProfile) {
        this.sourceUserProfile = sourceUserProfile;
    }

    public EventExtraInfo getEventExtraInfo() {
        return eventExtraInfo;
    }

    public void setEventExtraInfo(EventExtraInfo eventExtraInfo) {
        this.eventExtraInfo = eventExtraInfo;
    }

    public EventReceiver getEventReceiver() {
        return this.eventReceiver;
    }

    public void setEventReceiver(EventReceiver eventReceiver) {
        this.eventReceiver = eventReceiver;
    }

    public boolean getChkValue() {
        return this.chkValue;
    }

    public void setChkValue(boolean chkValue) {
        this.chkValue = chkValue;
    }

    public String getEvtId() {
        return this.evtId;
    }

    public void setEvtId(String evtId) {
        this.evtId = evtId;
    }
}
