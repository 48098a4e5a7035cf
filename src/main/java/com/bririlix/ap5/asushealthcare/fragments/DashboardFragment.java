/*
 * Hosts a child area that swaps between a main overview, chart, chart list, baby diary and Gatt
 * chart page, chosen by the static page code mFuncPage. Child pages call back through the
 * implemented interfaces to switch page, report dates and member lists, and toggle menu items.
 * Every switch goes through createFragment, which reads mFuncPage, resets the toolbar click
 * behaviour, records mCurrentFragment and updates the menu; the caller then commits a replace into
 * dashboard_layout. The member list is refilled from RelationshipService results, with
 * setGroupInfos always putting a group built from the logged-in profile first. mFuncPage,
 * mLastFunPage and isCreated are static, so their values outlive this instance and are shared by
 * all instances.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryRecord;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Baby;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Friend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.GroupAndFriendData;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.SettingData;
import com.bririlix.ap5.asushealthcare.recycleradapters.DashboardMainListAdapter;
import com.bririlix.ap5.asushealthcare.recycleradapters.DashboardMioSliceListAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;
import com.bririlix.ap5.asushealthcare.utility.AssignDeviceRecyclerDialogUtility;
import com.bririlix.ap5.asushealthcare.utility.DashboardDialogUtility;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

/**
 * Implements the callbacks of the main, chart list, chart and Gatt chart pages and of both list
 * adapters, so each child page or list row can ask this host to switch page or share state.
 */
