/*
 * Shows the share-relationship settings for either a friend or a group. onCreate sets the action
 * bar and copies the friend, group, "INVITE" string, relationship list and event receiver from the
 * extras before calling super.onCreate. createFragment then passes them on to
 * ShareSettingFragment. When both a friend and a group are given the friend wins, and with
 * neither, createFragment returns null.
 */
package com.bririlix.ap5.asushealthcare.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.base.SingleFragmentBaseActivity;
import com.bririlix.ap5.asushealthcare.entities.BaseEnum;
import com.bririlix.ap5.asushealthcare.entities.Event.EventReceiver;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Friend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.fragments.ShareSettingFragment;
import com.bririlix.ap5.asushealthcare.services.LogService;

import java.util.List;

/**
 * 功能说明: 好友或群组的分享关系设定画面
 */
public class ShareSettingActivity extends SingleFragmentBaseActivity {


    /**
     * actionbar
     */
    public ActionBar mActionbar;

    private Friend mFriend;
    private Group mGroup;
    /**
     * Filled from the "INVITE" extra and handed unchanged to the fragment.
     */
    private String fromWhichfun;
    private List<BaseEnum> relationShipList;
    private EventReceiver eventReceiver;
    private LogService mLogService;
    @Override
    protected Fragment createFragment() {
        if(mFriend !=null){
            return ShareSettingFragment.newInstance(mFriend, fromWhichfun, relationShipList,eventReceiver);
        }
        if(mGroup !=null){
            return ShareSettingFragment.newInstance(mGroup, fromWhichfun, relationShipList,eventReceiver);
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.common_activity);

        mActionbar = getSupportActionBar();
        mActionbar.setDisplayHomeAsUpEnabled(true);
        mActionbar.setTitle(R.string.sharesettingPage_tv_shareRelationshipSetting);

        // Any key missing from the extras leaves its field null. In particular, a missing
        // relationship list or receiver is passed to the fragment as null.
        if (getIntent().getExtras() != null) {
            mFriend = (Friend) getIntent().getSerializableExtra("FRIEND");
            mGroup = (Group) getIntent().getSerializableExtra("GROUP");
            fromWhichfun = getIntent().getStringExtra("INVITE");
            relationShipList = (List<BaseEnum>)getIntent().getSerializableExtra("RELATIONSHIP");
            eventReceiver = (EventReceiver)getIntent().getSerializableExtra("EventReceiver");
        }

        super.onCreate(savedInstanceState);
        mLogService = new LogService();
        // Replaces the default handler for every thread without its own. It logs with the
        // logged-in user's nickname and this activity's tag, then passes the crash on in finally.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    LoginData loginData = LoginData.getInstance(getApplicationContext());
                    //record log info
                    mLogService.postErrorMessage(loginData.getLoginUserProfile().getNickName(), "ShareSettingActivity->onCreate:", null, ex);
                } finally {
                    HealthCareApplication.passToSystemHandler(thread, ex);
                }
            }
        });

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sharesetting, menu);
        return true;
    }


    /**
     * Up navigation runs onBackPressed and then finish. All other items, including those inflated
     * from menu_sharesetting, go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                ShareSettingActivity.this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
