/*
 * Builds the shared ApiInterface client once init runs, using Gson for JSON and RxJava 2 call
 * adapters; the static retrofit field is null until then.
 */
package com.valvidex.lottoph.api;

import com.valvidex.lottoph.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    public static ApiInterface retrofit;

    public static void init() {
        String url = System.getProperty("lottoph.api.url", BuildConfig.URL);
        // Retrofit rejects a base URL whose path lacks a trailing slash, so one is added when
        // missing.
        if (!url.endsWith("/")) url += "/";
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiInterface.class);
    }
}
