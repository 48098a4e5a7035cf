/*
 * Read-only program entry filled by Gson with a ProgramCode and a ProgramName; it has no setters.
 */
package com.bririlix.ap5.asushealthcare.entities.Setting;

import com.google.gson.annotations.SerializedName;

public class Program {
    @SerializedName("ProgramCode")
    private String programCode;
    @SerializedName("ProgramName")
    private String programName;

    public String getProgramCode() {
        return programCode;
    }

    public String getProgramName() {
        return programName;
    }
}
