package com.quarivio.patientapp.Network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quarivio.patientapp.Utilities.Preferences;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared Retrofit client for the whole app. It is built on first use for the client API URL
 * saved in Preferences; removeSharedClient drops it so that the next call builds a client for a
 * newly saved URL. The auth token is kept apart from the client and goes with every request.
 */
public class ApiClient {

    private static ApiClient sharedClient;
    private static String authToken;

    public ApiService apiService;

    private ApiClient(Context ctx) {
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The token is read at send time, so a token set after this client was
                        // built still goes out. Before sign-in there is none and no header is sent.
                        if (authToken != null) {
                            request = request.newBuilder()
                                    .header("Authorization", authToken)
                                    .build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Preferences.getClientAPI(ctx))
                .client(httpClient)
                // Answers come on the main thread, as Retrofit does by itself only on a device.
                .callbackExecutor(new Executor() {
                    private final Handler mainHandler = new Handler(Looper.getMainLooper());

                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        apiService = retrofit.create(ApiService.class);
    }

    /**
     * Only the first call reads ctx (for the saved URL). Later calls return the same client and do
     * not touch ctx, so a context that cannot read preferences may be passed once a client exists.
     */
    public static ApiClient sharedClient(Context ctx) {
        if (sharedClient == null) {
            sharedClient = new ApiClient(ctx);
        }
        return sharedClient;
    }

    /**
     * The next sharedClient call builds a new client. The auth token is kept.
     */
    public static void removeSharedClient() {
        sharedClient = null;
    }

    /**
     * Every later request carries this value, as given, in its Authorization header.
     */
    public static void setAuthToken(String token) {
        authToken = token;
    }
}
