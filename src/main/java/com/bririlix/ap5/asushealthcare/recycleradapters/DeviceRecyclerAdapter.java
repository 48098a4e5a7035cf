/*
 * Lists DeviceInfo entries in a RecyclerView, showing the model picture loaded with Glide, the
 * model name, the serial number and the nickname of the user of each device. Each bound row view
 * is tagged with its DeviceInfo. The adapter itself is the click listener of every row and passes
 * the tagged DeviceInfo to the OnItemClickListener, which has to be set before a row is clicked.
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
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceInfo;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceModel;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bumptech.glide.Glide;

import java.util.List;

public class DeviceRecyclerAdapter extends RecyclerView.Adapter<DeviceRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    private List<DeviceInfo> mDeviceInfos;
    private Context mContext;
    private OnItemClickListener onItemClickListener;

    public DeviceRecyclerAdapter(Context context, List<DeviceInfo> deviceInfos){
        mContext = context;
        mDeviceInfos = deviceInfos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_recycler, parent, false);
        // One listener serves every row; the clicked item comes from the tag set in
        // onBindViewHolder, because holders are recycled across positions.
        view.setOnClickListener(this);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        DeviceInfo deviceInfo = mDeviceInfos.get(position);
        // The profile and model must be non-null for each entry; only the user profile is allowed
        // to be null.
        DeviceProfile deviceProfile = deviceInfo.getDeviceProfile();
        UserProfile userProfile = deviceProfile.getServiceUserProfile();
        DeviceModel deviceModel = deviceProfile.getDeviceModel();

        Glide.with(mContext)
                .load(deviceModel.getPic())
                .centerCrop()
                .fitCenter()
                .into(holder.productIV);
        holder.productTV.setText(deviceModel.getModel());
        holder.serialTV.setText(deviceProfile.getSerialNo());
        // A null profile or an empty nickname clears the text, so a recycled row does not keep the
        // previous device's user.
        if(userProfile != null && !"".equals(userProfile.getNickName())){
            holder.userTV.setText(userProfile.getNickName()+" "+mContext.getString(R.string.deviceDetailPage_device_using));
        } else {
            holder.userTV.setText("");
        }
        // onClick reads this tag to know which DeviceInfo was tapped.
        holder.itemView.setTag(deviceInfo);

    }

    @Override
    public int getItemCount() {
        return mDeviceInfos.size();
    }

    @Override
    public void onClick(View v) {
        onItemClickListener.onItemClick(v, (DeviceInfo) v.getTag());
    }

    public interface OnItemClickListener{
        public void onItemClick(View view, DeviceInfo data);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Replaces the list and redraws every row; there is no change tracking by item.
     */
    public void setDeviceInfos(List<DeviceInfo> deviceInfos) {
        this.mDeviceInfos = deviceInfos;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView productIV;
        public TextView productTV;
        public TextView serialTV;
        public TextView userTV;

        public ViewHolder(View itemView) {
            super(itemView);
            productIV = (ImageView) itemView.findViewById(R.id.iv_product);
            productTV = (TextView) itemView.findViewById(R.id.tv_product);
            serialTV = (TextView) itemView.findViewById(R.id.tv_serial);
            userTV = (TextView) itemView.findViewById(R.id.tv_user);

        }
    }
}
