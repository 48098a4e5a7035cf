/*
 * Wraps a Retrofit client for the measuring API: it uploads summaries and gateway raw data, and it
 * fetches per-device measuring summaries that it writes into local dashboard and has-data-date
 * tables before answering a ServiceCallBack. Every request goes through
 * ServiceHelper.enqueueWithRetry with the access token captured at construction. The Retrofit
 * callback does the parsing, the storage and the caller notification. Summary fetchers overwrite
 * the caller's DashboardPostParams interval with the returned day before storing. The TM10 and Mio
 * slice paths then use getTD8255Data, which may chain a second fetch through
 * callMeasuringSummaries for a blood-oxygen device before the caller hears back.
 */
package com.bririlix.ap5.asushealthcare.services;

import android.content.Context;
import android.util.Log;

import com.bririlix.ap5.asushealthcare.HasDataDateRecord;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.DashboardDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.HasDataRecordDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDailyInfoReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyTempRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.DashboardPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SummaryViewModel;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringHistoryData;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringSummaryGetData;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringSummaryParams;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringSummaryReturnData;
import com.bririlix.ap5.asushealthcare.services.interfacies.IMeasuringService;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The constructor reads the access token from the stored login profile, so an instance only has a
 * token if that profile exists when it is created.
 */
public class MeasuringService extends BaseService{
        /**
         * Handed to enqueueWithRetry, to the has-data DAO and to each DashboardService created
         * inside response callbacks.
         */
        private Context mContext;
        /**
         * Retrofit proxy for IMeasuringService; every public method builds its Call from it, so it
         * must be set for any request to go out.
         */
        private IMeasuringService mMeasuringService;
        /**
         * Day-only format that turns a parsed interval into the text written back to postParams
         * and into the has-data record's date text.
         */
        private SimpleDateFormat mDateFormat;
        /**
         * Date-and-time format used only for the update-time text of has-data records.
         */
        private SimpleDateFormat mDateFormat2;
        /**
         * Posts date-parse failures and failed API results, keyed by customer id.
         */
        private LogService mLogService;
        private LoginData mLoginData;
        private Retrofit mRetrofit;
        /**
         * Passed unchanged to enqueueWithRetry for every request in this class.
         */
        private final int retryCount = 3;
        /**
         * Seconds, applied to the connect, read and write timeouts of the HTTP client.
         */
        private final int timeout = 6;
        /**
         * Set once in the constructor and sent as the first argument of every API call; nothing in
         * this class refreshes it.
         */
        private String accessToken;
        /**
         * Reused by getTD8255Data to store the summary model; the other callbacks create a fresh
         * DashboardService per response instead.
         */
        private DashboardService mDashboardService;

