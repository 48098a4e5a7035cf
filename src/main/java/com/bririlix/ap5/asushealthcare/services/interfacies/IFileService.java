package com.bririlix.ap5.asushealthcare.services.interfacies;

import com.bririlix.ap5.asushealthcare.entities.ApiResult;
import com.bririlix.ap5.asushealthcare.entities.File.BabyDiaryImg;
import com.bririlix.ap5.asushealthcare.entities.File.BabyDiaryImgFileInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Interface for Files
 *
 */
public interface IFileService {

    /**
     * Upload baby diary image
     *
     * @param accessToken login user's token
     * @param params baby diary image data
     * @return file info
     */
    @POST("/File/Upload/BabyDiaryImg")
    Call<ApiResult<BabyDiaryImgFileInfo>> uploadBabyDiaryImg(@Header("Authorization") String accessToken, @Body BabyDiaryImg params);
}
