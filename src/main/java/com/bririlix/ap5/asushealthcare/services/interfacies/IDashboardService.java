/*
 * Declares the Retrofit endpoints for dashboard data: statistic and hourly summaries, activity,
 * sleep, baby summaries and diaries, and chart reads and record uploads for blood pressure,
 * temperature, weight and workouts. Each method returns an unexecuted Call that a service
 * enqueues. Every method passes the access token unchanged as the Authorization header and places
 * ids and the interval value into path segments. Because every route begins with a slash, Retrofit
 * resolves it from the root of the base URL and drops any path the base URL carries. Each @Path
 * name must match its placeholder exactly, including case, as in cusID versus cusId.
 */
package com.bririlix.ap5.asushealthcare.services.interfacies;

import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.ActivityReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.AddBloodPressurePostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.AddTemperaturePostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.AddWeightPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.AddWorkoutPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDailyInfoReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryRecordPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyLatestDiariesReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabySummaryReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BloodRetData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BloodReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SleepReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.StatisticSummary;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SummaryReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.TemperatureRetData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.TemperatureReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WeightRetData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WeightReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WorkoutRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WorkoutRetData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface for dashboard
 */
public interface IDashboardService {
    /**
     * Get summary data of the specific date range
     *
     * @param accessToken    login user's access token
     * @param cusID          customer id
     * @param deviceID       device id
     * @param scope          date range
     * @return summary data
     */
    @GET("/DailyInfo/StatisticSummary/{cusID}/{deviceID}/{interval}")
    Call<ApiResult<StatisticSummary>> getStatisticSummaryInfo(@Header("Authorization") String accessToken,
                                                              @Path("cusID") String cusID,
                                                              @Path("deviceID") String deviceID,
                                                              @Path("interval") String scope);

    /**
     * This route has the same shape as getStatisticSummaryInfo but sits under SliceDailyInfo with
     * lower-case cusId and deviceId placeholders. The Java parameter is named scope, but it fills
     * the {interval} segment.
     */
    @GET("/SliceDailyInfo/StatisticSummary/{cusId}/{deviceId}/{interval}")
    Call<ApiResult<StatisticSummary>> getMioSliceStatisticSummaryInfo(@Header("Authorization") String accessToken,
                                                              @Path("cusId") String cusId,
                                                              @Path("deviceId") String deviceId,
                                                              @Path("interval") String scope);

    /**
     * This overload has no interval segment. Retrofit picks the route by the overload that is
     * called, so the three-argument form requests
     * /SliceDailyInfo/StatisticSummary/{cusId}/{deviceId} only.
     */
    @GET("/SliceDailyInfo/StatisticSummary/{cusId}/{deviceId}")
    Call<ApiResult<StatisticSummary>> getMioSliceStatisticSummaryInfo(@Header("Authorization") String accessToken,
                                                              @Path("cusId") String cusId,
                                                              @Path("deviceId") String deviceId);
    /**
     * For cusId c1, babyCusId b1, deviceId d1, scope s1 and timezoneOffset 480, the request is GET
     * /BabyDailyInfo/StatisticSummary/c1/b1/d1/s1?timezoneOffset=480. Retrofit omits a null query
     * value but throws on a null path value.
     */
    @GET("/BabyDailyInfo/StatisticSummary/{cusId}/{babyCusId}/{deviceId}/{interval}")
    Call<ApiResult<BabySummaryReturnData>> getBabyStatisticSummaryInfo(@Header("Authorization") String accessToken,
                                                                       @Path("cusId") String cusId,
                                                                       @Path("babyCusId") String babyCusId,
                                                                       @Path("deviceId") String deviceId,
                                                                       @Path("interval") String scope,
                                                                       @Query("timezoneOffset") String timezoneOffset);
    /**
     * Get hour summary data
     *
     * @param accessToken    login user's access token
     * @param cusID          customer id
     * @param deviceID       device id
     * @param scope          date range
     * @return hour summary data
     */
    @GET("/DailyInfo/HourSummary/{cusID}/{deviceID}/{interval}")
    Call<ApiResult<SummaryReturnData>> getDailyInfoSummary(@Header("Authorization") String accessToken,
                                                           @Path("cusID") String cusID,
                                                           @Path("deviceID") String deviceID,
                                                           @Path("interval") String scope);

