/*
 * Uploads a baby diary image to the healthcare API and reports the outcome to a ServiceCallBack.
 * The constructor builds a Retrofit client with six-second connect, read and write timeouts, and
 * reads the access token once from the stored login data. uploadBabyDiaryImg sends the image with
 * that token through ServiceHelper.enqueueWithRetry. It logs an empty or failed result, or a
 * transport error, together with the serialized image and its customer id.
 */
package com.bririlix.ap5.asushealthcare.services;

import android.content.Context;

import com.bririlix.ap5.asushealthcare.common.Constants;
import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.File.BabyDiaryImg;
import com.bririlix.ap5.asushealthcare.entities.File.BabyDiaryImgFileInfo;
import com.bririlix.ap5.asushealthcare.entities.LoginData;
import com.bririlix.ap5.asushealthcare.services.interfacies.IFileService;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/***
 * Interface IFileService Api
 */
public class FileService extends BaseService {

    //region Parameters
    private final int retryCount = 3;
    private final int timeout = 6;
    public IFileService mFileService;
    private Retrofit mRetrofit;
    private String accessToken;
    private Context mContext;
    /**
     * Kept from construction. Only the access token is read from it here, so a later login change
     * does not reach existing requests.
     */
    private LoginData mLoginData;
    private LogService mLogService;
    //endregion

    public FileService(Context context) {
        mContext = context;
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
        mFileService = mRetrofit.create(IFileService.class);
        mLogService = new LogService();
        mLoginData = LoginData.getInstance(context);
        // The login profile must exist at this point, because it is used without a null check.
        this.accessToken = mLoginData.getLoginUserProfile().getAccessToken();
    }

    //region Action
    /***
     * Upload Baby Diary Image
     */
    public void uploadBabyDiaryImg(final BabyDiaryImg babyDiaryImg, final ServiceCallBack serviceCallBack) {
        final String methodName = "FileService->uploadBabyDiaryImg";
        Call<ApiResult<BabyDiaryImgFileInfo>> call = mFileService.uploadBabyDiaryImg(this.accessToken, babyDiaryImg);
        // Handed to the retry helper with retryCount of 3.
        ServiceHelper.enqueueWithRetry(mContext, call, this.retryCount, new Callback<ApiResult<BabyDiaryImgFileInfo>>() {
            @Override
            public void onResponse(Call<ApiResult<BabyDiaryImgFileInfo>> call, Response<ApiResult<BabyDiaryImgFileInfo>> response) {
                ApiResult<BabyDiaryImgFileInfo> result = response.body();
                // The caller is notified first with the raw body, which may be null or flagged
                // Fail. With no try/catch here, an exception from the caller's onSuccess leaves
                // the callback before logging.
                serviceCallBack.onSuccess(response.code(), response.headers(), result);

                if (result == null || result.getResultState() == Constants.ApiResultCode.Fail) {
                    // The whole BabyDiaryImg object is serialized into the message, so the size of
                    // the log entry grows with that object.
                    String errrorMessage = methodName + " Fail:" + new Gson().toJson(result) + ", Params:" + new Gson().toJson(babyDiaryImg);
                    mLogService.postErrorMessage(babyDiaryImg.getCusId(), errrorMessage, null, null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<BabyDiaryImgFileInfo>> call, Throwable t) {
                serviceCallBack.onFailure(t);

                String errrorMessage = methodName + " Fail->Params:" + new Gson().toJson(babyDiaryImg) + ", Exception:";
                // The customer id for the log comes from the image itself, in both the response
                // path and the failure path.
                mLogService.postErrorMessage(babyDiaryImg.getCusId(), errrorMessage, null, t);
            }
        });
    }
    //endregion
}
