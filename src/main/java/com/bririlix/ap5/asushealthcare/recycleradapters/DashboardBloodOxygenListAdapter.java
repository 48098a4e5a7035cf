/*
 * Fills ListView rows for a dashboard, one per PersonalDashboardItem, with the item's name, a
 * value formatted by category, its period and unit, a category icon and, for categories 1 and 2, a
 * goal progress bar. getView reuses recycled rows through a holder stored under the list_tag_view
 * tag and stores the category under list_tag_item. A row click reads that category back and passes
 * it both to the OnItemClickListener and to the parent fragment's changeMenuItem.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.bririlix.ap5.asushealthcare.entities.PersonalDashboardItem;

import java.util.List;

public class DashboardBloodOxygenListAdapter extends BaseAdapter implements View.OnClickListener {
    private OnItemClickListener onItemClickListener;

    private Context mContext;
    private List<PersonalDashboardItem> items;

    private ChangeFragment changeFragment;

    /**
     * The cast sits inside a try, so a parent fragment that does not implement ChangeFragment
     * leaves changeFragment null instead of stopping construction.
     */
    public DashboardBloodOxygenListAdapter(Context context, List<PersonalDashboardItem> items, Fragment parentFragment) {
        mContext = context;
        this.items = items;
        try {
            changeFragment = (ChangeFragment) parentFragment;
        } catch (Exception e) {

        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id only stays stable while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A fresh holder is made on every call but is replaced by the stored one when a recycled
        // view is passed in.
        ViewHolder viewHolder = new ViewHolder();
        PersonalDashboardItem item = items.get(i);
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dashboard, null);
            viewHolder.ivAction = (ImageView) convertView.findViewById(R.id.iv_action);
            // The layout's own icon is kept so that a row reused for a category without a
            // dedicated icon can be reset to it.
            viewHolder.defaultAction = viewHolder.ivAction.getDrawable();
            viewHolder.tvActionName = (TextView) convertView.findViewById(R.id.action_name);
            viewHolder.tvActionValue = (TextView) convertView.findViewById(R.id.action_value);
            viewHolder.tvActionPeriod = (TextView) convertView.findViewById(R.id.action_period);
            viewHolder.tvActionUnit = (TextView) convertView.findViewById(R.id.action_unit);
            viewHolder.pbActionPercent = (ProgressBar) convertView.findViewById(R.id.action_percent);

        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.list_tag_view);
        }
        // Nothing is bound or tagged for a null item.
        if (item != null) {
            convertView.setTag(R.id.list_tag_view, viewHolder);

            viewHolder.tvActionName.setText(item.getClassName());
            // Zero shows as a dash. Categories 12, 16 and 3 drop the fraction, so 97.8 shows as
            // 97. Category 7 shows the string from getBpInfoValue, and any other category prints
            // the double as is, such as 36.5.
            if (item.getCurrentValue() == 0) {
                viewHolder.tvActionValue.setText("-");
            } else {
                if (item.getCatagory() == 12) { //SPO2
                    int value = (int) item.getCurrentValue();
                    viewHolder.tvActionValue.setText(String.valueOf(value));
                } else if (item.getCatagory() == 16) {
                    int value = (int) item.getCurrentValue();
                    viewHolder.tvActionValue.setText(String.valueOf(value));
                } else if (item.getCatagory() == 3) { //HR
                    int value = (int) item.getCurrentValue();
                    viewHolder.tvActionValue.setText(String.valueOf(value));
                } else if (item.getCatagory() == 7) { //BP
                    viewHolder.tvActionValue.setText(item.getBpInfoValue());
                } else {
                    viewHolder.tvActionValue.setText(String.valueOf(item.getCurrentValue()));
                }

            }
            viewHolder.tvActionPeriod.setText(item.getTimePeriod());
            viewHolder.tvActionUnit.setText(item.getUnit());

            // Category 16 shares the heart icon with category 3. Every category other than 12, 3
            // and 16 falls back to the saved default icon.
            if (item.getCatagory() == 12) { //SPO2
                viewHolder.ivAction.setImageResource(R.drawable.dashboard_blood);
            } else if (item.getCatagory() == 3  || item.getCatagory() == 16) { //HR
                viewHolder.ivAction.setImageResource(R.drawable.dashboard_heart);
            } else {
                viewHolder.ivAction.setImageDrawable(viewHolder.defaultAction);
            }

            if (item.getCatagory() == 1 || item.getCatagory() == 2 ) {
                // The ratio is truncated to a whole percent. For example, a current value of 5000
                // against a goal of 10000 gives 50, which picks the half drawable; 33 or less
                // picks the behind drawable, and above 66 picks the exceed one.
                int percentage = (int) (item.getCurrentValue() / item.getGoalValue() * 100);
                if (percentage <= 33) {
                    viewHolder.pbActionPercent.setProgressDrawable(ContextCompat.getDrawable(mContext,
                            R.drawable.progressbar_behind));
                } else if (percentage > 33 && percentage <= 66) {
                    viewHolder.pbActionPercent.setProgressDrawable(ContextCompat.getDrawable(mContext,
                            R.drawable.progressbar_half));
                } else if (percentage > 66) {
                    viewHolder.pbActionPercent.setProgressDrawable(ContextCompat.getDrawable(mContext,
                            R.drawable.progressbar_exceed));
                }
                viewHolder.pbActionPercent.setProgress(percentage);
                viewHolder.pbActionPercent.setVisibility(View.VISIBLE);
            } else {
                // The bar is hidden for other categories so a reused row does not keep a bar from
                // a previous item.
                viewHolder.pbActionPercent.setVisibility(View.GONE);
            }
            convertView.setOnClickListener(this);
            // A click reports the category, not the row's position.
            convertView.setTag(R.id.list_tag_item, item.getCatagory());
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Both callbacks receive the same category; setOnItemClickListener must be called before
        // any row is clicked.
        onItemClickListener.onItemClick(v, (int) v.getTag(R.id.list_tag_item));
        changeFragment.changeMenuItem((int) v.getTag(R.id.list_tag_item));
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private String getTotalTime(double period) {
        int hour = (int) (period / 60);
        int min = (int) (period % 60);
        return hour == 0 ? min + "m" : hour + "h" + min + "m";
    }

    public void setPersonalDashboardItemList(List<PersonalDashboardItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * 内部接口
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int data);

    }

    public interface ChangeFragment {

        void changeMenuItem(int data);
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

}
