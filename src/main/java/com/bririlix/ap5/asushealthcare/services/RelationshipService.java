/*
 * Wraps the relationship REST endpoints for groups, friends, invitations, share settings and
 * customer lookup. It also keeps a SQLite copy of group, friend and combined group-and-friend
 * data, so screens can be filled offline or from a recent cache. Each request method stamps the
 * payload with the current language and enqueues a Retrofit call through
 * ServiceHelper.enqueueWithRetry, using the access token read at construction. It reports to a
 * ServiceCallBack and logs null or failed results through LogService. The three list flows choose
 * network or cache from a stored update time, network state and a refresh flag; their network side
 * saves the response and refreshes the shared friend-share-setting enum rows, and the DAO-only
 * overloads rebuild the same view models from SQLite.
 */
package com.bririlix.ap5.asushealthcare.services;

import android.content.Context;
import android.util.Log;

import com.bririlix.ap5.asushealthcare.BaseEnum;
import com.bririlix.ap5.asushealthcare.FriendShareSetting;
import com.bririlix.ap5.asushealthcare.GroupAndFriendList;
import com.bririlix.ap5.asushealthcare.GroupUserRel;
import com.bririlix.ap5.asushealthcare.ServiceUpdateTime;
import com.bririlix.ap5.asushealthcare.activities.MainActivity;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.RelationshipDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.ServiceUpdateTimeDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.AsusFriend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Friend;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.FriendShareSettingAttribute;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.Group;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.GroupAndFriendData;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.ViewModel.FriendViewModel;
import com.bririlix.ap5.asushealthcare.entities.GroupAndFriend.ViewModel.GroupViewModel;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.Payloads.CaregiverPayload;
import com.bririlix.ap5.asushealthcare.entities.Payloads.DeviceManagerPayload;
import com.bririlix.ap5.asushealthcare.entities.Payloads.FriendPayload;
import com.bririlix.ap5.asushealthcare.entities.Payloads.GroupPayload;
import com.bririlix.ap5.asushealthcare.entities.Payloads.RegisterMailPayload;
import com.bririlix.ap5.asushealthcare.entities.Payloads.SharingAndRelationUpdatePayload;
import com.bririlix.ap5.asushealthcare.fragments.FriendsFragment;
import com.bririlix.ap5.asushealthcare.fragments.GroupsFragment;
import com.bririlix.ap5.asushealthcare.services.interfacies.IRelationshipService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Each instance owns one Retrofit client and one access token. The two static thread flags are
 * shared by every instance, so while any instance is writing groups (or friends) to SQLite, a
 * response received by another instance is delivered but not saved.
 */
public class RelationshipService extends BaseService{
    /**
     * Retrofit proxy for IRelationshipService, created in the constructor; every request method
     * below goes through it.
     */
    public   IRelationshipService mRelationshipService;
    private Context mContext;
    /**
     * Shared by formatDate, which locks on this object because both the persistence threads and
     * the response callbacks format dates with it.
     */
    private SimpleDateFormat mDateFormat2;
    private LogService mLogService;
    /**
     * Read once in the constructor and sent with every request this instance makes; nothing here
     * reassigns it, so a token changed later in LoginData is not picked up by an existing
     * instance.
     */
    private String accessToken;
    private Retrofit mRetrofit;
    /**
     * Guard for the group persistence thread. It is cleared just before the thread starts and set
     * again in the thread's finally block, so a group response that arrives while a thread is
     * still writing goes to the callback but is not written to SQLite.
     */
    private static boolean isGroupsServiceThreadFinished = true;
    /**
     * Same guard as isGroupsServiceThreadFinished, for the friend persistence thread started in
     * callFriendInfosService.
     */
    private static boolean isFriendsServiceThreadFinished = true;
    /**
     * Holds the most recent combined group-and-friend call so cancelGroupAndFriendInfosService can
     * cancel it; each new call replaces the reference, so only the latest one can be cancelled.
     */
    private Call<ApiResult<GroupAndFriendData>> mGroupAndFriendCall;
    /**
     * Keep period passed to ComFun.isExpired together with a stored update date when deciding
     * whether cached group, friend or combined data may be served without a fetch.
     */
    private final double mDatakeepHour = 1;
    /**
     * Passed unchanged to ServiceHelper.enqueueWithRetry by every request method.
     */
    private final int retryCount = 3;
    /**
     * In seconds; the same value is used for the connect, read and write timeouts of the OkHttp
     * client.
     */
    private final int timeout = 6;

