/*
 * Represents one diary entry about a baby as Gson reads it from JSON: ids for the entry, the baby
 * and the customer, dates, a note, a category code, attached file info, a read flag, and a set of
 * reminder flags with a reminder time. It also nests a RecorderUserProfile and the nickname of the
 * last modifier. The class only stores and returns values; no method here reads one field to set
 * another.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BabyDiaryRecord implements Serializable
{
    @SerializedName("BABY_CusID")
    private String babyCusId;

    /**
     * Entry id kept as a string exactly as received.
     */
    @SerializedName("BDRD_ID")
    private String bdrdId;

    @SerializedName("CREATE_DATE")
    private String createDate;

    @SerializedName("CusID")
    private String cusId;

    @SerializedName("DIARY_CATEGORY")
    private int diaryCategory;

    /**
     * Null when FileInfos is absent, so check before iterating; Java serialization of this record
     * also needs the list and its DiaryFileInfo elements to be serializable.
     */
    @SerializedName("FileInfos")
    private List<DiaryFileInfo> diaryFileInfos;

    /**
     * The field is named isRead and maps to IS_READED; its accessors are isRead() and
     * setRead(boolean), and a missing key leaves it false.
     */
    @SerializedName("IS_READED")
    private boolean isRead;

    @SerializedName("MODIFY_DATE")
    private String modifyDate;

    @SerializedName("NOTE")
    private String note;

    @SerializedName("RECORD_DATE")
    private String recordDate;

    /**
     * Reminder channel flags, each false when its key is missing; remindTime below holds the
     * reminder time as a raw string.
     */
    @SerializedName("REMIND_EMAIL")
    private boolean remindEmail;

    @SerializedName("REMIND_ME")
    private boolean remindMe;

    @SerializedName("REMIND_MOBILE")
    private boolean remindMobile;

    @SerializedName("REMIND_TIME")
    private String remindTime;

    @SerializedName("REMIND_VIVOWATCH")
    private boolean remindVivoWatch;

    @SerializedName("REMIND_WEB")
    private boolean remindWeb;

    /**
     * Nested object, null when the key is missing; Java serialization of this record requires it
     * to be serializable too.
     */
    @SerializedName("RecorderUserProfile")
    private RecorderUserProfile recorderUserProfile;

    /**
     * Spelled LastedModifyNickName in both key and field, so keep this exact spelling when
     * matching the payload.
     */
    @SerializedName("LastedModifyNickName")
    private String lastedModifyNickName;


    public String getBabyCusId()
    {
        return babyCusId;
    }

    public void setBabyCusId(String babyCusId)
    {
        this.babyCusId = babyCusId;
    }

    public String getBdrdId()
    {
        return bdrdId;
    }

    public void setBdrdId(String bdrdId)
    {
        this.bdrdId = bdrdId;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public String getCusId()
    {
        return cusId;
    }

    public void setCusId(String cusId)
    {
        this.cusId = cusId;
    }

    public List<DiaryFileInfo> getDiaryFileInfos()
    {
        return diaryFileInfos;
    }

    public void setDiaryFileInfos(List<DiaryFileInfo> diaryFileInfos)
    {
        this.diaryFileInfos = diaryFileInfos;
    }

    public int getDiaryCategory()
    {
        return diaryCategory;
    }

    public void setDiaryCategory(int diaryCategory)
    {
        this.diaryCategory = diaryCategory;
    }

    public String getModifyDate()
    {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate)
    {
        this.modifyDate = modifyDate;
    }

    public String getNote()
    {
        return note;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public String getRecordDate()
    {
        return recordDate;
    }

    public void setRecordDate(String recordDate)
    {
        this.recordDate = recordDate;
    }

    public RecorderUserProfile getRecorderUserProfile()
    {
        return recorderUserProfile;
    }

    public void setRecorderUserProfile(RecorderUserProfile recorderUserProfile)
    {
        this.recorderUserProfile = recorderUserProfile;
    }

    public boolean isRemindEmail()
    {
        return remindEmail;
    }

    public void setRemindEmail(boolean remindEmail)
    {
        this.remindEmail = remindEmail;
    }

    public boolean isRemindMe()
    {
        return remindMe;
    }

    public void setRemindMe(boolean remindMe)
    {
        this.remindMe = remindMe;
    }

    public boolean isRemindMobile()
    {
        return remindMobile;
    }

    public void setRemindMobile(boolean remindMobile)
    {
        this.remindMobile = remindMobile;
    }

    public String getRemindTime()
    {
        return remindTime;
    }

    public void setRemindTime(String remindTime)
    {
        this.remindTime = remindTime;
    }

    public boolean isRemindVivoWatch()
    {
        return remindVivoWatch;
    }

    public void setRemindVivoWatch(boolean remindVivoWatch)
    {
        this.remindVivoWatch = remindVivoWatch;
    }

    public boolean isRemindWeb()
    {
        return remindWeb;
    }

    public void setRemindWeb(boolean remindWeb)
    {
        this.remindWeb = remindWeb;
    }

    public boolean isRead()
    {
        return isRead;
    }

    /**
     * Assigns the field directly without this., which works because the parameter read does not
     * shadow isRead.
     */
    public void setRead(boolean read)
    {
        isRead = read;
    }

    public String getLastedModifyNickName()
    {
        return lastedModifyNickName;
    }

    public void setLastedModifyNickName(String lastedModifyNickName)
    {
        this.lastedModifyNickName = lastedModifyNickName;
    }
}
