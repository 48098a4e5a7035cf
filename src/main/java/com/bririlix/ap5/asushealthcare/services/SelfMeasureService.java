/*
 * Uploads one self-measured health record through Retrofit. The constructor builds an OkHttp
 * client with 10-second connect, read and write timeouts, binds ISelfMeasureService to the base
 * URL from ServiceHelper.url, and reads the logged-in user's access token once.
 * callUploadHealthInfo sends that token with the parameters and reports the outcome to the
 * caller's ServiceCallBack.
 */
package com.bririlix.ap5.asushealthcare.services;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.SelfMeasure.AddHealthCareInfoParams;
import com.bririlix.ap5.asushealthcare.services.interfacies.ISelfMeasureService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 自動量測
 */
public  class  SelfMeasureService extends BaseService {
    private  Retrofit  mRetrofit;
    private  LoginData  mLoginData;
    private  Context  mContext;
    private  String  accessToken;
    /** 資料快取的小時數 */
    private   final double mDatakeepHour = 1;
    private  final int retryCount = 3;
    /** 逾時時間10秒 */
    private  final  int timeout = 10;


    /**
     *  ISelfMeasureService
     */
    public ISelfMeasureService  selfMeasureService;

    /**
     * 建構式
     *
     * @param context Context
     */
    public  SelfMeasureService(Context context){
        mContext = context;
        OkHttpClient okHttpClient  = new OkHttpClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();

        // ServiceHelper.url returns the system property healthcare.api.url when it is set,
        // otherwise the given host.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(ServiceHelper.url("https://api.service.example"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        selfMeasureService = mRetrofit.create(ISelfMeasureService.class);

        mLoginData = LoginData.getInstance(context);
        // The token is read once here, and every upload from this instance sends it, so a later
        // change to the stored token is seen only by a newly built service.
        accessToken = mLoginData.getLoginUserProfile().getAccessToken();
    }

    /**
     上傳量測結果
     */
    public  void  callUploadHealthInfo(AddHealthCareInfoParams healthCareInfoParams, ServiceCallBack serviceCallBack){
        Call<ApiResult> call =  selfMeasureService.uploadHealthInfo(accessToken, healthCareInfoParams);
        // The retry limit of 3 goes to enqueueWithRetry, which wraps this callback in a
        // RetryableCallback and forwards its success and failure results here.
        ServiceHelper.enqueueWithRetry(mContext, call, retryCount, new Callback<ApiResult>() {   //允许自动重试
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                // Only the HTTP code and headers reach the caller, and an empty string is passed
                // as the payload; the response body is never read here.
                serviceCallBack.onSuccess(response.code(), response.headers(), "");
            }
            @Override
            public void onFailure(Call<ApiResult> call, Throwable error) {
                serviceCallBack.onFailure(error);
            }
        });
    }
}
