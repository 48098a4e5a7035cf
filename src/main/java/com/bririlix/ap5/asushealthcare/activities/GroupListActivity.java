/*
 * Lets the user pick a group member from the list the caller passes in, with the action decided by
 * the tapped entry. An entry for the current user, one labelled as the friend group, or one with
 * friend state 1 is returned to the caller. State 0 loads relationship data and opens
 * AddGrouopMemberActivity to add that person, and state 2 just closes the screen. The list is
 * built only when both the "GROUP_INFOS" and "SELECTED_MEMBER" extras are present.
 */
package com.bririlix.ap5.asushealthcare.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.AsusFriend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Friend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.ViewModel.FriendViewModel;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.RelativeBasicDataViewModel;
import com.bririlix.ap5.asushealthcare.fragments.FriendsFragment;
import com.bririlix.ap5.asushealthcare.recycleradapters.GroupsForDashboardRecyclerAdapter;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;
import com.bririlix.ap5.asushealthcare.services.UserProfileService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明:儀表總覽選取群組成員
 */
public class GroupListActivity extends Activity {
    /**
     * Overwritten from the "GROUP_INFOS" extra and becomes null if that key is absent, which
     * leaves the list unbuilt.
     */
    private List<Group> mGroupInfos = new ArrayList<>();
    private Group mSelectedGroupMember = null;
    private RecyclerView mRecyclerView;
    private GroupsForDashboardRecyclerAdapter mRecyclerAdapter;
    /**
     * Looked up only when the list is built; no other code in this class reads it.
     */
    private CoordinatorLayout mGroupListCL;
    private LogService mLogService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);

        /**
         *是否关闭当前Activity，如果在此Activity以外的区域被按下。
         */
        setFinishOnTouchOutside(false);

        if (getIntent().getExtras() != null) {
            mGroupInfos = (List<Group>) getIntent().getSerializableExtra("GROUP_INFOS");
            mSelectedGroupMember = (Group) getIntent().getSerializableExtra("SELECTED_MEMBER");

        }
        if (mGroupInfos != null && mSelectedGroupMember!=null) {
            mGroupListCL = (CoordinatorLayout) findViewById(R.id.cl_group_list);
            mRecyclerView = (RecyclerView) findViewById(R.id.dashboard_group_recycler);
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
            mRecyclerAdapter = new GroupsForDashboardRecyclerAdapter(this, mGroupInfos, mSelectedGroupMember);
            mRecyclerAdapter.setOnItemClickListener(new GroupsForDashboardRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Group group) {
                    // The checks run in order, so the own-account and friend-label tests take
                    // priority over the friend state. For example, an entry with
                    // MainActivity.cusID and state 0 is still returned rather than sent to the
                    // add-friend flow. The Group tagged on the clicked view is what goes back
                    // under "GroupMember".
                    if (MainActivity.cusID.equals(group.getCusID()) || getString(R.string.dashboardPage_friend).equals(group.getGroupName())|| group.getFriendActiveState() == 1) {
                        Intent intent = new Intent();
                        Group tagGroup = (Group) view.getTag();

                        intent.putExtra("GroupMember", tagGroup);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (group.getFriendActiveState()==0) { //加为好友

                        // Fetches the login user's relative basic data and the friend list for
                        // MainActivity.cusID inside the click callback. The two are then merged by
                        // FriendsFragment.genFriendRBDVM into the data handed to the add-member
                        // screen.
                        UserProfileService userProfileService = new UserProfileService(GroupListActivity.this);
                        RelationshipService relationshipService = new RelationshipService(GroupListActivity.this);
                        RelationshipDaoImpl relationshipDao = new RelationshipDaoImpl(GroupListActivity.this);
                        UserProfile checkUserProfile;
                        LoginData loginData = LoginData.getInstance(GroupListActivity.this);
                        UserProfile loginUserProfile = loginData.getLoginUserProfile();
                        checkUserProfile = loginUserProfile;
                        RelativeBasicDataViewModel getGroups = userProfileService
                                .getRelativeBasicDataNew(checkUserProfile.getCusID(), relationshipDao);
                        ApiResult<FriendViewModel> friendInfosFromServer = relationshipService
                                .getFriendInfos(MainActivity.cusID, relationshipDao);

                        FriendViewModel getFriends = friendInfosFromServer.getResultData();


                        // The add-member screen opens only when the relative data and the friend
                        // list exist and at least one share-setting attribute came back. Otherwise
                        // the tap does nothing.
                        if (getGroups != null && getFriends.getUserFriends() != null
                                && getFriends.getFriendShareSettingAttributes().size() > 0) {
                            List<Friend> friendList = getFriends.getUserFriends();

                            RelativeBasicDataViewModel tmpR = FriendsFragment.genFriendRBDVM(getGroups, friendList);
                            // Only cusID, nickname and login are copied from the tapped entry into
                            // the friend passed on.
                            AsusFriend selectedAsusFriend = new AsusFriend();
                            selectedAsusFriend.setCusID(group.getCusID());
                            selectedAsusFriend.setNickName(group.getNickName());
                            selectedAsusFriend.setLogin(group.getLogin());


                            Intent intent = new Intent();
                            intent.putExtra("SELECTED_ASUS_MEMBER", selectedAsusFriend);
                            intent.putExtra("RELATIVEBASICDATA", tmpR);
                            // Marks the launch source as "DASHBOARD". The attribute list is cast
                            // to Serializable so it fits putExtra.
                            intent.putExtra("FromWhereFragment", "DASHBOARD");
                            intent.putExtra("FRIENDSHARESETTINGATTRIBUTE",  (Serializable)getFriends.getFriendShareSettingAttributes());

                            intent.setClass(GroupListActivity.this, AddGrouopMemberActivity.class);
                            // Started without asking for a result, and this activity is not
                            // finished, so the list stays in the back stack under the add-member
                            // screen.
                            startActivity(intent);


                        }
                    }
                    else if(group.getFriendActiveState()==2){  //等待回复
                        // Finishing without setResult leaves the caller with RESULT_CANCELED and
                        // no data.
                        GroupListActivity.this.finish();
                    }

                }
            });
            mRecyclerView.setAdapter(mRecyclerAdapter);
        }
        mLogService = new LogService();
        // Same crash reporting as in the other activities: it logs under this activity's tag, then
        // passes the crash on in finally.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                try {
                    LoginData loginData = LoginData.getInstance(getApplicationContext());
                    //record log info
                    mLogService.postErrorMessage(loginData.getLoginUserProfile().getNickName(), "GroupListActivity->onCreate:", null, ex);
                } finally {
                    HealthCareApplication.passToSystemHandler(thread, ex);
                }
            }
        });
    }
}
