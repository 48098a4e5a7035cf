/*
 * Shows one baby diary record and lets the user switch to an edit form, delete the record or go
 * back. mFunPage picks which fragment createFragment builds and which menu onCreateOptionsMenu
 * inflates. It is static, so every instance shares it, and onCreate resets it to the detail page.
 * The record and the selected member arrive as Intent extras. updateBabyRecord replaces the held
 * record from posted edit parameters and swaps the detail fragment back in, while a delete calls
 * the dashboard service and, on success, finishes with a Success result code.
 */
package com.bririlix.ap5.asushealthcare.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryRecordPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.RecorderUserProfile;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.fragments.AlterBabyDiaryFragment;
import com.bririlix.ap5.asushealthcare.fragments.BabyDiaryDetailFragment;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.DashboardService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

public class BabyDiaryDetailActivity extends AppCompatActivity {

    private static final int BABY_DIARY_DETAIL_PAGE = 11;
    /**
     * MODIFY_BABY_DIARY_PAGE has no case of its own, so while it is current the default branches
     * apply and the detail fragment and detail menu are used.
     */
    private static final int MODIFY_BABY_DIARY_PAGE = 10;
    private static final int ALTER_BABY_DIARY_PAGE = 9;
    /**
     * Being static, the value outlives an instance and is seen by any other instance, which is why
     * onCreate sets it back to BABY_DIARY_DETAIL_PAGE.
     */
    public static int mFunPage = BABY_DIARY_DETAIL_PAGE;


    private Group mSelectedMember;
    private FragmentManager fm;
    private UserProfile mUserProfile;
    /**
     * Stays null when the Intent has no BABY_DIARY_DETAIL extra, and is then passed as null to the
     * fragments.
     */
    private BabyDiaryRecord mBabyDiaryRecord = null;
    private Fragment currentFragment;
    private LogService mLogService;
    private ProgressDialog progressDialog;
    private CoordinatorLayout mCoordinatorLayout;

    /**
     * Stores the new fragment in currentFragment as well as returning it, so later menu actions
     * act on the fragment now shown. On ALTER_BABY_DIARY_PAGE, a member whose care relationship is
     * 0 still gets the detail fragment; any other value gets AlterBabyDiaryFragment built with the
     * profile derived in onCreate.
     */
    protected Fragment createFragment() {

        switch (mFunPage) {
            case BABY_DIARY_DETAIL_PAGE:

                currentFragment = BabyDiaryDetailFragment.newInstance(mSelectedMember, mBabyDiaryRecord);
                break;
            case ALTER_BABY_DIARY_PAGE:
                if (mSelectedMember.getCareRelationship() == 0) {
                    currentFragment = BabyDiaryDetailFragment.newInstance(mSelectedMember, mBabyDiaryRecord);
                } else {
                    currentFragment = AlterBabyDiaryFragment.newInstance(mUserProfile, mBabyDiaryRecord);
                }
                break;
            default:
                currentFragment = BabyDiaryDetailFragment.newInstance(mSelectedMember, mBabyDiaryRecord);
                break;
        }
        return currentFragment;
    }


    @Override
    public void onBackPressed() {
        // In edit mode Back returns to the detail fragment instead of leaving the activity; on any
        // other page the default Back behaviour runs.
        switch (mFunPage) {
            case ALTER_BABY_DIARY_PAGE:
                popbacktoBabyDiaryDetailFragment();
                break;
            default:
                super.onBackPressed();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_diary_detail);
        // Reset because mFunPage is static and may still hold a page left by an earlier instance.
        mFunPage = BABY_DIARY_DETAIL_PAGE;


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(null);
        actionBar.setDisplayHomeAsUpEnabled(true);

        mCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.cl_main);

