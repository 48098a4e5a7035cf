/*
 * Lets the user choose which measuring devices to use, from devices fed in by addDeviceToList or
 * preloaded by setCheckDeviceList. mDeviceList holds the rows on screen and
 * mCurrentCheckedDeviceList holds the checked selection, which callers read live through
 * getCurrentCheckedDeviceList. Both lists override contains to match devices by address rather
 * than by equals. Only names containing one of a fixed set of substrings get an enabled checkbox,
 * and checking one stamps loginCusId on the device and adds it to the selection. For one of these
 * names the fragment is also asked to show a setup dialog first.
 */
package com.bririlix.ap5.asushealthcare.listadapters;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.SelfMeasure.MeasureDevice;
import com.bririlix.ap5.asushealthcare.fragments.MeasureDeviceFragment;
import com.bririlix.ap5.asushealthcare.utility.MioSliceInitialDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceListAdapter extends BaseAdapter {
    /**
     * contains matches on equal getDeviceAddress values; a non-MeasureDevice argument throws
     * ClassCastException, and a listed device with a null address throws NullPointerException.
     * ArrayList.remove and addAll do not go through this method.
     */
    public List<MeasureDevice> mDeviceList = new ArrayList<MeasureDevice>() {
        @Override
        public boolean contains(Object object) {
            MeasureDevice tmpDevice = (MeasureDevice)object;
            for(MeasureDevice existsDevice : this) {
                if(existsDevice.getDeviceAddress().equals(tmpDevice.getDeviceAddress())) {
                    return true;
                }
            }

            return false;
        }
    };
    /**
     * It uses the same address rule as mDeviceList, and the list is handed out by reference, so a
     * caller of getCurrentCheckedDeviceList sees later check and uncheck changes.
     */
    private List<MeasureDevice> mCurrentCheckedDeviceList = new ArrayList<MeasureDevice>() {
        @Override
        public boolean contains(Object object) {
            MeasureDevice tmpDevice = (MeasureDevice)object;
            for(MeasureDevice existsDevice : this) {
                if(existsDevice.getDeviceAddress().equals(tmpDevice.getDeviceAddress())) {
                    return true;
                }
            }

            return false;
        }
    };
    private Context mContext;
    private MeasureDeviceFragment fragment;
    /**
     * The id written into the service id of each device the user checks, and used to filter the
     * list given to setCheckDeviceList.
     */
    private String loginCusId;

    public SelectDeviceListAdapter(Context context, String loginCusId, MeasureDeviceFragment measureDeviceFragment) {
        mContext = context;
        this.loginCusId = loginCusId;
        this.fragment = measureDeviceFragment;
    }

    public List<MeasureDevice> getCurrentCheckedDeviceList() {
        return mCurrentCheckedDeviceList;
    }

    /**
     * A null or empty list changes nothing. Otherwise the selection is replaced by the entries
     * whose service id equals loginCusId, and those are appended to the shown list. For example,
     * [A(svc=loginCusId), B(svc=null), C(svc=other)] leaves the selection [A] and appends A.
     */
    public void setCheckDeviceList(List<MeasureDevice> checkDeviceList) {
        if(checkDeviceList != null && checkDeviceList.size() > 0) {
            mCurrentCheckedDeviceList.clear();
            for(MeasureDevice md : checkDeviceList) {
                if(md.getDeviceServiceId() != null && md.getDeviceServiceId().equals(loginCusId)) {
                    mCurrentCheckedDeviceList.add(md);
                }
            }
            // addAll skips the address-based contains, so an address already shown is appended
            // again.
            mDeviceList.addAll(mCurrentCheckedDeviceList);
            notifyDataSetChanged();
        }
    }

    public void clearDeviceList() {
        // Only the shown rows are cleared, the selection is kept, and the list is not told to
        // redraw.
        mDeviceList.clear();
    }

    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getView reads from a copy, so later changes to mDeviceList do not alter the item fetched
        // here.
        List<MeasureDevice> tempDevice = new ArrayList<MeasureDevice>(mDeviceList);
        try {
            // The row works on a clone, so checkbox changes stamp and store the clone rather than
            // the instance in mDeviceList. If cloning fails, the method returns the convertView it
            // was given.
            final MeasureDevice device = (MeasureDevice)tempDevice.get(position).clone();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_device_list, null);

            ((TextView)convertView.findViewById(R.id.tx_device_name)).setText(device.getDeviceName().trim());

            // With no device id the label shows the serial prefix with nothing after it.
            String deviceSN="";
            if(device.getDeviceId()!=null){
                deviceSN=device.getDeviceId();
            }
            ((TextView)convertView.findViewById(R.id.tx_device_address)).setText(parent.getContext().getResources().getString(R.string.devicePage_device_product_serial)+deviceSN);

            CheckBox cbDevice = (CheckBox)convertView.findViewById(R.id.cb_device);
            // Only the first test ignores case through toUpperCase; the other substrings must
            // match case exactly.
            if(device.getDeviceName().toUpperCase().contains("FORA")
                    || device.getDeviceName().contains("VELVERIA")
                    || device.getDeviceName().contains("oCare")
                    || device.getDeviceName().contains("iWEECARE")
                    || device.getDeviceName().contains("SLICE")
                    || device.getDeviceName().contains("Corpo X")
                    || device.getDeviceName().contains("AiQ")) {
                cbDevice.setTag(device);

                // The initial checked state uses the address-based contains, so a device selected
                // in an earlier render shows as checked.
                if(mCurrentCheckedDeviceList.contains(device)) {
                    cbDevice.setChecked(true);
                } else {
                    cbDevice.setChecked(false);
                }

                if(device.getDeviceName().contains("oCare")) {
                    if(mCurrentCheckedDeviceList.contains(device)) {
                        cbDevice.setChecked(true);
                    }
                }

                cbDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        MeasureDevice tmpDevice = (MeasureDevice)buttonView.getTag();
                        // For this name, checking first stores the address on the fragment and
                        // asks it to show its dialog; if that throws, the error is printed and the
                        // device is still selected.
                        if(device.getDeviceName().toUpperCase().contains("SLICE")) {
                            if(isChecked) {
                                if (!mCurrentCheckedDeviceList.contains(tmpDevice)) {
                                    try{
                                        fragment.mDeviceAddress = device.getDeviceAddress();
                                        fragment.showAlertDialog(device.getDeviceAddress());
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    // Stamping loginCusId is what later lets setCheckDeviceList
                                    // keep this device when the selection is reloaded.
                                    tmpDevice.setDeviceServiceId(loginCusId);
                                    mCurrentCheckedDeviceList.add(tmpDevice);
                                }
                            } else {
                                if (mCurrentCheckedDeviceList.contains(tmpDevice)) {
                                    // Removal uses isSameDevice, which compares ids when the
                                    // tapped device has one, not the address rule that contains
                                    // uses.
                                    for (int i=0;i < mCurrentCheckedDeviceList.size();i++) {
                                        if(mCurrentCheckedDeviceList.get(i)!=null&&isSameDevice(mCurrentCheckedDeviceList.get(i), tmpDevice)){
                                            mCurrentCheckedDeviceList.remove(i);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (isChecked) {
                                if (!mCurrentCheckedDeviceList.contains(tmpDevice)) {
                                    tmpDevice.setDeviceServiceId(loginCusId);
                                    mCurrentCheckedDeviceList.add(tmpDevice);
                                }
                            } else {
                                if (mCurrentCheckedDeviceList.contains(tmpDevice)) {
                                    for (int i=0;i < mCurrentCheckedDeviceList.size();i++) {
                                        if(mCurrentCheckedDeviceList.get(i)!=null&&isSameDevice(mCurrentCheckedDeviceList.get(i), tmpDevice)){
                                            mCurrentCheckedDeviceList.remove(i);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
            else {
                // Devices whose name matches none of the substrings are listed with a disabled
                // checkbox.
                cbDevice.setEnabled(false);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
            // Any other failure is logged under the tag "Fiter", and the method returns whatever
            // row was built up to that point.
            Log.i("Fiter",e.toString());
        }
        return convertView;
    }

    private void showAlertDialog() {

    }
    /**
     * The tapped device decides the rule: without an id, addresses are compared; with one, ids are
     * compared, so ids "X" and "X" match even when the addresses differ.
     */
    private boolean isSameDevice(MeasureDevice checkedDevice, MeasureDevice device) {
        if (device.getDeviceId() == null) {
            return checkedDevice.getDeviceAddress().equals(device.getDeviceAddress());
        }
        return device.getDeviceId().equals(checkedDevice.getDeviceId());
    }
    /**
     * The dialog needs mContext to be an AppCompatActivity for its fragment manager; a failing
     * cast or show is printed and swallowed.
     */
    private void showAlertDialog(String macAddress) {
        try{
            DialogFragment dialogUtility = new MioSliceInitialDialogFragment();
            dialogUtility = MioSliceInitialDialogFragment.newInstance(mContext, macAddress);
            FragmentManager fragmentManager = ((AppCompatActivity) mContext).getSupportFragmentManager();
            dialogUtility.show(fragmentManager, "AssignDeviceRecyclerDialogUtility");

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void addDeviceToList(MeasureDevice device) {

        // A device is added only when its address is not null and not already shown, and a null
        // device name throws on the following checks.
        if(!mDeviceList.contains(device) && device.getDeviceAddress() != null) {
            if(device.getDeviceName().contains("oCare")) {
                // Devices whose name contains this substring start out checked as soon as they are
                // found.
                mCurrentCheckedDeviceList.add(device);
            }

            if(device.getDeviceName().contains("FORA")
                    || device.getDeviceName().contains("VELVERIA")
                    || device.getDeviceName().contains("oCare")
                    || device.getDeviceName().contains("iWEECARE")
                    || device.getDeviceName().contains("SLICE")
                    || device.getDeviceName().contains("Corpo X")
                    || device.getDeviceName().contains("AiQ")) {
                // Supported devices go to the top and others to the end: with [P], adding
                // supported Q gives [Q, P], and then unsupported R gives [Q, P, R]. No redraw is
                // requested here.
                mDeviceList.add(0, device);
            } else {
                mDeviceList.add(device);
            }
        }
    }

    public void removeDeviceFromList(MeasureDevice device) {
        // ArrayList.remove matches with MeasureDevice.equals, not the address rule, and the list
        // is then redrawn.
        mDeviceList.remove(device);
        notifyDataSetChanged();
    }
}
