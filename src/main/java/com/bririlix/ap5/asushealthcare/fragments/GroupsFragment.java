/*
 * Shows the user's group members in a one-column list inside a parent fragment that implements
 * CallbackInterface, and sends taps on the list or the add button to other activities. Data comes
 * in through setAddGroupMemberBasicData and setRecyclerData. The parent can call them, and
 * getSqliteData calls them itself after a local read, either at view creation when the static
 * isUsingSQLite flag is set or through refreshData. Pull-to-refresh clears that flag and asks the
 * parent, cast to MainGroupFriendFragment, to reload. An OK result from a launched activity
 * reloads through the MainGroupFriendFragment found in the main_layout container.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.AddGrouopMemberActivity;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.activities.ShareSettingActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.ServiceUpdateTimeDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.AsusFriend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Friend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.ViewModel.FriendViewModel;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.ViewModel.GroupViewModel;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.RelativeBasicDataViewModel;
import com.bririlix.ap5.asushealthcare.recycleradapters.GroupsRecyclerAdapter;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;
import com.bririlix.ap5.asushealthcare.services.UserProfileService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupsFragment extends Fragment {
    /**
     * setRecyclerData replaces this reference whole when the view model carries groups; otherwise
     * the earlier list stays. The empty-state view is driven only by its size.
     */
    private List<Group> mMemberList = new ArrayList<Group>(); // RecyclerView 資料來源

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private GroupsRecyclerAdapter mRecyclerAdapter;
    private ProgressBar progressBar;
    private LinearLayout ll_empty;
    private CoordinatorLayout mMainCL;
    private Tracker mTracker;
    /**
     * Filled by setAddGroupMemberBasicData. onViewCreated creates an empty placeholder if it is
     * still null, because setRecyclerData passes its relationships straight into the adapter.
     */
    private RelativeBasicDataViewModel relativeBasicDataViewModel;
    /**
     * Replaced by setRecyclerData. It must be non-empty before the add button opens the add-member
     * screen.
     */
    private List<FriendShareSettingAttribute> friendShareSettingAttributes = new ArrayList<>();
    private boolean isGetRelativeBasicData = false;
    /**
     * Static, so one value is shared by every instance. onViewCreated sets it to true, and nothing
     * in this class sets it back to false.
     */
    public static boolean isOnViewCreated = false;
    /**
     * Static flag read in onViewCreated to decide whether to fill the list from local data at
     * once. loadNewGroup sets it back to false.
     */
    public static boolean isUsingSQLite = false;
    private Fragment mParentFragment;
    private CallbackInterface mCallback;
    public GroupsFragment() {
    }

    /**
     * The parent is cast to CallbackInterface here, so a parent that does not implement it throws
     * ClassCastException. The parent reference is a plain field and is not kept in the arguments
     * Bundle, which is why onCreate looks it up again.
     */
    public static GroupsFragment newInstance(Fragment parentFragment) {
        GroupsFragment fragment = new GroupsFragment();
        fragment.mParentFragment = parentFragment;
        fragment.mCallback = (CallbackInterface) parentFragment;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        // When the system recreates the fragment, the fields set in newInstance are gone. This
        // restores them from the real parent, but only if that parent implements the callback.
        if (getParentFragment() instanceof CallbackInterface) {
            mParentFragment = getParentFragment();
            mCallback = (CallbackInterface) mParentFragment;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_groups, container, false);
        // Kept as the anchor view for every Snackbar in this class.
        mMainCL = (CoordinatorLayout) view.findViewById(R.id.cl_group);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar = (ProgressBar) view.findViewById(R.id.group_progress);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_groupempty);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_group);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Data set through setAddGroupMemberBasicData before the view existed is kept. Only a
        // missing model is replaced, with one holding an empty relationship list, so the later
        // getRelationShips calls get a non-null list.
        if (relativeBasicDataViewModel == null) {
            relativeBasicDataViewModel = new RelativeBasicDataViewModel();
            relativeBasicDataViewModel.setRelationShips(new ArrayList<>());
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.group_recycler);
        FloatingActionButton addGroup = (FloatingActionButton) view.findViewById(R.id.addGroup);
        // A span count of 1 makes the grid lay out as a plain vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));

        addGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add screen opens only when relationships, groups and share-setting
                // attributes are all non-empty. Otherwise the user is asked to pull down and
                // refresh. The result comes back to onActivityResult with request code 0.
                if (relativeBasicDataViewModel != null && relativeBasicDataViewModel.getRelationShips() != null && relativeBasicDataViewModel.getRelationShips().size() > 0
                        && relativeBasicDataViewModel.getGroups() != null && relativeBasicDataViewModel.getGroups().size() > 0
                        && friendShareSettingAttributes != null && friendShareSettingAttributes.size() > 0) {
                    Intent intent = new Intent();
                    intent.putExtra("RELATIVEBASICDATA", relativeBasicDataViewModel);
                    intent.putExtra("FromWhereFragment", "GROUP");
                    intent.putExtra("FRIENDSHARESETTINGATTRIBUTE", (Serializable) friendShareSettingAttributes);
                    intent.setClass(getActivity(), AddGrouopMemberActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    Snackbar.make(mMainCL, getString(R.string.data_incomplete_drop_down_to_refresh), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network, loadNewGroup is skipped, so the spinner must be stopped here.
                // With a network it keeps turning until setProgressBarDisAppear runs.
                if (ComFun.isNetworkConnected(getActivity())) {
                    loadNewGroup();
                } else {

                    mSwipeRefreshLayout.setRefreshing(false);
                    Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                }
            }
        });
        isOnViewCreated = true;
        // When the flag is set, the list is filled right away from local data instead of waiting
        // for the parent to push it.
        if (isUsingSQLite)
            getSqliteData();
        mTracker.setScreenName("Group");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The event's action is the current customer ID, sent after the screen-view hit.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Group")
                .setAction(MainActivity.cusID)
                .build());
        // Registers this instance with the parent so the parent can push data into it. It runs
        // last, after the views it will need have been looked up.
        mCallback.setGroupFragment(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK causes a reload. An "updateShareSetting" action passes false, and every
        // other case passes true, including null data or a missing action. The parent is found
        // through the main_layout container rather than mParentFragment.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String action = data.getStringExtra("Action");
                if (action != null && "updateShareSetting".equals(action))
                    ((MainGroupFriendFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.main_layout)).refreshGroupsAndFriendsData(false);
                else
                    ((MainGroupFriendFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.main_layout)).refreshGroupsAndFriendsData(true);

            } else
                ((MainGroupFriendFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.main_layout)).refreshGroupsAndFriendsData(true);


        }
    }

    /**
     * Null checks let the parent call this before the view exists.
     */
    public void setProgressBarDisAppear() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Builds a new adapter on every call. A null field in the view model keeps the previous value.
     * For example, null groups with new attributes shows the old groups with the new attributes. A
     * null view model only hides the progress views and updates the empty state.
     */
    public void setRecyclerData(GroupViewModel groupViewModel) {
        setProgressBarDisAppear();
        if (groupViewModel != null) {
            if (groupViewModel.getUserGroups() != null)
                mMemberList = groupViewModel.getUserGroups();
            if (groupViewModel.getFriendShareSettingAttributes() != null)
                friendShareSettingAttributes = groupViewModel.getFriendShareSettingAttributes();
            mRecyclerAdapter = new GroupsRecyclerAdapter(getActivity(), mMemberList, friendShareSettingAttributes, relativeBasicDataViewModel.getRelationShips(), this);

            mRecyclerAdapter.setOnItemClickListener(new GroupsRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Group group) {
                    // Items with profile type 2 ignore taps.
                    if (group.getProfileType() != 2 ) {
                        onGroupItemClick(group);
                    }

                }
            });
            // The adapter is attached only if the RecyclerView has already been looked up in
            // onViewCreated.
            if (mRecyclerView != null) {
                mRecyclerView.setAdapter(mRecyclerAdapter);
                mRecyclerAdapter.notifyDataSetChanged();
            }

        }
        setLinearLayoutEmpty();
    }

    /**
     * Branches on the tapped member's friend active state. State 1 opens ShareSettingActivity with
     * request code 0, but only when relationships are loaded. State 0 reads fresh data and opens
     * the add-member screen for that person. State 2 shows an "already inviting" Snackbar, and any
     * other value does nothing.
     */
    public void onGroupItemClick(Group group) {
        if (group.getFriendActiveState() == 1) {

            if (relativeBasicDataViewModel != null && relativeBasicDataViewModel.getRelationShips() != null && relativeBasicDataViewModel.getRelationShips().size() > 0) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("GROUP", group);
                bundle.putSerializable("RELATIONSHIP", (Serializable) relativeBasicDataViewModel.getRelationShips());
                bundle.putSerializable("INVITE", "GROUP");
                intent.putExtras(bundle);
                intent.setClass(getActivity(), ShareSettingActivity.class);
                startActivityForResult(intent, 0);
            }
        } else if (group.getFriendActiveState() == 0) {
            UserProfileService userProfileService = new UserProfileService(getActivity());
            RelationshipService relationshipService = new RelationshipService(getActivity());
            final RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(getActivity());
            LoginData loginData = LoginData.getInstance(getActivity());
            final UserProfile userProfile = loginData.getLoginUserProfile();
            // This local variable hides the field, so this branch uses freshly read relative data,
            // not what the fragment holds.
            RelativeBasicDataViewModel relativeBasicDataViewModel = userProfileService.getRelativeBasicDataNew(userProfile.getCusID(), relationshipDaoImpl);

            ApiResult<FriendViewModel> friendListResult = relationshipService.getFriendInfos(MainActivity.cusID, relationshipDaoImpl);
            FriendViewModel friendViewModel = friendListResult.getResultData();
            // If there is no relative data, no friend list, or no share-setting attributes, the
            // tap does nothing.
            if (relativeBasicDataViewModel != null && friendViewModel.getUserFriends() != null && friendViewModel.getFriendShareSettingAttributes().size() > 0) {
                List<Friend> friendList = friendViewModel.getUserFriends();

                // The object passed on carries only the relationships and the filtered ASUS friend
                // list.
                RelativeBasicDataViewModel tmpR = new RelativeBasicDataViewModel();
                tmpR.setRelationShips(relativeBasicDataViewModel.getRelationShips());
                List<AsusFriend> tmpA = new ArrayList<>();


                // Keep only ASUS friends that are not already friends
                if (relativeBasicDataViewModel.getAsusFriendsForFriend() != null) {
                    // Compares customer IDs as strings against every current friend. For example,
                    // ASUS friends A, B and C with the friend list [B] leave tmpA as [A, C].
                    for (int i=0;i<relativeBasicDataViewModel.getAsusFriendsForFriend().size();i++){
                        boolean isFriend=false;
                        for (int j=0;j<friendList.size();j++){
                            if (relativeBasicDataViewModel.getAsusFriendsForFriend().get(i).getCusID().toString().equals(friendList.get(j).getCusID().toString())){
                                isFriend = true;
                                break;
                            }
                            isFriend = false;
                        }
                        if (!isFriend){
                            tmpA.add(relativeBasicDataViewModel.getAsusFriendsForFriend().get(i));
                        }
                    }
                }

                tmpR.setAsusFriendsForFriend(tmpA);
                // The selected member is built from the tapped group entry's ID, nickname and
                // login. It is sent with request code 3, which onActivityResult handles like any
                // other request code.
                AsusFriend selectedAsusFriend = new AsusFriend();
                selectedAsusFriend.setCusID(group.getCusID());
                selectedAsusFriend.setNickName(group.getNickName());
                selectedAsusFriend.setLogin(group.getLogin());
                Intent intent = new Intent();
                intent.putExtra("SELECTED_ASUS_MEMBER", selectedAsusFriend);
                intent.putExtra("RELATIVEBASICDATA", tmpR);
                intent.putExtra("FromWhereFragment", "FRIEND");
                intent.putExtra("FRIENDSHARESETTINGATTRIBUTE", (Serializable) friendViewModel.getFriendShareSettingAttributes());
                intent.setClass(getActivity(), AddGrouopMemberActivity.class);
                startActivityForResult(intent, 3);

            }
        } else if (group.getFriendActiveState() == 2) {
            Snackbar.make(mMainCL, getString(R.string.already_inviting_friend), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * The empty view shows exactly when the member list has zero entries.
     */
    private void setLinearLayoutEmpty() {
        if (mMemberList.size() == 0)
            ll_empty.setVisibility(View.VISIBLE);
        else
            ll_empty.setVisibility(View.GONE);
    }

    /**
     * Can be called before the view exists; onViewCreated keeps a non-null model set here.
     */
    public void setAddGroupMemberBasicData(RelativeBasicDataViewModel relativeBasicDataViewModel, boolean isGetRelativeBasicData) {
        this.relativeBasicDataViewModel = relativeBasicDataViewModel;
        this.isGetRelativeBasicData = isGetRelativeBasicData;
    }

    /**
     * Starts four reloads on the parent, cast to MainGroupFriendFragment, each passing true. They
     * share one RelationshipDaoImpl and one ServiceUpdateTimeDaoImpl, and each gets its own
     * RelationshipService. The spinner is left turning here.
     */
    private void loadNewGroup() {
        isUsingSQLite = false;
        final RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(getActivity());
        final ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(getActivity());
        ((MainGroupFriendFragment) mParentFragment).getRelativeBasicData(true, serviceUpdateTimeDaoImpl, relationshipDaoImpl);
        ((MainGroupFriendFragment) mParentFragment).getGroupInfos(new RelationshipService(getActivity()), true, serviceUpdateTimeDaoImpl, relationshipDaoImpl);
        ((MainGroupFriendFragment) mParentFragment).getFriendInfos(new RelationshipService(getActivity()), true, serviceUpdateTimeDaoImpl, relationshipDaoImpl);
        ((MainGroupFriendFragment) mParentFragment).getFriendAndGroupInfos(new RelationshipService(getActivity()), true, relationshipDaoImpl);
    }

    /**
     * The basic data must be stored before setRecyclerData runs, because setRecyclerData builds
     * the adapter from the stored relationships. A null result from getResultData is handled by
     * setRecyclerData's null check.
     */
    private void getSqliteData() {
        RelationshipService relationshipService = new RelationshipService(getActivity());
        UserProfileService userProfileService = new UserProfileService(getActivity());
        RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(getActivity());

        RelativeBasicDataViewModel relativeBasicDataVM = userProfileService.getRelativeBasicDataNew(MainActivity.cusID, relationshipDaoImpl);
        ApiResult<GroupViewModel> apiResult = relationshipService.getGroupInfos(MainActivity.cusID, relationshipDaoImpl);

        setAddGroupMemberBasicData(relativeBasicDataVM, true);
        setRecyclerData(apiResult.getResultData());
    }
    /**
     * Reloads from local data only. It leaves isUsingSQLite unchanged and makes no network check.
     */
    public void refreshData(){
        getSqliteData();
    }
    /**
     * Implemented by the parent fragment so it gets a reference to this fragment from
     * onViewCreated.
     */
    public interface CallbackInterface {
        public void setGroupFragment(GroupsFragment fragment);
    }
}
