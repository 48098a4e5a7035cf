/*
 * Device model entry read by Gson, with id, brand, model name, picture, type code and bind flag,
 * mostly read-only.
 */
package com.bririlix.ap5.asushealthcare.entities.Device;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceModel implements Serializable {
    @SerializedName("DEVICE_MODEL_ID")
    private int deviceModelId;
    @SerializedName("BRAND")
    private String brand;
    @SerializedName("MODEL")
    private String model;
    @SerializedName("PIC")
    private String pic;
    @SerializedName("TYPE")
    private int type;
    /**
     * Only bind and model have setters, so a caller can flip the bound state or rename the model
     * in memory; this class sends no change anywhere.
     */
    @SerializedName("Bind")
    private boolean bind;

    public int getDeviceModelId() {
        return deviceModelId;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPic() {
        return pic;
    }

    public int getType() {
        return type;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }
}
