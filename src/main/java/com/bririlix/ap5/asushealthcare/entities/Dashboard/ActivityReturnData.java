/*
 * Gson target whose "ActivityRecords" JSON array becomes a list of ActivityRecord; Serializable,
 * so it can be put into an Intent or Bundle.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ActivityReturnData implements Serializable {
    @SerializedName("ActivityRecords")
    private List<ActivityRecord> activityRecords;

    public List<ActivityRecord> getActivityRecords() {
        // Null when the JSON lacks the key, because the field has no initializer.
        return activityRecords;
    }

    public void setActivityRecords(List<ActivityRecord> activityRecords) {
        this.activityRecords = activityRecords;
    }
}
