/*
 * Lists DeviceProfile entries in a RecyclerView for choosing the device whose dashboard is shown.
 * A brand and model header is shown on a row only when its device name differs from the row
 * before, so entries with the same name must be adjacent to share one header. The row whose device
 * ID equals the selected device's ID gets a visible marker. A click passes the row's tagged
 * DeviceProfile to the OnItemClickListener, which has to be set first.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceModel;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;

import java.util.List;

public class DevicesForDashboardRecyclerAdapter extends RecyclerView.Adapter<DevicesForDashboardRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    private List<DeviceProfile> mDeviceProfiles;
    /**
     * Fixed at construction, since nothing here changes it; it must be non-null because every bind
     * compares against its device ID.
     */
    private DeviceProfile mSelectedDevice;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public DevicesForDashboardRecyclerAdapter(Context context, List<DeviceProfile> deviceProfiles, DeviceProfile selectedDevice){
        mContext = context;
        mDeviceProfiles = deviceProfiles;
        mSelectedDevice = selectedDevice;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_dashboard_recycler, parent, false);
        view.setOnClickListener(this);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        DeviceProfile deviceProfile = mDeviceProfiles.get(position);
        DeviceModel deviceModel = deviceProfile.getDeviceModel();

        // A profile without a model gets an empty header text instead of keeping a recycled row's
        // text.
        if (deviceModel != null) {
            holder.tvDeviceModel.setText(deviceModel.getBrand()+ " " +deviceModel.getModel());
        } else {
            holder.tvDeviceModel.setText("");
        }
        holder.tvDeviceId.setText(deviceProfile.getDeviceID());

        // show the model header only for the first device of each device name
        if(position != 0){
            DeviceProfile dp = mDeviceProfiles.get(position-1);
            String previousDeviceBrand = dp.getDevice_name();
            // Grouping compares getDevice_name, not the brand and model shown in the header; for
            // example, names X, X, Y show headers on rows 0 and 2 only. The previous entry's
            // device name must be non-null.
            if(previousDeviceBrand.equals(deviceProfile.getDevice_name())){
                holder.llDeviceModelClass.setVisibility(View.GONE);
            }else{
                holder.llDeviceModelClass.setVisibility(View.VISIBLE);
            }
        }else{
            holder.llDeviceModelClass.setVisibility(View.VISIBLE);
        }

        if(mSelectedDevice.getDeviceID().equals(deviceProfile.getDeviceID())){
            holder.llSelectedImage.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected rows
            // keep the same width.
            holder.llSelectedImage.setVisibility(View.INVISIBLE);
        }

        // onClick reads this tag back to report which profile was chosen.
        holder.itemView.setTag(deviceProfile);

    }

    @Override
    public int getItemCount() {
        return mDeviceProfiles.size();
    }

    @Override
    public void onClick(View v) {
        onItemClickListener.onItemClick(v, (DeviceProfile) v.getTag());
    }

    public interface OnItemClickListener{
        public void onItemClick(View view, DeviceProfile deviceProfile);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llDeviceModelClass;
        public TextView tvDeviceModel;
        public TextView tvDeviceId;
        public LinearLayout llSelectedImage;

        public ViewHolder(View itemView) {
            super(itemView);
            llDeviceModelClass = (LinearLayout) itemView.findViewById(R.id.device_model_class);
            tvDeviceModel = (TextView) itemView.findViewById(R.id.tv_device_model);
            tvDeviceId = (TextView) itemView.findViewById(R.id.tv_decice_id);
            llSelectedImage = (LinearLayout) itemView.findViewById(R.id.llSelectedImage);
        }
    }
}
