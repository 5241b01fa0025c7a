package com.caldevel.retrofit;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Result of CallApiService.Call_upload, delivered on the main thread.
 */
public interface UploadListner {
    /**
     * Called for error codes as well. body() is null unless the reply was 2xx.
     */
    void onSuccess(Response<UploadModel> response);

    void onFailure(Call<UploadModel> call, Throwable t);
}
