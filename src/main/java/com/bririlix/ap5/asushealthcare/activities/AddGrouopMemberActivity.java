/*
 * Hosts AddGroupMemberFragment as the only fragment of a screen for adding a group member, handing
 * it four values taken from the launching Intent. onCreate reads those extras before calling the
 * base class, so the fields that createFragment passes on are already set when the base onCreate
 * runs. The Up button steps back through the fragment back stack before it leaves the activity. A
 * process-wide uncaught exception handler reports crashes through LogService.
 */
package com.bririlix.ap5.asushealthcare.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.base.SingleFragmentBaseActivity;
import com.bririlix.ap5.asushealthcare.entities.AsusFriend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.RelativeBasicDataViewModel;
import com.bririlix.ap5.asushealthcare.fragments.AddGroupMemberFragment;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class AddGrouopMemberActivity extends SingleFragmentBaseActivity {

    public ActionBar mActionbar;
    private RelativeBasicDataViewModel relativeBasicDataViewModel;
    private Tracker mTracker;
    private LogService mLogService;
    private String addMemberFromWhichFragment;
    private List<FriendShareSettingAttribute> friendShareSettingAttributes;
    private AsusFriend selectedAsusFriend;

    @Override
    protected Fragment createFragment() {
        // Any field left null because the Intent had no extras goes to the fragment as null.
        return AddGroupMemberFragment.newInstance(this.relativeBasicDataViewModel, this.addMemberFromWhichFragment, this.friendShareSettingAttributes, this.selectedAsusFriend);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.common_activity);
        mActionbar = getSupportActionBar();
        mActionbar.setDisplayHomeAsUpEnabled(true);
        HealthCareApplication application = (HealthCareApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // Without extras all four fields stay null. The list extra is an unchecked cast from
        // Serializable, so a wrong element type only shows up later, when the list is used.
        if (getIntent().getExtras() != null) {
            relativeBasicDataViewModel = (RelativeBasicDataViewModel) getIntent().getSerializableExtra("RELATIVEBASICDATA");
            addMemberFromWhichFragment = getIntent().getStringExtra("FromWhereFragment");
            friendShareSettingAttributes = (List<FriendShareSettingAttribute>) getIntent().getSerializableExtra("FRIENDSHARESETTINGATTRIBUTE");
            selectedAsusFriend = (AsusFriend) getIntent().getSerializableExtra("SELECTED_ASUS_MEMBER");
        }
        super.onCreate(savedInstanceState);
        // Created before the handler below is installed, because the handler reads mLogService
        // when a crash happens.
        mLogService = new LogService();
        //Log 紀錄
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
                                                  {
                                                      // Runs for an uncaught exception on any thread,
                                                      // since setDefaultUncaughtExceptionHandler replaces
                                                      // the process-wide default; it looks up the
                                                      // logged-in user's nickname and posts it with the
                                                      // throwable.
                                                      public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
                                                          try {
                                                              LoginData loginDt = LoginData.getInstance(getApplicationContext());
                                                              mLogService.postErrorMessage(loginDt.getLoginUserProfile().getNickName(), "AddGrouopMemberActivity->onCreate:", null, paramThrowable);
                                                          } finally {
                                                              HealthCareApplication.passToSystemHandler(paramThread, paramThrowable);
                                                          }
                                                      }
                                                  }
        );
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up first pops one back stack entry if there is any; only when the stack is empty
                // does it run the back action and finish the activity.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    onBackPressed();
                    finish();
                }
                retVal = true;
                break;
            default:
                // Other items go to the base class, and its result is returned.
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

}