        /**
         * Builds the HTTP client, the Retrofit proxy, the helper services and the formatters in
         * this order. An exception at any step is only logged, so the field being set and every
         * later field stay null.
         */
        public MeasuringService(Context context) {
            try {
                this.mContext = context;
                // Each phase of a request (connect, read, write) gets its own timeout of `timeout`
                // seconds.
                OkHttpClient okHttpClient = new OkHttpClient()
                        .newBuilder()
                        .connectTimeout(timeout, TimeUnit.SECONDS)
                        .readTimeout(timeout, TimeUnit.SECONDS)
                        .writeTimeout(timeout, TimeUnit.SECONDS)
                        .build();

                // The Gson converter maps JSON bodies onto ApiResult and its generic result data.
                mRetrofit = new Retrofit.Builder().baseUrl(ServiceHelper.url("https://healthcare-api.example"))
                        .client(okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
                mMeasuringService = mRetrofit.create(IMeasuringService.class);
                this.mDashboardService = new DashboardService(this.mContext);
                this.mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                this.mDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                this.mLogService = new LogService();
                this.mLoginData=LoginData.getInstance(context);
                // Throws if there is no login profile; the catch below then leaves accessToken
                // null.
                this.accessToken =mLoginData.getLoginUserProfile().getAccessToken();
            } catch (Exception e) {
                Log.i("Fiter", "test-measuring e"+e.toString());
            }
        }

    /**
     * Uploads summary parameters with the fixed "+08:00" offset string. onResponse reports
     * Constants.ApiStatusCode.Success whatever the HTTP status is, passing the raw body, which
     * Retrofit leaves null for non-2xx replies. Callers must therefore inspect the ApiResult
     * themselves. Only what enqueueWithRetry hands to onFailure reaches the caller as a failure.
     */
    public void syncMeasuringSummaries(List<MeasuringSummaryParams> measuringSummaryParamsList, final ServiceCallBack serviceCallBack) {
        Call<ApiResult> call = mMeasuringService.syncMeasuringSummaries(this.accessToken,"+08:00", measuringSummaryParamsList);
        ServiceHelper.enqueueWithRetry(this.mContext, call, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult responseData = response.body();
                serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, responseData);
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                serviceCallBack.onFailure(t);
            }
        });
    }

    /**
     * Uploads gateway raw history records. The callback contract is the same as
     * syncMeasuringSummaries: any HTTP status is reported as Success with the possibly null body.
     */
    public void syncMeasuringGatewayRawData(List<MeasuringHistoryData> mMeasuringHistoryData, final ServiceCallBack serviceCallBack) {
            // Logs the whole payload as JSON before the request is built.
            Log.i("Filter", "test-callMeasuringSummaries "+new Gson().toJson(mMeasuringHistoryData));
            new Gson().toJson(mMeasuringHistoryData);
            Call<ApiResult> call = mMeasuringService.syncMeasuringGatewayRawData(this.accessToken, mMeasuringHistoryData);
        ServiceHelper.enqueueWithRetry(this.mContext, call, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult responseData = response.body();
                serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, responseData);
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                serviceCallBack.onFailure(t);
            }
        });
    }
        /**
         * Fetches one device's summary, stores its JSON under BLOOD_OXYGEN_SUMMARY_INFO and passes
         * the MeasuringSummaryReturnData to the callback. getTD8255Data calls this method with an
         * empty interval to fetch the blood-oxygen device's latest day.
         */
        public void callMeasuringSummaries(DashboardPostParams postParams, String service, final ServiceCallBack serviceCallBack,DashboardDaoImpl dashboardDaoImpl) {
            try {
                Log.i("Fiter", "test-callMeasuringSummaries "+new Gson().toJson(postParams));
                mLoginData.getLoginUserProfile();
                Call<ApiResult<MeasuringSummaryReturnData>> call;
                // An empty interval selects the overload without an interval, so the server picks
                // the day. A null interval throws here; the outer catch only logs it, and the
                // callback is never called.
                if(postParams.getInterval().equals(""))
                    call = mMeasuringService.getMeasuringSummaries(this.accessToken,postParams.getCusId(), postParams.getDeviceId(), "+08:00");
                else
                    call = mMeasuringService.getMeasuringSummaries(this.accessToken,postParams.getCusId(), postParams.getDeviceId(), postParams.getInterval(),"+08:00");
                ServiceHelper.enqueueWithRetry(this.mContext, call, retryCount,new Callback<ApiResult<MeasuringSummaryReturnData>>()  {
                    @Override
                    public void onResponse(Call<ApiResult<MeasuringSummaryReturnData>> call, Response<ApiResult<MeasuringSummaryReturnData>> response) {
                        try {
                            Log.i("Fiter", "test-onResponse");
                            ApiResult<MeasuringSummaryReturnData> responseData = response.body();
                            Log.i("Fiter", "test-MeasuringServiceonResponse "+new Gson().toJson(responseData));
                            // Success needs three things: an HTTP code equal to the Success
                            // constant, a body, and non-null result data. Anything else is
                            // reported as onFailure(null).
                            if (response.code() == Constants.ApiStatusCode.Success && responseData != null && responseData.getResultData() != null) {
                                MeasuringSummaryReturnData measuringSummaryReturnData=responseData.getResultData();
                                // The server interval carries a time part. A value of the form
                                // yyyy-MM-ddTHH:mm:ss parses with this pattern, and mDateFormat
                                // then reduces it to its yyyy-MM-dd day text.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                                String formatterInterval = "";
                                HasDataRecordDaoImpl hasDataRecordDaoImpl = new HasDataRecordDaoImpl(MeasuringService.this.mContext);
                                HasDataDateRecord hasDataDateRecord = new HasDataDateRecord();
                                hasDataDateRecord.setCusId(postParams.getCusId());
                                hasDataDateRecord.setDeviceId(postParams.getDeviceId());
                                try {
                                    // If parsing fails, formatterInterval stays empty. The record
                                    // then gets no record date, and postParams keeps its own
                                    // interval.
                                    Date tempInterval = sdf.parse(measuringSummaryReturnData.getInterval());
                                    formatterInterval = MeasuringService.this.mDateFormat.format(tempInterval);
                                    hasDataDateRecord.setRecordDate(tempInterval);
                                    hasDataDateRecord.setRecordDateText(formatterInterval);
                                } catch (ParseException pe) {
                                    MeasuringService.this.mLogService.postErrorMessage(postParams.getCusId(), "DashboardService->callMeasuringSummaries(ParseDate)->Interval(" + postParams.getInterval() + ")", null, pe);
                                }
                                // The update time is always the current local time, whatever the
                                // parse result.
                                Calendar ca = Calendar.getInstance();
                                hasDataDateRecord.setUpdateDate(ca.getTime());
                                hasDataDateRecord.setUpdateDateText(MeasuringService.this.mDateFormat2.format(hasDataDateRecord.getUpdateDate()));
                                // The record is saved only when the caller asked with an empty
                                // interval, so the day came from the server. This test must run
                                // before postParams.setInterval below, which would make the
                                // interval non-empty.
                                if ("".equals(postParams.getInterval())
                                ) {
                                    try {
                                        // A DAO error is logged and swallowed, so dashboard
                                        // storage and the callback still go ahead.
                                        hasDataRecordDaoImpl.InsertOrUpdateHasDataDateRecord(hasDataDateRecord);
                                    }catch (Exception e){
                                        Log.i("Fiter", "test-callMeasuringSummaries "+e.toString());
                                        e.printStackTrace();
                                    }

                                }
                                // Overwrites the caller's interval with the returned day. The
                                // dashboard row below is stored under that day, and the caller's
                                // object keeps it afterwards.
                                if (!"".equals(formatterInterval)) {
                                    postParams.setInterval(formatterInterval);
                                }
                                String tempInfo = new Gson().toJson(measuringSummaryReturnData);
                                // Stores the full result JSON before notifying the caller, so the
                                // row exists by the time onSuccess runs.
                                new DashboardService(MeasuringService.this.mContext).insertToDashboardTable("BLOOD_OXYGEN_SUMMARY_INFO", tempInfo, postParams,dashboardDaoImpl);
                                serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                            } else {
                                serviceCallBack.onFailure(null);
                            }
                            // This check runs separately from the branch above. A null body is
                            // both reported as a failure and posted. A body whose result state is
                            // Fail is posted even when its result data was already delivered as
                            // success.
                            if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                                MeasuringService.this.mLogService.postErrorMessage(postParams.getCusId(), "MeasuringService->callMeasuringSummaries Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(postParams), null, null);
                            }
                        } catch (Exception ex) {
                            // Any exception from parsing, storage or the caller's own onSuccess
                            // ends in onFailure(ex). A throwing onSuccess can therefore be
                            // followed by onFailure.
                            Log.i("Fiter", "test-MeasuringServiceonResponse response ex"+ex.toString());
                            ex.printStackTrace();
                            serviceCallBack.onFailure(ex);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult<MeasuringSummaryReturnData>> call, Throwable t) {
                        // Logs the error and passes the Throwable on unchanged.
                        Log.e("Fiter", "test-onFailure "+t.toString());
                        serviceCallBack.onFailure(t);
                    }
                });

            } catch (Exception ex) {
                // Exceptions while building or enqueuing the call are only logged; the callback is
                // not invoked in that case.
                Log.i("Fiter", "test-ex "+ex.toString());
                Log.d("Exception", ComFun.getStackTrace(ex));
            }
        }
        /**
         * Same flow and storage key as callMeasuringSummaries, with two differences. It calls
         * getMeasuringOCareProSummaries without the offset argument. It takes the day from the
         * request interval rather than from the server's response.
         */
        public void callMeasuringOCareProSummaries(DashboardPostParams postParams, String service, final ServiceCallBack serviceCallBack,DashboardDaoImpl dashboardDaoImpl) {
            try {
                Log.i("Fiter", "test-callMeasuringSummaries "+new Gson().toJson(postParams));
                mLoginData.getLoginUserProfile();
                Call<ApiResult<MeasuringSummaryReturnData>> call;
                if(postParams.getInterval().equals(""))
                    call = mMeasuringService.getMeasuringOCareProSummaries(this.accessToken,postParams.getCusId(), postParams.getDeviceId(), postParams.getInterval());
                else
                    call = mMeasuringService.getMeasuringOCareProSummaries(this.accessToken,postParams.getCusId(), postParams.getDeviceId(), postParams.getInterval());
                ServiceHelper.enqueueWithRetry(this.mContext, call,  retryCount,new Callback<ApiResult<MeasuringSummaryReturnData>>() {
                    @Override
                    public void onResponse(Call<ApiResult<MeasuringSummaryReturnData>> call, Response<ApiResult<MeasuringSummaryReturnData>> response) {
                        try {
                            Log.i("Fiter", "test-onResponse");
                            ApiResult<MeasuringSummaryReturnData> responseData = response.body();
                            Log.i("Fiter", "test-MeasuringServiceonResponse "+new Gson().toJson(responseData));
                            if (response.code() == Constants.ApiStatusCode.Success && responseData != null && responseData.getResultData() != null) {
                                MeasuringSummaryReturnData measuringSummaryReturnData=responseData.getResultData();
                                // Parses the caller's interval as a plain yyyy-MM-dd day. An empty
                                // interval throws ParseException here, so formatterInterval stays
                                // empty and the has-data record below is saved without a record
                                // date.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                String formatterInterval = "";
                                HasDataRecordDaoImpl hasDataRecordDaoImpl = new HasDataRecordDaoImpl(MeasuringService.this.mContext);
                                HasDataDateRecord hasDataDateRecord = new HasDataDateRecord();
                                hasDataDateRecord.setCusId(postParams.getCusId());
                                hasDataDateRecord.setDeviceId(postParams.getDeviceId());
                                try {
                                    Date tempInterval = sdf.parse(postParams.getInterval());
                                    formatterInterval = MeasuringService.this.mDateFormat.format(tempInterval);
                                    hasDataDateRecord.setRecordDate(tempInterval);
                                    hasDataDateRecord.setRecordDateText(formatterInterval);
                                } catch (ParseException pe) {
                                    MeasuringService.this.mLogService.postErrorMessage(postParams.getCusId(), "DashboardService->callMeasuringSummaries(ParseDate)->Interval(" + postParams.getInterval() + ")", null, pe);
                                }
                                Calendar ca = Calendar.getInstance();
                                hasDataDateRecord.setUpdateDate(ca.getTime());
                                hasDataDateRecord.setUpdateDateText(MeasuringService.this.mDateFormat2.format(hasDataDateRecord.getUpdateDate()));
                                // Same empty-interval test as callMeasuringSummaries, and it
                                // likewise has to come before the setInterval call below.
                                if ("".equals(postParams.getInterval())
                                ) {
                                    try {
                                        hasDataRecordDaoImpl.InsertOrUpdateHasDataDateRecord(hasDataDateRecord);
                                    }catch (Exception e){
                                        Log.i("Fiter", "test-callMeasuringSummaries "+e.toString());
                                        e.printStackTrace();
                                    }
                                }
                                // When the request interval parsed, this writes the same day back
                                // in mDateFormat's form.
                                if (!"".equals(formatterInterval)) {
                                    postParams.setInterval(formatterInterval);
                                }
                                String tempInfo = new Gson().toJson(measuringSummaryReturnData);
                                // Stored under the same BLOOD_OXYGEN_SUMMARY_INFO key as
                                // callMeasuringSummaries, after the interval rewrite.
                                new DashboardService(MeasuringService.this.mContext).insertToDashboardTable("BLOOD_OXYGEN_SUMMARY_INFO", tempInfo, postParams,dashboardDaoImpl);
                                serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                            } else {
                                serviceCallBack.onFailure(null);
                            }
                            // Same separate failure posting as callMeasuringSummaries: a null body
                            // or a Fail result state.
                            if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                                MeasuringService.this.mLogService.postErrorMessage(postParams.getCusId(), "MeasuringService->callMeasuringSummaries Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(postParams), null, null);
                            }
                        } catch (Exception ex) {
                            Log.i("Fiter", "test-MeasuringServiceonResponse response ex"+ex.toString());
                            ex.printStackTrace();
                            serviceCallBack.onFailure(ex);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResult<MeasuringSummaryReturnData>> call, Throwable t) {
                        Log.e("Fiter", "test-onFailure "+t.toString());
                        serviceCallBack.onFailure(t);
                    }
                });

            } catch (Exception ex) {
                Log.i("Fiter", "test-ex "+ex.toString());
                Log.d("Exception", ComFun.getStackTrace(ex));
            }
        }

    /**
     * Copies the flat summary fields into a SummaryViewModel, with avgTemp taken from the TM10
     * average. The TD8255 fields stay unset here and are filled only by getTD8255Data.
     */
    private SummaryViewModel getSummaryVM(MeasuringSummaryReturnData measuringSummaryData) {
        SummaryViewModel summaryViewModel = new SummaryViewModel();
        summaryViewModel.setAvgTemp(measuringSummaryData.getTm10Avg());
        summaryViewModel.setInterval(measuringSummaryData.getInterval());
        summaryViewModel.setCusId(measuringSummaryData.getCusId());
        summaryViewModel.setWeight(measuringSummaryData.getWeight());
        summaryViewModel.setWeightInterval(measuringSummaryData.getWeightInterval());
        summaryViewModel.setWeightUnit(measuringSummaryData.getWeightUnit());
        summaryViewModel.setTemperature(measuringSummaryData.getTemperature());
        summaryViewModel.setTemperatureInterval(measuringSummaryData.getTemperatureInterval());
        summaryViewModel.setSystole(measuringSummaryData.getSystole());
        summaryViewModel.setDiastol(measuringSummaryData.getDiastol());
        summaryViewModel.setHeartRate(measuringSummaryData.getHeartRate());
        summaryViewModel.setBloodpressureInterval(measuringSummaryData.getBloodpressureInterval());
        summaryViewModel.setActTotalTime(measuringSummaryData.getActTotalTime());
        summaryViewModel.setActInterval(measuringSummaryData.getActInterval());
        return summaryViewModel;

    }
    /**
     * Builds the series model. Each TM10 slice yields two BabyTempRecords with the same interval:
     * the high value goes into tempSummaries and the low value into tempMinSummaries. Both lists
     * therefore have equal length and matching indexes; for example, three slices give three
     * entries in each. A null slice list gives two empty lists.
     */
    private BabyDailyInfoReturnData getBabyDailyInfo(MeasuringSummaryReturnData measuringSummaryData) {
        BabyDailyInfoReturnData babyDailyInfoData = new BabyDailyInfoReturnData();
        babyDailyInfoData.setAvgTemp(measuringSummaryData.getTm10Avg());
        babyDailyInfoData.setCusId(measuringSummaryData.getCusId());
        babyDailyInfoData.setDeviceId(measuringSummaryData.getDeviceId());
        babyDailyInfoData.setMaxTemp(measuringSummaryData.getTm10Max());
        babyDailyInfoData.setMinTemp(measuringSummaryData.getTm10Min());
        List<BabyTempRecord> tm10SliceSummaryData = new ArrayList<>();
        List<BabyTempRecord> babyTempRecordMinList = new ArrayList<>();
        if (measuringSummaryData.getTm10MeasuringSummaries() != null) {
            for (MeasuringSummaryGetData params : measuringSummaryData.getTm10MeasuringSummaries()) {
                BabyTempRecord babyTempRecord = new BabyTempRecord();
                BabyTempRecord babyTempRecordMin = new BabyTempRecord();
                babyTempRecord.setInterval(params.getInterval());
                // The slice's high value is carried in the record's avgTemp field; its low value
                // goes into the parallel min record.
                babyTempRecord.setAvgTemp(params.getHighValue());
                babyTempRecordMin.setInterval(params.getInterval());
                babyTempRecordMin.setAvgTemp(params.getLowValue());
                tm10SliceSummaryData.add(babyTempRecord);
                babyTempRecordMinList.add(babyTempRecordMin);
            }
        }
        babyDailyInfoData.setTempSummaries(tm10SliceSummaryData);
        babyDailyInfoData.setTempMinSummaries(babyTempRecordMinList);
        return babyDailyInfoData;
    }
    /**
     * Fetches a TM10 device summary and dispatches on service. BLOOD_OXYGEN_SUMMARY_INFO returns
     * the raw result without storing it. Any value starting with TM10_SUMMARY_INFO stores the
     * series and hands off to getTD8255Data, which sends the answer. Any other service value gets
     * no callback.
     */
    public void callTM10MeasuringSummaries(DashboardPostParams postParams, String service, final ServiceCallBack serviceCallBack,DashboardDaoImpl dashboardDaoImpl) {
        try {
            Log.i("Fiter", "test-callMeasuringSummaries TM10"+new Gson().toJson(postParams));
            mLoginData.getLoginUserProfile();
            // Always uses the overload that takes an interval and passes even an empty one
            // through.
            Call<ApiResult<MeasuringSummaryReturnData>> call = mMeasuringService.getMeasuringSummaries(this.accessToken, postParams.getCusId(), postParams.getDeviceId(), postParams.getInterval(),"+08:00");
            ServiceHelper.enqueueWithRetry(this.mContext, call,  retryCount,new Callback<ApiResult<MeasuringSummaryReturnData>>() {


                @Override
                public void onResponse(Call<ApiResult<MeasuringSummaryReturnData>> call, Response<ApiResult<MeasuringSummaryReturnData>> response) {
                    try {
                        ApiResult<MeasuringSummaryReturnData> responseData = response.body();
                        Log.i("Fiter", "test-MeasuringServiceonResponse TM10"+new Gson().toJson(responseData));
                        // Unlike callMeasuringSummaries, the HTTP code is not compared here; a
                        // body with result data counts as success.
                        if (responseData != null && responseData.getResultData() != null) {

                            MeasuringSummaryReturnData measuringSummaryReturnData=responseData.getResultData();

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                            String formatterInterval = "";
                            HasDataRecordDaoImpl hasDataRecordDaoImpl = new HasDataRecordDaoImpl(MeasuringService.this.mContext);
                            HasDataDateRecord hasDataDateRecord = new HasDataDateRecord();

                            hasDataDateRecord.setCusId(postParams.getCusId());
                            hasDataDateRecord.setDeviceId(postParams.getDeviceId());
                            try {
                                // Parses the server interval the same way as
                                // callMeasuringSummaries; a failure leaves formatterInterval
                                // empty.
                                Date tempInterval = sdf.parse(measuringSummaryReturnData.getInterval());
                                formatterInterval = MeasuringService.this.mDateFormat.format(tempInterval);
                                hasDataDateRecord.setRecordDate(tempInterval);
                                hasDataDateRecord.setRecordDateText(formatterInterval);

                            } catch (ParseException pe) {
                                MeasuringService.this.mLogService.postErrorMessage(postParams.getCusId(), "MeasuringService->callTM10MeasuringSummaries(ParseDate)->Interval(" + postParams.getInterval() + ")", null, pe);
                            }
                            Calendar ca = Calendar.getInstance();
                            hasDataDateRecord.setUpdateDate(ca.getTime());
                            hasDataDateRecord.setUpdateDateText(MeasuringService.this.mDateFormat2.format(hasDataDateRecord.getUpdateDate()));
                            // The has-data record is saved only for an empty request interval, and
                            // the test runs before the rewrite below.
                            if ("".equals(postParams.getInterval())
                            ) {
                                try {
                                    hasDataRecordDaoImpl.InsertOrUpdateHasDataDateRecord(hasDataDateRecord);
                                }catch (Exception e){
                                    Log.i("Fiter", "test-callMeasuringSummaries "+e.toString());
                                    e.printStackTrace();
                                }

                            }
                            if (!"".equals(formatterInterval)) {
                                postParams.setInterval(formatterInterval);
                            }
                            // By this point the interval has already been rewritten, so the TM10
                            // rows below are stored under the returned day.
                            if (service.equals("BLOOD_OXYGEN_SUMMARY_INFO")) {
                                serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                            } else if (service.startsWith("TM10_SUMMARY_INFO")) {
                                SummaryViewModel summaryViewModel = MeasuringService.this.getSummaryVM(measuringSummaryReturnData);
                                BabyDailyInfoReturnData babyDailyInfoReturnData = MeasuringService.this.getBabyDailyInfo(measuringSummaryReturnData);
                                String jsonbabyDailyInfo = new Gson().toJson(babyDailyInfoReturnData);
                                // The series is stored before the TD8255 step, so it is kept even
                                // if that second request later fails.
                                new DashboardService(MeasuringService.this.mContext).insertToDashboardTable("TM10_SUMMARY_INFO_GetSeries", jsonbabyDailyInfo, postParams ,dashboardDaoImpl );
                                // The callback is answered inside getTD8255Data, possibly only
                                // after a second network request.
                                getTD8255Data(summaryViewModel, service, postParams, babyDailyInfoReturnData,dashboardDaoImpl,serviceCallBack);

                            }
                        } else {
                            serviceCallBack.onFailure(null);
                        }
                        // Failure posting runs whatever the branch above did.
                        if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                            mLogService.postErrorMessage(postParams.getCusId(), "MeasuringService->callMeasuringHourSummaries Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(postParams), null, null);
                        }
                    } catch (Exception ex) {
                        // A null service string also ends here, because service.equals throws; the
                        // caller gets onFailure(ex).
                        Log.i("Fiter", "test-MeasuringServiceonResponse response ex"+ex.toString());
                        serviceCallBack.onFailure(ex);
                    }
                }

                @Override
                public void onFailure(Call<ApiResult<MeasuringSummaryReturnData>> call, Throwable t) {
                    serviceCallBack.onFailure(t);
                }
            });
        }
        catch (Exception ex) {
            Log.d("Exception", ComFun.getStackTrace(ex));
        }
    }

    /**
     * Completes a TM10 request. If postParams names a blood-oxygen device, it fetches that
     * device's summary and copies the TD8255 averages and interval into the summary model. It then
     * stores the summary as TM10_SUMMARY_INFO_GetSummary and answers the caller.
     * TM10_SUMMARY_INFO_GetSeries gets the series model, and TM10_SUMMARY_INFO_GetSummary gets the
     * summary model.
     */
    private void getTD8255Data(SummaryViewModel summaryViewModel, String service, DashboardPostParams postParams, BabyDailyInfoReturnData babyDailyInfoReturnData,DashboardDaoImpl dashboardDaoImpl,final ServiceCallBack serviceCallBack) {
        // A null or empty blood-oxygen device id skips the second request.
        if (postParams.getBloodOxygenDeviceId() != null && !postParams.getBloodOxygenDeviceId().toString().equals("")) {
            // Fresh params keep the nested call's interval rewrite away from the caller's
            // postParams. The empty interval makes callMeasuringSummaries take the server's day
            // and save a has-data record for the blood-oxygen device.
            DashboardPostParams td8255postPraram = new DashboardPostParams();
            td8255postPraram.setDeviceId(postParams.getBloodOxygenDeviceId());
            td8255postPraram.setInterval("");
            td8255postPraram.setCusId(postParams.getCusId());
            //get TD8255 data
            callMeasuringSummaries(td8255postPraram, "BLOOD_OXYGEN_SUMMARY_INFO", new ServiceCallBack() {
                @Override
                public void onSuccess(int statusCode, Headers headers, Object result) {
                    // If the code is not 200 or the result is null, nothing is stored and the
                    // caller receives no answer from this path.
                    if (statusCode == 200 && result != null) {
                        MeasuringSummaryReturnData measuringSummaryReturnData = (MeasuringSummaryReturnData) result;
                        if (measuringSummaryReturnData != null) {
                            summaryViewModel.setTd8255BloodOxygen(measuringSummaryReturnData.getTd8255BOAvg());
                            summaryViewModel.setTd8255HeartRate(measuringSummaryReturnData.getTd8255HRAvg());
                            summaryViewModel.setTd8255Interval(measuringSummaryReturnData.getInterval());
                        }
                        String jsonsummaryViewModel = new Gson().toJson(summaryViewModel);
                        // Stored under the original postParams, whose interval already holds the
                        // TM10 day.
                        MeasuringService.this.mDashboardService.insertToDashboardTable("TM10_SUMMARY_INFO_GetSummary", jsonsummaryViewModel, postParams,dashboardDaoImpl);
                        // Service values starting with TM10_SUMMARY_INFO but equal to neither name
                        // are stored and not answered.
                        if (service.equals("TM10_SUMMARY_INFO_GetSeries")) {
                            serviceCallBack.onSuccess(statusCode, headers, babyDailyInfoReturnData);
                        } else if (service.equals("TM10_SUMMARY_INFO_GetSummary")) {
                            serviceCallBack.onSuccess(statusCode, headers, summaryViewModel);
                        }
                    }

                }

                @Override
                public void onFailure(Throwable t) {
                    // A failed blood-oxygen fetch still stores the summary without TD8255 fields
                    // and reports Success with null headers, so the TM10 result reaches the
                    // caller.
                    String jsonsummaryViewModel = new Gson().toJson(summaryViewModel);
                    (MeasuringService.this.mDashboardService).insertToDashboardTable("TM10_SUMMARY_INFO_GetSummary", jsonsummaryViewModel, postParams,dashboardDaoImpl);
                    if (service.equals("TM10_SUMMARY_INFO_GetSeries")) {
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, babyDailyInfoReturnData);
                    } else if (service.equals("TM10_SUMMARY_INFO_GetSummary")) {
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, summaryViewModel);
                    }
                }
            },dashboardDaoImpl);
        } else {
            // Without a blood-oxygen device, the summary is stored and answered at once with null
            // headers.
            String jsonsummaryViewModel = new Gson().toJson(summaryViewModel);
            mDashboardService.insertToDashboardTable("TM10_SUMMARY_INFO_GetSummary", jsonsummaryViewModel, postParams,dashboardDaoImpl);
            if (service.equals("TM10_SUMMARY_INFO_GetSeries")) {
                serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, babyDailyInfoReturnData);
            } else if (service.equals("TM10_SUMMARY_INFO_GetSummary")) {
                serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, summaryViewModel);
            }
        }
    }
    /**
     * Same request, dispatch, storage and TD8255 chaining as callTM10MeasuringSummaries, used for
     * a Mio slice device; only the log text differs.
     */
    public void callMioSliceMeasuringSummaries(DashboardPostParams postParams, String service, final ServiceCallBack serviceCallBack,DashboardDaoImpl dashboardDaoImpl) {
        try {
            Log.i("Fiter", "test-callMeasuringSummaries Mio SLICE "+new Gson().toJson(postParams));
            mLoginData.getLoginUserProfile();
            Call<ApiResult<MeasuringSummaryReturnData>> call = mMeasuringService.getMeasuringSummaries(this.accessToken, postParams.getCusId(), postParams.getDeviceId(), postParams.getInterval(),"+08:00");
            ServiceHelper.enqueueWithRetry(this.mContext, call,  retryCount,new Callback<ApiResult<MeasuringSummaryReturnData>>() {


                @Override
                public void onResponse(Call<ApiResult<MeasuringSummaryReturnData>> call, Response<ApiResult<MeasuringSummaryReturnData>> response) {
                    try {
                        ApiResult<MeasuringSummaryReturnData> responseData = response.body();
                        Log.i("Fiter", "test-MeasuringServiceonResponse Mio SLICE "+new Gson().toJson(responseData));
                        // As in the TM10 path, success needs only a body with result data; the
                        // HTTP code is not checked.
                        if (responseData != null && responseData.getResultData() != null) {

                            MeasuringSummaryReturnData measuringSummaryReturnData=responseData.getResultData();

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                            String formatterInterval = "";
                            HasDataRecordDaoImpl hasDataRecordDaoImpl = new HasDataRecordDaoImpl(MeasuringService.this.mContext);
                            HasDataDateRecord hasDataDateRecord = new HasDataDateRecord();

                            hasDataDateRecord.setCusId(postParams.getCusId());
                            hasDataDateRecord.setDeviceId(postParams.getDeviceId());
                            try {
                                // Parses the server interval; on failure formatterInterval stays
                                // empty and postParams keeps its interval.
                                Date tempInterval = sdf.parse(measuringSummaryReturnData.getInterval());
                                formatterInterval = MeasuringService.this.mDateFormat.format(tempInterval);
                                hasDataDateRecord.setRecordDate(tempInterval);
                                hasDataDateRecord.setRecordDateText(formatterInterval);

                            } catch (ParseException pe) {
                                MeasuringService.this.mLogService.postErrorMessage(postParams.getCusId(), "MeasuringService->callTM10MeasuringSummaries(ParseDate)->Interval(" + postParams.getInterval() + ")", null, pe);
                            }
                            Calendar ca = Calendar.getInstance();
                            hasDataDateRecord.setUpdateDate(ca.getTime());
                            hasDataDateRecord.setUpdateDateText(MeasuringService.this.mDateFormat2.format(hasDataDateRecord.getUpdateDate()));
                            // The has-data record is saved only for an empty request interval,
                            // tested before the rewrite below.
                            if ("".equals(postParams.getInterval())
                            ) {
                                try {
                                    hasDataRecordDaoImpl.InsertOrUpdateHasDataDateRecord(hasDataDateRecord);
                                }catch (Exception e){
                                    Log.i("Fiter", "test-callMeasuringSummaries "+e.toString());

                                    e.printStackTrace();
                                }

                            }
                            if (!"".equals(formatterInterval)) {
                                postParams.setInterval(formatterInterval);
                            }
                            // Dispatches on service as in callTM10MeasuringSummaries; a value
                            // matching neither branch gets no callback.
                            if (service.equals("BLOOD_OXYGEN_SUMMARY_INFO")) {
                                serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                            } else if (service.startsWith("TM10_SUMMARY_INFO")) {
                                SummaryViewModel summaryViewModel = MeasuringService.this.getSummaryVM(measuringSummaryReturnData);
                                BabyDailyInfoReturnData babyDailyInfoReturnData = MeasuringService.this.getBabyDailyInfo(measuringSummaryReturnData);
                                String jsonbabyDailyInfo = new Gson().toJson(babyDailyInfoReturnData);
                                new DashboardService(MeasuringService.this.mContext).insertToDashboardTable("TM10_SUMMARY_INFO_GetSeries", jsonbabyDailyInfo, postParams ,dashboardDaoImpl );
                                // getTD8255Data answers the caller, after an optional blood-oxygen
                                // fetch.
                                getTD8255Data(summaryViewModel, service, postParams, babyDailyInfoReturnData,dashboardDaoImpl,serviceCallBack);

                            }
                        } else {
                            serviceCallBack.onFailure(null);
                        }
                        // Posted whatever happened above, for a null body or a Fail result state.
                        if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                            mLogService.postErrorMessage(postParams.getCusId(), "MeasuringService->callMeasuringHourSummaries Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(postParams), null, null);
                        }
                    } catch (Exception ex) {
                        Log.i("Fiter", "test-MeasuringServiceonResponse response ex"+ex.toString());
                        // Any exception in parsing, storage or dispatch is reported through
                        // onFailure(ex).
                        serviceCallBack.onFailure(ex);
                    }
                }

                @Override
                public void onFailure(Call<ApiResult<MeasuringSummaryReturnData>> call, Throwable t) {
                    serviceCallBack.onFailure(t);
                }
            });
        }
        catch (Exception ex) {
            Log.d("Exception", ComFun.getStackTrace(ex));
        }
    }

}
