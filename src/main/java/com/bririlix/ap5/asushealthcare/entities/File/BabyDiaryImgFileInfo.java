/*
 * Describes a stored diary image: its name, full path, and large, medium and small thumbnail
 * paths, plus a list of per-file upload records of type DiaryFileInfo. The keys are in Pascal case
 * except UPLOAD_FILES_INFO, so the JSON mixes two naming styles and each key must match exactly.
 */
package com.bririlix.ap5.asushealthcare.entities.File;

import com.bririlix.ap5.asushealthcare.entities.Dashboard.DiaryFileInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BabyDiaryImgFileInfo {

    @SerializedName("FileName")
    private String fileName;

    @SerializedName("FilePath")
    private String filePath;

    @SerializedName("ThumbLargeFilePath")
    private String thumbLargeFilePath;

    @SerializedName("ThumbMediumFilePath")
    private String thumbMediumFilePath;

    @SerializedName("ThumbSmallFilePath")
    private String thumbSmallFilePath;

    /**
     * Null when the key is absent; when it is present, Gson fills this List-typed field with an
     * ArrayList.
     */
    @SerializedName("UPLOAD_FILES_INFO")
    private List<DiaryFileInfo> diaryFileInfos;


    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbLargeFilePath() {
        return thumbLargeFilePath;
    }

    public void setThumbLargeFilePath(String thumbLargeFilePath) {
        this.thumbLargeFilePath = thumbLargeFilePath;
    }

    public String getThumbMediumFilePath() {
        return thumbMediumFilePath;
    }

    public void setThumbMediumFilePath(String thumbMediumFilePath) {
        this.thumbMediumFilePath = thumbMediumFilePath;
    }

    public String getThumbSmallFilePath() {
        return thumbSmallFilePath;
    }

    public void setThumbSmallFilePath(String thumbSmallFilePath) {
        this.thumbSmallFilePath = thumbSmallFilePath;
    }

    public List<DiaryFileInfo> getDiaryFileInfos() {
        return diaryFileInfos;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list are seen through
     * getDiaryFileInfos.
     */
    public void setDiaryFileInfos(List<DiaryFileInfo> fileInfo) {
        this.diaryFileInfos = fileInfo;
    }
}
