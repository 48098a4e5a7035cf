/*
 * Loads a signed-in user's relationship data (friends, groups and relationship enums) and profile
 * reference lists (countries, weight units and height units), either from local DAO tables or from
 * a Retrofit web API. It also signs up and reloads user profiles. The cache-aware getters first
 * read a ServiceUpdateTime row. A missing or stale row, or a refresh request, sends the matching
 * call method, whose response is written back to the DAOs with a new ServiceUpdateTime stamp;
 * otherwise the view model is rebuilt from the tables and handed straight to the ServiceCallBack.
 * The asynchronous methods report through ServiceCallBack: onSuccess carries a body or null, and
 * onFailure is used only from Retrofit's onFailure. The "New" relative-data path writes on a
 * background thread under a class-wide lock, and the enum loader uses a static flag, shared by all
 * instances, to start only one writer thread at a time.
 */
package com.bririlix.ap5.asushealthcare.services;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.BaseEnum;
import com.bririlix.ap5.asushealthcare.ServiceUpdateTime;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.ServiceUpdateTimeDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfileBaseEnumViewModel;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.AsusFriend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.GroupProfile;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.RelativeBasicDataViewModel;
import com.bririlix.ap5.asushealthcare.services.interfacies.IUserProfileService;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UserProfileService extends BaseService {
    /**
     * Retrofit proxy built in the constructor from IUserProfileService; every network method in
     * this class creates its Call from this one object, so replacing it changes the endpoint for
     * all of them.
     */
    public IUserProfileService mUserProfileService;
    /**
     * Context handed to ServiceHelper.enqueueWithRetry on every call and to
     * ComFun.isNetworkConnected in getRelativeBasicDataNew.
     */
    private Context mContext;
    /**
     * Formatter for the updateDateText stored with each ServiceUpdateTime. SimpleDateFormat keeps
     * mutable state between calls, so it is only used through formatDate, which locks on it,
     * because worker threads and response callbacks share this one instance.
     */
    private SimpleDateFormat mDateFormat2;
    /**
     * Login data singleton; callUserProfileService reads the stored profile from it, merges it
     * with the server's copy and saves the result back.
     */
    private LoginData mLoginData;
    /**
     * Copied once in the constructor and sent as the first argument of every API call. It is an
     * empty string when no user profile was stored at construction time, and nothing in this class
     * assigns it again, so a later login is only picked up by a new instance.
     */
    private String accessToken;
    /**
     * Static, so it is shared by every UserProfileService instance. It is false while an enum
     * writer thread from callUserProfileBasicEnumListService is running and is set back to true in
     * that thread's finally block.
     */
    private static boolean isBasicEnumServiceTreadFinish = true;
    private LogService mLogService;
    private Retrofit mRetrofit;
    /**
     * Cache window passed to ComFun.isExpired together with the stored update date of the relative
     * basic data; the constructor sets it to 1.0.
     */
    private final double mDatekeepHour;
    private final int retryCount;
    /**
     * In seconds; the constructor applies the same value to the connect, read and write timeouts.
     */
    private final int timeout;

    /**
     * Builds the HTTP stack before anything else: one OkHttpClient with a 6-second limit on each
     * of connect, read and write, wrapped in Retrofit with a Gson converter so that ApiResult
     * bodies are parsed straight into the entity classes. The remaining fields are then filled
     * from the context.
     */
    public UserProfileService(Context context) {
        mDatekeepHour = 1.0;
        retryCount = 3;
        timeout = 6; // seconds

        OkHttpClient okHttpClient = new OkHttpClient().newBuilder().
                connectTimeout(timeout, TimeUnit.SECONDS).
                readTimeout(timeout, TimeUnit.SECONDS).
                writeTimeout(timeout, TimeUnit.SECONDS).
                build();

        mRetrofit = new Retrofit.Builder().
                baseUrl(ServiceHelper.url("https://api.example")).
                client(okHttpClient).
                addConverterFactory(GsonConverterFactory.create()).build();

        mUserProfileService = mRetrofit.create(IUserProfileService.class);

        mContext = context;
        mDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        mLogService = new LogService();
        mLoginData = LoginData.getInstance(context);
        // Guards against a missing stored profile: with no login profile the token is "", so the
        // later calls still build, but they send an empty token.
        accessToken = mLoginData.getLoginUserProfile() == null ? "" : mLoginData.getLoginUserProfile().getAccessToken();
    }

    /**
     * Synchronous read of the cached relative data from the DAO, used by the async
     * getRelativeBasicDataNew when it serves data without a network call. Each of the four
     * sections (relationships, groups, friends of type Friend, friends of type Group) sits in its
     * own try block. A DAO failure in one section is logged with loginCusId and leaves only that
     * property of the view model unset, while the other sections are still filled.
     */
    public RelativeBasicDataViewModel
    getRelativeBasicDataNew(String loginCusId, RelationshipDaoImpl relationshipDaoImpl) {
        RelativeBasicDataViewModel vm = new RelativeBasicDataViewModel();

        try {
            // Relationship enums are stored per language, so a change of ComFun.getLanguage()
            // reads a different set of rows.
            List<BaseEnum> mpRelationships = relationshipDaoImpl.getBaseEnumList(Constants.BaseEnumType.groupRelationship, ComFun.getLanguage());
            // Turns the DB BaseEnum rows into entity BaseEnums, keeping only value and text; type
            // and language are dropped.
            List<com.bririlix.ap5.asushealthcare.entities.BaseEnum> relationships = getEntityBaseEnumFromBaseEnum(mpRelationships);

            vm.setRelationShips(relationships);
        } catch (Exception ex) {
            mLogService.postErrorMessage(loginCusId, "UserProfileService->getRelativeBasicDataNew Fail:", null, ex);
        }

        try {
            List<GroupProfile> groups = new ArrayList<>();
            // DB group rows use getGroupId while the entity uses setGroupID; the id is copied as
            // returned by the DAO.
            List<com.bririlix.ap5.asushealthcare.GroupProfile>
                    mpGroupProfiles = relationshipDaoImpl.getGroupProfiles(loginCusId);

            for (com.bririlix.ap5.asushealthcare.GroupProfile mpGroup : mpGroupProfiles) {
                GroupProfile group = new GroupProfile();
                group.setGroupName(mpGroup.getGroupName());
                group.setGroupID(mpGroup.getGroupId());

                groups.add(group);
            }
            vm.setGroups(groups);
        } catch (Exception ex) {
            mLogService.postErrorMessage(loginCusId, "UserProfileService->getRelativeBasicDataNew Fail:", null, ex);
        }

        try {
            List<AsusFriend> asusFriendsForFriend = new ArrayList<>();
            // The "Friend" filter must match the type string that callRelativeBasicDataServiceNew
            // stores with setType, or no rows come back.
            List<com.bririlix.ap5.asushealthcare.AsusFriend> mpAsusFriendsForFriend = relationshipDaoImpl.getAsusFriends(loginCusId, "Friend");
            for (com.bririlix.ap5.asushealthcare.AsusFriend mpAsusFriend : mpAsusFriendsForFriend) {
                com.bririlix.ap5.asushealthcare.entities.AsusFriend asusFriend =
                        new com.bririlix.ap5.asushealthcare.entities.AsusFriend();
                asusFriend.setCusID(mpAsusFriend.getCusId());
                asusFriend.setLogin(mpAsusFriend.getLogin());
                asusFriend.setIsHealthCareFriend(mpAsusFriend.getIsHealthCareFriend());
                asusFriend.setNickName(mpAsusFriend.getNickName());
                asusFriendsForFriend.add(asusFriend);
            }
            vm.setAsusFriendsForFriend(asusFriendsForFriend);
        } catch (Exception ex) {
            mLogService.postErrorMessage(loginCusId, "UserProfileService->getRelativeBasicDataNew Fail:", null, ex);
        }

        try {
            List<AsusFriend> asusFriendsForGroup = new ArrayList<>();
            // Same as above for "Group": these rows come from getAsusFriendsForGroup in the
            // response and are stored with type "Group".
            List<com.bririlix.ap5.asushealthcare.AsusFriend> mpAsusFriendsForGroup = relationshipDaoImpl.getAsusFriends(loginCusId, "Group");
            for (com.bririlix.ap5.asushealthcare.AsusFriend mpAsusFriend : mpAsusFriendsForGroup) {
                com.bririlix.ap5.asushealthcare.entities.AsusFriend asusFriend =
                        new com.bririlix.ap5.asushealthcare.entities.AsusFriend();
                asusFriend.setCusID(mpAsusFriend.getCusId());
                asusFriend.setLogin(mpAsusFriend.getLogin());
                asusFriend.setIsHealthCareFriend(mpAsusFriend.getIsHealthCareFriend());
                asusFriend.setNickName(mpAsusFriend.getNickName());
                asusFriendsForGroup.add(asusFriend);
            }
            vm.setAsusFriendsForGroup(asusFriendsForGroup);
        } catch (Exception ex) {
            mLogService.postErrorMessage(loginCusId, "UserProfileService->getRelativeBasicDataNew Fail:", null, ex);
        }
        return vm;
    }

    /**
     * Older synchronous read with no try blocks, so any DAO exception reaches the caller. Friends
     * are read without a type filter and go into the single asusFriends list, matching
     * callRelativeBasicDataService, which stores them without a type.
     */
    public RelativeBasicDataViewModel
    getRelativeBasicData(String loginCusId, RelationshipDaoImpl relationshipDaoImpl) {
        RelativeBasicDataViewModel vm = new RelativeBasicDataViewModel();

        List<BaseEnum> mpRelationships = relationshipDaoImpl.getBaseEnumList(Constants.BaseEnumType.groupRelationship, ComFun.getLanguage());

        List<com.bririlix.ap5.asushealthcare.entities.BaseEnum> relationships = getEntityBaseEnumFromBaseEnum(mpRelationships);

        List<GroupProfile> groups = new ArrayList<>();
        List<com.bririlix.ap5.asushealthcare.GroupProfile> mpGroupProfiles = relationshipDaoImpl.getGroupProfiles(loginCusId);

        for (com.bririlix.ap5.asushealthcare.GroupProfile mpGroup : mpGroupProfiles) {
            GroupProfile group = new GroupProfile();
            group.setGroupName(mpGroup.getGroupName());
            group.setGroupID(mpGroup.getGroupId());

            groups.add(group);
        }

        List<com.bririlix.ap5.asushealthcare.entities.AsusFriend> asusFriends = new ArrayList<>();
        List<com.bririlix.ap5.asushealthcare.AsusFriend> mpAsusFriends = relationshipDaoImpl.getAsusFriends(loginCusId);
        for (com.bririlix.ap5.asushealthcare.AsusFriend mpAsusFriend : mpAsusFriends) {
            com.bririlix.ap5.asushealthcare.entities.AsusFriend asusFriend =
                    new com.bririlix.ap5.asushealthcare.entities.AsusFriend();
            asusFriend.setCusID(mpAsusFriend.getCusId());
            asusFriend.setLogin(mpAsusFriend.getLogin());
            asusFriend.setIsHealthCareFriend(mpAsusFriend.getIsHealthCareFriend());
            asusFriend.setNickName(mpAsusFriend.getNickName());
            asusFriends.add(asusFriend);
        }

        vm.setAsusFriends(asusFriends);
        vm.setRelationShips(relationships);
        vm.setGroups(groups);
        return vm;
    }


    /**
     * Older cache-aware entry point. A refresh, a missing stamp or an expired stamp sends the
     * request through callRelativeBasicDataService; a fresh stamp builds the view model from the
     * tables and reports it at once.
     */
    public void getRelativeBasicData(String cusId, String ticket, ServiceCallBack cb,
                                     RelationshipDaoImpl relationshipDaoImpl, ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl, boolean isRefresh) {
        // The stamp is looked up with MainActivity.cusID, not the cusId argument, while the stamp
        // written after a fetch is keyed by cusId, so the cache check matches that write only when
        // the two ids are equal.
        com.bririlix.ap5.asushealthcare.ServiceUpdateTime serviceUpdateTime =
                serviceUpdateTimeDaoImpl.getServiceUpdateTimebyLoginAndLang("RELATIVEBASICDATA", MainActivity.cusID);

        // On refresh the cached rows for cusId are deleted before the request is sent, so if the
        // call fails nothing is cached for this user until a later call succeeds.
        if (isRefresh) {
            relationshipDaoImpl.deleteRelativeBasicData(cusId);
            callRelativeBasicDataService(cusId, ticket, cb, relationshipDaoImpl, serviceUpdateTimeDaoImpl);
        } else {
            // With no stamp the call goes out without a delete first; any rows already present
            // remain and the new rows are inserted alongside them.
            if (serviceUpdateTime == null) {
                callRelativeBasicDataService(cusId, ticket, cb, relationshipDaoImpl, serviceUpdateTimeDaoImpl);
            } else if (ComFun.isExpired(serviceUpdateTime.getUpdateDate(), mDatekeepHour)) {
                relationshipDaoImpl.deleteRelativeBasicData(cusId);
                callRelativeBasicDataService(cusId, ticket, cb, relationshipDaoImpl, serviceUpdateTimeDaoImpl);
            } else {
                // A fresh cache is reported with the Success status constant and null headers,
                // because there is no HTTP response; only resultCode is set on the ApiResult.
                ApiResult<RelativeBasicDataViewModel> result = new ApiResult<>();
                RelativeBasicDataViewModel relativeBasicData = getRelativeBasicData(cusId, relationshipDaoImpl);
                result.setResultCode(Constants.ApiResultCode.Success);
                result.setResultData(relativeBasicData);
                cb.onSuccess(Constants.ApiStatusCode.Success, null, result);
            }
        }
    }

    /**
     * Cache-aware entry point for the typed friend lists. It follows the same decisions as
     * getRelativeBasicData but checks the network first, and when offline it serves whatever is in
     * the tables, even on a refresh or an expired stamp, reporting it as a success. Any exception
     * here reaches the catch, which reports Success with a null result before logging.
     */
    public void getRelativeBasicDataNew(String cusId, String ticket, ServiceCallBack cb,
                                        RelationshipDaoImpl relationshipDaoImpl, ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl, boolean isRefresh) {
        try {

            com.bririlix.ap5.asushealthcare.ServiceUpdateTime serviceUpdateTime =
                    serviceUpdateTimeDaoImpl.getServiceUpdateTimebyLoginAndLang("RELATIVEBASICDATA", MainActivity.cusID);
            if (isRefresh) {
                // Offline refresh keeps the cached rows instead of deleting them, so the user
                // still sees the last stored data without a connection.
                if (ComFun.isNetworkConnected(mContext)) {
                    relationshipDaoImpl.deleteRelativeBasicData(cusId);
                    callRelativeBasicDataServiceNew(cusId, ticket, cb, relationshipDaoImpl, serviceUpdateTimeDaoImpl);
                } else {
                    ApiResult<RelativeBasicDataViewModel> result = new ApiResult<>();
                    RelativeBasicDataViewModel relativeBasicData = getRelativeBasicDataNew(cusId, relationshipDaoImpl);
                    result.setResultCode(Constants.ApiResultCode.Success);
                    result.setResultData(relativeBasicData);
                    cb.onSuccess(Constants.ApiStatusCode.Success, null, result);
                }
            } else {
                // A missing stamp goes to the network without a connectivity check; a failed
                // request then arrives through cb.onFailure rather than as cached data.
                if (serviceUpdateTime == null) {
                    callRelativeBasicDataServiceNew(cusId, ticket, cb, relationshipDaoImpl, serviceUpdateTimeDaoImpl);
                } else if (ComFun.isExpired(serviceUpdateTime.getUpdateDate(), mDatekeepHour)) {
                    if (ComFun.isNetworkConnected(mContext)) {
                        relationshipDaoImpl.deleteRelativeBasicData(cusId);
                        callRelativeBasicDataServiceNew(cusId, ticket, cb, relationshipDaoImpl, serviceUpdateTimeDaoImpl);
                    } else {
                        ApiResult<RelativeBasicDataViewModel> result = new ApiResult<>();
                        RelativeBasicDataViewModel relativeBasicData = getRelativeBasicDataNew(cusId, relationshipDaoImpl);
                        result.setResultCode(Constants.ApiResultCode.Success);
                        result.setResultData(relativeBasicData);
                        cb.onSuccess(Constants.ApiStatusCode.Success, null, result);
                    }
                } else {
                    ApiResult<RelativeBasicDataViewModel> result = new ApiResult<>();
                    RelativeBasicDataViewModel relativeBasicData = getRelativeBasicDataNew(cusId, relationshipDaoImpl);
                    result.setResultCode(Constants.ApiResultCode.Success);
                    result.setResultData(relativeBasicData);
                    cb.onSuccess(Constants.ApiStatusCode.Success, null, result);
                }
            }
        } catch (Exception ex) {
            // Callers get onSuccess with a null result here, never onFailure, so every consumer
            // has to null-check the result object.
            cb.onSuccess(Constants.ApiStatusCode.Success, null, null);
            mLogService.postErrorMessage(cusId, "UserProfileService->getRelativeBasicDataNew Fail->Exception:", null, ex);
        }
    }

    /**
     * Older network fetch that writes the response to the DAO directly inside onResponse, in this
     * order: friends, groups, the RELATIVEBASICDATA stamp, the relationship enums, and the enum
     * stamp. Only after that is the callback run, so it sees the new rows. Each insert has its own
     * try/catch, so one rejected row is printed and skipped while the rest are still written.
     */
    public void callRelativeBasicDataService(String cusId, String ticket, ServiceCallBack cb,
                                             RelationshipDaoImpl relationshipDaoImpl, ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl) {
        Call<ApiResult<RelativeBasicDataViewModel>>
                call = mUserProfileService.getRelativeBasicData(accessToken, cusId, ticket, ComFun.getLanguage());

        ServiceHelper.enqueueWithRetry(mContext, call, 3, new Callback<ApiResult<RelativeBasicDataViewModel>>() {
            @Override
            public void onResponse(Call<ApiResult<RelativeBasicDataViewModel>> call, Response<ApiResult<RelativeBasicDataViewModel>> response) {
                ApiResult<RelativeBasicDataViewModel> relativeBasicData = response.body();
                // A null body or null result data writes nothing, but the callback below still
                // receives the body (possibly null) with the HTTP code and headers.
                if (relativeBasicData != null && relativeBasicData.getResultData() != null) {
                    List<com.bririlix.ap5.asushealthcare.entities.AsusFriend>
                            asusFriends = relativeBasicData.getResultData().getAsusFriends();
                    for (com.bririlix.ap5.asushealthcare.entities.AsusFriend asusFriend : asusFriends) {
                        com.bririlix.ap5.asushealthcare.AsusFriend mpAsusFriend = new com.bririlix.ap5.asushealthcare.AsusFriend();
                        mpAsusFriend.setLoginCusId(cusId);
                        mpAsusFriend.setCusId(asusFriend.getCusID());
                        mpAsusFriend.setLogin(asusFriend.getLogin());
                        mpAsusFriend.setIsHealthCareFriend(asusFriend.getIsHealthCareFriend());
                        mpAsusFriend.setNickName(asusFriend.getNickName());

                        try {
                            relationshipDaoImpl.insertAsusFriend(mpAsusFriend);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    List<GroupProfile> groupProfiles = relativeBasicData.getResultData().getGroups();
                    for (GroupProfile groupProfile : groupProfiles) {
                        com.bririlix.ap5.asushealthcare.GroupProfile mpGroupProfile =
                                new com.bririlix.ap5.asushealthcare.GroupProfile();
                        mpGroupProfile.setLoginCusId(cusId);
                        // Group ids are stored as strings in the DB entity, so toString is applied
                        // to whatever type getGroupID returns.
                        mpGroupProfile.setGroupId(groupProfile.getGroupID().toString());
                        mpGroupProfile.setGroupName(groupProfile.getGroupName());

                        try {
                            relationshipDaoImpl.insertGroupProfile(mpGroupProfile);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // This stamp is keyed by cusId, service name and language; it is the row that
                    // getRelativeBasicData and getRelativeBasicDataNew read to decide whether the
                    // cache is still fresh.
                    com.bririlix.ap5.asushealthcare.ServiceUpdateTime serviceRelativeBasicData = new com.bririlix.ap5.asushealthcare.ServiceUpdateTime();
                    serviceRelativeBasicData.setCusId(cusId);
                    serviceRelativeBasicData.setService("RELATIVEBASICDATA");
                    serviceRelativeBasicData.setLang(ComFun.getLanguage());
                    serviceRelativeBasicData.setUpdateDate(Calendar.getInstance().getTime());
                    serviceRelativeBasicData.setUpdateDateText(formatDate(serviceRelativeBasicData.getUpdateDate()));
                    try {
                        serviceUpdateTimeDaoImpl.InsertOrUpdateServiceUpdateTimeByLoginAndLang(serviceRelativeBasicData);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }


                    // Deleting the relationship enums for the current language first makes the
                    // inserts below replace the list instead of adding a second copy of it.
                    relationshipDaoImpl.deleteBaseEnumbyTypeAndLang(Constants.BaseEnumType.groupRelationship, ComFun.getLanguage());
                    List<com.bririlix.ap5.asushealthcare.entities.BaseEnum>
                            relationShips = relativeBasicData.getResultData().getRelationShips();
                    for (com.bririlix.ap5.asushealthcare.entities.BaseEnum relationship : relationShips) {
                        com.bririlix.ap5.asushealthcare.BaseEnum mpBaseEnum = getBaseEnumFromEntityBaseEnum(Constants.BaseEnumType.groupRelationship, relationship);
                        try {
                            relationshipDaoImpl.insertBaseEnum(mpBaseEnum);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // Unlike the stamp above, this one carries no cusId and is saved through the
                    // by-language method, so it is keyed only by service name and language.
                    com.bririlix.ap5.asushealthcare.ServiceUpdateTime serviceRelationshipBaseEna = new com.bririlix.ap5.asushealthcare.ServiceUpdateTime();
                    serviceRelationshipBaseEna.setService(Constants.ServiceName.BaseEnum_TypeGroupRelationship);
                    serviceRelationshipBaseEna.setLang(ComFun.getLanguage());
                    serviceRelationshipBaseEna.setUpdateDate(Calendar.getInstance().getTime());
                    serviceRelationshipBaseEna.setUpdateDateText(formatDate(serviceRelationshipBaseEna.getUpdateDate()));
                    try {
                        serviceUpdateTimeDaoImpl.InsertOrUpdateServiceUpdateTimebyLang(serviceRelationshipBaseEna);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Reached for every HTTP response, including error codes with a null body; the raw
                // body is passed through unchanged.
                cb.onSuccess(response.code(), response.headers(), relativeBasicData);
            }

            @Override
            public void onFailure(Call<ApiResult<RelativeBasicDataViewModel>> call, Throwable t) {
                cb.onFailure(t);
            }
        });
    }

    /**
     * Network fetch for the "New" path. A response with result data hands all DB work to a new
     * thread and reports to the callback at once; any other response is logged. Parameters are
     * final because the anonymous callback and thread read them after this method has returned.
     */
    public void callRelativeBasicDataServiceNew(final String cusId, final String ticket,
                                                final ServiceCallBack cb, final RelationshipDaoImpl relationshipDaoImpl, final ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl) {
        Call<ApiResult<RelativeBasicDataViewModel>>
                call = mUserProfileService.getRelativeBasicData(accessToken, cusId, ticket, ComFun.getLanguage());

        ServiceHelper.enqueueWithRetry(mContext, call, 3, new Callback<ApiResult<RelativeBasicDataViewModel>>() {
            @Override
            public void onResponse(Call<ApiResult<RelativeBasicDataViewModel>> call, Response<ApiResult<RelativeBasicDataViewModel>> response) {
                try {
                    final ApiResult<RelativeBasicDataViewModel> relativeBasicData = response.body();
                    // The callback at the end of onResponse runs right after the thread starts, so
                    // it can fire before any row is written; code that reads the tables straight
                    // after onSuccess may still see the earlier contents.
                    if (relativeBasicData != null && relativeBasicData.getResultData() != null) {
                        // only one background write of the relative data at a time
                        {
                            Thread relativeBasicDataServiceTread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Locking on the class object makes writer threads from every
                                    // instance run one after another, so two overlapping responses
                                    // cannot interleave their deletes and inserts.
                                    synchronized (UserProfileService.class) {
                                    // Deleting again under the lock makes each write start from
                                    // empty tables for cusId, even when another thread's rows
                                    // landed after the caller's own delete.
                                    relationshipDaoImpl.deleteRelativeBasicData(cusId);

                                    List<com.bririlix.ap5.asushealthcare.entities.AsusFriend>
                                            asusFriendsForFriend = relativeBasicData.getResultData().getAsusFriendsForFriend();
                                    // Each list from the response is null-checked here, so a
                                    // missing section is skipped and the remaining sections are
                                    // still stored.
                                    if (asusFriendsForFriend != null) {
                                        for (com.bririlix.ap5.asushealthcare.entities.AsusFriend asusFriend : asusFriendsForFriend) {
                                            com.bririlix.ap5.asushealthcare.AsusFriend mpAsusFriend = new com.bririlix.ap5.asushealthcare.AsusFriend();
                                            mpAsusFriend.setLoginCusId(cusId);
                                            mpAsusFriend.setCusId(asusFriend.getCusID());
                                            mpAsusFriend.setLogin(asusFriend.getLogin());
                                            mpAsusFriend.setIsHealthCareFriend(asusFriend.getIsHealthCareFriend());
                                            mpAsusFriend.setNickName(asusFriend.getNickName());
                                            // This type tag is what getAsusFriends(loginCusId,
                                            // "Friend") filters on when the data is read back.
                                            mpAsusFriend.setType("Friend");

                                            try {
                                                relationshipDaoImpl.insertAsusFriend(mpAsusFriend);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }

                                    List<com.bririlix.ap5.asushealthcare.entities.AsusFriend>
                                            asusFriendsForGroup = relativeBasicData.getResultData().getAsusFriendsForGroup();
                                    if (asusFriendsForGroup != null) {
                                        for (com.bririlix.ap5.asushealthcare.entities.AsusFriend asusFriend : asusFriendsForGroup) {
                                            com.bririlix.ap5.asushealthcare.AsusFriend mpAsusFriend = new com.bririlix.ap5.asushealthcare.AsusFriend();
                                            mpAsusFriend.setLoginCusId(cusId);
                                            mpAsusFriend.setCusId(asusFriend.getCusID());
                                            mpAsusFriend.setLogin(asusFriend.getLogin());
                                            mpAsusFriend.setIsHealthCareFriend(asusFriend.getIsHealthCareFriend());
                                            mpAsusFriend.setNickName(asusFriend.getNickName());
                                            mpAsusFriend.setType("Group");

                                            try {
                                                relationshipDaoImpl.insertAsusFriend(mpAsusFriend);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }

                                    List<GroupProfile> groupProfiles = relativeBasicData.getResultData().getGroups();
                                    if (groupProfiles != null) {
                                        for (GroupProfile groupProfile : groupProfiles) {
                                            com.bririlix.ap5.asushealthcare.GroupProfile mpGroupProfile =
                                                    new com.bririlix.ap5.asushealthcare.GroupProfile();
                                            mpGroupProfile.setLoginCusId(cusId);
                                            // As in the older method, the group id is stored in
                                            // string form.
                                            mpGroupProfile.setGroupId(groupProfile.getGroupID().toString());
                                            mpGroupProfile.setGroupName(groupProfile.getGroupName());

                                            try {
                                                relationshipDaoImpl.insertGroupProfile(mpGroupProfile);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }

                                    // Written after the friend and group inserts, so the
                                    // fresh-cache stamp appears only once those rows are in place.
                                    com.bririlix.ap5.asushealthcare.ServiceUpdateTime serviceRelativeBasicData = new com.bririlix.ap5.asushealthcare.ServiceUpdateTime();
                                    serviceRelativeBasicData.setCusId(cusId);
                                    serviceRelativeBasicData.setService("RELATIVEBASICDATA");
                                    serviceRelativeBasicData.setLang(ComFun.getLanguage());
                                    serviceRelativeBasicData.setUpdateDate(Calendar.getInstance().getTime());
                                    serviceRelativeBasicData.setUpdateDateText(formatDate(serviceRelativeBasicData.getUpdateDate()));
                                    try {
                                        serviceUpdateTimeDaoImpl.InsertOrUpdateServiceUpdateTimeByLoginAndLang(serviceRelativeBasicData);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // Relationship enums are shared per language, so this clears
                                    // the current language's list before refilling it from the
                                    // response.
                                    relationshipDaoImpl.deleteBaseEnumbyTypeAndLang(Constants.BaseEnumType.groupRelationship, ComFun.getLanguage());
                                    List<com.bririlix.ap5.asushealthcare.entities.BaseEnum>
                                            relationShips = relativeBasicData.getResultData().getRelationShips();
                                    if (relationShips != null) {
                                        for (com.bririlix.ap5.asushealthcare.entities.BaseEnum relationship : relationShips) {
                                            com.bririlix.ap5.asushealthcare.BaseEnum mpBaseEnum = getBaseEnumFromEntityBaseEnum(Constants.BaseEnumType.groupRelationship, relationship);
                                            try {
                                                relationshipDaoImpl.insertBaseEnum(mpBaseEnum);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }

                                    // Language-only stamp for the relationship enums, written last
                                    // in the thread, after the enum rows.
                                    com.bririlix.ap5.asushealthcare.ServiceUpdateTime serviceRelationshipBaseEna = new com.bririlix.ap5.asushealthcare.ServiceUpdateTime();
                                    serviceRelationshipBaseEna.setService(Constants.ServiceName.BaseEnum_TypeGroupRelationship);
                                    serviceRelationshipBaseEna.setLang(ComFun.getLanguage());
                                    serviceRelationshipBaseEna.setUpdateDate(Calendar.getInstance().getTime());
                                    serviceRelationshipBaseEna.setUpdateDateText(formatDate(serviceRelationshipBaseEna.getUpdateDate()));
                                    try {
                                        serviceUpdateTimeDaoImpl.InsertOrUpdateServiceUpdateTimebyLang(serviceRelationshipBaseEna);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    }
                                }
                            });
                            relativeBasicDataServiceTread.start();
                        }
                    } else if (relativeBasicData == null || relativeBasicData.getResultData() == null || relativeBasicData.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(cusId, "UserProfileService->callRelativeBasicDataServiceNew Fail:" + new Gson().toJson(relativeBasicData), null, null);
                    }

                    // Always called for a handled response, with the real HTTP code and headers
                    // and the body as received, whether or not anything was stored.
                    cb.onSuccess(response.code(), response.headers(), relativeBasicData);

                } catch (Exception ex) {
                    // Exceptions thrown in this handler are reported as a null result with the
                    // real HTTP code, followed by an error log for cusId.
                    cb.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(cusId, "UserProfileService->callRelativeBasicDataServiceNew Fail->Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<RelativeBasicDataViewModel>> call, Throwable t) {
                cb.onFailure(t);
                mLogService.postErrorMessage(cusId, "UserProfileService->callRelativeBasicDataServiceNew Fail->Exception:", null, t);
            }
        });
    }

    /**
     * Sends the profile with the stored token and current language, plus a literal 3 as the last
     * argument of the API call. The raw body goes to the callback first, and failures are then
     * logged with both the body and the submitted profile serialised as JSON.
     */
    public void signUpUserProfile(final UserProfile userProfile, final ServiceCallBack cb) {
        Call<ApiResult> call = mUserProfileService.signUpUserProfile(accessToken, userProfile, ComFun.getLanguage(), 3);
        ServiceHelper.enqueueWithRetry(mContext, call, 3, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                try {
                    ApiResult baseRs = response.body();
                    cb.onSuccess(response.code(), response.headers(), baseRs);

                    // Treats a missing body, or one whose resultState equals the Fail code, as a
                    // failure to log; the callback has already received it either way.
                    if (baseRs == null || baseRs.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(userProfile.getCusID(), "UserProfileService->signUpUserProfile Fail:" + new Gson().toJson(baseRs) + ", Params:" + new Gson().toJson(userProfile), null, null);
                    }
                } catch (Exception ex) {
                    cb.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(userProfile.getCusID(), "UserProfileService->signUpUserProfile Fail->Params:" + new Gson().toJson(userProfile) + ", Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                cb.onFailure(t);
                mLogService.postErrorMessage(userProfile.getCusID(), "UserProfileService->signUpUserProfile Fail->Params:" + new Gson().toJson(userProfile) + ", Exeption:", null, t);
            }
        });
    }

    /**
     * Seven-day cache for the country, weight-unit and height-unit enums, keyed only by service
     * name and language through getServiceUpdateTimebyLang. A missing or old stamp goes to the
     * network; otherwise the three lists are rebuilt from the tables and reported as a success.
     */
    public void getUserProfileBasicEnumList(ServiceCallBack cb, RelationshipDaoImpl relationshipDaoImpl, ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl) {
        try {
            ServiceUpdateTime serviceUpdateTimetmp = serviceUpdateTimeDaoImpl.getServiceUpdateTimebyLang(Constants.ServiceName.BaseEnum_TypeUserProfileBaseEna);
            if (serviceUpdateTimetmp == null) {
                callUserProfileBasicEnumListService(cb, relationshipDaoImpl, serviceUpdateTimeDaoImpl);
            } else {
                Date lastUpdatDate = serviceUpdateTimetmp.getUpdateDate();
                Calendar cal = Calendar.getInstance();
                // Example: if the stamp is 8 days old, the cutoff (now minus 7 days) is later than
                // the stamp, compareTo returns a positive value and the lists are fetched again;
                // if the stamp is 2 days old, the result is negative and the cache is used.
                cal.add(Calendar.DAY_OF_MONTH, -7);

                // reload from the server once the cached enums are older than seven days
                Date thisUpdateDate = cal.getTime();
                int com1 = thisUpdateDate.compareTo(lastUpdatDate);

                // A stamp exactly at the cutoff gives 0, so it still counts as fresh.
                if (com1 > 0) {
                    callUserProfileBasicEnumListService(cb, relationshipDaoImpl, serviceUpdateTimeDaoImpl);
                } else {
                    // Unlike the relative-data cache path, this result sets both resultState (to
                    // 1) and resultCode, so consumers that check either field read it as a
                    // success.
                    ApiResult<UserProfileBaseEnumViewModel> result = new ApiResult<>();
                    UserProfileBaseEnumViewModel vm = new UserProfileBaseEnumViewModel();

                    List<BaseEnum> countries = relationshipDaoImpl.getBaseEnumList(Constants.BaseEnumType.countryBaseEna, ComFun.getLanguage());
                    vm.setCountries(getEntityBaseEnumFromBaseEnum(countries));

                    List<BaseEnum> weightUnits = relationshipDaoImpl.getBaseEnumList(Constants.BaseEnumType.weightUnit, ComFun.getLanguage());
                    vm.setWeightUnits(getEntityBaseEnumFromBaseEnum(weightUnits));

                    List<BaseEnum> heightUnits = relationshipDaoImpl.getBaseEnumList(Constants.BaseEnumType.heightUnit, ComFun.getLanguage());
                    vm.setHeightUnits(getEntityBaseEnumFromBaseEnum(heightUnits));

                    result.setResultState(1);
                    result.setResultCode(Constants.ApiResultCode.Success);
                    result.setResultData(vm);
                    cb.onSuccess(Constants.ApiStatusCode.Success, null, result);
                }
            }
        } catch (Exception ex) {
            // A failure while reading the cache is reported as Success with a null result and
            // logged with an empty customer id, because this method has none.
            ex.printStackTrace();
            cb.onSuccess(Constants.ApiStatusCode.Success, null, null);
            mLogService.postErrorMessage("", "UserProfileService->getUserProfileBasicEnumList Fail:", null, ex);
        }
    }

    /**
     * Fetches the three profile enum lists. A body with data is written to the DAO on a background
     * thread, and the callback gets the body right away, whether or not a thread was started.
     */
    public void callUserProfileBasicEnumListService(ServiceCallBack cb, RelationshipDaoImpl relationshipDaoImpl, ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl) {
        Call<ApiResult<UserProfileBaseEnumViewModel>>
                call = mUserProfileService.getUserProfileBasicEnumList(accessToken, ComFun.getLanguage());

        ServiceHelper.enqueueWithRetry(mContext, call, 3, new Callback<ApiResult<UserProfileBaseEnumViewModel>>() {
            @Override
            public void onResponse(Call<ApiResult<UserProfileBaseEnumViewModel>> call, Response<ApiResult<UserProfileBaseEnumViewModel>> response) {
                try {
                    ApiResult<UserProfileBaseEnumViewModel> apiResult = response.body();
                    if (apiResult != null) {
                        final UserProfileBaseEnumViewModel baseEnumVM = apiResult.getResultData();
                        if (baseEnumVM != null) {
                            // The check and the set both run in the response callback. While a
                            // writer thread is still running, this response is not stored at all,
                            // but it is still passed to the callback below.
                            if (isBasicEnumServiceTreadFinish) {
                                isBasicEnumServiceTreadFinish = false;
                                Thread basicEnumServiceThread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The finally block resets the flag even when a loop
                                        // throws; without it the flag would stay false and no
                                        // later response would ever be written.
                                        try {

                                        // The enum rows are inserted without deleting earlier ones
                                        // first; what happens to rows with the same type, language
                                        // and value depends on insertBaseEnum.
                                        List<com.bririlix.ap5.asushealthcare.entities.BaseEnum> countries = baseEnumVM.getCountries();
                                        for (com.bririlix.ap5.asushealthcare.entities.BaseEnum country : countries) {
                                            com.bririlix.ap5.asushealthcare.BaseEnum baseEnum = getBaseEnumFromEntityBaseEnum(Constants.BaseEnumType.countryBaseEna, country);
                                            try {
                                                relationshipDaoImpl.insertBaseEnum(baseEnum);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        List<com.bririlix.ap5.asushealthcare.entities.BaseEnum>
                                                weightUnits = baseEnumVM.getWeightUnits();
                                        for (com.bririlix.ap5.asushealthcare.entities.BaseEnum weightUnit : weightUnits) {
                                            com.bririlix.ap5.asushealthcare.BaseEnum baseEnum = getBaseEnumFromEntityBaseEnum(Constants.BaseEnumType.weightUnit, weightUnit);
                                            try {
                                                relationshipDaoImpl.insertBaseEnum(baseEnum);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        List<com.bririlix.ap5.asushealthcare.entities.BaseEnum>
                                                heightUnits = baseEnumVM.getHeightUnits();
                                        for (com.bririlix.ap5.asushealthcare.entities.BaseEnum heightUnit : heightUnits) {
                                            com.bririlix.ap5.asushealthcare.BaseEnum baseEnum = getBaseEnumFromEntityBaseEnum(Constants.BaseEnumType.heightUnit, heightUnit);
                                            try {
                                                relationshipDaoImpl.insertBaseEnum(baseEnum);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }

                                        // Stamped by service name and language, which is the key
                                        // getUserProfileBasicEnumList reads; it is written after
                                        // the three lists.
                                        com.bririlix.ap5.asushealthcare.ServiceUpdateTime serviceUpdateTime = new com.bririlix.ap5.asushealthcare.ServiceUpdateTime();
                                        serviceUpdateTime.setService(Constants.ServiceName.BaseEnum_TypeUserProfileBaseEna);
                                        serviceUpdateTime.setUpdateDate(Calendar.getInstance().getTime());
                                        serviceUpdateTime.setUpdateDateText(formatDate(serviceUpdateTime.getUpdateDate()));
                                        serviceUpdateTime.setLang(ComFun.getLanguage());
                                        try {
                                            serviceUpdateTimeDaoImpl.InsertOrUpdateServiceUpdateTimebyLang(serviceUpdateTime);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        } finally {
                                            isBasicEnumServiceTreadFinish = true;
                                        }
                                    }
                                });
                                basicEnumServiceThread.start();
                            }
                        }
                    }

                    // Runs right after the writer thread starts, so the callback can fire before
                    // the enum rows are stored.
                    cb.onSuccess(response.code(), response.headers(), apiResult);
                    // Logs a missing body, or one whose resultState equals the Fail code,
                    // serialised as JSON with an empty customer id.
                    if (apiResult == null || apiResult.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage("", "UserProfileService->callUserProfileBasicEnumListService Fail:" + new Gson().toJson(apiResult), null, null);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    cb.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage("", "UserProfileService->callUserProfileBasicEnumListService Fail:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<UserProfileBaseEnumViewModel>> call, Throwable t) {
                cb.onFailure(t);
                mLogService.postErrorMessage("", "UserProfileService->callUserProfileBasicEnumListService Fail:", null, t);
            }
        });
    }

    /**
     * Holds the lock on the shared formatter for the whole format call. The pattern gives a
     * 19-character text such as "yyyy-MM-dd HH:mm:ss" filled in with a 24-hour clock, and
     * Locale.US keeps the digits ASCII whatever the device language is.
     */
    private String formatDate(Date date) {
        synchronized (mDateFormat2) {
            return mDateFormat2.format(date);
        }
    }

    /**
     * Copies value and text into new entity objects in the same order. An empty input gives an
     * empty list, and a null input throws from the for-each loop.
     */
    private List<com.bririlix.ap5.asushealthcare.entities.BaseEnum> getEntityBaseEnumFromBaseEnum(List<com.bririlix.ap5.asushealthcare.BaseEnum> baseEna) {
        List<com.bririlix.ap5.asushealthcare.entities.BaseEnum> entity_BaseEna = new ArrayList<>();
        for (com.bririlix.ap5.asushealthcare.BaseEnum baseEnum : baseEna) {
            com.bririlix.ap5.asushealthcare.entities.BaseEnum entity_BaseEnum =
                    new com.bririlix.ap5.asushealthcare.entities.BaseEnum();
            entity_BaseEnum.setValue(baseEnum.getValue());
            entity_BaseEnum.setText(baseEnum.getText());
            entity_BaseEna.add(entity_BaseEnum);
        }
        return entity_BaseEna;
    }

    /**
     * Adds the storage type and the language current at the time of conversion, which is what
     * keeps the inserted rows matching the deleteBaseEnumbyTypeAndLang and getBaseEnumList calls
     * made with the same language.
     */
    private com.bririlix.ap5.asushealthcare.BaseEnum getBaseEnumFromEntityBaseEnum(String type, com.bririlix.ap5.asushealthcare.entities.BaseEnum entity_BaseEnum) {
        com.bririlix.ap5.asushealthcare.BaseEnum baseEnum = new com.bririlix.ap5.asushealthcare.BaseEnum();
        baseEnum.setType(type);
        baseEnum.setText(entity_BaseEnum.getText());
        baseEnum.setValue(entity_BaseEnum.getValue());
        baseEnum.setLang(ComFun.getLanguage());
        return baseEnum;
    }


    /**
     * Reloads the profile for cusId from the server and replaces the stored login profile with it.
     * The callback receives the UserProfile itself, not the ApiResult, always with the Success
     * status constant and null headers.
     */
    public void callUserProfileService(String cusId, ServiceCallBack cb) {
        Call<ApiResult<UserProfile>> call = mUserProfileService.getUserProfile(accessToken, cusId);

        ServiceHelper.enqueueWithRetry(mContext, call, 3, new Callback<ApiResult<UserProfile>>() {
            @Override
            public void onResponse(Call<ApiResult<UserProfile>> call, Response<ApiResult<UserProfile>> response) {
                try {
                    ApiResult<UserProfile> apiResult = response.body();
                    if (apiResult != null && apiResult.getResultData() != null) {
                        UserProfile userProfile = apiResult.getResultData();

                        // Access token, ticket, health-care-member flag and assigned BLE devices
                        // are copied from the stored profile, so they survive the replacement
                        // whatever the response holds for them. If no login profile is stored, the
                        // call on userProfileTemp throws and the catch below reports a null
                        // result.
                        UserProfile userProfileTemp = mLoginData.getLoginUserProfile();
                        userProfile.setAccessToken(userProfileTemp.getAccessToken());
                        userProfile.setTicket(userProfileTemp.getTicket());
                        userProfile.setHealthCareMember(userProfileTemp.getIsHealthCareMember());
                        userProfile.setAssignBleDeviceProfileList(userProfileTemp.getAssignBleDeviceProfileList());

                        // The merged profile is saved to persistent login data before the callback
                        // runs, so callers reading LoginData in onSuccess see the new profile.
                        mLoginData.setLoginUserProfile(userProfile);
                        mLoginData.saveLoginData();

                        cb.onSuccess(Constants.ApiStatusCode.Success, null, apiResult.getResultData());
                    } else {
                        cb.onSuccess(Constants.ApiStatusCode.Success, null, null);
                    }

                    // Logged after the callback, for a missing body or one whose resultState
                    // equals the Fail code; a body with data but a Fail state was still stored
                    // above.
                    if (apiResult == null || apiResult.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(cusId, "UserProfileService->callUserProfileService Fail:" + new Gson().toJson(apiResult), null, null);
                    }
                } catch (Exception ex) {
                    cb.onSuccess(Constants.ApiStatusCode.Success, null, null);
                    mLogService.postErrorMessage(cusId, "UserProfileService->callUserProfileService Fail:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<UserProfile>> call, Throwable t) {
                cb.onFailure(t);
                mLogService.postErrorMessage(cusId, "UserProfileService->callUserProfileService Fail:", null, t);
            }
        });
    }
}
