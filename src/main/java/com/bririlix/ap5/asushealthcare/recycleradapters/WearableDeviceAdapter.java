/*
 * Lists wearable devices, each row showing its id, brand and model, a checkbox, and the nickname
 * of any other member already using it. While binding it builds a parallel list of
 * UpdateDeviceUserParams, one per bound position, holding the selected member's cusId, the device
 * id and whether the device is selected. Checkbox toggles update that entry, and the caller reads
 * the whole list through getUpdateDeviceUserParamsList.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.entities.Device.UpdateDeviceUserParams;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class WearableDeviceAdapter extends RecyclerView.Adapter<WearableDeviceAdapter.ViewHolder> implements View.OnClickListener {

    private final Context mContext;
    private List<DeviceProfile> items;
    private String selectedMemberCusId;
    /**
     * Entries exist only for positions that have been bound at least once, so the list may be
     * shorter than items.
     */
    private List<UpdateDeviceUserParams> updateDeviceUserParamsList = new ArrayList<>();

    public WearableDeviceAdapter(Context context, List<DeviceProfile> list, String selectedMemberCusId){
        this.mContext = context;
        this.items = list;
        this.selectedMemberCusId = selectedMemberCusId;
        // Logs the device list as JSON under the tag "Fiter".
        Log.i("Fiter", "WearableDeviceAdapter" + new Gson().toJson(items));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wearabledevice_recycler, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final DeviceProfile deviceProfile = items.get(position);
        // A new params object is made on every bind, so both it and the checkbox start from the
        // profile's service owner, not from an earlier toggle.
        final UpdateDeviceUserParams updateDeviceUserParams = new UpdateDeviceUserParams();

        updateDeviceUserParams.setCusId(selectedMemberCusId);
        updateDeviceUserParams.setDeviceId(deviceProfile.getDeviceID());

        holder.tvDeviceMac.setText(deviceProfile.getDeviceID());
        holder.tvDeviceName.setText(deviceProfile.getDeviceModel().getBrand() + " " + deviceProfile.getDeviceModel().getModel());

        // A null service owner becomes "", so the first branch treats null and empty alike.
        String serviceCusID = deviceProfile.getServiceCusID() == null?"":deviceProfile.getServiceCusID();

        // The listener is cleared before setChecked so that setting the state here does not fire
        // the listener left from this holder's earlier position.
        holder.cbCheck.setOnCheckedChangeListener(null);
        // No owner gives an unchecked box; the selected member as owner gives a checked box; any
        // other owner gives an unchecked box plus the "using" label. selectedMemberCusId must not
        // be null for the comparison to run.
        if ("".equals(serviceCusID)) {
            holder.tvDeviceUsing.setVisibility(View.INVISIBLE);
            holder.cbCheck.setChecked(false);
            updateDeviceUserParams.setSelected(false);
        } else if (selectedMemberCusId.equals(serviceCusID)) {
            holder.tvDeviceUsing.setVisibility(View.INVISIBLE);
            holder.cbCheck.setChecked(true);
            updateDeviceUserParams.setSelected(true);
        } else {
            holder.tvDeviceUsing.setVisibility(View.VISIBLE);
            holder.cbCheck.setChecked(false);
            if(deviceProfile.getServiceNickName() != null){
                // Inserts the owner's nickname into the localized "using" format string. A null
                // nickname leaves the label empty.
                String deviceUsing = String.format(mContext.getString(R.string.dashboardPage_assignbledevice_using), deviceProfile.getServiceNickName());
                holder.tvDeviceUsing.setText(deviceUsing);
            } else {
                holder.tvDeviceUsing.setText("");
            }
            updateDeviceUserParams.setSelected(false);

        }

        // Rebinding a position whose slot already exists replaces that slot. Otherwise the entry
        // is appended at the end, so the first bind of position 0 into an empty list adds at index
        // 0.
        if (position < updateDeviceUserParamsList.size()) {
            updateDeviceUserParamsList.set(position, updateDeviceUserParams);
        } else {
            updateDeviceUserParamsList.add(updateDeviceUserParams);
        }

        holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateDeviceUserParams.setSelected(b);
                // Writes the same object back into its slot so that the list holds the toggled
                // flag.
                updateDeviceUserParamsList.set(position, updateDeviceUserParams);
            }
        });

        holder.itemView.setTag(deviceProfile);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tvDeviceName, tvDeviceMac, tvDeviceUsing;
        public CheckBox cbCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_wearable_devicename);
            tvDeviceMac = (TextView) itemView.findViewById(R.id.tv_wearable_devicemac);
            cbCheck = (CheckBox) itemView.findViewById(R.id.cb_wearabledevice);
            tvDeviceUsing = (TextView) itemView.findViewById(R.id.tv_wearable_deviceusing);
        }
    }

    @Override
    public void onClick(View v) {
        onItemClickListener.onItemClick(v, (DeviceProfile) v.getTag());
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{

        /**
         * Callback for when an item has been clicked.
         */
        public void onItemClick(View view, DeviceProfile deviceProfile);
    }

    /**
     * Returns the live list itself, so later binds and toggles keep changing what the caller
     * holds.
     */
    public List<UpdateDeviceUserParams> getUpdateDeviceUserParamsList() {
        return updateDeviceUserParamsList;
    }
}
