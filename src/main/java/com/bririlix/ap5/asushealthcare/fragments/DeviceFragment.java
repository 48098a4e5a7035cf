/*
 * Shows the user's devices as two parallel sets of lists, a regular set and a default set, each
 * split into wearable, home care and measuring sections, with a fixed fallback list shown when a
 * section has no devices. onCreate builds six data adapters and takes the host activity as the
 * callback. onCreateView wires every ListView with a header and an adapter and starts the first
 * fetch. The fetch callback in getDeviceInfo passes the server's device list to
 * setDeviceDefaultView and then to setDeviceView. Both sort devices by model type, switch each
 * section between its data list and its fallback list, and save the home care and measuring
 * devices as JSON in the MEASURE_DEVICE shared preferences, while two static fields hold state
 * outside the instance.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceInfo;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceModel;
import com.bririlix.ap5.asushealthcare.entities.SelfMeasure.MeasureDevice;
import com.bririlix.ap5.asushealthcare.listadapters.DeviceDefaultListAdapter;
import com.bririlix.ap5.asushealthcare.listadapters.DeviceListAdapter;
import com.bririlix.ap5.asushealthcare.listadapters.EmptyDeviceListAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.DeviceService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.utility.ListUtils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

public class DeviceFragment extends Fragment {

    /**
     * Static, so it stays true for the whole process once any instance reaches onViewCreated;
     * nothing in this class resets it to false.
     */
    public static boolean isCreated = false;
    private static final String STATE_COUNTER = "counter";
    private Tracker mTracker;
    /**
     * Saved under STATE_COUNTER in onSaveInstanceState and read back in onCreateView; nothing else
     * in this class changes it, so it stays 0 unless restored.
     */
    private int mCounter = 0;
    /**
     * Created only when onActivityResult receives result code 4, and cancelled at the end of
     * setDeviceView; it stays null on the first-load and pull-to-refresh paths.
     */
    private ProgressDialog mProgressDialog;
    private LinearLayout mDeviceList;
    private LinearLayout mDefaultDeviceList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CoordinatorLayout mMainCL;
    private ProgressBar progressBar;
    private FloatingActionsMenu addButtonMenu;
    private ListView mWearableDeviceLV;
    private ListView mMeasureDeviceLV;
    private ListView mHomeCareDeviceLV;

    private ListView mEmptyWearableDeviceLV;
    private ListView mEmptyMeasureDeviceLV;
    private ListView mEmptyHomeCareDeviceLV;

    private ListView mWearableDeviceDefaultLV;
    private ListView mMeasureDeviceDefaultLV;
    private ListView mHomeCareDeviceDefaultLV;

    private ListView mEmptyWearableDeviceDefaultLV;
    private ListView mEmptyMeasureDeviceDefaultLV;
    private ListView mEmptyHomeCareDeviceDefaultLV;

    private LogService mLogService;
    /**
     * Static and shared by every instance. A fetch replaces it with the whole server list, every
     * type and not just measuring devices, whenever that fetch yields at least one home care or
     * measuring device; otherwise it is left unchanged.
     */
    public static List<DeviceInfo> defaultMeasureDeviceInfos = new ArrayList<>();

    /**
     * Adapters for the regular lists: mDeviceListAdapter feeds the wearable section and the other
     * two feed home care and measuring; each starts empty and is filled by setDeviceView.
     */
    private DeviceListAdapter mDeviceListAdapter;
    private DeviceListAdapter mHomeCareDeviceListAdapter;
    private DeviceListAdapter mMeasureDeviceListAdapter;

    /**
     * Counterparts for the default lists, filled by setDeviceDefaultView with section lists from
     * which consecutive same-model entries have been dropped.
     */
    private DeviceDefaultListAdapter mDeviceDefaultListAdapter;
    private DeviceDefaultListAdapter mHomeCareDeviceDefaultListAdapter;
    private DeviceDefaultListAdapter mMeasureDeviceDefaultListAdapter;

    /**
     * The host activity, cast in onCreate; taps on wearable and home care rows forward the
     * DeviceInfo to it.
     */
    private CallbackInterface mCallback;

    @SuppressWarnings("unused")
    public static DeviceFragment newInstance() {
        DeviceFragment fragment = new DeviceFragment();
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public DeviceFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With retention off, a configuration change builds a new fragment, so the adapters below
        // and the fetch in onCreateView run again instead of being carried over.
        this.setRetainInstance(false);
        mLogService = new LogService();

        // The application context is cast to HealthCareApplication to reach its analytics tracker,
        // which onViewCreated uses for the screen and event hits.
        HealthCareApplication application = (HealthCareApplication) getActivity().getApplicationContext();
        mTracker = application.getDefaultTracker();

        // Adapters get empty lists here, before any view exists, so onCreateView can attach them
        // and the fetch callbacks only have to hand them new data.
        mMeasureDeviceListAdapter = new DeviceListAdapter(getActivity(), new ArrayList<DeviceInfo>());
        mDeviceListAdapter = new DeviceListAdapter(getActivity(), new ArrayList<DeviceInfo>());
        mHomeCareDeviceListAdapter= new DeviceListAdapter(getActivity(), new ArrayList<DeviceInfo>());

        mMeasureDeviceDefaultListAdapter = new DeviceDefaultListAdapter(getActivity(), new ArrayList<DeviceInfo>());
        mDeviceDefaultListAdapter = new DeviceDefaultListAdapter(getActivity(), new ArrayList<DeviceInfo>());
        mHomeCareDeviceDefaultListAdapter= new DeviceDefaultListAdapter(getActivity(), new ArrayList<DeviceInfo>());

        // Throws ClassCastException if the host activity does not implement CallbackInterface, so
        // any activity hosting this fragment must implement it.
        mCallback = (DeviceFragment.CallbackInterface) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        // Restores the counter saved by onSaveInstanceState; on a first creation the bundle is
        // null and mCounter keeps 0.
        if (savedInstanceState != null) {
            mCounter = savedInstanceState.getInt(STATE_COUNTER, 0);
        }

        // Assumes the host is MainActivity; the action bar can be absent, so the menu icon and
        // page title are set only when it is non-null.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            actionBar.setTitle(getString(R.string.devicePage_device_module));
        }

        // Looked up on the activity and not on this fragment's view, so every Snackbar in this
        // class is attached to the activity's coordinator layout.
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.cl_main);
        progressBar = (ProgressBar) view.findViewById(R.id.device_progress);
        mDeviceList = (LinearLayout) view.findViewById(R.id.device_list);

        //Device
        mWearableDeviceLV = (ListView) view.findViewById(R.id.wearable_device_list);
        mMeasureDeviceLV = (ListView) view.findViewById(R.id.measure_device_list);
        mHomeCareDeviceLV = (ListView) view.findViewById(R.id.home_care_device_list);

        mEmptyWearableDeviceLV = (ListView) view.findViewById(R.id.empty_wearable_device_list);
        mEmptyHomeCareDeviceLV = (ListView) view.findViewById(R.id.empty_home_care_device_list);
        mEmptyMeasureDeviceLV = (ListView) view.findViewById(R.id.empty_measure_device_list);
        //Default Device
        mDefaultDeviceList = (LinearLayout) view.findViewById(R.id.default_device_list);
        mWearableDeviceDefaultLV = (ListView) view.findViewById(R.id.wearable_default_device_list);
        mMeasureDeviceDefaultLV = (ListView) view.findViewById(R.id.measure_default_device_list);
        mHomeCareDeviceDefaultLV = (ListView) view.findViewById(R.id.home_care_default_device_list);

        mEmptyWearableDeviceDefaultLV = (ListView) view.findViewById(R.id.empty_wearable_default_device_list);
        mEmptyHomeCareDeviceDefaultLV = (ListView) view.findViewById(R.id.empty_home_care_default_device_list);
        mEmptyMeasureDeviceDefaultLV = (ListView) view.findViewById(R.id.empty_measure_default_device_list);

        // Hidden while a fetch is in flight and shown again by either fetch callback, which also
        // brings it to the front so it draws above the lists.
        addButtonMenu = (FloatingActionsMenu) view.findViewById(R.id.addMenu);
        FloatingActionButton addMeasureDeviceBtn = (FloatingActionButton) view.findViewById(R.id.add_measure_device);
        addMeasureDeviceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing and then requesting focus on the default list moves focus away from the
                // menu buttons; the menu is collapsed after every tap.
                mDefaultDeviceList.clearFocus();
                mDefaultDeviceList.requestFocus();

                addButtonMenu.collapse();
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_device);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Fetches only when a connection exists. Otherwise the spinner that the swipe
                // gesture started is stopped here, because no fetch callback will arrive to stop
                // it.
                if (ComFun.isNetworkConnected(getActivity())) {
                    // Lists and the add menu stay hidden until a getDeviceInfo callback shows them
                    // again, which happens on success and on failure alike.
                    mDeviceList.setVisibility(View.GONE);
                    mDefaultDeviceList.setVisibility(View.GONE);
                    addButtonMenu.setVisibility(View.GONE);
                    getDeviceInfo(true);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
                }
            }
        });

        //call service async call
        mDeviceList.setVisibility(View.GONE);
        mDefaultDeviceList.setVisibility(View.GONE);
        addButtonMenu.setVisibility(View.GONE);
        getDeviceInfo(true);

        //Initialize Device view
        View measureDeviceHeader = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mMeasureDeviceLV, false);
        TextView measure_device_txt = ((TextView) measureDeviceHeader.findViewById(android.R.id.text1));
        measure_device_txt.setText(R.string.devicePage_measuring_equipments);
        mMeasureDeviceLV.addHeaderView(measureDeviceHeader);
        // The measuring rows get a listener with an empty body, so tapping them forwards nothing
        // to the callback, unlike the wearable and home care rows.
        mMeasureDeviceListAdapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DeviceInfo item) {
            }
        });
        mMeasureDeviceLV.setAdapter(mMeasureDeviceListAdapter);
        // Runs here on the still-empty adapter, and runs again in setDeviceView each time the
        // adapter gets new data.
        ListUtils.setDynamicHeight(mMeasureDeviceLV);

        // The fallback for the measuring section is built locally from one hard-coded model name,
        // not from the server; it is shown when a fetch finds no measuring devices.
        List<DeviceModel> emptyMeasureDeviceModels = new ArrayList<>();
        DeviceModel d1 = new DeviceModel();
        d1.setModel("FORA");
        emptyMeasureDeviceModels.add(d1);
        // This adapter instance is also attached to the default measuring fallback list further
        // down, so two ListViews show the same adapter.
        EmptyDeviceListAdapter emptyMeasureDeviceAdapter = new EmptyDeviceListAdapter(getActivity(), emptyMeasureDeviceModels);
        emptyMeasureDeviceAdapter.setOnItemClickListener(new EmptyDeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DeviceModel item) {

            }
        });
        View emptyMeasureDeviceHeader = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mEmptyMeasureDeviceLV, false);
        ((TextView) emptyMeasureDeviceHeader.findViewById(android.R.id.text1)).setText(R.string.devicePage_measuring_equipments);
        mEmptyMeasureDeviceLV.addHeaderView(emptyMeasureDeviceHeader);
        mEmptyMeasureDeviceLV.setAdapter(emptyMeasureDeviceAdapter);
        ListUtils.setDynamicHeight(mEmptyMeasureDeviceLV);

        View wearableDeviceHeader = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mWearableDeviceLV, false);
        TextView wearable_device_txt = ((TextView) wearableDeviceHeader.findViewById(android.R.id.text1));
        wearable_device_txt.setText(R.string.devicePage_wearing_equipments);
        mWearableDeviceLV.addHeaderView(wearableDeviceHeader);
        // Wearable rows open the device detail through the host activity; home care rows below use
        // the same handler.
        mDeviceListAdapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DeviceInfo item) {
                mCallback.changeToDeviceDetail(item);
            }
        });
        mWearableDeviceLV.setAdapter(mDeviceListAdapter);
        ListUtils.setDynamicHeight(mWearableDeviceLV);

        // The wearable fallback holds two fixed model entries, in this order.
        List<DeviceModel> emptyDeviceModels = new ArrayList<>();
        DeviceModel d3 = new DeviceModel();
        d3.setModel("VivoWatch");
        DeviceModel d4 = new DeviceModel();
        d4.setModel("ZenWatch");
        emptyDeviceModels.add(d3);
        emptyDeviceModels.add(d4);
        EmptyDeviceListAdapter emptyWearDeviceAdapter = new EmptyDeviceListAdapter(getActivity(), emptyDeviceModels);
        emptyWearDeviceAdapter.setOnItemClickListener(new EmptyDeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DeviceModel item) {

            }
        });
        View emptyWearableDeviceHeader = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mEmptyWearableDeviceLV, false);
        ((TextView) emptyWearableDeviceHeader.findViewById(android.R.id.text1)).setText(R.string.devicePage_wearing_equipments);
        mEmptyWearableDeviceLV.addHeaderView(emptyWearableDeviceHeader);
        mEmptyWearableDeviceLV.setAdapter(emptyWearDeviceAdapter);
        ListUtils.setDynamicHeight(mEmptyWearableDeviceLV);

        View homeCareDeviceHeader = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mHomeCareDeviceLV, false);
        TextView homeCare_device_txt = ((TextView) homeCareDeviceHeader.findViewById(android.R.id.text1));
        homeCare_device_txt.setText(R.string.devicePage_home_care_equipments);
        mHomeCareDeviceLV.addHeaderView(homeCareDeviceHeader);
        mHomeCareDeviceListAdapter.setOnItemClickListener(new DeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DeviceInfo item) {
                mCallback.changeToDeviceDetail(item);
            }
        });
        mHomeCareDeviceLV.setAdapter(mHomeCareDeviceListAdapter);
        ListUtils.setDynamicHeight(mHomeCareDeviceLV);

        // The home care fallback holds one fixed model entry.
        List<DeviceModel> emptyHomeCareDeviceModels = new ArrayList<>();
        DeviceModel d5 = new DeviceModel();
        d5.setModel("VivoBaby");
        emptyHomeCareDeviceModels.add(d5);
        EmptyDeviceListAdapter emptyHomeCareDeviceAdapter = new EmptyDeviceListAdapter(getActivity(), emptyHomeCareDeviceModels);
        emptyHomeCareDeviceAdapter.setOnItemClickListener(new EmptyDeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, DeviceModel item) {

            }
        });
        View emptyHomeCareDeviceHeader = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mEmptyHomeCareDeviceLV, false);
        ((TextView) emptyHomeCareDeviceHeader.findViewById(android.R.id.text1)).setText(R.string.devicePage_home_care_equipments);
        mEmptyHomeCareDeviceLV.addHeaderView(emptyHomeCareDeviceHeader);
        mEmptyHomeCareDeviceLV.setAdapter(emptyHomeCareDeviceAdapter);
        ListUtils.setDynamicHeight(mEmptyHomeCareDeviceLV);

        //Initialize Default Devices
        try {
            View measureDeviceDefaultHeader = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mMeasureDeviceDefaultLV, false);
            TextView measure_device_default_txt = ((TextView) measureDeviceDefaultHeader.findViewById(android.R.id.text1));
            measure_device_default_txt.setText(R.string.devicePage_measuring_equipments);
            mMeasureDeviceDefaultLV.addHeaderView(measureDeviceDefaultHeader);
            mMeasureDeviceDefaultListAdapter.setOnItemClickListener(new DeviceDefaultListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, DeviceInfo item) {
                }
            });
            mMeasureDeviceDefaultLV.setAdapter(mMeasureDeviceDefaultListAdapter);
            ListUtils.setDynamicHeight(mMeasureDeviceDefaultLV);

            // Replaces the listener set earlier on this same emptyMeasureDeviceAdapter instance,
            // because the regular and default fallback lists share it; both listeners have empty
            // bodies.
            emptyMeasureDeviceAdapter.setOnItemClickListener(new EmptyDeviceListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, DeviceModel item) {

                }
            });
            View emptyMeasureDeviceDefaultHeader = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mEmptyMeasureDeviceDefaultLV, false);
            ((TextView) emptyMeasureDeviceDefaultHeader.findViewById(android.R.id.text1)).setText(R.string.devicePage_measuring_equipments);
            mEmptyMeasureDeviceDefaultLV.addHeaderView(emptyMeasureDeviceDefaultHeader);
            // Reuses the adapter already attached to mEmptyMeasureDeviceLV, so one adapter backs
            // two ListViews.
            mEmptyMeasureDeviceDefaultLV.setAdapter(emptyMeasureDeviceAdapter);
            ListUtils.setDynamicHeight(mEmptyMeasureDeviceDefaultLV);

            View wearableDeviceDefaultHeader = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mWearableDeviceDefaultLV, false);
            TextView wearable_device_default_txt = ((TextView) wearableDeviceDefaultHeader.findViewById(android.R.id.text1));
            wearable_device_default_txt.setText(R.string.devicePage_wearing_equipments);
            mWearableDeviceDefaultLV.addHeaderView(wearableDeviceDefaultHeader);
            // Unlike the regular wearable list, no item click listener is set on
            // mDeviceDefaultListAdapter before it is attached.
            mWearableDeviceDefaultLV.setAdapter(mDeviceDefaultListAdapter);
            ListUtils.setDynamicHeight(mWearableDeviceDefaultLV);

            emptyWearDeviceAdapter.setOnItemClickListener(new EmptyDeviceListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, DeviceModel item) {

                }
            });
            View emptyWearableDeviceDefaultHeader = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mEmptyWearableDeviceDefaultLV, false);
            ((TextView) emptyWearableDeviceDefaultHeader.findViewById(android.R.id.text1)).setText(R.string.devicePage_wearing_equipments);
            mEmptyWearableDeviceDefaultLV.addHeaderView(emptyWearableDeviceDefaultHeader);
            mEmptyWearableDeviceDefaultLV.setAdapter(emptyWearDeviceAdapter);
            ListUtils.setDynamicHeight(mEmptyWearableDeviceDefaultLV);

            View homeCareDeviceDefaultHeader = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mHomeCareDeviceDefaultLV, false);
            TextView homeCare_device_default_txt = ((TextView) homeCareDeviceDefaultHeader.findViewById(android.R.id.text1));
            homeCare_device_default_txt.setText(R.string.devicePage_home_care_equipments);
            mHomeCareDeviceDefaultLV.addHeaderView(homeCareDeviceDefaultHeader);
            mHomeCareDeviceDefaultLV.setAdapter(mHomeCareDeviceDefaultListAdapter);
            ListUtils.setDynamicHeight(mHomeCareDeviceDefaultLV);

            emptyHomeCareDeviceAdapter.setOnItemClickListener(new EmptyDeviceListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, DeviceModel item) {

                }
            });
            View emptyHomeCareDeviceDefaultHeader = getActivity().getLayoutInflater().inflate(android.R.layout.simple_list_item_1, mEmptyHomeCareDeviceDefaultLV, false);
            ((TextView) emptyHomeCareDeviceDefaultHeader.findViewById(android.R.id.text1)).setText(R.string.devicePage_home_care_equipments);
            mEmptyHomeCareDeviceDefaultLV.addHeaderView(emptyHomeCareDeviceDefaultHeader);
            mEmptyHomeCareDeviceDefaultLV.setAdapter(emptyHomeCareDeviceAdapter);
            ListUtils.setDynamicHeight(mEmptyHomeCareDeviceDefaultLV);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; requestCode and the returned intent are ignored. Result
        // code 4 shows a blocking dialog and fetches again, and any other code does nothing.
        switch (resultCode) {
            case 4:
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage(getString(R.string.dashboardPage_refreshing));
                // Not cancelable, so it stays on screen until setDeviceView calls cancel on it
                // after a handled response.
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                getDeviceInfo(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set on every view creation and never cleared in this class, so a reader of this flag
        // learns only that a view was created at least once.
        isCreated = true;
        mTracker.setScreenName("Device");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The event uses the customer ID from MainActivity as its action, so each screen view also
        // sends one event tagged with that ID.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Device").setAction(MainActivity.cusID).build());
    }

    /**
     * isRealTime is passed straight to DeviceService.getDeviceInfos; every call in this class
     * passes true.
     */
    private void getDeviceInfo(boolean isRealTime) {
        DeviceService deviceService = new DeviceService(getActivity());
        // The request is keyed by the static MainActivity.cusID, and the same ID is used as the
        // analytics event action in onViewCreated.
        deviceService.getDeviceInfos(MainActivity.cusID, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, final Object result) {
                try {
                    // The response can arrive after the fragment has been detached; isAdded guards
                    // the view and getActivity work so that a late callback leaves the UI alone.
                    if (isAdded() == true) {
                        mDeviceList.setVisibility(View.VISIBLE);
                        mDefaultDeviceList.setVisibility(View.VISIBLE);
                        addButtonMenu.setVisibility(View.VISIBLE);
                        addButtonMenu.bringToFront();
                        // setDeviceDefaultView runs first and setDeviceView second. Both commit
                        // MEASURE_DEVICE_LIST, so when both reach their commit, the stored value
                        // is the one setDeviceView wrote.
                        setDeviceDefaultView(statusCode, result);
                        setDeviceView(statusCode, result);
                    }
                } catch (Exception ex) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "DeviceFragment:", null, ex);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // On failure the lists are shown again with whatever the adapters held before.
                // Both spinners are stopped here because setDeviceView will not run to stop them.
                if (isAdded() == true) {
                    mDeviceList.setVisibility(View.VISIBLE);
                    mDefaultDeviceList.setVisibility(View.VISIBLE);
                    addButtonMenu.setVisibility(View.VISIBLE);
                    addButtonMenu.bringToFront();
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                try {
                    // Rethrowing lets the catch clauses sort the error by type: timeouts show a
                    // Snackbar and every other throwable is logged.
                    throw error;
                } catch (TimeoutException | SocketTimeoutException e) {
                    // getString needs an attached fragment, so isAdded is checked again here,
                    // separately from the block above.
                    if (isAdded()) Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                } catch (Throwable throwable) {
                    mLogService.postErrorMessage(MainActivity.nick_Name, "DeviceFragment:", null, throwable);
                }
            }
        }, isRealTime);
    }

    /**
     * Fills the regular lists. Every device goes into a section by its model type, with no
     * duplicate filtering; each section shows its data list when it has devices and its fallback
     * list otherwise.
     */
    public void setDeviceView(int statusCode, Object result) {
        // The spinners are stopped before any check, so they stop even when the result is null or
        // the status is not Success.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        mSwipeRefreshLayout.setRefreshing(false);
        List<DeviceInfo> mWearableDeviceInfos = new ArrayList<>();
        List<DeviceInfo> mHomeCareDeviceInfos = new ArrayList<>();
        List<DeviceInfo> mMeasureDeviceInfos = new ArrayList<>();

        if (result != null) {
            // Unchecked cast: a result that is not a List throws ClassCastException, which reaches
            // the catch in getDeviceInfo's onSuccess.
            List<DeviceInfo> deviceInfos = (List<DeviceInfo>) result;
            // On any other status nothing below runs, so section visibility, adapter contents and
            // the saved preference all stay as they were.
            if (statusCode == Constants.ApiStatusCode.Success) {
                if (deviceInfos != null) {
                    for (DeviceInfo deviceInfo : deviceInfos) {
                        // A device with no model keeps type 0 and falls to the default branch, so
                        // it appears in no section.
                        int type = 0;
                        if(deviceInfo.getDeviceProfile().getDeviceModel() != null){
                            type = deviceInfo.getDeviceProfile().getDeviceModel().getType();
                            // The bind flag is recomputed on each response: a profile with no
                            // device ID is marked unbound and any other profile is marked bound.
                            if(deviceInfo.getDeviceProfile().getDeviceID() == null){
                                deviceInfo.getDeviceProfile().getDeviceModel().setBind(false);
                            }else{
                                deviceInfo.getDeviceProfile().getDeviceModel().setBind(true);
                            }
                        }
                        // Types 1, 6 and 8 all go to wearable, 2 to home care and 3 to measuring;
                        // any other type is dropped. For example, types [1, 3, 8, 5] give two
                        // wearable entries, one measuring entry and an empty home care section.
                        switch (type){
                            case 1:
                                mWearableDeviceInfos.add(deviceInfo);
                                break;
                            case 2:
                                mHomeCareDeviceInfos.add(deviceInfo);
                                break;
                            case 3:
                                mMeasureDeviceInfos.add(deviceInfo);
                                break;
                            case 6:
                                mWearableDeviceInfos.add(deviceInfo);
                                break;
                            case 8:
                                mWearableDeviceInfos.add(deviceInfo);
                                break;
                            default:
                                break;
                        }
                    }
                    // In the empty branch the adapter is not touched, so it keeps its previous
                    // rows while the ListView is hidden and the fallback list is shown.
                    if(mWearableDeviceInfos.size() > 0){
                        mWearableDeviceLV.setVisibility(View.VISIBLE);
                        mEmptyWearableDeviceLV.setVisibility(View.GONE);
                        mDeviceListAdapter.setDeviceInfos(mWearableDeviceInfos);
                        ListUtils.setDynamicHeight(mWearableDeviceLV);
                    }else{
                        mWearableDeviceLV.setVisibility(View.GONE);
                        mEmptyWearableDeviceLV.setVisibility(View.VISIBLE);
                    }

                    // One list collects both home care and measuring devices, home care first, so
                    // the saved JSON covers both sections.
                    List<MeasureDevice> mMeasureDevices = new ArrayList<>();
                    if(mHomeCareDeviceInfos.size() > 0){
                        mHomeCareDeviceLV.setVisibility(View.VISIBLE);
                        mEmptyHomeCareDeviceLV.setVisibility(View.GONE);
                        mHomeCareDeviceListAdapter.setDeviceInfos(mHomeCareDeviceInfos);
                        ListUtils.setDynamicHeight(mHomeCareDeviceLV);
                        for(DeviceInfo d : mHomeCareDeviceInfos) {
                            MeasureDevice m = new MeasureDevice();
                            m.setDeviceAddress(d.getDeviceProfile().getBleID());
                            // The display name is the brand and the model joined by one space. A
                            // device reaches this list only with type 2, which is read from its
                            // model, so getDeviceModel is non-null here.
                            m.setDeviceName(d.getDeviceProfile().getDeviceModel().getBrand() + " " + d.getDeviceProfile().getDeviceModel().getModel());
                            m.setDeviceModelID(d.getDeviceProfile().getDeviceModel().getDeviceModelId());
                            m.setDeviceId(d.getDeviceProfile().getSerialNo());
                            mMeasureDevices.add(m);
                        }
                    }else{
                        mHomeCareDeviceLV.setVisibility(View.GONE);
                        mEmptyHomeCareDeviceLV.setVisibility(View.VISIBLE);
                    }

                    // Preferences are opened here so that one editor holds the single write below;
                    // nothing is saved until commit.
                    SharedPreferences mPrefs = getActivity().getSharedPreferences("MEASURE_DEVICE", getActivity().MODE_PRIVATE);
                    SharedPreferences.Editor editor = mPrefs.edit();
                    if(mMeasureDeviceInfos.size() > 0){
                        mMeasureDeviceLV.setVisibility(View.VISIBLE);
                        mEmptyMeasureDeviceLV.setVisibility(View.GONE);
                        mMeasureDeviceListAdapter.setDeviceInfos(mMeasureDeviceInfos);
                        ListUtils.setDynamicHeight(mMeasureDeviceLV);
                        for(DeviceInfo d : mMeasureDeviceInfos) {
                            MeasureDevice m = new MeasureDevice();
                            m.setDeviceAddress(d.getDeviceProfile().getBleID());
                            m.setDeviceName(d.getDeviceProfile().getDeviceModel().getBrand() + " " + d.getDeviceProfile().getDeviceModel().getModel());
                            m.setDeviceModelID(d.getDeviceProfile().getDeviceModel().getDeviceModelId());
                            m.setDeviceId(d.getDeviceProfile().getSerialNo());
                            mMeasureDevices.add(m);
                        }
                    }else{
                        mMeasureDeviceLV.setVisibility(View.GONE);
                        mEmptyMeasureDeviceLV.setVisibility(View.VISIBLE);
                    }
                    // A non-empty list is saved as Gson JSON and also replaces the static
                    // defaultMeasureDeviceInfos with the full response. With no home care or
                    // measuring devices the key is set to an empty string and the static list is
                    // kept.
                    if(mMeasureDevices.size() > 0){
                        defaultMeasureDeviceInfos = deviceInfos;
                        editor.putString("MEASURE_DEVICE_LIST", new Gson().toJson(mMeasureDevices));
                    }else{
                        editor.putString("MEASURE_DEVICE_LIST","");
                    }
                    // commit writes synchronously on the calling thread; its boolean result is not
                    // checked.
                    editor.commit();
                }
            }
        }
        // Cancels the dialog from onActivityResult if one was ever created. The field is not reset
        // to null, so later responses call cancel on the same dialog again.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }

    /**
     * Fills the default lists with the same type mapping as setDeviceView, but drops a device
     * whose model equals that of the last entry added to its section. It does not touch the
     * spinners, the bind flag or the progress dialog, and it prints and swallows any exception.
     */
    public void setDeviceDefaultView(int statusCode, Object result) {
       try {
            List<DeviceInfo> mWearableDeviceInfos = new ArrayList<>();
            List<DeviceInfo> mHomeCareDeviceInfos = new ArrayList<>();
            List<DeviceInfo> mMeasureDeviceInfos = new ArrayList<>();

            if (result != null) {
                List<DeviceInfo> deviceInfos = (List<DeviceInfo>) result;
                if (statusCode == Constants.ApiStatusCode.Success) {
                    if (deviceInfos != null) {
                        for (DeviceInfo deviceInfo : deviceInfos) {
                            int type = 0;
                            if (deviceInfo.getDeviceProfile().getDeviceModel() != null) {
                                type = deviceInfo.getDeviceProfile().getDeviceModel().getType();
                            }
                            switch (type) {
                                case 1:
                                    // Only the last added entry is compared, so only runs of the
                                    // same model that sit next to each other in the response
                                    // collapse: models A, A, B, A give A, B, A.
                                    if (mWearableDeviceInfos.size() > 0) {
                                        // equals is called on the stored entry's model name, so a
                                        // null name there throws NullPointerException, which this
                                        // method's catch prints.
                                        if (mWearableDeviceInfos.get((mWearableDeviceInfos.size() - 1))
                                                .getDeviceProfile().getDeviceModel().getModel()
                                                .equals(deviceInfo.getDeviceProfile().getDeviceModel().getModel()) == false) {
                                            mWearableDeviceInfos.add(deviceInfo);
                                        }
                                    } else {
                                        mWearableDeviceInfos.add(deviceInfo);
                                    }
                                    break;
                                case 2:
                                    if (mHomeCareDeviceInfos.size() > 0) {
                                        if (mHomeCareDeviceInfos.get((mHomeCareDeviceInfos.size()-1))
                                                .getDeviceProfile().getDeviceModel().getModel()
                                                .equals(deviceInfo.getDeviceProfile().getDeviceModel().getModel()) == false) {
                                            mHomeCareDeviceInfos.add(deviceInfo);
                                        }
                                    } else {
                                        mHomeCareDeviceInfos.add(deviceInfo);
                                    }
                                    break;
                                case 3:
                                    if (mMeasureDeviceInfos.size() > 0) {
                                        if (mMeasureDeviceInfos.get((mMeasureDeviceInfos.size()-1))
                                                .getDeviceProfile().getDeviceModel().getModel()
                                                .equals(deviceInfo.getDeviceProfile().getDeviceModel().getModel()) == false) {
                                            mMeasureDeviceInfos.add(deviceInfo);
                                        }
                                    } else {
                                        mMeasureDeviceInfos.add(deviceInfo);
                                    }
                                    break;
                                case 6:
                                    // Types 1, 6 and 8 share the wearable list, so a type 6 device
                                    // is compared with whatever wearable entry was added last,
                                    // even a type 1 one.
                                    if (mWearableDeviceInfos.size() > 0) {
                                        if (mWearableDeviceInfos.get((mWearableDeviceInfos.size()-1))
                                                .getDeviceProfile().getDeviceModel().getModel()
                                                .equals(deviceInfo.getDeviceProfile().getDeviceModel().getModel()) == false) {
                                            mWearableDeviceInfos.add(deviceInfo);
                                        }
                                    } else {
                                        mWearableDeviceInfos.add(deviceInfo);
                                    }
                                    break;
                                case 8:
                                    if (mWearableDeviceInfos.size() > 0) {
                                        if (mWearableDeviceInfos.get((mWearableDeviceInfos.size()-1))
                                                .getDeviceProfile().getDeviceModel().getModel()
                                                .equals(deviceInfo.getDeviceProfile().getDeviceModel().getModel()) == false) {
                                            mWearableDeviceInfos.add(deviceInfo);
                                        }
                                    } else {
                                        mWearableDeviceInfos.add(deviceInfo);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        if (mWearableDeviceInfos.size() > 0) {
                            mWearableDeviceDefaultLV.setVisibility(View.VISIBLE);
                            mEmptyWearableDeviceDefaultLV.setVisibility(View.GONE);
                            mDeviceDefaultListAdapter.setDeviceInfos(mWearableDeviceInfos);
                            ListUtils.setDynamicHeight(mWearableDeviceDefaultLV);
                        } else {
                            mWearableDeviceDefaultLV.setVisibility(View.GONE);
                            mEmptyWearableDeviceDefaultLV.setVisibility(View.VISIBLE);
                        }

                        // As in setDeviceView, home care and measuring devices are merged into one
                        // list for saving, here built from the deduplicated sections.
                        List<MeasureDevice> mMeasureDevices = new ArrayList<>();
                        if (mHomeCareDeviceInfos.size() > 0) {
                            mHomeCareDeviceDefaultLV.setVisibility(View.VISIBLE);
                            mEmptyHomeCareDeviceDefaultLV.setVisibility(View.GONE);
                            mHomeCareDeviceDefaultListAdapter.setDeviceInfos(mHomeCareDeviceInfos);
                            ListUtils.setDynamicHeight(mHomeCareDeviceDefaultLV);
                            for (DeviceInfo d : mHomeCareDeviceInfos) {
                                MeasureDevice m = new MeasureDevice();
                                m.setDeviceAddress(d.getDeviceProfile().getBleID());
                                m.setDeviceName(d.getDeviceProfile().getDeviceModel().getBrand() + " " + d.getDeviceProfile().getDeviceModel().getModel());
                                m.setDeviceModelID(d.getDeviceProfile().getDeviceModel().getDeviceModelId());
                                m.setDeviceId(d.getDeviceProfile().getSerialNo());
                                mMeasureDevices.add(m);
                            }
                        } else {
                            mHomeCareDeviceDefaultLV.setVisibility(View.GONE);
                            mEmptyHomeCareDeviceDefaultLV.setVisibility(View.VISIBLE);
                        }
                        SharedPreferences mPrefs = getActivity().getSharedPreferences("MEASURE_DEVICE", getActivity().MODE_PRIVATE);
                        SharedPreferences.Editor editor = mPrefs.edit();
                        if (mMeasureDeviceInfos.size() > 0) {
                            mMeasureDeviceDefaultLV.setVisibility(View.VISIBLE);
                            mEmptyMeasureDeviceDefaultLV.setVisibility(View.GONE);
                            mMeasureDeviceDefaultListAdapter.setDeviceInfos(mMeasureDeviceInfos);
                            ListUtils.setDynamicHeight(mMeasureDeviceDefaultLV);
                            for (DeviceInfo d : mMeasureDeviceInfos) {
                                MeasureDevice m = new MeasureDevice();
                                m.setDeviceAddress(d.getDeviceProfile().getBleID());
                                m.setDeviceName(d.getDeviceProfile().getDeviceModel().getBrand() + " " + d.getDeviceProfile().getDeviceModel().getModel());
                                m.setDeviceModelID(d.getDeviceProfile().getDeviceModel().getDeviceModelId());
                                m.setDeviceId(d.getDeviceProfile().getSerialNo());
                                mMeasureDevices.add(m);
                            }
                        } else {
                            mMeasureDeviceDefaultLV.setVisibility(View.GONE);
                            mEmptyMeasureDeviceDefaultLV.setVisibility(View.VISIBLE);
                        }
                        // The commit below is followed by setDeviceView committing the same key,
                        // given the order in which getDeviceInfo calls the two methods.
                        if (mMeasureDevices.size() > 0) {
                            defaultMeasureDeviceInfos = deviceInfos;
                            editor.putString("MEASURE_DEVICE_LIST", new Gson().toJson(mMeasureDevices));
                        } else {
                            editor.putString("MEASURE_DEVICE_LIST", "");
                        }
                        editor.commit();
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Implemented by the host activity, which onCreate casts to this type; changeToDeviceDetail
     * receives the DeviceInfo of a tapped wearable or home care row.
     */
    public interface CallbackInterface {
        void changeToDeviceDetail(DeviceInfo deviceInfo);
        void changeToMeasureDevice(String deviceId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the counter is saved; device data is fetched again when the view is rebuilt.
        outState.putInt(STATE_COUNTER, mCounter);
    }
}
