/*
 * Retrofit interface with one authorised POST that uploads a health-info record as the request
 * body. It returns an unsent Call whose ApiResult carries no typed payload.
 */
package com.bririlix.ap5.asushealthcare.services.interfacies;

import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.SelfMeasure.AddHealthCareInfoParams;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ISelfMeasureService {

    @POST("/HealthRoomAuto/UploadHealthInfo")
    Call<ApiResult> uploadHealthInfo(@Header("Authorization") String authorization,
                                     @Body AddHealthCareInfoParams addHealthCareInfoParams);
}
