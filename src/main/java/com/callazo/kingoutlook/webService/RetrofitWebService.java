/*
 * Builds and caches one RetrofitService per base URL. Its OkHttp client logs full bodies, uses
 * long timeouts, and adds JSON Accept, language and optional bearer headers to each request.
 * getService is the entry point; the private constructor stores the service in the static map as
 * its only effect. The interceptor re-reads the stored user on every request, so a change of login
 * takes effect without rebuilding the service.
 */
package com.callazo.kingoutlook.webService;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.callazo.kingoutlook.Manager.AppLanguage;
import com.callazo.kingoutlook.Manager.AppPreferences;
import com.callazo.kingoutlook.Medols.Install.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitWebService {
    private static final String TAG = "RetrofitWebService";
    /**
     * The first caller's context; the cached service keeps using it for preferences and language.
     */
    private Context context;

    private static final Map<String, RetrofitService> mServices = new HashMap<>();


    /**
     * Returns null when no user is stored, which decides whether the Authorization header is sent.
     */
    public User getUserDetails() {
        User user = new User();
        Gson gson = new Gson();

        String userJson = AppPreferences.getString(context, "userJson");
        // A stored "0" counts the same as a missing value, meaning no user.
        if (userJson == null || TextUtils.equals("0", userJson)) {
            return null;
        } else {
            user = gson.fromJson(userJson, User.class);
        }
        return  user;
    }

    private RetrofitWebService(String endPoint, final Context context) {
        // Lenient parsing accepts JSON that strict Gson would reject.
        final Gson gson = new GsonBuilder()
                .setLenient()
                .create();
        this.context=context;

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BODY level logs request and response lines, headers and bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient okHttpClient =

                new OkHttpClient.Builder()
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(5, TimeUnit.MINUTES)
                        .addInterceptor(new Interceptor() {
                            @Override
                            public Response intercept(Chain chain) throws IOException {
                                Request request = null;
                                User user = getUserDetails();
                                // The two branches differ only in the Authorization header, which
                                // is added when a user is stored.
                                request = user!=null ? chain.request()
                                        .newBuilder()
                                        .addHeader("Accept", "application/json")
                                        .addHeader("X-localization", "" + AppLanguage.getLanguage(context))
                                        .addHeader("Authorization" , "Bearer " +  user.getAccess_token())
                                        .build() :
                                        chain.request()
                                                .newBuilder()
                                                .addHeader("Accept", "application/json")
                                                .addHeader("X-localization", "" + AppLanguage.getLanguage(context))
                                                .build();
                                return chain.proceed(request);
                            }
                        })
                        .build();

        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(endPoint)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        // The constructor's only output: the service is kept under its base URL, and the new
        // instance itself is discarded.
        mServices.put(endPoint, retrofit.create(RetrofitService.class));
    }


    public static RetrofitService getService(Context context) {
        // Check and create are not atomic, so two first calls on different threads may each build
        // a client; the later put wins.
        // The base URL is the "kingoutlook.base_url" setting, the live backend by default.
        String baseUrl = System.getProperty("kingoutlook.base_url", "https://api.service.example/api/");
        // The key is the resolved URL, so changing the property value leads to a second, separate
        // service.
        if(mServices.get(baseUrl)==null){
            new RetrofitWebService(baseUrl,context);
        }
        return mServices.get(baseUrl);
    }


    /**
     * Logs the response, always reports it to the callback as a failure, and returns null.
     */
    public static <T> T getBody(Callback<?> callback, Call call, retrofit2.Response<?> response){
        Log.d(TAG, response.toString());
        callback.onFailure(call, new Throwable("Body is null or statusToasts not \"done\""));

        return null;
    }


    /**
     * Falls back to toString() when the throwable has no message, so the log line is never null.
     */
    public static void log(Throwable throwable){
        Log.e(TAG, throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
    }


}
