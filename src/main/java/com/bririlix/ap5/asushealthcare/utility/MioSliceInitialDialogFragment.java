/*
 * Builds an alert dialog naming the MAC address of a Mio SLICE. The address is passed through
 * fragment arguments, so it survives the fragment being re-created.
 */
package com.bririlix.ap5.asushealthcare.utility;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.bririlix.ap5.asushealthcare.R;

/**
 * Shown when a Mio SLICE is checked on the measuring device page: the SLICE with this MAC address
 * is set up for the user on its first sync.
 */
public class MioSliceInitialDialogFragment extends DialogFragment {

    /**
     * Key of the MAC address in the arguments bundle.
     */
    private static String MacAddress_Key = "MAC_ADDRESS";
    private String mMacAddress;

    /**
     * Android re-creates fragments through this public no-argument constructor, which is why the
     * address travels in the arguments rather than in a constructor.
     */
    public MioSliceInitialDialogFragment() {
    }

    public static MioSliceInitialDialogFragment newInstance(Context context, String macAddress) {
        Bundle args = new Bundle();
        args.putString(MacAddress_Key, macAddress);
        MioSliceInitialDialogFragment fragment = new MioSliceInitialDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mMacAddress stays null, and the message formats it as the text null.
        if (getArguments() != null) {
            mMacAddress = getArguments().getString(MacAddress_Key);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The confirm button has no listener, so it only dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.mio_slice_title)
                .setMessage(getString(R.string.mio_slice_initial, mMacAddress))
                .setPositiveButton(R.string.dialog_confirm, null)
                .create();
    }
}
