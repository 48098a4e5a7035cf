/*
 * Fetches, caches, hides and saves customer events over a Retrofit API, and logs each unsuccessful
 * call through LogService. The constructor builds one HTTP client and reads the access token once,
 * and every later request reuses that token. getEvent chooses between the cached Event row and a
 * network fetch. callEventService performs the fetch and, for the first page, replaces the cached
 * row before handing the result to the caller. Every request goes through
 * ServiceHelper.enqueueWithRetry with the same retry count. The caller's ServiceCallBack gets
 * onSuccess for any HTTP response, even an empty or failed one, and gets onFailure only from the
 * transport failure handler.
 */
package com.bririlix.ap5.asushealthcare.services;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.Event;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.EventDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Event.EventReceiver;
import com.bririlix.ap5.asushealthcare.entities.Event.EventSetting;
import com.bririlix.ap5.asushealthcare.entities.Event.EventViewModel;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;
import com.bririlix.ap5.asushealthcare.services.interfacies.IEventService;
import com.google.gson.Gson;

import de.greenrobot.dao.async.AsyncSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/***
 * Interface IEventService Api
 */
public class EventService extends BaseService {

    //region Member Parameters
    private final int retryCount = 3;
    /**
     * Timeout in seconds, applied separately to the connect, read and write phases when the client
     * is built.
     */
    private final int timeout = 6;
    /**
     * Age limit in hours for the cached event list. When isRealTime is false, getEvent passes it
     * to ComFun.isExpired to decide whether the stored row is stale.
     */
    private final double mDatakeepHour = 1;
    /**
     * Retrofit proxy for IEventService, created once in the constructor and shared by all request
     * methods.
     */
    public IEventService mEventService;
    private Retrofit mRetrofit;
    /**
     * Read only once at construction, so a token that changes later needs a new EventService
     * instance.
     */
    private String accessToken;
    private Context mContext;
    private LogService mLogService;
    //endregion

