/*
 * Hosts one fragment at a time in R.id.main_layout and switches it by a numeric page code held in
 * the static mFuncPage. Drawer selections, the callback interfaces the fragments call and the back
 * key all set that code plus any fields it needs, then call createFragment and replace the
 * container. On creation the activity reads the logged-in profile, requests the profile enum list
 * and, if a network is connected, starts many service requests. Some of those handlers push data
 * into the current fragment, but only while the matching page is showing and its fragment reports
 * itself created; failures go through apiFailExceptionCtrl. A JobScheduler job for
 * RealTimeDataJobService is also scheduled with the user's customer id.
 */
package com.bririlix.ap5.asushealthcare.activities;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.base.SingleFragmentBaseActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.HealthReportDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.ServiceUpdateTimeDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfileBaseEnumViewModel;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.DashboardPostParams;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceInfo;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.ViewModel.FriendViewModel;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.ViewModel.GroupViewModel;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.Rank.StepNormalCurveInfo;
import com.bririlix.ap5.asushealthcare.entities.Rank.StepRank;
import com.bririlix.ap5.asushealthcare.entities.Rank.StepReachTargetInfo;
import com.bririlix.ap5.asushealthcare.entities.RelativeBasicDataViewModel;
import com.bririlix.ap5.asushealthcare.fragments.DashboardFragment;
import com.bririlix.ap5.asushealthcare.fragments.DeviceDetailFragment;
import com.bririlix.ap5.asushealthcare.fragments.DeviceFragment;
import com.bririlix.ap5.asushealthcare.fragments.EventFragment;
import com.bririlix.ap5.asushealthcare.fragments.FriendsFragment;
import com.bririlix.ap5.asushealthcare.fragments.GroupsFragment;
import com.bririlix.ap5.asushealthcare.fragments.HealthReportFragment;
import com.bririlix.ap5.asushealthcare.fragments.MainGroupFriendFragment;
import com.bririlix.ap5.asushealthcare.fragments.MeasureDeviceFragment;
import com.bririlix.ap5.asushealthcare.fragments.MeasureDeviceInfoFragment;
import com.bririlix.ap5.asushealthcare.fragments.SettingFragment;
import com.bririlix.ap5.asushealthcare.fragments.StepRankDistributionFragment;
import com.bririlix.ap5.asushealthcare.fragments.StepRankFragment;
import com.bririlix.ap5.asushealthcare.fragments.UserProfileSettingFragment;
import com.bririlix.ap5.asushealthcare.fragments.UserProfileViewFragment;
import com.bririlix.ap5.asushealthcare.listadapters.DeviceDefaultListAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.DashboardService;
import com.bririlix.ap5.asushealthcare.services.DeviceService;
import com.bririlix.ap5.asushealthcare.services.EventService;
import com.bririlix.ap5.asushealthcare.services.HealthReportService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.RankService;
import com.bririlix.ap5.asushealthcare.services.RealTimeDataJobService;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;
import com.bririlix.ap5.asushealthcare.services.UserProfileService;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

/**
 * Implements the five fragment callback interfaces so hosted fragments can ask this activity to
 * swap pages; createFragment overrides the base class hook that turns mFuncPage into a fragment.
 */
