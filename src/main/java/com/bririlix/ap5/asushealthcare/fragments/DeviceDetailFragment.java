/*
 * Shows a read-only detail page for one device: the product picture and model, the serial number,
 * the current user, the owner and the managers, with battery and connectivity always shown as a
 * dash. newInstance stores the DeviceInfo in the arguments, and onCreate restores it and fetches
 * the shared analytics tracker. onCreateView fills the views from that DeviceInfo and sends a
 * screen view and an event. The fragment instance is retained when the activity is recreated.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceInfo;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceModel;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class DeviceDetailFragment extends Fragment {

    private final static String deviceInfoKey = "DEVICE_INFO";

    private DeviceInfo mDeviceInfo;

    private Tracker mTracker;

    public DeviceDetailFragment() {
        // Required empty public constructor
    }

    public static DeviceDetailFragment newInstance(DeviceInfo deviceInfo) {
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(deviceInfoKey, deviceInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained fragment keeps its fields, mDeviceInfo included, across configuration
        // changes, and onCreate does not run again for it.
        setRetainInstance(true);

        // Obtain the shared Tracker instance.
        HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        if (getArguments() != null) {
            mDeviceInfo = (DeviceInfo) getArguments().getSerializable(deviceInfoKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_device_detail, container, false);

        ActionBar ab = ((MainActivity)getActivity()).getSupportActionBar();
        if(ab != null) {
            ab.setHomeAsUpIndicator(null);
        }

        ImageView productIV = (ImageView)view.findViewById(R.id.iv_product);
        TextView productTV = (TextView)view.findViewById(R.id.tv_product);
        TextView serialTV = (TextView)view.findViewById(R.id.tv_serial);
        TextView currentUserTV = (TextView)view.findViewById(R.id.tv_current_user);
        TextView ownerTV = (TextView)view.findViewById(R.id.tv_owner);
        TextView managerTV = (TextView)view.findViewById(R.id.tv_manager);
        TextView batteryTV = (TextView)view.findViewById(R.id.tv_battery);
        TextView connectivityTV = (TextView)view.findViewById(R.id.tv_connectivity);

        // These calls need mDeviceInfo, its profile and its model to be non-null; without
        // arguments, mDeviceInfo stays null.
        DeviceProfile deviceProfile = mDeviceInfo.getDeviceProfile();
        DeviceModel deviceModel = deviceProfile.getDeviceModel();
        UserProfile ownerUserProfile = mDeviceInfo.getOwnerProfile();
        List<UserProfile> managerProfileInfos = mDeviceInfo.getManagerProfiles();

        // Glide loads the model's picture into the image view in the background, bound to the
        // activity's lifecycle.
        Glide
                .with(getActivity())
                .load(deviceModel.getPic())
                .centerCrop()
                .fitCenter()
                .into(productIV);
        productTV.setText(deviceModel.getModel());
        serialTV.setText(deviceProfile.getSerialNo());
        // The current-user line is set only when a service user exists with a non-empty nickname;
        // a nickname N becomes N, a space and the in-use label. Otherwise the view keeps the text
        // it has in the layout.
        if(deviceProfile != null && deviceProfile.getServiceUserProfile() != null && !"".equals(deviceProfile.getServiceUserProfile().getNickName())) {
            currentUserTV.setText(deviceProfile.getServiceUserProfile().getNickName() + " " + getString(R.string.deviceDetailPage_device_using));
        }
        if(ownerUserProfile != null) {
            ownerTV.setText(ownerUserProfile.getNickName());
        }

        // Joins the manager nicknames one per line: names A, B and C give "A\nB\nC", and a null
        // list gives empty text. If the first nickname is empty, the buffer is still empty, so the
        // next name gets no leading newline.
        StringBuffer managerSB = new StringBuffer("");
        if(managerProfileInfos != null) {
            for(UserProfile userProfile: managerProfileInfos) {
                if("".equals(managerSB.toString())) {
                    managerSB.append(userProfile.getNickName());
                } else {
                    managerSB.append("\n" + userProfile.getNickName());
                }
            }
        }
        managerTV.setText(managerSB.toString());
        batteryTV.setText("-");
        connectivityTV.setText("-");

        //GoogleAnalytics
        mTracker.setScreenName("Device Detail");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Send an Event.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Device Detail").setAction(MainActivity.cusID).build());

        return view;
    }

}
