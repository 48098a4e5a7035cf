/*
 * Two dialogs for inviting people. One reports an invitation's result and closes the inviting
 * activity. The other offers a registration mail to a non-member, sends it through
 * RelationshipService while a progress dialog spins, and reports the outcome as a toast.
 */
package com.bririlix.ap5.asushealthcare.utility;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Payloads.RegisterMailPayload;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

public class DialogUtility {

    /**
     * 邀請結果: desc is the title, one line per entry of data. OK closes the inviting activity
     * with RESULT_OK, so the group or friend list that started it reloads.
     */
    public static void ShowCreateInviteResult(final Activity activity, String desc, List<String> data) {
        StringBuilder message = new StringBuilder();
        // A null list gives an empty message; the trim below drops the newline after the last
        // entry.
        if (data != null) {
            for (String item : data) {
                message.append(item).append("\n");
            }
        }

        // Not cancelable, so the dialog ends only through OK, and the result is always set before
        // the activity finishes.
        new AlertDialog.Builder(activity)
                .setTitle(desc)
                .setMessage(message.toString().trim())
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result has to be set before finish for the caller's onActivityResult
                        // to receive it.
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                })
                .show();
    }

    /**
     * 非會員: offers to send the invitation mail to the account ID that was searched for.
     */
    public static void NotAsusMemberDialog(final Activity activity, final RegisterMailPayload registerMailPayload) {
        // A null listener on Cancel just dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.not_member)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.send_mail, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An indeterminate spinner is shown while the mail request runs; each
                        // callback branch cancels it before showing its toast.
                        final ProgressDialog progressDialog = ProgressDialog.show(activity, null,
                                activity.getString(R.string.addgroupfriend_inviting), true);

                        RelationshipService relationshipService = new RelationshipService(activity);
                        relationshipService.sendRegisterMail(registerMailPayload, new BaseService.ServiceCallBack() {
                            @Override
                            public void onSuccess(int statusCode, Headers headers, Object result) {
                                progressDialog.cancel();
                                // Only a Success status with a non-null result shows the server's
                                // own description; Success with a null result falls to the generic
                                // failure toast.
                                if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                                    Toast.makeText(activity, ((ApiResult) result).getResultDesc(), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.addgroupfriend_inviting_fail, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                progressDialog.cancel();
                                // Both timeout types get the network-timeout message; any other
                                // error shows the generic invitation failure.
                                if (error instanceof TimeoutException || error instanceof SocketTimeoutException) {
                                    Toast.makeText(activity, R.string.SYS_NETWORK_TIMEOUT, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity, R.string.addgroupfriend_inviting_fail, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                })
                .show();
    }
}
