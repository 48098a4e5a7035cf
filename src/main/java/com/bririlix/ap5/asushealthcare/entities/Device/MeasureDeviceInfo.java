/*
 * Plain title and description pair with no @SerializedName, so Gson would use the field names
 * title and desc as keys.
 */
package com.bririlix.ap5.asushealthcare.entities.Device;

public class MeasureDeviceInfo {
    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