public class DashboardFragment extends Fragment implements DashboardMainFragment.CallbackInterface,
        DashboardMainListAdapter.ChangeFragment, DashboardMioSliceListAdapter.ChangeFragment, DashboardChartListFragment.CallbackInterface, DashboardChartFragment.CallbackInterface, DashboardGattChartFragment.CallbackInterface {
    private String TAG = "Dashboard";

    /**
     * Argument key under which newInstance stores the user profile; onCreate reads it back under
     * the same key.
     */
    private static final String ARG_PARAM1 = "USERPROFILE";


    /**
     * Child fragment manager set in onCreate; every page swap goes through it, so replacements
     * stay inside dashboard_layout and never touch the activity's own fragments.
     */
    private FragmentManager fm;

    /**
     * Serializes the profile into the arguments bundle so it is still there when the fragment is
     * recreated; onCreate needs it before it can build the self group.
     */
    public static DashboardFragment newInstance(UserProfile userProfile) {
        mFuncPage = 3;
        DashboardFragment fragment = new DashboardFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, userProfile);
        fragment.setArguments(args);
        return fragment;
    }

    private UserProfile mUserProfile;
    /**
     * Members offered in the toolbar picker; setGroupInfos always rebuilds it with the self group
     * at index 0.
     */
    private List<Group> mGroupInfos = new ArrayList<>();
    /**
     * Currently shown member; its cusID, nickname, profile type and care relationship drive the
     * title, menu visibility, device lookup and every child page.
     */
    private Group mSelectedGroupMember;
    private LoginData mLoginData;
    private SettingData mSettingData;
    private LogService mLogService;
    private ImageView arrowDown;
    private MenuItem mMenuItemDevice;
    private MenuItem mMenuItemInfo;
    private MenuItem mMenuItemRefresh;
    /**
     * Page codes handled in createFragment: 3 main, 4 chart, 5 chart list, 10 baby diary, 25 Gatt
     * chart; any other value builds nothing. newInstance starts a new dashboard on the main page.
     */
    public static int mFuncPage = 3; // Default: Set function page is DashboardMainFragment
    /**
     * True between onViewCreated and onDestroyView of the most recent instance.
     */
    public static boolean isCreated = false;
    /**
     * Page before the last switch; changeToChartFragment copies mFuncPage into it, the diary
     * switch sets it to 10 and backToGattChartFragment sets it to 3.
     */
    public static int mLastFunPage = 0;
    /**
     * Last date a child reported through setSelectDate; handed to the main page only once
     * isBackMain is set.
     */
    private Date mSelectedDate;
    private Date mSelectedChartDate;
    /**
     * Device chosen by a child page for charting; setSelectedDeviceUser writes the member's
     * service cusID into this object before each chart page is built.
     */
    private DeviceProfile mSelectedDevice = null;
    /**
     * Member most recently chosen, either in the toolbar picker or from an activity result.
     */
    private Group mGroupmember;
    private ProgressDialog mProgressDialog;
    private boolean isDestroy = false;
    private RelationshipService mRelationshipService;

    /**
     * Page returned by the last createFragment call; refreshFragment, showSnackbar and the device
     * dialog cast it according to the current page.
     */
    private Fragment mCurrentFragment;
    private BabyDiaryRecord mBabyDiaryRecord;
    private boolean isSelectedMember = false;
    /**
     * Category given to the last createFragment call; the refresh menu item and
     * backToGattChartFragment reuse it.
     */
    private int mCurrentCategory;
    /**
     * Together with isRefreshChartView, tracked by refreshChartView for categories 1 and 2.
     */
    private boolean isHideDateDivider = false;

    private boolean isRefreshChartView=false;
    /**
     * Set by backToMainFragment and not cleared in this class, so from then on every main page is
     * built with mSelectedDate.
     */
    private boolean isBackMain=false;
    /**
     * Activity-level coordinator layout used as the snackbar anchor when the current page is not
     * the main page.
     */
    private CoordinatorLayout mMainCL;

    public DashboardFragment() {
    }

    /**
     * Reads the profile before super.onCreate; the self group built from it becomes both the first
     * list entry and the initial selection.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            mUserProfile = (UserProfile) getArguments().getSerializable(ARG_PARAM1);
            Log.i("Fiter", "setAssignBleDeviceProfileList-getSelfGroup() 1");
            Group self = getSelfGroup();
            mGroupInfos.add(self);
            mSelectedGroupMember = self;
        }
        super.onCreate(savedInstanceState);
        // Shared login and settings holders are taken from the activity, and the logging service
        // is created once per instance.
        mLoginData = LoginData.getInstance(getActivity());
        fm = getChildFragmentManager();
        mLogService = new LogService();
        mSettingData = SettingData.getInstance(getActivity());
    }

    /**
     * Sets the toolbar title from the selected member's nickname plus two fixed strings and
     * enables the options menu only when the activity has an action bar.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartPage_s) + getString(R.string.dashboardPage_dashboard_module));
            setHasOptionsMenu(true);
        }

        // The arrow and coordinator layout live in the activity layout, not in this fragment's
        // view, so they are looked up through the activity.
        arrowDown = (ImageView) getActivity().findViewById(R.id.toolbar_arrow_down);
        arrowDown.setVisibility(View.VISIBLE);
        mMainCL=(CoordinatorLayout)getActivity().findViewById(R.id.cl_main);
        // Builds the first page from the current static mFuncPage with category 0;
        // commitAllowingStateLoss lets the commit go through even if the activity state was
        // already saved.
        Fragment fragment = createFragment(0);
        fm.beginTransaction().replace(R.id.dashboard_layout, fragment).commitAllowingStateLoss();
        return view;
    }

    /**
     * Hides the info item if the menu was already created; if the menu comes later, changeMenuItem
     * sets its visibility instead.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isCreated = true;
        if(mMenuItemInfo!=null){
            mMenuItemInfo.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Clears the static flag so other code sees that no dashboard view exists.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isCreated = false;
    }

    /**
     * Dismisses any loading dialog, removes the toolbar listener createFragment may have set,
     * hides the arrow and cancels a pending group request; any exception here, such as the
     * activity already being gone, is swallowed.
     */
    @Override
    public void onDestroy() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
        try {
            getActivity().findViewById(R.id.toolbar).setOnClickListener(null);
            arrowDown.setVisibility(View.INVISIBLE);
            isDestroy = true;
            if (mRelationshipService != null) {
                mRelationshipService.cancelGroupAndFriendInfosService();
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Keeps references to the three items so changeMenuItem and refreshGroupInfo can toggle them
     * later.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dashboard, menu);
        mMenuItemRefresh = menu.findItem(R.id.action_refresh);
        mMenuItemDevice = menu.findItem(R.id.action_device);
        mMenuItemInfo = menu.findItem(R.id.action_info);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Device opens the assignment dialog, info shows the precautions dialog and refresh reloads
     * the current page by mCurrentCategory; the result is always what the superclass returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_device:
                showWearableDeviceList();
                break;

            case R.id.action_info:
                showMeasureInfo();
                break;
            case R.id.action_refresh:
                refreshFragment(mCurrentCategory);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the device assignment dialog with the user's own device profiles and the selected
     * member's id and nickname. When it finishes, the current page is cast to
     * DashboardMainFragment; changeMenuItem shows the device item only on page 3, where the main
     * page is current.
     */
    private void showWearableDeviceList() {
        AssignDeviceRecyclerDialogUtility dialogUtility = AssignDeviceRecyclerDialogUtility.newInstance(mUserProfile.getDeviceProfiles(), mSelectedGroupMember.getCusID(), mSelectedGroupMember.getNickName());
        dialogUtility.setOnAssignDeviceRecyclerDialogListener(new AssignDeviceRecyclerDialogUtility.AssignDeviceRecyclerDialogListener() {
            @Override
            public void onFinishDialog(Object value) {
                DashboardMainFragment fragment = (DashboardMainFragment) mCurrentFragment;
                fragment.refreshData();
            }
        });
        FragmentManager fragmentManager = getFragmentManager();
        dialogUtility.show(fragmentManager, "AssignDeviceRecyclerDialogUtility");
    }

    /**
     * Builds a message of three bold questions, the first two followed by small answer text. On
     * API N and above the overload with a mode flag is used, below it the one-argument form.
     */
    private void showMeasureInfo(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.dashboardChartPage_precautions));

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder
                    .setMessage(Html.fromHtml("<b>" + getString(R.string.dashboardChartPage_q1)+ "</b>" +
                                    "<br/><small>" + getString(R.string.dashboardChartPage_a1) + "</small><br/><br/>" +
                                    "<b>" + getString(R.string.dashboardChartPage_q2) + "</b>" +
                                    "<br/><small>" + getString(R.string.dashboardChartPage_a2) + "</small><br/><br/>" +
                                    "<b>" + getString(R.string.dashboardChartPage_q3) + "</b>",
                            Html.FROM_HTML_MODE_LEGACY));
        } else {
            builder
                    .setMessage(Html.fromHtml("<b>" + getString(R.string.dashboardChartPage_q1)+ "</b>" +
                            "<br/><small>" + getString(R.string.dashboardChartPage_a1) + "</small><br/><br/>" +
                            "<b>" + getString(R.string.dashboardChartPage_q2) + "</b>" +
                            "<br/><small>" + getString(R.string.dashboardChartPage_a2) + "</small><br/><br/>" +
                            "<b>" + getString(R.string.dashboardChartPage_q3) + "</b>"
                            ));
        }

        // The button only closes the dialog.
        builder.setPositiveButton(getString(R.string.dashboardChartPage_known), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                //do nothing
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Saves the old page and picks the new code from the page string. "MULTIPLE" gives 5; "BLE"
     * gives 25 when the member is the user or has profile type 2 with care relationship 1 or 2,
     * else 4; anything else gives 4. For example, "BLE" for a friend member gives 4.
     */
    @Override
    public void changeToChartFragment(int category, Date selectedDate, DeviceProfile deviceProfile, String page) {

        mLastFunPage = mFuncPage;
        mSelectedChartDate = selectedDate;
        mSelectedDevice = deviceProfile;
        if ("MULTIPLE".equals(page)) {
            mFuncPage = 5;
        } else if("BLE".equals(page)){
            // Same member rule that changeMenuItem uses to show the device item on the main page.
            if (mSelectedGroupMember.getCusID().equals(mUserProfile.getCusID())) {
                mFuncPage = 25;
            } else if (mSelectedGroupMember.getProfileType() == 2 && (mSelectedGroupMember.getCareRelationship() == 1 || mSelectedGroupMember.getCareRelationship() == 2)) {
                mFuncPage = 25;
            } else {
                mFuncPage = 4;
            }
        }else{
            mFuncPage = 4;
        }

        Fragment fragment = createFragment(category);
        try {
            // A failed commit is only logged, so the previous page stays on screen while mFuncPage
            // already holds the new code.
            fm.beginTransaction().replace(R.id.dashboard_layout, fragment).commitAllowingStateLoss();
        } catch (Exception ex) {
            mLogService.postErrorMessage(mSelectedGroupMember.getCusID(), "DashboardFragment->changeToChartFragment()", null, ex);
        }
    }

    /**
     * Sets both page codes to 10 and builds the diary page from the record's own category. Unlike
     * the other switches this uses commit(), which throws if the host state has already been
     * saved.
     */
    @Override
    public void changeToBabySpecificDiariesFragment(BabyDiaryRecord babyDiaryRecord) {
        mBabyDiaryRecord = babyDiaryRecord;
        mFuncPage = 10;
        mLastFunPage = 10;
        Fragment fragment = createFragment(babyDiaryRecord.getDiaryCategory());
        fm.beginTransaction().replace(R.id.dashboard_layout, fragment).commit();

    }

    /**
     * Rebuilds the list as a fresh self group followed by the supplied groups, then points the
     * selection at the new object with the same cusID so it reflects updated data. If no entry
     * matches, the old object stays selected.
     */
    @Override
    public void setGroupInfos(List<Group> groupInfos) {
        Log.i("Fiter", "setAssignBleDeviceProfileList-getSelfGroup() 2");
        mGroupInfos.clear();
        mGroupInfos.add(getSelfGroup());
        mGroupInfos.addAll(groupInfos);
        if(mGroupInfos!=null && mGroupInfos.size()>0){
            for (Group groupMember : mGroupInfos) {
                if(groupMember.getCusID().equals(mSelectedGroupMember.getCusID())){
                    mSelectedGroupMember = groupMember;
                    break;
                }
            }
        }
    }

    /**
     * Reloads the profile from the shared login data. If the selected member is the user, the
     * selection is rebuilt from it; mGroupInfos is not touched. The health report entry is shown
     * only when the profile has a binding account.
     */
    @Override
    public void setUserProfile() {
        LoginData loginData = LoginData.getInstance(getActivity());
        mUserProfile = loginData.getLoginUserProfile();
        if (mUserProfile != null && mUserProfile.getCusID().equals(mSelectedGroupMember.getCusID())) {
            Log.i("Fiter", "setAssignBleDeviceProfileList-getSelfGroup() 3");
            mSelectedGroupMember = getSelfGroup();
        }
        if (mUserProfile != null) {
            MainActivity m = (MainActivity) getActivity();
            m.setHealthReportVisible(mUserProfile.getBindingAdAccount() != null);
        }
    }

    @Override
    public void setSelectDate(Date selectDate) {
        // A null date is ignored, so the last valid date is kept.
        if (selectDate != null) {
            mSelectedDate = selectDate;
        }
    }

    @Override
    public void cancelProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }

    /**
     * Visibility depends on mFuncPage, not on the argument, and nothing happens until all three
     * items exist. Page 25 shows only info; page 3 shows refresh and shows device under the member
     * rule; pages 4 and 5 show only refresh; every other page, including 10, hides all three. For
     * example, page 3 with a friend selected shows refresh only.
     */
    @Override
    public void changeMenuItem(int catagory) {
        //Hide all menu items, then show the ones for the current page
        if (mMenuItemDevice != null && mMenuItemRefresh != null&& mMenuItemInfo!=null) {
            mMenuItemDevice.setVisible(false);
            mMenuItemRefresh.setVisible(false);
            mMenuItemInfo.setVisible(false);

            if(mFuncPage==25){
                mMenuItemDevice.setVisible(false);
                mMenuItemRefresh.setVisible(false);
                mMenuItemInfo.setVisible(true);
            }else if (mFuncPage == 3) {
                mMenuItemDevice.setVisible(true);
                mMenuItemRefresh.setVisible(true);
                mMenuItemInfo.setVisible(false);
                if (mSelectedGroupMember.getCusID().equals(mUserProfile.getCusID())) {
                    mMenuItemDevice.setVisible(true);
                } else if (mSelectedGroupMember.getProfileType() == 2 && (mSelectedGroupMember.getCareRelationship() == 1 || mSelectedGroupMember.getCareRelationship() == 2)) {
                    mMenuItemDevice.setVisible(true);
                } else {
                    mMenuItemDevice.setVisible(false);
                }
            } else if (mFuncPage == 5 || mFuncPage == 4) {
                mMenuItemDevice.setVisible(false);
                mMenuItemRefresh.setVisible(true);
                mMenuItemInfo.setVisible(false);
            }
        }
    }

    @Override
    public void refreshChartListView() {
    }

    /**
     * Only categories 1 and 2 have an effect: the refresh flag is set unless the hide flag was
     * set, and the hide flag is then cleared; other categories change nothing.
     */
    @Override
    public void refreshChartView(int catagory) {
        if (catagory == 1 || catagory == 2) {
            if (!isHideDateDivider) {
                isRefreshChartView = true;
            }
            isHideDateDivider = false;
        }
    }

    /**
     * Keeps the service in a field so onDestroy can cancel the request. On success the assigned
     * BLE devices are copied into the profile, and only when MainActivity.mFuncPage is 2 are
     * babies, groups and friends appended to the existing list without clearing it.
     */
    private void getGroupInfoOld() {
        mRelationshipService = new RelationshipService(getActivity());
        RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(getActivity());

        mRelationshipService.getGroupAndFriendInfos(
                mUserProfile.getCusID(),
                relationshipDaoImpl,
                new BaseService.ServiceCallBack() {
                    @Override
                    public void onSuccess(int statusCode, Headers headers, Object result) {
                        try {
                            if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                                GroupAndFriendData resultData = (GroupAndFriendData) result;
                                List<Group> groupList = resultData.getGroupUsers();
                                List<Friend> friendList = resultData.getUserFriends();
                                List<Baby> babyList = resultData.getCareLists();

                                if (mUserProfile != null) {
                                    Log.i("Fiter", "setAssignBleDeviceProfileList 3" + resultData.getAssignBleDeviceProfileList());
                                    mUserProfile.setAssignBleDeviceProfileList(resultData.getAssignBleDeviceProfileList());
                                }

                                // The activity's page code is read here, not this class's own
                                // mFuncPage.
                                if (MainActivity.mFuncPage == 2) {
                                    if (mGroupInfos.get(0).getCusID() == mUserProfile.getCusID()) {
                                        Log.i("Fiter", "setAssignBleDeviceProfileList 33" + resultData.getAssignBleDeviceProfileList());
                                        mGroupInfos.get(0).setAssignBleDeviceProfileList(resultData.getAssignBleDeviceProfileList());
                                    }
                                    mGroupInfos.addAll(transBabyToGroupList(babyList));
                                    mGroupInfos.addAll(groupList);
                                    mGroupInfos.addAll(genFriendGroupList(groupList, friendList));
                                }
                            }
                        } catch (Exception ex) {
                            mLogService.postErrorMessage(mSelectedGroupMember.getCusID(), "DashboardFragment->getGroupInfo()", null, ex);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        try {
                            // Rethrows the failure so the catch clauses can branch on its type:
                            // timeouts show a snackbar, everything else is logged.
                            throw error;
                        } catch (TimeoutException | SocketTimeoutException timeoutEx) {
                            if (isAdded()) showSnackbar(getString(R.string.SYS_NETWORK_TIMEOUT));
                        } catch (Throwable ex) {
                            mLogService.postErrorMessage(mUserProfile.getCusID(), "DashboardFragment->getGroupInfo()", null, ex);
                        }
                    }
                },
                false);
    }

    /**
     * Resets the arrow and toolbar listener first, so only page 3 turns the member picker back on,
     * then builds the page for mFuncPage. For example, mFuncPage 4 with category 1 gives a
     * DashboardChartFragment for category 1. On any exception the error is logged and the previous
     * mCurrentFragment is returned, which is null if none was built yet.
     */
    private Fragment createFragment(int category) {
        try{
        arrowDown.setVisibility(View.GONE);
        getActivity().findViewById(R.id.toolbar).setOnClickListener(null);
        mCurrentCategory = category;

                 switch (mFuncPage) {
            case 3: {
                arrowDown.setVisibility(View.VISIBLE);
                // Tapping the toolbar opens the member picker over mGroupInfos; choosing a member
                // selects it, forces page 3 and reloads the main page with category 0.
                getActivity().findViewById(R.id.toolbar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fragmentManager = getFragmentManager();
                        DashboardDialogUtility dialogUtility = DashboardDialogUtility.newInstance(getActivity(), mGroupInfos, mSelectedGroupMember, "GROUPS");
                        dialogUtility.setOnRecyclerDialogListener(new DashboardDialogUtility.RecyclerDialogListener() {
                            @Override
                            public void onFinishDialog(Object value) {
                                if (value != null) {
                                    try {
                                        mGroupmember = (Group) value;
                                        mSelectedGroupMember = mGroupmember;
                                        isSelectedMember = true;
                                        mFuncPage = 3;
                                        Fragment fragment = createFragment(0);
                                        fm.beginTransaction().replace(R.id.dashboard_layout, fragment).commitAllowingStateLoss();

                                    } catch (Exception ex) {
                                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardFragment:", null, ex);
                                    }
                                }
                            }
                        });

                        dialogUtility.show(fragmentManager, "DashboardDialogUtility");
                    }
                });

                try {
                    // After a return through backToMainFragment the main page also gets the last
                    // selected date, otherwise only the member.
                    if(isBackMain!= false){
                        new DashboardMainFragment();
                        mCurrentFragment = DashboardMainFragment.newInstance(DashboardFragment.this, mUserProfile, mSelectedDate, mSelectedGroupMember);
                    }else{
                        new DashboardMainFragment();
                        mCurrentFragment = DashboardMainFragment.newInstance(DashboardFragment.this, mUserProfile, mSelectedGroupMember);
                    }

                } catch (Exception ex) {
                    mLogService.postErrorMessage(mUserProfile.getNickName(), "DashboardFragment:", null, ex);
                }
            }
            break;
            case 4: {
                // Chart pages need the device's service cusID for the selected member, so it is
                // filled in before the page is built.
                setSelectedDeviceUser();
                new DashboardChartFragment();
                mCurrentFragment = DashboardChartFragment.newInstance(DashboardFragment.this, category, mSelectedGroupMember, mSelectedChartDate, mSelectedDevice);
            }
            break;
            case 5: {
                setSelectedDeviceUser();
                new DashboardChartListFragment();
                mCurrentFragment = DashboardChartListFragment.newInstance(DashboardFragment.this, category, mSelectedGroupMember, mSelectedChartDate, mSelectedDevice);
            }
            break;
            case 10: {
                // The diary page gets only the member and record, not this host as a callback.
                new DashboardBabySpecificDiaryFragment();
                mCurrentFragment = DashboardBabySpecificDiaryFragment.newInstance(mSelectedGroupMember, mBabyDiaryRecord);
            }
            break;
            case 25: {
                setSelectedDeviceUser();
                new DashboardGattChartFragment();
                mCurrentFragment = DashboardGattChartFragment.newInstance(DashboardFragment.this, category, mSelectedGroupMember, mSelectedChartDate, mSelectedDevice);
            }
            break;
        }
        // The menu is updated after every build, so a swap never leaves items from the previous
        // page visible.
        changeMenuItem(category);
    }catch (Exception e){
        mLogService.postErrorMessage(mSelectedGroupMember.getCusID(), "DashboardFragment->createFragment()", null, e);
    }
        return mCurrentFragment;
    }

    /**
     * Finds the member's assigned device with the same device ID and copies its service cusID into
     * mSelectedDevice; only the first match is used, and with no list or no match the device is
     * left as it was. mSelectedDevice must be set before this is called.
     */
    private void setSelectedDeviceUser() {
        List<DeviceProfile> deviceProfileList = mSelectedGroupMember.getAssignBleDeviceProfileList();
        if (deviceProfileList != null) {
            for (DeviceProfile deviceProfile : deviceProfileList) {
                if (deviceProfile.getDeviceID().equals(mSelectedDevice.getDeviceID())) {
                    mSelectedDevice.setServiceCusID(deviceProfile.getServiceCusID());
                    break;
                }
            }
        }
    }

    /**
     * Marks the return so the main page receives mSelectedDate, then rebuilds page 3 with category
     * 0.
     */
    public void backToMainFragment() {
        isBackMain=true;
        mFuncPage = 3;
        Fragment fragment = createFragment(0);
        fm.beginTransaction().replace(R.id.dashboard_layout, fragment).commitAllowingStateLoss();
    }

    /**
     * Rebuilds the Gatt chart page with the last category, recording the main page as the previous
     * page.
     */
    public void backToGattChartFragment() {
        mLastFunPage = 3;
        mFuncPage = 25;
        Fragment fragment = createFragment(mCurrentCategory);
        fm.beginTransaction().replace(R.id.dashboard_layout, fragment).commitAllowingStateLoss();
    }

    /**
     * Picks the page type by category, not by the page actually shown: 4 or 5 means chart list, 0
     * means main, anything else means chart, while page 10 always means the diary. The cast
     * therefore needs the current page to match that choice.
     */
    public void refreshFragment(int category) {
        Log.i("Fiter", "test-refreshFragment category " +category);
        if (mFuncPage == 10) {
            ((DashboardBabySpecificDiaryFragment) mCurrentFragment).refreshData(true);
        } else {
            if (category == 4 || category == 5) {
                DashboardChartListFragment fragment = (DashboardChartListFragment) mCurrentFragment;
                fragment.refreshData(category);
            }else if(category==0){
                DashboardMainFragment fragment = (DashboardMainFragment) mCurrentFragment;
                fragment.refreshData();
            }else {
                DashboardChartFragment fragment = (DashboardChartFragment) mCurrentFragment;
                fragment.refreshData(category);
            }
        }
    }

    /**
     * Turns each baby with active state 1 into a group with profile type 2, taking picture,
     * nickname and birthday from the baby's own user profile. For example, babies with states 1,
     * 0, 1 give two groups.
     */
    public List<Group> transBabyToGroupList(List<Baby> babyList) {
        List<Group> result = new ArrayList<>();
        for (Baby baby : babyList) {
            if (baby.getActiveState() == 1) {
                Group group = new Group();
                group.setCusID((String)baby.getCusID());
                group.setGroupName(getString(R.string.dashboardPage_baby));
                group.setProfileType(2);
                group.setBabyUserProfile(baby.getBabyUserProfile());
                group.setCareRelationship(baby.getCareRelationship());
                group.setBabyShareSetting(baby.getBabyShareSetting());
                group.setDeviceProfiles(baby.getDeviceProfileList());
                group.setAssignBleDeviceProfileList(baby.getAssignBleDeviceProfileList());
                if (1 == baby.getActiveState()) {
                    group.setFriendActiveState(1);
                    group.setRelationship_text(baby.getKinRelationshipText());
                }
                group.setPic(baby.getBabyUserProfile().getPic());
                group.setNickName(baby.getBabyUserProfile().getNickName());
                group.setBirthday(baby.getBabyUserProfile().getBirthday());
                result.add(group);
            }
        }
        return result;
    }

    /**
     * Adds a group for each friend whose cusID is not already in groupList, so a person who is
     * both group member and friend appears once. For example, friends A and B with A in groupList
     * give one new group for B. Labels that need a string resource are set only while the fragment
     * is attached.
     */
    public List<Group> genFriendGroupList(List<Group> groupList, List<Friend> friendList) {

        List<Group> result = new ArrayList<>();
        for (Friend friend : friendList) {
            boolean isExist = false;

            for (Group group : groupList) {
                // The scan keeps going after a match; the flag only records that one was found.
                if (group.getCusID().equals(friend.getCusID())) {
                    isExist = true;
                }
            }
            if (!isExist) {
                Group group = new Group();
                group.setCusID((String) friend.getCusID());
                group.setPic(friend.getPic());
                group.setActiveStatus(friend.getActiveStatus());
                if (isAdded()) {
                    group.setGroupName(getString(R.string.dashboardPage_friend));
                }
                group.setNickName(friend.getNickName());
                group.setShareSetting(friend.getShareSetting());
                group.setTbcStatus(friend.getTbcStatus());
                if (isAdded()) {
                    group.setRelationship_text(getString(R.string.dashboardPage_friend));
                }
                group.setBirthday(friend.getBirthday());
                group.setDeviceProfiles(friend.getDeviceProfiles());
                if (1 == friend.getActiveStatus()) {
                    group.setFriendActiveState(1);
                }
                result.add(group);
            }
        }

        return result;

    }

    /**
     * Replaces any existing dialog so only one is shown; it cannot be dismissed by the user and is
     * closed through cancelProgressDialog or onDestroy.
     */
    public void showLoadingDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog.cancel();
        }
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.dashboardPage_refreshing));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Builds a group for the logged-in user from mUserProfile. When the profile has no picture, a
     * default picture address is written into the profile itself before being copied. The birthday
     * is cut to its first 10 characters, so it must be at least that long.
     */
    public Group getSelfGroup() {
        Group selfGroup = new Group();
        selfGroup.setCusID(mUserProfile.getCusID());
        selfGroup.setGroupName(getString(R.string.dashboardPage_me));
        selfGroup.setNickName(mUserProfile.getNickName());
        if (mUserProfile.getPic() == null || "".equals(mUserProfile.getPic())) {
            mUserProfile.setPic("http://images.example:8080//uploadfiles/sys/img/profile-img.jpg");
        }
        Log.i("Fiter", "setAssignBleDeviceProfileList 4" + mUserProfile.getAssignBleDeviceProfileList());
        selfGroup.setAssignBleDeviceProfileList(mUserProfile.getAssignBleDeviceProfileList());
        selfGroup.setPic(mUserProfile.getPic());
        selfGroup.setBirthday(mUserProfile.getBirthday().substring(0, 10));
        selfGroup.setDeviceProfiles(mUserProfile.getDeviceProfiles());
        return selfGroup;
    }

    /**
     * Hides the device item while loading. On success the profile gets the new BLE assignments and
     * is saved, then babies, groups and friends are passed to setGroupInfos. Whether or not that
     * succeeds, the device item is restored by the member rule and the main page is told the
     * refresh finished.
     */
    public void refreshGroupInfo() {

        try {
            if (mMenuItemDevice != null) {
                mMenuItemDevice.setVisible(false);
            }

            RelationshipService relationshipService = new RelationshipService(getActivity());
            RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(getActivity());

            relationshipService.getGroupAndFriendInfos(
                    mUserProfile.getCusID(),
                    relationshipDaoImpl,
                    new BaseService.ServiceCallBack() {
                        @Override
                        public void onSuccess(int statusCode, Headers headers, Object result) {
                            try {
                                if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                                    GroupAndFriendData resultData = (GroupAndFriendData) result;
                                    List<Group> groupList = resultData.getGroupUsers();
                                    List<Friend> friendList = resultData.getUserFriends();
                                    List<Group> groupInfos = new ArrayList<>();

                                    if (mUserProfile != null) {
                                        Log.i("Fiter", "setAssignBleDeviceProfileList 5" + resultData.getAssignBleDeviceProfileList());
                                        mUserProfile.setAssignBleDeviceProfileList(resultData.getAssignBleDeviceProfileList());


                                        // Saving the profile lets later setUserProfile calls read
                                        // the updated assignments.
                                        mLoginData.setLoginUserProfile(mUserProfile);
                                        mLoginData.saveLoginData();
                                    }

                                    if (mGroupInfos.get(0).getCusID() == mUserProfile.getCusID()) {
                                        Log.i("Fiter", "setAssignBleDeviceProfileList 33" + resultData.getAssignBleDeviceProfileList());
                                        mGroupInfos.get(0).setAssignBleDeviceProfileList(resultData.getAssignBleDeviceProfileList());
                                    }
                                    groupInfos.addAll(transBabyToGroupList(resultData.getCareLists()));
                                    groupInfos.addAll(groupList);
                                    groupInfos.addAll(genFriendGroupList(groupList, friendList));

                                    setGroupInfos(groupInfos);

                                }
                            } catch (Exception ex) {
                                mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardFragment:", null, ex);
                            }

                            // Restores the device item only on page 3, using the same member rule
                            // as changeMenuItem; other pages keep it hidden.
                            if (mFuncPage == 3) {
                                mMenuItemDevice.setVisible(true);
                                if (mSelectedGroupMember.getCusID().equals(mUserProfile.getCusID())) {
                                    mMenuItemDevice.setVisible(true);
                                } else if (mSelectedGroupMember.getProfileType() == 2 && (mSelectedGroupMember.getCareRelationship() == 1 || mSelectedGroupMember.getCareRelationship() == 2)) {
                                    mMenuItemDevice.setVisible(true);
                                } else {
                                    mMenuItemDevice.setVisible(false);
                                }
                            } else {
                                mMenuItemDevice.setVisible(false);
                            }

                            if (mCurrentFragment instanceof DashboardMainFragment) {
                                ((DashboardMainFragment) mCurrentFragment).refreshGroupAndFriendSuccess();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            // On failure the main page is still told the refresh ended and the
                            // menu is restored the same way before the error is logged.
                            if (mFuncPage == 3) {
                                if (mCurrentFragment instanceof DashboardMainFragment) {
                                    ((DashboardMainFragment) mCurrentFragment).refreshGroupAndFriendSuccess();
                                }
                                mMenuItemDevice.setVisible(true);
                                if (mSelectedGroupMember.getCusID().equals(mUserProfile.getCusID())) {
                                    mMenuItemDevice.setVisible(true);
                                } else if (mSelectedGroupMember.getProfileType() == 2 && (mSelectedGroupMember.getCareRelationship() == 1 || mSelectedGroupMember.getCareRelationship() == 2)) {
                                    mMenuItemDevice.setVisible(true);
                                } else {
                                    mMenuItemDevice.setVisible(false);
                                }
                            } else {
                                mMenuItemDevice.setVisible(false);
                            }
                            mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardFragment:", null, error);
                        }
                    },
                    true);
        } catch (Exception ex) {
            mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardFragment:", null, ex);
        }
    }

    /**
     * The main page shows the message in its own layout; any other page falls back to the
     * activity's coordinator layout.
     */
    public void showSnackbar(String message){
        if(mCurrentFragment instanceof DashboardMainFragment){
            ((DashboardMainFragment)mCurrentFragment).showSnackBar(message);
        }else{
            Snackbar.make(mMainCL, message, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Request 0 with OK selects the member sent back and, on page 3, shows the loading dialog.
     * Request 0 with cancel reloads the member list through setGroupInfos. Request 1 with OK reads
     * the device extra, but the value is not used.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    if (data.getSerializableExtra("GroupMember") != null) {
                        mGroupmember = (Group) data.getSerializableExtra("GroupMember");
                        mSelectedGroupMember = mGroupmember;
                        isSelectedMember = true;

                        // The dialog is shown only on the main page, because only there is the
                        // selected member's data reloaded.
                        if (mFuncPage == 3) {
                            showLoadingDialog();
                        }
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(mSelectedGroupMember.getCusID(), "DashboardFragment->onActivityResult()", null, ex);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                try {
                    RelationshipService relationshipService = new RelationshipService(getActivity());
                    RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(getActivity());

                    relationshipService.getGroupAndFriendInfos(
                            mUserProfile.getCusID(),
                            relationshipDaoImpl,
                            new BaseService.ServiceCallBack() {
                                @Override
                                public void onSuccess(int statusCode, Headers headers, Object result) {
                                    try {
                                        if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                                            GroupAndFriendData resultData = (GroupAndFriendData) result;
                                            List<Group> groupList = resultData.getGroupUsers();
                                            List<Friend> friendList = resultData.getUserFriends();
                                            List<Group> groupInfos = new ArrayList<>();

                                            if (mUserProfile != null) {
                                                Log.i("Fiter", "setAssignBleDeviceProfileList 6" + resultData.getAssignBleDeviceProfileList());
                                                mUserProfile.setAssignBleDeviceProfileList(resultData.getAssignBleDeviceProfileList());
                                            }

                                            groupInfos.addAll(transBabyToGroupList(resultData.getCareLists()));
                                            groupInfos.addAll(groupList);
                                            groupInfos.addAll(genFriendGroupList(groupList, friendList));

                                            setGroupInfos(groupInfos);
                                        }
                                    } catch (Exception ex) {
                                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardFragment:", null, ex);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardFragment:", null, error);
                                }
                            },
                            false);

                } catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardFragment:", null, ex);
                }
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    data.getSerializableExtra("DEVICE");
                } catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardFragment:", null, ex);
                }
            }
        }
    }
}
