/*
 * Binds each row of the chart list to either a sleep record or an activity entry, chosen by the
 * category code given at construction: 4 selects the sleep list and 5 the activity list.
 * onBindViewHolder draws the chart through SleepChart or ActivityChart and fills the legend and
 * info rows with icons and labels. It then writes summary values built by the private helpers
 * getTotalTime, getPeriod and getPercentage. Either list can be swapped later through its setter,
 * which redraws every row, while setNoData switches rows to placeholder text from the next bind
 * on. The customer id of the row being bound is remembered so that date-parsing errors in
 * getPeriod are logged against it.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.chart.ActivityChart;
import com.bririlix.ap5.asushealthcare.chart.SleepChart;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.ActivityChartData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.ActivityRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SleepRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WorkoutRecord;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.github.mikephil.charting.charts.CombinedChart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * recycler view adapter for chart page list item
 */
public class ChartListRecyclerAdapter extends RecyclerView.Adapter<ChartListRecyclerAdapter.ViewHolder> {

    private Context mContext;
    private List<SleepRecord> mSleepRecordList;
    private List<ActivityChartData> mActivityChartDatas;
    /**
     * Category code from the constructor; 4 binds sleep rows, 5 binds activity rows, and
     * getItemCount counts the activity list for every code other than 4.
     */
    private int mcatagory;
    /**
     * When true, rows show dashes and a no-data or manual-source label instead of values, and the
     * flag is also handed to the chart builders; it only changes rows bound after setNoData.
     */
    private boolean isNoData = false;

    private LogService mLogService;
    /**
     * Customer id of the most recently bound record, overwritten on each bind before getPeriod
     * runs so that its error log carries the id of the row being formatted.
     */
    private String mCusId = "";

    /**
     * constructor
     *
     * @param mContext context
     * @param mcatagory sleep 4 activity 5
     */
    public ChartListRecyclerAdapter(Context mContext, List<SleepRecord> mSleepRecordList, List<ActivityChartData> mActivityChartDatas, int mcatagory) {
        // The context is kept for loading drawables and strings on every bind; either list may be
        // replaced later through its setter.
        this.mContext = mContext;
        this.mSleepRecordList = mSleepRecordList;
        this.mActivityChartDatas = mActivityChartDatas;
        this.mcatagory = mcatagory;

        // One LogService per adapter, used by the two getPeriod overloads to report times that
        // fail to parse.
        this.mLogService = new LogService();
    }

