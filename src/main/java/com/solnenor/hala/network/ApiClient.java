/*
 * Lazily builds one shared Retrofit instance that decodes JSON bodies with Gson. It runs over a
 * single OkHttp client whose connect, read and write timeouts are each 60 seconds. The base URL
 * comes from the system property hala.api.url, with a fixed default.
 */
package com.solnenor.hala.network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static Retrofit retrofit = null;
    private static OkHttpClient httpClient = new OkHttpClient().newBuilder().readTimeout(60, TimeUnit.SECONDS).
            writeTimeout(60, TimeUnit.SECONDS).
            connectTimeout(60, TimeUnit.SECONDS).build();


    public static Retrofit getClient() {
        if (retrofit == null) {
            // The base URL is read only on the first call that finds no cached instance, so
            // setting the property afterwards does not change the client that later calls return.
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("hala.api.url", "https://service.example/api/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClient)
                    .build();
        }
        return retrofit;
    }
}
