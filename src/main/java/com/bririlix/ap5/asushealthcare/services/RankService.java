/*
 * Supplies three kinds of step ranking data for a customer, a rank, a reach-target summary and a
 * normal-curve summary, with a local database cache in front of a Retrofit API. Each public getter
 * looks up the cached Rank row for the customer and a service key. It then either parses the row's
 * JSON with Gson or calls its private fetcher. The fetcher retries the request, stores the result
 * as a JSON row stamped with the current time, and hands the result to the callback. In
 * non-real-time mode a row is reused until ComFun.isExpired reports it past 24 hours; in real-time
 * mode it is used only when offline. Failures are forwarded to the callback and reported through a
 * LogService.
 */
package com.bririlix.ap5.asushealthcare.services;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.Rank;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.RankDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.Rank.StepNormalCurveInfo;
import com.bririlix.ap5.asushealthcare.entities.Rank.StepRank;
import com.bririlix.ap5.asushealthcare.entities.Rank.StepReachTargetInfo;
import com.bririlix.ap5.asushealthcare.services.interfacies.IRankService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RankService extends BaseService{
    /**
     * Cache age limit in hours, passed to ComFun.isExpired with each row's update date in
     * non-real-time mode.
     */
    private final double mDatakeepHour = 24;
    private Retrofit mRetrofit;
    private IRankService mRankService;
    private Context mContext;
    /**
     * Read once in the constructor and sent with every API call made by this instance.
     */
    private String accessToken;
    private LogService mLogService;

    /**
     * Service keys: each names one cached row per customer and is used both to look the row up and
     * to tag the row written after a fetch, so the two uses must match for the cache to ever hit.
     */
    private final String STEP_RANK_INFO = "STEP_RANK_INFO";
    private final String STEP_REACH_TARGET_INFO = "STEP_REACH_TARGET_INFO";
    private final String STEP_NORMAL_CURVE_INFO = "STEP_NORMAL_CURVE_INFO";
    private final int retryCount = 3;
    private final int timeout = 6;
    /**
     * Requires a stored login with a profile, because the token is read from it without null
     * checks; the context is kept for the DAO, the network checks and the retry helper.
     */
    public RankService(Context context)
    {
        mContext = context;
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(ServiceHelper.url("https://api.service.example"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mRankService= mRetrofit.create(IRankService.class);
        // Shared logger for every failure path below.
        mLogService = new LogService();
        // 加上Access Token
        LoginData loginData = LoginData.getInstance(context);
        accessToken = loginData.getLoginUserProfile().getAccessToken();
    }

    /**
     * Real time: a cached row with the network off is served, and any other case calls the
     * service. Non-real time: the service is called when no row exists or when the row is expired
     * and the network is up, and the cache is served when the row is fresh or expired but offline.
     * For example, an expired row with no network is still returned.
     */
    public void getStepNormalCurveInfos(final String cusId, final ServiceCallBack serviceCallBack,  boolean isRealTime) {
        try {
            // A new DAO for each request; it is passed to the fetcher so the same instance writes
            // the fresh row.
            final RankDaoImpl mRankDaoImpl = new RankDaoImpl(mContext);
            final Rank stepNormalCurveRank = mRankDaoImpl.getRankInfoByService(cusId, STEP_NORMAL_CURVE_INFO);
            if (isRealTime)
            {
                // A missing row forces a network call even when offline, since there is nothing
                // cached to serve.
                if (stepNormalCurveRank == null || ComFun.isNetworkConnected(mContext)) {
                    // 一定要實時服務
                    callStepNormalCurveInfoService(cusId, serviceCallBack, mRankDaoImpl);
                }
                else
                {
                    // 沒網路先讀資料庫
                    String JsonData = stepNormalCurveRank.getJsonData();
                    Type type = new TypeToken<StepNormalCurveInfo>() {
                    }.getType();
                    StepNormalCurveInfo stepNormalCurveInfos = new Gson().fromJson(JsonData, type);
                    // Cached results are reported with the Success status code and null headers,
                    // since no HTTP response exists for them.
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, stepNormalCurveInfos);
                }
            }
            else {


                // Only a missing row goes straight to the service here; an existing row is judged
                // by its age first.
                if (stepNormalCurveRank == null ) {
                    callStepNormalCurveInfoService(cusId, serviceCallBack, mRankDaoImpl);
                } else if (ComFun.isExpired(stepNormalCurveRank.getUpdateDate(), mDatakeepHour)) {
                    if (ComFun.isNetworkConnected(mContext)) {
                        // 資料已過期再叫服務
                        callStepNormalCurveInfoService(cusId, serviceCallBack, mRankDaoImpl);
                    } else {
                        String JsonData = stepNormalCurveRank.getJsonData();
                        Type type = new TypeToken<StepNormalCurveInfo>() {
                        }.getType();
                        StepNormalCurveInfo stepNormalCurveInfos = new Gson().fromJson(JsonData, type);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, stepNormalCurveInfos);
                    }
                } else {
                    String JsonData = stepNormalCurveRank.getJsonData();
                    Type type = new TypeToken<StepNormalCurveInfo>() {
                    }.getType();
                    StepNormalCurveInfo stepNormalCurveInfos = new Gson().fromJson(JsonData, type);
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, stepNormalCurveInfos);
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception during lookup, parsing or the callback is reported to the caller as a
            // success with null data and then logged with the exception, so callers must treat
            // null data as no result.
            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
            mLogService.postErrorMessage(cusId,"RankService->getStepNormalCurveInfos Fail:", null, ex);
        }
    }

    /**
     * Only a body whose result state is not Fail is cached and passed on. A null body or a Fail
     * state gives a success callback with null data plus an error log. A thrown exception or a
     * transport failure goes to onFailure and is logged.
     */
    private void callStepNormalCurveInfoService(final String cusId, final ServiceCallBack serviceCallBack, final RankDaoImpl mRankDaoImpl) {
        Call<ApiResult<StepNormalCurveInfo>> call = mRankService.getStepNormalCurveInfo(accessToken,cusId);
        ServiceHelper.enqueueWithRetry(mContext, call, retryCount, new Callback<ApiResult<StepNormalCurveInfo>>() {
            @Override
            public void onResponse(Call<ApiResult<StepNormalCurveInfo>> call, Response<ApiResult<StepNormalCurveInfo>> response) {
                try {
                    ApiResult<StepNormalCurveInfo> responseData = response.body();
                    // A null body, which Retrofit gives for an unsuccessful HTTP status, falls
                    // into the else branch.
                    if (responseData!=null && responseData.getResultState() !=Constants.ApiResultCode.Fail) {
                        StepNormalCurveInfo tempListData = responseData.getResultData();
                        //寫入資料庫
                        Calendar calendar = Calendar.getInstance();
                        // Locale.US keeps the text timestamp independent of the device locale; the
                        // text and the Date come from the same instant.
                        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        Rank rank = new Rank();
                        rank.setCusId(cusId);
                        rank.setService(STEP_NORMAL_CURVE_INFO);
                        // resultData is serialized back to JSON, and the getters later parse this
                        // exact string, so the stored shape must match the TypeToken type they
                        // use.
                        rank.setJsonData(new Gson().toJson(tempListData));
                        rank.setUpdateDate(calendar.getTime());
                        rank.setUpdateDateText(timestampFormat.format(rank.getUpdateDate()));
                        // The row is written before the callback runs, so the caller gets its data
                        // only after the cache already holds it.
                        mRankDaoImpl.InsertOrUpdateRankInfo(rank);

                        serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                    }
                    else {
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    }

                    // Checked separately after the callback, so the log post goes out after the
                    // caller already has its result.
                    if (responseData == null || responseData.getResultState() ==Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(cusId,"RankService->callStepNormalCurveInfoService is null!", null, null);
                    }
                }
                catch (Exception ex)
                {
                    // Exceptions from the DAO write and from the caller's own onSuccess both land
                    // here, so onFailure can follow an onSuccess that was already made.
                    serviceCallBack.onFailure(ex);
                    mLogService.postErrorMessage(cusId,"RankService->callStepNormalCurveInfoService Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<StepNormalCurveInfo>> call, Throwable error) {
                // Transport failures reach the caller and the log with the same Throwable.
                serviceCallBack.onFailure(error);
                mLogService.postErrorMessage(cusId,"RankService->callStepNormalCurveInfoService Fail:", null, error);
            }
        });
    }

    /**
     * Same cache-or-fetch rules as getStepNormalCurveInfos, keyed by STEP_REACH_TARGET_INFO and
     * parsed as StepReachTargetInfo.
     */
    public void getStepReachTargetInfos(final String cusId, final ServiceCallBack serviceCallBack, boolean isRealTime) {
        try {
            final RankDaoImpl mRankDaoImpl = new RankDaoImpl(mContext);
            final Rank mStepReachTargetRank = mRankDaoImpl.getRankInfoByService(cusId, STEP_REACH_TARGET_INFO);


            if (isRealTime)
            {
                // With no cached row, the service is called even when there is no network.
                if (mStepReachTargetRank == null || ComFun.isNetworkConnected(mContext)) {
                    // 一定要實時服務
                    callStepReachTargetInfo(cusId, serviceCallBack, mRankDaoImpl);
                }
                else
                {
                    // 沒網路先讀資料庫
                    String JsonData = mStepReachTargetRank.getJsonData();
                    Type type = new TypeToken<StepReachTargetInfo>() {
                    }.getType();
                    StepReachTargetInfo StepReachTargetInfo = new Gson().fromJson(JsonData, type);
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, StepReachTargetInfo);
                }
            }
            else {


                // Non-real time: a missing row is fetched, and an existing row is checked against
                // mDatakeepHour.
                if (mStepReachTargetRank == null) {
                    callStepReachTargetInfo(cusId, serviceCallBack, mRankDaoImpl);
                } else if (ComFun.isExpired(mStepReachTargetRank.getUpdateDate(), mDatakeepHour)) {
                    if (ComFun.isNetworkConnected(mContext)) {
                        // 資料已過期再叫服務
                        callStepReachTargetInfo(cusId, serviceCallBack, mRankDaoImpl);
                    } else {
                        String JsonData = mStepReachTargetRank.getJsonData();
                        Type type = new TypeToken<StepReachTargetInfo>() {
                        }.getType();
                        StepReachTargetInfo StepReachTargetInfos = new Gson().fromJson(JsonData, type);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, StepReachTargetInfos);
                    }
                } else {
                    String JsonData = mStepReachTargetRank.getJsonData();
                    Type type = new TypeToken<StepReachTargetInfo>() {
                    }.getType();
                    StepReachTargetInfo StepReachTargetInfos = new Gson().fromJson(JsonData, type);
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, StepReachTargetInfos);
                }
            }
        }
        catch (Exception ex)
        {
            // Errors become a success callback with null data, matching the other getters.
            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
            mLogService.postErrorMessage(cusId,"RankService->getStepReachTargetInfos Fail:", null, ex);
        }
    }

    /**
     * Fetches, caches and delivers reach-target data the same way callStepNormalCurveInfoService
     * does, under the STEP_REACH_TARGET_INFO key.
     */
    private void callStepReachTargetInfo(final String cusId, final ServiceCallBack serviceCallBack, final RankDaoImpl mRankDaoImpl) {
        Call<ApiResult<StepReachTargetInfo>> call = mRankService.getStepReachTargetInfo(accessToken, cusId);
        ServiceHelper.enqueueWithRetry(mContext, call, retryCount, new Callback<ApiResult<StepReachTargetInfo>>() {
            @Override
            public void onResponse(Call<ApiResult<StepReachTargetInfo>> call, Response<ApiResult<StepReachTargetInfo>> response) {
                try {
                    ApiResult<StepReachTargetInfo> responseData = response.body();
                    // The not-Fail check decides both caching and delivery; a Fail result leaves
                    // any older cached row untouched.
                    if (responseData!=null && responseData.getResultState() !=Constants.ApiResultCode.Fail) {
                        StepReachTargetInfo tempListData = responseData.getResultData();
                        //寫入資料庫
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        Rank rank = new Rank();
                        rank.setCusId(cusId);
                        rank.setService(STEP_REACH_TARGET_INFO);
                        // The getter reparses this string as StepReachTargetInfo.
                        rank.setJsonData(new Gson().toJson(tempListData));
                        rank.setUpdateDate(calendar.getTime());
                        rank.setUpdateDateText(timestampFormat.format(rank.getUpdateDate()));
                        // The write happens before the callback, so a failing write sends the
                        // caller to onFailure instead.
                        mRankDaoImpl.InsertOrUpdateRankInfo(rank);

                        serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                    }
                    else {
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    }

                    if (responseData == null || responseData.getResultState() ==Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(cusId,"RankService->callStepNormalCurveInfoService is null!", null, null);
                    }
                }
                catch (Exception ex)
                {
                    serviceCallBack.onFailure(ex);
                    mLogService.postErrorMessage(cusId,"RankService->callStepNormalCurveInfoService Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<StepReachTargetInfo>> call, Throwable error) {
                serviceCallBack.onFailure(error);
                mLogService.postErrorMessage(cusId,"RankService->callStepNormalCurveInfoService Fail:", null, error);
            }
        });
    }

    /**
     * Same flow for the step rank itself, keyed by STEP_RANK_INFO and parsed as StepRank.
     */
    public void getStepRankInfos(final String cusId, final ServiceCallBack serviceCallBack, boolean isRealTime) {
        try {
            final RankDaoImpl mRankDaoImpl = new RankDaoImpl(mContext);
            final Rank mStepRank = mRankDaoImpl.getRankInfoByService(cusId, STEP_RANK_INFO);

            if (isRealTime)
            {
                // Real-time mode prefers the network whenever it is available and falls back to
                // the cache only offline.
                if (mStepRank == null || ComFun.isNetworkConnected(mContext)) {
                    // 一定要實時服務
                    callStepRank(cusId, serviceCallBack, mRankDaoImpl);
                }
                else
                {
                    // 沒網路先讀資料庫
                    String JsonData = mStepRank.getJsonData();
                    Type type = new TypeToken<StepRank>() {
                    }.getType();
                    StepRank stepRanks = new Gson().fromJson(JsonData, type);
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, stepRanks);
                }
            }
            else {

                // Without a cached row, a fetch is the only way to answer.
                if (mStepRank == null) {
                    callStepRank(cusId, serviceCallBack, mRankDaoImpl);
                } else if (ComFun.isExpired(mStepRank.getUpdateDate(), mDatakeepHour)) {
                    if (ComFun.isNetworkConnected(mContext)) {
                        // 資料已過期再叫服務
                        callStepRank(cusId, serviceCallBack, mRankDaoImpl);
                    } else {
                        String JsonData = mStepRank.getJsonData();
                        Type type = new TypeToken<StepRank>() {
                        }.getType();
                        StepRank stepRanks = new Gson().fromJson(JsonData, type);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, stepRanks);
                    }
                } else {
                    String JsonData = mStepRank.getJsonData();
                    Type type = new TypeToken<StepRank>() {
                    }.getType();
                    StepRank stepRanks = new Gson().fromJson(JsonData, type);
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, stepRanks);
                }
            }
        }
        catch (Exception ex)
        {
            // Lookup or parse errors are reported as a success with null data and then logged.
            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
            mLogService.postErrorMessage(cusId,"RankService->getStepRankInfos Fail:", null, ex);
        }
    }

    /**
     * Rank fetcher: on a usable body it caches the result under STEP_RANK_INFO and returns it, and
     * otherwise it reports null data or a failure.
     */
    private void callStepRank(final String cusId, final ServiceCallBack serviceCallBack, final RankDaoImpl mRankDaoImpl) {
        Call<ApiResult<StepRank>> call = mRankService.getStepRank(accessToken,cusId);
        ServiceHelper.enqueueWithRetry(mContext, call, retryCount, new Callback<ApiResult<StepRank>>() {
            @Override
            public void onResponse(Call<ApiResult<StepRank>> call, Response<ApiResult<StepRank>> response) {
                try {
                    ApiResult<StepRank> responseData = response.body();
                    // A null body or a Fail state skips caching, and the caller receives null
                    // data.
                    if (responseData!=null && responseData.getResultState() !=Constants.ApiResultCode.Fail) {
                        StepRank tempListData = responseData.getResultData();

                        //寫入資料庫
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        Rank rank = new Rank();
                        rank.setCusId(cusId);
                        rank.setService(STEP_RANK_INFO);
                        rank.setJsonData(new Gson().toJson(tempListData));
                        rank.setUpdateDate(calendar.getTime());
                        rank.setUpdateDateText(timestampFormat.format(rank.getUpdateDate()));

                        // Insert-or-update keeps a single row per customer and key, which the
                        // getter later reads back.
                        mRankDaoImpl.InsertOrUpdateRankInfo(rank);
                        serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                    }
                    else {
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    }
                    // The log post is made after the caller's callback has run.
                    if (responseData == null || responseData.getResultState() ==Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(cusId,"RankService->callStepRank is null!", null, null);
                    }
                }
                catch (Exception ex)
                {
                    // A DAO or callback exception is passed to the caller and also logged with its
                    // stack trace.
                    serviceCallBack.onFailure(ex);
                    mLogService.postErrorMessage(cusId,"RankService->callStepRank Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<StepRank>> call, Throwable error) {
                // Request failures are passed on unchanged and logged.
                serviceCallBack.onFailure(error);
                mLogService.postErrorMessage(cusId,"RankService->callStepRank Fail:", null, error);
            }
        });
    }
}
