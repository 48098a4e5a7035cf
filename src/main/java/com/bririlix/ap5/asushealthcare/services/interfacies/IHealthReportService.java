/*
 * Declares the Retrofit GET that fetches one examine report for a customer, year and language.
 */
package com.bririlix.ap5.asushealthcare.services.interfacies;

import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.HealthReport.HealthReportData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

/**
 * Interface for  health  report
 */
public interface IHealthReportService {

    /**
     * The year is a String placed directly as a path segment, so callers format it themselves. The
     * token goes unchanged into the Authorization header.
     */
    @GET("/EHM/ExamineReport/{cusID}/{year}/{lang}")
    Call<ApiResult<HealthReportData>> getExamineReport(@Header("Authorization") String accessToken,
                                                       @Path("cusID") String cusID,
                                                       @Path("year") String year,
                                                       @Path("lang") String lang);
}
