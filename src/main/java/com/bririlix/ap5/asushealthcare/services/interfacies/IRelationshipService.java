/*
 * Retrofit interface for the friend, group and relationship endpoints. The list reads take the
 * customer id and a language as path segments. The action calls post a payload object, which the
 * Retrofit converter serializes as the body; friend actions all reuse FriendPayload and group
 * actions all reuse GroupPayload. Invites are split into separate allow and reject calls, while
 * the caregiver and device-manager calls check and allow in one request. Nothing is held between
 * calls, and each call carries its own Authorization header.
 */
package com.bririlix.ap5.asushealthcare.services.interfacies;

import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.AsusFriend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.GroupAndFriendData;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.ViewModel.FriendViewModel;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.ViewModel.GroupViewModel;
import com.bririlix.ap5.asushealthcare.entities.Payloads.CaregiverPayload;
import com.bririlix.ap5.asushealthcare.entities.Payloads.DeviceManagerPayload;
import com.bririlix.ap5.asushealthcare.entities.Payloads.FriendPayload;
import com.bririlix.ap5.asushealthcare.entities.Payloads.GroupPayload;
import com.bririlix.ap5.asushealthcare.entities.Payloads.RegisterMailPayload;
import com.bririlix.ap5.asushealthcare.entities.Payloads.SharingAndRelationUpdatePayload;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IRelationshipService {
    /**
     * lang is a path segment, not a query, so it must be non-null and is percent-encoded like
     * cusId.
     */
    @GET("/MyFriend/FriendList/{cusId}/{lang}")
    Call<ApiResult<FriendViewModel>> getFriendInfos(@Header("Authorization") String authorization,
                                                                @Path("cusId") String cusId,
                                                                @Path("lang") String lang);

    /**
     * The reply data is a list of strings rather than a friend model.
     */
    @POST("/MyFriend/CreateFriend")
    Call<ApiResult<List<String>>> createUserFriend(@Header("Authorization") String authorization,
                                             @Body FriendPayload friendsSendPair);

    /**
     * Group counterpart of the friend list read, with the same path rules.
     */
    @GET("/MyGroup/GroupList/{cusId}/{lang}")
    Call<ApiResult<GroupViewModel>> getGroupInfos(@Header("Authorization") String authorization,
                                          @Path("cusId") String cusId,
                                          @Path("lang") String lang);

    /**
     * Like friend creation, this returns a list of strings as its data.
     */
    @POST("/MyGroup/CreateGroup")
    Call<ApiResult<List<String>>> createUserGroup(@Header("Authorization") String authorization,
                                                       @Body GroupPayload groupsSendPair);

    /**
     * The id sits between two fixed segments. A value containing a slash is percent-encoded
     * instead of splitting the path.
     */
    @GET("/Relationship/CustomerInfo/{asusId}/route")
    Call<ApiResult<AsusFriend>> getCustomerInfo(@Header("Authorization") String authorization,
                                                @Path("asusId") String asusId);

    /**
     * Fetches friends and groups in one request instead of calling the two separate list reads.
     */
    @GET("/Relationship/FriendAndGroupList/{cusId}/{lang}")
    Call<ApiResult<GroupAndFriendData>> getGroupAndFriendInfos(@Header("Authorization") String authorization,
                                                               @Path("cusId") String cusId,
                                                               @Path("lang") String lang);

    /**
     * Takes the same body type as the check and reject calls. The server can tell these apart only
     * by the path.
     */
    @POST("/Relationship/AllowFriendInvite")
    Call<ApiResult> allowFriendInvite(@Header("Authorization") String authorization,
                                      @Body FriendPayload friendsSendPair);

    /**
     * Uses POST with a body rather than a GET. The reply is a list of share-setting attributes,
     * one list per request.
     */
    @POST("/Relationship/CheckIsHealthCareFriend")
    Call<ApiResult<List<FriendShareSettingAttribute>>> checkIsHealthCareFriend(@Header("Authorization") String authorization,
                                                                                        @Body FriendPayload friendsSendPair);

    /**
     * Takes the same FriendPayload as the allow call above, so the caller picks the outcome only
     * by which method it invokes.
     */
    @POST("/Relationship/RejectFriendInvite")
    Call<ApiResult> rejectFriendInvite(@Header("Authorization") String authorization,
                                       @Body FriendPayload friendsSendPair);

    /**
     * Group counterpart of the friend allow call, taking a GroupPayload body.
     */
    @POST("/Relationship/AllowGroupInvite")
    Call<ApiResult> allowGroupInvite(@Header("Authorization") String authorization,
                                     @Body GroupPayload groupsSendPair);

    /**
     * Returns a single Group as its data, unlike the friend check, which returns a list.
     */
    @POST("/Relationship/CheckIsGroupMember")
    Call<ApiResult<Group>> checkIsGroupMember(@Header("Authorization") String authorization,
                                              @Body GroupPayload groupsSendPair);

    /**
     * Pairs with the group allow call, sending the same GroupPayload body.
     */
    @POST("/Relationship/RejectGroupInvite")
    Call<ApiResult> rejectGroupInvite(@Header("Authorization") String authorization,
                                       @Body GroupPayload groupsSendPair);

    /**
     * The result is a raw ApiResult, so success has to be read from the result itself, not from
     * typed data.
     */
    @POST("/Relationship/SharingAndRelationSetting")
    Call<ApiResult> updateSharingAndRelation(@Header("Authorization") String authorization,
                                       @Body SharingAndRelationUpdatePayload sharingAndRelationUpdate);

    @POST("/Relationship/SendRegisterMail")
    Call<ApiResult> sendRegisterMail(@Header("Authorization") String authorization,
                                     @Body RegisterMailPayload registerMail);

    /**
     * Checking and allowing happen in one request, so no separate check call is needed first.
     */
    @POST("/Relationship/CheckAndAllowCaregiverInvite")
    Call<ApiResult> checkAndAllowCaregiverInvite(@Header("Authorization") String authorization,
                                                 @Body CaregiverPayload caregiverInvite);

    /**
     * Follows the same combined check-and-allow pattern as the caregiver call, with its own
     * payload type.
     */
    @POST("/Relationship/CheckAndAllowDeviceManagerInvite")
    Call<ApiResult> checkAndAllowDeviceManagerInvite(@Header("Authorization") String authorization,
                                                     @Body DeviceManagerPayload deviceManagerPayload);
}
