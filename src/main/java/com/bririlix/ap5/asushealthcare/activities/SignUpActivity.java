/*
 * The account-creation screen hosts a new SignUpFragment. onCreate configures the action bar's up
 * button, title and elevation, then sets the shared common_activity layout and calls
 * super.onCreate. Last, it installs the process-wide crash reporter.
 */
package com.bririlix.ap5.asushealthcare.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.base.SingleFragmentBaseActivity;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.fragments.SignUpFragment;
import com.bririlix.ap5.asushealthcare.services.LogService;

/**
 * 功能说明: 新增账户的activity
 */
public class SignUpActivity extends SingleFragmentBaseActivity {
    private LogService mLogService;
    /**
     * actionbar
     */
    public ActionBar mActionbar;

    @Override
    protected Fragment createFragment() {

        Fragment fragment = SignUpFragment.newInstance();
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mActionbar = getSupportActionBar();
        mActionbar.setDisplayHomeAsUpEnabled(true);
        mActionbar.setTitle(R.string.signup_actionbar_signup);
        mActionbar.setElevation(0);//去除阴影

        setContentView(R.layout.common_activity);
        super.onCreate(savedInstanceState);
        mLogService = new LogService();
        // The nickname falls back to an empty string when no login profile exists, because a user
        // on this screen may not have an account yet.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    LoginData loginData = LoginData.getInstance(getApplicationContext());
                    //record log info
                    mLogService.postErrorMessage(loginData.getLoginUserProfile() != null ? loginData.getLoginUserProfile().getNickName() : "", "SignUpActivity->onCreate:", null, ex);
                } finally {
                    HealthCareApplication.passToSystemHandler(thread, ex);
                }
            }
        });
    }

    /**
     * Up only closes this activity, with no onBackPressed call as the share-setting screen makes.
     * Any other item is left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
