/*
 * Hosts a two-tab pager of group and friend child fragments and fills them with relationship data
 * from the services. When the view is created, it builds the adapter, binds the tab strip, takes
 * both child fragments from the adapter, picks the starting tab, then requests relative basic
 * data, group lists and friend lists. Each request first reads a stored update time for its data
 * key and calls the service only when that time is missing or expired, a refresh is asked for, or
 * the shared MainActivity.isSavedInstanceState flag is set. Callbacks push results into a child
 * fragment only while that child's static isOnViewCreated flag is set, and timeouts show at most
 * one snackbar per fragment instance.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.ServiceUpdateTime;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.ServiceUpdateTimeDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.ViewModel.FriendViewModel;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.ViewModel.GroupViewModel;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.RelativeBasicDataViewModel;
import com.bririlix.ap5.asushealthcare.pageadapters.GroupsFragmentAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;
import com.bririlix.ap5.asushealthcare.services.UserProfileService;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

/**
 * Implements both child callback interfaces so the group and friend fragments can hand their live
 * instances back through setGroupFragment and setFriendFragment.
 */
public class MainGroupFriendFragment extends Fragment implements GroupsFragment.CallbackInterface, FriendsFragment.CallbackInterface{

    private ViewPager mVpPager;
    private TabLayout mTabLayout;
    private LoginData mLoginData;
    private UserProfile mUserProfile;
    private LogService mLogService;
    private GroupsFragment mGroupsFragment;
    private FriendsFragment mFriendsFragment;
    /**
     * Holds "GROUP", "FRIEND" or null; it is read from the arguments and overwritten in onPause,
     * so a recreated view reopens the last tab.
     */
    private String currentPage;
    /**
     * Hours a stored update time stays fresh; it is passed to ComFun.isExpired by each of the
     * three cached loaders.
     */
    private final double mDatakeepHour = 1;
    /**
     * Starts false in onCreate and is never reset, so a timeout snackbar appears at most once per
     * fragment instance.
     */
    private boolean mIsNetworkUnstableShow;
    /**
     * Looked up in the host activity rather than this fragment's view, and used only as the
     * snackbar anchor.
     */
    private CoordinatorLayout mMainCL;
    /**
     * Passed as isRefresh to the three loaders in getGroupsAndFriendsData, which bypasses the
     * one-hour cache check.
     */
    private boolean mIsRefresh = false;//加好友後更新好友列表,群組列表

    public MainGroupFriendFragment() {}

