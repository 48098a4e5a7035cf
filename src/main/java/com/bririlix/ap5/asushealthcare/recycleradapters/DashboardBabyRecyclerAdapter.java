/*
 * Binds a list of baby diary records to RecyclerView rows, showing each record's category icon and
 * name with its optional note, the recorder's nickname, the recorded time as hours and minutes,
 * and markers for a reminder and attached files. Each inflated row gets this adapter as its click
 * listener. Binding stores the record in the row's tag, so a click can hand that record to the
 * registered OnItemClickListener. setBabyDashboardDataList swaps the list and redraws every row.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.RecorderUserProfile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DashboardBabyRecyclerAdapter
        extends RecyclerView.Adapter<DashboardBabyRecyclerAdapter.ViewHolder>
        implements View.OnClickListener {
    private OnItemClickListener onItemClickListener;
    private List<BabyDiaryRecord> mItems;
    private Context mContext;
    /**
     * Parses a record's timestamp; mDateFormat2 then renders only its hour and minute, so a value
     * ending in T08:30:15 shows as 08:30.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    private SimpleDateFormat mDateFormat2 = new SimpleDateFormat("HH:mm");



    public DashboardBabyRecyclerAdapter(Context context, List<BabyDiaryRecord> items) {
        mContext = context;
        mItems = items;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_baby_diary_recycler, parent, false);
        // One listener serves every row; onClick tells the rows apart by the record that
        // onBindViewHolder puts in the row's tag.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BabyDiaryRecord babyDiaryRecord = mItems.get(position);

        // A null note adds nothing; otherwise a dash and the note follow the category name in the
        // subject.
        String note = babyDiaryRecord.getNote() == null ? "" : "-" + babyDiaryRecord.getNote();
        String[] babyDiaryCategoryList;

        Resources res = mContext.getResources();
        // Diary categories start at 1 while the icon and name arrays start at 0, so category 1
        // uses index 0 of both arrays, and the two arrays must list categories in the same order.
        int categoryArrayIndex = babyDiaryRecord.getDiaryCategory() - 1;
        TypedArray babyDiaryCategoryIconArray = res.obtainTypedArray(R.array.babyDiaryPage_categoryicon);
        Drawable categoryIcon = babyDiaryCategoryIconArray.getDrawable(categoryArrayIndex);
        // Recycled right after its single drawable is read, as the platform requires for obtained
        // typed arrays.
        babyDiaryCategoryIconArray.recycle();
        babyDiaryCategoryList = res.getStringArray(R.array.babyDiaryPage_category);

        holder.ivType.setImageDrawable(categoryIcon);
        holder.tvSubject.setText(babyDiaryCategoryList[categoryArrayIndex] + note);

        RecorderUserProfile recorderUserProfile = babyDiaryRecord.getRecorderUserProfile();
        holder.tvCaregiver.setText(recorderUserProfile == null ? "" : recorderUserProfile.getNickName());

        // Every visibility is set in both branches because RecyclerView reuses holders, and a row
        // would otherwise keep the state of the record bound to it before.
        if (babyDiaryRecord.getRecordDate() != null) {
            holder.tvTimePeriod.setVisibility(View.VISIBLE);
            try {
                Date recordDate = mDateFormat.parse(babyDiaryRecord.getRecordDate());
                holder.tvTimePeriod.setText(mDateFormat2.format(recordDate));
            } catch (ParseException e) {
                // On a parse failure only the stack trace is printed, and the time text is not
                // updated for this record.
                e.printStackTrace();
            }
        } else {
            holder.tvTimePeriod.setVisibility(View.GONE);
        }

        if (babyDiaryRecord.isRemindMe()) {
            holder.ivAlarm.setVisibility(View.VISIBLE);
        } else {
            holder.ivAlarm.setVisibility(View.GONE);
        }
        // The picture marker needs a non-null list with at least one file info; a null list and an
        // empty list both hide it.
        if (babyDiaryRecord.getDiaryFileInfos() != null && babyDiaryRecord.getDiaryFileInfos().size() > 0) {
            holder.ivPicture.setVisibility(View.VISIBLE);
        } else {
            holder.ivPicture.setVisibility(View.GONE);
        }


        holder.itemView.setTag(babyDiaryRecord);
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onClick(View v) {
        // Casts the row tag back to the record bound last; the listener is used without a check,
        // so setOnItemClickListener must be called before any row is clicked.
        onItemClickListener.onItemClick(v, (BabyDiaryRecord) v.getTag());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setBabyDashboardDataList(List<BabyDiaryRecord> items) {
        this.mItems = items;
        // The adapter keeps the given list reference itself, and notifyDataSetChanged rebinds
        // every visible row.
        notifyDataSetChanged();
    }

    /**
     * 内部接口
     */
    public interface OnItemClickListener {

        void onItemClick(View view, BabyDiaryRecord data);

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivType;
        private ImageView ivPicture;
        private ImageView ivAlarm;

        private TextView tvSubject;
        private TextView tvCaregiver;
        private TextView tvTimePeriod;


        public ViewHolder(View itemView) {
            super(itemView);
            ivType = (ImageView) itemView.findViewById(R.id.iv_type);
            ivPicture = (ImageView) itemView.findViewById(R.id.iv_picture);
            ivAlarm = (ImageView) itemView.findViewById(R.id.iv_alarm);

            tvSubject = (TextView) itemView.findViewById(R.id.tv_subject);
            tvCaregiver = (TextView) itemView.findViewById(R.id.tv_caregiver);
            tvTimePeriod = (TextView) itemView.findViewById(R.id.tv_time_period);
        }
    }

}
