/*
 * Retrofit interface for reading a customer's profile, related basic data and the localized enum
 * lists a profile form needs, and for saving a profile. The reads are independent GETs, and the
 * save posts the whole UserProfile as the body. Each call carries the Authorization header passed
 * in.
 */
package com.bririlix.ap5.asushealthcare.services.interfacies;

import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfileBaseEnumViewModel;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.RelativeBasicDataViewModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IUserProfileService {

    @GET("/UserProfile/UserProfile/{cusId}")
    Call<ApiResult<UserProfile>> getUserProfile(@Header("Authorization") String authorization,
                                                @Path("cusId") String cusId);

    /**
     * All three values are path segments in fixed order. None of them may be null, and each is
     * percent-encoded separately.
     */
    @GET("/UserProfile/RelativeBasicData/{cusId}/{ticket}/{lang}")
    Call<ApiResult<RelativeBasicDataViewModel>> getRelativeBasicData(@Header("Authorization") String authorization,
                                                                     @Path("cusId") String cusId,
                                                                     @Path("ticket") String ticket,
                                                                     @Path("lang") String lang);

    /**
     * Only the language is in the path, so this lookup does not depend on a customer.
     */
    @GET("/UserProfile/BaseEnumListForUserProfile/{lang}")
    Call<ApiResult<UserProfileBaseEnumViewModel>> getUserProfileBasicEnumList(@Header("Authorization") String authorization,
                                                                              @Path("lang") String lang);

    /**
     * Retrofit writes source, an int, as its decimal text in the path. The path parameters may
     * follow the body in the signature because Retrofit binds arguments by annotation, not by
     * position.
     */
    @POST("/UserProfile/UserProfileSetting/{lang}/{source}")
    Call<ApiResult> signUpUserProfile(@Header("Authorization") String authorization,
                                      @Body UserProfile userProfile,
                                      @Path("lang") String lang,
                                      @Path("source") int source);
}
