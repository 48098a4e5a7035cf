/*
 * Shows the user's devices as list rows and splits them by whether their model is bound. Bound
 * rows show the picture at full strength, the serial number when one exists, and a click handler
 * that reports the row's DeviceInfo to the registered OnItemClickListener. Unbound rows are
 * dimmed, show the description in place of the serial, and carry "understand more" and "want to
 * buy" links built from the profile's URLs. Rows also show a "using" line for the service user's
 * nickname when one is set.
 */
package com.bririlix.ap5.asushealthcare.listadapters;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceInfo;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceModel;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bumptech.glide.Glide;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private List<DeviceInfo> mDeviceInfos;

    public DeviceListAdapter(Context context, List<DeviceInfo> mDeviceInfos) {
        mContext = context;
        this.mDeviceInfos = mDeviceInfos;
    }

    @Override
    public int getCount() {
        // A null list from the constructor or from setDeviceInfos would throw here.
        return mDeviceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not device identities.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so the per-row click listener and visibility
        // choices never carry over from another device.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_recycler, null);
        final DeviceInfo deviceInfo = mDeviceInfos.get(position);
        DeviceProfile deviceProfile = deviceInfo.getDeviceProfile();

        UserProfile userProfile = deviceProfile.getServiceUserProfile();
        DeviceModel deviceModel = deviceProfile.getDeviceModel();

        ImageView productIV = (ImageView)view.findViewById(R.id.iv_product);
        TextView productTV = (TextView)view.findViewById(R.id.tv_product);
        TextView serial_itemTV = (TextView)view.findViewById(R.id.tv_serial_item);
        TextView serialTV = (TextView)view.findViewById(R.id.tv_serial);
        TextView userTV = (TextView)view.findViewById(R.id.tv_user);
        TextView understand_more_TV = (TextView)view.findViewById(R.id.tv_understand_more);
        TextView want_to_buy_TV = (TextView)view.findViewById(R.id.tv_want_to_buy);

        Glide.with(mContext).load(deviceModel.getPic())
                .centerCrop()
                .fitCenter()
                .error(R.drawable.dashboard_devices)
                .into(productIV);
        // Only bound rows register the adapter as their click listener, so tapping an unbound row
        // does nothing; the two links are hidden for bound devices.
        if(deviceModel.isBind()) {
            view.setOnClickListener(this);
            understand_more_TV.setVisibility(View.GONE);
            want_to_buy_TV.setVisibility(View.GONE);
        } else {
            // The dimming marks unbound devices: 40 of 255 alpha is roughly 16% opacity.
            productIV.setImageAlpha(40);
            understand_more_TV.setVisibility(View.VISIBLE);
            want_to_buy_TV.setVisibility(View.VISIBLE);

            //設定了解更多的超連結
            String urlText = "<a href=\"" + deviceProfile.getOfficialUrl() + "\">" + mContext.getString(R.string.devicePage_device_understand_more) + "</a>";
            Spanned linkText;
            // The two-argument fromHtml exists from API 24 (N); earlier releases fall back to the
            // single-argument form.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                linkText = Html.fromHtml(urlText, Html.FROM_HTML_MODE_LEGACY);
            } else {
                linkText = Html.fromHtml(urlText);
            }
            understand_more_TV.setText(linkText);
            // LinkMovementMethod is what lets a tap on the anchor open its URL.
            understand_more_TV.setMovementMethod(LinkMovementMethod.getInstance());

            //設定我要購買的超連結
            String urlText1 = "<a href=\"" + deviceProfile.getPurchaseUrl() + "\">" + mContext.getString(R.string.devicePage_device_want_to_buy) + "</a>";
            Spanned linkText1;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                linkText1 = Html.fromHtml(urlText1, Html.FROM_HTML_MODE_LEGACY);
            } else {
                linkText1 = Html.fromHtml(urlText1);
            }
            want_to_buy_TV.setText(linkText1);
            want_to_buy_TV.setMovementMethod(LinkMovementMethod.getInstance());
        }
        if(deviceModel.isBind()) {
            productTV.setText(deviceProfile.getDevice_name());
        }else if(!deviceModel.isBind()){
            productTV.setText(deviceProfile.getDevice_name());
        } else {
            productTV.setText(deviceModel.getModel());
        }
        // The serial is shown only for a bound device that has one; for example, an unbound device
        // with serial "A1" still shows its description, and the serial label is hidden.
        if(deviceModel.isBind() && deviceProfile.getSerialNo() != null) {
            serialTV.setText(deviceProfile.getSerialNo());
        } else {
            serialTV.setText(deviceProfile.getDescription());
            serial_itemTV.setVisibility(View.GONE);
        }
        // When there is no service user profile or the nickname is empty, the layout's own text
        // stays; a null nickname passes this test and concatenates as "null".
        if(userProfile != null && !"".equals(userProfile.getNickName())) {
            userTV.setText(userProfile.getNickName() + " " + mContext.getString(R.string.deviceDetailPage_device_using));
        }

        // onClick reads this tag to report which device the tapped row shows.
        view.setTag(deviceInfo);
        return view;
    }

    @Override
    public void onClick(View v) {
        // This casts the tag set in getView, and it requires setOnItemClickListener to have been
        // called before any bound row is tapped, or it throws NullPointerException.
        onItemClickListener.onItemClick(v, (DeviceInfo)v.getTag());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDeviceInfos(List<DeviceInfo> deviceInfos) {
        mDeviceInfos = deviceInfos;
        // The list re-reads the new list at once, so the caller must not pass null.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, DeviceInfo data);
    }

    private DeviceListAdapter.OnItemClickListener onItemClickListener;
}
