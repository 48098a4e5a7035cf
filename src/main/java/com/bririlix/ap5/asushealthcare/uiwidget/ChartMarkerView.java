/*
 * Chart marker popup that picks its background drawable from the chart name at construction, then
 * on each highlight writes the entry's value, formatted with no decimals, into a text view. For
 * the baby-temperature and blood-oxygen/heart-rate charts it also swaps the background by data set
 * index, so the marker colour follows which line was touched. getXOffset and getYOffset place the
 * popup centred above the touched point.
 */
package com.bririlix.ap5.asushealthcare.uiwidget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

public class ChartMarkerView extends MarkerView {

    private TextView tvContent;
    private LinearLayout llMaker;
    /**
     * Cleared only for the "NormalDistribution" chart, where refreshContent then leaves both the
     * text and the background untouched.
     */
    private boolean isShowText = true;
    private Context mContext;
    /**
     * Stays empty unless the constructor matched one of the two names below; refreshContent
     * compares against it to decide whether to swap backgrounds per data set.
     */
    private String chartName = "";
    private String babyTempchartName = "BabyTemperature";
    private String bloodOxygenHeart = "BloodOxygenHeartRate";

    public ChartMarkerView(Context context, int layoutResource, String chartName) {
        super(context, layoutResource);
        this.mContext = context;
        llMaker = (LinearLayout) findViewById(R.id.ll_marker);
        // Matching is exact and case-sensitive; an unrecognised name keeps the layout's own
        // background and leaves the text shown.
        if ("Activity".equals(chartName))
            llMaker.setBackground(ContextCompat.getDrawable(context, R.drawable.dashboard_point_activity));
        else if ("Sleep".equals(chartName))
            llMaker.setBackground(ContextCompat.getDrawable(context, R.drawable.dashboard_point_sleep));
        else if ("HeartRate".equals(chartName))
            llMaker.setBackground(ContextCompat.getDrawable(context, R.drawable.dashboard_point_heart));
        else if ("NormalDistribution".equals(chartName)) {
            llMaker.setBackground(ContextCompat.getDrawable(context, R.drawable.ic_compare_dot));
            isShowText = false;
        } else if ("Temperature".equals(chartName))
            llMaker.setBackground(ContextCompat.getDrawable(context, R.drawable.dashboard_point_temperature));
        else if ("Breathe".equals(chartName))
            llMaker.setBackground(ContextCompat.getDrawable(context, R.drawable.dashboard_point_movement));
        else if(babyTempchartName.equals(chartName)){
            // Only these two chart names are stored, because only they need the per-data-set
            // background swap in refreshContent.
            this.chartName = chartName;
            llMaker.setBackground(ContextCompat.getDrawable(context, R.drawable.dashboard_point_temperature_high));
        }else if(bloodOxygenHeart.equals(chartName)){
            this.chartName = chartName;
            llMaker.setBackground(ContextCompat.getDrawable(context, R.drawable.dashboard_point_spo2_high));
        }
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (isShowText) {
            if (e instanceof CandleEntry) {
                CandleEntry ce = (CandleEntry) e;
                // Candle entries show their high value, while other entries show getVal; both
                // texts end with a newline.
                tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true) + "" + "\n");
            } else {
                tvContent.setText("" + Utils.formatNumber(e.getVal(), 0, true) + "" + "\n");
                // Data set 0 gets the normal temperature dot and data set 1 the high one; any
                // other index keeps whatever background the previous highlight set.
                if(babyTempchartName.equals(chartName)) {
                    if (highlight.getDataSetIndex() == 0) {
                        llMaker.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dashboard_point_temperature));
                    } else if (highlight.getDataSetIndex() == 1) {
                        llMaker.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dashboard_point_temperature_high));
                    }
                }else if(bloodOxygenHeart.equals(chartName)){
                    // The order is reversed here: data set 0 uses the high SpO2 dot and data set 1
                    // the plain one.
                    if (highlight.getDataSetIndex() == 0) {
                        llMaker.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dashboard_point_spo2_high));
                    } else if (highlight.getDataSetIndex() == 1) {
                        llMaker.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dashboard_point_spo2));
                    }
                }
            }
        }
    }

    /**
     * For example, a 120-pixel-wide marker is shifted 60 pixels left so its centre sits on the
     * point.
     */
    @Override
    public int getXOffset(float xpos) {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    /**
     * Shifting up by the full height puts the marker's bottom edge on the touched point.
     */
    @Override
    public int getYOffset(float ypos) {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }
}
