/*
 * Drives the main dashboard screen for one selected member. It splits that member's devices into a
 * main list and a blood-oxygen/heart-rate list, picks a current device from each, fetches a
 * summary for the chosen date and shows it as list sections plus single cards. A load starts in
 * refreshData, which clears three finish flags and runs getUserProfileInfo and getSummaryInfo in
 * parallel. Each callback sets its own flag and calls refreshDashboardItem, which redraws only
 * once the summary, profile and group flags are all true, then asks the parent to close its
 * progress dialog. Summary data flows genSummaryDataToPersonalItem, then the share-setting
 * filters, then separateDashboardItem, then the list setters. For MioSlice devices it also drives
 * the inherited GATT connection, overlays live BLE readings onto the items and polls the
 * connection state every second through mHandler.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bririlix.ap5.asushealthcare.HasDataDateRecord;
import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.RealTimeData;
import com.bririlix.ap5.asushealthcare.activities.DashboardAddMainActivity;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.HasDataRecordDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.RealTimeDataDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyLatestDiariesReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.DashboardPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SummaryViewModel;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceModel;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.BabyShareSettingAttribute;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.PersonalDashboardItem;
import com.bririlix.ap5.asushealthcare.entities.SettingData;
import com.bririlix.ap5.asushealthcare.recycleradapters.DashboardBabyDiaryListAdapter;
import com.bririlix.ap5.asushealthcare.recycleradapters.DashboardMainListAdapter;
import com.bririlix.ap5.asushealthcare.recycleradapters.DashboardMioSliceListAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.DashboardService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.services.UserProfileService;
import com.bririlix.ap5.asushealthcare.utility.DashboardDialogUtility;
import com.bririlix.ap5.asushealthcare.utility.ListUtils;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

/**
 * Inherits from GattFragment the BLE state that this class reads and writes without declaring it:
 * mConnected, mHandler, mBluetoothLeService, mServiceConnection, isBound, mDeviceAddress,
 * mMeterCategory, mGattUpdateReceiver, gattListener and connectDevice.
 */
public class DashboardMainFragment extends GattFragment {
    /**
     * Static, so every instance shares it: the parent passed to the latest newInstance call
     * receives the chart navigation, date, profile and dialog callbacks from any live instance.
     */
    private static CallbackInterface mCallback;
    /**
     * Also static and overwritten by each newInstance call; it is handed to the list adapters
     * built in setDeviceListView and setBloodOxygenListView.
     */
    private static Fragment mParentFragment;


    private String TAG = "DashboardMain";
    private DashboardService mDashboardService;
    private DashboardMainListAdapter mDeviceListAdapter, mBloodOxygenListAdapter;
    private DashboardMioSliceListAdapter mDeviceMioSliceListAdapter;
    private DashboardBabyDiaryListAdapter mBabyDiaryListAdapter;
    private ListView mDeviceListView, mDeviceMioSliceListView, mBloodOxygenListView, mBabyDiaryListView;
    /**
     * Passed to ComFun.isExpired in getSummaryInfo. When the cached has-data record is older than
     * this many hours, the request interval is sent empty instead of the cached record date.
     */
    private final double mDatakeepHour = 1; //單位小時，Dashboard取得資料後，需多久把狀態初始化
    /**
     * sdf_yyyyMMdd formats request intervals and parses the blood-oxygen interval. mDateFormat2
     * parses server timestamps that have a literal T between date and time. sdf_MMddyyyy formats
     * every date shown in a header or card.
     */
    private SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private SimpleDateFormat sdf_MMddyyyy = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * mPersonalDashboardItemList holds every item built from the last summary.
     * separateDashboardItem clears the next three lists and refills them from it, so they only
     * match the current data after that call.
     */
    private List<PersonalDashboardItem> mPersonalDashboardItemList = new ArrayList<>();
    private List<PersonalDashboardItem> mDeviceDashboardItemList = new ArrayList<>();
    private List<PersonalDashboardItem> mSingleDashboardItemList = new ArrayList<>();
    private List<PersonalDashboardItem> mBloodOxygenItemList = new ArrayList<>();

    /**
     * Shared by reference with mBabyDiaryListAdapter; genBabyLatestDiaries clears and refills it
     * in place with one slot per diary category.
     */
    private List<BabyDiaryRecord> mBabyLatestDiaryRecordList = new ArrayList<>();
    /**
     * Filled only by filterDeviceList. Blood-oxygen and heart-rate model ids go to
     * mBloodOxygenDeviceList and all other devices go to mMainDashboardDeviceList.
     */
    private List<DeviceProfile> mMainDashboardDeviceList= new ArrayList<>();
    private List<DeviceProfile> mBloodOxygenDeviceList= new ArrayList<>();
    private Group mSelectedMember;
    /**
     * mToday is captured at midnight in onCreate and caps the date picker. mSelectedDate is
     * replaced by the picker, by the server interval in setMainDashboardDate and by today at
     * midnight in the GATT listener.
     */
    private Date mSelectedDate, mToday, mBloodOxygenSelectedDate;
    private boolean isDestroy = false;
    private boolean isFirstCreate = true;
    private boolean hasDefaultDate =false;
    /**
     * The three finish flags start true, so refreshDashboardItem is not blocked before the first
     * refreshData. refreshData sets all three to false, and each loading path sets its own flag
     * back to true.
     */
    private boolean isSummaryFinish = true;
    private boolean isGroupAndFriendFinish = true;
    private boolean isUserProfileFinish = true;
    private UserProfile mUserProfile;
    private SettingData mSettingData;
    /**
     * An empty string means no device is selected; the same value is persisted through SettingData
     * so a later start finds nothing to restore.
     */
    private String mSelectedDeviceId = "", mBloodOxygenSelectedDeviceId = "";
    /**
     * Assigned the same list object as mMainDashboardDeviceList rather than a copy, so each
     * filterDeviceList call also changes what this field sees.
     */
    private List<DeviceProfile> mDeivceInfos = new ArrayList<>();
    private DeviceProfile mSelectedDevice, mBloodOxygenSelectedDevice;

    private LogService mLogService;
    private TextView mDeviceNameTV, mDeviceIdTV, mDatePickerTV;
    private TextView mBloodOxygenDeviceNameTV, mBloodOxygenDeviceIdTV;
    private LinearLayout mHeaderDeviceLL, mHeaderDateLL,  mBloodOxygenHeaderDeviceLL, mDashboardLockedLL;
    private ViewGroup deviceHeader,bloodOxygenHeader,babyDiaryHeader, mioSliceHeader;
    /**
     * Maps a device model string to the item categories shown in the main device list.
     * separateDashboardItem looks the selected model up by exact key and falls back to the
     * OtherAdult or OtherChild entry.
     */
    private Map<String, List<Integer>> deviceItems = new HashMap<>();
    /**
     * Category to true for items shown as single cards instead of list rows; adults get 5, 6, 7
     * and 8, children only 6 and 8. A missing key means the item is not a single card.
     */
    private Map<Integer, Boolean> adultMainDashboardSingleItem = new HashMap<>();
    private Map<Integer, Boolean> childMainDashboardSingleItem=new HashMap<>();
    private CoordinatorLayout mMainCL;
    private Tracker mTracker;
    /**
     * Once true, later timeouts do not show the network snackbar again; nothing in this class sets
     * it back to false.
     */
    private boolean mIsNetworkUnstableShow;
    private FloatingActionsMenu addButtonMenu;
    private FloatingActionButton addMeasureBtn, addActivityBtn, addWeightBtn, addBloodBtn,addBabyDiaryBtn,addTemperatureBtn;
    View view;
    private TextView mLatestUpdate, mConnectStatusTV, mPowerStatusTV, mMioSliceSyncStatusTV;
    private LinearLayout mWorkoutLL, mWeightLL, mBloodLL, mTemperLL,  mConnectStatusLL, mPowerStatusLL, mMilSliceSyncStatusLL;
    private ImageView mConnectStatusIV, mPowerStatusIV;

    /**
     * Keeps the last positive battery level, because a GATT update that carries no battery value
     * reports 0 and must not clear the display.
     */
    private int mCurrentBatteryLevel = 0;

