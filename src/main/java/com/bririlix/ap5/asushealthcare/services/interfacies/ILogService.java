package com.bririlix.ap5.asushealthcare.services.interfacies;

import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.LogPayload;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Interface for log
 */
public  interface ILogService {
    /**
     * post error message
     *
     * @param accessToken          login user's access token
     * @param logPayload           the log msg params
     */
    @POST("/Log/ErrorMessage")
    Call<ApiResult<String>> postErrorMessage(@Header("Authorization") String accessToken, @Body LogPayload logPayload);

}
