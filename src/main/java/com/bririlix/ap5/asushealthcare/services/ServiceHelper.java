package com.bririlix.ap5.asushealthcare.services;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public  class ServiceHelper {

    // Every service's base URL: the host the code gives, or the server that the system property
    // "healthcare.api.url" names (the backend stand-in of stubs/backend on this machine).
    public static String url(String host) {
        return System.getProperty("healthcare.api.url", host);
    }

    public static <T> void enqueueWithRetry(Context context, Call<T> call, final int retryCount, final Callback<T> callback){
        call.enqueue(new RetryableCallback<T>(call, retryCount,context) {
            @Override
            public void onSuccessRsp(Call<T> call, Response<T> rsp) {
                callback.onResponse(call, rsp);
            }
            @Override
            public void onFailureRsp(Call<T> call, Throwable t) {
                callback.onFailure(call, t);
            }
        });
    }


}
