/*
 * Retries failed Retrofit calls by enqueueing a clone of the first call with this same callback,
 * so the retried counter carries across attempts. Any HTTP response, error status included, goes
 * straight to onSuccessRsp.
 */
package com.bririlix.ap5.asushealthcare.services;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that sends a failed call again, up to retryCount times, before it reports
 * the failure.
 */
public abstract class RetryableCallback<T> implements Callback<T> {

    private final Call<T> call;
    private final int retryCount;
    private int retried = 0;

    public RetryableCallback(Call<T> call, int retryCount, Context context) {
        this.call = call;
        this.retryCount = retryCount;
    }

    public abstract void onSuccessRsp(Call<T> call, Response<T> rsp);

    public abstract void onFailureRsp(Call<T> call, Throwable t);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        onSuccessRsp(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // Post-increment: with retryCount 3, failures one to three re-send and the fourth is
        // reported, four attempts in all.
        if (retried++ < retryCount) {
            // A Retrofit Call runs only once, so each retry enqueues a fresh clone of it.
            this.call.clone().enqueue(this);
        } else {
            onFailureRsp(call, t);
        }
    }
}
