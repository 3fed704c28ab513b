package com.qualerex.sinesmarterplayer.utility.api;

import a.OkHttpClient;

import android.content.Context;

import c.m;

import com.c.a.a.a.g;
import com.qualerex.sinesmarterplayer.SharedPrefs;

import java.util.concurrent.TimeUnit;

public class RetrofitClient {
    private static int timeoutSeconds = 60;

    private static m retrofit = null;

    public static m createRetrofit(Context context) {
        if (context != null) {
            try {
                SharedPrefs sharedPrefs = new SharedPrefs();
                String baseUrl = sharedPrefs.getLoginServerUrl(context);


                if (!baseUrl.startsWith("http://") && !baseUrl.startsWith("https://")) {
                    baseUrl = "http://" + baseUrl;
                }

                if (!baseUrl.endsWith("/")) {
                    baseUrl += "/";
                }

                OkHttpClient client = new OkHttpClient.Builder()

                        .a(600L, TimeUnit.SECONDS)
                        .c(600L, TimeUnit.SECONDS)
                        .b(600L, TimeUnit.SECONDS)
                        .a();

                return new m.a_2()
                        .a(baseUrl)
                        .a(client)
                        .a(g.a())
                        .a(c.a.a.a_2.a())
                        .a();
            } catch (Exception ex) {
                return null;
            }
        }

        return null;
    }
}
