/*
 * Binds a list of Group rows into RecyclerView items and decides which labels and buttons each row
 * shows from the group's active, tbc, friend and profile-type states. Rows that share a group ID
 * are expected to be adjacent: the group-name header appears only on the first row of each run.
 * The accept button opens ShareSettingActivity through the owning GroupsFragment. The reject
 * button calls RelationshipService, shows a blocking progress dialog, and on success removes the
 * group and asks MainGroupFriendFragment to reload. Whole-row clicks go through the adapter's own
 * onClick to an OnItemClickListener, and messages appear as Snackbars on the activity's cl_main
 * layout.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.activities.ShareSettingActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.BaseEnum;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.Payloads.GroupPayload;
import com.bririlix.ap5.asushealthcare.fragments.GroupsFragment;
import com.bririlix.ap5.asushealthcare.fragments.MainGroupFriendFragment;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

/**
 * Registered as the click listener of every inflated row view, so one instance handles all
 * whole-row taps.
 */
public class GroupsRecyclerAdapter extends RecyclerView.Adapter<GroupsRecyclerAdapter.ViewHolder> implements View.OnClickListener{
    private final Context mContext;
    private List<Group> items;
    /**
     * Index-aligned with each group's share-setting list; onBindViewHolder copies the text at
     * position i into setting i.
     */
    private List<FriendShareSettingAttribute> attributes;
    /**
     * Passed to ShareSettingActivity on accept; while it is empty, accepting is refused with a
     * refresh hint.
     */
    private List<BaseEnum> relationShipList;
    private OnItemClickListener onItemClickListener;
    private GroupsFragment fragment;
    /**
     * Replaced each time a reject starts; the callbacks cancel whichever dialog was created last.
     */
    private ProgressDialog mProgressDialog;
    private LogService mLogService;
    /**
     * Snackbar anchor looked up once from the hosting activity.
     */
    private CoordinatorLayout mMainCL;

    public GroupsRecyclerAdapter(Context context, List<Group> items, List<FriendShareSettingAttribute> attributes, List<BaseEnum> relationShipList, GroupsFragment fragment) {
        mContext = context;
        this.items = items;
        this.attributes = attributes;
        this.relationShipList = relationShipList;
        this.fragment = fragment;
        mLogService = new LogService();
        // The context is cast to Activity, so constructing with any other Context type throws
        // ClassCastException.
        mMainCL = ((Activity)mContext).findViewById(R.id.cl_main);
    }

