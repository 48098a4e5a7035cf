/*
 * Shows the user's friends in a one-column RecyclerView and opens screens to add friends or edit a
 * friend's share settings, while a parent fragment does the loading. Data comes from the parent
 * through setRecyclerData and setAddFriendMemberBasicData, or from SQLite through getSqliteData
 * when the static isUsingSQLite flag is set at view creation or refreshData is called.
 * Pull-to-refresh clears that flag and asks the parent MainGroupFriendFragment to reload relative
 * data, friends and groups. A successful result from a launched activity makes the fragment in
 * main_layout refresh groups and friends. The parent is held through CallbackInterface, and once
 * the views are ready the fragment registers itself with setFriendFragment.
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
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.AsusFriend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Friend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.ViewModel.FriendViewModel;
import com.bririlix.ap5.asushealthcare.entities.RelativeBasicDataViewModel;
import com.bririlix.ap5.asushealthcare.recycleradapters.FriendsRecyclerAdapter;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;
import com.bririlix.ap5.asushealthcare.services.UserProfileService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendsFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mRecyclerAdapter;
    /**
     * onViewCreated passes this initial empty list to its adapter. setRecyclerData assigns a new
     * list and builds a new adapter around it, so new data shows only through that method.
     */
    private List<Friend> mFriendList = new ArrayList<>();
    private LinearLayout ll_empty;
    private ProgressBar progressBar;
    private CoordinatorLayout mMainCL;
    private RelativeBasicDataViewModel relativeBasicDataViewModel;
    /**
     * Must hold at least one entry for the add-friend button to open AddGrouopMemberActivity.
     * Otherwise a snackbar asks the user to pull down to refresh.
     */
    private List<FriendShareSettingAttribute> friendShareSettingAttributes = new ArrayList<>();
    /**
     * Set together with relativeBasicDataViewModel in setAddFriendMemberBasicData. Item clicks
     * open share settings only when this is true and the view model is non-null.
     */
    private boolean isGetRelativeBasicData = false;
    private SwipeRefreshLayout mSwipeRefreshLayout; //下拉更新

    /**
     * Static, so it is shared by every instance. It is set true at the end of onViewCreated and is
     * not reset in this class.
     */
    public static boolean isOnViewCreated = false;      //是否已執行過onViewCreated
    /**
     * Static. When it is true at view creation, the list is filled from SQLite at once.
     * Pull-to-refresh sets it false.
     */
    public static boolean isUsingSQLite = false;     //是否已使用SQLite資料，確認是否使用SQLite資料顯示群組資料

    private Tracker mTracker;

    //創造出FriendFragment 並記住parentFragment作為callback
    public static FriendsFragment newInstance(Fragment parentFragment) {
        // The parent is cast to CallbackInterface, so a parent that does not implement it throws
        // ClassCastException here. The arguments Bundle is empty, so the parent and callback live
        // only in fields, and onViewCreated looks them up again.
        FriendsFragment fragment = new FriendsFragment();
        fragment.mParentFragment = parentFragment;
        fragment.mCallback = (CallbackInterface) parentFragment;
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps fields such as the lists, mCallback and mParentFragment
        // across activity recreation.
        setRetainInstance(true);

        // Obtain the shared Tracker instance.
        HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friends, container, false);

        // Every snackbar in this fragment is anchored to this CoordinatorLayout.
        mMainCL = (CoordinatorLayout) view.findViewById(R.id.cl_friend);

        return view;
    }

    @Override
    //執行viewCreated時
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.friend_recycler);
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_friendempty);
        progressBar = (ProgressBar) view.findViewById(R.id.friend_progress);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_friend);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // A grid with a span count of 1 lays items out as a single-column list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        FloatingActionButton addFriend = (FloatingActionButton) view.findViewById(R.id.addFriend);
        addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs both the relative basic data and at least one share-setting attribute. A
                // missing piece shows the same refresh hint in either branch.
                if((relativeBasicDataViewModel !=null)&&(friendShareSettingAttributes!=null)) {
                    if (friendShareSettingAttributes.size() > 0) {
                        // genFriendRBDVM drops candidates who already appear in mFriendList, so
                        // the add screen offers only people who are not yet friends.
                        RelativeBasicDataViewModel tmpR=genFriendRBDVM(relativeBasicDataViewModel,mFriendList);
                        Intent intent = new Intent();
                        intent.putExtra("RELATIVEBASICDATA", tmpR);
                        intent.putExtra("FromWhereFragment", "FRIEND");
                        intent.putExtra("FRIENDSHARESETTINGATTRIBUTE", (Serializable) friendShareSettingAttributes);
                        intent.setClass(getActivity(), AddGrouopMemberActivity.class);
                        // Uses request code 0. The result returns through onActivityResult, which
                        // triggers the parent's refresh.
                        FriendsFragment.this.startActivityForResult(intent, 0);
                    }
                    else {
                        Snackbar.make(mMainCL, getString(R.string.data_incomplete_drop_down_to_refresh), Snackbar.LENGTH_SHORT).show();
                    }
                }else{
                    Snackbar.make(mMainCL, getString(R.string.data_incomplete_drop_down_to_refresh), Snackbar.LENGTH_SHORT).show();
                }

            }
        });
        // This adapter gets no item click listener, so friend clicks work only after
        // setRecyclerData installs its own adapter.
        mRecyclerAdapter = new FriendsRecyclerAdapter(getActivity(), mFriendList, friendShareSettingAttributes, this);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        //上下更新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network, no load starts, so the spinner is stopped here right away.
                if ((ComFun.isNetworkConnected(getActivity()))) {
                    loadNewFriend();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        // Set only after all the view fields above have been assigned, and before the optional
        // SQLite load.
        isOnViewCreated = true; //已執行完onViewCreated
        if (isUsingSQLite) {    //使用SQLite資料
            getSqliteData();
        }

        mTracker.setScreenName("Friend");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The event action is the current customer ID taken from MainActivity.cusID.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Friend")
                .setAction(MainActivity.cusID)
                .build());

        // Prefers the actual parent fragment and falls back to the fragment in main_layout. This
        // resets mParentFragment and mCallback from the current hierarchy instead of relying only
        // on what newInstance stored. If the candidate does not implement the interface, the
        // earlier values stay.
        Fragment parent = getParentFragment() != null ? getParentFragment()
                : getActivity().getSupportFragmentManager().findFragmentById(R.id.main_layout);
        if (parent instanceof CallbackInterface) {
            mParentFragment = parent;
            mCallback = (CallbackInterface) parent;
        }
        if (mCallback != null) {
            mCallback.setFriendFragment(this);
        }
    }