    /**
     * The page string should be "FRIEND" or "GROUP"; setCurrentPage opens the group tab for null
     * or any other value.
     */
    public static MainGroupFriendFragment newInstance(String viewPagerCurrentPage,boolean isRefersh){
        MainGroupFriendFragment fragment = new MainGroupFriendFragment();
        Bundle args = new Bundle();
        args.putString("CurrentIndex",viewPagerCurrentPage);
        args.putBoolean("GROUP_FRAGMENT_IS_REFRESH",isRefersh);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every request below reads the customer ID from mUserProfile, and getRelativeBasicData
        // also reads its ticket.
        mLoginData = LoginData.getInstance(getActivity());
        mUserProfile = mLoginData.getLoginUserProfile();
        mIsNetworkUnstableShow =false;
        mLogService = new LogService();
        // With no arguments, currentPage stays null and mIsRefresh stays false, so the group tab
        // opens and the cache rules apply.
        if(this.getArguments()!=null) {
            currentPage = this.getArguments().getString("CurrentIndex");
            mIsRefresh = this.getArguments().getBoolean("GROUP_FRAGMENT_IS_REFRESH");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_group, container, false);
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.cl_main);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException.
        ActionBar actionBar = ((MainActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            actionBar.setTitle(getString(R.string.maingroupfriend_module));
        }
        // The order matters: the tab layout binds to the pager built first, initFragments reads
        // that pager's adapter, and loading comes last so the child fields are set before
        // callbacks use them.
        setViewPager(view);
        setTabLayout(view);
        initFragments();
        setCurrentPage();//檢查OnPause是否有執行，有就是背景執行，顯示上次離開page。
        getGroupsAndFriendsData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setViewPager(View v) {
        mVpPager = (ViewPager) v.findViewById(R.id.pager);
        List<String> titles = new ArrayList<>();
        titles.add(getString(R.string.maingroupfriend_tab_group));
        titles.add(getString(R.string.maingroupfriend_tab_friend));
        // Two pages are requested, and the titles list puts groups at index 0 and friends at index
        // 1, matching initFragments.
        GroupsFragmentAdapter adapterViewPager =  new GroupsFragmentAdapter(this.getChildFragmentManager(), getActivity(), 2,this,titles);
        mVpPager.setAdapter(adapterViewPager);
    }

    private void setTabLayout(View v) {
        mTabLayout = (TabLayout) v.findViewById(R.id.tabLayout);
        mTabLayout.setupWithViewPager(mVpPager);
    }

    private void initFragments() {
        // The casts assume the adapter returns a GroupsFragment at position 0 and a
        // FriendsFragment at position 1; any other order throws ClassCastException.
        mGroupsFragment = (GroupsFragment) ((GroupsFragmentAdapter) mVpPager.getAdapter()).getItem(0);
        mFriendsFragment = (FriendsFragment) ((GroupsFragmentAdapter) mVpPager.getAdapter()).getItem(1);
    }

    public GroupsFragment getGroupsFragment(){
        return mGroupsFragment;
    }
    public FriendsFragment getFriendsFragment(){
        return mFriendsFragment;
    }

    /**
     * Example: "FRIEND" selects index 1, while "GROUP", null or an unknown string such as "ALL"
     * all select index 0.
     */
    private void setCurrentPage() {
        if (currentPage == null) {
            mVpPager.setCurrentItem(0);
        } else if (currentPage.equals("FRIEND")) {
            mVpPager.setCurrentItem(1);
        } else if (currentPage.equals("GROUP")) {
            mVpPager.setCurrentItem(0);
        } else {
            mVpPager.setCurrentItem(0);
        }
    }

    @Override
    public void onPause() {
        // Index 0 maps to "GROUP" and every other index to "FRIEND", giving setCurrentPage a value
        // it recognises.
        if(mVpPager.getCurrentItem() == 0)
            currentPage = "GROUP";
        else
            currentPage = "FRIEND";
        super.onPause();
    }

    /**
     * When isRealTime is true, the three cached loaders run with refresh forced, followed by the
     * combined group-and-friend request that the initial load never makes. When it is false, the
     * children are only asked to refresh their own data, and no service call starts here.
     */
    public void refreshGroupsAndFriendsData(boolean isRealTime){
        RelationshipService relationshipService = new RelationshipService(getActivity());
        ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(getActivity());
        RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(getActivity());
        if(isRealTime) {
            getRelativeBasicData(true,serviceUpdateTimeDaoImpl,relationshipDaoImpl);
            getGroupInfos(relationshipService, true,serviceUpdateTimeDaoImpl,relationshipDaoImpl);
            getFriendInfos(relationshipService,true,serviceUpdateTimeDaoImpl,relationshipDaoImpl);
            getFriendAndGroupInfos(relationshipService,true,relationshipDaoImpl);
        }
        else {
            mGroupsFragment.refreshData();
            mFriendsFragment.refreshData();
        }
    }

    /**
     * The refresh flag comes from the arguments, so a normal open respects the cache and a
     * post-add open forces fresh requests.
     */
    private void getGroupsAndFriendsData(){
        RelationshipService relationshipService = new RelationshipService(getActivity());
        ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(getActivity());
        RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(getActivity());
        getRelativeBasicData(mIsRefresh,serviceUpdateTimeDaoImpl,relationshipDaoImpl);
        getGroupInfos(relationshipService,mIsRefresh,serviceUpdateTimeDaoImpl,relationshipDaoImpl);
        getFriendInfos(relationshipService,mIsRefresh,serviceUpdateTimeDaoImpl,relationshipDaoImpl);
    }

    public void getRelativeBasicData(boolean isRefresh, final ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl, final RelationshipDaoImpl relationshipDaoImpl){
        //先從資料庫確認是否需更新
        ServiceUpdateTime serviceUpdateTime = serviceUpdateTimeDaoImpl
                .getServiceUpdateTimebyLoginAndLang("RELATIVEBASICDATA", MainActivity.cusID);
        // A request is made when there is no stored time for the key, the stored time is expired
        // by ComFun.isExpired under the one-hour keep time, isRefresh is set, or the shared
        // saved-state flag is set. Otherwise this method does nothing.
        if(serviceUpdateTime==null || (serviceUpdateTime!=null &&
                ComFun.isExpired(serviceUpdateTime.getUpdateDate(), mDatakeepHour))|| isRefresh || MainActivity.isSavedInstanceState) {

            UserProfileService userProfileService = new UserProfileService(getActivity());
            // The final argument is evaluated now, before any callback clears the shared flag, so
            // the service sees the same forced state as the check above.
            userProfileService.getRelativeBasicDataNew(mUserProfile.getCusID(), mUserProfile.getTicket(), new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    // Clears the static flag shared by all three loaders; whichever callback
                    // arrives first returns later checks to normal cache rules.
                    MainActivity.isSavedInstanceState = false;

                    try {
                        if ((statusCode == Constants.ApiStatusCode.Success) && result != null) {
                            ApiResult<RelativeBasicDataViewModel> apiResult = (ApiResult<RelativeBasicDataViewModel>) result;
                            // Results that arrive before a child has created its view are dropped
                            // for that child, because the flags are static and checked at arrival.
                            if (FriendsFragment.isOnViewCreated)
                                mFriendsFragment.setAddFriendMemberBasicData(apiResult.getResultData(), true);
                            if (GroupsFragment.isOnViewCreated)
                                mGroupsFragment.setAddGroupMemberBasicData(apiResult.getResultData(), true);

                        }
                    } catch (Exception ex) {
                        // A failed cast or child update is logged here and not rethrown, so the
                        // exception does not propagate out of the callback.
                        mLogService.postErrorMessage(MainActivity.nick_Name, "MainGroupFriendFragment:", null, ex);
                    }

                }

                @Override
                public void onFailure(Throwable error) {
                    MainActivity.isSavedInstanceState = false;
                    // Unlike the group and friend loaders, a failure here leaves the children's
                    // basic data untouched and only reports the error.
                    apiFailExceptionCtrl(error);
                }
            }, relationshipDaoImpl, serviceUpdateTimeDaoImpl, isRefresh || MainActivity.isSavedInstanceState);
        }
    }

    public void getGroupInfos(RelationshipService relationshipService, boolean isRefresh, final ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl, final  RelationshipDaoImpl relationshipDaoImpl){
        //先從資料庫確認是否需更新
        ServiceUpdateTime serviceUpdateTime = serviceUpdateTimeDaoImpl
                .getServiceUpdateTimebyLoginAndLang("GROUP_INFOS", MainActivity.cusID);
        if(serviceUpdateTime==null || (serviceUpdateTime!=null &&
                ComFun.isExpired(serviceUpdateTime.getUpdateDate(), mDatakeepHour))|| isRefresh || MainActivity.isSavedInstanceState) {

            relationshipService.getGroupInfos(mUserProfile.getCusID(), new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    MainActivity.isSavedInstanceState = false;
                    try {
                        if ((statusCode == Constants.ApiStatusCode.Success) && result != null) {
                            // This is an unchecked cast; a result of another type fails only when
                            // the data is used, and that error is caught below.
                            ApiResult<GroupViewModel> apiResult = (ApiResult<GroupViewModel>) result;
                            if (GroupsFragment.isOnViewCreated) {
                                mGroupsFragment.setRecyclerData(apiResult.getResultData());
                            }
                        } else {
                            // A non-success status or a null result passes null to the group list,
                            // the same as a network failure does.
                            if (GroupsFragment.isOnViewCreated) {
                                mGroupsFragment.setRecyclerData(null);
                            }
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "MainGroupFriendFragment:", null, ex);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    MainActivity.isSavedInstanceState = false;
                    try {
                        if (GroupsFragment.isOnViewCreated) {
                            mGroupsFragment.setRecyclerData(null);
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "MainGroupFriendFragment:", null, ex);
                    }
                    // The list is cleared before reporting, so a timeout snackbar never runs ahead
                    // of the list update.
                    apiFailExceptionCtrl(error);
                }
            }, relationshipDaoImpl, serviceUpdateTimeDaoImpl, isRefresh || MainActivity.isSavedInstanceState);
        }
        else{
            // The cache is still fresh, so no request is made and GroupsFragment.isUsingSQLite is
            // set instead.
            GroupsFragment.isUsingSQLite = true;
        }
    }

    public void getFriendInfos(RelationshipService relationshipService, boolean isRefresh, final ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl,final RelationshipDaoImpl relationshipDaoImpl){
        //先從資料庫確認是否需更新
        ServiceUpdateTime serviceUpdateTime = serviceUpdateTimeDaoImpl
                .getServiceUpdateTimebyLoginAndLang("FRIEND_INFOS", MainActivity.cusID);
        if(serviceUpdateTime==null || (serviceUpdateTime!=null &&
                ComFun.isExpired(serviceUpdateTime.getUpdateDate(), mDatakeepHour))||
                isRefresh || MainActivity.isSavedInstanceState){
        // Mirrors getGroupInfos for the FRIEND_INFOS key, pushing results into the friends child.
        relationshipService.getFriendInfos(mUserProfile.getCusID(), new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                MainActivity.isSavedInstanceState = false;
                try {
                    if ((statusCode == Constants.ApiStatusCode.Success) && result != null) {
                        ApiResult<FriendViewModel> apiResult = (ApiResult<FriendViewModel>) result;
                        if (FriendsFragment.isOnViewCreated)
                            mFriendsFragment.setRecyclerData(apiResult.getResultData());
                    } else {
                        if (FriendsFragment.isOnViewCreated)
                            mFriendsFragment.setRecyclerData(null);
                    }
                }catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "MainGroupFriendFragment:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                MainActivity.isSavedInstanceState = false;
                try {
                    if (FriendsFragment.isOnViewCreated) {
                        mFriendsFragment.setRecyclerData(null);
                        // The friend failure path also hides that child's progress bar, which the
                        // group failure path does not do.
                        mFriendsFragment.setProgressBarDisAppear();
                    }
                } catch (Exception ex){
                    mLogService.postErrorMessage(MainActivity.nick_Name, "MainGroupFriendFragment:", null, ex);
                }
                apiFailExceptionCtrl(error);
            }
        },relationshipDaoImpl, serviceUpdateTimeDaoImpl,isRefresh || MainActivity.isSavedInstanceState);
        }
        else
        {
            // The cache is still fresh, so no request is made and FriendsFragment.isUsingSQLite is
            // set instead.
            FriendsFragment.isUsingSQLite = true;
        }
    }

    /**
     * There is no cache check here; isRefresh goes straight to the service, a successful result is
     * ignored, and only failures are handled.
     */
    public void getFriendAndGroupInfos(RelationshipService relationshipService, boolean isRefresh, RelationshipDaoImpl relationshipDaoImpl){
        relationshipService.getGroupAndFriendInfos(mUserProfile.getCusID(), relationshipDaoImpl,new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {

            }

            @Override
            public void onFailure(Throwable error) {
                apiFailExceptionCtrl(error);
            }
        },isRefresh);
    }

    /**
     * Rethrows the error to dispatch on its type. Both timeout types show the snackbar once, and
     * only while the fragment is added, since getString needs an attached context. Any other error
     * is only printed.
     */
    private void apiFailExceptionCtrl(Throwable error){
        try{
            throw error;
        }
        catch (TimeoutException ex) {
            if(!mIsNetworkUnstableShow && isAdded())
            {
                Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                mIsNetworkUnstableShow = true;
            }
        } catch (SocketTimeoutException ex2) {
            if(!mIsNetworkUnstableShow && isAdded())
            {
                Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                mIsNetworkUnstableShow = true;
            }
        } catch(Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void setGroupFragment(GroupsFragment groupFragment) {
        // Keeps this field and the adapter pointing at the instance the child reports, so
        // callbacks and refreshData reach the same object.
        mGroupsFragment = groupFragment;
        ((GroupsFragmentAdapter) mVpPager.getAdapter()).setGroupFragment(groupFragment);
    }

    @Override
    public void setFriendFragment(FriendsFragment friendsFragment) {
        mFriendsFragment = friendsFragment;
        ((GroupsFragmentAdapter) mVpPager.getAdapter()).setFriendFragment(friendsFragment);
    }
}