    //region Constructor
    public EventService(Context context) {

        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(this.timeout, TimeUnit.SECONDS)
                .readTimeout(this.timeout, TimeUnit.SECONDS)
                .writeTimeout(this.timeout, TimeUnit.SECONDS)
                .build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(ServiceHelper.url("https://healthcare-api.example"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        mEventService = mRetrofit.create(IEventService.class);
        mLogService = new LogService();
        mContext = context;
        // The login profile must already exist here, because the token is read from it without a
        // null check.
        LoginData loginData = LoginData.getInstance(context);
        this.accessToken = loginData.getLoginUserProfile().getAccessToken();
    }
    //endregion

    //region API Action
    /***
     * Hide Event
     */
    public void hideEvent(List<EventReceiver> eventReceivers, final ServiceCallBack serviceCallBack) {
        final String methodName = "EventService->hideEvent";
        // Builds the request from the stored token and the receivers to hide. Nothing is sent
        // until the call is handed to the retry helper below.
        Call<ApiResult> call = mEventService.hideEvent(this.accessToken, eventReceivers);
        // Handed to the retry helper with retryCount of 3, together with the callback that reports
        // the outcome.
        ServiceHelper.enqueueWithRetry(mContext, call, this.retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                // Unlike the other response handlers this one has no try/catch, so an exception
                // thrown by the caller's onSuccess escapes before any logging.
                ApiResult result = response.body();
                // The caller is notified before logging and receives the raw body even when it is
                // null or marked Fail, so callers must check both cases.
                serviceCallBack.onSuccess(response.code(), response.headers(), result);

                // A missing body or a Fail state is logged together with the serialized receivers.
                // The customer id argument is empty because this method has none.
                if (result == null || result.getResultState() == Constants.ApiResultCode.Fail) {
                    String errrorMessage = methodName + " Fail:" + new Gson().toJson(result) + ", Params:" + new Gson().toJson(eventReceivers);
                    mLogService.postErrorMessage("", errrorMessage, null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                serviceCallBack.onFailure(t);
                String errrorMessage = methodName + " Fail->Params:" + new Gson().toJson(eventReceivers) + ", Exception:";
                mLogService.postErrorMessage("", errrorMessage, null, t);
            }
        });
    }

    /***
     * Get Event Setting
     */
    public void getEventSetting(final String cusId, final ServiceCallBack serviceCallBack) {
        final String methodName = "EventService->getEventSetting";
        Call<ApiResult<List<EventSetting>>> call = mEventService.getEventSetting(this.accessToken, cusId);
        ServiceHelper.enqueueWithRetry(mContext, call, this.retryCount, new Callback<ApiResult<List<EventSetting>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<EventSetting>>> call, Response<ApiResult<List<EventSetting>>> response) {
                // If the caller's onSuccess throws, the catch below calls it again with null, so
                // the caller can see onSuccess twice for one response.
                try {
                    ApiResult<List<EventSetting>> result = response.body();
                    serviceCallBack.onSuccess(response.code(), response.headers(), result);

                    if (result == null || result.getResultState() == Constants.ApiResultCode.Fail) {
                        String errrorMessage = methodName + " Fail:" + new Gson().toJson(result);
                        mLogService.postErrorMessage(cusId, errrorMessage, null, null);
                    }
                } catch (Exception e) {
                    // Any exception in reading, notifying or logging is reported as a success with
                    // a null result, not through onFailure.
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    String errrorMessage = methodName + " Fail:";
                    mLogService.postErrorMessage(cusId, errrorMessage, null, e);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<EventSetting>>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                String errrorMessage = methodName + " Fail:";
                mLogService.postErrorMessage(cusId, errrorMessage, null, t);
            }
        });
    }

    /***
     * Save Event Setting
     */
    public void saveEventSetting(final List<EventSetting> eventSettings, final ServiceCallBack serviceCallBack) {
        final String methodName = "EventService->getEventSetting";
        // Sends the settings with the current language taken from ComFun.getLanguage().
        Call<ApiResult<String>> call = mEventService.saveEventSetting(this.accessToken, eventSettings, ComFun.getLanguage());
        ServiceHelper.enqueueWithRetry(mContext, call, this.retryCount, new Callback<ApiResult<String>>() {
            @Override
            public void onResponse(Call<ApiResult<String>> call, Response<ApiResult<String>> response) {
                try {
                    ApiResult<String> result = response.body();
                    serviceCallBack.onSuccess(response.code(), response.headers(), result);

                    if (result == null || result.getResultState() == Constants.ApiResultCode.Fail) {
                        String errrorMessage = methodName + " Fail:" + new Gson().toJson(result) + ", Params:" + new Gson().toJson(eventSettings);
                        // The first setting supplies the customer id for the log entry, so the
                        // list must hold at least one element whenever an error is logged.
                        // Otherwise get(0) throws.
                        EventSetting eventSetting = eventSettings.get(0);
                        mLogService.postErrorMessage(eventSetting.getCusId(), errrorMessage, null, null);
                    }
                } catch (Exception e) {
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);

                    String errrorMessage = methodName + " Fail->Params:" + new Gson().toJson(eventSettings) + ", Exception:";
                    EventSetting eventSetting = eventSettings.get(0);
                    // Inside this catch a second get(0) failure on an empty list would not be
                    // caught.
                    mLogService.postErrorMessage(eventSetting.getCusId(), errrorMessage, null, e);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<String>> call, Throwable t) {
                serviceCallBack.onFailure(t);

                String errrorMessage = methodName + " Fail->Params:" + new Gson().toJson(eventSettings) + ", Exception:";
                EventSetting eventSetting = eventSettings.get(0);
                // The customer id also comes from the first setting in the transport failure path.
                mLogService.postErrorMessage(eventSetting.getCusId(), errrorMessage, null, t);
            }
        });
    }
    //endregion

    //region Action Tool

    /***
     * Get Event and other Action for Event attribute
     * @param cusID
     * @param pagingStart
     * @param pagingSize
     * @param serviceCallBack
     */
    public void getEvent(final String cusID, int pagingStart, int pagingSize, final ServiceCallBack serviceCallBack, boolean isRealTime) {
        // The message embeds the paging arguments, so a logged error shows which page failed.
        final String methodName = "EventService->getEvent(pagingStart:" + pagingStart + ", pagingSize:" + pagingSize + ") Fail:";
        try {
            EventDaoImpl eventDaoImpl = new EventDaoImpl(mContext);
            // Loads the stored Event row, or null when there is none. callEventService writes only
            // first-page data into it.
            Event event = eventDaoImpl.getEvent();

            // Real-time requests ignore the age of the cached row and use it only as an offline
            // fallback for page 1.
            if (isRealTime) {
                // Page 1 with a cached row and no network returns the cached data. Page 2 while
                // offline is still sent to the API.
                if (pagingStart == 1 && event != null && !ComFun.isNetworkConnected(mContext)) {
                    EventViewModel eventViewModel = new Gson().fromJson(event.getJsonData(), EventViewModel.class);
                    ApiResult<EventViewModel> result = new ApiResult<>();
                    result.setResultData(eventViewModel);

                    // Cached data is wrapped in a new ApiResult with only the data set, and
                    // reported with the Success status code and null headers rather than a real
                    // HTTP response.
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, result);
                } else {
                    callEventService(cusID, pagingStart, pagingSize, serviceCallBack);
                }
            } else {

                // Fresh-cache branch, taken when there is no row, the row has no update date, or
                // isExpired says the row is still within mDatakeepHour. A row that exists, has a
                // date and is expired goes to the else branch.
                if (event == null || event.getUpdateDate() == null || !ComFun.isExpired(event.getUpdateDate(), this.mDatakeepHour)) {
                    // Only page 1 can come from the cache. Later pages and an empty table always
                    // go to the API.
                    if (event != null && pagingStart == 1) { // get record from local DB

                        EventViewModel eventViewModel = new Gson().fromJson(event.getJsonData(), EventViewModel.class);

                        // An empty cached event list forces a network fetch. A null parse result
                        // skips this check and is returned as a result with null data.
                        if (eventViewModel != null && eventViewModel.getEvents().size() == 0) {
                            callEventService(cusID, pagingStart, pagingSize, serviceCallBack);
                        } else {
                            ApiResult<EventViewModel> result = new ApiResult<>();
                            result.setResultData(eventViewModel);
                            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, result);
                        }

                    } else { // get record from API
                        callEventService(cusID, pagingStart, pagingSize, serviceCallBack);
                    }
                } else { // cached record expired

                    // Reaching here means the row exists, has an update date and is expired, so
                    // event is non-null. Offline page-1 requests still get the stale data.
                    if (pagingStart == 1 && !ComFun.isNetworkConnected(mContext)) {
                        EventViewModel eventViewModel = new Gson().fromJson(event.getJsonData(), EventViewModel.class);
                        ApiResult<EventViewModel> result = new ApiResult<>();
                        result.setResultData(eventViewModel);

                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, result);
                    } else {
                        callEventService(cusID, pagingStart, pagingSize, serviceCallBack);
                    }
                }
            }
        } catch (Exception ex) {
            // Any local exception, such as malformed cached JSON, is reported as Success with a
            // null result, so callers never get onFailure from this method.
            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);

            String errrorMessage = methodName;
            mLogService.postErrorMessage(cusID, errrorMessage, null, ex);
        }
    }

    /**
     * 呼叫 api 的服務
     *
     * @param cusID
     * @param pagingStart
     * @param pagingSize
     * @param serviceCallBack
     */
    public void callEventService(final String cusID, final int pagingStart, final int pagingSize, final ServiceCallBack serviceCallBack) {
        final String methodName = "EventService->getEvent(pagingStart:" + pagingStart + ", pagingSize:" + pagingSize + ")";
        Call<ApiResult<EventViewModel>> call = mEventService.getEvent(this.accessToken, cusID, pagingStart, pagingSize, ComFun.getLanguage());
        ServiceHelper.enqueueWithRetry(mContext, call, this.retryCount, new Callback<ApiResult<EventViewModel>>() {
            @Override
            public void onResponse(Call<ApiResult<EventViewModel>> call, Response<ApiResult<EventViewModel>> response) {
                try {
                    ApiResult<EventViewModel> result = response.body();

                    // Only a non-null, non-Fail first page that carries data is cached. Other
                    // pages and failed results go straight to the caller.
                    if (result != null && pagingStart == 1
                            && result.getResultState() != Constants.ApiResultCode.Fail && result.getResultData() != null) {
                        EventViewModel eventViewModel = result.getResultData();

                        //Save to local sql-lite db
                        Calendar calendar = Calendar.getInstance();
                        // Locale.US keeps the stored text timestamp in ASCII digits whatever the
                        // device locale is.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                        Event event = new Event();
                        event.setCusId(cusID);
                        event.setJsonData(new Gson().toJson(eventViewModel));
                        // getEvent later compares this update date against mDatakeepHour.
                        event.setUpdateDate(calendar.getTime());
                        event.setUpdateDateText(simpleDateFormat.format(event.getUpdateDate()));

                        //Asynchronized
                        EventDaoImpl eventDaoImpl = new EventDaoImpl(mContext);
                        // Every stored event row is deleted before the new one is queued, so the
                        // new row replaces whatever was cached.
                        eventDaoImpl.deleteAllEventInfo(); // delete all

                        // The insert runs through greenDAO's AsyncSession, so it may not be stored
                        // yet when the caller's onSuccess runs just below. An insert error is only
                        // printed, not logged or reported.
                        AsyncSession asyncSession = DBHelper.getInstance(mContext).getAsyncSession();
                        try {
                            asyncSession.insert(event);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    // The caller is notified after caching and gets the raw body, which may be
                    // null or marked Fail.
                    serviceCallBack.onSuccess(response.code(), response.headers(), result);

                    if (result == null || result.getResultState() == Constants.ApiResultCode.Fail) {
                        String errrorMessage = methodName + " Fail:" + new Gson().toJson(result);
                        mLogService.postErrorMessage(cusID, errrorMessage, null, null);
                    }
                } catch (Exception e) {
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);

                    String errrorMessage = methodName + " Fail:";
                    mLogService.postErrorMessage(cusID, errrorMessage, null, e);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<EventViewModel>> call, Throwable t) {
                // Transport errors reach the caller through onFailure and are then logged with the
                // customer id.
                serviceCallBack.onFailure(t);

                String errrorMessage = methodName + " Fail:";
                mLogService.postErrorMessage(cusID, errrorMessage, null, t);
            }
        });
    }
    //endregion
}
