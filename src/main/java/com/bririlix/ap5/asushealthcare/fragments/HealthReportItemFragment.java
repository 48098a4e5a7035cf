/*
 * Shows one year's health report beside up to two following years as a grouped list. onCreate
 * reads the year and full year list from the arguments; onCreateView picks the comparison years
 * and loads each from the local database through HealthReportDaoImpl. When a year is missing it
 * asks HealthReportService for it and reloads from the database in the callback.
 * setHealthReportInfo parses each year's JSON with Gson, merges items by type and item number
 * across the years, and builds the ReportListParent rows that HealthReportRecyclerAdapter
 * displays, whose state is saved and restored through the fragment's Bundle.
 */
package com.bririlix.ap5.asushealthcare.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bririlix.ap5.asushealthcare.HealthReport;
import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.daoImpl.HealthReportDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.ExamineItem;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.ExamineType;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.HealthReportYearRecord;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.Report;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.ReportDetail;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.ReportListChild;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.ReportListParent;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.recycleradapters.HealthReportRecyclerAdapter;
import com.bririlix.ap5.asushealthcare.services.BaseService;
import com.bririlix.ap5.asushealthcare.services.HealthReportService;
import com.bririlix.ap5.asushealthcare.services.LogService;
import com.google.gson.Gson;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeoutException;

import okhttp3.Headers;

