/*
 * Screen where the user invites friends either into a group with a relationship or as plain
 * friends, depending on the origin string passed to newInstance. onCreate unpacks the arguments
 * and picks the candidate friend list. onCreateView builds the share-setting list, the group and
 * relationship pickers, and the selected-friends field, and it rebuilds the selection from each
 * friend's check flag every time the view is recreated. The invite menu action routes through
 * invite() to inviteClick_Group or inviteClick_Friend, which show a blocking progress dialog, post
 * a payload and then either show the result, show an error and finish the activity, or reload four
 * data sets before finishing.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.AddGrouopMemberActivity;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.ServiceUpdateTimeDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.AsusFriend;
import com.bririlix.ap5.asushealthcare.entities.BaseEnum;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.GroupProfile;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.Payloads.FriendPayload;
import com.bririlix.ap5.asushealthcare.entities.Payloads.GroupPayload;
import com.bririlix.ap5.asushealthcare.entities.RelativeBasicDataViewModel;
import com.bririlix.ap5.asushealthcare.recycleradapters.ShareSettingRecyclerAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;
import com.bririlix.ap5.asushealthcare.services.UserProfileService;
import com.bririlix.ap5.asushealthcare.utility.DialogUtility;
import com.bririlix.ap5.asushealthcare.utility.RecyclerDialogUtility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

/**
 * The origin values "FRIEND", "DASHBOARD" and "STEP_RANK" select the friend flow; any other value
 * selects the group flow, and the same three-way test is repeated in onCreate, onCreateView,
 * onStart and invite.
 */
public class AddGroupMemberFragment extends Fragment {
    public View mView;
    private RecyclerView mRecyclerView;
    private ProgressDialog mProgressDialog;
    private ShareSettingRecyclerAdapter mRecyclerAdapter;
    private CoordinatorLayout mMainCL;
    private LinearLayout llGroup, llRelationship;
    private LinearLayout tvspn_relationship;
    private TextView tv_relationship;
    private LinearLayout tvspn_group;
    private TextView tv_group;
    private TextView etSelectedAsusfriends;
    /**
     * Share-setting rows shown in the list and sent unchanged in both payloads; the checkbox
     * toggling in the adapter is what changes them.
     */
    private List<FriendShareSettingAttribute> friendShareSettingAttributes;
    private AsusFriend mSelectedAsusFriend;
    /**
     * Groups offered by the group picker, with one extra trailing entry that has no group ID,
     * added in onCreateView.
     */
    private List<GroupProfile> groupsList;
    private RelativeBasicDataViewModel relativeBasicDataViewModel;
    private List<Group> mGroupMembers;
    /**
     * Candidate friends from the view model, plus the friends returned by the search on
     * ChooseAsusIDFragment; both keep their own check flags.
     */
    private List<AsusFriend> mFriendsList = new ArrayList<>(), searchResultsAsusFriends = new ArrayList<>();
    /**
     * In the group flow this holds the friends who are not yet members of the chosen group and is
     * refilled in place by filterGroupMembers; in the friend flow it is the same list object as
     * mFriendsList.
     */
    private List<AsusFriend> filteredAsusFriends = new ArrayList<>();
    /**
     * Friends who will be sent in the invite payload; rebuilt from check flags in onCreateView and
     * emptied when the group changes.
     */
    private List<AsusFriend> selectedAsusFriends = new ArrayList<>();
    private LoginData mLoginData;
    private UserProfile mUserProfile;
    private Tracker mTracker;
    private LogService mLogService;
    /**
     * Each holds the picked position in the relationship list or in groupsList at index 0; the
     * listeners, the view rebuild and inviteClick_Group all read it, so it survives a rebuild of
     * the view.
     */
    private int[] relationshipIndex = {0};
    private int[] groupIndex = {0};
    private String addMemberFromWhichFragment, selectedGroup = "";
    /**
     * Completion flags for the four reloads started by refreshGroupMemberData; each is set on
     * success or failure, and the activity finishes only when all four are true. Nothing resets
     * them.
     */
    private boolean isRelativeServiceFinish = false;
    private boolean isGroupServiceFinish = false;
    private boolean isFriendServiceFinish = false;
    private boolean isGroupAndFriendServiceFinish = false;


    public AddGroupMemberFragment() {
        // Required empty public constructor
    }

