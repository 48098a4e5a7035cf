package com.bririlix.ap5.asushealthcare.services;

import android.content.Context;
import android.util.Log;

import com.bririlix.ap5.asushealthcare.ActivityData;
import com.bririlix.ap5.asushealthcare.BabyDiary;
import com.bririlix.ap5.asushealthcare.Blood;
import com.bririlix.ap5.asushealthcare.DashboardData;
import com.bririlix.ap5.asushealthcare.HasDataDateRecord;
import com.bririlix.ap5.asushealthcare.ServiceUpdateTime;
import com.bririlix.ap5.asushealthcare.Temperature;
import com.bririlix.ap5.asushealthcare.Weight;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.DashboardDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.HasDataRecordDaoImpl;
import com.bririlix.ap5.asushealthcare.daoImpl.ServiceUpdateTimeDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.Account.UserProfile;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.ActivityRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.ActivityReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.AddBloodPressurePostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.AddTemperaturePostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.AddWeightPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.AddWorkoutPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDailyInfoReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyDiaryRecordPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabyLatestDiariesReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BabySummaryReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BloodChartData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BloodRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BloodRetData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.BloodReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.DashboardPostParams;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SleepReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.StatisticSummary;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SummaryReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.SummaryViewModel;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.TemperatureChartData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.TemperatureRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.TemperatureRetData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.TemperatureReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WeightChartData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WeightRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WeightRetData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WeightReturnData;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WorkoutRecord;
import com.bririlix.ap5.asushealthcare.entities.Dashboard.WorkoutRetData;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.entities.Measuring.MeasuringSummaryReturnData;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;
import com.bririlix.ap5.asushealthcare.services.interfacies.IDashboardService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.dao.async.AsyncSession;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One instance owns one OkHttp client, one Retrofit proxy and the access token read when it was
 * built, and every request method uses that shared state. An instance made before the login token
 * changes keeps sending the old token, so code that changes the login should build a new instance.
 */
public class DashboardService extends BaseService {

    /**
     * Retrofit proxy for IDashboardService. Every call* method builds its Call from it and passes
     * accessToken as the first argument. It is public, so other code can issue requests through it
     * directly, and those requests skip all of the caching done in this class.
     */
    public IDashboardService mDashboardService;
    private LoginData mLoginData;
    private Context mContext;
    private Retrofit mRetrofit;
    /**
     * Copied from the login profile once in the constructor and not assigned anywhere else in this
     * class, so every request made by this instance sends this same value.
     */
    private String accessToken;

    /**
     * Day-only pattern used to parse request intervals and to turn server timestamps into day
     * text. A string with a 'T' time part still parses, because SimpleDateFormat.parse(String)
     * stops reading where the pattern ends and ignores the text after it.
     */
    private SimpleDateFormat mDateFormat;
    /**
     * Space-separated timestamp pattern used for the *UpdateDateText columns and for the default
     * baby-diary interval, so those text columns always carry time down to the second; the threads
     * that store records use their own copy of it.
     */
    private SimpleDateFormat mDateFormat2;

    /**
     * Hour count passed to ComFun.isExpired when judging cached rows for today, cached baby
     * diaries and the td8255 has-data record. Days already past do not use it; they use the rule
     * of one day plus one hour found in the get* methods.
     */
    private final double mDatakeepHour = 1;

    private Call<ApiResult<StatisticSummary>> mStatisticSummaryCall;
    private LogService mLogService;

    /**
     * Passed as the retry count to ServiceHelper.enqueueWithRetry for every request in this class.
     */
    private final int retryCount = 3;
    /**
     * Seconds used for the connect, read and write timeouts of the client built in the
     * constructor.
     */
    private final int timeout = 3;

    /**
     * Builds the HTTP stack and reads the login state right away. LoginData must already hold a
     * user profile, because the token is read from it here; a null profile would make this
     * constructor throw a NullPointerException.
     */
    public DashboardService(Context context) {
        mContext = context;

        // All three timeouts are set to timeout seconds. With timeout = 3, a connect, a read or a
        // write that stalls fails after 3 seconds.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();


        // The Gson converter turns JSON bodies into the generic ApiResult types declared in
        // IDashboardService. It also serialises the *PostParams bodies sent by the alter* calls.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(ServiceHelper.url("https://healthcare-api.example"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mDashboardService = mRetrofit.create(IDashboardService.class);

        mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        mDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Receives every failure report from this class. Each message names the method it came
        // from and includes the request parameters serialised with Gson.
        mLogService = new LogService();
        // Kept as a field so the baby-diary, delete and photo calls can read the current profile's
        // customer id when they run, while the token is read only once, on the next line.
        mLoginData = LoginData.getInstance(mContext);
        accessToken = mLoginData.getLoginUserProfile().getAccessToken();
    }

