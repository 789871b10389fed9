/*
 * Builds lazily created Retrofit instances for the API host and the course host, each decoding
 * with FastJson. Every request passes an interceptor that sets Authorization from
 * PreferenceUtils.getHttpToken() and, when a user id is stored, appends the u and apptype query
 * parameters through addParam. The course and publish instances share a base URL but differ in
 * timeouts, and each instance is created under double-checked locking on the class.
 */
package com.mellavio.plugin.common;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public class RetrofitManager {

    /**
     * Base URLs come from the url.api and url.course system properties when set, and are read once
     * when the class loads.
     */
    public final static String NET_API_SERVER = System.getProperty("url.api", "https://api.lectures.example");
    public final static String NET_SQY_SERVER = System.getProperty("url.course", "https://course.lectures.example/");

    /**
     * volatile makes the double-checked locking below publish each fully built instance to other
     * threads.
     */
    private static volatile Retrofit apiRetrofit;
    private static volatile Retrofit courseRetrofit;



    /**
     * Built only by getPublishInstance, with the timeout passed on its first call.
     */
    private static volatile Retrofit publishRetrofit;

    /**
     * Used by both the api and course instances. Only the connect timeout is set (20 s); read and
     * write keep the OkHttp defaults.
     */
    private static OkHttpClient getClient() {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(s ->
                Log.e("RetrofitManager",s));

        logInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // 日志中隐藏令牌
        logInterceptor.redactHeader("Authorization");

        // Runs as an application interceptor before the network logger; the token is read per
        // request, so a new token applies without rebuilding the client, header() replaces any
        // Authorization already set, and a null token leaves the header off.
        httpClientBuilder.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            String token = PreferenceUtils.getHttpToken();
            if (token != null) {
                builder.header("Authorization", token);
            }
            request = addParam(builder
                    .method(request.method(), request.body()).build());
            return chain.proceed(request);
        });
        // The logger is a network interceptor, so it sees the header and query parameters added
        // above. Bodies are not logged, and the Authorization value is redacted.
        return httpClientBuilder
                .connectTimeout(20000, TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(logInterceptor) //处理日志
                .build();
    }

    /**
     * Same interceptor and logging as getClient, but sendTime, in seconds, is applied to the
     * connect, read and write timeouts alike.
     */
    private static OkHttpClient getPublishClient(int sendTime) {
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(s ->
                Log.e("RetrofitManager",s));

        logInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // 日志中隐藏令牌
        logInterceptor.redactHeader("Authorization");

        httpClientBuilder.addInterceptor(chain -> {
            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            String token = PreferenceUtils.getHttpToken();
            if (token != null) {
                builder.header("Authorization", token);
            }
            request = addParam(builder
                    .method(request.method(), request.body()).build());
            return chain.proceed(request);
        });
        return httpClientBuilder
                .connectTimeout(sendTime, TimeUnit.SECONDS)
                .readTimeout(sendTime, TimeUnit.SECONDS)
                .writeTimeout(sendTime,TimeUnit.SECONDS)
                .addNetworkInterceptor(logInterceptor) //处理日志
                .build();
    }


    //所有请求都需要带的参数
    private static Request addParam(Request originRequest) {
        int uid = PreferenceUtils.getUserId();
        // A uid of 0 or below leaves the request unchanged.
        if(uid <= 0){
            return originRequest;
        }
        String apptype = "sqy_android";

        try {
            // E.g. with uid 42, GET /list?page=2 becomes /list?page=2&u=42&apptype=sqy_android;
            // addQueryParameter appends, so an existing u parameter is not replaced.
            HttpUrl httpUrl = originRequest.url()
                    .newBuilder()
                    .addQueryParameter("u", String.valueOf(uid))
                    .addQueryParameter("apptype", apptype)
                    .build();
            return originRequest.newBuilder()
                    .method(originRequest.method(), originRequest.body())
                    .url(httpUrl)
                    .build();
        } catch (Exception e) {
            // On any exception the original request is sent without the added parameters.
            e.printStackTrace();
            return originRequest;
        }
    }


    /**
     * Returns the API-host instance, creating it on first call; the second null check inside the
     * lock stops two threads that both saw null from each building one.
     */
    public static Retrofit getRetrofitInstance() {
        if (apiRetrofit == null) {
            synchronized (RetrofitManager.class) {
                if (apiRetrofit == null) {
                    apiRetrofit = new Retrofit.Builder()
                            .baseUrl(NET_API_SERVER)
                            .client(getClient())
                            //可以接收自定义格式的数据
                            .addConverterFactory(FastJsonConverterFactory.create())
                            .build();
                }
            }
        }
        return apiRetrofit;
    }

    /**
     * Same pattern for the course host, with its own instance but the same client setup.
     */
    public static Retrofit getNewRetrofitInstance() {
        if (courseRetrofit == null) {
            synchronized (RetrofitManager.class) {
                if (courseRetrofit == null) {
                    courseRetrofit = new Retrofit.Builder()
                            .baseUrl(NET_SQY_SERVER)
                            .client(getClient())
                            //可以接收自定义格式的数据
                            .addConverterFactory(FastJsonConverterFactory.create())
                            .build();
                }
            }
        }
        return courseRetrofit;
    }


    /**
     * sendTime matters only on the call that creates the instance; later calls return the cached
     * one whatever sendTime they pass.
     */
    public static Retrofit getPublishInstance(int sendTime) {
        if (publishRetrofit == null) {
            synchronized (RetrofitManager.class) {
                if (publishRetrofit == null) {
                    publishRetrofit = new Retrofit.Builder()
                            .baseUrl(NET_SQY_SERVER)
                            .client(getPublishClient(sendTime))
                            //可以接收自定义格式的数据
                            .addConverterFactory(FastJsonConverterFactory.create())
                            .build();
                }
            }
        }
        return publishRetrofit;
    }
}