        Log.i("Fiter", "DetailActivity onCreate");
        if (getIntent().getSerializableExtra("BABY_DIARY_DETAIL") != null) {
            mBabyDiaryRecord = (BabyDiaryRecord) getIntent().getSerializableExtra("BABY_DIARY_DETAIL");
        }
        if (getIntent().getSerializableExtra("GroupMember") != null) {
            Log.i("Fiter", "DetailActivity no null");
            mSelectedMember = (Group) getIntent().getSerializableExtra("GroupMember");
            // The profile is built by serializing the Group to JSON and parsing that JSON as a
            // UserProfile, so only fields whose JSON names match in both classes carry over and
            // the rest keep their defaults.
            String tempGsonString = new Gson().toJson(mSelectedMember);
            mUserProfile = new Gson().fromJson(tempGsonString, UserProfile.class);
        }


        fm = getSupportFragmentManager();

        // Shown with replace and no back stack entry, which leaves the back stack empty;
        // onOptionsItemSelected checks for this to decide whether Up finishes the activity.
        currentFragment = createFragment();
        fm.beginTransaction()
                .replace(R.id.main_layout, currentFragment)
                .commit();

        // Created before the handler is installed, since the handler reads mLogService when a
        // crash happens; the handler replaces the process-wide default for all threads and posts
        // the logged-in user's nickname with the throwable.
        mLogService = new LogService();
        //Log 紀錄
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
                                                  {
                                                      public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
                                                          try {
                                                              LoginData loginDt = LoginData.getInstance(getApplicationContext());
                                                              mLogService.postErrorMessage(loginDt.getLoginUserProfile().getNickName(), "BabyDiaryDetailActivity->onCreate:", null, paramThrowable);
                                                          } finally {
                                                              HealthCareApplication.passToSystemHandler(paramThread, paramThrowable);
                                                          }
                                                      }
                                                  }
        );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // mSelectedMember must be set, which holds only when the Intent carried a GroupMember
        // extra. A care relationship of 0 inflates no menu items at all; otherwise the current
        // page picks which of the two menus is inflated.
        boolean onCreateOptionsMenu;

        //物件選單設定
        if (mSelectedMember.getCareRelationship() == 0) {
            onCreateOptionsMenu = super.onCreateOptionsMenu(menu);
        } else {
            switch (mFunPage) {
                case BABY_DIARY_DETAIL_PAGE:
                    getMenuInflater().inflate(R.menu.menu_baby_diary_detail, menu);
                    break;
                case ALTER_BABY_DIARY_PAGE:
                    getMenuInflater().inflate(R.menu.menu_dashboardbabydiary_alter, menu);
                    break;
                default:
                    getMenuInflater().inflate(R.menu.menu_baby_diary_detail, menu);
                    break;
            }
            onCreateOptionsMenu = super.onCreateOptionsMenu(menu);
        }
        return onCreateOptionsMenu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_edit:
                // Going to edit mode swaps the fragment in this activity through createFragment,
                // which also updates currentFragment.
                mFunPage = ALTER_BABY_DIARY_PAGE;
                fm.beginTransaction()
                        .replace(R.id.main_layout, createFragment())
                        .commit();
                break;
            case R.id.menu_delete:
                deleteBabyDiary();
                break;
            // The cast expects currentFragment to be an AlterBabyDiaryFragment, which holds only
            // after createFragment ran for the edit page with a nonzero care relationship.
            case R.id.menu_finish:
                ((AlterBabyDiaryFragment) currentFragment).saveBabyDiaryRecord();
                break;
            case android.R.id.home: {
                // Up in edit mode goes back to the detail fragment. From any other page the page
                // becomes MODIFY_BABY_DIARY_PAGE; with an empty back stack the activity then
                // finishes with a Success result, otherwise one entry is popped at once.
                if (mFunPage == ALTER_BABY_DIARY_PAGE) {
                    popbacktoBabyDiaryDetailFragment();
                } else {
                    mFunPage = MODIFY_BABY_DIARY_PAGE;
                    if (fm.getBackStackEntryCount() == 0) {
                        setResult(Constants.ApiStatusCode.Success);
                        finish();
                    } else {
                        fm.popBackStackImmediate();
                    }
                }
            }
            break;
            default:
                break;
        }
        // Every item, handled above or not, is also passed to the base class, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    private void deleteBabyDiary() {
        AlertDialog.Builder deleterBuilder = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.alterBabyDiaryPage_dialog_delete_title))
                .setMessage(getString(R.string.alterBabyDiaryPage_dialog_delete_message));
        deleterBuilder.setPositiveButton(getString(R.string.alterBabyDiaryPage_dialog_delete_positivebtn),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A new progress dialog and delete request start only when no progress
                        // dialog is showing, so a second tap while a delete is pending sends no
                        // second request.
                        if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing())) {
                            progressDialog = ProgressDialog.show(BabyDiaryDetailActivity.this,
                                    null,
                                    getString(R.string.alterBabyDiaryPage_diary_deleting), true);
                            callDeleteBabyDiaryRecordService();

                        }
                    }
                });
        deleterBuilder.show();
    }

    //呼叫Api刪除孩子日誌
    private void callDeleteBabyDiaryRecordService() {
        DashboardService dashboardService = new DashboardService(this);
        // Deletes by the record's bdrdId, so mBabyDiaryRecord must be non-null here; both
        // callbacks cancel the progress dialog before anything else.
        dashboardService.deleteBabyDiaryRecord(mBabyDiaryRecord.getBdrdId(), new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object retVal) {
                progressDialog.cancel();
                // Success needs both the Success status code and an ApiResult whose result code is
                // 1, and then the activity finishes with a Success result; any other response
                // shows the delete-failed Snackbar.
                if (statusCode == Constants.ApiStatusCode.Success && retVal != null) {
                    ApiResult responseData = (ApiResult) retVal;
                    if (responseData != null && responseData.getResultCode() == 1) {
                        setResult(Constants.ApiStatusCode.Success);
                        finish();
                    } else {
                        Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_diary_delete_fail), Snackbar.LENGTH_SHORT).show();
                    }
                } else {
                    Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_diary_delete_fail), Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                progressDialog.cancel();
                // Both TimeoutException and SocketTimeoutException get the network-timeout
                // message; any other error is printed and gets the delete-failed message.
                if (error instanceof TimeoutException || error instanceof SocketTimeoutException) {
                    Snackbar.make(mCoordinatorLayout, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                } else {
                    error.printStackTrace();
                    Snackbar.make(mCoordinatorLayout, getString(R.string.alterBabyDiaryPage_diary_delete_fail), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The page is reset before createFragment is called, so the switch builds the detail fragment
     * from the current mBabyDiaryRecord.
     */
    private void popbacktoBabyDiaryDetailFragment() {
        mFunPage = BABY_DIARY_DETAIL_PAGE;
        fm.beginTransaction().replace(R.id.main_layout, createFragment()).commit();
    }

    /**
     * Turns the edit parameters into a BabyDiaryRecord through a JSON round trip. Before parsing,
     * every MODIFY_CusID in the JSON text, in keys and values alike, becomes CusID, so a value
     * serialized under MODIFY_CusID is read under the CusID name. A recorder profile is then built
     * from the record's customer id and last modifier's nickname, and the detail fragment is shown
     * with the new record.
     */
    public void updateBabyRecord(BabyDiaryRecordPostParams babyDiaryRecordPostParams) {
        String tempGsonString = new Gson().toJson(babyDiaryRecordPostParams);
        tempGsonString = tempGsonString.replace("MODIFY_CusID", "CusID");
        BabyDiaryRecord temp = new Gson().fromJson(tempGsonString, BabyDiaryRecord.class);
        mBabyDiaryRecord = temp;
        RecorderUserProfile recorderUserProfile = new RecorderUserProfile();
        recorderUserProfile.setCusId(mBabyDiaryRecord.getCusId());
        recorderUserProfile.setNickName(mBabyDiaryRecord.getLastedModifyNickName());
        mBabyDiaryRecord.setRecorderUserProfile(recorderUserProfile);
        popbacktoBabyDiaryDetailFragment();
    }
}
