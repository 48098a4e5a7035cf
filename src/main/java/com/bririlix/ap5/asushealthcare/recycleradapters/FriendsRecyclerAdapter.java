/*
 * Renders the friend list, choosing each row's controls from the friend's active and
 * to-be-confirmed status codes, and handles the add and reject actions on pending invitations. Row
 * taps go to a listener set through setOnItemClickListener, which must be set before any tap
 * because onClick calls it without a null check. Add opens ShareSettingActivity through the
 * fragment for a result. Reject posts to RelationshipService behind a modal progress dialog and,
 * on success, removes the friend and asks MainGroupFriendFragment to reload groups and friends.
 * The context must be an Activity, and a MainActivity for the reject success path.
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
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.activities.ShareSettingActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Friend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;
import com.bririlix.ap5.asushealthcare.entities.Payloads.FriendPayload;
import com.bririlix.ap5.asushealthcare.fragments.FriendsFragment;
import com.bririlix.ap5.asushealthcare.fragments.MainGroupFriendFragment;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

public class FriendsRecyclerAdapter extends RecyclerView.Adapter<FriendsRecyclerAdapter.ViewHolder> implements View.OnClickListener {

    // Attributes
    private List<Friend> items;
    /**
     * Null until setOnItemClickListener is called; every row tap dereferences it.
     */
    private OnItemClickListener onItemClickListener;
    private final Context mContext;
    private FriendsFragment fragment;
    /**
     * Supplies display text that is copied by index into each friend's share setting entries
     * during bind.
     */
    private List<FriendShareSettingAttribute> attributes;

    private LogService mLogService;
    private CoordinatorLayout mMainCL;
    /**
     * Holds the dialog of the latest reject request; both service callbacks cancel it.
     */
    private ProgressDialog mProgressDialog;

    // Constructor
    public FriendsRecyclerAdapter(Context context, List<Friend> items, List<FriendShareSettingAttribute> attributes,FriendsFragment fragment) {
        // set context of the application
        mContext = context;

        // set items
        this.items = items == null ? new ArrayList<Friend>() : items;

        // A null list becomes empty, so the copy loop in bind runs zero times.
        this.attributes =  attributes == null? new ArrayList<FriendShareSettingAttribute>() : attributes;

        this.fragment = fragment;

        mLogService = new LogService();
        // Looked up once here; every Snackbar in this adapter is anchored to this layout.
        mMainCL = (CoordinatorLayout) ((Activity)mContext).findViewById(R.id.cl_main);

    }

    /**
     * Every row shares this adapter as its click listener; the row's friend is recovered later
     * from the tag set in bind.
     */
    @Override
    public FriendsRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the custom layout
        View courseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friends_recycler, parent, false);

        // add click event
        courseView.setOnClickListener(this);

        // return a new holder instance
        FriendsRecyclerAdapter.ViewHolder viewHolder = new FriendsRecyclerAdapter.ViewHolder(courseView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final FriendsRecyclerAdapter.ViewHolder holder, final int position) {
        // populate the item on these respective views
        final Friend friend = items.get(position);

        // Copies attribute text by index, so the share setting list must hold at least as many
        // entries as attributes; with 3 attributes the first 3 settings get their text.
        if(friend.getShareSetting() != null)
        {
            for (int i = 0; i < attributes.size(); i++) {
                friend.getShareSetting().get(i).setText(attributes.get(i).getText());
            }
        }
        // Any picture path containing the default image name shows the bundled profile drawable
        // without fetching; other paths load the URL, with the same drawable as placeholder and
        // error image.
        if (friend.getPic().contains("profile-img.jpg")) {
            Glide.with(mContext).load(R.drawable.img_profile)
                    .error(R.drawable.img_profile)
                    .placeholder(R.drawable.img_profile)
                    .centerCrop()
                    .fitCenter()
                    .dontAnimate()
                    .into(holder.imgFriend);
        }
        else
            Glide.with(mContext).load(friend.getPic())
                    .error(R.drawable.img_profile)
                    .placeholder(R.drawable.img_profile)
                    .centerCrop()
                    .fitCenter()
                    .dontAnimate()
                    .into(holder.imgFriend);

        holder.tvFriendName.setText(friend.getNickName());

        //ToBeConfirmed

        if (friend.getActiveStatus() == 2 && friend.getTbcStatus() == 2){
            // Active status 2 with TBC status 2 shows the invited label and both the add and
            // reject buttons, hiding the relationship and inviting labels.
            holder.tvFriendRelationship.setVisibility(View.GONE);
            holder.tvInvited.setVisibility(View.VISIBLE);
            holder.ibReject.setVisibility(View.VISIBLE);
            holder.ibAdd.setVisibility(View.VISIBLE);
            holder.tvInviting.setVisibility(View.GONE);

            // Listeners are attached on each bind because holders are recycled; a new bind
            // replaces the earlier listener with one capturing the current friend.
            holder.ibAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Passes the whole friend as a Serializable, plus an INVITE marker that the
                    // share setting screen receives in its extras.
                    bundle.putSerializable("FRIEND",friend);
                    bundle.putSerializable("INVITE","InviteFriend");

                    intent.putExtras(bundle);
                    intent.setClass(mContext,ShareSettingActivity.class);
                    // Started from the fragment, so the result with request code 0 comes back to
                    // that fragment.
                    fragment.startActivityForResult(intent,0);
                }
            });

            holder.ibReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When offline, no request is sent and only the network status message is
                    // shown.
                    if (ComFun.isNetworkConnected(mContext)) {

                        FriendPayload friendPayload = new FriendPayload();
                        // The request goes from the signed-in user's static ID to this friend's ID
                        // as a string.
                        friendPayload.setFromCusID(MainActivity.cusID);
                        friendPayload.setToCusID(friend.getCusID().toString());

                        // The dialog is not cancelable, so the screen stays blocked until one of
                        // the callbacks cancels it.
                        ProgressingDialog();
                        RelationshipService relationshipService = new RelationshipService(mContext);

                        relationshipService.rejecFriendInvite(friendPayload, new BaseService.ServiceCallBack() {
                            @Override
                            public void onSuccess(int statusCode, Headers headers, Object result) {
                                try {
                                    // The dialog is closed first so it goes away even if a later
                                    // step throws.
                                    if (mProgressDialog != null)
                                        mProgressDialog.cancel();

                                    // The server's description is shown for any successful
                                    // response with a body, but the friend is removed only when
                                    // the result code also reports success.
                                    if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                                        ApiResult apiResult = (ApiResult) result;
                                        Snackbar.make(mMainCL,apiResult.getResultDesc(),Snackbar.LENGTH_SHORT).show();
                                        if (apiResult.getResultCode() == Constants.ApiResultCode.Success) {
                                            // Removes by object identity from the list given to
                                            // the constructor, unless that list was null.
                                            items.remove(friend);

                                            // This local shadows the fragment field; the casts
                                            // require MainActivity to host a
                                            // MainGroupFriendFragment in main_layout.
                                            MainGroupFriendFragment fragment = (MainGroupFriendFragment)((MainActivity) mContext).getSupportFragmentManager().findFragmentById(R.id.main_layout);
                                            fragment.refreshGroupsAndFriendsData(true);

                                        }
                                    } else {
                                        Snackbar.make(mMainCL, mContext.getString(R.string.reject_fail), Snackbar.LENGTH_SHORT).show();
                                    }
                                } catch (Exception ex) {
                                    // Exceptions while handling the response are logged, not shown
                                    // to the user.
                                    mLogService.postErrorMessage(MainActivity.nick_Name, "FriendsRecyclerAdapter:", null, ex);
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                if (mProgressDialog != null)
                                    mProgressDialog.cancel();

                                try {
                                    // Rethrowing lets the catch clauses sort by type: timeouts
                                    // show the timeout message without logging, while any other
                                    // error is logged and shown as a reject failure.
                                    throw error;
                                } catch (TimeoutException | SocketTimeoutException e) {
                                    Snackbar.make(mMainCL, mContext.getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                                } catch (Throwable throwable) {
                                    mLogService.postErrorMessage(MainActivity.nick_Name, "FriendsRecyclerAdapter:", null, throwable);
                                    Snackbar.make(mMainCL, mContext.getString(R.string.reject_fail), Snackbar.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        Snackbar.make(mMainCL, mContext.getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                    }

                }
            });

        }
        else if(friend.getActiveStatus() == 2 && friend.getTbcStatus() == 1){

            // Active status 2 with TBC status 1 shows only the inviting label.
            holder.tvFriendRelationship.setVisibility(View.GONE);
            holder.tvInvited.setVisibility(View.GONE);
            holder.ibReject.setVisibility(View.GONE);
            holder.ibAdd.setVisibility(View.GONE);
            holder.tvInviting.setVisibility(View.VISIBLE);
        }
        else if(friend.getActiveStatus() == 1){
            // Active status 1 shows the friend relationship label alone. Any other status
            // combination changes no visibility, so the row keeps whatever its holder showed for
            // its previous item.
            holder.tvFriendRelationship.setText(mContext.getString(R.string.friend_relationship));
            holder.tvFriendRelationship.setVisibility(View.VISIBLE);
            holder.tvInvited.setVisibility(View.GONE);
            holder.ibReject.setVisibility(View.GONE);
            holder.ibAdd.setVisibility(View.GONE);
            holder.tvInviting.setVisibility(View.GONE);

        }

        // set data object to tag for later use
        holder.itemView.setTag(friend);
    }

    @Override
    public int getItemCount() {
        // return the number of list items to display
        return items.size();
    }

    /**
     * Reads the friend from the tag that bind stored on the tapped row.
     */
    @Override
    public void onClick(View v) {
        // trigger click event
        onItemClickListener.onItemClick(v, (Friend) v.getTag());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Creates and shows a new dialog on each call, replacing the field's reference to any earlier
     * one.
     */
    private void ProgressingDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.processing));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, Friend friend);
    }

    /**
     * Looks up the row's child views once per holder so binds don't repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView imgFriend;
        public TextView tvFriendRelationship;
        public TextView tvFriendName;
        public TextView tvInvited;
        public ImageButton ibAdd;
        public ImageButton ibReject;
        public TextView tvInviting;

        public ViewHolder(View itemView) {
            super(itemView);

            imgFriend = (CircleImageView) itemView.findViewById(R.id.friend_image);
            tvFriendRelationship = (TextView) itemView.findViewById(R.id.friend_relationship);
            tvFriendName = (TextView) itemView.findViewById(R.id.friend_name);
            tvInvited = (TextView) itemView.findViewById(R.id.tv_invited);
            tvInviting = (TextView) itemView.findViewById(R.id.tv_inviting);
            ibAdd = (ImageButton) itemView.findViewById(R.id.ib_add);
            ibReject = (ImageButton) itemView.findViewById(R.id.ib_reject);

        }
    }

}
