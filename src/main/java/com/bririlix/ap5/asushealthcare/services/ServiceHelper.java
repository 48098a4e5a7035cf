package com.bririlix.ap5.asushealthcare.services;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public  class ServiceHelper {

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