    /**
     * Builds the HTTP stack, the date format and the log service, then reads the access token;
     * LoginData must already hold a logged-in user profile, because
     * getLoginUserProfile().getAccessToken() is called here.
     */
    public RelationshipService(Context context)
    {
        // 創建OkHttpClient物件
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
        // The base URL goes through ServiceHelper.url, and the Gson converter turns request
        // payloads into JSON and responses into ApiResult objects.
        mRetrofit = new Retrofit
                .Builder()
                .baseUrl(ServiceHelper.url("https://healthcare-api.example"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mRelationshipService = mRetrofit.create(IRelationshipService.class);

        mContext = context;
        // Locale.US keeps digits and separators fixed whatever the device locale is, so every
        // stored update-date text uses the same year-month-day hour:minute:second pattern.
        mDateFormat2= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        mLogService = new LogService();

        LoginData loginData = LoginData.getInstance(context);
        this.accessToken = loginData.getLoginUserProfile().getAccessToken();
    }

    /**
     * 取得使用者群組
     * @param cusId
     * @param serviceCallBack
     * @param relationshipDaoImpl
     * @param serviceUpdateTimeDaoImpl
     * @param isRefresh
     */
    public void getGroupInfos(final String cusId,final ServiceCallBack serviceCallBack,RelationshipDaoImpl relationshipDaoImpl,ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl, boolean isRefresh) {
        // With isRefresh, it fetches when connected and reads SQLite when offline. Without it, a
        // missing GROUP_INFOS timestamp forces a fetch, an expired one fetches when connected and
        // falls back to SQLite offline, and a fresh one reads SQLite. Cached results go to
        // onSuccess at once with Success and null headers; fetched ones arrive later through
        // callGroupInfosService. GroupsFragment.isUsingSQLite records which source was chosen.
        try {
            // The timestamp is looked up by MainActivity.cusID, while the fetch and the SQLite
            // read use the cusId argument, so the freshness check and the data refer to the same
            // login only when the two ids match.
            ServiceUpdateTime serviceUpdateTime = serviceUpdateTimeDaoImpl.getServiceUpdateTimebyLoginAndLang("GROUP_INFOS", MainActivity.cusID);
            if (isRefresh == true) {
                if(ComFun.isNetworkConnected(mContext))
                {
                    callGroupInfosService(cusId, serviceCallBack, relationshipDaoImpl, serviceUpdateTimeDaoImpl);
                    // Set right after the request is enqueued, before its response has arrived.
                    GroupsFragment.isUsingSQLite = false;
                }
                else
                {
                    ApiResult<GroupViewModel> apiResult = getGroupInfos(cusId,relationshipDaoImpl);
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, apiResult);
                    GroupsFragment.isUsingSQLite = true;
                }
            } else {
                // Without isRefresh, this is the only branch that goes to the network without
                // first checking connectivity.
                if (serviceUpdateTime == null) {
                    callGroupInfosService(cusId, serviceCallBack, relationshipDaoImpl, serviceUpdateTimeDaoImpl);
                    GroupsFragment.isUsingSQLite = false;
                } else {
                    // Cached data is used whenever ComFun.isExpired, given the stored date and
                    // mDatakeepHour of 1, reports it as still valid; otherwise connectivity
                    // decides between a fetch and the stale SQLite rows.
                    if (ComFun.isExpired(serviceUpdateTime.getUpdateDate(), mDatakeepHour)) {
                        if(ComFun.isNetworkConnected(mContext))
                        {
                            callGroupInfosService(cusId, serviceCallBack, relationshipDaoImpl, serviceUpdateTimeDaoImpl);
                            GroupsFragment.isUsingSQLite = false;
                        }
                        else
                        {
                            ApiResult<GroupViewModel> apiResult = getGroupInfos(cusId,relationshipDaoImpl);
                            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, apiResult);
                            GroupsFragment.isUsingSQLite = true;
                        }
                    } else {
                        ApiResult<GroupViewModel> apiResult = getGroupInfos(cusId,relationshipDaoImpl);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, apiResult);
                        GroupsFragment.isUsingSQLite = true;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Any exception here, including from the timestamp lookup, is still reported through
            // onSuccess with Success and null data, so callers must handle a null result in
            // onSuccess, not only in onFailure.
            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
            mLogService.postErrorMessage(cusId,"RelationshipService->getGroupInfos Fail:",null,ex);
        }
    }

    /**
     * The group rows are copied to SQLite on a background thread, and the callback fires right
     * after that thread starts, without waiting for the writes. A SQLite read made straight after
     * the callback may therefore still see the old rows.
     */
    public void callGroupInfosService(final String cusId,final ServiceCallBack serviceCallBack,final RelationshipDaoImpl relationshipDaoImpl,final ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl)
    {
        String language = ComFun.getLanguage();
        Call<ApiResult<GroupViewModel>> call = mRelationshipService
                .getGroupInfos(accessToken, cusId, language);
        // onResponse runs for every HTTP response, including error statuses; onFailure runs only
        // when no response was obtained.
        ServiceHelper.enqueueWithRetry(mContext,call, retryCount, new Callback<ApiResult<GroupViewModel>>() {
            @Override
            public void onResponse(final Call<ApiResult<GroupViewModel>> call, Response<ApiResult<GroupViewModel>> response) {
                try {
                    // Retrofit gives a null body for a non-success HTTP status; that skips
                    // persistence and is logged as a failure below.
                    final ApiResult<GroupViewModel> apiResult = response.body();
                    if(apiResult !=null && apiResult.getResultData() != null) {
                        // Check-and-clear of the static flag: a response arriving while an earlier
                        // group thread still runs is delivered to the caller but not saved.
                        if(isGroupsServiceThreadFinished) {
                            isGroupsServiceThreadFinished = false;
                            // All database work runs off the callback thread; apiResult is final,
                            // so the thread reads the same response object the caller receives.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                    // Every group row for this login is deleted before the
                                    // inserts, so groups or members absent from the new response
                                    // disappear from SQLite. Share-setting rows are upserted below
                                    // and are never deleted here, so entries for members that were
                                    // removed stay in place.
                                    relationshipDaoImpl.deleteGroupUserRel(cusId);
                                    List<Group> groups = apiResult.getResultData().getUserGroups();
                                    // Each entry of getUserGroups becomes one GroupUserRel row
                                    // owned by the login cusId, copying every field that
                                    // getGroupInfos(cusId, dao) later reads back.
                                    for (int i = 0; i < groups.size(); i++) {
                                        Group group = groups.get(i);
                                        GroupUserRel groupUserRel = new GroupUserRel();
                                        groupUserRel.setLoginCusId(cusId);
                                        groupUserRel.setLogin(group.getLogin());
                                        groupUserRel.setCusId(group.getCusID());
                                        groupUserRel.setGroupId(group.getGroupID().toString());
                                        groupUserRel.setGroupName(group.getGroupName());
                                        groupUserRel.setActive_status(group.getActiveStatus());
                                        groupUserRel.setNickName(group.getNickName());
                                        groupUserRel.setPic(group.getPic());
                                        groupUserRel.setRelationship(group.getRelationship());
                                        groupUserRel.setRelationshipText(group.getRelationship_text());
                                        groupUserRel.setTbc_status(group.getTbcStatus());
                                        groupUserRel.setFriendActiveState(group.getFriendActiveState());
                                        groupUserRel.setProfile_Type(group.getProfileType());
                                        // Each insert has its own try/catch, so a failing row is
                                        // printed and the loop goes on with the next entry instead
                                        // of aborting the whole save.
                                        try {
                                            relationshipDaoImpl.insertGroupUserRel(groupUserRel);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        // The entry's share setting is serialized to JSON and
                                        // upserted under the login cusId, the entry's cusId and
                                        // the friendShareSetting type;
                                        // getJsonFromFriendShareSetting parses it back when
                                        // reading from SQLite. A cusId appearing in several
                                        // entries is written once per entry, and the last write
                                        // wins.
                                        String jsonstring = new Gson().toJson(group.getShareSetting());
                                        FriendShareSetting friendShareSetting = new FriendShareSetting();
                                        friendShareSetting.setLoginCusId(cusId);
                                        friendShareSetting.setCusId(group.getCusID());
                                        friendShareSetting.setType(Constants.BaseEnumType.friendShareSetting);
                                        friendShareSetting.setJsonData(jsonstring);
                                        try {
                                            relationshipDaoImpl.InsertOrUpdateFriendShareSetting(friendShareSetting);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    // Refreshes the friend-share-setting enum rows that both list
                                    // flows read when rebuilding view models.
                                    // callFriendInfosService repeats this block with the same
                                    // logic and the same timestamp service name, so a change here
                                    // needs the same change there.
                                    ServiceUpdateTime baseEnum_Servicetmp = serviceUpdateTimeDaoImpl.getServiceUpdateTimebyLang(Constants.ServiceName.BaseEnum_TypeFriendShareSetting);
                                    // Without a timestamp, rows are inserted only if SQLite has
                                    // none for the current language. If rows already exist,
                                    // nothing is written and no timestamp is created, so this same
                                    // check runs again on the next response.
                                    if (baseEnum_Servicetmp == null) {
                                        //先從sqlite找
                                        List<BaseEnum> friendShareSettingList = relationshipDaoImpl.getBaseEnumList(Constants.BaseEnumType.friendShareSetting, ComFun.getLanguage());
                                        if (friendShareSettingList == null || friendShareSettingList.size() == 0) {
                                            //如果找不到再把response存入sqlite
                                            List<FriendShareSettingAttribute> friendShareSettingAttributes = apiResult.getResultData().getFriendShareSettingAttributes();
                                            for (int i = 0; i < friendShareSettingAttributes.size(); i++) {
                                                FriendShareSettingAttribute friendShareSettingAttribute = friendShareSettingAttributes.get(i);
                                                BaseEnum baseEnum = new BaseEnum();
                                                baseEnum.setType(Constants.BaseEnumType.friendShareSetting);
                                                baseEnum.setValue(friendShareSettingAttribute.getKey());
                                                baseEnum.setText(friendShareSettingAttribute.getText());
                                                baseEnum.setLang(ComFun.getLanguage());
                                                try {
                                                    relationshipDaoImpl.insertBaseEnum(baseEnum);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                            // Recording the timestamp after the inserts makes
                                            // later responses take the one-day age check in the
                                            // else branch instead of this one.
                                            baseEnum_Servicetmp = new ServiceUpdateTime();
                                            baseEnum_Servicetmp.setService(Constants.ServiceName.BaseEnum_TypeFriendShareSetting);
                                            baseEnum_Servicetmp.setUpdateDate(Calendar.getInstance().getTime());
                                            baseEnum_Servicetmp.setUpdateDateText(formatDate(baseEnum_Servicetmp.getUpdateDate()));
                                            baseEnum_Servicetmp.setLang(ComFun.getLanguage());
                                            try {
                                                serviceUpdateTimeDaoImpl.InsertOrUpdateServiceUpdateTimebyLang(baseEnum_Servicetmp);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } else {
                                        // nowdate is the current time minus one calendar day, and
                                        // compareTo is positive only when the stored date is
                                        // earlier than that. Example: rows updated 30 hours ago
                                        // give com1 = 1 and are replaced; rows updated 10 hours
                                        // ago give com1 = -1 and are kept.
                                        Calendar cal = Calendar.getInstance();
                                        cal.add(Calendar.DATE, -1);
                                        Date nowdate = cal.getTime();
                                        Date dt = baseEnum_Servicetmp.getUpdateDate();
                                        int com1 = nowdate.compareTo(dt);
                                        //如果時差大於1天則重新取回來
                                        if (com1 > 0) {
                                            // The old rows for this type and language are deleted
                                            // before inserting, so a key the server no longer
                                            // returns does not linger in the enum list.
                                            relationshipDaoImpl.deleteBaseEnumbyTypeAndLang(Constants.BaseEnumType.friendShareSetting, ComFun.getLanguage());
                                            List<FriendShareSettingAttribute> friendShareSettingAttributes = apiResult.getResultData().getFriendShareSettingAttributes();
                                            for (int i = 0; i < friendShareSettingAttributes.size(); i++) {
                                                BaseEnum baseEnum = new BaseEnum();
                                                baseEnum.setType(Constants.BaseEnumType.friendShareSetting);
                                                baseEnum.setValue(friendShareSettingAttributes.get(i).getKey());
                                                baseEnum.setText(friendShareSettingAttributes.get(i).getText());
                                                baseEnum.setLang(ComFun.getLanguage());
                                                try {
                                                    relationshipDaoImpl.insertBaseEnum(baseEnum);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                            // The existing timestamp object is updated in place
                                            // and saved with updateServiceUpdateTime, so its
                                            // service name and language stay as they were.
                                            baseEnum_Servicetmp.setUpdateDate(Calendar.getInstance().getTime());
                                            baseEnum_Servicetmp.setUpdateDateText(formatDate(baseEnum_Servicetmp.getUpdateDate()));
                                            try {
                                                serviceUpdateTimeDaoImpl.updateServiceUpdateTime(baseEnum_Servicetmp);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                    // The GROUP_INFOS timestamp for this login and language is
                                    // written last and is what getGroupInfos checks for expiry. It
                                    // is written even when some inserts above failed and were only
                                    // printed.
                                    ServiceUpdateTime serviceUpdateTime = new ServiceUpdateTime();
                                    serviceUpdateTime.setCusId(cusId);
                                    serviceUpdateTime.setService("GROUP_INFOS");
                                    serviceUpdateTime.setUpdateDate(Calendar.getInstance().getTime());
                                    serviceUpdateTime.setUpdateDateText(formatDate(serviceUpdateTime.getUpdateDate()));
                                    serviceUpdateTime.setLang(ComFun.getLanguage());
                                    try {
                                        serviceUpdateTimeDaoImpl.InsertOrUpdateServiceUpdateTimeByLoginAndLang(serviceUpdateTime);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    } finally {
                                        // Reset in finally, so an exception inside the thread
                                        // cannot leave the flag false, which would stop every
                                        // later group response from being saved.
                                        isGroupsServiceThreadFinished = true;
                                    }
                                }
                            }).start();
                        }
                    } 
                    // Runs immediately after the thread is started or skipped, passing the raw
                    // server result, including one whose result state is Fail, with the HTTP code
                    // and headers.
                    serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                    // A null body or a Fail result state is logged after the callback has run; how
                    // the caller reacts depends only on what it does with the result it received.
                    if (apiResult == null || apiResult.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(cusId,"RelationshipService->getGroupInfos Fail:" + new Gson().toJson(apiResult), null,null);
                    }
                } catch (Exception ex) {
                    // An exception in this handler, for example from the callback itself, is
                    // reported through onSuccess again with null data.
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(cusId,"RelationshipService->getGroupInfos Fail:",null,ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<GroupViewModel>> call, Throwable t) {
                // Transport failures go to onFailure. Nothing is written, and the stored
                // GROUP_INFOS timestamp is left unchanged.
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(cusId,"RelationshipService->getGroupInfos Fail:",null,t);
            }
        });
    }

    /**
     * 群組管理-建立一個新的群組
     * @param groupPayload
     * @param serviceCallBack
     */
    public void createUserGroup(final GroupPayload groupPayload, final ServiceCallBack serviceCallBack){
        // Language and a fixed source value of 3 are set on the caller's payload object itself
        // before sending, so the caller sees those fields changed.
        groupPayload.setLang(ComFun.getLanguage());
        groupPayload.setSource(3);
        Call<ApiResult<List<String>>> call = mRelationshipService
                .createUserGroup(accessToken, groupPayload);
        // This handler pattern repeats in the single-request methods below. The body, null on an
        // HTTP error, goes to onSuccess with the HTTP code and headers; then a null body or Fail
        // state is logged with both the result and the payload as JSON.
        ServiceHelper.enqueueWithRetry(mContext,call, retryCount, new Callback<ApiResult<List<String>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<String>>> call, Response<ApiResult<List<String>>> response) {
                ApiResult<List<String>> apiResult = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                if(apiResult == null|| apiResult.getResultState()== Constants.ApiResultCode.Fail)
                {
                    // The error log entry is keyed by the payload's getFromCusID value.
                    mLogService.postErrorMessage(groupPayload.getFromCusID(),"RelationshipService->createUserGroup Fail:" + new Gson().toJson(apiResult)+ ", Params:"+ new Gson().toJson(groupPayload), null,null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<String>>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(groupPayload.getFromCusID(),"RelationshipService->createUserGroup Fail->Params:" + new Gson().toJson(groupPayload)+", Exception:",null,t);
            }
        });
    }

    /**
     * 接受群組邀請
     * @param groupPayload
     * @param serviceCallBack
     */
    public void allowGroupInvite(final GroupPayload groupPayload, final ServiceCallBack serviceCallBack){
        // Uses the raw ApiResult type, so no result data is typed; only the result state is read
        // here. Unlike createUserGroup, no source value is set on the payload.
        groupPayload.setLang(ComFun.getLanguage());
        Call<ApiResult> call = mRelationshipService
                .allowGroupInvite(accessToken, groupPayload);
        ServiceHelper.enqueueWithRetry(mContext,call, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult apiResult = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                if(apiResult == null|| apiResult.getResultState()== Constants.ApiResultCode.Fail)
                {
                    mLogService.postErrorMessage(groupPayload.getFromCusID(),"RelationshipService->allowGroupInvite Fail:" + new Gson().toJson(apiResult)+ ", Params:"+ new Gson().toJson(groupPayload), null,null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(groupPayload.getFromCusID(),"RelationshipService->allowGroupInvite Fail->Params:" + new Gson().toJson(groupPayload)+", Exception:",null,t);
            }
        });
    }

    /**
     * 拒絕群組邀請
     * @param groupPayload
     * @param serviceCallBack
     */
    public void rejectGroupInvite(final GroupPayload groupPayload, final ServiceCallBack serviceCallBack) {
        // Same flow as allowGroupInvite, sent to the reject endpoint; the caller learns the
        // outcome only from the result state and HTTP code.
        groupPayload.setLang(ComFun.getLanguage());
        Call<ApiResult> call = mRelationshipService
                .rejectGroupInvite(accessToken, groupPayload);
        ServiceHelper.enqueueWithRetry(mContext,call, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult apiResult = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                if(apiResult == null|| apiResult.getResultState()== Constants.ApiResultCode.Fail)
                {
                    mLogService.postErrorMessage(groupPayload.getFromCusID(),"RelationshipService->rejectGroupInvite Fail:" + new Gson().toJson(apiResult)+ ", Params:"+ new Gson().toJson(groupPayload), null,null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(groupPayload.getFromCusID(),"RelationshipService->rejectGroupInvite Fail->Params:" + new Gson().toJson(groupPayload)+", Exception:",null,t);
            }
        });
    }

    /**
     * 確認被邀請的人是否已是群組成員
     * @param groupPayload
     * @param serviceCallBack
     */
    public void checkIsGroupMember(final GroupPayload groupPayload, final ServiceCallBack serviceCallBack)
    {
        groupPayload.setLang(ComFun.getLanguage());
        // The response data is a single Group; this method does not interpret it, and the caller
        // decides membership from the ApiResult it receives.
        Call<ApiResult<Group>> call = mRelationshipService
                .checkIsGroupMember(accessToken, groupPayload);
        ServiceHelper.enqueueWithRetry(mContext,call, retryCount, new Callback<ApiResult<Group>>() {
            @Override
            public void onResponse(final Call<ApiResult<Group>> call, Response<ApiResult<Group>> response) {
                ApiResult<Group> apiResult = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                if(apiResult == null|| apiResult.getResultState()== Constants.ApiResultCode.Fail)
                {
                    mLogService.postErrorMessage(groupPayload.getFromCusID(),"RelationshipService->checkIsGroupMember Fail:" + new Gson().toJson(apiResult)+ ", Params:"+ new Gson().toJson(groupPayload), null,null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<Group>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(groupPayload.getFromCusID(),"RelationshipService->checkIsGroupMember Fail->Params:" + new Gson().toJson(groupPayload)+", Exception:",null,t);
            }
        });
    }

    //------------------------------------------------------Friend-----------------------------------------------//


    /**
     * 取得使用者好友列表,以及好友分享設定值Enum資料
     * @param cusId
     * @param serviceCallBack
     */
    public void getFriendInfos(final String cusId,final ServiceCallBack serviceCallBack,RelationshipDaoImpl relationshipDaoImpl,ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl, boolean isRefresh) {
        // Same source choice as getGroupInfos, using the FRIEND_INFOS timestamp and
        // FriendsFragment.isUsingSQLite. The local read getFriendInfos(cusId, dao) has no
        // try/catch of its own, so its exceptions land in the catch below.
        try {
            // As in getGroupInfos, the timestamp is looked up by MainActivity.cusID while the
            // fetch and the SQLite read use the cusId argument.
            ServiceUpdateTime serviceUpdateTime = serviceUpdateTimeDaoImpl.getServiceUpdateTimebyLoginAndLang("FRIEND_INFOS", MainActivity.cusID);
            if (isRefresh == true) {
                if(ComFun.isNetworkConnected(mContext))
                {
                    callFriendInfosService(cusId, serviceCallBack, relationshipDaoImpl, serviceUpdateTimeDaoImpl);
                    FriendsFragment.isUsingSQLite = false;
                }
                else
                {
                    ApiResult<FriendViewModel> apiResult = getFriendInfos(cusId,relationshipDaoImpl);
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, apiResult);
                    FriendsFragment.isUsingSQLite = true;
                }
            } else {
                // Without isRefresh, this is the only branch that fetches without first checking
                // connectivity.
                if (serviceUpdateTime == null) {
                    callFriendInfosService(cusId, serviceCallBack, relationshipDaoImpl, serviceUpdateTimeDaoImpl);
                    FriendsFragment.isUsingSQLite = false;
                } else {
                    if (ComFun.isExpired(serviceUpdateTime.getUpdateDate(), mDatakeepHour)) {
                        if(ComFun.isNetworkConnected(mContext))
                        {
                            callFriendInfosService(cusId, serviceCallBack, relationshipDaoImpl, serviceUpdateTimeDaoImpl);
                            FriendsFragment.isUsingSQLite = false;
                        }
                        else
                        {
                            ApiResult<FriendViewModel> apiResult = getFriendInfos(cusId,relationshipDaoImpl);
                            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, apiResult);
                            FriendsFragment.isUsingSQLite = true;
                        }
                    } else {
                        ApiResult<FriendViewModel> apiResult = getFriendInfos(cusId,relationshipDaoImpl);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, apiResult);
                        FriendsFragment.isUsingSQLite = true;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Failures are still reported through onSuccess with Success and null data, not
            // through onFailure.
            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
            mLogService.postErrorMessage(cusId,"RelationshipService->getFriendInfos Fail:",null,ex);
        }
    }

    /**
     * Follows the same steps as callGroupInfosService for friends. On a background thread guarded
     * by isFriendsServiceThreadFinished, it deletes the login's friend rows, inserts one friend
     * row and upserts one share-setting row per friend. It then refreshes the shared enum rows and
     * writes the FRIEND_INFOS timestamp. The callback fires without waiting for the thread.
     */
    public void callFriendInfosService(final String cusId,final ServiceCallBack serviceCallBack,final RelationshipDaoImpl relationshipDaoImpl,final ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl)
    {
        String language = ComFun.getLanguage();
        Call<ApiResult<FriendViewModel>> call = mRelationshipService
                .getFriendInfos(accessToken, cusId, language);
        ServiceHelper.enqueueWithRetry(mContext, call, retryCount, new Callback<ApiResult<FriendViewModel>>() {
            @Override
            public void onResponse(final Call<ApiResult<FriendViewModel>> call, Response<ApiResult<FriendViewModel>> response) {
                try {
                    final ApiResult<FriendViewModel> apiResult = response.body();
                    // A null body (HTTP error) or null data skips persistence but still reaches
                    // the callback below.
                    if(apiResult !=null && apiResult.getResultData() != null) {
                        // Check-and-clear of the static friend flag; a response arriving while an
                        // earlier friend thread still runs is delivered but not saved.
                        if(isFriendsServiceThreadFinished) {
                            isFriendsServiceThreadFinished = false;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                    FriendViewModel friendViewModel = apiResult.getResultData();
                                    // Deleting first means friends missing from the new response
                                    // vanish from SQLite; their share-setting rows are upserted,
                                    // not deleted, so stale ones remain.
                                    relationshipDaoImpl.deleteFriend(cusId);
                                    List<Friend> friends = friendViewModel.getUserFriends();
                                    for (Friend friend : friends) {
                                        // Fully qualified because the short name Friend is
                                        // imported for the GroupAndFriend entity; this is the
                                        // SQLite row type.
                                        com.bririlix.ap5.asushealthcare.Friend mpFriend = new com.bririlix.ap5.asushealthcare.Friend();
                                        mpFriend.setLoginCusId(cusId);
                                        // The entity's cusID is converted with toString before
                                        // storing, and getFriendInfos(cusId, dao) copies the
                                        // stored id back into the entity.
                                        mpFriend.setCusId(friend.getCusID().toString());
                                        mpFriend.setNickName(friend.getNickName());
                                        mpFriend.setPic(friend.getPic());
                                        mpFriend.setActive_status(friend.getActiveStatus());
                                        mpFriend.setTbc_status(friend.getTbcStatus());
                                        mpFriend.setProfile_Type(friend.getProfileType());
                                        // Each insert is caught on its own, so one bad friend row
                                        // does not stop the rest.
                                        try {
                                            relationshipDaoImpl.insertFriend(mpFriend);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        String jsonstring = new Gson().toJson(friend.getShareSetting());
                                        FriendShareSetting friendShareSetting = new FriendShareSetting();
                                        friendShareSetting.setLoginCusId(cusId);
                                        // The id is read back from the row just filled, so the
                                        // share-setting key matches the friend row exactly.
                                        friendShareSetting.setCusId(mpFriend.getCusId().toString());
                                        friendShareSetting.setType(Constants.BaseEnumType.friendShareSetting);
                                        friendShareSetting.setJsonData(jsonstring);
                                        try {
                                            relationshipDaoImpl.InsertOrUpdateFriendShareSetting(friendShareSetting);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    // Same enum refresh as in callGroupInfosService, writing the
                                    // same rows and the same timestamp; whichever flow runs first
                                    // after the timestamp ages past one day replaces the rows.
                                    ServiceUpdateTime baseEnum_Servicetmp = serviceUpdateTimeDaoImpl.getServiceUpdateTimebyLang(Constants.ServiceName.BaseEnum_TypeFriendShareSetting);
                                    if (baseEnum_Servicetmp == null) {
                                        //先從sqlite找
                                        List<BaseEnum> friendShareSettingList = relationshipDaoImpl.getBaseEnumList(Constants.BaseEnumType.friendShareSetting, ComFun.getLanguage());
                                        // When rows exist but no timestamp does, nothing is
                                        // inserted and no timestamp is created, so this check
                                        // repeats on every friend response.
                                        if (friendShareSettingList == null || friendShareSettingList.size() == 0) {
                                            //如果找不到再把response存入sqlite
                                            List<FriendShareSettingAttribute> friendShareSettingAttributes = apiResult.getResultData().getFriendShareSettingAttributes();
                                            for (int i = 0; i < friendShareSettingAttributes.size(); i++) {
                                                FriendShareSettingAttribute friendShareSettingAttribute = friendShareSettingAttributes.get(i);
                                                BaseEnum baseEnum = new BaseEnum();
                                                baseEnum.setType(Constants.BaseEnumType.friendShareSetting);
                                                baseEnum.setValue(friendShareSettingAttribute.getKey());
                                                baseEnum.setText(friendShareSettingAttribute.getText());
                                                baseEnum.setLang(ComFun.getLanguage());
                                                try {
                                                    relationshipDaoImpl.insertBaseEnum(baseEnum);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                            baseEnum_Servicetmp = new ServiceUpdateTime();
                                            baseEnum_Servicetmp.setService(Constants.ServiceName.BaseEnum_TypeFriendShareSetting);
                                            baseEnum_Servicetmp.setUpdateDate(Calendar.getInstance().getTime());
                                            baseEnum_Servicetmp.setUpdateDateText(formatDate(baseEnum_Servicetmp.getUpdateDate()));
                                            baseEnum_Servicetmp.setLang(ComFun.getLanguage());
                                            try {
                                                serviceUpdateTimeDaoImpl.InsertOrUpdateServiceUpdateTimebyLang(baseEnum_Servicetmp);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } else {
                                        // Same one-day test as the group flow: com1 is positive
                                        // only when the stored date is earlier than now minus one
                                        // day.
                                        Calendar cal = Calendar.getInstance();
                                        cal.add(Calendar.DATE, -1);
                                        Date nowdate = cal.getTime();
                                        Date dt = baseEnum_Servicetmp.getUpdateDate();
                                        int com1 = nowdate.compareTo(dt);
                                        //如果時差大於1天則重新取回來
                                        if (com1 > 0) {
                                            // Old enum rows for this type and language are removed
                                            // before the new set is inserted.
                                            relationshipDaoImpl.deleteBaseEnumbyTypeAndLang(Constants.BaseEnumType.friendShareSetting, ComFun.getLanguage());
                                            List<FriendShareSettingAttribute> friendShareSettingAttributes = apiResult.getResultData().getFriendShareSettingAttributes();
                                            for (int i = 0; i < friendShareSettingAttributes.size(); i++) {
                                                BaseEnum baseEnum = new BaseEnum();
                                                baseEnum.setType(Constants.BaseEnumType.friendShareSetting);
                                                baseEnum.setValue(friendShareSettingAttributes.get(i).getKey());
                                                baseEnum.setText(friendShareSettingAttributes.get(i).getText());
                                                baseEnum.setLang(ComFun.getLanguage());
                                                try {
                                                    relationshipDaoImpl.insertBaseEnum(baseEnum);
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                }
                                            }
                                            // The existing timestamp object is updated in place
                                            // and saved, keeping its service name and language.
                                            baseEnum_Servicetmp.setUpdateDate(Calendar.getInstance().getTime());
                                            baseEnum_Servicetmp.setUpdateDateText(formatDate(baseEnum_Servicetmp.getUpdateDate()));
                                            try {
                                                serviceUpdateTimeDaoImpl.updateServiceUpdateTime(baseEnum_Servicetmp);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }

                                    // The FRIEND_INFOS timestamp is written last and is what
                                    // getFriendInfos checks for expiry; it is saved even if some
                                    // row inserts above failed.
                                    ServiceUpdateTime serviceUpdateTime = new ServiceUpdateTime();
                                    serviceUpdateTime.setCusId(cusId);
                                    serviceUpdateTime.setService("FRIEND_INFOS");
                                    serviceUpdateTime.setUpdateDate(Calendar.getInstance().getTime());
                                    serviceUpdateTime.setUpdateDateText(formatDate(serviceUpdateTime.getUpdateDate()));
                                    serviceUpdateTime.setLang(ComFun.getLanguage());
                                    try {
                                        serviceUpdateTimeDaoImpl.InsertOrUpdateServiceUpdateTimeByLoginAndLang(serviceUpdateTime);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    } finally {
                                        // Reset in finally so an exception in the thread cannot
                                        // block saving for all later friend responses.
                                        isFriendsServiceThreadFinished = true;
                                    }
                                }
                            }).start();
                        }
                    }
                    // Runs right after the thread is started or skipped, passing the raw server
                    // result with the HTTP code and headers.
                    serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                    if (apiResult == null || apiResult.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(cusId,"RelationshipService->getFriendInfos Fail:" + new Gson().toJson(apiResult), null,null);
                    }
                } catch (Exception ex) {
                    // An exception in this handler is reported through onSuccess with null data.
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(cusId,"RelationshipService->getFriendInfos Fail:",null,ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<FriendViewModel>> call, Throwable t) {
                // Transport failures go to onFailure and leave SQLite and the FRIEND_INFOS
                // timestamp unchanged.
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(cusId,"RelationshipService->getFriendInfos Fail:",null,t);
            }
        });
    }

    /**
     * 新增好友: 雙方建立新的好友關係
     * @param friendPayload
     * @param serviceCallBack
     */
    public void createUserFriend(final FriendPayload friendPayload, final ServiceCallBack serviceCallBack){
        // Like createUserGroup, this sets the language and a fixed source of 3 on the caller's
        // payload; the list of strings in the result is passed to the caller unchanged.
        friendPayload.setLang(ComFun.getLanguage());
        friendPayload.setSource(3);
        Call<ApiResult<List<String>>> call = mRelationshipService
                .createUserFriend(accessToken, friendPayload);
        ServiceHelper.enqueueWithRetry(mContext,call, retryCount, new Callback<ApiResult<List<String>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<String>>> call, Response<ApiResult<List<String>>> response) {
                ApiResult<List<String>> apiResult = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                if(apiResult == null|| apiResult.getResultState()== Constants.ApiResultCode.Fail)
                {
                    mLogService.postErrorMessage(friendPayload.getFromCusID(),"RelationshipService->createUserFriend Fail:" + new Gson().toJson(apiResult)+ ", Params:"+ new Gson().toJson(friendPayload), null,null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<String>>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(friendPayload.getFromCusID(),"RelationshipService->createUserFriend Fail->Params:" + new Gson().toJson(friendPayload)+", Exception:",null,t);
            }
        });
    }

    /**
     * 接受好友邀請
     * @param friendPayload
     * @param serviceCallBack
     */
    public void allowFriendInvite(final FriendPayload friendPayload, final ServiceCallBack serviceCallBack) {
        // Posts the accept request; only the result state is read, and SQLite is not updated, so
        // cached friend lists change only after the next fetch.
        friendPayload.setLang(ComFun.getLanguage());
        Call<ApiResult> call = mRelationshipService
                .allowFriendInvite(accessToken, friendPayload);
        ServiceHelper.enqueueWithRetry(mContext,call, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult apiResult = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                if(apiResult == null|| apiResult.getResultState()== Constants.ApiResultCode.Fail)
                {
                    mLogService.postErrorMessage(friendPayload.getFromCusID(),"RelationshipService->allowFriendInvite Fail:" + new Gson().toJson(apiResult)+ ", Params:"+ new Gson().toJson(friendPayload), null,null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(friendPayload.getFromCusID(),"RelationshipService->allowFriendInvite Fail->Params:" + new Gson().toJson(friendPayload)+", Exception:",null,t);
            }
        });
    }

    /**
     * 拒絕好友邀請
     * @param friendPayload
     * @param serviceCallBack
     */
    public void rejecFriendInvite(final FriendPayload friendPayload, final ServiceCallBack serviceCallBack) {
        // Calls rejectFriendInvite on the interface; the log text uses this method's own name, so
        // that is the name to search for in the error log.
        friendPayload.setLang(ComFun.getLanguage());
        Call<ApiResult> call = mRelationshipService
                .rejectFriendInvite(accessToken, friendPayload);
        ServiceHelper.enqueueWithRetry(mContext,call, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult apiResult = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                if(apiResult == null|| apiResult.getResultState()== Constants.ApiResultCode.Fail)
                {
                    mLogService.postErrorMessage(friendPayload.getFromCusID(),"RelationshipService->rejecFriendInvite Fail:" + new Gson().toJson(apiResult)+ ", Params:"+ new Gson().toJson(friendPayload), null,null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(friendPayload.getFromCusID(),"RelationshipService->rejecFriendInvite Fail->Params:" + new Gson().toJson(friendPayload)+", Exception:",null,t);
            }
        });
    }

    /**
     * 確認好友是否存在,並回傳好友分享設定值
     * @param friendPayload
     * @param serviceCallBack
     */
    public void checkIsHealthCareFriend(final FriendPayload friendPayload, final ServiceCallBack serviceCallBack) {
        // The result data is the list of share-setting attributes; this method stores nothing in
        // SQLite, unlike the list flows.
        friendPayload.setLang(ComFun.getLanguage());
        Call<ApiResult<List<FriendShareSettingAttribute>>> call = mRelationshipService
                .checkIsHealthCareFriend(accessToken, friendPayload);
        ServiceHelper.enqueueWithRetry(mContext,call, retryCount, new Callback<ApiResult<List<FriendShareSettingAttribute>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<FriendShareSettingAttribute>>> call, Response<ApiResult<List<FriendShareSettingAttribute>>> response) {
                ApiResult<List<FriendShareSettingAttribute>> apiResult = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                if(apiResult == null|| apiResult.getResultState()== Constants.ApiResultCode.Fail)
                {
                    mLogService.postErrorMessage(friendPayload.getFromCusID(),"RelationshipService->checkIsHealthCareFriend Fail:" + new Gson().toJson(apiResult)+ ", Params:"+ new Gson().toJson(friendPayload), null,null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<FriendShareSettingAttribute>>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(friendPayload.getFromCusID(),"RelationshipService->checkIsHealthCareFriend Fail->Params:" + new Gson().toJson(friendPayload)+", Exception:",null,t);
            }
        });
    }

    /**
     * 更新分享權限及關係
     * @param sharingAndRelationUpdatePayload
     * @param serviceCallBack
     */
    public void updateSharingAndRelation(final SharingAndRelationUpdatePayload sharingAndRelationUpdatePayload, final ServiceCallBack serviceCallBack) {
        // Only sends the update. The SQLite share-setting rows are not touched here, so cached
        // group and friend data keep the old settings until the next fetch writes new ones.
        sharingAndRelationUpdatePayload.setLang(ComFun.getLanguage());
        Call<ApiResult> call = mRelationshipService
                .updateSharingAndRelation(accessToken, sharingAndRelationUpdatePayload);
        ServiceHelper.enqueueWithRetry(mContext,call, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult apiResult = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                if(apiResult == null|| apiResult.getResultState()== Constants.ApiResultCode.Fail)
                {
                    mLogService.postErrorMessage(sharingAndRelationUpdatePayload.getFromCusID(),"RelationshipService->updateSharingAndRelation Fail:" + new Gson().toJson(apiResult)+ ", Params:"+ new Gson().toJson(sharingAndRelationUpdatePayload), null,null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(sharingAndRelationUpdatePayload.getFromCusID(),"RelationshipService->updateSharingAndRelation Fail->Params:" + new Gson().toJson(sharingAndRelationUpdatePayload)+", Exception:",null,t);
            }
        });
    }

    /**
     * 確認並接受裝置管理者邀請
     * @param deviceManagerPayload
     * @param serviceCallBack
     */
    public void checkAndAllowDeviceManagerInvite(final DeviceManagerPayload deviceManagerPayload, final ServiceCallBack serviceCallBack) {
        // Sends the check-and-accept request as one call; only the result state is inspected here,
        // and nothing is cached.
        deviceManagerPayload.setLang(ComFun.getLanguage());
        Call<ApiResult> call = mRelationshipService
                .checkAndAllowDeviceManagerInvite(accessToken, deviceManagerPayload);
        ServiceHelper.enqueueWithRetry(mContext,call, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult apiResult = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                if(apiResult == null|| apiResult.getResultState()== Constants.ApiResultCode.Fail)
                {
                    mLogService.postErrorMessage(deviceManagerPayload.getFromCusID(),"RelationshipService->checkAndAllowDeviceManagerInvite Fail:" + new Gson().toJson(apiResult)+ ", Params:"+ new Gson().toJson(deviceManagerPayload), null,null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(deviceManagerPayload.getFromCusID(),"RelationshipService->checkAndAllowDeviceManagerInvite Fail->Params:" + new Gson().toJson(deviceManagerPayload)+", Exception:",null,t);
            }
        });
    }

    /**
     * 確認並接受看護者邀請
     * @param caregiverPayload
     * @param serviceCallBack
     */
    public void checkAndAllowCaregiverInvite(final CaregiverPayload caregiverPayload, final ServiceCallBack serviceCallBack) {
        // Same flow as checkAndAllowDeviceManagerInvite, for the caregiver endpoint; nothing is
        // cached.
        caregiverPayload.setLang(ComFun.getLanguage());
        Call<ApiResult> call = mRelationshipService
                .checkAndAllowCaregiverInvite(accessToken, caregiverPayload);
        ServiceHelper.enqueueWithRetry(mContext,call, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult apiResult = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                if(apiResult == null|| apiResult.getResultState()== Constants.ApiResultCode.Fail)
                {
                    mLogService.postErrorMessage(caregiverPayload.getFromCusID(),"RelationshipService->checkAndAllowCaregiverInvite Fail:" + new Gson().toJson(apiResult)+ ", Params:"+ new Gson().toJson(caregiverPayload), null,null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(caregiverPayload.getFromCusID(),"RelationshipService->checkAndAllowCaregiverInvite Fail->Params:" + new Gson().toJson(caregiverPayload)+", Exception:",null,t);
            }
        });
    }


    /**
     * 以ASUS ID 取得使用者資料
     * @param asusid
     * @param serviceCallBack
     */
    public void getCustomerInfo(final String asusid, final ServiceCallBack serviceCallBack) {
        // There is no payload, so no language is sent. The id given is passed to the request
        // unchanged and is also used as the key of any error log entry.
        Call<ApiResult<AsusFriend>> call = mRelationshipService
                .getCustomerInfo(accessToken, asusid);
        ServiceHelper.enqueueWithRetry(mContext,call, retryCount, new Callback<ApiResult<AsusFriend>>() {
            @Override
            public void onResponse(Call<ApiResult<AsusFriend>> call, Response<ApiResult<AsusFriend>> response) {
                ApiResult<AsusFriend> apiResult = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                if(apiResult == null|| apiResult.getResultState()== Constants.ApiResultCode.Fail)
                {
                    mLogService.postErrorMessage(asusid,"RelationshipService->getCustomerInfo Fail:" + new Gson().toJson(apiResult), null,null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<AsusFriend>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(asusid,"RelationshipService->getCustomerInfo Fail:",null,t);
            }
        });
    }

    /**
     * 發送註冊邀請email
     * @param registerMailPayload
     * @param serviceCallBack
     */
    public void sendRegisterMail(final RegisterMailPayload registerMailPayload, final ServiceCallBack serviceCallBack){
        // Language is set on the payload before sending; the result carries no typed data and only
        // its state is checked.
        registerMailPayload.setLang(ComFun.getLanguage());
        Call<ApiResult> call = mRelationshipService
                .sendRegisterMail(accessToken, registerMailPayload);
        ServiceHelper.enqueueWithRetry(mContext,call, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult apiResult = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), apiResult);
                if(apiResult == null|| apiResult.getResultState()== Constants.ApiResultCode.Fail)
                {
                    mLogService.postErrorMessage(registerMailPayload.getFromCusID(),"RelationshipService->sendRegisterMail Fail:" + new Gson().toJson(apiResult)+ ", Params:"+ new Gson().toJson(registerMailPayload), null,null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(registerMailPayload.getFromCusID(),"RelationshipService->sendRegisterMail Fail->Params:" + new Gson().toJson(registerMailPayload)+", Exception:",null,t);
            }
        });
    }

    /**
     * 群組與好友
     * @param cusId
     * @param relationshipDaoImpl
     * @param serviceCallBack
     * @param isRealTime
     */
    public void getGroupAndFriendInfos(final String cusId,final RelationshipDaoImpl relationshipDaoImpl, final ServiceCallBack serviceCallBack,boolean isRealTime) {
        // With isRealTime, it fetches when connected and reads the cached JSON when offline.
        // Without it, a missing row forces a fetch, an expired row fetches when connected, and a
        // fresh row is parsed from SQLite. Cached data reaches onSuccess as GroupAndFriendData
        // itself, not wrapped in ApiResult, which matches what callGroupAndFriendInfosService
        // delivers on success.
        try {
            if(isRealTime)
            {
                if(ComFun.isNetworkConnected(mContext))
                {
                    Log.i("Fiter","onFinishDialog isNetworkConnected");
                    callGroupAndFriendInfosService(cusId, relationshipDaoImpl, serviceCallBack);
                }
                else
                {
                    // If no row is cached for this login and language, calling getJsonData on the
                    // null row throws, and the catch below reports Success with null data.
                    GroupAndFriendList groupAndFriendList = relationshipDaoImpl.getGroupAndFriendList(cusId,ComFun.getLanguage());
                    // The combined view is stored as one JSON text per login and language, so Gson
                    // rebuilds the whole object in one step.
                    GroupAndFriendData groupAndFriend = new Gson().fromJson(groupAndFriendList.getJsonData(), GroupAndFriendData.class);
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, groupAndFriend);
                }
            }
            else
            {
                GroupAndFriendList groupAndFriendList = relationshipDaoImpl.getGroupAndFriendList(cusId,ComFun.getLanguage());
                // Without isRealTime, a missing row is the only case that fetches without checking
                // connectivity.
                if(groupAndFriendList==null)
                {
                    callGroupAndFriendInfosService(cusId, relationshipDaoImpl, serviceCallBack);
                }
                else
                {
                    // Freshness uses the cached row's own update date with the same mDatakeepHour
                    // period as the group and friend flows.
                    if (ComFun.isExpired(groupAndFriendList.getUpdateDate(), mDatakeepHour)) {
                        if(ComFun.isNetworkConnected(mContext))
                        {
                            callGroupAndFriendInfosService(cusId, relationshipDaoImpl,serviceCallBack);
                        }
                        else
                        {
                            GroupAndFriendData groupAndFriend = new Gson().fromJson(groupAndFriendList.getJsonData(), GroupAndFriendData.class);
                            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, groupAndFriend);
                        }
                    }
                    else
                    {
                        GroupAndFriendData groupAndFriend = new Gson().fromJson(groupAndFriendList.getJsonData(), GroupAndFriendData.class);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, groupAndFriend);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Every failure here ends in onSuccess with null data, after a local debug log and a
            // remote error post.
            Log.d("Fiter","RelationshipService->getGroupAndFriendInfos Fail: "+ex.getMessage());
            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
            mLogService.postErrorMessage(cusId,"RelationshipService->getGroupAndFriendInfos Fail:",null,ex);
        }
    }

    /**
     * Unlike the group and friend flows, this writes to SQLite on the callback thread with no
     * guard flag. It passes only resultData to the caller, not the ApiResult, so callers of the
     * combined flow get the same type whether the data came from the network or the cache.
     */
    public void callGroupAndFriendInfosService(final String cusId,final RelationshipDaoImpl relationshipDaoImpl,final ServiceCallBack serviceCallBack)
    {
        String language = ComFun.getLanguage();
        // Stored in the field before enqueueing, so cancelGroupAndFriendInfosService can reach it
        // while it is in flight.
        mGroupAndFriendCall = mRelationshipService
                .getGroupAndFriendInfos(accessToken, cusId, language);
        ServiceHelper.enqueueWithRetry(mContext, mGroupAndFriendCall, retryCount, new Callback<ApiResult<GroupAndFriendData>>() {
            @Override
            public void onResponse(Call<ApiResult<GroupAndFriendData>> call, Response<ApiResult<GroupAndFriendData>> response) {
                try {
                    Log.i("Fiter", "test-GroupAndFriendInfosServiceonResponse"+new Gson().toJson(response.body()));
                    ApiResult<GroupAndFriendData> groupAndFriends = response.body();
                    // A null body (HTTP error) or null data skips the cache write and reaches the
                    // callback as null.
                    if(groupAndFriends !=null && groupAndFriends.getResultData() != null) {
                        GroupAndFriendList groupAndFriendList = new GroupAndFriendList();
                        groupAndFriendList.setCusId(cusId);
                        groupAndFriendList.setJsonData(new Gson().toJson(groupAndFriends.getResultData()));
                        groupAndFriendList.setLang(ComFun.getLanguage());
                        groupAndFriendList.setUpdateDate(Calendar.getInstance().getTime());
                        groupAndFriendList.setUpdateDateText(formatDate(groupAndFriendList.getUpdateDate()));
                        try {
                            // The delete and insert share one try block. If the insert fails after
                            // the delete, the login has no cached row, and the next call without
                            // isRealTime fetches again.
                            relationshipDaoImpl.delteGroupAndFriendList(cusId,ComFun.getLanguage());
                            relationshipDaoImpl.insertGroupAndFriendList(groupAndFriendList);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // The callback runs after the write attempt, so a cache read made after it
                        // sees the new JSON unless the write failed.
                        serviceCallBack.onSuccess(response.code(), response.headers(), groupAndFriends.getResultData());
                    }
                    else
                    {
                        // A missing body or missing data is reported through onSuccess with null,
                        // not through onFailure.
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    }
                    // Logging is separate from the callback, so a Fail state whose data is not
                    // null is both delivered and cached before it is logged.
                    if (groupAndFriends == null || groupAndFriends.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(cusId,"RelationshipService->callGroupAndFriendInfosService Fail:" + new Gson().toJson(groupAndFriends), null,null);
                    }
                } catch (Exception ex) {
                    // An exception in this handler, including one from the callback, is reported
                    // again through onSuccess with null data.
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(cusId,"RelationshipService->callGroupAndFriendInfosService Fail:",null,ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<GroupAndFriendData>> call, Throwable t) {
                // Transport failures, reported after the retries handled by enqueueWithRetry, go
                // to onFailure with the cache left untouched.
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(cusId,"RelationshipService->callGroupAndFriendInfosService Fail:",null,t);
            }
        });
    }

    public void cancelGroupAndFriendInfosService()
    {
        // Does nothing when this instance has not yet started a combined request; otherwise only
        // the most recent one is cancelled.
        if(mGroupAndFriendCall!=null)
            mGroupAndFriendCall.cancel();
    }

    /**
     * 取得群組資料
     * @param cusId
     * @param relationshipDaoImpl
     */
    public ApiResult<GroupViewModel> getGroupInfos(String cusId,RelationshipDaoImpl relationshipDaoImpl)
    {
        // Rebuilds a GroupViewModel from SQLite in the same shape as the server response, so
        // callers handle cached and fetched data alike. The result code is always Success, even
        // when a DAO read failed (it is only logged) and the lists are empty.
        ApiResult<GroupViewModel> apiResult = new ApiResult<>();
        GroupViewModel groupVM = new GroupViewModel();
        List<GroupUserRel> groupUserRels =null;
        try {
            // A read failure is logged and leaves groupUserRels null, which gives an empty group
            // list instead of an exception.
            groupUserRels = relationshipDaoImpl.getGroupUserRelList(cusId);
        }
        catch (Exception ex)
        {
            mLogService.postErrorMessage(cusId,"RelationshipService->getGroupInfos Fail:",null,ex);
        }

        List<Group> groups = new ArrayList<Group>();
        if(groupUserRels!=null && groupUserRels.size()>0)
        {
            // Copies back every field that callGroupInfosService stored, so fetched and cached
            // groups carry the same members.
            for(GroupUserRel groupUserRel :groupUserRels) {
                Group group = new Group();
                group.setCusID(groupUserRel.getCusId());
                group.setLogin(groupUserRel.getLogin());
                group.setNickName(groupUserRel.getNickName());
                group.setGroupID(groupUserRel.getGroupId());
                group.setGroupName(groupUserRel.getGroupName());
                group.setPic(groupUserRel.getPic());
                group.setActiveStatus(groupUserRel.getActive_status());
                group.setRelationship(groupUserRel.getRelationship());
                group.setRelationship_text(groupUserRel.getRelationshipText());
                group.setTbcStatus(groupUserRel.getTbc_status());
                group.setFriendActiveState(groupUserRel.getFriendActiveState());
                group.setProfileType(groupUserRel.getProfile_Type());
                // The share setting is fetched per row by the login cusId and the entry's cusId,
                // one DAO query per entry, and parsed from its stored JSON.
                FriendShareSetting friendShareSetting = relationshipDaoImpl.getFriendShareSetting(cusId, group.getCusID(), Constants.BaseEnumType.friendShareSetting);
                group.setShareSetting(getJsonFromFriendShareSetting(friendShareSetting));
                groups.add(group);
            }
        }

        List<BaseEnum> friendSharesettingPage_BaseEna = null;
        try {
            // A failure reading the enum rows is logged and leaves the attribute list empty.
            friendSharesettingPage_BaseEna = relationshipDaoImpl.getBaseEnumList(Constants.BaseEnumType.friendShareSetting, ComFun.getLanguage());
        }
        catch (Exception ex)
        {
            mLogService.postErrorMessage(cusId,"RelationshipService->getGroupInfos Fail:",null,ex);
        }

        List<FriendShareSettingAttribute> attributes = new ArrayList<>();
        // The map only records keys already seen. The first text for a key wins and later
        // duplicates are dropped; for example, enum values 1, 2, 1 give two attributes in the
        // order 1, 2.
        LinkedHashMap<Integer,String> shareSettingLHM = new LinkedHashMap<Integer, String>();
        if(friendSharesettingPage_BaseEna!=null && friendSharesettingPage_BaseEna.size()>0) {
            for (BaseEnum baseEnum : friendSharesettingPage_BaseEna) {
                if (!shareSettingLHM.containsKey((baseEnum.getValue()))) {
                    FriendShareSettingAttribute friendShareSettingAttribute = new FriendShareSettingAttribute();
                    friendShareSettingAttribute.setKey(baseEnum.getValue());
                    friendShareSettingAttribute.setText(baseEnum.getText());
                    attributes.add(friendShareSettingAttribute);
                    shareSettingLHM.put(baseEnum.getValue(), baseEnum.getText());
                }
            }
        }
        groupVM.setUserGroups(groups);
        groupVM.setFriendShareSettingAttributes(attributes);
        // Success is set unconditionally here; an empty cache is not reported as a failure.
        apiResult.setResultCode(Constants.ApiResultCode.Success);
        apiResult.setResultData(groupVM);
        return apiResult;
    }

    public List<Group> getGroupMember(String cusId, String groupName,RelationshipDaoImpl relationshipDaoImpl)
    {
        List<Group> result = new ArrayList<Group>();
        // Reads only the rows of one group, matched by name, for this login; no try/catch here, so
        // DAO exceptions reach the caller.
        List<GroupUserRel> groupUserRels = relationshipDaoImpl.getGroupUserRelListByGroupName(cusId,groupName);
        if(groupUserRels!=null && groupUserRels.size()>0) {
            // Copies fewer fields than getGroupInfos(cusId, dao): login and friend active state
            // are left unset on these Group objects.
            for(GroupUserRel groupUserRel :groupUserRels) {
                Group group = new Group();
                group.setCusID(groupUserRel.getCusId());
                group.setNickName(groupUserRel.getNickName());
                group.setGroupID(groupUserRel.getGroupId());
                group.setGroupName(groupUserRel.getGroupName());
                group.setPic(groupUserRel.getPic());
                group.setProfileType(groupUserRel.getProfile_Type());
                group.setActiveStatus(groupUserRel.getActive_status());
                group.setRelationship(groupUserRel.getRelationship());
                group.setRelationship_text(groupUserRel.getRelationshipText());
                group.setTbcStatus(groupUserRel.getTbc_status());
                // Each member's share setting is read and parsed separately, as in
                // getGroupInfos(cusId, dao).
                FriendShareSetting friendShareSetting = relationshipDaoImpl.getFriendShareSetting(cusId, group.getCusID(), Constants.BaseEnumType.friendShareSetting);
                group.setShareSetting(getJsonFromFriendShareSetting(friendShareSetting));
                result.add(group);
            }
        }
        return result;
    }

    /**
     * 取得好友資料
     * @param cusId
     * @param relationshipDaoImpl
     */
    public ApiResult<FriendViewModel> getFriendInfos(String cusId,RelationshipDaoImpl relationshipDaoImpl)
    {
        // Rebuilds a FriendViewModel from SQLite in the same shape as the server response. DAO
        // results are used without null checks and nothing is caught, so any exception reaches the
        // caller; getFriendInfos with a callback turns it into onSuccess with null data.
        ApiResult<FriendViewModel> apiResult = new ApiResult<>();
        FriendViewModel friendVM = new FriendViewModel();
        List<com.bririlix.ap5.asushealthcare.Friend> mpFriends = relationshipDaoImpl.getFriendList(cusId);
        List<Friend> friends = new ArrayList<>();
        for(com.bririlix.ap5.asushealthcare.Friend mpFriend :mpFriends)
        {
            Friend friend = new Friend();
            friend.setCusID(mpFriend.getCusId());
            friend.setNickName(mpFriend.getNickName());
            friend.setPic(mpFriend.getPic());
            friend.setActiveStatus(mpFriend.getActive_status());
            friend.setTbcStatus(mpFriend.getTbc_status());
            friend.setProfileType(mpFriend.getProfile_Type());
            // The share-setting key uses the same string form of the friend's id that
            // callFriendInfosService stored.
            FriendShareSetting friendShareSetting = relationshipDaoImpl.getFriendShareSetting(cusId, friend.getCusID().toString(), Constants.BaseEnumType.friendShareSetting);
            friend.setShareSetting(getJsonFromFriendShareSetting(friendShareSetting));
            friends.add(friend);
        }
        List<BaseEnum> friendSharesettingPage_BaseEna = relationshipDaoImpl.getBaseEnumList(Constants.BaseEnumType.friendShareSetting,ComFun.getLanguage());
        List<FriendShareSettingAttribute> attributes = new ArrayList<>();
        // Same de-duplication as in getGroupInfos(cusId, dao): the first text per key is kept and
        // the enum order is preserved.
        LinkedHashMap<Integer,String> shareSettingLHM = new LinkedHashMap<Integer, String>();
        for(BaseEnum baseEnum :friendSharesettingPage_BaseEna)
        {
            if(!shareSettingLHM.containsKey((baseEnum.getValue())))
            {
                FriendShareSettingAttribute friendShareSettingAttribute = new FriendShareSettingAttribute();
                friendShareSettingAttribute.setKey(baseEnum.getValue());
                friendShareSettingAttribute.setText(baseEnum.getText());
                attributes.add(friendShareSettingAttribute);
                shareSettingLHM.put(baseEnum.getValue(),baseEnum.getText());
            }
        }
        friendVM.setUserFriends(friends);
        friendVM.setFriendShareSettingAttributes(attributes);
        // Success is set unconditionally, even when no friends are cached.
        apiResult.setResultCode(Constants.ApiResultCode.Success);
        apiResult.setResultData(friendVM);
        return apiResult;
    }

    /**
     * SimpleDateFormat keeps mutable state between calls, and this runs on both the persistence
     * threads and the response callbacks, so calls are serialized on the shared instance.
     */
    private String formatDate(Date date) {
        synchronized (mDateFormat2) {
            return mDateFormat2.format(date);
        }
    }

    /**
     * TypeToken captures the generic ArrayList type that Gson needs to create typed
     * FriendShareSettingAttribute elements; String.valueOf turns the stored JSON data into the
     * text given to fromJson.
     */
    private List<FriendShareSettingAttribute> getJsonFromFriendShareSetting(FriendShareSetting friendShareSetting) {
        Type listType = new TypeToken<ArrayList<FriendShareSettingAttribute>>() {
        }.getType();
        List<FriendShareSettingAttribute> attributes = new Gson().fromJson(String.valueOf(friendShareSetting.getJsonData()), listType);
        return attributes;
    }
}