    /**
     * The friend-share-setting list is cast to Serializable, so the list passed in must be a
     * serializable implementation such as ArrayList. The origin string must not be null, because
     * later code calls equals on it.
     */
    public static AddGroupMemberFragment newInstance(RelativeBasicDataViewModel relativeBasicDataViewModel, String addMemberFromWhichFragment, List<FriendShareSettingAttribute> friendShareSettingAttributes, AsusFriend selectedAsusFriend) {

        AddGroupMemberFragment fragment = new AddGroupMemberFragment();
        Bundle args = new Bundle();
        args.putSerializable("RELATIVEBASICDATA", relativeBasicDataViewModel);
        args.putString("FromWhereFragment", addMemberFromWhichFragment);
        args.putSerializable("FRIENDSHARESETTINGATTRIBUTE", (Serializable) friendShareSettingAttributes);
        args.putSerializable("SELECTED_ASUS_MEMBER", selectedAsusFriend);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the login data and the analytics tracker first, then unpacks the arguments; the
     * arguments must carry a non-null view model, because the candidate list is read from it
     * straight away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogService = new LogService();
        mLoginData = LoginData.getInstance(getActivity());
        mUserProfile = mLoginData.getLoginUserProfile();
        HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        if (getArguments() != null) {
            this.relativeBasicDataViewModel = (RelativeBasicDataViewModel) getArguments().getSerializable("RELATIVEBASICDATA");
            addMemberFromWhichFragment = getArguments().getString("FromWhereFragment");

            // Friend-flow origins take the friend candidate list and every other origin takes the
            // group candidate list, matching the branch onCreateView uses later.
            if ("FRIEND".equals(addMemberFromWhichFragment) || "DASHBOARD".equals(addMemberFromWhichFragment)
                    || "STEP_RANK".equals(addMemberFromWhichFragment)) {
                mFriendsList = relativeBasicDataViewModel.getAsusFriendsForFriend();
            } else {
                mFriendsList = relativeBasicDataViewModel.getAsusFriendsForGroup();
            }
            friendShareSettingAttributes = (List<FriendShareSettingAttribute>) getArguments().getSerializable("FRIENDSHARESETTINGATTRIBUTE");
            mSelectedAsusFriend = (AsusFriend) getArguments().getSerializable("SELECTED_ASUS_MEMBER");
        }
    }


