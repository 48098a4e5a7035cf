/*
 * Fetches, caches and changes a customer's device list through a Retrofit client. getDeviceInfos
 * chooses between the server and a local Device row, which holds the last list as JSON together
 * with its update time. callDeviceInfoService does the server fetch, rewrites that row and then
 * notifies the caller. The create, delete and update-user calls send the access token read in the
 * constructor and pass the body back to the caller. Failures are posted to LogService, and several
 * paths report them as onSuccess with a null result rather than through onFailure.
 */
package com.bririlix.ap5.asushealthcare.services;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.Device;
import com.bririlix.ap5.asushealthcare.common.ComFun;
import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.daoImpl.DeviceDaoImpl;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.Device.DeleteDeviceParams;
import com.bririlix.ap5.asushealthcare.entities.Device.DeviceInfo;
import com.bririlix.ap5.asushealthcare.entities.Device.UpdateDeviceUserParams;
import com.bririlix.ap5.asushealthcare.entities.Device.UploadDeviceParams;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.greenGen.DBHelper;
import com.bririlix.ap5.asushealthcare.services.interfacies.IDeviceService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.dao.async.AsyncSession;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class DeviceService extends BaseService {

    /**
     * Retry limit given to ServiceHelper.enqueueWithRetry for every request in this class.
     */
    private final int retryCount = 6;
    private final int timeout = 6;
    /**
     * Hours a cached device list counts as fresh for ComFun.isExpired on the non-real-time path.
     */
    private final double mDatakeepHour = 24;

    public IDeviceService mDeviceService;
    private Retrofit mRetrofit;
    private LogService mLogService;
    private Context mContext;
    private String accessToken;

    public DeviceService(Context context) {

        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();

        mRetrofit = new Retrofit.Builder()
                .baseUrl(ServiceHelper.url("https://healthcare-api.example"))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mDeviceService = mRetrofit.create(IDeviceService.class);
        mLogService = new LogService();
        mContext = context;
        LoginData loginData = LoginData.getInstance(context);
        // Read once here, so every request from this instance sends this same token as its first
        // argument.
        accessToken = loginData.getLoginUserProfile().getAccessToken();
    }

    public void getDeviceInfos(final String cusId, final ServiceCallBack serviceCallBack, boolean isRealTime) {

        try {

            DeviceDaoImpl deviceDaoImpl = new DeviceDaoImpl(mContext);
            // Runs before any read, passing cusId to deleteNotLoginUserDeviceInfo, so the lookups
            // below see only what it leaves behind.
            deviceDaoImpl.deleteNotLoginUserDeviceInfo(cusId);

            List<DeviceInfo> deviceInfos;
            Type type;

            // Real-time mode ignores the age of the cache: when online it always goes to the
            // server, and when offline it falls back to the cached JSON.
            if (isRealTime) {

                if (ComFun.isNetworkConnected(mContext)) {
                    callDeviceInfoService(cusId, serviceCallBack);
                } else {
                    // If no row exists, getJsonData throws, and the catch below then reports
                    // Success with a null list.
                    Device device = deviceDaoImpl.getDeviceInfoByCusId(cusId);
                    String jsonData = device.getJsonData();
                    type = new TypeToken<ArrayList<DeviceInfo>>() {}.getType();
                    deviceInfos = new Gson().fromJson(jsonData, type);
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, deviceInfos);
                }

            } else {

                // In cached mode, a missing row means a fetch. A row older than mDatakeepHour is
                // fetched again when online and otherwise returned stale, and a fresh row is
                // returned directly. For example, a list saved 30 hours ago is fetched again,
                // while one saved 5 hours ago is read from the row.
                Device device = deviceDaoImpl.getDeviceInfoByCusId(cusId);

                if (device == null) {
                    callDeviceInfoService(cusId, serviceCallBack);
                } else if (ComFun.isExpired(device.getUpdateDate(), mDatakeepHour)) {
                    if (ComFun.isNetworkConnected(mContext)) {
                        callDeviceInfoService(cusId, serviceCallBack);
                    } else {
                        String jsonData = device.getJsonData();
                        type = new TypeToken<ArrayList<DeviceInfo>>() {}.getType();
                        deviceInfos = new Gson().fromJson(jsonData, type);
                        serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, deviceInfos);
                    }
                } else {
                    String jsonData = device.getJsonData();
                    type = new TypeToken<ArrayList<DeviceInfo>>() {}.getType();
                    deviceInfos = new Gson().fromJson(jsonData, type);
                    serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, deviceInfos);
                }
            }
        } catch (Exception ex) {
            // Any exception, including a parse error in the stored JSON, still reaches the caller
            // as onSuccess with the Success code and a null result, and is then logged.
            serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, null);
            mLogService.postErrorMessage(cusId, "DeviceService->getDeviceInfos Fail:", null, ex);
        }
    }

    /**
     * Reports the Success code and null headers for every HTTP response, whatever its real status;
     * only transport errors reach onFailure, and nothing is logged.
     */
    public void deleteDeviceService(DeleteDeviceParams deleteDeviceParams, final ServiceCallBack serviceCallBack) {
        Call<ApiResult<String>> call = mDeviceService.deleteDevice(this.accessToken, deleteDeviceParams);
        ServiceHelper.enqueueWithRetry(mContext, call, retryCount, new Callback<ApiResult<String>>() {
            @Override
            public void onResponse(Call<ApiResult<String>> call, Response<ApiResult<String>> response) {
                ApiResult<String> responseData = response.body();
                serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, responseData);
            }

            @Override
            public void onFailure(Call<ApiResult<String>> call, Throwable t) {
                serviceCallBack.onFailure(t);
            }
        });
    }

    /**
     * Same pattern as deleteDeviceService: the real status code and headers are not passed on.
     */
    public void createDeviceService(UploadDeviceParams uploadDevices, final ServiceCallBack serviceCallBack) {
        Call<ApiResult<String>> call = mDeviceService.createDevice(this.accessToken, uploadDevices);
        ServiceHelper.enqueueWithRetry(mContext, call, retryCount, new Callback<ApiResult<String>>() {
            @Override
            public void onResponse(Call<ApiResult<String>> call, Response<ApiResult<String>> response) {
                ApiResult<String> responseData = response.body();
                serviceCallBack.onSuccess(Constants.ApiStatusCode.Success, null, responseData);
            }

            @Override
            public void onFailure(Call<ApiResult<String>> call, Throwable t) {
                serviceCallBack.onFailure(t);
            }
        });
    }

    /**
     * Public, so callers can force a server fetch, which also rebuilds the cached row for cusId.
     */
    public void callDeviceInfoService(final String cusId, final ServiceCallBack serviceCallBack) {
        Call<ApiResult<List<DeviceInfo>>> call = mDeviceService.getDeviceInfos(this.accessToken, cusId, ComFun.getLanguage());
        ServiceHelper.enqueueWithRetry(mContext, call, retryCount, new Callback<ApiResult<List<DeviceInfo>>>() {
            @Override
            public void onResponse(Call<ApiResult<List<DeviceInfo>>> call, Response<ApiResult<List<DeviceInfo>>> response) {
                try {
                    ApiResult<List<DeviceInfo>> responseData = response.body();
                    DeviceDaoImpl deviceDaoImpl = new DeviceDaoImpl(mContext);

                    if (responseData != null) {
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        Device device = new Device();
                        device.setCusId(cusId);
                        // Only the result data is stored as JSON, not the whole ApiResult,
                        // together with the current time both as a Date and as text.
                        device.setJsonData(new Gson().toJson(responseData.getResultData()));
                        device.setUpdateDate(calendar.getTime());
                        device.setUpdateDateText(simpleDateFormat.format(device.getUpdateDate()));

                        // Reusing the existing row id turns the write into an update, which keeps
                        // a single row per cusId.
                        Device record = deviceDaoImpl.getDeviceInfoByCusId(cusId);
                        AsyncSession asyncSession = DBHelper.getInstance(mContext).getAsyncSession();
                        try {
                            if (record != null) {
                                device.setId(record.getId());
                                // The greenDAO AsyncSession queues the write, so the callback
                                // below can run before the row is saved, and this catch sees only
                                // errors raised while queuing.
                                asyncSession.update(device);
                            } else asyncSession.insert(device);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        serviceCallBack.onSuccess(response.code(), response.headers(), responseData.getResultData());
                    } else {
                        // A null body with a 2xx status calls deviceDaoImpl.clear(), which takes
                        // no cusId, before the caller gets a null list.
                        if (response.isSuccessful()) deviceDaoImpl.clear();
                        serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    }

                    // Logged after the caller is notified, for a missing body or a Fail result
                    // state, even when the list was already cached.
                    if (responseData == null || responseData.getResultState() == Constants.ApiResultCode.Fail) {
                        mLogService.postErrorMessage(cusId, "DeviceService->getDeviceInfos Fail:" + new Gson().toJson(responseData), null, null);
                    }

                } catch (Exception ex) {
                    // Errors while caching or building the result still reach the caller as
                    // onSuccess, with the real code and a null list.
                    serviceCallBack.onSuccess(response.code(), response.headers(), null);
                    mLogService.postErrorMessage(cusId, "DeviceService->getDeviceInfos Fail:", null, ex);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<List<DeviceInfo>>> call, Throwable error) {
                serviceCallBack.onFailure(error);
                mLogService.postErrorMessage(cusId, "DeviceService->getDeviceInfos Fail:", null, error);
            }
        });
    }


    public void callUpdateDeviceUserService(final List<UpdateDeviceUserParams> updateDeviceUserParamsList, final ServiceCallBack serviceCallBack) {
        Call<ApiResult> call = mDeviceService.updateDeviceUser(this.accessToken, updateDeviceUserParamsList);
        ServiceHelper.enqueueWithRetry(mContext, call, retryCount, new Callback<ApiResult>() {
            @Override
            public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
                ApiResult responseData = response.body();
                // Unlike the delete and create calls, this one passes on the real status code and
                // headers.
                serviceCallBack.onSuccess(response.code(), response.headers(), responseData);
            }

            @Override
            public void onFailure(Call<ApiResult> call, Throwable error) {

                serviceCallBack.onFailure(error);
                // The cusId for the log comes from the first element, so the list must be
                // non-empty or this line throws inside onFailure.
                mLogService.postErrorMessage(updateDeviceUserParamsList.get(0).getCusId(), "DeviceService->updateDeviceUser Fail:", null, error);
            }
        });
    }
}