    /**
     * Get daily activity data
     *
     * @param accessToken    login user's access token
     * @param cusID          customer id
     * @param deviceID       device id
     * @param scope          date range
     * @return daily activity data
     */
    @GET("/DailyInfo/Activity/{cusID}/{deviceID}/{interval}")
    Call<ApiResult<ActivityReturnData>> getDailyInfoActivity(@Header("Authorization") String accessToken,
                                                             @Path("cusID") String cusID,
                                                             @Path("deviceID") String deviceID,
                                                             @Path("interval") String scope);

    /**
     * Get sleep data
     *
     * @param accessToken    login user's access token
     * @param cusID          customer id
     * @param deviceID       device id
     * @param scope          date range
     * @return sleep data
     */
    @GET("/DailyInfo/Sleep/{cusID}/{deviceID}/{interval}")
    Call<ApiResult<SleepReturnData>> getDailyInfoSleep(@Header("Authorization") String accessToken,
                                                       @Path("cusID") String cusID,
                                                       @Path("deviceID") String deviceID,
                                                       @Path("interval") String scope);

    /**
     * Get blood chart data of the specific date range
     *
     * @param accessToken    login user's access token
     * @param cusID          customer id
     * @param scope          date range
     * @return blood chart data
     */
    @GET("/Blood/ChartData/{cusID}/{interval}")
    Call<ApiResult<BloodReturnData>> getBloodChartData(@Header("Authorization") String accessToken,
                                                     @Path("cusID") String cusID,
                                                     @Path("interval") String scope);
    /**
     * Get temperature chart data of the specific date range
     *
     * @param accessToken    login user's access token
     * @param cusID          customer id
     * @param scope          date range
     * @return temperature chart data
     */
    @GET("/Temperature/ChartData/{cusID}/{interval}")
    Call<ApiResult<TemperatureReturnData>> getTemperatureChartData(@Header("Authorization") String accessToken,
                                                                   @Path("cusID") String cusID,
                                                                   @Path("interval") String scope);
    /**
     * Add self measure record
     *
     * @param accessToken    login user's access token
     * @param addBloodPressurePostParams          blood self measure data
     * @return ApiResult
     */
    @POST("/Blood/BloodPressureRecord")
    Call<ApiResult<BloodRetData>> alterBloodPressureRecord(@Header("Authorization") String accessToken, @Body AddBloodPressurePostParams addBloodPressurePostParams);

    /**
     * The Retrofit converter that creates this interface serializes the weight record as the JSON
     * body. The reply carries WeightRetData inside ApiResult.
     */
    @POST("/Weight/WeightRecord")
    Call<ApiResult<WeightRetData>> alterWeightRecord(@Header("Authorization") String accessToken, @Body AddWeightPostParams addWeightPostParams);

    /**
     * Weight chart data is keyed only by customer and interval, with no device id, like the blood
     * and temperature chart routes.
     */
    @GET("/Weight/ChartData/{cusID}/{interval}")
    Call<ApiResult<WeightReturnData>> getWeightChartData(@Header("Authorization") String accessToken,
                                                         @Path("cusID") String cusID,
                                                         @Path("interval") String scope);

    /**
     * A manual workout upload. The path carries no customer id, so only the token header and the
     * JSON body are sent.
     */
    @POST("/Workout/ManualRecord")
    Call<ApiResult<WorkoutRetData>> alterWorkoutManualRecord(@Header("Authorization") String accessToken, @Body AddWorkoutPostParams addWorkoutPostParams);

    /**
     * The data is deserialized as a List of WorkoutRecord, so the reply must hold a JSON array in
     * that place.
     */
    @GET("/Workout/ManualData/{cusID}/{interval}")
    Call<ApiResult<List<WorkoutRecord>>> getWorkoutManualData(@Header("Authorization") String accessToken,
                                                              @Path("cusID") String cusID,
                                                              @Path("interval") String scope);