    @Override
    public ChartListRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row view to the parent
        // itself.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_chartlist_recycler, parent, false);
        return new ChartListRecyclerAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChartListRecyclerAdapter.ViewHolder holder, int position) {
        Drawable drawable;
        if (mcatagory == 4) {//category sleep type 4
            // When the sleep list is null nothing is written, so the holder keeps whatever it
            // showed before.
            if (mSleepRecordList != null) {
                SleepRecord sleepRecord = mSleepRecordList.get(position);
                // The id is stored before getPeriod is called below, so a parse error in this row
                // is logged under this record's customer.
                this.mCusId = sleepRecord.getCusId();

                //create the sleep chart
                SleepChart sleepChart = new SleepChart(mContext, holder.ccChart, sleepRecord, isNoData);
                // createView draws into the holder's CombinedChart, and invalidate then requests a
                // redraw so the new data appears.
                sleepChart.createView();
                holder.ccChart.invalidate();

                //chart category color setting
                drawable = ContextCompat.getDrawable(mContext, R.drawable.circle_purple1);
                holder.ivCategory1.setImageDrawable(drawable);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.circle_purple3);
                holder.ivCategory2.setImageDrawable(drawable);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.circle_purple2);
                holder.ivCategory3.setImageDrawable(drawable);

                //chart category text setting
                holder.tvCategory1.setText(mContext.getString(R.string.sleepChart_sleep_time));
                holder.tvCategory2.setText(mContext.getString(R.string.sleepChart_deep_sleep));
                holder.tvCategory3.setText(mContext.getString(R.string.sleepChart_sleep_interrupt));

                //chart info icon setting
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_chart_time);
                holder.ivInfo1.setImageDrawable(drawable);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_chart_deepsleep);
                holder.ivInfo2.setImageDrawable(drawable);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_chart_turn);
                holder.ivInfo3.setImageDrawable(drawable);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_chart_heart);
                holder.ivInfo4.setImageDrawable(drawable);

                //chart info text setting
                holder.tvInfo1.setText(mContext.getString(R.string.sleepChart_time));
                holder.tvInfo2.setText(mContext.getString(R.string.sleepChart_deep_sleep));
                holder.tvInfo3.setText(mContext.getString(R.string.sleepChart_toss_count));
                holder.tvInfo4.setText(mContext.getString(R.string.sleepChart_avg_heartrate));

                // The legend and info labels above are set in both modes; only the source label
                // and the four detail values depend on the flag.
                if (!isNoData) {
                    // Total sleep is light plus deep sleep in minutes; for example 300 light and
                    // 120 deep give 420, shown as 7h0m, and the deep share 120 / 420 × 100 = 28.57
                    // is shown as 28 after truncation.
                    int totalSleepTime = sleepRecord.getLightSleepTime() + sleepRecord.getDeepSleepTime();

                    //chart info detail text setting
                    holder.tvSourceFrom.setText(mContext.getString(R.string.sleepChart_from_device));
                    // The bracketed range starts at the record's start time and ends
                    // totalSleepTime minutes later.
                    holder.tvInfoDetail1.setText(getTotalTime(totalSleepTime) + " " + getPeriod(sleepRecord.getStartTime(), totalSleepTime));
                    holder.tvInfoDetail2.setText(getTotalTime(sleepRecord.getDeepSleepTime()) + " (" + getPercentage(sleepRecord.getDeepSleepTime(), totalSleepTime) + "%)");
                    holder.tvInfoDetail3.setText(String.valueOf(sleepRecord.getTossCount()));
                    holder.tvInfoDetail4.setText(String.valueOf(sleepRecord.getAvgHeartRate()));

                } else {
                    //chart info detail text setting
                    holder.tvSourceFrom.setText(mContext.getString(R.string.sleepChart_no_data));
                    holder.tvInfoDetail1.setText("-");
                    holder.tvInfoDetail2.setText("-");
                    holder.tvInfoDetail3.setText("-");
                    holder.tvInfoDetail4.setText("-");
                }

            }
        } else if (mcatagory == 5) {//category activity type 5
            ActivityChartData activityChartData = mActivityChartDatas.get(position);
            // An entry with an activity record gets the chart layout; a null entry or one whose
            // activity record is null goes to the workout layout in the else branch.
            if (activityChartData != null && activityChartData.getActivityRecord() != null) {
                // Chart and legend are made visible again because the workout layout below hides
                // them and this holder may be reused for a chart row.
                holder.ccChart.setVisibility(View.VISIBLE);
                holder.llCategory.setVisibility(View.VISIBLE);
                // The customer id comes from the activity record and is taken here before
                // getPeriod may log under it.
                this.mCusId = activityChartData.getActivityRecord().getCusId();

                //create activity chart
                ActivityChart activityChart = new ActivityChart(mContext, holder.ccChart, activityChartData.getActivityRecord(), isNoData);
                activityChart.createView();
                holder.ccChart.invalidate();

                //chart Category color setting
                drawable = ContextCompat.getDrawable(mContext, R.drawable.circle_green3);
                holder.ivCategory1.setImageDrawable(drawable);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.circle_green2);
                holder.ivCategory2.setImageDrawable(drawable);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.circle_green1);
                holder.ivCategory3.setImageDrawable(drawable);

                //chart Category text setting
                holder.tvCategory1.setText(mContext.getString(R.string.activityChart_sport_time));
                holder.tvCategory2.setText(mContext.getString(R.string.activityChart_aerobic_exercise));
                holder.tvCategory3.setText(mContext.getString(R.string.activityChart_anaerobic_exercise));

                //chart info icon setting
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_chart_time);
                holder.ivInfo1.setImageDrawable(drawable);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_chart_earobit);
                holder.ivInfo2.setImageDrawable(drawable);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_chart_cal);
                holder.ivInfo3.setImageDrawable(drawable);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_chart_heart);
                holder.ivInfo4.setImageDrawable(drawable);

                //chart info text setting
                holder.tvInfo1.setText(mContext.getString(R.string.activityChart_time));
                holder.tvInfo2.setText(mContext.getString(R.string.activityChart_aerobic_exercise));
                holder.tvInfo3.setText(mContext.getString(R.string.activityChart_cal_burn));
                holder.tvInfo4.setText(mContext.getString(R.string.activityChart_avg_heartrate));

                if (!isNoData) {
                    //chart info detail text setting
                    ActivityRecord activityRecord = activityChartData.getActivityRecord();
                    holder.tvSourceFrom.setText(mContext.getString(R.string.activityChart_from_device));
                    holder.tvInfoDetail1.setText(getTotalTime(activityRecord.getTotalTime()) + " " + getPeriod(activityRecord.getStartTime(), activityRecord.getTotalTime()));
                    // Effective time is shown with its share of total activity time, e.g. 45 of
                    // 120 minutes gives 0.375 × 100 = 37.5, truncated to 37.
                    holder.tvInfoDetail2.setText(getTotalTime(activityRecord.getEffectiveTime()) + " (" + getPercentage(activityRecord.getEffectiveTime(), activityRecord.getTotalTime()) + "%)");
                    holder.tvInfoDetail3.setText(String.valueOf(activityRecord.getCalories()));
                    holder.tvInfoDetail4.setText(String.valueOf(activityRecord.getAvgHr()));
                } else {
                    //chart info detail text setting
                    holder.tvSourceFrom.setText(mContext.getString(R.string.activityChart_manual_add_data));
                    holder.tvInfoDetail1.setText("-");
                    holder.tvInfoDetail2.setText("-");
                    holder.tvInfoDetail3.setText("-");
                    holder.tvInfoDetail4.setText("-");
                }
            } else {
                // Workout rows have no chart, so the chart and its legend row are hidden, and the
                // legend icons and texts are not set in this branch.
                holder.ccChart.setVisibility(View.GONE);
                holder.llCategory.setVisibility(View.GONE);

                //chart info icon setting
                holder.tvSourceFrom.setText(mContext.getString(R.string.activityChart_from_manual));
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_chart_time);
                holder.ivInfo1.setImageDrawable(drawable);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_chart_cal);
                holder.ivInfo2.setImageDrawable(drawable);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_chart_distance);
                holder.ivInfo3.setImageDrawable(drawable);
                drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_chart_memo);
                holder.ivInfo4.setImageDrawable(drawable);

                //chart info text setting
                holder.tvInfo1.setText(mContext.getString(R.string.activityChart_time));
                holder.tvInfo2.setText(mContext.getString(R.string.activityChart_cal_burn));
                holder.tvInfo3.setText(mContext.getString(R.string.activityChart_distance));
                holder.tvInfo4.setText(mContext.getString(R.string.activityChart_comment));

                WorkoutRecord workoutRecord = activityChartData.getWorkoutRecord();

                //chart info detail text setting
                holder.tvInfoDetail1.setText(workoutRecord.getRecordTimeLengthHour() + "h" + workoutRecord.getRecordTimeLengthMinute() + "m " + this.getPeriod(workoutRecord.getRecordStartDateTime(), workoutRecord.getRecordFinishDateTime()));
                holder.tvInfoDetail2.setText(String.valueOf(workoutRecord.getCalBurn()));
                // Distance text is the distance, the unit string for its unit code, a slash and
                // the workout type name, e.g. unit code 2 and type 1 give the second unit string
                // and the running label.
                holder.tvInfoDetail3.setText(workoutRecord.getDistance() + this.getDistanceUnit(workoutRecord.getDistanceUnit()) + "/" + this.getWorkoutTypeName(workoutRecord.getWorkoutType()));
                holder.tvInfoDetail4.setText(workoutRecord.getComment());
            }
        }
    }

    @Override
    public int getItemCount() {
        // The sleep list is counted only for category 4; any other code counts the activity list.
        return (mcatagory == 4) ? mSleepRecordList.size() : mActivityChartDatas.size();
    }

    /**
     * Provide a reference to the views for each data item
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public CombinedChart ccChart;
        public LinearLayout llCategory;
        public TextView tvSourceFrom;
        public ImageView ivCategory1;
        public ImageView ivCategory2;
        public ImageView ivCategory3;
        public TextView tvCategory1;
        public TextView tvCategory2;
        public TextView tvCategory3;
        public ImageView ivInfo1;
        public ImageView ivInfo2;
        public ImageView ivInfo3;
        public ImageView ivInfo4;
        public TextView tvInfo1;
        public TextView tvInfo2;
        public TextView tvInfo3;
        public TextView tvInfo4;
        public TextView tvInfoDetail1;
        public TextView tvInfoDetail2;
        public TextView tvInfoDetail3;
        public TextView tvInfoDetail4;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each lookup runs once when a row is inflated, so binding avoids repeated
            // findViewById calls; the casts require the layout's views under these ids to have
            // these types.
            ccChart = (CombinedChart) itemView.findViewById(R.id.chart);
            llCategory = (LinearLayout) itemView.findViewById(R.id.ll_category);
            tvSourceFrom = (TextView) itemView.findViewById(R.id.tv_data_source);
            ivCategory1 = (ImageView) itemView.findViewById(R.id.iv_category1);
            ivCategory2 = (ImageView) itemView.findViewById(R.id.iv_category2);
            ivCategory3 = (ImageView) itemView.findViewById(R.id.iv_category3);
            tvCategory1 = (TextView) itemView.findViewById(R.id.tv_category1);
            tvCategory2 = (TextView) itemView.findViewById(R.id.tv_category2);
            tvCategory3 = (TextView) itemView.findViewById(R.id.tv_category3);
            ivInfo1 = (ImageView) itemView.findViewById(R.id.iv_info1);
            ivInfo2 = (ImageView) itemView.findViewById(R.id.iv_info2);
            ivInfo3 = (ImageView) itemView.findViewById(R.id.iv_info3);
            ivInfo4 = (ImageView) itemView.findViewById(R.id.iv_info4);
            tvInfo1 = (TextView) itemView.findViewById(R.id.tv_info1);
            tvInfo2 = (TextView) itemView.findViewById(R.id.tv_info2);
            tvInfo3 = (TextView) itemView.findViewById(R.id.tv_info3);
            tvInfo4 = (TextView) itemView.findViewById(R.id.tv_info4);
            tvInfoDetail1 = (TextView) itemView.findViewById(R.id.tv_info_detail1);
            tvInfoDetail2 = (TextView) itemView.findViewById(R.id.tv_info_detail2);
            tvInfoDetail3 = (TextView) itemView.findViewById(R.id.tv_info_detail3);
            tvInfoDetail4 = (TextView) itemView.findViewById(R.id.tv_info_detail4);
        }
    }

    /**
     * set sleepRecord List to adapters data
     *
     * @param mSleepRecordList
     */
    public void setSleepRecordList(List<SleepRecord> mSleepRecordList) {
        this.mSleepRecordList = mSleepRecordList;
        // notifyDataSetChanged rebinds every visible row and reads getItemCount again against the
        // new list.
        notifyDataSetChanged();
    }

    /**
     * set activiteChartData List to adapters data
     *
     * @param mActivityChartDatas
     */
    public void setActivityChartDatas(List<ActivityChartData> mActivityChartDatas) {
        this.mActivityChartDatas = mActivityChartDatas;
        // As with the sleep setter, every visible row is rebound against the new list.
        notifyDataSetChanged();
    }

    private String getTotalTime(int period) {
        String strTotal;
        int hour, min;

        // The value is taken as whole minutes and split into hours and remainder, e.g. 135 gives
        // hour 2 and min 15, formatted as 2h15m.
        hour = period / 60;
        min = period % 60;
        strTotal = hour + "h" + min + "m";

        return strTotal;
    }

    private String getPeriod(String startTime, int totalTime) {
        String strPeriod;
        // Parsing is pinned to Locale.US so it does not depend on the device locale, while the
        // output pattern uses the default locale for the AM/PM marker.
        SimpleDateFormat inputSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat outputSDF = new SimpleDateFormat("hh:mm a");

        int hour, min;
        hour = totalTime / 60;
        min = totalTime % 60;

        // Start and end both default to the current time, so a failed parse is logged and still
        // yields a printable range that begins now.
        Date startDateTime = new Date();
        Calendar endTimeCalendar = Calendar.getInstance();
        try {
            startDateTime = inputSDF.parse(startTime);
            endTimeCalendar.setTime(startDateTime);
        } catch (ParseException ex) {
            mLogService.postErrorMessage(mCusId, "ChartListRecyclerAdapter->getPeriod->startTime(" + startTime + "):", null, ex);
        }

        // Adding the hours and minutes separately equals adding totalTime minutes; e.g. a 23:30
        // start with totalTime 90 gives an end of 01:00 next day, shown as (11:30 PM - 01:00 AM).
        endTimeCalendar.add(Calendar.HOUR, hour);
        endTimeCalendar.add(Calendar.MINUTE, min);
        Date endDateTime = endTimeCalendar.getTime();

        strPeriod = "(" + outputSDF.format(startDateTime) + " - " + outputSDF.format(endDateTime) + ")";

        return strPeriod;
    }

    private String getPeriod(String startTime, String endTime) {
        String strPeriod;
        SimpleDateFormat inputSDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        SimpleDateFormat outputSDF = new SimpleDateFormat("hh:mm a");
        // Fallback pattern with a space instead of the T separator, tried only when the first
        // pattern fails on either string.
        SimpleDateFormat inputSDF2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        Date startDateTime = new Date();
        Date endDateTime = new Date();
        // Both strings are tried with the first pattern; on any failure both are retried with the
        // second, and a value whose parse succeeded in neither attempt keeps the current time.
        try {
            startDateTime = inputSDF.parse(startTime);
            endDateTime = inputSDF.parse(endTime);
        } catch (ParseException ex) {
            try {
                startDateTime = inputSDF2.parse(startTime);
                endDateTime = inputSDF2.parse(endTime);
            } catch (ParseException ex2) {
                mLogService.postErrorMessage(mCusId, "ChartListRecyclerAdapter->getPeriod->startTime(" + startTime + "):", null, ex2);
            }
        }

        strPeriod = "(" + outputSDF.format(startDateTime) + " - " + outputSDF.format(endDateTime) + ")";

        return strPeriod;
    }

    private int getPercentage(double value, double total) {
        int iRet;
        // Division is done in double and the cast truncates toward zero; with total 0, a value of
        // 0 gives NaN, which casts to 0, and a positive value gives Infinity, which casts to
        // Integer.MAX_VALUE.
        iRet = (int) (value / total * 100);
        return iRet;
    }

    private String getDistanceUnit(int code) {
        String unitCode = "";
        // Code 2 picks the second unit string; code 1 and every other code fall back to the first.
        switch (code) {
            case 1:
                unitCode = mContext.getString(R.string.addActivityPage_distance_unit);
                break;
            case 2:
                unitCode = mContext.getString(R.string.addActivityPage_distance_unit2);
                break;
            default:
                unitCode = mContext.getString(R.string.addActivityPage_distance_unit);
                break;
        }
        return unitCode;
    }

    private String getWorkoutTypeName(int code) {
        String workoutTypeName = "";
        // Codes 0 to 3 map to the four workout names; any other code returns an empty string, so
        // the distance text then ends with a bare slash.
        switch (code) {
            case 0:
                workoutTypeName = mContext.getString(R.string.jogging);
                break;
            case 1:
                workoutTypeName = mContext.getString(R.string.running);
                break;
            case 2:
                workoutTypeName = mContext.getString(R.string.biking);
                break;
            case 3:
                workoutTypeName = mContext.getString(R.string.treadmill_running);
                break;
        }
        return workoutTypeName;
    }

    public void setNoData(boolean isNoData) {
        // No notifyDataSetChanged here, so the flag only affects rows bound afterwards and should
        // be set before the list it describes is passed in.
        this.isNoData = isNoData;
    }

}
