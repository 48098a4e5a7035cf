/*
 * Lets the user pick one workout from a list passed in by the caller and returns the choice. The
 * caller supplies WORKOUT_LIST and SELECTED_WORKOUT extras, and the list is shown in a one-column
 * grid through WorkoutRecyclerAdapter. A tap sends the chosen name back under SELECTED_WORKOUT
 * with RESULT_OK and finishes, so the result only reaches a caller that started this activity for
 * a result.
 */
package com.bririlix.ap5.asushealthcare.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.recycleradapters.WorkoutRecyclerAdapter;
import com.bririlix.ap5.asushealthcare.services.LogService;

import java.util.ArrayList;
import java.util.List;

public class WorkoutListActivity extends Activity {
    private LogService mLogService;
    /**
     * Starts empty so the adapter still gets a list when the intent carries no extras at all.
     */
    private List<String> mWorkoutList = new ArrayList<>();
    private String mSelectedWorkout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout_list);

        // When any extra exists, both fields are overwritten from the extras, and a key that is
        // absent gives null rather than the empty default.
        if (getIntent().getExtras() != null) {
            mWorkoutList = (List<String>) getIntent().getSerializableExtra("WORKOUT_LIST");
            mSelectedWorkout = (String) getIntent().getSerializableExtra("SELECTED_WORKOUT");
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.select_workout_recycler);

        // A span count of 1 makes the grid a single vertical column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        WorkoutRecyclerAdapter clickListener = new WorkoutRecyclerAdapter(this, mWorkoutList, mSelectedWorkout);
        clickListener.setOnItemClickListener(new WorkoutRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, String selectedWorkout) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("SELECTED_WORKOUT", selectedWorkout);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
        recyclerView.setAdapter(clickListener);



        mLogService = new LogService();
        // This replaces the process-wide default handler, so crashes anywhere in the app are
        // reported with this activity's tag.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    LoginData mLoginData = LoginData.getInstance(getApplicationContext());
                    mLogService.postErrorMessage(mLoginData.getLoginUserProfile().getNickName(),
                            "WorkoutListActivity->onCreate:", null, ex);
                } finally {
                    HealthCareApplication.passToSystemHandler(thread, ex);
                }
            }
        });

    }
}
