/*
 * Shows one row per program name using the item_program layout. The rows hold names only, because
 * the map's keys are dropped on copy, and their order follows the HashMap's value iteration, which
 * HashMap does not fix. updatePrograms replaces the whole list and redraws every row.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.fragments.SettingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// The user's programs (code -> name) on the setting page; a row's switch is on while the user is
// in the program, and turning it off leaves the program through SettingFragment.switchUsersEnable.
public class ProgramAdapter extends RecyclerView.Adapter<ProgramAdapter.ViewHolder> {

    public static final String TAG = "ProgramAdapter";
    private List<String> mProgramNames = new ArrayList<>();

    /**
     * Copies the map's values into the adapter's own list, so later changes to the passed map do
     * not show until updatePrograms is called.
     */
    public ProgramAdapter(HashMap<String, String> programs) {
        mProgramNames.addAll(programs.values());
    }

    // New program list from the service: kept for the rows and stored in the PROGRAMS preference
    public void updatePrograms(HashMap<String, String> programs) {
        mProgramNames = new ArrayList<>(programs.values());
        SettingFragment.setPrograms();
        // Rebinds every row, since the new list may differ from the old one in any position.
        notifyDataSetChanged();
    }

    /**
     * Looks up the name and switch views once per inflated row, so binding only sets their
     * contents.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mProgramNameTV;
        public SwitchCompat mEnableSW;

        public ViewHolder(View v) {
            super(v);
            mProgramNameTV = (TextView) v.findViewById(R.id.tv_program_name);
            mEnableSW = (SwitchCompat) v.findViewById(R.id.sw_program_enable);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_program, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String programName = mProgramNames.get(position);
        holder.mProgramNameTV.setText(programName);
        // The listener is cleared first so the setChecked below is not reported through a listener
        // left on this recycled row by an earlier bind.
        holder.mEnableSW.setOnCheckedChangeListener(null);
        // Every bound row starts switched on, as each listed program is one the user is in.
        holder.mEnableSW.setChecked(true);
        holder.mEnableSW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only turning a switch off acts; turning it back on calls nothing.
                if (!isChecked) {
                    SettingFragment.switchUsersEnable(programName);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mProgramNames.size();
    }
}
