/*
 * Shows a paged list of events in a RecyclerView, with a trailing loading row, and handles the
 * agree button on invite events. The constructor attaches a scroll listener that calls the
 * registered OnLoadMoreListener once the list reaches its end and sets isLoading, which adds the
 * footer row; the owner calls setLoaded when the next page is in. Tapping agree routes the event,
 * by its code, to one of four invite handlers. Each handler shows a modal progress dialog and
 * calls RelationshipService. Depending on the reply it either opens ShareSettingActivity through
 * the fragment, or removes the event from the cached JSON, refreshes the fragment and asks the
 * server to hide it. The handlers share clickIndex and mProgressDialog, which are set before the
 * request and read in its callback.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.activities.ShareSettingActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.EventDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.BaseEnum;
import com.bririlix.ap5.asushealthcare.entities.Event.Event;
import com.bririlix.ap5.asushealthcare.entities.Event.EventReceiver;
import com.bririlix.ap5.asushealthcare.entities.Event.EventViewModel;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Friend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.Payloads.CaregiverPayload;
import com.bririlix.ap5.asushealthcare.entities.Payloads.DeviceManagerPayload;
import com.bririlix.ap5.asushealthcare.entities.Payloads.FriendPayload;
import com.bririlix.ap5.asushealthcare.entities.Payloads.GroupPayload;
import com.bririlix.ap5.asushealthcare.fragments.EventFragment;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.EventService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;
import com.bririlix.ap5.asushealthcare.uiwidget.CustomCircleImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import de.greenrobot.dao.async.AsyncSession;

import java.io.Serializable;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

/**
 * Custom RecyclerView adapter for Event
 */

