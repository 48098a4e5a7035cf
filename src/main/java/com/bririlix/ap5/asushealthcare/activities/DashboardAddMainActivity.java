/*
 * Hosts one "add a measurement" page chosen by the Intent's "ITEM" extra and sends the action
 * bar's add button to that page's save method. onCreate turns the item name into a numeric page ID
 * in mFunPage, sets the matching title, and stores the user profile and optional device from the
 * extras. createFragment builds the fragment for that ID and keeps it in mCurrentFragment.
 * onOptionsItemSelected reads the same ID to cast mCurrentFragment back to its concrete type, so
 * both switches must agree on every ID.
 */
package com.bririlix.ap5.asushealthcare.activities;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.base.SingleFragmentBaseActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.fragments.AddActiveFragment;
import com.bririlix.ap5.asushealthcare.fragments.AddBloodPressureFragment;
import com.bririlix.ap5.asushealthcare.fragments.AddSelfMeasureFragment;
import com.bririlix.ap5.asushealthcare.fragments.AddTemperatureFragment;
import com.bririlix.ap5.asushealthcare.fragments.AddWeightFragment;
import com.bririlix.ap5.asushealthcare.fragments.AlterBabyDiaryFragment;
import com.bririlix.ap5.asushealthcare.services.LogService;

/**
 * 功能说明: 添加量测数值，目前拥有体重，血压，活动纪录，幼儿发展，智慧量测，体温
 */
public class DashboardAddMainActivity extends SingleFragmentBaseActivity {
    /**
     * 显示的功能页面ID
     */
    private int mFunPage = 6;
    /**
     * 当前页面对象
     */
    private Fragment mCurrentFragment = null;
    /**
     * 当前用户资料
     */
    private UserProfile mUserProfile;
    /**
     * 选择到的装置
     */
    private DeviceProfile mSelectedDevice;
    /**
     * Created in onCreate and used only by the uncaught-exception handler to post crash reports.
     */
    private LogService mLogService;
    /**
     * Looked up after super.onCreate; it anchors the Snackbar shown when add is pressed without a
     * network connection.
     */
    private CoordinatorLayout mMainCL;

    /**
     * Maps mFunPage to a new fragment built from the stored profile and device. The IDs are 6
     * weight, 7 activity, 8 blood pressure and 26 temperature; 9 is the baby diary with a null
     * device, and 23 is self measure with the profile only. The result is also kept in
     * mCurrentFragment for the save step. An ID outside these cases leaves mCurrentFragment
     * unchanged, which is null if nothing was built yet.
     */
    @Override
    protected Fragment createFragment() {

        switch (mFunPage) {
            case 6:
                mCurrentFragment = AddWeightFragment.newInstance(mUserProfile, mSelectedDevice);
                break;
            case 7:
                mCurrentFragment = AddActiveFragment.newInstance(mUserProfile, mSelectedDevice);
                break;
            case 8:
                mCurrentFragment = AddBloodPressureFragment.newInstance(mUserProfile, mSelectedDevice);
                break;
            case 9:
                mCurrentFragment = AlterBabyDiaryFragment.newInstance(mUserProfile, null);
                break;
            case 26:
                mCurrentFragment = AddTemperatureFragment.newInstance(mUserProfile, mSelectedDevice);
                break;
            // 新增智慧量测
            case 23:
                mCurrentFragment = AddSelfMeasureFragment.newInstance(mUserProfile);
                break;
            default:
                break;
        }
        return mCurrentFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and extras are handled before super.onCreate, so mFunPage, mUserProfile and
        // mSelectedDevice are already filled in if the base class asks createFragment for the page
        // during its onCreate.
        setContentView(R.layout.common_activity);

        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);