//從其他頁面返回時重新整理群組及好友資料
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK triggers a refresh. An Action extra of "updateShareSetting" calls
        // refreshGroupsAndFriendsData(false); any other action, no action, or null data calls it
        // with true. The fragment in main_layout must be a MainGroupFriendFragment or the cast
        // throws.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if(data!= null) {
                //判斷回傳的動作
                String action = data.getStringExtra("Action");
                if ((action != null) && ("updateShareSetting".equals(data.getStringExtra("Action")))) {
                    ((MainGroupFriendFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.main_layout)).refreshGroupsAndFriendsData(false);
                } else {
                    ((MainGroupFriendFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.main_layout)).refreshGroupsAndFriendsData(true);
                }
            }else{
                ((MainGroupFriendFragment)getActivity().getSupportFragmentManager().findFragmentById(R.id.main_layout)).refreshGroupsAndFriendsData(true);
            }
        }
    }

    //進度條消失
    public void setProgressBarDisAppear() {
        // The null checks cover calls made before onViewCreated has assigned the views.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE); //進度條消失
        }
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    //重新設定recycleview的資料
    public void setRecyclerData(FriendViewModel friendViewModel) {
        // Hides the progress indicators first. A null view model or a null field leaves the
        // previous list or attributes in place, and the empty view is still updated from the
        // current list. Each call builds a fresh adapter with a click listener.
        setProgressBarDisAppear();
        if (friendViewModel != null) {
            if (friendViewModel != null && friendViewModel.getUserFriends() != null) {
                mFriendList = friendViewModel.getUserFriends();
            }
            if ((friendViewModel != null) && (friendViewModel.getFriendShareSettingAttributes() != null)) {
                friendShareSettingAttributes = friendViewModel.getFriendShareSettingAttributes();
            }

            mRecyclerAdapter = new FriendsRecyclerAdapter(getActivity(), mFriendList, friendShareSettingAttributes, this);
            ((FriendsRecyclerAdapter) mRecyclerAdapter).setOnItemClickListener(new FriendsRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Friend friend) {
                    // Friends with profile type 2 ignore clicks. Other friends open share settings
                    // only after the relative basic data has been received.
                    if (friend.getProfileType() != 2) {
                        if (isGetRelativeBasicData && relativeBasicDataViewModel != null) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // ShareSettingActivity receives the clicked friend, the relationship
                            // list from the relative basic data, and an INVITE marker set to
                            // "FRIEND".
                            bundle.putSerializable("FRIEND", (Serializable) friend);
                            bundle.putSerializable("RELATIONSHIP", (Serializable) relativeBasicDataViewModel.getRelationShips());
                            bundle.putSerializable("INVITE", "FRIEND");
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(), ShareSettingActivity.class);
                            FriendsFragment.this.startActivityForResult(intent, 0);
                        }
                    }
                }
            });
            // The adapter is attached only when the view exists. Otherwise onViewCreated later
            // builds its own adapter from the stored lists.
            if (mRecyclerView != null) {
                mRecyclerView.setAdapter(mRecyclerAdapter);
                mRecyclerAdapter.notifyDataSetChanged();
            }
        }
        setLinearLayoutEmpty();
    }

    //依mFriendList是否為空顯示空白畫面
    private void setLinearLayoutEmpty() {
        // A null or empty friend list shows the empty-state layout and hides it otherwise.
        // ll_empty must already be assigned by onViewCreated.
        if( mFriendList == null || mFriendList.size() == 0 ) {
            ll_empty.setVisibility(View.VISIBLE);
        }
        else {
            ll_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the data that the add-friend button and the item clicks check before launching their
     * activities.
     */
    public void setAddFriendMemberBasicData(RelativeBasicDataViewModel relativeBasicDataViewModel, boolean isGetRelativeBasicData) {
        this.relativeBasicDataViewModel = relativeBasicDataViewModel;
        this.isGetRelativeBasicData = isGetRelativeBasicData;
    }
//下拉更新
    private void loadNewFriend() {
        // Clearing the flag stops a later view creation from loading the SQLite copy.
        isUsingSQLite = false;

        // Both DAOs are shared by the four parent requests below, and each request is passed true.
        // mParentFragment must be a MainGroupFriendFragment or these casts throw.
        RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(getActivity());
        ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(getActivity());

        ((MainGroupFriendFragment) mParentFragment).getRelativeBasicData(true, serviceUpdateTimeDaoImpl, relationshipDaoImpl);

        ((MainGroupFriendFragment) mParentFragment).getFriendInfos(new RelationshipService(getActivity()), true, serviceUpdateTimeDaoImpl, relationshipDaoImpl);
        ((MainGroupFriendFragment) mParentFragment).getGroupInfos(new RelationshipService(getActivity()), true, serviceUpdateTimeDaoImpl, relationshipDaoImpl);
        ((MainGroupFriendFragment) mParentFragment).getFriendAndGroupInfos(new RelationshipService(getActivity()), true, relationshipDaoImpl);
    }
//從SQLite取得資料
    private void getSqliteData() {
        // Reads the relative basic data and the friend info for MainActivity.cusID through the
        // local DAO. It applies them the same way as a parent-supplied result and always marks the
        // basic data as received.
        RelationshipService relationshipService = new RelationshipService(getActivity());
        UserProfileService userProfileService = new UserProfileService(getActivity());
        RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(getActivity());

        RelativeBasicDataViewModel relativeBasicDataVM = userProfileService.getRelativeBasicDataNew(MainActivity.cusID, relationshipDaoImpl);
        ApiResult<FriendViewModel> apiResult = relationshipService.getFriendInfos(MainActivity.cusID, relationshipDaoImpl);

        setAddFriendMemberBasicData(relativeBasicDataVM, true);
        // If the result data is null, setRecyclerData keeps the current lists and only hides the
        // progress indicators.
        setRecyclerData(apiResult.getResultData());
    }
//更新資料
    public void refreshData() {
        getSqliteData();
    }

    /**
     * Returns a new view model that has the same relationships but only the candidates whose cusID
     * string matches no friend in friendList. For example, candidates A, B and C with friend B
     * give A and C. An empty friendList keeps every candidate, and a null candidate list gives an
     * empty one.
     */
    public static RelativeBasicDataViewModel genFriendRBDVM(RelativeBasicDataViewModel relativeBasicDataViewModel, List<Friend> friendList) {
        RelativeBasicDataViewModel result=new RelativeBasicDataViewModel();
        result.setRelationShips(relativeBasicDataViewModel.getRelationShips());

        List<AsusFriend> tmpA=new ArrayList<>();
        if(relativeBasicDataViewModel.getAsusFriendsForFriend()!=null) {
            for(int i=0;i<relativeBasicDataViewModel.getAsusFriendsForFriend().size();i++) {
                boolean isFriend=false;
                for (int j = 0; j < friendList.size(); j++) {
                    if (relativeBasicDataViewModel.getAsusFriendsForFriend().get(i).getCusID().toString().equals(friendList.get(j).getCusID().toString())) {
                        isFriend=true;
                        break;
                    } else {
                        isFriend=false;
                    }
                }

                if (isFriend == false) {
                    tmpA.add(relativeBasicDataViewModel.getAsusFriendsForFriend().get(i));
                }
            }
        }
        result.setAsusFriendsForFriend(tmpA);

        return result;
    }

    /**
     * Set by newInstance and refreshed in onViewCreated. loadNewFriend casts mParentFragment to
     * MainGroupFriendFragment.
     */
    private CallbackInterface mCallback;
    private Fragment mParentFragment;
    /**
     * The parent implements this so the fragment can hand itself over once its views exist.
     */
    public interface CallbackInterface {
        void setFriendFragment(FriendsFragment mFragment);
    }
}