public class EventRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holder for a normal event row, caching the views of item_event_recycler; cbHide is private
     * but still reachable from the enclosing adapter because it is a nested class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public CustomCircleImageView imgFriend;
        public TextView tvEventMessage;
        public TextView tvEventTime;
        public ImageButton btnAgree;
        private CheckBox cbHide;

        public ViewHolder(View itemView) {
            super(itemView);

            imgFriend = (CustomCircleImageView)itemView.findViewById(R.id.friend_image);
            tvEventMessage = (TextView)itemView.findViewById(R.id.tv_event_message);
            tvEventTime =  (TextView)itemView.findViewById(R.id.tv_event_time);
            btnAgree = (ImageButton)itemView.findViewById(R.id.btn_event_agree);
            cbHide = (CheckBox)itemView.findViewById(R.id.cb_hide);
        }
    }

    /**
     * Holder for the footer row appended while isLoading is true; its spinner is hidden when it
     * sits at position 0.
     */
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar)itemView.findViewById(R.id.pb_loading);
        }
    }

    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder; any other
     * code would make onCreateViewHolder return null.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private Context mContext;
    /**
     * Raw list whose elements are cast to Event in onBindViewHolder, so it must hold only Event
     * objects; replaced wholesale by updateEventList.
     */
    private List items;
    /**
     * Passed on as the RELATIONSHIP extra in allowGroupInvite, where it is cast to Serializable,
     * so the list implementation supplied here must be serializable.
     */
    private List relationships;
    private EventFragment fragment;
    private LogService mLogService;
    /**
     * Holds only the most recent dialog from ProgressingDialog; every service callback cancels
     * whatever this field points to.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Adapter position of the last tapped agree button, captured at click time and read later
     * inside asynchronous callbacks, so a second tap before a reply arrives replaces it.
     */
    private int clickIndex;
    /**
     * Anchor view for every Snackbar in this adapter, looked up in the hosting activity's layout.
     */
    private CoordinatorLayout mMainCL;
    private int previousItemCount = 0;

    public EventRecyclerAdapter(Context context, List<Event> events, List<BaseEnum> relationShips, EventFragment fragment, RecyclerView recyclerView) {
        this.mContext = context;
        this.items = events;
        this.relationships = relationShips;
        this.fragment = fragment;
        this.mLogService = new LogService();
        // The context must be an Activity whose layout contains cl_main, or this cast or the later
        // Snackbar calls fail.
        mMainCL = (CoordinatorLayout)((Activity) mContext).findViewById(R.id.cl_main);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Assumes the RecyclerView uses a LinearLayoutManager; any other layout manager
                // throws ClassCastException on the first scroll.
                LinearLayoutManager llm = (LinearLayoutManager)recyclerView.getLayoutManager();

                totalItemCount = llm.getItemCount();
                int visibleItemCount = llm.getChildCount();
                lastVisibleItem = llm.findLastVisibleItemPosition();

                // Triggers when no load is running and either the last adapter position is
                // visible, has changed since the previous callback and the user is scrolling down,
                // or the list cannot scroll further down. Example: 20 items, last visible 19,
                // lastItem 18, dy 5 gives 20 == 19 + 1 and 19 != 18, so it fires. Because
                // isLoading is false here, totalItemCount equals items.size() with no footer.
                if(!isLoading &&
                        ((totalItemCount == (lastVisibleItem + 1) && lastVisibleItem != lastItem && dy > 0)
                                || !recyclerView.canScrollVertically(1))) {

                    if(mOnLoadMoreListener != null) {
                        mOnLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so further triggers stay blocked
                    // until setLoaded is called; it also makes getItemCount report the footer,
                    // though no notify call is made here.
                    isLoading = true;
                }

                // Remembering the position stops later scroll callbacks at the same last row from
                // satisfying the first branch again.
                lastItem = lastVisibleItem;
            }
        });
    }

    private OnLoadMoreListener mOnLoadMoreListener;
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * Starts true, so a footer row is counted and scroll loading stays off until the owner first
     * calls setLoaded.
     */
    private boolean isLoading = true;
    private int visibleThreshold = 1;
    /**
     * Last visible position seen by the previous scroll callback, compared against the current one
     * in the trigger condition.
     */
    private int lastItem = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null if viewType matches neither known code.
        RecyclerView.ViewHolder result = null;

        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_event_recycler, parent, false);
            result = new ViewHolder(view);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            result = new LoadingViewHolder(view);
        }

        return result;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The holder class, chosen earlier by getItemViewType, decides whether this is an event
        // row or the footer.
        if (holder instanceof ViewHolder) {
            final Event event = (Event) items.get(position);

            ViewHolder vh = (ViewHolder) holder;

            // Event type 5 gets a warning icon filled with its type colour and no border, and no
            // agree listener is attached in this branch.
            if(event.getEventType()==5) {
                vh.imgFriend.setBorderColor(ContextCompat.getColor(mContext, event.getEventTypeColor()));
                vh.imgFriend.setBorderWidth(0);
                vh.imgFriend.setFillColor(ContextCompat.getColor(mContext, event.getEventTypeColor()));
                vh.imgFriend.setImageResource(R.drawable.ic_warning);
            } else {
                vh.imgFriend.setBorderWidth(6);
                vh.imgFriend.setBorderColor(ContextCompat.getColor(mContext, event.getEventTypeColor()));
                // A picture path containing profile-img.jpg loads the bundled profile drawable
                // instead of a remote URL; other paths are loaded with that drawable as
                // placeholder and error image.
                if (event.getSourceUserProfile().getPic().contains("profile-img.jpg")){
                    Glide.with(mContext)
                            .load(R.drawable.img_profile)
                            .error(R.drawable.img_profile)
                            .placeholder(R.drawable.img_profile)
                            .centerCrop()
                            .fitCenter()
                            .dontAnimate()
                            .into(vh.imgFriend);
                } else {
                    Glide.with(mContext).load(event.getSourceUserProfile().getPic())
                            .error(R.drawable.img_profile)
                            .placeholder(R.drawable.img_profile)
                            .centerCrop()
                            .fitCenter()
                            .dontAnimate()
                            .into(vh.imgFriend);
                }

                // The listener captures the position at bind time and records it in clickIndex
                // before starting the invite flow.
                vh.btnAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickIndex = position;
                        btnAgreeClick(event);
                    }
                });
            }

            vh.tvEventTime.setText(event.getSendTime());
            // Messages are HTML; LinkMovementMethod makes the links inside them tappable.
            vh.tvEventMessage.setText(Html.fromHtml(event.getMessage()));
            vh.tvEventMessage.setMovementMethod(LinkMovementMethod.getInstance());


            // The listener is replaced before setChecked below, so on a recycled holder the
            // checked state is written into this row's event rather than into the event the holder
            // showed before.
            vh.cbHide.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener(){
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    event.setChkValue(isChecked);
                }
            });

            // In this page mode the row shows a selection checkbox restored from the event's
            // chkValue and hides the agree button.
            if(MainActivity.mFuncPage == 19){
                vh.cbHide.setVisibility(View.VISIBLE);
                vh.cbHide.setChecked(event.getChkValue());
                vh.btnAgree.setVisibility(View.GONE);
            } else {
                vh.cbHide.setVisibility(View.GONE);
                // Outside that mode any previous selection is cleared, so the checkbox state does
                // not carry over when returning to it.
                event.setChkValue(false);
                // Only event type 1 shows the agree button.
                if (event.getEventType() == 1) {
                    vh.btnAgree.setVisibility(View.VISIBLE);
                }else {
                    vh.btnAgree.setVisibility(View.GONE);
                }

            }
            // The bound Event is attached to the row view so code holding only the view can
            // recover it.
            holder.itemView.setTag(event);

        } else if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder lh = (LoadingViewHolder)holder;
            // A footer at position 0 means the list has no events, so the spinner is hidden.
            if(position==0){
                lh.progressBar.setVisibility(View.GONE);
            }else {
                lh.progressBar.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // While loading, one extra position is reported for the footer. Example: 10 events with
        // isLoading true gives 11, and position 10 becomes the loading row.
        return isLoading ? items.size() + 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position just past the last event is the footer, and only while loading.
        return isLoading && position == items.size() ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /**
     * Swaps the backing references without notifying the RecyclerView; the caller must issue the
     * notify call.
     */
    public void updateEventList(List<Event> eventList, List<BaseEnum> relationships) {
        this.items = eventList;
        this.relationships = relationships;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Removes the footer from the count and re-enables the scroll trigger; the caller must notify
     * the adapter for the footer to disappear.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Dispatches on the event code; RH03 and RH04 share the caregiver flow, and any other code
     * does nothing. Each branch checks connectivity first and shows a Snackbar instead of calling
     * the service when offline.
     */
    private void btnAgreeClick(final Event event){
        RelationshipService relationshipService = new RelationshipService(mContext);
        switch (event.getEvtId()) {
            case "RH01":
                if (ComFun.isNetworkConnected(mContext)) {
                    allowFriendInvite(event, relationshipService);
                } else {
                    Snackbar.make(mMainCL, mContext.getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                }
                break;
            case "RH02":
                if (ComFun.isNetworkConnected(mContext)) {
                    allowGroupInvite(event, relationshipService);
                } else {
                    Snackbar.make(mMainCL, mContext.getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                }
                break;
            case "RH03":
                if (ComFun.isNetworkConnected(mContext)) {
                    allowCaregiverInvite(event, relationshipService);
                } else {
                    Snackbar.make(mMainCL, mContext.getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                }
                break;
            case "RH04":
                if (ComFun.isNetworkConnected(mContext)) {
                    allowCaregiverInvite(event, relationshipService);
                } else {
                    Snackbar.make(mMainCL, mContext.getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                }
                break;
            case "RD02":
                if (ComFun.isNetworkConnected(mContext)) {
                    allowDeviceMgrInvite(event, relationshipService);
                } else {
                    Snackbar.make(mMainCL, mContext.getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Removes the event from the cached JSON, then finds the fragment in main_layout and refreshes
     * it at the receiver's index. The context must be a MainActivity and that fragment an
     * EventFragment, or the casts throw; the fragment is looked up again rather than taken from
     * the field.
     */
    public void hidenEventOnView(EventReceiver sReceiver){
        clickIndex = sReceiver.getIndex();
        hideEventForSqlite(sReceiver.getEventID());
        MainActivity activity = (MainActivity)mContext;
        EventFragment fragment = (EventFragment)activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        fragment.refresh(clickIndex);
    }

    /**
     * Sends the receivers to the server to be hidden. A success reply is ignored, a timeout shows
     * a Snackbar, and any other failure is only logged.
     */
    public void hiddenEvent(List<EventReceiver> sReceivers){
        EventService eventService = new EventService(mContext);
        eventService.hideEvent(sReceivers, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
            }

            @Override
            public void onFailure(Throwable error) {
                try {
                    // Rethrowing lets the catch clauses sort the failure by type: timeouts go to
                    // the user, everything else to the log service.
                    throw error;
                } catch (TimeoutException | SocketTimeoutException e) {
                    Snackbar.make(mMainCL, mContext.getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                } catch (Throwable throwable) {
                    mLogService.postErrorMessage( MainActivity.nick_Name,
                            "EventRecyclerAdapter:", null, throwable);
                }
            }
        });

    }

    /**
     * Checks whether the inviter can be added as a friend. On success it builds a Friend from the
     * event's source profile and the returned share settings and opens ShareSettingActivity for
     * result through the fragment. Result codes -1 and -2 show the message and hide the event
     * locally and on the server; any other code only shows the message.
     */
    private void allowFriendInvite(final Event event, RelationshipService relationshipService){
        FriendPayload payload = new FriendPayload();
        payload.setFromCusID(MainActivity.cusID);
        payload.setToCusID(event.getCusID());
        payload.setTo_NickName(event.getSourceUserProfile().getNickName());
        // The dialog is not cancelable, so the user stays blocked until one of the callbacks below
        // cancels it.
        ProgressingDialog();
        relationshipService.checkIsHealthCareFriend(payload, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    if (mProgressDialog != null) mProgressDialog.cancel();
                    // A non-success HTTP status or a null result leaves the dialog cancelled with
                    // no message; the single & evaluates both sides, which is harmless here.
                    if (statusCode == Constants.ApiStatusCode.Success & result != null) {
                        ApiResult apiResult = (ApiResult) result;
                        if (apiResult.getResultCode() == Constants.ApiResultCode.Success) {
                            final Friend friend = new Friend();
                            friend.setCusID(event.getSourceUserProfile().getCusID());
                            friend.setNickName(event.getSourceUserProfile().getNickName());
                            friend.setShareSetting((List) apiResult.getResultData());

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("FRIEND", friend);
                            bundle.putSerializable("INVITE", "InviteFriendEvent");

                            EventReceiver eventReceiver = event.getEventReceiver();
                            // The receiver carries the tapped position inside the bundle passed to
                            // ShareSettingActivity.
                            eventReceiver.setIndex(clickIndex);
                            bundle.putSerializable("EventReceiver", eventReceiver);


                            intent.putExtras(bundle);
                            intent.setClass(mContext, ShareSettingActivity.class);
                            // Started from the fragment with request code 0, so the result is
                            // delivered to that fragment.
                            fragment.startActivityForResult(intent, 0);

                        } else if (apiResult.getResultCode() == -1 || apiResult.getResultCode() == -2) {
                            Snackbar.make(mMainCL, apiResult.getResultDesc(), Snackbar.LENGTH_SHORT).show();

                            EventReceiver eventReceiver = event.getEventReceiver();
                            eventReceiver.setIndex(clickIndex);
                            hidenEventOnView(eventReceiver);

                            List<EventReceiver> sReceivers = AddUnitEventReceiverToList(eventReceiver);
                            hiddenEvent(sReceivers);
                        } else {
                            Snackbar.make(mMainCL, apiResult.getResultDesc(), Snackbar.LENGTH_SHORT).show();

                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply, including a failed cast of the
                    // result, is logged instead of reaching the caller.
                    mLogService.postErrorMessage( MainActivity.nick_Name,
                            "EventRecyclerAdapter:", null, e);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (mProgressDialog != null) mProgressDialog.cancel();
                try {
                    throw error;
                } catch (TimeoutException | SocketTimeoutException e) {
                    Snackbar.make(mMainCL, mContext.getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                } catch (Throwable throwable) {
                    mLogService.postErrorMessage( MainActivity.nick_Name,
                            "EventRecyclerAdapter:", null, throwable);
                }
            }
        });
    }

    /**
     * Same flow for a group invite, keyed by the group ID and name from the event's extra info. On
     * success the returned share setting and relationship are copied into the event's own Group
     * before it is handed to ShareSettingActivity with the relationships list. Code -3 only shows
     * the message; any other code also hides the event.
     */
    private void allowGroupInvite(final Event event, RelationshipService relationshipService){

        GroupPayload payload = new GroupPayload();
        payload.setFromCusID(MainActivity.cusID);
        payload.setToCusID(event.getCusID());
        payload.setGroupID(event.getEventExtraInfo().getUserGroup().getGroupID().toString());
        payload.setGroupName(event.getEventExtraInfo().getUserGroup().getGroupName());

        ProgressingDialog();
        relationshipService.checkIsGroupMember(payload, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    if (mProgressDialog != null) mProgressDialog.cancel();
                    if (statusCode == Constants.ApiStatusCode.Success & result != null) {
                        ApiResult<Group> apiResult = (ApiResult<Group>) result;
                        if (apiResult.getResultCode() == Constants.ApiResultCode.Success) {

                            Group groupResult = apiResult.getResultData();
                            Group group = event.getEventExtraInfo().getUserGroup();
                            // Mutates the Group held by the event, so the list item itself now
                            // carries the server's share setting and relationship.
                            group.setShareSetting(groupResult.getShareSetting());
                            group.setRelationship(groupResult.getRelationship());

                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("GROUP", group);
                            bundle.putSerializable("INVITE", "InviteGroupEvent");
                            bundle.putSerializable("RELATIONSHIP", (Serializable) relationships);
                            EventReceiver eventReceiver = event.getEventReceiver();
                            eventReceiver.setIndex(clickIndex);
                            bundle.putSerializable("EventReceiver", eventReceiver);
                            intent.putExtras(bundle);


                            intent.setClass(mContext, ShareSettingActivity.class);
                            fragment.startActivityForResult(intent, 0);

                        } else if (apiResult.getResultCode() == -3) {
                            Snackbar.make(mMainCL, apiResult.getResultDesc(), Snackbar.LENGTH_SHORT).show();
                        } else {
                            Snackbar.make(mMainCL, apiResult.getResultDesc(), Snackbar.LENGTH_SHORT).show();
                            event.getEventReceiver().setIndex(clickIndex);
                            hidenEventOnView(event.getEventReceiver());
                            List<EventReceiver> sReceivers = AddUnitEventReceiverToList(event.getEventReceiver());
                            hiddenEvent(sReceivers);
                        }
                    }
                } catch (Exception e) {
                    mLogService.postErrorMessage( MainActivity.nick_Name,
                            "EventRecyclerAdapter:", null, e);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (mProgressDialog != null) mProgressDialog.cancel();
                try {
                    throw error;
                } catch (TimeoutException | SocketTimeoutException e) {
                    Snackbar.make(mMainCL, mContext.getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                } catch (Throwable throwable) {
                    mLogService.postErrorMessage( MainActivity.nick_Name,
                            "EventRecyclerAdapter:", null, throwable);
                }
            }
        });
    }

    /**
     * Asks the server to check and accept a caregiver invite for the profile in the event's extra
     * info. Both success and -1 show the message and hide the event, and no settings screen is
     * opened; any other code only shows the message.
     */
    private void allowCaregiverInvite(final Event event, RelationshipService relationshipService){
        CaregiverPayload payload = new CaregiverPayload();
        payload.setFromCusID(MainActivity.cusID);
        payload.setFrom_NickName(MainActivity.nick_Name);
        payload.setToCusID(event.getCusID());
        payload.setCusID(event.getEventExtraInfo().getBabyUserProfile().getCusID());
        payload.setNickName(event.getEventExtraInfo().getBabyUserProfile().getNickName());

        ProgressingDialog();
        relationshipService.checkAndAllowCaregiverInvite(payload, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    if (mProgressDialog != null) mProgressDialog.cancel();
                    if (statusCode == Constants.ApiStatusCode.Success & result != null) {
                        ApiResult<String> apiResult = (ApiResult<String>) result;
                        if (apiResult.getResultCode() == Constants.ApiResultCode.Success) {
                            Snackbar.make(mMainCL, apiResult.getResultDesc(), Snackbar.LENGTH_SHORT).show();
                            event.getEventReceiver().setIndex(clickIndex);
                            hidenEventOnView(event.getEventReceiver());
                            List<EventReceiver> sReceivers = AddUnitEventReceiverToList(event.getEventReceiver());
                            hiddenEvent(sReceivers);
                        } else if (apiResult.getResultCode() == -1){
                            Snackbar.make(mMainCL, apiResult.getResultDesc(), Snackbar.LENGTH_SHORT).show();
                            event.getEventReceiver().setIndex(clickIndex);
                            hidenEventOnView(event.getEventReceiver());
                            List<EventReceiver> sReceivers = AddUnitEventReceiverToList(event.getEventReceiver());
                            hiddenEvent(sReceivers);
                        } else {
                            Snackbar.make(mMainCL, apiResult.getResultDesc(), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    mLogService.postErrorMessage( MainActivity.nick_Name,
                            "EventRecyclerAdapter:", null, e);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (mProgressDialog != null) mProgressDialog.cancel();
                try {
                    throw error;
                } catch (TimeoutException | SocketTimeoutException e) {
                    Snackbar.make(mMainCL, mContext.getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                } catch (Throwable throwable) {
                    mLogService.postErrorMessage( MainActivity.nick_Name,
                            "EventRecyclerAdapter:", null, throwable);
                }
            }
        });
    }

    /**
     * Same shape as the caregiver flow, but for managing the device in the event's extra info.
     * Both success and -1 hide the event.
     */
    private void allowDeviceMgrInvite(final Event event, RelationshipService relationshipService){

        DeviceManagerPayload payload = new DeviceManagerPayload();
        payload.setFromCusID(MainActivity.cusID);
        payload.setFrom_NickName(MainActivity.nick_Name);
        payload.setToCusID(event.getCusID());
        payload.setDeviceID(event.getEventExtraInfo().getManagedDeviceProfile().getDeviceID());
        // The device name is brand and model joined by one space, e.g. brand "B" and model "M"
        // give "B M".
        payload.setDevice_name(event.getEventExtraInfo().getManagedDeviceProfile().getDeviceModel().getBrand()
                + " " + event.getEventExtraInfo().getManagedDeviceProfile().getDeviceModel().getModel());

        ProgressingDialog();
        relationshipService.checkAndAllowDeviceManagerInvite(payload, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    if (mProgressDialog != null) mProgressDialog.cancel();
                    if (statusCode == Constants.ApiStatusCode.Success & result != null) {
                        ApiResult<String> apiResult = (ApiResult<String>) result;
                        if (apiResult.getResultCode() == Constants.ApiResultCode.Success) {
                            Snackbar.make(mMainCL, apiResult.getResultDesc(), Snackbar.LENGTH_SHORT).show();
                            event.getEventReceiver().setIndex(clickIndex);
                            hidenEventOnView(event.getEventReceiver());
                            List<EventReceiver> sReceivers = AddUnitEventReceiverToList(event.getEventReceiver());
                            hiddenEvent(sReceivers);
                        } else if (apiResult.getResultCode() == -1){
                            Snackbar.make(mMainCL, apiResult.getResultDesc(), Snackbar.LENGTH_SHORT).show();
                            event.getEventReceiver().setIndex(clickIndex);
                            hidenEventOnView(event.getEventReceiver());
                            List<EventReceiver> sReceivers = AddUnitEventReceiverToList(event.getEventReceiver());
                            hiddenEvent(sReceivers);
                        } else {
                            Snackbar.make(mMainCL, apiResult.getResultDesc(), Snackbar.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    mLogService.postErrorMessage( MainActivity.nick_Name,
                            "EventRecyclerAdapter:", null, e);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (mProgressDialog != null) mProgressDialog.cancel();
                try {
                    throw error;
                } catch (TimeoutException | SocketTimeoutException e) {
                    Snackbar.make(mMainCL, mContext.getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                } catch (Throwable throwable) {
                    mLogService.postErrorMessage( MainActivity.nick_Name,
                            "EventRecyclerAdapter:", null, throwable);
                }
            }
        });
    }

    /**
     * Wraps one receiver in a new mutable list, the form hiddenEvent expects.
     */
    public List<EventReceiver> AddUnitEventReceiverToList(EventReceiver sReceiver){
        List<EventReceiver> sList = new ArrayList<EventReceiver>();
        sList.add(sReceiver);
        return  sList;
    }

    /**
     * Loads the single cached event record and parses its JSON into an EventViewModel. It removes
     * every event whose id equals eventID, writes the JSON back and queues an async update. If no
     * record is cached, nothing happens.
     */
    private void hideEventForSqlite(String eventID){
        EventDaoImpl eventDaoimpl = new EventDaoImpl(mContext);
        com.bririlix.ap5.asushealthcare.Event eventdb = eventDaoimpl.getEvent();
        if (eventdb != null) {
            EventViewModel eventViewModel = new Gson().fromJson(eventdb.getJsonData(), EventViewModel.class);
            List<Event> eventList = eventViewModel.getEvents();

            // Removing through the iterator avoids the ConcurrentModificationException that
            // list.remove inside a for-each loop would raise.
            Iterator<Event> iterator = eventList.iterator();

            while (iterator.hasNext()){
                Event event = iterator.next();

                if (eventID.equals(event.getId())){
                    iterator.remove();
                }
            }

            eventdb.setJsonData(new Gson().toJson(eventViewModel));

            AsyncSession asyncSession = DBHelper.getInstance(mContext).getAsyncSession();
            try {
                // The update runs asynchronously, so this catch sees only errors raised while
                // queuing it, not failures of the write itself.
                asyncSession.update(eventdb);
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }


    }

    /**
     * Creates a new blocking dialog and overwrites mProgressDialog, so only the latest dialog can
     * be cancelled through the field.
     */
    private void ProgressingDialog() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.processing));
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }
}
