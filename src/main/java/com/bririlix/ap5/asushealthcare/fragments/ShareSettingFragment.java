/*
 * Shows and saves the sharing settings for one friend or one group, and for a group also the
 * relationship to record. The factory methods pack the entity, an entry-mode string, a
 * relationship list and an event receiver into the arguments. onCreate unpacks them, sets the
 * static param to "FRIEND" or "GROUP", and puts a default relationship with value 0 in front of
 * the list. onCreateView builds the checkbox list from the entity's share settings and, for a
 * group, a relationship picker that writes its choice into relationshipIndex. The save menu item
 * runs Save, which picks between accepting an invite and updating sharing from fromWhichfun and
 * the entity's tbcStatus; each service callback cancels the progress dialog and can finish the
 * host activity with a result.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlix.ap5.asushealthcare.FriendShareSetting;
import com.bririlix.ap5.asushealthcare.GroupUserRel;
import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.BaseEnum;
import com.bririlix.ap5.asushealthcare.entities.Event.EventReceiver;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Friend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.Payloads.FriendPayload;
import com.bririlix.ap5.asushealthcare.entities.Payloads.GroupPayload;
import com.bririlix.ap5.asushealthcare.entities.Payloads.SharingAndRelationUpdatePayload;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;
import com.bririlix.ap5.asushealthcare.recycleradapters.ShareSettingRecyclerAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;
import com.bririlix.ap5.asushealthcare.utility.RecyclerDialogUtility;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import de.greenrobot.dao.async.AsyncSession;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

public class ShareSettingFragment extends Fragment {

    private View mView;
    private Friend mFriend;
    private RecyclerView mRecyclerView;
    private ShareSettingRecyclerAdapter mRecyclerAdapter;
    private Group mGroup;
    /**
     * Static, so every instance shares it. onCreate sets it to "FRIEND" or "GROUP", and
     * onCreateView and Save compare against it to choose the group or friend branch.
     */
    private static String param = null;
    private List<BaseEnum> relationShipList;
    /**
     * Taken from the arguments and handed back to the caller inside the result bundle when an
     * invite is accepted in one of the "...Event" modes.
     */
    private EventReceiver eventReceiver;
    /**
     * Entry mode from the "INVITE" argument. Save may overwrite it with "InviteGroup" or
     * "InviteFriend", and the accept callbacks read it again to decide what result to return.
     */
    private String fromWhichfun;
    /**
     * Shown by Save before a request starts and cancelled at the start of every success or failure
     * callback.
     */
    private ProgressDialog progressDialog;
    private CoordinatorLayout mMainCL;
    private LogService mLogService;
    private Tracker mTracker;
    /**
     * Position in relationShipList of the selected group relationship. Index 0 is the default
     * entry added in onCreate. It is kept in a one-element array that the picker dialog's listener
     * writes into.
     */
    private int[] relationshipIndex = {0};

    public ShareSettingFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the friend under "FRIEND" beside the shared keys that onCreate reads back. The list
     * is cast to Serializable, so the caller's List must be serializable at runtime (an ArrayList
     * is), or the cast throws ClassCastException.
     */
    public static ShareSettingFragment newInstance(Friend friend, String fromWhichfun, List<BaseEnum> relationShipList, EventReceiver eventReceiver) {
        ShareSettingFragment fragment = new ShareSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("FRIEND", friend);
        args.putString("INVITE", fromWhichfun);
        args.putSerializable("RELATIONSHIP", (Serializable) relationShipList);
        args.putSerializable("EventReceiver", eventReceiver);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the friend factory, but stores the group under "GROUP". onCreate then sets mGroup
     * and leaves mFriend null.
     */
    public static ShareSettingFragment newInstance(Group group, String fromWhichfun, List<BaseEnum> relationShipList, EventReceiver eventReceiver) {
        ShareSettingFragment fragment = new ShareSettingFragment();
        Bundle args = new Bundle();
        args.putSerializable("GROUP", group);
        args.putString("INVITE", fromWhichfun);
        args.putSerializable("RELATIONSHIP", (Serializable) relationShipList);
        args.putSerializable("EventReceiver", eventReceiver);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogService = new LogService();
        // The cast requires the app's Application to be a HealthCareApplication; it supplies the
        // analytics tracker used in onCreateView.
        HealthCareApplication application = (HealthCareApplication)(getActivity().getApplication());
        mTracker = application.getDefaultTracker();
        if (getArguments() != null) {

            // A factory sets only one of these two keys, so the other read returns null.
            mFriend = (Friend) getArguments().getSerializable("FRIEND");
            mGroup = (Group) getArguments().getSerializable("GROUP");
            fromWhichfun = getArguments().getString("INVITE");

            // Builds a new list whose index 0 is a "default" entry with value 0, so the passed
            // relationships follow it. For example, passing [A(1), B(2)] gives [default(0), A(1),
            // B(2)].
            relationShipList = new ArrayList<>();
            BaseEnum defaultBaseEnum = new BaseEnum();
            defaultBaseEnum.setText(getString(R.string.sharesettingPage_defult_relationship));
            defaultBaseEnum.setValue(0);
            relationShipList.add(defaultBaseEnum);

            List<BaseEnum> baseEnumList = (List<BaseEnum>) getArguments().getSerializable("RELATIONSHIP");
            if (baseEnumList != null)
                relationShipList.addAll((List<BaseEnum>) getArguments().getSerializable("RELATIONSHIP"));
            eventReceiver = (EventReceiver) getArguments().getSerializable("EventReceiver");

            // If both entities are somehow present, the friend wins and the relationship lookup is
            // skipped.
            if (mFriend != null) {
                param = "FRIEND";

            } else if (mGroup != null) {
                param = "GROUP";

                // Looks for the entry whose value equals the group's stored relationship. With the
                // example list and a stored value of 2, the index becomes 2. If nothing matches,
                // the index stays 0, the default entry.
                for (int i = 0; i < relationShipList.size(); i++) {
                    if (mGroup.getRelationship() == relationShipList.get(i).getValue()) {
                        relationshipIndex[0] = i;
                        break;
                    }
                }

            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_share_setting, container, false);
        // Needed so this fragment's onOptionsItemSelected receives the save action.
        setHasOptionsMenu(true);

        // The CoordinatorLayout belongs to the host activity, not this view. Every Snackbar in
        // this class is anchored to it.
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.main_layout);
        TextView tvFigureSharingSetting = (TextView) mView.findViewById(R.id.tv_figure_share_setting);
        TextView tvSelectFigures = (TextView) mView.findViewById(R.id.tv_select_figures);
        LinearLayout llRelationship = (LinearLayout) mView.findViewById(R.id.ll_Relationship);
        LinearLayout llShareSetting = (LinearLayout) mView.findViewById(R.id.ll_share_setting);

        tvFigureSharingSetting.setText(getString(R.string.sharesettingPage_tv_figure_share_setting));
        tvSelectFigures.setText(getString(R.string.sharesettingPage_tv_select_figures));

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.sharesettingPage_recycler);
        // A grid with a span count of 1 lays the settings out as a single vertical column.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));


        // Group mode shows the relationship row and hides the share-setting section; friend mode
        // does the reverse.
        if (param.equals("GROUP")) {
            mRecyclerAdapter = new ShareSettingRecyclerAdapter(getActivity(), mGroup.getShareSetting());
            llRelationship.setVisibility(View.VISIBLE);
            llShareSetting.setVisibility(View.GONE);
            LinearLayout llSpnRelationship = (LinearLayout) mView.findViewById(R.id.spn_relationship);
            final TextView tvSpnRelationship = (TextView) llSpnRelationship.findViewById(R.id.tv_spn);

            // onCreate always adds the default entry, so this holds whenever arguments were
            // present.
            if (relationShipList.size() > 0) {
                tvSpnRelationship.setText(relationShipList.get(relationshipIndex[0]).getText());

                llSpnRelationship.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fragmentManager = getFragmentManager();
                        // The dialog receives the full list, the current selection's value as a
                        // string so it can mark it, and the "BaseEnum" item type.
                        RecyclerDialogUtility dialogUtility = RecyclerDialogUtility.newInstance(getActivity(), relationShipList, String.valueOf(relationShipList.get(relationshipIndex[0]).getValue()), "BaseEnum");
                        dialogUtility.setOnRecyclerDialogListener(new RecyclerDialogUtility.RecyclerDialogListener() {
                            @Override
                            public void onFinishDialog(Object value) {
                                BaseEnum relationShip = (BaseEnum) value;
                                tvSpnRelationship.setText(relationShip.getText());
                                // Stores the chosen entry's position so that Save sends its value.
                                // The label above has already been updated for display.
                                relationshipIndex[0] = relationShipList.indexOf(relationShip);
                            }
                        });
                        dialogUtility.show(fragmentManager, "RecyclerDialogUtility");
                    }
                });

            }
        } else {
            // Friend mode: the adapter lists the friend's share settings and no relationship is
            // offered.
            mRecyclerAdapter = new ShareSettingRecyclerAdapter(getActivity(), mFriend.getShareSetting());
            llRelationship.setVisibility(View.GONE);
            llShareSetting.setVisibility(View.VISIBLE);
        }


        // A tap anywhere on a row flips that row's checkbox, so the whole row works as the toggle.
        mRecyclerAdapter.setOnItemClickListener(new ShareSettingRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, FriendShareSettingAttribute attribute) {
                CheckBox cbItemSelected = (CheckBox) view.findViewById(R.id.cb_sharesettingitem);
                cbItemSelected.setChecked(!cbItemSelected.isChecked());
            }
        });

        mRecyclerView.setAdapter(mRecyclerAdapter);

        // Sends an analytics screen view and an event whose action is the current user's cusID.
        mTracker.setScreenName("Share Setting");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker
                .send(new HitBuilders.EventBuilder()
                        .setCategory("Share Setting")
                        .setAction(MainActivity.cusID)
                        .build());
        return mView;
    }

    /**
     * Builds all three payloads up front, but only one of them is sent. The choice depends on
     * param, on fromWhichfun, and on the tbcStatus override below.
     */
    private void Save() {
        GroupPayload groupPayload = new GroupPayload();
        FriendPayload friendPayload = new FriendPayload();
        SharingAndRelationUpdatePayload sharingAndRelationUpdatePayload = new SharingAndRelationUpdatePayload();

        // Indeterminate, non-cancellable-by-default progress dialog. Each callback of the chosen
        // request cancels it.
        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.share_setting_setting), true);

        if (param.equals("GROUP")) {

            groupPayload.setFromCusID(MainActivity.cusID);
            groupPayload.setFrom_NickName(MainActivity.nick_Name);

            groupPayload.setToCusID(mGroup.getCusID().toString());
            groupPayload.setTo_NickName(mGroup.getNickName());

            groupPayload.setShareSettingList(mGroup.getShareSetting());
            groupPayload.setGroupID(mGroup.getGroupID());
            // Sends the value of the selected entry, so the default entry sends 0.
            groupPayload.setRelationship(relationShipList.get(relationshipIndex[0]).getValue());

            // A group with tbcStatus 2 turns the save into accepting the group invite. An existing
            // "InviteGroupEvent" mode is left as is so the event result is still returned.
            if (mGroup.getTbcStatus() == 2 && !"InviteGroupEvent".equals(fromWhichfun))
                fromWhichfun = "InviteGroup";
            //Group_Data
            sharingAndRelationUpdatePayload.setFromCusID(MainActivity.cusID);
            sharingAndRelationUpdatePayload.setToCusID(mGroup.getCusID().toString());
            // Update type 2 tells UpdateSharingAndRelation to also rewrite the group relationship
            // rows in the local database.
            sharingAndRelationUpdatePayload.setUpdateType(2);
            sharingAndRelationUpdatePayload.setRelationship(relationShipList.get(relationshipIndex[0]).getValue());
            sharingAndRelationUpdatePayload.setShareSettingList(mGroup.getShareSetting());

        } else {

            friendPayload.setFromCusID(MainActivity.cusID);
            friendPayload.setFrom_NickName(MainActivity.nick_Name);

            friendPayload.setToCusID(mFriend.getCusID().toString());
            friendPayload.setTo_NickName(mFriend.getNickName());
            friendPayload.setShareSettingList(mFriend.getShareSetting());

            // For a friend, tbcStatus 2 always sets the mode to "InviteFriend", replacing whatever
            // mode came in.
            if (mFriend.getTbcStatus() == 2)
                fromWhichfun = "InviteFriend";


            //Friend_Data
            sharingAndRelationUpdatePayload.setFromCusID(MainActivity.cusID);
            sharingAndRelationUpdatePayload.setToCusID(mFriend.getCusID().toString());
            // Update type 1 is the friend case. No relationship is set, and the local update
            // touches only the stored share settings.
            sharingAndRelationUpdatePayload.setUpdateType(1);
            sharingAndRelationUpdatePayload.setShareSettingList(mFriend.getShareSetting());
        }

        // A null mode and any unrecognised mode string both lead to a sharing update; only the
        // four invite strings lead to an accept call.
        if (fromWhichfun == null) {
            //更改群組或家人分享資料
            UpdateSharingAndRelation(sharingAndRelationUpdatePayload);

        } else if (fromWhichfun.equals("InviteGroup") ||
                fromWhichfun.equals("InviteGroupEvent")) {
            //同意群組邀請
            AcceptInviteGroup(groupPayload);

        } else if (fromWhichfun.equals("InviteFriend") ||
                fromWhichfun.equals("InviteFriendEvent")) {
            //同意好友邀請
            AcceptInviteFriend(friendPayload);

        } else {
            if (param.equals("GROUP")) {

                //修改群組分享資料
                UpdateSharingAndRelation(sharingAndRelationUpdatePayload);
            } else if (param.equals("FRIEND")) {
            //修改好友分享資料
                UpdateSharingAndRelation(sharingAndRelationUpdatePayload);

            }
        }
    }

    /**
     * Sends the group payload as an invite acceptance. On a successful answer it finishes the host
     * activity; in the "InviteGroupEvent" mode it first attaches a result bundle.
     */
    private void AcceptInviteGroup(GroupPayload payload) {
        RelationshipService relationshipService = new RelationshipService(getActivity());
        relationshipService.allowGroupInvite(payload, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {

                    if (progressDialog != null)
                        progressDialog.cancel();

                    // Counts as success only when the status equals the success constant and a
                    // result object came back. Otherwise a Snackbar appears and the screen stays
                    // open, so the user can save again.
                    if (statusCode == Constants.ApiStatusCode.Success && result != null) {

                        ApiResult apiResult = (ApiResult) result;
                        Toast.makeText(getActivity(), apiResult.getResultDesc(), Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent();
                        // In event mode the caller gets Result=true, the original event receiver
                        // and the page key "GROUP"; in other modes it gets only RESULT_OK.
                        if (fromWhichfun.equals("InviteGroupEvent")) {

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("Result", true);
                            bundle.putSerializable("EventReceiver", eventReceiver);
                            bundle.putString("GROUP_FRAGMENT_PAGE", "GROUP");
                            intent.putExtras(bundle);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        } else {
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                        getActivity().finish();


                    } else {
                        Snackbar.make(mMainCL, getString(R.string.setting_fail), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    // Exceptions inside the callback are sent to the log service and not rethrown,
                    // so a failure here leaves the activity open.
                    mLogService.postErrorMessage(MainActivity.nick_Name, "ShareSettingFragment->AcceptInviteGroup:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                try {
                    if (progressDialog != null)
                        progressDialog.cancel();
                    // On a transport failure, shows a timeout or generic message through
                    // apiFailExceptionCtrl and then closes the activity.
                    apiFailExceptionCtrl(error);
                    getActivity().finish();
                } catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "ShareSettingFragment->AcceptInviteGroup:", null, ex);
                }
            }
        });
    }

    /**
     * Friend counterpart of AcceptInviteGroup: it calls allowFriendInvite, and in event mode it
     * returns the page key "FRIEND".
     */
    private void AcceptInviteFriend(FriendPayload payload) {
        RelationshipService relationshipService = new RelationshipService(getActivity());

        relationshipService.allowFriendInvite(payload, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {

                    if (progressDialog != null)
                        progressDialog.cancel();

                    // Same success test as the group accept: a matching status code and a non-null
                    // result are both required.
                    if (statusCode == Constants.ApiStatusCode.Success && result != null) {

                        ApiResult apiResult = (ApiResult) result;
                        Toast.makeText(getActivity(), apiResult.getResultDesc(), Toast.LENGTH_SHORT).show();

                        // Because Save replaces the mode with "InviteFriend" when tbcStatus is 2,
                        // this branch runs only when the mode arrived as "InviteFriendEvent" and
                        // tbcStatus was not 2.
                        if (fromWhichfun.equals("InviteFriendEvent")) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("Result", true);
                            bundle.putSerializable("EventReceiver", eventReceiver);
                            bundle.putString("GROUP_FRAGMENT_PAGE", "FRIEND");
                            intent.putExtras(bundle);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                        } else {
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                        getActivity().finish();
                    } else {
                        Snackbar.make(mMainCL, getString(R.string.setting_fail), Snackbar.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "ShareSettingFragment->AcceptInviteFriend:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                try {
                    if (progressDialog != null)
                        progressDialog.cancel();
                    apiFailExceptionCtrl(error);
                    getActivity().finish();
                } catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "ShareSettingFragment->AcceptInviteFriend:", null, ex);
                }
            }
        });
    }

    /**
     * Sends the sharing (and, for groups, relationship) change to the server. After a successful
     * answer it mirrors the change into the local database through an async session. The activity
     * is finished whether or not the server accepted the change.
     */
    private void UpdateSharingAndRelation(final SharingAndRelationUpdatePayload payload) {
        RelationshipService relationshipService = new RelationshipService(getActivity());

        relationshipService.updateSharingAndRelation(payload, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {

                    if (progressDialog != null)
                        progressDialog.cancel();

                    if (statusCode == Constants.ApiStatusCode.Success && result != null) {

                        ApiResult apiResult = (ApiResult) result;
                        Toast.makeText(getActivity(), apiResult.getResultDesc(), Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent();
                        // The caller can recognise this result by the "Action" extra
                        // "updateShareSetting".
                        intent.putExtra("Action", "updateShareSetting");
                        getActivity().setResult(Activity.RESULT_OK, intent);

                        RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(getActivity());
                        // Updates made through the async session are queued rather than awaited,
                        // so finish() below can run before they are written.
                        AsyncSession asyncSession = DBHelper.getInstance(getActivity()).getAsyncSession();
                        // Loads the locally stored settings record for this user pair. It may be
                        // null, and then the JSON update is skipped.
                        FriendShareSetting friendShareSetting = relationshipDaoImpl.getFriendShareSetting(payload.getFromCusID(), payload.getToCusID(), Constants.BaseEnumType.friendShareSetting);

                        //群組資訊修改
                        if (2 == payload.getUpdateType()) {

                            List<GroupUserRel> list = relationshipDaoImpl.getGroupUserRelListByCustId(payload.getFromCusID(), payload.getToCusID());
                            List<com.bririlix.ap5.asushealthcare.BaseEnum> relationshipList = relationshipDaoImpl.getBaseEnumList(Constants.BaseEnumType.groupRelationship, ComFun.getLanguage());
                            // Maps each group relationship value to its text in the current
                            // language, so the rows below can store a readable label.
                            LinkedHashMap<Integer, String> relationShiplhm = new LinkedHashMap<>();

                            if (relationshipList != null) {
                                for (com.bririlix.ap5.asushealthcare.BaseEnum relationship : relationshipList) {
                                    relationShiplhm.put(relationship.getValue(), relationship.getText());
                                }
                            }

                            if (friendShareSetting != null) {
                                // The settings list is stored as JSON text in the local record.
                                friendShareSetting.setJsonData(new Gson().toJson(payload.getShareSettingList()));
                                asyncSession.update(friendShareSetting);
                            }

                            // Every local group-user row for this pair gets the new relationship.
                            // Value 0 (the default entry) stores an empty label; a value missing
                            // from the map stores null, because LinkedHashMap.get returns null.
                            if (list != null && list.size() > 0) {

                                for (GroupUserRel groupUserRel : list) {
                                    groupUserRel.setRelationship(payload.getRelationship());
                                    if (payload.getRelationship() != 0) {

                                        groupUserRel.setRelationshipText(relationShiplhm.get(payload.getRelationship()));
                                    } else {
                                        groupUserRel.setRelationshipText("");
                                    }

                                    asyncSession.update(groupUserRel);
                                }
                            }
                            //家人資訊修改
                        } else if (1 == payload.getUpdateType()) {
                            if (friendShareSetting != null) {
                                friendShareSetting.setJsonData(new Gson().toJson(payload.getShareSettingList()));

                                try {
                                    // In the friend branch a failure to queue the update only
                                    // prints a stack trace. The activity still finishes and the
                                    // server change stands.
                                    asyncSession.update(friendShareSetting);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                            }
                        }

                    } else {
                        // Here a failed answer shows a Toast rather than a Snackbar, because the
                        // activity is closed right after and a Snackbar tied to its layout would
                        // disappear with it.
                        Toast.makeText(getActivity(), getString(R.string.setting_fail), Toast.LENGTH_SHORT).show();
                    }
                    // Runs for both success and a rejected answer. Only an exception thrown above
                    // skips it.
                    getActivity().finish();
                } catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "ShareSettingFragment->UpdateSharingAndRelation:", null, ex);
                }

            }

            @Override
            public void onFailure(Throwable error) {
                try {
                    // Same failure handling as the accept methods: cancel the dialog, report the
                    // error, then close the activity.
                    if (progressDialog != null)
                        progressDialog.cancel();
                    apiFailExceptionCtrl(error);
                    getActivity().finish();
                } catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "ShareSettingFragment->UpdateSharingAndRelation:", null, ex);
                }
            }
        });
    }

    /**
     * Handles the save action item. Other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action save
        switch (item.getItemId()){
            case R.id.action_save:
                // Checks connectivity before anything is sent. When offline no progress dialog is
                // shown and the screen stays open.
                if (ComFun.isNetworkConnected(getActivity())) {
                    Save();
                } else {
                    Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                }
                // Returning true marks the save item as handled even when the network check
                // failed.
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rethrows the error so that a multi-catch can sort it by type. TimeoutException and
     * SocketTimeoutException show a timeout message and are not logged; any other Throwable is
     * logged to the log service and shows the generic failure message.
     */
    private void apiFailExceptionCtrl(Throwable error) {
        try {
            throw error;
        } catch (TimeoutException | SocketTimeoutException e) {
            Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
        } catch (Throwable throwable) {
            mLogService.postErrorMessage(MainActivity.nick_Name, "ShareSettingFragment->UpdateSharingAndRelation:", null, throwable);
            Snackbar.make(mMainCL, getString(R.string.setting_fail), Snackbar.LENGTH_SHORT).show();
        }
    }
}
