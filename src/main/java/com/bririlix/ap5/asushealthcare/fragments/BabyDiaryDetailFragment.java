/*
 * Shows one baby-diary entry passed in with its group member. onCreate reads both from the
 * arguments, and onCreateView fills the action bar title, the category icon and subject, the
 * caregiver, the formatted record time, the reminder details and a one-column list of attached
 * pictures. The category number picks parallel entries from a string array and an icon array.
 * Sections without data, such as pictures or reminders, are hidden.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.BabyDiaryDetailActivity;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.RecorderUserProfile;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.recycleradapters.DiaryPicRacyclerAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class BabyDiaryDetailFragment extends Fragment {
    private TextView mAlarmDeviceTV;
    private TextView mAlarmTimeTV;
    private TextView mSubjectTV;
    private TextView mTimeperiodTV;
    private TextView mCaregiverTV;
    private ImageView mTypeIV;
    private BabyDiaryRecord mBabyDiaryRecord;
    private LinearLayout mAlarmLL;
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a");
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private SimpleDateFormat mDateFormat3 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Argument keys shared by newInstance and onCreate. Both objects must be Serializable to
     * travel in the Bundle.
     */
    private static final String mDiaryDetailKey = "DIARY_DETAIL";
    private static final String mSelectedMemberKey = "SELECTED_MEMBER";
    private Group mSelectedMember;

    public static BabyDiaryDetailFragment newInstance(Group SelectedMember, BabyDiaryRecord babyDiaryRecord) {
        BabyDiaryDetailFragment fragment = new BabyDiaryDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(mDiaryDetailKey, babyDiaryRecord);
        args.putSerializable(mSelectedMemberKey,SelectedMember);
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mBabyDiaryRecord = (BabyDiaryRecord) getArguments().getSerializable(mDiaryDetailKey);
            mSelectedMember = (Group) getArguments().getSerializable(mSelectedMemberKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_baby_diary_detail, container, false);
        // The cast requires the host activity to be a BabyDiaryDetailActivity.
        ActionBar actionBar = ((BabyDiaryDetailActivity) getActivity()).getSupportActionBar();

        mAlarmLL = (LinearLayout) view.findViewById(R.id.ll_alarm);
        mTypeIV  =(ImageView) view.findViewById(R.id.iv_type);
        mCaregiverTV = (TextView) view.findViewById(R.id.tv_caregiver);
        mTimeperiodTV = (TextView) view.findViewById(R.id.tv_time_period);
        mSubjectTV = (TextView) view.findViewById(R.id.tv_subject);
        mAlarmTimeTV = (TextView) view.findViewById(R.id.tv_alarm_time);
        mAlarmDeviceTV = (TextView) view.findViewById(R.id.tv_alarm_device);

        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.diary_detail_recycler);
        // A grid with span 1 lays the pictures out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        // A present note is appended after a dash, for example a subject of "<category>-<note>". A
        // null note adds nothing.
        String note=mBabyDiaryRecord.getNote()==null?"":"-"+mBabyDiaryRecord.getNote();
        // The category number is 1-based, while the arrays are 0-based, hence the "- 1" below.
        // Category 1 maps to index 0 in both the name and icon arrays.
        int babyDiaryCategoryIndex = mBabyDiaryRecord.getDiaryCategory();

        String[] categoryList = getResources().getStringArray(R.array.babyDiaryPage_category);
        String actionBarTitle = getString(R.string.babyDiaryPage_actionbar_category, mSelectedMember.getNickName(), categoryList[babyDiaryCategoryIndex-1]);
        actionBar.setTitle(actionBarTitle);

        TypedArray categoryIconList = getResources().obtainTypedArray(R.array.babyDiaryPage_categoryicon);
        Drawable babyCategoryIcon = categoryIconList.getDrawable(babyDiaryCategoryIndex-1);
        categoryIconList.recycle();
        mTypeIV.setImageDrawable(babyCategoryIcon);

        mSubjectTV.setText(categoryList[babyDiaryCategoryIndex - 1]+note);

        RecorderUserProfile recorderUserProfile = mBabyDiaryRecord.getRecorderUserProfile();
        mCaregiverTV.setText(recorderUserProfile.getNickName());

        String date =null;
        try {
            // Turns the "T" separator into a space so the "yyyy-MM-dd HH:mm:ss" pattern can parse
            // it, then reformats the result into the 12-hour display format.
            String tmpDate = mBabyDiaryRecord.getRecordDate().replace("T"," ")	;
            date=mDateFormat.format(mDateFormat2.parse(tmpDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // When parsing failed, date is still null and the label shows empty.
        mTimeperiodTV.setText(date);

        StringBuilder alarmDevice;
        // Builds a comma-separated list of reminder channels in the fixed order Email, Mobile,
        // VivoWatch, Web. The empty-string check keeps the first item free of a leading comma, so
        // email plus web gives "Email, Web".
        alarmDevice = new StringBuilder("");

        if (mBabyDiaryRecord.isRemindEmail()) {
            if ("".equals(alarmDevice.toString()))
                alarmDevice.append("Email");
            else
                alarmDevice.append(", Email");
        }

        if (mBabyDiaryRecord.isRemindMobile()) {
            if ("".equals(alarmDevice.toString()))
                alarmDevice.append("Mobile");
            else
                alarmDevice.append(", Mobile");
        }

        if (mBabyDiaryRecord.isRemindVivoWatch()) {
            if ("".equals(alarmDevice.toString()))
                alarmDevice.append("VivoWatch");
            else
                alarmDevice.append(", VivoWatch");
        }

        if (mBabyDiaryRecord.isRemindWeb()) {
            if ("".equals(alarmDevice.toString()))
                alarmDevice.append("Web");
            else
                alarmDevice.append(", Web");
        }
        // With no attached files, the picture list is hidden. The adapter is still set below with
        // the same possibly null or empty list.
        if(mBabyDiaryRecord.getDiaryFileInfos()==null || mBabyDiaryRecord.getDiaryFileInfos().size()==0)
        {
            recyclerView.setVisibility(View.GONE);
        }

        // The reminder row shows only when the reminder is enabled. Otherwise the whole alarm
        // block is hidden, and the channel list built above goes unused.
        if (mBabyDiaryRecord.isRemindMe()) {
            mAlarmTimeTV.setText(mBabyDiaryRecord.getRemindTime());
            mAlarmDeviceTV.setText(alarmDevice.toString());
        }else
        {
            mAlarmLL.setVisibility(View.GONE);
        }


        DiaryPicRacyclerAdapter diaryPicRacyclerAdapter = new DiaryPicRacyclerAdapter(getActivity(), mBabyDiaryRecord.getDiaryFileInfos());
        recyclerView.setAdapter(diaryPicRacyclerAdapter);
        return view;
    }

}
