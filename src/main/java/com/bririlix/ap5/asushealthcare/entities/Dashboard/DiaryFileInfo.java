/*
 * Gson-read diary file description; only AbsPath has a getter, while FileName and FilePath are
 * filled but never read through this class.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiaryFileInfo implements Serializable {
    @SerializedName("AbsPath")
    private String absPath;
    @SerializedName("FileName")
    private String fileName;
    @SerializedName("FilePath")
    private String filePath;

    public String getAbsPath() {
        return absPath;
    }
}
