/*
 * Dialog fragment that shows either groups or devices in a single-column list for the dashboard
 * and reports the user's pick through RecyclerDialogListener. newInstance stores the list, the
 * currently checked item and a "GROUPS" or "DEVICES" mode in the arguments; onCreate reads them
 * back, and onCreateDialog builds the adapter for that mode. Picking a group can instead open
 * AddGrouopMemberActivity with invitation data, or show a toast when an invitation is already
 * pending. onResume sizes and centres the window each time the fragment resumes.
 */
package com.bririlix.ap5.asushealthcare.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.AddGrouopMemberActivity;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.AsusFriend;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Friend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.ViewModel.FriendViewModel;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.RelativeBasicDataViewModel;
import com.bririlix.ap5.asushealthcare.recycleradapters.DevicesForDashboardRecyclerAdapter;
import com.bririlix.ap5.asushealthcare.recycleradapters.GroupsForDashboardRecyclerAdapter;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;
import com.bririlix.ap5.asushealthcare.services.UserProfileService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DashboardDialogUtility extends DialogFragment {
    /**
     * Raw list passed to whichever adapter the mode selects, so its element type must suit that
     * adapter.
     */
    private List items;
    private Context mContext;
    /**
     * These keys are shared by newInstance and onCreate; renaming one side alone would lose the
     * value.
     */
    private static  String bundlekey="ITEMS";
    private  static String FromWhichComponent_Key="FROMWHICHCOMPONENT";
    /**
     * Holds a Group in GROUPS mode and a DeviceProfile in DEVICES mode, and each adapter receives
     * it as the current selection.
     */
    private Object checkItem;

    /**
     * Must be set before an item can finish the dialog, because both selection paths call it
     * directly.
     */
    private RecyclerDialogListener recyclerDialogListener;
    private String fromWhichComponent;

    public static DashboardDialogUtility newInstance(Context context, List items,Object checkItem, String fromWhichComponent) {
        Bundle args = new Bundle();
        args.putSerializable(bundlekey,(Serializable) items);
        // The cast makes a checkItem of the wrong type fail here with ClassCastException; for any
        // other mode nothing is stored and onCreate reads null.
        if("GROUPS".equals(fromWhichComponent)){
            args.putSerializable("Checked", (Group) checkItem);
        }else if("DEVICES".equals(fromWhichComponent)){
            args.putSerializable("Checked", (DeviceProfile) checkItem);
        }
        // Stored through putSerializable but read back with getString, which works because a
        // String is both.
        args.putSerializable(FromWhichComponent_Key,fromWhichComponent);
        DashboardDialogUtility fragment = new DashboardDialogUtility();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnRecyclerDialogListener(
            RecyclerDialogListener recyclerDialogListener) {
        this.recyclerDialogListener = recyclerDialogListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if( getArguments() != null ){
            items =(List) getArguments().get(bundlekey);
            checkItem=getArguments().get("Checked");
            fromWhichComponent=getArguments().getString(FromWhichComponent_Key);
        }
    }

    //dialog 寬度設為螢幕的 90%，置中顯示
    @Override
    public void onResume() {
        super.onResume();

        // For example, a 1080-pixel-wide screen gives a 972-pixel dialog; the cast truncates any
        // fraction.
        int width = (int)(getResources().getDisplayMetrics().widthPixels * 0.9);

        Window window = getDialog().getWindow();
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        super.onCreateDialog(savedInstanceState);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_content_recyclerview, null);


            final RecyclerView mRecyclerView = (RecyclerView)view.findViewById(R.id.recycleView);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(),1));

            builder.setView(view);

            // The dialog is created before any adapter is attached; the view is already set, so
            // adapters added below still show in it.
            final Dialog dialog = builder.create();
            // The custom background is applied only on API 21 and above; older versions keep the
            // default window background.
            if (Build.VERSION.SDK_INT >= 21) {
                dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.corner2));
            }
            // Any mode other than GROUPS or DEVICES leaves the list without an adapter, so the
            // dialog shows empty.
            if("GROUPS".equals(fromWhichComponent)){
                GroupsForDashboardRecyclerAdapter mDashboardRecyclerAdapter = new GroupsForDashboardRecyclerAdapter(getActivity(), items, (Group) checkItem);
                mRecyclerView.setAdapter(mDashboardRecyclerAdapter);

                if (mRecyclerView != null) {
                    mRecyclerView.setAdapter(mDashboardRecyclerAdapter);
                    mDashboardRecyclerAdapter.notifyDataSetChanged();
                }
                mDashboardRecyclerAdapter.setOnItemClickListener(new GroupsForDashboardRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, Group item) {
                        // Four cases return the group at once: the current user's own entry, the
                        // group named by the friend string, friend state 1, or profile type 2.
                        if(MainActivity.cusID.equals(item.getCusID()) ||
                                getString(R.string.dashboardPage_friend).equals(item.getGroupName()) ||
                                //已經是好友
                                item.getFriendActiveState() == 1 ||
                                //在我分享給他的群組列表
                                item.getProfileType() == 2 )
                        {
                            //目前選的群組
                            Intent intent = new Intent();
                            intent.putExtra("GroupMember", (Group)itemView.getTag());
                            recyclerDialogListener.onFinishDialog(item);
                            dismiss();
                        }else if(item.getFriendActiveState()==0) {
                            //還不是好友
                            UserProfileService userProfileService = new UserProfileService(getActivity());
                            // State 0 means not yet friends: relation data and the friend list are
                            // loaded through the DAO to prepare the invitation screen.
                            RelationshipService relationshipService =new RelationshipService(getActivity());
                            RelationshipDaoImpl rsDAO = new RelationshipDaoImpl(getActivity());
                            LoginData loginData=LoginData.getInstance(getActivity());
                            final UserProfile userProfile = loginData.getLoginUserProfile();
                            // Relation data is fetched for the logged-in user's profile, while the
                            // friend list below is fetched for MainActivity.cusID.
                            final RelativeBasicDataViewModel relativeBasicData = userProfileService.getRelativeBasicDataNew(userProfile.getCusID(),rsDAO);
                            ApiResult<FriendViewModel> result = relationshipService.getFriendInfos(MainActivity.cusID,rsDAO);
                            final FriendViewModel friendListResult;

                            friendListResult = result.getResultData();

                            //如果有好友
                            if(relativeBasicData != null && friendListResult.getUserFriends() != null &&
                                    friendListResult.getFriendShareSettingAttributes().size()>0) {
                                // Reached only with relation data, a friend list and at least one
                                // share setting; otherwise the click does nothing and the dialog
                                // stays open.
                                List<Friend> friendList = friendListResult.getUserFriends();

                                //從相關數據中找出目前的搜尋的可邀請好友
                                RelativeBasicDataViewModel tmpR = new RelativeBasicDataViewModel();

                                tmpR.setRelationShips(relativeBasicData.getRelationShips());

                                // Keeps only candidates whose cusID matches no existing friend,
                                // compared as strings; for example, candidates A, B and C with
                                // friend B leave A and C.
                                List<AsusFriend> tmpA = new ArrayList<>();
                                if(relativeBasicData.getAsusFriendsForFriend() != null) {
                                    for (int i = 0; i < relativeBasicData.getAsusFriendsForFriend().size(); i++) {
                                        // isFriend starts false for each candidate, and the break
                                        // on the first match leaves it true.
                                        boolean isFriend = false;
                                        for (int j = 0; j < friendList.size(); j++) {
                                            if ((((AsusFriend) relativeBasicData.getAsusFriendsForFriend().get(i)).getCusID().toString()).equals(friendList.get(j).getCusID().toString())) {
                                                isFriend = true;
                                                break;
                                            } else {
                                                isFriend = false;
                                            }
                                        }
                                        if (!isFriend) {
                                            tmpA.add(relativeBasicData.getAsusFriendsForFriend().get(i));
                                        }
                                    }
                                }
                                // tmpR carries the original relationships but only the filtered
                                // list of invitable candidates.
                                tmpR.setAsusFriendsForFriend(tmpA);

                                // The clicked group's cusID, nickname and login are copied into an
                                // AsusFriend, which is passed to the next screen as the selected
                                // member.
                                AsusFriend selectedAsusFriend = new AsusFriend();

                                selectedAsusFriend.setCusID(item.getCusID());
                                selectedAsusFriend.setNickName(item.getNickName());
                                selectedAsusFriend.setLogin(item.getLogin());
                                Intent intent = new Intent();
                                intent.putExtra("SELECTED_ASUS_MEMBER", selectedAsusFriend);

                                intent.putExtra("RELATIVEBASICDATA", tmpR);
                                // Marks the launch source as "DASHBOARD" for the started activity.
                                intent.putExtra("FromWhereFragment", "DASHBOARD");

                                // The cast requires the share-setting list to be Serializable at
                                // runtime for putExtra to accept it.
                                intent.putExtra("FRIENDSHARESETTINGATTRIBUTE", (Serializable) friendListResult.getFriendShareSettingAttributes());
                                intent.setClass(getActivity(), AddGrouopMemberActivity.class);
                                startActivity(intent);
                                // The dialog closes after starting the activity, and the listener
                                // is not called on this path.
                                dismiss();
                            }
                        }else if(item.getFriendActiveState()==2){
                            // State 2: an invitation is already pending, so the dialog closes and
                            // a toast says so without calling the listener.
                            dismiss();
                            Toast.makeText(getActivity(),getString(R.string.already_inviting_friend),Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }else if("DEVICES".equals(fromWhichComponent)) {

                // In device mode every click returns the device straight to the listener and
                // closes the dialog.
                final DevicesForDashboardRecyclerAdapter mDeviceIntoRecyclerAdapter = new DevicesForDashboardRecyclerAdapter(getActivity(), items, (DeviceProfile) checkItem);
                mRecyclerView.setAdapter(mDeviceIntoRecyclerAdapter);
                if (mRecyclerView != null) {
                    mRecyclerView.setAdapter(mDeviceIntoRecyclerAdapter);
                    mDeviceIntoRecyclerAdapter.notifyDataSetChanged();
                }
                builder.setView(view);

                mDeviceIntoRecyclerAdapter.setOnItemClickListener(new DevicesForDashboardRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, DeviceProfile item) {
                        recyclerDialogListener.onFinishDialog(item);
                        dismiss();
                    }
                });
            }

        // Posted so it runs after the list has been laid out; clearing both flags lets the window
        // take focus and show the soft keyboard.
        mRecyclerView.post(new Runnable() {
            @Override public void run() {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            } });
        return dialog;

    }

    /**
     * Receives a Group or a DeviceProfile, depending on the mode the dialog was built with.
     */
    public interface RecyclerDialogListener {
        void onFinishDialog(Object item);
    }
}
