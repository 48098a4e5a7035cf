/*
 * Backs a list of default device entries, drawing for each DeviceInfo a dimmed model picture, the
 * profile's device name and two tappable links built from the profile's official and purchase
 * URLs. Rows are built from the list held in mDeviceInfos, which setDeviceInfos swaps out before
 * asking the list to redraw. The add icon on each row plays a click animation and then hands
 * control to the hosting context through CallbackInterface. It passes the JSON of
 * DeviceFragment.defaultMeasureDeviceInfos and the row's model string. The context given to the
 * constructor must therefore implement that interface.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceInfo;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceModel;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.fragments.DeviceFragment;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.List;

public class DeviceDefaultListAdapter extends BaseAdapter implements View.OnClickListener {


    private Context mContext;
    private List<DeviceInfo> mDeviceInfos;


    public DeviceDefaultListAdapter(Context context,
                                    List<DeviceInfo> mDeviceInfos) {
        mContext = context;
        this.mDeviceInfos = mDeviceInfos;
        // The cast throws ClassCastException when the context does not implement
        // CallbackInterface, so the adapter must be created with the host that receives
        // changeToMeasureDevice.
        mCallback = (CallbackInterface) mContext;
    }


    @Override
    public int getCount() {
        // The row count follows whatever list is currently held, so a null list passed here or to
        // setDeviceInfos throws as soon as the list asks for its size.
        return mDeviceInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids describe slots rather than devices and shift
        // whenever setDeviceInfos changes the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call instead of reusing convertView, so the tag and
        // listener attached below always belong to this position.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_default_recycler, null);
        final DeviceInfo deviceInfo = mDeviceInfos.get(position);
        DeviceProfile deviceProfile = deviceInfo.getDeviceProfile();

        deviceProfile.getServiceUserProfile();
        final DeviceModel deviceModel = deviceProfile.getDeviceModel();

        ImageView productIV = (ImageView)view.findViewById(R.id.iv_product);
        TextView productTV = (TextView)view.findViewById(R.id.tv_product);
        TextView userTV = (TextView)view.findViewById(R.id.tv_user);
        TextView understand_more_TV = (TextView)view.findViewById(R.id.tv_understand_more);
        TextView want_to_buy_TV = (TextView)view.findViewById(R.id.tv_want_to_buy);
        ImageView addIV = (ImageView) view.findViewById(R.id.iv_add);

        // Glide loads the model picture asynchronously and falls back to the dashboard_devices
        // drawable if the load fails.
        Glide.with(mContext).load(deviceModel.getPic())
                .centerCrop()
                .fitCenter()
                .error(R.drawable.dashboard_devices)
                .into(productIV);


        // An alpha of 40 out of 255 leaves the picture about 16% opaque (40 / 255 ≈ 0.157).
        productIV.setImageAlpha(40);
        understand_more_TV.setVisibility(View.VISIBLE);
        want_to_buy_TV.setVisibility(View.VISIBLE);

        //設定了解更多的超連結
        String urlText = "<a href=\"" + deviceProfile.getOfficialUrl() + "\">" + mContext.getString(R.string.devicePage_device_understand_more) + "</a>";
        Spanned linkText;
        // On API 24 (N) and later the flags overload is used; older releases only have the
        // single-argument fromHtml, and both paths apply legacy HTML parsing.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            linkText = Html.fromHtml(urlText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            linkText = Html.fromHtml(urlText);
        }
        understand_more_TV.setText(linkText);
        // Without LinkMovementMethod the anchor would render styled but would not respond to taps.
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

        // The row title is the profile's device name whether or not the model is bound.
        if(deviceModel.isBind()) {
            productTV.setText(deviceProfile.getDevice_name());
        }else {
            productTV.setText(deviceProfile.getDevice_name());
        }

        addIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The animation starts on the tapped icon before the callback runs, so it plays
                // even if the callback fails.
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.click_animation);
                v.startAnimation(anim);
                try{
                    // The static default list is serialized to JSON with Gson on each click and
                    // sent along with this row's model string; any exception is printed and
                    // swallowed, so the list stays on screen.
                    mCallback.changeToMeasureDevice(new Gson().toJson(DeviceFragment.defaultMeasureDeviceInfos), deviceModel.getModel());

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The row's DeviceInfo is kept in the tag so that code holding only the view can recover
        // the item it shows.
        view.setTag(deviceInfo);

        return view;
    }

    @Override
    public void onClick(View v) {
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setDeviceInfos(List<DeviceInfo> deviceInfos) {
        mDeviceInfos = deviceInfos;
        // notifyDataSetChanged makes the list query getCount and getView again against the new
        // list.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, DeviceInfo data);
    }

    /**
     * The host context implements this interface; the constructor obtains it by casting that
     * context.
     */
    public interface CallbackInterface {
        // Activity 需實作以下函數, 供 Adapter 呼叫
        void changeToMeasureDevice(String defaultDevices, String modle);
    }

    private CallbackInterface mCallback;
    private DeviceDefaultListAdapter.OnItemClickListener onItemClickListener;


}
