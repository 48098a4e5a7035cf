/*
 * Reports errors two ways: it sends a fatal exception hit to Google Analytics through a tracker
 * built in the constructor, and it posts an error log entry to a logging API through Retrofit with
 * retries. The constructor also reads the logged-in user's access token, and postErrorMessage
 * needs that token for the API post. Errors raised while no user profile is loaded therefore reach
 * only the analytics tracker. Other services, such as RankService, create an instance and call
 * postErrorMessage, optionally passing a callback for the API result.
 */
package com.bririlix.ap5.asushealthcare.services;

import com.bririlix.ap5.asushealthcare.R;
import com.bririlix.ap5.asushealthcare.activities.HealthCareApplication;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.LogPayload;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.SlackPayload;
import com.bririlix.ap5.asushealthcare.services.interfacies.ILogService;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LogService extends BaseService {
    private Retrofit mRetrofit;
    public  ILogService mLogService;
    private Tracker mTracker;
    /**
     * Read once at construction and stays null when no login profile exists, which turns off the
     * API post for this instance's lifetime.
     */
    private String accessToken;
    /**
     * Number of attempts handed to ServiceHelper.enqueueWithRetry for the log post.
     */
    private final int retryCount = 3;
    /**
     * Seconds applied to each of the connect, read and write timeouts.
     */
    private final int timeout = 6;
    public LogService() {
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

        mLogService = mRetrofit.create(ILogService.class);
        // 加上Access Token
        LoginData loginData = LoginData.getInstance(HealthCareApplication.getAppContext());
        // Both checks guard the chain; without a stored login or profile the token stays null and
        // postErrorMessage skips the network call.
        if (loginData != null && loginData.getLoginUserProfile()!=null) {
            accessToken = loginData.getLoginUserProfile().getAccessToken();
        }



        try {

            // Tracker creation is wrapped so a failure leaves mTracker null instead of aborting
            // construction; a later send on the null tracker then throws inside postErrorMessage's
            // own try blocks and is caught there.
            mTracker = GoogleAnalytics.getInstance(HealthCareApplication.getAppContext()).newTracker(R.xml.global_tracker);
        }
        catch(Exception ex){
            ex.getStackTrace();
        }

    }

    /**
     * userName labels the chat notification and serviceMessage prefixes the text; serviceCallBack
     * may be null and is invoked only when the API call is actually made.
     */
    public void postErrorMessage(String userName, String serviceMessage, final ServiceCallBack serviceCallBack, Throwable e) {
        // Post Google Analytic
        String postMessage;
        // With an exception, the analytics description uses only e.getMessage(), while the API
        // message carries the full stack trace; for example serviceMessage "X Fail:" with message
        // "boom" gives the description "X Fail:boom".
        if (e!=null) {
            postMessage = serviceMessage + ComFun.getStackTrace(e);
            try {
                // Build and send exception.
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(serviceMessage + e.getMessage()).setFatal(true).build());
            } catch (Exception ex) {
                postMessage = serviceMessage + ComFun.getStackTrace(e);
            }
        }else{
            postMessage = serviceMessage;
            try {
                // Build and send exception.
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(postMessage).setFatal(true).build());
            } catch (Exception ex) {
                postMessage = serviceMessage;
            }
        }

        // Post API
        LogPayload payload = new LogPayload();
        // The level is fixed to Error, and the same text goes into both the log entry and its
        // nested chat payload.
        payload.setLevel("Error");
        payload.setMessage(postMessage);


        SlackPayload slackPayload  = new SlackPayload();
        slackPayload.setUserName(userName);
        slackPayload.setMessage(postMessage);
        slackPayload.setChannel("#hc_android");
        slackPayload.setIconEmoji(":warning:");
        payload.setSlackPayload(slackPayload);

        // Without a token nothing is posted and the callback is never called.
        if (accessToken != null) {
            Call<ApiResult<String>> call = mLogService.postErrorMessage(accessToken, payload);
            ServiceHelper.enqueueWithRetry(HealthCareApplication.getAppContext(), call, retryCount, new Callback<ApiResult<String>>() {
                @Override
                public void onResponse(Call<ApiResult<String>> call, Response<ApiResult<String>> response) {
                    // body() is null for an unsuccessful HTTP status and is passed through as is,
                    // together with the code and headers.
                    ApiResult<String> responseData = response.body();
                    if (serviceCallBack!=null) {
                        serviceCallBack.onSuccess(response.code(), response.headers(), responseData);
                    }

                }

                @Override
                public void onFailure(Call<ApiResult<String>> call, Throwable error) {
                    if (serviceCallBack!=null) {
                        serviceCallBack.onFailure(error);
                    }
                }
            });
        }
    }

}
