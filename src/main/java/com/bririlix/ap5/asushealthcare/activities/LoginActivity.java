/*
 * The entry login screen gives the base class a new LoginFragment through createFragment, and
 * onCreate installs the process-wide crash reporter. Here super.onCreate runs before
 * setContentView with activity_login, the reverse of several other activities.
 */
package com.bririlix.ap5.asushealthcare.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.base.SingleFragmentBaseActivity;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.fragments.LoginFragment;
import com.bririlix.ap5.asushealthcare.services.LogService;

/**
 * 功能说明: 进入程序的登陆画面
 */
public class LoginActivity extends SingleFragmentBaseActivity {

    @Override
    protected Fragment createFragment() {

        Fragment fragment = LoginFragment.newInstance();
        return fragment;
    }
    private LogService mLogService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mLogService = new LogService();
        // The nickname is read only when a login profile exists and falls back to an empty string,
        // since a crash on this screen can happen before anyone has logged in.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    LoginData loginData = LoginData.getInstance(getApplicationContext());
                    //record log info
                    mLogService.postErrorMessage(loginData.getLoginUserProfile() != null ? loginData.getLoginUserProfile().getNickName() : "", "LoginActivity->onCreate:", null, ex);
                } finally {
                    HealthCareApplication.passToSystemHandler(thread, ex);
                }
            }
        });

    }


}
