package com.bririlix.ap5.asushealthcare.services.interfacies;

import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Event.EventReceiver;
import com.bririlix.ap5.asushealthcare.entities.Event.EventSetting;
import com.bririlix.ap5.asushealthcare.entities.Event.EventViewModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Interface for event
 */
public interface IEventService {
    /**
     * Get event log
     *
     * @param accessToken  login user's access token
     * @param cusId        customer id
     * @param pagingIndex   page
     * @param pagingCount          row count
     * @param lang         the specific language for showing
     * @return event data
     */
    @GET("/Event/EventPaging/{cusID}/{pagingStart}/{pagingSize}/{lang}")
    Call<ApiResult<EventViewModel>> getEvent(@Header("Authorization") String accessToken,
                                                    @Path("cusID") String cusId,
                                                    @Path("pagingStart") int pagingIndex,
                                                    @Path("pagingSize") int pagingCount,
                                                    @Path("lang") String lang);

    /**
     * Get event setting
     *
     * @param accessToken          login user's access token
     * @param cusId                  customer id
     * @return event setting data
     */
    @GET("/Event/EventSetting/{cusId}")
    Call<ApiResult<List<EventSetting>>> getEventSetting(@Header("Authorization") String accessToken,
                                                   @Path("cusId") String cusId);

    /**
     * Save event setting
     *
     * @param accessToken      login user's access token
     * @param eventSettings    event setting data
     * @param lang             the specific language for showing
     * @return save result
     */
    @POST("/Event/EventSetting/{lang}")
    Call<ApiResult<String>> saveEventSetting(@Header("Authorization") String accessToken,
                                        @Body List<EventSetting> eventSettings,
                                        @Path("lang") String lang);

    /**
     * Hide events
     *
     * @param accessToken      login user's access token
     * @param eventReceivers   the events to hide
     * @return ApiResult
     */
    @POST("/Event/HideEvents")
    Call<ApiResult> hideEvent(@Header("Authorization") String accessToken,
                              @Body List<EventReceiver> eventReceivers);


}
