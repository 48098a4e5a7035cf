/*
 * Feeds a list widget with one row per baby diary record, showing the category icon and name with
 * the note, the recorder's nickname, the time of the entry, and markers for reminders and attached
 * pictures. getView reuses row views through a holder kept under a keyed tag. The plain tag
 * carries the record, so the shared click handler can pass it to the registered
 * OnItemClickListener. Entries from the last 24 hours show elapsed hours and minutes from
 * getTotalTime, and older ones show month and day.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.RecorderUserProfile;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dashboard adapter for baby diary list
 */
public class DashboardBabyDiaryListAdapter extends BaseAdapter implements View.OnClickListener{

    //region Attributes
    private Context mContext;
    private List<BabyDiaryRecord> mItems;
    private OnItemClickListener onItemClickListener;
    //endregion

    //region Constructor
    public DashboardBabyDiaryListAdapter(Context context, List<BabyDiaryRecord> items) {
        // The whole list is logged as JSON and its size read on construction, so items must not be
        // null.
        Gson gs = new Gson();
        Log.i("BabyDiart","DashboardBabyDiaryListAdapter:" + gs.toJson(items));
        Log.i("BabyDiart","DashboardBabyDiaryListAdapter:" + String.valueOf(items.size()));

        mContext = context;
        mItems = items;
    }
    //endregion

    //region Private Get View Holder Class
    static class ViewHolder {
        private ImageView ivType;
        private ImageView ivPicture;
        private ImageView ivAlarm;
        private TextView tvSubject;
        private TextView tvCaregiver;
        private TextView tvTimePeriod;
    }
    //endregion

    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("MM/dd");

    //region getView and onClick
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is built on every call but is only filled when a fresh row is inflated; for
        // a recycled view it is replaced by the one stored on that view.
        ViewHolder viewHolder = new ViewHolder();

        String note;
        BabyDiaryRecord babyDiaryRecord = mItems.get(position);

        if (convertView == null) {
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_dashboard_baby_diary_recycler, null);
            viewHolder.ivType = (ImageView) convertView.findViewById(R.id.iv_type);
            viewHolder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);
            viewHolder.ivAlarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
            viewHolder.tvSubject = (TextView) convertView.findViewById(R.id.tv_subject);
            viewHolder.tvCaregiver = (TextView) convertView.findViewById(R.id.tv_caregiver);
            viewHolder.tvTimePeriod = (TextView) convertView.findViewById(R.id.tv_time_period);
            // keep the holder so recycled views can reuse it
            convertView.setTag(R.id.list_tag_view, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.list_tag_view);
        }

        if (babyDiaryRecord.getNote() == null) {
            note = "";
        } else {
            note = "-" + babyDiaryRecord.getNote();
        }

        Drawable categoryIcon;

        Resources res = mContext.getResources();
        // Diary categories are numbered from 1 while the icon and name arrays are zero-based, so
        // category 1 reads index 0 of both; the two arrays must stay in the same order.
        int categoryArrayIndex = babyDiaryRecord.getDiaryCategory() - 1;

        TypedArray categoryIconArray = res.obtainTypedArray(R.array.babyDiaryPage_categoryicon);
        categoryIcon = categoryIconArray.getDrawable(categoryArrayIndex);
        // recycle hands the TypedArray back after the single drawable is read, so it must not be
        // used afterwards.
        categoryIconArray.recycle();
        String[] categoryList = res.getStringArray(R.array.babyDiaryPage_category);

        // category
        viewHolder.ivType.setImageDrawable(categoryIcon);
        viewHolder.tvSubject.setText(categoryList[categoryArrayIndex] + note);

        // recorder
        RecorderUserProfile recorderUserProfile = babyDiaryRecord.getRecorderUserProfile();
        if (recorderUserProfile != null) {
            viewHolder.tvCaregiver.setText(recorderUserProfile.getNickName());
        } else {
            viewHolder.tvCaregiver.setText(mContext.getString(R.string.dashboardMainPage_babydiarylist_nodata));
        }

        // time
        if (babyDiaryRecord.getRecordDate() != null) {
            viewHolder.tvTimePeriod.setVisibility(View.VISIBLE);
            try {
                Date recordDate = mDateFormat.parse(babyDiaryRecord.getRecordDate());
                Calendar nowCalendar = Calendar.getInstance();
                // The cutoff is exactly 24 hours before now, not the start of yesterday; for
                // example an entry 30 hours old shows as MM/dd and one 5 hours old as elapsed
                // time.
                nowCalendar.add(Calendar.DATE, -1);
                Date yesterday = nowCalendar.getTime();
                if (recordDate.before(yesterday)) {
                    viewHolder.tvTimePeriod.setText(mDateFormat2.format(recordDate));
                } else {
                    Date nowDate = new Date();
                    long diffTime = nowDate.getTime() - recordDate.getTime();
                    viewHolder.tvTimePeriod.setText(getTotalTime(diffTime));
                }
            } catch (ParseException ex) {
                // On a parse failure the time text is not set, so a recycled row keeps the
                // previous record's text.
                ex.printStackTrace();
            }
        } else {
            viewHolder.tvTimePeriod.setVisibility(View.GONE);
        }

        // remind
        if (babyDiaryRecord.isRemindMe()){
            viewHolder.ivAlarm.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivAlarm.setVisibility(View.GONE);
        }

        //picture
        if (babyDiaryRecord.getDiaryFileInfos() != null && babyDiaryRecord.getDiaryFileInfos().size() > 0) {
            viewHolder.ivPicture.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivPicture.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(this);
        // The unkeyed tag holds the record for onClick, which is why the holder is stored under a
        // separate key id.
        convertView.setTag(babyDiaryRecord);
        return convertView;
    }

    @Override
    public void onClick(View view){
        // The listener is called without a null check, so setOnItemClickListener must be called
        // before any row can be tapped.
        onItemClickListener.onItemClick(view,(BabyDiaryRecord) view.getTag());
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(View view, BabyDiaryRecord babyDiaryRecord);
    }

    public void setBabyDashboardDataList(List<BabyDiaryRecord> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay attached to a record when the list
        // changes.
        return position;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }
    //endregion


    private String getTotalTime(long period) {
        String strResult;
        long milliSeconds = period;
        // Elapsed milliseconds are split into whole hours and leftover minutes, e.g. 5,400,000 ms
        // gives 1 hour and 90 − 60 = 30 minutes.
        long hour = TimeUnit.MILLISECONDS.toHours(milliSeconds);
        long min = TimeUnit.MILLISECONDS.toMinutes(milliSeconds) - (60 * hour);

        Resources res = mContext.getResources();
        // With zero hours the minutes-only format takes one argument; otherwise the format
        // receives hours then minutes.
        String format = 0 == hour ? res.getString(R.string.dashboardMainPage_updatetime_format_minago): res.getString(R.string.dashboardMainPage_updatetime_format_hourminago);
        if(0 == hour)
            strResult = String.format(format, min);
        else
            strResult = String.format(format, hour, min);
        return strResult;
    }


}
