/*
 * Builds the list of measuring meters for a model from a JSON list of device infos, falls back to
 * DeviceFragment's last list when no JSON is given, then scans for them over Bluetooth Low Energy
 * and lets the user check which ones measure for the login user. onCreate splits the infos into
 * registered meters, the subset already serving MainActivity.cusID, and profiles keyed by BLE
 * address. After the permission dispatcher grants location access, NeedsPermission and
 * initBluetooth run in turn: a background thread adds bonded phone meters whose name matches a
 * model, then listens, and the handler moves each reported meter from the not-found list into the
 * adapter and listens again. Saving turns the checked list into one batch create call plus one
 * delete per unchecked serving meter, counts the pending answers in mSaveCount, and returns to the
 * device page through the host's CallbackInterface once the last answer arrives without a failure.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Device.DeleteDeviceParams;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceInfo;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceModel;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.entities.Device.UploadDevice;
import com.bririlix.ap5.asushealthcare.entities.Device.UploadDeviceParams;
import com.bririlix.ap5.asushealthcare.entities.SelfMeasure.MeasureDevice;
import com.bririlix.ap5.asushealthcare.listadapters.SelectDeviceListAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.DeviceService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.utility.MioSliceInitialDialogFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velveria.pclinklibrary.connection.AndroidBluetoothConnection;
import com.velveria.pclinklibrary.connection.util.ConnectionManager;
import com.velveria.pclinklibrary.exceptions.CommunicationTimeoutException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

/**
 * 藍芽量測頁: lists the meters of the chosen model found nearby (the account's own, and new ones
 * paired with the phone) and the ones already measuring for the login user; the checked ones are
 * saved as the user's measuring devices, and the device page, shown again, loads them afresh.
 */
public class MeasureDeviceFragment extends Fragment {
    private static final String TAG = "MeasureDeviceFragment";
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static String deviceListKey = "DEVICE_LIST";
    private static String deviceModelKey = "DEVICE_MODEL";

    public String mDeviceAddress;

    /**
     * Taken from the host activity in onCreate, so the host must implement CallbackInterface or
     * that cast throws.
     */
    private CallbackInterface mCallback;
    private LogService mLogService;
    private CoordinatorLayout mMainCL;
    private ProgressDialog mProgressDialog;
    private String mDeviceModel;
    /**
     * Bound devices that have a BLE address; the adapter also receives this list as its
     * checked-device list.
     */
    private List<MeasureDevice> mRegisteredDevices = new ArrayList<>();
    /**
     * Starts as every registered meter plus the matching bonded meters, and shrinks as the scan
     * reports each one.
     */
    private List<MeasureDevice> mNotFoundDevices = new ArrayList<>();
    /**
     * Registered meters whose service customer ID equals MainActivity.cusID; at save time they
     * decide what is created and what is deleted.
     */
    private List<MeasureDevice> mServiceDevices = new ArrayList<>();
    /**
     * Keyed by BLE address; a new bonded meter gets a profile that holds only its model.
     */
    private Map<String, DeviceProfile> mDeviceProfiles = new HashMap<>();
    /**
     * One entry is added per accepted device info, so the same model can appear more than once.
     */
    private List<DeviceModel> mModels = new ArrayList<>();
    private SelectDeviceListAdapter mSelectDeviceListAdapter;
    private AndroidBluetoothConnection mConnection;
    /**
     * Counts the create and delete calls still waiting for an answer; onSaveFinish decrements it.
     */
    private int mSaveCount;
    /**
     * Set by any failed or unsuccessful answer during one save and reset at the start of each
     * save.
     */
    private boolean mIsSaveFail;

    /**
     * The host moves to the device page through changeToDevice after a save, and to the info page
     * through changeToMeasureDeviceInfo.
     */
    public interface CallbackInterface {
        void changeToDevice();

        void changeToMeasureDeviceInfo();
    }

    public MeasureDeviceFragment() {
    }

    public static Fragment newInstance(String deviceListJson) {
        // With no model given, the model filter is off and meters of every model are listed.
        return newInstance(deviceListJson, null);
    }