    /**
     * Requests weight chart data for the customer and interval, hands WeightReturnData to
     * onSuccess, and refreshes the local Weight rows and the WEIGHT_INFOS ServiceUpdateTime marker
     * that getWeightRecods checks. A null body, a null result or an exception in the handler all
     * end in onSuccess with null data. Only a transport failure reaches onFailure.
     */
    public void callWeightInfosService(final DashboardPostParams dashboardPostParams, final ServiceCallBack serviceCallBack, final DashboardDaoImpl dashboardDaoImpl) {
        // The interval is sent exactly as given. The same string is later parsed with the day
        // pattern to key the marker, so it is expected to be a yyyy-MM-dd day.
        Call<ApiResult<WeightReturnData>> apiResultCall = mDashboardService.getWeightChartData(accessToken, dashboardPostParams.getCusId(), dashboardPostParams.getInterval());
        ServiceHelper.enqueueWithRetry(mContext, apiResultCall, retryCount, new Callback<ApiResult<WeightReturnData>>() {
            // Runs once enqueueWithRetry has a response. Everything between the try and the catch
            // ends in exactly one onSuccess call.
            @Override
            public void onResponse(Call<ApiResult<WeightReturnData>> call, Response<ApiResult<WeightReturnData>> response) {
                try {
                    // Retrofit leaves body() null for non-2xx responses and for empty bodies. That
                    // case drops through to the null-data callback and to the failure log below.
                    final ApiResult<WeightReturnData> responseData = response.body();
                    // Captured once per response, so every Weight row and the marker written for
                    // this fetch share one update timestamp.
                    Calendar instance = Calendar.getInstance();
                    AsyncSession asyncSession = DBHelper.getInstance(mContext).getAsyncSession();
                    if (responseData != null) {
                        if (responseData.getResultData() != null) {
                            // The database work runs on a new thread, and the callback below fires
                            // right after start(). The caller therefore gets the server data
                            // before the local rows are replaced, and a cache read made straight
                            // after onSuccess may still return the old rows.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    WeightReturnData weightReturnData = responseData.getResultData();
                                    WeightChartData weightChartData = weightReturnData.getWeightChartData();
                                    // These formats are created inside the thread. sdfDateTime
                                    // needs a 'T' time part, while sdfDate accepts either a bare
                                    // day or a full timestamp and keeps only the day.
                                    SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    SimpleDateFormat sdfUpdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    // With a null or empty list the delete and insert steps are
                                    // skipped, but the marker below is still written, so a day
                                    // with no weights is recorded as fetched.
                                    if (weightChartData.getWeightRecords() != null && weightChartData.getWeightRecords().size() > 0) {
                                        // The first and last records bound the range handed to
                                        // deleteWeightRecordsByDate before the inserts run, so
                                        // this step relies on the server returning the records in
                                        // date order.
                                        WeightRecord weightRecordStart = weightChartData.getWeightRecords().get(0);
                                        WeightRecord weightRecordEnd = weightChartData.getWeightRecords().get(weightChartData.getWeightRecords().size() - 1);
                                        try {
                                            Date startDate = sdfDate.parse(weightRecordStart.getRecordDate());
                                            Date endDate = sdfDate.parse(weightRecordEnd.getRecordDate());
                                            //Delete local record
                                            dashboardDaoImpl.deleteWeightRecordsByDate(weightRecordStart.getCusId(), startDate, endDate);
                                        } catch (ParseException e) {
                                            // A record date that fails to parse only skips the
                                            // delete; the inserts below still run.
                                            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callWeightInfosService(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
                                        }

                                        // Each server record becomes one Weight entity. Its dates
                                        // become Date columns, and each Date also gets a text
                                        // copy.
                                        for (int i = 0; i < weightChartData.getWeightRecords().size(); i++) {
                                            WeightRecord weightRecord = weightChartData.getWeightRecords().get(i);
                                            Weight weight = new Weight();
                                            weight.setCusId(weightRecord.getCusId());
                                            // Both locals start as now, but only the setters
                                            // inside the try store anything, so a failed parse
                                            // leaves the entity's own date fields as they were.
                                            Date recordDate = new Date();
                                            Date recordDateTime = new Date();
                                            try {
                                                // recordDate is stored before the full-timestamp
                                                // parse. A day-only string makes the second parse
                                                // throw but still keeps its day. For a value with a
                                                // time part, recordDate is midnight of that day and
                                                // recordDateTime keeps the clock time.
                                                recordDate = sdfDate.parse(weightRecord.getRecordDate());
                                                weight.setRecordDate(recordDate);

                                                recordDateTime = sdfDateTime.parse(weightRecord.getRecordDate());
                                                weight.setRecordDateTime(recordDateTime);

                                            } catch (ParseException e) {
                                                mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callWeightInfosService(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
                                            }
                                            // The text columns are formatted again from the parsed
                                            // Dates, so RecordDateText is always a bare day even
                                            // when the server sent a full timestamp.
                                            weight.setRecordDateText(sdfDate.format(weight.getRecordDate()));
                                            weight.setRecordDateTimeText(sdfDateTime.format(weight.getRecordDateTime()));
                                            // Weight and unit are copied as received; no unit
                                            // conversion takes place here.
                                            weight.setWeight(weightRecord.getWeight());
                                            weight.setWeightUnit(weightRecord.getWeightUnit());
                                            weight.setUpdateDate(instance.getTime());
                                            weight.setUpdateDateText(sdfUpdate.format(weight.getUpdateDate()));

                                            try {
                                                // AsyncSession queues the insert, so this call
                                                // returns before the row is written. The catch only
                                                // sees errors raised while the insert is being
                                                // queued.
                                                asyncSession.insert(weight);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }

                                    // When the interval is not a valid day, intervalDate stays at
                                    // the current instant, so the marker is keyed by that instant
                                    // rather than by a midnight date.
                                    Date intervalDate = new Date();
                                    try {
                                        intervalDate = sdfDate.parse(dashboardPostParams.getInterval());
                                    } catch (ParseException e) {
                                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callWeightInfosService(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
                                    }
                                    ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(mContext);
                                    // Looks up the existing WEIGHT_INFOS marker for this customer
                                    // and day, so the write below can replace it instead of adding
                                    // a second one.
                                    ServiceUpdateTime serviceUpdateTimeTemp = serviceUpdateTimeDaoImpl.getServiceUpdateTimeByLoginAndRecordDate("WEIGHT_INFOS",
                                            dashboardPostParams.getCusId(),
                                            intervalDate);
                                    ServiceUpdateTime serviceUpdateTime = new ServiceUpdateTime();
                                    serviceUpdateTime.setCusId(dashboardPostParams.getCusId());
                                    // RecordDateText keeps the request interval exactly as it was
                                    // sent, while RecordDate holds its parsed form.
                                    serviceUpdateTime.setService("WEIGHT_INFOS");
                                    serviceUpdateTime.setRecordDateText(dashboardPostParams.getInterval());
                                    serviceUpdateTime.setRecordDate(intervalDate);
                                    serviceUpdateTime.setUpdateDate(instance.getTime());
                                    serviceUpdateTime.setUpdateDateText(sdfUpdate.format(serviceUpdateTime.getUpdateDate()));
                                    try {
                                        // Copying the existing id turns the write into an update
                                        // of that row. Without it, each fetch would insert another
                                        // marker for the same day.
                                        if (serviceUpdateTimeTemp != null) {
                                            serviceUpdateTime.setId(serviceUpdateTimeTemp.getId());
                                            asyncSession.update(serviceUpdateTime);
                                        } else {
                                            asyncSession.insert(serviceUpdateTime);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                            }).start();
                        }
                        // Fires with the server's result whether or not a background save was
                        // started. responseData is known to be non-null on this path, so only its
                        // result field can be null.
                        serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                    } else {
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    }

                    // A failure is logged both for a missing body and for a body whose resultState
                    // is Fail. In the Fail case the caller has already received onSuccess with
                    // whatever resultData came back.
                    if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callWeightInfosService Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(dashboardPostParams), null, null);
                    }
                } catch (Exception ex) {
                    // Covers exceptions raised on this thread while the body is handled.
                    // Exceptions inside the background thread happen after this method has
                    // returned and never reach this catch.
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callWeightInfosService Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<WeightReturnData>> call, Throwable t) {
                // Only transport failures reported through enqueueWithRetry arrive here. They are
                // passed to onFailure and logged together with the request parameters.
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callWeightInfosService Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, t);
            }
        });
    }

    /**
     * Sends a new or changed weight entry and hands the whole ApiResult, not just its resultData,
     * to onSuccess. The local Weight table is not touched, so the next getWeightRecods read
     * decides whether the change comes from the cache or from the server.
     */
    public void alterWeightRecord(final AddWeightPostParams addWeightPostParams, final ServiceCallBack serviceCallBack) {
        Call<ApiResult<WeightRetData>> apiResultCall = mDashboardService.alterWeightRecord(accessToken, addWeightPostParams);
        ServiceHelper.enqueueWithRetry(mContext, apiResultCall, retryCount, new Callback<ApiResult<WeightRetData>>() {
            @Override
            public void onResponse(Call<ApiResult<WeightRetData>> call, Response<ApiResult<WeightRetData>> response) {
                final ApiResult<WeightRetData> responseData = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), responseData);
                // The log records both the server's answer and the parameters sent, so a rejected
                // change can be traced afterwards.
                if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                    mLogService.postErrorMessage(addWeightPostParams.getCusId(), "DashboardService->alterWeightRecord Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(addWeightPostParams), null, null);
                }

            }

            @Override
            public void onFailure(Call<ApiResult<WeightRetData>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(addWeightPostParams.getCusId(), "DashboardService->alterWeightRecord Fail->Params:" + new Gson().toJson(addWeightPostParams) + ", Exception:", null, t);
            }
        });
    }

    /**
     * Same flow as callWeightInfosService for temperature. onSuccess receives
     * TemperatureReturnData right away, while a background thread inserts Temperature rows and
     * writes a TEMP_INFOS marker keyed by customer and day, which getTemperatureRecords reads.
     */
    public void callTemperatureInfosService(final DashboardPostParams dashboardPostParams, final ServiceCallBack serviceCallBack, final DashboardDaoImpl dashboardDaoImpl) {
        Call<ApiResult<TemperatureReturnData>> apiResultCall = mDashboardService.getTemperatureChartData(accessToken, dashboardPostParams.getCusId(), dashboardPostParams.getInterval());
        ServiceHelper.enqueueWithRetry(mContext, apiResultCall, retryCount, new Callback<ApiResult<TemperatureReturnData>>() {
            @Override
            public void onResponse(Call<ApiResult<TemperatureReturnData>> call, Response<ApiResult<TemperatureReturnData>> response) {
                try {
                    // A body of null leads to the null-data callback; a body without a result
                    // still triggers the failure check further down.
                    final ApiResult<TemperatureReturnData> responseData = response.body();
                    Calendar instance = Calendar.getInstance();
                    AsyncSession asyncSession = DBHelper.getInstance(mContext).getAsyncSession();
                    if (responseData != null) {
                        if (responseData.getResultData() != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the new thread and uses the captured responseData.
                                    // Anything thrown here is outside the handler's try.
                                    TemperatureReturnData temperatureReturnData = responseData.getResultData();
                                    TemperatureChartData temperatureChartData = temperatureReturnData.getTemperatureChartData();
                                    SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    SimpleDateFormat sdfUpdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    // A null or empty list skips all row work but still refreshes
                                    // the TEMP_INFOS marker below.
                                    if (temperatureChartData.getTemperatureRecordsList() != null && temperatureChartData.getTemperatureRecordsList().size() > 0) {
                                        // The first and last entries give the date range used by
                                        // the delete call, so list order matters here as it does
                                        // for weight.
                                        TemperatureRecord tempStart = temperatureChartData.getTemperatureRecordsList().get(0);
                                        TemperatureRecord tempEnd = temperatureChartData.getTemperatureRecordsList().get(temperatureChartData.getTemperatureRecordsList().size() - 1);
                                        try {
                                            Date startDate = sdfDate.parse(tempStart.getRecordDate());
                                            Date endDate = sdfDate.parse(tempEnd.getRecordDate());
                                            //Delete local record
                                            dashboardDaoImpl.deleteTemperatureRecordsByDate(tempStart.getCusId(), startDate, endDate);
                                        } catch (ParseException e) {
                                            // The delete step is skipped when either boundary day
                                            // fails to parse; the inserts still run.
                                            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callTemperatureInfosService(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
                                        }

                                        for (int i = 0; i < temperatureChartData.getTemperatureRecordsList().size(); i++) {
                                            TemperatureRecord temperatureRecord = temperatureChartData.getTemperatureRecordsList().get(i);
                                            Temperature temperature = new Temperature();
                                            temperature.setCusId(temperatureRecord.getCusId());
                                            // All four dates are parsed with the day-only pattern,
                                            // so any time part is dropped. They share one try, so
                                            // the first value that fails to parse stops the
                                            // setters after it, and those dates keep whatever the
                                            // entity already held.
                                            Date recordDate = new Date();
                                            Date createDate = new Date();
                                            Date modifyDate = new Date();
                                            Date selectDate = new Date();
                                            try {
                                                recordDate = sdfDate.parse(temperatureRecord.getRecordDate());
                                                temperature.setRecordDate(recordDate);

                                                createDate = sdfDate.parse(temperatureRecord.getCreateDate());
                                                temperature.setCreateDate(createDate);

                                                modifyDate = sdfDate.parse(temperatureRecord.getModifyDate());
                                                temperature.setModifyDate(modifyDate);

                                                selectDate = sdfDate.parse(temperatureRecord.getSelectedDate());
                                                temperature.setSelectedDate(selectDate);
                                            } catch (ParseException e) {
                                                mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callTemperatureInfosService(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
                                            }

                                            // These fields are copied as received. Unlike Weight
                                            // and Blood rows, Temperature rows get no update
                                            // timestamp here.
                                            temperature.setSourceType(temperatureRecord.getSourceType());
                                            temperature.setTemperature(temperatureRecord.getTemperature());
                                            temperature.setComment(temperatureRecord.getComment());
                                            temperature.setTempID(temperatureRecord.getTempID());
                                            temperature.setAdAccount(temperatureRecord.getAdAccount());

                                            try {
                                                // Queued through AsyncSession, the same as the
                                                // weight inserts.
                                                asyncSession.insert(temperature);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }

                                    Date intervalDate = new Date();
                                    try {
                                        // Same interval handling as the weight service: an
                                        // interval that is not a valid day keys the marker by the
                                        // current instant.
                                        intervalDate = sdfDate.parse(dashboardPostParams.getInterval());
                                    } catch (ParseException e) {
                                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callTemperatureInfosService(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
                                    }
                                    ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(mContext);
                                    // Finds the existing TEMP_INFOS marker for this customer and
                                    // day so that it can be updated in place.
                                    ServiceUpdateTime serviceUpdateTimeTemp = serviceUpdateTimeDaoImpl.getServiceUpdateTimeByLoginAndRecordDate("TEMP_INFOS",
                                            dashboardPostParams.getCusId(),
                                            intervalDate);
                                    ServiceUpdateTime serviceUpdateTime = new ServiceUpdateTime();
                                    serviceUpdateTime.setCusId(dashboardPostParams.getCusId());
                                    serviceUpdateTime.setService("TEMP_INFOS");
                                    serviceUpdateTime.setRecordDateText(dashboardPostParams.getInterval());
                                    serviceUpdateTime.setRecordDate(intervalDate);
                                    serviceUpdateTime.setUpdateDate(instance.getTime());
                                    serviceUpdateTime.setUpdateDateText(sdfUpdate.format(serviceUpdateTime.getUpdateDate()));
                                    try {
                                        // Update when a marker exists, otherwise insert, so there
                                        // is at most one marker per customer and day written by
                                        // this code.
                                        if (serviceUpdateTimeTemp != null) {
                                            serviceUpdateTime.setId(serviceUpdateTimeTemp.getId());
                                            asyncSession.update(serviceUpdateTime);
                                        } else {
                                            asyncSession.insert(serviceUpdateTime);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                            }).start();
                        }

                        // Called right after the thread starts, as in the weight service, so the
                        // caller sees the server data before the cache is rewritten.
                        serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                    } else {
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    }
                    // Logged on a missing body or a Fail state, after the caller has already been
                    // answered.
                    if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callTemperatureInfosService Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(dashboardPostParams), null, null);
                    }
                } catch (Exception ex) {
                    // Exceptions on the response thread become onSuccess with null and a log entry
                    // with the parameters.
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callTemperatureInfosService Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<TemperatureReturnData>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callTemperatureInfosService Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, t);
            }
        });
    }

    /**
     * Sends a temperature change and returns the full ApiResult through onSuccess. No local rows
     * are written, so cached temperature data changes only on the next fetch.
     */
    public void alterTemperatureRecord(final AddTemperaturePostParams addTemperaturePostParams, final ServiceCallBack serviceCallBack) {
        Call<ApiResult<TemperatureRetData>> apiResultCall = mDashboardService.alterTemperatureRecord(accessToken, addTemperaturePostParams);
        ServiceHelper.enqueueWithRetry(mContext, apiResultCall, retryCount, new Callback<ApiResult<TemperatureRetData>>() {
            @Override
            public void onResponse(Call<ApiResult<TemperatureRetData>> call, Response<ApiResult<TemperatureRetData>> response) {
                final ApiResult<TemperatureRetData> responseData = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), responseData);
                if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                    mLogService.postErrorMessage(addTemperaturePostParams.getCusId(), "DashboardService->alterTemperatureRecord Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(addTemperaturePostParams), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<TemperatureRetData>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(addTemperaturePostParams.getCusId(), "DashboardService->alterTemperatureRecord Fail->Params:" + new Gson().toJson(addTemperaturePostParams) + ", Exception:", null, t);
            }
        });
    }

    /**
     * Fetches one day of manual workout records and stores each one as an ActivityData row of type
     * Workout under that day, then writes the WORKOUT_INFOS marker. Unlike the weight service, the
     * result is the list itself, and the delete is scoped by customer, the request day and the
     * Workout type rather than by a range taken from the records.
     */
    public void callWorkoutInfosService(final DashboardPostParams dashboardPostParams, final ServiceCallBack serviceCallBack, final DashboardDaoImpl dashboardDaoImpl) {
        Call<ApiResult<List<WorkoutRecord>>> workoutResultCall = mDashboardService.getWorkoutManualData(accessToken, dashboardPostParams.getCusId(), dashboardPostParams.getInterval());
        ServiceHelper.enqueueWithRetry(mContext, workoutResultCall, retryCount, new Callback<ApiResult<List<WorkoutRecord>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<WorkoutRecord>>> call, Response<ApiResult<List<WorkoutRecord>>> response) {
                try {
                    // The generic type here is a plain List, so no chart wrapper has to be
                    // unpacked.
                    final ApiResult<List<WorkoutRecord>> responseData = response.body();
                    if (responseData != null) {
                        if (responseData.getResultData() != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    List<WorkoutRecord> workoutRecordList = responseData.getResultData();
                                    // Unlike the weight service, the update timestamp is taken
                                    // inside the worker thread, when it starts.
                                    Calendar instance = Calendar.getInstance();
                                    AsyncSession asyncSession = DBHelper.getInstance(mContext).getAsyncSession();
                                    SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    SimpleDateFormat sdfUpdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    // recordDate is the parsed request interval. It becomes the
                                    // RecordDate of every stored workout, so all rows from one
                                    // fetch sit under that day whatever their own start times are.
                                    Date recordDate = new Date();
                                    try {
                                        recordDate = sdfDay.parse(dashboardPostParams.getInterval());
                                    } catch (ParseException e) {
                                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callWorkoutInfosService(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
                                    }
                                    //刪除活動紀錄資料
                                    dashboardDaoImpl.deleteActivityRecords(dashboardPostParams.getCusId(), recordDate, "Workout");
                                    // An empty list still runs the delete and writes the marker,
                                    // so a day without workouts is cached as empty.
                                    for (int i = 0; i < workoutRecordList.size(); i++) {
                                        WorkoutRecord workoutRecord = workoutRecordList.get(i);
                                        ActivityData activityData = new ActivityData();
                                        // The value from getWordId is stored as ActivityId.
                                        // getWorkoutRecordList copies it back with setWordId when
                                        // it rebuilds records from the cache.
                                        activityData.setActivityId(workoutRecord.getWordId());
                                        activityData.setCusId(workoutRecord.getCusId());
                                        activityData.setType("Workout");
                                        activityData.setCalBurn(workoutRecord.getCalBurn());
                                        activityData.setDistance(workoutRecord.getDistance());
                                        activityData.setDistanceUnit(workoutRecord.getDistanceUnit());
                                        activityData.setComment(workoutRecord.getComment());
                                        // Start and finish use the 'T' timestamp pattern. If
                                        // either fails to parse, neither Date column is set, but
                                        // the raw strings below are still stored.
                                        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                                        try {
                                            Date startDate = sdfDate.parse(workoutRecord.getRecordStartDateTime());
                                            Date finishDate = sdfDate.parse(workoutRecord.getRecordFinishDateTime());
                                            activityData.setRecordStartDateTime(startDate);
                                            activityData.setRecordFinishDateTime(finishDate);
                                        } catch (ParseException e) {
                                            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callWorkoutInfosService(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
                                        }
                                        // The raw server strings are kept beside the Dates so the
                                        // cache can return them unchanged through
                                        // getWorkoutRecordList.
                                        activityData.setRecordStartTime(workoutRecord.getRecordStartDateTime());
                                        activityData.setRecordFinishTime(workoutRecord.getRecordFinishDateTime());
                                        activityData.setWorkoutType(workoutRecord.getWorkoutType());
                                        activityData.setWorkoutTypeName(workoutRecord.getWorkoutTypeName());
                                        // Hour and minute lengths are copied as received, without
                                        // turning them into one duration.
                                        activityData.setRecordTimeHour(workoutRecord.getRecordTimeLengthHour());
                                        activityData.setRecordTimeMinute(workoutRecord.getRecordTimeLengthMinute());
                                        activityData.setSourceType(workoutRecord.getSourceType());
                                        // RecordDateText holds the request interval text, matching
                                        // the way the WORKOUT_INFOS marker is keyed.
                                        activityData.setRecordDateText(dashboardPostParams.getInterval());
                                        activityData.setRecordDate(recordDate);
                                        activityData.setUpdateDate(instance.getTime());
                                        activityData.setUpdateDateText(sdfUpdate.format(activityData.getUpdateDate()));

                                        try {
                                            asyncSession.insert(activityData);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    // The marker is keyed by the logged-in customer and the
                                    // request day only, with no device, which matches the lookup
                                    // in getWorkoutData.
                                    ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(mContext);
                                    ServiceUpdateTime serviceUpdateTimeTemp = serviceUpdateTimeDaoImpl.getServiceUpdateTimeByLoginAndRecordDate("WORKOUT_INFOS",
                                            dashboardPostParams.getCusId(),
                                            recordDate);
                                    ServiceUpdateTime serviceUpdateTime = new ServiceUpdateTime();
                                    serviceUpdateTime.setCusId(dashboardPostParams.getCusId());
                                    serviceUpdateTime.setService("WORKOUT_INFOS");
                                    serviceUpdateTime.setRecordDateText(dashboardPostParams.getInterval());
                                    serviceUpdateTime.setRecordDate(recordDate);
                                    serviceUpdateTime.setUpdateDate(instance.getTime());
                                    serviceUpdateTime.setUpdateDateText(sdfUpdate.format(serviceUpdateTime.getUpdateDate()));
                                    try {
                                        if (serviceUpdateTimeTemp != null) {
                                            serviceUpdateTime.setId(serviceUpdateTimeTemp.getId());
                                            asyncSession.update(serviceUpdateTime);
                                        } else {
                                            asyncSession.insert(serviceUpdateTime);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                        // Delivered before the background thread finishes, and it carries the raw
                        // List<WorkoutRecord> from the server.
                        serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                    } else {
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    }
                    if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callWorkoutInfosService Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(dashboardPostParams), null, null);
                    }
                } catch (Exception ex) {
                    // Exceptions on the response thread still give the caller a null-data
                    // onSuccess.
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callWorkoutInfosService Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<WorkoutRecord>>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callWorkoutInfosService Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, t);
            }
        });
    }

    /**
     * Sends a workout change and returns the full ApiResult. The customer id for the logs comes
     * from getCusID on the post parameters, and no local rows change.
     */
    public void alterWorkoutManualRecord(final AddWorkoutPostParams addWorkoutPostParams, final ServiceCallBack serviceCallBack) {
        Call<ApiResult<WorkoutRetData>> apiResultCall = mDashboardService.alterWorkoutManualRecord(accessToken, addWorkoutPostParams);
        ServiceHelper.enqueueWithRetry(mContext, apiResultCall, retryCount, new Callback<ApiResult<WorkoutRetData>>() {
            @Override
            public void onResponse(Call<ApiResult<WorkoutRetData>> call, Response<ApiResult<WorkoutRetData>> response) {
                final ApiResult<WorkoutRetData> responseData = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), responseData);
                if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                    mLogService.postErrorMessage(addWorkoutPostParams.getCusID(), "DashboardService->alterWorkoutManualRecord Fail:" + new Gson().toJson(responseData) + ", Params" + new Gson().toJson(addWorkoutPostParams), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<WorkoutRetData>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(addWorkoutPostParams.getCusID(), "DashboardService->alterWorkoutManualRecord Fail->Params" + new Gson().toJson(addWorkoutPostParams) + ", Exception:", null, t);
            }
        });
    }

    /**
     * Same shape as callWeightInfosService for blood pressure. The caller gets BloodReturnData at
     * once, while a background thread deletes this customer's rows between the first and last
     * record days, inserts one Blood row per record and writes the BLOOD_INFOS marker.
     */
    public void callBloodInfosService(final DashboardPostParams dashboardPostParams, final ServiceCallBack serviceCallBack, final DashboardDaoImpl dashboardDaoImpl) {
        Call<ApiResult<BloodReturnData>> apiResultCall = mDashboardService.getBloodChartData(accessToken, dashboardPostParams.getCusId(), dashboardPostParams.getInterval());
        ServiceHelper.enqueueWithRetry(mContext, apiResultCall, retryCount, new Callback<ApiResult<BloodReturnData>>() {
            @Override
            public void onResponse(Call<ApiResult<BloodReturnData>> call, Response<ApiResult<BloodReturnData>> response) {
                try {
                    final ApiResult<BloodReturnData> responseData = response.body();
                    // One timestamp per response, shared by every Blood row and by the marker.
                    Calendar instance = Calendar.getInstance();
                    AsyncSession asyncSession = DBHelper.getInstance(mContext).getAsyncSession();
                    if (responseData != null) {
                        if (responseData.getResultData() != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    BloodReturnData bloodReturnData = responseData.getResultData();
                                    BloodChartData bloodChartData = bloodReturnData.getBloodChartData();
                                    SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    SimpleDateFormat sdfUpdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    // A null or empty list skips the delete and the inserts but
                                    // still refreshes the marker.
                                    if (bloodChartData.getBloodRecordList() != null && bloodChartData.getBloodRecordList().size() > 0) {
                                        // The first and last records give the day range for
                                        // deleteBloodRecordsByDate, so the step relies on the
                                        // server's ordering.
                                        BloodRecord bloodRecordStart = bloodChartData.getBloodRecordList().get(0);
                                        BloodRecord bloodRecordEnd = bloodChartData.getBloodRecordList().get(bloodChartData.getBloodRecordList().size() - 1);
                                        try {
                                            Date startDate = sdfDate.parse(bloodRecordStart.getRecordDate());
                                            Date endDate = sdfDate.parse(bloodRecordEnd.getRecordDate());
                                            //Delete local record
                                            dashboardDaoImpl.deleteBloodRecordsByDate(bloodRecordStart.getCusId(), startDate, endDate);
                                        } catch (ParseException e) {
                                            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callBloodInfosService(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
                                        }

                                        for (int i = 0; i < bloodChartData.getBloodRecordList().size(); i++) {
                                            BloodRecord bloodRecord = bloodChartData.getBloodRecordList().get(i);
                                            Blood blood = new Blood();
                                            blood.setCusId(bloodRecord.getCusId());
                                            // As with weight, the day parse runs first, so a
                                            // day-only value keeps its date when the 'T' parse
                                            // throws.
                                            Date recordDate = new Date();
                                            Date recordDateTime = new Date();
                                            try {
                                                recordDate = sdfDate.parse(bloodRecord.getRecordDate());
                                                blood.setRecordDate(recordDate);

                                                recordDateTime = sdfDateTime.parse(bloodRecord.getRecordDate());
                                                blood.setRecordDateTime(recordDateTime);

                                            } catch (ParseException e) {
                                                mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callBloodInfosService(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
                                            }
                                            // The text columns are formatted again from the parsed
                                            // Dates: the day alone, and the 'T' timestamp.
                                            blood.setRecordDateText(sdfDate.format(blood.getRecordDate()));
                                            blood.setRecordDateTimeText(sdfDateTime.format(blood.getRecordDateTime()));
                                            blood.setSystol(bloodRecord.getSystol());
                                            blood.setDiastol(bloodRecord.getDiastol());
                                            blood.setHeartRate(bloodRecord.getHeartRate());
                                            blood.setComment(bloodRecord.getComment());
                                            // Every row from the server is stored with source type
                                            // 2, regardless of the record; the other fields are
                                            // copied from the record.
                                            blood.setSourceType(2);
                                            blood.setUpdateDate(instance.getTime());
                                            blood.setUpdateDateText(sdfUpdate.format(blood.getUpdateDate()));

                                            try {
                                                // Queued through AsyncSession, so the write
                                                // completes after this loop has moved on.
                                                asyncSession.insert(blood);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }

                                    Date intervalDate = new Date();
                                    try {
                                        // The request interval, parsed as a day, keys the
                                        // BLOOD_INFOS marker; if it fails to parse, the current
                                        // instant is used.
                                        intervalDate = sdfDate.parse(dashboardPostParams.getInterval());
                                    } catch (ParseException e) {
                                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callBloodInfosService(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
                                    }
                                    ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(mContext);
                                    // Looks up the marker for this customer and day so it can be
                                    // updated instead of duplicated.
                                    ServiceUpdateTime serviceUpdateTimeTemp = serviceUpdateTimeDaoImpl.getServiceUpdateTimeByLoginAndRecordDate("BLOOD_INFOS",
                                            dashboardPostParams.getCusId(),
                                            intervalDate);
                                    ServiceUpdateTime serviceUpdateTime = new ServiceUpdateTime();
                                    serviceUpdateTime.setCusId(dashboardPostParams.getCusId());
                                    serviceUpdateTime.setService("BLOOD_INFOS");
                                    serviceUpdateTime.setRecordDateText(dashboardPostParams.getInterval());
                                    serviceUpdateTime.setRecordDate(intervalDate);
                                    serviceUpdateTime.setUpdateDate(instance.getTime());
                                    serviceUpdateTime.setUpdateDateText(sdfUpdate.format(serviceUpdateTime.getUpdateDate()));
                                    try {
                                        if (serviceUpdateTimeTemp != null) {
                                            serviceUpdateTime.setId(serviceUpdateTimeTemp.getId());
                                            asyncSession.update(serviceUpdateTime);
                                        } else {
                                            asyncSession.insert(serviceUpdateTime);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                        // The caller is answered immediately; the database work continues on the
                        // background thread.
                        serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                    } else {
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    }
                    if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callBloodInfosService Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(dashboardPostParams), null, null);
                    }
                } catch (Exception ex) {
                    // A handler exception ends in a null-data onSuccess plus a log entry.
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callBloodInfosService Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<BloodReturnData>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callBloodInfosService Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, t);
            }
        });
    }

    /**
     * Sends a blood pressure change and hands the full ApiResult to onSuccess. No local Blood rows
     * are written here.
     */
    public void alterBloodPressureRecord(final AddBloodPressurePostParams addBloodPressurePostParams, final ServiceCallBack serviceCallBack) {
        Call<ApiResult<BloodRetData>> apiResultCall = mDashboardService.alterBloodPressureRecord(accessToken, addBloodPressurePostParams);
        ServiceHelper.enqueueWithRetry(mContext, apiResultCall, retryCount, new Callback<ApiResult<BloodRetData>>() {
            @Override
            public void onResponse(Call<ApiResult<BloodRetData>> call, Response<ApiResult<BloodRetData>> response) {
                final ApiResult<BloodRetData> responseData = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), responseData);
                if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                    mLogService.postErrorMessage(addBloodPressurePostParams.getCusId(), "DashboardService->alterBloodPressureRecord Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(addBloodPressurePostParams), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<BloodRetData>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(addBloodPressurePostParams.getCusId(), "DashboardService->alterBloodPressureRecord Fail->Params:" + new Gson().toJson(addBloodPressurePostParams) + ", Exception:", null, t);
            }
        });
    }

    /**
     * Fetches the daily summary for a customer, device and interval, stores its JSON under
     * DAILY_INFO_SUMMARY through insertToDashboardTable, and returns the SummaryReturnData. The
     * store call is made before onSuccess, on the response thread, not on a new thread.
     */
    public void callDailyInfoSummaryService(final DashboardPostParams dashboardPostParams,
                                            final ServiceCallBack serviceCallBack,
                                            final DashboardDaoImpl dashboardDaoImpl) {
        // The device id is part of both the request and the cache key that insertToDashboardTable
        // builds.
        Call<ApiResult<SummaryReturnData>> callDailyInfoSummary = mDashboardService.getDailyInfoSummary(
                accessToken,
                dashboardPostParams.getCusId(),
                dashboardPostParams.getDeviceId(),
                dashboardPostParams.getInterval());
        ServiceHelper.enqueueWithRetry(mContext, callDailyInfoSummary, retryCount, new Callback<ApiResult<SummaryReturnData>>() {
            @Override
            public void onResponse(Call<ApiResult<SummaryReturnData>> call, Response<ApiResult<SummaryReturnData>> response) {
                try {
                    final ApiResult<SummaryReturnData> responseData = response.body();
                    if (responseData != null) {
                        if (responseData.getResultData() != null) {
                            SummaryReturnData summaryReturnData = responseData.getResultData();
                            // The result is serialised again with Gson, so the stored JSON uses
                            // SummaryReturnData's field names, and getJsonByService reads it back
                            // with the same class.
                            String jsonData = new Gson().toJson(summaryReturnData);
                            insertToDashboardTable("DAILY_INFO_SUMMARY", jsonData, dashboardPostParams, dashboardDaoImpl);
                        }
                        // A body without a result still reaches onSuccess, with null data and
                        // without a store.
                        serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                    } else {
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    }
                    if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callDailyInfoSummaryService Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(dashboardPostParams), null, null);
                    }

                } catch (Exception ex) {
                    // A handler exception, including one raised while storing, gives onSuccess
                    // with null.
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callDailyInfoSummaryService Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<SummaryReturnData>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callDailyInfoSummaryService Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, t);
            }
        });
    }

    /**
     * Fetches the statistic summary, converts it to SummaryViewModel and, when the request asked
     * for the latest data, records which day the server reported. It then hands off to
     * getBloodOxygenData, which adds td8255 values, stores the result and calls the caller back.
     * Outside the exception handler, every response path ends in getBloodOxygenData rather than in
     * a direct onSuccess here.
     */
    public void callStatisticSummaryInfo(final DashboardPostParams dashboardPostParams,
                                         final ServiceCallBack serviceCallBack,
                                         final DashboardDaoImpl dashboardDaoImpl) {

        // Parameters for the blood oxygen summary are built from the blood oxygen device id with
        // an empty interval, which asks for the latest summary rather than a given day. The
        // finished statistic summary is later stored under these parameters as well.
        DashboardPostParams td8255PostParams = new DashboardPostParams();
        td8255PostParams.setDeviceId(dashboardPostParams.getBloodOxygenDeviceId());
        td8255PostParams.setCusId(dashboardPostParams.getCusId());
        td8255PostParams.setInterval("");

        // Uses the main device id and the caller's interval, which may be empty to ask for the
        // latest day.
        Call<ApiResult<StatisticSummary>> callStaticSummary = mDashboardService.getStatisticSummaryInfo(
                accessToken,
                dashboardPostParams.getCusId(),
                dashboardPostParams.getDeviceId(),
                dashboardPostParams.getInterval());
        ServiceHelper.enqueueWithRetry(mContext, callStaticSummary, retryCount, new Callback<ApiResult<StatisticSummary>>() {
            @Override
            public void onResponse(Call<ApiResult<StatisticSummary>> call, Response<ApiResult<StatisticSummary>> response) {
                try {
                    final ApiResult<StatisticSummary> responseData = response.body();
                    // A missing body or a missing result still goes on to getBloodOxygenData, with
                    // an empty SummaryViewModel.
                    if (responseData != null && responseData.getResultData() != null) {
                        Gson gson = new Gson();
                        StatisticSummary statisticSummary = responseData.getResultData();
                        Log.i("Fiter", "test-statisticSummary " + gson.toJson(responseData));
                        // Serialising to JSON and reading it back copies every field whose name
                        // matches from StatisticSummary into SummaryViewModel, which also offers
                        // the td8255 setters used later.
                        SummaryViewModel statisticSummaryModel = gson.fromJson(gson.toJson(statisticSummary), SummaryViewModel.class);

                        String intervalDesc = "";
                        SimpleDateFormat sdfyyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                        // The has-data record is built from the main device id, not the blood
                        // oxygen device.
                        HasDataRecordDaoImpl hasDataRecordDaoImpl = new HasDataRecordDaoImpl(mContext);
                        HasDataDateRecord hasDataDateRecord = new HasDataDateRecord();
                        hasDataDateRecord.setCusId(dashboardPostParams.getCusId());
                        hasDataDateRecord.setDeviceId(dashboardPostParams.getDeviceId());
                        try {
                            // The server's interval is a 'T' timestamp. A value with a 00:00:00
                            // time gives recordDate at that midnight and intervalDesc its
                            // yyyy-MM-dd text. A parse failure leaves intervalDesc empty and the
                            // has-data record without a date.
                            Date recordDate = sdfyyyyMMddHHmmss.parse(statisticSummaryModel.getInterval());
                            intervalDesc = mDateFormat.format(recordDate);
                            hasDataDateRecord.setRecordDate(recordDate);
                            hasDataDateRecord.setRecordDateText(intervalDesc);
                        } catch (ParseException e) {
                            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callStatisticSummaryInfo(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
                        }

                        Calendar calendar = Calendar.getInstance();
                        hasDataDateRecord.setUpdateDate(calendar.getTime());
                        hasDataDateRecord.setUpdateDateText(mDateFormat2.format(hasDataDateRecord.getUpdateDate()));
                        // Only a request for the latest data, one with an empty interval, saves
                        // the has-data record, so the record tracks the newest day the server
                        // reported for this customer and device.
                        if ("".equals(dashboardPostParams.getInterval())) {
                            try {
                                hasDataRecordDaoImpl.InsertOrUpdateHasDataDateRecord(hasDataDateRecord);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Writes the resolved day back into the caller's params object, so after
                        // this response the caller holds a concrete day instead of the empty
                        // interval.
                        if (!"".equals(intervalDesc))
                            dashboardPostParams.setInterval(intervalDesc);

                        // Passes td8255PostParams, not dashboardPostParams, so the summary row is
                        // stored under the blood oxygen device id and whatever interval that
                        // params object holds when the store runs.
                        getBloodOxygenData(statisticSummaryModel, td8255PostParams, dashboardDaoImpl, "STATISTIC_SUMMARY", serviceCallBack);
                    } else {
                        getBloodOxygenData(new SummaryViewModel(), td8255PostParams, dashboardDaoImpl, "STATISTIC_SUMMARY", serviceCallBack);
                    }
                    // The failure log uses the caller's params, which may already carry the
                    // interval written back above.
                    if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callStatisticSummaryInfo Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(dashboardPostParams), null, null);
                    }

                } catch (Exception ex) {
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callStatisticSummaryInfo Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<StatisticSummary>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callStatisticSummaryInfo Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, t);
            }
        });
    }

    /**
     * Identical to callStatisticSummaryInfo apart from the endpoint. The response is converted,
     * merged with td8255 values and stored under the same STATISTIC_SUMMARY service name, and its
     * error logs also carry the callStatisticSummaryInfo label, which matters when searching the
     * logs.
     */
    public void callMioSliceStatisticSummaryInfo(final DashboardPostParams dashboardPostParams,
                                         final ServiceCallBack serviceCallBack,
                                         final DashboardDaoImpl dashboardDaoImpl) {

        DashboardPostParams td8255PostParams = new DashboardPostParams();
        td8255PostParams.setDeviceId(dashboardPostParams.getBloodOxygenDeviceId());
        td8255PostParams.setCusId(dashboardPostParams.getCusId());
        td8255PostParams.setInterval("");

        // The only step that differs from callStatisticSummaryInfo: the request goes to
        // getMioSliceStatisticSummaryInfo.
        Call<ApiResult<StatisticSummary>> callStaticSummary = mDashboardService.getMioSliceStatisticSummaryInfo(
                accessToken,
                dashboardPostParams.getCusId(),
                dashboardPostParams.getDeviceId(),
                dashboardPostParams.getInterval());
        ServiceHelper.enqueueWithRetry(mContext, callStaticSummary, retryCount, new Callback<ApiResult<StatisticSummary>>() {
            @Override
            public void onResponse(Call<ApiResult<StatisticSummary>> call, Response<ApiResult<StatisticSummary>> response) {
                try {
                    final ApiResult<StatisticSummary> responseData = response.body();
                    if (responseData != null && responseData.getResultData() != null) {

                        Gson gson = new Gson();
                        StatisticSummary statisticSummary = responseData.getResultData();
                        Log.i("Fiter","test-statisticSummary "+gson.toJson(responseData));
                        SummaryViewModel statisticSummaryModel = gson.fromJson(gson.toJson(statisticSummary),SummaryViewModel.class);
                        String intervalDesc = "";
                        SimpleDateFormat sdfyyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                        HasDataRecordDaoImpl hasDataRecordDaoImpl = new HasDataRecordDaoImpl(mContext);
                        HasDataDateRecord hasDataDateRecord = new HasDataDateRecord();
                        hasDataDateRecord.setCusId(dashboardPostParams.getCusId());
                        hasDataDateRecord.setDeviceId(dashboardPostParams.getDeviceId());
                        try {
                            Date recordDate = sdfyyyyMMddHHmmss.parse(statisticSummaryModel.getInterval());
                            intervalDesc = mDateFormat.format(recordDate);
                            hasDataDateRecord.setRecordDate(recordDate);
                            hasDataDateRecord.setRecordDateText(intervalDesc);
                        } catch (ParseException e) {
                            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callStatisticSummaryInfo(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
                        }

                        Calendar calendar = Calendar.getInstance();
                        hasDataDateRecord.setUpdateDate(calendar.getTime());
                        hasDataDateRecord.setUpdateDateText(mDateFormat2.format(hasDataDateRecord.getUpdateDate()));
                        // As in callStatisticSummaryInfo, the has-data record is saved only when
                        // the request interval was empty.
                        if ("".equals(dashboardPostParams.getInterval())) {
                            try {
                                hasDataRecordDaoImpl.InsertOrUpdateHasDataDateRecord(hasDataDateRecord);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (!"".equals(intervalDesc))
                            dashboardPostParams.setInterval(intervalDesc);

                        // The service name passed on is STATISTIC_SUMMARY, so
                        // MIO_SLICE_STATISTIC_SUMMARY results are cached under that name.
                        getBloodOxygenData(statisticSummaryModel, td8255PostParams, dashboardDaoImpl,"STATISTIC_SUMMARY",serviceCallBack);
                    } else {
                        getBloodOxygenData(new SummaryViewModel(), td8255PostParams, dashboardDaoImpl,"STATISTIC_SUMMARY",serviceCallBack);
                    }
                    if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callStatisticSummaryInfo Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(dashboardPostParams), null, null);
                    }

                } catch (Exception ex) {
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callStatisticSummaryInfo Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<StatisticSummary>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callStatisticSummaryInfo Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, t);
            }
        });
    }

    /**
     * Fetches one day of activity records for a customer and device and returns them at once. On a
     * background thread it deletes the customer's Activity rows for that day, inserts one row per
     * record holding the record's full JSON, and writes an ACTIVITY_INFOS marker keyed by
     * customer, device and day.
     */
    public void callActivityInfosService(final DashboardPostParams dashboardPostParams,
                                         final ServiceCallBack serviceCallBack,
                                         final DashboardDaoImpl dashboardDaoImpl) {
        Call<ApiResult<ActivityReturnData>> activityReturnDataCall = mDashboardService.getDailyInfoActivity(
                accessToken,
                dashboardPostParams.getCusId(),
                dashboardPostParams.getDeviceId(),
                dashboardPostParams.getInterval());
        ServiceHelper.enqueueWithRetry(mContext, activityReturnDataCall, retryCount, new Callback<ApiResult<ActivityReturnData>>() {
            @Override
            public void onResponse(Call<ApiResult<ActivityReturnData>> call, Response<ApiResult<ActivityReturnData>> response) {
                try {
                    final ApiResult<ActivityReturnData> responseData = response.body();
                    if (responseData != null) {
                        if (responseData.getResultData() != null) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the worker thread and reads the records list
                                    // captured from the response.
                                    ActivityReturnData activityReturnData = responseData.getResultData();
                                    List<ActivityRecord> activityRecordList = activityReturnData.getActivityRecords();
                                    Calendar instance = Calendar.getInstance();
                                    AsyncSession asyncSession = DBHelper.getInstance(mContext).getAsyncSession();
                                    SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                                    SimpleDateFormat sdfUpdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    Date recordDate = new Date();
                                    try {
                                        // The request interval, parsed as a day, is the day used
                                        // by every stored activity row and by the marker.
                                        recordDate = sdfDate.parse(dashboardPostParams.getInterval());
                                    } catch (ParseException e) {
                                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callActivityInfosService(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
                                    }
                                    //刪除活動紀錄資料
                                    dashboardDaoImpl.deleteActivityRecords(dashboardPostParams.getCusId(), recordDate, "Activity");
                                    for (int i = 0; i < activityRecordList.size(); i++) {
                                        ActivityRecord activityRecord = activityRecordList.get(i);
                                        // Each record is stored whole as JSON, so
                                        // getActivityReturnData can restore it with Gson without a
                                        // column per field.
                                        String activityJsonData = new Gson().toJson(activityRecord);
                                        ActivityData activityData = new ActivityData();
                                        activityData.setActivityId(activityRecord.getActivityId());
                                        // Customer and device ids come from the request, not from
                                        // the record.
                                        activityData.setCusId(dashboardPostParams.getCusId());
                                        activityData.setDeviceId(dashboardPostParams.getDeviceId());
                                        activityData.setType("Activity");
                                        activityData.setJsonData(activityJsonData);
                                        activityData.setRecordDateText(dashboardPostParams.getInterval());
                                        activityData.setRecordDate(recordDate);
                                        activityData.setUpdateDate(instance.getTime());
                                        activityData.setUpdateDateText(sdfUpdate.format(activityData.getUpdateDate()));

                                        try {
                                            // Queued through AsyncSession like the other record
                                            // inserts.
                                            asyncSession.insert(activityData);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(mContext);
                                    // Unlike the weight, temperature, blood and workout markers,
                                    // this one includes the device id, matching the lookup in
                                    // getActivityData.
                                    ServiceUpdateTime serviceUpdateTimeTemp = serviceUpdateTimeDaoImpl.getServiceUpdateTimeByDeviceAndRecordDate("ACTIVITY_INFOS",
                                            dashboardPostParams.getCusId(),
                                            dashboardPostParams.getDeviceId(),
                                            recordDate);
                                    ServiceUpdateTime serviceUpdateTime = new ServiceUpdateTime();
                                    serviceUpdateTime.setCusId(dashboardPostParams.getCusId());
                                    serviceUpdateTime.setDeviceId(dashboardPostParams.getDeviceId());
                                    serviceUpdateTime.setService("ACTIVITY_INFOS");
                                    serviceUpdateTime.setRecordDateText(dashboardPostParams.getInterval());
                                    serviceUpdateTime.setRecordDate(recordDate);
                                    serviceUpdateTime.setUpdateDate(instance.getTime());
                                    serviceUpdateTime.setUpdateDateText(sdfUpdate.format(serviceUpdateTime.getUpdateDate()));
                                    try {
                                        // Update when a marker exists for this customer, device
                                        // and day, otherwise insert.
                                        if (serviceUpdateTimeTemp != null) {
                                            serviceUpdateTime.setId(serviceUpdateTimeTemp.getId());
                                            asyncSession.update(serviceUpdateTime);
                                        } else {
                                            asyncSession.insert(serviceUpdateTime);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                        // The caller is answered before the background save finishes.
                        serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                    } else {
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    }
                    if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callActivityInfosService Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(dashboardPostParams), null, null);
                    }
                } catch (Exception ex) {
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callActivityInfosService Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<ActivityReturnData>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callActivityInfosService Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, t);
            }
        });
    }

    /**
     * Fetches sleep data for a customer, device and interval, stores it as JSON under
     * SLEEP_INFO_SUMMARY and returns the SleepReturnData. A null body or result gives onSuccess
     * with null, and a handler exception does the same after logging.
     */
    public void callSleepInfosService(final DashboardPostParams dashboardPostParams,
                                      final ServiceCallBack serviceCallBack,
                                      final DashboardDaoImpl dashboardDaoImpl) {
        Call<ApiResult<SleepReturnData>> sleepReturnDataCall = mDashboardService.getDailyInfoSleep(
                accessToken,
                dashboardPostParams.getCusId(),
                dashboardPostParams.getDeviceId(),
                dashboardPostParams.getInterval());
        ServiceHelper.enqueueWithRetry(mContext, sleepReturnDataCall, retryCount, new Callback<ApiResult<SleepReturnData>>() {
            @Override
            public void onResponse(Call<ApiResult<SleepReturnData>> call, Response<ApiResult<SleepReturnData>> response) {
                try {
                    final ApiResult<SleepReturnData> responseData = response.body();
                    if (responseData != null) {
                        if (responseData.getResultData() != null) {
                            SleepReturnData summaryReturnData = responseData.getResultData();
                            // The JSON is written again from the typed result, so getJsonByService
                            // can read it back as SleepReturnData.
                            String jsonData = new Gson().toJson(summaryReturnData);
                            insertToDashboardTable("SLEEP_INFO_SUMMARY", jsonData, dashboardPostParams, dashboardDaoImpl);
                        }
                        serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                    } else {
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    }
                    if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callSleepInfosService Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(dashboardPostParams), null, null);
                    }
                } catch (Exception ex) {
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callSleepInfosService Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<SleepReturnData>> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callSleepInfosService Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, t);
            }
        });
    }

    /**
     * Requests the latest diaries of one baby and caches their JSON as a BABY_LATESTDIARIES_INFO
     * BabyDiary row. The request uses the logged-in profile's customer id, while the cache row is
     * keyed by babyDiaryPostParams' own customer id, baby id, category and interval. Transport
     * failures go to onFailure without a log entry.
     */
    private void callBabyLatestDiariesService(final BabyDiaryPostParams babyDiaryPostParams, final ServiceCallBack serviceCallBack, final DashboardDaoImpl dashboardDaoImpl) {

        UserProfile userProfile = mLoginData.getLoginUserProfile();
        // Category -1 is written into the caller's params before the call. It is not sent to the
        // server, but it becomes the category part of the cache key in insertToBabyDiaryTable.
        babyDiaryPostParams.setDiaryCategory(-1);
        Call<ApiResult<BabyLatestDiariesReturnData>> apiResultCall = mDashboardService.getBabyLatestDiaries(
                accessToken,
                userProfile.getCusID(),
                babyDiaryPostParams.getBabyCusID());

        ServiceHelper.enqueueWithRetry(mContext, apiResultCall, retryCount, new Callback<ApiResult<BabyLatestDiariesReturnData>>() {
            @Override
            public void onResponse(Call<ApiResult<BabyLatestDiariesReturnData>> call, Response<ApiResult<BabyLatestDiariesReturnData>> response) {
                try {
                    final ApiResult<BabyLatestDiariesReturnData> responseData = response.body();
                    if (responseData != null) {
                        if (responseData.getResultData() != null) {

                            BabyLatestDiariesReturnData babyDailyInfoReturn = responseData.getResultData();
                            String jsonData = new Gson().toJson(babyDailyInfoReturn);

                            // insertToBabyDiaryTable may fill an empty interval with the current
                            // timestamp, which changes babyDiaryPostParams before the failure log
                            // below serialises it.
                            insertToBabyDiaryTable("BABY_LATESTDIARIES_INFO", jsonData, babyDiaryPostParams, dashboardDaoImpl);
                        }
                        // The typed result is returned even when it is null, in which case nothing
                        // was stored.
                        serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                    } else {
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    }
                    if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(userProfile.getCusID(), "DashboardService->callBabyLatestDiariesService Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(babyDiaryPostParams), null, null);
                    }
                } catch (Exception ex) {
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(userProfile.getCusID(), "DashboardService->callBabyLatestDiariesService Fail->Params:" + new Gson().toJson(babyDiaryPostParams) + ", Exception:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<BabyLatestDiariesReturnData>> call, Throwable t) {
                serviceCallBack.onFailure(t);
            }
        });

    }

    /**
     * Chooses between the server and the BabyDiary cache. Real time and online goes to the server;
     * real time and offline returns the cached value, which may be null. Otherwise the cache is
     * tried first, and the server is called only when that gives null and the network is up.
     */
    public void getBabyLatestDiaries(BabyDiaryPostParams babyDiaryPostParams, boolean isRealTime, ServiceCallBack serviceCallBack) {
        DashboardDaoImpl dashboardDaoImpl = new DashboardDaoImpl(mContext);
        String service = "BABY_LATESTDIARIES_INFO";
        Calendar instance = Calendar.getInstance();
        Date today = instance.getTime();
        // This parse only checks the interval's format. The parsed value is not kept, and a bad
        // interval is only logged before processing continues.
        try {
            if (babyDiaryPostParams.getInterval() != null && !"".equals(babyDiaryPostParams.getInterval())) {
                mDateFormat.parse(babyDiaryPostParams.getInterval());
            }
        } catch (ParseException e) {
            mLogService.postErrorMessage(babyDiaryPostParams.getCusId(), "DashboardService->getBabyLatestDiaries(ParseDate)->Interval(" + babyDiaryPostParams.getInterval() + ")", null, e);
        }
        if (isRealTime) {
            if (ComFun.isNetworkConnected(mContext)) {
                callBabyLatestDiariesService(babyDiaryPostParams, serviceCallBack, dashboardDaoImpl);
            } else {
                // Offline, getLocalBabyDiary cannot start a refresh because it checks connectivity
                // itself, so it returns the cached object however old it is.
                Object result = getLocalBabyDiary(service, babyDiaryPostParams, serviceCallBack, dashboardDaoImpl);
                serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, result);
            }
        } else {
            BabyDiary cachedDiary = dashboardDaoImpl.getBabyDiary(babyDiaryPostParams.getCusId(), babyDiaryPostParams.getBabyCusID(), service, babyDiaryPostParams.getDiaryCategory(), babyDiaryPostParams.getInterval());
            // A null here means no cached value was returned, either because none exists or
            // because an expired row sent getLocalBabyDiary to the server instead.
            Object result = getLocalBabyDiary(service, babyDiaryPostParams, serviceCallBack, dashboardDaoImpl);
            if (result == null) {
                if (cachedDiary != null && ComFun.isExpired(cachedDiary.getUpdateDate(), mDatakeepHour) && ComFun.isNetworkConnected(mContext)) {
                    // The request started by getLocalBabyDiary answers through serviceCallBack.
                } else if (ComFun.isNetworkConnected(mContext)) {
                    callBabyLatestDiariesService(babyDiaryPostParams, serviceCallBack, dashboardDaoImpl);
                } else {
                    // Offline with nothing cached, the caller gets onSuccess with null and the
                    // Success code.
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, result);
                }
            } else {
                serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, result);
            }
        }
    }

    /**
     * Requests the diaries of one category for a baby and day. Unlike the latest-diaries call, it
     * sends babyDiaryPostParams' customer id, the category as text and the interval. The list is
     * cached as JSON under BABY_SPECIFICDIARIES_INFO, and the log messages reuse the
     * callBabyLatestDiariesService label.
     */
    private void callBabySpecificDiariesService(final BabyDiaryPostParams babyDiaryPostParams, final ServiceCallBack serviceCallBack, final DashboardDaoImpl dashboardDaoImpl) {

        UserProfile userProfile = mLoginData.getLoginUserProfile();
        // String.valueOf turns the int category into its decimal text, so a category of 3 is sent
        // as "3".
        Call<ApiResult<List<BabyDiaryRecord>>> apiResultCall = mDashboardService.getBabySpecificDiaries(
                accessToken,
                babyDiaryPostParams.getCusId(),
                babyDiaryPostParams.getBabyCusID(),
                String.valueOf(babyDiaryPostParams.getDiaryCategory()),
                babyDiaryPostParams.getInterval());
        // The outer try covers only building and enqueuing the call. Exceptions inside the
        // callbacks happen later and are handled by the inner try.
        try {
            ServiceHelper.enqueueWithRetry(mContext, apiResultCall, retryCount, new Callback<ApiResult<List<BabyDiaryRecord>>>() {
                @Override
                public void onResponse(Call<ApiResult<List<BabyDiaryRecord>>> call, Response<ApiResult<List<BabyDiaryRecord>>> response) {
                    try {
                        final ApiResult<List<BabyDiaryRecord>> responseData = response.body();
                        if (responseData != null) {
                            if (responseData.getResultData() != null) {
                                List<BabyDiaryRecord> babyDailyInfoReturn = responseData.getResultData();
                                String jsonData = new Gson().toJson(babyDailyInfoReturn);

                                // Stored under the category and interval the caller passed; an
                                // empty interval is replaced with the current timestamp by
                                // insertToBabyDiaryTable.
                                insertToBabyDiaryTable("BABY_SPECIFICDIARIES_INFO", jsonData, babyDiaryPostParams, dashboardDaoImpl);
                            }
                            serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                        } else {
                            serviceCallBack.onSuccess(response.code(), response.headers(), null);
                        }
                        if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                            mLogService.postErrorMessage(userProfile.getCusID(), "DashboardService->callBabyLatestDiariesService Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(babyDiaryPostParams), null, null);
                        }
                    } catch (Exception ex) {
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                        mLogService.postErrorMessage(userProfile.getCusID(), "DashboardService->callBabyLatestDiariesService Fail->Params:" + new Gson().toJson(babyDiaryPostParams) + ", Exception:", null, ex);
                    }
                }

                @Override
                public void onFailure(Call<ApiResult<List<BabyDiaryRecord>>> call, Throwable t) {
                    serviceCallBack.onFailure(t);
                }
            });
        } catch (Exception e) {
            Log.e("Exception", ComFun.getStackTrace(e));
        }
    }

    /**
     * Same cache-or-server choice as getBabyLatestDiaries, using the BABY_SPECIFICDIARIES_INFO key
     * and without the interval format check.
     */
    public void getBabySpecificDiaries(BabyDiaryPostParams babyDiaryPostParams, boolean isRealTime, ServiceCallBack serviceCallBack) {
        DashboardDaoImpl dashboardDaoImpl = new DashboardDaoImpl(mContext);
        String service = "BABY_SPECIFICDIARIES_INFO";
        if (isRealTime) {
            if (ComFun.isNetworkConnected(mContext)) {
                callBabySpecificDiariesService(babyDiaryPostParams, serviceCallBack, dashboardDaoImpl);
            } else {
                // Offline and real time: the cached list, even an expired one, or null when
                // nothing is stored.
                Object result = getLocalBabyDiary(service, babyDiaryPostParams, serviceCallBack, dashboardDaoImpl);
                serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, result);
            }
        } else {
            BabyDiary cachedDiary = dashboardDaoImpl.getBabyDiary(babyDiaryPostParams.getCusId(), babyDiaryPostParams.getBabyCusID(), service, babyDiaryPostParams.getDiaryCategory(), babyDiaryPostParams.getInterval());
            Object result = getLocalBabyDiary(service, babyDiaryPostParams, serviceCallBack, dashboardDaoImpl);
            if (result == null) {
                if (cachedDiary != null && ComFun.isExpired(cachedDiary.getUpdateDate(), mDatakeepHour) && ComFun.isNetworkConnected(mContext)) {
                    // The request started by getLocalBabyDiary answers through serviceCallBack.
                } else if (ComFun.isNetworkConnected(mContext)) {
                    callBabySpecificDiariesService(babyDiaryPostParams, serviceCallBack, dashboardDaoImpl);
                } else {
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, result);
                }
            } else {
                serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, result);
            }
        }
    }

    /**
     * Reads straight from the server with no caching. onSuccess gets the diary list, or null when
     * the body is missing; resultState is not inspected and nothing is logged.
     */
    public void getBabyDiaryList(BabyDiaryPostParams babyDiaryPostParams, ServiceCallBack serviceCallBack) {
        UserProfile userProfile = mLoginData.getLoginUserProfile();
        Call<ApiResult<List<BabyDiaryRecord>>> apiResultCall = mDashboardService.getBabyDiaryList(
                accessToken,
                userProfile.getCusID(),
                babyDiaryPostParams.getBabyCusID(),
                babyDiaryPostParams.getInterval());
        ServiceHelper.enqueueWithRetry(mContext, apiResultCall, retryCount, new Callback<ApiResult<List<BabyDiaryRecord>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<BabyDiaryRecord>>> call, Response<ApiResult<List<BabyDiaryRecord>>> response) {
                final ApiResult<List<BabyDiaryRecord>> responseData = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), responseData != null ? responseData.getResultData() : null);
            }

            @Override
            public void onFailure(Call<ApiResult<List<BabyDiaryRecord>>> call, Throwable t) {
                serviceCallBack.onFailure(t);
            }
        });
    }

    /**
     * Sends a diary change. The raw ApiResult goes to onSuccess, and failures are logged under the
     * modifying customer's id. Cached BabyDiary rows are not updated, so cached diaries change
     * only after the next fetch.
     */
    public void alterBabyDiaryRecord(final BabyDiaryRecordPostParams babyDiaryRecordPostParams, final ServiceCallBack serviceCallBack) {
        Call<ApiResult> apiResultCall = mDashboardService.alterBabyDiaryRecord(accessToken, babyDiaryRecordPostParams);
        ServiceHelper.enqueueWithRetry(mContext, apiResultCall, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                final ApiResult responseData = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), responseData);
                if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                    mLogService.postErrorMessage(babyDiaryRecordPostParams.getModifyCusId(), "DashboardService->alterBabyDiaryRecord Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(babyDiaryRecordPostParams), null, null);
                }

            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(babyDiaryRecordPostParams.getModifyCusId(), "DashboardService->alterBabyDiaryRecord Fail->Params:" + new Gson().toJson(babyDiaryRecordPostParams) + ", Exception:", null, t);
            }
        });
    }

    /**
     * Deletes one diary record on the server by its id. The logs use the current profile's
     * customer id, read from mLoginData when the response arrives.
     */
    public void deleteBabyDiaryRecord(String bdrdId, final ServiceCallBack serviceCallBack) {
        Call<ApiResult> apiResultCall = mDashboardService.deleteBabyDiaryRecord(accessToken, bdrdId);
        ServiceHelper.enqueueWithRetry(mContext, apiResultCall, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                final ApiResult responseData = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), responseData);
                if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                    // The id is serialised with Gson for the log, so it shows up as a quoted JSON
                    // string.
                    mLogService.postErrorMessage(mLoginData.getLoginUserProfile().getCusID(), "DashboardService->deleteBabyDiaryRecord Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(bdrdId), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(mLoginData.getLoginUserProfile().getCusID(), "DashboardService->deleteBabyDiaryRecord Fail->Params:" + new Gson().toJson(bdrdId) + ", Exception:", null, t);
            }
        });
    }

    /**
     * Removes the photo of one diary record on the server. Like deleteBabyDiaryRecord, it returns
     * the raw ApiResult and leaves the local cache unchanged.
     */
    public void removeBabyDiaryPhoto(String bdrdId, final ServiceCallBack serviceCallBack) {
        Call<ApiResult> apiResultCall = mDashboardService.removeBabyDiaryPhoto(accessToken, bdrdId);
        ServiceHelper.enqueueWithRetry(mContext, apiResultCall, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                final ApiResult responseData = response.body();
                serviceCallBack.onSuccess(response.code(), response.headers(), responseData);
                if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                    mLogService.postErrorMessage(mLoginData.getLoginUserProfile().getCusID(), "DashboardService->removeBabyDiaryPhoto Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(bdrdId), null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable t) {
                serviceCallBack.onFailure(t);
                mLogService.postErrorMessage(mLoginData.getLoginUserProfile().getCusID(), "DashboardService->removeBabyDiaryPhoto Fail->Params:" + new Gson().toJson(bdrdId) + ", Exception:", null, t);
            }
        });
    }

    /**
     * Builds a BabyDiary row keyed by customer, baby, category, service and interval, and passes
     * it to InsertOrUpdateBabyDiaries. Any exception is logged against the baby's id and then
     * dropped, so a failed store never reaches the caller.
     */
    private void insertToBabyDiaryTable(String service, String jsonData, BabyDiaryPostParams babyDiaryPostParams, DashboardDaoImpl dashboardDaoImpl) {
        try {
            Calendar instance = Calendar.getInstance();
            Date today = instance.getTime();
            BabyDiary babyDiary = new BabyDiary();
            babyDiary.setCusId(babyDiaryPostParams.getCusId());
            babyDiary.setBabyCusId(babyDiaryPostParams.getBabyCusID());
            babyDiary.setCategory(babyDiaryPostParams.getDiaryCategory());
            babyDiary.setService(service);
            babyDiary.setJsonData(jsonData);
            // A null or empty interval is set to the current timestamp in mDateFormat2 form and
            // written back into the caller's params, so later reads with the same params object
            // use the same key as this row.
            if (babyDiaryPostParams.getInterval() == null || "".equals(babyDiaryPostParams.getInterval()))
                babyDiaryPostParams.setInterval(mDateFormat2.format(today));
            babyDiary.setInterval(babyDiaryPostParams.getInterval());
            // The update date is what getLocalBabyDiary passes to ComFun.isExpired on later reads.
            babyDiary.setUpdateDate(today);
            babyDiary.setUpdateDateText(mDateFormat2.format(today));

            dashboardDaoImpl.InsertOrUpdateBabyDiaries(babyDiary);
        } catch (Exception e) {
            mLogService.postErrorMessage(babyDiaryPostParams.getBabyCusID(), "DashboardService->insertToBabyDiaryTable->", null, e);
        }
    }

    /**
     * Returns the cached diary object for the key, or null. If a row exists, ComFun.isExpired is
     * true for its update date, and the network is up, it starts the matching server call, which
     * reports through serviceCallBack, and returns null instead of the old JSON.
     */
    private Object getLocalBabyDiary(String service, BabyDiaryPostParams babyDiaryPostParams, ServiceCallBack serviceCallBack
            , DashboardDaoImpl dashboardDaoImpl) {
        Object result = null;
        BabyDiary babyDiary = dashboardDaoImpl.getBabyDiary(babyDiaryPostParams.getCusId(), babyDiaryPostParams.getBabyCusID(), service, babyDiaryPostParams.getDiaryCategory(), babyDiaryPostParams.getInterval());
        if (babyDiary != null) {
            if (ComFun.isExpired(babyDiary.getUpdateDate(), mDatakeepHour) && ComFun.isNetworkConnected(mContext)) {
                // Only the two baby diary service names are handled; any other name with an
                // expired row returns null without a request.
                if (service.equals("BABY_LATESTDIARIES_INFO")) {
                    callBabyLatestDiariesService(babyDiaryPostParams, serviceCallBack, dashboardDaoImpl);
                } else if (service.equals("BABY_SPECIFICDIARIES_INFO")) {
                    callBabySpecificDiariesService(babyDiaryPostParams, serviceCallBack, dashboardDaoImpl);
                }
            } else {
                String json = babyDiary.getJsonData();
                // An empty JSON string yields null; a non-empty one is decoded into the type that
                // matches the service.
                if (!"".equals(json))
                    if (service.equals("BABY_LATESTDIARIES_INFO")) {
                        result = new Gson().fromJson(json, BabyLatestDiariesReturnData.class);

                    } else if (service.equals("BABY_SPECIFICDIARIES_INFO")) {

                        // A TypeToken is needed because Gson cannot learn the element type of a
                        // generic ArrayList from a plain Class. The result is an
                        // ArrayList<BabyDiaryRecord>.
                        Type listType = new TypeToken<ArrayList<BabyDiaryRecord>>() {
                        }.getType();
                        result = new Gson().fromJson(json, listType);
                    }
            }
        }
        return result;
    }

    /**
     * Fetches a baby's daily info for a customer, device and interval, passing the fixed offset
     * text +08:00, stores the JSON under BABY_DAILY_INFO and returns it. The outer try guards only
     * building and enqueuing the call; the response handler has no try of its own.
     */
    public void callBabyDailyInfo(final DashboardPostParams dashboardPostParams,
                                  final ServiceCallBack serviceCallBack,
                                  final DashboardDaoImpl dashboardDaoImpl) {
        try {
            Call<ApiResult<BabyDailyInfoReturnData>> apiResultCall = mDashboardService.getBabyDailyInfo(
                    accessToken,
                    dashboardPostParams.getCusId(),
                    dashboardPostParams.getDeviceId(),
                    dashboardPostParams.getInterval(),
                    "+08:00");
            ServiceHelper.enqueueWithRetry(mContext, apiResultCall, retryCount, new Callback<ApiResult<BabyDailyInfoReturnData>>() {
                @Override
                public void onResponse(Call<ApiResult<BabyDailyInfoReturnData>> call, Response<ApiResult<BabyDailyInfoReturnData>> response) {
                    final ApiResult<BabyDailyInfoReturnData> responseData = response.body();
                    // Stored and returned only when both the body and the result exist. Otherwise
                    // onSuccess gets null, and a missing body or a Fail state is logged.
                    if (responseData != null && responseData.getResultData() != null) {
                        BabyDailyInfoReturnData babyDailyInfoReturn = responseData.getResultData();
                        String jsonData = new Gson().toJson(babyDailyInfoReturn);

                        // Keyed by the caller's interval as given, since this method, unlike the
                        // summary calls, does not replace it with a server day.
                        insertToDashboardTable("BABY_DAILY_INFO", jsonData, dashboardPostParams, dashboardDaoImpl);
                        serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                    } else {
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    }
                    if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callBabyDailyInfo Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(dashboardPostParams), null, null);
                    }
                }

                @Override
                public void onFailure(Call<ApiResult<BabyDailyInfoReturnData>> call, Throwable t) {
                    serviceCallBack.onFailure(t);
                }
            });
        } catch (Exception e) {
            Log.d("Exception", ComFun.getStackTrace(e));
        }
    }

    /**
     * Fetches a baby's statistic summary, sending the logged-in profile's id as well as the baby's
     * customer id from dashboardPostParams. Like callStatisticSummaryInfo, it turns the server
     * interval into a day, saves a has-data record when the request interval was empty and writes
     * the day back into the params, then stores the JSON under BABY_SUMMARY_INFO for that day and
     * returns it. A handler exception gives onSuccess with null and is not logged.
     */
    public void callBabyStaticSummaryInfo(final DashboardPostParams dashboardPostParams,
                                          final ServiceCallBack serviceCallBack,
                                          final DashboardDaoImpl dashboardDaoImpl) {
        UserProfile userProfile = mLoginData.getLoginUserProfile();
        Call<ApiResult<BabySummaryReturnData>> apiResultCall = mDashboardService.getBabyStatisticSummaryInfo(
                accessToken,
                userProfile.getCusID(),
                dashboardPostParams.getCusId(),
                dashboardPostParams.getDeviceId(),
                dashboardPostParams.getInterval(),
                "+08:00");
        ServiceHelper.enqueueWithRetry(mContext, apiResultCall, retryCount, new Callback<ApiResult<BabySummaryReturnData>>() {
            @Override
            public void onResponse(Call<ApiResult<BabySummaryReturnData>> call, Response<ApiResult<BabySummaryReturnData>> response) {
                try {
                    final ApiResult<BabySummaryReturnData> responseData = response.body();
                    if (responseData != null && responseData.getResultData() != null) {
                        BabySummaryReturnData babySummaryReturn = responseData.getResultData();
                        String intervalDesc = "";
                        SimpleDateFormat sdfyyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                        HasDataRecordDaoImpl hasDataRecordDaoImpl = new HasDataRecordDaoImpl(mContext);
                        HasDataDateRecord hasDataDateRecord = new HasDataDateRecord();
                        hasDataDateRecord.setCusId(dashboardPostParams.getCusId());
                        hasDataDateRecord.setDeviceId(dashboardPostParams.getDeviceId());
                        // This one Calendar supplies both the fallback record date and the update
                        // time, so they are the same instant when the server sends no interval.
                        Calendar calendar = Calendar.getInstance();
                        try {
                            Date recordDate = calendar.getTime();
                            // A null server interval falls back to the current time, so
                            // intervalDesc is today's day text and the cache row lands on today.
                            if (babySummaryReturn.getInterval() != null)
                                recordDate = sdfyyyyMMddHHmmss.parse(babySummaryReturn.getInterval());
                            intervalDesc = mDateFormat.format(recordDate);
                            hasDataDateRecord.setRecordDate(recordDate);
                            hasDataDateRecord.setRecordDateText(intervalDesc);
                        } catch (ParseException e) {
                            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callBabyStaticSummaryInfo(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
                        }

                        hasDataDateRecord.setUpdateDate(calendar.getTime());
                        hasDataDateRecord.setUpdateDateText(mDateFormat2.format(hasDataDateRecord.getUpdateDate()));
                        // The has-data record is saved only for a latest-data request with an
                        // empty interval.
                        if ("".equals(dashboardPostParams.getInterval())) {
                            try {
                                hasDataRecordDaoImpl.InsertOrUpdateHasDataDateRecord(hasDataDateRecord);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (!"".equals(intervalDesc))
                            dashboardPostParams.setInterval(intervalDesc);

                        String jsonData = new Gson().toJson(babySummaryReturn);
                        // Runs after the params interval has been replaced, so the row is keyed by
                        // the resolved day rather than the empty request interval.
                        insertToDashboardTable("BABY_SUMMARY_INFO", jsonData, dashboardPostParams, dashboardDaoImpl);
                        serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                    } else {
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    }
                    if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callBabyStaticSummaryInfo Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(dashboardPostParams), null, null);
                    }
                } catch (Exception ex) {
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<BabySummaryReturnData>> call, Throwable t) {
                serviceCallBack.onFailure(t);
            }
        });
    }

    /**
     * Fetches hourly temperature data for a baby device into BabyDailyInfoReturnData, turns the
     * server interval into a day just as callBabyStaticSummaryInfo does, and stores the result
     * under BABY_TEMPERATURE_SUMMARY. Its parse-error log carries the callBabyStaticSummaryInfo
     * label.
     */
    public void callBabyBTHourSummary(final DashboardPostParams dashboardPostParams,
                                      final ServiceCallBack serviceCallBack,
                                      final DashboardDaoImpl dashboardDaoImpl) {
        try {
            mLoginData.getLoginUserProfile();
            Call<ApiResult<BabyDailyInfoReturnData>> apiResultCall = mDashboardService.getBTHourSummary(
                    accessToken,
                    dashboardPostParams.getCusId(),
                    dashboardPostParams.getDeviceId(),
                    dashboardPostParams.getInterval(),
                    "+08:00");
            ServiceHelper.enqueueWithRetry(mContext, apiResultCall, retryCount, new Callback<ApiResult<BabyDailyInfoReturnData>>() {
                @Override
                public void onResponse(Call<ApiResult<BabyDailyInfoReturnData>> call, Response<ApiResult<BabyDailyInfoReturnData>> response) {
                    final ApiResult<BabyDailyInfoReturnData> responseData = response.body();
                    if (responseData != null && responseData.getResultData() != null) {
                        BabyDailyInfoReturnData babyDailyInfoReturn = responseData.getResultData();

                        String intervalDesc = "";
                        SimpleDateFormat sdfyyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                        HasDataRecordDaoImpl hasDataRecordDaoImpl = new HasDataRecordDaoImpl(mContext);
                        HasDataDateRecord hasDataDateRecord = new HasDataDateRecord();
                        hasDataDateRecord.setCusId(dashboardPostParams.getCusId());
                        hasDataDateRecord.setDeviceId(dashboardPostParams.getDeviceId());
                        try {
                            // The server interval is parsed with the 'T' pattern; its day text
                            // becomes both the has-data record text and the cache key below.
                            Date recordDate = sdfyyyyMMddHHmmss.parse(babyDailyInfoReturn.getInterval());
                            intervalDesc = mDateFormat.format(recordDate);
                            hasDataDateRecord.setRecordDate(recordDate);
                            hasDataDateRecord.setRecordDateText(intervalDesc);
                        } catch (ParseException e) {
                            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callBabyStaticSummaryInfo(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
                        }

                        Calendar calendar = Calendar.getInstance();
                        hasDataDateRecord.setUpdateDate(calendar.getTime());
                        hasDataDateRecord.setUpdateDateText(mDateFormat2.format(hasDataDateRecord.getUpdateDate()));
                        // As in the other summary calls, only an empty request interval saves the
                        // has-data record.
                        if ("".equals(dashboardPostParams.getInterval())) {
                            try {
                                hasDataRecordDaoImpl.InsertOrUpdateHasDataDateRecord(hasDataDateRecord);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (!"".equals(intervalDesc))
                            dashboardPostParams.setInterval(intervalDesc);

                        String jsonData = new Gson().toJson(babyDailyInfoReturn);
                        // Stored after the interval has been written back, so the row carries the
                        // resolved day.
                        insertToDashboardTable("BABY_TEMPERATURE_SUMMARY", jsonData, dashboardPostParams, dashboardDaoImpl);

                        serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                    } else {
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    }
                    if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->callBabyBTHourSummary Fail:" + new Gson().toJson(responseData) + ", Params:" + new Gson().toJson(dashboardPostParams), null, null);
                    }
                }

                @Override
                public void onFailure(Call<ApiResult<BabyDailyInfoReturnData>> call, Throwable t) {
                    serviceCallBack.onFailure(t);
                }
            });
        } catch (Exception e) {
            Log.d("Exception", ComFun.getStackTrace(e));
        }
    }

    /**
     * Entry point for the JSON-blob services. With isRealTime or an empty interval it goes to the
     * server when online; offline, a real-time request gets the cached row and a request with only
     * an empty interval gets null. Otherwise it reads the cached DashboardData for customer, day,
     * service and device, decides whether that row is stale, and either calls the server through
     * callWebServiceByService or returns the cached object through checkNeedT8255Data.
     */
    public void getDashboardData(DashboardPostParams dashboardPostParams, ServiceCallBack serviceCallBack, String service, boolean isRealTime) {
        Log.i("Fiter", "test-getDashboardData 0");
        DashboardDaoImpl dashboardDaoImpl = new DashboardDaoImpl(mContext);
        // intervalDate starts as now and is replaced only by a non-empty interval that parses.
        // today is midnight of the current day, the line between past days and the current one in
        // the checks below.
        Calendar instance = Calendar.getInstance();
        Date intervalDate = instance.getTime();
        Calendar todayInstance = Calendar.getInstance();
        todayInstance.set(Calendar.HOUR_OF_DAY, 0);
        todayInstance.set(Calendar.MINUTE, 0);
        todayInstance.set(Calendar.SECOND, 0);
        todayInstance.set(Calendar.MILLISECOND, 0);
        Date today = todayInstance.getTime();
        try {
            if (dashboardPostParams.getInterval() != null && !"".equals(dashboardPostParams.getInterval()))
                intervalDate = mDateFormat.parse(dashboardPostParams.getInterval());
        } catch (ParseException e) {
            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->getDashboardData(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
        }
        try {
            // An empty interval means the latest data, which has no day in the cache, so the cache
            // is not consulted first in that case.
            if (isRealTime || "".equals(dashboardPostParams.getInterval())) {
                Log.i("Fiter", "test-getDashboardData 1");
                if (ComFun.isNetworkConnected(mContext)) {
                    Log.i("Fiter", "test-getDashboardData 1-1");
                    // On this server path the statistic services build their own blood oxygen
                    // parameters with an empty interval, so the has-data check further down is not
                    // used.
                    callWebServiceByService(service, dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                } else {
                    Log.i("Fiter", "test-getDashboardData 1-2");
                    if (isRealTime) {
                        Log.i("Fiter", "test-getDashboardData 1-2-1");
                        // With an empty interval, intervalDate is the current instant rather than
                        // a midnight, and that instant is the date passed to the lookup.
                        DashboardData dashboardData = getLocalDashboradDataByService(service, dashboardPostParams, intervalDate, dashboardDaoImpl);
                        Object result = getJsonByService(service, dashboardData);
                        // Cached answers always carry the Success code and null headers, so
                        // callers cannot tell them apart from server answers by status.
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, result);
                    } else {
                        Log.i("Fiter", "test-getDashboardData 1-2-2");
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
                    }
                }

            } else {
                Log.i("Fiter", "test-getDashboardData 2");
                // The cached row is read first; every branch below either returns it or replaces
                // it with a server call.
                DashboardData dashboardData = getLocalDashboradDataByService(service, dashboardPostParams, intervalDate, dashboardDaoImpl);
                boolean isNeedTD8255Data = false;
                DashboardPostParams td8255PostParams = null;
                // A daily summary without a device id is answered with null at once, without a
                // server call.
                if (("DAILY_INFO_SUMMARY".equals(service) && "".equals(dashboardPostParams.getDeviceId()))) {
                    Log.i("Fiter", "test-getDashboardData 2-1");
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
                } else {
                    Log.i("Fiter", "test-getDashboardData 2-2");
                    // Only the two services whose cached JSON is a SummaryViewModel may need
                    // td8255 values merged in, and only when a blood oxygen device id is set.
                    if ((service.equals("TM10_SUMMARY_INFO_GetSummary")
                            || service.equals("STATISTIC_SUMMARY"))) {

                        Log.i("Fiter", "test-getDashboardData 2-2檢查");
                        if (dashboardPostParams.getBloodOxygenDeviceId() != null
                                && !dashboardPostParams.getBloodOxygenDeviceId().toString().equals("")
                        ) {
                            isNeedTD8255Data = true;
                            td8255PostParams = new DashboardPostParams();
                            td8255PostParams.setDeviceId(dashboardPostParams.getBloodOxygenDeviceId());
                            td8255PostParams.setCusId(dashboardPostParams.getCusId());
                            HasDataRecordDaoImpl hasDataRecordDaoImpl = new HasDataRecordDaoImpl(mContext);
                            // The has-data record of the blood oxygen device tells which day of
                            // td8255 data to use and when that record was last updated.
                            HasDataDateRecord hasDataDateRecord = hasDataRecordDaoImpl.getRecordDateByDeviceId(td8255PostParams.getCusId(), td8255PostParams.getDeviceId());
                            if (hasDataDateRecord == null) {
                                // No local blood oxygen record for this device
                                td8255PostParams.setInterval("");
                            } else {
                                if (ComFun.isExpired(hasDataDateRecord.getUpdateDate(), mDatakeepHour)) {
                                    // Local record expired, fetch the latest data
                                    td8255PostParams.setInterval("");
                                } else {
                                    // A fresh record keeps its day, so checkNeedT8255Data can read
                                    // the blood oxygen summary from the local table instead of
                                    // from the server.
                                    td8255PostParams.setInterval(hasDataDateRecord.getRecordDateText());
                                }
                            }
                        }
                    }

                    // No cached row: fetch when online, otherwise answer with null.
                    if (dashboardData == null) {
                        Log.i("Fiter", "test-getDashboardData 2-2-1");
                        if (ComFun.isNetworkConnected(mContext)) {
                            Log.i("Fiter", "test-getDashboardData 2-2-1-1");
                            callWebServiceByService(service, dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                        } else {
                            Log.i("Fiter", "test-getDashboardData 2-2-1-2");
                            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
                        }
                    } else {
                        Log.i("Fiter", "test-getDashboardData 2-2-2");
                        // For a past day the row is stale if it was written before one hour after
                        // that day ended. For day D, expireDate is 01:00 on D+1: a row updated at
                        // 23:00 on D is fetched again, while a row updated at 02:00 on D+1 is
                        // served from the cache from then on.
                        if (intervalDate.before(today)) {
                            Log.i("Fiter", "test-getDashboardData 2-2-2-1");
                            Calendar tempInstance = Calendar.getInstance();
                            tempInstance.setTime(intervalDate);
                            tempInstance.add(Calendar.DATE, 1);
                            tempInstance.add(Calendar.HOUR, 1);
                            Date expireDate = tempInstance.getTime();

                            if (dashboardData.getUpdateDate().before(expireDate)) {
                                Log.i("Fiter", "test-getDashboardData 2-2-2-1-1");
                                if (ComFun.isNetworkConnected(mContext)) {
                                    Log.i("Fiter", "test-getDashboardData 2-2-2-1-1-1");
                                    callWebServiceByService(service, dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                                } else {
                                    Log.i("Fiter", "test-getDashboardData 2-2-2-1-1-2");
                                    // Offline, a stale row is still returned rather than nothing.
                                    Object result = getJsonByService(service, dashboardData);
                                    checkNeedT8255Data(isNeedTD8255Data, td8255PostParams, result, serviceCallBack, service, dashboardDaoImpl);
                                }
                            } else {
                                Log.i("Fiter", "test-getDashboardData 2-2-2-1-2");
                                Object result = getJsonByService(service, dashboardData);
                                checkNeedT8255Data(isNeedTD8255Data, td8255PostParams, result, serviceCallBack, service, dashboardDaoImpl);
                            }
                        } else {
                            Log.i("Fiter", "test-getDashboardData 2-2-2-2");
                            // For today or a later day, the row is stale once ComFun.isExpired is
                            // true for its update date with mDatakeepHour, and it is then fetched
                            // again when online.
                            if (ComFun.isExpired(dashboardData.getUpdateDate(), mDatakeepHour)) {
                                Log.i("Fiter", "test-getDashboardData 2-2-2-2-1");
                                if (ComFun.isNetworkConnected(mContext)) {
                                    Log.i("Fiter", "test-getDashboardData 2-2-2-2-1-1");
                                    callWebServiceByService(service, dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                                } else {
                                    Log.i("Fiter", "test-getDashboardData 2-2-2-2-1-2");
                                    Object result = getJsonByService(service, dashboardData);
                                    checkNeedT8255Data(isNeedTD8255Data, td8255PostParams, result, serviceCallBack, service, dashboardDaoImpl);
                                }
                            } else {
                                Log.i("Fiter", "test-getDashboardData 2-2-2-2-2");
                                // Fresh row: decoded by getJsonByService and completed, when
                                // needed, with td8255 values before onSuccess.
                                Object result = getJsonByService(service, dashboardData);
                                checkNeedT8255Data(isNeedTD8255Data, td8255PostParams, result, serviceCallBack, service, dashboardDaoImpl);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception in this decision tree, including one thrown while reading or decoding
            // the cache, is reported as a successful call with null data and then logged.
            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->getDashboardData Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, ex);
        }
    }

    /**
     * Wraps the DAO lookup so a database error is logged and treated as a cache miss, returning
     * null instead of stopping getDashboardData.
     */
    private DashboardData getLocalDashboradDataByService(String service, DashboardPostParams dashboardPostParams, Date intervalDate, DashboardDaoImpl dashboardDaoImpl) {
        DashboardData dashboardData = null;
        try {
            dashboardData = dashboardDaoImpl.getDashboardData(dashboardPostParams.getCusId(), intervalDate, service, dashboardPostParams.getDeviceId());
        } catch (Exception ex) {
            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->getLocalDashboradDataByService Fail->Service:" + service + ", Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, ex);
        }
        return dashboardData;
    }

    /**
     * Sends each service name to the call that fetches and stores it. An unknown name starts no
     * request and does not call serviceCallBack, so the caller is left waiting.
     */
    private void callWebServiceByService(String service, DashboardPostParams dashboardPostParams, ServiceCallBack serviceCallBack, DashboardDaoImpl dashboardDaoImpl) {
        Log.i("Fiter", "test-callWebServiceByService-" + service);
        if ("DAILY_INFO_SUMMARY".equals(service)) {
            callDailyInfoSummaryService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
        } else if ("SLEEP_INFO_SUMMARY".equals(service)) {
            callSleepInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
        } else if ("STATISTIC_SUMMARY".equals(service)) {

            callStatisticSummaryInfo(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
        } else if ("MIO_SLICE_STATISTIC_SUMMARY".equals(service)) {

            callMioSliceStatisticSummaryInfo(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
        } else if ("BABY_DAILY_INFO".equals(service)) {

            callBabyDailyInfo(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
        } else if ("BABY_SUMMARY_INFO".equals(service)) {

            callBabyStaticSummaryInfo(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
        } else if ("BABY_TEMPERATURE_SUMMARY".equals(service)) {

            callBabyBTHourSummary(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
        } else if (service.startsWith("TM10_SUMMARY_INFO")) {
            // Each measuring branch makes a new MeasuringService and passes it the same
            // DashboardDaoImpl, so its writes go to the same cache this class reads.
            MeasuringService measuringService = new MeasuringService(mContext);
            measuringService.callTM10MeasuringSummaries(dashboardPostParams, service, serviceCallBack, dashboardDaoImpl);
        } else if ("BLOOD_OXYGEN_SUMMARY_INFO".equals(service)) {
            MeasuringService measuringService = new MeasuringService(mContext);
            measuringService.callMeasuringSummaries(dashboardPostParams, service, serviceCallBack, dashboardDaoImpl);
        } else if ("MIO_SLICE_SUMMARY_INFO".equals(service)) {
            MeasuringService measuringService = new MeasuringService(mContext);
            measuringService.callMioSliceMeasuringSummaries(dashboardPostParams, service, serviceCallBack, dashboardDaoImpl);
        } else if ("OCARE_PRO_SUMMARY_INFO".equals(service)) {
            MeasuringService measuringService = new MeasuringService(mContext);
            measuringService.callMeasuringOCareProSummaries(dashboardPostParams, service, serviceCallBack, dashboardDaoImpl);
        }
    }

    /**
     * Maps each service name to the class its cached JSON was written from. Names not listed, such
     * as MIO_SLICE_STATISTIC_SUMMARY or OCARE_PRO_SUMMARY_INFO, give null. dashboardData must not
     * be null, since its JSON is read directly.
     */
    private Object getJsonByService(String service, DashboardData dashboardData) {
        Object result = null;
        if ("DAILY_INFO_SUMMARY".equals(service)) {
            result = new Gson().fromJson(dashboardData.getJsonData(), SummaryReturnData.class);
        } else if ("SLEEP_INFO_SUMMARY".equals(service)) {
            result = new Gson().fromJson(dashboardData.getJsonData(), SleepReturnData.class);
        } else if ("STATISTIC_SUMMARY".equals(service)) {
            // STATISTIC_SUMMARY, BABY_SUMMARY_INFO, TM10_SUMMARY_INFO_GetSummary and
            // MIO_SLICE_SUMMARY_INFO all decode to SummaryViewModel, the type checkNeedT8255Data
            // casts to.
            result = new Gson().fromJson(dashboardData.getJsonData(), SummaryViewModel.class);
        } else if ("BABY_DAILY_INFO".equals(service)) {
            result = new Gson().fromJson(dashboardData.getJsonData(), BabyDailyInfoReturnData.class);
        } else if ("BABY_SUMMARY_INFO".equals(service)) {
            result = new Gson().fromJson(dashboardData.getJsonData(), SummaryViewModel.class);
        } else if ("BABY_TEMPERATURE_SUMMARY".equals(service)) {
            result = new Gson().fromJson(dashboardData.getJsonData(), BabyDailyInfoReturnData.class);
        } else if ("TM10_SUMMARY_INFO_GetSeries".equals(service)) {
            result = new Gson().fromJson(dashboardData.getJsonData(), BabyDailyInfoReturnData.class);
        } else if ("TM10_SUMMARY_INFO_GetSummary".equals(service)) {
            result = new Gson().fromJson(dashboardData.getJsonData(), SummaryViewModel.class);
        } else if ("BLOOD_OXYGEN_SUMMARY_INFO".equals(service)) {
            // Decoded as MeasuringSummaryReturnData, whose td8255 averages and interval are what
            // checkNeedT8255Data copies into a summary.
            result = new Gson().fromJson(dashboardData.getJsonData(), MeasuringSummaryReturnData.class);
            Log.i("Fiter", "test-getJsonByService - td8255 " + dashboardData.getJsonData());
        }
        else if ("MIO_SLICE_SUMMARY_INFO".equals(service)) {
            result = new Gson().fromJson(dashboardData.getJsonData(), SummaryViewModel.class);
        }
        return result;
    }

    /**
     * Writes one DashboardData row, as an update or an insert. It looks for an existing row with
     * the same customer, parsed interval day, service and device, reuses that row's id to update
     * it, or otherwise inserts a new row. Errors during the lookup, insert or update are printed and then
     * dropped.
     */
    public void insertToDashboardTable(String service, String jsonData, DashboardPostParams dashboardPostParams, DashboardDaoImpl dashboardDaoImpl) {
        DashboardData dashboardData = new DashboardData();
        dashboardData.setCusId(dashboardPostParams.getCusId());
        dashboardData.setService(service);
        dashboardData.setDeviceId(dashboardPostParams.getDeviceId());
        // RecordDateText keeps the interval text as given, even when it does not parse as a day.
        dashboardData.setRecordDateText(dashboardPostParams.getInterval());
        try {
            // When the interval does not parse, RecordDate is left unset and the error is logged;
            // the lookup below then fails on the unset value, and that error too is printed and
            // dropped, so nothing is stored.
            Date intervalDate = mDateFormat.parse(dashboardPostParams.getInterval());
            dashboardData.setRecordDate(intervalDate);
        } catch (ParseException e) {
            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->insertToDashboardTable(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
        }
        dashboardData.setJsonData(jsonData);
        Calendar instance = Calendar.getInstance();
        // The update time is now; getDashboardData compares it against expireDate or mDatakeepHour
        // on the next read.
        dashboardData.setUpdateDate(instance.getTime());
        dashboardData.setUpdateDateText(mDateFormat2.format(dashboardData.getUpdateDate()));
        // Reusing the found row's id means each key keeps a single row that is overwritten on
        // every fetch.
        try {
            DashboardData dashboardDataTemp = dashboardDaoImpl.getDashboardData(dashboardData.getCusId(), dashboardData.getRecordDate(), service, dashboardData.getDeviceId());
            if (dashboardDataTemp == null) {
                dashboardDaoImpl.insert(dashboardData);
            } else {
                dashboardData.setId(dashboardDataTemp.getId());
                dashboardDaoImpl.update(dashboardData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cache-or-server choice for activity records. The ACTIVITY_INFOS marker, keyed by customer,
     * device and day, serves as the freshness record, while the records themselves come from
     * ActivityData rows. No marker means the day was never fetched: call the server if online,
     * otherwise return null.
     */
    public void getActivityData(DashboardPostParams dashboardPostParams, ServiceCallBack serviceCallBack, boolean isRealTime) {
        DashboardDaoImpl dashboardDaoImpl = new DashboardDaoImpl(mContext);
        Calendar instance = Calendar.getInstance();
        Date intervalDate = instance.getTime();
        Calendar todayInstance = Calendar.getInstance();
        todayInstance.set(Calendar.HOUR_OF_DAY, 0);
        todayInstance.set(Calendar.MINUTE, 0);
        todayInstance.set(Calendar.SECOND, 0);
        todayInstance.set(Calendar.MILLISECOND, 0);
        Date today = todayInstance.getTime();
        try {
            // Unlike getDashboardData there is no empty check. An empty or bad interval throws
            // ParseException, which is logged, and intervalDate stays at the current instant. That
            // instant is after today's midnight, so the request takes the today branch below.
            intervalDate = mDateFormat.parse(dashboardPostParams.getInterval());
        } catch (ParseException e) {
            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->getActivityData(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
        }
        try {
            if (isRealTime) {
                if (ComFun.isNetworkConnected(mContext)) {
                    callActivityInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                } else {
                    ActivityReturnData activityReturnData = getActivityReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                    // Offline and real time, the cached activity data is returned whatever its
                    // age.
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, activityReturnData);
                }
            } else {
                // Only the marker is read here; the activity rows are read by
                // getActivityReturnData once a cached answer is chosen.
                ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(mContext);
                ServiceUpdateTime serviceUpdateTime = serviceUpdateTimeDaoImpl.getServiceUpdateTimeByDeviceAndRecordDate("ACTIVITY_INFOS", dashboardPostParams.getCusId(), dashboardPostParams.getDeviceId(), intervalDate);
                if (serviceUpdateTime == null) {
                    if (ComFun.isNetworkConnected(mContext)) {
                        callActivityInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                    } else {
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
                    }
                } else if (intervalDate.before(today)) {
                    Calendar tempInstance = Calendar.getInstance();
                    tempInstance.setTime(intervalDate);
                    tempInstance.add(Calendar.DATE, 1);
                    tempInstance.add(Calendar.HOUR, 1);
                    Date expireDate = tempInstance.getTime();

                    if (serviceUpdateTime.getUpdateDate().before(expireDate)) {
                        if (ComFun.isNetworkConnected(mContext)) {
                            callActivityInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                        } else {
                            ActivityReturnData activityReturnData = getActivityReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, activityReturnData);
                        }
                    } else {
                        ActivityReturnData activityReturnData = getActivityReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, activityReturnData);
                    }
                } else {
                    // Today or later: stale once ComFun.isExpired holds for the marker's update
                    // time with mDatakeepHour. Offline, the stale rows are still returned.
                    if (ComFun.isExpired(serviceUpdateTime.getUpdateDate(), mDatakeepHour)) {
                        if (ComFun.isNetworkConnected(mContext)) {
                            callActivityInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                        } else {
                            ActivityReturnData activityReturnData = getActivityReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, activityReturnData);
                        }
                    } else {
                        ActivityReturnData activityReturnData = getActivityReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, activityReturnData);
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception gives onSuccess with null data and a log entry.
            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->getActivityData Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, ex);
        }
    }

    /**
     * Same decision tree as getActivityData, but the WORKOUT_INFOS marker is keyed only by
     * customer and day, and cached answers are WorkoutRecord lists rebuilt by
     * getWorkoutRecordList.
     */
    public void getWorkoutData(DashboardPostParams dashboardPostParams, ServiceCallBack serviceCallBack, boolean isRealTime) {
        DashboardDaoImpl dashboardDaoImpl = new DashboardDaoImpl(mContext);
        Calendar instance = Calendar.getInstance();
        Date intervalDate = instance.getTime();
        Calendar todayInstance = Calendar.getInstance();
        todayInstance.set(Calendar.HOUR_OF_DAY, 0);
        todayInstance.set(Calendar.MINUTE, 0);
        todayInstance.set(Calendar.SECOND, 0);
        todayInstance.set(Calendar.MILLISECOND, 0);
        Date today = todayInstance.getTime();
        try {
            intervalDate = mDateFormat.parse(dashboardPostParams.getInterval());
        } catch (ParseException e) {
            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->getWorkoutData(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
        }
        try {
            if (isRealTime) {
                if (ComFun.isNetworkConnected(mContext)) {
                    callWorkoutInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                } else {
                    List<WorkoutRecord> workoutRecordList = getWorkoutRecordList(dashboardDaoImpl, dashboardPostParams, intervalDate);
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, workoutRecordList);
                }
            } else {
                ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(mContext);
                // No device id is involved, so workouts from any device share one marker per
                // customer and day.
                ServiceUpdateTime serviceUpdateTime = serviceUpdateTimeDaoImpl.getServiceUpdateTimeByLoginAndRecordDate("WORKOUT_INFOS", dashboardPostParams.getCusId(), intervalDate);
                if (serviceUpdateTime == null) {
                    if (ComFun.isNetworkConnected(mContext)) {
                        callWorkoutInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                    } else {
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
                    }
                } else if (intervalDate.before(today)) {
                    Calendar tempInstance = Calendar.getInstance();
                    tempInstance.setTime(intervalDate);
                    tempInstance.add(Calendar.DATE, 1);
                    tempInstance.add(Calendar.HOUR, 1);
                    Date expireDate = tempInstance.getTime();
                    // Past day: the marker must be newer than 01:00 on the following day for the
                    // cached list to be used.
                    if (serviceUpdateTime.getUpdateDate().before(expireDate)) {
                        if (ComFun.isNetworkConnected(mContext)) {
                            callWorkoutInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                        } else {
                            List<WorkoutRecord> workoutRecordList = getWorkoutRecordList(dashboardDaoImpl, dashboardPostParams, intervalDate);
                            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, workoutRecordList);
                        }
                    } else {
                        List<WorkoutRecord> workoutRecordList = getWorkoutRecordList(dashboardDaoImpl, dashboardPostParams, intervalDate);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, workoutRecordList);
                    }
                } else {
                    // Today: cached workouts are used until ComFun.isExpired reports the marker as
                    // expired.
                    if (ComFun.isExpired(serviceUpdateTime.getUpdateDate(), mDatakeepHour)) {
                        if (ComFun.isNetworkConnected(mContext)) {
                            callWorkoutInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                        } else {
                            List<WorkoutRecord> workoutRecordList = getWorkoutRecordList(dashboardDaoImpl, dashboardPostParams, intervalDate);
                            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, workoutRecordList);
                        }
                    } else {
                        List<WorkoutRecord> workoutRecordList = getWorkoutRecordList(dashboardDaoImpl, dashboardPostParams, intervalDate);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, workoutRecordList);
                    }
                }
            }
        } catch (Exception ex) {
            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->getWorkoutData Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, ex);
        }
    }

    /**
     * Same tree for weight, with the WEIGHT_INFOS marker and WeightReturnData from
     * getWeightReturnData. When a marker exists, the cached answer is always an object, possibly
     * with an empty list, while no marker while offline gives null.
     */
    public void getWeightRecods(DashboardPostParams dashboardPostParams, ServiceCallBack serviceCallBack, boolean isRealTime) {
        DashboardDaoImpl dashboardDaoImpl = new DashboardDaoImpl(mContext);
        Calendar instance = Calendar.getInstance();
        Date intervalDate = instance.getTime();
        Calendar todayInstance = Calendar.getInstance();
        todayInstance.set(Calendar.HOUR_OF_DAY, 0);
        todayInstance.set(Calendar.MINUTE, 0);
        todayInstance.set(Calendar.SECOND, 0);
        todayInstance.set(Calendar.MILLISECOND, 0);
        Date today = todayInstance.getTime();
        try {
            intervalDate = mDateFormat.parse(dashboardPostParams.getInterval());
        } catch (ParseException e) {
            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->getWeightRecods(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
        }
        try {
            if (isRealTime) {
                if (ComFun.isNetworkConnected(mContext)) {
                    callWeightInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                } else {
                    WeightReturnData weightReturnData = getWeightReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, weightReturnData);
                }
            } else {
                ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(mContext);
                // The marker read here is the one callWeightInfosService writes with the same
                // service name, customer and day.
                ServiceUpdateTime serviceUpdateTime = serviceUpdateTimeDaoImpl.getServiceUpdateTimeByLoginAndRecordDate("WEIGHT_INFOS", dashboardPostParams.getCusId(), intervalDate);
                if (serviceUpdateTime == null) {
                    if (ComFun.isNetworkConnected(mContext)) {
                        callWeightInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                    } else {
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
                    }
                } else if (intervalDate.before(today)) {
                    Calendar tempInstance = Calendar.getInstance();
                    tempInstance.setTime(intervalDate);
                    tempInstance.add(Calendar.DATE, 1);
                    tempInstance.add(Calendar.HOUR, 1);
                    Date expireDate = tempInstance.getTime();
                    // Same expireDate rule as the other record types: fetch again if the marker
                    // predates 01:00 of the next day.
                    if (serviceUpdateTime.getUpdateDate().before(expireDate)) {
                        if (ComFun.isNetworkConnected(mContext)) {
                            callWeightInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                        } else {
                            WeightReturnData weightReturnData = getWeightReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, weightReturnData);
                        }
                    } else {
                        WeightReturnData weightReturnData = getWeightReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, weightReturnData);
                    }
                } else {
                    if (ComFun.isExpired(serviceUpdateTime.getUpdateDate(), mDatakeepHour)) {
                        if (ComFun.isNetworkConnected(mContext)) {
                            callWeightInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                        } else {
                            WeightReturnData weightReturnData = getWeightReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, weightReturnData);
                        }
                    } else {
                        WeightReturnData weightReturnData = getWeightReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, weightReturnData);
                    }
                }
            }
        } catch (Exception ex) {
            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->getWeightRecods Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, ex);
        }
    }

    /**
     * Same tree for temperature, with the TEMP_INFOS marker and TemperatureReturnData from
     * getTemperatureReturnData.
     */
    public void getTemperatureRecords(DashboardPostParams dashboardPostParams, ServiceCallBack serviceCallBack, boolean isRealTime) {
        DashboardDaoImpl dashboardDaoImpl = new DashboardDaoImpl(mContext);
        Calendar instance = Calendar.getInstance();
        Date intervalDate = instance.getTime();
        Calendar todayInstance = Calendar.getInstance();
        todayInstance.set(Calendar.HOUR_OF_DAY, 0);
        todayInstance.set(Calendar.MINUTE, 0);
        todayInstance.set(Calendar.SECOND, 0);
        todayInstance.set(Calendar.MILLISECOND, 0);
        Date today = todayInstance.getTime();
        try {
            intervalDate = mDateFormat.parse(dashboardPostParams.getInterval());
        } catch (ParseException e) {
            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->getTemperatureRecords(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
        }
        try {
            if (isRealTime) {
                if (ComFun.isNetworkConnected(mContext)) {
                    callTemperatureInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                } else {
                    TemperatureReturnData temperatureReturnData = getTemperatureReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, temperatureReturnData);
                }
            } else {
                ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(mContext);
                // The key must match the TEMP_INFOS marker that callTemperatureInfosService writes
                // for this customer and day.
                ServiceUpdateTime serviceUpdateTime = serviceUpdateTimeDaoImpl.getServiceUpdateTimeByLoginAndRecordDate("TEMP_INFOS", dashboardPostParams.getCusId(), intervalDate);
                if (serviceUpdateTime == null) {
                    if (ComFun.isNetworkConnected(mContext)) {
                        callTemperatureInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                    } else {
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
                    }
                } else if (intervalDate.before(today)) {
                    Calendar tempInstance = Calendar.getInstance();
                    tempInstance.setTime(intervalDate);
                    tempInstance.add(Calendar.DATE, 1);
                    tempInstance.add(Calendar.HOUR, 1);
                    Date expireDate = tempInstance.getTime();
                    if (serviceUpdateTime.getUpdateDate().before(expireDate)) {
                        if (ComFun.isNetworkConnected(mContext)) {
                            callTemperatureInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                        } else {
                            TemperatureReturnData temperatureReturnData = getTemperatureReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, temperatureReturnData);
                        }
                    } else {
                        TemperatureReturnData temperatureReturnData = getTemperatureReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, temperatureReturnData);
                    }
                } else {
                    if (ComFun.isExpired(serviceUpdateTime.getUpdateDate(), mDatakeepHour)) {
                        if (ComFun.isNetworkConnected(mContext)) {
                            callTemperatureInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                        } else {
                            TemperatureReturnData temperatureReturnData = getTemperatureReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, temperatureReturnData);
                        }
                    } else {
                        TemperatureReturnData temperatureReturnData = getTemperatureReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, temperatureReturnData);
                    }
                }
            }
        } catch (Exception ex) {
            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->getTemperatureRecords Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, ex);
        }
    }

    /**
     * Same tree for blood pressure, with the BLOOD_INFOS marker and BloodReturnData from
     * getBloodReturnData.
     */
    public void getBloodRecods(DashboardPostParams dashboardPostParams, ServiceCallBack serviceCallBack, boolean isRealTime) {
        DashboardDaoImpl dashboardDaoImpl = new DashboardDaoImpl(mContext);
        Calendar instance = Calendar.getInstance();
        Date intervalDate = instance.getTime();
        Calendar todayInstance = Calendar.getInstance();
        todayInstance.set(Calendar.HOUR_OF_DAY, 0);
        todayInstance.set(Calendar.MINUTE, 0);
        todayInstance.set(Calendar.SECOND, 0);
        todayInstance.set(Calendar.MILLISECOND, 0);
        Date today = todayInstance.getTime();
        try {
            intervalDate = mDateFormat.parse(dashboardPostParams.getInterval());
        } catch (ParseException e) {
            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->getBloodRecods(ParseDate)->Interval(" + dashboardPostParams.getInterval() + ")", null, e);
        }
        try {
            if (isRealTime) {
                if (ComFun.isNetworkConnected(mContext)) {
                    callBloodInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                } else {
                    BloodReturnData bloodReturnData = getBloodReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, bloodReturnData);
                }
            } else {
                ServiceUpdateTimeDaoImpl serviceUpdateTimeDaoImpl = new ServiceUpdateTimeDaoImpl(mContext);
                // Reads the BLOOD_INFOS marker that callBloodInfosService writes for this customer
                // and day.
                ServiceUpdateTime serviceUpdateTime = serviceUpdateTimeDaoImpl.getServiceUpdateTimeByLoginAndRecordDate("BLOOD_INFOS", dashboardPostParams.getCusId(), intervalDate);
                if (serviceUpdateTime == null) {
                    if (ComFun.isNetworkConnected(mContext)) {
                        callBloodInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                    } else {
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
                    }
                } else if (intervalDate.before(today)) {
                    Calendar tempInstance = Calendar.getInstance();
                    tempInstance.setTime(intervalDate);
                    tempInstance.add(Calendar.DATE, 1);
                    tempInstance.add(Calendar.HOUR, 1);
                    Date expireDate = tempInstance.getTime();
                    if (serviceUpdateTime.getUpdateDate().before(expireDate)) {
                        if (ComFun.isNetworkConnected(mContext)) {
                            callBloodInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                        } else {
                            BloodReturnData bloodReturnData = getBloodReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, bloodReturnData);
                        }
                    } else {
                        BloodReturnData bloodReturnData = getBloodReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, bloodReturnData);
                    }
                } else {
                    if (ComFun.isExpired(serviceUpdateTime.getUpdateDate(), mDatakeepHour)) {
                        if (ComFun.isNetworkConnected(mContext)) {
                            callBloodInfosService(dashboardPostParams, serviceCallBack, dashboardDaoImpl);
                        } else {
                            BloodReturnData bloodReturnData = getBloodReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, bloodReturnData);
                        }
                    } else {
                        BloodReturnData bloodReturnData = getBloodReturnData(dashboardDaoImpl, dashboardPostParams, intervalDate);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, bloodReturnData);
                    }
                }
            }
        } catch (Exception ex) {
            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
            mLogService.postErrorMessage(dashboardPostParams.getCusId(), "DashboardService->getBloodRecods Fail->Params:" + new Gson().toJson(dashboardPostParams) + ", Exception:", null, ex);
        }
    }

    /**
     * Cancels the call held in mStatisticSummaryCall if one is set; with a null field it does
     * nothing.
     */
    public void cancelStaticSummaryService() {
        if (mStatisticSummaryCall != null) {
            mStatisticSummaryCall.cancel();
        }
    }

    /**
     * Rebuilds ActivityReturnData from the customer's Activity-type rows for the day by decoding
     * each row's stored JSON. The device id is not part of this lookup. A null row list leaves the
     * returned object's records unset rather than empty.
     */
    private ActivityReturnData getActivityReturnData(DashboardDaoImpl dashboardDaoImpl, DashboardPostParams dashboardPostParams, Date intervalDate) {
        List<ActivityData> activityDataRecords = dashboardDaoImpl.getActivityRecords(dashboardPostParams.getCusId(), intervalDate, "Activity");
        ActivityReturnData activityReturnData = new ActivityReturnData();
        if (activityDataRecords != null) {
            List<ActivityRecord> activityRecordList = new ArrayList<>();
            for (int i = 0; i < activityDataRecords.size(); i++) {
                ActivityData activityData = activityDataRecords.get(i);
                // Each row carries the full record written by callActivityInfosService, so
                // decoding gives back every field the server sent.
                ActivityRecord activityRecord = new Gson().fromJson(activityData.getJsonData(), ActivityRecord.class);
                activityRecordList.add(activityRecord);
            }
            activityReturnData.setActivityRecords(activityRecordList);
        }
        return activityReturnData;
    }

    /**
     * Rebuilds WorkoutRecord objects column by column from Workout-type rows and always returns a
     * list, empty when nothing is cached. The Date columns are not used: start and finish come
     * from the raw strings stored by callWorkoutInfosService.
     */
    private List<WorkoutRecord> getWorkoutRecordList(DashboardDaoImpl dashboardDaoImpl, DashboardPostParams dashboardPostParams, Date intervalDate) {
        List<ActivityData> activityDataRecords = dashboardDaoImpl.getActivityRecords(dashboardPostParams.getCusId(), intervalDate, "Workout");
        List<WorkoutRecord> workoutRecordList = new ArrayList<>();
        if (activityDataRecords != null && activityDataRecords.size() > 0) {
            for (int i = 0; i < activityDataRecords.size(); i++) {
                ActivityData activityData = activityDataRecords.get(i);
                WorkoutRecord workoutRecord = new WorkoutRecord();
                // ActivityId goes back into the record's WordId field, reversing the copy made
                // when the row was stored.
                workoutRecord.setWordId(activityData.getActivityId());
                workoutRecord.setCusId(activityData.getCusId());
                workoutRecord.setCalBurn(activityData.getCalBurn());
                workoutRecord.setDistance(activityData.getDistance());
                workoutRecord.setDistanceUnit(activityData.getDistanceUnit());
                workoutRecord.setComment(activityData.getComment());
                workoutRecord.setRecordStartDateTime(activityData.getRecordStartTime());
                workoutRecord.setRecordFinishDateTime(activityData.getRecordFinishTime());
                workoutRecord.setWorkoutType(activityData.getWorkoutType());
                workoutRecord.setWorkoutTypeName(activityData.getWorkoutTypeName());
                workoutRecord.setRecordTimeLengthHour(activityData.getRecordTimeHour());
                workoutRecord.setRecordTimeLengthMinute(activityData.getRecordTimeMinute());
                workoutRecord.setSourceType(activityData.getSourceType());
                workoutRecordList.add(workoutRecord);
            }
        }
        return workoutRecordList;
    }

    /**
     * Rebuilds chart data with only customer, record date and temperature; other stored fields
     * such as the comment are not restored. The chart data always holds a list, empty when nothing
     * is cached.
     */
    private TemperatureReturnData getTemperatureReturnData(DashboardDaoImpl dashboardDaoImpl, DashboardPostParams dashboardPostParams, Date intervalDate) {
        List<Temperature> temperatureRecords = dashboardDaoImpl.getTemperatureRecords(dashboardPostParams.getCusId(), intervalDate);
        TemperatureReturnData temperatureReturnData = new TemperatureReturnData();
        TemperatureChartData temperatureChartData = new TemperatureChartData();
        List<TemperatureRecord> temperatureRecordList = new ArrayList<>();
        SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        if (temperatureRecords != null && temperatureRecords.size() > 0) {
            for (int i = 0; i < temperatureRecords.size(); i++) {
                Temperature temperature = temperatureRecords.get(i);
                TemperatureRecord temperatureRecord = new TemperatureRecord();
                temperatureRecord.setCusId(temperature.getCusId());
                // The day-only RecordDate is formatted with the 'T' pattern, so rows written by
                // callTemperatureInfosService read back with a 00:00:00 time.
                temperatureRecord.setRecordDate(sdfDateTime.format(temperature.getRecordDate()));
                temperatureRecord.setTemperature(temperature.getTemperature());
                temperatureRecordList.add(temperatureRecord);
            }
        }
        temperatureChartData.setTemperatureRecordsList(temperatureRecordList);
        temperatureReturnData.setTemperatureChartData(temperatureChartData);
        return temperatureReturnData;
    }

    /**
     * Same rebuild for weight: customer, RecordDate in 'T' form, weight and unit. The stored
     * RecordDateTime is not used, so the clock time the server sent does not appear in the cached
     * answer.
     */
    private WeightReturnData getWeightReturnData(DashboardDaoImpl dashboardDaoImpl, DashboardPostParams dashboardPostParams, Date intervalDate) {
        List<Weight> weightRecords = dashboardDaoImpl.getWeightRecords(dashboardPostParams.getCusId(), intervalDate);
        WeightReturnData weightReturnData = new WeightReturnData();
        WeightChartData weightChartData = new WeightChartData();
        List<WeightRecord> weightRecordList = new ArrayList<>();
        SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        if (weightRecords != null && weightRecords.size() > 0) {
            for (int i = 0; i < weightRecords.size(); i++) {
                Weight weight = weightRecords.get(i);
                WeightRecord weightRecord = new WeightRecord();
                weightRecord.setCusId(weight.getCusId());
                weightRecord.setRecordDate(sdfDateTime.format(weight.getRecordDate()));
                weightRecord.setWeight(weight.getWeight());
                weightRecord.setWeightUnit(weight.getWeightUnit());
                weightRecordList.add(weightRecord);
            }
        }
        weightChartData.setWeightRecords(weightRecordList);
        weightReturnData.setWeightChartData(weightChartData);
        return weightReturnData;
    }

    /**
     * Same rebuild for blood pressure: customer, RecordDate in 'T' form, systolic, diastolic,
     * heart rate and comment. The source type and RecordDateTime stored by callBloodInfosService
     * are left out.
     */
    private BloodReturnData getBloodReturnData(DashboardDaoImpl dashboardDaoImpl, DashboardPostParams dashboardPostParams, Date intervalDate) {
        List<Blood> bloodRecords = dashboardDaoImpl.getBloodRecords(dashboardPostParams.getCusId(), intervalDate);
        BloodReturnData bloodReturnData = new BloodReturnData();
        BloodChartData bloodChartData = new BloodChartData();
        List<BloodRecord> bloodRecordList = new ArrayList<>();
        SimpleDateFormat sdfDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        if (bloodRecords != null && bloodRecords.size() > 0) {
            for (int i = 0; i < bloodRecords.size(); i++) {
                Blood blood = bloodRecords.get(i);
                BloodRecord bloodRecord = new BloodRecord();
                bloodRecord.setCusId(blood.getCusId());
                bloodRecord.setRecordDate(sdfDateTime.format(blood.getRecordDate()));
                bloodRecord.setSystol(blood.getSystol());
                bloodRecord.setDiastol(blood.getDiastol());
                bloodRecord.setHeartRate(blood.getHeartRate());
                bloodRecord.setComment(blood.getComment());
                bloodRecordList.add(bloodRecord);
            }
        }
        bloodChartData.setBloodRecordList(bloodRecordList);
        bloodReturnData.setBloodChartData(bloodChartData);
        return bloodReturnData;
    }

    /**
     * Completes a statistic summary with td8255 values by requesting BLOOD_OXYGEN_SUMMARY_INFO for
     * td8255PostParams through MeasuringService. A 200 status with data merges the values, stores
     * the merged JSON under service and passes the real status and headers on. Any other status,
     * or null data, returns the summary unchanged with the Success code and stores nothing.
     */
    private void getBloodOxygenData(SummaryViewModel statisticSummary
            , DashboardPostParams td8255PostParams, DashboardDaoImpl dashboardDaoImpl
            , String service
            , ServiceCallBack serviceCallBack) {
        Log.i("Fiter","test-getBloodOxygenData statisticSummary "+new Gson().toJson(statisticSummary));
        MeasuringService measuringService = new MeasuringService(mContext);
        measuringService.callMeasuringSummaries(td8255PostParams, "BLOOD_OXYGEN_SUMMARY_INFO", new ServiceCallBack() {
            @Override
            public void onSuccess(int statusCode, Headers headers, Object o) {
                if (statusCode == 200 && o != null) {
                    // The cast matches the class getJsonByService uses for
                    // BLOOD_OXYGEN_SUMMARY_INFO.
                    MeasuringSummaryReturnData measuringSummaryReturnData = (MeasuringSummaryReturnData) o;
                    if (measuringSummaryReturnData != null) {
                        // Copies the td8255 blood oxygen and heart rate averages and the blood
                        // oxygen interval, overwriting any td8255 values the summary already had.
                        statisticSummary.setTd8255BloodOxygen(measuringSummaryReturnData.getTd8255BOAvg());
                        statisticSummary.setTd8255HeartRate(measuringSummaryReturnData.getTd8255HRAvg());
                        statisticSummary.setTd8255Interval(measuringSummaryReturnData.getInterval());
                    }
                    String jsonData = new Gson().toJson(statisticSummary);
                    Log.i("Fiter", "test-getBloodOxygenData " + jsonData);
                    // The row is keyed by the blood oxygen device and td8255PostParams' interval,
                    // not by the main device of the summary request.
                    insertToDashboardTable(service, jsonData, td8255PostParams, dashboardDaoImpl);
                    serviceCallBack.onSuccess(statusCode, headers, statisticSummary);
                } else {
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, statisticSummary);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed blood oxygen request still stores the summary without td8255 values and
                // reports it as a success, so the caller never gets onFailure from this path.
                try {
                    String jsonData = new Gson().toJson(statisticSummary);
                    insertToDashboardTable(service, jsonData, td8255PostParams, dashboardDaoImpl);
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, statisticSummary);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, dashboardDaoImpl);
    }

    /**
     * Last step before a cached summary is returned. Without the td8255 need, result goes out
     * unchanged. Otherwise result must be a SummaryViewModel: an empty td8255 interval fetches
     * fresh blood oxygen data through getBloodOxygenData, which also stores the summary again,
     * while a day interval merges values from the cached BLOOD_OXYGEN_SUMMARY_INFO row and returns
     * the summary without storing it.
     */
    private void checkNeedT8255Data(boolean isNeedTD8255Data
            , DashboardPostParams td8255PostParams, Object result
            , ServiceCallBack serviceCallBack
            , String service, DashboardDaoImpl dashboardDaoImpl) {
        Log.i("Fiter", "test-checkNeedT8255Data　" + isNeedTD8255Data);
        Log.i("Fiter", "test-checkNeedT8255Data　" + new Gson().toJson(td8255PostParams));
        if (isNeedTD8255Data) {

            SummaryViewModel statisticSummary = (SummaryViewModel) result;
            Log.i("Fiter", "test-checkNeedT8255Data　" + new Gson().toJson(statisticSummary));
            // td8255PostParams is non-null whenever isNeedTD8255Data is true, because
            // getDashboardData creates it and sets its interval in the same branch that sets the
            // flag.
            if (td8255PostParams.getInterval().equals("")) {
                getBloodOxygenData(statisticSummary, td8255PostParams, dashboardDaoImpl, service, serviceCallBack);
            } else {
                SimpleDateFormat sdfyyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                try {
                    // The interval is the day text from the has-data record. A parse error is only
                    // logged, and the summary is returned without td8255 values.
                    Date intervalDate = sdfyyyyMMdd.parse(td8255PostParams.getInterval());
                    DashboardData td8255Data = getLocalDashboradDataByService("BLOOD_OXYGEN_SUMMARY_INFO", td8255PostParams, intervalDate, dashboardDaoImpl);
                    DashboardData test = dashboardDaoImpl.gettestDashboardData(td8255PostParams.getCusId(), "BLOOD_OXYGEN_SUMMARY_INFO", td8255PostParams.getDeviceId());
                    Log.i("Fiter", "test-td8255Data　" + new Gson().toJson(td8255Data));
                    Log.i("Fiter", "test-td8255Data　" + new Gson().toJson(test));
                    // When no cached blood oxygen row exists for that day, the summary goes out
                    // with whatever td8255 values it was stored with.
                    if (td8255Data != null) {
                        MeasuringSummaryReturnData td8255MeasuringData = (MeasuringSummaryReturnData) getJsonByService("BLOOD_OXYGEN_SUMMARY_INFO", td8255Data);
                        statisticSummary.setTd8255HeartRate(td8255MeasuringData.getTd8255HRAvg());
                        statisticSummary.setTd8255BloodOxygen(td8255MeasuringData.getTd8255BOAvg());
                        statisticSummary.setTd8255Interval(td8255MeasuringData.getInterval());
                    }
                } catch (ParseException e) {
                    Log.i("Fiter", "test-checkNeedT8255Data　" + e.toString());
                    e.printStackTrace();
                }
                // Reached after either outcome of the local lookup, so this path always ends in
                // onSuccess, with or without merged td8255 values.
                serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, statisticSummary);
            }
        } else {
            // No td8255 need: the decoded cache object is passed on as it is.
            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, result);
        }
    }
}
