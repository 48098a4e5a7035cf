/*
 * Declares the callbacks that services report through: onSuccess gets the status code, headers and
 * a T or a List of T, and onFailure gets the error.
 */
package com.bririlix.ap5.asushealthcare.services;

import java.util.List;

import okhttp3.Headers;

public class BaseService {

    public interface ServiceCallBack<T> {
        void onSuccess(int statusCode, Headers headers, T result);

        void onFailure(Throwable error);
    }

    public interface ServiceCallBackList<T> {
        void onSuccess(int statusCode, Headers headers, List<T> result);

        void onFailure(Throwable error);
    }
}