    /**
     * Follows the same pattern as the blood pressure and weight uploads: a token header plus a
     * JSON body, with the reply typed as TemperatureRetData.
     */
    @POST("/Temperature/TemperatureRecord")
    Call<ApiResult<TemperatureRetData>> alterTemperatureRecord(@Header("Authorization") String accessToken,
                                                               @Body AddTemperaturePostParams addTemperaturePostParams);

    /**
     * The path segments are customer, device and interval, and timezoneOffset goes in the query
     * string. Retrofit URL-encodes each path value, so a slash inside an id becomes %2F rather
     * than a new segment.
     */
    @GET("/BabyDailyInfo/HourSummary/{cusId}/{deviceId}/{interval}")
    Call<ApiResult<BabyDailyInfoReturnData>> getBabyDailyInfo(@Header("Authorization") String accessToken,
                                                               @Path("cusId") String cusId,
                                                               @Path("deviceId") String deviceId,
                                                               @Path("interval") String interval,
                                                               @Query("timezoneOffset") String timezoneOffset);

    /**
     * Takes the same parameters and returns the same type as getBabyDailyInfo but uses the
     * BTHourSummary route, so callers choose between the two only by method.
     */
    @GET("/BabyDailyInfo/BTHourSummary/{cusId}/{deviceId}/{interval}")
    Call<ApiResult<BabyDailyInfoReturnData>> getBTHourSummary(@Header("Authorization") String accessToken,
                                                                @Path("cusId") String cusId,
                                                                @Path("deviceId") String deviceId,
                                                                @Path("interval") String interval,
                                                                @Query("timezoneOffset") String timezoneOffset);

    /**
     * Declared with a raw ApiResult, so the converter receives no payload type. Callers can rely
     * only on what ApiResult itself declares.
     */
    @POST("/BabyDiary/BabyDiaryRecord")
    Call<ApiResult> alterBabyDiaryRecord(@Header("Authorization") String accessToken,
                                                    @Body BabyDiaryRecordPostParams babyDiaryRecordPostParams);

    @DELETE("/BabyDiary/BabyDiaryRecord/{BDRD_ID}")
    Call<ApiResult> deleteBabyDiaryRecord(@Header("Authorization") String accessToken,
                                                          @Path("BDRD_ID") String bdrd_ID);

    /**
     * Uses the same record-id placeholder as deleteBabyDiaryRecord on a separate route, so
     * removing the photo is a separate request from deleting the record.
     */
    @DELETE("/BabyDiary/RemoveBabyDiaryPhoto/{BDRD_ID}")
    Call<ApiResult> removeBabyDiaryPhoto(@Header("Authorization") String accessToken,
                                                          @Path("BDRD_ID") String bdrd_ID);

    /**
     * The baby's id is its own segment after cusID, the interval fills the last segment, and the
     * reply is read as a JSON list of diary records.
     */
    @GET("/BabyDiary/BabyDiaryList/{cusID}/{baby_cusID}/{interval}")
    Call<ApiResult<List<BabyDiaryRecord>>> getBabyDiaryList(@Header("Authorization") String accessToken,
                                                            @Path("cusID") String cusID,
                                                            @Path("baby_cusID") String baby_cusID,
                                                            @Path("interval") String scope);

    /**
     * Adds a diaryCategory segment between the baby id and the interval. That value is URL-encoded
     * and otherwise inserted as given.
     */
    @GET("/BabyDiary/SpecificDiaries/{cusID}/{baby_cusID}/{diaryCategory}/{interval}")
    Call<ApiResult<List<BabyDiaryRecord>>> getBabySpecificDiaries(@Header("Authorization") String accessToken,
                                                                  @Path("cusID") String cusID,
                                                                  @Path("baby_cusID") String baby_cusID,
                                                                  @Path("diaryCategory") String diaryCategory,
                                                                  @Path("interval") String scope);

    /**
     * The only diary read without an interval segment. Its reply type,
     * BabyLatestDiariesReturnData, differs from the lists returned by the other diary reads.
     */
    @GET("/BabyDiary/LatestDiaries/{cusID}/{baby_cusID}")
    Call<ApiResult<BabyLatestDiariesReturnData>> getBabyLatestDiaries(@Header("Authorization") String accessToken,
                                                             @Path("cusID") String cusID,
                                                             @Path("baby_cusID") String baby_cusID);
}
