/*
 * Registers users to programs, switches their enabled state and fetches a customer's program list
 * through Retrofit calls to IProgramService. The constructor builds an OkHttp client with 6-second
 * timeouts, a Gson-backed Retrofit instance on the ServiceHelper.url base and a LogService, and
 * captures the logged-in user's access token once. Each public method sends that token and
 * enqueues its call through ServiceHelper.enqueueWithRetry with a limit of 3. It hands the outcome
 * to the caller's ServiceCallBack first, then posts an error log through LogService when the call
 * failed or the server result is null or marked Fail.
 */
package com.bririlix.ap5.asushealthcare.services;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.Setting.Program;
import com.bririlix.ap5.asushealthcare.entities.Setting.RegisterProgram;
import com.bririlix.ap5.asushealthcare.services.interfacies.IProgramService;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 程式設定
 */
public class SettingProgramService extends BaseService {
    private  Retrofit mRetrofit;
    private  Context  mContext;
    public  IProgramService mProgramService;
    private String accessToken;
    /** 資料快取的小時數 */
    private   final double mDatakeepHour = 1;
    private  final int retryCount = 3;
    /** 逾時時間6秒 */
    private  final  int timeout = 6;
    private LogService mLogService;

    /**
     * 建構式
     *
     * @param context Context
     */
    public  SettingProgramService(Context context){


        OkHttpClient okHttpClient  = new OkHttpClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(ServiceHelper.url("https://api.service.example"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mProgramService = mRetrofit.create(IProgramService.class);
        mLogService = new LogService();
        mContext = context;

        LoginData loginData = LoginData.getInstance(context);
        // The token is read once at construction, and every request from this instance sends this
        // same value.
        accessToken = loginData.getLoginUserProfile().getAccessToken();
    }

    /**
     *註冊使用者到資料庫
     */
    public void registerUser(List<RegisterProgram> registerProgram, ServiceCallBack serviceCallBack){
        Call<ApiResult>  call = mProgramService.registerUser(accessToken, registerProgram);

        ServiceHelper.enqueueWithRetry(mContext, call, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                // Retrofit's body() is null for a non-2xx status. The null test below therefore
                // also logs those responses, while the caller still gets onSuccess with the code
                // and a null result.
                ApiResult result = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), result);
                if(result == null || result.getResultState() == Constants.ApiResultCode.Fail){
                    // The log holds the server result and the request list, both serialized with
                    // Gson, so a failing payload can be matched to its reply. The empty first
                    // argument is the slot where getUserPrograms passes the customer id.
                    mLogService.postErrorMessage("", "ProgramService->registerUser Fail:" + new Gson().toJson(result) + ", Params:" + new Gson().toJson(registerProgram), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable error) {
                serviceCallBack.onFailure(error);
                // On transport failures the log carries the serialized request, and the Throwable
                // goes in the last argument.
                mLogService.postErrorMessage("", "ProgramService->registerUser Fail->Params:" + new Gson().toJson(registerProgram) + ", Exception:", null, error);
            }
        });
    }

    /**
     *切換使用者啟用狀態
     */
    public void switchUsersEnable(List<RegisterProgram> registerPrograms, ServiceCallBack serviceCallBack){
        // The third argument is always false here. Otherwise the list, token and result handling
        // are the same as in registerUser.
        Call<ApiResult>  call = mProgramService.switchUsersEnable(accessToken, registerPrograms, false);

        ServiceHelper.enqueueWithRetry(mContext, call, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult result = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), result);
                if(result == null || result.getResultState() == Constants.ApiResultCode.Fail){
                    mLogService.postErrorMessage("", "ProgramService->registerUser Fail:" + new Gson().toJson(result) + ", Params:" + new Gson().toJson(registerPrograms), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable error) {
                serviceCallBack.onFailure(error);
                mLogService.postErrorMessage("", "ProgramService->registerUser Fail->Params:" + new Gson().toJson(registerPrograms) + ", Exception:", null, error);
            }
        });
    }

    /**
     * 取該id使用的program清單
     */
    public void getUserPrograms(String cusId, ServiceCallBack serviceCallBack) {
        Call<ApiResult<List<Program>>>  call = mProgramService.getUserPrograms(accessToken, cusId);

        ServiceHelper.enqueueWithRetry(mContext, call, retryCount, new Callback<ApiResult<List<Program>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<Program>>> call, Response<ApiResult<List<Program>>> response) {
                // The try covers reading the body, the caller's onSuccess and the log call. If any
                // of them throws, the catch calls onSuccess a second time with a null result and
                // logs the exception.
                try {
                    ApiResult<List<Program>> result = response.body();
                    serviceCallBack.onSuccess(response.code(), response.headers(), result);
                    if(result == null || result.getResultState() == Constants.ApiResultCode.Fail){
                        mLogService.postErrorMessage(cusId, "ProgramService->getUserPrograms Fail:" + new Gson().toJson(result), null, null);
                    }
                } catch (Exception ex) {
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(cusId, "ProgramService->getUserPrograms Fail:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<Program>>> call, Throwable error) {
                // Here the customer id fills the log's first argument, where the register calls
                // pass an empty string.
                serviceCallBack.onFailure(error);
                mLogService.postErrorMessage(cusId, "ProgramService->getUserPrograms Fail:", null, error);
            }
        });
    }
}
