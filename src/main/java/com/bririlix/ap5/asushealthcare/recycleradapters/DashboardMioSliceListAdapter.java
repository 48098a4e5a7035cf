/*
 * Shows dashboard items in a ListView, one row each, with the name, value, period, unit, icon and
 * an optional progress bar chosen by the item's category number. Rows 0 and 1 use their own
 * layouts, which hold a bar chart and a combined chart. When a category 13 or category 3 item with
 * a nonzero current value is bound, the adapter builds a PAI or heart-rate real-time chart into
 * that view and refreshes it through updateRealTimeChart. The chart views and the latest IChart
 * live in adapter fields shared across getView calls. A click sends the row's category to both the
 * OnItemClickListener and the fragment, so a listener has to be set before any row is clicked.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.chart.Interface.IChart;
import com.bririlix.ap5.asushealthcare.chart.RealTimeHeartRateChart;
import com.bririlix.ap5.asushealthcare.chart.RealTimePaiChart;
import com.bririlix.ap5.asushealthcare.entities.PersonalDashboardItem;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DashboardMioSliceListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<PersonalDashboardItem> items = new ArrayList<>();
    private DashboardMioSliceListAdapter.OnItemClickListener onItemClickListener;
    private Handler mHandlerTime = new Handler();
    private int mSeconds = 0;
    /**
     * Assigned only when row 0 is inflated and reused by the category 13 branch of getView;
     * mRealTimeCombinedChart is the same for row 1 and category 3.
     */
    private BarChart mRealTimeBarChart;
    private CombinedChart mRealTimeCombinedChart;
    /**
     * Replaced by every PAI or heart-rate bind, so updateRealTimeChart always acts on the chart
     * created most recently.
     */
    private IChart mRealTimeChart;
    private String cusId;
    private String deviceId;
    /**
     * Display format for dates; it uses the default locale, while the parser below pins Locale.US
     * for the incoming timestamps.
     */
    private SimpleDateFormat sdf_MMddyyyy = new SimpleDateFormat("MM/dd/yyyy");
    private SimpleDateFormat sdf_yyyyMMddTHHmmss = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private ChangeFragment changeFragment;

    public DashboardMioSliceListAdapter(Context context, List<PersonalDashboardItem> items, Fragment fragment, String cusId, String deviceId) {
        mContext = context;
        this.items = items;
        this.cusId = cusId;
        this.deviceId = deviceId;
        // The fragment must implement ChangeFragment, or this cast throws ClassCastException when
        // the adapter is built.
        changeFragment = (ChangeFragment)fragment;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay consistent with getItemViewType, which returns only 0, 1 or 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 get their own types so ListView never hands a chart layout to another
        // row; for example, position 5 maps to type 2 and reuses the plain dashboard layout.
        return position < 2 ? position : 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();

        PersonalDashboardItem item = items.get(position);

        // Inflation is chosen by position, not category, so the category 13 and category 3 chart
        // code below relies on rows 0 and 1 having been inflated here first.
        if(convertView == null) {

            // the first two rows (PAI, heart rate) carry a real-time chart
            switch (position) {
                case 0:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_mio_slice_pai, null);
                    mRealTimeBarChart = (BarChart) convertView.findViewById(R.id.realtime_bar_chart);
                    mRealTimeBarChart.setVisibility(View.GONE);
                    break;
                case 1:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_mio_slice_heart_rate, null);
                    mRealTimeCombinedChart = (CombinedChart) convertView.findViewById(R.id.realtime_combined_chart);
                    mRealTimeCombinedChart.setVisibility(View.GONE);
                    break;
                default:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard, null);
                    break;
            }


            viewHolder.ivAction = (ImageView) convertView.findViewById(R.id.iv_action);
            // Saves the layout's own icon so categories without a dedicated drawable can restore
            // it when this view is recycled.
            viewHolder.defaultAction = viewHolder.ivAction.getDrawable();
            viewHolder.tvActionName = (TextView) convertView.findViewById(R.id.action_name);
            viewHolder.tvActionValue = (TextView) convertView.findViewById(R.id.action_value);
            viewHolder.tvActionPeriod = (TextView) convertView.findViewById(R.id.action_period);
            viewHolder.tvActionUnit = (TextView) convertView.findViewById(R.id.action_unit);
            viewHolder.pbActionPercent = (ProgressBar) convertView.findViewById(R.id.action_percent);
        }else {
            // A recycled view already carries its holder under list_tag_view, which is set further
            // down, so no lookups are repeated.
            viewHolder = (DashboardMioSliceListAdapter.ViewHolder) convertView.getTag(R.id.list_tag_view);
        }

        if (item != null){
            convertView.setTag(R.id.list_tag_view, viewHolder);
            viewHolder.tvActionName.setText(item.getClassName());

            // A zero current value shows "-" and also skips chart creation for the PAI and
            // heart-rate rows.
            if (item.getCurrentValue() == 0){
                viewHolder.tvActionValue.setText("-");
            }else{

                if (item.getCatagory() == 13){
                    String value;
                    // For example, accumulated 120 and today 15 give "120 / 15"; when both are
                    // zero the text falls back to getBpInfoValue.
                    if(item.getAccumulatePai().intValue() > 0 || item.getTodayPai().intValue() > 0){
                        value = item.getAccumulatePai() + " / " + item.getTodayPai();
                    } else {
                        value = item.getBpInfoValue();
                    }
                    viewHolder.tvActionValue.setText(value);

                    mRealTimeBarChart.setVisibility(View.VISIBLE);

                    // The chart reads the customer and device IDs plus the PAI periods, serialized
                    // to JSON with Gson, from this Bundle.
                    Bundle bundle = new Bundle();
                    bundle.putString("MEASURE_CusID", cusId);
                    bundle.putString("MEASURE_DeviceID", deviceId);
                    bundle.putString("MEASURE_MIO_SLICE_PAI_PERIODS", new Gson().toJson(item.getPaiPeriods()));
                    // A new chart object is created on every bind of this row, and invalidate then
                    // forces a redraw of the bar chart.
                    mRealTimeChart = new RealTimePaiChart(mContext, mRealTimeBarChart, bundle);
                    mRealTimeChart.createView();
                    mRealTimeBarChart.invalidate();
                    updateRealTimeChart(13);
                }else if (item.getCatagory() == 3) {
                    // The heart-rate row shows the average heart rate rather than getCurrentValue.
                    int value = item.getAvgHr();
                    viewHolder.tvActionValue.setText(String.valueOf(value));

                    mRealTimeCombinedChart.setVisibility(View.VISIBLE);
                    Bundle bundle = new Bundle();
                    bundle.putString("MEASURE_CusID", cusId);
                    bundle.putString("MEASURE_DeviceID", deviceId);
                    bundle.putString("MEASURE_MIO_SLICE_HEART_RATE_SUMMARY", new Gson().toJson(item.getHRSummarys()));
                    mRealTimeChart = new RealTimeHeartRateChart(mContext, mRealTimeCombinedChart, bundle);
                    mRealTimeChart.createView();
                    mRealTimeCombinedChart.invalidate();
                    updateRealTimeChart(3);

                }else if (item.getCatagory() == 7 || item.getCatagory() == 12){
                    // Blood pressure (7) and category 12 show a preformatted text value instead of
                    // a number.
                    viewHolder.tvActionValue.setText(item.getBpInfoValue());
                }else {
                    viewHolder.tvActionValue.setText(String.valueOf(item.getCurrentValue()));
                }
            }

            try {
                // Categories 3 and 13 show the period text as it is; the others expect a timestamp
                // such as yyyy-MM-dd'T'HH:mm:ss and show only its month/day/year part.
                if (item.getTimePeriod() != null && !item.getTimePeriod().toString().equals("")){

                    if(item.getCatagory() == 3 || item.getCatagory() == 13){
                        viewHolder.tvActionPeriod.setText(item.getTimePeriod());
                    }else{
                        Date date = sdf_yyyyMMddTHHmmss.parse(item.getTimePeriod());
                        viewHolder.tvActionPeriod.setText(sdf_MMddyyyy.format(date));
                    }
                }else{
                    viewHolder.tvActionPeriod.setText(item.getTimePeriod());
                }
            } catch (ParseException e) {
                // If the text does not match the timestamp pattern, the raw string is shown
                // instead of leaving the previous row's value.
                viewHolder.tvActionPeriod.setText(item.getTimePeriod());
                e.printStackTrace();
            }

            viewHolder.tvActionUnit.setText(item.getUnit());

            if(item.getCatagory() == 1) {
                viewHolder.ivAction.setImageResource(R.drawable.dashboard_step);
            }else if(item.getCatagory() == 13) {
                viewHolder.ivAction.setImageResource(R.drawable.dashboard_pai);
            }else if(item.getCatagory() == 2) {
                viewHolder.ivAction.setImageResource(R.drawable.dashboard_cal);
            }else if(item.getCatagory() == 3) {
                viewHolder.ivAction.setImageResource(R.drawable.dashboard_heart);
            }else if(item.getCatagory() == 12) {
                viewHolder.ivAction.setImageResource(R.drawable.dashboard_so2);
            }else if(item.getCatagory() == 4) {
                viewHolder.ivAction.setImageResource(R.drawable.dashboard_sleep);
                // Sleep (4) and activity (5) values are treated as minutes and replace the number
                // written above with a duration such as "2h15m".
                if(item.getCurrentValue() != 0){
                    viewHolder.tvActionValue.setText(getTotalTime(item.getCurrentValue()));
                }
            }else if(item.getCatagory() == 5) {
                viewHolder.ivAction.setImageResource(R.drawable.dashboard_activity);
                if(item.getCurrentValue() != 0){
                    viewHolder.tvActionValue.setText(getTotalTime(item.getCurrentValue()));
                }
            }else if(item.getCatagory() == 6) {
                viewHolder.ivAction.setImageResource(R.drawable.dashboard_weight);
            }else if(item.getCatagory() == 7) {
                viewHolder.ivAction.setImageResource(R.drawable.dashboard_blood);
            }else if(item.getCatagory() == 11) {
                viewHolder.ivAction.setImageResource(R.drawable.dashboard_temperature);
            }else if(item.getCatagory() == 9) {
                viewHolder.ivAction.setImageResource(R.drawable.dashboard_baby_diary);
            }else if(item.getCatagory() == 10) {
                viewHolder.ivAction.setImageResource(R.drawable.dashboard_movement);
            }else {
                // Resets to the drawable saved at inflation, so a recycled row does not keep
                // another category's icon.
                viewHolder.ivAction.setImageDrawable(viewHolder.defaultAction);
            }

            if(item.getCatagory() == 1 || item.getCatagory() == 2){
                // Bands: 33 or less gives the behind drawable, 34 to 66 the half drawable, and
                // above 66 the exceed drawable; a ratio of 0.5 gives 50 and the half drawable.
                int percentage = (int) (item.getCurrentValue() / item.getGoalValue() * 100);
                if (percentage <= 33){
                    viewHolder.pbActionPercent.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.progressbar_behind));
                }else if (percentage > 33 && percentage <= 66) {
                    viewHolder.pbActionPercent.setProgressDrawable(ContextCompat.getDrawable(mContext, R.drawable.progressbar_half));
                }else if (percentage > 66) {
                    viewHolder.pbActionPercent.setProgressDrawable(ContextCompat.getDrawable(mContext,R.drawable.progressbar_exceed));
                }
                viewHolder.pbActionPercent.setProgress(percentage);
                viewHolder.pbActionPercent.setVisibility(View.VISIBLE);
            }else{
                // Hidden for every other category so a recycled row does not show a stale bar.
                if (viewHolder.pbActionPercent != null){
                    viewHolder.pbActionPercent.setVisibility(View.GONE);
                }

            }
            convertView.setOnClickListener(this);
            // onClick reads the category back from this tag, because the single listener is shared
            // by all rows.
            convertView.setTag(R.id.list_tag_item, item.getCatagory());

        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView ivAction;
        public Drawable defaultAction;
        public TextView tvActionName;
        public TextView tvActionValue;
        public TextView tvActionPeriod;
        public TextView tvActionUnit;
        public ProgressBar pbActionPercent;
    }

    @Override
    public void onClick(View v) {
        // Both callbacks get the clicked row's category number, not its position.
        onItemClickListener.onItemClick(v, (int) v.getTag(R.id.list_tag_item));
        changeFragment.changeMenuItem((int) v.getTag(R.id.list_tag_item));
    }

    public interface OnItemClickListener{
        public void onItemClick(View view, int action);
    }

    public interface ChangeFragment{
        public void changeMenuItem(int menuItem);
    }

    public void setOnItemClickListener(DashboardMioSliceListAdapter.OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Converts minutes to text; the cast truncates the fraction before dividing, so 135.9 becomes
     * 135, which gives "2h15m", while 45 gives "45m".
     */
    private String getTotalTime(double period){
        int hour = (int) period / 60;
        int min = (int) period % 60;

        return hour == 0 ? min + "m" : hour + "h" + min + "m";
    }

    /**
     * Replaces the list and notifies the ListView, which calls getView again; that rebuilds the
     * real-time charts.
     */
    public void setPersonalDashboardItemList(List<PersonalDashboardItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Categories 11, 12, 3 and 13 all call updateChart on the current chart, and any other value
     * does nothing.
     */
    public void updateRealTimeChart(int mCategory) {
        if(mCategory == 11){
            mRealTimeChart.updateChart();
        } else if(mCategory == 12){
            mRealTimeChart.updateChart();
        } else if(mCategory == 3){
            mRealTimeChart.updateChart();
        }else if(mCategory == 13){
            mRealTimeChart.updateChart();
        }
    }
}