        // Without extras the defaults hold: page 6 (weight), no title change, and a null profile
        // and device.
        if (getIntent().getExtras() != null) {
            String itemName = getIntent().getStringExtra("ITEM");

            mUserProfile = (UserProfile) getIntent().getSerializableExtra("USERPROFILE");

            // Each recognised item name sets both the page ID and the title. An unrecognised name,
            // for example "Sleep", keeps page 6 with no title set, so the weight page still opens.
            if ("SelfMeasure".equals(itemName)) {
                mFunPage = 23; //智慧量测
                actionbar.setTitle("智慧量測");
            } else if ("Activity".equals(itemName)) {
                mFunPage = 7; // 活动纪录
                actionbar.setTitle(R.string.addActivityPage_title);
            } else if ("Weight".equals(itemName)) {
                mFunPage = 6; // 体重
                actionbar.setTitle(R.string.addWeightPage_title);
            } else if ("Blood".equals(itemName)) {
                mFunPage = 8; // 血压
                actionbar.setTitle(R.string.addBloodPressurePage_title);
            } else if ("BabyDiary".equals(itemName)) {
                mFunPage = 9; // 幼儿发展
                // This title joins two strings, the second formatted with the profile's nickname,
                // so this branch needs the "USERPROFILE" extra.
                actionbar.setTitle(getString(R.string.alterBabyDiaryPage_actionbar_add)
                        + getString(R.string.alterBabyDiaryPage_actionbar_diary, mUserProfile.getNickName()));
            }
            else if ("Temperature".equals(itemName)) {
                mFunPage = 26; // 体温
                actionbar.setTitle(R.string.addTemperaturePage_title);
            }

            // The device is optional, and "DEVICE" is the same key DeviceListActivity puts in its
            // result. When it is absent, mSelectedDevice stays null and the fragments receive
            // null.
            if (getIntent().getSerializableExtra("DEVICE") != null) {
                mSelectedDevice = (DeviceProfile) getIntent().getSerializableExtra("DEVICE");
            }
        }

        super.onCreate(savedInstanceState);
        mMainCL = (CoordinatorLayout)findViewById(R.id.main_layout);

        mLogService = new LogService();
        // Replaces the process-wide default handler, so any thread without its own handler reports
        // here with the logged-in user's nickname. The finally block passes the crash to
        // HealthCareApplication.passToSystemHandler even if logging itself throws.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    LoginData loginData = LoginData.getInstance(getApplicationContext());
                    //record log info
                    mLogService.postErrorMessage(loginData.getLoginUserProfile().getNickName(), "DashboardAddMainActivity->onCreate:", null, ex);
                } finally {
                    HealthCareApplication.passToSystemHandler(thread, ex);
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dashboard_add, menu);

        return true;
    }

    /**
     * Home goes back and finishes. The add item saves the current page's record only when ComFun
     * reports a network connection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                this.finish();
                return true;
            // Each branch casts mCurrentFragment to the type createFragment built for the same
            // mFunPage and calls its save method. For example, page 8 casts to
            // AddBloodPressureFragment and calls saveBloodPressureRecord. The null checks skip
            // saving when no fragment was created.
            case R.id.action_add: //save the record of the current page
                //check phone is on network
                if (ComFun.isNetworkConnected(DashboardAddMainActivity.this)) {
                    if (mFunPage == 7) {
                        if(mCurrentFragment!=null) {
                            AddActiveFragment activeFragment = (AddActiveFragment) mCurrentFragment;
                            activeFragment.saveWorkoutRecord();
                        }
                    } else if (mFunPage == 6) {
                        if(mCurrentFragment!=null) {

                            AddWeightFragment weightFragment = (AddWeightFragment) mCurrentFragment;
                            weightFragment.saveWeightRecord();
                        }
                    } else if (mFunPage == 8) {
                        if(mCurrentFragment!=null) {
                            AddBloodPressureFragment bloodFragment = (AddBloodPressureFragment) mCurrentFragment;
                            bloodFragment.saveBloodPressureRecord();
                        }
                    }
                    else if (mFunPage == 23) { //新增智慧量测
                        if(mCurrentFragment!=null) {
                            AddSelfMeasureFragment selfMeasureFragment = (AddSelfMeasureFragment) mCurrentFragment;
                            selfMeasureFragment.saveSelfMeasureRecord();
                        }
                    }
                    else  if (mFunPage == 9) {
                        if(mCurrentFragment!=null) {
                            AlterBabyDiaryFragment babyDiaryFragment = (AlterBabyDiaryFragment) mCurrentFragment;
                            babyDiaryFragment.saveBabyDiaryRecord();
                        }
                    }
                    else if (mFunPage == 26) {
                        if (mCurrentFragment != null) {
                            AddTemperatureFragment tempFragment = (AddTemperatureFragment) mCurrentFragment;
                            tempFragment.saveTemperatureRecord();
                        }
                    }
                } else {
                    // While offline nothing is saved and a short Snackbar on mMainCL shows the
                    // check-network message. The item is still reported as handled.
                    Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
