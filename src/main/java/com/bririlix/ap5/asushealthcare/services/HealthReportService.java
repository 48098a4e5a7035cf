/*
 * Provides a customer's list of health report years, served either from a local HealthReport table
 * or from the API. getHealthReportInfos looks up the stored row for the requested year, then picks
 * cache or network based on isRealTime, the row's age and connectivity. callHealthReportService
 * fetches the report and writes one row per report year through the HealthReportDaoImpl it is
 * given. It then passes the list of all report years to the caller. Both paths give the caller
 * that same all-years list, while the per-year report details live only in the stored JSON.
 */
package com.bririlix.ap5.asushealthcare.services;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.HealthReport;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.HealthReportDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.ExamineReportViewModel;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.HealthReportData;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.HealthReportYearRecord;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.Report;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.services.interfacies.IHealthReportService;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/***
 * Interface IHealthReportService Api
 */
public class HealthReportService extends BaseService {

    //region Parameters
    private final int retryCount = 3;
    private final int timeout = 6;
    /**
     * Cache lifetime in hours: 365 × 24 = 8760, about one year, checked with ComFun.isExpired.
     */
    private final double mDatakeepHour = 365 * 24;
    private IHealthReportService mHealthReportService;
    private Retrofit mRetrofit;
    private String accessToken;
    private Context mContext;
    private LogService mLogService;
    //endregion

    public HealthReportService(Context context) {
        mContext = context;
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(this.timeout, TimeUnit.SECONDS)
                .readTimeout(this.timeout, TimeUnit.SECONDS)
                .writeTimeout(this.timeout, TimeUnit.SECONDS)
                .build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(ServiceHelper.url("https://healthcare-api.example"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        this.mHealthReportService = mRetrofit.create(IHealthReportService.class);
        mLogService = new LogService();
        LoginData loginData = LoginData.getInstance(context);
        // The login profile must exist here, and the token is read only once, so later requests
        // reuse it.
        this.accessToken = loginData.getLoginUserProfile().getAccessToken();
    }

    //region Actions
    /**
     * @param cusId
     * @param year
     */
    public void getHealthReportInfos(final String cusId, final String year, final ServiceCallBack serviceCallBack, boolean isRealTime) {
        final String methodName = "HealthReportService->getHealthReportInfos";
        try {
            HealthReportDaoImpl healthReportDaoImpl = new HealthReportDaoImpl(mContext);
            // Integer.parseInt throws NumberFormatException for a non-numeric year, and the catch
            // below turns that into onSuccess with null.
            HealthReport healthReport = healthReportDaoImpl.getHealthCareReportByYear(cusId, Integer.parseInt(year));
            if (isRealTime) {
                // In real-time mode a connected network always wins. The stored row is used only
                // offline, with no age check.
                if (healthReport == null || ComFun.isNetworkConnected(mContext)) {
                    callHealthReportService(cusId, year, serviceCallBack, healthReportDaoImpl);
                } else {

                    String reportJson = healthReport.getJsonData();
                    HealthReportYearRecord healthReportYearRecord = new Gson().fromJson(reportJson, HealthReportYearRecord.class);
                    // Only the all-years list from the stored record reaches the caller, reported
                    // as Success with null headers.
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, healthReportYearRecord.getReportAllYears());
                }
            } else {

                // Not real-time: a missing row goes to the API, an expired row goes to the API
                // only when online, and a fresh row is served with no network call.
                if (healthReport == null) {
                    callHealthReportService(cusId, year, serviceCallBack, healthReportDaoImpl);
                } else if (ComFun.isExpired(healthReport.getUpdateDate(), this.mDatakeepHour)) {

                    if (ComFun.isNetworkConnected(mContext)) {
                        callHealthReportService(cusId, year, serviceCallBack, healthReportDaoImpl);
                    } else {
                        String reportJson = healthReport.getJsonData();
                        HealthReportYearRecord healthReportYearRecord = new Gson().fromJson(reportJson, HealthReportYearRecord.class);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, healthReportYearRecord.getReportAllYears());
                    }
                } else {
                    String reportJson = healthReport.getJsonData();
                    HealthReportYearRecord healthReportYearRecord = new Gson().fromJson(reportJson, HealthReportYearRecord.class);
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, healthReportYearRecord.getReportAllYears());
                }
            }
        } catch (Exception ex) {
            // Local errors, including unparsable stored JSON, are reported as Success with null
            // data rather than through onFailure.
            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);