    /**
     * Runs on first display and again whenever the fragment comes back from the back stack after
     * ChooseAsusIDFragment, so everything here must rebuild the selection from state kept in
     * fields and in the friends' check flags.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_add_group_member, container, false);

        // Needed so that onCreateOptionsMenu is called and the invite action appears.
        setHasOptionsMenu(true);

        etSelectedAsusfriends = (TextView) mView.findViewById(R.id.et_selected_asusfriends);
        tvspn_relationship = (LinearLayout) mView.findViewById(R.id.tvspn_relationship);
        tv_relationship = (TextView) mView.findViewById(R.id.tv_relationship);
        tvspn_group = (LinearLayout) mView.findViewById(R.id.tvspn_group);
        tv_group = (TextView) mView.findViewById(R.id.tv_group);
        llGroup = (LinearLayout) mView.findViewById(R.id.ll_Group);
        llRelationship = (LinearLayout) mView.findViewById(R.id.ll_Relationship);

        // A preselected friend from the arguments fills the field and the selection before any
        // check-flag scan below; a later nickname text replaces this text if any friend is
        // checked.
        if (mSelectedAsusFriend != null) {
            //預設選擇的戶籍成員
            etSelectedAsusfriends.setText(mSelectedAsusFriend.getLogin());
            selectedAsusFriends.add(mSelectedAsusFriend);
        }

        // The snackbar anchor is the activity's main layout, which is also the container
        // ChooseAsusIDFragment replaces.
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.main_layout);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.sharesettingPage_recycler);
        // A grid with one column behaves as a plain vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        mRecyclerAdapter = new ShareSettingRecyclerAdapter(getActivity(), friendShareSettingAttributes);
        mRecyclerAdapter.setOnItemClickListener(new ShareSettingRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, FriendShareSettingAttribute friendShareSettingAttribute) {
                // Tapping anywhere on a row flips that row's checkbox, so the whole row acts as
                // the toggle.
                CheckBox cbItemSelected = (CheckBox) view.findViewById(R.id.cb_sharesettingitem);
                cbItemSelected.setChecked(!cbItemSelected.isChecked());
            }
        });
        mRecyclerView.setAdapter(mRecyclerAdapter);


        // Group flow; addMemberFromWhichFragment must be non-null here because equals is called on
        // it.
        if (!(addMemberFromWhichFragment.equals("FRIEND")) && !(addMemberFromWhichFragment.equals("DASHBOARD"))
                && !(addMemberFromWhichFragment.equals("STEP_RANK"))) {
            //從Grouppage 點選行動加入
            llGroup.setVisibility(View.VISIBLE);
            llRelationship.setVisibility(View.VISIBLE);
            // Local copy of the view-model groups plus one trailing entry with no group ID; it is
            // captured by the group picker listener and also stored in groupsList for invite().
            final List<GroupProfile> groups = new ArrayList<>();

            if (relativeBasicDataViewModel.getGroups() != null) {
                groups.addAll(relativeBasicDataViewModel.getGroups());
            }
            // On a rebuild, groupsList still has the trailing entry and is one longer than the
            // fresh copy. If the entry picked earlier has a group ID, the new trailing entry is
            // blank; otherwise it takes the picked entry's name. For example, with groups [A, B]
            // and the trailing entry picked, the rebuilt list is [A, B, entry with that name].
            if (groupsList != null && (groupsList.size() != groups.size())) {
                GroupProfile groupProfile = new GroupProfile();
                if (groupsList.get(groupIndex[0]).getGroupID() != null) {
                    groupProfile.setGroupName("");
                } else {
                    groupProfile.setGroupName(groupsList.get(groupIndex[0]).getGroupName());
                }
                groups.add(groupProfile);
                groupsList = groups;
            } else {
                // First build: the trailing entry starts with an empty name.
                GroupProfile groupProfile = new GroupProfile();
                groupProfile.setGroupName("");
                groups.add(groupProfile);
                groupsList = groups;
            }

            // Both labels show the entry at the saved index, so after a rebuild the pickers show
            // the earlier choice.
            if (relativeBasicDataViewModel.getRelationShips().size() > 0) {
                tv_relationship.setText(relativeBasicDataViewModel.getRelationShips().get(relationshipIndex[0]).getText());
            }

            if (groups.size() > 0) {
                tv_group.setText(groups.get(groupIndex[0]).getGroupName());
            }

            // Remembers the group name on display so the picker listener can tell whether a pick
            // actually changed the group.
            selectedGroup = tv_group.getText().toString().trim();

            final RelationshipService relationshipService = new RelationshipService(getActivity());
            final RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(getActivity());

            // Loads the members of the group named on the label; with the trailing entry this is
            // the empty or typed name. filterGroupMembers then iterates the result, so it must not
            // be null.
            mGroupMembers = relationshipService.getGroupMember(MainActivity.cusID, tv_group.getText().toString().trim(), relationshipDaoImpl);

            // Example: friends [A, B, C] and members [B] leave [A, C] as the list offered on the
            // choose screen.
            filterGroupMembers();

            tvspn_relationship.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fragmentManager = getFragmentManager();
                    // The picker starts on the value of the relationship at the saved index;
                    // choosing one updates the label and the index by looking the returned object
                    // up in the same list.
                    RecyclerDialogUtility dialogUtility = RecyclerDialogUtility.newInstance(getActivity(),
                            relativeBasicDataViewModel.getRelationShips(),
                            String.valueOf(relativeBasicDataViewModel.getRelationShips().get(relationshipIndex[0]).getValue()), "BaseEnum");
                    dialogUtility.setOnRecyclerDialogListener(new RecyclerDialogUtility.RecyclerDialogListener() {
                        @Override
                        public void onFinishDialog(Object value) {
                            BaseEnum relationShip = (BaseEnum) value;
                            tv_relationship.setText(relationShip.getText());
                            // indexOf finds the picked entry only if it is the same or an equal
                            // object from getRelationShips; otherwise the index becomes -1 and the
                            // next get on it throws.
                            relationshipIndex[0] = relativeBasicDataViewModel.getRelationShips().indexOf(relationShip);
                        }
                    });
                    dialogUtility.show(fragmentManager, "RecyclerDialogUtility");
                }
            });


            tvspn_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fragmentManager = getFragmentManager();
                    // The picker receives the local groups list, including the trailing entry,
                    // with the current group's ID as the preselected value.
                    RecyclerDialogUtility dialogUtility = RecyclerDialogUtility.newInstance(getActivity(),
                            groups,
                            String.valueOf(groups.get(groupIndex[0]).getGroupID()), "Group");
                    dialogUtility.setOnRecyclerDialogListener(new RecyclerDialogUtility.RecyclerDialogListener() {
                        @Override
                        public void onFinishDialog(Object value) {
                            GroupProfile groupProfile = (GroupProfile) value;
                            tv_group.setText(groupProfile.getGroupName());

                            // Only a real change of group name clears the shown selection, reloads
                            // that group's members, refilters the candidates and clears every
                            // check flag and the search results; picking the same group keeps the
                            // selection.
                            if (!selectedGroup.equals(tv_group.getText().toString().trim())) {
                                etSelectedAsusfriends.setText("");
                                selectedGroup = tv_group.getText().toString().trim();

                                mGroupMembers = relationshipService.getGroupMember(MainActivity.cusID,
                                        tv_group.getText().toString().trim(), relationshipDaoImpl);
                                filterGroupMembers();
                                initSelectedList();
                            }

                            // A pick with a non-empty group ID is found by indexOf in the local
                            // list. A pick without one is treated as the trailing new-group entry
                            // at the last index, which is the case inviteClick_Group sends by
                            // name.
                            if (groupProfile.getGroupID() != null && !groupProfile.getGroupID().toString().equals("")) {
                                groupIndex[0] = groups.indexOf(groupProfile);
                            } else {
                                groupIndex[0] = groups.size() - 1;
                            }

                        }
                    });
                    dialogUtility.show(fragmentManager, "RecyclerDialogUtility");
                }
            });
        } else {
            //從FriendPage 加入
            llGroup.setVisibility(View.GONE);
            llRelationship.setVisibility(View.GONE);
            // The friend flow offers all candidates with no member filtering. Because this assigns
            // the same list object, any later clear of filteredAsusFriends would also empty
            // mFriendsList.
            filteredAsusFriends = mFriendsList;
        }

        // Builds a comma-joined label from checked friends, using the nickname, or the login when
        // the nickname is empty, and adds each checked friend to the selection.
        String selectedNickName = "";

        if (mFriendsList != null) {
            //添加勾選成員
            for (int i = 0; i < mFriendsList.size(); i++) {
                AsusFriend asusFriend = mFriendsList.get(i);

                if (asusFriend.getChkValue()) {
                    selectedAsusFriends.add(asusFriend);

                    selectedNickName += (asusFriend.getNickName().toString().equals("")) ? asusFriend.getLogin() : asusFriend.getNickName();
                    selectedNickName += ",";
                }
            }
        }

        // Checked friends from an earlier search are added the same way, so both candidate lists
        // feed one selection.
        if (searchResultsAsusFriends != null) {
            //添加搜尋勾選成員
            for (int i = 0; i < searchResultsAsusFriends.size(); i++) {
                AsusFriend asusFriend = searchResultsAsusFriends.get(i);

                if (asusFriend.getChkValue()) {
                    selectedAsusFriends.add(asusFriend);
                    selectedNickName += (asusFriend.getNickName().toString().equals("")) ? asusFriend.getLogin() : asusFriend.getNickName();
                    selectedNickName += ",";
                }
            }
        }

        // Drops the trailing comma; for example "Amy,bob," becomes "Amy,bob". The field is left as
        // it is when nothing was checked.
        if (!selectedNickName.equals("")) {
            selectedNickName = selectedNickName.substring(0, selectedNickName.length() - 1);
            etSelectedAsusfriends.setText(selectedNickName);
        }

        //ChooseAsusIDFragment
        etSelectedAsusfriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the chooser with the filtered candidates and the earlier search results,
                // replacing the main layout and adding it to the back stack so Back returns here
                // and rebuilds this view.
                Fragment fragment = ChooseAsusIDFragment.newInstance(filteredAsusFriends, searchResultsAsusFriends);
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                ((ChooseAsusIDFragment) fragment).setOnAsusFriendsListener(new ChooseAsusIDFragment.AsusFriendsListener() {
                    @Override
                    public void onFinishChooseAsusIDFragment(List<AsusFriend> asusFriends, List<AsusFriend> searchResults) {

                        // The chooser's callback only empties the selection and keeps the search
                        // results; the real selection is rebuilt from check flags when
                        // onCreateView runs again on return.
                        selectedAsusFriends = new ArrayList<>();
                        searchResultsAsusFriends = searchResults;
                    }
                });
                fragmentTransaction.replace(R.id.main_layout, fragment, "Choose");
                fragmentTransaction.addToBackStack("Choose");
                fragmentTransaction.commit();
            }
        });

        // Records a screen view and an event whose action is the current customer ID each time the
        // view is built.
        mTracker.setScreenName("Add Group Member");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Add Group Member")
                .setAction(MainActivity.cusID)
                .build());

        return mView;
    }

    /**
     * The action bar title follows the same origin test, so the activity must be
     * AddGrouopMemberActivity.
     */
    @Override
    public void onStart() {
        if (!(addMemberFromWhichFragment.equals("FRIEND")) && !(addMemberFromWhichFragment.equals("DASHBOARD"))
                && !(addMemberFromWhichFragment.equals("STEP_RANK"))) {
            //從Grouppage 點選行動加入
            ((AddGrouopMemberActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.addgroupfriend_title_addgroup));
        } else {
            //從FriendPage 加入
            ((AddGrouopMemberActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.addgroupfriend_title_addfriend));
        }
        super.onStart();
    }

