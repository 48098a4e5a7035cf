/*
 * Shows a paged, pull-to-refresh list of events for the user profile passed in the arguments,
 * fetched through EventService and drawn by EventRecyclerAdapter over the shared events and
 * relationShips lists. The first page loads in onCreateView, later pages come from the adapter's
 * load-more callback, and a swipe refresh reloads from index 1 after clearing the list. Every
 * successful or failed fetch ends in getEventFinish, which stops the spinner, resets the adapter's
 * loaded flag and toggles the empty view. A hide mode, tracked by isHidePage and by
 * MainActivity.mFuncPage (set to 19 on entry and 12 on exit), lets the user check events, hide
 * them through the adapter and drop them from the JSON cached in SQLite.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.EventDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.ServiceUpdateTimeDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.BaseEnum;
import com.bririlix.ap5.asushealthcare.entities.Event.Event;
import com.bririlix.ap5.asushealthcare.entities.Event.EventReceiver;
import com.bririlix.ap5.asushealthcare.entities.Event.EventViewModel;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;
import com.bririlix.ap5.asushealthcare.recycleradapters.EventRecyclerAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.EventService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.RelationshipService;
import com.bririlix.ap5.asushealthcare.services.UserProfileService;
import com.bririlix.ap5.asushealthcare.uiwidget.WrapContentLinearLayoutManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import de.greenrobot.dao.async.AsyncSession;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

public class EventFragment extends Fragment
{
    //region Fields
    public static boolean isCreated = false; // 判斷fragment是否已經建立
    private ActionBar actionBar;

    private LinearLayout ll_empty;
    private RecyclerView mRecyclerView;
    private EventRecyclerAdapter mRecyclerAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private MenuItem menuItem_Edit;
    private MenuItem menuItem_Check;

    private CoordinatorLayout mMainCL;

    /**
     * True while the user is choosing events to hide; it decides which of the check and edit menu
     * items is visible, both when the menu is built and when the mode toggles.
     */
    private boolean isHidePage = false;
    /**
     * The adapter is built over this same list object, so it must be changed in place and followed
     * by a notify call; assigning a new list would leave the adapter showing the old one.
     */
    private List<Event> events = new ArrayList<>();
    /**
     * Unlike events, this list is fully replaced on every successful fetch rather than appended
     * to.
     */
    private List<BaseEnum> relationShips = new ArrayList<>();
    private LogService mLogService;
    private Tracker mTracker;
    private UserProfile userProfile; // 從Activity傳過來的使用者資料
    /**
     * One-based index of the first item of page one, used by the initial load and by refresh;
     * load-more computes its own local index instead, so this field stays 1.
     */
    private int startIndex = 1;
    private int pagingSize = 10;
    //endregion

    //region setting Method
    public static EventFragment newInstance(UserProfile userProfileParam)
    {
        // The profile travels in the arguments bundle under "USERPROFILE" and is read back in
        // onCreate, so it must be Serializable.
        EventFragment fragment = new EventFragment();
        Bundle b = new Bundle();
        b.putSerializable("USERPROFILE", userProfileParam);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 保留實例, 旋轉螢幕時不重建
        setRetainInstance(true);

        HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        // Only newInstance fills the arguments; without them userProfile stays null, and
        // getPagingEvent reads its customer ID.
        if (getArguments() != null)
        {
            // 取出傳入的使用者資料
            userProfile = (UserProfile) getArguments().getSerializable("USERPROFILE");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_event, container, false);

        // 設置ActionBar的icon與標題
        actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp); // 設置切換的icon(從左滑動開始的圖示)
            actionBar.setTitle(getString(R.string.event_module));
            setHasOptionsMenu(true);
        }

        // 找元件
        initComponent(view);

        mLogService = new LogService();
        // Snackbars are anchored to the activity's coordinator layout, not to this fragment's own
        // view.
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.cl_main);

        // EventRecyclerAdapter 與 RecyclerView連結
        mRecyclerAdapter = new EventRecyclerAdapter(getActivity(), events, relationShips, this, mRecyclerView);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        // First load appends page one without refresh; after a rotation this runs again, and
        // filterDuplicateEvent drops the items already in the list.
        getPagingEvent(startIndex, pagingSize,false, false);

        mRecyclerAdapter.setOnLoadMoreListener(new EventRecyclerAdapter.OnLoadMoreListener()
        {
            @Override public void onLoadMore()
            {
                if (!ComFun.isNetworkConnected(getActivity()))
                {
                    // When offline, after 500 ms it shows the network message and resets the
                    // adapter's loaded flag so a later scroll can trigger load-more again.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                            mRecyclerAdapter.setLoaded();
                            mRecyclerAdapter.notifyDataSetChanged();
                        }
                    }, 500);
                }
                else
                {
                    // 等於0，代表底下沒資料了
                    if (events.size() != 0)
                    {
                        // The next page starts just after what is shown: with 20 events loaded the
                        // request asks for 10 items from index 21. With an empty list no request
                        // is made and the loaded flag is not reset here.
                        int startIndex = events.size() + 1;
                        mRecyclerAdapter.notifyDataSetChanged();
                        getPagingEvent(startIndex, pagingSize,true, false);
                    }
                }
            }
        });

        // 下拉重新讀取事件
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() // 開始讀取重新整理
        {
            @Override
            public void onRefresh()
            {
                if (!ComFun.isNetworkConnected(getActivity()))
                {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                }
                else
                {
                    // Refresh asks again from index 1 with the real-time flag set, and isRefresh
                    // makes setPagingEvent clear the list before adding the new page.
                    getPagingEvent(startIndex, pagingSize, true, true);
                }
            }
        });

        return view;
    }

    // 標記fragment已建立完成
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The flag is static, so it is shared by all instances and nothing shown here ever sets it
        // back to false.
        isCreated = true;
        mTracker.setScreenName("Event");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends a screen view and an "Event" event whose action is the static MainActivity.cusID.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Event").setAction(MainActivity.cusID).build());
    }

    private void initComponent(View view)
    {
        ll_empty = (LinearLayout) view.findViewById(R.id.ll_eventempty);
        // 取到 page layout中的RecycleView的ID
        mRecyclerView = (RecyclerView) view.findViewById(R.id.evemt_item_recycler);
        // Rows are laid out vertically and not reversed, so index 0 is at the top.
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // 調整SwipeRefreshLayout的顏色
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_event);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }
    //endregion

    //region Notif TollBar
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.menu_event, menu);
        menuItem_Check = menu.findItem(R.id.action_check);
        menuItem_Edit = menu.findItem(R.id.action_edit);
        // The visibility mirrors isHidePage, so a menu rebuilt while in hide mode still shows the
        // check item.
        menuItem_Check.setVisible(isHidePage);
        menuItem_Edit.setVisible(!isHidePage);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // 根據不同選單項目作不同處理
        switch (item.getItemId())
        {
            // Entering hide mode sets mFuncPage to 19 first, so resetSwipeRefreshLayout then
            // disables pull-to-refresh.
            case R.id.action_edit:
                editHideEventView();
                resetSwipeRefreshLayout();
                break;
            case R.id.action_check:
                // 判斷網路狀態
                if (ComFun.isNetworkConnected(getActivity()))
                {
                    // 更新隱藏狀態
                    confirmHideEventView();
                    // The order matters: confirm reads the checked items while still in hide mode,
                    // cancel then leaves it and sets mFuncPage to 12, and only after that does the
                    // reset re-enable swiping. When offline nothing changes and the screen stays
                    // in hide mode.
                    cancelHideEventView();
                    resetSwipeRefreshLayout();
                }
                else
                {
                    Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        // The superclass result is returned even for the two items handled above.
        return super.onOptionsItemSelected(item);
    }

    // 從邀請批准頁面返回時取值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the intent is expected to carry extras "Result", "EventReceiver" and
        // "GROUP_FRAGMENT_PAGE"; other result codes are ignored.
        if (resultCode == MainActivity.RESULT_OK)
        {
            boolean isSuccessAllowInvite = data.getExtras().getBoolean("Result");
            EventReceiver eventReceiver = (EventReceiver) data.getExtras().getSerializable("EventReceiver");
            String groupFragmentPage = data.getExtras().getString("GROUP_FRAGMENT_PAGE");

            // 判斷是否允許通過
            if (isSuccessAllowInvite)
            {
                // 隱藏畫面上的事件
                mRecyclerAdapter.hidenEventOnView(eventReceiver);
                // The single receiver is wrapped into a list so the same batched hiddenEvent call
                // used by confirmHideEventView can be reused.
                List<EventReceiver> eventReceivers = mRecyclerAdapter.AddUnitEventReceiverToList(eventReceiver);
                // 把事件更改成已隱藏狀態
                mRecyclerAdapter.hiddenEvent(eventReceivers);
                // 切換到群組頁面
                ((MainActivity) getActivity()).directToGroupFragment(groupFragmentPage);
            }
        }
    }

    private void editHideEventView()
    {
        MainActivity activity = (MainActivity) getActivity();

        // 切換到事件隱藏頁面狀態
        MainActivity.mFuncPage = 19;
        // Sets the mode flag before the menu items are toggled, since both visibilities are
        // derived from it.
        isHidePage = true;

        // 切換角落圖示
        menuItem_Check.setVisible(isHidePage);
        menuItem_Edit.setVisible(!isHidePage);

        // 設置ActionBar的icon
        actionBar.setHomeAsUpIndicator(null);
        actionBar.setTitle(R.string.event_hideevent);

        // Rebinding every row lets the adapter draw the items under the new mode.
        mRecyclerAdapter.notifyDataSetChanged();
    }

    // 確認要隱藏的事件, 針對畫面上有check到的做修改
    private void confirmHideEventView()
    {
        List<EventReceiver> eventReceivers = new ArrayList<>();
        List<String> hideEventIds = new ArrayList<>();

        // Walking from the last index down means that, if hiding an item removes it from events,
        // the indices still to be visited are unaffected; checked items at 2 and 5 are handled as
        // 5 then 2.
        for (int i = events.size() - 1; i >= 0; i--)
        {
            // 判斷是否有被Check到
            if (events.get(i).getChkValue() == true)
            {
                EventReceiver eventReceiver = events.get(i).getEventReceiver();
                hideEventIds.add(events.get(i).getId());
                // The receiver records its list position before the adapter hides it on screen.
                eventReceiver.setIndex(i);

                // 更改畫面上的事件為隱藏狀態
                mRecyclerAdapter.hidenEventOnView(eventReceiver);
                eventReceivers.add(eventReceiver);
            }
        }

        // 更改事件隱藏狀態
        mRecyclerAdapter.hiddenEvent(eventReceivers);
        hideEventForSqlite(hideEventIds);
    }

    /**
     * 更新sqlite 資料, 移除已隱藏的事件
     * @param eventIds 要隱藏的事件ID
     */
    private void hideEventForSqlite(List<String> eventIds)
    {
        EventDaoImpl eventDaoImpl = new EventDaoImpl(getActivity());
        com.bririlix.ap5.asushealthcare.Event event = eventDaoImpl.getEvent();
        if (event != null)
        {
            // The cache holds a single row whose JSON is a whole EventViewModel; with no row there
            // is nothing to update.
            EventViewModel eventViewModel = new Gson().fromJson(event.getJsonData(), EventViewModel.class);
            List<Event> eventList = eventViewModel.getEvents();
            for (int i = 0; i < eventIds.size(); i++)
            {
                String id = eventIds.get(i);
                // Removing through the iterator avoids a concurrent modification error, and every
                // event with a matching id is removed, not only the first.
                for (Iterator<Event> it = eventList.iterator(); it.hasNext();)
                {
                    Event eventTemp = it.next();
                    if (id.equals(eventTemp.getId()))
                    {
                        it.remove();
                    }
                }
            }

            // The whole view model is serialized again and written back into the same row.
            event.setJsonData(new Gson().toJson(eventViewModel));
            AsyncSession asyncSession = DBHelper.getInstance(getActivity()).getAsyncSession();
            try
            {
                // The async session queues the update and returns before the write, so only errors
                // while queueing reach this catch, where they are printed and not rethrown.
                asyncSession.update(event);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    // 回復事件列表頁面
    public void cancelHideEventView()
    {
        MainActivity activity = (MainActivity) getActivity();

        MainActivity.mFuncPage = 12;

        // 切換角落圖示
        isHidePage = false;
        menuItem_Check.setVisible(isHidePage);
        menuItem_Edit.setVisible(!isHidePage);

        // 設置ActionBar的icon
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
        actionBar.setTitle(getString(R.string.event_module));
        mRecyclerAdapter.notifyDataSetChanged();
    }

    // 編輯狀態--(不可)滑動顯示解鎖與重新整理
    public void resetSwipeRefreshLayout()
    {
        MainActivity activity = (MainActivity) getActivity();

        // The static mFuncPage is read through the instance; only the hide-mode value 19 disables
        // the swipe and stops its spinner.
        if (activity.mFuncPage == 19)
        {
            mSwipeRefreshLayout.setEnabled(false);
            // 關閉loading icon
            mSwipeRefreshLayout.setRefreshing(false);
        }
        else
        {
            mSwipeRefreshLayout.setEnabled(true);
        }
    }
    //endregion

    //region Refresh
    // 移除指定位置的事件
    public void refresh(int clickposition)
    {
        // The caller must pass a valid index into events, otherwise removal throws; the spinner is
        // stopped as well.
        events.remove(clickposition);
        mRecyclerAdapter.notifyDataSetChanged();
        // 取消loading icon
        mSwipeRefreshLayout.setRefreshing(false);
    }
    // endregion

    //region Method SetValue
    private void setEventList(List<Event> eventsList, List<BaseEnum> relationShipList)
    {
        // 過濾重複event
        filterDuplicateEvent(eventsList);
        // Duplicates are first removed from the incoming list itself, then the rest is appended,
        // while relationships are replaced as a whole.
        events.addAll(eventsList);
        relationShips.clear();
        relationShips.addAll(relationShipList);
        mRecyclerAdapter.notifyDataSetChanged();
        getEventFinish();
    }

    private void getEventFinish()
    {
        // Shared end step for every fetch outcome, so the empty view, the spinner and the
        // load-more flag are always brought back in line.
        setEventsLinearLayoutEmpty();
        // 取消下拉重新整理
        mSwipeRefreshLayout.setRefreshing(false);
        // 重置Loaded狀態
        mRecyclerAdapter.setLoaded();
    }

    // 沒有事件時顯示空白畫面
    private void setEventsLinearLayoutEmpty()
    {
        if (events.size() == 0)
            ll_empty.setVisibility(View.VISIBLE);
        else
            ll_empty.setVisibility(View.GONE);
    }
    // endregion

    // region Service
    // 分頁讀取Event
    private void getPagingEvent(final int pagingStart, int pagingSize, boolean isRealTime, final boolean isRefresh)
    {
        EventService eventService = new EventService(getActivity());
        // The pagingSize parameter shadows the field of the same name.
        eventService.getEvent(userProfile.getCusID(), pagingStart, pagingSize, new BaseService.ServiceCallBack()
        {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result)
            {
                try
                {
                    if (statusCode == Constants.ApiStatusCode.Success && result != null)
                    {
                        // Views are touched only while the fragment is still attached, since the
                        // callback can arrive after it has been detached.
                        if (isAdded() == true)
                            setPagingEvent(statusCode, result, isRefresh);
                    }
                    else if (result == null)
                    {
                        // A null result still finishes the loading state and reports the start
                        // index that produced it.
                        if (isAdded() == true)
                            getEventFinish();
                        mLogService.postErrorMessage(userProfile.getNickName(),
                                "PageStartIndex:" + pagingStart + " Result Data is null", null, null);
                    }
                    else if (isAdded() == true)
                        getEventFinish();
                }
                catch (Exception ex)
                {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "EventFragment:", null, ex);
                }

            }

            @Override
            public void onFailure(Throwable error)
            {
                try
                {
                    if (isAdded() == true)
                    {
                        // Loading state is finished before the error is rethrown to tell its kind.
                        getEventFinish();
                        mRecyclerAdapter.notifyDataSetChanged();
                    }

                }
                catch (Exception ex)
                {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "EventFragment:", null, ex);
                }

                try
                {
                    // Rethrowing lets the catch clauses split timeouts, which show a message, from
                    // every other error, which is only logged.
                    throw error;
                }
                catch (TimeoutException | SocketTimeoutException e)
                {
                    if (isAdded() == true)
                        Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                }
                catch (Throwable throwable)
                {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "EventFragment:", null, throwable);
                }
            }
        }, isRealTime);
    }

    public void setPagingEvent(int statusCode, Object result, boolean isRefresh)
    {
        // The list is cleared before the result is read, so a refresh that returns no view model
        // leaves the list empty.
        if (isRefresh == true)
            events.clear();
        ApiResult<EventViewModel> apiResult = (ApiResult<EventViewModel>) result;
        EventViewModel eventViewModel = apiResult.getResultData();

        // A missing view model finishes loading without adding items; otherwise the events and
        // relationships go to setEventList.
        if (eventViewModel == null)
        {
            getEventFinish();
            mRecyclerAdapter.notifyItemRangeChanged(events.size() - 1, 1);
            mRecyclerAdapter.notifyDataSetChanged();
        }
        else
        {
            setEventList(eventViewModel.getEvents(), eventViewModel.getRelationShips());
        }
    }

    /**
     * 取得好友與群組關係的資訊
     */
    private void refreshGroupAndFrindInfo()
    {
        // Fires three independent requests that share these DAO objects; their callbacks are
        // empty, so any results reach the app only through what the services do with the DAOs.
        RelationshipDaoImpl relationshipDaoImpl = new RelationshipDaoImpl(getActivity());
        ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(getActivity());
        UserProfileService userProfileService = new UserProfileService(getActivity());
        userProfileService.getRelativeBasicDataNew(userProfile.getCusID(), userProfile.getTicket(), new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {

            }

            @Override
            public void onFailure(Throwable error) {

            }
        }, relationshipDaoImpl, serviceUpdateTimeDaoImpl, true);

        RelationshipService relationshipService = new RelationshipService(getActivity());
        // 取得群組相關帳號
        relationshipService.getGroupInfos(userProfile.getCusID(), new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {

            }

            @Override
            public void onFailure(Throwable error) {

            }
        }, relationshipDaoImpl, serviceUpdateTimeDaoImpl, true);

        // 取得朋友相關帳號
        relationshipService.getFriendInfos(userProfile.getCusID(), new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {

            }

            @Override
            public void onFailure(Throwable error) {

            }
        }, relationshipDaoImpl, serviceUpdateTimeDaoImpl, true);
    }
    // endregion

    /**
     * 過濾掉已存在於列表中的event
     *
     * @param eventsList 新取得的event集合
     */
    private void filterDuplicateEvent(List<Event> eventsList)
    {
        // Drops from the incoming list each event whose id is already shown: with A and B on
        // screen, incoming B and C leaves only C. Duplicates inside the incoming list itself are
        // kept.
        for (Iterator<Event> it=eventsList.iterator(); it.hasNext();)
        {
            Event event = it.next();
            for (Iterator<Event> it1 = events.iterator(); it1.hasNext();)
            {
                Event eventTemp = it1.next();
                if (event.getId().equals(eventTemp.getId()))
                {
                    it.remove();
                    break;
                }
            }
        }
    }
}
