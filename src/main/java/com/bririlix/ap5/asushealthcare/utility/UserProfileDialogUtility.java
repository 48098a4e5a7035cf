/*
 * Edits one profile value in a dialog whose mode comes from the "dialog" argument. "BIODATAS"
 * shows three single-digit NumberPickers and "BIRTHDAY" shows a DatePicker. The three int
 * arguments seed the pickers: in the first mode they are three digits, in the second a year, a
 * 1-based month and a day. On confirm, the chosen value is turned into a string and given to the
 * listener set through setOnUserProfileSettingListener, so that setter must be called before the
 * dialog is confirmed. Cancel only closes the dialog.
 */
package com.bririlix.ap5.asushealthcare.utility;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.bririlix.ap5.asushealthcare.R;

public class UserProfileDialogUtility extends DialogFragment {

    private UserProfileSettingListener userProfileSettingListener;
    private String dialog;
    /**
     * These hold either three digits or year, month and day, depending on the mode; the names
     * reflect both uses.
     */
    private int hundreds_year, tens_month, ones_day;
    private NumberPicker np_hundreds, np_tens, np_ones;
    private DatePicker dp_birthday;

    public interface UserProfileSettingListener {
        void onFinishDialog(String value);
    }

    public void setOnUserProfileSettingListener(UserProfileSettingListener userProfileSettingListener) {
        this.userProfileSettingListener = userProfileSettingListener;
    }

    /**
     * The caller builds the bundle itself and must use the keys read in onCreate.
     */
    public static UserProfileDialogUtility newInstance(Bundle args) {
        UserProfileDialogUtility fragment = new UserProfileDialogUtility();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The bundle must contain a "dialog" entry; the text of its toString() selects the
            // mode.
            dialog = getArguments().get("dialog").toString();
            hundreds_year = getArguments().getInt("hundreds_year");
            tens_month = getArguments().getInt("tens_month");
            ones_day = getArguments().getInt("ones_day");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = null;
        // Only the two listed values add a view and buttons. Any other value returns a bare
        // dialog.
        switch (dialog) {
            case "BIODATAS":
                view = setUserBioDatasDialog();
                builder.setView(view)
                        .setPositiveButton(R.string.profile_dialog_confirm, new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The digits are joined as text, not added up, so pickers at 0, 6
                                // and 5 give "065" with the leading zero kept.
                                String value = String.valueOf(np_hundreds.getValue()) + String.valueOf(np_tens.getValue
                                        ()) + String.valueOf(np_ones.getValue());
                                userProfileSettingListener.onFinishDialog(value);
                                dismiss();
                            }
                        })
                        .setNegativeButton(R.string.profile_dialog_cancel, null);
                break;
            case "BIRTHDAY":
                view = setBirthdayDialog();
                builder.setView(view)
                        .setPositiveButton(R.string.profile_dialog_confirm, new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // DatePicker months count from 0, so 1 is added back. For example,
                                // year 1990, month index 4 and day 9 give "1990/5/9".
                                String value = dp_birthday.getYear() + "/" + String.valueOf(dp_birthday.getMonth() +
                                        1) + "/" + dp_birthday.getDayOfMonth();
                                userProfileSettingListener.onFinishDialog(value);
                                dismiss();
                            }
                        })
                        .setNegativeButton(R.string.profile_dialog_cancel, null);
                break;
        }
        return builder.create();
    }

    private View setUserBioDatasDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_userbiodatas, null);
        np_hundreds = (NumberPicker) view.findViewById(R.id.np_hundreds);
        np_tens = (NumberPicker) view.findViewById(R.id.np_tens);
        np_ones = (NumberPicker) view.findViewById(R.id.np_ones);
        // Each picker stands for one decimal digit, from 0 to 9.
        np_hundreds.setMaxValue(9);
        np_tens.setMaxValue(9);
        np_ones.setMaxValue(9);
        np_hundreds.setMinValue(0);
        np_tens.setMinValue(0);
        np_ones.setMinValue(0);
        np_hundreds.setValue(hundreds_year);
        np_tens.setValue(tens_month);
        np_ones.setValue(ones_day);
        return view;
    }

    private View setBirthdayDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_birthday, null);
        dp_birthday = (DatePicker) view.findViewById(R.id.dp_birthday);
        // The month argument is 1-based and DatePicker expects 0-based, so 5 becomes index 4,
        // which is May.
        dp_birthday.updateDate(hundreds_year, tens_month - 1, ones_day);
        return view;
    }
}
