/*
 * Handles any broadcast it is registered for by writing one debug log entry; the intent and its
 * extras are not read.
 */
package com.bririlix.ap5.asushealthcare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmBroadcastReceiver", "Success!");
    }
}
