/*
 * Wraps the account endpoints (token check, login, account creation, country list) of a Retrofit
 * client that each instance builds for itself, and turns each Retrofit response into a
 * ServiceCallBack call. Login, createAsusID and getCountryList go through
 * ServiceHelper.enqueueWithRetry with up to retryCount attempts, while tokenTest is sent once. All
 * results arrive asynchronously. On a bad status, a null body or a network error, these three
 * methods notify the caller first and then post an error report through LogService, with the
 * request parameters as JSON. Login also rewrites the returned access token into its Bearer form
 * before the caller sees it.
 */
package com.bririlix.ap5.asushealthcare.services;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.Account.AsusAccount;
import com.bririlix.ap5.asushealthcare.entities.Account.Country;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.services.interfacies.IAsusAccountService;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AsusAccountService extends BaseService {

    public IAsusAccountService mAsusAccountService;
    private Context mContext;
    private Retrofit mRetrofit;
    private SimpleDateFormat mDateFormat2;
    private LogService mLogService;

    /**
     * Passed to ServiceHelper.enqueueWithRetry as the retry limit for login, createAsusID and
     * getCountryList.
     */
    private final int retryCount = 3;
    /**
     * Seconds allowed for each of connect, read and write on this instance's OkHttpClient.
     */
    private final int timeout = 6;

    private String accessToken;


    public AsusAccountService(Context context) {
        // Each instance builds its own client and Retrofit, so these timeouts apply only to this
        // service object.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(ServiceHelper.url("https://healthcare-api.example"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mAsusAccountService = mRetrofit.create(IAsusAccountService.class);

        mContext = context;
        mDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        mLogService = new LogService();
        LoginData loginData = LoginData.getInstance(context);
        // Captured once at construction, and an empty string when no user profile is stored yet.
        accessToken = loginData.getLoginUserProfile() == null ? "" : loginData.getLoginUserProfile().getAccessToken();
    }

    /**
     * Adds the Bearer prefix to the raw token and sends it once, with no retry. The body, possibly
     * null, is passed on with the HTTP code whatever the status, and nothing is logged.
     */
    public void tokenTest(String token, final ServiceCallBack serviceCallBack) {
        token = "Bearer " + token;
        Call<ApiResult> call = mAsusAccountService.tokenTest(token);
        call.enqueue(new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {

                ApiResult apiResult = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable error) {
                serviceCallBack.onFailure(error);
            }
        });
    }

    public void login(final AsusAccount asusAccount, final ServiceCallBack serviceCallBack) {
        Call<ApiResult<UserProfile>> call = mAsusAccountService.login(asusAccount);
        ServiceHelper.enqueueWithRetry(mContext, call, retryCount, new Callback<ApiResult<UserProfile>>() {

            @Override
            public void onResponse(Call<ApiResult<UserProfile>> call, Response<ApiResult<UserProfile>> response) {
                ApiResult<UserProfile> apiResult = response.body();
                // Only when the status equals Constants.ApiStatusCode.Success and the body carries
                // a profile is the token rewritten, so for example abc becomes Bearer abc.
                if (response.code() == Constants.ApiStatusCode.Success && apiResult != null && apiResult.getResultData() != null) {
                    String tempToken = "Bearer " + apiResult.getResultData().getAccessToken();
                    apiResult.getResultData().setAccessToken(tempToken);
                }
                // The caller is notified before any logging, for every response, failures
                // included.
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                // A body with no profile or with a Fail result state is logged. The password is
                // blanked first so it stays out of the JSON, and unlike in
                // accountJsonWithoutPassword it is not restored, so the caller's AsusAccount keeps
                // an empty password.
                if (apiResult != null && (apiResult.getResultData() == null || apiResult.getResultState() == Constants.ApiResultCode.Fail)) {
                    asusAccount.setPassword("");
                    mLogService.postErrorMessage(asusAccount.getLogin(), "AsusAccountService->login Fail:" + new Gson().toJson(apiResult) + ", Params:" + new Gson().toJson(asusAccount), null, null);
                } else if (apiResult == null) {
                    asusAccount.setPassword("");
                    mLogService.postErrorMessage(asusAccount.getLogin(), "AsusAccountService->login Fail:response body is null, Params:" + new Gson().toJson(asusAccount), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<UserProfile>> call, Throwable error) {
                serviceCallBack.onFailure(error);
                // As in onResponse, the caller's account loses its password before the request is
                // serialized for the log.
                asusAccount.setPassword("");
                mLogService.postErrorMessage(asusAccount.getLogin(), "AsusAccountService->login Fail->Params:" + new Gson().toJson(asusAccount) + ", Exception:", null, error);
            }
        });
    }

    public void createAsusID(final AsusAccount asusAccount, final ServiceCallBack serviceCallBack) {
        Call<ApiResult> call = mAsusAccountService.createAsusID(asusAccount);
        ServiceHelper.enqueueWithRetry(mContext, call, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult apiResult = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                // A status other than Success, or a null body, is logged after the callback has
                // already run. Here the password is hidden only for the moment of serializing.
                if (response.code() != Constants.ApiStatusCode.Success || apiResult == null) {
                    mLogService.postErrorMessage(asusAccount.getLogin(), "AsusAccountService->createAsusID Fail:" + new Gson().toJson(apiResult) + ", Params:" + accountJsonWithoutPassword(asusAccount), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable error) {
                serviceCallBack.onFailure(error);
                mLogService.postErrorMessage(asusAccount.getLogin(), "AsusAccountService->createAsusID Fail->Params:" + accountJsonWithoutPassword(asusAccount) + ", Exception:", null, error);
            }
        });
    }

    // Serializes the account for logging with the password blanked, then restores it
    private static String accountJsonWithoutPassword(AsusAccount asusAccount) {
        String password = asusAccount.getPassword();
        asusAccount.setPassword("");
        String json = new Gson().toJson(asusAccount);
        asusAccount.setPassword(password);
        return json;
    }

    /**
     * lang is sent as given and is the only parameter in the log text. The log entry carries no
     * login name.
     */
    public void getCountryList(final String lang, final ServiceCallBack serviceCallBack) {
        Call<ApiResult<List<Country>>> call = mAsusAccountService.getCountryList(lang);

        ServiceHelper.enqueueWithRetry(mContext, call, retryCount, new Callback<ApiResult<List<Country>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<Country>>> call, Response<ApiResult<List<Country>>> response) {
                ApiResult<List<Country>> apiResult = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                if (response.code() != Constants.ApiStatusCode.Success || apiResult == null) {
                    mLogService.postErrorMessage(null, "AsusAccountService->getCountryList Fail:" + new Gson().toJson(apiResult) + ", Params: " + lang, null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<Country>>> call, Throwable error) {
                serviceCallBack.onFailure(error);
                mLogService.postErrorMessage(null, "AsusAccountService->getCountryList Fail->Params: " + lang + ", Exception:", null, error);
            }
        });
    }
}
