/*
 * Dialog fragment that lists wearable devices to assign to a chosen user and, on confirm, sends
 * the adapter's collected assignment changes to the device service. newInstance packs the device
 * list, customer id and user name into the arguments, onCreate unpacks them, and onCreateDialog
 * builds the view from them, so the arguments must be in place before the fragment is created. A
 * listener set through setOnAssignDeviceRecyclerDialogListener receives the submitted parameter
 * list only when the service reports success; failures are only logged.
 */
package com.bririlix.ap5.asushealthcare.utility;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Device.UpdateDeviceUserParams;
import com.bririlix.ap5.asushealthcare.recycleradapters.WearableDeviceAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.DeviceService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

public class AssignDeviceRecyclerDialogUtility extends DialogFragment {
    /**
     * Raw list handed straight to WearableDeviceAdapter; it is replaced with an empty list when
     * null or empty, so the adapter always receives a list.
     */
    private List items;
    /**
     * Must be set before the user confirms, because the success callback calls it directly.
     */
    private AssignDeviceRecyclerDialogListener assignDeviceRecyclerDialogListener;
    private String selectedCusId, selectedUserName;
    public static AssignDeviceRecyclerDialogUtility newInstance(List items,String cusId, String userName) {
        Bundle args = new Bundle();
        AssignDeviceRecyclerDialogUtility fragment = new AssignDeviceRecyclerDialogUtility();
        // The list must be Serializable at runtime (an ArrayList is), or this cast throws
        // ClassCastException.
        args.putSerializable("DeviceList",(Serializable) items);
        args.putString("SelectedCusId", cusId);
        args.putString("SelectedUserName",userName);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnAssignDeviceRecyclerDialogListener(
            AssignDeviceRecyclerDialogListener assignDeviceRecyclerDialogListener) {
        this.assignDeviceRecyclerDialogListener = assignDeviceRecyclerDialogListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay null, and onCreateDialog then shows the
        // empty-state label over an empty list.
        if (getArguments() != null) {
            items = (List) getArguments().getSerializable("DeviceList");
            selectedCusId = getArguments().getString("SelectedCusId");
            selectedUserName = getArguments().getString("SelectedUserName");
        }

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_assignbledevice_list, null);
        // Any exception while wiring the view is logged and swallowed, so the dialog is still
        // created, possibly without the message or the confirm button.
        try {
            TextView tvNoneDevice= (TextView)view.findViewById(R.id.tv_noassignbledevice);
            builder.setTitle(getString(R.string.dashboardPage_assignbledevice));
            TextView mTextView = (TextView)view.findViewById(R.id.tv_assignbledevice);
            mTextView.setText(getString(R.string.dashboardPage_assignbledevice_choose,selectedUserName));
            RecyclerView mRecyclerView = (RecyclerView)view.findViewById(R.id.select_wearabledevice_recycler);

        // With devices present the empty-state label is hidden as INVISIBLE, so it still takes up
        // its layout space.
        if (items != null && items.size() > 0)
            tvNoneDevice.setVisibility(View.INVISIBLE);
        else {
            tvNoneDevice.setVisibility(View.VISIBLE);
            items = new ArrayList<>();
        }
        // A one-column grid, so the devices stack as a single vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // The adapter receives the selected customer id along with the devices and supplies the
        // update parameters that the confirm button later reads.
        final WearableDeviceAdapter mWearableDeviceAdapter = new WearableDeviceAdapter(getActivity(), items,
                selectedCusId);
        mRecyclerView.setAdapter(mWearableDeviceAdapter);
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(mWearableDeviceAdapter);
            mWearableDeviceAdapter.notifyDataSetChanged();
        }
        builder.setView(view)
        
                .setPositiveButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Read at click time, so it reflects whatever selections the user made in
                        // the list before confirming.
                        final List<UpdateDeviceUserParams> updateDeviceUserParamsList=mWearableDeviceAdapter.getUpdateDeviceUserParamsList();
                        DeviceService deviceService = new DeviceService(getActivity());
                        // The result arrives through the callback after the positive button has
                        // already closed the AlertDialog.
                        deviceService.callUpdateDeviceUserService(updateDeviceUserParamsList, new BaseService.ServiceCallBack() {
                            @Override
                            public void onSuccess(int statusCode, Headers headers, Object result) {
                                ApiResult resultData=(ApiResult) result;
                                // Only a non-null ApiResult carrying the Success code notifies the
                                // listener, which receives the same list that was sent.
                                if (resultData!=null && resultData.getResultCode()==Constants.ApiResultCode.Success) {
                                    assignDeviceRecyclerDialogListener.onFinishDialog(updateDeviceUserParamsList);
                                }
                            }
                            @Override
                            public void onFailure(Throwable error) {
                                Log.i("Fiter", "btn comfirm f" + error.toString());
                            }
                        });
                    }
                });

        }catch (Exception e){
            Log.i("Fiter", "dialog "+e.toString());
        }

        Dialog dialog = builder.create();
        // Replaces the default window background with the corner drawable; the window exists once
        // create() has returned.
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.corner));

        return dialog;
    }

    /**
     * Fired once per successful update, with the submitted List of UpdateDeviceUserParams passed
     * as Object.
     */
    public interface AssignDeviceRecyclerDialogListener {
        void onFinishDialog(Object item);
    }
}
