/*
 * Shows one day of one health metric for a chosen group member as a chart. The metric is picked by
 * an integer category that newInstance passes in. onCreateView sets the title and views, checks
 * cached update times to decide whether to ask for real-time data, and calls createChart. Each
 * category's service callbacks in createChart build a chart object, store the reply in fields and
 * switch between the chart and the no-data view. Legend taps redraw from that stored reply, swipes
 * and arrows move the date and call createChart again, and refreshData forces a real-time reload
 * behind a progress dialog.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.DashboardData;
import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.ServiceUpdateTime;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.chart.BabyTemperatureChart;
import com.bririlix.ap5.asushealthcare.chart.BloodChart;
import com.bririlix.ap5.asushealthcare.chart.BloodOxygenHeartRateChart;
import com.bririlix.ap5.asushealthcare.chart.BloodOxygenHeartRateOCareProChart;
import com.bririlix.ap5.asushealthcare.chart.BreatheChart;
import com.bririlix.ap5.asushealthcare.chart.CaloriesChart;
import com.bririlix.ap5.asushealthcare.chart.HeartRateChart;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.chart.PaiChart;
import com.bririlix.ap5.asushealthcare.chart.StepChart;
import com.bririlix.ap5.asushealthcare.chart.TemperatureChart;
import com.bririlix.ap5.asushealthcare.chart.TemperatureContinuousChart;
import com.bririlix.ap5.asushealthcare.chart.WeightChart;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.DashboardDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.ServiceUpdateTimeDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDailyInfoReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyTempRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BloodRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BloodReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BreatheRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.CaloriesRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.DashboardPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.HeartRateRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.StepRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SummaryReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.TemperatureChartData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.TemperatureReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WeightRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WeightReturnData;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceModel;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceProfile;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringSummaryGetData;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringSummaryReturnData;
import com.bririlix.ap5.asushealthcare.entities.Measuring.SleepTableColumn;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.DashboardService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.utility.SlideAnimationUtil;
import com.bin.david.form.core.SmartTable;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

public class DashboardChartFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back. Both sides must use these same constants or the values come back as defaults or
     * null.
     */
    private static final String catagoryKey = "CATAGORY";
    private static final String selectedGroupMemberKey = "SELECTED_GROUP_MEMBER";
    private static final String selectedDateKey = "SELECTED_DATE";
    private static final String mSelectedDeviceKey = "SELECTED_DEVICE";

    /**
     * Integer category that selects the title, request, chart class and legend behaviour in every
     * branch below. It is read once in onCreate from the arguments and never changes for the life
     * of this instance.
     */
    private int mCategory;
    private Group mSelectedGroupMember;
    private Date mSelectedDate;
    /**
     * Legend toggle states for the three selectable items. All start true, so the first build
     * shows every series. The blood-oxygen and heart-rate chart classes receive these flags
     * directly, while step, calorie and temperature rebuilds use them to decide which lists to
     * empty.
     */
    private boolean mItem1Selected = true;
    private boolean mItem2Selected = true;
    private boolean mItem3Selected = true;
    /**
     * Completion flags for the two requests refreshData starts. Each callback sets its own flag
     * and cancels the progress dialog only if the other flag is already true. refreshData resets
     * both to false before starting, so whichever request finishes second closes the dialog.
     */
    private boolean isServiceFinish = false;
    private boolean isStaticSummaryFinish = false;
    /**
     * Set true only after a chart has been built from returned data. Legend taps check it and do
     * nothing before then. Nothing in this class sets it back to false, so it stays true after
     * later date changes.
     */
    private boolean isChartCreated = false;
    /**
     * Last replies kept for legend taps, so toggling a series rebuilds the chart from memory
     * instead of calling the service again. The continuous temperature, blood-oxygen and
     * heart-rate, and step, PAI and calorie paths each fill one of these.
     */
    private BabyDailyInfoReturnData mBabyDailyInfoReturnData;
    private MeasuringSummaryReturnData mMeasuringSummaryReturnData;
    private SummaryReturnData mSummaryReturnData;
    private Tracker mTracker;
    private ProgressDialog mProgressDialog;
    /**
     * Static, so it holds the parent passed to the most recent newInstance call and is shared by
     * every instance of this fragment. onViewCreated notifies it.
     */
    private static DashboardChartFragment.CallbackInterface mCallback;
    private String TAG = "DashboardChart";
    /**
     * MM/dd/yyyy formats the label between the date arrows, and yyyy-MM-dd formats the interval
     * sent with requests. Both use the default locale and time zone.
     */
    private SimpleDateFormat sdf_MMddyyyy = new SimpleDateFormat("MM/dd/yyyy");
    private SimpleDateFormat sdf_yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Derived from mSelectedDevice in onCreate. Its model decides which of the two continuous
     * temperature chart classes a legend tap or a reply builds.
     */
    private DeviceModel mSelectedDeviceModel;
    private DeviceProfile mSelectedDevice;
    private UserProfile mLoginUserProfile;
    private LogService mLogService;
    //region View
    private CoordinatorLayout mMainCL;
    private LinearLayout mHeaderLL;
    private LinearLayout mdaySelectorLL;
    private LinearLayout mDateSelectorLL;
    private LinearLayout mSelectItem1LL;
    private LinearLayout mSelectItem2LL;
    private LinearLayout mSelectItem3LL;
    private ScrollView mScrollView;
    private ImageView mDateSelectorNextIV;
    private ImageView mDateSelectorLastIV;
    private ImageView mSelectItem1IV;
    private ImageView mSelectItem2IV;
    private ImageView mSelectItem3IV;
    private TextView mDateSelectorTV;
    private TextView mSelectItem1TV;
    private TextView mSelectItem2TV;
    private TextView mSelectItem3TV;
    private TextView mTotalTV;
    private TextView mTargetTV;
    private TextView mPercentTV;
    private TextView mTotalClassTV;
    private TextView mTargetClassTV;
    /**
     * The header bar shows progress toward the step or calorie target. The chart bar is the inline
     * loading indicator: every callback hides it, and setDateSelector shows it again.
     */
    private ProgressBar mHeaderProgressbar;
    private ProgressBar mProgressbar;
    private CombinedChart mCombinedChart;
    private LineChart mLineChart;
    /**
     * Shown in place of the chart whenever a request fails, returns null or has nothing to draw.
     */
    private View mNoDataView;
    private TextView noDataTitle;
    private TextView noDataDesc;
    private SmartTable<SleepTableColumn> mTable;
    //endregion

    public DashboardChartFragment() {

    }

    /**
     * Packs category, member, date and device into the argument bundle so they survive
     * re-creation, then stores the parent as the static callback. If the parent does not implement
     * CallbackInterface, the cast fails and is only logged. The callback field then keeps whatever
     * value it held before.
     */
    public static DashboardChartFragment newInstance(Fragment parentFragment, int category, Group selectedGroupMember, Date selectedDate, DeviceProfile selectedDevice) {
        DashboardChartFragment fragment = new DashboardChartFragment();
        Bundle args = new Bundle();
        args.putInt(catagoryKey, category);
        args.putSerializable(selectedGroupMemberKey, selectedGroupMember);
        args.putSerializable(selectedDateKey, selectedDate);
        args.putSerializable(mSelectedDeviceKey, selectedDevice);
        fragment.setArguments(args);
        try {
            mCallback = (DashboardChartFragment.CallbackInterface) parentFragment;
        } catch (ClassCastException ex) {
            LogService logService = new LogService();
            logService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment(" + parentFragment.toString() + "):", null, ex);
        }
        return fragment;
    }

    @Override
    public Object getReenterTransition() {
        return super.getReenterTransition();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            mLogService = new LogService();
            // The application is cast to HealthCareApplication to reach its shared default
            // tracker. createChart sends a screen view and an event through it for each category.
            HealthCareApplication application = (HealthCareApplication) getActivity().getApplication();
            mTracker = application.getDefaultTracker();
            if (getArguments() != null) {
                mCategory = getArguments().getInt(catagoryKey);
                mSelectedGroupMember = (Group) getArguments().getSerializable(selectedGroupMemberKey);
                mSelectedDate = (Date) getArguments().getSerializable(selectedDateKey);
                mSelectedDevice = (DeviceProfile) getArguments().getSerializable(mSelectedDeviceKey);
                // The device may be absent. The model is then null as well, and later temperature
                // paths fall back to BabyTemperatureChart or the fail view.
                mSelectedDeviceModel = mSelectedDevice == null ? null : mSelectedDevice.getDeviceModel();
                LoginData loginData = LoginData.getInstance(getActivity());
                mLoginUserProfile = loginData.getLoginUserProfile();
            }
        } catch (Exception e) {
            mLogService.postErrorMessage(mLoginUserProfile.getCusID(), "DashboardChartFragment(onCreate):", null, e);
            // After logging the error, the login profile is read again so the profile field is
            // filled even if argument reading failed partway.
            LoginData loginData = LoginData.getInstance(getActivity());
            mLoginUserProfile = loginData.getLoginUserProfile();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_dashboard_chart, container, false);
        // The activity is cast to MainActivity to reach its support action bar. The title joins
        // the member's nickname, a possessive string, a space and the metric name.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(null);
            // Categories 16 and 3 share the heart-rate title, and 8 and 11 share the temperature
            // title. Any category not listed leaves the action bar title unchanged.
            switch (mCategory) {
                case 16:
                case 3://HeartRate
                    actionBar.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartPage_s) + " " + getString(R.string.dashboardChartPage_heartrate_class));
                    break;
                case 6://Weight
                    actionBar.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartPage_s) + " " + getString(R.string.dashboardChartPage_weight_class));
                    break;
                case 7://Blood
                    actionBar.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartPage_s) + " " + getString(R.string.dashboardChartPage_blood_class));
                    break;
                case 1://Step
                    actionBar.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartPage_s) + " " + getString(R.string.dashboardChartPage_step_class));
                    break;
                case 2://Calories
                    actionBar.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartPage_s) + " " + getString(R.string.dashboardChartPage_calories_class));
                    break;
                case 8://SingleTemperature
                case 11://ContinuousTemperature
                    actionBar.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartPage_s) + " " + getString(R.string.dashboardChartPage_temperature_class));
                    break;
                case 10://Breathe
                    actionBar.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartPage_s) + " " + getString(R.string.dashboardChartPage_breathe_class));
                    break;
                case 12://BloodOxygen
                    actionBar.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartPage_s) + " " + getString(R.string.dashboardChartPage_blood_oxygen_class));
                    break;
                case 13://Pai
                    actionBar.setTitle(mSelectedGroupMember.getNickName() + getString(R.string.dashboardChartPage_s) + " " + getString(R.string.dashboardChartPage_pai_class));
                    break;
            }
        }
        try {
            // The coordinator layout is looked up in the activity, not in this fragment's view. It
            // is the anchor for the Snackbars shown by refreshData and apiFailExceptionCtrl.
            mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.cl_main);
            mdaySelectorLL = (LinearLayout) view.findViewById(R.id.ll_day_selector);
            mSelectItem1LL = (LinearLayout) view.findViewById(R.id.ll_item1);
            mSelectItem2LL = (LinearLayout) view.findViewById(R.id.ll_item2);
            mSelectItem3LL = (LinearLayout) view.findViewById(R.id.ll_item3);
            mScrollView = (ScrollView) view.findViewById(R.id.svContent);
            mHeaderLL = (LinearLayout) view.findViewById(R.id.chart_header);
            // Header widgets are looked up from the header layout rather than the root view. Their
            // IDs are resolved inside that container.
            mHeaderProgressbar = (ProgressBar) mHeaderLL.findViewById(R.id.headerProgress);
            mTotalTV = (TextView) mHeaderLL.findViewById(R.id.total_value);
            mTargetTV = (TextView) mHeaderLL.findViewById(R.id.target_value);
            mPercentTV = (TextView) mHeaderLL.findViewById(R.id.percent);
            mTotalClassTV = (TextView) mHeaderLL.findViewById(R.id.total_class);
            mTargetClassTV = (TextView) mHeaderLL.findViewById(R.id.target_class);
            mSelectItem1IV = (ImageView) view.findViewById(R.id.iv_item1);
            mSelectItem2IV = (ImageView) view.findViewById(R.id.iv_item2);
            mSelectItem3IV = (ImageView) view.findViewById(R.id.iv_item3);
            mSelectItem1TV = (TextView) view.findViewById(R.id.tv_item1);
            mSelectItem2TV = (TextView) view.findViewById(R.id.tv_item2);
            mSelectItem3TV = (TextView) view.findViewById(R.id.tv_item3);
            mProgressbar = (ProgressBar) view.findViewById(R.id.chart_progress);
            // Both charts start invisible. Callbacks later reveal one of them, or the no-data
            // view, once a reply arrives. The line chart is used only by the blood-oxygen variant
            // chosen by the device-name check.
            mLineChart = (LineChart) view.findViewById(R.id.line_chart);
            mLineChart.setVisibility(View.INVISIBLE);
            mCombinedChart = (CombinedChart) view.findViewById(R.id.combined_chart);
            mCombinedChart.setVisibility(View.INVISIBLE);
            // Table for the sleep rows built in genSuccessOCareProBloodOxygenView. Row and column
            // sequence headers are turned off and zoom is enabled with the given bounds.
            mTable = (SmartTable<SleepTableColumn>) view.findViewById(R.id.table);
            mTable.getConfig().setShowXSequence(false).setShowYSequence(false);
            mTable.setZoom(true, 2, 0.5f);
            mDateSelectorLL = (LinearLayout) view.findViewById(R.id.date_selector);
            mDateSelectorTV = (TextView) mDateSelectorLL.findViewById(R.id.tv_dateselector);
            // Shows the starting date. setDateSelector rewrites this label with the same format
            // each time the date moves.
            mDateSelectorTV.setText(sdf_MMddyyyy.format(mSelectedDate));
            mDateSelectorNextIV = (ImageView) mDateSelectorLL.findViewById(R.id.iv_nextdate);
            mDateSelectorLastIV = (ImageView) mDateSelectorLL.findViewById(R.id.iv_lastdate);
            // Both arrows share dateSelectorListener, which tells them apart by view ID.
            mDateSelectorNextIV.setOnClickListener(dateSelectorListener);
            mDateSelectorLastIV.setOnClickListener(dateSelectorListener);
            mNoDataView = view.findViewById(R.id.no_data);
            noDataTitle = (TextView) mNoDataView.findViewById(R.id.no_data_title);
            noDataDesc = (TextView) mNoDataView.findViewById(R.id.no_data_desc);
            // The no-data view and both charts' built-in no-data text carry the same two strings.
            // The message reads the same whichever view ends up visible.
            noDataTitle.setText(getString(R.string.dashboardChartPage_no_data));
            noDataDesc.setText(getString(R.string.dashboardChartPage_download_hivivo));
            mCombinedChart.setNoDataText(getString(R.string.dashboardChartPage_no_data) + "\n" + getString(R.string.dashboardChartPage_download_hivivo));
            // One anti-aliased, centred, 14dp dark-grey paint is set as the info paint of both
            // charts. The charts use the info paint to draw their no-data text.
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(Utils.convertDpToPixel(14f));
            mCombinedChart.setPaint(paint, Chart.PAINT_INFO);
            mLineChart.setNoDataText(getString(R.string.dashboardChartPage_no_data) + "\n" + getString(R.string.dashboardChartPage_download_hivivo));
            mLineChart.setPaint(paint, Chart.PAINT_INFO);
            // First legend item. Category 7 flips line set 0 in place. Categories 11, 1, 13 and 2
            // rebuild from a copy of the stored reply with hidden series replaced by empty lists.
            // Category 12 rebuilds with the flags. Category 16 only flips the flag, icon and label
            // colour.
            mSelectItem1LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCategory == 7) {
                        // Category 7 changes the existing line data instead of rebuilding. Values
                        // and the line are hidden or shown together, and invalidate redraws the
                        // chart.
                        if (isChartCreated && mCombinedChart.getLineData() != null) {
                            List<ILineDataSet> sets = mCombinedChart.getLineData().getDataSets();
                            if (sets != null) {
                                LineDataSet set = (LineDataSet) sets.get(0);
                                if (mItem1Selected) {
                                    mItem1Selected = false;
                                    set.setDrawValues(mItem1Selected);
                                    set.setVisible(mItem1Selected);
                                    mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
                                    mSelectItem1TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                } else {
                                    mItem1Selected = true;
                                    set.setDrawValues(mItem1Selected);
                                    set.setVisible(mItem1Selected);
                                    mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_red2));
                                    mSelectItem1TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                }
                                mCombinedChart.invalidate();
                            }
                        }
                    } else if (mCategory == 11) {
                        // Category 11 copies the stored reply field by field into a new object, so
                        // emptying a list never alters mBabyDailyInfoReturnData. Example: both
                        // items on, tap item 1. Item 1 turns off, the max list becomes empty, and
                        // the min list is kept because item 2 is still on.
                        if (isChartCreated) {
                            if (mBabyDailyInfoReturnData != null) {
                                BabyDailyInfoReturnData babyDailyInfoReturnData = new BabyDailyInfoReturnData();
                                babyDailyInfoReturnData.setTempMinSummaries(mBabyDailyInfoReturnData.getTempMinSummaries());
                                babyDailyInfoReturnData.setTempSummaries(mBabyDailyInfoReturnData.getTempSummaries());
                                babyDailyInfoReturnData.setInterval(mBabyDailyInfoReturnData.getInterval());
                                babyDailyInfoReturnData.setAvgTemp(mBabyDailyInfoReturnData.getAvgTemp());
                                babyDailyInfoReturnData.setMinTemp(mBabyDailyInfoReturnData.getMinTemp());
                                babyDailyInfoReturnData.setMaxTemp(mBabyDailyInfoReturnData.getMaxTemp());
                                if (mItem1Selected) {
                                    mItem1Selected = false;
                                    mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
                                    mSelectItem1TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                    List<BabyTempRecord> babyTempRecords = new ArrayList<>();
                                    babyDailyInfoReturnData.setTempSummaries(babyTempRecords);
                                    // The second item's state is applied again here because the
                                    // copy starts with both real lists. Without this, a hidden min
                                    // series would reappear on this tap.
                                    if (!mItem2Selected) {
                                        List<BabyTempRecord> minbabyTempRecords = new ArrayList<>();
                                        babyDailyInfoReturnData.setTempMinSummaries(minbabyTempRecords);
                                    } else {
                                        babyDailyInfoReturnData.setTempMinSummaries(mBabyDailyInfoReturnData.getTempMinSummaries());
                                    }
                                } else {
                                    mItem1Selected = true;
                                    mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_green4));
                                    mSelectItem1TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                    babyDailyInfoReturnData.setTempSummaries(mBabyDailyInfoReturnData.getTempSummaries());
                                    if (!mItem2Selected) {
                                        List<BabyTempRecord> minbabyTempRecords = new ArrayList<>();
                                        babyDailyInfoReturnData.setTempMinSummaries(minbabyTempRecords);
                                    } else {
                                        babyDailyInfoReturnData.setTempMinSummaries(mBabyDailyInfoReturnData.getTempMinSummaries());
                                    }
                                }
                                // Chooses the chart class with the same device-model test as
                                // genSuccessContinuousTemperatureView, so a rebuild draws the same
                                // kind of chart as the first build.
                                IChart temperatureChart;
                                if (mSelectedDeviceModel != null && Constants.DeviceModel.temperature.contains(mSelectedDeviceModel.getModel())) {
                                    temperatureChart = new TemperatureContinuousChart(getActivity(), mCombinedChart, babyDailyInfoReturnData);
                                } else {
                                    temperatureChart = new BabyTemperatureChart(getActivity(), mCombinedChart, babyDailyInfoReturnData);
                                }
                                temperatureChart.createView();
                            }
                        }
                    } else if (mCategory == 12) {
                        // Category 12 flips the flag and rebuilds the whole chart. All three flags
                        // go to the chart class, which decides which series to draw.
                        if (isChartCreated) {
                            if (mMeasuringSummaryReturnData != null) {
                                if (mItem1Selected) {
                                    mItem1Selected = false;
                                    mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
                                    mSelectItem1TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                } else {
                                    mItem1Selected = true;
                                    mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue5));
                                    mSelectItem1TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                }
                                // For devices whose name contains the checked substring, this
                                // hides item 2 again and redraws into the line chart. Other
                                // devices redraw into the combined chart.
                                if (mSelectedDevice.getDevice_name().contains("oCare")) {
                                    mSelectItem2LL.setVisibility(View.GONE);
                                    BloodOxygenHeartRateOCareProChart chart = new BloodOxygenHeartRateOCareProChart(getActivity(), mLineChart, mMeasuringSummaryReturnData, mItem1Selected, mItem2Selected, mItem3Selected);
                                    chart.createView();
                                } else {
                                    BloodOxygenHeartRateChart chart = new BloodOxygenHeartRateChart(getActivity(), mCombinedChart, mMeasuringSummaryReturnData, mItem1Selected, mItem2Selected, mItem3Selected);
                                    chart.createView();
                                }
                            }
                        }
                    } else if (mCategory == 16) {
                        // Category 16 flips only the flag, icon and label colour here. No chart is
                        // rebuilt on this tap, so the new state shows the next time the chart is
                        // built with the flags.
                        if (isChartCreated) {
                            if (mMeasuringSummaryReturnData != null) {
                                if (mItem1Selected) {
                                    mItem1Selected = false;
                                    mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
                                    mSelectItem1TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                } else {
                                    mItem1Selected = true;
                                    mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue5));
                                    mSelectItem1TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                }
                            }
                        }
                    } else {
                        // Step, PAI and calorie categories share a copy-and-filter approach.
                        // Customer ID, interval and all four lists are copied, so a rebuild keeps
                        // the same day while only the displayed lists change. Other categories
                        // reaching this branch find no matching case and do nothing.
                        if (mSummaryReturnData != null) {
                            SummaryReturnData summaryReturnData = new SummaryReturnData();
                            summaryReturnData.setCusId(mSummaryReturnData.getCusId());
                            summaryReturnData.setInterval(mSummaryReturnData.getInterval());
                            summaryReturnData.setPrevStepSummarys(mSummaryReturnData.getPrevStepSummarys());
                            summaryReturnData.setStepSummarys(mSummaryReturnData.getStepSummarys());
                            summaryReturnData.setPrevCaloriesSummarys(mSummaryReturnData.getPrevCaloriesSummarys());
                            summaryReturnData.setCaloriesSummarys(mSummaryReturnData.getCaloriesSummarys());
                            // For steps, item 1 controls the selected day's list and item 2 the
                            // previous day's. Example: item 2 already off, tap item 1. Both lists
                            // become empty and StepChart draws with no series.
                            if (mCategory == 1) {
                                if (isChartCreated) {
                                    if (mItem1Selected) {
                                        mItem1Selected = false;
                                        mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
                                        mSelectItem1TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                        List<StepRecord> stepSummarys = new ArrayList<>();
                                        summaryReturnData.setStepSummarys(stepSummarys);
                                        if (!mItem2Selected) {
                                            List<StepRecord> preStepSummarys = new ArrayList<>();
                                            summaryReturnData.setPrevStepSummarys(preStepSummarys);
                                        } else {
                                            summaryReturnData.setPrevStepSummarys(mSummaryReturnData.getPrevStepSummarys());
                                        }
                                    } else {
                                        mItem1Selected = true;
                                        mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_green));
                                        mSelectItem1TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                        summaryReturnData.setStepSummarys(mSummaryReturnData.getStepSummarys());
                                        if (!mItem2Selected) {
                                            List<StepRecord> preStepSummarys = new ArrayList<>();
                                            summaryReturnData.setPrevStepSummarys(preStepSummarys);
                                        } else {
                                            summaryReturnData.setPrevStepSummarys(mSummaryReturnData.getPrevStepSummarys());
                                        }
                                    }
                                    StepChart stepChart = new StepChart(getActivity(), mCombinedChart, summaryReturnData);
                                    stepChart.createView();
                                }
                            } else if (mCategory == 13) {
                                if (isChartCreated) {
                                    if (mItem1Selected) {
                                        mItem1Selected = false;
                                        mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
                                        mSelectItem1TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                        List<StepRecord> stepSummarys = new ArrayList<>();
                                        summaryReturnData.setStepSummarys(stepSummarys);
                                        if (!mItem2Selected) {
                                            List<StepRecord> preStepSummarys = new ArrayList<>();
                                            summaryReturnData.setPrevStepSummarys(preStepSummarys);
                                        } else {
                                            summaryReturnData.setPrevStepSummarys(mSummaryReturnData.getPrevStepSummarys());
                                        }
                                    } else {
                                        mItem1Selected = true;
                                        mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_green));
                                        mSelectItem1TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                        summaryReturnData.setStepSummarys(mSummaryReturnData.getStepSummarys());
                                        if (!mItem2Selected) {
                                            List<StepRecord> preStepSummarys = new ArrayList<>();
                                            summaryReturnData.setPrevStepSummarys(preStepSummarys);
                                        } else {
                                            summaryReturnData.setPrevStepSummarys(mSummaryReturnData.getPrevStepSummarys());
                                        }
                                    }
                                    PaiChart paiChart = new PaiChart(getActivity(), mCombinedChart, summaryReturnData);
                                    paiChart.createView();
                                }
                            } else if (mCategory == 2) {
                                if (isChartCreated) {
                                    if (mItem1Selected) {
                                        mItem1Selected = false;
                                        mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
                                        mSelectItem1TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                        List<CaloriesRecord> caloriesSummarys = new ArrayList<>();
                                        summaryReturnData.setCaloriesSummarys(caloriesSummarys);
                                        if (!mItem2Selected) {
                                            List<CaloriesRecord> preCaloriesSummarys = new ArrayList<>();
                                            summaryReturnData.setPrevCaloriesSummarys(preCaloriesSummarys);
                                        } else {
                                            summaryReturnData.setPrevCaloriesSummarys(mSummaryReturnData.getPrevCaloriesSummarys());
                                        }
                                    } else {
                                        mItem1Selected = true;
                                        mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_orange));
                                        mSelectItem1TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                        summaryReturnData.setCaloriesSummarys(mSummaryReturnData.getCaloriesSummarys());
                                        if (!mItem2Selected) {
                                            List<CaloriesRecord> preCaloriesSummarys = new ArrayList<>();
                                            summaryReturnData.setPrevCaloriesSummarys(preCaloriesSummarys);
                                        } else {
                                            summaryReturnData.setPrevCaloriesSummarys(mSummaryReturnData.getPrevCaloriesSummarys());
                                        }
                                    }
                                    CaloriesChart caloriesChart = new CaloriesChart(getActivity(), mCombinedChart, summaryReturnData);
                                    caloriesChart.createView();
                                }
                            }
                        }
                    }
                }
            });
            // Second legend item. It mirrors the first item per category but controls the second
            // series: line set 1 for category 7, the min temperature list for 11, and the previous
            // day's list for 1, 13 and 2. Unlike the first item, category 16 rebuilds the chart
            // here.
            mSelectItem2LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCategory == 7) {
                        // Same in-place toggle as the first item, on line set index 1.
                        if (mCombinedChart.getLineData() != null && isChartCreated) {
                            List<ILineDataSet> sets = mCombinedChart.getLineData().getDataSets();
                            if (sets != null) {
                                LineDataSet set = (LineDataSet) sets.get(1);
                                if (mItem2Selected) {
                                    mItem2Selected = false;
                                    set.setDrawValues(mItem2Selected);
                                    set.setVisible(mItem2Selected);
                                    mSelectItem2IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
                                    mSelectItem2TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                } else {

                                    mItem2Selected = true;
                                    set.setDrawValues(mItem2Selected);
                                    set.setVisible(mItem2Selected);
                                    mSelectItem2IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_red1));
                                    mSelectItem2TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                }
                                mCombinedChart.invalidate();
                            }
                        }
                    } else if (mCategory == 11) {
                        if (isChartCreated) {
                            if (mBabyDailyInfoReturnData != null) {
                                BabyDailyInfoReturnData babyDailyInfoReturnData = new BabyDailyInfoReturnData();
                                babyDailyInfoReturnData.setTempMinSummaries(mBabyDailyInfoReturnData.getTempMinSummaries());
                                babyDailyInfoReturnData.setTempSummaries(mBabyDailyInfoReturnData.getTempSummaries());
                                babyDailyInfoReturnData.setInterval(mBabyDailyInfoReturnData.getInterval());
                                babyDailyInfoReturnData.setAvgTemp(mBabyDailyInfoReturnData.getAvgTemp());
                                babyDailyInfoReturnData.setMinTemp(mBabyDailyInfoReturnData.getMinTemp());
                                babyDailyInfoReturnData.setMaxTemp(mBabyDailyInfoReturnData.getMaxTemp());
                                // Example: both on, tap item 2. The min list is emptied and the
                                // max list kept. Tapping again restores the min list from the
                                // stored reply, and the max list is restored only if item 1 is on.
                                if (mItem2Selected) {
                                    mItem2Selected = false;
                                    mSelectItem2IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
                                    mSelectItem2TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                    List<BabyTempRecord> minbabyTempRecords = new ArrayList<>();
                                    babyDailyInfoReturnData.setTempMinSummaries(minbabyTempRecords);
                                    if (!mItem1Selected) {
                                        List<BabyTempRecord> maxbabyTempRecords = new ArrayList<>();
                                        babyDailyInfoReturnData.setTempSummaries(maxbabyTempRecords);
                                    } else {
                                        babyDailyInfoReturnData.setTempSummaries(mBabyDailyInfoReturnData.getTempSummaries());
                                    }
                                } else {
                                    mItem2Selected = true;
                                    mSelectItem2IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_green5));
                                    mSelectItem2TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                    babyDailyInfoReturnData.setTempMinSummaries(mBabyDailyInfoReturnData.getTempMinSummaries());
                                    if (!mItem1Selected) {
                                        List<BabyTempRecord> maxbabyTempRecords = new ArrayList<>();
                                        babyDailyInfoReturnData.setTempSummaries(maxbabyTempRecords);
                                    } else {
                                        babyDailyInfoReturnData.setTempSummaries(mBabyDailyInfoReturnData.getTempSummaries());
                                    }
                                }
                                IChart temperatureChart;
                                if (mSelectedDeviceModel != null && Constants.DeviceModel.temperature.contains(mSelectedDeviceModel.getModel())) {
                                    temperatureChart = new TemperatureContinuousChart(getActivity(), mCombinedChart, babyDailyInfoReturnData);
                                } else {
                                    temperatureChart = new BabyTemperatureChart(getActivity(), mCombinedChart, babyDailyInfoReturnData);
                                }
                                temperatureChart.createView();
                            }
                        }
                    } else if (mCategory == 12) {
                        if (isChartCreated) {
                            if (mMeasuringSummaryReturnData != null) {
                                if (mItem2Selected) {
                                    mItem2Selected = false;
                                    mSelectItem2IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
                                    mSelectItem2TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                } else {
                                    mItem2Selected = true;
                                    mSelectItem2IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue4));
                                    mSelectItem2TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                }
                                // Rebuilds with the updated flags. This branch has no device-name
                                // check, so it always draws into the combined chart.
                                BloodOxygenHeartRateChart chart = new BloodOxygenHeartRateChart(getActivity(), mCombinedChart, mMeasuringSummaryReturnData, mItem1Selected, mItem2Selected, mItem3Selected);
                                chart.createView();
                            }
                        }
                    } else if (mCategory == 16) {
                        if (isChartCreated) {
                            if (mMeasuringSummaryReturnData != null) {
                                if (mItem2Selected) {
                                    mItem2Selected = false;
                                    mSelectItem2IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
                                    mSelectItem2TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                } else {
                                    mItem2Selected = true;
                                    mSelectItem2IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue4));
                                    mSelectItem2TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                }
                                // Category 16 rebuilds with the same blood-oxygen and heart-rate
                                // chart class as category 12.
                                BloodOxygenHeartRateChart chart = new BloodOxygenHeartRateChart(getActivity(), mCombinedChart, mMeasuringSummaryReturnData, mItem1Selected, mItem2Selected, mItem3Selected);
                                chart.createView();
                            }
                        }
                    } else {
                        if (mSummaryReturnData != null) {
                            SummaryReturnData summaryReturnData = new SummaryReturnData();
                            summaryReturnData.setCusId(mSummaryReturnData.getCusId());
                            summaryReturnData.setInterval(mSummaryReturnData.getInterval());
                            summaryReturnData.setPrevStepSummarys(mSummaryReturnData.getPrevStepSummarys());
                            summaryReturnData.setStepSummarys(mSummaryReturnData.getStepSummarys());
                            summaryReturnData.setPrevCaloriesSummarys(mSummaryReturnData.getPrevCaloriesSummarys());
                            summaryReturnData.setCaloriesSummarys(mSummaryReturnData.getCaloriesSummarys());
                            // For step, PAI and calories the second item changes only its label
                            // colour, not its icon. It then rebuilds with the previous-day list
                            // emptied or restored.
                            if (mCategory == 1) {
                                if (isChartCreated) {
                                    if (mItem2Selected) {
                                        mItem2Selected = false;
                                        mSelectItem2TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                        List<StepRecord> preStepSummarys = new ArrayList<>();
                                        summaryReturnData.setPrevStepSummarys(preStepSummarys);
                                        if (!mItem1Selected) {
                                            List<StepRecord> StepSummarys = new ArrayList<>();
                                            summaryReturnData.setStepSummarys(StepSummarys);
                                        } else {
                                            summaryReturnData.setStepSummarys(mSummaryReturnData.getStepSummarys());
                                        }
                                    } else {
                                        mItem2Selected = true;
                                        mSelectItem2TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                        summaryReturnData.setPrevStepSummarys(mSummaryReturnData.getPrevStepSummarys());
                                        if (!mItem1Selected) {
                                            List<StepRecord> stepSummarys = new ArrayList<>();
                                            summaryReturnData.setStepSummarys(stepSummarys);
                                        } else {
                                            summaryReturnData.setStepSummarys(mSummaryReturnData.getStepSummarys());
                                        }
                                    }
                                    StepChart stepChart = new StepChart(getActivity(), mCombinedChart, summaryReturnData);
                                    stepChart.createView();
                                }
                            } else if (mCategory == 13) {
                                if (isChartCreated) {
                                    if (mItem2Selected) {
                                        mItem2Selected = false;
                                        mSelectItem2TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                        List<StepRecord> preStepSummarys = new ArrayList<>();
                                        summaryReturnData.setPrevStepSummarys(preStepSummarys);
                                        if (!mItem1Selected) {
                                            List<StepRecord> StepSummarys = new ArrayList<>();
                                            summaryReturnData.setStepSummarys(StepSummarys);
                                        } else {
                                            summaryReturnData.setStepSummarys(mSummaryReturnData.getStepSummarys());
                                        }
                                    } else {
                                        mItem2Selected = true;
                                        mSelectItem2TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                        summaryReturnData.setPrevStepSummarys(mSummaryReturnData.getPrevStepSummarys());
                                        if (!mItem1Selected) {
                                            List<StepRecord> stepSummarys = new ArrayList<>();
                                            summaryReturnData.setStepSummarys(stepSummarys);
                                        } else {
                                            summaryReturnData.setStepSummarys(mSummaryReturnData.getStepSummarys());
                                        }
                                    }
                                    PaiChart paiChart = new PaiChart(getActivity(), mCombinedChart, summaryReturnData);
                                    paiChart.createView();
                                }
                            } else if (mCategory == 2) {
                                if (isChartCreated) {
                                    if (mItem2Selected) {
                                        mItem2Selected = false;
                                        mSelectItem2TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                        List<CaloriesRecord> preCaloriesSummarys = new ArrayList<>();
                                        summaryReturnData.setPrevCaloriesSummarys(preCaloriesSummarys);
                                        if (!mItem1Selected) {
                                            List<CaloriesRecord> caloriesSummarys = new ArrayList<>();
                                            summaryReturnData.setCaloriesSummarys(caloriesSummarys);
                                        } else {
                                            summaryReturnData.setCaloriesSummarys(mSummaryReturnData.getCaloriesSummarys());
                                        }
                                    } else {
                                        mItem2Selected = true;
                                        mSelectItem2TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                        summaryReturnData.setPrevCaloriesSummarys(mSummaryReturnData.getPrevCaloriesSummarys());
                                        if (!mItem1Selected) {
                                            List<CaloriesRecord> caloriesSummarys = new ArrayList<>();
                                            summaryReturnData.setCaloriesSummarys(caloriesSummarys);
                                        } else {
                                            summaryReturnData.setCaloriesSummarys(mSummaryReturnData.getCaloriesSummarys());
                                        }
                                    }
                                    CaloriesChart caloriesChart = new CaloriesChart(getActivity(), mCombinedChart, summaryReturnData);
                                    caloriesChart.createView();
                                }
                            }
                        }
                    }
                }
            });
            // Third legend item. Categories 12 and 16 rebuild with the updated flags. Every other
            // category toggles line set 2 of the combined chart in place. createChart hides this
            // item for categories 1, 13, 2 and 11.
            mSelectItem3LL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCategory == 12) {
                        if (isChartCreated) {
                            if (mMeasuringSummaryReturnData != null) {
                                if (mItem3Selected) {
                                    mItem3Selected = false;
                                    mSelectItem3IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
                                    mSelectItem3TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                } else {
                                    mItem3Selected = true;
                                    mSelectItem3IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue));
                                    mSelectItem3TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                }
                                if (mSelectedDevice.getDevice_name().contains("oCare")) {
                                    BloodOxygenHeartRateOCareProChart chart = new BloodOxygenHeartRateOCareProChart(getActivity(), mLineChart, mMeasuringSummaryReturnData, mItem1Selected, mItem2Selected, mItem3Selected);
                                    chart.createView();
                                } else {
                                    BloodOxygenHeartRateChart bloodOxygenHeartRateChart = new BloodOxygenHeartRateChart(getActivity(), mCombinedChart, mMeasuringSummaryReturnData, mItem1Selected, mItem2Selected, mItem3Selected);
                                    bloodOxygenHeartRateChart.createView();
                                }
                            }
                        }
                    } else if (mCategory == 16) {
                        if (isChartCreated) {
                            if (mMeasuringSummaryReturnData != null) {
                                if (mItem3Selected) {
                                    mItem3Selected = false;
                                    mSelectItem3IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
                                    mSelectItem3TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                } else {
                                    mItem3Selected = true;
                                    mSelectItem3IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue));
                                    mSelectItem3TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                }
                                BloodOxygenHeartRateChart bloodOxygenHeartRateChart = new BloodOxygenHeartRateChart(getActivity(), mCombinedChart, mMeasuringSummaryReturnData, mItem1Selected, mItem2Selected, mItem3Selected);
                                bloodOxygenHeartRateChart.createView();
                            }
                        }
                    } else {
                        // Only the line's visibility changes. Unlike items 1 and 2 for category 7,
                        // drawn values are left as they were.
                        if (mCombinedChart.getLineData() != null && isChartCreated) {
                            List<ILineDataSet> sets = mCombinedChart.getLineData().getDataSets();
                            if (sets != null) {
                                LineDataSet set = (LineDataSet) sets.get(2);
                                if (mItem3Selected) {
                                    mItem3Selected = false;
                                    set.setVisible(mItem3Selected);
                                    mSelectItem3IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
                                    mSelectItem3TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.chart_color_gray));
                                } else {
                                    mItem3Selected = true;
                                    set.setVisible(mItem3Selected);
                                    mSelectItem3IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue2));
                                    mSelectItem3TV.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorDarkGrey));
                                }
                                mCombinedChart.invalidate();
                            }
                        }
                    }
                }
            });
            // Local DAOs for cached dashboard records and per-service update times. They decide
            // below whether the first request asks for real-time data.
            DashboardDaoImpl dashboardDao = new DashboardDaoImpl(getActivity());
            ServiceUpdateTimeDaoImpl serviceUpdateTimeDao = new ServiceUpdateTimeDaoImpl(getActivity());
            // The date is set to midnight, so the cache lookups use the start of the selected day
            // rather than whatever time of day mSelectedDate carries.
            Calendar selectedCalendar = Calendar.getInstance();
            selectedCalendar.setTime(mSelectedDate);
            selectedCalendar.set(Calendar.HOUR_OF_DAY, 0);
            selectedCalendar.set(Calendar.MINUTE, 0);
            selectedCalendar.set(Calendar.SECOND, 0);
            selectedCalendar.set(Calendar.MILLISECOND, 0);
            Date selectedDate = selectedCalendar.getTime();
            // Placeholder device ID used when no device is selected. Most requests in createChart
            // send the same placeholder.
            String selectedDevice = "No Device";
            if (mSelectedDevice != null)
                selectedDevice = mSelectedDevice.getDeviceID();
            // Cached statistic-summary record for this member, day and device. It stays null when
            // none exists or the lookup throws, and then every staleness check below falls through
            // to a non-real-time request.
            DashboardData staticSummaryData = null;
            try {
                staticSummaryData = dashboardDao.getDashboardData(mSelectedGroupMember.getCusID(), selectedDate, "STATISTIC_SUMMARY", selectedDevice);
            } catch (Exception ex) {
                Log.e("Fiter", "test-" + TAG + " staticSummaryData e " + ex.toString() + " ");
                mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
            }
            // Categories 13, 1, 2 and 3 compare against the cached DAILY_INFO_SUMMARY record. For
            // step, PAI and calories the header is reset to zero first, so no stale totals show
            // while the reply is pending.
            if (mCategory == 13 || mCategory == 1 || mCategory == 2 || mCategory == 3) {//step & calories & heart rate
                if (mCategory == 1) {
                    mHeaderLL.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    mTotalClassTV.setText(getString(R.string.chart_total_step));
                    mTargetClassTV.setText(getString(R.string.chart_target_step));
                    mTotalTV.setText("0");
                    mTargetTV.setText("0");
                    mPercentTV.setText("0");
                    mHeaderProgressbar.setProgress(0);
                } else if (mCategory == 13) {
                    mHeaderLL.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                    mTotalClassTV.setText(getString(R.string.chart_total_step));
                    mTargetClassTV.setText(getString(R.string.chart_target_step));
                    mTotalTV.setText("0");
                    mTargetTV.setText("0");
                    mPercentTV.setText("0");
                    mHeaderProgressbar.setProgress(0);
                } else if (mCategory == 2) {
                    mHeaderLL.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.chart_color_orange));
                    mTotalClassTV.setText(getString(R.string.chart_total_cal));
                    mTargetClassTV.setText(getString(R.string.chart_target_cal));
                    mTotalTV.setText("0");
                    mTargetTV.setText("0");
                    mPercentTV.setText("0");
                    mHeaderProgressbar.setProgress(0);
                }
                // The cached daily-info record is used only for its update time.
                DashboardData dailyInfoData = null;
                try {
                    dailyInfoData = dashboardDao.getDashboardData(mSelectedGroupMember.getCusID(), selectedDate, "DAILY_INFO_SUMMARY", selectedDevice);
                } catch (Exception ex) {
                    Log.e("Fiter", "test-" + TAG + " dailyInfoData e " + ex.toString() + " ");
                    mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                }
                if (dailyInfoData != null) {
                    // If the statistic summary was updated after the daily info, the cached chart
                    // data counts as old and createChart asks for real-time data. Example: summary
                    // updated 10:05, daily info 09:50, so the request is real-time. With no
                    // summary record the request is not real-time.
                    if (staticSummaryData != null && staticSummaryData.getUpdateDate().after(dailyInfoData.getUpdateDate())) {//chart data is old
                        createChart(mCategory, true);
                    } else {
                        createChart(mCategory, false);
                    }
                } else {//no chart data
                    createChart(mCategory, false);
                }
            } else if (mCategory == 6) {//weight
                noDataDesc.setText("");
                ServiceUpdateTime weightServiceUpdateTime = serviceUpdateTimeDao.getServiceUpdateTimeByLoginAndRecordDate("WEIGHT_INFOS", mSelectedGroupMember.getCusID(), selectedDate);
                if (weightServiceUpdateTime != null) {
                    if (staticSummaryData != null && staticSummaryData.getUpdateDate().after(weightServiceUpdateTime.getUpdateDate())) {
                        createChart(mCategory, true);
                    } else {
                        createChart(mCategory, false);
                    }
                } else {
                    createChart(mCategory, false);
                }
            } else if (mCategory == 7) {//blood
                // Blood centres its first two legend items.
                mSelectItem1LL.setGravity(Gravity.CENTER);
                mSelectItem2LL.setGravity(Gravity.CENTER);
                noDataDesc.setText("");
                ServiceUpdateTime bloodServiceUpdateTime = serviceUpdateTimeDao.getServiceUpdateTimeByLoginAndRecordDate("BLOOD_INFOS", mSelectedGroupMember.getCusID(), selectedDate);
                if (bloodServiceUpdateTime != null) {
                    if (staticSummaryData != null && staticSummaryData.getUpdateDate().after(bloodServiceUpdateTime.getUpdateDate())) {
                        createChart(mCategory, true);
                    } else {
                        createChart(mCategory, false);
                    }
                } else {
                    createChart(mCategory, false);
                }
            } else if (mCategory == 8) {//SingleTemperature
                createChart(mCategory, false);
            } else if (mCategory == 11) {//ContinuousTemperature
                createChart(mCategory, false);
            } else if (mCategory == 12) {//BloodOxygen
                createChart(mCategory, false);
            } else if (mCategory == 16) {//HeartRate
                createChart(mCategory, false);
            } else if (mCategory == 10) {//Breathe
                createChart(mCategory, false);
            }
        } catch (Exception ex) {
            Log.e("Fiter", "test-" + TAG + " onCreateView e " + ex.toString() + " ");
        }

        // Swipe detector. A horizontal fling of more than 120 px at more than 200 px/s, with at
        // most 250 px vertical drift, moves the date by one day. Example: finger from x=500 to
        // x=300 with a 40 px vertical change at -900 px/s is right-to-left, so it shows the next
        // day.
        final GestureDetector gesture = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2
                    , float velocityX, float velocityY) {
                Log.i(TAG, "onFling has been called!");
                final int SWIPE_MIN_DISTANCE = 120;
                final int SWIPE_MAX_OFF_PATH = 250;
                final int SWIPE_THRESHOLD_VELOCITY = 200;
                try {
                    // Flings with mostly vertical movement are ignored, so scrolling the page does
                    // not change the date.
                    if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                        return false;
                    // right to left swipe
                    if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                            && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        Log.i(TAG, "Right to Left");
                        // Right-to-left shows the next day, and its slide animation starts before
                        // the date changes. Left-to-right changes the date first and animates
                        // afterwards.
                        SlideAnimationUtil.slideInFromRight(getContext(), mScrollView);
                        setDateSelector(1);

                    } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                            && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                        Log.i(TAG, "Left to Right");
                        setDateSelector(-1);
                        SlideAnimationUtil.slideInFromLeft(getContext(), mScrollView);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns the superclass result whether or not a swipe was recognised.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });
        // Touches on the scroll view go to the detector. When it returns true for an event, the
        // scroll view's own handling is skipped for that event.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gesture.onTouchEvent(event);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getParentFragment() instanceof DashboardChartFragment.CallbackInterface) {
            mCallback = (DashboardChartFragment.CallbackInterface) getParentFragment();
        }
        if (mCallback != null) {
            mCallback.refreshChartView(mCategory);
        }
    }

    /**
     * Starts the request for one category and wires callbacks that fill the header, build the
     * chart and switch between chart and no-data views. isRealTime goes to the service and is true
     * after refreshData or when the cache is older than the statistic summary. Every callback
     * checks isAdded before touching views. Most branches also send an analytics screen view and
     * event.
     */
    private void createChart(int catagory, boolean isRealTime) {
        if (catagory == 1) {
            // Steps use two legend items, the selected day and the previous day. The second icon
            // starts grey.
            mSelectItem3LL.setVisibility(View.GONE);
            mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_green));
            mSelectItem2IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
            mSelectItem1TV.setText(getString(R.string.dashboardChartPage_today));
            mSelectItem2TV.setText(getString(R.string.dashboardChartPage_yesterday));
            // Request parameters: member ID, the day as yyyy-MM-dd, and the device ID or the
            // placeholder.
            DashboardPostParams dashboardPostParams = new DashboardPostParams();
            dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dashboardPostParams.setInterval(dateFormat.format(mSelectedDate));
            if (mSelectedDevice != null)
                dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
            else
                dashboardPostParams.setDeviceId("No Device");
            DashboardService dashboardService = new DashboardService(getActivity());
            dashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    try {
                        // The reply may arrive after the fragment is detached, and isAdded keeps
                        // view access out of that case.
                        if (isAdded()) {
                            // Marks the chart request done. The dialog is cancelled here only if
                            // the statistic-summary request has also finished; otherwise that
                            // request's callback cancels it.
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (isStaticSummaryFinish && mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            // Feeds both the header bar and its animation. It stays 0 when the
                            // reply is null.
                            int percent = 0;
                            if (result != null) {
                                SummaryReturnData summaryReturnData = (SummaryReturnData) result;
                                mTotalTV.setText(String.valueOf(summaryReturnData.getActualStep()));
                                // A target of 0 is displayed as 3000 steps.
                                mTargetTV.setText(summaryReturnData.getTargetStep() == 0 ? String.valueOf(3000) : String.valueOf(summaryReturnData.getTargetStep()));
                                // With steps but no target, the percent is computed locally
                                // against 3000. Example: 1500 steps, target 0 gives 1500 / 3000 ×
                                // 100 = 50. Otherwise the server's step percent is used for both
                                // the bar and the stored percent.
                                if (summaryReturnData.getActualStep() != 0 && summaryReturnData.getTargetStep() == 0) {
                                    Double percentTemp = ((double) summaryReturnData.getActualStep() / 3000) * 100;
                                    percent = (int) Math.round(percentTemp);
                                    mHeaderProgressbar.setProgress(percent);
                                } else {
                                    mHeaderProgressbar.setProgress(summaryReturnData.getStepPercent());
                                    percent = summaryReturnData.getStepPercent();
                                }
                                // The label shows the local percent only when the server percent
                                // is 0 and steps are non-zero. Example: 1500 steps, target 0,
                                // server percent 0 shows 50. Any other case shows the server
                                // value.
                                if (summaryReturnData.getStepPercent() == 0 && summaryReturnData.getActualStep() != 0) {
                                    mPercentTV.setText(String.valueOf(percent));
                                } else {
                                    mPercentTV.setText(String.valueOf(summaryReturnData.getStepPercent()));
                                }
                                // Stored for legend taps, which rebuild from this object.
                                mSummaryReturnData = summaryReturnData;
                                List<StepRecord> prevStepSummarys = summaryReturnData.getPrevStepSummarys();
                                List<StepRecord> stepSummarys = summaryReturnData.getStepSummarys();
                                // The no-data view is forced only when both lists are null.
                                // Otherwise StepChart is built and its isCreateView result picks
                                // which view to show.
                                if (stepSummarys == null && prevStepSummarys == null) {
                                    mCombinedChart.setVisibility(View.GONE);
                                    mNoDataView.setVisibility(View.VISIBLE);
                                } else {
                                    StepChart stepChart = new StepChart(getActivity(), mCombinedChart, summaryReturnData);
                                    stepChart.createView();
                                    if (stepChart.isCreateView()) {
                                        mCombinedChart.invalidate();
                                        mCombinedChart.setVisibility(View.VISIBLE);
                                        mNoDataView.setVisibility(View.GONE);
                                        // Enables the legend listeners.
                                        isChartCreated = true;
                                    } else {
                                        mCombinedChart.setVisibility(View.GONE);
                                        mNoDataView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                mCombinedChart.setVisibility(View.GONE);
                                mNoDataView.setVisibility(View.VISIBLE);
                            }
                            // The date selector and header are shown on every outcome, including
                            // no data.
                            mdaySelectorLL.setVisibility(View.VISIBLE);
                            mHeaderLL.setVisibility(View.VISIBLE);
                            // Animates the header bar to the final percent, which is 0 when there
                            // is no data.
                            ComFun.progressbarAnimation(mHeaderProgressbar, percent);
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    try {
                        if (isAdded()) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (isStaticSummaryFinish && mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            mCombinedChart.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                            mdaySelectorLL.setVisibility(View.VISIBLE);
                            mHeaderLL.setVisibility(View.VISIBLE);
                            ComFun.progressbarAnimation(mHeaderProgressbar, 0);
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                    }
                    apiFailExceptionCtrl(error);
                }
            }, "DAILY_INFO_SUMMARY", isRealTime);
            // [START Google Analytic：Set screen name.]
            mTracker.setScreenName("Dashboard Step Chart");
            // Send a screen view.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Send a event.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Dashboard Step Chart")
                    .setAction(MainActivity.cusID)
                    .build());
            // [END]
        } else if (catagory == 13) {
            // Category 13 repeats the step flow with the same request, the same header calculation
            // and the same analytics names. It uses a purple icon and draws with PaiChart.
            mSelectItem3LL.setVisibility(View.GONE);
            mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_purple3));
            mSelectItem2IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
            mSelectItem1TV.setText(getString(R.string.dashboardChartPage_today));
            mSelectItem2TV.setText(getString(R.string.dashboardChartPage_yesterday));
            DashboardPostParams dashboardPostParams = new DashboardPostParams();
            dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dashboardPostParams.setInterval(dateFormat.format(mSelectedDate));
            if (mSelectedDevice != null)
                dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
            else
                dashboardPostParams.setDeviceId("No Device");
            DashboardService dashboardService = new DashboardService(getActivity());
            dashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    try {
                        if (isAdded()) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (isStaticSummaryFinish && mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            int percent = 0;
                            if (result != null) {
                                SummaryReturnData summaryReturnData = (SummaryReturnData) result;
                                mTotalTV.setText(String.valueOf(summaryReturnData.getActualStep()));
                                // Same 3000 default target and local percent rule as the step
                                // branch.
                                mTargetTV.setText(summaryReturnData.getTargetStep() == 0 ? String.valueOf(3000) : String.valueOf(summaryReturnData.getTargetStep()));
                                if (summaryReturnData.getActualStep() != 0 && summaryReturnData.getTargetStep() == 0) {
                                    Double percentTemp = ((double) summaryReturnData.getActualStep() / 3000) * 100;
                                    percent = (int) Math.round(percentTemp);
                                    mHeaderProgressbar.setProgress(percent);
                                } else {
                                    mHeaderProgressbar.setProgress(summaryReturnData.getStepPercent());
                                    percent = summaryReturnData.getStepPercent();
                                }
                                if (summaryReturnData.getStepPercent() == 0 && summaryReturnData.getActualStep() != 0) {
                                    mPercentTV.setText(String.valueOf(percent));
                                } else {
                                    mPercentTV.setText(String.valueOf(summaryReturnData.getStepPercent()));
                                }
                                mSummaryReturnData = summaryReturnData;
                                List<StepRecord> prevStepSummarys = summaryReturnData.getPrevStepSummarys();
                                List<StepRecord> stepSummarys = summaryReturnData.getStepSummarys();
                                if (stepSummarys == null && prevStepSummarys == null) {
                                    mCombinedChart.setVisibility(View.GONE);
                                    mNoDataView.setVisibility(View.VISIBLE);
                                } else {
                                    // The PAI chart is drawn from the step lists of the returned
                                    // summary.
                                    PaiChart paiChart = new PaiChart(getActivity(), mCombinedChart, summaryReturnData);
                                    paiChart.createView();
                                    if (paiChart.isCreateView()) {
                                        mCombinedChart.invalidate();
                                        mCombinedChart.setVisibility(View.VISIBLE);
                                        mNoDataView.setVisibility(View.GONE);
                                        isChartCreated = true;
                                    } else {
                                        mCombinedChart.setVisibility(View.GONE);
                                        mNoDataView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                mCombinedChart.setVisibility(View.GONE);
                                mNoDataView.setVisibility(View.VISIBLE);
                            }
                            mdaySelectorLL.setVisibility(View.VISIBLE);
                            mHeaderLL.setVisibility(View.VISIBLE);
                            ComFun.progressbarAnimation(mHeaderProgressbar, percent);
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    try {
                        if (isAdded()) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (isStaticSummaryFinish && mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            mCombinedChart.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                            mdaySelectorLL.setVisibility(View.VISIBLE);
                            mHeaderLL.setVisibility(View.VISIBLE);
                            ComFun.progressbarAnimation(mHeaderProgressbar, 0);
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                    }
                    apiFailExceptionCtrl(error);
                }
            }, "DAILY_INFO_SUMMARY", isRealTime);
            // [START Google Analytic：Set screen name.]
            mTracker.setScreenName("Dashboard Step Chart");
            // Send a screen view.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Send a event.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Dashboard Step Chart")
                    .setAction(MainActivity.cusID)
                    .build());
            // [END]
        } else if (catagory == 2) {
            // Calories follow the step flow but use the calorie totals, target and percent, with
            // an orange header.
            mSelectItem3LL.setVisibility(View.GONE);
            mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_orange));
            mSelectItem2IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_gray));
            mSelectItem1TV.setText(getString(R.string.dashboardChartPage_today));
            mSelectItem2TV.setText(getString(R.string.dashboardChartPage_yesterday));
            DashboardPostParams dashboardPostParams = new DashboardPostParams();
            dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dashboardPostParams.setInterval(dateFormat.format(mSelectedDate));
            if (mSelectedDevice != null)
                dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
            else
                dashboardPostParams.setDeviceId("");
            DashboardService dashboardService = new DashboardService(getActivity());
            dashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    try {
                        if (isAdded()) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (isStaticSummaryFinish && mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            int percent = 0;
                            if (result != null) {
                                SummaryReturnData summaryReturnData = (SummaryReturnData) result;
                                mTotalTV.setText(String.valueOf(summaryReturnData.getActualCal()));
                                // A calorie target of 0 is also shown as 3000. Example: 600
                                // calories with target 0 gives 600 / 3000 × 100 = 20 percent.
                                mTargetTV.setText(summaryReturnData.getTargetCal() == 0 ? String.valueOf(3000) : String.valueOf(summaryReturnData.getTargetCal()));
                                if (summaryReturnData.getActualCal() != 0 && summaryReturnData.getTargetCal() == 0) {
                                    Double percentTemp = ((double) summaryReturnData.getActualCal() / 3000) * 100;
                                    percent = (int) Math.round(percentTemp);
                                    mHeaderProgressbar.setProgress(percent);
                                } else {
                                    mHeaderProgressbar.setProgress(summaryReturnData.getCalPercent());
                                    percent = summaryReturnData.getCalPercent();
                                }
                                if (summaryReturnData.getCalPercent() == 0 && summaryReturnData.getActualCal() != 0) {
                                    mPercentTV.setText(String.valueOf(percent));
                                } else {
                                    mPercentTV.setText(String.valueOf(summaryReturnData.getCalPercent()));
                                }
                                mSummaryReturnData = summaryReturnData;
                                List<CaloriesRecord> prevCaloriesSummarys = summaryReturnData.getPrevCaloriesSummarys();
                                List<CaloriesRecord> caloriesSummarys = summaryReturnData.getCaloriesSummarys();
                                if (caloriesSummarys == null && prevCaloriesSummarys == null) {
                                    mCombinedChart.setVisibility(View.GONE);
                                    mNoDataView.setVisibility(View.VISIBLE);
                                } else {
                                    CaloriesChart caloriesChart = new CaloriesChart(getActivity(), mCombinedChart, summaryReturnData);
                                    caloriesChart.createView();
                                    if (caloriesChart.isCreateView()) {
                                        mCombinedChart.invalidate();
                                        mCombinedChart.setVisibility(View.VISIBLE);
                                        mNoDataView.setVisibility(View.GONE);
                                        isChartCreated = true;
                                    } else {
                                        mCombinedChart.setVisibility(View.GONE);
                                        mNoDataView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                mCombinedChart.setVisibility(View.GONE);
                                mNoDataView.setVisibility(View.VISIBLE);
                            }
                            mdaySelectorLL.setVisibility(View.VISIBLE);
                            mHeaderLL.setVisibility(View.VISIBLE);
                            ComFun.progressbarAnimation(mHeaderProgressbar, percent);
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    try {
                        if (isAdded()) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (isStaticSummaryFinish && mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            mCombinedChart.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                            mdaySelectorLL.setVisibility(View.VISIBLE);
                            mHeaderLL.setVisibility(View.VISIBLE);
                            ComFun.progressbarAnimation(mHeaderProgressbar, 0);
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                    }
                    apiFailExceptionCtrl(error);
                }
            }, "DAILY_INFO_SUMMARY", isRealTime);
            // [START Google Analytic：Set screen name.]
            mTracker.setScreenName("Dashboard Calories Chart");
            // Send a screen view.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Send a event.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Dashboard Calories Chart")
                    .setAction(MainActivity.cusID)
                    .build());
            // [END]
        } else if (catagory == 3) {
            // Category 3 hides the date selector and fills no header values. The request type
            // depends on the member's profile type.
            mdaySelectorLL.setVisibility(View.INVISIBLE);
            DashboardPostParams dashboardPostParams = new DashboardPostParams();
            dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
            dashboardPostParams.setInterval(sdf_yyyyMMdd.format(mSelectedDate));
            if (mSelectedDevice != null)
                dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
            else
                dashboardPostParams.setDeviceId("No Device");
            DashboardService dashboardService = new DashboardService(getActivity());
            dashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    try {
                        if (isAdded()) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (isStaticSummaryFinish && mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            if (result != null) {
                                List<HeartRateRecord> heartRateSummarys;
                                // A reply for profile type 2 is read as BabyDailyInfoReturnData,
                                // and any other as SummaryReturnData. Only the second kind is
                                // stored in mSummaryReturnData.
                                if (mSelectedGroupMember.getProfileType() != 2) {
                                    SummaryReturnData summaryReturnData = (SummaryReturnData) result;
                                    mSummaryReturnData = summaryReturnData;
                                    heartRateSummarys = summaryReturnData.getHrSummarys();
                                } else {
                                    BabyDailyInfoReturnData babyDailyInfoReturnData = (BabyDailyInfoReturnData) result;
                                    heartRateSummarys = babyDailyInfoReturnData.getHrSummaries();
                                }
                                // A null or empty heart-rate list shows no-data without building a
                                // chart. Otherwise HeartRateChart receives the raw reply object,
                                // whichever type it is.
                                if (heartRateSummarys == null || heartRateSummarys.size() == 0) {
                                    mCombinedChart.setVisibility(View.GONE);
                                    mNoDataView.setVisibility(View.VISIBLE);
                                } else {
                                    HeartRateChart heartRateChart = new HeartRateChart(getActivity(), mCombinedChart, result);
                                    heartRateChart.createView();
                                    if (heartRateChart.isCreateView()) {
                                        mCombinedChart.invalidate();
                                        mCombinedChart.setVisibility(View.VISIBLE);
                                        mNoDataView.setVisibility(View.GONE);
                                        isChartCreated = true;
                                    } else {
                                        mCombinedChart.setVisibility(View.GONE);
                                        mNoDataView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                mCombinedChart.setVisibility(View.GONE);
                                mNoDataView.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    try {
                        if (isAdded()) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (isStaticSummaryFinish && mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            mCombinedChart.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                            // On failure the date selector is made visible, while success keeps it
                            // hidden.
                            mdaySelectorLL.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                    }
                    apiFailExceptionCtrl(error);
                }
            }, mSelectedGroupMember.getProfileType() != 2 ? "DAILY_INFO_SUMMARY" : "BABY_DAILY_INFO", isRealTime);
            // [START Google Analytic：Set screen name.]
            mTracker.setScreenName("Dashboard Heart Rate Chart");
            // Send a screen view.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Send a event.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Dashboard Heart Rate Chart")
                    .setAction(MainActivity.cusID)
                    .build());
            // [END]
        } else if (catagory == 6) {
            // Weight sends no device ID and no type string. Its callback accepts the reply only
            // together with the success status code.
            mdaySelectorLL.setVisibility(View.INVISIBLE);
            DashboardPostParams dashboardPostParams = new DashboardPostParams();
            dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dashboardPostParams.setInterval(dateFormat.format(mSelectedDate));
            DashboardService dashboardService = new DashboardService(getActivity());
            dashboardService.getWeightRecods(dashboardPostParams, new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    try {
                        if (isAdded()) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (isStaticSummaryFinish && mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            // A non-success status or a null reply shows no-data. A reply whose
                            // chart data is null changes neither view.
                            if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                                WeightReturnData weightReturnData = (WeightReturnData) result;
                                if (weightReturnData.getWeightChartData() != null) {
                                    List<WeightRecord> weightRecords = weightReturnData.getWeightChartData().getWeightRecords();
                                    if (weightRecords == null || weightRecords.size() == 0) {
                                        mCombinedChart.setVisibility(View.GONE);
                                        mNoDataView.setVisibility(View.VISIBLE);
                                    } else {
                                        // The chart is marked created right after createView,
                                        // without an isCreateView check.
                                        WeightChart wc = new WeightChart(getActivity(), mCombinedChart, weightReturnData.getWeightChartData());
                                        wc.createView();
                                        mCombinedChart.invalidate();
                                        mCombinedChart.setVisibility(View.VISIBLE);
                                        mNoDataView.setVisibility(View.GONE);
                                        isChartCreated = true;
                                    }
                                }
                            } else {
                                mCombinedChart.setVisibility(View.GONE);
                                mNoDataView.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    try {
                        if (isAdded()) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (isStaticSummaryFinish && mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            mCombinedChart.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                    }
                    apiFailExceptionCtrl(error);
                }
            }, isRealTime);

            // [START Google Analytic：Set screen name.]
            mTracker.setScreenName("Dashboard Weight Chart");
            // Send a screen view.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Send a event.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Dashboard Weight Chart")
                    .setAction(MainActivity.cusID)
                    .build());
            // [END]
        } else if (catagory == 7) {
            // Blood has three legend items, systolic, diastolic and heart rate. The item listeners
            // map them to line sets 0, 1 and 2 and toggle those in place.
            mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_red2));
            mSelectItem2IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_red1));
            mSelectItem3IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue2));
            mSelectItem1TV.setText(getString(R.string.dashboardChartPage_systol));
            mSelectItem2TV.setText(getString(R.string.dashboardChartPage_diastol));
            mSelectItem3TV.setText(getString(R.string.dashboardChartPage_heartrate_title));
            DashboardPostParams dashboardPostParams = new DashboardPostParams();
            dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
            dashboardPostParams.setInterval(sdf_yyyyMMdd.format(mSelectedDate));
            DashboardService dashboardService = new DashboardService(getActivity());

            dashboardService.getBloodRecods(dashboardPostParams, new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    try {
                        if (isAdded()) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (isStaticSummaryFinish && mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            // The date selector is shown on every success outcome of this branch
                            // except a reply whose chart data is null.
                            if (statusCode == Constants.ApiStatusCode.Success && result != null) {
                                BloodReturnData bloodReturnData = (BloodReturnData) result;
                                if (bloodReturnData.getBloodChartData() != null) {
                                    List<BloodRecord> bloodRecords = bloodReturnData.getBloodChartData().getBloodRecordList();
                                    if (bloodRecords == null || bloodRecords.size() == 0) {
                                        mCombinedChart.setVisibility(View.GONE);
                                        mNoDataView.setVisibility(View.VISIBLE);
                                        mdaySelectorLL.setVisibility(View.VISIBLE);
                                    } else {
                                        mCombinedChart.setVisibility(View.VISIBLE);
                                        mNoDataView.setVisibility(View.GONE);
                                        mdaySelectorLL.setVisibility(View.VISIBLE);
                                        BloodChart bc = new BloodChart(getActivity(), mCombinedChart, bloodReturnData.getBloodChartData());
                                        bc.createView();
                                        mCombinedChart.invalidate();
                                        isChartCreated = true;
                                    }
                                } else {
                                    mCombinedChart.setVisibility(View.GONE);
                                    mNoDataView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                mdaySelectorLL.setVisibility(View.VISIBLE);
                                mCombinedChart.setVisibility(View.GONE);
                                mNoDataView.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    try {
                        if (isAdded()) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (isStaticSummaryFinish && mProgressDialog != null) {
                                mProgressDialog.cancel();
                            }
                            mCombinedChart.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                    }
                    apiFailExceptionCtrl(error);
                }
            }, isRealTime);
            // [START Google Analytic：Set screen name.]
            mTracker.setScreenName("Dashboard Blood Chart");
            // Send a screen view.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Send a event.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Dashboard Blood Chart")
                    .setAction(MainActivity.cusID)
                    .build());
            // [END]
        } else if (catagory == 11) {
            // Continuous temperature has two legend items, max and min. The request type depends
            // on the device model. With no model, or a model matching neither test, the fail view
            // is shown and no request is made.
            DashboardPostParams dashboardPostParams = new DashboardPostParams();
            dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dashboardPostParams.setInterval(dateFormat.format(mSelectedDate));
            if (mSelectedDevice != null)
                dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
            else
                dashboardPostParams.setDeviceId("No Device");
            mdaySelectorLL.setVisibility(View.VISIBLE);
            mSelectItem3LL.setVisibility(View.GONE);
            mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_green4));
            mSelectItem2IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_green5));
            mSelectItem1TV.setText(getString(R.string.dashboardChartPage_babytemperature_max));
            mSelectItem2TV.setText(getString(R.string.dashboardChartPage_babytemperature_min));
            DashboardService dashboardService = new DashboardService(getActivity());
            // Re-derives the model from mSelectedDevice, the same source as mSelectedDeviceModel.
            DeviceModel deviceModel = mSelectedDevice == null ? null : mSelectedDevice.getDeviceModel();
            if (deviceModel != null) {
                // Models in the temperature list request one summary type, and the other named
                // model requests a baby temperature summary. Both replies go to
                // genSuccessContinuousTemperatureView, and failures go to genFailView.
                if (Constants.DeviceModel.temperature.contains(deviceModel.getModel())) {

                    dashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {
                        @Override
                        public void onSuccess(int statusCode, Headers headers, Object result) {
                            genSuccessContinuousTemperatureView(result);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            genFailView();
                            apiFailExceptionCtrl(error);
                        }
                    }, "TM10_SUMMARY_INFO_GetSeries", isRealTime);
                } else if (deviceModel.getModel().equals("VivoBaby")) {

                    dashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {
                        @Override
                        public void onSuccess(int statusCode, Headers headers, Object result) {
                            genSuccessContinuousTemperatureView(result);
                        }

                        @Override
                        public void onFailure(Throwable error) {
                            genFailView();
                            apiFailExceptionCtrl(error);
                        }
                    }, "BABY_TEMPERATURE_SUMMARY", isRealTime);
                } else {
                    genFailView();
                }
            } else {
                genFailView();
            }

            // [START Google Analytic：Set screen name.]
            mTracker.setScreenName("Dashboard ContinuousTemperature Chart");
            // Send a screen view.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Send a event.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Dashboard ContinuousTemperature Chart")
                    .setAction(MainActivity.cusID)
                    .build());
            // [END]
        } else if (catagory == 8) {//SingleTemperature
            // Single temperature uses getTemperatureRecords. Here the dialog is cancelled as soon
            // as this reply arrives, without waiting for the statistic summary.
            DashboardPostParams dashboardPostParams = new DashboardPostParams();
            dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dashboardPostParams.setInterval(dateFormat.format(mSelectedDate));
            if (mSelectedDevice != null)
                dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
            else
                dashboardPostParams.setDeviceId("No Device");
            DashboardService dashboardService = new DashboardService(getActivity());
            mdaySelectorLL.setVisibility(View.INVISIBLE);
            dashboardService.getTemperatureRecords(dashboardPostParams, new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    try {
                        if (isAdded()) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (mProgressDialog != null)
                                mProgressDialog.cancel();

                            if (result != null) {
                                TemperatureReturnData temperatureReturnData = (TemperatureReturnData) result;
                                TemperatureChartData temperatureChartData = temperatureReturnData.getTemperatureChartData();
                                // Any non-null chart data is drawn and marked created without an
                                // isCreateView check.
                                if (temperatureChartData == null) {
                                    mCombinedChart.setVisibility(View.GONE);
                                    mNoDataView.setVisibility(View.VISIBLE);
                                } else {
                                    TemperatureChart temperatureChart = new TemperatureChart(getActivity(), mCombinedChart, temperatureChartData);
                                    temperatureChart.createView();
                                    mCombinedChart.invalidate();
                                    mCombinedChart.setVisibility(View.VISIBLE);
                                    mNoDataView.setVisibility(View.GONE);
                                    isChartCreated = true;
                                }
                            } else {
                                mCombinedChart.setVisibility(View.GONE);
                                mNoDataView.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    try {
                        if (isAdded()) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (mProgressDialog != null)
                                mProgressDialog.cancel();
                            mCombinedChart.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                            mdaySelectorLL.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                    }
                    apiFailExceptionCtrl(error);
                }
            }, isRealTime);
            // [START Google Analytic：Set screen name.]
            mTracker.setScreenName("Dashboard SingleTemperature Chart");
            // Send a screen view.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Send a event.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Dashboard SingleTemperature Chart")
                    .setAction(MainActivity.cusID)
                    .build());
            // [END]
        } else if (catagory == 10) {//Breathe
            // Breathe reads the breath-rate list from a BABY_DAILY_INFO reply. Its dialog handling
            // matches single temperature.
            mdaySelectorLL.setVisibility(View.INVISIBLE);
            DashboardPostParams dashboardPostParams = new DashboardPostParams();
            dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            dashboardPostParams.setInterval(dateFormat.format(mSelectedDate));
            if (mSelectedDevice != null)
                dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
            else
                dashboardPostParams.setDeviceId("No Device");
            DashboardService dashboardService = new DashboardService(getActivity());
            dashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    try {
                        if (isAdded()) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (mProgressDialog != null)
                                mProgressDialog.cancel();
                            if (result != null) {
                                BabyDailyInfoReturnData babyDailyInfoReturnData = (BabyDailyInfoReturnData) result;
                                List<BreatheRecord> breatheSummarys;
                                breatheSummarys = babyDailyInfoReturnData.getBrSummaries();
                                if (breatheSummarys == null || breatheSummarys.size() == 0) {
                                    mCombinedChart.setVisibility(View.GONE);
                                    mNoDataView.setVisibility(View.VISIBLE);
                                } else {
                                    BreatheChart breatheChart = new BreatheChart(getActivity(), mCombinedChart, babyDailyInfoReturnData);
                                    breatheChart.createView();
                                    if (breatheChart.isCreateView()) {
                                        mCombinedChart.invalidate();
                                        mCombinedChart.setVisibility(View.VISIBLE);
                                        mNoDataView.setVisibility(View.GONE);
                                        isChartCreated = true;
                                    } else {
                                        mCombinedChart.setVisibility(View.GONE);
                                        mNoDataView.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                mCombinedChart.setVisibility(View.GONE);
                                mNoDataView.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    try {
                        if (isAdded()) {
                            isServiceFinish = true;
                            mProgressbar.setVisibility(View.GONE);
                            if (mProgressDialog != null)
                                mProgressDialog.cancel();
                            mCombinedChart.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                            mdaySelectorLL.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
                    }
                    apiFailExceptionCtrl(error);
                }
            }, "BABY_DAILY_INFO", isRealTime);
            // [START Google Analytic：Set screen name.]
            mTracker.setScreenName("Dashboard Breathe Chart");
            // Send a screen view.
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            // Send a event.
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Dashboard Breathe Chart")
                    .setAction(MainActivity.cusID)
                    .build());
            // [END]
        } else if (catagory == 12) {//BloodOxygen
            // Blood-oxygen legend items are max, min and heart rate. For a device whose name
            // contains the checked substring, item 1 gets the class title and item 2 is hidden.
            // Errors in this setup are logged with the category and real-time flag.
            try {
                mdaySelectorLL.setVisibility(View.VISIBLE);
                mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue5));
                mSelectItem2IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue4));
                mSelectItem3IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue));
                mSelectItem1TV.setText(getString(R.string.dashboardChartPage_bloodoxygen_max));
                mSelectItem2TV.setText(getString(R.string.dashboardChartPage_bloodoxygen_min));
                mSelectItem3TV.setText(getString(R.string.dashboardChartPage_heartrate));
                if (mSelectedDevice != null && mSelectedDevice.getDevice_name().contains("oCare")) {
                    mSelectItem1TV.setText(getString(R.string.dashboardChartPage_blood_oxygen_class));
                    mSelectItem2LL.setVisibility(View.GONE);
                }
                DashboardPostParams dashboardPostParams = new DashboardPostParams();
                dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                dashboardPostParams.setInterval(dateFormat.format(mSelectedDate));
                if (mSelectedDevice != null)
                    dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
                else
                    dashboardPostParams.setDeviceId("No Device");
                DashboardService dashboardService = new DashboardService(getActivity());
                // With no device or model, the fail view is shown and both the request and the
                // analytics hits are skipped.
                if (mSelectedDevice == null || mSelectedDevice.getDeviceModel() == null) {
                    genFailView();
                } else {
                    // A request is made only for models in the blood-oxygen ID list. The device
                    // name then chooses between the line-chart summary type and the combined-chart
                    // one.
                    if (Constants.DeviceModelIDList.bloodOxygen.contains(mSelectedDevice.getDeviceModel().getDeviceModelId())) {
                        if (mSelectedDevice.getDevice_name().contains("oCare")) {
                            dashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {
                                @Override
                                public void onSuccess(int statusCode, Headers headers, Object result) {
                                    genSuccessOCareProBloodOxygenView(result);
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    genFailView();
                                    apiFailExceptionCtrl(error);
                                }
                            }, "OCARE_PRO_SUMMARY_INFO", isRealTime);
                        } else {
                            dashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {
                                @Override
                                public void onSuccess(int statusCode, Headers headers, Object result) {
                                    genSuccessBloodOxygenView(result);
                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    genFailView();
                                    apiFailExceptionCtrl(error);
                                }
                            }, "BLOOD_OXYGEN_SUMMARY_INFO", isRealTime);
                        }
                    } else {
                        genFailView();
                    }
                    // [START Google Analytic：Set screen name.]
                    mTracker.setScreenName("Dashboard BloodOxygen Chart");
                    // Send a screen view.
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    // Send a event.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Dashboard BloodOxygen Chart")
                            .setAction(MainActivity.cusID)
                            .build());
                    // [END]
                }
            } catch (Exception e) {
                mLogService.postErrorMessage(mLoginUserProfile.getCusID(), "DashboardChartFragment(createChart->category:" + catagory + ", isRealTime: " + isRealTime + "):", null, e);
            }
        } else if (catagory == 16) {//HeartRate
            // Category 16 reuses the blood-oxygen labels, icons and reply handling. It checks the
            // heart-rate model ID list instead and always requests the blood-oxygen summary type.
            try {
                mdaySelectorLL.setVisibility(View.VISIBLE);
                mSelectItem1IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue5));
                mSelectItem2IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue4));
                mSelectItem3IV.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.circle_blue));
                mSelectItem1TV.setText(getString(R.string.dashboardChartPage_bloodoxygen_max));
                mSelectItem2TV.setText(getString(R.string.dashboardChartPage_bloodoxygen_min));
                mSelectItem3TV.setText(getString(R.string.dashboardChartPage_heartrate));
                DashboardPostParams dashboardPostParams = new DashboardPostParams();
                dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                dashboardPostParams.setInterval(dateFormat.format(mSelectedDate));
                if (mSelectedDevice != null)
                    dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
                else
                    dashboardPostParams.setDeviceId("No Device");
                DashboardService dashboardService = new DashboardService(getActivity());
                if (mSelectedDevice == null || mSelectedDevice.getDeviceModel() == null) {
                    genFailView();
                } else {
                    if (Constants.DeviceModelIDList.heartRate.contains(mSelectedDevice.getDeviceModel().getDeviceModelId())) {
                        dashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {
                            @Override
                            public void onSuccess(int statusCode, Headers headers, Object result) {
                                genSuccessBloodOxygenView(result);
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                genFailView();
                                apiFailExceptionCtrl(error);
                            }
                        }, "BLOOD_OXYGEN_SUMMARY_INFO", isRealTime);
                    } else {
                        genFailView();
                    }
                    // [START Google Analytic：Set screen name.]
                    mTracker.setScreenName("Dashboard Heart Rate Chart");
                    // Send a screen view.
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    // Send a event.
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Dashboard Heart Rate Chart")
                            .setAction(MainActivity.cusID)
                            .build());
                    // [END]
                }
            } catch (Exception e) {
                mLogService.postErrorMessage(mLoginUserProfile.getCusID(), "DashboardChartFragment(createChart->category:" + catagory + ", isRealTime: " + isRealTime + "):", null, e);
            }
        }

    }

    /**
     * Forces a real-time reload of the given category together with the statistic summary. Without
     * a network connection only a Snackbar is shown. A refresh is ignored while an earlier dialog
     * is still showing, so repeated taps do not start overlapping requests.
     */
    public void refreshData(int catagory) {
        if (!ComFun.isNetworkConnected(getActivity())) {
            Snackbar.make(mMainCL, getString(R.string.check_network_status), Snackbar.LENGTH_SHORT).show();
        } else {
            if (mProgressDialog == null || (mProgressDialog != null && !mProgressDialog.isShowing())) {
                // Both flags are reset before either request starts, so the request that finishes
                // second cancels the non-cancelable dialog.
                isServiceFinish = false;
                isStaticSummaryFinish = false;
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage(getString(R.string.dashboardChartPage_refreshing));
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                createChart(catagory, true);
                // Starts the second request after createChart. The two run independently, and
                // either completion order closes the dialog.
                refreshStaticSummaryInfo();
            }
        }
    }

    /**
     * Sorts a service failure by rethrowing it into a multi-catch. Timeouts show a short Snackbar,
     * and anything else goes to the log service. It neither retries nor changes any view.
     */
    private void apiFailExceptionCtrl(Throwable error) {
        try {
            throw error;
        } catch (TimeoutException | SocketTimeoutException e) {
            if (isAdded()) {
                Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
            }
        } catch (Throwable throwable) {
            mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, throwable);
        }
    }

    //Refresh Summary Info(StaticSummary)
    private void refreshStaticSummaryInfo() {
        // Asks for the statistic summary in real time for the same member, day and device. The
        // reply body is ignored; only its completion is used, together with isServiceFinish, to
        // decide when to cancel the dialog.
        DashboardPostParams dashboardPostParams = new DashboardPostParams();
        dashboardPostParams.setCusId(mSelectedGroupMember.getCusID());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        dashboardPostParams.setInterval(dateFormat.format(mSelectedDate));
        if (mSelectedDevice != null)
            dashboardPostParams.setDeviceId(mSelectedDevice.getDeviceID());
        else
            dashboardPostParams.setDeviceId("No Device");
        DashboardService dashboardService = new DashboardService(getActivity());
        dashboardService.getDashboardData(dashboardPostParams, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object result) {
                // Success and failure are treated alike: set this flag, then cancel the dialog if
                // the chart request already finished.
                isStaticSummaryFinish = true;
                if (isServiceFinish) {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                isStaticSummaryFinish = true;
                if (isServiceFinish) {
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                }
            }
        }, "STATISTIC_SUMMARY", true);
    }

    /**
     * Success handler for both continuous temperature requests. It marks the request done, cancels
     * any dialog and stores the reply for legend taps, then builds the chart only when there is a
     * minimum series to draw.
     */
    private void genSuccessContinuousTemperatureView(Object result) {
        try {
            if (isAdded()) {
                isServiceFinish = true;
                mProgressbar.setVisibility(View.GONE);
                if (mProgressDialog != null)
                    mProgressDialog.cancel();

                if (result != null) {
                    BabyDailyInfoReturnData babyDailyInfoReturnData = (BabyDailyInfoReturnData) result;
                    List<BabyTempRecord> temperatureSummarys;
                    List<BabyTempRecord> temperatureMinSummarys;
                    temperatureSummarys = babyDailyInfoReturnData.getTempSummaries();
                    temperatureMinSummarys = babyDailyInfoReturnData.getTempMinSummaries();
                    mBabyDailyInfoReturnData = babyDailyInfoReturnData;
                    // No-data when the max list is null or empty and the min list is null.
                    // Otherwise an empty min list also ends in no-data and returns early, so a
                    // chart is built only with a non-empty min list. Example: 24 max points and 0
                    // min points shows no-data.
                    if ((temperatureSummarys == null || temperatureSummarys.size() == 0) && (temperatureMinSummarys == null)) {
                        mCombinedChart.setVisibility(View.GONE);
                        mNoDataView.setVisibility(View.VISIBLE);
                    } else {
                        if (temperatureMinSummarys == null || temperatureMinSummarys.size() == 0) {
                            mCombinedChart.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                            return;
                        }
                        IChart temperatureChart;
                        // Models in the temperature list use TemperatureContinuousChart; any other
                        // or missing model uses BabyTemperatureChart.
                        if (mSelectedDeviceModel != null && Constants.DeviceModel.temperature.contains(mSelectedDeviceModel.getModel())) {
                            temperatureChart = new TemperatureContinuousChart(getActivity(), mCombinedChart, babyDailyInfoReturnData);
                        } else {
                            temperatureChart = new BabyTemperatureChart(getActivity(), mCombinedChart, babyDailyInfoReturnData);
                        }
                        temperatureChart.createView();
                        if (temperatureChart.isCreateView()) {
                            mCombinedChart.invalidate();
                            mCombinedChart.setVisibility(View.VISIBLE);
                            mNoDataView.setVisibility(View.GONE);
                            isChartCreated = true;
                        } else {
                            mCombinedChart.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    mCombinedChart.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
            mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
        }
    }

    /**
     * Shared failure state. It marks the request done, cancels any dialog, hides both charts, and
     * shows the no-data view and the date selector so the user can move to another day. Used by
     * failure callbacks and when no device model matches.
     */
    private void genFailView() {
        try {
            if (isAdded()) {
                isServiceFinish = true;
                mProgressbar.setVisibility(View.GONE);
                if (mProgressDialog != null)
                    mProgressDialog.cancel();
                mCombinedChart.setVisibility(View.GONE);
                mLineChart.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.VISIBLE);
                mdaySelectorLL.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
        }
    }

    /**
     * Handles blood-oxygen summary replies for categories 12 and 16. It stores the reply for
     * legend taps and builds the combined chart with the current three legend flags.
     */
    private void genSuccessBloodOxygenView(Object result) {
        try {
            if (isAdded()) {
                isServiceFinish = true;
                mProgressbar.setVisibility(View.GONE);
                if (mProgressDialog != null)
                    mProgressDialog.cancel();
                if (result != null) {
                    MeasuringSummaryReturnData measuringHourSummaryReturnData = (MeasuringSummaryReturnData) result;
                    List<MeasuringSummaryGetData> boSummarys = measuringHourSummaryReturnData.getTd8255BOMeasuringSummaries();
                    List<MeasuringSummaryGetData> hrSummarys = measuringHourSummaryReturnData.getTd8255HRMeasuringSummaries();
                    mMeasuringSummaryReturnData = measuringHourSummaryReturnData;
                    // No-data only when both the blood-oxygen and the heart-rate lists are null
                    // or empty.
                    if ((boSummarys == null || boSummarys.size() == 0) && (hrSummarys == null || hrSummarys.size() == 0)) {
                        mCombinedChart.setVisibility(View.GONE);
                        mNoDataView.setVisibility(View.VISIBLE);
                    } else {
                        BloodOxygenHeartRateChart bloodOxygenHeartRateChart = new BloodOxygenHeartRateChart(getActivity(), mCombinedChart, measuringHourSummaryReturnData, mItem1Selected, mItem2Selected, mItem3Selected);
                        bloodOxygenHeartRateChart.createView();
                        if (bloodOxygenHeartRateChart.isCreateView()) {
                            mCombinedChart.invalidate();
                            mCombinedChart.setVisibility(View.VISIBLE);
                            mNoDataView.setVisibility(View.GONE);
                            isChartCreated = true;
                        } else {
                            mCombinedChart.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A null reply hides both the chart and the no-data view.
                    mCombinedChart.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
        }
    }

    /**
     * Handles the line-chart summary. The history lists of SpO2 and heart rate feed the line
     * chart, and parallel sleep lists feed the table below it.
     */
    private void genSuccessOCareProBloodOxygenView(Object result) {
        try {
            if (isAdded()) {
                isServiceFinish = true;
                mProgressbar.setVisibility(View.GONE);
                if (mProgressDialog != null)
                    mProgressDialog.cancel();
                if (result != null) {
                    MeasuringSummaryReturnData measuringHourSummaryReturnData = (MeasuringSummaryReturnData) result;
                    List<Integer> boSummary = measuringHourSummaryReturnData.getHistory().getSpO2();
                    List<Integer> hrSummary = measuringHourSummaryReturnData.getHistory().gethR();
                    List<String> mStartTimeList = measuringHourSummaryReturnData.getSleep().getStartTime();
                    List<String> mEndTimeList = measuringHourSummaryReturnData.getSleep().getEndTime();
                    List<Double> mODIList = measuringHourSummaryReturnData.getSleep().getODI();
                    List<Double> mT90List = measuringHourSummaryReturnData.getSleep().getT90();
                    mMeasuringSummaryReturnData = measuringHourSummaryReturnData;
                    // Same grouping as in genSuccessBloodOxygenView; no-data also hides the line
                    // chart.
                    if ((boSummary == null || boSummary.size() == 0) && (hrSummary == null || hrSummary.size() == 0)) {
                        mCombinedChart.setVisibility(View.GONE);
                        mLineChart.setVisibility(View.GONE);
                        mNoDataView.setVisibility(View.VISIBLE);
                    } else {
                        // Draws into mLineChart and keeps the combined chart hidden whenever the
                        // line chart is shown.
                        BloodOxygenHeartRateOCareProChart bloodOxygenHeartRateOCareProChart = new BloodOxygenHeartRateOCareProChart(getActivity(), mLineChart, measuringHourSummaryReturnData, mItem1Selected, mItem2Selected, mItem3Selected);
                        bloodOxygenHeartRateOCareProChart.createView();
                        if (bloodOxygenHeartRateOCareProChart.isCreateView()) {
                            mCombinedChart.setVisibility(View.GONE);
                            mLineChart.invalidate();
                            mLineChart.setVisibility(View.VISIBLE);
                            mNoDataView.setVisibility(View.GONE);
                            isChartCreated = true;
                        } else {
                            mCombinedChart.setVisibility(View.GONE);
                            mLineChart.setVisibility(View.GONE);
                            mNoDataView.setVisibility(View.VISIBLE);
                        }
                    }
                    // sleep summary table
                    if (mODIList == null || mODIList.size() == 0) {
                        mTable.setVisibility(View.GONE);
                    } else {
                        List<SleepTableColumn> mSleepList = new ArrayList<SleepTableColumn>();
                        // Rows are built by index over the ODI list, reading start time, end time
                        // and T90 at the same index, so those lists must be at least as long. ODI
                        // and T90 print with up to two decimals, for example 3.456 as 3.46 and 2.0
                        // as 2.
                        for (int i = 0; i < mODIList.size(); i++) {
                            SleepTableColumn mSleepTableColumn = new SleepTableColumn();
                            mSleepTableColumn.setStartTime(mStartTimeList.get(i));
                            mSleepTableColumn.setEndTime(mEndTimeList.get(i));
                            DecimalFormat df = new DecimalFormat("#.##");
                            mSleepTableColumn.setODI(df.format(mODIList.get(i)));
                            mSleepTableColumn.setT90(df.format(mT90List.get(i)));
                            mSleepList.add(mSleepTableColumn);
                        }
                        mTable.setVisibility(View.VISIBLE);
                        mTable.setData(mSleepList);
                        mTable.setFitsSystemWindows(true);
                    }
                } else {
                    mCombinedChart.setVisibility(View.GONE);
                    mNoDataView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardChartFragment:", null, ex);
        }
    }

    /**
     * The next arrow gives +1 day and the previous arrow -1. Any other view gives 0, which reloads
     * the same day.
     */
    private View.OnClickListener dateSelectorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int day = 0;
            if (v.getId() == R.id.iv_nextdate) {
                day = 1;
            } else if (v.getId() == R.id.iv_lastdate) {
                day = -1;
            }
            setDateSelector(day);
        }
    };

    /**
     * Moves mSelectedDate by the given number of days through Calendar, which handles month and
     * year rollover, for example 01/31 + 1 gives 02/01. It then updates the label, shows the
     * inline progress bar and reloads non-real-time. The time of day is kept as it was.
     */
    private void setDateSelector(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mSelectedDate);
        calendar.add(Calendar.DATE, day);
        mSelectedDate = calendar.getTime();
        mDateSelectorTV.setText(sdf_MMddyyyy.format(mSelectedDate));
        mProgressbar.setVisibility(View.VISIBLE);
        createChart(mCategory, false);
    }

    /*
    * Implemented by the parent fragment to be told when the chart view is created.
    */
    public interface CallbackInterface {
        /**
         * Called from onViewCreated with this fragment's category once the chart view exists.
         */
        void refreshChartView(int category);
    }
}