public class HealthReportItemFragment extends Fragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String PARAM_YEAR = "YEAR";
    private static final String PARAM_ALL_YEAR = "ALL_YEAR";
    private String mYear;
    private String[] mAllYears;
    /**
     * Always three entries once set: this page's year, then up to two later years from mAllYears,
     * with "-" filling unused slots.
     */
    private String[] mYears;
    /**
     * Number of real years in mYears (1 to 3); placeholders always sit at the end, so indices
     * below mYearSize are real years.
     */
    private int mYearSize;
    private UserProfile mLoginUser;
    private LogService mLogService;
    /**
     * Whether onCreateView may render straight from the database; cleared when a service request
     * is started and set again when that request answers, whether it succeeds or fails.
     */
    private boolean createView = true;

    /**
     * Rows handed to the recycler adapter: one header row followed by one row per examine type.
     */
    private List<ReportListParent> mReportListParents = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private HealthReportRecyclerAdapter mHealthReportRecyclerAdapter;
    private ProgressBar mProgressBar;
    private CoordinatorLayout mMainCL;


    public HealthReportItemFragment() {
        // Required empty public constructor
    }

    public static HealthReportItemFragment newInstance(String year, String[] allYears) {
        HealthReportItemFragment fragment = new HealthReportItemFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_YEAR, year);
        // A null year list is allowed; a page built that way skips all loading in onCreateView.
        args.putStringArray(PARAM_ALL_YEAR, allYears);
        fragment.setArguments(args);


        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mYear = getArguments().getString(PARAM_YEAR);
            mAllYears = getArguments().getStringArray(PARAM_ALL_YEAR);
        }
        LoginData loginData = LoginData.getInstance(getContext());
        mLoginUser = loginData.getLoginUserProfile();

        mLogService = new LogService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health_report_item, container, false);

        try {
            mMainCL = (CoordinatorLayout) getActivity().findViewById(R.id.cl_main);
            mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            mProgressBar = (ProgressBar) view.findViewById(R.id.healthReport_item_progress);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter is created before any data arrives, so the save and restore handlers
            // have an adapter even when loading fails.
            mHealthReportRecyclerAdapter = new HealthReportRecyclerAdapter(getActivity(), mReportListParents);

            if (mAllYears != null) {
                // indexOf gives -1 when this year is absent, which makes the following years be
                // read from the start of the list.
                int yearIdx = Arrays.asList(mAllYears).indexOf(mYear);
                mYears = new String[]{mYear, "-", "-"};
                mYearSize = 1;
                // The count of years after this one picks the comparison years; with
                // [2017,2016,2015], 2017 gives [2017,2016,2015] size 3, 2016 gives [2016,2015,-]
                // size 2, and 2015 gives [2015,-,-] size 1.
                if (mAllYears.length - (yearIdx + 1) < 2) {
                    if (mAllYears.length - (yearIdx + 1) != 0) {
                        mYears[1] = mAllYears[(yearIdx + 1)];
                        mYearSize += 1;
                    }
                } else {
                    mYears[1] = mAllYears[(yearIdx + 1)];
                    mYears[2] = mAllYears[(yearIdx + 2)];
                    mYearSize += 2;
                }
                HealthReportDaoImpl healthReportDaoImpl = new HealthReportDaoImpl(getActivity());
                HealthReport[] healthReports = new HealthReport[mYears.length];
                for (int i = 0; i < mYears.length; i++) {
                    if (!"-".equals(mYears[i])) {
                        int year = 0;
                        try {
                            // A year that does not parse is logged and left at 0, so it is skipped
                            // below and its slot stays null.
                            year = Integer.parseInt(mYears[i]);
                        } catch (Exception ex) {
                            mLogService.postErrorMessage(MainActivity.nick_Name, "HealthReportItemFragment:", null, ex);
                        }

                        if (year != 0) {
                            //從DB取健檢資訊
                            healthReports[i] = healthReportDaoImpl.getHealthCareReportByYear(mLoginUser.getCusID(), year);
                            if (healthReports[i] == null) {
                                //沒有資料則，呼叫Service
                                HealthReportService healthReportService = new HealthReportService(getActivity());
                                // Only the first year missing from the database is requested; the
                                // break ends the loop so a single callback renders the page.
                                healthReportService.getHealthReportInfos(mLoginUser.getCusID(), mYears[i], new BaseService.ServiceCallBack() {
                                    @Override
                                    public void onSuccess(int statusCode, Headers headers, Object responseData) {
                                        HealthReportDaoImpl healthReportDaoImpl = new HealthReportDaoImpl(getActivity());
                                        // Shadows the outer array: the callback re-queries every
                                        // real year from the database instead of reading
                                        // responseData, including years found on the first pass.
                                        HealthReport[] healthReports = new HealthReport[mYears.length];
                                        for (int i = 0; i < mYears.length; i++) {
                                            if (!"-".equals(mYears[i])) {
                                                healthReports[i] = healthReportDaoImpl.getHealthCareReportByYear(mLoginUser.getCusID(), Integer.parseInt(mYears[i]));
                                            }
                                        }
                                        // Lets later view creations render directly from the
                                        // database again.
                                        createView = true;
                                        setHealthReportInfo(mYearSize, mYears, healthReports);
                                    }

                                    @Override
                                    public void onFailure(Throwable e) {
                                        mProgressBar.setVisibility(View.GONE);
                                        createView = true;
                                        try {
                                            throw e;
                                        } catch (TimeoutException | SocketTimeoutException es) {
                                            // On a timeout a Snackbar is shown;
                                            // setHealthReportInfo is not called, so the list stays
                                            // empty.
                                            if (isAdded())
                                                Snackbar.make(mMainCL, getString(R.string.SYS_NETWORK_TIMEOUT), Snackbar.LENGTH_SHORT).show();
                                        } catch (Throwable et) {
                                            mLogService.postErrorMessage(MainActivity.nick_Name, "HealthReportFragment:", null, et);
                                        }
                                    }
                                }, true);
                                createView = false;
                                break;
                            }
                        }
                    }
                }

                // Renders now only when no request was started; otherwise the success callback
                // renders.
                if (createView) {
                    //判斷是否資料已存入資料庫
                    setHealthReportInfo(mYearSize, mYears, healthReports);
                }
            }
        } catch (Exception ex) {
            // Any failure while setting up the view is logged and the bare layout is still
            // returned.
            mLogService.postErrorMessage(MainActivity.nick_Name, "HealthReportItemFragment:", null, ex);
        }
        return view;
    }

    /**
     * Builds the grouped rows from the first yearSize reports and shows them. healthReports[0]
     * decides the header and which types appear, while the other years only fill matching cells.
     * years serves both in the lookup keys and as each child's column list, so its entries must
     * line up index by index with healthReports.
     */
    public void setHealthReportInfo(int yearSize, String[] years, HealthReport[] healthReports) {
        //關閉loading
        mProgressBar.setVisibility(View.GONE);
        //<TypeNo, List<ItemNo>>
        LinkedHashMap<Integer, List<Integer>> typeItemSetLHM = new LinkedHashMap<>();
        //<TypeNo_ItemNo, ItemDesc>
        LinkedHashMap<String, String> itemNameLHM = new LinkedHashMap<>();
        //<year_typeNo_itemNo, ReportDetail>
        LinkedHashMap<String, ReportDetail> yearReportDetail = new LinkedHashMap<>();

        //整理成需要的資料格式
        for (int i = 0; i < yearSize; i++) {
            // Null entries (years without data) are skipped, so a missing year simply adds no
            // cells.
            if (healthReports[i] != null) {
                HealthReportYearRecord healthReportYearRecord = new Gson().fromJson(healthReports[i].getJsonData(), HealthReportYearRecord.class);
                Report report = healthReportYearRecord.getReport();
                List<ReportDetail> reportDetailList = report.getReportDetailList();
                //依ITem來產生，資料結構
                for (int j = 0; j < reportDetailList.size(); j++) {
                    ReportDetail reportDetail = reportDetailList.get(j);
                    ExamineItem examineItem = reportDetail.getExamineItem();
                    //      typeNo ItemNo
                    //      1      1
                    //      1      6
                    //      2      0
                    if (!typeItemSetLHM.containsKey(examineItem.getTypeNo())) {
                        List<Integer> itemNoList = new ArrayList<>();
                        if (!itemNoList.contains(examineItem.getItemNo())) {
                            itemNoList.add(examineItem.getItemNo());
                        }
                        typeItemSetLHM.put(examineItem.getTypeNo(), itemNoList);
                    } else {
                        List<Integer> itemNoListTemp = typeItemSetLHM.get(examineItem.getTypeNo());
                        if (!itemNoListTemp.contains(examineItem.getItemNo())) {
                            itemNoListTemp.add(examineItem.getItemNo());
                            Collections.sort(itemNoListTemp);
                        }
                    }
                    //<key,itemDesc>
                    //      typeNo ItemNo
                    //      1      1 血紅素
                    //      1      6 尿液色澤
                    //      2      0 糞便隱血
                    if (!itemNameLHM.containsKey(examineItem.getTypeNo() + "_" + examineItem.getItemNo())) {
                        itemNameLHM.put(examineItem.getTypeNo() + "_" + examineItem.getItemNo(), examineItem.getItemDesc());
                    }
                    //<key,ReportDetail>(key,ExamItem>
                    //
                    //      年_typeNo ItemNo
                    //      2017_1      1 血紅素.....
                    //      2015_1      1 血紅素.....
                    //      2017_1      6 尿液色澤.....
                    //      2015_1      6 尿液色澤.....
                    //      2017_2      0 糞便隱血
                    //      2015_2      0 糞便隱血
                    yearReportDetail.put(years[i] + "_" + examineItem.getTypeNo() + "_" + examineItem.getItemNo(), reportDetail);
                }
            }
        }

        // Only this page's year defines the layout; if its report is null no rows are added, but
        // the adapter is still attached.
        HealthReport healthReport = healthReports[0];

        try {
            mReportListParents.clear();
            if (healthReport != null) {
                HealthReportYearRecord healthReportYearRecord = new Gson().fromJson(healthReport.getJsonData(), HealthReportYearRecord.class);
                Report report = healthReportYearRecord.getReport();

                ReportListParent reportListParent = new ReportListParent();
                // The first row carries only the report head and an empty child list.
                reportListParent.setReportHead(report.getReportHead());

                reportListParent.setReportListChilds(new ArrayList<ReportListChild>());

                mReportListParents.add(reportListParent);

                List<ExamineType> examineTypeList = healthReportYearRecord.getExamineTypeList();
                // One row per examine type of this page's year, in that list's order; items whose
                // type appears only in other years are not shown.
                for (int i = 0; i < examineTypeList.size(); i++) {
                    ExamineType examineType = examineTypeList.get(i);
                    ReportListParent reportListParenttemp = new ReportListParent();
                    reportListParenttemp.setReportHead(report.getReportHead());
                    reportListParenttemp.setItemNo(examineType.getTypeNo());

                    List<Integer> itemNoList = typeItemSetLHM.get(examineType.getTypeNo());
                    List<ReportListChild> reportListChildren = new ArrayList<>();
                    if (itemNoList != null) {
                        //組合ReportListChild
                        for (int j = 0; j < itemNoList.size(); j++) {
                            ReportListChild reportListChild = new ReportListChild();
                            reportListChild.setItemName(itemNameLHM.get(examineType.getTypeNo() + "_" + String.valueOf(itemNoList.get(j))));

                            reportListChild.setYears(years);

                            List<ReportDetail> reportDetails = new ArrayList<>();
                            for (int l = 0; l < years.length; l++) {
                                String year = years[l];
                                // One entry per element of years, including "-" slots and years
                                // lacking the item, which are added as null, so each child has
                                // years.length entries aligned with its year labels.
                                ReportDetail reportDetail = yearReportDetail.get(year + "_" + examineType.getTypeNo() + "_" + itemNoList.get(j));
                                reportDetails.add(reportDetail);
                            }
                            reportListChild.setReportDetailList(reportDetails);
                            reportListChildren.add(reportListChild);
                        }
                    } else {
                        // A type with no items in any year still gets one child with no name and
                        // an empty detail list.
                        ReportListChild reportListChild = new ReportListChild();
                        reportListChild.setYears(years);

                        List<ReportDetail> reportDetails = new ArrayList<>();
                        reportListChild.setReportDetailList(reportDetails);

                        reportListChildren.add(reportListChild);
                    }
                    reportListParenttemp.setReportListChilds(reportListChildren);

                    mReportListParents.add(reportListParenttemp);
                }
            }

            // A new adapter over the same row list replaces the one made in onCreateView.
            mHealthReportRecyclerAdapter = new HealthReportRecyclerAdapter(getActivity(), mReportListParents);
            mRecyclerView.setAdapter(mHealthReportRecyclerAdapter);

        } catch (Exception ex) {
            mLogService.postErrorMessage(MainActivity.nick_Name, "HealthReportItemFragment:", null, ex);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Relies on the adapter created in onCreateView to write its own state into the Bundle.
        mHealthReportRecyclerAdapter.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Hands the restored Bundle to the adapter created in onCreateView, which runs before this
        // callback.
        mHealthReportRecyclerAdapter.onRestoreInstanceState(savedInstanceState);

    }
}
