package com.caldevel.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.caldevel.appcontrol.AppController;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The multipart uploads, through Retrofit, to the same endpoint as AppController.domain. The
 * JSON request travels in the part named "Request" beside the document parts; a null document
 * part is left out. OkHttp is told not to retry, so an upload is sent at most once.
 */
public class CallApiService {

    /**
     * Created on first use, under the class lock in getInstance().
     */
    private static CallApiService instance;

    private Retrofit retrofit;
    private String baseUrl;

    interface ApiService {
        @Multipart
        @POST("api/service")
        Call<UploadModel> upload(@Part MultipartBody.Part doc1, @Part MultipartBody.Part doc2,
                                 @Part("Request") RequestBody request);
    }

    public static synchronized CallApiService getInstance() {
        if (instance == null) {
            instance = new CallApiService();
        }
        return instance;
    }

    private synchronized ApiService getApi() {
        // Main domain "R" gives base URL "R/". Retrofit rejects a base URL without a trailing
        // slash.
        String root = AppController.main_domain + "/";
        // The server root may be changed (tests point it at their own port): rebuild when it does.
        if (retrofit == null || !root.equals(baseUrl)) {
            // OkHttp's read and write timeouts cover each wait for data, not the whole upload.
            OkHttpClient client = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(false)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
            // Callbacks run through MainThreadExecutor, so listeners may touch views.
            retrofit = new Retrofit.Builder()
                    .baseUrl(root)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new MainThreadExecutor())
                    .build();
            baseUrl = root;
        }
        return retrofit.create(ApiService.class);
    }

    public void Call_upload(Context context, MultipartBody.Part doc1, MultipartBody.Part doc2,
                            RequestBody request, final UploadListner listener) {
        // Retrofit passes every HTTP reply to onResponse, 4xx and 5xx included. onFailure gets
        // only network and conversion errors.
        getApi().upload(doc1, doc2, request).enqueue(new Callback<UploadModel>() {
            @Override
            public void onResponse(Call<UploadModel> call, Response<UploadModel> response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(Call<UploadModel> call, Throwable t) {
                listener.onFailure(call, t);
            }
        });
    }

    /**
     * Runs the listener's calls on the main thread, whatever VM Retrofit believes it is on.
     */
    private static class MainThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // The post is always queued, even when already on the main thread, so the listener
            // runs after the current task finishes.
            handler.post(command);
        }
    }
}
