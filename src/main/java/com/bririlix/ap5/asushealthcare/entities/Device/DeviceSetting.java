/*
 * Holds three wearable toggles mapped by Gson, with defaults set by field initializers: wearing
 * hand false, and wrist action and vibrator true.
 */
package com.bririlix.ap5.asushealthcare.entities.Device;

import com.google.gson.annotations.SerializedName;

public class DeviceSetting {
    /**
     * Gson builds the object through the implicit no-argument constructor, so these initial values
     * survive when the JSON omits a key; the class is not Serializable.
     */
    @SerializedName("WearingHand")
    private boolean wearingHand = false;
    @SerializedName("WristAction")
    private boolean wristAction = true;
    @SerializedName("Vibrator")
    private boolean vibrator = true;

    public boolean getWearingHand() {
        return wearingHand;
    }

    public void setWearingHand(boolean wearingHand) {
        this.wearingHand = wearingHand;
    }

    public boolean getWristAction() {
        return wristAction;
    }

    public void setWristAction(boolean wristAction) {
        this.wristAction = wristAction;
    }

    public boolean getVibrator() {
        return vibrator;
    }

    public void setVibrator(boolean vibrator) {
        this.vibrator = vibrator;
    }
}