public class MainActivity extends SingleFragmentBaseActivity
        implements DeviceFragment.CallbackInterface
        , DeviceDefaultListAdapter.CallbackInterface
        , MeasureDeviceFragment.CallbackInterface
        , MeasureDeviceInfoFragment.CallbackInterface
        , SettingFragment.CallbackInterface {
    /**
     * Tag used by the scheduling log in scheduleJob.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Page code read by createFragment, backEvent and the async handlers. Codes built here are 1,
     * 2, 12, 13, 14, 15, 17, 18, 20, 21, 22, 27 and 28, and backEvent also reacts to 19. Being
     * static, it outlives an instance, which is why onCreate resets it to 2.
     */
    public static int mFuncPage = 2;
    /**
     * Set to true when the activity is recreated from saved state; this class never sets it back
     * to false.
     */
    public static boolean isSavedInstanceState = false;
    public DrawerLayout mDrawerLayout;
    public ActionBar mActionbar;
    private NavigationView navigationView;
    /**
     * Marks that a drawer item was chosen. onDrawerClosed only swaps the page while it is true and
     * then clears it, so closing the drawer any other way, such as the closeDrawers call in the
     * profile image click handler, rebuilds nothing.
     */
    private boolean isClickDrawer = false;
    private LogService mLogService;
    private FragmentManager fm;
    private RelationshipDaoImpl relationshipDaoImpl;
    private ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl;
    private UserProfile userProfile;
    private UserProfileBaseEnumViewModel userProfileBaseEnumViewModel;
    private LoginData mLoginData;
    /**
     * Also used by showSnackbar whenever the current fragment is not the dashboard, including
     * before any fragment exists.
     */
    private CoordinatorLayout mMainCL;  //主要用來放置Snackbar用
    /**
     * Tab name handed to the group/friend page. createFragment case 1 consumes it once and sets it
     * back to null.
     */
    private String mViewPagerCurrentPage;
    /**
     * Device chosen through changeToDeviceDetail; read only by createFragment case 14.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * Set as a side effect of every createFragment call, even when a caller keeps the returned
     * fragment in a local variable. The async handlers check its runtime type before casting and
     * pushing data into it.
     */
    private Fragment mCurrentFragment;
    /**
     * Passed to the profile view page under "BackToUserProfile". It is true when returning from
     * the profile setting page and false when the page is opened from the header image.
     */
    private boolean isBacktoUserProfileView = false;
    /**
     * Device list string given to the measuring page; also reused when backEvent returns from page
     * 28 to page 27.
     */
    private String mMeasureDevice;
    private String mMeasureDeviceInfo;
    /**
     * Once a two-argument changeToMeasureDevice has set this, nothing in this class clears it.
     * Later page-27 builds therefore still take the two-argument branch.
     */
    private String mMeasureDeviceModel;
    /**
     * Reset in onCreate so that apiFailExceptionCtrl shows the timeout snackbar at most once per
     * activity instance.
     */
    private boolean mIsNetworkUnstableShow;
    /**
     * Paging arguments for the event request: index 1 with 10 items per page.
     */
    private int startIndex = 1;
    private int pagingSize = 10;
    /**
     * Back-press counter for the exit rule in backEvent. From 1, an unhandled back press raises it
     * to 2, and a second press while it is 2 finishes the activity. Every handled back press and
     * onPause put it back to 1.
     */
    private int countKEY_BACK = 1;
    /**
     * Refresh flag handed to the group/friend page. createFragment clears it after use, and
     * directToGroupFragment sets it.
     */
    public boolean mIsRefresh = false;

    /**
     * Stored by scheduleJob and used by stopScheduler.
     */
    private JobScheduler mJobScheduler;

    //users information
    public static String cusID;
    public static String nick_Name;
    public static String ticket;

    public static final int MSG_UNCOLOR_START = 0;
    public static final int MSG_UNCOLOR_STOP = 1;
    public static final int MSG_COLOR_START = 2;
    public static final int MSG_COLOR_STOP = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Created first because the enum-list handler, the uncaught-exception handler and every
        // error path below log through it.
        mLogService = new LogService();

        // userProfile must be non-null from here on, since its getters are called unguarded just
        // below and in setupDrawerLayout.
        mLoginData = LoginData.getInstance(getApplicationContext());
        userProfile = mLoginData.getLoginUserProfile();

        // Starts an async request before the UI exists; its result lands in
        // userProfileBaseEnumViewModel, which pages 17 and 18 pass on. If one of those pages is
        // built before the reply arrives, a null model is put in its bundle.
        getUserProfileBasicEnumList();

        cusID = userProfile.getCusID();
        nick_Name = userProfile.getNickName();
        ticket = userProfile.getTicket();
        //---------------------------------


        fm = getSupportFragmentManager();

        if (savedInstanceState != null) {
            isSavedInstanceState = true;
        }

        // mFuncPage may still hold the page of a previous instance. Forcing it to 2 here makes the
        // dashboard the start page and lets setupDrawerLayout check the dashboard item.
        mFuncPage = 2;
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls for the toolbar, coordinator and
        // drawer that follow.
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mMainCL = (CoordinatorLayout) findViewById(R.id.cl_main);


        mActionbar = getSupportActionBar();

        // Shows a menu icon in the home slot; presses on it arrive as android.R.id.home in
        // onOptionsItemSelected.
        if (mActionbar != null) {
            mActionbar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            mActionbar.setDisplayHomeAsUpEnabled(true);
        }

        setupDrawerLayout();

        mIsNetworkUnstableShow = false;

        // Requests start only when a network is connected. Otherwise a snackbar is shown, and
        // since no fragment has been built by this class yet, showSnackbar falls back to the
        // coordinator layout.
        if (ComFun.isNetworkConnected(this)) {
            getAllServiceData();

        } else {
            showSnackbar(getString(R.string.check_network_status));
        }

        // Thread.setDefaultUncaughtExceptionHandler is process-wide, so a crash on any thread is
        // logged with the user's nickname. The finally block hands the crash to
        // HealthCareApplication.passToSystemHandler even when the logging call itself throws.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    mLogService.postErrorMessage(userProfile.getNickName(),"MainActivity->onCreate:", null, e);
                } finally {
                    HealthCareApplication.passToSystemHandler(t, e);
                }
            }
        });

        // Must be assigned before scheduleJob, whose JobInfo.Builder takes this component.
        mServiceComponent = new ComponentName(this, RealTimeDataJobService.class);

        scheduleJob();

    }

    @Override
    protected void onDestroy() {
        Log.i("LC-","onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Log.i("LC-","onPause");
        // Clears a pending first back press so leaving and returning does not let a single press
        // exit.
        reCountBacKEY_BACK();
        super.onPause();
    }

    /**
     * Public entry that schedules another job; any exception is logged and swallowed.
     */
    public void startService() {
        Log.i("Fiter", "test-main start");
        try{
            scheduleJob();
        }catch (Exception e){
            Log.i("Fiter", "RealTimeDataService2"+e.toString());
        }

    }

    /**
     * Builds the fragment for the current mFuncPage and also stores it in mCurrentFragment. A code
     * with no case, such as 19, leaves mCurrentFragment unchanged and returns whatever fragment
     * was built last.
     */
    @Override
    protected Fragment createFragment() {
        switch (mFuncPage) {
            case 1://群組頁
                // The tab and refresh values are consumed here and cleared, so a later drawer
                // visit to the groups page opens with no tab and no refresh.
                mCurrentFragment = MainGroupFriendFragment.newInstance(mViewPagerCurrentPage, mIsRefresh);
                mIsRefresh = false;
                mViewPagerCurrentPage = null;
                break;

            case 2://數據分析頁
                mCurrentFragment = DashboardFragment.newInstance(userProfile);
                break;

            case 12://Post問題頁
                mCurrentFragment = EventFragment.newInstance(userProfile);
                break;

            case 13://藍牙快測頁
                mCurrentFragment = DeviceFragment.newInstance();
                break;

            case 14://藍芽詳細頁
                // Relies on changeToDeviceDetail having set mDeviceInfo first.
                mCurrentFragment = DeviceDetailFragment.newInstance(mDeviceInfo);
                break;

            case 15://設定頁
                mCurrentFragment = SettingFragment.newInstance(userProfile);
                break;

            case 17://使用者資料頁
                mCurrentFragment = new UserProfileViewFragment();
                // The enum model may still be null if the async enum request has not answered yet.
                Bundle bundle_UserProfileView = new Bundle();
                bundle_UserProfileView.putSerializable("UserProfileBaseEnumViewModel", userProfileBaseEnumViewModel);
                bundle_UserProfileView.putBoolean("BackToUserProfile", isBacktoUserProfileView);
                mCurrentFragment.setArguments(bundle_UserProfileView);
                break;

            case 18://使用者資料頁
                mCurrentFragment = new UserProfileSettingFragment();
                Bundle bundle_ProfileSetting = new Bundle();
                bundle_ProfileSetting.putSerializable("UserProfileBaseEnumViewModel", userProfileBaseEnumViewModel);
                mCurrentFragment.setArguments(bundle_ProfileSetting);
                break;

            case 20://Step Rank Distribution

                mCurrentFragment = StepRankDistributionFragment.newInstance();

                break;

            case 21://Step Rank

                mCurrentFragment = StepRankFragment.newInstance();
                break;

            case 22://Health Report

                mCurrentFragment = HealthReportFragment.newInstance();
                break;

            case 27://藍芽量測頁
                // Picks the overload by whether a model string has been set; see
                // mMeasureDeviceModel.
                if (mMeasureDeviceModel != null) {
                    mCurrentFragment = MeasureDeviceFragment.newInstance(mMeasureDevice, mMeasureDeviceModel);
                } else {
                    mCurrentFragment = MeasureDeviceFragment.newInstance(mMeasureDevice);

                }
                break;

            case 28://藍芽量測資訊頁
                mCurrentFragment = MeasureDeviceInfoFragment.newInstance(userProfile);
                break;

        }

        return mCurrentFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, so the default activity back behaviour never runs.
        // backEvent alone decides between page navigation, opening nothing or finishing.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            backEvent(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_main, menu);

        // These views are looked up from the activity, so the drawer header must already be
        // inflated when the menu is created.
        CircleImageView userImg = (CircleImageView) findViewById(R.id.profile_image);
        TextView tvUser = (TextView) findViewById(R.id.tvUserProfileId);

        if (userProfile != null) {
            try {
                tvUser.setText(userProfile.getNickName());
                // A picture path containing "profile-img.jpg" shows the bundled default image
                // instead of loading the path. If getPic returns null, contains throws, the empty
                // catch swallows it, and the image is left unloaded.
                if (userProfile.getPic().contains("profile-img.jpg")) {
                    Glide.with(this)
                            .load(R.drawable.img_profile)
                            .error(R.drawable.img_profile)
                            .placeholder(R.drawable.img_profile)
                            .centerCrop()
                            .fitCenter()
                            .dontAnimate()
                            .into(userImg);
                } else {
                    Glide.with(this)
                            .load(userProfile.getPic())
                            .error(R.drawable.img_profile)
                            .placeholder(R.drawable.img_profile)
                            .centerCrop()
                            .fitCenter()
                            .dontAnimate()
                            .into(userImg);
                }
            } catch (Exception ex) {

            }
        } else {
            Glide.with(this)
                    .load(R.drawable.img_profile)
                    .error(R.drawable.img_profile)
                    .placeholder(R.drawable.img_profile)
                    .centerCrop()
                    .fitCenter()
                    .dontAnimate()
                    .into(userImg);
        }

        // The header image opens the profile view page, which has no drawer item.
        userImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Reset so the profile view page knows it was opened from the header, not returned
                // to from page 18.
                isBacktoUserProfileView = false;
                mDrawerLayout.closeDrawers();

                mFuncPage = 17;

                mCurrentFragment = createFragment();
                // The replacement runs 1000 ms later on the main thread. commitAllowingStateLoss
                // avoids the IllegalStateException a plain commit throws if state is saved within
                // that delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fm.beginTransaction().replace(R.id.main_layout, mCurrentFragment).commitAllowingStateLoss();
                    }
                }, 1000L);

                // Unchecks every drawer item, because the profile page is not one of them.
                navigationView.getMenu().findItem(R.id.nav_dashBoard).setChecked(false);
                navigationView.getMenu().findItem(R.id.nav_event).setChecked(false);
                navigationView.getMenu().findItem(R.id.nav_group).setChecked(false);
                navigationView.getMenu().findItem(R.id.nav_device).setChecked(false);
                navigationView.getMenu().findItem(R.id.nav_setting).setChecked(false);
                navigationView.getMenu().findItem(R.id.nav_step_rank_distribution).setChecked(false);
                navigationView.getMenu().findItem(R.id.nav_step_rank).setChecked(false);
                navigationView.getMenu().findItem(R.id.nav_health_report).setChecked(false);

            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            // Reloads the profile from LoginData and refreshes the header nickname before handling
            // the press. backEvent(true) then opens the drawer when the current page has no back
            // target.
            case android.R.id.home:
                userProfile = mLoginData.getLoginUserProfile();
                TextView tvUser = (TextView) findViewById(R.id.tvUserProfileId);
                tvUser.setText(userProfile.getNickName());
                backEvent(true);
                break;

            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    private void setupDrawerLayout() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        navigationView = (NavigationView) mDrawerLayout.findViewById(R.id.navigation_view);

        // The health report item shows only when the profile has a bound account;
        // setHealthReportVisible updates it again after callUserProfileService replies.
        navigationView.getMenu().findItem(R.id.nav_health_report).setVisible((userProfile.getBindingAdAccount() != null) ? true : false);

        if (mFuncPage == 2) {
            navigationView.getMenu().findItem(R.id.nav_dashBoard).setChecked(true);
        }

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // The fragment swap waits until the drawer has fully closed. Only codes a drawer
                // item can set are handled here; page 22 also needs a non-null report year list on
                // the profile.
                if (isClickDrawer) {
                    if (mFuncPage == 2) {
                        mCurrentFragment = createFragment();
                        // Only the dashboard is added with a tag, "Dashboard".
                        fm.beginTransaction().replace(R.id.main_layout, mCurrentFragment, "Dashboard").commit();
                    } else if (mFuncPage == 1) {
                        mCurrentFragment = createFragment();
                        fm.beginTransaction().replace(R.id.main_layout, mCurrentFragment).commit();
                    } else if (mFuncPage == 12) {
                        mCurrentFragment = createFragment();
                        fm.beginTransaction().replace(R.id.main_layout, mCurrentFragment).commit();
                    } else if (mFuncPage == 13) {

                        mCurrentFragment = createFragment();
                        fm.beginTransaction().replace(R.id.main_layout, mCurrentFragment).commit();

                    } else if (mFuncPage == 15) {
                        mCurrentFragment = createFragment();
                        fm.beginTransaction().replace(R.id.main_layout, mCurrentFragment).commit();

                    } else if (mFuncPage == 20) {
                        mCurrentFragment = createFragment();
                        fm.beginTransaction().replace(R.id.main_layout, mCurrentFragment).commit();

                    } else if (mFuncPage == 21) {
                        mCurrentFragment = createFragment();
                        fm.beginTransaction().replace(R.id.main_layout, mCurrentFragment).commit();

                    } else if (mFuncPage == 22) {
                        if (userProfile != null && userProfile.getReportYearsAll() != null) {
                            String[] reportYearsAll = userProfile.getReportYearsAll().split(",");

                            if (reportYearsAll.length > 0) {
                                mCurrentFragment = createFragment();
                                fm.beginTransaction().replace(R.id.main_layout, mCurrentFragment).commit();
                            }
                        }
                    }
                }
                // Cleared on every close so the next close without a selection does nothing.
                isClickDrawer = false;
            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                boolean returnVal = true;
                // Set before the switch, so even an unknown item makes the next drawer close
                // rebuild the current page if its code is one onDrawerClosed handles.
                isClickDrawer = true;
                // Handle navigation view item clicks here.
                int id = item.getItemId();

                // Re-reads the profile so onDrawerClosed and createFragment see the latest saved
                // data.
                userProfile = mLoginData.getLoginUserProfile();

                switch (id) {
                    // Each case only checks the item, closes the drawer and records the page code;
                    // the swap itself happens in onDrawerClosed.
                    case R.id.nav_dashBoard:
                        item.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        mFuncPage = 2;
                        break;

                    case R.id.nav_step_rank_distribution:
                        item.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        mFuncPage = 20;
                        break;

                    case R.id.nav_step_rank:
                        item.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        mFuncPage = 21;
                        break;

                    case R.id.nav_health_report://此功能需要帳號綁定健檢資料才會顯示
                        item.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        mFuncPage = 22;
                        break;

                    case R.id.nav_event:
                        item.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        mFuncPage = 12;
                        break;

                    case R.id.nav_group:
                        item.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        mFuncPage = 1;
                        break;

                    case R.id.nav_device:
                        item.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        mFuncPage = 13;
                        break;

                    case R.id.nav_setting:
                        item.setChecked(true);
                        mDrawerLayout.closeDrawers();
                        mFuncPage = 15;
                        break;

                    // Returning false tells NavigationView the item was not handled, so it is not
                    // shown as selected.
                    default:
                        returnVal = false;
                }
                return returnVal;
            }
        });
    }

    /**
     * Called from outside this class to open the profile setting page, code 18; back from there
     * returns to code 17.
     */
    public void gotoUserProfileSetting() {

        mFuncPage = 18;

        mCurrentFragment = createFragment();
        fm.beginTransaction().replace(R.id.main_layout, mCurrentFragment).commitAllowingStateLoss();

    }

    /**
     * Fragment callbacks follow one pattern: store the fields createFragment reads, set the page
     * code, build, and replace with commitAllowingStateLoss.
     */
    @Override
    public void changeToDevice() {
        mFuncPage = 13;
        Fragment fragment = createFragment();
        fm.beginTransaction().replace(R.id.main_layout, fragment).commitAllowingStateLoss();
    }

    @Override
    public void changeToDeviceDetail(DeviceInfo deviceInfo) {
        // mDeviceInfo must be stored before createFragment, whose case 14 reads it.
        mFuncPage = 14;
        mDeviceInfo = deviceInfo;
        Fragment fragment = createFragment();
        fm.beginTransaction().replace(R.id.main_layout, fragment).commitAllowingStateLoss();
    }

    @Override
    public void changeToMeasureDevice(String deviceInfoList) {
        mFuncPage = 27;
        mMeasureDevice = deviceInfoList;
        Fragment fragment = createFragment();
        fm.beginTransaction().replace(R.id.main_layout, fragment).commitAllowingStateLoss();
    }

    @Override
    public void changeToMeasureDevice(String deviceInfoList, String deviceModel) {
        // Any exception while switching to the measuring page is printed and the current page
        // stays.
        try {

            mFuncPage = 27;
            mMeasureDevice = deviceInfoList;
            mMeasureDeviceModel = deviceModel;
            Fragment fragment = createFragment();
            fm.beginTransaction().replace(R.id.main_layout, fragment).commitAllowingStateLoss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void changeToMeasureDeviceInfo() {
        // Page 28 is built from userProfile only; back from it returns to page 27 with the stored
        // device string.
        mFuncPage = 28;
        Fragment fragment = createFragment();
        fm.beginTransaction().replace(R.id.main_layout, fragment).commitAllowingStateLoss();
    }

    @Override
    public void changeToSetting() {
        mFuncPage = 15;
        Fragment fragment = createFragment();
        fm.beginTransaction().replace(R.id.main_layout, fragment).commitAllowingStateLoss();
    }

    /**
     * Marks the profile view as being returned to, then rebuilds page 17 with that flag in its
     * bundle.
     */
    public void backtoUserProfileViewPage() {
        isBacktoUserProfileView = true;
        mFuncPage = 17;
        Fragment fragment = createFragment();
        fm.beginTransaction().replace(R.id.main_layout, fragment).commitAllowingStateLoss();
    }

    /**
     * Creates the DAOs kept in fields and passes them to the service along with the callback;
     * getAllServiceData later creates its own local instances instead.
     */
    private void getUserProfileBasicEnumList() {
        serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(getApplicationContext());
        relationshipDaoImpl = new RelationshipDaoImpl(getApplicationContext());

        UserProfileService userProfileService = new UserProfileService(getApplicationContext());

        userProfileService.getUserProfileBasicEnumList(new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    // Only a success code with a result stores the model. A null result is logged,
                    // and a non-success code with a non-null result is ignored.
                    if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                        ApiResult<UserProfileBaseEnumViewModel> apiResult = (ApiResult<UserProfileBaseEnumViewModel>) result;
                        userProfileBaseEnumViewModel = apiResult.getResultData();

                    } else if (result == null) {
                        mLogService.postErrorMessage(userProfile.getNickName(), "getUserProfileBasicEnumList Result Data is null", null, null);
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                apiFailExceptionCtrl(error);
            }
        }, relationshipDaoImpl, serviceUpdateTimeDaoImpl);
    }

    /**
     * Resolves a back press or home press in priority order: dashboard sub-pages, device and
     * measuring pages, profile setting, event detail, then drawer or exit. The dashboard case
     * applies when DashboardFragment's own static page code is 4, 5, 10 or 25.
     */
    private void backEvent(boolean isOptionsItemSelected) {
        if (mFuncPage == 2 && (DashboardFragment.mFuncPage == 4
                || DashboardFragment.mFuncPage == 5
                || DashboardFragment.mFuncPage == 10
                || DashboardFragment.mFuncPage == 25)) {

            try {
                reCountBacKEY_BACK();

                DashboardFragment dashboardFragment;

                // If mCurrentFragment is not a DashboardFragment, the cast throws and the catch
                // below logs it.
                dashboardFragment = (DashboardFragment) mCurrentFragment;

                // A null mCurrentFragment is resolved by scanning the FragmentManager; if several
                // DashboardFragments exist, the last one in the list is used.
                if (dashboardFragment == null) {
                    List<Fragment> fregments = fm.getFragments();

                    for (Fragment fragment : fregments) {
                        if (fragment instanceof DashboardFragment) {
                            dashboardFragment = (DashboardFragment) fragment;
                        }
                    }
                }

                if (dashboardFragment != null) {
                    // Code 25 as DashboardFragment's last page returns to its chart view; any
                    // other code returns to its main view.
                    if (DashboardFragment.mLastFunPage == 25) {
                        dashboardFragment.backToGattChartFragment();
                    } else {
                        dashboardFragment.backToMainFragment();
                    }
                }

            } catch (Exception ex) {
                mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity->onOptionsItemSelected:", null, ex);
            }

        } else if (mFuncPage == 14) {
            reCountBacKEY_BACK();

            mFuncPage = 13;
            Fragment fragment = createFragment();
            fm.beginTransaction().replace(R.id.main_layout, fragment).commit();

        } else if (mFuncPage == 27) {
            reCountBacKEY_BACK();

            mFuncPage = 13;
            Fragment fragment = createFragment();
            fm.beginTransaction().replace(R.id.main_layout, fragment).commit();

        } else if (mFuncPage == 28) {
            reCountBacKEY_BACK();

            mFuncPage = 27;
            Fragment fragment = createFragment();
            fm.beginTransaction().replace(R.id.main_layout, fragment).commit();

        } else if (mFuncPage == 18) {
            reCountBacKEY_BACK();

            backtoUserProfileViewPage();
        } else if (mFuncPage == 19) {   //事件頁面
            reCountBacKEY_BACK();
            mFuncPage = 12;
            ((EventFragment) getSupportFragmentManager().findFragmentById(R.id.main_layout)).cancelHideEventView();
            ((EventFragment) getSupportFragmentManager().findFragmentById(R.id.main_layout)).resetSwipeRefreshLayout();

        } else if (isOptionsItemSelected) {
            reCountBacKEY_BACK();

            mDrawerLayout.openDrawer(Gravity.START);
        } else {

            // Trace: the counter starts at 1, the first plain back press makes it 2, and a second
            // press finishes the activity. Any handled press or onPause in between resets it to 1.
            if (countKEY_BACK == 2) {
                finish();
            } else {
                countKEY_BACK++;
            }
        }
    }

    /**
     * Starts every data request at once; each reply arrives through its own callback in no fixed
     * order. Handlers that update the UI recheck mFuncPage and the current fragment's type,
     * because the user may have changed page meanwhile.
     */
    private void getAllServiceData() {
        //===============================
        //Begin-Event
        //===============================
        EventService eventService = new EventService(this);

        eventService.getEvent(userProfile.getCusID(), startIndex, pagingSize, new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                        // Events are handed over only while the event page is showing and
                        // EventFragment reports itself created.
                        if (mFuncPage == 12 && EventFragment.isCreated && mCurrentFragment instanceof EventFragment) {
                            ((EventFragment) mCurrentFragment).setPagingEvent(statusCode, result, false);
                        }
                    } else if (result == null) {
                        mLogService.postErrorMessage(userProfile.getNickName(), "PageStartIndex:" + startIndex + " Result Data is null", null, null);
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                apiFailExceptionCtrl(error);
            }
        }, true);
        //===============================
        //End
        //===============================

        //===============================
        //Begin-Dashboard
        //===============================
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        DashboardService dashboardService = new DashboardService(this);
        DashboardPostParams dashboardPostParams = new DashboardPostParams();

        // The dashboard parameters use the first device profile's id, or the literal "No Device"
        // when the list is null or empty.
        dashboardPostParams.setCusId(userProfile.getCusID());

        if (userProfile.getDeviceProfiles() != null && userProfile.getDeviceProfiles().size() > 0) {
            dashboardPostParams.setDeviceId(((DeviceProfile) userProfile.getDeviceProfiles().get(0)).getDeviceID());
        } else {
            dashboardPostParams.setDeviceId("No Device");
        }

        // Interval is today's date as year-month-day digits; Locale.US keeps the digits Western
        // whatever the device locale.
        dashboardPostParams.setInterval(dateFormat.format(Calendar.getInstance().getTime()));

        // The six dashboard requests have empty success handlers here; only their failures are
        // acted on.
        dashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {

            }

            @Override
            public void onFailure(Throwable error) {
                apiFailExceptionCtrl(error);
            }
        }, "DAILY_INFO_SUMMARY", true);

        dashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {

            }

            @Override
            public void onFailure(Throwable error) {
                apiFailExceptionCtrl(error);
            }
        }, "SLEEP_INFO_SUMMARY", true);

        dashboardService.getActivityData(dashboardPostParams, new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {

            }

            @Override
            public void onFailure(Throwable error) {
                apiFailExceptionCtrl(error);
            }
        }, true);

        dashboardService.getWorkoutData(dashboardPostParams, new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {

            }

            @Override
            public void onFailure(Throwable error) {
                apiFailExceptionCtrl(error);
            }
        }, true);

        dashboardService.getBloodRecods(dashboardPostParams, new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {

            }

            @Override
            public void onFailure(Throwable error) {
                apiFailExceptionCtrl(error);
            }
        }, true);

        dashboardService.getWeightRecods(dashboardPostParams, new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {

            }

            @Override
            public void onFailure(Throwable error) {
                apiFailExceptionCtrl(error);
            }
        }, true);

        //===============================
        //Begin-Friend, Group
        //===============================

        ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(this);
        // These local DAO instances shadow the fields of the same names set in
        // getUserProfileBasicEnumList.
        RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(this);
        UserProfileService userProfileService;

        userProfileService = new UserProfileService(this);

        //===============================
        //Begin-AddFriend, AddGroup MemberDataSource
        //===============================
        userProfileService.getRelativeBasicDataNew(userProfile.getCusID(), userProfile.getTicket(), new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {

                    // The same relative data goes to both the friends tab and the groups tab, each
                    // only if its view has been created and the group/friend page is current.
                    if (mFuncPage == 1 && statusCode == Constants.ApiStatusCode.Success && result != null) {
                        ApiResult<RelativeBasicDataViewModel> apiResult = (ApiResult<RelativeBasicDataViewModel>) result;

                        if (FriendsFragment.isOnViewCreated && mCurrentFragment instanceof MainGroupFriendFragment) {
                            ((MainGroupFriendFragment) mCurrentFragment).getFriendsFragment().setAddFriendMemberBasicData(apiResult.getResultData(), true);
                        }

                        if (GroupsFragment.isOnViewCreated && mCurrentFragment instanceof MainGroupFriendFragment) {
                            ((MainGroupFriendFragment) mCurrentFragment).getGroupsFragment().setAddGroupMemberBasicData(apiResult.getResultData(), true);
                        }
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                apiFailExceptionCtrl(error);
            }

        }, relationshipDaoImpl, serviceUpdateTimeDaoImpl, true);
        //===============================
        //End-AddFriend, AddGroup, MemberDataSource
        //===============================

        userProfileService.callUserProfileService(userProfile.getCusID(), new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    // This local shadows the field; the profile is re-read from LoginData so the
                    // health report item follows the freshly loaded binding state.
                    UserProfile userProfile = mLoginData.getLoginUserProfile();

                    if (userProfile != null && userProfile.getBindingAdAccount() != null) {
                        setHealthReportVisible(true);
                    } else {
                        setHealthReportVisible(false);
                    }

                } catch (Exception ex) {
                    mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                apiFailExceptionCtrl(error);
            }

        });

        RelationshipService relationshipService = new RelationshipService(this);
        //===============================
        //Begin-Group
        //===============================
        relationshipService.getGroupInfos(userProfile.getCusID(), new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    // While the groups page is shown, success fills the list, and a non-success
                    // code or null result only hides the progress bar.
                    if (mFuncPage == 1) {
                        if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                            ApiResult<GroupViewModel> apiResult = (ApiResult<GroupViewModel>) result;

                            if (GroupsFragment.isOnViewCreated && mCurrentFragment instanceof MainGroupFriendFragment) {
                                ((MainGroupFriendFragment) mCurrentFragment).getGroupsFragment().setRecyclerData(apiResult.getResultData());
                            }
                        } else {
                            if (GroupsFragment.isOnViewCreated && mCurrentFragment instanceof MainGroupFriendFragment) {
                                ((MainGroupFriendFragment) mCurrentFragment).getGroupsFragment().setProgressBarDisAppear();
                            }
                        }
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the progress bar is hidden first, then the error is routed through
                // apiFailExceptionCtrl.
                try {
                    if (GroupsFragment.isOnViewCreated && mCurrentFragment instanceof MainGroupFriendFragment) {
                        ((MainGroupFriendFragment) mCurrentFragment).getGroupsFragment().setProgressBarDisAppear();
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity Exception:", null, ex);
                }
                apiFailExceptionCtrl(error);
            }
        }, relationshipDaoImpl, serviceUpdateTimeDaoImpl, true);
        //===============================
        //End-Group
        //===============================

        //===============================
        //Begin-Friend
        //===============================
        relationshipService.getFriendInfos(userProfile.getCusID(), new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    // Mirrors the group handler for the friends tab.
                    if (mFuncPage == 1) {
                        if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                            ApiResult<FriendViewModel> apiResult = (ApiResult<FriendViewModel>) result;

                            if (FriendsFragment.isOnViewCreated && mCurrentFragment instanceof MainGroupFriendFragment) {
                                ((MainGroupFriendFragment) mCurrentFragment).getFriendsFragment().setRecyclerData(apiResult.getResultData());
                            }
                        } else {
                            if (FriendsFragment.isOnViewCreated && mCurrentFragment instanceof MainGroupFriendFragment) {
                                ((MainGroupFriendFragment) mCurrentFragment).getFriendsFragment().setProgressBarDisAppear();
                            }
                        }
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                try {
                    if (FriendsFragment.isOnViewCreated && mCurrentFragment instanceof MainGroupFriendFragment) {
                        ((MainGroupFriendFragment) mCurrentFragment).getFriendsFragment().setProgressBarDisAppear();
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity Exception:", null, ex);
                }
                apiFailExceptionCtrl(error);
            }
        }, relationshipDaoImpl, serviceUpdateTimeDaoImpl, true);
        //===============================
        //End-Friend
        //===============================
        //===============================
        //End
        //===============================


        //===============================
        //Begin-Device
        //===============================
        DeviceService deviceService = new DeviceService(this);

        deviceService.getDeviceInfos(userProfile.getCusID(), new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    // Device data goes to the device page only while it is current and created;
                    // the default view is set before the device list.
                    if (mFuncPage == 13 && DeviceFragment.isCreated && mCurrentFragment instanceof DeviceFragment) {
                        ((DeviceFragment) mCurrentFragment).setDeviceDefaultView(statusCode, result);
                        ((DeviceFragment) mCurrentFragment).setDeviceView(statusCode, result);
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                apiFailExceptionCtrl(error);
            }
        }, true);
        //===============================
        //End
        //===============================

        //===============================
        //Begin-Rank
        //===============================
        RankService rankService = new RankService(this);
        rankService.getStepReachTargetInfos(userProfile.getCusID(), new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    // The distribution page is filled by two independent replies: this one passes
                    // only the reach-target info, and the next passes only the curve info, each
                    // with null for the other part.
                    if (mFuncPage == 20 && StepRankDistributionFragment.isCreated && mCurrentFragment instanceof StepRankDistributionFragment) {

                        if (result != null) {
                            StepReachTargetInfo stepReachTargetInfo = (StepReachTargetInfo) result;
                            ((StepRankDistributionFragment) mCurrentFragment).setView(stepReachTargetInfo, null);

                        } else {
                            mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity getStepReachTargetInfos is null", null, null);
                        }
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                apiFailExceptionCtrl(error);
            }
        }, true);

        rankService.getStepNormalCurveInfos(userProfile.getCusID(), new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    if (mFuncPage == 20 && StepRankDistributionFragment.isCreated && mCurrentFragment instanceof StepRankDistributionFragment) {

                        if (result != null) {
                            StepNormalCurveInfo stepNormalCurveInfo = (StepNormalCurveInfo) result;
                            ((StepRankDistributionFragment) mCurrentFragment).setView(null, stepNormalCurveInfo);

                        } else {
                            mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity getStepReachTargetInfos is null", null, null);
                        }
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                apiFailExceptionCtrl(error);
            }
        }, true);

        rankService.getStepRankInfos(userProfile.getCusID(), new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    // Step rank data reaches the rank page only while it is current and created; a
                    // null result is logged.
                    if (mFuncPage == 21 && StepRankFragment.isCreated && mCurrentFragment instanceof StepRankFragment) {

                        if (result != null) {
                            StepRank stepRankInfo = (StepRank) result;
                            ((StepRankFragment) mCurrentFragment).setPageView(stepRankInfo);

                        } else {
                            mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity getStepRankInfos is null", null, null);
                        }
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                apiFailExceptionCtrl(error);
            }
        }, true);
        //===============================
        //End
        //===============================

        //===============================
        //Begin-HealthReport
        //===============================
        if (userProfile.getReportYearsAll() != null && !"".equals(userProfile.getReportYearsAll())) {
            String[] reportYearsAll = userProfile.getReportYearsAll().split(",");
            HealthReportDaoImpl healthReportDaoImpl = new HealthReportDaoImpl(this);

            int year = 0;

            try {
                // If the first entry is not a number, parseInt throws, the error is logged, year
                // stays 0 and no request is made.
                year = Integer.parseInt(reportYearsAll[0]);
            } catch (Exception ex) {
                mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity Exception:", null, ex);
            }

            if (year != 0) {
                // Skips the request when the DAO already has a report for this customer and year.
                if (healthReportDaoImpl.getHealthCareReportByYear(userProfile.getCusID(), year) == null) {
                    HealthReportService healthReportService = new HealthReportService(this);
                    healthReportService.getHealthReportInfos(userProfile.getCusID(), reportYearsAll[0], new BaseService.ServiceCallBack() {
                        @Override
                        public void onSuccess(int statusCode, Headers headers, Object result) {

                        }

                        @Override
                        public void onFailure(Throwable error) {
                            apiFailExceptionCtrl(error);
                        }
                    }, true);
                }
            }
        }

        //===============================
        //End
        //===============================

    }

    /**
     * Lets hosted fragments close the drawer.
     */
    public void closeDrawer() {
        mDrawerLayout.closeDrawers();
    }

    /**
     * Rethrows the error so catch clauses can sort it by type. Either timeout type shows one
     * timeout snackbar, and only once per activity instance, since the flag is reset only in
     * onCreate; any other error is printed and sent to the log service.
     */
    private void apiFailExceptionCtrl(Throwable error) {
        try {
            throw error;
        } catch (TimeoutException ex) {
            if (!mIsNetworkUnstableShow) {
                showSnackbar(getString(R.string.SYS_NETWORK_TIMEOUT));
                mIsNetworkUnstableShow = true;
            }
        } catch (SocketTimeoutException ex) {
            if (!mIsNetworkUnstableShow) {
                showSnackbar(getString(R.string.SYS_NETWORK_TIMEOUT));
                mIsNetworkUnstableShow = true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            mLogService.postErrorMessage(userProfile.getNickName(), "MainActivity ApiFailExceptionCtrl:", null, throwable);
        }
    }

    /**
     * Opens the group/friend page on the given tab with refresh requested. It uses a plain commit,
     * unlike the fragment callbacks, and checks the group drawer item itself because the drawer
     * listener is bypassed.
     */
    public void directToGroupFragment(String toPage) {

        mFuncPage = 1;
        mViewPagerCurrentPage = toPage;
        mIsRefresh = true;

        mCurrentFragment = createFragment();
        fm.beginTransaction().replace(R.id.main_layout, mCurrentFragment).commit();
        navigationView.getMenu().findItem(R.id.nav_group).setChecked(true);

    }

    public void showSnackbar(final String message) {

        // When the dashboard is current, the message goes to the dashboard's own snackbar. If the
        // dashboard has not finished creating, one retry is posted 500 ms later without checking
        // isCreated again.
        if (mCurrentFragment instanceof DashboardFragment) {
            if (DashboardFragment.isCreated) {
                ((DashboardFragment) mCurrentFragment).showSnackbar(message);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((DashboardFragment) mCurrentFragment).showSnackbar(message);
                    }
                }, 500L);
            }
        } else {
            // Used for every other page, and while mCurrentFragment is still null.
            Snackbar.make(mMainCL, message, Snackbar.LENGTH_SHORT).show();
        }

    }

    /**
     * Called from the user profile reply, which may arrive after the drawer was set up.
     */
    public void setHealthReportVisible(boolean isVisible) {
        navigationView.getMenu().findItem(R.id.nav_health_report).setVisible(isVisible);
    }

    /**
     * Resets the exit counter; see countKEY_BACK.
     */
    private void reCountBacKEY_BACK() {
        countKEY_BACK = 1;
    }

    @Override
    protected void onStop() {
        // stopService is issued on every stop; jobs already scheduled are only cancelled by
        // stopScheduler.
        stopService(new Intent(this, RealTimeDataJobService.class));
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public static final String MESSENGER_INTENT_KEY
            = "com.bririlix.ap5.asushealthcare.MESSENGER_INTENT_KEY";

    // Key that is passed to the service while scheduling.
    public static final String WORK_DURATION_KEY =
            "com.bririlix.ap5.asushealthcare.WORK_DURATION_KEY";

    // The JobService ID.
    private int mJobId = 0;

    private ComponentName mServiceComponent;

    /**
     * Builds a job with a minimum latency and an override deadline of 3000 ms each, so it runs
     * about three seconds after scheduling on any network type, with no idle or charging
     * requirement. It is called from onCreate and startService, and mServiceComponent and
     * userProfile must already be set.
     */
    public void scheduleJob() {
        JobInfo.Builder builder = new JobInfo.Builder(mJobId++, mServiceComponent);

        builder.setMinimumLatency(3*1000);        //3sec = 3000
        builder.setOverrideDeadline(3*1000);      //3sec = 3000
        int selectedNetworkType;
        {
            selectedNetworkType = JobInfo.NETWORK_TYPE_ANY;
        }
        builder.setRequiredNetworkType(selectedNetworkType);

        builder.setRequiresDeviceIdle(false);
        builder.setRequiresCharging(false);


        // Extras, work duration.
        PersistableBundle extras = new PersistableBundle();
        // The job receives a work duration of 3000 ms and the customer id under the "Login" key.
        extras.putLong(WORK_DURATION_KEY, 3*1000);
        extras.putString("Login", userProfile.getCusID());
        builder.setExtras(extras);

        Log.d(TAG, "Scheduling job");

        // The scheduler is fetched on every call and kept for stopScheduler.
        mJobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);

        mJobScheduler.schedule(builder.build());
    }

    /**
     * mJobScheduler is assigned only in scheduleJob, so this must follow at least one scheduleJob
     * call. cancelAll removes every job this app has scheduled, not just the latest.
     */
    public void stopScheduler(){
        mJobScheduler.cancelAll();
    }
}
