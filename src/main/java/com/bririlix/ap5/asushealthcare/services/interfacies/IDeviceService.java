package com.bririlix.ap5.asushealthcare.services.interfacies;

import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Device.DeleteDeviceParams;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceInfo;
import com.bririlix.ap5.asushealthcare.entities.Device.UpdateDeviceUserParams;
import com.bririlix.ap5.asushealthcare.entities.Device.UploadDeviceParams;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Interface for device
 */
public interface IDeviceService {
    /**
     * Get all device info
     *
     * @param accessToken login user's access token
     * @param cusID       customer id
     * @param lang        the specific language for showing
     * @return device info
     */
    @GET("/Device/DeviceList/{cusId}/true/{lang}")
    Call<ApiResult<List<DeviceInfo>>> getDeviceInfos(@Header("Authorization") String accessToken,
                                                     @Path("cusId") String cusID,
                                                     @Path("lang") String lang);

    /**
     * Create device
     *
     * @param accessToken          login user's access token
     * @param uploadDeviceParams   device data
     * @return upload result
     */
    @POST("/Device/CreateDevice")
    Call<ApiResult<String>> createDevice(@Header("Authorization") String accessToken,
                                         @Body UploadDeviceParams uploadDeviceParams);

    /**
     * Delete device
     *
     * @param accessToken        login user's access token
     * @param deleteDeviceParams device data
     * @return delete result
     */
    @POST("/Device/DeleteDevice")
    Call<ApiResult<String>> deleteDevice(@Header("Authorization") String accessToken,
                                         @Body DeleteDeviceParams deleteDeviceParams);

    /**
     * Update device user
     *
     * @param accessToken        login user's access token
     * @param updateDeviceParams device data
     * @return update result
     */
    @POST("/Device/UpdateDeviceUser")
    Call<ApiResult> updateDeviceUser(@Header("Authorization") String accessToken,
                                         @Body List<UpdateDeviceUserParams> updateDeviceParams);

}
