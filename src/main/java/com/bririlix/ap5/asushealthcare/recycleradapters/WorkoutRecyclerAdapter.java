/*
 * Binds each workout name to a row of item_workout_recycler and marks the row whose name equals
 * the selected one. The adapter itself is the click listener of every row. Binding stores the
 * row's name in its view tag, and a click reads that tag and hands it to the OnItemClickListener.
 * For that reason setOnItemClickListener must be called before rows can be clicked.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;

import java.util.List;

/**
 * Lists the workout names for WorkoutListActivity; the currently selected one shows a check mark.
 */
public class WorkoutRecyclerAdapter extends RecyclerView.Adapter<WorkoutRecyclerAdapter.ViewHolder>
        implements View.OnClickListener {

    private Context mContext;
    private List<String> mWorkouts;
    private String mSelectedWorkout;
    private OnItemClickListener onItemClickListener;

    public WorkoutRecyclerAdapter(Context context, List<String> workouts, String selectedWorkout) {
        mContext = context;
        mWorkouts = workouts;
        mSelectedWorkout = selectedWorkout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workout_recycler, parent, false);
        // One listener object serves all rows; the clicked row is identified by the tag set in
        // onBindViewHolder, not by its position.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String workout = mWorkouts.get(position);

        holder.tvWorkoutName.setText(workout);
        // A null selection matches no row, and equal names in the list would each show the mark.
        if (workout.equals(mSelectedWorkout)) {
            holder.ivWorkoutCheck.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the mark's space in the layout, so a row's size does
            // not change with selection.
            holder.ivWorkoutCheck.setVisibility(View.INVISIBLE);
        }

        // Set on every bind because recycled rows change names; onClick depends on this tag being
        // current.
        holder.itemView.setTag(workout);
    }

    @Override
    public int getItemCount() {
        return mWorkouts.size();
    }

    @Override
    public void onClick(View v) {
        onItemClickListener.onItemClick(v, (String) v.getTag());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, String selectedWorkout);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvWorkoutName;
        private ImageView ivWorkoutCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            tvWorkoutName = (TextView) itemView.findViewById(R.id.tv_workout_name);
            ivWorkoutCheck = (ImageView) itemView.findViewById(R.id.iv_workout_check);
        }
    }
}
