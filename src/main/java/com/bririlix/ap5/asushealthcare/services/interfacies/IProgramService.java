/*
 * Retrofit interface for reading a customer's programs and for registering users in programs or
 * switching them on or off. Each method returns an unsent Call carrying the given Authorization
 * header.
 */
package com.bririlix.ap5.asushealthcare.services.interfacies;

import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Setting.Program;
import com.bririlix.ap5.asushealthcare.entities.Setting.RegisterProgram;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IProgramService {
    @GET("/Program/UserPrograms/{cusID}")
    Call<ApiResult<List<Program>>> getUserPrograms(@Header("Authorization") String authorization,
                                                   @Path("cusID") String cusID);

    @POST("/Program/RegisterUser")
    Call<ApiResult> registerUser(@Header("Authorization") String authorization,
                                 @Body List<RegisterProgram> registerProgram);

    /**
     * Retrofit's default conversion writes the boolean as the path text true or false. One
     * endpoint therefore serves both directions for the whole list posted in the body.
     */
    @POST("/Program/App/switchUsersEnable/{turnOn}")
    Call<ApiResult> switchUsersEnable(@Header("Authorization") String authorization,
                                      @Body List<RegisterProgram> registerProgram,
                                      @Path("turnOn") boolean turnOn);
}