            String errrorMessage = methodName + " Fail:";
            mLogService.postErrorMessage(cusId, errrorMessage, null, ex);
        }
    }

    /**
     * 呼叫 api 的服務
     *
     * @param cusId
     * @param year
     * @param serviceCallBack
     * @param healthReportDaoImpl
     */
    public void callHealthReportService(final String cusId, final String year, final ServiceCallBack serviceCallBack, final HealthReportDaoImpl healthReportDaoImpl) {
        // The requested year is sent as given, but the response can carry reports for several
        // years.
        Call<ApiResult<HealthReportData>> call = this.mHealthReportService.getExamineReport(this.accessToken, cusId, year, ComFun.getLanguage());
        ServiceHelper.enqueueWithRetry(mContext, call, this.retryCount, new Callback<ApiResult<HealthReportData>>() {
            @Override
            public void onResponse(Call<ApiResult<HealthReportData>> call, Response<ApiResult<HealthReportData>> response) {
                ApiResult<HealthReportData> result = response.body();
                ExamineReportViewModel examineReportViewModel = null;

                // Nothing is saved when the body or its data is null, and the caller then receives
                // null.
                if (result != null && result.getResultData() != null) {
                    HealthReportData healthReportData = result.getResultData();
                    examineReportViewModel = healthReportData.getExamineReportViewModel();
                    List<Report> reportList = examineReportViewModel.getReportList();

                    /////////////////////////////////////////
                    // 一次將所有年份的資料存到 HealthReport //
                    /////////////////////////////////////////
                    if (reportList != null) {
                        // Each Report becomes its own row keyed by cusId and that report's year. A
                        // response with reports for two years writes two rows, so a later request
                        // for either year can be found in the cache.
                        for (int i = 0; i < reportList.size(); i++) {
                            //Save to local sql-lite db
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                            Report report = reportList.get(i);

                            HealthReportYearRecord healthReportYearRecord = new HealthReportYearRecord();
                            healthReportYearRecord.setReport(report);
                            // Every row also carries the shared examine types and the all-years
                            // list, so any single stored row is enough to answer
                            // getHealthReportInfos.
                            healthReportYearRecord.setExamineTypeList(examineReportViewModel.getExamineTypeList());
                            healthReportYearRecord.setReportAllYears(examineReportViewModel.getReportYearsAll());

                            HealthReport healthReport = new HealthReport();
                            healthReport.setCusId(cusId);
                            healthReport.setYear(report.getReportYear());
                            healthReport.setJsonData(new Gson().toJson(healthReportYearRecord));
                            healthReport.setUpdateDate(calendar.getTime());
                            healthReport.setUpdateDateText(simpleDateFormat.format(healthReport.getUpdateDate()));

                            // Written through the DAO instance that getHealthReportInfos passed
                            // in.
                            healthReportDaoImpl.insertOrUpdateHealthCareReport(healthReport);
                        }
                    }
                }
                // The caller receives only the all-years list, or null when the body or data was
                // missing.
                serviceCallBack.onSuccess(response.code(), response.headers(),
                        examineReportViewModel == null ? null : examineReportViewModel.getReportYearsAll());
            }

            @Override
            public void onFailure(Call<ApiResult<HealthReportData>> call, Throwable t) {
                // Transport failures go straight to onFailure, and nothing is logged on this path.
                serviceCallBack.onFailure(t);
            }
        });
    }
    //endregion
}
