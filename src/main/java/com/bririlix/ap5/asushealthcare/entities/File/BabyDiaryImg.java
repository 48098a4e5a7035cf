/*
 * Maps one diary image entry to upper-snake-case JSON keys: owner id, diary category, record date,
 * file name, content and a compression flag. Unlike the Event types it does not implement
 * Serializable, so Java serialization of an object holding it would fail.
 */
package com.bririlix.ap5.asushealthcare.entities.File;

import com.google.gson.annotations.SerializedName;

public class BabyDiaryImg {

    @SerializedName("CusID")
    private String cusId;

    @SerializedName("DIARY_CATEGORY")
    private int diaryCategory;

    @SerializedName("RECORD_DATE")
    private String recordDate;

    @SerializedName("FILE_NAME")
    private String fileName;

    /**
     * Held as a single String, with no encoding or size check applied here.
     */
    @SerializedName("CONTENT")
    private String content;

    /**
     * The getter is isHasCompress, the JavaBean form for a boolean named hasCompress; Gson ignores
     * it and reads the field directly.
     */
    @SerializedName("HAS_COMPRESS")
    private boolean hasCompress;

    public String getCusId() {
        return cusId;
    }

    public void setCusId(String cusId) {
        this.cusId = cusId;
    }

    public int getDiaryCategory() {
        return diaryCategory;
    }

    public void setDiaryCategory(int diaryCategory) {
        this.diaryCategory = diaryCategory;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHasCompress() {
        return hasCompress;
    }

    public void setHasCompress(boolean hasCompress) {
        this.hasCompress = hasCompress;
    }
}
