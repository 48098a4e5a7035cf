/*
 * Shows a health report as an expandable list: the first parent row is a header card with the
 * hospital name and an abnormal-values notice, and each later parent is a numbered category whose
 * children are examination items. The adapter sends view type PARENT_HEADER and flat position 0 to
 * its own HeaderViewHolder by overriding onCreateViewHolder and onBindViewHolder, and hands every
 * other row to the expandable-list base class. Category rows keep their expanded flag in the
 * ReportListParent model, which ReportParentViewHoder reads when binding and writes when toggled,
 * so the row colours match the model when a holder is reused. Child rows show either one text
 * result or up to three yearly value columns, with the year labels only on the first child of each
 * category.
 */
package com.bririlix.ap5.asushealthcare.recycleradapters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.ExamineItem;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.ReportDetail;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.ReportHead;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.ReportListChild;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.ReportListParent;
import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import java.util.List;

public class HealthReportRecyclerAdapter extends ExpandableRecyclerAdapter<ReportListParent, ReportListChild, HealthReportRecyclerAdapter.ReportParentViewHoder, HealthReportRecyclerAdapter.ReportChildViewHoder> {
    /**
     * View type codes: getParentViewType gives PARENT_HEADER only to parent position 0, and
     * onCreateViewHolder catches that type before the base class sees it.
     */
    private static final int PARENT_HEADER = 0;
    private static final int PARENT_NORMAL = 1;
    private static final int CHILD_NORMAL = 2;
    private Context mContext;
    /**
     * The same list given to the base class, kept so onBindViewHolder can fetch the header's model
     * directly; flat position 0 is parent 0 because nothing comes before it.
     */
    private List<ReportListParent> mReportListParents;
    private LayoutInflater mInflater;

    public HealthReportRecyclerAdapter(Context context, @NonNull List<ReportListParent> parents) {
        super(parents);
        mContext = context;
        mReportListParents=parents;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    @NonNull
    public ReportParentViewHoder onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType) {
        View parentView;
        // A PARENT_HEADER type would pick the header layout here, but onCreateViewHolder handles
        // that type through onCreateHeaderViewHolder first.
        switch (viewType){
            case PARENT_HEADER:
                parentView=mInflater.inflate(R.layout.health_report_item_header, parentViewGroup, false);
                break;
            default:
                parentView=mInflater.inflate(R.layout.health_report_item_parent, parentViewGroup, false);
                break;
        }
        ReportParentViewHoder parentViewHoder = new ReportParentViewHoder(parentView);
        return parentViewHoder;
    }