    /**
     * Nothing is sent when no friend is selected; a snackbar asks for at least one.
     */
    private void inviteClick_Group(List<GroupProfile> groups) {
        if (selectedAsusFriends.size() == 0) {
            Snackbar.make(mMainCL, getString(R.string.addgroupfriend_toast_notempty), Snackbar.LENGTH_SHORT).show();
        } else {
            GroupPayload groupPayload = new GroupPayload();
            groupPayload.setFromCusID(MainActivity.cusID);
            groupPayload.setFrom_NickName(MainActivity.nick_Name);
            // The trailing entry means a new group, so only its name is sent; any other index
            // sends the existing group's ID. For example, with [A, B, new] and index 2 the name is
            // sent, and with index 0 A's ID is sent.
            if (groupIndex[0] == groups.size() - 1) {
                groupPayload.setGroupName(groups.get(groupIndex[0]).getGroupName());
            } else {
                groupPayload.setGroupID(groups.get(groupIndex[0]).getGroupID());
            }
            groupPayload.setRelationship(relativeBasicDataViewModel.getRelationShips().get(relationshipIndex[0]).getValue());
            groupPayload.setAsusFriends(selectedAsusFriends);
            groupPayload.setShareSettingList(friendShareSettingAttributes);

            // The progress dialog cannot be dismissed by the user; each callback path below must
            // cancel it.
            invitingData();

            RelationshipService mRelationShipService = new RelationshipService(getActivity());
            mRelationShipService.createUserGroup(groupPayload, new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    try {
                        // Success requires both the success status code and a result; the result
                        // is then read as a list of strings with a description and shown in the
                        // invite-result dialog.
                        if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                            mProgressDialog.cancel();
                            ApiResult<List<String>> apiResult = (ApiResult<List<String>>) result;
                            DialogUtility.ShowCreateInviteResult(AddGroupMemberFragment.this.getActivity(), apiResult.getResultDesc(), apiResult.getResultData());
                        } else {
                            mProgressDialog.cancel();
                            Snackbar.make(mMainCL, getString(R.string.addgroupfriend_inviting_fail), Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        mProgressDialog.cancel();
                        mLogService.postErrorMessage(MainActivity.nick_Name, "AddGroupMemberFragment:", null, ex);
                    }
                }

                // A failed call cancels the dialog, reports the error and closes the whole
                // activity.
                @Override
                public void onFailure(Throwable error) {
                    mProgressDialog.cancel();
                    apiFailExceptionCtrl(error);
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Friend-flow counterpart of inviteClick_Group: it sends only the sender, the selected friends
     * and the share settings, with no group or relationship.
     */
    private void inviteClick_Friend() {
        if (selectedAsusFriends.size() == 0) {
            Snackbar.make(mMainCL, getString(R.string.addgroupfriend_toast_notempty), Snackbar.LENGTH_SHORT).show();
        } else {
            FriendPayload friendPayload = new FriendPayload();
            friendPayload.setFromCusID(MainActivity.cusID);
            friendPayload.setFrom_NickName(MainActivity.nick_Name);
            friendPayload.setAsusFriends(selectedAsusFriends);
            friendPayload.setShareSettingList(friendShareSettingAttributes);

            invitingData();

            RelationshipService mRelationShipService = new RelationshipService(getActivity());
            mRelationShipService.createUserFriend(friendPayload, new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    try {
                        if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                            ApiResult<List<String>> apiResult = (ApiResult<List<String>>) result;
                            // From the dashboard or step-rank screens the progress dialog stays
                            // open while refreshGroupMemberData reloads the data, and
                            // finishFragment closes it and the activity.
                            if (addMemberFromWhichFragment.equals("DASHBOARD") ||
                                    addMemberFromWhichFragment.equals("STEP_RANK")) {
                                refreshGroupMemberData();
                            } else {
                                mProgressDialog.cancel();
                                // From the friend page the result dialog appears only when both
                                // the description and the data are present; otherwise the dialog
                                // just closes.
                                if (apiResult.getResultDesc() != null && apiResult.getResultData() != null) {
                                    DialogUtility.ShowCreateInviteResult(getActivity(), apiResult.getResultDesc(), apiResult.getResultData());
                                }
                            }
                        } else {
                            mProgressDialog.cancel();
                            Snackbar.make(mMainCL, getString(R.string.addgroupfriend_inviting_fail), Snackbar.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        mProgressDialog.cancel();
                        mLogService.postErrorMessage(MainActivity.nick_Name, "AddGroupMemberFragment:", null, ex);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    mProgressDialog.cancel();
                    apiFailExceptionCtrl(error);
                    getActivity().finish();
                }
            });
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_addgroupandfriend, menu);
    }

    /**
     * The invite action runs only with a network connection; without one a snackbar tells the user
     * to check the network, and the event is still passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_invite:
                if (ComFun.isNetworkConnected(getActivity())) {
                    invite();
                } else {
                    Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The same origin test as onCreateView routes the invite to the matching flow, passing
     * groupsList so the saved groupIndex refers to the list the picker used.
     */
    private void invite() {
        if (!(addMemberFromWhichFragment.equals("FRIEND")) && !(addMemberFromWhichFragment.equals("DASHBOARD"))
                && !(addMemberFromWhichFragment.equals("STEP_RANK"))) {
            //從Grouppage 點選行動加入
            inviteClick_Group(groupsList);
        } else {
            //從FriendPage 加入
            inviteClick_Friend();
        }
    }

    /**
     * Replaces mProgressDialog with a new non-cancelable dialog each time; the callbacks cancel
     * whichever dialog is stored last.
     */
    public void invitingData() {
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.addgroupfriend_inviting));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * Rebuilds filteredAsusFriends in place from mFriendsList, leaving out any friend whose
     * customer ID equals a member's customer ID; each friend is compared with every member. A
     * member's customer ID must not be null, because equals is called on it.
     */
    public void filterGroupMembers() {
        if (filteredAsusFriends != null) {
            filteredAsusFriends.clear();

            if (mFriendsList != null) {
                for (AsusFriend asusFriend : mFriendsList) {
                    boolean alreadyHave = false;
                    for (Group group : mGroupMembers) {
                        if (group.getCusID().equals(asusFriend.getCusID())) {
                            alreadyHave = true;
                            break;
                        }
                    }

                    if (!alreadyHave) {
                        filteredAsusFriends.add(asusFriend);
                    }
                }
            }
        }
    }

    /**
     * Clears every candidate's check flag and empties both the selection and the search results,
     * so the next rebuild of the view starts with nothing chosen.
     */
    public void initSelectedList() {
        for (AsusFriend asusFriend : mFriendsList) {
            asusFriend.setChkValue(false);
        }

        selectedAsusFriends.clear();
        searchResultsAsusFriends.clear();
    }

    /**
     * Rethrowing lets catch clauses sort the error by type: timeouts only show the timeout
     * message, and any other error is logged and shows the generic invite failure.
     */
    private void apiFailExceptionCtrl(Throwable error) {
        try {
            throw error;
        } catch (TimeoutException | SocketTimeoutException e) {
            Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
        } catch (Throwable throwable) {
            mLogService.postErrorMessage(MainActivity.nick_Name, "AddGroupMemberFragment:", null, throwable);
            Snackbar.make(mMainCL, getString(R.string.addgroupfriend_inviting_fail), Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts four independent reloads: basic relative data, groups, friends, and all
     * group-and-friend members. Each callback sets its own flag on success or failure and checks
     * all four, so whichever finishes last closes the dialog and the activity. If one callback
     * never arrives, the activity stays open behind the dialog.
     */
    private void refreshGroupMemberData() {
        final RelationshipService relationshipService = new RelationshipService(getActivity());
        final ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(getActivity());
        final RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(getActivity());

        UserProfileService userProfileService = new UserProfileService(getActivity());
        userProfileService.getRelativeBasicDataNew(mUserProfile.getCusID(), mUserProfile.getTicket(), new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                isRelativeServiceFinish = true;

                try {
                    if (isRelativeServiceFinish && isGroupServiceFinish
                            && isFriendServiceFinish && isGroupAndFriendServiceFinish) {
                        finishFragment();
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(mUserProfile.getNickName(), "AddGroupMemberFragment:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A failure still counts as finished so the activity can close; the error is
                // reported after the finish check.
                isRelativeServiceFinish = true;

                if (isRelativeServiceFinish && isGroupServiceFinish
                        && isFriendServiceFinish && isGroupAndFriendServiceFinish) {
                    finishFragment();
                }
                apiFailExceptionCtrl(error);
            }
        }, relationshipDaoImpl, serviceUpdateTimeDaoImpl, true);

        //重新讀取群組
        relationshipService.getGroupInfos(mUserProfile.getCusID(), new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                isGroupServiceFinish = true;

                try {
                    if (isRelativeServiceFinish && isGroupServiceFinish
                            && isFriendServiceFinish && isGroupAndFriendServiceFinish) {
                        finishFragment();
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(mUserProfile.getNickName(), "AddGroupMemberFragment:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Same rule as the other reloads: failure sets the flag, runs the shared finish
                // check and then reports the error.
                isGroupServiceFinish = true;

                if (isRelativeServiceFinish && isGroupServiceFinish
                        && isFriendServiceFinish && isGroupAndFriendServiceFinish) {
                    finishFragment();
                }
                apiFailExceptionCtrl(error);
            }
        }, relationshipDaoImpl, serviceUpdateTimeDaoImpl, true);
        //重新讀取好友
        relationshipService.getFriendInfos(mUserProfile.getCusID(), new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                isFriendServiceFinish = true;

                try {
                    if (isRelativeServiceFinish && isGroupServiceFinish
                            && isFriendServiceFinish && isGroupAndFriendServiceFinish) {
                        finishFragment();
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(mUserProfile.getNickName(), "AddGroupMemberFragment:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Marked finished even on failure so that one failing reload does not leave the
                // dialog open for good.
                isFriendServiceFinish = true;

                if (isRelativeServiceFinish && isGroupServiceFinish
                        && isFriendServiceFinish && isGroupAndFriendServiceFinish) {
                    finishFragment();
                }

                apiFailExceptionCtrl(error);
            }
        }, relationshipDaoImpl, serviceUpdateTimeDaoImpl, true);
        //重新讀取所有好友成員資料
        relationshipService.getGroupAndFriendInfos(mUserProfile.getCusID(), relationshipDaoImpl, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                isGroupAndFriendServiceFinish = true;
                try {
                    if (isRelativeServiceFinish && isGroupServiceFinish
                            && isFriendServiceFinish && isGroupAndFriendServiceFinish) {
                        finishFragment();
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "AddGroupMemberFragment:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // Unlike the other failure handlers, this one wraps the finish check and the error
                // report in a try block and logs any exception.
                isGroupAndFriendServiceFinish = true;
                try {
                    if (isRelativeServiceFinish && isGroupServiceFinish
                            && isFriendServiceFinish && isGroupAndFriendServiceFinish) {
                        finishFragment();
                    }
                    apiFailExceptionCtrl(error);
                } catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "AddGroupMemberFragment:", null, ex);
                }
            }
        }, true);
    }

    /**
     * Expects mProgressDialog to be the dialog opened by inviteClick_Friend; cancels it and closes
     * the hosting activity.
     */
    private void finishFragment() {
        mProgressDialog.cancel();
        getActivity().finish();
    }

}