    @Override
    public GroupsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_groups_recycler, parent, false);
        // The row's Group is attached as its tag in onBindViewHolder, which is how onClick
        // recovers it.
        view.setOnClickListener(this);
        return new GroupsRecyclerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GroupsRecyclerAdapter.ViewHolder holder, final int  position) {
        final Group group = items.get(position);

        // The loop runs over attributes.size(), so each share-setting list must have at least that
        // many entries or get(i) throws. The group object is changed in place.
        if (group.getShareSetting() != null) {
            for (int i = 0; i < attributes.size(); i++) {
                group.getShareSetting().get(i).setText(attributes.get(i).getText());
            }
        }

        // Line breaks in the name are turned into spaces so the header shows it as a single line.
        holder.tvGroupName.setText(group.getGroupName().replace("\n", " "));
        // A picture path containing the default file name loads the bundled drawable instead of
        // fetching the URL. getPic() must not be null here.
        if (group.getPic().contains("profile-img.jpg")) {
            Glide
                .with(mContext)
                .load(R.drawable.img_profile)
                .error(R.drawable.img_profile)
                .placeholder(R.drawable.img_profile)
                .centerCrop()
                .fitCenter()
                .dontAnimate()
                .into(holder.imgMember);
        } else {
            Glide
                .with(mContext)
                .load(group.getPic())
                .error(R.drawable.img_profile)
                .placeholder(R.drawable.img_profile)
                .centerCrop()
                .fitCenter()
                .dontAnimate()
                .into(holder.imgMember);
        }

        holder.tvMemberName.setText(group.getNickName());

        // The header is hidden when the previous row has the same group ID, compared as strings.
        // For example, IDs A, A, B show the header on rows 0 and 2 and hide it on row 1.
        if (position != 0) {
            Group previousgroup = items.get(position - 1);
            if (previousgroup.getGroupID().toString().equals(group.getGroupID().toString())) {
                holder.llGroupNameClass.setVisibility(View.GONE);
            } else {
                holder.llGroupNameClass.setVisibility(View.VISIBLE);
            }
        } else {
            holder.llGroupNameClass.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind because holders are recycled, so each one captures
        // the group currently bound.
        holder.ibAddFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onGroupItemClick(group);
            }
        });

        // Active and tbc status both 2: shows the invited label with accept and reject buttons and
        // hides the relationship label and add-friend button.
        if (group.getActiveStatus() == 2 && group.getTbcStatus() == 2) {
            holder.tvMemberRelationship.setVisibility(View.GONE);
            holder.tvInvited.setVisibility(View.VISIBLE);
            holder.tvInviting.setVisibility(View.GONE);
            holder.ibReject.setVisibility(View.VISIBLE);
            holder.ibAdd.setVisibility(View.VISIBLE);
            holder.ibAddFriend.setVisibility(View.GONE);
            // Bundles the group, the "InviteGroup" marker and the relationship list. The activity
            // is started from the fragment, so its result returns to the fragment with request
            // code 0.
            holder.ibAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("GROUP", group);
                    bundle.putSerializable("INVITE", "InviteGroup");
                    bundle.putSerializable("RELATIONSHIP", (Serializable) relationShipList);
                    intent.putExtras(bundle);
                    intent.setClass(mContext, ShareSettingActivity.class);
                    if (relationShipList.size() > 0) {
                        fragment.startActivityForResult(intent, 0);
                    } else {
                        Snackbar.make(mMainCL, mContext.getString(R.string.data_incomplete_drop_down_to_refresh), Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
            holder.ibReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a connection, no payload is built and only a network-status Snackbar
                    // is shown.
                    if (ComFun.isNetworkConnected(mContext)){
                        GroupPayload groupPayload = new GroupPayload();
                        // The request goes from the signed-in customer (MainActivity.cusID) to the
                        // customer stored on this group row.
                        groupPayload.setFromCusID(MainActivity.cusID);
                        groupPayload.setToCusID(group.getCusID().toString());
                        groupPayload.setGroupID(group.getGroupID());
                        groupPayload.setLang(ComFun.getLanguage());
                        // Shown before the request starts and cancelled first thing in both
                        // callbacks. Because it is not cancelable, the user cannot dismiss it
                        // while the request runs.
                        ProgressingDialog();
                        RelationshipService relationshipService = new RelationshipService(mContext);
                        relationshipService.rejectGroupInvite(groupPayload, new BaseService.ServiceCallBack() {
                            @Override
                            public void onSuccess(int statusCode, Headers headers, Object result) {
                                try{
                                    if(mProgressDialog != null)
                                        mProgressDialog.cancel();
                                    // Both a success HTTP status and a non-null body are required.
                                    // The server's description is then shown whatever the result
                                    // code, but only a success result code removes the row.
                                    if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                                        ApiResult apiResult = (ApiResult) result;
                                        Snackbar.make(mMainCL, apiResult.getResultDesc(), Snackbar.LENGTH_SHORT).show();
                                        if (apiResult.getResultCode() == Constants.ApiResultCode.Success) {
                                            // The group is taken out of the shared list, and the
                                            // screen is rebuilt by the refresh of the
                                            // MainGroupFriendFragment in main_layout. That cast
                                            // assumes the context is MainActivity; any exception
                                            // raised here is caught and logged below.
                                            items.remove(group);
                                            ((MainGroupFriendFragment) ((MainActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.main_layout)).refreshGroupsAndFriendsData(true);
                                        }
                                    } else {
                                        Snackbar.make(mMainCL, mContext.getString(R.string.reject_fail), Snackbar.LENGTH_SHORT).show();
                                    }
                                }catch(Exception ccEx){
                                    // Errors while handling the response are logged with the
                                    // user's nickname instead of being propagated to the caller.
                                    mLogService.postErrorMessage(MainActivity.nick_Name, "GroupsRecyclerAdapter:", null, ccEx);
                                }
                            }

                            @Override
                            public void onFailure(Throwable e) {
                                if(mProgressDialog != null)
                                    mProgressDialog.cancel();
                                try {
                                    // Rethrowing sorts the failure by type. Timeouts only show the
                                    // timeout message; every other Throwable is logged and shown
                                    // as a reject failure.
                                    throw e;
                                } catch (TimeoutException | SocketTimeoutException e1) {
                                    Snackbar.make(mMainCL, mContext.getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                                } catch (Throwable throwable) {
                                    mLogService.postErrorMessage(MainActivity.nick_Name, "GroupsRecyclerAdapter:", null, throwable);
                                    Snackbar.make(mMainCL, mContext.getString(R.string.reject_fail), Snackbar.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }else {
                        Snackbar.make(mMainCL, mContext.getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (group.getActiveStatus() == 2 && group.getTbcStatus() == 1) {
            holder.tvMemberRelationship.setVisibility(View.GONE);
            holder.tvInvited.setVisibility(View.GONE);
            holder.ibReject.setVisibility(View.GONE);
            holder.ibAdd.setVisibility(View.GONE);
            holder.ibAddFriend.setVisibility(View.GONE);
            holder.tvInviting.setVisibility(View.VISIBLE);

            // Friend state 0 or 2 brings the relationship label back with the not-friend text,
            // unless profile type is 2, which keeps it hidden.
            if (group.getFriendActiveState() == 0 || group.getFriendActiveState() == 2) {
                holder.tvMemberRelationship.setVisibility(View.VISIBLE);
                if (group.getProfileType() == 2) {
                    holder.tvMemberRelationship.setVisibility(View.GONE);
                } else {
                    holder.tvMemberRelationship.setText(mContext.getString(R.string.not_be_friend));
                }
            }
        } else if (group.getActiveStatus() == 1) {
            // Active status 1 shows the relationship text from the group, with no invite labels or
            // accept/reject buttons.
            holder.tvMemberRelationship.setText(group.getRelationship_text());
            holder.tvMemberRelationship.setVisibility(View.VISIBLE);
            holder.tvInvited.setVisibility(View.GONE);
            holder.tvInviting.setVisibility(View.GONE);
            holder.ibReject.setVisibility(View.GONE);
            holder.ibAdd.setVisibility(View.GONE);
            holder.ibAddFriend.setVisibility(View.GONE);
            // Friend states 0 and 2 both switch the label to the not-friend text (or hide it for
            // profile type 2), but only state 0 offers the add-friend button.
            if (group.getFriendActiveState() == 0 || group.getFriendActiveState() == 2) {
                if (group.getFriendActiveState() == 0) {
                    holder.ibAddFriend.setVisibility(View.VISIBLE);
                }
                if (group.getProfileType() == 2) {
                    holder.tvMemberRelationship.setVisibility(View.GONE);
                } else {
                    holder.tvMemberRelationship.setText(mContext.getString(R.string.not_be_friend));
                }
            }
        }

        // Applied after the status branches, so profile type 2 always ends with every invite label
        // and action button hidden, whichever branch ran.
        if (group.getProfileType() == 2) {
            holder.tvInvited.setVisibility(View.GONE);
            holder.tvInviting.setVisibility(View.GONE);
            holder.ibReject.setVisibility(View.GONE);
            holder.ibAdd.setVisibility(View.GONE);
            holder.ibAddFriend.setVisibility(View.GONE);
        }

        // Read back by onClick when the whole row is tapped.
        holder.itemView.setTag(group);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the child view lookups once per inflated row so binding does not search the layout
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView imgMember;
        public TextView tvMemberRelationship, tvMemberName, tvGroupName;
        public LinearLayout llGroupNameClass;
        public TextView tvInvited, tvInviting;
        public ImageButton ibAdd, ibReject, ibAddFriend;

        public ViewHolder(View itemView) {
            super(itemView);
            imgMember = itemView.findViewById(R.id.member_image);
            tvMemberRelationship = itemView.findViewById(R.id.member_relationship);
            tvMemberName = itemView.findViewById(R.id.member_name);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
            llGroupNameClass = itemView.findViewById(R.id.group_name_class);
            tvInvited = itemView.findViewById(R.id.tv_invited);
            tvInviting = itemView.findViewById(R.id.tv_inviting);
            ibAdd = itemView.findViewById(R.id.ib_add);
            ibReject = itemView.findViewById(R.id.ib_reject);
            ibAddFriend = itemView.findViewById(R.id.ib_add_friend);
        }
    }


    @Override
    public void onClick(final View v) {
        // The listener must be set through setOnItemClickListener before any row is tapped. The
        // tag is the Group set during the last bind of this view.
        onItemClickListener.onItemClick(v, (Group) v.getTag());
    }

    public interface OnItemClickListener{
        void onItemClick(View view, Group group);
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 打開loading畫面
     */
    private void ProgressingDialog() {
        // A new dialog is created on every call rather than reusing the previous one.
        this.mProgressDialog = new ProgressDialog(mContext);
        this.mProgressDialog.setMessage(mContext.getString(R.string.processing));
        this.mProgressDialog.setCancelable(false);
        this.mProgressDialog.show();
    }
}
