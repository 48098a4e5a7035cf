/*
 * Maps one measuring-history JSON record: customer, gateway and device identifiers, a base
 * timestamp, a time zone string, a payload version and a nested JsonPayload object. All fields are
 * boxed or reference types, so any key missing from the JSON leaves its field null, and the
 * getters return those nulls unchanged.
 */
package com.bririlix.ap5.asushealthcare.entities.Measuring;

import com.bririlix.ap5.asushealthcare.entities.Payloads.JsonPayload;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MeasuringHistoryData {
    /**
     * Keys here are upper-case with underscores, such as CUS_ID, unlike the CusID key in the
     * summary classes; Gson matches names case-sensitively, so each class reads only its own
     * spelling.
     */
    @Expose
    @SerializedName("CUS_ID")
    private String cusID;
    @Expose
    @SerializedName("GATEWAY_NAME")
    private String gatewayName;
    @Expose
    @SerializedName("GATEWAY_ID")
    private String gatewayID;
    /**
     * Integer rather than int, so an absent DEVICE_MODEL_ID stays null and getDeviceModelID can
     * return null; unboxing it to int would then throw NullPointerException.
     */
    @Expose
    @SerializedName("DEVICE_MODEL_ID")
    private Integer deviceModelID;
    @Expose
    @SerializedName("DEVICE_ID")
    private String deviceID;
    @Expose
    @SerializedName("TIMESTAMP_ZERO")
    private Long timestampZero;
    @Expose
    @SerializedName("TIME_ZONE")
    private String timeZone;
    @Expose
    @SerializedName("PAYLOAD_VERSION")
    private String payloadVersion;
    /**
     * With Gson's default reflective binding the JSON_PAYLOAD value must be a JSON object, bound
     * into JsonPayload field by field rather than kept as text.
     */
    @Expose
    @SerializedName("JSON_PAYLOAD")
    private JsonPayload jsonPayload;

    public String getCusID() {
        return cusID;
    }

    public void setCusID(String cusID) {
        this.cusID = cusID;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public String getGatewayID() {
        return gatewayID;
    }

    public void setGatewayID(String gatewayID) {
        this.gatewayID = gatewayID;
    }

    public Integer getDeviceModelID() {
        return deviceModelID;
    }

    public void setDeviceModelID(Integer deviceModelID) {
        this.deviceModelID = deviceModelID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public Long getTimestampZero() {
        return timestampZero;
    }

    public void setTimestampZero(Long timestampZero) {
        this.timestampZero = timestampZero;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getPayloadVersion() {
        return payloadVersion;
    }

    public void setPayloadVersion(String payloadVersion) {
        this.payloadVersion = payloadVersion;
    }

    public JsonPayload getJsonPayload() {
        return jsonPayload;
    }

    public void setJsonPayload(JsonPayload jsonPayload) {
        this.jsonPayload = jsonPayload;
    }

}