    @Override
    @NonNull
    public ReportChildViewHoder onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType) {
        View childView = mInflater.inflate(R.layout.health_report_item_child, childViewGroup, false);
        ReportChildViewHoder childViewHoder = new ReportChildViewHoder(childView);
        return childViewHoder;
    }

    @Override
    public void onBindParentViewHolder(@NonNull ReportParentViewHoder parentViewHolder, int parentPosition, @NonNull ReportListParent parent) {
        parentViewHolder.bind(mContext, parent);
    }

    @Override
    public void onBindChildViewHolder(@NonNull ReportChildViewHoder childViewHolder, int parentPosition, int childPosition, @NonNull ReportListChild child) {
        // childPosition starts again at 0 under each parent, so the first item of every category
        // gets the year labels and the items after it hide them.
        if(childPosition==0){
            childViewHolder.bind(mContext, child, true);
        }
        else {
            childViewHolder.bind(mContext, child, false);
        }
    }

    @Override
    public int getParentViewType(int parentPosition) {
        // Example: parent positions 0, 1 and 2 map to 0, 1 and 1, so only the first parent is
        // rendered as the header.
        return parentPosition==0? PARENT_HEADER: PARENT_NORMAL;
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        return CHILD_NORMAL;

    }

    @Override
    public boolean isParentViewType(int viewType) {
        // Only PARENT_NORMAL counts as a parent type for the base class; CHILD_NORMAL returns
        // false so the base creates child holders for it, and PARENT_HEADER is caught earlier in
        // onCreateViewHolder.
        return viewType == PARENT_NORMAL;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Header rows skip the base class's parent holder creation; this has to stay in step with
        // the flatPosition==0 cast in onBindViewHolder.
        return viewType==PARENT_HEADER
                ? onCreateHeaderViewHolder(viewGroup, viewType)
                : super.onCreateViewHolder(viewGroup, viewType);
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.health_report_item_header, parent, false);

        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int flatPosition) {
        // The cast depends on flat position 0 having the header type, which getParentViewType
        // gives to parent 0.
        if(flatPosition==0){
            ((HeaderViewHolder) holder).bind(mContext, mReportListParents.get(flatPosition));
        }else {
            super.onBindViewHolder(holder, flatPosition);
        }

    }

    /**
     * Shows the first parent's ReportHead: the hospital name and either the abnormal-values text
     * or a fallback message.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder{
        private Context mContext;
        public TextView mHospitalTV;
        public TextView mHospitalInfoTV;
        public TextView mNoticeInfoTV;


        public HeaderViewHolder(View itemView) {
            super(itemView);
            mHospitalTV = itemView.findViewById(R.id.tv_hospital);
            mHospitalInfoTV = itemView.findViewById(R.id.tv_hospital_info);
            mNoticeInfoTV = itemView.findViewById(R.id.tv_notice_info);
        }

        public void bind(Context context, ReportListParent reportListParent) {
            mContext=context;
            ReportHead reportHead = reportListParent.getReportHead();
            mHospitalTV.setText(reportHead.getHospital());
            // A null abnormal-values text means none were given, so the localized no-abnormal
            // message is shown in its place.
            if(reportHead.getAbnormalValues()!=null){
                mNoticeInfoTV.setText(reportHead.getAbnormalValues());
            }
            else {
                mNoticeInfoTV.setText(mContext.getString(R.string.health_report_no_abnormal));
            }
        }
    }
    /* Child的ViewHolder */
    static class ReportChildViewHoder extends ChildViewHolder{
        private Context mContext;
        private LinearLayout mYearsLL;
        private LinearLayout mYearsCheckResultLL;
        private TextView mYear1TV;
        private TextView mYear2TV;
        private TextView mYear3TV;
        private TextView mCheckItemTV;
        private TextView mCheckResultTV;
        private TextView mYear1CheckResultTV;
        private TextView mYear2CheckResultTV;
        private TextView mYear3CheckResultTV;
        private TextView mYear1CheckResultRefTV;
        private TextView mYear2CheckResultRefTV;
        private TextView mYear3CheckResultRefTV;

        public ReportChildViewHoder(@NonNull View itemView) {
            super(itemView);
            mYearsLL = itemView.findViewById(R.id.yearsLL);
            mYearsCheckResultLL = itemView.findViewById(R.id.ll_years_check_result);

            mYear1TV = itemView.findViewById(R.id.tv_year1);
            mYear2TV = itemView.findViewById(R.id.tv_year2);
            mYear3TV = itemView.findViewById(R.id.tv_year3);

            mCheckItemTV = itemView.findViewById(R.id.tv_check_item);
            mCheckResultTV = itemView.findViewById(R.id.tv_check_result);

            mYear1CheckResultTV = itemView.findViewById(R.id.tv_year1_check_result);
            mYear2CheckResultTV = itemView.findViewById(R.id.tv_year2_check_result);
            mYear3CheckResultTV = itemView.findViewById(R.id.tv_year3_check_result);

            mYear1CheckResultRefTV = itemView.findViewById(R.id.tv_year1_check_result_ref);
            mYear2CheckResultRefTV = itemView.findViewById(R.id.tv_year2_check_result_ref);
            mYear3CheckResultRefTV = itemView.findViewById(R.id.tv_year3_check_result_ref);
        }

        /**
         * isShowYears is true only for the first child of a parent. There are three cases: an
         * empty detail list hides the item name and empties every value view; typeNo 1 shows the
         * first detail's value as plain text; any other type fills up to three year columns from
         * the first three details.
         */
        public void bind(Context context, ReportListChild child, boolean isShowYears) {
            mContext=context;
            List<ReportDetail> reportDetails = child.getReportDetailList();
            mCheckItemTV.setText(child.getItemName());

            if(reportDetails.size()>0){
                mCheckItemTV.setVisibility(View.VISIBLE);
                mCheckResultTV.setVisibility(View.VISIBLE);
                if(child.getTypeNo()==1){//如果是文字類型, 則年份隱藏, 將check result的TextView顯示即可
                    mYearsLL.setVisibility(View.GONE);
                    // get(0) is only reached after the size check above has confirmed the list is
                    // not empty.
                    ReportDetail firstReportDetail = reportDetails.get(0);
                    // A null first detail shows a dash in place of a value.
                    if(firstReportDetail!=null){
                        mCheckResultTV.setText(firstReportDetail.getItemValue());
                    }
                    else {
                        mCheckResultTV.setText("-");
                    }

                    mCheckResultTV.setVisibility(View.VISIBLE);

                    mYearsCheckResultLL.setVisibility(View.GONE);
                }

                else {//箭頭, 數值, 有單位的數值, 則將check result的TextView隱藏, 將放設定的LinearLayout顯示
                    mYearsCheckResultLL.setVisibility(View.VISIBLE);
                    mCheckResultTV.setVisibility(View.GONE);
                    if(isShowYears){//在各parent行下的第一個child中, 才顯示3年的TextView, 其后child中則隱藏
                        mYearsLL.setVisibility(View.VISIBLE);
                        // getYears() must hold at least three entries, or the indexes 0 to 2
                        // throw.
                        mYear1TV.setText(child.getYears()[0]);
                        mYear2TV.setText(child.getYears()[1]);
                        mYear3TV.setText(child.getYears()[2]);
                    }
                    else {
                        mYearsLL.setVisibility(View.GONE);
                    }

                    for(int i=0; i<reportDetails.size(); i++ ){//設定check result顯示的3欄內容
                        ReportDetail reportDetail = reportDetails.get(i);
                        // Detail index i fills year column i+1. The three branches differ only in
                        // their target views and their normal text colour: column 1 uses the
                        // parent text colour, while columns 2 and 3 use the child colour.
                        if(i==0){
                            if(reportDetail!=null){
                                // getExamineItem() must be non-null here because its unit is read
                                // without a check.
                                ExamineItem examineItem = reportDetail.getExamineItem();
                                if(examineItem.getUnit()!=null){
                                    // Example: value 5.2 with unit mmol/L shows as "5.2 mmol/L"; a
                                    // null unit shows the bare value.
                                    mYear1CheckResultTV.setText(reportDetail.getItemValue()+" "+examineItem.getUnit());
                                }
                                else {
                                    mYear1CheckResultTV.setText(reportDetail.getItemValue());
                                }

                                // The reference hint appears only when both the value and the
                                // reference exist, formatted as "(label refValue)" with the
                                // localized label; otherwise it is emptied so a reused row shows
                                // no earlier hint.
                                if(reportDetail.getItemValue()!=null && reportDetail.getRefValue()!=null){
                                    mYear1CheckResultRefTV.setText("("+mContext.getString(R.string.health_report_reference_value)+" "+reportDetail.getRefValue()+")");
                                }
                                else {
                                    mYear1CheckResultRefTV.setText("");
                                }

                                // A level that starts with the localized abnormal word colours the
                                // value in the alert colour; getItemLevel() must be non-null. One
                                // of the two colours is set on every bind so a reused row drops
                                // the colour it had before.
                                if(reportDetail.getItemLevel().startsWith(mContext.getString(R.string.health_report_abnormal))){
                                    mYear1CheckResultTV.setTextColor(ContextCompat.getColor(mContext, R.color.progressbar_behind));
                                }
                                else {
                                    mYear1CheckResultTV.setTextColor(ContextCompat.getColor(mContext, R.color.health_report_parent_text_color));
                                }
                            }
                            else {
                                // A null detail marks a year with no data: it shows a dash and an
                                // empty reference hint.
                                mYear1CheckResultTV.setText("-");
                                mYear1CheckResultRefTV.setText("");
                            }

                        }
                        else if(i==1){
                            if(reportDetail!=null){
                                ExamineItem examineItem = reportDetail.getExamineItem();

                                // The same unit formatting as column 1, applied to the second
                                // detail.
                                if(examineItem.getUnit()!=null){
                                    mYear2CheckResultTV.setText(reportDetail.getItemValue()+" "+examineItem.getUnit());
                                }
                                else {
                                    mYear2CheckResultTV.setText(reportDetail.getItemValue());
                                }

                                if(reportDetail.getItemValue()!=null && reportDetail.getRefValue()!=null){
                                    mYear2CheckResultRefTV.setText("("+mContext.getString(R.string.health_report_reference_value)+" "+reportDetail.getRefValue()+")");
                                }
                                else {
                                    mYear2CheckResultRefTV.setText("");
                                }

                                if(reportDetail.getItemLevel().startsWith(mContext.getString(R.string.health_report_abnormal))){
                                    mYear2CheckResultTV.setTextColor(ContextCompat.getColor(mContext, R.color.progressbar_behind));
                                }
                                else {
                                    // Columns 2 and 3 use the child text colour when the value is
                                    // normal.
                                    mYear2CheckResultTV.setTextColor(ContextCompat.getColor(mContext, R.color.health_report_chid_text_color));
                                }
                            }
                            else {
                                mYear2CheckResultTV.setText("-");
                                mYear2CheckResultRefTV.setText("");
                            }

                        }
                        else if(i==2){
                            // The third detail fills column 3; indexes 3 and above match no branch
                            // and are not shown.
                            if(reportDetail!=null){
                                ExamineItem examineItem = reportDetail.getExamineItem();
                                if(examineItem.getUnit()!=null){
                                    mYear3CheckResultTV.setText(reportDetail.getItemValue()+" "+examineItem.getUnit());
                                }
                                else {
                                    mYear3CheckResultTV.setText(reportDetail.getItemValue());
                                }

                                if(reportDetail.getItemValue()!=null && reportDetail.getRefValue()!=null){
                                    mYear3CheckResultRefTV.setText("("+mContext.getString(R.string.health_report_reference_value)+" "+reportDetail.getRefValue()+")");
                                }
                                else {
                                    mYear3CheckResultRefTV.setText("");
                                }

                                if(reportDetail.getItemLevel().startsWith(mContext.getString(R.string.health_report_abnormal))){
                                    mYear3CheckResultTV.setTextColor(ContextCompat.getColor(mContext, R.color.progressbar_behind));
                                }
                                else {
                                    mYear3CheckResultTV.setTextColor(ContextCompat.getColor(mContext, R.color.health_report_chid_text_color));
                                }
                            }
                            else {
                                mYear3CheckResultTV.setText("-");
                                mYear3CheckResultRefTV.setText("");
                            }
                        }

                    }
                }
            }
            else {//如果各項都沒有值的話
                if(isShowYears){//在各parent行下的第一個child中, 才顯示3年的TextView, 其后child中則隱藏
                    mYearsLL.setVisibility(View.VISIBLE);
                    mYear1TV.setText(child.getYears()[0]);
                    mYear2TV.setText(child.getYears()[1]);
                    mYear3TV.setText(child.getYears()[2]);
                }
                else {
                    mYearsLL.setVisibility(View.GONE);
                }
                // With no details, the item name and text result are hidden and all six value
                // views are emptied, so a first child shows only the year labels.
                mCheckItemTV.setVisibility(View.GONE);
                mCheckResultTV.setVisibility(View.GONE);
                mYear1CheckResultTV.setText("");
                mYear2CheckResultTV.setText("");
                mYear3CheckResultTV.setText("");
                mYear1CheckResultRefTV.setText("");
                mYear2CheckResultRefTV.setText("");
                mYear3CheckResultRefTV.setText("");
            }
        }
    }

    /* Parent的ViewHolder */
    static class ReportParentViewHoder extends ParentViewHolder{
        /**
         * Arrow angles in degrees: 0 while collapsed and 180 while expanded.
         */
        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;
        private Context mContext;
        /**
         * The model of the bound row; onExpansionToggled writes the new state back into it and
         * also uses mContext, so bind must have run before any toggle.
         */
        private ReportListParent mParent;
        private LinearLayout mMainLL;
        private LinearLayout mCategoryDescLL;
        private TextView mCategoryNoTV;
        private TextView mCategoryTV;
        private TextView mCategoryDescTV;
        private ImageView mExpandIV;

        public ReportParentViewHoder(@NonNull View itemView) {
            super(itemView);
            mMainLL = itemView.findViewById(R.id.ll_item_parent);
            mCategoryDescLL = itemView.findViewById(R.id.ll_category_desc);
            mCategoryNoTV = itemView.findViewById(R.id.tv_category_no);
            mCategoryTV = itemView.findViewById(R.id.tv_report_category);
            mCategoryDescTV = itemView.findViewById(R.id.tv_category_desc);
            mExpandIV = itemView.findViewById(R.id.iv_expand);
        }

        /**
         * Colours come from the model's expand flag, not from the holder, because a reused holder
         * may last have shown another category in a different state.
         */
        public void bind(Context context, ReportListParent parent) {
            mContext=context;
            mParent=parent;
            if(parent.isExpand()){
                mMainLL.setBackgroundColor(ContextCompat.getColor(mContext, R.color.health_report_parent_expand_bg));
                mCategoryTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            }else {
                mMainLL.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                mCategoryTV.setTextColor(ContextCompat.getColor(mContext, R.color.health_report_parent_text_color));
            }

            // Concatenating with "" turns the int into its decimal text, so 3 becomes "3".
            mCategoryNoTV.setText(parent.getItemNo()+"");
            // Item numbers 1 to 6 choose the category title; only category 1 shows its description
            // row, and categories 2 to 6 hide it.
            switch (parent.getItemNo()){
                case 1:
                    mCategoryTV.setText(context.getString(R.string.health_report_category1));
                    mCategoryDescTV.setText(context.getString(R.string.health_report_category1_1));
                    mCategoryDescLL.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mCategoryTV.setText(context.getString(R.string.health_report_category2));
                    mCategoryDescLL.setVisibility(View.GONE);
                    break;
                case 3:
                    mCategoryTV.setText(context.getString(R.string.health_report_category3));
                    mCategoryDescLL.setVisibility(View.GONE);
                    break;
                case 4:
                    mCategoryTV.setText(context.getString(R.string.health_report_category4));
                    mCategoryDescLL.setVisibility(View.GONE);
                    break;
                case 5:
                    mCategoryTV.setText(context.getString(R.string.health_report_category5));
                    mCategoryDescLL.setVisibility(View.GONE);
                    break;
                case 6:
                    mCategoryTV.setText(context.getString(R.string.health_report_category6));
                    mCategoryDescLL.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void setExpanded(boolean expanded) {
            // Sets the arrow angle straight away with no animation: 180 degrees when expanded and
            // 0 when collapsed.
            super.setExpanded(expanded);

            // View.setRotation exists only from API 11 on, hence the version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                if (expanded) {
                    mExpandIV.setRotation(ROTATED_POSITION);
                } else {
                    mExpandIV.setRotation(INITIAL_POSITION);
                }
            }
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            // The code treats expanded as the state before the toggle. True means the row is
            // collapsing, so it restores the white background and normal title colour and stores
            // false in the model; false means the row is expanding, and the reverse applies.
            super.onExpansionToggled(expanded);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                RotateAnimation rotateAnimation;
                if (expanded) {
                    // Turns from 180 to 0 degrees (ROTATED_POSITION+INITIAL_POSITION is 180 + 0 =
                    // 180), pivoting on the arrow's centre at half its width and height.
                    rotateAnimation = new RotateAnimation(ROTATED_POSITION+INITIAL_POSITION,
                            INITIAL_POSITION,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    mMainLL.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorWhite));
                    mCategoryTV.setTextColor(ContextCompat.getColor(mContext, R.color.health_report_parent_text_color));
                    mParent.setExpand(false);
                }
                else {
                    // Turns from -180 to 0 degrees, the opposite direction to the collapsing case,
                    // ending at the same rest angle.
                    rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                            INITIAL_POSITION,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                            RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    mMainLL.setBackgroundColor(ContextCompat.getColor(mContext, R.color.health_report_parent_expand_bg));
                    mCategoryTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    mParent.setExpand(true);
                }
                rotateAnimation.setDuration(200);
                // fillAfter keeps the end frame drawn after the 200 ms run, so the arrow does not
                // jump back to the start angle.
                rotateAnimation.setFillAfter(true);
                mExpandIV.startAnimation(rotateAnimation);
            }
        }
    }
}