    public static Fragment newInstance(String deviceListJson, String deviceModel) {
        MeasureDeviceFragment fragment = new MeasureDeviceFragment();
        Bundle args = new Bundle();
        args.putString(deviceListKey, deviceListJson);
        args.putString(deviceModelKey, deviceModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogService = new LogService();
        mCallback = (CallbackInterface) getActivity();

        String deviceListJson = null;
        if (getArguments() != null) {
            deviceListJson = getArguments().getString(deviceListKey);
            mDeviceModel = getArguments().getString(deviceModelKey);
        }

        // The FAQ page comes back with "": the list DeviceFragment loaded last is used then.
        List<DeviceInfo> deviceInfos = DeviceFragment.defaultMeasureDeviceInfos;
        // A null argument also keeps the default list; only a non-empty string is parsed.
        if (deviceListJson != null && !deviceListJson.equals("")) {
            deviceInfos = new Gson().fromJson(deviceListJson, new TypeToken<List<DeviceInfo>>() {
            }.getType());
        }

        for (DeviceInfo deviceInfo : deviceInfos) {
            DeviceProfile deviceProfile = deviceInfo.getDeviceProfile();
            DeviceModel deviceModel = deviceProfile.getDeviceModel();
            // An info is skipped when it has no model, or when a model filter is set and differs:
            // with filter "X", an info of model "Y" is dropped.
            if (deviceModel == null || (mDeviceModel != null && !mDeviceModel.equals(deviceModel.getModel()))) {
                continue;
            }
            mModels.add(deviceModel);
            // The bound devices with a BLE address are looked for again by the scan.
            if (deviceProfile.getDeviceID() != null && deviceProfile.getBleID() != null) {
                MeasureDevice measureDevice = new MeasureDevice();
                measureDevice.setDeviceAddress(deviceProfile.getBleID());
                measureDevice.setDeviceName(deviceModel.getBrand() + " " + deviceModel.getModel());
                measureDevice.setDeviceModelID(deviceModel.getDeviceModelId());
                // The profile's serial number becomes the meter ID, which is later uploaded as the
                // serial number.
                measureDevice.setDeviceId(deviceProfile.getSerialNo());
                measureDevice.setDeviceServiceId(deviceProfile.getServiceCusID());
                mRegisteredDevices.add(measureDevice);
                // Calling equals on MainActivity.cusID means a null service customer ID simply
                // does not match.
                if (MainActivity.cusID.equals(deviceProfile.getServiceCusID())) {
                    mServiceDevices.add(measureDevice);
                }
                mDeviceProfiles.put(deviceProfile.getBleID(), deviceProfile);
            }
        }
        // Every registered meter begins as not found until the scan reports it.
        mNotFoundDevices.addAll(mRegisteredDevices);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_measure_device, container, false);
        // Without this call the save item from menu_setting would not be shown.
        setHasOptionsMenu(true);

        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // Passing null restores the theme's default up indicator.
            actionBar.setHomeAsUpIndicator(null);
            actionBar.setTitle(mDeviceModel != null ? mDeviceModel : getString(R.string.devicePage_device_module));
        }
        // The Snackbar anchor is the host activity's cl_main layout, not a view of this fragment.
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.cl_main);

        ListView deviceLV = (ListView) view.findViewById(R.id.lv_select_device);
        mSelectDeviceListAdapter = new SelectDeviceListAdapter(getActivity(), MainActivity.cusID, this);
        // Registered meters start out checked, while the list fills only as meters are found.
        mSelectDeviceListAdapter.setCheckDeviceList(mRegisteredDevices);
        deviceLV.setAdapter(mSelectDeviceListAdapter);

        view.findViewById(R.id.tv_measure_device_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.changeToMeasureDeviceInfo();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dispatcher calls NeedsPermission once the location permissions are granted, or
        // onPermissionDenied or onNeverAskAgain otherwise.
        MeasureDeviceFragmentPermissionsDispatcher.NeedsPermissionWithPermissionCheck(this);
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared before disconnecting so that no further connection messages
        // reach a destroyed view.
        if (mConnection != null) {
            mConnection.setLeConnectedListener(null);
            mConnection.LeDisconnect();
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_setting, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // Without a network the save is not started and nothing is sent.
            if (ComFun.isNetworkConnected(getActivity())) {
                saveDevices();
            } else {
                Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Called by MeasureDeviceFragmentPermissionsDispatcher once both location permissions are granted.
    void NeedsPermission() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean bluetoothStatus = bluetoothAdapter != null && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;

        // The message names whatever is off: both Bluetooth and GPS, only GPS, or only Bluetooth;
        // when both are on, no dialog is shown.
        String alertMessage = "";
        if (!gpsStatus && !bluetoothStatus)
            alertMessage = getString(R.string.bleFragment_bluetooth) + getString(R.string.bleFragment_and) + getString(R.string.bleFragment_gps);
        else if (!gpsStatus)
            alertMessage = getString(R.string.bleFragment_gps);
        else if (!bluetoothStatus)
            alertMessage = getString(R.string.bleFragment_bluetooth);
        if (!alertMessage.equals("")) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(String.format(getString(R.string.bleFragment_bluetoothandgpsStatus), alertMessage))
                    .setPositiveButton(R.string.dialog_confirm, null)
                    .show();
        }

        // The dialog only informs the user: the Bluetooth step is requested in any case.
        MeasureDeviceFragmentPermissionsDispatcher.initBluetoothWithPermissionCheck(this);
    }

    // Called by MeasureDeviceFragmentPermissionsDispatcher: starts listening for the meters.
    void initBluetooth() {
        // Creating the connection and listening run on a separate thread rather than the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mConnection = ConnectionManager.createAndroidBluetoothConnection(mBTConnectionHandler);
                    addPairedMeters();
                    listenForMeters();
                } catch (CommunicationTimeoutException e) {
                    Log.e(TAG, "LeListen timeout", e);
                    // The timeout message is posted through the handler and skipped if the
                    // fragment is no longer added.
                    mBTConnectionHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isAdded()) {
                                return;
                            }
                            Snackbar.make(mMainCL, getString(R.string.dashboardChartPage_not_connected), Snackbar.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    void onNeverAskAgain() {
        Toast.makeText(getActivity(), R.string.no_location_permission, Toast.LENGTH_LONG).show();
    }

    void onPermissionDenied() {
        Toast.makeText(getActivity(), R.string.no_location_permission, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MeasureDeviceFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * A new meter is one paired with the phone whose Bluetooth name holds the name of a model listed
     * here; it is created, with its address as serial number, when it is found and saved.
     */
    private void addPairedMeters() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter no bonded meters are added.
        if (bluetoothAdapter == null) {
            return;
        }
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
            for (DeviceModel deviceModel : mModels) {
                String name = device.getName();
                // The match ignores case: a device named "abc-XYZ100" matches model "xyz100".
                // Known addresses are skipped, which also stops a second add when a model is
                // listed twice or two models match the same name.
                if (name != null && name.toUpperCase().contains(deviceModel.getModel().toUpperCase())
                        && !mDeviceProfiles.containsKey(device.getAddress())) {
                    MeasureDevice measureDevice = new MeasureDevice();
                    measureDevice.setDeviceAddress(device.getAddress());
                    measureDevice.setDeviceName(deviceModel.getBrand() + " " + deviceModel.getModel());
                    measureDevice.setDeviceModelID(deviceModel.getDeviceModelId());
                    // The serial number is the address without colons, so "AA:BB:CC:DD:EE:FF"
                    // becomes "AABBCCDDEEFF".
                    measureDevice.setDeviceId(device.getAddress().replace(":", ""));
                    DeviceProfile deviceProfile = new DeviceProfile();
                    // Only the model is set, so uploading this meter later sends a null device ID
                    // from this profile.
                    deviceProfile.setDeviceModel(deviceModel);
                    mDeviceProfiles.put(device.getAddress(), deviceProfile);
                    mNotFoundDevices.add(measureDevice);
                }
            }
        }
    }

    // Listens for the meters that have not been found yet; LeListen reports one meter.
    private void listenForMeters() {
        Map<String, String> addrs = new HashMap<>();
        for (MeasureDevice measureDevice : mNotFoundDevices) {
            // Keys are numbered by the map's current size, giving BLE_PAIRED_METER_ADDR_0, _1 and
            // so on, one key per not-found meter.
            addrs.put("BLE_PAIRED_METER_ADDR_" + addrs.size(), measureDevice.getDeviceAddress());
        }
        // Once every meter has been found, no new listen is started.
        if (addrs.size() > 0) {
            mConnection.updatePairedList(addrs, addrs.size());
            mConnection.LeListen();
        }
    }

    // PCLink connection messages: what 1 is a state change, arg1 6 a meter found by LeListen.
    private final Handler mBTConnectionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the found-a-meter state message is handled, and only while the fragment is
            // added.
            if (msg.what == 1 && msg.arg1 == 6 && isAdded()) {
                String address = mConnection.getConnectedDeviceAddress();
                // A copy is iterated so that matching entries can be removed from mNotFoundDevices
                // inside the loop.
                for (MeasureDevice measureDevice : new ArrayList<>(mNotFoundDevices)) {
                    if (measureDevice.getDeviceAddress().equalsIgnoreCase(address)) {
                        mNotFoundDevices.remove(measureDevice);
                        mSelectDeviceListAdapter.addDeviceToList(measureDevice);
                        mSelectDeviceListAdapter.notifyDataSetChanged();
                    }
                }
                // Listening restarts for the meters still not found, and stops once none are left.
                listenForMeters();
            }
        }
    };

    public void showAlertDialog(String mac) {
        MioSliceInitialDialogFragment dialogFragment = MioSliceInitialDialogFragment.newInstance(getActivity(), mac);
        dialogFragment.show(getFragmentManager(), "MioSliceInitialDialogFragment");
    }

    /**
     * Newly checked meters are created for the login user, unchecked ones that measured for him are
     * deleted; the device page is shown again when every call has answered.
     */
    private void saveDevices() {
        List<MeasureDevice> checkedDevices = mSelectDeviceListAdapter.getCurrentCheckedDeviceList();

        List<UploadDevice> uploadDevices = new ArrayList<>();
        for (MeasureDevice checkedDevice : checkedDevices) {
            boolean isServiceDevice = false;
            // A checked meter is new unless its address equals that of a meter already serving the
            // user; meters already serving the user are not uploaded again.
            for (MeasureDevice serviceDevice : mServiceDevices) {
                if (serviceDevice.getDeviceAddress().equals(checkedDevice.getDeviceAddress())) {
                    isServiceDevice = true;
                }
            }
            if (!isServiceDevice) {
                UploadDevice uploadDevice = new UploadDevice();
                uploadDevice.setBleID(checkedDevice.getDeviceAddress());
                uploadDevice.setDeviceName(checkedDevice.getDeviceName());
                uploadDevice.setDeviceModelID(checkedDevice.getDeviceModelID());
                uploadDevice.setSerialNo(checkedDevice.getDeviceId());
                // Every listed meter has a profile, put there by onCreate or addPairedMeters under
                // its address.
                DeviceProfile deviceProfile = mDeviceProfiles.get(checkedDevice.getDeviceAddress());
                uploadDevice.setDeviceID(deviceProfile.getDeviceID());
                uploadDevice.setBrand(deviceProfile.getDeviceModel().getBrand());
                uploadDevices.add(uploadDevice);
            }
        }

        List<DeleteDeviceParams> deleteDevices = new ArrayList<>();
        for (MeasureDevice serviceDevice : mServiceDevices) {
            // A serving meter missing from the checked list is deleted by the device ID from its
            // profile.
            if (!checkedDevices.contains(serviceDevice)) {
                DeleteDeviceParams deleteDeviceParams = new DeleteDeviceParams();
                deleteDeviceParams.setCusID(MainActivity.cusID);
                deleteDeviceParams.setDeviceID(mDeviceProfiles.get(serviceDevice.getDeviceAddress()).getDeviceID());
                deleteDevices.add(deleteDeviceParams);
            }
        }

        // All new meters go in one create call, and each deletion is its own call: 2 new meters
        // and 1 unchecked serving meter give 1 + 1 = 2 pending answers.
        mSaveCount = deleteDevices.size() + (uploadDevices.size() > 0 ? 1 : 0);
        mIsSaveFail = false;
        // With nothing to change, the device page is shown without any request or dialog.
        if (mSaveCount == 0) {
            mCallback.changeToDevice();
            return;
        }

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.processing));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        // One callback serves every call, and each answer, good or bad, counts down through
        // onSaveFinish.
        BaseService.ServiceCallBack serviceCallBack = new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                ApiResult apiResult = (ApiResult) result;
                // A null result or a result code other than Success marks the save as failed but
                // still counts as an answer.
                if (apiResult == null || apiResult.getResultCode() != Constants.ApiResultCode.Success) {
                    mIsSaveFail = true;
                }
                onSaveFinish();
            }

            @Override
            public void onFailure(Throwable error) {
                mIsSaveFail = true;
                mLogService.postErrorMessage(MainActivity.nick_Name, "MeasureDeviceFragment:", null, error);
                onSaveFinish();
            }
        };

        DeviceService deviceService = new DeviceService(getActivity());
        if (uploadDevices.size() > 0) {
            UploadDeviceParams uploadDeviceParams = new UploadDeviceParams();
            uploadDeviceParams.setCusID(MainActivity.cusID);
            uploadDeviceParams.setDevices(uploadDevices);
            deviceService.createDeviceService(uploadDeviceParams, serviceCallBack);
        }
        for (DeleteDeviceParams deleteDeviceParams : deleteDevices) {
            deviceService.deleteDeviceService(deleteDeviceParams, serviceCallBack);
        }
    }

    private void onSaveFinish() {
        mSaveCount--;
        // Earlier answers only decrement the count; when the fragment is detached, the final step
        // does no UI work.
        if (mSaveCount > 0 || !isAdded()) {
            return;
        }
        mProgressDialog.cancel();
        // After any failure the user stays on this page with the checks intact; otherwise a toast
        // confirms and the device page is shown.
        if (mIsSaveFail) {
            Snackbar.make(mMainCL, getString(R.string.setting_fail), Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), R.string.settingPage_settingPage_done, Toast.LENGTH_SHORT).show();
            mCallback.changeToDevice();
        }
    }
}
