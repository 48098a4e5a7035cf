/*
 * Fills ListView rows for the main dashboard, one per PersonalDashboardItem, with the item's name,
 * a value formatted by category, its period date, unit and icon, and a goal progress bar for
 * categories 1, 2 and 13. Rows are recycled through a holder kept under the list_tag_view tag, and
 * each row also carries its category under list_tag_item. A click reads the category back and
 * reports it to the OnItemClickListener and then to the parent fragment's changeMenuItem.
 * setPersonalDashboardItemList swaps the list and redraws all rows.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.bririlix.ap5.asushealthcare.entities.PersonalDashboardItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DashboardMainListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private OnItemClickListener onItemClickListener;
	private List<PersonalDashboardItem> items = new ArrayList<PersonalDashboardItem>();
	private Handler mHandlerTime = new Handler();
	private int mSeconds = 0;
	private SimpleDateFormat sdf_MMddyyyy = new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Parses the period timestamp so sdf_MMddyyyy can show it as month/day/year, dropping the time
	 * of day.
	 */
	private SimpleDateFormat sdf_yyyyMMddTHHmmss = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

	private ChangeFragment changeFragment;

	public DashboardMainListAdapter(Context context, List<PersonalDashboardItem> items, Fragment parentFragment) {
		mContext = context;
		this.items = items;
		// The parent fragment must implement ChangeFragment; otherwise this cast throws
		// ClassCastException.
		changeFragment = (ChangeFragment) parentFragment;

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
		if (item != null) {
			convertView.setTag(R.id.list_tag_view, viewHolder);

			viewHolder.tvActionName.setText(item.getClassName());
			// Zero shows as a dash. Categories 13, 1, 2 and 3 are truncated to whole numbers, so
			// 8432.7 shows as 8432. Categories 7, 12 and 16 show the string from getBpInfoValue,
			// and any other category prints the raw double.
			if (item.getCurrentValue() == 0) {
				viewHolder.tvActionValue.setText("-");
			} else {
				if (item.getCatagory() == 13 || item.getCatagory() == 1 || item.getCatagory() == 2 || item.getCatagory() == 3) {
					int value = (int) item.getCurrentValue();
					viewHolder.tvActionValue.setText(String.valueOf(value));
				} else if (item.getCatagory() == 7 || item.getCatagory() == 12) { // BP, SPO2
					viewHolder.tvActionValue.setText(item.getBpInfoValue());
				} else {
					if (item.getCatagory() == 16) {
						viewHolder.tvActionValue.setText(item.getBpInfoValue());
					} else {
						viewHolder.tvActionValue.setText(String.valueOf(item.getCurrentValue()));
					}
				}

			}
			try {
				// A null or empty period is shown as is, and the catch shows a string that does
				// not fit the timestamp pattern unchanged, so only parseable timestamps are
				// reformatted to month/day/year.
				if (item.getTimePeriod() != null && !item.getTimePeriod().toString().equals("")) {
					Date date = sdf_yyyyMMddTHHmmss.parse(item.getTimePeriod());
					viewHolder.tvActionPeriod.setText(sdf_MMddyyyy.format(date));
				} else {
					viewHolder.tvActionPeriod.setText(item.getTimePeriod());
				}
			} catch (ParseException e) {
				viewHolder.tvActionPeriod.setText(item.getTimePeriod());
				e.printStackTrace();
			}
			viewHolder.tvActionUnit.setText(item.getUnit());

			if (item.getCatagory() == 1) { // steps
				viewHolder.ivAction.setImageResource(R.drawable.dashboard_step);
			} else if (item.getCatagory() == 13) { // pai
				viewHolder.ivAction.setImageResource(R.drawable.dashboard_pai);
			} else if (item.getCatagory() == 2) { // cal
				viewHolder.ivAction.setImageResource(R.drawable.dashboard_cal);
			} else if (item.getCatagory() == 3 || item.getCatagory() == 16) { // HR
				viewHolder.ivAction.setImageResource(R.drawable.dashboard_heart);
			} else if (item.getCatagory() == 12) { // SPO2
				viewHolder.ivAction.setImageResource(R.drawable.dashboard_so2);
			} else if (item.getCatagory() == 4) {  // Sleep
				viewHolder.ivAction.setImageResource(R.drawable.dashboard_sleep);
				// For categories 4 and 5, the value text set above is overwritten with an
				// hours-and-minutes form, so this must run after the value branch; a zero value
				// keeps its dash.
				if (item.getCurrentValue() != 0) {
					viewHolder.tvActionValue.setText(getTotalTime(item.getCurrentValue()));
				}
			} else if (item.getCatagory() == 5) {  // Activity
				viewHolder.ivAction.setImageResource(R.drawable.dashboard_activity);
				if (item.getCurrentValue() != 0) {
					viewHolder.tvActionValue.setText(getTotalTime(item.getCurrentValue()));
				}
			} else if (item.getCatagory() == 6) {  // Weight
				viewHolder.ivAction.setImageResource(R.drawable.dashboard_weight);
			} else if (item.getCatagory() == 7) {  // BP
				viewHolder.ivAction.setImageResource(R.drawable.dashboard_blood);
			} else if (item.getCatagory() == 11) {  // BT
				viewHolder.ivAction.setImageResource(R.drawable.dashboard_temperature);
			} else if (item.getCatagory() == 9) {  // Baby DiaryAction
				viewHolder.ivAction.setImageResource(R.drawable.dashboard_baby_diary);
			} else if (item.getCatagory() == 10) {  // Movement
				viewHolder.ivAction.setImageResource(R.drawable.dashboard_movement);
			} else {
				// Any category without a dedicated icon goes back to the layout's original
				// drawable, which clears an icon left by a reused row.
				viewHolder.ivAction.setImageDrawable(viewHolder.defaultAction);
			}

			if (item.getCatagory() == 1 || item.getCatagory() == 2 || item.getCatagory() == 13) {
				// The value is truncated to a whole percent of the goal: 5000 of 10000 gives 50
				// and the half drawable, 33 or less picks behind, and above 66 picks exceed.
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
				// Hiding the bar for other categories keeps a reused row from showing a previous
				// item's progress.
				viewHolder.pbActionPercent.setVisibility(View.GONE);
			}
			convertView.setOnClickListener(this);
			convertView.setTag(R.id.list_tag_item, item.getCatagory());
		}

		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The category stored on the row goes to both callbacks; the item listener must be set
		// before any row is clicked.
		onItemClickListener.onItemClick(v, (int) v.getTag(R.id.list_tag_item));
		changeFragment.changeMenuItem((int) v.getTag(R.id.list_tag_item));
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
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

	/**
	 * Treats the value as minutes and splits it into whole hours and leftover minutes: 125 gives
	 * 2h5m, 45 gives 45m, and any fraction of a minute is dropped.
	 */
	private String getTotalTime(double period) {
		int hour = (int) (period / 60);
		int min = (int) (period % 60);
		return hour == 0 ? min + "m" : hour + "h" + min + "m";
	}

	public void setPersonalDashboardItemList(List<PersonalDashboardItem> items) {
		// The adapter keeps the given list reference, and notifyDataSetChanged makes the ListView
		// call getView again for the visible rows.
		this.items = items;
		this.notifyDataSetChanged();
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
