/*
 * Declares the measuring HTTP API for Retrofit: a Retrofit instance turns each method into a Call
 * that sends nothing until it is executed or enqueued, and each Call runs only once unless cloned.
 * Every request carries the Authorization header the caller passes in. The read methods come in
 * same-named pairs, where the second adds an interval path segment. The sync methods post lists of
 * client-side records as the request body.
 */
package com.bririlix.ap5.asushealthcare.services.interfacies;

import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringHistoryData;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringHourSummaryParams;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringHourSummaryReturnData;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringSummaryParams;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringSummaryReturnData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IMeasuringService {
    /**
     * The leading slash makes the path absolute, so Retrofit keeps only the scheme and host of the
     * base URL and drops any path it has. A null timezoneOffset removes the query parameter
     * entirely, while a null cusId or deviceId makes Retrofit reject the request, because path
     * values may not be null.
     */
    @GET("/Measuring/Summaries/{cusId}/{deviceId}")
    Call<ApiResult<MeasuringSummaryReturnData>> getMeasuringSummaries(@Header("Authorization") String authorization,
                                                                      @Path("cusId") String cusId,
                                                                      @Path("deviceId") String deviceId,
                                                                      @Query("timezoneOffset") String timezoneOffset);

    /**
     * Java picks this overload by the extra argument. interval fills its own path segment and is
     * percent-encoded like the ids, so a value containing a slash stays one segment.
     */
    @GET("/Measuring/Summaries/{cusId}/{deviceId}/{interval}")
    Call<ApiResult<MeasuringSummaryReturnData>> getMeasuringSummaries(@Header("Authorization") String authorization,
                                                                      @Path("cusId") String cusId,
                                                                      @Path("deviceId") String deviceId,
                                                                      @Path("interval") String interval,
                                                                      @Query("timezoneOffset") String timezoneOffset);

    /**
     * Works like the summary read above, but against the hour-summary route, and it returns the
     * hour-summary payload type.
     */
    @GET("/Measuring/HourSummaries/{cusId}/{deviceId}")
    Call<ApiResult<MeasuringHourSummaryReturnData>> getMeasuringHourSummaries(@Header("Authorization") String authorization,
                                                                              @Path("cusId") String cusId,
                                                                              @Path("deviceId") String deviceId,
                                                                              @Query("timezoneOffset") String timezoneOffset);

    /**
     * This is the interval overload of the hour-summary read. It follows the same null and
     * encoding rules as the summary pair.
     */
    @GET("/Measuring/HourSummaries/{cusId}/{deviceId}/{interval}")
    Call<ApiResult<MeasuringHourSummaryReturnData>> getMeasuringHourSummaries(@Header("Authorization") String authorization,
                                                                              @Path("cusId") String cusId,
                                                                          @Path("deviceId") String deviceId,
                                                                          @Path("interval") String interval,
                                                                          @Query("timezoneOffset") String timezoneOffset);

    /**
     * The Retrofit converter serializes the list as the request body. The response is a raw
     * ApiResult, so the caller gets no typed payload back.
     */
    @POST("/Measuring/Sync/Summaries")
    Call<ApiResult> syncMeasuringSummaries(@Header("Authorization") String authorization,
                                           @Query("timezoneOffset") String timezoneOffset,
                                           @Body List<MeasuringSummaryParams> measuringSummaryParams);

    /**
     * Hour-level counterpart of the summary sync above, with the same timezone query and the same
     * untyped result.
     */
    @POST("/Measuring/Sync/HourSummaries")
    Call<ApiResult> syncMeasuringHourSummaries(@Header("Authorization") String authorization,
                                               @Query("timezoneOffset") String timezoneOffset,
                                               @Body List<MeasuringHourSummaryParams> measuringHourSummaryParams);

    /**
     * Unlike the two other sync calls, this one sends no timezoneOffset query, so the posted
     * records go up without an offset parameter.
     */
    @POST("/Measuring/Sync/GatewayRawDatas")
    Call<ApiResult> syncMeasuringGatewayRawData(@Header("Authorization") String authorization,
                                                @Body List<MeasuringHistoryData> measuringHistoryDataList);

    /**
     * There is no timezone query here. The result reuses the summary return type, the same one the
     * summary reads use.
     */
    @GET("/Measuring/OCarePro/RawData/{cusId}/{deviceId}")
    Call<ApiResult<MeasuringSummaryReturnData>> getMeasuringOCareProSummaries(@Header("Authorization") String authorization,
                                                                              @Path("cusId") String cusId,
                                                                              @Path("deviceId") String deviceId);

    /**
     * This is the interval overload of the call above. It resolves through the same absolute path
     * rules.
     */
    @GET("/Measuring/OCarePro/RawData/{cusId}/{deviceId}/{interval}")
    Call<ApiResult<MeasuringSummaryReturnData>> getMeasuringOCareProSummaries(@Header("Authorization") String authorization,
                                                                          @Path("cusId") String cusId,
                                                                          @Path("deviceId") String deviceId,
                                                                          @Path("interval") String interval);
}
