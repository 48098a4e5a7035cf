/*
 * Gson model of a device history blob: GattFragment's saveHistory parses the broadcast's
 * HISTORY_PAYLOAD string into it, places it in a MeasuringHistoryData and serializes that whole
 * record again for storage. Each @SerializedName is the camel-case key of the device JSON. A key
 * missing from the JSON leaves its field null, so readers must check the lists a given device did
 * not send.
 */
package com.bririlix.ap5.asushealthcare.entities.Payloads;

import com.bririlix.ap5.asushealthcare.entities.Measuring.DeviceSummary;
import com.bririlix.ap5.asushealthcare.entities.Measuring.SleepRecord;
import com.bririlix.ap5.asushealthcare.entities.Measuring.SleepSession;
import com.bririlix.ap5.asushealthcare.entities.Measuring.Workout;
import com.bririlix.ap5.asushealthcare.entities.Measuring.oCarePro100;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The device's own history, sent as JSON_PAYLOAD of a MeasuringHistoryData: a Mio SLICE sends its
 * day summary, sleep sessions and workouts (PayloadVersion 1.3), an oCare Pro 100 its sleep records
 * and its SpO2 / heart-rate samples (PayloadVersion 1.0).
 */
public class JsonPayload {
    @Expose
    @SerializedName("deviceSummary")
    private DeviceSummary deviceSummary;
    @Expose
    @SerializedName("sleepSessions")
    private List<SleepSession> sleepSessions;
    @Expose
    @SerializedName("workouts")
    private List<Workout> workouts;
    @Expose
    @SerializedName("sleepRecords")
    private List<SleepRecord> sleepRecords;
    /**
     * Field and element type share the name oCarePro100; in expressions the bare name means the
     * field, and the accessors are spelled getOCarePro100 and setOCarePro100.
     */
    @Expose
    @SerializedName("oCarePro100")
    private List<oCarePro100> oCarePro100;

    public DeviceSummary getDeviceSummary() {
        return deviceSummary;
    }

    public void setDeviceSummary(DeviceSummary deviceSummary) {
        this.deviceSummary = deviceSummary;
    }

    public List<SleepSession> getSleepSessions() {
        return sleepSessions;
    }

    public void setSleepSessions(List<SleepSession> sleepSessions) {
        this.sleepSessions = sleepSessions;
    }

    public List<Workout> getWorkouts() {
        return workouts;
    }

    public void setWorkouts(List<Workout> workouts) {
        this.workouts = workouts;
    }

    public List<SleepRecord> getSleepRecords() {
        return sleepRecords;
    }

    public void setSleepRecords(List<SleepRecord> sleepRecords) {
        this.sleepRecords = sleepRecords;
    }

    public List<oCarePro100> getOCarePro100() {
        return oCarePro100;
    }

    public void setOCarePro100(List<oCarePro100> oCarePro100) {
        this.oCarePro100 = oCarePro100;
    }
}
