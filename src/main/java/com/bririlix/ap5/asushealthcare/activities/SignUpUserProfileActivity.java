/*
 * Hosts a UserProfileSettingFragment and hands it the UserProfileBaseEnumViewModel from the
 * starting intent. onCreate stores that extra before calling the base onCreate, because the base
 * calls createFragment, which packs the model into the fragment's arguments. It then installs a
 * process-wide uncaught-exception handler that posts crashes through LogService.
 */
package com.bririlix.ap5.asushealthcare.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.base.SingleFragmentBaseActivity;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfileBaseEnumViewModel;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.fragments.UserProfileSettingFragment;
import com.bririlix.ap5.asushealthcare.services.LogService;

public class SignUpUserProfileActivity extends SingleFragmentBaseActivity {

    private LogService mLogService;
    private UserProfileBaseEnumViewModel userProfileBaseEnumViewModel;

    @Override
    protected Fragment createFragment() {
        // Called by the base class only when no fragment is attached yet. When the intent had no
        // model, null is put into the bundle.
        Fragment fragment =  new UserProfileSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserProfileBaseEnumViewModel",userProfileBaseEnumViewModel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // This must run before super.onCreate, because that call reaches createFragment and reads
        // this field.
        if (getIntent().getSerializableExtra("UserProfileBaseEnumViewModel")!=null){
            userProfileBaseEnumViewModel = (UserProfileBaseEnumViewModel) getIntent().getSerializableExtra("UserProfileBaseEnumViewModel");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        mLogService = new LogService();

        // Thread's default handler is global, so this replaces any handler installed earlier,
        // including one from another activity.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    LoginData mLoginData = LoginData.getInstance(getApplicationContext());
                    mLogService.postErrorMessage(mLoginData.getLoginUserProfile() != null
                                    ? mLoginData.getLoginUserProfile().getNickName() : null,
                            "SignUpUserProfileActivity->onCreate:", null, ex);
                } finally {
                    HealthCareApplication.passToSystemHandler(thread, ex);
                }

            }
        });

    }
}
