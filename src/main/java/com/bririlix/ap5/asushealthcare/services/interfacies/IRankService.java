/*
 * Retrofit interface with three authorised GET calls, each keyed only by the customer id in the
 * path. Each one returns a different step-ranking payload inside ApiResult, and they share no
 * state, so callers may run them in any order.
 */
package com.bririlix.ap5.asushealthcare.services.interfacies;

import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Rank.StepNormalCurveInfo;
import com.bririlix.ap5.asushealthcare.entities.Rank.StepRank;
import com.bririlix.ap5.asushealthcare.entities.Rank.StepReachTargetInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface IRankService {
    /**
     * A null cusId makes Retrofit reject the request, since path values may not be null.
     */
    @GET("/Rank/StepRank/{cusId}")
    Call<ApiResult<StepRank>> getStepRank(@Header("Authorization") String authorization,
                                          @Path("cusId") String cusId);

    @GET("/Rank/StepNormalCurveInfo/{cusId}")
    Call<ApiResult<StepNormalCurveInfo>> getStepNormalCurveInfo(@Header("Authorization") String authorization,
                                                                @Path("cusId") String cusId);

    @GET("/Rank/StepReachTargetInfo/{cusId}")
    Call<ApiResult<StepReachTargetInfo>> getStepReachTargetInfo(@Header("Authorization") String authorization,
                                                                @Path("cusId") String cusId);
}
