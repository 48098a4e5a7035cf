package com.bririlix.ap5.asushealthcare.services.interfacies;

import com.bririlix.ap5.asushealthcare.entities.Account.AsusAccount;
import com.bririlix.ap5.asushealthcare.entities.Account.Country;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Interface for ASUS account
 */
public interface IAsusAccountService {
    /**
     * Get country list for user selection
     *
     * @param lang the specific language
     * @return country list
     */
    @GET("/Enums/Countries/{lang}")
    Call<ApiResult<List<Country>>> getCountryList(@Path("lang") String lang);

    /**
     * Create asus account
     *
     * @param asusAccount the account information
     * @return ApiResult
     */
    @POST("/Account/CreateAsusID")
    Call<ApiResult> createAsusID(@Body AsusAccount asusAccount);

    /**
     * User login
     *
     * @param asusAccount the account information
     * @return user profile
     */
    @POST("/Account/LogIn")
    Call<ApiResult<UserProfile>> login(@Body AsusAccount asusAccount);

    @GET("/Account/TokenTest")
    Call<ApiResult> tokenTest(@Header("Authorization") String accessToken);
}
