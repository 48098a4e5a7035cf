/*
 * Shows one baby's diary entries of a single category for one day and lets the user move between
 * days. onCreate reads the member and seed record from the arguments, parses the record's
 * timestamp into the shared calendar and starts the first load. onCreateView wires the date label,
 * the picker dialog and the up and down arrows; each of them moves mCalendar, copies it into
 * recordDate and calls refreshData. refreshData sends the user, baby, day and category to
 * DashboardService and passes the returned list to the recycler adapter while a non-cancelable
 * progress dialog is shown. Tapping an entry opens the detail activity with request code 11, and
 * its result triggers another reload.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.BabyDiaryDetailActivity;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryRecord;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.recycleradapters.DashboardBabyRecyclerAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.DashboardService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.bririlix.ap5.asushealthcare.utility.SimpleDividerItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Headers;

public class DashboardBabySpecificDiaryFragment extends Fragment {
    /**
     * Argument keys; newInstance writes under them and onCreate reads back under the same keys, so
     * both must stay paired.
     */
    private static final String selectMember = "SELECTED_MEMBER";
    private static final String selectedBabyRecord = "SELECTED_BABY_RECORD";
    /**
     * Working date shared by the picker, both arrows and the text watcher; its time of day comes
     * from the seed record, since later edits only change year, month or day.
     */
    private Calendar mCalendar;

    private LogService mLogService;
    private DashboardBabyRecyclerAdapter mDashboardBabyDiaryRecycleAdapter;
    private List<BabyDiaryRecord> mBabyDashboardDataList = new ArrayList<>();
    private Group mSelectedMember;
    private ProgressDialog mProgressDialog;

    private TextView mDatePickerTV;
    private ImageView mDownDateIV;
    private ImageView mUpDateIV;

    /**
     * Captured once in onCreate, so "today" does not advance if the fragment stays open past
     * midnight.
     */
    private Date mToday;                    // 今天
    /**
     * Kept equal to mCalendar after every date change; refreshData formats this field, not the
     * calendar, into the request.
     */
    private Date recordDate;
    /**
     * Tracks whether the text watcher has already installed a click listener on the down arrow, so
     * it is not reinstalled on every text change.
     */
    private boolean mDownDateEnable;        // 控制下拉箭頭的開關

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);    // for the record date
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);  // for 判斷今天日期以查看選取日期是否晚於今天
    private SimpleDateFormat mDateFormat3 = new SimpleDateFormat("MM/dd/yyyy");             // for UI 顯示

    private BabyDiaryRecord mBabyDiaryRecord;
    private String TAG = "BabySpecificDiary";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 11 matches the startActivityForResult call in the item click handler. A
        // Success result reloads with isRealTime true; any other result reloads with false.
        if(requestCode == 11) {
            refreshData(resultCode == Constants.ApiStatusCode.Success ? true : false);
        }
    }

    public static DashboardBabySpecificDiaryFragment newInstance(Group selectedMember, BabyDiaryRecord babyDiaryRecord) {
        DashboardBabySpecificDiaryFragment fragment = new DashboardBabySpecificDiaryFragment();
        Bundle args = new Bundle();
        args.putSerializable(selectedBabyRecord, babyDiaryRecord);
        args.putSerializable(selectMember, selectedMember);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCalendar = Calendar.getInstance();
        mLogService = new LogService();

        if (getArguments() != null) {
            mBabyDiaryRecord = (BabyDiaryRecord) getArguments().getSerializable(selectedBabyRecord);
            mSelectedMember = (Group) getArguments().getSerializable(selectMember);
        }
        // The adapter starts with the empty list; refreshData later replaces its contents through
        // setBabyDashboardDataList.
        mDashboardBabyDiaryRecycleAdapter = new DashboardBabyRecyclerAdapter(getActivity(), mBabyDashboardDataList);


        mToday = new Date();
        try {
            // The record date is expected in the yyyy-MM-dd'T'HH:mm:ss form. On a parse failure
            // recordDate stays unset and no initial load is made.
            recordDate = mDateFormat.parse(mBabyDiaryRecord.getRecordDate());
            mCalendar.setTime(recordDate);
            // The first load runs before any view exists; the progress dialog is attached to the
            // activity.
            refreshData(false);
        } catch (ParseException e) {
            e.getMessage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_baby_diary, container, false);
        mDatePickerTV = (TextView)view.findViewById(R.id.date_picker);
        mUpDateIV = (ImageView)view.findViewById(R.id.date_arrow_up);
        mDownDateIV = (ImageView)view.findViewById(R.id.date_arrow_down);

        //fixed value
        mDownDateIV.setImageAlpha(130);
        mUpDateIV.setImageAlpha(130);

        // Set before the TextWatcher below is added, so this first text does not run the arrow
        // enable logic.
        mDatePickerTV.setText(mDateFormat3.format(recordDate));

        DatePickerDialog.OnDateSetListener datepicker = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only acts while the picker is on screen.
                if (view.isShown()) {
                    //判別選取日期晚於今天，日期不更動
                    Calendar calendarTemp = Calendar.getInstance();
                    calendarTemp.set(Calendar.YEAR, year);
                    calendarTemp.set(Calendar.MONTH, monthOfYear);
                    calendarTemp.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    calendarTemp.set(Calendar.HOUR_OF_DAY, 0);
                    calendarTemp.set(Calendar.MINUTE, 0);
                    calendarTemp.set(Calendar.SECOND, 0);
                    calendarTemp.set(Calendar.MILLISECOND, 0);

                    if(!calendarTemp.getTime().after(mToday)) {
                        mCalendar.set(Calendar.YEAR, year);
                        mCalendar.set(Calendar.MONTH, monthOfYear);
                        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        mDatePickerTV.setText(mDateFormat3.format(mCalendar.getTime()));
                        recordDate = mCalendar.getTime();
                        refreshData(false);
                    }
                }
            }
        };

        //日期選取區，Alert Dialog
        mDatePickerTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //避免日期為空還按下
                if (!"".equals(mDatePickerTV.getText().toString().trim())) {
                    DatePickerDialog dialog = new DatePickerDialog(getActivity(), datepicker, mCalendar.get(Calendar.YEAR),
                            mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH));

                    //判別選取日期晚於今天
                    dialog.getDatePicker().setMaxDate(System.currentTimeMillis() - 1000);        // 啟動ALERT日期不能超過今天

                    dialog.show();
                }
            }
        });

        mDatePickerTV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //UI紀錄此頁日期為今日，向下箭頭不能用
                //當日期大於今天，箭頭反灰，沒有發資料事件
                mUpDateIV.setImageAlpha(255);
                // Compares the calendar's day with today's day; on a match, or when the
                // calendar is later than now, the down arrow is dimmed and its listener removed.
                if (mDateFormat2.format(mCalendar.getTime()).equals(mDateFormat2.format(mToday))
                        || (mCalendar.getTime().after(mToday))) {
                    mDownDateIV.setOnClickListener(null);
                    mDownDateEnable = false;
                    //fixed value
                    mDownDateIV.setImageAlpha(130);
                }

                //若日期早於今天，向下箭頭被打開
                else if (!mDownDateEnable && (mCalendar.getTime().before(mToday))) {
                    mDownDateEnable = true;
                    //fixed value
                    mDownDateIV.setImageAlpha(255);
                    mDownDateIV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //避免日期為空還按下
                            if (!"".equals(mDatePickerTV.getText().toString().trim())) {
                                int day = mCalendar.get(Calendar.DATE);
                                // Calendar is lenient, so adding one to the last day of a month
                                // rolls to day 1 of the next month.
                                mCalendar.set(Calendar.DATE, day + 1);
                                mDatePickerTV.setText(mDateFormat3.format(mCalendar.getTime()));
                                recordDate = mCalendar.getTime();
                                refreshData(false);
                            }
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mUpDateIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //避免日期為空還按下
                if (!"".equals(mDatePickerTV.getText().toString().trim())) {
                    int day = mCalendar.get(Calendar.DATE);
                    // Day minus one on day 1 of a month becomes the last day of the previous month
                    // through Calendar's lenient rollover. This arrow has no lower limit.
                    mCalendar.set(Calendar.DATE, day - 1);
                    mDatePickerTV.setText(mDateFormat3.format(mCalendar.getTime()));
                    recordDate = mCalendar.getTime();
                    refreshData(false);
                }
            }
        });

        //當日期是今天或大於今天，箭頭反灰，不能點，沒有發資料事件
        if (mDateFormat2.format(mCalendar.getTime()).equals(mDateFormat2.format(mToday)) || (mCalendar.getTime().after(mToday))) {
            mDownDateEnable = false;
            mDownDateIV.setImageAlpha(130);
        }
        else {
            // This listener has no empty-label check. The TextWatcher replaces it with its own
            // listener on the first date change that finds mDownDateEnable false.
            mDownDateIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int day = mCalendar.get(Calendar.DATE);
                    mCalendar.set(Calendar.DATE, day + 1);
                    mDatePickerTV.setText(mDateFormat3.format(mCalendar.getTime()));
                    recordDate = mCalendar.getTime();
                    refreshData(false);
                }
            });
        }

        // Assumes the host activity is MainActivity.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(null);

            final String[] babyDiaryCategoryList = getResources().getStringArray(R.array.babyDiaryPage_category);
            // Diary categories are 1-based: category 1 selects the first entry of the
            // babyDiaryPage_category array.
            String actionBarTitle = getString(R.string.babyDiaryPage_actionbar_category, mSelectedMember.getNickName(), babyDiaryCategoryList[mBabyDiaryRecord.getDiaryCategory()-1]) +
                    getString(R.string.babyDiaryPage_actionbar_list);
            actionBar.setTitle(actionBarTitle);
        }

        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.dashboard_baby_diary_recycler);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mDashboardBabyDiaryRecycleAdapter.setOnItemClickListener(new DashboardBabyRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BabyDiaryRecord item) {
                Intent intent = new Intent(getActivity(), BabyDiaryDetailActivity.class);
                intent.putExtra("BABY_DIARY_DETAIL", item);
                intent.putExtra("GroupMember", mSelectedMember);
                // Request code 11 brings the result back through onActivityResult, which reloads
                // the list.
                startActivityForResult(intent, 11);
            }
        });

        recyclerView.setAdapter(mDashboardBabyDiaryRecycleAdapter);

        return view;
    }

    /**
     * isRealTime is passed through unchanged to getBabySpecificDiaries. Each call opens a new
     * progress dialog, and both callback paths close it.
     */
    public void refreshData(boolean isRealTime) {
        showLoadingDialog();
        LoginData loginData = LoginData.getInstance(getActivity());

        // Only the day part of recordDate is sent as the interval, so the time of day kept in
        // mCalendar does not affect the query.
        String formatRecordDate = mDateFormat2.format(recordDate);
        BabyDiaryPostParams babyDiaryPostParams = new BabyDiaryPostParams();
        babyDiaryPostParams.setCusId(loginData.getLoginUserProfile().getCusID());
        babyDiaryPostParams.setBabyCusID(mBabyDiaryRecord.getBabyCusId());
        babyDiaryPostParams.setInterval(formatRecordDate);
        babyDiaryPostParams.setDiaryCategory(mBabyDiaryRecord.getDiaryCategory());

        DashboardService dashboardService = new DashboardService(getActivity());
        dashboardService.getBabySpecificDiaries(babyDiaryPostParams,isRealTime, new BaseService.ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object responseObject) {
                try {
                    // The adapter is updated only when the status is Success and the response is a
                    // non-null list; otherwise the previous entries stay on screen.
                    if (statusCode == Constants.ApiStatusCode.Success) {
                        if (responseObject != null) {
                            List<BabyDiaryRecord> responseData = (List<BabyDiaryRecord>)responseObject;

                            if (responseData != null)
                                mDashboardBabyDiaryRecycleAdapter.setBabyDashboardDataList(responseData);
                        }
                    }
                } catch (Exception ex) {
                    // A failed cast or adapter error is logged instead of propagated, and the
                    // dialog below is still closed.
                    mLogService.postErrorMessage(MainActivity.nick_Name, "DashboardBabySpecificDiaryFragment:", null, ex);
                }
                stopLoadingDialog();
            }

            @Override
            public void onFailure(Throwable error) {
                stopLoadingDialog();
            }
        });
    }

    public void showLoadingDialog() {
        // Each call replaces the stored reference, so stopLoadingDialog cancels only the most
        // recently shown dialog.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.dashboardPage_refreshing));
        // Not cancelable, so the user cannot dismiss it while a request is running.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public void stopLoadingDialog() {
        // Guards against a stop call before any dialog has been shown.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }
}
