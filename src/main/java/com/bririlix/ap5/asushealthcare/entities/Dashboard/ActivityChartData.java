/*
 * Pairs an ActivityRecord with a WorkoutRecord so both travel together as one Serializable object;
 * each reference stays null until its setter is called, so readers must check both before use.
 */
package com.bririlix.ap5.asushealthcare.entities.Dashboard;

import java.io.Serializable;

public class ActivityChartData implements Serializable
{
    private ActivityRecord activityRecord;
    private WorkoutRecord workoutRecord;

    public ActivityRecord getActivityRecord()
    {
        return activityRecord;
    }

    public void setActivityRecord(ActivityRecord activityRecord)
    {
        this.activityRecord = activityRecord;
    }

    public WorkoutRecord getWorkoutRecord()
    {
        return workoutRecord;
    }

    public void setWorkoutRecord(WorkoutRecord workoutRecord)
    {
        this.workoutRecord = workoutRecord;
    }
}
