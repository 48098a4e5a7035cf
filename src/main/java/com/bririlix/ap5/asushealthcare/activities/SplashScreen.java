/*
 * Shows the splash layout for a short delay, then opens MainActivity when a stored login profile
 * has a nickname, or LoginActivity otherwise, and closes itself. It also installs a process-wide
 * uncaught-exception handler that reports crashes through LogService under the logged-in nickname.
 */
package com.bririlix.ap5.asushealthcare.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.services.LogService;

/**
 * Splash Screen activity
 */
public class SplashScreen extends Activity {

    // Splash screen timer
    private static int SPLASH_TIME_OUT = 500;
    private LogService mLogService;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splashscreen);
        // The Handler is created on the main thread, so the Runnable runs on the UI thread after
        // SPLASH_TIME_OUT milliseconds, here 500, half a second.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Logged-in users go to the main screen, others to the login screen
                LoginData mLoginData = LoginData.getInstance(SplashScreen.this);
                UserProfile mLoginUserProfile = mLoginData.getLoginUserProfile();

                Intent itent = new Intent();
                // Both the profile and its nickname must be non-null to count as logged in, so a
                // stored profile without a nickname still goes to login.
                if (mLoginUserProfile != null && mLoginUserProfile.getNickName() != null) {
                    itent.setClass(SplashScreen.this, MainActivity.class);
                } else {
                    itent = new Intent(SplashScreen.this, LoginActivity.class);
                }
                // Finishing right after startActivity keeps the splash out of the back stack, so
                // pressing Back on the next screen does not return here.
                startActivity(itent);
                // close this activity
                finish();

            }
        }, SPLASH_TIME_OUT);

        mLogService = new LogService();

        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    LoginData mLoginData = LoginData.getInstance(getApplicationContext());
                    UserProfile mErrorUserProfile = mLoginData.getLoginUserProfile();
                    mLogService.postErrorMessage(mErrorUserProfile != null ? mErrorUserProfile.getNickName() : null,
                            "SplashScreen->onCreate:", null, ex);
                } finally {
                    HealthCareApplication.passToSystemHandler(thread, ex);
                }
            }
        });

    }
}
