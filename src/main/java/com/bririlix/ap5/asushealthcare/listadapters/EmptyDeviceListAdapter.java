/*
 * Lists device models as catalogue entries, one row per DeviceModel. A string switch on the model
 * name picks a fixed description, a title and a bundled drawable, and all four cases are
 * hard-coded. Every row is clickable, and clicks report the row's DeviceModel, taken back from the
 * view tag, to the OnItemClickListener set by setOnItemClickListener.
 */
package com.bririlix.ap5.asushealthcare.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceModel;
import com.bumptech.glide.Glide;

import java.util.List;

public class EmptyDeviceListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<DeviceModel> mDeviceModels;

    public EmptyDeviceListAdapter(Context context, List<DeviceModel> mDeviceInfos) {
        mContext = context;
        this.mDeviceModels = mDeviceInfos;
    }

    @Override
    public int getCount() {
        // The list must be non-null, both from the constructor and from setDeviceInfos.
        return mDeviceModels.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row, so the text and image set below never mix with another
        // model's.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_empty, null);
        final DeviceModel deviceModel = mDeviceModels.get(position);

        ImageView productIV = (ImageView)view.findViewById(R.id.iv_product);
        TextView productTV = (TextView)view.findViewById(R.id.tv_product);
        TextView infoTV = (TextView)view.findViewById(R.id.tv_info);

        // A string switch compares with equals and is case-sensitive: a model outside the four
        // cases keeps the layout's default text and image but still becomes clickable, and a null
        // model throws NullPointerException.
        switch (deviceModel.getModel()) {
            case "VivoBaby":
                infoTV.setText("嬰幼兒生理狀態的持續追蹤");
                productTV.setText(deviceModel.getModel());
                // The image comes from a bundled drawable resource through Glide rather than from
                // a downloaded URL.
                Glide.with(mContext).load(R.drawable.vivobaby)
                        .centerCrop()
                        .fitCenter()
                        .into(productIV);
                break;
            case "VivoWatch":
                infoTV.setText("持續量測心律和活動量的健康手錶");
                productTV.setText(deviceModel.getModel());
                Glide.with(mContext).load(R.drawable.vivowatch)
                        .centerCrop()
                        .fitCenter()
                        .into(productIV);
                break;
            case "ZenWatch":
                infoTV.setText("隨時隨地讓您維持體態的健康夥伴");
                productTV.setText(deviceModel.getModel());
                Glide.with(mContext).load(R.drawable.zenwatch)
                        .centerCrop()
                        .fitCenter()
                        .into(productIV);
                break;
            case "FORA":
                infoTV.setText("藍芽無線傳輸，量測的好幫手");
                // Unlike the other cases, this title is a fixed string rather than the model name.
                productTV.setText("FORA 體重/體溫/血壓計");
                Glide.with(mContext).load(R.drawable.fora_w)
                        .centerCrop()
                        .fitCenter()
                        .into(productIV);
                break;


        }
        // The listener is attached whether or not the switch matched, so unknown models are still
        // reported on tap.
        view.setOnClickListener(this);

        // The tag is the item's only route from the tapped view back to onClick.
        view.setTag(deviceModel);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Tapping a row before setOnItemClickListener has been called throws NullPointerException
        // here.
        onItemClickListener.onItemClick(v, (DeviceModel)v.getTag());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDeviceInfos(List<DeviceModel> deviceModels) {
        // The list is replaced and then redrawn at once.
        mDeviceModels = deviceModels;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, DeviceModel data);
    }

    private OnItemClickListener onItemClickListener;
}
