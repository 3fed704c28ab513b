/*
 * Builds the Retrofit that ApiService's Single-returning methods need. The saved login server URL
 * is given an http scheme and a trailing slash when missing. It is then paired with 600-second
 * timeouts, the RxJava2 call adapter and Gson. A null context or any exception while building
 * yields null.
 */
package com.qualerex.sinesmarterplayer.utility.api;

import okhttp3.OkHttpClient;

import android.content.Context;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.qualerex.sinesmarterplayer.SharedPrefs;

import java.util.concurrent.TimeUnit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static int timeoutSeconds = 60;

    private static Retrofit retrofit = null;

    public static Retrofit createRetrofit(Context context) {
        if (context != null) {
            try {
                // Unlike AppUtils.createRetrofit, the URL keeps its case and AppFlags.serverUrl is
                // not updated.
                String baseUrl = SharedPrefs.getLoginServerUrl(context);


                if (!baseUrl.startsWith("http://") && !baseUrl.startsWith("https://")) {
                    baseUrl = "http://" + baseUrl;
                }

                if (!baseUrl.endsWith("/")) {
                    baseUrl += "/";
                }

                OkHttpClient client = new OkHttpClient.Builder()

                        .connectTimeout(600L, TimeUnit.SECONDS)
                        .writeTimeout(600L, TimeUnit.SECONDS)
                        .readTimeout(600L, TimeUnit.SECONDS)
                        .build();

                return new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(client)
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .build();
            } catch (Exception ex) {
                return null;
            }
        }

        return null;
    }
}
