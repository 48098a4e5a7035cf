/*
 * Android service that, on every start, asks EventService for the first page of up to 10 events of
 * the logged-in customer in real-time mode, then stops itself.
 */
package com.bririlix.ap5.asushealthcare.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.LoginData;

import okhttp3.Headers;

public class AlarmService extends Service {

    private static final int startIndex = 1;
    private static final int pagingSize = 10;
    private static final boolean isRealTime = true;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LoginData loginData = LoginData.getInstance(this.getApplicationContext());
        UserProfile userProfile = loginData.getLoginUserProfile();

        EventService eventService = new EventService(this.getApplicationContext());
        eventService.getEvent(userProfile.getCusID(), startIndex, pagingSize, new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {

            }

            @Override
            public void onFailure(Throwable error) {
            }

        }, isRealTime);

        // This runs as soon as getEvent returns, without waiting for either callback to fire.
        this.stopSelf();

        // If the process is killed before the stop takes effect, Android restarts the service and
        // redelivers the last intent.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