    // 每秒更新裝置連線狀態
    public Runnable checkConnectStatus = new Runnable() {
        @Override
        public void run() {
            try {
                if (mConnected) {
                    mConnectStatusTV.setText("● " + getString(R.string.dashboardChartPage_connected));
                    mConnectStatusTV.setTextColor(Color.parseColor("#FF46A58B"));
                } else {
                    // The power row is hidden while disconnected; the GATT listener shows it again
                    // once a battery level is known.
                    mPowerStatusLL.setVisibility(View.GONE);
                    mConnectStatusTV.setText("● " + getString(R.string.dashboardChartPage_not_connected));
                    mConnectStatusTV.setTextColor(Color.parseColor("#FFD80808"));
                }
                // The reschedule sits inside the try, so an exception above it, such as from an
                // unbound status view, stops this polling loop.
                mHandler.postDelayed(this, 1000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * Both maps are filled once per instance from onCreate and must be ready before
     * separateDashboardItem runs. Each Arrays.asList result is a fixed-size list. Example: a child
     * whose device model has no key gets the OtherChild list, so categories 11, 3 and 10 go to the
     * main list.
     */
    private void setDeviceItems() {
        deviceItems.put("TM10", Arrays.asList(11));
        deviceItems.put("Temp Pal", Arrays.asList(11));
        deviceItems.put("VivoBaby", Arrays.asList(11,3,10));
        deviceItems.put("VivoWatch", Arrays.asList(1,2,3,4));
        deviceItems.put("SLICE", Arrays.asList(13,3,1,2,4));
        deviceItems.put("OtherAdult", Arrays.asList(1,2,3,4));
        deviceItems.put("OtherChild", Arrays.asList(11,3,10));
        deviceItems.put("Smart Textile", Arrays.asList(16));
        deviceItems.put("SmartClothing", Arrays.asList(16));

        // Only these two keys list category 12. When the blood-oxygen device has one of these
        // models, separateDashboardItem routes the category-12 item to the blood-oxygen section.
        deviceItems.put("TD8255", Arrays.asList(12));
        deviceItems.put("Pro 100", Arrays.asList(12));



        // The categories match the items built in genSummaryDataToPersonalItem: 5 is the activity
        // item, 6 weight, 7 blood pressure and 8 the single temperature reading.
        adultMainDashboardSingleItem.put(5, true);
        adultMainDashboardSingleItem.put(6, true);
        adultMainDashboardSingleItem.put(7, true);
        adultMainDashboardSingleItem.put(8, true);

        childMainDashboardSingleItem.put(6, true);
        childMainDashboardSingleItem.put(8, true);
    }
    /**
     * Implemented by the parent fragment. newInstance casts the parent to this interface, so a
     * parent that does not implement it fails at creation time.
     */
    public interface CallbackInterface {
        void changeToChartFragment(int category, Date selectedDate, DeviceProfile mPersonalDashboardItem, String mode);
        void changeToBabySpecificDiariesFragment(BabyDiaryRecord babyDiaryRecord);
        void setSelectDate(Date selectedDate);
        void setUserProfile();
        void setGroupInfos(List<Group> groupInfos);
        void cancelProgressDialog();
    }

    /**
     * 重設各項載入狀態，重新取得使用者資料與摘要資料
     */
    public void refreshData(){
        // All three flags must be cleared before any request starts. Otherwise a fast callback
        // could find the others still true and redraw with partial data. isGroupAndFriendFinish is
        // set back only through refreshGroupAndFriendSuccess.
        isUserProfileFinish = false;
        isSummaryFinish = false;
        Log.i("Fiter","isSummaryFinish 1 "+String.valueOf(isSummaryFinish));
        isGroupAndFriendFinish = false;
        ((DashboardFragment) getParentFragment()).showLoadingDialog();
        getUserProfileInfo();
        getSummaryInfo(false, true);
    }
    /**
     * Passes a null date, which makes onCreate fall back to today at midnight.
     */
    public static  DashboardMainFragment newInstance(Fragment parentFragment,  UserProfile userProfile, Group selectedMember) {
        return newInstance(parentFragment, userProfile, null, selectedMember);
    }

    public static  DashboardMainFragment newInstance(Fragment parentFragment, UserProfile userProfile, Date selectedDate, Group selectedMember) {
        DashboardMainFragment fragment = new DashboardMainFragment();
        Bundle args = new Bundle();
        args.putSerializable("USERPROFILE", userProfile);
        args.putSerializable("SELECTED_MEMBER", selectedMember);
        // Profile, member and date go through the arguments Bundle as Serializable values, so
        // onCreate can read them back; a null date is stored as null.
        args.putSerializable("SELECTED_DATE", selectedDate);                 fragment.setArguments(args);
        // The parent is kept in static fields instead of the Bundle, so the fragment relies on
        // these fields and not on its arguments for the parent reference.
        mParentFragment = parentFragment;
        try {
            // The cast failure is rethrown with the parent's toString in the message; on success
            // the new instance is returned.
            mCallback = (CallbackInterface) parentFragment; // 指定實作的
            return fragment;
        } catch (ClassCastException e) {
            // 如果沒成功，顯示類別轉換失敗
            throw new ClassCastException(parentFragment.toString()
                    + "must implement DashboardMainFragment.CallbackInterface ");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getParentFragment() instanceof CallbackInterface) {
            mCallback = (CallbackInterface) getParentFragment();
        }
        mLogService = new LogService();
        HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        mSettingData = SettingData.getInstance(getActivity());



        // The device and single-item maps must exist before any summary is separated, so they are
        // filled before the arguments are read.
        setDeviceItems();

        if (getArguments() != null) {
            mUserProfile = (UserProfile) getArguments().getSerializable("USERPROFILE");
            mSelectedMember = (Group) getArguments().getSerializable("SELECTED_MEMBER");
            // Reads your own device list on your own dashboard and the member's list otherwise, as
            // getUserProfileInfo does. Each device must have a non-null device model, because
            // filterDeviceList reads its model id.
            filterDeviceList(mUserProfile.getCusID().equals(mSelectedMember.getCusID()) ? mUserProfile.getDeviceProfiles() : mSelectedMember.getDeviceProfiles());

            mDeivceInfos = mMainDashboardDeviceList;
        if (mDeivceInfos != null && mDeivceInfos.size() > 0) {

            // The stored device is restored only when the selected member is the logged-in
            // customer and the stored id is non-empty. Example: stored id D2 with devices [D1, D2]
            // selects D2, while stored id D9 selects D1 and saves D1 as the new last device.
            if (MainActivity.cusID.equals(mSelectedMember.getCusID()) && !"".equals(mSettingData.getLastSelectedDevice())) {
                String lastSelectedDevice = mSettingData.getLastSelectedDevice();

                for(DeviceProfile deviceProfile : mDeivceInfos) {
                    if(lastSelectedDevice.equals(deviceProfile.getDeviceID())) {
                        mSelectedDevice = deviceProfile;
                        mSelectedDeviceId = mSelectedDevice.getDeviceID();
                        break;
                    }
                }

                if(mSelectedDevice == null) {
                    mSelectedDevice = mDeivceInfos.get(0);
                    mSelectedDeviceId = mSelectedDevice.getDeviceID();

                    mSettingData.saveLastSelectedDevice(mSelectedDeviceId);
                }
            } else {
                mSelectedDevice = mDeivceInfos.get(0);
                mSelectedDeviceId = mSelectedDevice.getDeviceID();

                if (MainActivity.cusID.equals(mSelectedMember.getCusID())) {
                    mSettingData.saveLastSelectedDevice(mSelectedDeviceId);
                }
            }
        } else {
            // With no main devices on your own dashboard, the empty id is saved, so the stored
            // selection is cleared for later starts.
            mSelectedDevice = null;
            mSelectedDeviceId = "";

            if (MainActivity.cusID.equals(mSelectedMember.getCusID())) {
                mSettingData.saveLastSelectedDevice(mSelectedDeviceId);
            }
        }

        // Repeats the restore rule for the blood-oxygen list with its own stored key, so the two
        // selections are kept independently.
        if (mBloodOxygenDeviceList != null && mBloodOxygenDeviceList.size() > 0) {
            if (MainActivity.cusID.equals(mSelectedMember.getCusID()) && !"".equals(mSettingData.getLastSelectedBloodOxygenDevice())) {
                String lastSelectedTD8255Device = mSettingData.getLastSelectedBloodOxygenDevice();


                for(DeviceProfile deviceProfile : mBloodOxygenDeviceList) {
                    if(lastSelectedTD8255Device.equals(deviceProfile.getDeviceID())) {
                        mBloodOxygenSelectedDevice = deviceProfile;
                        mBloodOxygenSelectedDeviceId = mBloodOxygenSelectedDevice.getDeviceID();

                        Log.w("ServiceCusID 1", "mBloodOxygenSelectedDevice.getServiceCusID()"+ mBloodOxygenSelectedDevice.getServiceCusID());

                        break;
                    }
                }

                if(mBloodOxygenSelectedDevice == null) {
                    mBloodOxygenSelectedDevice = mBloodOxygenDeviceList.get(0);
                    mBloodOxygenSelectedDeviceId = mBloodOxygenSelectedDevice.getDeviceID();

                    mSettingData.saveLastSelectedBloodOxygenDevice(mBloodOxygenSelectedDeviceId);
                    Log.w("ServiceCusID 2", "mBloodOxygenSelectedDevice.getServiceCusID()"+ mBloodOxygenSelectedDevice.getServiceCusID());
                }
            } else {
                mBloodOxygenSelectedDevice = mBloodOxygenDeviceList.get(0);
                mBloodOxygenSelectedDeviceId = mBloodOxygenSelectedDevice.getDeviceID();

                if (MainActivity.cusID.equals(mSelectedMember.getCusID())) {
                    mSettingData.saveLastSelectedBloodOxygenDevice(mBloodOxygenSelectedDeviceId);
                }
                Log.w("ServiceCusID 3", "mBloodOxygenSelectedDevice.getServiceCusID()"+ mBloodOxygenSelectedDevice.getServiceCusID());
            }
        } else {
            mBloodOxygenSelectedDevice = null;
            mBloodOxygenSelectedDeviceId = "";

            if (MainActivity.cusID.equals(mSelectedMember.getCusID())) {
                mSettingData.saveLastSelectedBloodOxygenDevice(mBloodOxygenSelectedDeviceId);
            }
        }

            // 有傳入日期則使用該日期，否則使用今天
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            mCalendar.set(Calendar.MILLISECOND, 0);
            mToday = mCalendar.getTime();
            // getArguments() is non-null here because this whole block sits inside the earlier
            // null check.
            if(getArguments().getSerializable("SELECTED_DATE") != null){
                hasDefaultDate = true;
                mSelectedDate = (Date)getArguments().getSerializable("SELECTED_DATE");
             }else{
                mSelectedDate = mCalendar.getTime();
            }
        }





    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);
            // mSelectedMember must already be set from the arguments, or this title line throws.
            String title = mSelectedMember.getNickName()+getString(R.string.dashboardChartPage_s)+getString(R.string.dashboardPage_dashboard_module);
            actionBar.setTitle(title);
        }

        view = inflater.inflate(R.layout.fragment_dashboard_main, container, false);
        initViewComponent(view, savedInstanceState);

        // All four single cards start hidden; setupSingleItemDetail makes visible only the cards
        // that have an item.
        mWorkoutLL.setVisibility(View.GONE);
        mWeightLL.setVisibility(View.GONE);
        mBloodLL.setVisibility(View.GONE);
        mTemperLL.setVisibility(View.GONE);

        return view;
    }

    /**
     * Binds the list views and layouts. It inflates the four headers once with attachToRoot false,
     * so later refreshes can remove and re-add the same header objects.
     */
    private void initViewComponent(View view, Bundle savedInstanceState) {
        mDeviceListView = (ListView) view.findViewById(R.id.dashboard_device_item_list);
        mDeviceMioSliceListView = (ListView) view.findViewById(R.id.dashboard_device_mil_slice_item_list);
        mBloodOxygenListView = (ListView) view.findViewById(R.id.dashboard_blood_oxygen_item_list);
        mBabyDiaryListView = (ListView) view.findViewById(R.id.dashboard_baby_diary_item_list);
        // Looked up in the activity's layout, not in this fragment's view; the snackbars in
        // apiFailExceptionCtrl and showSnackBar are attached to it.
        mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.cl_dashboard_main);
        mDashboardLockedLL = (LinearLayout) view.findViewById(R.id.ll_dashboard_empty);

        mWorkoutLL = (LinearLayout) view.findViewById(R.id.dashboard_workout_item);
        mWeightLL = (LinearLayout) view.findViewById(R.id.dashboard_weight_item);
        mBloodLL = (LinearLayout) view.findViewById(R.id.dashboard_blood_item);
        mTemperLL = (LinearLayout) view.findViewById(R.id.dashboard_temperature_item);

        //將一些必須動態產生的物件先用xml寫好再引入
        deviceHeader = (ViewGroup) getLayoutInflater(savedInstanceState).inflate(R.layout.dashboard_device_header, mDeviceListView, false);
        babyDiaryHeader = (ViewGroup) getLayoutInflater(savedInstanceState).inflate(R.layout.dashboard_baby_diary_header, mBabyDiaryListView, false);
        bloodOxygenHeader = (ViewGroup) getLayoutInflater(savedInstanceState).inflate(R.layout.dashboard_blood_oxygen_header, mBloodOxygenListView, false);
        mioSliceHeader = (ViewGroup) getLayoutInflater(savedInstanceState).inflate(R.layout.dashboard_mio_slice_header, mDeviceMioSliceListView, false);

        mLatestUpdate = (TextView) view.findViewById(R.id.tv_latest_update);
    }

    /**
     * Looks up the add menu and wires each add button to open DashboardAddMainActivity. Any
     * exception here is swallowed, so a missing view leaves the menu partly wired.
     */
    private void initFloatingActionsMenu() {
        try {
            addButtonMenu = (FloatingActionsMenu) view.findViewById(R.id.addMenu);

            addButtonMenu.bringToFront();
            addMeasureBtn = (FloatingActionButton) view.findViewById(R.id.add_self_measure);
            addActivityBtn = (FloatingActionButton) view.findViewById(R.id.add_activity);
            addWeightBtn = (FloatingActionButton) view.findViewById(R.id.add_weight);
            addBloodBtn = (FloatingActionButton) view.findViewById(R.id.add_blood);
            addBabyDiaryBtn = (FloatingActionButton) view.findViewById(R.id.add_baby_diary);
            addTemperatureBtn = (FloatingActionButton) view.findViewById(R.id.add_temperature);

            addMeasureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DashboardMainFragment.this.getActivity(), DashboardAddMainActivity.class);
                    intent.putExtra("ITEM", "SelfMeasure");

                    // Profile type 2 sends the member's baby profile; every other member sends the
                    // logged-in user's profile.
                    if(mSelectedMember.getProfileType() == 2)
                        intent.putExtra("USERPROFILE", mSelectedMember.getBabyUserProfile());
                    else

                        intent.putExtra("USERPROFILE", mUserProfile);

                    // Request code 2 is the only case onActivityResult handles, so returning from
                    // any add screen triggers a full reload.
                    startActivityForResult(intent, 2);
                    addButtonMenu.collapse();
                }
            });

            addActivityBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DashboardMainFragment.this.getActivity(), DashboardAddMainActivity.class);
                    intent.putExtra("ITEM", "Activity");
                    // Activity and blood entries always send the logged-in user's profile together
                    // with the current main device.
                    intent.putExtra("USERPROFILE", mUserProfile);
                    intent.putExtra("DEVICE", mSelectedDevice);
                    startActivityForResult(intent, 2);
                    addButtonMenu.collapse();
                }
            });

            addWeightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DashboardMainFragment.this.getActivity(), DashboardAddMainActivity.class);
                    intent.putExtra("ITEM", "Weight");

                    if(mSelectedMember.getProfileType() == 2)
                        intent.putExtra("USERPROFILE", mSelectedMember.getBabyUserProfile());
                    else
                        intent.putExtra("USERPROFILE", mUserProfile);

                    intent.putExtra("DEVICE", mSelectedDevice);
                    startActivityForResult(intent, 2);
                    addButtonMenu.collapse();
                }
            });

            addBloodBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DashboardMainFragment.this.getActivity(), DashboardAddMainActivity.class);
                    intent.putExtra("ITEM", "Blood");
                    intent.putExtra("USERPROFILE", mUserProfile);
                    intent.putExtra("DEVICE", mSelectedDevice);
                    startActivityForResult(intent, 2);
                    addButtonMenu.collapse();
                }
            });

            addBabyDiaryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DashboardMainFragment.this.getActivity(), DashboardAddMainActivity.class);
                    intent.putExtra("ITEM", "BabyDiary");
                    intent.putExtra("USERPROFILE", mSelectedMember.getBabyUserProfile());
                    startActivityForResult(intent, 2);
                    addButtonMenu.collapse();
                }
            });

            addTemperatureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DashboardMainFragment.this.getActivity(), DashboardAddMainActivity.class);
                    intent.putExtra("ITEM", "Temperature");

                    if(mSelectedMember.getProfileType() == 2)
                        intent.putExtra("USERPROFILE", mSelectedMember.getBabyUserProfile());
                    else
                        intent.putExtra("USERPROFILE", mUserProfile);

                    intent.putExtra("DEVICE", mSelectedDevice);
                    startActivityForResult(intent, 2);
                    addButtonMenu.collapse();
                }
            });

            if(addButtonMenu.indexOfChild(addMeasureBtn) < 0)
                addButtonMenu.addButton(addMeasureBtn);

            if(addButtonMenu.indexOfChild(addActivityBtn) < 0)
                addButtonMenu.addButton(addActivityBtn);

            if(addButtonMenu.indexOfChild(addWeightBtn) < 0)
                addButtonMenu.addButton(addWeightBtn);

            if(addButtonMenu.indexOfChild(addBloodBtn) < 0)
                addButtonMenu.addButton(addBloodBtn);

            if(addButtonMenu.indexOfChild(addBabyDiaryBtn) < 0)
                addButtonMenu.addButton(addBabyDiaryBtn);

            if(addButtonMenu.indexOfChild(addTemperatureBtn) < 0)
                addButtonMenu.addButton(addTemperatureBtn);
        } catch (Exception ex) {


        }
    }



    /**
     * Runs after every summary load. It applies the share filters, sets which add buttons the
     * viewer may use, splits the items into sections, builds the views and finally tries the gated
     * redraw.
     */
    private void createDashboardView() {
        try {
            if(mUserProfile != null && mSelectedMember != null) {
                // When viewing another person, a non-baby member is filtered by friend share
                // settings and a baby by baby share settings. Viewing your own baby profile also
                // applies the baby filter, which always drops categories 12 and 16.
                if (!mUserProfile.getCusID().equals(mSelectedMember.getCusID())) {
                    if (mSelectedMember.getProfileType() != 2) {
                        filterSummaryDataByShareSetting(mPersonalDashboardItemList, mSelectedMember.getShareSettingList());
                    } else {
                        filterBabySummaryDataByShareSetting(mPersonalDashboardItemList, mSelectedMember);
                    }
                } else if(mSelectedMember.getProfileType() == 2) {
                    filterBabySummaryDataByShareSetting(mPersonalDashboardItemList, mSelectedMember);
                }
            }

            initFloatingActionsMenu();

            // The add menu is emptied and hidden for a baby with care relationship 0, and for any
            // non-baby member who is not the logged-in user.
            if( (mSelectedMember.getProfileType() == 2 && mSelectedMember.getCareRelationship() == 0)
                    || mSelectedMember.getProfileType() != 2 && !mSelectedMember.getCusID().equals(mUserProfile.getCusID())) {
                int mChildCount = addButtonMenu.getChildCount()/2; //*2 => hide option
                for (int i = 0; i <mChildCount; i++) {
                    // Each pass removes whatever button is at index 0, so the loop count alone
                    // sets how many buttons go.
                    FloatingActionButton fab = (FloatingActionButton) addButtonMenu.getChildAt(0);
                    addButtonMenu.removeButton(fab);
                }

                addButtonMenu.setVisibility(View.GONE);
            } else if (mSelectedMember.getProfileType() == 2) {
                // A baby never gets the blood or activity entries, whatever the care relationship.
                if(addButtonMenu.indexOfChild(addBloodBtn) >= 0) addButtonMenu.removeButton(addBloodBtn);
                if(addButtonMenu.indexOfChild(addActivityBtn) >= 0) addButtonMenu.removeButton(addActivityBtn);

                // Care relationships 1 and 2 keep every remaining baby entry. Relationship 3 keeps
                // only entries whose baby share flag is on.
                if ( mSelectedMember.getCareRelationship() == 1 || mSelectedMember.getCareRelationship() == 2) {
                    addButtonMenu.setVisibility(View.VISIBLE);
                } else if (mSelectedMember.getCareRelationship() == 3) {
                    BabyShareSettingAttribute babyShareSettingAttribute = mSelectedMember.getBabyShareSetting();

                    if (!babyShareSettingAttribute.isDiary() && addButtonMenu.indexOfChild(addBabyDiaryBtn) >= 0)
                        addButtonMenu.removeButton(addBabyDiaryBtn);

                    if (!babyShareSettingAttribute.isWeight() && addButtonMenu.indexOfChild(addWeightBtn) >= 0)
                        addButtonMenu.removeButton(addWeightBtn);

                    if (!babyShareSettingAttribute.isMachine() && addButtonMenu.indexOfChild(addMeasureBtn) >= 0)
                        addButtonMenu.removeButton(addMeasureBtn);

                    if (!babyShareSettingAttribute.isTemperature() && addButtonMenu.indexOfChild(addTemperatureBtn) >= 0)
                        addButtonMenu.removeButton(addTemperatureBtn);

                    // A single remaining child means no add entries are left, so the menu is
                    // hidden.
                    if(addButtonMenu.getChildCount() == 1)
                        addButtonMenu.setVisibility(View.GONE);
                    else
                        addButtonMenu.setVisibility(View.VISIBLE);
                }
            } else {
                // A non-baby member viewing their own profile never gets the baby diary entry.
                if(addButtonMenu.indexOfChild(addBabyDiaryBtn) > 0)
                    addButtonMenu.removeButton(addBabyDiaryBtn);

                addButtonMenu.setVisibility(View.VISIBLE);
            }


            // Separation must follow the filtering, so categories removed by share settings never
            // reach any section.
            separateDashboardItem(mPersonalDashboardItemList);

            // The device list is built here only when it has items; refreshDashboardItem builds it
            // unconditionally once all loads finish.
            if (mDeviceDashboardItemList.size() > 0) {
                setDeviceListView();
            }

            setupSingleDashboardItems();
            setBloodOxygenListView();
            Log.i("Fiter","refreshDashboardItem() - 1");
            refreshDashboardItem();
        } catch (Exception e) {
            Log.e("Fiter", "test-call e. " + e.toString());

            e.printStackTrace();
        }

    }
    // 所有資料載入完成後才刷新畫面
    public void refreshDashboardItem() {

        Log.w("TraceProgress", "isSummaryFinish: "+String.valueOf(isSummaryFinish)+", isUserProfileFinish: "+String.valueOf(isUserProfileFinish)
                +", isGroupAndFriendFinish: "+String.valueOf(isGroupAndFriendFinish));
        if (isSummaryFinish && isUserProfileFinish && isGroupAndFriendFinish) {
            // The share filters run again because the profile or group data may have changed since
            // createDashboardView. Removal is by category, so running a filter twice on the same
            // list removes nothing more.
            if (mUserProfile != null && mSelectedMember != null) {
                if (!mUserProfile.getCusID().equals(mSelectedMember.getCusID())) {
                    if (mSelectedMember.getProfileType() != 2) {
                        filterSummaryDataByShareSetting(mPersonalDashboardItemList, mSelectedMember.getShareSettingList());
                    } else {
                        filterBabySummaryDataByShareSetting(mPersonalDashboardItemList, mSelectedMember);
                    }
                } else if (mSelectedMember.getProfileType() == 2) {
                    filterBabySummaryDataByShareSetting(mPersonalDashboardItemList, mSelectedMember);
                }
            }

            separateDashboardItem(mPersonalDashboardItemList);
            setupSingleDashboardItems();
            setDeviceListView();
            setBloodOxygenListView();
            setLatestUpdate();

            // The progress dialog closes only here. If one of the three flags is never set back,
            // the dialog stays open.
            mCallback.cancelProgressDialog();
        }
    }

    /**
     * Stamps the time of the redraw, not of the data. The 12-hour text with an AM/PM marker is
     * written synchronously with commit to a private preferences file, then shown after a fixed
     * label.
     */
    private void setLatestUpdate() {

        SimpleDateFormat mDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
        String latestDate = mDateFormat.format(new Date());
        SharedPreferences pref = getActivity().getSharedPreferences("DASHBOARD_LATEST_UPDATE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pref.edit();
        edt.putString("DASHBOARD_LATEST_UPDATE", latestDate);
        edt.commit();
        mLatestUpdate.setText("最後更新時間: " + latestDate);
    }
    /**
     * 群組與好友資料載入完成，檢查是否其他資料都已載入
     */
    public void refreshGroupAndFriendSuccess(){

        isGroupAndFriendFinish = true;
        Log.i("Fiter","refreshDashboardItem() - 2");
        refreshDashboardItem();
    }






    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Log.i("Fiter","test-mainActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2:
                refreshData();

                if(mUserProfile != null && mSelectedMember != null) {
                    if (!mUserProfile.getCusID().equals(mSelectedMember.getCusID())) {
                        if (mSelectedMember.getProfileType() != 2) {
                            filterSummaryDataByShareSetting(mPersonalDashboardItemList, mSelectedMember.getShareSettingList());
                        } else {
                            filterBabySummaryDataByShareSetting(mPersonalDashboardItemList, mSelectedMember);
                        }
                    } else if (mSelectedMember.getProfileType() == 2) {
                        filterBabySummaryDataByShareSetting(mPersonalDashboardItemList, mSelectedMember);
                    }
                }

                 // With no summary items and no diary entries, every list is hidden and the empty
                 // layout is shown instead.
                 if(mPersonalDashboardItemList.size() == 0 && mBabyLatestDiaryRecordList.size() == 0){
                     mDeviceListView.setVisibility(View.GONE);
                     mDeviceMioSliceListView.setVisibility(View.GONE);
                     mBloodOxygenListView.setVisibility(View.GONE);
                     mBabyDiaryListView.setVisibility(View.GONE);
                     mDashboardLockedLL.setVisibility(View.VISIBLE);
                 } else {
                     mDashboardLockedLL.setVisibility(View.GONE);

                     // An empty summary hides the three device sections but keeps the diary list,
                     // and an empty diary hides only the diary list.
                     if (mPersonalDashboardItemList.size() == 0 ) {
                         mDeviceListView.setVisibility(View.GONE);
                         mDeviceMioSliceListView.setVisibility(View.GONE);
                         mBloodOxygenListView.setVisibility(View.GONE);
                     }

                     if (mBabyLatestDiaryRecordList.size() == 0) {
                         mBabyDiaryListView.setVisibility(View.GONE);
                     }

                     separateDashboardItem(mPersonalDashboardItemList);
                     setDeviceListView();
                     setBloodOxygenListView();
              }
            break;
        }
    }



    /**
     * The cast binds before the division, so fractional minutes are dropped first. Example: 135.7
     * becomes 135, giving 2 hours and 15 minutes, shown as 2h15m.
     */
    private String getTotalTime(double period) {
        int hour = (int) period / 60;
        int min = (int) period % 60;
        return hour + "h" + min + "m";
    }
    /**
     * The parameter shadows the field of the same name. It empties the three section lists and
     * then picks the category sets: main categories from the main device's model with a fallback
     * by profile type, single cards by profile type, and second categories from the blood-oxygen
     * device's model.
     */
    private void separateDashboardItem(List<PersonalDashboardItem> mPersonalDashboardItemList){
        if (mDeviceDashboardItemList != null){
            mDeviceDashboardItemList.clear();
        }

        if(mSingleDashboardItemList != null){
            mSingleDashboardItemList.clear();
        }

        if(mBloodOxygenItemList != null){
            mBloodOxygenItemList.clear();
        }

        String selectedDeviceModel = "";
        if (mSelectedDevice != null && mSelectedDevice.getDeviceModel() != null){
             selectedDeviceModel = mSelectedDevice.getDeviceModel().getModel();
        }

        String mBloodOxygenSelectedDeviceModel = "";
        if(mBloodOxygenSelectedDevice != null && mBloodOxygenSelectedDevice.getDeviceModel() != null) {
            mBloodOxygenSelectedDeviceModel = mBloodOxygenSelectedDevice.getDeviceModel().getModel();
        }

        if ( deviceItems != null ) {
            // With no device or an unmapped model, the lookup is null, including for the empty
            // model string, and the profile type chooses the fallback set.
            List<Integer> showMainDashboardItems = deviceItems.get(selectedDeviceModel);
            Map<Integer, Boolean> showSingleDashboardItems = new HashMap<>();

            if (showMainDashboardItems == null) {
                if(mSelectedMember.getProfileType() == 2) {
                    showMainDashboardItems = deviceItems.get("OtherChild");
                } else {
                    showMainDashboardItems = deviceItems.get("OtherAdult");
                }

            }

            if (mSelectedMember.getProfileType() == 2) {
                showSingleDashboardItems = childMainDashboardSingleItem;
            } else {
                showSingleDashboardItems = adultMainDashboardSingleItem;
            }

            // A blood-oxygen model with no entry gives an empty list, so no item is routed to the
            // blood-oxygen section.
            List<Integer> showSecondDashboardItems = deviceItems.get(mBloodOxygenSelectedDeviceModel);

            if(showSecondDashboardItems == null) {
                showSecondDashboardItems = new ArrayList<>();
            }

            filterMainDashboardItem(showMainDashboardItems, showSecondDashboardItems, showSingleDashboardItems, mPersonalDashboardItemList);
        }
    }
    /**
     * Each single-card category fills one fixed layout, and category 8 fills mTemperLL. If two
     * items map to the same layout, the later one in list order overwrites the earlier one.
     */
    private void setupSingleDashboardItems() {
        for (PersonalDashboardItem otherItem : mSingleDashboardItemList) {
            if (5 == otherItem.getCatagory()) {
                setupSingleItemDetail(mWorkoutLL, otherItem);
            } else if (6 == otherItem.getCatagory()) {
                setupSingleItemDetail(mWeightLL, otherItem);
            }  else if (7 == otherItem.getCatagory()) {
                setupSingleItemDetail(mBloodLL, otherItem);
            }  else if (11 == otherItem.getCatagory()) {
                setupSingleItemDetail(mTemperLL, otherItem);
            } else if (8 == otherItem.getCatagory()) {
                setupSingleItemDetail(mTemperLL, otherItem);
            }
        }
    }

    /**
     * Shows the card and fills it from the item. Category 7 shows its combined text, other
     * categories show the number or "-" for 0, and category 5 is reformatted as hours and minutes.
     * A click opens the chart for the record's own date where the category has one.
     */
    private void setupSingleItemDetail(LinearLayout layout, final PersonalDashboardItem item) {

        layout.setVisibility(View.VISIBLE);

        ImageView ivAction = (ImageView) layout.findViewById(R.id.iv_action);
        TextView tvActionName = (TextView) layout.findViewById(R.id.action_name);
        TextView tvActionValue = (TextView) layout.findViewById(R.id.action_value);
        TextView tvActionPeriod = (TextView) layout.findViewById(R.id.action_period);
        TextView tvActionUnit = (TextView) layout.findViewById(R.id.action_unit);
        View tvActionPercent = layout.findViewById(R.id.action_percent);


        tvActionPercent.setVisibility(View.GONE);
        tvActionName.setText(item.getClassName());

        // Blood pressure carries its three readings in one combined text, so it bypasses the
        // numeric value.
        if (item.getCatagory() == 7 ) {
            tvActionValue.setText(item.getBpInfoValue());
        } else {
            if (item.getCurrentValue() == 0) {
                tvActionValue.setText("-");
            } else {
                tvActionValue.setText(String.valueOf(item.getCurrentValue()));
            }
        }

        try {
            String timePeriod = "";
            // A missing or empty period leaves the period text blank. A parse failure is logged
            // and leaves whatever period text the card already had.
            if(item.getTimePeriod() != null && !"".equals(item.getTimePeriod())) {
                Date mDate = mDateFormat2.parse(item.getTimePeriod());
                timePeriod = sdf_MMddyyyy.format(mDate);
            }
            tvActionPeriod.setText(timePeriod);
        } catch (ParseException e) {
            mLogService.postErrorMessage(mSelectedMember.getCusID(), "DashboardMainFragment->setupSingleItemDetail()->Interval(" + item.getTimePeriod() + ")", null, e);
            e.printStackTrace();
        }



        tvActionUnit.setText(item.getUnit());


        if (item.getCatagory() == 5) {
            ivAction.setImageResource(R.drawable.dashboard_activity);
            if (item.getCurrentValue() != 0) {
                String totalTime = getTotalTime(item.getCurrentValue());
                tvActionValue.setText(totalTime);
            }
        } else if (item.getCatagory() == 6) {
            ivAction.setImageResource(R.drawable.dashboard_weight);
        } else if (item.getCatagory() == 7) {
            ivAction.setImageResource(R.drawable.dashboard_blood);
        } else if (item.getCatagory() == 8) {
            ivAction.setImageResource(R.drawable.dashboard_temperature);
        }

        layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Starts at the current time, so a ParseException leaves the chart opening at now.
                Date timePeriodDate = new Date();
                try {
                    timePeriodDate = mDateFormat2.parse(item.getTimePeriod());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Category 5 opens in MULTIPLE mode on the record date. Category 11 with a
                // temperature model opens in BLE mode on the selected date. Categories 6, 7 and 8
                // open on their record date, and everything else opens on the selected date.
                if (item.getCatagory() == 5) {
                    mCallback.changeToChartFragment(item.getCatagory(), timePeriodDate, mSelectedDevice, "MULTIPLE");
                } else if(item.getCatagory() == 11
                        && mSelectedDevice != null && (mSelectedDevice.getDeviceModel().getModel().contains("TM10") || mSelectedDevice.getDeviceModel().getModel().contains("Temp Pal"))) {
                    mCallback.changeToChartFragment(item.getCatagory(), mSelectedDate, mSelectedDevice, "BLE");
                } else if(item.getCatagory() == 6
                        || item.getCatagory() == 7
                        || item.getCatagory() == 8) {
                    mCallback.changeToChartFragment(item.getCatagory(), timePeriodDate, mSelectedDevice, "");
                } else
                    mCallback.changeToChartFragment(item.getCatagory(), mSelectedDate, mSelectedDevice, "");
            }
        });

    }




    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Sends a screen view and an event through the analytics Tracker, with the logged-in
        // customer id as the event action.
        mTracker.setScreenName("Dashboard Main");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("Dashboard Main").setAction(MainActivity.cusID).build());


    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // isDestroy blocks summary handling in callDashboardService and the error UI in
        // getUserProfileInfo once the fragment is gone; the connection polling is also cancelled.
        isDestroy = true;
        mHandler.removeCallbacks(checkConnectStatus);
    }
    /**
     * Builds the summary request for the selected member. mustHasData true, used after a device
     * switch, takes the interval from the locally cached has-data record. false sends the selected
     * date as yyyy-MM-dd.
     */
    private void getSummaryInfo(boolean mustHasData, boolean isRealTime) {
        mDashboardService = new DashboardService(getActivity());
        DashboardPostParams dashboardPostParams = new DashboardPostParams();
        dashboardPostParams.setCusId(mSelectedMember.getCusID());
        String deviceModel = "";

        if (mSelectedDevice != null) {
            dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
            deviceModel = mSelectedDevice.getDeviceModel() == null ? "" : mSelectedDevice.getDeviceModel().getModel();
        } else {
            // The literal No Device stands in for a missing device in both device fields.
            dashboardPostParams.setDeviceId("No Device");
        }

        if(mBloodOxygenSelectedDevice != null) {
            dashboardPostParams.setBloodOxygenDeviceId(mBloodOxygenSelectedDevice.getDeviceID());
        } else {
            dashboardPostParams.setBloodOxygenDeviceId("No Device");
        }

        if (mustHasData) {
            try {
                HasDataRecordDaoImpl hasDataRecordDaoImpl = new HasDataRecordDaoImpl(getActivity());

                // The cache is keyed by member and main device id. A missing or expired record
                // sends an empty interval, leaving the choice of date to the server.
                HasDataDateRecord hasDataDateRecord = hasDataRecordDaoImpl.getRecordDateByDeviceId(dashboardPostParams.getCusId(), dashboardPostParams.getDeviceId());
                if (hasDataDateRecord == null) {
                    dashboardPostParams.setInterval("");
                } else {
                    if (ComFun.isExpired(hasDataDateRecord.getUpdateDate(), mDatakeepHour) ) {
                        dashboardPostParams.setInterval("");
                    } else {
                        dashboardPostParams.setInterval(hasDataDateRecord.getRecordDateText());
                    }
                }
            } catch (Exception ex) {
                mLogService.postErrorMessage(MainActivity.nick_Name, TAG + ":", null, ex);
            }
        } else {
            dashboardPostParams.setInterval(sdf_yyyyMMdd.format(mSelectedDate));
        }

        Log.i("Fiter","test-getSummaryInfo " + mustHasData + " " + isRealTime);
        Log.i("Fiter","test-getSummaryInfo dashboardPostParams " + new Gson().toJson(dashboardPostParams));
        getDashboardDataByDeviceModel(dashboardPostParams, deviceModel, isRealTime);
    }


    /**
     * Reloads the logged-in user's profile. On success it marks the profile load done, asks the
     * parent to reload group info, re-splits the devices and keeps the previous selections if they
     * still exist. Every path ends in the gated redraw.
     */
    public void getUserProfileInfo() {
        UserProfileService userProfileService = new UserProfileService(this.getActivity());
        userProfileService.callUserProfileService(mUserProfile.getCusID(), new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {


                try {


                    isUserProfileFinish = true;
                    Log.i("Fiter","refreshDashboardItem() 1");
                    ((DashboardFragment) DashboardMainFragment.this.getParentFragment()).refreshGroupInfo();
                    LoginData loginData = LoginData.getInstance(DashboardMainFragment.this.getActivity());
                    mUserProfile = loginData.getLoginUserProfile();
                    mCallback.setUserProfile();
                    // Your own dashboard uses your own devices; another member's dashboard uses
                    // the devices listed on that member's group entry.
                    if (mUserProfile.getCusID().equals(mSelectedMember.getCusID())) {

                        filterDeviceList(mUserProfile.getDeviceProfiles());
                    }else{
                        filterDeviceList(mSelectedMember.getDeviceProfiles());
                    }
                    if (mUserProfile != null) {

                        mDeivceInfos = mMainDashboardDeviceList;

                        if (mDeivceInfos != null && mDeivceInfos.size() > 0) {

                            // The selection is cleared before the search, so a device that was
                            // removed from the profile is not kept.
                            mSelectedDevice = null;
                            for (DeviceProfile deviceProfile : mDeivceInfos) {


                                // The loop does not break, so if ids repeat the last match wins.
                                // On your own dashboard the id is saved again on every match.
                                if (mSelectedDeviceId.equals(deviceProfile.getDeviceID())) {

                                    mSelectedDevice = deviceProfile;

                                    if (mUserProfile.getCusID().equals(mSelectedMember.getCusID())) {
                                        mSettingData.saveLastSelectedDevice(mSelectedDeviceId);
                                    }

                                }
                            }

                            if (mSelectedDevice == null) {
                                mSelectedDevice = mDeivceInfos.get(0);
                                mSelectedDeviceId = mDeivceInfos.get(0).getDeviceID();

                                if (mUserProfile.getCusID().equals(mSelectedMember.getCusID())) {
                                    mSettingData.saveLastSelectedDevice(mSelectedDeviceId);
                                }
                            }

                        } else {
                            mSelectedDevice = null;
                            mSelectedDeviceId = "";

                            if (mUserProfile.getCusID().equals(mSelectedMember.getCusID())) {
                                mSettingData.saveLastSelectedDevice(mSelectedDeviceId);
                            }
                        }

                        if (mBloodOxygenDeviceList != null && mBloodOxygenDeviceList.size() > 0) {
                                mBloodOxygenSelectedDevice = null;

                                for (DeviceProfile deviceProfile : mBloodOxygenDeviceList) {

                                    // A blood-oxygen device is restored only if its model id is in
                                    // one of the two lists, its BLE id contains a colon and its id
                                    // equals the stored preference. Otherwise the first device in
                                    // the list is chosen, and saved on your own dashboard.
                                    if (deviceProfile.getDeviceModel() != null && deviceProfile.getDeviceModel().getModel() != null &&
                                            (Constants.DeviceModelIDList.bloodOxygen.contains(deviceProfile.getDeviceModel().getDeviceModelId())
                                                    || Constants.DeviceModelIDList.heartRate.contains(deviceProfile.getDeviceModel().getDeviceModelId()))
                                            && deviceProfile.getBleID() != null && deviceProfile.getBleID().contains(":")) {
                                        if (deviceProfile.getDeviceID().equals(mSettingData.getLastSelectedBloodOxygenDevice())) {
                                            mBloodOxygenSelectedDevice = deviceProfile;
                                            Log.w("ServiceCusID 7", "mBloodOxygenSelectedDevice.getServiceCusID()"+ mBloodOxygenSelectedDevice.getServiceCusID());
                                            mBloodOxygenSelectedDeviceId = mBloodOxygenSelectedDevice.getDeviceID();
                                        }
                                    }
                                }

                                if(mBloodOxygenSelectedDevice == null) {
                                    mBloodOxygenSelectedDevice = mBloodOxygenDeviceList.get(0);
                                    mBloodOxygenSelectedDeviceId = mBloodOxygenDeviceList.get(0).getDeviceID();

                                    if (mUserProfile.getCusID().equals(mSelectedMember.getCusID())) {
                                        mSettingData.saveLastSelectedBloodOxygenDevice(mBloodOxygenSelectedDeviceId);
                                    }
                                }
                            } else {
                                mBloodOxygenSelectedDevice = null;
                                mBloodOxygenSelectedDeviceId = "";

                                if (mUserProfile.getCusID().equals(mSelectedMember.getCusID())) {
                                    mSettingData.saveLastSelectedBloodOxygenDevice(mBloodOxygenSelectedDeviceId);
                                }
                             }
                    }
                }catch(Exception e){
                    Log.i("Fiter","refreshDashboardItem() 2");
                    mLogService.postErrorMessage(MainActivity.nick_Name, TAG + ":", null, e);

                }

                Log.i("Fiter","refreshDashboardItem() - 3");
                refreshDashboardItem();


            }


            @Override
            public void onFailure(Throwable error) {

                // The flag is set even on failure, so the gate is not held open; the error message
                // is shown only while the fragment is alive.
                isUserProfileFinish = true;

                if (getParentFragment() != null) {
                    ((DashboardFragment) getParentFragment()).refreshGroupInfo();
                }
                Log.i("Fiter", "refreshDashboardItem() - 4");
                refreshDashboardItem();


                try {
                    if(!isDestroy){
                        Log.i("Fiter", "refreshDashboardItem() 3");
                        apiFailExceptionCtrl(error);
                    }
                } catch (Exception e) {
                    Log.i("Fiter", "refreshDashboardItem() 4");
                    mLogService.postErrorMessage(MainActivity.nick_Name, TAG + ":", null, e);
                }


            }
        });
    }

    /**
     * 以空白區間重新取得摘要資料
     */
    private void refreshHasDataDateRecord() {
        mDashboardService = new DashboardService(getActivity());
        DashboardPostParams dashboardPostParams = new DashboardPostParams();
        dashboardPostParams.setCusId(mSelectedMember.getCusID());
        if (mSelectedDevice != null) {
            dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
        } else {
            dashboardPostParams.setDeviceId("No Device");
        }
        dashboardPostParams.setInterval("");

        mDashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {

            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {

            }

            @Override
            public void onFailure(Throwable error) {


            }

        }, mSelectedMember.getProfileType() != 2 ? "STATISTIC_SUMMARY" : "BABY_SUMMARY_INFO", true);
    }

    /**
     * Exception Control
     *
     * @param error
     */
    private void apiFailExceptionCtrl(Throwable error) {
        // Rethrows the error so the catch clauses can dispatch on its type. Both timeout types
        // share one snackbar per fragment lifetime, and every other error is only logged.
        try { throw error; }
        catch (TimeoutException timeoutException) {//無法連接資料伺服器
                if(!mIsNetworkUnstableShow) {
                    Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                    mIsNetworkUnstableShow = true;
                }
        } catch (SocketTimeoutException socketTimeoutException) {
            if(!mIsNetworkUnstableShow) {
                Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                mIsNetworkUnstableShow = true;
            }
        } catch (Throwable throwable) {

                mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardMainFragment:", null, throwable);
        }
    }

    /**
     * If building the snackbar throws, for example when mMainCL was not found, the message falls
     * back to a Toast.
     */
    public void showSnackBar(String message) {
        try{
            Snackbar.make(mMainCL, message, Snackbar.LENGTH_SHORT).show();
        }catch(Exception ex){
            Toast.makeText(getActivity(),message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 取得寶寶最新的日記
     */
    private void callBabyLatestDiaries(boolean isRealTime) {
        // The request carries the logged-in customer, the baby's customer id and category -1. It
        // uses the mDashboardService field, so getSummaryInfo must have created it first.
        BabyDiaryPostParams babyDiaryPostParams = new BabyDiaryPostParams();
        babyDiaryPostParams.setCusId(mUserProfile.getCusID());
        babyDiaryPostParams.setBabyCusID(mSelectedMember.getCusID());
        babyDiaryPostParams.setDiaryCategory(-1);
        mDashboardService.getBabyLatestDiaries(babyDiaryPostParams, isRealTime, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                BabyLatestDiariesReturnData babyLatestDiariesReturnData = (BabyLatestDiariesReturnData) result;
                genBabyLatestDiaries(babyLatestDiariesReturnData);
            }

            @Override
            public void onFailure(Throwable error) {

                // On failure the list is emptied, but no view is refreshed, so the diary rows
                // already shown stay on screen.
                mBabyLatestDiaryRecordList.clear();
                mLogService.postErrorMessage(MainActivity.cusID, "DashboardMainFragment->callBabyLatestDiaries failure->Params:" + new Gson().toJson(babyDiaryPostParams), null, error);
            }

        });
    }

    /**
     * 將最新的寶寶日記轉換成畫面上顯示的列表
     * @param babyLatestDiariesReturnData
     */
    private void genBabyLatestDiaries(BabyLatestDiariesReturnData babyLatestDiariesReturnData) {
        // Always produces six rows in a fixed order. An absent diary becomes an empty record with
        // only its category set, which keeps the row layout stable; note that category 4 is placed
        // after 5.
        if(mBabyLatestDiaryRecordList != null) {
            mBabyLatestDiaryRecordList.clear();

            BabyDiaryRecord milkBabyDiary = (babyLatestDiariesReturnData.getMilkBabyDiary() == null ? new BabyDiaryRecord() : babyLatestDiariesReturnData.getMilkBabyDiary());
            milkBabyDiary.setDiaryCategory(1);
            mBabyLatestDiaryRecordList.add(milkBabyDiary);

            BabyDiaryRecord diaperBabyDiary = (babyLatestDiariesReturnData.getDiaperBabyDiary() == null ? new BabyDiaryRecord() : babyLatestDiariesReturnData.getDiaperBabyDiary());
            diaperBabyDiary.setDiaryCategory(2);
            mBabyLatestDiaryRecordList.add(diaperBabyDiary);

            BabyDiaryRecord medicineBabyDiary = (babyLatestDiariesReturnData.getMedicineBabyDiary() == null ? new BabyDiaryRecord() : babyLatestDiariesReturnData.getMedicineBabyDiary());
            medicineBabyDiary.setDiaryCategory(3);
            mBabyLatestDiaryRecordList.add(medicineBabyDiary);

            BabyDiaryRecord vaccineBabyDiary = (babyLatestDiariesReturnData.getVaccineBabyDiary() == null ? new BabyDiaryRecord() : babyLatestDiariesReturnData.getVaccineBabyDiary());
            vaccineBabyDiary.setDiaryCategory(5);
            mBabyLatestDiaryRecordList.add(vaccineBabyDiary);

            BabyDiaryRecord feverBabyDiary = (babyLatestDiariesReturnData.getFeverBabyDiary() == null ? new BabyDiaryRecord() : babyLatestDiariesReturnData.getFeverBabyDiary());
            feverBabyDiary.setDiaryCategory(4);
            mBabyLatestDiaryRecordList.add(feverBabyDiary);

            BabyDiaryRecord otherBabyDiary = (babyLatestDiariesReturnData.getOtherBabyDiary() == null ? new BabyDiaryRecord() : babyLatestDiariesReturnData.getOtherBabyDiary());
            otherBabyDiary.setDiaryCategory(6);
            mBabyLatestDiaryRecordList.add(otherBabyDiary);


            // The header is added only when the first adapter is created, so later refreshes
            // replace the adapter without stacking another header.
            if (mBabyDiaryListAdapter == null){

                // The header goes in before setAdapter, which older platform versions require for
                // ListView headers.
                mBabyDiaryListView.addHeaderView(babyDiaryHeader);
                mBabyDiaryListAdapter = new DashboardBabyDiaryListAdapter(getActivity(), mBabyLatestDiaryRecordList);

                mBabyDiaryListAdapter.setOnItemClickListener(new DashboardBabyDiaryListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, BabyDiaryRecord babyDiaryRecord) {
                        // Placeholder rows have no customer id, so clicks on them are ignored.
                        if (null != babyDiaryRecord.getCusId()) {
                            mCallback.changeToBabySpecificDiariesFragment(babyDiaryRecord);
                        }
                    }


                });
                mBabyDiaryListView.setAdapter(mBabyDiaryListAdapter);
                ListUtils.setDynamicHeight(mBabyDiaryListView);
                mBabyDiaryListView.setVisibility(View.VISIBLE);

            } else {

                Log.i("Fiter","test- adapter null is not ");

                mBabyDiaryListAdapter = new DashboardBabyDiaryListAdapter(getActivity(), mBabyLatestDiaryRecordList);

                mBabyDiaryListAdapter.setOnItemClickListener(new DashboardBabyDiaryListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, BabyDiaryRecord babyDiaryRecord) {
                        if (null != babyDiaryRecord.getCusId()) {
                            mCallback.changeToBabySpecificDiariesFragment(babyDiaryRecord);
                        }

                    }


                });
                mBabyDiaryListView.setAdapter(mBabyDiaryListAdapter);
                ListUtils.setDynamicHeight(mBabyDiaryListView);
                mBabyDiaryListView.setVisibility(View.VISIBLE);

            }
        }
    }
    /**
     * 查看寶寶相關項目是否要顯示在Dashboard
     * @param personalDashboardItemList
     * @param selectedMember
     */
    public void filterBabySummaryDataByShareSetting(List<PersonalDashboardItem> personalDashboardItemList, Group selectedMember) {
        // Edits the list in place through the iterator. Care relationships 1 and 2 lose only
        // categories 12 and 16. Any other relationship also loses 6 without the weight flag, 3, 11
        // and 10 without the machine flag, and 8 without the temperature flag. Example:
        // relationship 3 with weight off and machine on removes 6, 12 and 16.
        BabyShareSettingAttribute babyShareSettingAttribute = selectedMember.getBabyShareSetting();
        int careRelationship =  selectedMember.getCareRelationship();
        if (careRelationship != 1 && careRelationship != 2) {
            for (Iterator<PersonalDashboardItem> it = personalDashboardItemList.iterator(); it.hasNext(); ) {
                PersonalDashboardItem p = it.next();

                if (p.getCatagory() == 6) {
                    if (!babyShareSettingAttribute.isWeight()) {
                        it.remove();
                    }
                } else if (p.getCatagory() == 3 || p.getCatagory() == 11 || p.getCatagory() == 10) {
                    if (!babyShareSettingAttribute.isMachine()) {
                        it.remove();
                    }
                } else if (p.getCatagory() == 8) {
                    if (!babyShareSettingAttribute.isTemperature()) {
                        it.remove();
                    }
                } else if(p.getCatagory() == 12
                        || p.getCatagory() == 16) {

                    it.remove();
                }

            }
        } else {
            for (Iterator<PersonalDashboardItem> it = personalDashboardItemList.iterator(); it.hasNext(); ) {
                PersonalDashboardItem p = it.next();

                if(p.getCatagory() == 12
                        || p.getCatagory() == 16) {
                    it.remove();
                }
            }
        }
    }

    /**
     * 查看摘要內容是否對使用者顯示
     * @param personalDashboardItemList
     * @param shareSettingList
     */
    public void filterSummaryDataByShareSetting(List<PersonalDashboardItem> personalDashboardItemList, List<FriendShareSettingAttribute> shareSettingList) {


            // shareSettingList must be non-null. Only settings whose value is false remove
            // anything: key 1 removes the device categories 13, 1, 2, 3, 4, 11, 12 and 16, and
            // keys 2, 3, 7 and 8 remove categories 5, 6, 7 and 8. Example: key 3 false and key 7
            // true removes only the weight item.
            for (FriendShareSettingAttribute friendShareSettingAttribute : shareSettingList) {

                for (Iterator<PersonalDashboardItem> it = personalDashboardItemList.iterator(); it.hasNext(); ) {
                    PersonalDashboardItem item = it.next();

                    if (friendShareSettingAttribute.getKey() == 1 && !friendShareSettingAttribute.getValue()) {
                        if (item.getCatagory() == 13 || item.getCatagory() == 1 ||
                                item.getCatagory() == 2 || item.getCatagory() == 3 ||
                                item.getCatagory() == 4 || item.getCatagory() == 11 ||
                                item.getCatagory() == 12 || item.getCatagory() == 16
                        ) {
                            it.remove();
                        }
                    } else if (friendShareSettingAttribute.getKey() == 2 && !friendShareSettingAttribute.getValue()) {
                        if (item.getCatagory() == 5) {
                            it.remove();
                        }
                    } else if (friendShareSettingAttribute.getKey() == 3 && !friendShareSettingAttribute.getValue()) {
                        if (item.getCatagory() == 6) {
                            it.remove();
                        }
                    } else if (friendShareSettingAttribute.getKey() == 7 && !friendShareSettingAttribute.getValue()) {
                        if (item.getCatagory() == 7) {
                            it.remove();
                        }
                    } else if (friendShareSettingAttribute.getKey() == 8 && !friendShareSettingAttribute.getValue()) {
                        if (item.getCatagory() == 8) {
                            it.remove();
                        }
                    }
                }
            }
    }

    /**
     * An item goes to the first section that takes it: main categories first, then 12 or 16 when
     * listed for the second device, then single cards. Example: an adult with the fallback set and
     * a second set of [12] puts 1 to 4 in the main list, 12 in the blood-oxygen list and 5 to 8 on
     * cards, and drops 13, 16, 11 and 10.
     */
    private void filterMainDashboardItem(List<Integer> dashboardItems, List<Integer> dashboardSecondItems, Map<Integer, Boolean> singleDashboardItems, List<PersonalDashboardItem> personalDashboardItemList ) {
        for (PersonalDashboardItem item : personalDashboardItemList) {
            if (dashboardItems.contains(item.getCatagory())) {
                mDeviceDashboardItemList.add(item);
            } else if(item.getCatagory() == 12 && dashboardSecondItems.contains(item.getCatagory())) {
                mBloodOxygenItemList.add(item);
            } else if(item.getCatagory() == 16 && dashboardSecondItems.contains(item.getCatagory())) {
                mBloodOxygenItemList.add(item);
            } else {
                if(singleDashboardItems.get(item.getCatagory()) != null && singleDashboardItems.get(item.getCatagory())) {
                    mSingleDashboardItemList.add(item);
                }
            }
        }
    }


    /**
     * 將摘要資料轉換成各個Dashboard項目
     * @param summaryData
     */
    private void genSummaryDataToPersonalItem(SummaryViewModel summaryData) {
        // Rebuilds the full item list from one summary: eight multi-device items, then four single
        // items. An exception stops the build part way and is only logged, leaving just the items
        // added so far.
        try {


            if (mPersonalDashboardItemList != null) {

                mPersonalDashboardItemList.clear();
                // Replaces mSelectedDate with the date the server answered for, so the header
                // shows the data's date and not only the requested one.
                setMainDashboardDate(summaryData.getInterval());
                //摘要(多裝置)
                PersonalDashboardItem paiItem = new PersonalDashboardItem();
                paiItem.setClassName(getString(R.string.dashboardPage_pai_class));
                paiItem.setCatagory(13);
                paiItem.setCurrentValue(summaryData.getTodayPai() == null ? 0.0 : summaryData.getTodayPai().intValue());
                // Zero values are shown as "-". Example: a week value of 12.5 and a daily value of
                // 0 give the text 12.5 / -.
                String week=summaryData.getWeekPai() == 0.0f ? "-" : String.valueOf(summaryData.getWeekPai());
                String daily=summaryData.getDailyPai() == 0.0f ? "-" : String.valueOf(summaryData.getDailyPai());
                paiItem.setBpInfoValue(week+" / "+daily);
                paiItem.setUnit(getString(R.string.dashboardPage_pai_unit));
                paiItem.setAccumulatePai(summaryData.getAccumulatePai() == null ? 0: summaryData.getAccumulatePai().intValue());
                paiItem.setTodayPai(summaryData.getTodayPai() == null ? 0: summaryData.getTodayPai().intValue());
                paiItem.setPaiPeriods(summaryData.getPaiPeriods() == null ? null : summaryData.getPaiPeriods());
                mPersonalDashboardItemList.add(paiItem);
                //-----
                PersonalDashboardItem heartRateItem = new PersonalDashboardItem();
                heartRateItem.setClassName(getString(R.string.dashboardPage_heartrate_class));
                heartRateItem.setCatagory(3);
                heartRateItem.setCurrentValue(summaryData.getHeartRate());
                heartRateItem.setAvgHr(summaryData.getAvgHr());//平均心跳
                heartRateItem.setUnit(getString(R.string.dashboardPage_heartrate_unit));
                heartRateItem.setHRSummarys(summaryData.getHRSummarys() == null ? null : summaryData.getHRSummarys());
                mPersonalDashboardItemList.add(heartRateItem);
                //=======
                PersonalDashboardItem stepItem = new PersonalDashboardItem();
                stepItem.setClassName(getString(R.string.dashboardPage_step_class));
                stepItem.setCatagory(1);
                stepItem.setCurrentValue(summaryData.getTotalStep());
                stepItem.setGoalValue(summaryData.getTargetStep() == 0 ? 3000 : summaryData.getTargetStep());//若值為0， 則為Default 3000
                stepItem.setUnit(getString(R.string.dashboardPage_step_unit));
                mPersonalDashboardItemList.add(stepItem);
                //------------
                PersonalDashboardItem calorieItem = new PersonalDashboardItem();
                calorieItem.setClassName(getString(R.string.dashboardPage_calories_class));
                calorieItem.setCatagory(2);
                calorieItem.setCurrentValue(summaryData.getTotalCal());
                calorieItem.setGoalValue(summaryData.getTargetCal() == 0 ? 3000 : summaryData.getTargetCal());//若值為0， 則為Default 3000
                calorieItem.setUnit(getString(R.string.dashboardPage_calories_unit));
                mPersonalDashboardItemList.add(calorieItem);
                //---------
                PersonalDashboardItem bloodOxygenItem = new PersonalDashboardItem();
                bloodOxygenItem.setClassName(getString(R.string.dashboardPage_blood_oxygen_and_heart_rate_class));
                bloodOxygenItem.setCatagory(12);
                // The text is ordered blood oxygen first, then heart rate, with "-" for zero.
                String hr=summaryData.getTd8255HeartRate() == 0 ? "-" : String.valueOf(summaryData.getTd8255HeartRate());
                String bo=summaryData.getTd8255BloodOxygen()== 0.0 ? "-" : String.valueOf(summaryData.getTd8255BloodOxygen());
                bloodOxygenItem.setBpInfoValue(bo+" / "+hr);
                bloodOxygenItem.setCurrentValue(-1);
                bloodOxygenItem.setUnit(getString(R.string.dashboardPage_blood_oxygen_and_heart_rate_unit));
                bloodOxygenItem.setTimePeriod(summaryData.getTd8255Interval());
                mPersonalDashboardItemList.add(bloodOxygenItem);
                // Parsed with yyyy-MM-dd. A malformed interval throws ParseException into the
                // outer catch, so every item after this one is missing from the list.
                mBloodOxygenSelectedDate = (summaryData.getTd8255Interval() == null || "".equals(summaryData.getTd8255Interval())) ? mSelectedDate : sdf_yyyyMMdd.parse(summaryData.getTd8255Interval());
                //---------

                PersonalDashboardItem smartClothingHeartRateItem = new PersonalDashboardItem();
                smartClothingHeartRateItem.setClassName(getString(R.string.dashboardPage_heartrate_class));
                smartClothingHeartRateItem.setCatagory(16);
                smartClothingHeartRateItem.setCurrentValue(summaryData.getAvgHr());
                smartClothingHeartRateItem.setUnit(getString(R.string.dashboardPage_heartrate_unit));
                mPersonalDashboardItemList.add(smartClothingHeartRateItem);
                //---------
                PersonalDashboardItem sleepItem = new PersonalDashboardItem();
                sleepItem.setClassName(getString(R.string.dashboardPage_sleep_class));
                sleepItem.setCatagory(4);
                sleepItem.setCurrentValue(summaryData.getSleepTotalTime());
                mPersonalDashboardItemList.add(sleepItem);
                //---------
                PersonalDashboardItem conTempItem = new PersonalDashboardItem();
                conTempItem.setClassName(getString(R.string.dashboardPage_continuoustemperature_class));
                conTempItem.setCatagory(11);
                conTempItem.setCurrentValue(summaryData.getAvgTemp());
                conTempItem.setUnit(getString(R.string.dashboardPage_temperature_unit));
                mPersonalDashboardItemList.add(conTempItem);
                //----------
                PersonalDashboardItem breatheItem = new PersonalDashboardItem();
                breatheItem.setClassName(getString(R.string.dashboardPage_breathe_class));
                breatheItem.setCatagory(10);
                breatheItem.setCurrentValue(summaryData.getAvgBr());
                mPersonalDashboardItemList.add(breatheItem);
                //-----------------



                //(單一)
                //---------
                PersonalDashboardItem activityItem = new PersonalDashboardItem();
                activityItem.setClassName(getString(R.string.dashboardPage_activity_class));
                activityItem.setCatagory(5);
                activityItem.setCurrentValue(summaryData.getActTotalTime());
                activityItem.setTimePeriod(summaryData.getActInterval());
                mPersonalDashboardItemList.add(activityItem);
                //-------
                PersonalDashboardItem weightItem = new PersonalDashboardItem();
                weightItem.setClassName(getString(R.string.dashboardPage_weight_class));
                weightItem.setCatagory(6);
                weightItem.setCurrentValue(summaryData.getWeight());
                weightItem.setUnit(getString(R.string.dashboardPage_weight_unit));
                weightItem.setTimePeriod(summaryData.getWeightInterval());
                mPersonalDashboardItemList.add(weightItem);
                //------
                PersonalDashboardItem singleTempItem = new PersonalDashboardItem();
                singleTempItem.setClassName(getString(R.string.dashboardPage_temperature_class));
                singleTempItem.setCatagory(8);
                singleTempItem.setCurrentValue(summaryData.getTemperature());
                singleTempItem.setUnit(getString(R.string.dashboardPage_temperature_unit));
                singleTempItem.setTimePeriod(summaryData.getTemperatureInterval());
                mPersonalDashboardItemList.add(singleTempItem);
                //------
                PersonalDashboardItem bloodPressureItem = new PersonalDashboardItem();
                bloodPressureItem.setClassName(getString(R.string.dashboardPage_blood_class));
                bloodPressureItem.setCatagory(7);
                // Unlike the items above, zeros are not replaced with "-", and the heart rate here
                // is the same summary value used by the category-3 item.
                bloodPressureItem.setBpInfoValue(summaryData.getSystole() + " / " + summaryData.getDiastol() + " / " + summaryData.getHeartRate());
                bloodPressureItem.setCurrentValue(-1);
                bloodPressureItem.setUnit(getString(R.string.addBloodPressurePage_systole_title) + " / " + getString(R.string.addBloodPressurePage_diastole_title) + " / " +  getString(R.string.addBloodPressurePage_heartrate_title));
                bloodPressureItem.setTimePeriod(summaryData.getBloodpressureInterval());
                mPersonalDashboardItemList.add(bloodPressureItem);

            }


        }catch(Exception e){
            Log.e("Fiter","test-genSummaryDataToPersonalItem"+e.toString());
        }
    }
    /**
     * An empty interval resets the date to mToday. A timestamp is parsed with mDateFormat2 and
     * reformatted as MM/dd/yyyy. On a parse failure mSelectedDate is unchanged and the raw
     * interval text is shown. The header is updated only after setDeviceListView has bound
     * mDatePickerTV.
     */
    private void setMainDashboardDate(String interval) {
        if (interval == null || "".equals(interval)) {
            mSelectedDate = mToday;
            interval = sdf_MMddyyyy.format(mSelectedDate);
        } else {
            try {
                mSelectedDate = mDateFormat2.parse(interval);
                interval = sdf_MMddyyyy.format(mSelectedDate);
            } catch (ParseException ex) {
                mLogService.postErrorMessage("", TAG + "->setMainDashboardDate(ParseDate)->Interval(" + interval + ")", null, ex);
            }
        }

        if (!"".equals(interval) && mDatePickerTV != null) {
            mDatePickerTV.setText(interval);
        }
    }
    /**
     * 根據deviceModel決定呼叫哪一個摘要服務
     * @param selectedDeviceModel
     */
    private void getDashboardDataByDeviceModel(DashboardPostParams dashboardPostParams, String selectedDeviceModel, boolean isRealTime) {
        try {
            String serviceName = null;
            // Temperature models, then three exact model names, then the profile type pick the
            // service. An empty model falls through to the profile-type cases unless the
            // temperature set contains it.
            if (Constants.DeviceModel.temperature.contains(selectedDeviceModel)) {
                serviceName = "TM10_SUMMARY_INFO_GetSummary";
            } else if (selectedDeviceModel.equals("VivoBaby")) {
                serviceName = "BABY_SUMMARY_INFO";
            } else if (selectedDeviceModel.equals("VivoWatch")) {
                serviceName = "STATISTIC_SUMMARY";
            } else if (selectedDeviceModel.equals("SLICE")) {
                serviceName = "MIO_SLICE_STATISTIC_SUMMARY";
            } else if(mSelectedMember.getProfileType() == 2){
                serviceName = "BABY_SUMMARY_INFO";
            } else {
                serviceName = "STATISTIC_SUMMARY";
            }

            callDashboardService(dashboardPostParams, serviceName, isRealTime);
        } catch (Exception e) {
            // Any exception, such as a null model reaching equals, marks the summary load done
            // without calling the service, so the gate can still close.
            isSummaryFinish = true;
        }
    }

    /**
     * A new service instance is made per call. Every branch ends in genView, so isSummaryFinish
     * always becomes true; when the request fails or returns no data, an empty SummaryViewModel is
     * drawn instead.
     */
    private void callDashboardService(DashboardPostParams dashboardPostParams, String serviceName, boolean isRealTime) {
        DashboardService dashboardService= new DashboardService(getActivity());
        dashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                try {
                    Log.i("Fiter", "callDashboardService "+new Gson().toJson(result));

                    if (!isDestroy) {
                        if (statusCode == Constants.ApiStatusCode.Success) {

                            if ( result != null ) {


                                // The result's runtime type is whatever the service produced. A
                                // Gson round trip through JSON maps it onto SummaryViewModel by
                                // field name.
                                String json = new Gson().toJson(result);
                                SummaryViewModel summaryData = new Gson().fromJson(json, SummaryViewModel.class);

                                genSummaryDataToPersonalItem(summaryData);

                            } else {
                                genSummaryDataToPersonalItem(new SummaryViewModel());
                            }

                        } else {
                            genSummaryDataToPersonalItem(new SummaryViewModel());
                        }
                    }
                    Log.i("Fiter", "genView 3");
                    genView( isRealTime);
                } catch (Exception e) {
                    mLogService.postErrorMessage(mSelectedMember.getCusID(), "DashboardMainFragment->callDashboardService()", null, e);

                    genSummaryDataToPersonalItem(new SummaryViewModel());
                    Log.i("Fiter", "genView 4");
                    genView( isRealTime);
                }

            }

            @Override
            public void onFailure(Throwable error) {
                error.printStackTrace();
                genSummaryDataToPersonalItem(new SummaryViewModel());
                Log.i("Fiter", "genView 5");
                genView( isRealTime);
            }
        }, serviceName, isRealTime);
    }


    /**
     * 摘要資料取得後建立畫面
     */
    private void genView(boolean isRealTime) {
        // The flag is set before createDashboardView, whose final refreshDashboardItem call relies
        // on it.
        isSummaryFinish = true;
        Log.i("Fiter","isSummaryFinish 2 "+String.valueOf(isSummaryFinish));
        createDashboardView();

        //若為寶寶模式，取得最新日記
        genBabyLatestDiaries(isRealTime) ;

        //沒有資料的顯示
        if(mBloodOxygenItemList.size() == 0 && mSingleDashboardItemList.size() == 0 && mDeviceDashboardItemList.size() == 0
                && mBabyLatestDiaryRecordList.size() == 0){
            mDeviceListView.setVisibility(View.GONE);
            mDeviceMioSliceListView.setVisibility(View.GONE);
            mBloodOxygenListView.setVisibility(View.GONE);
            mBabyDiaryListView.setVisibility(View.GONE);
            mDashboardLockedLL.setVisibility(View.VISIBLE);
        } else {
            mDashboardLockedLL.setVisibility(View.GONE);

            if (mDeviceDashboardItemList.size() == 0) {
                mDeviceListView.setVisibility(View.GONE);
                mDeviceMioSliceListView.setVisibility(View.GONE);
            }

            // A baby profile never shows the blood-oxygen section, and profile type 1 never shows
            // the diary list.
            if(mSelectedMember.getProfileType() == 2 || mBloodOxygenItemList.size() == 0) {
                mBloodOxygenListView.setVisibility(View.GONE);
            }

            if (mSelectedMember.getProfileType() == 1 || mBabyLatestDiaryRecordList.size() == 0) {
                mBabyDiaryListView.setVisibility(View.GONE);
            }

        }
    }
    /**
     * 寶寶模式且有權限查看日記時，取得最近的diaries
     *
     * @param isRealTime
     */
    private void genBabyLatestDiaries(boolean isRealTime) {
        // Diaries are requested only for baby profiles, and only when the diary share flag is on
        // or the care relationship is 1 or 2.
        if (mSelectedMember.getProfileType() == 2
                && (mSelectedMember.getBabyShareSetting().isDiary()
                || mSelectedMember.getCareRelationship() == 1
                || mSelectedMember.getCareRelationship() == 2)
        ) {
            callBabyLatestDiaries(isRealTime);
        }
    }

    /**
     * Builds an item in one call with the six display fields that the summary items use.
     */
    private PersonalDashboardItem setPersonalDashboardItem(String className, int catagory, double currentValue, String bpInfoValue, String unit, String interval) {
        PersonalDashboardItem personalDashboardItem = new PersonalDashboardItem();
        personalDashboardItem.setClassName(className);
        personalDashboardItem.setCatagory(catagory);
        personalDashboardItem.setCurrentValue(currentValue);
        personalDashboardItem.setBpInfoValue(bpInfoValue);
        personalDashboardItem.setUnit(unit);
        personalDashboardItem.setTimePeriod(interval);
        return personalDashboardItem;
    }

    /**
     * Both lists are emptied first, so a null or empty input leaves no devices. Each device must
     * have a non-null model, because its model id chooses the list.
     */
    private void filterDeviceList(List<DeviceProfile> deviceProfiles) {
        mBloodOxygenDeviceList.clear();
        mMainDashboardDeviceList.clear();

        if(deviceProfiles != null && deviceProfiles.size() > 0) {
            for(DeviceProfile item : deviceProfiles) {
                if(Constants.DeviceModelIDList.bloodOxygen.contains(item.getDeviceModel().getDeviceModelId())
                    || Constants.DeviceModelIDList.heartRate.contains(item.getDeviceModel().getDeviceModelId())) {
                    mBloodOxygenDeviceList.add(item);
                } else {
                    mMainDashboardDeviceList.add(item);
                }
            }
        }
    }

    private void setDeviceListView() {

       // The headers are removed before one is re-added, so repeated redraws do not stack
       // duplicate headers.
       mDeviceListView.removeHeaderView(deviceHeader);
       mDeviceMioSliceListView.removeHeaderView(mioSliceHeader);

        mDeviceNameTV = (TextView) deviceHeader.findViewById(R.id.device_name);
        mDeviceIdTV = (TextView) deviceHeader.findViewById(R.id.device_id);
        mDatePickerTV = (TextView) deviceHeader.findViewById(R.id.date_picker);
        mHeaderDeviceLL = (LinearLayout) deviceHeader.findViewById(R.id.header_device_layout);
        mHeaderDateLL = (LinearLayout) deviceHeader.findViewById(R.id.header_date_layout);

        // MioSlice devices, those whose name contains the literal checked here, use the MioSlice
        // header and list with connection, power and sync rows. All other devices use the regular
        // header and list. The header fields are rebound on every call to match.
        if(mSelectedDevice != null && mSelectedDevice.getDevice_name() != null && mSelectedDevice.getDevice_name().contains("SLICE")) {
            mDeviceNameTV = (TextView) mioSliceHeader.findViewById(R.id.device_name);
            mDeviceIdTV = (TextView) mioSliceHeader.findViewById(R.id.device_id);
            mDatePickerTV = (TextView) mioSliceHeader.findViewById(R.id.date_picker);
            mHeaderDeviceLL = (LinearLayout) mioSliceHeader.findViewById(R.id.header_device_layout);
            mHeaderDateLL = (LinearLayout) mioSliceHeader.findViewById(R.id.header_date_layout);

            mConnectStatusLL = (LinearLayout)mioSliceHeader.findViewById(R.id.ll_connect_status);
            mConnectStatusLL.setVisibility(View.VISIBLE);
            mConnectStatusTV = (TextView)mioSliceHeader.findViewById(R.id.tv_connect_status);
            mConnectStatusIV = (ImageView)mioSliceHeader.findViewById(R.id.iv_connect_status);
            mPowerStatusLL = (LinearLayout)mioSliceHeader.findViewById(R.id.ll_power_status);
            mPowerStatusTV = (TextView)mioSliceHeader.findViewById(R.id.tv_power_status);
            mPowerStatusIV = (ImageView)mioSliceHeader.findViewById(R.id.iv_power_status);
            mMilSliceSyncStatusLL = (LinearLayout)mioSliceHeader.findViewById(R.id.ll_mio_slice_sync_status);
            mMilSliceSyncStatusLL.setVisibility(View.GONE);
            mMioSliceSyncStatusTV = (TextView)mioSliceHeader.findViewById(R.id.tv_sync_current_number);

            mDeviceMioSliceListView.setVisibility(View.VISIBLE);
            mDeviceMioSliceListView.addHeaderView(mioSliceHeader);
            mDeviceMioSliceListView.setVerticalScrollBarEnabled(false);

            mDeviceListView.setVisibility(View.GONE);
        } else {

            mDeviceNameTV = (TextView) deviceHeader.findViewById(R.id.device_name);
            mDeviceIdTV = (TextView) deviceHeader.findViewById(R.id.device_id);
            mDatePickerTV = (TextView) deviceHeader.findViewById(R.id.date_picker);
            mHeaderDeviceLL = (LinearLayout) deviceHeader.findViewById(R.id.header_device_layout);
            mHeaderDateLL = (LinearLayout) deviceHeader.findViewById(R.id.header_date_layout);

            mDeviceListView.setVisibility(View.VISIBLE);
            mDeviceListView.addHeaderView(deviceHeader);
            mDeviceListView.setVerticalScrollBarEnabled(false);

            mDeviceMioSliceListView.setVisibility(View.GONE);
        }

        // mSelectedDate must be non-null here; the header always shows it as MM/dd/yyyy.
        mDatePickerTV.setText(sdf_MMddyyyy.format(mSelectedDate));
                    DatePickerDialog.OnDateSetListener datePicker = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // Ignores callbacks that arrive when the picker is not on screen.
                            if (view.isShown()) {

                                ((DashboardFragment)getParentFragment()).showLoadingDialog();
                                Calendar calendarTemp = Calendar.getInstance();
                                calendarTemp.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                                calendarTemp.set(Calendar.MILLISECOND, 0);
                                //在選完Date後，mSelectedDate 也會一起改變
                                if (!calendarTemp.getTime().after(mToday)) {
                                    mDatePickerTV.setText(sdf_MMddyyyy.format(calendarTemp.getTime()));
                                    mSelectedDate = calendarTemp.getTime();
                                    mCallback.setSelectDate(mSelectedDate);

                                    // 選擇的日期若不是今天且為SLICE裝置，停止連線狀態更新
                                    if(mSelectedDevice != null && mSelectedDevice.getDevice_name() != null
                                            && mSelectedDevice.getDevice_name().contains("SLICE")) {
                                        mHandler.removeCallbacks(checkConnectStatus);
                                        mConnectStatusTV.setText("切換至今天日期，即可與裝置同步");
                                        try {
                                            // Unregistering a receiver that is not registered
                                            // throws; that case is swallowed.
                                            getActivity().unregisterReceiver(mGattUpdateReceiver);
                                        } catch(Exception e) { }
                                    }

                                    getSummaryInfo(false, true);
                                } else if(mSelectedDevice != null && mSelectedDevice.getDevice_name() != null
                                        && mSelectedDevice.getDevice_name().contains("SLICE")) {
                                    mDeviceAddress = mSelectedDevice.getBleID();
                                    connectMioSlice();
                                }
                            }
                        }
                    };

                    mHeaderDateLL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Calendar calendarTemp = Calendar.getInstance();
                            calendarTemp.setTime(mSelectedDate);
                            DatePickerDialog dialog = new DatePickerDialog(getActivity(), datePicker, calendarTemp.get(Calendar.YEAR), calendarTemp.get(Calendar.MONTH), calendarTemp.get(Calendar.DAY_OF_MONTH));
                            // The picker's maximum is one second before now, so future days cannot
                            // be chosen.
                            dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);
                            dialog.show();
                        }
                    });


        if(mSelectedDevice != null) {

            mDeviceNameTV.setText(mSelectedDevice.getDeviceModel().getBrand() + " " + mSelectedDevice.getDeviceModel().getModel());
            mDeviceIdTV.setText("(" + mSelectedDevice.getDeviceID() + ")");

            // Like the checks above, a null device name is treated as not MioSlice. A MioSlice
            // device connects only when mSelectedDate is exactly today at midnight.
            if (mSelectedDevice.getDevice_name() != null && mSelectedDevice.getDevice_name().contains("SLICE")) {
                if(isToday(mSelectedDate)) {
                    mDeviceAddress = mSelectedDevice.getBleID();
                    connectMioSlice();
                } else {
                    mConnectStatusTV.setText("切換至今天日期，即可與裝置同步");
                }
            }

            mHeaderDeviceLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The switch dialog opens only when there are main devices to choose from.
                    if(mMainDashboardDeviceList.size() > 0) {


                        FragmentManager fragmentManager = getFragmentManager();
                        final DashboardDialogUtility dialogUtility = DashboardDialogUtility.newInstance(getActivity(), mMainDashboardDeviceList, mSelectedDevice, "DEVICES");
                        dialogUtility.setOnRecyclerDialogListener(new DashboardDialogUtility.RecyclerDialogListener() {
                            @Override
                            public void onFinishDialog(Object value) {

                                try {
                                    ((DashboardFragment)getParentFragment()).showLoadingDialog();
                                    if (value != null) {
                                        mSelectedDevice = (DeviceProfile) value;
                                        mSelectedDeviceId = mSelectedDevice.getDeviceID();

                                        // Only on your own dashboard is the choice saved and the
                                        // visible list switched. On another member's dashboard
                                        // only the header text and the reload below change.
                                        if (mSelectedMember.getCusID().equals(mUserProfile.getCusID())) {
                                            try {
                                                mSettingData.saveLastSelectedDevice(mSelectedDeviceId);

                                                if (mSelectedDevice.getDevice_name().contains("SLICE")) {
                                                    if(isToday(mSelectedDate)) {
                                                        mDeviceAddress = mSelectedDevice.getBleID();
                                                        connectMioSlice();
                                                    } else {
                                                        mConnectStatusTV.setText("切換至今天日期，即可與裝置同步");
                                                    }

                                                    mDeviceMioSliceListView.setVisibility(View.VISIBLE);
                                                    // This reuses the adapter built in the last
                                                    // setDeviceListView call; the summary reload started
                                                    // below rebuilds both adapters.
                                                    mDeviceMioSliceListView.setAdapter(mDeviceMioSliceListAdapter);
                                                    ListUtils.setDynamicHeight(mDeviceMioSliceListView);
                                                    mDeviceListView.setVisibility(View.GONE);
                                                } else {
                                                    mHandler.removeCallbacks(checkConnectStatus);

                                                    try {
                                                        getActivity().unregisterReceiver(mGattUpdateReceiver);
                                                    } catch(Exception e) { }

                                                    mDeviceListView.setVisibility(View.VISIBLE);
                                                    mDeviceListView.setAdapter(mDeviceListAdapter);
                                                    ListUtils.setDynamicHeight(mDeviceListView);
                                                    mDeviceMioSliceListView.setVisibility(View.GONE);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        DeviceModel deviceModel = mSelectedDevice.getDeviceModel();

                                        if(deviceModel != null) {
                                            mDeviceNameTV.setText(mSelectedDevice.getDeviceModel().getBrand() + " " + mSelectedDevice.getDeviceModel().getModel());
                                            mDeviceIdTV.setText("(" + mSelectedDevice.getDeviceID() + ")");
                                        }

                                        // mustHasData true makes the reload use the cached
                                        // has-data date for the new device instead of the selected
                                        // date.
                                        getSummaryInfo(true, true);
                                    }
                                } catch(Exception ex){
                                    ex.printStackTrace();
                                    mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardMainFragment:", null, ex);
                                }
                            }
                        });
                        dialogUtility.show(fragmentManager, "DashboardDialogUtility");
                    }
                }
            });
        } else {

            mDeviceNameTV.setText(getString(R.string.dashboardPage_no_device));
            mDeviceIdTV.setText("");
        }
         // Both adapters wrap the same mDeviceDashboardItemList object, which
         // separateDashboardItem clears and refills in place, and the GATT listener edits in
         // place.
         mDeviceListAdapter = new DashboardMainListAdapter(this.getActivity(), mDeviceDashboardItemList, mParentFragment);
        mDeviceListAdapter.setOnItemClickListener(new DashboardMainListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int catagory) {
                // Categories 4 and 5 open in MULTIPLE mode, and category 11 with a temperature
                // model opens in BLE mode; the chart always gets the selected date.
                if (catagory == 4 || catagory == 5) {
                    mCallback.changeToChartFragment(catagory, mSelectedDate, mSelectedDevice, "MULTIPLE");
                } else if(catagory == 11 && mSelectedDevice != null && Constants.DeviceModel.temperature.contains(mSelectedDevice.getDeviceModel().getModel())) {
                    mCallback.changeToChartFragment(catagory, mSelectedDate, mSelectedDevice, "BLE");
                }  else
                    mCallback.changeToChartFragment(catagory, mSelectedDate, mSelectedDevice, "");
            }
        });

        // The customer and device ids are fixed when the adapter is built, so a device switch
        // needs this method to run again.
        mDeviceMioSliceListAdapter = new DashboardMioSliceListAdapter(this.getActivity(), mDeviceDashboardItemList, mParentFragment, mSelectedMember.getCusID(), mSelectedDeviceId);
        mDeviceMioSliceListAdapter.setOnItemClickListener(new DashboardMioSliceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int catagory) {
                if (catagory == 4 || catagory == 5) {
                    mCallback.changeToChartFragment(catagory, mSelectedDate, mSelectedDevice, "MULTIPLE");
                } else if(catagory == 11 && mSelectedDevice != null && Constants.DeviceModel.temperature.contains(mSelectedDevice.getDeviceModel().getModel())) {
                    mCallback.changeToChartFragment(catagory, mSelectedDate, mSelectedDevice, "BLE");
                }  else
                    mCallback.changeToChartFragment(catagory, mSelectedDate, mSelectedDevice, "");
            }
        });

        if ((mSelectedDevice != null) && (mSelectedDevice.getDevice_name() != null) && (mSelectedDevice.getDevice_name().contains("SLICE"))) {
            mDeviceMioSliceListView.setVisibility(View.VISIBLE);
            mDeviceMioSliceListView.setAdapter(mDeviceMioSliceListAdapter);
            ListUtils.setDynamicHeight(mDeviceMioSliceListView);
            mDeviceListView.setVisibility(View.GONE);
        } else {
            mDeviceListView.setVisibility(View.VISIBLE);
            mDeviceListView.setAdapter(mDeviceListAdapter);
            ListUtils.setDynamicHeight(mDeviceListView);
            mDeviceMioSliceListView.setVisibility(View.GONE);
        }
    }

    /**
     * Tears down any previous BLE service and binding, seeds the items from local real-time data
     * for the selected date, reattaches the list, then connects. Afterwards it installs the
     * listener that applies live readings and starts the polling loop.
     */
    private void connectMioSlice() {
        if(mSelectedDevice != null) {
            mDeviceAddress = mSelectedDevice.getBleID();
            mMeterCategory = 13;
        }

        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
            mBluetoothLeService.close();
        }

        if (isBound) {
            getActivity().unbindService(mServiceConnection);
            isBound = false;
        }

        mBluetoothLeService = null;
        for (PersonalDashboardItem pdi : mDeviceDashboardItemList) {
            if (pdi.getCatagory() == 3) {
                // Each item category reads its own stored real-time category: 2 for item 3, 6 for
                // item 1, 7 for item 2, 4 for item 13 and 5 for item 4.
                RealTimeData realTimeData = getInformation(2, mSelectedDate);

                if (realTimeData != null) {
                    if (realTimeData.getValue() != null && !"".equals(realTimeData.getValue())) {
                        // The stored heart-rate value must be an integer string: Double.valueOf
                        // accepts 72.5, but Integer.valueOf throws a NumberFormatException that is
                        // not caught here.
                        pdi.setCurrentValue(Double.valueOf(realTimeData.getValue()));
                        pdi.setAvgHr(Integer.valueOf(realTimeData.getValue()));
                    }
                }
            } else if (pdi.getCatagory() == 1) {
                RealTimeData realTimeData = getInformation(6, mSelectedDate);

                if (realTimeData != null) {
                    if (realTimeData.getValue() != null) {
                        pdi.setCurrentValue(Double.valueOf(realTimeData.getValue()));
                    }
                }
            } else if (pdi.getCatagory() == 2) {
                RealTimeData realTimeData = getInformation(7, mSelectedDate);

                if (realTimeData != null) {
                    if (realTimeData.getValue() != null) {
                        pdi.setCurrentValue(Double.valueOf(realTimeData.getValue()));
                    }
                }
            } else if (pdi.getCatagory() == 13) {
                RealTimeData realTimeData = getInformation(4, mSelectedDate);

                if (realTimeData != null) {
                    if (realTimeData.getValue() != null) {
                    }
                }
            } else if (pdi.getCatagory() == 4) {
                RealTimeData realTimeData = getInformation(5, mSelectedDate);

                if (realTimeData != null) {
                    if (realTimeData.getValue() != null) {
                        pdi.setCurrentValue(Double.valueOf(realTimeData.getValue()));
                    }
                }
            }
        }

        mDeviceMioSliceListView.setAdapter(mDeviceMioSliceListAdapter);
        ListUtils.setDynamicHeight(mDeviceMioSliceListView);

        // Connects with the logged-in customer, the viewed member and the device id, or an empty
        // id when no device is selected.
        connectDevice(mUserProfile.getCusID(), mSelectedMember.getCusID(), mSelectedDevice == null ? "" : mSelectedDevice.getDeviceID());

        gattListener = new GattListener() {
            @Override
            public void updateReceiverActionDataAvailable(final Intent intent) {
                // Every reading defaults to 0 when absent. Each update below requires a positive
                // value, so a missing field leaves the item as it was.
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String deviceName = extras.getString("device_name", "");
                    float voltage = extras.getFloat("VOLTAGE", 0f);
                    int batteryLevel = extras.getInt("BATTERY_LEVEL", 0); //電池電量
                    int heartRate = extras.getInt("HEART_RATE", 0); //心跳
                    Long steps = extras.getLong("STEPS", 0); //步數
                    Long calorie = extras.getLong("CALORIE", 0); //熱量
                    float dailyPai = extras.getFloat("DAILY_PAI", 0f);
                    float totalPai = extras.getFloat("TOTAL_PAI", 0f);
                    float[] weekPai = extras.getFloatArray("WEEK_PAI");
                    Long sleepStart = extras.getLong("SLEEP_START_TIME", 0); //開始睡眠時間
                    Long sleepDuration = extras.getLong("SLEEP_DURATION", 0); //總睡眠時間

                    int mioSliceSyncStatus = extras.getInt("MIO_SLICE_SYNC_STATUS", 0);
                    int mioSliceSyncHistoryCurrentNumber = extras.getInt("MIO_SLICE_SYNC_HISTORY_CURRENT_NUMBER", 0);

                    for (final PersonalDashboardItem pdi : mDeviceDashboardItemList) {
                        // Each item checks only the reading that matches its category. The chain
                        // stops at the first branch whose reading is positive and whose category
                        // matches.
                        if (heartRate > 0 && pdi.getCatagory() == 3) {
                            pdi.setCurrentValue(heartRate);
                            pdi.setAvgHr(heartRate);
                            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd a hh:mm:ss");

                            String latestDate = mDateFormat.format(new Date());
                            pdi.setTimePeriod(latestDate);
                        } else if (steps > 0 && pdi.getCatagory() == 1) {
                            pdi.setCurrentValue(steps.longValue());
                        } else if (calorie > 0 && pdi.getCatagory() == 2) {
                            pdi.setCurrentValue(calorie.longValue());
                        } else if (dailyPai > 0 && pdi.getCatagory() == 13) {
                            pdi.setCurrentValue(dailyPai);
                            DecimalFormat df = new DecimalFormat("#.##");
                            // The #.## pattern keeps at most two decimals and drops trailing
                            // zeros. Example: 7.456 becomes 7.46 and 3.0 becomes 3.
                            pdi.setBpInfoValue(df.format(totalPai)+" / "+df.format(dailyPai));
                            SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy/MM/dd");
                            String latestDate = mDateFormat.format(new Date());
                            pdi.setTimePeriod(latestDate);
                        } else if (sleepDuration > 0 && pdi.getCatagory() == 4) {
                            pdi.setCurrentValue(sleepDuration.longValue());
                        }
                    }

                    // A zero battery reading keeps the last known level, so the power row stays
                    // visible once any level has arrived.
                    if(batteryLevel > 0) mCurrentBatteryLevel = batteryLevel;

                    if(mCurrentBatteryLevel != 0) {
                        mPowerStatusLL.setVisibility(View.VISIBLE);
                        setBatteryLevel(mCurrentBatteryLevel);
                    } else {
                        mPowerStatusLL.setVisibility(View.GONE);
                    }

                    if(mioSliceSyncHistoryCurrentNumber > 0) {
                        mMilSliceSyncStatusLL.setVisibility(View.VISIBLE);
                        mMioSliceSyncStatusTV.setText(String.valueOf(mioSliceSyncHistoryCurrentNumber));
                    }

                    // Sync status 1 shows a persistent snackbar with a dismiss action, hides the
                    // sync counter and starts MainActivity's service.
                    if(mioSliceSyncStatus == 1) {
                        final Snackbar snackBar = Snackbar.make(getView(), "歷史資料同步完成", Snackbar.LENGTH_INDEFINITE);
                        snackBar.setAction("確認", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                snackBar.dismiss();
                            }
                        });
                        snackBar.show();
                        mMilSliceSyncStatusLL.setVisibility(View.GONE);


                        ((MainActivity)getActivity()).startService();
                    }

                    mDeviceMioSliceListView.setAdapter(mDeviceMioSliceListAdapter);
                    ListUtils.setDynamicHeight(mDeviceMioSliceListView);


                    // Sets the date to today at midnight and passes it to the parent, so isToday
                    // still returns true for this value.
                    Calendar todayCalendar = Calendar.getInstance();
                    todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
                    todayCalendar.set(Calendar.MINUTE, 0);
                    todayCalendar.set(Calendar.SECOND, 0);
                    todayCalendar.set(Calendar.MILLISECOND, 0);
                    mSelectedDate = todayCalendar.getTime();
                    ((DashboardFragment) getParentFragment()).setSelectDate(mSelectedDate);
                }
            }
        };

        // Starts the polling loop, which continues through the checkConnectStatus field.
        checkConnectStatus();
    }


    /**
     * The header and device selector are rebuilt only when the section has items. The adapter is
     * rebuilt on every call over the shared mBloodOxygenItemList.
     */
    private void setBloodOxygenListView(){



           if (mBloodOxygenItemList.size() > 0) {
               mBloodOxygenListView.removeHeaderView(bloodOxygenHeader);

               mBloodOxygenDeviceNameTV = (TextView)bloodOxygenHeader.findViewById(R.id.device_name);
               mBloodOxygenDeviceIdTV = (TextView)bloodOxygenHeader.findViewById(R.id.device_id);
               mBloodOxygenHeaderDeviceLL = (LinearLayout)bloodOxygenHeader.findViewById(R.id.header_device_layout);

               mBloodOxygenListView.addHeaderView(bloodOxygenHeader);
               mBloodOxygenListView.setVerticalScrollBarEnabled(false);

               if (mBloodOxygenSelectedDevice != null) {
                   Log.w("ServiceCusID 4", "mBloodOxygenSelectedDevice.getServiceCusID()"+ mBloodOxygenSelectedDevice.getServiceCusID());
                   mBloodOxygenDeviceNameTV.setText(mBloodOxygenSelectedDevice.getDeviceModel().getBrand() + " " + mBloodOxygenSelectedDevice.getDeviceModel().getModel());
                   mBloodOxygenDeviceIdTV.setText("(" + mBloodOxygenSelectedDevice.getDeviceID() + ")");

                   mBloodOxygenHeaderDeviceLL.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           final FragmentManager fragmentManager = getFragmentManager();

                           // The dialog lists only blood-oxygen devices. On your own dashboard the
                           // choice is saved, and the summary reloads using the cached has-data
                           // date.
                           if (mBloodOxygenDeviceList.size()> 0) {
                               Log.w("ServiceCusID 5", "mBloodOxygenSelectedDevice.getServiceCusID()"+ mBloodOxygenSelectedDevice.getServiceCusID());

                               final DashboardDialogUtility dialogUtility = DashboardDialogUtility.newInstance(getActivity(), mBloodOxygenDeviceList, mBloodOxygenSelectedDevice, "DEVICES");
                               dialogUtility.setOnRecyclerDialogListener(new DashboardDialogUtility.RecyclerDialogListener() {
                                   @Override
                                   public void onFinishDialog(Object value) {
                                       try {
                                           ((DashboardFragment) getParentFragment()).showLoadingDialog();

                                           if (value != null) {
                                               mBloodOxygenSelectedDevice = (DeviceProfile) value;
                                               Log.w("ServiceCusID 6", "mBloodOxygenSelectedDevice.getServiceCusID()"+ mBloodOxygenSelectedDevice.getServiceCusID());
                                               mBloodOxygenSelectedDeviceId = mBloodOxygenSelectedDevice.getDeviceID();

                                               if (mSelectedMember.getCusID().equals(mUserProfile.getCusID())) {
                                                   mSettingData.saveLastSelectedBloodOxygenDevice(mBloodOxygenSelectedDeviceId);
                                               }

                                               DeviceModel deviceModel = mBloodOxygenSelectedDevice.getDeviceModel();

                                               if(deviceModel != null) {
                                                   mBloodOxygenDeviceNameTV.setText(mBloodOxygenSelectedDevice.getDeviceModel().getBrand() + " " + mBloodOxygenSelectedDevice.getDeviceModel().getModel());
                                                   mBloodOxygenDeviceIdTV.setText("(" + mBloodOxygenSelectedDevice.getDeviceID() + ")");
                                               }

                                               getSummaryInfo(true, true);
                                           }

                                       } catch (Exception ex) {
                                           mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardFragment:", null, ex);
                                       }
                                   }
                               });
                               dialogUtility.show(fragmentManager, "DashboardDialogUtility");
                           }
                       }
                   });
               } else {
                   mBloodOxygenDeviceNameTV.setText(getString(R.string.dashboardPage_no_device));
                   mBloodOxygenDeviceIdTV.setText("");
               }
           }

            mBloodOxygenListAdapter = new DashboardMainListAdapter(this.getActivity(), mBloodOxygenItemList, mParentFragment);
            mBloodOxygenListAdapter.setOnItemClickListener(new DashboardMainListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int category) {
                    // Any bound BLE service is released before the chart opens, because the chart
                    // is given the blood-oxygen device.
                    if(isBound) {
                        getActivity().unbindService(mServiceConnection);
                        isBound = false;
                    }

                    // Categories 12, 16 and 3 open in BLE mode, and any other category opens with
                    // an empty mode; all use the blood-oxygen date and device.
                    if(category == 12) {
                        Log.w("ServiceCusID 8", "mBloodOxygenSelectedDevice.getServiceCusID()"+ mBloodOxygenSelectedDevice.getServiceCusID());
                        mCallback.changeToChartFragment(category, mBloodOxygenSelectedDate, mBloodOxygenSelectedDevice, "BLE");
                    } else if(category == 16 || category == 3) {
                        Log.w("ServiceCusID 8", "mBloodOxygenSelectedDevice.getServiceCusID()"+ mBloodOxygenSelectedDevice.getServiceCusID());
                        mCallback.changeToChartFragment(category, mBloodOxygenSelectedDate, mBloodOxygenSelectedDevice, "BLE");
                    } else {
                        Log.w("ServiceCusID 9", "mBloodOxygenSelectedDevice.getServiceCusID()"+ mBloodOxygenSelectedDevice.getServiceCusID());
                        mCallback.changeToChartFragment(category, mBloodOxygenSelectedDate, mBloodOxygenSelectedDevice, "");
                    }
                }
            });


            mBloodOxygenListView.setAdapter(mBloodOxygenListAdapter);
            ListUtils.setDynamicHeight(mBloodOxygenListView);
    }

    @Override
    public void onResume() {
        super.onResume();
        DashboardMainFragment.this.refreshData();
    }

    /**
     * Picks an icon by level with upper bounds included: above 90 uses level 4, 76 to 90 level 3,
     * 41 to 75 level 2, 26 to 40 level 1, and 25 or less level 0. Example: 80 gives level 3.
     */
    public void setBatteryLevel(int level) {
        mPowerStatusTV.setText(String.valueOf(level));

        if(level > 90) {
            mPowerStatusIV.setImageResource(R.drawable.ico_battery_level4);
        } else if(level > 75 && level <= 90) {
            mPowerStatusIV.setImageResource(R.drawable.ico_battery_level3);
        } else if(level > 40 && level <= 75) {
            mPowerStatusIV.setImageResource(R.drawable.ico_battery_level2);
        } else if(level > 25 && level <= 40) {
            mPowerStatusIV.setImageResource(R.drawable.ico_battery_level1);
        } else if(level <= 25) {
            mPowerStatusIV.setImageResource(R.drawable.ico_battery_level0);
        }
    }

    public RealTimeData getInformation(int mCategory, Date date) {
        // Falls back to an empty customer id when no login profile is stored.
        LoginData loginData = LoginData.getInstance(getContext());

        String loginCusId = "";

        if(loginData.getLoginUserProfile() != null)
            loginCusId = loginData.getLoginUserProfile().getCusID();

        SimpleDateFormat sdf_yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The digits in the second pattern are literal text. For a midnight date the range covers
        // that whole day; for a date with a time it starts at that time and ends at the day's last
        // second.
        SimpleDateFormat sdf_yyyyMMdd235959 = new SimpleDateFormat("yyyy-MM-dd 23:59:59", Locale.US);
        String startMeasureTime = sdf_yyyyMMddHHmmss.format(date);
        String endMeasureTime = sdf_yyyyMMdd235959.format(date);

        RealTimeDataDaoImpl realTimeDataDaoImpl = new RealTimeDataDaoImpl(getContext());
        // Looks up the newest stored reading for the login customer, the viewed member and the
        // main device in that range; the result may be null.
        RealTimeData realTimeData = realTimeDataDaoImpl.getRealTimeLatestData(loginCusId, mSelectedMember.getCusID(), mSelectedDeviceId, mCategory, startMeasureTime, endMeasureTime);
        return realTimeData;
    }

    /**
     * True only when the date is exactly today's midnight. Example: today at 10:00 returns false.
     */
    private boolean isToday(Date mDate) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        Date today = c.getTime();
        Date dateSpecified = mDate;

        return dateSpecified.equals(today);
    }

    /**
     * Posts onto the UI thread a Runnable that updates the status once, even after an exception,
     * and then hands the polling to the checkConnectStatus field through mHandler, replacing any
     * pending run of it.
     */
    private void checkConnectStatus() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mConnected) {
                        mConnectStatusTV.setText("● " + getString(R.string.dashboardChartPage_connected));
                        mConnectStatusTV.setTextColor(Color.parseColor("#FF46A58B"));
                    } else {
                        // mPowerStatusLL is bound only by the MioSlice branch of
                        // setDeviceListView; before that, this line throws into the catch below.
                        mPowerStatusLL.setVisibility(View.GONE);
                        mConnectStatusTV.setText("● " + getString(R.string.dashboardChartPage_not_connected));
                        mConnectStatusTV.setTextColor(Color.parseColor("#FFD80808"));
                    }
                } catch (Exception e) {
                    Log.i("---","Exception in thread");
                }

                // 每秒更新
                mHandler.removeCallbacks(checkConnectStatus);
                mHandler.postDelayed(checkConnectStatus, 1000);
            }
        });
    }
}
